/*
 * Every method ends in show, which builds a LENGTH_SHORT toast on AppContextUtil's context;
 * showText, showMessage and showToast pass the text on unchanged, while showRes first looks the
 * string up on that same context and its four aliases pass the id on.
 */
package lib.common.util;

import android.widget.Toast;

/**
 * Short toasts on the application's context, from a text or a string resource.
 */
public class ToastUtil {

    public static void show(String msg) {
        Toast.makeText(AppContextUtil.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showText(String msg) {
        show(msg);
    }

    public static void showMessage(String msg) {
        show(msg);
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showRes(int resId) {
        show(AppContextUtil.getContext().getString(resId));
    }

    public static void showTextRes(int resId) {
        showRes(resId);
    }

    public static void showResMessage(int resId) {
        showRes(resId);
    }

    public static void showResource(int resId) {
        showRes(resId);
    }

    public static void showToastRes(int resId) {
        showRes(resId);
    }
}
