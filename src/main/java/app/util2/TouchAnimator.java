package app.util2;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 按下缩小、抬起还原的点击动画
 */
public class TouchAnimator {

    public static final float PRESS_SCALE = 0.9f;
    public static final float PULSE_SCALE = 1.1f;
    public static final long DURATION = 100L;

    public static void attach(View view) {
        attachPressAnimation(view);
    }

    public static void attachPressAnimation(View view) {
        attachScale(view, PRESS_SCALE);
    }

    public static void attachPulseAnimation(View view) {
        attachScale(view, PULSE_SCALE);
    }

    /**
     * 不消费触摸事件，点击监听照常收到
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void attachScale(View view, final float scale) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.animate().scaleX(scale).scaleY(scale).setDuration(DURATION).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }
}
