/*
 * Builds pressed and normal backgrounds in code as GradientDrawable shapes inside a
 * StateListDrawable, with colors looked up from resource ids through ContextCompat. The public
 * methods differ only in corner radii and stroke. Each converts dp sizes to pixels, builds the two
 * shapes and passes them to apply, which also sets matching text colors on TextViews.
 * styleViewBackground takes pixel sizes and sets no text color.
 */
package app.util2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * 用代码给按钮设置圆角背景和文字颜色（按下与普通两种状态），颜色参数都是颜色资源 id
 */
public class ButtonStyler {

    private static final int[] PRESSED = {android.R.attr.state_pressed};
    /**
     * An empty state set matches every state, so it must be added after PRESSED: StateListDrawable
     * and ColorStateList both use the first entry that matches.
     */
    private static final int[] NORMAL = {};

    private static float dp(Context context, float dp) {
        // Scales by screen density: 8 dp at density 3.0 gives 24.0 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    private static int color(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    private static GradientDrawable shape(Context context, int solidRes, float[] radiiPx, int strokePx, int strokeRes) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color(context, solidRes));
        drawable.setCornerRadii(radiiPx);
        // With no stroke width the stroke color id is never looked up, which is why callers pass 0
        // for it.
        if (strokePx > 0) {
            drawable.setStroke(strokePx, color(context, strokeRes));
        }
        return drawable;
    }

    private static float[] radii(float r) {
        // Eight values give an x and a y radius for each of the four corners, all equal for even
        // rounding.
        return new float[]{r, r, r, r, r, r, r, r};
    }

    private static void apply(Context context, View view, int textNormal, int textPressed,
                              GradientDrawable normal, GradientDrawable pressed) {
        StateListDrawable background = new StateListDrawable();
        background.addState(PRESSED, pressed);
        background.addState(NORMAL, normal);
        view.setBackground(background);
        // Views that are not TextViews get only the background; Button is a TextView and gets
        // both.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(new ColorStateList(new int[][]{PRESSED, NORMAL},
                    new int[]{color(context, textPressed), color(context, textNormal)}));
        }
    }

    /**
     * @param radiusDp 圆角半径（dp）
     */
    public static void styleButton(Context context, View view, int textNormal, int textPressed,
                                   int bgNormal, int bgPressed, float radiusDp) {
        float r = dp(context, radiusDp);
        apply(context, view, textNormal, textPressed,
                shape(context, bgNormal, radii(r), 0, 0), shape(context, bgPressed, radii(r), 0, 0));
    }

    public static void setSolidStyle(Context context, View view, int textNormal, int textPressed,
                                     int bgNormal, int bgPressed, float radiusDp) {
        // Same as styleButton under another name.
        styleButton(context, view, textNormal, textPressed, bgNormal, bgPressed, radiusDp);
    }

    /**
     * @param strokeDp 边框宽度（dp）
     */
    public static void styleButtonWithStroke(Context context, View view, int textNormal, int textPressed,
                                             int bgNormal, int bgPressed, float radiusDp, int strokeDp,
                                             int strokeNormal, int strokePressed) {
        float r = dp(context, radiusDp);
        // Truncated to whole pixels: 1 dp at density 1.5 gives 1.5, which becomes 1.
        int stroke = (int) dp(context, strokeDp);
        apply(context, view, textNormal, textPressed,
                shape(context, bgNormal, radii(r), stroke, strokeNormal),
                shape(context, bgPressed, radii(r), stroke, strokePressed));
    }

    public static void setStrokeStyle(Context context, View view, int textNormal, int textPressed,
                                      int bgNormal, int bgPressed, float radiusDp, int strokeDp,
                                      int strokeNormal, int strokePressed) {
        styleButtonWithStroke(context, view, textNormal, textPressed, bgNormal, bgPressed, radiusDp, strokeDp,
                strokeNormal, strokePressed);
    }

    /**
     * 四个角各自的圆角半径（dp）：左上、右上、右下、左下
     */
    public static void styleButtonRadii(Context context, View view, int textNormal, int textPressed,
                                        int bgNormal, int bgPressed, float topLeft, float topRight,
                                        float bottomRight, float bottomLeft) {
        float tl = dp(context, topLeft), tr = dp(context, topRight), br = dp(context, bottomRight),
                bl = dp(context, bottomLeft);
        // Each radius appears twice because GradientDrawable takes an x and a y radius per corner.
        float[] r = {tl, tl, tr, tr, br, br, bl, bl};
        apply(context, view, textNormal, textPressed, shape(context, bgNormal, r, 0, 0),
                shape(context, bgPressed, r, 0, 0));
    }

    /**
     * 带边框的背景，尺寸为像素
     */
    public static void styleViewBackground(Context context, View view, int strokeNormal, int strokePressed,
                                           int radiusPx, int strokePx, int bgNormal, int bgPressed) {
        StateListDrawable background = new StateListDrawable();
        // Radius and stroke go in unchanged as pixels, and the view's text color is left alone.
        background.addState(PRESSED, shape(context, bgPressed, radii(radiusPx), strokePx, strokePressed));
        background.addState(NORMAL, shape(context, bgNormal, radii(radiusPx), strokePx, strokeNormal));
        view.setBackground(background);
    }
}
