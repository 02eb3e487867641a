/*
 * Draws the bar as usual, then paints numText with a percent sign centred over the point of the
 * current progress; setNumText stores the text and invalidates so the label redraws.
 */
package com.lanvifen.update.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Download progress bar of the update dialog: a seek bar that writes the percent above its thumb.
 */
public class ApkVersionSeekBar extends SeekBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String numText = "";

    public ApkVersionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xFF2E7D32);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        // Top padding grows by one text height so the label, whose baseline sits at that height,
        // has room above the bar.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) textPaint.getTextSize(), getPaddingRight(), getPaddingBottom());
    }

    public void setNumText(String numText) {
        this.numText = numText;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Maps progress onto the padded track: with max 100, progress 25 and a 400 px track, x is
        // left padding + 100. A max of 0 puts the label at the left edge.
        float x = getPaddingLeft() + (getMax() > 0 ? width * getProgress() / (float) getMax() : 0);
        canvas.drawText(numText + "%", x, textPaint.getTextSize(), textPaint);
    }
}
