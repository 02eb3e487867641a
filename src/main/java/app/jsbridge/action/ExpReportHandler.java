/*
 * Adds the experience points reported by the page. The optional "exp" value is reduced to an
 * integer string and passed to AppHelper.addExpAndFlowers with 0 as the second argument. Malformed
 * JSON is only printed, and handle still returns true.
 */
package app.jsbridge.action;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.AppHelper;
import app.jsbridge.api.JsHandler;
import app.util2.ValueUtil;

public class ExpReportHandler implements JsHandler {
    @Override
    public boolean handle(String protocol, BaseLanvifenWebViewAct activity,
                          EkwWebViewBase webBase, EkwJsBridge jsBridge, String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String exp = "0";
            if (jsonObject.has("exp")) {
                exp = jsonObject.getString("exp");
                // For example, "15" stays "15", and a message without "exp" sends "0".
                exp = ValueUtil.toInt(exp, 0) + "";
            }
            AppHelper.addExpAndFlowers(exp, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }
}
