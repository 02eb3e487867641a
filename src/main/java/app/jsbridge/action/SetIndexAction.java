/*
 * Parses the payload as an int, passing 1 as ValueUtil.toInt's default, and asks ActivityStack to
 * finish web activities for that value.
 */
package app.jsbridge.action;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;

import app.activitystack.ActivityStack;
import app.jsbridge.api.JsHandler;
import app.util2.ValueUtil;

public class SetIndexAction implements JsHandler {
    @Override
    public boolean handle(String action, BaseLanvifenWebViewAct context, EkwWebViewBase webView, EkwJsBridge bridge, String data) {
        int type = ValueUtil.toInt(data, 1);
        ActivityStack.getInstance().finishWebActivities(type);
        return true;
    }
}
