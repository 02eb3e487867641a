/*
 * Draws a 270-degree ring with its gap at the bottom: a grey track, and over it a blue arc whose
 * sweep is the value's share of 270 degrees. setCurrentValues clamps the value and requests a
 * redraw. onDraw recomputes the arc bounds from the current size and padding on every pass.
 */
package com.lanvifen.study.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The completion arc of a homework's detail header: a grey track and a coloured arc for the
 * current value out of 100.
 */
public class ColorArcProgressBar extends View {
    /**
     * Angles are in degrees, clockwise from three o'clock. Starting at 135 and sweeping 270 ends
     * at 45, leaving the bottom quarter open.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float currentValues;

    public ColorArcProgressBar(Context context) {
        this(context, null);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A stroke of 8dp in px, e.g. 24px at density 3.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.parseColor("#E6E9ED"));
        // Copies the track's style, width and round caps so both arcs line up; only the colour is
        // changed after.
        progressPaint.set(trackPaint);
        progressPaint.setColor(Color.parseColor("#44CAFF"));
    }

    /** The completion, 0 to 100; values outside are held at the ends. */
    public void setCurrentValues(float currentValues) {
        this.currentValues = Math.max(0, Math.min(100, currentValues));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the bounds by half the stroke, so the outer edge of the stroke stays inside the
        // padding instead of being clipped.
        float inset = trackPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // The sweep scales linearly, e.g. a value of 40 sweeps 270 × 40 / 100 = 108 degrees.
        canvas.drawArc(bounds, START_ANGLE, SWEEP_ANGLE * currentValues / 100, false, progressPaint);
    }
}
