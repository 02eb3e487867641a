/*
 * Custom view that draws a circular progress indicator. It paints a filled background disc, a full
 * grey track ring, a progress arc that starts at twelve o'clock and runs clockwise, and the
 * progress as percentage text in the centre. The two-argument constructor reads the three colours
 * from XML attributes. setProgress redraws on the UI thread, and setProgressNotInUiThread posts
 * the redraw from other threads. Drawing uses the smaller of width and height, so a non-square
 * view draws in its top-left square.
 */
package com.lanvifen.vediobusiness.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanvifen.vediobusiness.R;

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
     * Creates the rect and paint that onDraw reuses on every frame. Both constructors call it.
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
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.videobusiness_circle_progressbar);
        // Each colour falls back to the same value as its field default when the attribute is
        // absent.
        bgCircleColor = typedArray.getInt(R.styleable.videobusiness_circle_progressbar_videobusiness_bgCircle, 0x0);
        bgArcColor = typedArray.getInt(R.styleable.videobusiness_circle_progressbar_videobusiness_bgArc, 0xff848484);
        progressArcColor = typedArray.getInt(R.styleable.videobusiness_circle_progressbar_videobusiness_progressAcr, 0xffffffff);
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
        // The bounds are inset by half the stroke so the ring stays inside the view. For a 100 px
        // side and stroke 2, the rect spans 1 to 99.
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
        // The disc radius is center_x minus the stroke: 50 - 2 = 48 for a 100 px side.
        canvas.drawCircle(center_x, center_y, center_x - strokeWidth, paint);
        // 绘制圆圈，进度条背景
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(bgArcColor);
        canvas.drawArc(arcBounds, -90, 360, false, paint);
        //绘制进度条
        paint.setColor(progressArcColor);
        // The sweep is the progress fraction of 360 degrees; for example, 25 of 100 sweeps 90
        // degrees.
        canvas.drawArc(arcBounds, -90, ((float) progress / maxProgress) * 360, false, paint);
        paint.setStrokeWidth(1);
        //绘制中心数值
        String showText = progress + "%";
        // The text size is a quarter of the side, so 25 px for a 100 px view.
        int fontSize = height / 4;
        paint.setTextSize(fontSize);
        int fontWidth = (int) paint.measureText(showText, 0, showText.length());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
        // With side 100, stroke 2 and font 25, the baseline is 50 + 12 - 4 = 58, and the text is
        // shifted 2 px left of true centre.
        canvas.drawText(showText, center_x - fontWidth / 2 - strokeWidth,
                center_y + fontSize / 2 - 2 * strokeWidth, paint);
    }

    /**
     * No redraw is requested here, so a new maximum shows on the next invalidate.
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
