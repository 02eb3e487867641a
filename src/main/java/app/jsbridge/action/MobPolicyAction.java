/*
 * Answers a bridge call by sending the page a JSON map with a fixed mobUrl entry, to the callback
 * named in the payload's callBack field.
 */
package app.jsbridge.action;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.api.JsHandler;
import app.json.JsonUtils;

public class MobPolicyAction implements JsHandler {
    public String callbackName = "defaultCallback";
    public Map<String, String> extras = new HashMap<>();

    @Override
    public boolean handle(String action, BaseLanvifenWebViewAct context, EkwWebViewBase webView, EkwJsBridge bridge, String data) {
        JSONObject object;
        // If the payload is not JSON or lacks callBack, the exception is swallowed and the
        // previous name is kept. That is defaultCallback at first, or whatever an earlier call
        // set, because the field is not reset between calls.
        try {
            object = new JSONObject(data);
            callbackName = object.getString("callBack");
        } catch (JSONException e) {
        }
        extras.put("mobUrl", "https://www.mob.com/about/policy");
        webView.send(callbackName, JsonUtils.toJson(extras));
        return true;
    }
}
