/*
 * Animates a number counting from startValue to endValue and shows each step with a leading plus
 * sign, either as whole numbers with a simultaneous scale pulse or as two-decimal floats. The
 * status field stops runs from overlapping: start sets it to 1, and the update listener resets it
 * to 0 and notifies the OnEndListener once the animated fraction reaches 1. The target and
 * duration are set through the chained setters before start is called.
 */
package com.lanvifen.tutor.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.DecimalFormat;

/**
 * @Description 数字增长控件</br>
 */
public class RiseNumberTextView extends AppCompatTextView {
    /**
     * 0 when idle, 1 while an animation runs.
     */
    public int status = 0;
    public float startValue;
    public float endValue;
    public long duration = 1500;
    /**
     * 1 selects the integer animation; any other value, including the default 2, selects the float
     * one.
     */
    public int animationMode = 2;
    public DecimalFormat decimalFormat;
    public OnEndListener endListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isRunning() {
        return status == 1;
    }

    public void start() {
        if (!isRunning()) {
            status = 1;
            if (animationMode == 1) {
                startIntAnimation();
            } else {
                startFloatAnimation();
            }
        }
    }

    public RiseNumberTextView setIntTarget(int endValue) {
        this.endValue = (float) endValue;
        this.animationMode = 1;
        // An integer target always counts up from zero.
        this.startValue = 0f;
        return this;
    }

    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public final void startFloatAnimation() {
        // Covers views built in code, where onFinishInflate is not called. Example: 3.456 shows as
        // "+3.46" and 0.5 as "+0.50".
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("##0.00");
        }
        ValueAnimator animator = ValueAnimator.ofFloat(startValue, endValue);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText("+" + decimalFormat.format(Float.parseFloat(animation.getAnimatedValue().toString())));
                // The final frame has a fraction of 1, so this runs once per completed animation.
                if (animation.getAnimatedFraction() >= 1.0F) {
                    status = 0;
                    if (endListener != null) {
                        endListener.onEnd();
                    }
                }

            }
        });
        animator.start();
    }

    public final void startIntAnimation() {
        // Float bounds are truncated to int, so an endValue of 7.9 counts only to 7.
        ValueAnimator animator = ValueAnimator.ofInt((int) startValue, (int) endValue);
        animator.setDuration(duration);

        // Scales from 70% to 120% around the view's centre over the same duration as the count.
        ScaleAnimation scale = new ScaleAnimation(0.7f, 1.2f, 0.7f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        scale.setDuration(duration);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override

            public void onAnimationUpdate(ValueAnimator animation) {

                setText("+" + animation.getAnimatedValue().toString());

                if (animation.getAnimatedFraction() >= 1.0F) {
                    status = 0;
                    if (endListener != null) {
                        endListener.onEnd();
                    }
                }
            }
        });

        animator.start();

        // This view animation plays on the text view alongside the count animator.
        startAnimation(scale);


    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        decimalFormat = new DecimalFormat("##0.00");
    }

    public void setOnEnd(OnEndListener endListener) {
        this.endListener = endListener;
    }

    public interface OnEndListener {
        void onEnd();
    }
}
