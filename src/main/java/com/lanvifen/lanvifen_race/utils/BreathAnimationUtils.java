/*
 * Gives views press feedback and a looping breathing pulse by attaching touch listeners and
 * ScaleAnimations. clickScaleAnim shrinks the view to 90% on down or move and scales it back on
 * release. It uses the static mIsPress flag so the shrink starts only once per press, and its
 * Context overload also plays up_and_down_anim after a press held longer than 300 ms.
 * showBreathAnim grows the view from 0 to full size, then swaps in an endlessly reversing pulse
 * that its touch listener pauses while the view is pressed. Every method replaces any touch
 * listener already set on the view.
 */
package com.lanvifen.lanvifen_race.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import com.lanvifen.lanvifen_race.R;

/**
 * 呼吸与点击缩放动画的工具类
 */
public class BreathAnimationUtils {

    /**
     * Static, so it is shared by every view these methods attach to; a press on one view affects
     * whether another view starts its shrink.
     */
    private static boolean mIsPress = false;

    public static void clickScaleAnim(View v) {

        // Shrinks to 90% around the view's centre in 200 ms. fillAfter keeps the view small until
        // the scale-back animation replaces it.
        ScaleAnimation animClik = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animClik.setFillAfter(true);
        animClik.setDuration(200);
        if (v.getAnimation() != null) {
            v.getAnimation().cancel();
        }
        ScaleAnimation animClikBack = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animClikBack.setFillAfter(true);
        animClikBack.setDuration(200);

        // The animations are built once per call and reused by every touch event this listener
        // receives.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A view that is not clickable or is disabled gets no animation, and returning
                // true consumes its touch events.
                if (view.isClickable() && view.isEnabled()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            // Stops a parent such as a scrolling container from taking over the
                            // gesture while the view is held.
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            // Move events arrive repeatedly during a press, so the shrink starts
                            // only on the first event of the press.
                            if (!mIsPress) {
                                if (v.getAnimation() != null) {
                                    v.getAnimation().cancel();
                                }
                                v.startAnimation(animClik);
                            }
                            mIsPress = true;
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            mIsPress = false;
                            if (v.getAnimation() != null) {
                                v.getAnimation().cancel();
                            }
                            v.startAnimation(animClikBack);
                    }
                    // Returning false lets the view's own click handling still run.
                    return false;
                } else {
                    return true;
                }
            }
        });
    }


    /**
     * The pulse runs between 1.0 and scale with its pivot at 20% of the width and height rather
     * than the centre.
     */
    public static void showBreathAnim(final View view, final float scale) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_MOVE) {
                    // The scale is set directly instead of animated, and the running pulse is
                    // cancelled while the finger is down.
                    view.setScaleX(0.9f);
                    view.setScaleY(0.9f);
                    if (view.getAnimation() != null) {
                        view.getAnimation().cancel();
                    }
                } else {
                    // Any other action, such as up or cancel, restores full size and restarts the
                    // view's current animation.
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                    if (view.getAnimation() != null) {
                        view.getAnimation().start();
                    }
                }
                return false;
            }
        });

        // Entry animation: grows from nothing to scale in 300 ms, then onAnimationEnd starts the
        // looping pulse.
        ScaleAnimation animation = new ScaleAnimation(0.0f, scale, 0.0f, scale, Animation.RELATIVE_TO_SELF, 0.2f
                , Animation.RELATIVE_TO_SELF, 0.2f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                float scaleMax = scale;
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, scaleMax, 1.0f, scaleMax, Animation.RELATIVE_TO_SELF, 0.2f
                        , Animation.RELATIVE_TO_SELF, 0.2f);
                // With REVERSE and INFINITE, each 750 ms pass grows from 1.0 to scaleMax and the
                // next shrinks back, forever.
                scaleAnimation.setDuration(750);
                scaleAnimation.setRepeatMode(Animation.REVERSE);
                scaleAnimation.setRepeatCount(Animation.INFINITE);
                // The animation is set on the view before it starts, so getAnimation in the touch
                // listener returns this pulse and can cancel or restart it.
                view.setAnimation(scaleAnimation);
                view.startAnimation(view.getAnimation());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    /**
     * Same as the overload above, but with a fixed 1.05 peak and the pivot at the view's centre.
     */
    public static void showBreathAnim(final View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_MOVE) {
                    view.setScaleX(0.9f);
                    view.setScaleY(0.9f);
                    if (view.getAnimation() != null) {
                        view.getAnimation().cancel();
                    }
                } else {
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                    if (view.getAnimation() != null) {
                        view.getAnimation().start();
                    }
                }
                return false;
            }
        });

        ScaleAnimation animation = new ScaleAnimation(0.0f, 1.05f, 0.0f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f
                , Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.05f, 1.0f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f
                        , Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(750);
                scaleAnimation.setRepeatMode(Animation.REVERSE);
                scaleAnimation.setRepeatCount(Animation.INFINITE);
                view.setAnimation(scaleAnimation);
                view.startAnimation(view.getAnimation());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    /**
     * Variant of clickScaleAnim that does not check isClickable or isEnabled and adds a long-press
     * animation loaded through context.
     */
    public static void clickScaleAnim(View v,final  Context context) {

        ScaleAnimation animClik = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animClik.setFillAfter(true);
        animClik.setDuration(200);
        if (v.getAnimation() != null) {
            v.getAnimation().cancel();
        }
        ScaleAnimation animClikBack = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animClikBack.setFillAfter(true);
        animClikBack.setDuration(200);

        v.setOnTouchListener(new View.OnTouchListener() {
            // 按下时刻，用于判断是否长按
            long time = 0l;
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Records the press time, then falls through into the move case so the
                        // shrink also starts on down.
                        time = System.currentTimeMillis();
                    case MotionEvent.ACTION_MOVE:
                        if (!mIsPress) {
                            if (v.getAnimation() != null) {
                                v.getAnimation().cancel();
                            }
                            v.startAnimation(animClik);
                        }
                        mIsPress = true;
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        mIsPress = false;
                        if (v.getAnimation() != null) {
                            v.getAnimation().cancel();
                        }
                        v.startAnimation(animClikBack);
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        long time1 = System.currentTimeMillis();
                        // The press length decides the effect. For example, down at 1000 ms and up
                        // at 1450 ms gives 450, which is over 300, so up_and_down_anim starts and
                        // replaces the scale-back animation started just above. A 200 ms tap keeps
                        // the scale-back only.
                        if (time1 - time > 300) {
                            v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.up_and_down_anim));
                        }
                }
                return false;
            }
        });
    }

}
