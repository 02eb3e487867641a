/*
 * Opens a fixed companion app if its package is installed; otherwise opens the address in the
 * message JSON through IntentUtil. Always returns true and sends nothing back to the page.
 */
package app.jsbridge.action;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;

import app.jsbridge.api.JsHandler;
import app.util2.IntentUtil;
import app.util2.PackageUtil;

public class LaunchAppHandler implements JsHandler {

    @Override
    public boolean handle(String protocol, BaseLanvifenWebViewAct activity,
                          EkwWebViewBase webBase, EkwJsBridge jsBridge, String msg) {
        // The package name is hard-coded, and msg is read only in the fallback branch.
        boolean installed = PackageUtil.isPackageInstalled(activity, "com.lanvifen.flyparents");
        if (installed) {
            IntentUtil.launchParentApp();
        } else {
            IntentUtil.openUrlFromJson(msg);
        }
        return true;
    }
}
