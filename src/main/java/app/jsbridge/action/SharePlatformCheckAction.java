/*
 * Tells the page whether the client for one share platform is valid, using the same type strings
 * as IntellShareAction. The check runs on the UI thread and sends {"status":"true"} or
 * {"status":"false"} to the callback named in the payload. An unrecognised type sends nothing, so
 * a page waiting on its callback gets no reply.
 */
package app.jsbridge.action;

import cn.sharesdk.alipay.friends.Alipay;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;

import app.jsbridge.api.JsHandler;
import app.util2.ValueUtil;

public class SharePlatformCheckAction implements JsHandler {
    @Override
    public boolean handle(String action, final BaseLanvifenWebViewAct context, final EkwWebViewBase webView, EkwJsBridge bridge, String data) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // data has no final modifier but can be read here because it is effectively final.
                handleShareCheck(webView, data);
            }
        });
        return true;
    }

    public final void handleShareCheck(EkwWebViewBase webView, String data) {
        String callback = ValueUtil.getJsonString(data, "callback");
        String shareType = ValueUtil.getJsonString(data, "type");
        // A switch on a String throws NullPointerException when the value is null, so shareType
        // must be non-null at this point.
        switch (shareType) {
            // Each case maps a type string to its ShareSDK platform; for example share_qzone
            // checks QZone and, if its client is not valid, sends status false.
            case "share_wechat":
                if (ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
                    webView.send(callback, "{\"status\":\"true\"}");
                } else {
                    webView.send(callback, "{\"status\":\"false\"}");
                }
                break;
            case "share_qq":
                if (ShareSDK.getPlatform(QQ.NAME).isClientValid()) {
                    webView.send(callback, "{\"status\":\"true\"}");
                } else {
                    webView.send(callback, "{\"status\":\"false\"}");
                }
                break;
            case "share_qzone":
                if (ShareSDK.getPlatform(QZone.NAME).isClientValid()) {
                    webView.send(callback, "{\"status\":\"true\"}");
                } else {
                    webView.send(callback, "{\"status\":\"false\"}");
                }
                break;
            case "share_wechatmoments":
                if (ShareSDK.getPlatform(WechatMoments.NAME).isClientValid()) {
                    webView.send(callback, "{\"status\":\"true\"}");
                } else {
                    webView.send(callback, "{\"status\":\"false\"}");
                }
                break;
            case "share_sinaweibo":
                if (ShareSDK.getPlatform(SinaWeibo.NAME).isClientValid()) {
                    webView.send(callback, "{\"status\":\"true\"}");
                } else {
                    webView.send(callback, "{\"status\":\"false\"}");
                }
                break;
            case "share_alipay":
                if (ShareSDK.getPlatform(Alipay.NAME).isClientValid()) {
                    webView.send(callback, "{\"status\":\"true\"}");
                } else {
                    webView.send(callback, "{\"status\":\"false\"}");
                }
                break;
        }
    }
}
