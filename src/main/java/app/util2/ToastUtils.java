package app.util2;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 全局Toast：使用AppContextHolder的Context，任何线程都可调用
 */
public class ToastUtils {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(CharSequence text) {
        showToastAt(text, false);
    }

    public static void show(int resId) {
        showToastById(resId);
    }

    public static void showText(CharSequence text) {
        showToastAt(text, false);
    }

    public static void showToast(CharSequence text, boolean center) {
        showToastAt(text, center);
    }

    public static void showToast(int resId) {
        showToastById(resId);
    }

    public static void showHint(int resId, boolean center) {
        showToastAt(AppContextHolder.getContext().getString(resId), center);
    }

    public static void showToastById(int resId) {
        showToastAt(AppContextHolder.getContext().getString(resId), false);
    }

    public static void showToastById(int resId, boolean center) {
        showToastAt(AppContextHolder.getContext().getString(resId), center);
    }

    public static void showBottomToast(CharSequence text) {
        showToastAt(text, false);
    }

    public static void showToastBottom(CharSequence text) {
        showToastAt(text, false);
    }

    /**
     * @param center true 屏幕中间显示，false 底部显示
     */
    public static void showToastAt(final CharSequence text, final boolean center) {
        if (text == null || text.length() == 0) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT);
                if (center) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        });
    }
}
