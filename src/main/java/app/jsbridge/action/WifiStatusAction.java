/*
 * Reports to the page whether the device is on Wi-Fi or a wired network. It sends
 * {"isWifi":"true"} or {"isWifi":"false"}, with the value as a quoted string rather than a JSON
 * boolean, to the callback named in the payload.
 */
package app.jsbridge.action;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;

import app.jsbridge.api.JsHandler;
import app.speech.download.NetworkProbe;
import app.util2.ValueUtil;

public class WifiStatusAction implements JsHandler {
    @Override
    public boolean handle(String action, BaseLanvifenWebViewAct context, EkwWebViewBase webView, EkwJsBridge bridge, String data) {
        boolean isWifi = NetworkProbe.isWifiOrWiredConnected(context);
        String result = "{\"isWifi\":\""+ isWifi +"\"}";
        webView.send(ValueUtil.getJsonString(data, "callback"),result);
        return true;
    }
}
