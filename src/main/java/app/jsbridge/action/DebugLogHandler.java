/*
 * Passes the raw message unchanged to ZhugeEventTracker.cacheEntityProps and always returns true.
 * Nothing is parsed, checked or sent back to the page.
 */
package app.jsbridge.action;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;

import app.analytics.speech.ZhugeEventTracker;
import app.jsbridge.api.JsHandler;

public class DebugLogHandler implements JsHandler {

    @Override
    public boolean handle(String protocol, BaseLanvifenWebViewAct activity, EkwWebViewBase webBase, EkwJsBridge jsBridge, String msg) {
        ZhugeEventTracker.cacheEntityProps(msg);
        return true;
    }
}
