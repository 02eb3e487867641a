/*
 * Declares one factory hook that builds an Animator for a view.
 */
package app.animation;

import android.animation.Animator;
import android.view.View;

public interface AnimatorProvider {
    Animator createAnimator(View view);
}
