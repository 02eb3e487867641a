/*
 * Takes a share request from the web page as JSON, parses it into an IntellShareEntity on the UI
 * thread and shares it to one ShareSDK platform, chosen by the entity's type string. The nested
 * ShareListener receives the platform's outcome and calls sendShareResult, which sends success or
 * fail back to the page through the callback name held in the entity. The last parsed entity and
 * web view are kept in fields, so a share result goes to whichever request set them most recently.
 * A missing or unknown type does nothing and sends no result.
 */
package app.jsbridge.action;

import cn.sharesdk.alipay.friends.Alipay;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanvifen.business.R;
import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.business.entity.IntellShareEntity;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.share.ShareHelper;

import java.util.HashMap;

import app.jsbridge.api.JsHandler;
import app.json.JsonUtils;
import app.util2.ToastUtils;

/**
 * 分享WebViewAct中调用的分享
 *
 */
public class IntellShareAction implements JsHandler {
    public ShareListener shareListener;
    /**
     * Overwritten by each handle call on the UI thread; ShareListener reads it later, when the
     * platform reports back, through sendShareResult.
     */
    public IntellShareEntity shareEntity;

    /**
     * Stored from handle so sendShareResult can reach the page after the share finishes; it stays
     * null until the first request has run.
     */
    public EkwWebViewBase webView;



    @Override
    public boolean handle(String action, BaseLanvifenWebViewAct context, EkwWebViewBase webView, EkwJsBridge bridge, final String data) {
        // Parsing and sharing run on the UI thread, so handle returns true before the share has
        // started.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareListener = new ShareListener();
                // A null entity makes shareToPlatform return without sharing, and no result is
                // sent to the page.
                shareEntity = JsonUtils.fromJson(data,IntellShareEntity.class);
                // Qualified with the outer class because the parameter of the same name shadows
                // the field; the Runnable can read the parameter because it is effectively final.
                IntellShareAction.this.webView = webView;
                shareToPlatform(shareListener,shareEntity);
            }
        });
        return true;
    }

    public final void shareToPlatform(final ShareListener listener, IntellShareEntity shareEntity) {
        // Without a type there is no channel to pick, so nothing is shared and the page's callback
        // is never called.
        if (shareEntity == null || shareEntity.getType() == null) return;
        String shareChannel = shareEntity.getType();

        // Each case follows the same steps: get the platform, check that its client is valid,
        // attach the listener, then share. A failed check only shows a toast, so no result reaches
        // the page. Example: type share_qq with no valid QQ client shows common_platform_invalid,
        // and the callback is not called.
        switch (shareChannel) {
            case "share_wechat":
                Platform platformWechat = ShareSDK.getPlatform(Wechat.NAME);
                if (platformWechat.isClientValid()) {
                    platformWechat.setPlatformActionListener(listener);
                    platformWechat.share(ShareHelper.getWechatParams(shareEntity.getTitle(),
                            shareEntity.getUrl(), shareEntity.getImageURL(), shareEntity.getDescript()));
                } else {
                    ToastUtils.showToastById(R.string.common_platform_invalid);
                }
                break;
            case "share_qq":
                Platform platformQQ = ShareSDK.getPlatform(QQ.NAME);
                if (platformQQ.isClientValid()) {
                    platformQQ.setPlatformActionListener(listener);
                    platformQQ.share(ShareHelper.getQQParams(shareEntity.getTitle(),
                            shareEntity.getUrl(), shareEntity.getImageURL(), shareEntity.getDescript()));
                } else {
                    ToastUtils.showToastById(R.string.common_platform_invalid);
                }
                break;
            case "share_qzone":
                Platform platformQzone = ShareSDK.getPlatform(QZone.NAME);
                if (platformQzone.isClientValid()) {
                    platformQzone.setPlatformActionListener(listener);
                    platformQzone.share(ShareHelper.getQZoneParams(shareEntity.getTitle(),
                            shareEntity.getUrl(), shareEntity.getImageURL(), shareEntity.getDescript()));
                } else {
                    ToastUtils.showToastById(R.string.common_platform_invalid);
                }
                break;
            case "share_wechatmoments":
                Platform platformWechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                if (platformWechatMoments.isClientValid()) {
                    platformWechatMoments.setPlatformActionListener(listener);
                    platformWechatMoments.share(ShareHelper.getWechatMomentsParams(shareEntity.getTitle(),
                            shareEntity.getUrl(), shareEntity.getImageURL(), shareEntity.getDescript()));
                } else {
                    ToastUtils.showToastById(R.string.common_platform_invalid);
                }
                break;
            case "share_sinaweibo":
                Platform platformSinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                if (platformSinaWeibo.isClientValid()) {
                    platformSinaWeibo.setPlatformActionListener(listener);
                    // Weibo is the only channel that also passes getWeiboTitle, placed before the
                    // normal title.
                    platformSinaWeibo.share(ShareHelper.getSinaWeiboParams(shareEntity.getWeiboTitle(),
                            shareEntity.getTitle(), shareEntity.getUrl(), shareEntity.getImageURL(), shareEntity.getDescript()));
                } else {
                    ToastUtils.showToastById(R.string.common_platform_invalid);
                }
                break;
            case "share_alipay":
                Platform platformAlipay = ShareSDK.getPlatform(Alipay.NAME);
                if (platformAlipay.isClientValid()) {
                    platformAlipay.setPlatformActionListener(listener);
                    // Unlike the other channels, Alipay takes the description before the URL and
                    // is given the web-page share type explicitly.
                    platformAlipay.share(ShareHelper.getAlipayParams(shareEntity.getTitle(),
                            shareEntity.getDescript(), shareEntity.getUrl(), shareEntity.getImageURL(), Platform.SHARE_WEBPAGE));
                } else {
                    ToastUtils.showToastById(R.string.common_platform_invalid);
                }
                break;
            // Unrecognised type strings are ignored without a callback.
            default:
                break;
        }
    }







    /**
     * Maps each ShareSDK outcome to a status for the page. Cancel shows no toast and counts as
     * fail; complete and error each show a toast first.
     */
    public class ShareListener implements PlatformActionListener {
        @Override
        public void onCancel(Platform platform, int code) {
            sendShareResult(false);
        }

        @Override
        public void onComplete(Platform platform, int code,
                               HashMap<String, Object> arg2) {
            ToastUtils.showBottomToast("分享成功");
            sendShareResult(true);
        }

        @Override
        public void onError(Platform platform, int code, Throwable throwable) {
            ToastUtils.showBottomToast("分享失败");
            sendShareResult(false);
        }
    }

    /**
     * Sends {"status":"success"} or {"status":"fail"} to the callback named in the current
     * shareEntity. It does nothing until a request has set both shareEntity and webView.
     */
    public final void sendShareResult(boolean success) {
        if (shareEntity != null) {
            if (webView != null) {
                String callBack = shareEntity.getCallBack();
                if ( success) {
                    webView.send(callBack, "{\"status\":\"success\"}");
                }else {
                    webView.send(callBack, "{\"status\":\"fail\"}");
                }
            }
        }
    }

}
