package app.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import com.lanvifen.rvhelp.anim.AnimationType;

/**
 * Fluent builder that defaults to ALPHA over 300 ms.
 */
public class AnimationBuilder {
    /** Current animation */
    public Animator animator;

    /** Target view that will be animated */
    public View target;

    /** Interpolator for the animation */
    public Interpolator interpolator;

    /** Animation type */
    public AnimationType animationType;

    /** Duration of the animation */
    public int duration;

    public AnimationBuilder() {
        this.animationType = AnimationType.ALPHA;
        this.duration = 300;
    }

    /**
     * Set the animation type
     *
     * @param animationType
     * @return AnimationBuilder
     */
    public AnimationBuilder setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
        return this;
    }

    /**
     * Set the duration of the animation
     *
     * @param duration in millis
     * @return AnimationBuilder
     */
    public AnimationBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Set an interpolator to be used in the animation
     *
     * @param interpolator
     * @return AnimationBuilder
     */
    public AnimationBuilder setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    /**
     * Set the target view
     *         the view will be animated
     * @return AnimationBuilder
     */
    public AnimationBuilder setTarget(View target) {
        this.target = target;
        return this;
    }

    /** Start the animation */
    public void start() {
        // A preset animator takes priority, and then target, type, duration and interpolator are
        // ignored.
        if (animator != null) {
            animator.start();
        } else if (target != null) {
            playAnimation(animationType);
        } else {
            // Reached only when neither animator nor target was set.
            throw new IllegalArgumentException("You must set a target view!");
        }
    }

    /**
     * 显示默认动画
     *
     * @param animationType 动画类型
     */
    public final void playAnimation(AnimationType animationType) {
        AnimatorSet animatorSet = new AnimatorSet();
        switch (animationType) {
            case SLIDE_FROM_BOTTOM:
                // Rises by its own measured height. An unmeasured view has height 0 and does not
                // move.
                animatorSet.play(ObjectAnimator.ofFloat(target, "translationY", target.getMeasuredHeight(), 0));
                break;
            case SLIDE_FROM_LEFT:
                // Starts one root-view width to the left, for example -1080 on a 1080 px wide
                // root.
                animatorSet.play(ObjectAnimator.ofFloat(target, "translationX", -target.getRootView().getWidth(), 0));
                break;
            case SLIDE_FROM_RIGHT:
                animatorSet.play(ObjectAnimator.ofFloat(target, "translationX", target.getRootView().getWidth(), 0));
                break;
            case ALPHA:
                // Fades from 70% to full opacity, not from invisible.
                animatorSet.play(ObjectAnimator.ofFloat(target, "alpha", 0.7f, 1));
                break;
            case SCALE:
                // Both axes grow together from 60% to full size.
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(target, "scaleX", 0.6f, 1f),
                        ObjectAnimator.ofFloat(target, "scaleY", 0.6f, 1f)
                );
                break;
            // Any other type starts an empty set.
            default:
                break;
        }
        // Without an interpolator the AnimatorSet default is used.
        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        }
        // Duration set on the AnimatorSet applies to every child animator.
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
}
