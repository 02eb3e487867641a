/*
 * Supplies the oral homework page's dialogs to the question templates by mapping each
 * DialogFactory hook to a concrete dialog. The welcome hook gives the submit prompt, result gives
 * the exit confirmation, correct gives the pause dialog and retry gives the error dialog. Each
 * call builds a new dialog, and the two flags fixed at construction are passed into the dialogs
 * that take them.
 */
package com.lanvifen.study.utils.oral.dialog;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

import app.dialog.DialogFactory;
import app.dialog.InfoDialog;
import app.study.vip.ExitConfirmDialog;
import app.study.vip.OrdinaryOneDialog;

/**
 * 口语作业页面（OralAct）交给题型模版的弹窗：提交提示、退出确认、暂停、出错，以及各作答模式的说明。
 */
public class OralDialogFactory extends DialogFactory {
    public final boolean isHistory;
    /** 作业（101）或训练 */
    public final boolean isHomework;

    public OralDialogFactory(boolean isHistory, boolean isHomework) {
        this.isHistory = isHistory;
        this.isHomework = isHomework;
    }

    /** 未做完就提交时的提示 */
    @NotNull
    @Override
    public InfoDialog buildWelcomeDialog(@NotNull Context context) {
        return new OrdinaryOneDialog(context, isHistory, isHomework, false, false);
    }

    /** 退出确认 */
    @NotNull
    @Override
    public InfoDialog buildResultDialog(@NotNull Context context) {
        return new ExitConfirmDialog(context, isHistory);
    }

    /** 暂停 */
    @NotNull
    @Override
    public InfoDialog buildCorrectDialog(@NotNull Context context) {
        return new OralPauseDialog(context);
    }

    /** 出错，可重试 */
    @NotNull
    @Override
    public InfoDialog buildRetryDialog(@NotNull Context context) {
        return new OralErrorDialog(context);
    }

    @NotNull
    @Override
    public InfoDialog buildSpeedDialog(@NotNull Context context) {
        // The speed and follow modes share buildModeInfoDialog and differ only in which of its
        // first two flags is set.
        return buildModeInfoDialog(context, true, false, false);
    }

    @NotNull
    @Override
    public InfoDialog buildFollowDialog(@NotNull Context context) {
        return buildModeInfoDialog(context, false, true, false);
    }
}
