/*
 * Provides a text view that shrinks to 90% scale while touched and returns to full size on release
 * or cancel, and that can play a breathing pulse from the moment it is built. Every constructor
 * ends in setupAttributes, which reads the is_breath flag from the textclick styleable, builds the
 * animations, and starts the breath animation when the flag is set. The breath animation grows the
 * view from zero to 105%. When it ends, it hands over to an endlessly reversing 100%–105% pulse.
 * Touch handling scales the view directly through setScaleCompat.
 */
package com.lanvifen.user.core.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatTextView;

import com.lanvifen.user.core.R;

import app.util2.Logger2;

public class ClickAnimationTextView extends AppCompatTextView {

    public ScaleAnimation shrinkAnimation;
    public ScaleAnimation restoreAnimation;
    /**
     * True from the first DOWN or MOVE until the next UP or CANCEL, so the stream of MOVE events
     * does not rescale the view each time.
     */
    public boolean pressed;
    /**
     * Set only from the XML attribute; the one-argument constructor passes null attrs, so it stays
     * false.
     */
    public boolean breathing;
    public ScaleAnimation breathAnimation;

    public ClickAnimationTextView(Context context) {
        super(context);
        setupAttributes(context, null);
    }

    public ClickAnimationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAttributes(context, attrs);
    }

    public ClickAnimationTextView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        setupAttributes(context, attrs);
    }

    /**
     * Scales the view down while pressed and back when released; the event is always passed on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        new Rect();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (!pressed) {
                    setScaleCompat(this, 0.90f);
                }
                pressed = true;
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Logger2.error("TextView", "ACTION_UP=========================>" + event.getY());
                pressed = false;
                setScaleCompat(this, 1.0f);
                break;
            default:
                break;
        }

        // Every event still reaches the superclass, so click and long-press listeners fire as
        // usual.
        return super.onTouchEvent(event);
    }

    @SuppressLint("NewApi")
    public void setScaleCompat(View target, float scale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            target.setScaleX(scale);
            target.setScaleY(scale);
        } else {
            float oscale = 1.0f;
            if (target.getTag(Integer.MIN_VALUE) != null) {
                oscale = (Float) target.getTag(Integer.MIN_VALUE);
            }
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            // The int cast truncates, so repeated shrink/restore cycles on odd sizes can drift by
            // a pixel.
            lp.width = (int) (lp.width / oscale * scale);
            lp.height = (int) (lp.height / oscale * scale);
            target.setTag(Integer.MIN_VALUE, scale);
        }
    }

    public final void setupAttributes(Context context, AttributeSet attrs) {
        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.textclick);
            breathing = a.getBoolean(R.styleable.textclick_is_breath, false);
            // The TypedArray goes back to the shared pool here and must not be read afterwards.
            a.recycle();
        }
        initAnimations();
        if (breathing) {
            // Starts during construction, so a breathing view pops in from zero size as soon as it
            // is attached and drawn.
            this.startAnimation(breathAnimation);
        }
    }

    public final void initAnimations() {
        // Both scale about the view's centre, and fill-after keeps the last frame on screen once
        // the 200 ms run ends.
        shrinkAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        shrinkAnimation.setFillAfter(true);
        shrinkAnimation.setDuration(200);

        restoreAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        restoreAnimation.setFillAfter(true);
        restoreAnimation.setDuration(200);

        // Plays once for 300 ms. Its listener then replaces it with the looping pulse.
        breathAnimation = new ScaleAnimation(0.0f, 1.05f, 0.0f, 1.05f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        breathAnimation.setDuration(300);
        breathAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Lasts 750 ms each way and reverses indefinitely, so the view keeps swelling to
                // 105% and back until another animation replaces it.
                ScaleAnimation repeatAnimation = new ScaleAnimation(1.0f, 1.05f, 1.0f, 1.05f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                        0.5f);
                repeatAnimation.setDuration(750);
                repeatAnimation.setRepeatMode(Animation.REVERSE);
                repeatAnimation.setRepeatCount(Animation.INFINITE);
                ClickAnimationTextView.this.setAnimation(repeatAnimation);
                startAnimation(repeatAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

}
