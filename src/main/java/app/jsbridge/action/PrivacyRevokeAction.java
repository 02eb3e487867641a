/*
 * Shows a confirm dialog for withdrawing consent to the privacy policy. Confirming resets
 * DataManager on the UI thread and calls privacyBack on both the app API and the login API, then
 * closes the dialog. Cancelling only closes the dialog.
 */
package app.jsbridge.action;

import android.app.Dialog;

import com.lanvifen.app.api.imp.AppApiImp;
import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.data.DataManager;
import com.lanvifen.dialog.OrdinaryDialogTwo;
import com.lanvifen.dialog.interfacee.OnDialogClickListener;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.login.api.imp.LoginApiImp;

import app.jsbridge.api.JsHandler;

public class PrivacyRevokeAction implements JsHandler {
    @Override
    public boolean handle(String action, BaseLanvifenWebViewAct context, EkwWebViewBase webView, EkwJsBridge bridge, String data) {
        final OrdinaryDialogTwo revokeDialog = new OrdinaryDialogTwo(context);
        // No dialog is shown for a finishing activity, but the call is still reported as handled.
        if (context != null && !context.isFinishing()) {
            revokeDialog.setCancleText("取消");
            revokeDialog.setSureText("确定");
            revokeDialog.setTitle("撤回提醒");
            revokeDialog.setContent("如选择撤回对《隐私协议》的同意，将自动退出示例学生APP,是否确认撤回同意？");
            revokeDialog.show();
            revokeDialog.setOnClickListener(new OnDialogClickListener() {
                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(Dialog dialog) {
                    // runOnUiThread runs the reset at once when already on the UI thread and
                    // otherwise queues it. Its order relative to the two privacyBack calls below
                    // therefore depends on which thread calls onConfirm.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DataManager.reset();
                        }
                    });
                    new AppApiImp().privacyBack();
                    new LoginApiImp().privacyBack();
                    dialog.dismiss();
                }
            });
        }

        return true;
    }
}
