/*
 * Abstracts a video component behind its View, a path or URI source, start and stop control, and a
 * listener for start, completion, error and pause. The nested helper emulates a Kotlin default
 * argument for setVideoPath.
 */
package app.media;

import android.view.View;

import org.jetbrains.annotations.NotNull;

/**
 * 视频播放抽象接口
 * <p>屏蔽具体组件实现</p>
 */
public interface VideoPlayer {

    /** 获取视图 */
    @NotNull
    View getView();

    /** 设置视频路径 */
    void setVideoPath(@NotNull String path, int position);

    /** 设置视频URI */
    void setVideoUri(@NotNull String uri);

    /** 开始播放 */
    void start();

    /** 停止播放 */
    void stop();

    /** 是否在播放 */
    boolean isPlaying();

    /** 设置监听器 */
    void setListener(@NotNull VideoListener listener);

    /** 播放回调 */
    interface VideoListener {

        void onStart();

        void onCompleted();

        void onError();

        void onPause();
    }

    final class VideoPlayerHelper {

        /** 默认参数版本，未传入 position 时为 0 */
        public static void setVideoPath$default(VideoPlayer player, String path, int position, int mask, Object marker) {
            // A non-null marker means a super call, which is refused rather than dispatched.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setVideoPath");
            }
            // Bit 2 of mask selects the default start position. For example, mask 2 starts from 0
            // whatever position was passed, while mask 0 keeps the given position.
            player.setVideoPath(path, (mask & 2) != 0 ? 0 : position);
        }
    }
}
