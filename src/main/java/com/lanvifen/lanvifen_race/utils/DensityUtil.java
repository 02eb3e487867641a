/*
 * Converts dp to pixels by scaling with the display density and rounding; for example, 10 dp at
 * density 2.75 gives 28 px.
 */
package com.lanvifen.lanvifen_race.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to pixels, and the screen's width.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
