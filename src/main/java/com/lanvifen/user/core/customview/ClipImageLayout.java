/*
 * Stacks a zoomable image view under the crop overlay, both filling the layout, and keeps their
 * horizontal padding in step. Padding is taken in dp, converted to pixels, and passed to both
 * children so the overlay square lines up with the image's crop region. Images go to the zoom
 * view, and getClippedBitmap returns what that view's clip method produces.
 */
package com.lanvifen.user.core.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout {

    public ClipZoomImageView clipZoomView;
    public ClipImageBorderView borderView;

    /**
     * Starts at 0 dp, so by default the crop square spans the full width.
     */
    public int horizontalPadding = 0;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        clipZoomView = new ClipZoomImageView(context);
        borderView = new ClipImageBorderView(context);

        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(clipZoomView, lp);
        // Added second, so the overlay draws on top of the image.
        addView(borderView, lp);

        horizontalPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, horizontalPadding, getResources()
                        .getDisplayMetrics());
        clipZoomView.setHorizontalPadding(horizontalPadding);
        borderView.setHorizontalPadding(horizontalPadding);
    }

    public Bitmap getClippedBitmap() {
        return clipZoomView.clip();
    }

    public void setHorizontalPadding(int hp) {
        // hp is in dp; for example, 20 dp at density 2.0 becomes 40 px. Each call converts from
        // the new dp value, not from the stored pixel value.
        this.horizontalPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, hp, getResources()
                        .getDisplayMetrics());
        clipZoomView.setHorizontalPadding(horizontalPadding);
        borderView.setHorizontalPadding(horizontalPadding);
    }

    public void setImageDrawable(Drawable drawable) {
        clipZoomView.setImageDrawable(drawable);
    }

    public void setImageBitmap(Bitmap bitmap) {
        clipZoomView.setImageBitmap(bitmap);
    }
}
