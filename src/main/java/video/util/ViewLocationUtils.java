/*
 * Records a view's on-screen left and top plus its width and height in a Bundle under the four key
 * constants, which lets callers measure how far a player moved.
 */
package video.util;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class ViewLocationUtils {
    public static final String PROPNAME_SREENLOCATION_LEFT = "propname_sreenlocation_left";
    public static final String PROPNAME_SREENLOCATION_TOP = "propname_sreenlocation_top";
    public static final String PROPNAME_WIDTH = "propname_width";
    public static final String PROPNAME_HEIGHT = "propname_height";

    /**
     * 获取界面View在屏幕上的位置和长宽信息
     */
    public static Bundle getScreenLocation(View view) {
        Bundle bundle = new Bundle();
        int[] location = new int[2];
        // The coordinates are absolute on the screen, so values from two windows, such as the
        // inline container and the dialog, can be subtracted.
        view.getLocationOnScreen(location);
        bundle.putInt(PROPNAME_SREENLOCATION_LEFT, location[0]);
        bundle.putInt(PROPNAME_SREENLOCATION_TOP, location[1]);
        bundle.putInt(PROPNAME_WIDTH, view.getWidth());
        bundle.putInt(PROPNAME_HEIGHT, view.getHeight());
        Log.e("Utils", "Left: " + location[0] + " Top: " + location[1] + " Width: " + view.getWidth() + " Height: " + view.getHeight());
        return bundle;
    }
}
