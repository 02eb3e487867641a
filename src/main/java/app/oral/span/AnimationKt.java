/*
 * Helpers for view animations: a straight-line slide that can run a callback when it ends, and a
 * start helper and a stop helper for frame animations shown as an ImageView's drawable. The stop
 * helper halts whatever animation the start helper left on the view, then swaps in a still image.
 */
package app.oral.span;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AnimationKt {
    public static final void animTransTo(@NotNull View view, float toX, float toY, long duration, @Nullable Function0<Unit> onEnd) {
        Intrinsics.checkNotNullParameter(view, "$this$animTransTo");
        // The start types are 1 (RELATIVE_TO_SELF) at 0 and the end types are 0 (ABSOLUTE), so the
        // view moves from where it sits by toX and toY pixels; toX 100 with toY 0 slides it 100 px
        // to the right.
        TranslateAnimation translateAnimation = new TranslateAnimation(1, 0.0f, 0, toX, 1, 0.0f, 0, toY);
        translateAnimation.setDuration(duration);
        // Without fill-after, the drawing snaps back to its start once the animation ends, so a
        // view that must stay put has to be moved in onEnd.
        translateAnimation.setFillAfter(false);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(@Nullable Animation animation) {
                // A null onEnd means nothing runs; the callback's return value is ignored.
                Function0 callback = onEnd;
                if (callback != null) {
                    Unit result = (Unit) callback.invoke();
                }
            }

            @Override
            public void onAnimationRepeat(@Nullable Animation animation) {
            }

            @Override
            public void onAnimationStart(@Nullable Animation animation) {
            }
        });
        view.startAnimation(translateAnimation);
    }

    public static final void playFrameAnimation(@NotNull ImageView imageView, int resId) {
        Intrinsics.checkNotNullParameter(imageView, "$this$playFrameAnimation");
        // The resource must be set first so getDrawable returns it; a resource that is not an
        // animation list just shows as a still image.
        imageView.setImageResource(resId);
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    public static final void removeFrameAnimation(@NotNull ImageView imageView, int resId) {
        Intrinsics.checkNotNullParameter(imageView, "$this$removeFrameAnimation");
        // The animation is stopped before resId replaces it, so the view ends on that still image.
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
        imageView.setImageResource(resId);
    }
}
