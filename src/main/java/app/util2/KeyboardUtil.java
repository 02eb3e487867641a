/*
 * Shows and hides the soft keyboard for a view through the InputMethodManager from the application
 * context. showKeyboard is showKeyboardWithFlags with flag 0.
 */
package app.util2;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

public class KeyboardUtil {
    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(@NonNull View view) {
        Context context = AppContextHolder.getContext();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        // Hiding works through the view's window token, so the view must be attached to a window.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 显示键盘
     */
    public static void showKeyboard(@NonNull View view) {
        showKeyboardWithFlags(view, 0);
    }

    /**
     * 显示键盘(Flag)
     */
    public static void showKeyboardWithFlags(@NonNull View view, int flag) {
        Context context = AppContextHolder.getContext();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        // showSoftInput acts on the focused view, so the view is made focusable and given focus
        // first.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        inputMethodManager.showSoftInput(view, flag);
    }


}
