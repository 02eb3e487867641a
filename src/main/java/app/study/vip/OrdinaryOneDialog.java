/*
 * Centered, non-cancelable submit-prompt dialog. Its constructor chooses the message from VIP
 * status, the preview, practice, history and special flags, and the ConfigManager exclusive
 * setting. The chosen text is written once into customContent1Tv, and setTitle and setContent do
 * nothing, so later calls cannot change it. Confirm and cancel clicks go to listeners registered
 * through InfoDialog, and both buttons get press animations.
 */
package app.study.vip;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.study.core.R;

import app.base.VipStatus;
import app.base.dialog.BaseBindingDialog;
import com.lanvifen.study.core.databinding.OrdinaryOneDialogBinding;
import app.util2.ScreenUtil;
import app.util2.TouchAnimator;
import app.dialog.InfoDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

/**
 * 提交提示
 */
public final class OrdinaryOneDialog extends BaseBindingDialog<OrdinaryOneDialogBinding>
        implements InfoDialog {
    public OrdinaryOneDialog(@NotNull Context context, boolean isHistory, boolean isSpecial
            , boolean isPreview, boolean isPractice) {
        super(context, R.style.study_VipDialog);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setDimAmount(0.75f);
        getWindow().setWindowAnimations(R.style.Dialogstyle_3);
        // Width is the screen size minus 120 px, so a 1080 portrait screen gives 960. Landscape
        // subtracts from the screen height, and other orientation values keep the existing width.
        switch (context.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                lp.width = ScreenUtil.getScreenHeight() - 120;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                lp.width = ScreenUtil.getScreenWidth() - 120;
                break;
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TouchAnimator.attachPressAnimation(getBinding().tvCancel);
        TouchAnimator.attachPressAnimation(getBinding().tvConfirm);

        // content is built in steps that override each other: first cloud VIP or not, then preview
        // or practice replaces that, then history replaces everything and returns early. For
        // example, a history exercise shows the history text even for a cloud VIP.
        if (new VipStatus().isCloudVip()) {
            content = context.getString(R.string.study_hw_cloud_submit_hint);
        } else {
            content = context.getString(R.string.study_hw_vip_no_submit_hint);
        }
        if (isPreview || isPractice) {
            content = context.getString(R.string.study_common_pre);
        }
        if (isHistory) {
            content = context.getString(R.string.study_hw_histroy_exercise_submit);
            getBinding().customContent1Tv.setText(content);
            return;
        }
        // In exclusive mode the content chosen above is not shown. Instead the exclusive hint is
        // formatted with "训练" in both placeholders when isSpecial is set, and with "拓展" otherwise.
        ConfigManager instance = ConfigManager.getInstance();
        if (instance.isExclusive()) {
            if (isSpecial) {
                TextView textView = getBinding().customContent1Tv;
                String string = context.getString(R.string.study_not_vip_submit_hint_exclusive);
                textView.setText(
                        String.format(string, new Object[]{"训练", "训练"}));
            } else {
                TextView textView = getBinding().customContent1Tv;
                String string = context.getString(R.string.study_not_vip_submit_hint_exclusive);
                textView.setText(
                        String.format(string, new Object[]{"拓展", "拓展"}));
            }
        } else if (isSpecial) {
            TextView textView = getBinding().customContent1Tv;
            String string = context.getString(R.string.study_hw_common_pre);
            textView.setText(
                    String.format(string, new Object[]{content}));
        } else {
            TextView textView = getBinding().customContent1Tv;
            String string = context.getString(R.string.study_xl_common_pre);
            textView.setText(
                    String.format(string, new Object[]{content}));
        }
    }

    /**
     * Text picked by the constructor's VIP, preview/practice and history steps. In exclusive mode
     * it stays set but is not displayed.
     */
    public String content;

    @Override
    public void setContent(@NotNull String text) {
    }

    @Override
    public void setTitle(@NotNull String text) {
    }

    @Override
    public void setOnConfirm(@NotNull Function2<? super View, ? super InfoDialog, Unit> listener) {
        // Clicks pass the dialog itself as the InfoDialog argument, and registering again replaces
        // the earlier listener.
        getBinding().tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                listener.invoke(view, OrdinaryOneDialog.this);
            }
        });
    }

    @Override
    public void setOnCancel(@NotNull Function2<? super View, ? super InfoDialog, Unit> listener) {
        getBinding().tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                listener.invoke(view, OrdinaryOneDialog.this);
            }
        });
    }

    @Override
    public boolean isShowing2() {
        return isShowing();
    }

    @Override
    public void show2() {
        show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.study_dialog_ordinary_one;
    }

    @Override
    public void onDismiss() {
        dismiss();
    }
}
