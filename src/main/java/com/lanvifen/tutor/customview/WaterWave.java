/*
 * Draws a filled circle centred in the view using the colour and radius set by the caller, and
 * runs a short timed loop on each press. A press resets alpha to 255 and sends a message to a
 * handler that calls updateWave every 10 ms, invalidating the view each time. Each step lowers
 * alpha by 15, so the loop stops after 17 steps, about 170 ms.
 */
package com.lanvifen.tutor.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

public class WaterWave extends View {
    public int waveHeight;
    public int color;
    public int radius;
    public float strokeWidth;
    /**
     * Grows by the step increment on every tick and is halved to give the stroke width.
     */
    public float accumulated = 0.0f;
    public int alpha = 0;
    public Paint paint;
    /**
     * Owns the animation loop; it holds the view only through a weak reference so queued messages
     * do not keep the view alive.
     */
    public Handler handler = new WaterWaveHandler(this);

    public WaterWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public final void drawWave(Canvas canvas, int px, int color, int radius, int py) {
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(alpha);
        // The colour's own alpha wins, so the circle shows without a press, as the PK result screen
        // needs (its alpha starts at 0).
        paint.setColor(color);
        canvas.drawCircle(px, py, radius, paint);
    }

    /**
     * Example: after three ticks of 20, accumulated is 60, the stroke width 30 and alpha 255-45 =
     * 210; alpha is clamped at 0.
     */
    public final void updateWave(int increment) {
        accumulated += increment;
        alpha -= 15;
        if (alpha < 0) {
            alpha = 0;
        }
        strokeWidth = accumulated / 2.0f;
        paint.setAlpha(alpha);
        paint.setStrokeWidth(strokeWidth);
    }

    public void setColorAndRadius(int color, int radius) {
        this.color = color;
        this.radius = radius;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int px = getWidth() / 2;
        int py = getHeight() / 2;
        drawWave(canvas, px, this.color, radius, py);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Only the press starts the animation; removing queued messages first keeps a single loop
        // running when presses come quickly.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            accumulated = 0.0f;
            alpha = 255;
            strokeWidth = accumulated / 2.0f;
            float x = event.getX();
            float y = event.getY();
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
        // Always consumes the event so later events of the same gesture come to this view.
        return true;
    }

    public static class WaterWaveHandler extends Handler {
        public WeakReference<WaterWave> waveRef;

        public WaterWaveHandler(WaterWave view) {
            this.waveRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                WaterWave w = this.waveRef.get();
                if (msg.what == 0) {
                    // The empty messages sent here carry arg1 of 0, so waveHeight is set to 0.
                    w.waveHeight = msg.arg1;
                    w.updateWave(20);
                    w.invalidate();
                    // The loop stops once alpha reaches 0 after the clamp in updateWave.
                    if (w.alpha != 0) {
                        w.handler.sendEmptyMessageDelayed(0, 10);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
