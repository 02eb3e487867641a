/*
 * Reacts to the sharing SDK's callbacks. Every outcome clears the shared TutorState.paused flag;
 * completion shows a success toast, cancellation shows the failure toast, and an error shows no
 * toast.
 */
package app.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import app.util2.ToastUtils;

import tutor.state.TutorState;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

public final class ShareActionListener
        implements PlatformActionListener {
    @Override
    public void onCancel(@Nullable Platform platform, int action) {
        TutorState.paused = false;
        ToastUtils.showBottomToast("分享失败");
    }

    @Override
    public void onComplete(@Nullable Platform platform, int action, @Nullable HashMap<String, Object> hashMap) {
        TutorState.paused = false;
        ToastUtils.showBottomToast("分享成功");
    }

    @Override
    public void onError(@Nullable Platform platform, int action, @Nullable Throwable e) {
        TutorState.paused = false;
    }
}
