/*
 * Draws a circular progress ring inside the smallest square of the view. The layers are a
 * background disc, a grey full-circle track, a white-by-default arc sweeping clockwise from the
 * top, and a centred percent label. The XML constructor reads the colours from the
 * CircleProgressBar styleable. Callers update the value with setProgress on the UI thread or with
 * setProgressNotInUiThread elsewhere.
 */
package com.lanvifen.widget;

import com.lanvifen.business.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {
    public int maxProgress = 100;
    public int progress = 0;
    public int strokeWidth = 2;
    public int bgCircleColor = 0x0;
    public int bgArcColor = 0xff848484;
    public int progressArcColor = 0xffffffff;
    public RectF arcBounds;
    public Paint paint;

    public CircleProgressBar(Context context) {
        super(context);
        init();
    }

    /**
     * Allocates the rect and paint once so that drawing does not create objects.
     */
    public final void init() {
        arcBounds = new RectF();
        paint = new Paint();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        // The colours are read as plain ints, and the defaults match the field initialisers.
        bgCircleColor = typedArray.getInt(R.styleable.CircleProgressBar_bgCircle, 0x0);
        bgArcColor = typedArray.getInt(R.styleable.CircleProgressBar_bgArc, 0xff848484);
        progressArcColor= typedArray.getInt(R.styleable.CircleProgressBar_progressAcr, 0xffffffff);
        typedArray.recycle();
        init();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }
        // A half-stroke inset keeps the stroke from being clipped at the edges. With stroke 2,
        // each side moves in by 1 px.
        arcBounds.left = strokeWidth / 2;
        arcBounds.top = strokeWidth / 2;
        arcBounds.right = width - strokeWidth / 2;
        arcBounds.bottom = height - strokeWidth / 2;
        //绘制背景色
        canvas.drawColor(Color.TRANSPARENT);
        // 设置画笔相关属性
        paint.setAntiAlias(true);
        //设置背景圆颜色
        paint.setColor(bgCircleColor);
        int center_y = height / 2;
        int center_x = width / 2;
        // The disc radius is half the side minus the stroke: 38 for an 80 px view.
        canvas.drawCircle(center_x, center_y, center_x - strokeWidth, paint);
        // 绘制圆圈，进度条背景
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(bgArcColor);
        canvas.drawArc(arcBounds, -90, 360, false, paint);
        //绘制进度条
        paint.setColor(progressArcColor);
        // Float division gives the fraction; 50 of 100 draws a half circle, 180 degrees.
        canvas.drawArc(arcBounds, -90,  ((float)progress/maxProgress) * 360, false, paint);
        paint.setStrokeWidth(1);
        //绘制中心数值
        String showText = progress + "%";
        // The font scales with the view: an 80 px side gives 20 px text.
        int fontSize = height / 4;
        paint.setTextSize(fontSize);
        int fontWidth = (int) paint.measureText(showText, 0, showText.length());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
        // The x value centres the measured text, then moves it left by one stroke width. The y
        // value drops the baseline half a font size below centre, minus two strokes.
        canvas.drawText(showText, center_x - fontWidth / 2 - strokeWidth,
                center_y + fontSize / 2 - 2 * strokeWidth, paint);
    }

    /**
     * Only the field is stored; the change becomes visible on the next redraw.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }

}
