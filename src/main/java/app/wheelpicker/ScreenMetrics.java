/*
 * Reads the pixel width and height of the activity's default display when constructed. The getters
 * return these cached values, which change only if loadMetrics runs again.
 */
package app.wheelpicker;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenMetrics {
    public int widthPixels;
    public int heightPixels;

    public Activity activity;

    public ScreenMetrics(Activity activity) {
        // The activity must be non-null, because loadMetrics reads its window manager right away.
        this.activity = activity;

        loadMetrics();
    }

    public int getHeight() {
        return heightPixels;
    }

    public int getWidth() {
        return widthPixels;
    }

    public final void loadMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = activity.getWindowManager();
        wm.getDefaultDisplay().getMetrics(dm);

        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;
    }
}
