/*
 * Handles a bridge call from the web page by pulling the downUrl field out of the JSON payload and
 * passing it to IntentUtil.openUrlFromJson, then reports the call as handled by returning true.
 */
package app.jsbridge.action;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;

import app.jsbridge.api.JsHandler;
import app.util2.IntentUtil;
import app.util2.ValueUtil;

public class DownloadAction implements JsHandler {
    @Override
    public boolean handle(String action, BaseLanvifenWebViewAct context, EkwWebViewBase webView, EkwJsBridge bridge, String data) {
        IntentUtil.openUrlFromJson(ValueUtil.getJsonString(data, "downUrl"));
        return true;
    }
}
