/*
 * Receives the bitmap once a Glide target has it ready.
 */
package app.image2.callback;

import android.graphics.Bitmap;

/**
 * 图片加载完成的回调
 */
public interface ImageLoadCallback {

    void onBitmapLoaded(Bitmap bitmap);
}
