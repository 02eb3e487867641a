/*
 * Draws a square dial of 67 tick marks spread over 268 degrees and animates how many of them are
 * lit. setPercent turns a fraction into a target sweep in degrees. It then starts a
 * java.util.Timer that, on its own background thread, moves currentValue toward that target every
 * 30 ms after a 500 ms delay, calling postInvalidate and the listener on each step. onDraw reads
 * currentValue to pick the bright ticks, and onMeasure supplies the radius that both drawing and
 * layout rely on.
 */
package com.lanvifen.intelligent.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util2.ScreenUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The public fields are shared between two threads. The UI thread draws and measures, while the
 * timer thread changes currentValue, stepIndex, lastPercent and animating; of these, only
 * currentValue and animating are volatile.
 */
public class DialView extends View {

    /**
     * 每次移动步进大小
     */
    public int[] stepSizes = {16, 16, 12, 12, 8, 8, 4, 4};
    /**
     * 步进索引
     */
    public int stepIndex;

    /**
     * 半径
     */
    public float radius;

    /**
     * 刻度线长度
     */
    public float tickLength;

    /**
     * 上次百分比
     */
    public float lastPercent;

    /**
     * 当前值
     */
    public volatile float currentValue;
    /**
     * 刻度尺宽度
     */
    public float strokeWidth;

    /**
     * 是否正在移动中
     */
    public volatile boolean animating;

    /**
     * Called on the timer thread, not the UI thread; when it is null no progress is reported.
     */
    public OnDialChangeListener listener;

    public DialView(Context context) {
        super(context);
        initSizes(context);
    }

    public DialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSizes(context);
    }

    public DialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSizes(context);
    }

    /**
     * Called from every constructor so that the stroke width and tick length are set before the
     * first draw; both come from ScreenUtil.dp2px applied to 1.3 and 13.3.
     */
    public final void initSizes(Context context) {
        strokeWidth = ScreenUtil.dp2px(1.3f);
        tickLength = ScreenUtil.dp2px(13.3f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTicks(canvas);
    }

    public final void drawTicks(Canvas canvas) {
        // The saved state is restored at the end so the translation and the 67 accumulated
        // rotations do not carry over into later drawing on this canvas.
        canvas.save();
        // Moves the origin to the centre of the square sized in onMeasure.
        canvas.translate(radius, radius);
        float currentTick;
        // Each tick is drawn from (0, radius) toward the centre, so the first tick sits 46 degrees
        // clockwise from straight below the centre.
        canvas.rotate(46);

        Paint nailPaint = new Paint();
        // Dim white (alpha 0x66) is used for ticks past the current value; nailPinPaint below is
        // opaque white for lit ticks.
        nailPaint.setColor(0x66ffffff);
        nailPaint.setStrokeWidth(strokeWidth);
        nailPaint.setAntiAlias(true);

        Paint nailPinPaint = new Paint();
        nailPinPaint.setColor(0xffffffff);
        nailPinPaint.setStrokeWidth(strokeWidth);
        nailPinPaint.setAntiAlias(true);

        // The lit threshold is in degrees: currentValue is the swept angle, raised by half the
        // stroke width so that a tick whose angle equals currentValue still lights.
        currentTick = strokeWidth / 2 + currentValue;
        float currentAngle = 0;
        float tickLimit = 67; // 刻度数
        // The spacing is 268 / 66, so the 67 ticks run from 0 to 268 degrees, matching the 268 in
        // setPercent. For example, currentValue 134 lights ticks 0 to 33 as long as half the
        // stroke width stays under about 4.
        float angle = 4.060606f;
        for (int i = 0; i < tickLimit; i++) {
            // With currentValue at 0 or below, every tick is dim, including the first one at angle
            // 0.
            if (currentValue <= 0 || currentAngle > currentTick) {
                canvas.drawLine(0, radius, 0, radius - tickLength, nailPaint);
            } else {
                canvas.drawLine(0, radius, 0, radius - tickLength, nailPinPaint);
            }
            currentAngle += angle;
            // The rotation accumulates, so each following line is drawn one spacing further round.
            canvas.rotate(angle);
        }
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the sizes are used, not the modes, and the smaller one wins so the view is square;
        // for example, 301 by 400 gives size 301 and radius 150 after integer division.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(width, height);
        radius = size / 2;
        setMeasuredDimension(size, size);
    }

    public void setOnDialChangeListener(OnDialChangeListener l) {
        listener = l;
    }

    public void setPercent(final float percent) {
        // A call made while an animation is running is dropped, not queued; animating is cleared
        // only when the timer reaches its target.
        if (animating) {
            return;
        }
        animating = true;
        // Chooses the first step size. Only when stepIndex is still 0 and percent is at least 0.6
        // does the climb start at 16; otherwise it starts at index 4, a step of 8. Within this
        // class stepIndex never returns to 0, so after the first run every rise starts at 8.
        if (percent < 0.6 || stepIndex != 0) {
            stepIndex = stepSizes.length / 2;
        }
        // The target is a sweep in degrees out of the dial's 268; for example, percent 0.5 gives
        // 134. Rising from 0 with steps starting at 16, reaching 268 takes 8 ticks for the first
        // 80 degrees and then 47 ticks of 4.
        final float target = 268 * percent;
        // A new Timer is made for each accepted call; its task first runs 500 ms later and then
        // every 30 ms, and the timer is cancelled once the target is reached.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The direction is decided against lastPercent, the percent of the last finished
                // animation, not against currentValue; an equal percent takes the rising branch.
                if (percent >= lastPercent) {
                    currentValue += stepSizes[stepIndex];
                    stepIndex++;
                    if (stepIndex >= stepSizes.length) {
                        // Once the index reaches the end, the last step size, 4, is used for the
                        // rest of the climb.
                        stepIndex = stepSizes.length - 1;
                    }
                    // Overshoot is clamped to the target, and lastPercent, animating and the timer
                    // are settled together so that the next setPercent call is accepted.
                    if (currentValue >= target) {
                        currentValue = target;
                        lastPercent = percent;
                        animating = false;
                        timer.cancel();
                    }
                    // postInvalidate is used because this code runs off the UI thread.
                    postInvalidate();
                    // The reported fraction is currentValue over target, so on the rising branch
                    // it ends at 1; a target of 0 reports 0 instead of dividing by zero.
                    if (listener != null)
                        listener.onDialChanged(DialView.this, target == 0 ? 0 : currentValue / target);
                } else {
                    // A decrease moves strokeWidth pixels' worth per tick.
                    currentValue -= strokeWidth;
                    // Falling stops at the target with the same settling as the rising branch.
                    if (currentValue <= target) {
                        currentValue = target;
                        lastPercent = percent;
                        animating = false;
                        timer.cancel();
                    }
                    postInvalidate();
                    // While falling from a larger value, the fraction starts above 1 and comes
                    // down to 1.
                    if (listener != null)
                        listener.onDialChanged(DialView.this, target == 0 ? 0 : currentValue / target);
                }
            }
        }, 500, 30);
    }

    public interface OnDialChangeListener {
        void onDialChanged(DialView view, float percent);
    }
}
