// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo:android-image-cropper,
// not served): shows the image, lets a drag pull the nearest edge of the crop window, and crops
// the image to that window into the given file. Only the members the project calls.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Only loosely like the library's CropImageView, which is a FrameLayout with a handle overlay.
 * Here a drag moves the single nearest edge of the window. Image loading and cropping both run on
 * the calling thread, whereas the library does them in the background; only the completion
 * callback is posted to the view.
 */
public class CropImageView extends ImageView {

    public interface OnSetCropOverlayMovedListener {
        void onCropOverlayMoved(Rect rect);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;
        private final Uri uri;
        private final Exception error;

        CropResult(Bitmap bitmap, Uri uri, Exception error) {
            this.bitmap = bitmap;
            this.uri = uri;
            this.error = error;
        }

        public boolean isSuccessful() {
            return error == null;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }

    private final Paint paint = new Paint();
    private Bitmap bitmap;
    private final Rect cropRect = new Rect();
    private OnSetCropOverlayMovedListener overlayMovedListener;
    private OnCropImageCompleteListener cropCompleteListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(0xFFFFFFFF);
    }

    public void setImageUriAsync(Uri uri) {
        // Decodes uri.getPath() as a plain file with no content-resolver lookup, so only file URIs
        // load. An image that fails to decode leaves the view empty and the crop window as it was.
        bitmap = BitmapFactory.decodeFile(uri.getPath());
        if (bitmap != null) {
            cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        setImageBitmap(bitmap);
    }

    public void setOnSetCropOverlayMovedListener(OnSetCropOverlayMovedListener listener) {
        overlayMovedListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        cropCompleteListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int x = (int) (event.getX() * bitmap.getWidth() / getWidth());
            int y = (int) (event.getY() * bitmap.getHeight() / getHeight());
            int[] d = {Math.abs(x - cropRect.left), Math.abs(x - cropRect.right), Math.abs(y - cropRect.top), Math.abs(y - cropRect.bottom)};
            int edge = 0;
            for (int i = 1; i < 4; i++) if (d[i] < d[edge]) edge = i;
            if (edge == 0) cropRect.left = Math.max(0, Math.min(x, cropRect.right - 1));
            else if (edge == 1) cropRect.right = Math.min(bitmap.getWidth(), Math.max(x, cropRect.left + 1));
            else if (edge == 2) cropRect.top = Math.max(0, Math.min(y, cropRect.bottom - 1));
            else cropRect.bottom = Math.min(bitmap.getHeight(), Math.max(y, cropRect.top + 1));
            invalidate();
            if (overlayMovedListener != null) overlayMovedListener.onCropOverlayMoved(new Rect(cropRect));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        float sx = (float) getWidth() / bitmap.getWidth(), sy = (float) getHeight() / bitmap.getHeight();
        canvas.drawRect(cropRect.left * sx, cropRect.top * sy, cropRect.right * sx, cropRect.bottom * sy, paint);
    }

    /** Crops the image to the window, writes it as JPEG to saveUri and reports to the listener. */
    public void saveCroppedImageAsync(final Uri saveUri) {
        CropResult result;
        try {
            Bitmap cropped = Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
            OutputStream out = "file".equals(saveUri.getScheme()) ? new FileOutputStream(saveUri.getPath())
                    : getContext().getContentResolver().openOutputStream(saveUri);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            result = new CropResult(null, saveUri, null);
        } catch (Exception e) {
            result = new CropResult(null, null, e);
        }
        final CropResult finalResult = result;
        post(new Runnable() {
            @Override
            public void run() {
                if (cropCompleteListener != null) cropCompleteListener.onCropImageComplete(CropImageView.this, finalResult);
            }
        });
    }
}
