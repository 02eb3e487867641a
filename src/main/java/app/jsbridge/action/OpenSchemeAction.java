/*
 * Works like the launch path of OpenAppAction, but does nothing when the package named by pagename
 * is not installed: no download link, no toast, no callback. When the package is installed, it
 * opens the scheme URI with '&uid=' and the current user id appended.
 */
package app.jsbridge.action;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;

import app.jsbridge.api.JsHandler;
import app.util2.PackageUtil;
import app.util2.ValueUtil;

public class OpenSchemeAction implements JsHandler {
    @Override
    public boolean handle(String action, BaseLanvifenWebViewAct context, EkwWebViewBase webView, EkwJsBridge bridge, String data) {
        String packageName = ValueUtil.getJsonString(data, "pagename");
        String uid = UserInfoManager.getInstance().getUid();
        String schemeUri = ValueUtil.getJsonString(data, "schemeUri") + "&uid=" + uid;
        if (PackageUtil.isPackageInstalled(context, packageName)) {
            PackageUtil.openUrlOrApp(context, schemeUri, packageName);
        }
        return true;
    }
}
