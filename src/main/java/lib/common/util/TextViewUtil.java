package lib.common.util;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The app's font on a text, and a pressed look on a view.
 */
public class TextViewUtil {

    public static void applyFont(TextView textView) {
        try {
            textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/fangzhen.ttf"));
        } catch (RuntimeException e) {
            LogUtil.error("TextViewUtil", "applyFont: " + e.getMessage());
        }
    }

    public static void applyStyle(TextView textView) {
        applyFont(textView);
    }

    /** Dims the view while it is pressed; clicks still reach its own listener. */
    @SuppressLint("ClickableViewAccessibility")
    public static void setClickEffect(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.6f);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    v.setAlpha(1f);
                }
                return false;
            }
        });
    }
}
