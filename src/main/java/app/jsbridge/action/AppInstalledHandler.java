/*
 * Answers a web page's question of whether an Android package is installed: the name comes from
 * the message JSON, and the answer goes back to the page's "appInstalled" function on the UI
 * thread.
 */
package app.jsbridge.action;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;

import app.jsbridge.api.JsHandler;
import app.util2.PackageUtil;
import app.util2.ValueUtil;

public class AppInstalledHandler implements JsHandler {
    @Override
    public boolean handle(String protocol, BaseLanvifenWebViewAct activity,
                          EkwWebViewBase webBase, EkwJsBridge jsBridge, String msg) {
        // The key is spelled "pagename", so the page must send exactly that key.
        String packageName = ValueUtil.getJsonString(msg, "pagename");
        boolean installed = PackageUtil.isPackageInstalled(activity, packageName);
        // The two branches differ only in the string "true" or "false" passed to the page.
        if (installed) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webBase.send("appInstalled", "true");
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webBase.send("appInstalled", "false");
                }
            });
        }
        return true;
    }
}
