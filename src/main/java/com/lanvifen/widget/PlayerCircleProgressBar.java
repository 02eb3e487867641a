/*
 * ImageView that draws a progress arc over its image and can animate that arc itself over a
 * video's duration. setPlayProgress resets progress to zero and starts a CountDownTimer. Each tick
 * turns elapsed time into a percentage from 0 to 100 and passes it to setProgress, which triggers
 * onDraw. The arc is light blue, or light green when the XML process_type attribute equals "ek".
 * The timer is cancelled when the view leaves the window.
 */
package com.lanvifen.widget;

import com.lanvifen.business.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.util2.Logger3;
import app.util2.ScreenUtil;

public class PlayerCircleProgressBar extends AppCompatImageView {
    public int maxProgress = 100;
    public int progress = 0;
    public int strokeWidth = 6;
    public RectF arcBounds = new RectF();
    public Paint paint = new Paint();
    /**
     * This flag is set only by the XML constructor.
     */
    public boolean ekProcess;

    public PlayerCircleProgressBar(Context context) {
        super(context);
    }

    public PlayerCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context,attrs);
    }

    public final void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayerProgressBar);

        // When the attribute is absent the string is null, equals returns false, and the default
        // colour stays.
        if("ek".equals(typedArray.getString(R.styleable.PlayerProgressBar_process_type))){
            ekProcess = true;
        }
        typedArray.recycle();
    }

    public int getMaxProgress() {
        return maxProgress;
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
        // 设置画笔相关属性
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        canvas.drawColor(Color.TRANSPARENT);

        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        arcBounds.set(strokeWidth/2,strokeWidth/2,width-strokeWidth/2,height-strokeWidth/2);
        // The stroke is 6, so v = (int)(3 + 0.5) = 3. The inset is three times dp2px(2); if
        // dp2px(2) is 4 px, each side moves in 12 px.
        int v = (int) (strokeWidth / 2 + 0.5F);
        int res = ScreenUtil.dp2px(2.0F) * v;

        arcBounds.inset(res,res);

        // Only the progress arc is drawn, with no track or text, and the light green replaces the
        // light blue when ekProcess is set.
        paint.setColor(Color.parseColor("#88e5ff"));
        if(ekProcess){
            paint.setColor(Color.parseColor("#d5fdd1"));
        }
        //绘制进度条
        canvas.drawArc(arcBounds, -90, ((float)progress/maxProgress) * 360, false, paint);

    }

    /**
     * The timer always produces values from 0 to 100, so a full circle at the end of playback
     * needs maxProgress to stay at 100.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;

    }


    public int duration;
    public int elapsed = 0;
    private CountDownTimer timer;
    public void setPlayProgress(int videoDur) {
        Logger3.error("PlayerCircleProgressBar", "setPlayProgress: duration--------------------> " + videoDur);
        this.clearAnimation();
        // A non-positive duration keeps the previous one, so a repeat call without a duration
        // restarts the same length.
        if (videoDur > 0)
            duration = videoDur;
        try {
            elapsed = 0;
            setProgress(elapsed);
            // About 100 ticks per run: 5000ms gives 50ms ticks. Each call cancels the earlier
            // timer and starts a new one.
            if (timer != null) {
                timer.cancel();
            }
            timer = new CountDownTimer(duration, duration / 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // For example, with a duration of 5000 and 2500 ms left, (5000 - 2500) / 5000
                    // * 100 = 50.
                    elapsed = (int) (((float) duration - millisUntilFinished) / duration * 100.0F);
                    setProgress(elapsed);
                }

                // Nothing is done on finish, so the arc stays at the value of the last tick.
                @Override
                public void onFinish() {

                }
            }.start();
        } catch (Exception e) {
            // Any failure while starting the timer is logged and not rethrown.
            Logger3.error("PlayerCircleProgressBar", "setPlayProgress: Exception--------------------> " + e.toString());
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops ticks from updating a view that is no longer attached.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
