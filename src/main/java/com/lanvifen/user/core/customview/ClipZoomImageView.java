/*
 * Shows an image through imageMatrix that the user pans and pinches under a square crop window.
 * The first layout after a drawable is set fits the image so it covers the square and centres it.
 * Touch events go both to the ScaleGestureDetector, which drives onScale, and to a one-finger drag
 * path. Every pan or zoom ends in keepSquareCovered, which rescales and shifts the matrix so the
 * square stays filled. clip renders the whole view to a bitmap and cuts that square out of it.
 */
package com.lanvifen.user.core.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image under ClipImageLayout's crop square: dragged with one finger, zoomed with two, and
 * never smaller than the square. clip() returns the part of the image inside the square, which
 * sits horizontalPadding from the sides and is centred vertically like ClipImageBorderView's.
 */
public class ClipZoomImageView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener {

    public int horizontalPadding;
    public final Matrix imageMatrix = new Matrix();
    public final ScaleGestureDetector scaleDetector;
    public float lastX, lastY;
    public boolean fitted;

    public ClipZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Clearing fitted makes the next onLayout fit the new drawable from scratch, and
        // requestLayout makes sure that layout happens.
        fitted = false;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable d = getDrawable();
        // Once fitted, later layouts return here and keep the user's pan and zoom; zero sizes
        // would leave no ratio to compute.
        if (fitted || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // Scaled so that the image covers the square, then centred.
        float side = clipSide();
        // The larger ratio makes the shorter image side equal the square. Example: square 600 and
        // image 1200x800 give ratios 0.5 and 0.75, so scale 0.75 yields 900x600.
        float scale = Math.max(side / d.getIntrinsicWidth(), side / d.getIntrinsicHeight());
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2,
                (getHeight() - d.getIntrinsicHeight() * scale) / 2);
        setImageMatrix(imageMatrix);
        fitted = true;
    }

    public float clipSide() {
        return getWidth() - 2f * horizontalPadding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning only with one finger and no pinch in progress keeps a two-finger gesture
                // from also dragging the image.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepSquareCovered();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the reference point moves to a finger still down, so the
                // next move does not jump by the distance between fingers.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            default:
                break;
        }
        // Returning true claims the whole gesture, so the later move and up events reach this
        // view.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        keepSquareCovered();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // With no drawable the scale gesture is refused, and onScale does not run for it.
        return getDrawable() != null;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /** Scales up and moves the image back until it fills the crop square again. */
    public void keepSquareCovered() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        float side = clipSide();
        float left = horizontalPadding, top = (getHeight() - side) / 2;
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        imageMatrix.mapRect(r);
        if (r.width() < side || r.height() < side) {
            // This is the factor that brings the short side back up to the square; it is applied
            // around the view centre.
            float s = Math.max(side / r.width(), side / r.height());
            imageMatrix.postScale(s, s, getWidth() / 2f, getHeight() / 2f);
            r.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            imageMatrix.mapRect(r);
        }
        float dx = 0, dy = 0;
        // After the rescale the image spans at least the square, so closing a gap on one side
        // cannot open one on the other.
        if (r.left > left) dx = left - r.left;
        if (r.right < left + side) dx = left + side - r.right;
        if (r.top > top) dy = top - r.top;
        if (r.bottom < top + side) dy = top + side - r.bottom;
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }

    public Bitmap clip() {
        Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(whole));
        int side = (int) clipSide();
        // The crop starts horizontalPadding from the left and is centred vertically: the same
        // square that keepSquareCovered keeps filled.
        return Bitmap.createBitmap(whole, horizontalPadding, (getHeight() - side) / 2, side, side);
    }
}
