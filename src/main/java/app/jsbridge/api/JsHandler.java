/*
 * Contract for one JS bridge action: handle receives the user id, the hosting activity, the web
 * view, the bridge and the raw params string.
 */
package app.jsbridge.api;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;

public interface JsHandler {
    boolean handle(String userid, BaseLanvifenWebViewAct activity, EkwWebViewBase webView, EkwJsBridge jsBridge, String params);
}
