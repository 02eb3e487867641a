/*
 * Bridge handler that shows any non-blank payload text as a toast and, only when a user is logged
 * in, asks LoginApiImp to reset the login. It reports the call as handled whether or not anything
 * happened.
 */
package app.jsbridge.action;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.login.api.imp.LoginApiImp;

import app.jsbridge.api.JsHandler;
import app.util2.StringUtils2;
import app.util2.ToastUtils;

public class LoginRefreshAction implements JsHandler {
    @Override
    public boolean handle(String action, BaseLanvifenWebViewAct context, EkwWebViewBase webView, EkwJsBridge bridge, String data) {
        if (StringUtils2.isNotBlank(data)) {
            ToastUtils.showBottomToast(data);
        }
        if (UserInfoManager.getInstance().isLogin()) {
            new LoginApiImp().resetLogin();
        }
        return true;
    }
}
