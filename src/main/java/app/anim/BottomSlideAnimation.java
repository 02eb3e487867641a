/*
 * Slides a view in or out at the bottom of a LinearLayout by animating its bottom margin, then
 * sets it to GONE when it finishes off-screen.
 */
package app.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * @description: 底部滑动动画可根据View的变化自动适配
 */
public class BottomSlideAnimation extends Animation {

    public View view;
    public int startMargin = 0;
    public int endMargin = 0;
    public LinearLayout.LayoutParams layoutParams;

    public BottomSlideAnimation(View view, int duration, boolean show) {
        setup(view, duration, show);
    }

    public final void setup(View view, int duration, boolean show){
        setDuration(duration);
        this.view = view;
        layoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();
        startMargin = layoutParams.bottomMargin;
        // A hiding slide targets minus the view height, so a 120 px view at margin 0 moves to
        // -120. A view that is already offset slides back to 0, and show always targets 0.
        endMargin = (startMargin == 0) ? ((0 -view.getHeight())): 0;
        if(show == true){
            endMargin = 0;
        }
        // The view is made visible first so that a slide-in can be seen from its start margin.
        this.view.setVisibility(View.VISIBLE);
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if(interpolatedTime < 1.0f){
            layoutParams.bottomMargin = startMargin + (int) ((endMargin -startMargin) * interpolatedTime);
            view.requestLayout();
        }else{
            layoutParams.bottomMargin = endMargin;
            view.requestLayout();
            if(endMargin != 0) {
                view.setVisibility(View.GONE);
            }
        }
    }
}
