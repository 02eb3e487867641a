/*
 * Defines an abstract dialog factory. Subclasses supply one InfoDialog for each practice prompt:
 * welcome, result, correct, retry, speed and follow. The mode-info and guide dialogs have shared
 * concrete implementations that subclasses may keep or override. The static $default helper mimics
 * Kotlin default arguments: each set mask bit replaces its flag with true before delegating to
 * buildModeInfoDialog.
 */
package app.dialog;

import android.content.Context;

import com.lanvifen.draveto.widget.dialog.modeinfo.ModeGuideDialog;

import lanvifen.bookreading.ui.modeinfo.ModeInfoDialog;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * 对话框工厂抽象
 * <p>根据业务模式提供不同的对话框实现</p>
 */
public abstract class DialogFactory {

    @NotNull
    public abstract InfoDialog buildWelcomeDialog(@NotNull Context context);

    @NotNull
    public abstract InfoDialog buildResultDialog(@NotNull Context context);

    @NotNull
    public abstract InfoDialog buildCorrectDialog(@NotNull Context context);

    @NotNull
    public abstract InfoDialog buildRetryDialog(@NotNull Context context);

    @NotNull
    public abstract InfoDialog buildSpeedDialog(@NotNull Context context);

    @NotNull
    public abstract InfoDialog buildFollowDialog(@NotNull Context context);

    @NotNull
    public InfoDialog buildModeInfoDialog(@NotNull Context context, boolean isSpeed, boolean isFollow, boolean isCorrect) {
        Intrinsics.checkNotNullParameter(context, "context");
        // ModeInfoDialog receives the flags in the order isCorrect, isFollow, isSpeed, which is
        // the reverse of this method's parameter order.
        return new ModeInfoDialog(context, isCorrect, isFollow, isSpeed);
    }

    /** 默认参数版本，未传入的开关均为 true */
    public static InfoDialog buildModeInfoDialog$default(DialogFactory factory, Context context, boolean isSpeed, boolean isFollow, boolean isCorrect, int mask, Object marker) {
        // A non-null marker signals a super call, which this helper refuses instead of
        // dispatching.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: buildModeInfoDialog");
        }
        // Mask bits 2, 4 and 8 stand for isSpeed, isFollow and isCorrect. For example, mask 6 with
        // all flags false yields (true, true, false).
        return factory.buildModeInfoDialog(context, (mask & 2) != 0 ? true : isSpeed, (mask & 4) != 0 ? true : isFollow, (mask & 8) != 0 ? true : isCorrect);
    }

    @NotNull
    public InfoDialog createGuideDialog(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Built directly here, so subclasses get the guide dialog without overriding anything.
        return new ModeGuideDialog(context);
    }

}
