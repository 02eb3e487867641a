/*
 * Glide target for loads that need the bitmap but show it on no View, such as loads whose result
 * is only processed in code.
 */
package app.image2.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 只把加载好的图片交给回调，不显示在任何 View 上
 */
public class CallbackTarget extends CustomTarget<Bitmap> {

    private final ImageLoadCallback callback;

    public CallbackTarget(ImageLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // A null callback is allowed, and the loaded bitmap is then dropped.
        if (callback != null) {
            callback.onBitmapLoaded(resource);
        }
    }

    /**
     * Left empty because this target shows no placeholder and keeps no reference to the bitmap.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
