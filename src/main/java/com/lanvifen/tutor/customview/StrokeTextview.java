/*
 * Draws text with a white outline by keeping a second, unattached TextView that has a stroked bold
 * serif paint, and painting it beneath this view's own text. Measure, layout and layout params are
 * mirrored onto that outline view so both render the same text in the same box. The text is copied
 * over during each measure pass. The measured height is forced to equal the measured width.
 */
package com.lanvifen.tutor.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.lanvifen.tutor.core.R;

/**
 * 描边View
 */
public class StrokeTextview extends AppCompatTextView {

    public TextView outlineView;

    public StrokeTextview(Context context) {
        super(context);
        outlineView = new TextView(context);
        setupStroke(context);
    }

    public StrokeTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlineView = new TextView(context, attrs);
        setupStroke(context);
    }

    public StrokeTextview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        outlineView = new TextView(context, attrs, defStyle);
        setupStroke(context);
    }


    public final void setupStroke(Context context) {
        TextPaint outlineViewPaint = outlineView.getPaint();
        outlineViewPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
        outlineViewPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.dp_3));
        outlineViewPaint.setStyle(Paint.Style.STROKE);
        // Overrides any text color from attrs, so the stroke is always white.
        outlineView.setTextColor(Color.parseColor("#ffffff"));
        // Gravity is copied only once here, so later gravity changes on this view are not
        // mirrored.
        outlineView.setGravity(getGravity());
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // The outline is drawn first so this view's fill text lands on top of it, leaving only the
        // outer part of the stroke visible.
        outlineView.draw(canvas);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        outlineView.layout(left, top, right, bottom);
    }

    /**
     * 同步描边TextView内容
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence curText = outlineView.getText();
        // Text reaches the outline only here, so a change appears after the next measure;
        // postInvalidate then redraws with the synced outline.
        if (curText == null || !curText.equals(getText())) {
            outlineView.setText(getText());
            postInvalidate();
        }
        outlineView.measure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        // Example: a measured width of 120 px gives a 120 × 120 view, whatever the height spec.
        setMeasuredDimension(w, w);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineView.setLayoutParams(params);
    }
}
