/*
 * Shows a fullscreen dialog that takes over a CustomVideoPlayer view handed to it, slides it in
 * from a recorded start position, and reports the playback position on exit. setStartBundle must
 * be called before the first pre-draw, because applyStartTranslation reads the top value from
 * startBundle. onCreate sets up the window and calls initViews, which makes the dialog the player
 * callback, adds the player and schedules the slide. The back callback, the back press and the
 * fullscreen toggle all end in finishWithPosition, which detaches the player, passes its position
 * to the PositionListener and dismisses the dialog.
 */
package video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.lanvifen.vediobusiness.R;
import com.lanvifen.vediobusiness.core.CustomVideoPlayer;
import video.util.ViewLocationUtils;

/**
 * 全屏视频窗口
 * <p>
 * 让全屏播放像一个block一样弹出来的
 */
public class FullScreenDialog extends Dialog implements CustomVideoPlayer.PlayerCallback {

    /**
     * Holds the player while the dialog is shown; initViews casts it to RelativeLayout.
     */
    public ViewGroup contentLayout;
    public RelativeLayout rootView;

    public CustomVideoPlayer player;

    //view位置信息
    public Bundle startBundle, currentBundle;

    //起始位移距离
    public int startTranslation;

    public PositionListener positionListener;

    /**
     * Stays true until the first onWindowFocusChanged and decides between seeking and toggling
     * playback.
     */
    public boolean firstShow = true;

    /**
     * Starts as the position handed over by the caller and is overwritten with the current
     * position whenever focus is lost.
     */
    public int startPosition;

    public FullScreenDialog(Context context, CustomVideoPlayer player, String videoPath, int startPosition) {
        super(context, R.style.videobusiness_dialog_full_screen);
        this.startPosition = startPosition;
        this.player = player;
    }

    @Override
    public void onPrepared2() {
        // Playback is toggled once the player reports it is prepared inside the dialog.
        if (player != null) {
            player.togglePlayPause();
        }
    }

    @Override
    public void onCompletion2() {

    }

    @Override
    public void onError2() {

    }

    @Override
    public void onPlay() {
    }

    public void onRootClick() {
    }

    @Override
    public void onFullScreenToggle() {
        //退出全屏
        finishWithPosition();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onBack() {
        handleExit();
    }

    /**
     * Unlike onFullScreenToggle, this path first toggles the player's own fullscreen state and
     * only then detaches and dismisses.
     */
    public final void handleExit() {
        if (player != null) {
            player.toggleFullScreen();
        }

        finishWithPosition();
    }

    public final void initViews() {
        // The cast needs content_layout to be a RelativeLayout, otherwise a ClassCastException is
        // thrown.
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        rootView = findViewById(R.id.root_view);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRootClick();
            }
        });
        // The root stays hidden until the slide starts, so the player is never seen at its final
        // place before being moved.
        rootView.setVisibility(View.INVISIBLE);

        // This replaces the inline controller's callback; InlinePlayerController.resumeAt sets it
        // back after exit.
        player.setPlayerCallback(this);

        // The player must have no parent here, because addView throws if it still has one; the
        // inline controller removes it first.
        contentLayout.addView(player);

        //预绘制时计算起始位移，再平移回原位置
        contentLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so that translation and animation run only on the
                // first pre-draw.
                contentLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                applyStartTranslation();
                animateToOrigin();

                // Returning true lets this frame draw with the start translation already applied.
                return true;
            }
        });
    }

    public final void applyStartTranslation() {
        //获取当前播放器位置
        currentBundle = ViewLocationUtils.getScreenLocation(player);
        //计算位移距离
        startTranslation = startBundle.getInt(ViewLocationUtils.PROPNAME_SREENLOCATION_TOP) - currentBundle.getInt(ViewLocationUtils.PROPNAME_SREENLOCATION_TOP);
        // Example: with a start top of 300 and a current top of 0, the player is shifted down 300
        // pixels and later animated back to 0.
        player.setTranslationY(startTranslation);
    }

    //主要动画代码
    public final void animateToOrigin() {
        //平移回原位置的动画
        player.animate().setDuration(200L)
                .setInterpolator(new LinearInterpolator())
                .translationY(0)
                .withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        rootView.setVisibility(View.VISIBLE);
                    }
                })
                .start();
    }

    public void attachHost(InlinePlayerController.PlayerHost playerHost) {
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, otherwise Android throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.videobusiness_dialog_video_layout);
        initViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        player.updateFullScreenIcon(false);
        if (!hasFocus) {
            // Losing focus saves the position and pauses. The first gain of focus seeks to
            // startPosition, and later gains toggle play or pause instead.
            startPosition = player.getCurrentPosition();
            player.pauseIfPlaying();
        } else {
            if (firstShow) {
                player.seekToPosition(startPosition);
            } else {
                player.togglePlayPause();
            }
        }
        // Cleared on any focus change, including a loss that comes before the first gain.
        firstShow = false;
    }

    public final void finishWithPosition() {
        // Removal comes before dismissal so that the inline controller can add the same view back
        // to its container.
        contentLayout.removeView(player);
        //返回播放进度
        if (positionListener != null) {
            positionListener.onPositionSaved(player.getCurrentPosition());
        }
        dismiss();
    }

    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }


    /**
     * 播放进度监听器
     */
    public interface PositionListener {
        void onPositionSaved(int position);
    }

    /**
     * 设置起始view位置信息，用来计算播放器的起始位移
     */
    public void setStartBundle(Bundle bundle) {
        this.startBundle = bundle;
    }
}
