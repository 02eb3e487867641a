/*
 * Keeps one CustomVideoPlayer in a container supplied by PlayerHost, forwards player events to the
 * host, and moves the same player into a FullScreenDialog and back. The constructor immediately
 * adds a black layer and the player to the container. onFullScreenToggle records the container's
 * screen location, detaches the player and opens the dialog. When the dialog reports a position,
 * resumeAt reattaches the player, resets its translation and callback, and seeks. release sets
 * player to null, so the methods that check for null do nothing afterwards.
 */
package video.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanvifen.vediobusiness.VideoHelper;
import com.lanvifen.vediobusiness.core.CustomVideoPlayer;
import video.util.ViewLocationUtils;

/**
 * 内联视频播放窗口，和{@link FullScreenDialog}不同，
 * 这里通过{@link PlayerHost}提供播放容器，
 * <p>
 * 方便全屏状态的恢复 ，不会产生相同类重复的视频View对象
 */
public class InlinePlayerController implements CustomVideoPlayer.PlayerCallback {
    public Context context;
    public ViewGroup container;
    public CustomVideoPlayer player;
    //视频地址
    public String videoPath;
    public FullScreenDialog dialog;

    public PlayerHost host;

    public InlinePlayerController(PlayerHost host) {
        this.host = host;
        // host.getContainer() must be non-null, because the context is taken from it.
        this.container = host.getContainer();
        this.context = container.getContext();
        initPlayer();
    }

    public final void initPlayer() {
        player = new CustomVideoPlayer(context);
        player.setPlayerCallback(this);
        // The black layer is added before the player, so it is drawn beneath it and shares the
        // player's layout params object.
        RelativeLayout blackLayout = new RelativeLayout(context);
        blackLayout.setBackgroundColor(context.getResources().getColor(android.R.color.black));
        blackLayout.setLayoutParams(player.getLayoutParams());
        container.addView(blackLayout);
        container.addView(player);
    }

    @Override
    public void onPrepared2() {
        if (host != null) {
            host.onVideoPrepared();
        }
    }

    @Override
    public void onCompletion2() {
        if (host != null) {
            host.onPaused();
        }
        // After completion the host is told the video paused, and the player is marked as really
        // paused.
        player.setIsRealPause(true);
    }

    @Override
    public void onError2() {
        if (host != null) {
            // Errors reach the host through onFullScreenRequested.
            host.onFullScreenRequested();
        }
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onFullScreenToggle() {
        // The location is taken while the player is still laid out in the container; the dialog
        // uses it as the start of its slide.
        Bundle bundle = ViewLocationUtils.getScreenLocation(container);
        // A View can have only one parent, and the dialog adds this player to its own layout.
        container.removeView(player);
        // A new dialog is built on each toggle, and the field is overwritten.
        dialog = new FullScreenDialog(context, player, videoPath, player.getCurrentPosition());
        dialog.setPositionListener(new FullScreenDialog.PositionListener() {
            @Override
            public void onPositionSaved(int position) {
                resumeAt(position);
            }
        });
        dialog.setStartBundle(bundle);
        dialog.attachHost(host);
        dialog.show();
    }

    @Override
    public void onBack() {
        if (host != null) {
            host.onStopped();
        }
    }

    public final void resumeAt(int position) {
        // FullScreenDialog.finishWithPosition has already removed the player; this check avoids
        // adding it twice.
        if (player.getParent() == null) {
            container.addView(player);
        }
        // Clears any translation left from the dialog's slide animation.
        player.setTranslationY(0);
        player.updateFullScreenIcon(true);
        // The dialog replaced the callback in initViews, so it is restored here.
        player.setPlayerCallback(this);
        player.seekToPosition(position);
    }

    /**
     * 释放播放器
     */
    public void release() {
        player.release();

        videoPath = null;
        player = null;
        context = null;
        // A dialog still on screen is dismissed after the player is released.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        if (player != null) {
            player.resumeAutoPlay();
        }
    }

    /**
     * 暂停
     */
    public void pauseIfPlaying() {
        if (player != null) {
            if (player.isVideoPlaying()) {
                player.pausePlayback();
            }
        }
    }

    /**
     * 播放
     */
    public void resumePlayback() {
        if (player != null) {
            player.togglePlayPause();
        }
    }

    public void setBackHidden(boolean hide) {
        if (player != null) {
            player.setImgBackHide(hide);
        }
    }

    public void applyLoadStrategy(VideoHelper.LoadStrategy strategy) {
        if (player != null) {
            player.setLoadStrategy(strategy);
        }
    }

    /**
     * 设置视频播放路径
     */
    public void setVideoPath2(String videoPath) {
        this.videoPath = videoPath;
        // A null path is stored but not passed to the player.
        if (videoPath != null) {
            player.setVideoPath(videoPath);
        }
    }

    public interface PlayerHost {
        ViewGroup getContainer();

        void onFullScreenRequested();

        void onVideoPrepared();

        void onPaused();

        void onStopped();

    }
}
