/*
 * Wraps Glide to load network images into views as plain, circular, rounded or GIF images, or into
 * a callback, and to preload them at screen size or a given size. It also starts a full-screen
 * preview. One shared instance from InstanceHolder holds the preview config and the last launch
 * time, which showPreview, clearPreview and startPreviewActivity read and reset. The view loaders
 * share createOptions or createRoundedOptions for the placeholder, error image, disk cache and
 * priority. Before showPreview, the config must carry a live Activity context and a non-empty
 * image list, or startPreviewActivity throws.
 */
package com.lanvifen.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lanvifen.imageloader.bean.ImageInfo;
import com.lanvifen.imageloader.view.ImagePreviewActivity;

import app.image2.ImageConfig;
import app.image.glide.GlideCacheUtils;
import app.image2.callback.CallbackTarget;
import app.image2.callback.ImageLoadCallback;
import app.image2.callback.ImageLoadTarget;

import java.lang.ref.WeakReference;
import java.util.List;

public class ImageLoaderManager {

    public enum LoadStrategy {
        AlwaysOrigin,
        AlwaysThumb,
        NetworkAuto,
        Default
    }

    /**
     * Display size in pixels, filled by preloadImage when either value is zero and then reused, so
     * a later rotation or size change is not picked up.
     */
    public static int screenWidth, screenHeight;

    public static String toAssetUrl(String asset) {
        return "file:///android_asset" + asset;
    }

    public static ImageLoaderManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        public static ImageLoaderManager INSTANCE = new ImageLoaderManager();

        public static ImageLoaderManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Time in milliseconds of the last preview launch; startPreviewActivity ignores calls within
     * 1500 ms of it, and clearPreview sets it back to zero.
     */
    public long lastClickTime = 0;

    /**
     * activity 中attach
     */
    public void attachActivity(AppCompatActivity activity) {
        GlideCacheUtils.clearMemory2(activity);
    }

    /**
     * 展示圆形图片
     */
    public void loadCircleImage(final ImageView imageView, String url, int errorId) {
        Glide.with(imageView.getContext())
                .asBitmap()
                .load(url)
                .apply(createOptions(errorId))
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    public void setResource(Bitmap resource) {
                        // Requested as a bitmap so it can be wrapped in a RoundedBitmapDrawable
                        // and clipped to a circle here, instead of the target showing the raw
                        // bitmap.
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * The corners are rounded twice: the RoundedCorners transform in the options rounds the
     * decoded bitmap, and setCornerRadius rounds the drawable again when it is shown.
     */
    public void loadRoundedImage(final ImageView imageView, String url, int errorId, final int radius) {
        Glide.with(imageView.getContext()).asBitmap().load(url).apply(createRoundedOptions(errorId, radius))
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    public void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(radius);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * No view is involved here; the result goes to the callback through CallbackTarget, with the
     * same placeholder, error and cache options as the view loaders.
     */
    public void loadWithListener(Context context, String url, int errorId, final ImageLoadCallback callback) {
        Glide.with(context).asBitmap().load(url).apply(createOptions(errorId))
                .transition(BitmapTransitionOptions.withCrossFade())  //渐变效果
                .into(new CallbackTarget(callback));
    }

    /**
     * Same as loadImageWithListener with a null callback, which is handed on to ImageLoadTarget.
     */
    public void loadImage(ImageView imageView, String url, int errorId) {
        loadImageWithListener(imageView, url, errorId, null);
    }

    public void loadImageWithListener(ImageView imageView, String url, int errorId, final ImageLoadCallback callback) {
        Glide.with(imageView.getContext()).asBitmap().load(url).apply(createOptions(errorId))
                .transition(BitmapTransitionOptions.withCrossFade())  //渐变效果
                .into(new ImageLoadTarget(imageView, callback));
    }

    /**
     * 图片或者动图处理；
     *
     * @param url iv
     */
    public void loadImageOrGif(String url, ImageView iv) {
        // A null or empty URL, or a null view, does nothing.
        if ((!TextUtils.isEmpty(url)) && iv != null) {
            // Only the end of the lowercased URL decides: "A.GIF" loads as an animated GIF, but
            // "a.gif?x=1" ends in "=1" and loads as a still image.
            String end = url.toLowerCase().endsWith("gif") ? "gif" : "";
            if (end.equals("gif")) {
                Glide.with(iv).asGif().load(url).into(iv);
            } else {
                Glide.with(iv).load(url).into(iv);
            }
        }
    }


    /**
     * Config for the next preview: getPreviewConfig creates a default one when it is null,
     * showPreview replaces it, and clearPreview resets it and drops it.
     */
    public ImageConfig previewConfig;

    public ImageConfig getPreviewConfig() {
        if (previewConfig == null) {
            previewConfig = new ImageConfig.Builder().build();
        }
        return previewConfig;
    }

    private RequestOptions createOptions(int errorId) {
        RequestOptions options = new RequestOptions();
        // A zero or negative errorId sets no placeholder and no error image; a positive resource
        // id is used for both.
        if (errorId > 0) {
            options = options.placeholder(errorId).error(errorId);
        }
        // Memory cache stays on and Glide picks the disk cache strategy per source.
        options = options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(false)                   //允许缓存到内存
                .priority(Priority.NORMAL);

        return options;
    }

    private RequestOptions createRoundedOptions(int errorId, int radius) {
        RequestOptions options = new RequestOptions();
        if (errorId > 0) {
            options = options.placeholder(errorId).error(errorId);
        }
        // 圆角变换通过 transform 作用于 options
        options = options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(false)                   //允许缓存到内存
                .transform(new RoundedCorners(radius))
                .priority(Priority.NORMAL);

        return options;
    }

    public void preloadImage(Context context, String url) {
        // Measured only while a stored size is zero; after that every call preloads at the first
        // size read.
        if (screenWidth == 0 || screenHeight == 0) {
            DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
            screenWidth = outMetrics.widthPixels;
            screenHeight = outMetrics.heightPixels;
        }
        preloadImageWithSize(context, url, screenWidth, screenHeight);
    }

    public void preloadImageWithSize(Context context, String url, int width, int height) {
        // RESOURCE caches the decoded and resized result, so a later load at the same width and
        // height can be served from the disk cache.
        Glide.with(context).load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))      // 缓存转换后的图片
                .preload(width, height);       // 缓存指定大小图片
    }

    /**
     * 显示图片
     */
    public void showPreview(ImageConfig config) {
        // A null argument keeps whatever previewConfig is already set.
        if (config != null) {
            previewConfig = config;
        }
        startPreviewActivity();
    }

    /**
     * 清除相关
     */
    public void clearPreview() {
        // The config is reset before the reference is dropped.
        if (previewConfig != null) {
            previewConfig.reset();
            previewConfig = null;
        }
        lastClickTime = 0;
    }

    /**
     * 根据图片列表和位置显示大图
     */
    private void startPreviewActivity() {
        // Debounce: a call within 1500 ms of the last launch is only logged. With the last launch
        // at 10000 ms, a call at 11200 ms is dropped and a call at 11600 ms goes on.
        if (System.currentTimeMillis() - lastClickTime <= 1500) {
            Log.e("ImagePreview", "---忽略多次快速点击---");
            return;
        }
        // The config holds the context only weakly, so a context that was garbage collected shows
        // up as null here and throws like a missing one.
        WeakReference<Context> contextRef = previewConfig.getContextRef();
        if (contextRef == null) {
            throw new IllegalArgumentException("You must call 'setContext(Context context)' first!");
        }
        Context ctx = contextRef.get();
        if (ctx == null) {
            throw new IllegalArgumentException("You must call 'setContext(Context context)' first!");
        }
        if (!(ctx instanceof Activity)) {
            throw new IllegalArgumentException("context must be a Activity!");
        }
        // isDestroyed exists only from API 17, so older versions check isFinishing alone; a
        // finishing activity clears the preview state rather than starting from it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (((Activity) ctx).isFinishing() || ((Activity) ctx).isDestroyed()) {
                clearPreview();
                return;
            }
        } else {
            if (((Activity) ctx).isFinishing()) {
                clearPreview();
                return;
            }
        }
        List<ImageInfo> imageInfoList = previewConfig.getImageList();
        if (imageInfoList == null || imageInfoList.size() == 0) {
            throw new IllegalArgumentException("Do you forget to call 'setImageInfoList(List<ImageInfo> imageInfoList)' ?");
        }
        int index = previewConfig.getPosition();
        // With 3 images, a position of 3 or more throws.
        if (index >= imageInfoList.size()) {
            throw new IllegalArgumentException("index out of range!");
        }
        // The time is stamped only after every check passes, so a rejected call does not start the
        // 1500 ms window.
        lastClickTime = System.currentTimeMillis();
        ImagePreviewActivity.activityStart(ctx);
    }

}
