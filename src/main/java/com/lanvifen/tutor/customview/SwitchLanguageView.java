/*
 * Toggles between two stacked icons using a pair of inflated animator sets. Each tap plays the out
 * animation on the icon now shown and the in animation on the other, then flips the flipped flag.
 * The view stops being clickable when the out animation starts. It becomes clickable again when
 * the in animation ends, and then reports the new flipped value to the OnSwitchListener. Both
 * animator listeners are kept in fields so they can be removed on detach and restored on the next
 * attach.
 */
package com.lanvifen.tutor.customview;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvifen.tutor.core.R;

/**
 * @Description 中英文切换控件</br>
 */
public class SwitchLanguageView extends FrameLayout {
    public ImageView enIcon;
    public ImageView enZhIcon;
    /**
     * @Field 表示是否已经翻转成英文
     */
    public boolean flipped = false;

    public AnimatorSet outAnimator;
    public AnimatorSet inAnimator;
    public OnSwitchListener switchListener;
    /**
     * Stored so onAttachedToWindow can add these same listeners again after detach has removed all
     * listeners.
     */
    private Animator.AnimatorListener outListener;
    private Animator.AnimatorListener inListener;


    public SwitchLanguageView(@NonNull Context context) {
        super(context);
        initView();
    }

    public SwitchLanguageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SwitchLanguageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.tutor_view_switch_language, this, true);
        enIcon = findViewById(R.id.iv_en);
        enZhIcon = findViewById(R.id.iv_en_zh);
        outAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.tutor_anim_out);
        inAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.tutor_anim_in);
        outAnimator.addListener(outListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Keeps a second tap from starting another flip while this one is still running.
                setClickable(false);
            }
        });
        inAnimator.addListener(inListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setClickable(true);
                if (switchListener != null) {
                    // The click has already toggled flipped by the time this fires, so the
                    // listener receives the new state.
                    switchListener.onSwitch(flipped);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When flipped is true, enIcon goes out and enZhIcon comes in; when false, the
                // reverse happens. Retargeting before each start lets one pair of animator sets
                // serve both directions.
                if (flipped) {
                    outAnimator.setTarget(enIcon);
                    inAnimator.setTarget(enZhIcon);
                    outAnimator.start();
                    inAnimator.start();
                    flipped = false;
                } else {
                    outAnimator.setTarget(enZhIcon);
                    inAnimator.setTarget(enIcon);
                    outAnimator.start();
                    inAnimator.start();
                    flipped = true;
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After removeAllListeners, getListeners returns null, so this restores the stored
        // listeners after a detach. On the first attach the listeners added in initView are
        // already present, so nothing is added twice.
        if (outAnimator.getListeners() == null) {
            outAnimator.addListener(outListener);
        }
        if (inAnimator.getListeners() == null) {
            inAnimator.addListener(inListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops a half-finished flip from animating the icons after the view has left
        // the window.
        if (outAnimator.isRunning() || outAnimator.isStarted()) {
            outAnimator.cancel();
        }
        outAnimator.removeAllListeners();
        if (inAnimator.isRunning() || inAnimator.isStarted()) {
            inAnimator.cancel();
        }
        inAnimator.removeAllListeners();
    }

    public void setOnSwitchListener(OnSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    public interface OnSwitchListener {
        void onSwitch(boolean islanguageEn);
    }
}
