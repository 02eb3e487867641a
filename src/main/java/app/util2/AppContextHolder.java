/*
 * Holds one process-wide Context. init must run before getContext, which otherwise throws. Only
 * the first non-null Context passed to init is kept.
 */
package app.util2;

import android.content.Context;

import java.util.Objects;

/**
 * <p>描述: 持有Context的单例对象 </p>
 */
public class AppContextHolder {

    public static Context context;

    public static Context getContext() {
        if (null == context) {
            throw new IllegalArgumentException("must init first!!!");
        }
        return context;
    }

    public static void init(Context c) {
        Objects.requireNonNull(c, "context must not be null");
        if (null == context) {
            context = c;
        }
    }

}
