// Stand-in for the China Unicom account SDK's LogUtil (com.unicom.xiaowo.account.shield.util): logs to logcat.
package com.unicom.xiaowo.account.shield.util;

import android.util.Log;

public class LogUtil {
    public static void error(String msg) {
        Log.e("UniAccount", msg);
    }
}
