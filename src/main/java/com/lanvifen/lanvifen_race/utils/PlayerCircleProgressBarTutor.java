/*
 * Draws a circular progress ring with a percentage label centred inside it. setProgress or
 * setProgressNotInUiThread stores a value and asks for a redraw. onDraw then does all the drawing
 * inside a square the size of the view's shorter side: a filled background circle, a full-circle
 * track, a progress arc running clockwise from 12 o'clock, and the label. The track colour comes
 * from the tutor_progress_bar_color resource, while the circle and progress colours come from XML
 * attributes or the field defaults.
 */
package com.lanvifen.lanvifen_race.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanvifen.lanvifen_race.R;

//指导专用的进度条
public class PlayerCircleProgressBarTutor extends View {

    public RectF oval;
    public Paint paint;
    private int maxProgress = 100;        //最大进度值
    private int progress = 0;                //当前进度值
    private int progressStrokeWidth = 2; //进度条圆弧的宽度
    private int bgCircle = 0x00000000;    //背景圆的颜色
    private int bgArc = 0xff848484;        //弧形背景的颜色
    private int progressAcr = 0xffffffff;//弧形进度条的颜色

    public PlayerCircleProgressBarTutor(Context context) {
        super(context);
        init();
    }

    public PlayerCircleProgressBarTutor(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colours are read with getInt, and the defaults repeat the field initializers, so an
        // attribute that is not set keeps the same value as the one-argument constructor would.
        TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        bgCircle = typed.getInt(R.styleable.CircleProgressBar_bgCircle, 0x00000000);
        bgArc = typed.getInt(R.styleable.CircleProgressBar_bgArc, 0xff848484);
        progressAcr = typed.getInt(R.styleable.CircleProgressBar_progressAcr, 0xffffffff);
        typed.recycle();
        init();
    }

    private void init() {
        oval = new RectF();
        paint = new Paint();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();

        // This keeps the ring circular. For example, a 200x120 view draws in the 120x120 square at
        // its top-left.
        if (width != height) {
            width = Math.min(width, height);
            height = width;
        }

        // The oval is inset by half the stroke so the stroke is not clipped at the view edge; with
        // stroke 2 it spans 1 to width-1.
        oval.left = progressStrokeWidth / 2; // 左上角x
        oval.top = progressStrokeWidth / 2; // 左上角y
        oval.right = width - progressStrokeWidth / 2; // 右下角x
        oval.bottom = height - progressStrokeWidth / 2; // 右下角y

        canvas.drawColor(Color.TRANSPARENT);//清屏

        // 绘制圆形背景
        paint.setAntiAlias(true);
        paint.setColor(bgCircle);
        int cWidth = width / 2;
        int cHeight = height / 2;
        canvas.drawCircle(cWidth, cHeight, cWidth - progressStrokeWidth, paint);

        // 绘制圆弧背景
        paint.setStrokeWidth(progressStrokeWidth); // 设置圆环的宽度
        paint.setStyle(Paint.Style.STROKE); // 空心
        paint.setColor(bgArc);
        paint.setColor(getResources().getColor(R.color.tutor_progress_bar_color));
        canvas.drawArc(oval, -90, 360, false, paint); // 画整圈背景圆弧

        // 绘制圆弧进度
        paint.setColor(progressAcr);
        // The sweep is progress/maxProgress*360 degrees, so progress 25 of 100 gives a 90 degree
        // arc ending at 3 o'clock.
        canvas.drawArc(oval, -90, progress / (float) maxProgress * 360, false, paint); // 根据进度画圆弧
        // 绘制进度百分比
        paint.setStrokeWidth(1);
        // The label shows the raw progress value, so it reads as a true percentage only while
        // maxProgress is 100.
        String progressStr = progress + "%";
        // The font is a quarter of the side. The text is centred horizontally by subtracting half
        // its measured width, and the baseline is moved down by half the font size so the digits
        // sit near the centre.
        int percentFontSize = height / 4;
        paint.setTextSize(percentFontSize);
        int percentFontWidth = (int) paint.measureText(progressStr, 0, progressStr.length());
        paint.setStyle(Paint.Style.FILL); // 文字
        paint.setColor(0xffffffff);
        canvas.drawText(progressStr, cWidth - percentFontWidth / 2, cHeight + percentFontSize / 2, paint);    //显示进度百分比
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int newProgress) {
        Logger.e("download", "setPopProgress==========4==========>" + newProgress);
        this.progress = newProgress;
        invalidate(); //刷新进度条
    }

    /**
     * Same as setProgress, but postInvalidate lets it be called from a non-UI thread.
     */
    public void setProgressNotInUiThread(int newProgress) {
        this.progress = newProgress;
        this.postInvalidate(); //刷新进度条
    }


}
