/*
 * Converts between dp, px and scaled units using the application's display metrics, and reads
 * screen and status bar sizes. The screen width, height and real height getters also store their
 * results in public static fields. Those fields hold 0 until the matching getter has run.
 */
package app.util2;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ScreenUtil {
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int realScreenHeight=0;

    /**
     * dp2px
     */

    public static int dp2px(float dpVal) {
        final float scale = AppContextHolder.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer. For
        // example, 10dp at density 2.75 is 27.5, plus 0.5 is 28.
        return (int) (dpVal * scale + 0.5f);
    }

    /**
     * 将px值转换为dip值
     */

    public static int px2dp(float pxValue) {
        Resources r = AppContextHolder.getContext().getResources();
        final float scale = r.getDisplayMetrics().density;
        int dpValue = (int) (pxValue / scale + 0.5f);
        return dpValue;
    }

    /**
     * 按scaledDensity缩放数值(乘以scaledDensity)
     */
    public static int px2sp(float pxValue) {
        Resources r = AppContextHolder.getContext().getResources();
        // Multiplies by scaledDensity, which includes the user's font scale, and rounds the same
        // way as dp2px.
        float spvalue = r.getDisplayMetrics().scaledDensity;
        int spValue = (int) (pxValue * spvalue + 0.5f);
        return spValue;
    }

    /**
     * 屏幕密度
     */
    public static float getDensity() {
        return AppContextHolder.getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * 屏幕高度
     */
    public static int getScreenHeight() {
        // Unlike getRealScreenHeight, this reads the app display metrics, whose height can leave
        // out system bars.
        screenHeight = AppContextHolder.getContext().getResources().getDisplayMetrics().heightPixels;
        return screenHeight;

    }

    /**
     * 屏幕宽度
     */
    public static int getScreenWidth() {
        screenWidth = AppContextHolder.getContext().getResources().getDisplayMetrics().widthPixels;
        return screenWidth;
    }


    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context activity) {
        int statusBarHeight = -1;
        try {
            // The dimension id is read by reflection from the internal resource class. Any
            // failure, or a zero size, falls back to 50 pixels.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());

            statusBarHeight = activity.getResources()
                    .getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
            return 50;
        }

        if (statusBarHeight == 0) {
            return 50;
        }

        return statusBarHeight;
    }


    /**
     * 获取屏幕真实高度(包含虚拟键)
     */

    public static int getRealScreenHeight(){
        Display display = ((WindowManager)
                AppContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            Class systemPropertiesClass = Class.forName("android.view.Display");
            Method m = systemPropertiesClass.getMethod("getRealMetrics",
                    DisplayMetrics.class);
            m.invoke(display, metrics);
            // If reflection fails, the previously cached value is returned, which starts at 0.
            realScreenHeight = metrics.heightPixels;
        } catch (Exception  e) {
        }
        return realScreenHeight;
    }
}
