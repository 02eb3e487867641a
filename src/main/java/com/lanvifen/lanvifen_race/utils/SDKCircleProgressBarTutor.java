/*
 * Draws a circular progress indicator: a full ring in the tutor progress colour, a white arc
 * clockwise from 12 o'clock covering progress/maxProgress of the circle, and the percentage as
 * centred white text. setProgress redraws from the UI thread through invalidate, and
 * setProgressNotInUiThread schedules the redraw through postInvalidate.
 */
package com.lanvifen.lanvifen_race.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanvifen.lanvifen_race.R;

public class SDKCircleProgressBarTutor extends View {

    private int maxProgress = 100;

    private int progress = 0;

    private int progressStrokeWidth = 2;

    public RectF oval = new RectF();

    public Paint paint = new Paint();

    public SDKCircleProgressBarTutor(Context context) {
        super(context);
    }

    public SDKCircleProgressBarTutor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMaxProgress() {
        return this.maxProgress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = this.getWidth();
        int height = this.getHeight();
        // The circle uses the shorter side and is drawn from the top-left: a 200×120 view gets a
        // 120×120 ring at its left edge.
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }

        paint.setAntiAlias(true); // 消除锯齿
        paint.setColor(getResources().getColor(R.color.tutor_progress_bar_color));
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(progressStrokeWidth); // 设置圆环的宽度
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        // The oval is inset by half the stroke so the ring isn't clipped at the edges; with stroke
        // 2 the inset is 1 pixel (integer division).
        oval.left = progressStrokeWidth / 2; // 左上角x
        oval.top = progressStrokeWidth / 2; // 左上角y
        oval.right = width - progressStrokeWidth / 2; // 右下角x
        oval.bottom = height - progressStrokeWidth / 2; // 右下角y
        canvas.drawArc(oval, -90, 360, false, paint); // 画背景圆环
        paint.setColor(getResources().getColor(R.color.white)); // 设置进度的颜色

        // Sweep angle is the progress fraction of 360 degrees: progress 25 of 100 gives a
        // 90-degree arc ending at 3 o'clock.
        canvas.drawArc(oval, -90, (float) progress / maxProgress * 360, false, paint); // 根据进度画圆弧

        //绘制进度数字
        paint.setStrokeWidth(1); // 设置描边宽度
        // Shows progress as a percentage of maxProgress.
        String progressStr = (int) (progress * 100f / maxProgress) + "%"; // 文本
        // Text size is a quarter of the side; for a 120-pixel side that is 30, drawn with its
        // baseline at 60 + 15 = 75, roughly centring the digits vertically.
        int textHeight = height / 4; // 文本大小
        paint.setTextSize(textHeight); // 设置文本大小
        int textWidth = (int) paint.measureText(progressStr, 0, progressStr.length()); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中心
        paint.setStyle(Paint.Style.FILL); // 设置实心
        paint.setColor(getResources().getColor(R.color.white)); // 设置文本色
        canvas.drawText(progressStr, width / 2 - textWidth / 2, height / 2 + textHeight / 2, paint); // 画出文本

    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        Logger.e("download", "setPopProgress==========4==========>"+progress);
        this.progress = progress;
        // Only valid on the UI thread; other threads use setProgressNotInUiThread.
        invalidate();
    }

    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }
}
