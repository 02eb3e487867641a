/*
 * Draws a crop overlay: a translucent dark shade over everything outside a square, with a border
 * around the square. On each draw, the square's side is the view width minus twice
 * horizontalPadding. The vertical padding is derived from that side so the square sits vertically
 * centred. The padding is supplied through setHorizontalPadding, which ClipImageLayout calls with
 * a pixel value.
 */
package com.lanvifen.user.core.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ClipImageBorderView extends View {

    public int horizontalPadding;
    public int verticalPadding;
    /**
     * The alpha byte is 00, so by default the border is drawn but invisible.
     */
    public int borderColor = Color.parseColor("#00FFFFFF");
    /**
     * Given in dp and converted to pixels by the constructor; for example, 1 dp at density 3
     * becomes 3 px.
     */
    public int strokeWidth = 1;
    public Paint paint;
    /**
     * paddingScale counts the two side paddings; verticalDivisor splits the leftover height
     * between top and bottom.
     */
    public int paddingScale=2;
    public int verticalDivisor=2;

    public ClipImageBorderView(Context context) {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, strokeWidth, getResources()
                        .getDisplayMetrics());

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public int clipSize;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // For example, width 1080 and padding 40 give a side of 1000, and height 1600 then gives a
        // vertical padding of (1600 − 1000) / 2 = 300.
        clipSize = getWidth() - paddingScale * horizontalPadding;

        verticalPadding = (getHeight() - clipSize) / verticalDivisor;

        //绘制裁剪框阴影
        paint.setColor(Color.parseColor("#b3000000"));
        // The side strips cover the full height, while the top and bottom strips span only between
        // them. This keeps the corners from being painted twice, which would darken them under
        // translucent paint.
        paint.setStyle(Paint.Style.FILL);

        //左
        canvas.drawRect(0, 0, horizontalPadding, getHeight(), paint);
        //右
        canvas.drawRect(getWidth() - horizontalPadding, 0, getWidth(),
                getHeight(), paint);
        //上
        canvas.drawRect(horizontalPadding, 0, getWidth() - horizontalPadding,
                verticalPadding, paint);
        //下
        canvas.drawRect(horizontalPadding,
                getHeight() - verticalPadding,
                getWidth() - horizontalPadding, getHeight(), paint);

        //绘制裁剪框边框
        paint.setColor(borderColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        // The stroke is centred on the square's edge, so half of it overlaps the shaded area.
        canvas.drawRect(horizontalPadding, verticalPadding, getWidth()
                - horizontalPadding, getHeight() - verticalPadding, paint);
    }

    /**
     * The value is stored and drawn as pixels as given; ClipImageLayout converts from dp before
     * calling this.
     */
    public void setHorizontalPadding(int dp) {
        this.horizontalPadding = dp;
    }
}
