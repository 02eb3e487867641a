// Stand-in for ShareSDK's WechatHandlerActivity (cn.sharesdk.wechat.utils): the activity WeChat calls back.
// WeChat itself is not here, so nothing calls these hooks but the app's own code.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {
    public void onShowMessageFromWXReq(WXMediaMessage message) {
    }

    public void onGetMessageFromWXReq(WXMediaMessage message) {
    }
}
