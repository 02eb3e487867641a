// Stand-in for the 7moor customer-service SDK's DensityUtil (com.m7.imkfsdk.utils): dp to pixels on the
// screen's density.
package com.m7.imkfsdk.utils;

import android.content.res.Resources;

public class DensityUtil {
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
