/*
 * Animates a ProgressBar from 0 up to a bound progress value over two seconds.
 */
package app.binding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.widget.ProgressBar;

import androidx.databinding.BindingAdapter;

public class ProgressBindingAdapter {
    @BindingAdapter(value = {"binding_progress"}, requireAll = false)
    public static void animateProgress(ProgressBar progressBar, int progress){
        // A zero or negative value leaves the bar as it is rather than resetting it.
        if(progress <= 0){
            return;
        }
        int max = progressBar.getMax();
        // The value is clamped to the bar's max: with max 100, a value of 150 animates from 0 to
        // 100.
        if(progress > max) {
            progress = max;
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, progress);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                progressBar.setProgress(progress);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Both listener sets are cleared when the run ends. Each binding call builds and
                // starts a new animator from 0.
                animator.removeAllListeners();
                animator.removeAllUpdateListeners();
            }
        });
        animator.setDuration(2000);
        animator.setTarget(progressBar);
        animator.start();
    }
}
