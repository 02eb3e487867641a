/*
 * Keeps one progress value plus a Paint and a RectF that are reused on every draw. setProgress
 * clamps the value and requests a redraw. onDraw derives the stroke and bounds from the current
 * size each time, paints the full background ring, then paints the progress arc over it.
 */
package com.lanvifen.tutor.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress of the class-sync pages (chapter, text and word reading): a grey ring with the
 * finished part, 0 to 100, drawn over it clockwise from the top.
 */
public class CircleProgressBarClassSync extends View {
    private int progress = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    public CircleProgressBarClassSync(Context context) {
        super(context);
    }

    public CircleProgressBarClassSync(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 150 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the width, so 10 px on a 120 px view. The bounds are inset by
        // half the stroke so it stays inside the view, and they use both width and height, so a
        // view that is not square draws an oval.
        float stroke = getWidth() / 12f;
        arcBounds.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xffe5f7ff);
        canvas.drawArc(arcBounds, 0, 360, false, paint);
        paint.setColor(0xff59cff0);
        // The arc starts at -90 degrees, the top, and sweeps progress × 3.6 degrees, so 25 draws a
        // quarter ring.
        canvas.drawArc(arcBounds, -90, progress * 360f / 100, false, paint);
    }
}
