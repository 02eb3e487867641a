/*
 * Loads an image URL into an ImageView as a circle-cropped bitmap with a cross-fade, for use from
 * a layout binding attribute.
 */
package app.binding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class ImageBindingAdapter {
    /**
     * requireAll is false, so a layout may set either attribute on its own, and the missing one
     * arrives as null.
     */
    @BindingAdapter(value = {"binding_urlCircular", "binding_placeholder"}, requireAll = false)
    public static void bindCircularImage(ImageView imageView, String url, Drawable placeholder) {
        Context context = imageView.getContext();
        RequestManager requestManager = Glide.with(context);
        RequestBuilder<Bitmap> builder = requestManager.asBitmap().load(url);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(placeholder);
        // The circle-crop options and the placeholder options are applied one after the other, so
        // the request carries both.
        builder.apply(RequestOptions.bitmapTransform(new CircleCrop())).apply(requestOptions).transition(BitmapTransitionOptions.withCrossFade()).into(imageView);
    }
}
