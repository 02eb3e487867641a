/*
 * Shows or hides a full-screen tinted view as a system overlay window through one shared instance
 * created when the class loads. setShown is the entry point. It builds the window manager, layout
 * params and view on first use through initOverlay, then adds or removes that view. The enabled
 * field records the last requested state, so a repeated call with the same value returns before
 * touching the window.
 */
package app.reminder;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.RequiresPermission;

import com.lanvifen.user.core.R;

import app.util2.AppContextHolder;
import app.util2.ScreenUtil;

public class EyeProtectionOverlay {
    public static EyeProtectionOverlay instance;
    /**
     * The last state passed to setShown. It is set before the window is added or removed.
     */
    public boolean enabled = false;

    public boolean initialized;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public View overlayView;

    static {
        instance = new EyeProtectionOverlay();
    }

    public static EyeProtectionOverlay getInstance() {
        return instance;
    }

    public final void initOverlay() {
        // Runs once. Later calls reuse the same view, so removeView receives the exact object that
        // addView attached.
        if (initialized) return;
        Context context = AppContextHolder.getContext();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        overlayView = new View(context);
        overlayView.setBackgroundResource(R.color.user_color_eye_protection);
        initialized = true;
    }

    @RequiresPermission(android.Manifest.permission.SYSTEM_ALERT_WINDOW)
    public synchronized void setShown(boolean shown) {
        try {
            // Skipping unchanged requests prevents adding an already attached view or removing one
            // that was never added.
            if (enabled == shown) return;
            enabled = shown;
            initOverlay();
            if (shown) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
                layoutParams.format = 1;
                layoutParams.flags = 24;
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                // shifted up so the overlay also covers the status bar area
                layoutParams.y = -ScreenUtil.getStatusBarHeight(AppContextHolder.getContext());
                layoutParams.x = 0;
                windowManager.addView(overlayView, layoutParams);
            } else {
                windowManager.removeView(overlayView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
