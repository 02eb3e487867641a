/*
 * Renders a view into a PNG file and remembers the file path for each key. captureView lays out
 * the view and draws it into a new bitmap. saveBitmap writes that bitmap to the images directory
 * under a timestamp name. captureCached chains the two in an RxJava stream and stores the
 * resulting path in bitmapCache, so later calls with the same key return it without drawing again.
 * Callbacks report the start, the saved path or an error.
 */
package app.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.lanvifen.http.okgoclient.utils.RxUtils;

import app.main.common.config.StoragePaths;
import app.util2.ScreenUtil;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * description: view截屏帮助类
 */
public class ViewScreenshotHelper {
    /**
     * Maps each key to its saved file path. This class only adds entries, on success, so a key
     * keeps its first image.
     */
    public Map<String, String> bitmapCache = new HashMap<>();

    @NonNull
    public static Bitmap captureView(@NonNull View view, int width, int height) {
        // Width and height are given in dp and converted to pixels. If either is zero or less, the
        // view's previous measured size is used instead, so a view that was never measured gives a
        // zero size, which Bitmap.createBitmap rejects.
        if (width > 0 && height > 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(ScreenUtil.dp2px(width), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(ScreenUtil.dp2px(height), View.MeasureSpec.EXACTLY));
        }
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        }
        view.draw(canvas);
        // Requests a new layout so the view is laid out again after the forced layout at the
        // origin.
        view.requestLayout();
        return bitmap;
    }

    public static String saveBitmap(Context context, Bitmap bitmap) {
        File dir = new File(StoragePaths.getInstance().getImagesDir());
        final int percentage = 100;
        if (!dir.exists()) {
            dir.mkdir();
        }
        // The file name is the current time in milliseconds, so two saves in the same millisecond
        // write to the same file.
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, percentage, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            // Returns null when the file cannot be opened or written.
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return file.getAbsolutePath();
    }

    public void captureCached(final Context context, final String key, final View view, final ScreenshotCallback callback) {
        String path = bitmapCache.get(key);
        // A missing or empty cached path starts a fresh capture. Otherwise the cached path goes
        // straight to onSuccess, and onStart is not called.
        if (TextUtils.isEmpty(path)) {
            Observable.just(view)
                    .map(new Function<View, Bitmap>() {
                        @Override
                        public Bitmap apply(View view) throws Exception {
                            return captureView(view, 0, 0);
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .map(new Function<Bitmap, String>() {
                        @Override
                        public String apply(Bitmap bitmap) throws Exception {
                            // A null path from a failed save is not allowed as an RxJava 2 item,
                            // so the failure ends in onError instead of onNext.
                            return saveBitmap(context, bitmap);
                        }
                    })
                    .compose(RxUtils.apply())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            if (callback != null) {
                                callback.onStart();
                            }
                        }

                        @Override
                        public void onNext(String bitmapFile) {
                            bitmapCache.put(key, bitmapFile);
                            if (callback != null) {
                                callback.onSuccess(bitmapFile);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else if (callback != null) {
            callback.onSuccess(path);
        }
    }

    public interface ScreenshotCallback {
        void onStart();

        void onSuccess(String file);

        void onError(Throwable throwable);
    }
}
