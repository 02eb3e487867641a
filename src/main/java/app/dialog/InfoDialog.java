/*
 * Declares the contract every business dialog meets: showing and dismissal, title and content
 * text, and confirm or cancel handlers that receive the clicked View and the dialog itself.
 */
package app.dialog;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

/**
 * 业务对话框接口
 * <p>统一弹窗生命周期与行为</p>
 */
public interface InfoDialog {

    boolean isShowing2();

    void show2();

    void onDismiss();

    void setTitle(@NotNull String title);

    void setContent(@NotNull String content);

    void setOnConfirm(@NotNull Function2<? super View, ? super InfoDialog, Unit> onClick);

    void setOnCancel(@NotNull Function2<? super View, ? super InfoDialog, Unit> onClick);

}
