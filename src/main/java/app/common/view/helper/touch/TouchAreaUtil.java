/*
 * Tests whether a screen point lies inside any of the given views by comparing it with each view's
 * on-screen bounds, skipping null views.
 */
package app.common.view.helper.touch;

import android.view.View;

/**
 * 触摸点与控件区域的判断
 */
public class TouchAreaUtil {

    /**
     * 屏幕坐标 (rawX, rawY) 是否落在任一控件内
     */
    public static boolean isTouchInsideViews(float rawX, float rawY, View... views) {
        // One buffer is reused for every view's position, and points on an edge count as inside.
        int[] location = new int[2];
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.getLocationOnScreen(location);
            if (rawX >= location[0] && rawX <= location[0] + view.getWidth()
                    && rawY >= location[1] && rawY <= location[1] + view.getHeight()) {
                return true;
            }
        }
        return false;
    }
}
