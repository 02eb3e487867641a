/*
 * Glide target that shows the bitmap in its ImageView and then hands the same bitmap to an
 * optional callback.
 */
package app.image2.callback;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * 显示在 ImageView 上，同时把图片交给回调（回调可为 null）
 */
public class ImageLoadTarget extends BitmapImageViewTarget {

    private final ImageLoadCallback callback;

    public ImageLoadTarget(ImageView view, ImageLoadCallback callback) {
        super(view);
        this.callback = callback;
    }

    @Override
    protected void setResource(Bitmap resource) {
        // The view is updated first, so the callback sees an image that is already shown. A null
        // resource, as Glide sets when clearing, is not passed on.
        super.setResource(resource);
        if (callback != null && resource != null) {
            callback.onBitmapLoaded(resource);
        }
    }
}
