/*
 * Shared exit handling for study screens: one lazily created confirmation dialog whose message
 * depends on whether a history record is shown, where cancel clears the exiting flag and confirm
 * finishes the host activity. The history flag comes from the extras, and the page-switch callback
 * comes from the attached context when it implements CacheCallback. Any exit dialog left showing
 * is dismissed on resume, and first visibility sets exiting and raises the dialog.
 */
package app.study.bookreading;

import android.content.Context;
import android.os.Bundle;

import app.engine2.SpeechEngineManager2;
import app.study.base.BaseStudyFragment;

import com.lanvifen.dialog.OrdinaryDialogFive;
import com.lanvifen.study.core.R;

/**
 * @描述: 封装基本的退出对话框
 */

public abstract class BaseExitFragment extends BaseStudyFragment {
    public OrdinaryDialogFive exitDialog;
    public boolean exiting;

    /**
     * 用于页面切换回调
     */
    public interface CacheCallback {
        void onSubmitData(String data, SpeechEngineManager2 speechEngineManager);

        void onCacheCntData(String data);

        /***
         * 页面跳转到下一个
         *
         * @param data   作业的Json
         */
        void onGoFragment(int hwType, String data);
    }

    public CacheCallback listener;

    public BaseExitFragment() {
        getClass().getSimpleName();
    }

    public final OrdinaryDialogFive.OnClickListener createExitListener(final OrdinaryDialogFive exitDialog) {
        // Without a dialog there is nothing to dismiss, so null is returned and showExitDialog
        // stops early.
        if (exitDialog == null) return null;
        return new OrdinaryDialogFive.OnClickListener() {
            @Override
            public void cancle() {
                exiting = false;
                exitDialog.dismiss();
            }

            @Override
            public void sure() {
                exitDialog.dismiss();
                appCompatActivity.finish();
            }
        };
    }

    public void showExitConfirm() { // 所有的退出逻辑使用同一个弹框
        showExitDialog();
    }

    public void showExitDialog() {
        try {
            if (exitDialog == null) {
                // The dialog is built once and reused; the listener and message are reapplied on
                // every call, so a changed history flag takes effect.
                exitDialog = new OrdinaryDialogFive(appCompatActivity);
            }
            OrdinaryDialogFive.OnClickListener exitListener = createExitListener(exitDialog);
            if (exitListener == null) return;
            exitDialog.setOnClickListener(exitListener);
            String defaultHint = appCompatActivity.getString(R.string.study_hw_cache_back_hint);
            String exitInfo = history ? appCompatActivity.getString(R.string.study_book_reading_history_exercise_exit) : defaultHint;
            exitDialog.setContent(exitInfo);
            // Checking isShowing avoids calling show twice when exit is requested again while the
            // dialog is up.
            if (!exitDialog.isShowing()) exitDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        // 根据是否是历史记录, 设置退出dialog的退出提示信息
        history = extras.getBoolean("isHistory");
    }

    @Override
    public void onAttachToContext(Context context) {
        super.onAttachToContext(context);
        // If the context doesn't implement CacheCallback, listener stays null.
        if (context instanceof CacheCallback) listener = (CacheCallback) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (exitDialog != null) {
            if (exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
        }
    }

    @Override
    public void onFirstVisible() {
        // 弹出退出对话框
        exiting = true;
        showExitConfirm();
    }
}
