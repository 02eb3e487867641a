/*
 * Gives a view press feedback by shrinking it to 90% on touch down and growing it back on release,
 * on cancel, or when the finger moves more than 5 px vertically. The press flag and the down Y
 * live in static fields, so every view set up here shares one touch state. The listener returns
 * false except for disabled or non-clickable views, so the view's own click handling still runs.
 */
package app.oral.span;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ScaleTouchHelper {
    @NotNull
    public static final CompanionImpl Companion = new CompanionImpl(null);
    /**
     * Set true once a press has started the shrink, so later move events do not restart it;
     * cleared on up or cancel.
     */
    public static boolean pressed = false;
    /**
     * Y of the touch down in view coordinates, which each move is compared with; reset to 0 on
     * release.
     */
    public static float lastY = 0f;

    public static final float access$getLastY$cp() {
        return lastY;
    }

    public static final boolean access$getPressed$cp() {
        return pressed;
    }

    public static final void access$setLastY$cp(float y) {
        lastY = y;
    }

    public static final void access$setPressed$cp(boolean isPressed) {
        pressed = isPressed;
    }

    public static final class CompanionImpl {
        public CompanionImpl() {
        }

        public final void attachTouchFeedback(@NotNull View view) {
            Intrinsics.checkNotNullParameter(view, "v");
            // Scales from 1.0 to 0.9 on both axes around the view's centre (0.5 of its own size).
            // Fill-after holds the view at 0.9 until the grow animation replaces it.
            final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setFillAfter(true);
            scaleAnimation.setDuration(200);
            // Cancels any animation still running on the view before the listener is installed.
            if (view.getAnimation() != null) {
                view.getAnimation().cancel();
            }
            // The grow animation reverses the shrink and is also held at its end, so the view
            // stays at full size.
            final ScaleAnimation scaleAnimation2 = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation2.setFillAfter(true);
            scaleAnimation2.setDuration(200);
            final View scaledView = view;
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent motionEvent) {
                    Intrinsics.checkNotNullExpressionValue(view, "view");
                    // Returning true consumes the event, so a disabled or non-clickable view gets
                    // no scaling and its own touch handling does not run.
                    if (!view.isClickable() || !view.isEnabled()) {
                        return true;
                    }
                    Intrinsics.checkNotNullExpressionValue(motionEvent, "motionEvent");
                    int action = motionEvent.getAction();
                    // Action 0 is down, 1 is up, 2 is move and 3 is cancel. Down records Y and
                    // falls through to the shrink below. Any other action returns false with no
                    // change.
                    if (action == MotionEvent.ACTION_DOWN) {
                        ScaleTouchHelper.access$setLastY$cp(motionEvent.getY());
                    } else if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                        // Move events fall through to the drag check below; other actions, such as
                        // extra-pointer events, return with no change.
                        if (action != MotionEvent.ACTION_MOVE) {
                            return false;
                        }
                    } else {
                        // On release or cancel, state is reset and the view grows back. Returning
                        // false lets the view still handle the click.
                        ScaleTouchHelper.access$setLastY$cp(0.0f);
                        ScaleTouchHelper.access$setPressed$cp(false);
                        if (scaledView.getAnimation() != null) {
                            scaledView.getAnimation().cancel();
                        }
                        scaledView.startAnimation(scaleAnimation2);
                        return false;
                    }
                    // A down event arrives here with zero distance, so only moves can trigger
                    // this. A down at y 100 and a move to y 107 is 7 px, more than 5, so the view
                    // grows back as if the press were dropped. Comparing against the grow
                    // animation keeps it from restarting while it is already the view's animation.
                    if (scaledView.getAnimation() != scaleAnimation2 && Math.abs(motionEvent.getY() - ScaleTouchHelper.access$getLastY$cp()) > 5.0f) {
                        if (scaledView.getAnimation() != null) {
                            scaledView.getAnimation().cancel();
                            ScaleTouchHelper.access$setLastY$cp(0.0f);
                        }
                        scaledView.startAnimation(scaleAnimation2);
                    }
                    // Only the first event of a press starts the shrink. After a drag has grown
                    // the view back, pressed stays true, so further moves in that gesture do not
                    // shrink it again.
                    if (!ScaleTouchHelper.access$getPressed$cp()) {
                        if (scaledView.getAnimation() != null) {
                            scaledView.getAnimation().cancel();
                        }
                        scaledView.startAnimation(scaleAnimation);
                    }
                    ScaleTouchHelper.access$setPressed$cp(true);
                    return false;
                }
            });
        }

        public CompanionImpl(DefaultConstructorMarker marker) {
            this();
        }
    }
}
