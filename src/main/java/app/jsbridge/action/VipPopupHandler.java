/*
 * Responds to a JS call on the UI thread. It shows the visitor login dialog when that applies and
 * the VIP dialog otherwise; params are not read, and the method always reports the call as
 * handled.
 */
package app.jsbridge.action;

import app.base.DialogHelper;
import app.jsbridge.api.JsHandler;
import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;

/**
 * description: vip弹窗
 */
public class VipPopupHandler implements JsHandler {

    @Override
    public boolean handle(String userid, final BaseLanvifenWebViewAct activity, EkwWebViewBase webView, EkwJsBridge jsBridge, String params) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // From this branch, a true result means the login dialog was shown, so the VIP
                // dialog is skipped.
                if (!DialogHelper.showVisitorLoginDialog(activity)) {
                    VIPDialog.createAndShow(activity);
                }
            }
        });
        return true;
    }
}
