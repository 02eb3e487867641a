/*
 * Bridge handler that ignores its payload, asks UserInfoManager to update the current user's info
 * and reports the call as handled.
 */
package app.jsbridge.action;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;

import app.jsbridge.api.JsHandler;

public class UserInfoUpdateAction implements JsHandler {
    @Override
    public boolean handle(String action, BaseLanvifenWebViewAct context, EkwWebViewBase webView, EkwJsBridge bridge, String data) {
        UserInfoManager.getInstance().update();
        return true;
    }
}
