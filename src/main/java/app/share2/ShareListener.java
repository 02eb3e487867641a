/*
 * Reports ShareSDK share results to the user as bottom toasts, "share succeeded" on completion and
 * "share failed" on error. A cancelled share shows nothing. Each callback first checks its
 * non-null parameters and throws if one is null.
 */
package app.share2;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import app.util2.ToastUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public final class ShareListener implements PlatformActionListener {
    @Override
    public void onComplete(@NotNull Platform platform, int action, @NotNull HashMap<String, Object> hashMap) {
        Intrinsics.checkNotNullParameter(platform, "platform");
        Intrinsics.checkNotNullParameter(hashMap, "hashMap");
        ToastUtils.showBottomToast("分享成功~");
    }

    @Override
    public void onError(@NotNull Platform platform, int action, @NotNull Throwable throwable) {
        Intrinsics.checkNotNullParameter(platform, "platform");
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        ToastUtils.showBottomToast("分享失败");
    }

    @Override
    public void onCancel(@NotNull Platform platform, int action) {
        Intrinsics.checkNotNullParameter(platform, "platform");
    }
}
