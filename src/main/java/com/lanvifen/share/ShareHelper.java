/*
 * Static factories build a fresh ShareSDK Platform.ShareParams for each target. QQ and QZone carry
 * the link through setTitleUrl, while both WeChat variants use setUrl with share type 4. Weibo
 * gets everything folded into a single text string. The Alipay factory picks image and link fields
 * according to its shareType argument.
 */
package com.lanvifen.share;

import cn.sharesdk.framework.Platform;

public class ShareHelper {

    public static Platform.ShareParams getQQParams(String title, String url, String imageUrl, String content) {
        // 分享到qq与qzone
        Platform.ShareParams sp = new Platform.ShareParams();
        // 标题
        sp.setTitle(title);
        // For QQ the link goes into titleUrl rather than url.
        sp.setTitleUrl(url);
        sp.setImageUrl(imageUrl);
        sp.setText(content);
        return sp;
    }


    public static Platform.ShareParams getWechatParams(String title, String url, String imageUrl, String content) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setUrl(url);
        sp.setImageUrl(imageUrl);
        sp.setText(content);
        // Uses the same value 4 for which getAlipayParams attaches a url.
        sp.setShareType(4);
        return sp;
    }


    public static Platform.ShareParams getWechatMomentsParams(String title, String url, String imageUrl, String content) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setUrl(url);
        sp.setImageUrl(imageUrl);
        sp.setText(content);
        sp.setShareType(4);
        return sp;
    }


    public static Platform.ShareParams getSinaWeiboParams(String title, String url, String content, String imageUrl, String urlname) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(title + url + "-" + urlname + content);
        sp.setImageUrl(imageUrl);
        return sp;
    }

    public static Platform.ShareParams getQZoneParams(String title, String url, String imageUrl, String content) {
        // 分享到qq与qzone
        Platform.ShareParams sp = new Platform.ShareParams();
        // 标题
        sp.setTitle(title);
        sp.setTitleUrl(url);
        // 内容
        sp.setText(content);
        sp.setImageUrl(imageUrl);
        // QZone also reuses title and url as the site name and site URL.
        sp.setSite(title);
        sp.setSiteUrl(url);
        return sp;
    }

    // 支付宝分享
    public static Platform.ShareParams getAlipayParams(String title, String content, String url, String imageUrl,
                                                       int shareType) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        // shareType 1 sends title and text only. Any other value adds the image, and only 4 also
        // adds the url. For example, 2 gives title, text and image.
        if (shareType != 1) {
            sp.setImageUrl(imageUrl);
        }
        if (shareType == 4) {
            sp.setUrl(url);
        }

        sp.setShareType(shareType);
        return sp;
    }
}
