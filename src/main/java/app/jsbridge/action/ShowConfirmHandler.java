/*
 * Posts a ShowConfirmTask carrying the message and web view to the UI thread, where the dialog is
 * built, and returns true without waiting for it.
 */
package app.jsbridge.action;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;

import app.jsbridge.api.JsHandler;

public class ShowConfirmHandler implements JsHandler {
    @Override
    public boolean handle(String protocol, BaseLanvifenWebViewAct activity, EkwWebViewBase webBase, EkwJsBridge jsBridge, String msg) {
        activity.runOnUiThread(new ShowConfirmTask(this, activity, msg, webBase));
        return true;
    }
}
