/*
 * Passes the raw message unchanged to ZhugeEventTracker.trackEntityEvent and always returns true.
 * The handler itself displays nothing and sends nothing back to the page.
 */
package app.jsbridge.action;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;

import app.analytics.speech.ZhugeEventTracker;
import app.jsbridge.api.JsHandler;

public class ShowMessageHandler implements JsHandler {

    @Override
    public boolean handle(String protocol, BaseLanvifenWebViewAct activity,
                          EkwWebViewBase webBase, EkwJsBridge jsBridge, String msg) {
        ZhugeEventTracker.trackEntityEvent(msg);
        return true;
    }
}
