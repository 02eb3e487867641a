/*
 * Builds ready-made entrance, pulse and swing animations for Android views from property
 * animators, starting each one at once, with callers passing durations and delays in milliseconds.
 * Most methods combine several animators in an AnimatorSet and attach addShowListener to one of
 * its children, so a view hidden before the call becomes visible only when motion begins rather
 * than during the start delay. The methods share no state; wobble is the only one that takes a
 * caller-owned AnimatorSet, which the caller keeps so it can stop the loop.
 */
package app.params;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class AnimatorUtils {

    /**
     * Only alpha is animated and no show listener is attached, so a view that is not VISIBLE stays
     * hidden while it fades.
     */
    public static void fadeIn(final View view, long time){
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        anim.setDuration(time);
        anim.start();
    }

    /**
     * Prepares a single animator that will run inside a set: it attaches the show listener and
     * sets this animator's own duration and start delay.
     */
    public static void setTiming(View view, long duration, long delay, ObjectAnimator anim){
        addShowListener(view, anim);
        anim.setDuration(duration);
        anim.setStartDelay(delay);
    }

    /**
     * Makes the view VISIBLE in onAnimationStart, which fires after any start delay, so callers
     * can leave the view hidden until its animation actually begins; the other callbacks are
     * deliberately empty.
     */
    public static void addShowListener(View view, ObjectAnimator anim){
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Moves the view from 300 pixels below its laid-out position back to it.
     */
    public static void slideUp(View view, long duration, long delay){
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", 300, 0);
        anim.setStartDelay(delay);
        addShowListener(view, anim);
        anim.setDuration(duration);
        anim.start();
    }

    /**
     * Scales from 0 to 1.1 while sliding in from half the given width; width/2 is integer
     * division, so a width of 720 starts the slide at 360 pixels.
     */
    public static void scaleInSlide(View view, int width, long duration, long delay){
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1.1f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1.1f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "translationX", width/2, 0);
        addShowListener(view, animator1);
        AnimatorSet set = new AnimatorSet();
        // The set's duration and interpolator are applied to every child, so all three animators
        // share the same timing.
        set.setDuration(duration);
        set.setStartDelay(delay);
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether(animator1, animator2, animator3);

        set.start();
    }

    /**
     * Grows the view from 0 to full size, then plays a second phase that starts at 1.1 and settles
     * back to 1; because the set duration applies to each child, the whole effect takes about
     * twice the duration.
     */
    public static void zoomInSequence(View view, long duration, long delay){
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1);
        addShowListener(view, anim);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(duration);
        set.setStartDelay(delay);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(anim, ObjectAnimator.ofFloat(view, "scaleY", 0f, 1));
        // Both second-phase animators are ordered after only the scaleX animator, which runs
        // alongside the scaleY one, so both phases begin together.
        set.play(ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1)).after(anim);
        set.play(ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1)).after(anim);

        set.start();
    }

    /**
     * Two independent sets make one pulse: the second is delayed by duration plus delay so it
     * starts as the first ends; with duration 200 and delay 100 the view grows from 100 to 300 ms
     * and shrinks back from 300 to 500 ms. No show listener is attached, so the view must already
     * be visible.
     */
    public static void pulseScale(View view, long duration, long delay, float scale){
        ObjectAnimator scaleup = ObjectAnimator.ofFloat(view,"scaleX", 1f, scale);
        ObjectAnimator scaleupY = ObjectAnimator.ofFloat(view, "scaleY", 1f, scale);
        AnimatorSet resize = new AnimatorSet();
        resize.setDuration(duration);
        resize.setStartDelay(delay);
        resize.setInterpolator(new AccelerateInterpolator());
        resize.playTogether(scaleup, scaleupY);
        resize.start();

        ObjectAnimator scaleback = ObjectAnimator.ofFloat(view,"scaleX", scale, 1f);
        ObjectAnimator scalebackY = ObjectAnimator.ofFloat(view, "scaleY", scale, 1f);
        AnimatorSet resizeback = new AnimatorSet();
        resizeback.setDuration(duration);
        resizeback.setStartDelay(duration + delay);
        resizeback.setInterpolator(new AccelerateInterpolator());
        resizeback.playTogether(scaleback, scalebackY);
        resizeback.start();
    }

    /**
     * Grows the view from nothing to twice its size and leaves it at that scale.
     */
    public static void zoomOutBig(View view, long duration, long delay){
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "scaleX", 0f, 2);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", 0f, 2);
        addShowListener(view, anim);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(duration);
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether(anim, anim2);
        set.setStartDelay(delay);
        set.start();
    }

    /**
     * Each child has a repeat count of 3, so it plays four times; with RESTART the view snaps back
     * to full size and full opacity before every pass, so a run of the set lasts about four times
     * the duration.
     */
    public static void pulseRepeat(View view, long duration, long delay){
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.5f);
        anim.setRepeatMode(ValueAnimator.RESTART);
        anim.setRepeatCount(3);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.5f);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "alpha", 1f, 0);
        anim2.setRepeatMode(ValueAnimator.RESTART);
        anim2.setRepeatCount(3);
        anim3.setRepeatMode(ValueAnimator.RESTART);
        anim3.setRepeatCount(3);
        addShowListener(view, anim);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(duration);
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether(anim, anim2, anim3);
        anim.setRepeatMode(ValueAnimator.RESTART);
        anim.setRepeatCount(3);
        set.setStartDelay(delay);
        set.start();
    }

    /**
     * Fades in while sliding from 500 pixels to the right back to the laid-out position.
     */
    public static void fadeInFromLeft(View view, long duration, long delay){
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "translationX", 500, 0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(duration);
        addShowListener(view, anim2);
        set.setStartDelay(delay);
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether( anim2, anim3);
        set.start();
    }

    /**
     * Fades in while dropping from 300 pixels above the laid-out position.
     */
    public static void fadeInFromTop(View view, long duration, long delay){
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "translationY", -300, 0);
        addShowListener(view, anim2);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(duration);
        set.setStartDelay(delay);
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether(anim2, anim3);
        set.start();
    }

    /**
     * Combines a slide from 500 pixels right and 300 pixels up with a scale from 0 to full size.
     */
    public static void  slideInFromTopRight(View view, long duration, long delay){
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "translationX", 500, 0);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "translationY", -300, 0);
        ObjectAnimator animatorS = ObjectAnimator.ofFloat(view, "scaleX",  0, 1);
        ObjectAnimator animatorS2 = ObjectAnimator.ofFloat(view, "scaleY",  0, 1);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(duration);
        addShowListener(view, animator1);
        set.setStartDelay(delay);
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether(animator1, animator2, animatorS, animatorS2);
        set.start();
    }

    /**
     * Slides in from 400 pixels left and 650 pixels below the laid-out position.
     */
    public static void slideInFromBottomLeft(View view, long duration, long delay){
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "translationX", -400, 0);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "translationY", 650, 0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(duration);
        addShowListener(view, animator1);
        set.setStartDelay(delay);
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether(animator1, animator2);
        set.start();
    }

    /**
     * The set fades the view to transparent while moving it 500 pixels right; when the set ends,
     * the listener starts a separate animator that moves the translation from 500 back to 0 with
     * its own default timing, while alpha stays at 0.
     */
    public static void fadeOutSlideAway(View view, long duration, long delay, int width){
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "translationX", 500, 0);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(duration);
        addShowListener(view, animator1);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animator2.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.setStartDelay(delay);
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether(animator1, ObjectAnimator.ofFloat(view, "translationX", 0, 500));
        set.start();
    }

    /**
     * Rocks the view about its bottom center through -65, -20 and 65 degrees; with REVERSE and a
     * repeat count of 25 it makes 26 passes, alternating direction. The pivot uses the view's
     * current size, so the view must already be laid out or the pivot falls at its top-left
     * corner.
     */
    public static void swing(final View view, long duration, long delay, View root){
        ObjectAnimator boing = ObjectAnimator.ofFloat(view, "rotation", -65, -20, 65);
        boing.setRepeatMode(ObjectAnimator.REVERSE);
        addShowListener(view, boing);
        view.setPivotX(view.getWidth()/2);
        view.setPivotY(view.getHeight());

        boing.setRepeatCount(25);
        boing.setDuration(duration);
        boing.setStartDelay(delay);
        boing.start();
    }

    /**
     * Plays five rotation steps in order about the view's bottom-right corner and restarts the
     * sequence each time it finishes. The four steps passed through setTiming each get the full
     * duration and wait for the delay before they start, while the first step keeps its default
     * timing.
     */
    public static void wobble(View view, long duration, long delay, AnimatorSet set){
        ObjectAnimator boing = ObjectAnimator.ofFloat(view, "rotation", 60, 0, -60);
        addShowListener(view, boing);
        view.setPivotX(view.getWidth());
        view.setPivotY(view.getHeight());
        ObjectAnimator a1 = ObjectAnimator.ofFloat(view, "rotation", -40, -60, -20);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(view, "rotation", 40, -20, -60);
        ObjectAnimator a3 = ObjectAnimator.ofFloat(view, "rotation", -60, -60, 0);
        ObjectAnimator a18 = ObjectAnimator.ofFloat(view, "rotation", 60, 0, -60);
        setTiming(view, duration, delay, a1);
        setTiming(view, duration, delay, a2);
        setTiming(view, duration, delay, a3);
        setTiming(view, duration, delay, a18);
        set.setInterpolator(new AccelerateInterpolator());
        set.playSequentially(boing, a1, a2, a3, a18);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarting on end loops the whole sequence until the caller cancels the set.
                animation.start();
            }

            // Cancelling an Animator also delivers onAnimationEnd, so removing the listeners here
            // stops that end callback from starting the set again; this also removes any listeners
            // the caller added to the set.
            @Override
            public void onAnimationCancel(Animator animation) {
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }
}
