/*
 * Wraps a native-backed video player view with a play/pause button, seek bar, time labels, cover
 * image and an auto-hiding controller, and can mute the video while a separate MediaPlayer plays
 * audio over chosen time fragments. The constructor inflates the layout, reads the XML attributes,
 * wires listeners and sizes the view from a width:height proportion. Callers set the video path
 * first, then optionally the audio path, then play. A shared Handler drives a repeating progress
 * task that updates the seek bar and time labels. Rotation swaps between stored portrait and
 * landscape sizes and window flags, and those are kept across instance-state saves.
 */
package com.lanvifen.tutor.customview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.lanvifen.audiocompose.decoder.TimeFragment;
import com.lanvifen.ekplayer.utils.CommonUtils;
import com.lanvifen.ekplayer.widget.media.IjkVideoView;
import com.lanvifen.tutor.core.R;

import app.util2.FileUtil2;
import app.util2.ScreenUtil;
import app.util2.StringUtils2;
import app.util2.ValueUtil;

import java.io.IOException;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoView extends FrameLayout implements LifecycleObserver {

    static {
        // Loads the player's native libraries once per class load; any Throwable is swallowed, so
        // the class still loads if that fails.
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (Throwable ignored) {
        }
    }

    @Nullable
    public TextView titleView;
    @Nullable
    public IjkVideoView player;
    public ImageView coverView, screenSwitchButton, backButton;
    public SeekBar seekBar;
    public TextView currentTimeView, totalTimeView;
    public View controller;
    public ImageView playButton;

    /**
     * Inclusive start/end ranges in milliseconds of video time; while the position is inside one
     * and an audio player exists, the video track is muted.
     */
    public List<TimeFragment> timeFragments;
    public boolean debugEnabled = false;

    public String videoPath;
    /**
     * Runs both hideControllerTask and progressTask on the main thread;
     * removeCallbacksAndMessages(null) on it stops both at once.
     */
    public Handler handler = new Handler();
    /*屏幕切换相关*/
    public Activity activity;
    /**
     * -1 marks a value not yet captured, so initSizes fills it only when nothing has set it yet,
     * for example a restored state.
     */
    public int portraitUiVisibility = -1, landscapeUiVisibility = -1;
    /**
     * Each holds {width, height} in pixels for the matching orientation and is applied by
     * applyLayoutSize.
     */
    public int[] portraitSize, landscapeSize;
    //----------audio config---------------
    public MediaPlayer audioPlayer;
    public VideoListener videoListener;

    /**
     * Aspect ratio used to derive the portrait height from the measured width; defaults to 16:9.
     */
    public int widthProportion, heightProportion;
    /*狀態相關*/
    public boolean userPaused = false, started = false;
    /**
     * Posted 3 seconds after the controller is shown so it hides itself again.
     */
    public Runnable hideControllerTask = new Runnable() {
        @Override
        public void run() {
            controller.setVisibility(View.GONE);
        }
    };
    /**
     * Re-posts itself every 16 ms until removed; the seek bar follows the audio player's clock
     * when one exists, otherwise the video's.
     */
    public final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (isPlayerPlaying()) {
                if (audioPlayer != null) {
                    setProgress(audioPlayer.getCurrentPosition());
                } else {
                    setProgress(player.getCurrentPosition());
                }
            }
            handler.postDelayed(progressTask, 16);
        }
    };

    public VideoView(@NonNull Context context) {
        this(context, null);
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be an Activity because of the cast; views are found before attributes are
     * read and listeners bound, since both use the inflated views.
     */
    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (Activity) context;
        initViews(context);
        readAttributes(context, attrs);
        bindListeners();
        initSizes();
    }

    /**
     * Called when the audio finishes preparing: it is moved to the video's current position and
     * started only if the video is already playing, otherwise playVideo starts it later.
     */
    private void seekAndStart(MediaPlayer mp) {
        if (player.isPlaying()) {
            audioPlayer.seekTo(player.getCurrentPosition());
            audioPlayer.start();
        }
    }

    private int getScreenOrientation() {
        return getContext().getResources().getConfiguration().orientation;
    }

    public final void log(String s) {
        if (debugEnabled) {
            Log.e("videoView", s);
        }
    }

    /**
     * Example: seek bar max 100, duration 200000 ms, position 50000 ms gives progress 25. Also
     * mutes or unmutes the video depending on whether the position falls in an audio fragment.
     */
    private void setProgress(int currentPosition) {
        setSilence(isInAudioFragment(currentPosition));
        int duration = player.getDuration();
        if (seekBar != null && duration > 0) {
            long pos = seekBar.getMax() * currentPosition / duration;
            seekBar.setProgress((int) pos);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(CommonUtils.getFormatTime(duration));
        }
        if (currentTimeView != null) {
            currentTimeView.setText(CommonUtils.getFormatTime(currentPosition));
        }
    }

    /**
     * Volume 0 mutes the video track and 1 is full volume, applied to both channels.
     */
    private void setSilence(boolean isSilence) {
        int volume = isSilence ? 0 : 1;
        if (player != null && player.getMediaPlayer() != null) {
            player.getMediaPlayer().setVolume(volume, volume);
        }
    }

    /**
     * Stops every pending handler task, resets the seek bar and current time to zero, restores the
     * play icon and shows the cover before notifying the listener.
     */
    public final void onPlaybackComplete() {
        handler.removeCallbacksAndMessages(null);
        seekBar.setProgress(0);
        currentTimeView.setText(CommonUtils.getFormatTime(0L));
        playButton.setImageResource(R.drawable.common_video_big_play_normal);
        coverView.setVisibility(View.VISIBLE);
        if (videoListener != null) {
            videoListener.onComplete();
        }
    }

    /**
     * Same reset as completion, but reports onError; returning true from the player's error
     * listener marks the error as handled.
     */
    public final void onPlaybackError() {
        handler.removeCallbacksAndMessages(null);
        seekBar.setProgress(0);
        currentTimeView.setText(CommonUtils.getFormatTime(0L));
        playButton.setImageResource(R.drawable.common_video_big_play_normal);
        coverView.setVisibility(View.VISIBLE);
        if (videoListener != null) {
            videoListener.onError();
        }
    }

    /**
     * Returns false when there are no fragments or no audio player. Bounds are inclusive: with a
     * fragment 1000–3000, positions 1000 and 3000 both count.
     */
    public final boolean isInAudioFragment(int currentPosition) {
        if (!StringUtils2.isNotEmptyList(timeFragments) || audioPlayer == null) {
            return false;
        }
        for (TimeFragment frag : timeFragments) {
            int start = frag.getStart(), end = frag.getEnd();
            if (currentPosition >= start && currentPosition <= end) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the duration in milliseconds from the file's metadata, with 0 as the fallback for a
     * missing value; any exception also yields 0, and the retriever is released either way.
     */
    public final int getVideoDuration(String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            return ValueUtil.toInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), 0);
        } catch (Exception ignored) {
        } finally {
            try {
                mmr.release();
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    /**
     * Scales the thumbnail to a height of 300 px and keeps its aspect ratio: 640×360 becomes
     * 640*300/360 = 533 × 300. Returns null if no frame could be extracted.
     */
    public final Bitmap createThumbnail(String path) {
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        if (thumb != null) {
            thumb = Bitmap.createScaledBitmap(thumb, thumb.getWidth() * 300 / thumb.getHeight(), 300, true);
        }
        return thumb;
    }

    /**
     * A missing or negative proportion attribute falls back to 9 for height and 16 for width; the
     * back button is hidden unless the attribute is true.
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.tutorVideoView);
        boolean backIconVisibility = ta.getBoolean(R.styleable.tutorVideoView_backIconVisibility, false);
        setBackIconVisibility(backIconVisibility);
        heightProportion = ta.getInt(R.styleable.tutorVideoView_heightProportion, -1);
        if (heightProportion < 0) {
            heightProportion = 9;
        }
        widthProportion = ta.getInt(R.styleable.tutorVideoView_widthProportion, -1);
        if (widthProportion < 0) {
            widthProportion = 16;
        }
        ta.recycle();
    }

    public final void bindListeners() {
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int type = getScreenOrientation();
                // In landscape, back first returns to portrait; only in portrait does it reach the
                // listener's onBack.
                if (type == Configuration.ORIENTATION_LANDSCAPE) {
                    requestOrientation(Configuration.ORIENTATION_PORTRAIT);
                } else if (videoListener != null) {
                    videoListener.onBack();
                }
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // userPaused records an explicit user pause so onResume does not restart playback
                // the user stopped.
                if (isPlayerPlaying()) {
                    userPaused = true;
                    pauseVideo();
                } else {
                    userPaused = false;
                    playVideo();
                }
            }
        });
        screenSwitchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int type = getScreenOrientation();
                if (type == Configuration.ORIENTATION_LANDSCAPE) {
                    requestOrientation(Configuration.ORIENTATION_PORTRAIT);
                } else if (type == Configuration.ORIENTATION_PORTRAIT) {
                    requestOrientation(Configuration.ORIENTATION_LANDSCAPE);
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && started) {
                    // Only reacts to user drags after playback has started. The long cast keeps
                    // duration*progress from overflowing: duration 200000, progress 25, max 100
                    // gives 50000 ms. The audio player is moved to the same position.
                    long position = (long) player.getDuration() * progress / seekBar.getMax();
                    player.seekTo((int) position);
                    if (audioPlayer != null) {
                        audioPlayer.seekTo((int) position);
                    }
                    String time = CommonUtils.getFormatTime(player.getCurrentPosition());
                    currentTimeView.setText(time);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // A tap on the video toggles the controller: hiding cancels the pending auto-hide, showing
        // restarts progress updates and schedules hiding after 3 seconds.
        player.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    handler.removeCallbacks(hideControllerTask);
                    if (controller.getVisibility() == View.VISIBLE) {
                        controller.setVisibility(View.GONE);
                    } else {
                        handler.post(progressTask);
                        controller.setVisibility(View.VISIBLE);
                        handler.postDelayed(hideControllerTask, 3 * 1000);
                    }
                }
                // Consumes every touch event on the player so it does not reach the parent's
                // onTouchEvent.
                return true;
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                onPlaybackComplete();
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                onPlaybackError();
                return true;
            }
        });
    }

    /**
     * Landscape flags request immersive fullscreen with hidden navigation.
     */
    public final void initSizes() {
        if (landscapeUiVisibility == -1) {
            landscapeUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        if (landscapeSize == null) {
            landscapeSize = new int[2];
            // For landscape, the width is taken from the real screen height and the height from
            // the screen width, so the two measurements swap sides.
            landscapeSize[0] = ScreenUtil.getRealScreenHeight();
            landscapeSize[1] = ScreenUtil.getScreenWidth();
        }
        // Posted so the view has been measured; the portrait size is only known after layout.
        post(new Runnable() {
            @Override
            public void run() {
                if (portraitSize == null) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    int width = getMeasuredWidth();
                    // Example: measured width 1080 with 9:16 proportions gives height 9*1080/16 =
                    // 607 after integer division.
                    int height = heightProportion * width / widthProportion;
                    layoutParams.height = height;
                    setLayoutParams(layoutParams);
                    portraitSize = new int[2];
                    portraitSize[0] = width;
                    portraitSize[1] = height;
                }
                if (portraitUiVisibility == -1) {
                    // Captures the window's current system UI flags so returning to portrait can
                    // restore them.
                    portraitUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
                }
            }
        });
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tutor_layout_video_view, this, true);
        player = findViewById(R.id.player);
        coverView = findViewById(R.id.iv_cover);
        controller = findViewById(R.id.controller);
        titleView = findViewById(R.id.tv_name);
        playButton = findViewById(R.id.iv_play);
        screenSwitchButton = findViewById(R.id.iv_screen_switch);
        currentTimeView = findViewById(R.id.tv_current_time);
        totalTimeView = findViewById(R.id.tv_total_time);
        backButton = findViewById(R.id.iv_back);
        seekBar = findViewById(R.id.seek_bar);
    }

    public boolean isPlayerPlaying() {
        return player.isPlaying();
    }

    public void pauseVideo() {
        // Does nothing before the first playVideo call, so lifecycle pauses before playback have
        // no effect.
        if (!started) {
            return;
        }
        playButton.setImageResource(R.drawable.common_video_big_play_normal);
        player.pause();
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
        handler.removeCallbacks(progressTask);
        handler.removeCallbacks(hideControllerTask);
        if (videoListener != null) {
            videoListener.onPause();
        }
    }

    /**
     * Logs each fragment, stores the ranges and prepares the audio asynchronously; start is
     * deferred to seekAndStart.
     */
    public void setAudioPath(String path, List<TimeFragment> timeFragments) {
        log("setAudioPath->" + path);
        for (TimeFragment frag : timeFragments) {
            log("audioFrame->" + frag.getStart() + "--" + frag.getEnd());
        }
        this.timeFragments = timeFragments;
        // The video path must already be set through setVideoPath and point to an existing file,
        // otherwise IllegalArgumentException is thrown.
        if (StringUtils2.isEmpty(videoPath)) {
            throw new IllegalArgumentException("videoPath must not be null");
        }
        if (!FileUtil2.fileExists(videoPath)) {
            throw new IllegalArgumentException(videoPath + ":资源不存在");
        }
        // An existing audio player is stopped if playing and reset so it can take a new data
        // source.
        if (audioPlayer == null) {
            audioPlayer = new MediaPlayer();
        } else {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer.reset();
        }

        audioPlayer.setOnPreparedListener(mp -> seekAndStart(mp));

        try {
            audioPlayer.setDataSource(path);
            // On an IOException the audio player is released, so fragments no longer mute the video.
            audioPlayer.prepareAsync();
        } catch (IOException e) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    /**
     * Marks playback as started, which unlocks seeking, pausing and lifecycle resume, then starts
     * both players and the progress loop.
     */
    public void playVideo() {
        started = true;
        coverView.setVisibility(View.GONE);
        controller.setVisibility(View.GONE);
        playButton.setImageResource(R.drawable.common_mp_pause);
        player.start();
        if (audioPlayer != null) {
            audioPlayer.start();
        }
        if (videoListener != null) {
            videoListener.onStart();
        }
        handler.post(progressTask);
    }

    /**
     * Applies the stored size, window flags and switch icon for the new orientation; orientations
     * other than portrait and landscape are ignored.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int type = newConfig.orientation;
        if (type == Configuration.ORIENTATION_LANDSCAPE) {
            applyLayoutSize(Configuration.ORIENTATION_LANDSCAPE);
            applyWindowFlags(Configuration.ORIENTATION_LANDSCAPE);
            updateScreenSwitchIcon(Configuration.ORIENTATION_LANDSCAPE);
        } else if (type == Configuration.ORIENTATION_PORTRAIT) {
            applyLayoutSize(Configuration.ORIENTATION_PORTRAIT);
            applyWindowFlags(Configuration.ORIENTATION_PORTRAIT);
            updateScreenSwitchIcon(Configuration.ORIENTATION_PORTRAIT);
        }
    }
 
    /**
     * Clears all handler tasks before releasing the players so no posted task touches them
     * afterwards.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        player.release(true);
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer.release();
        }
    }

    /**
     * Back in landscape is consumed and turns the screen to portrait; otherwise default handling
     * applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int type = getScreenOrientation();
            if (type == Configuration.ORIENTATION_LANDSCAPE) {
                requestOrientation(Configuration.ORIENTATION_PORTRAIT);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lifecycle pause goes through pauseVideo without setting userPaused, so onResume restarts it.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (!started) {
            return;
        }
        pauseVideo();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState; the super state is unwrapped from the
        // "super" key after the view's own fields.
        Bundle bundle = (Bundle) state;
        portraitUiVisibility = bundle.getInt("portraitSystemUiVisibility");
        landscapeUiVisibility = bundle.getInt("landscapeSystemUiVisibility");
        portraitSize = bundle.getIntArray("portraitSize");
        landscapeSize = bundle.getIntArray("landscapeSize");
        // Falls back to the current orientation when the saved bundle has none.
        int type = bundle.getInt("orientation", getScreenOrientation());
        if (type == Configuration.ORIENTATION_LANDSCAPE) {
            applyWindowFlags(Configuration.ORIENTATION_LANDSCAPE);
            applyLayoutSize(Configuration.ORIENTATION_LANDSCAPE);
            updateScreenSwitchIcon(Configuration.ORIENTATION_LANDSCAPE);
        } else if (type == Configuration.ORIENTATION_PORTRAIT) {
            applyWindowFlags(Configuration.ORIENTATION_PORTRAIT);
            applyLayoutSize(Configuration.ORIENTATION_PORTRAIT);
            updateScreenSwitchIcon(Configuration.ORIENTATION_PORTRAIT);
        }
        super.onRestoreInstanceState(bundle.getParcelable("super"));
    }

    /**
     * Restarts playback after a lifecycle pause unless the user paused it or playback never began.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (!started) {
            return;
        }
        if (!userPaused) {
            playVideo();
        }
    }

    @Nullable
    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the parent state in a Bundle together with the captured UI flags, both size arrays
        // and the current orientation.
        Bundle bundle = new Bundle();
        bundle.putParcelable("super", super.onSaveInstanceState());
        bundle.putInt("portraitSystemUiVisibility", portraitUiVisibility);
        bundle.putInt("landscapeSystemUiVisibility", landscapeUiVisibility);
        bundle.putIntArray("portraitSize", portraitSize);
        bundle.putIntArray("landscapeSize", landscapeSize);
        bundle.putInt("orientation", getScreenOrientation());
        return bundle;
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    public void onStart() {
        if (!started) {
            return;
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    public void onStop() {
        if (!started) {
            return;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If the parent handled the press, all pending handler tasks are dropped; otherwise the
        // progress loop restarts and the controller auto-hide is scheduled.
        boolean res = super.onTouchEvent(event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            if (res) {
                handler.removeCallbacksAndMessages(null);
            } else {
                handler.post(progressTask);
                handler.postDelayed(hideControllerTask, 3 * 1000);
            }
        }
        return res;
    }

    /**
     * 设置返回按钮的显示与隐藏
     *
     * @param visible 是否显示
     */
    public void setBackIconVisibility(boolean visible) {
        backButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 注册视频播放的生命周期管理
     *
     * @param owner 生命周期拥有者
     */
    public void setLifeOwner(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Shows the cover and lets the caller fill it; a null converter only makes the cover visible.
     */
    public void setVideoConvert(CoverConverter converter) {
        coverView.setVisibility(View.VISIBLE);
        if (converter != null) {
            converter.convert(coverView);
        }
    }

    public void setVideoListener(VideoListener listener) {
        this.videoListener = listener;
    }

    /**
     * Pauses any current playback and validates the path before replacing it; empty or missing
     * files throw IllegalArgumentException.
     */
    public void setVideoPath(String path) {
        log("setVideoPath->" + path);
        if (isPlayerPlaying()) {
            pauseVideo();
        }
        if (StringUtils2.isEmpty(path)) {
            throw new IllegalArgumentException("videoPath must not be null");
        }
        if (!FileUtil2.fileExists(path)) {
            throw new IllegalArgumentException(path + ":资源不存在");
        }
        // Hiding the cover here makes the thumbnail step below regenerate it for the new file.
        if (StringUtils2.isNotEmpty(videoPath) && StringUtils2.isNotEmpty(path) && !videoPath.equals(path)) {//路径不同时隐藏封面
            coverView.setVisibility(View.INVISIBLE);
        }
        videoPath = path;
        player.setVideoPath(videoPath);
        // Fills the total-time label up front from metadata, before the player reports its own
        // duration.
        int duration = getVideoDuration(videoPath);
        currentTimeView.setText(CommonUtils.getFormatTime(0L));
        totalTimeView.setText(CommonUtils.getFormatTime(duration));
        // A cover that is already visible, such as one set through setVideoConvert, is kept;
        // otherwise a thumbnail is generated and shown if one exists.
        if (coverView.getVisibility() != View.VISIBLE) {
            Bitmap bitmap = createThumbnail(videoPath);
            if (bitmap != null) {
                coverView.setVisibility(View.VISIBLE);
                coverView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Asks the activity to rotate; the resulting configuration change then reaches
     * onConfigurationChanged. Values other than portrait and landscape are ignored.
     */
    public final void requestOrientation(int type) {
        switch (type) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            }
        }
    }

    /**
     * Landscape sets the fullscreen window flag and the stored immersive UI flags; portrait clears
     * it and restores the captured portrait flags.
     */
    public final void applyWindowFlags(int type) {
        Window window = activity.getWindow();
        switch (type) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
                window.setFlags(flag, flag);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    window.getDecorView().setSystemUiVisibility(landscapeUiVisibility);
                }
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    window.getDecorView().setSystemUiVisibility(portraitUiVisibility);
                }
                break;
            }
        }
    }

    public final void updateScreenSwitchIcon(int type) {
        switch (type) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                screenSwitchButton.setImageResource(R.drawable.common_selector_full_screen);
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: {
                screenSwitchButton.setImageResource(R.drawable.common_selector_btn_miniscreen);
                break;
            }
        }
    }

    /**
     * Needs portraitSize or landscapeSize to be filled first, which initSizes or a restored state
     * does.
     */
    public final void applyLayoutSize(int type) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        switch (type) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                layoutParams.width = landscapeSize[0];
                layoutParams.height = landscapeSize[1];
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: {
                layoutParams.width = portraitSize[0];
                layoutParams.height = portraitSize[1];
                break;
            }
        }
        setLayoutParams(layoutParams);
    }

    /**
     * Lets the caller load its own image into the cover view.
     */
    public interface CoverConverter {
        void convert(ImageView coverView);
    }

    /**
     * Gives empty defaults for four callbacks, so subclasses need only implement onBack.
     */
    public abstract static class SimpleVideoListener implements VideoListener {
        @Override
        public void onStart() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onError() {
        }
    }

    /**
     * Callbacks for playback start, pause, completion, error and the back button in portrait.
     */
    public interface VideoListener {
        void onStart();

        void onPause();

        void onComplete();

        void onError();

        void onBack();
    }
}
