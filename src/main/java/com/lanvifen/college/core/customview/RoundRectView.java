/*
 * Image view that paints its drawable through a BitmapShader into a rounded rectangle the size of
 * the view. onSizeChanged stores the view bounds as the rectangle to fill. Each onDraw rebuilds
 * the shader from the current drawable, scaling the bitmap so it covers the whole view, and then
 * fills the rounded rectangle with it.
 */
package com.lanvifen.college.core.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundRectView extends androidx.appcompat.widget.AppCompatImageView {
    /**
     * The shader set on this paint supplies the pixels, so the image shows through the rounded
     * shape.
     */
    public Paint paint;
    public BitmapShader shader;
    public Matrix matrix;
    public RectF rect;
    public int roundRadius;// 圆角
    public int type;

    public RoundRectView(Context context) {
        this(context, null);
    }


    public RoundRectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * A BitmapDrawable's bitmap is used directly. Any other drawable is drawn into a new bitmap at
     * its intrinsic size, or at the view's size (at least 1 px) when it has no intrinsic size.
     */
    public final Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            return bitmap;
        }
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        matrix = new Matrix();
        // Radius in pixels, used for both corner axes in drawRoundRect.
        roundRadius = 10;
    }

    /**
     * Does nothing when there is no drawable, which leaves the previous shader in place.
     */
    public final void updateShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable);
        // 将bitmap作为着色器来渲染
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Takes the larger of the two ratios so the bitmap covers the view on both axes, anchored
        // at the top left. For example, a 200x100 view and a 100x100 bitmap give scale 2. The
        // bitmap becomes 200x200 and its lower half falls outside the rectangle.
        float scale = Math.max((float) getWidth() * 1.0f / (float) bitmap.getWidth(), (float) getHeight() * 1.0f / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    public int getRoundRadius() {
        return roundRadius;
    }

    public int getType() {
        return type;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        // The shader is rebuilt on every draw, so a new drawable or size is picked up without
        // further calls.
        updateShader();
        paint.setColor(Color.RED);
        // rect is set in onSizeChanged, which runs before the first draw of a laid-out view.
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 给定一个矩形，将对应的图片全部填充塞入该矩形中
        rect = new RectF(0, 0, getWidth(), getHeight());
    }

    public void setRoundRadius(int roundRadius) {
        // Redraws only when the value actually changes. setType follows the same rule.
        if (this.roundRadius != roundRadius) {
            this.roundRadius = roundRadius;
            invalidate();
        }
    }

    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            invalidate();
        }
    }
}
