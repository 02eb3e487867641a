package com.lanvifen.college.core.customview;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * @Desciption view 翻转
 */
public class GalleryView extends Gallery {


    public Camera camera = new Camera();
    /**
     * Both start at 0, so until the setters are called every child gets angle 0 and only the fixed
     * -20 Z shift.
     */
    public int maxRotationAngle = 0; // Maximum angle the view will be rotated by (on Y axis)
    public int maxZoom = 0; // The "farthest" the view moves on the Z axis

    public int centerX;

    public GalleryView(Context context) {
        super(context);
        // Without this, getChildStaticTransformation is never called and children are drawn
        // untransformed.
        setStaticTransformationsEnabled(true);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public GalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setStaticTransformationsEnabled(true);
    }

    /**
     * Get the center of the {@code View}
     *
     * @param v The {@code View} to get the center
     * @return The center of the given {@code View}.
     */

    public static int getViewCenter(View v) {
        return (v.getLeft() + v.getWidth() / 2);
    }

    /**
     * Get the center of the {@code Coverflow}
     *
     * @return The center of this {@code CoverFlow}
     */
    private int getCenterOfCoverflow() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }

    /**
     * Transform the view by the Angle passed
     *
     * @param imageView the View to rotate
     * @param t         transformation
     * @param rotationAngle the Angle by which to rotate the View
     */
    public final void transformView(View imageView, Transformation t, int rotationAngle) {
        // save and restore keep camera changes from building up across children.
        camera.save();

        final Matrix imageMatrix = t.getMatrix();
        final int imageHeight = imageView.getHeight();
        final int imageWidth = imageView.getWidth();
        final int rotation = Math.abs(rotationAngle);
        camera.translate(0.0f, 0.0f, -20);

        // Children rotated less than the maximum are shifted on Z by maxZoom plus their angle;
        // clamped children get no extra shift.
        if (rotation < maxRotationAngle) {
            float zoomAmount = (float) (maxZoom + (rotation * 1.0));
            camera.translate(0.0f, 0.0f, zoomAmount);
        }

        camera.rotateY(rotationAngle);
        camera.getMatrix(imageMatrix);
        // The camera rotates about the origin, so the pre and post translations by half the view
        // size make the child rotate about its own centre.
        imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
        imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
        camera.restore();
    }

    @Override
    public boolean getChildStaticTransformation(View child, Transformation t) {

        final int childCenter = getViewCenter(child);
        final int childWidth = child.getWidth();
        int rotationAngle = 0;

        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);

        if (childCenter == centerX) {
            transformView(child, t, 0);
        } else {
            // The angle scales with how far the child is from the centre, measured in child
            // widths. With a maximum of 60 and a width of 200, a child 100px from centre gets 30;
            // at more than one width away it is clamped to 60 or -60.
            rotationAngle = (int) (((float) (centerX - childCenter) / childWidth) * maxRotationAngle);

            if (Math.abs(rotationAngle) > maxRotationAngle) {
                rotationAngle = (rotationAngle < 0) ? -maxRotationAngle : maxRotationAngle;
            }
            transformView(child, t, rotationAngle);
        }
        return true;
    }

    public int getMaxRotationAngle() {
        return maxRotationAngle;
    }

    public void setMaxRotationAngle(int maxRotationAngle) {
        this.maxRotationAngle = maxRotationAngle;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // centerX is cached here and read by getChildStaticTransformation, so it is 0 until the
        // first size change.
        centerX = getCenterOfCoverflow();
        super.onSizeChanged(w, h, oldw, oldh);
    }

}
