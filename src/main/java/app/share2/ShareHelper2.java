/*
 * Selects a social sharing target from ShareSDK and attaches a common result listener to it. Each
 * share method looks up one platform, shows a "not installed" toast and stops if the platform's
 * client app is missing, and otherwise passes the platform to bindPlatform. bindPlatform stores
 * the platform in the platform field and sets the shared listener, so getPlatform only works after
 * one successful share call; a failed check leaves any previously bound platform in place.
 */
package app.share2;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import app.util2.ToastUtils;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class ShareHelper2 {

    public Platform platform;
    /**
     * One ShareListener instance is shared by every platform this helper binds, so results from
     * all platforms show the same toasts.
     */
    public final PlatformActionListener platformListener = new ShareListener();

    @NotNull
    public Platform getPlatform() {
        Platform platform = this.platform;
        if (platform == null) {
            Intrinsics.throwUninitializedPropertyAccessException("platform");
            throw null;
        }
        return platform;
    }

	/**
	 * Each share method follows the same steps: look up the platform by name, check that its
	 * client is installed, and bind it; none of them sends any content.
	 */
	public void shareToQQ() {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        Intrinsics.checkNotNullExpressionValue(qq, "platform");
        if (!qq.isClientValid()) {
            ToastUtils.showBottomToast("您的手机暂未安装该APP");
            return;
        }
        bindPlatform(qq);
    }

    public void shareToQZone() {
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        Intrinsics.checkNotNullExpressionValue(qzone, "platform");
        if (!qzone.isClientValid()) {
            ToastUtils.showBottomToast("您的手机暂未安装该APP");
            return;
        }
        bindPlatform(qzone);
    }

    public void shareToWechat() {

        Platform WeChat = ShareSDK.getPlatform(Wechat.NAME);
        Intrinsics.checkNotNullExpressionValue(WeChat, "platform");
        if (!WeChat.isClientValid()) {
            ToastUtils.showBottomToast("您的手机暂未安装该APP");
            return;
        }
        bindPlatform(WeChat);
    }

    public void shareToWechatMoments() {
        Platform WeChatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        Intrinsics.checkNotNullExpressionValue(WeChatMoments, "platform");
        if (!WeChatMoments.isClientValid()) {
            ToastUtils.showBottomToast("您的手机暂未安装该APP");
            return;
        }
        bindPlatform(WeChatMoments);
    }

    public void shareToWeibo() {
        Platform weiBo = ShareSDK.getPlatform(SinaWeibo.NAME);
        Intrinsics.checkNotNullExpressionValue(weiBo, "platform");
        if (!weiBo.isClientValid()) {
            ToastUtils.showBottomToast("您的手机暂未安装该APP");
            return;
        }
        bindPlatform(weiBo);
    }

    /**
     * Binding replaces any earlier platform, so only the most recent target is kept.
     */
    public void bindPlatform(@NotNull Platform platform) {
        Intrinsics.checkNotNullParameter(platform, "platform");
        this.platform = platform;
        platform.setPlatformActionListener(platformListener);
    }
}
