/*
 * Declares short and long toast display for plain text, plus a short variant that takes a string
 * resource id instead of text.
 */
package app.toast;

import android.content.Context;

import androidx.annotation.StringRes;

import org.jetbrains.annotations.NotNull;

/**
 * 提示抽象接口
 * <p>屏蔽具体提示实现</p>
 */
public interface ToastHelper {

    void showShort(@NotNull Context context, @NotNull CharSequence text);

    void showLong(@NotNull Context context, @NotNull CharSequence text);

    void showShortRes(@NotNull Context context, @StringRes int resId);

}
