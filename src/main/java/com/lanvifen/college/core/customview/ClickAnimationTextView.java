/*
 * Text view that shrinks to 90% of its size while touched and returns to full size on release or
 * cancel, and can run a breathing animation. init reads the is_breath flag from the textclick
 * styleable, builds the scale animations and, when the flag is set, starts breathAnim, whose end
 * listener switches to an endless pulse. onTouchEvent changes the scale through setViewScale and
 * still hands every event to the TextView, so normal clicks keep working.
 */
package com.lanvifen.college.core.customview;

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

import com.lanvifen.college.core.R;

import app.util2.Logger2;

// 点击事件
public class ClickAnimationTextView extends AppCompatTextView {


    /**
     * True between the first down or move and the following up or cancel, so the shrink is applied
     * once per press.
     */
    public boolean pressed;

    public ScaleAnimation pressDownAnim;
    public ScaleAnimation pressUpAnim;
    public ScaleAnimation breathAnim;

    public boolean breathEnabled;

    public ClickAnimationTextView(Context context) {
        super(context);
        init(context, null);
    }

    public ClickAnimationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ClickAnimationTextView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init(context, attrs);
    }

    public final void initAnimations() {
        // All scale animations pivot on the view's centre; this one goes from full size to 90% in
        // 200 ms and holds the end state.
        pressDownAnim = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pressDownAnim.setFillAfter(true);
        pressDownAnim.setDuration(200);

        pressUpAnim = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pressUpAnim.setFillAfter(true);
        pressUpAnim.setDuration(200);

        // Grows the view from zero to 105% around its centre in 300 ms.
        breathAnim = new ScaleAnimation(0f, 1.05f, 0f, 1.05f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        breathAnim.setDuration(300);

        breathAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the grow-in, an endless pulse between 100% and 105% replaces it, 750 ms
                // each way, reversing on each repeat.
                ScaleAnimation scaleAnimation = new ScaleAnimation(
                        1.0f, 1.05f, 1.0f, 1.05f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(750);
                scaleAnimation.setRepeatMode(Animation.REVERSE);
                scaleAnimation.setRepeatCount(Animation.INFINITE);

                // setAnimation stores the pulse on the view and startAnimation(getAnimation())
                // starts that same object.
                setAnimation(scaleAnimation);
                startAnimation(getAnimation());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });

    }


    /**
     * Each constructor calls this after super; without attrs breathEnabled keeps its false default
     * and no animation starts.
     */
    public final void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray =
                    context.obtainStyledAttributes(attrs, R.styleable.textclick);

            breathEnabled = typedArray.getBoolean(R.styleable.textclick_is_breath, false);
            typedArray.recycle();

        }
        initAnimations();

        if (breathEnabled) {
            startAnimation(breathAnim);
        }
    }

    /**
     * 设置View的缩放比例
     */
    @SuppressLint("NewApi")
    public void setViewScale(View view, float scale) {
        // From API 11 the scale properties are used, leaving layout size untouched; older versions
        // resize the layout params, keeping the last scale in the tag under Integer.MIN_VALUE to
        // undo it, e.g. width 100 at 0.9 becomes 90, then 90 / 0.9 * 1.0 = 100 at 1.0.
        if (Build.VERSION.SDK_INT >= 11) {
            view.setScaleX(scale);
            view.setScaleY(scale);
        } else {
            float preScale = 1;
            if (view.getTag(Integer.MIN_VALUE) != null) {
                preScale = (Float) view.getTag(Integer.MIN_VALUE);
            }
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = (int) (layoutParams.width / preScale * scale);
            layoutParams.height = (int) (layoutParams.height / preScale * scale);
            view.setTag(Integer.MIN_VALUE, scale);
        }
    }

    public boolean onTouchEvent(MotionEvent motionevent) {

        Rect rect = new Rect();
        // getAction is compared without masking, so multi-touch pointer actions fall to default
        // and leave the scale unchanged.
        switch (motionevent.getAction()) {
            default:
                break;

            case 0: // ACTION_DOWN
            case 2: // ACTION_MOVE
                if (!pressed) {
                    setViewScale(this, 0.9f);
                }
                pressed = true;
                break;
            case 1: // ACTION_UP
            case 3: // ACTION_CANCEL
                Logger2.error("TextView", "ACTION_UP=========================>" + motionevent.getY());
                pressed = false;
                setViewScale(this, 1.0f);
                break;
        }
        return super.onTouchEvent(motionevent);
    }


}
