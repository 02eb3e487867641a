package lib.common.util;

import android.content.Context;

import app.util2.AppContextHolder;

/**
 * The application's context, for code that holds none of its own (see AppContextHolder).
 */
public class AppContextUtil {

    public static Context getContext() {
        return AppContextHolder.getContext();
    }
}
