/*
 * Wraps an IjkVideoView with a cover image, download progress and result icons, and a controller
 * bar (title, play button, time texts, seek bar, full-screen switch) inflated from one layout.
 * Each constructor runs init, which loads the native player library, computes a 16:9 portrait size
 * and a default download folder, binds the views, then registers the listeners. setVideoPath picks
 * a local file or the remote path, downloading first under loadLocalOnly, and PreparedListener
 * fills the progress UI and starts playback when autoPlay is set. While playing, a main-looper
 * handler polls every 500 ms to sync the seek bar and times, and AutoHideTask hides the controller
 * 3 s after it is scheduled. The host receives events through PlayerCallback and calls release
 * when finished.
 */
package com.lanvifen.vediobusiness.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.lanvifen.ekplayer.utils.CommonUtils;
import com.lanvifen.ekplayer.utils.MediaUtils;
import com.lanvifen.ekplayer.widget.media.IjkVideoView;
import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.http.common.interfaces.ProgressCallBack;
import com.lanvifen.vediobusiness.R;
import com.lanvifen.vediobusiness.VideoHelper;

import app.util2.FileUtil2;
import app.util2.Logger3;
import app.util2.ScreenUtil;
import app.util2.StringUtils2;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Playback view built on IjkVideoView. playState moves IDLE → PLAYING on first start, PLAYING ↔
 * PAUSED on toggles, back to IDLE when the video ends, and ERROR on a player error; only a new
 * path leaves ERROR, for IDLE.
 */
public class CustomVideoPlayer extends FrameLayout implements View.OnClickListener {

    // 播放状态
    private static final int STATE_ERROR = -1;
    /**
     * Within this class playState changes only through setCurrentPlayState; the transitions are
     * listed in the class comment.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;

    // 进度刷新消息
    private static final int MSG_UPDATE_PROGRESS = 1000;

    // region UI组件（View 类型成员放在最前）
    public View rootView;
    /**
     * These view fields are assigned by bindViews during construction, so they are set before any
     * listener or public method runs.
     */
    public IjkVideoView videoView;
    public ImageView coverImage;
    public CircleProgressBar downloadProgressBar;
    public ImageView downloadResultImage;
    public ImageView backButton;
    public RelativeLayout controller;
    public TextView titleText;
    public ImageView playButton;
    public TextView currentTimeText;
    public TextView totalTimeText;
    public SeekBar seekBar;
    public ImageView screenSwitchButton;

    /**
     * May be null; every call site checks it first. release sets it back to null so no events
     * reach the host afterwards.
     */
    public PlayerCallback playerCallback;
    // endregion

    // region 引用类型（非基本类型）
    public Activity activity;
    /**
     * Joined directly with the URL file name, so a replacement given to setDownloadDic needs a
     * trailing separator.
     */
    public String downloadDir;
    /**
     * The path last passed to setVideoPath, remote or local; thumbnails and downloads read it.
     */
    public String videoPath;
    /**
     * Reset on each setVideoPath call and set only when a playable local file was found.
     */
    public String localPath;
    public AutoHideTask autoHideTask = new AutoHideTask();
    /**
     * loadDefault uses an existing download when present; loadLocalOnly downloads when absent; any
     * other value plays the given path as is.
     */
    public VideoHelper.LoadStrategy loadStrategy = VideoHelper.LoadStrategy.loadDefault;
    // endregion

    // region 基本类型（boolean/int/long/float/double）
    public int currentPosition;
    public int totalDuration;
    /**
     * Milliseconds read once at prepare time; both seek bar conversions use it.
     */
    public long videoDuration;
    /**
     * portraitHeight is screenWidth × 9/16, truncated: 1080 gives 607.5, stored as 607.
     */
    public int screenWidth;
    public int portraitHeight;
    public int bufferPercentage;
    /**
     * True while the user drags the seek bar; the handler stops re-posting its poll message while
     * it is set.
     */
    public boolean seeking;
    public boolean isPrepared;
    /**
     * Set true when the player is prepared, cleared by setVideoPath and release; resumeAutoPlay
     * starts playback only while it is true.
     */
    public boolean pendingPlay;
    /**
     * When true, PreparedListener starts playback as soon as the video is ready.
     */
    public boolean autoPlay;
    /**
     * When false, pausing also rewinds the player to 0. resetPlayback sets it back to true.
     */
    public boolean restartOnResume = true;
    /**
     * completed and realPaused are read by onVisibilityChanged to decide whether showing the view
     * should resume playback.
     */
    public boolean completed;
    public int playState = STATE_IDLE;
    public boolean realPaused;
    /**
     * True means the next toggleControls will show the bar, i.e. the bar is hidden. It starts
     * false, so the first tap hides the controller.
     */
    public boolean controlsHidden = false;
    // endregion

    public CustomVideoPlayer(Context context) {
        // Every constructor runs init, which casts the context to Activity, so the view must be
        // created with an Activity context.
        super(context);
        init(context);
    }

    public CustomVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs on the main looper and also carries the auto-hide runnable and the download-finish
     * runnable, so clearing it in release removes all of them.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Other message codes are ignored here; posted runnables do not pass through
            // handleMessage.
            if (msg.what != MSG_UPDATE_PROGRESS) return;
            syncProgress();
            // While dragging, the loop ends; onStopTrackingTouch starts it again.
            if (!seeking) {
                handler.sendMessageDelayed(handler.obtainMessage(MSG_UPDATE_PROGRESS), 500);
                updatePlayIconState();
            }
        }
    };

    /**
     * onPlay fires only when the play button resumes from PAUSED, not on the first start;
     * onCompletion2 and onError2 fire after the UI has been reset to the start.
     */
    public interface PlayerCallback {
        public void onBack();
        public void onFullScreenToggle();
        public void onPlay();
        public void onPrepared2();
        public void onCompletion2();
        public void onError2();
    }

    public void setPlayerCallback(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    /**
     * Releases the player first, then cancels downloads tagged with this view and clears all
     * pending handler work, so no callback or delayed runnable acts on a released view.
     */
    public void release() {
        releasePlayer();
        activity = null;
        pendingPlay = false;
        HttpProxy.getInstance().cancelTag(this);
        playerCallback = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.removeMessages(MSG_UPDATE_PROGRESS);
        }
    }

    /**
     * Downloads videoPath into downloadDir under its URL file name, tagged with this view so
     * release can cancel it. On success or a cache hit it calls setVideoPath again, which now
     * finds the file and plays it locally.
     */
    public final void downloadVideo() {
        HttpProxy.getInstance().download(videoPath,
                this,
                null, downloadDir, FileUtil2.getUrlFileName(videoPath),
                false, new ProgressCallBack() {
                    @Override
                    public void onSuccess(String filePath) {
                        Logger3.error("CustomActivity", "downVideo==setVideoPath==========");
                        setIvDownloadResultVisible(true);
                        setIvDownloadResultRes(true);
                        setProgressbarDownloadVisible(false);
                        // Re-entering setVideoPath finds the downloaded file, so it sets localPath
                        // instead of starting another download.
                        setVideoPath(videoPath);
                    }

                    @Override
                    public void onError(int code, Throwable throwable) {
                        Logger3.error("CustomActivity", "=setVideoPath==========" + throwable.getMessage());
                        setProgressbarDownloadVisible(false);
                        setIvDownloadResultVisible(true);
                        setIvDownloadResultRes(false);
                    }

                    @Override
                    public void onProgress(float progress, long currentSize, long totalSize) {
                        Logger3.error("CustomActivity", "=downVideo==onProgress=progress:" + progress +
                                "currentSize:" + currentSize + "totalsize" + totalSize);
                        // The float progress is truncated to int and applied through
                        // runOnUiThread.
                        setDownloadProgress(progress);
                    }

                    @Override
                    public void onCacheSuccess(String filePath) {
                        Logger3.error("CustomActivity", "downVideo==setVideoPath==========");
                        setProgressbarDownloadVisible(false);
                        setIvDownloadResultVisible(true);
                        setIvDownloadResultRes(true);
                        setVideoPath(videoPath);
                    }

                    @Override
                    public void onStart() {
                        Logger3.error("CustomActivity", "=downVideo=====onStart===");
                        setProgressbarDownloadVisible(true);
                        setPlayBtnVisible(false);
                    }

                    @Override
                    public void onFinish() {
                        Logger3.error("CustomActivity", "downVideo=setVideoPath========17==");
                        // After 500 ms the result icon is hidden and the play button, hidden in
                        // onStart, is shown again.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setIvDownloadResultVisible(false);
                                setPlayBtnVisible(true);
                            }
                        }, 500);
                    }
                });
    }

    /**
     * Marks the state PLAYING and clears the pause and completion flags before startVideo;
     * startPlayback, togglePlayPause and seekToPosition all call it.
     */
    public final void resetPlayback() {
        restartOnResume = true;
        setCurrentPlayState(STATE_PLAYING);
        setIsRealPause(false);
        setIsComplete(false);
    }

    /**
     * Order matters: bindViews needs the activity and sizes from initConfig, and setListeners
     * needs the bound views.
     */
    public final void init(Context context) {
        initConfig(context);
        bindViews();
        setListeners();
    }

    public final void initConfig(Context context) {
        activity = (Activity) context;
        try {
            // Any failure to load or profile the native library is swallowed, so construction
            // continues either way.
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (Throwable e) {
            // 原生库加载失败时忽略
        }
        screenWidth = ScreenUtil.getScreenWidth();
        float scale = 9f / 16f;
        portraitHeight = (int) (screenWidth * scale);
        // The external files directory plus "/sound/"; setDownloadDic can replace it.
        downloadDir = context.getExternalFilesDir(null) + "/sound/";
    }

    public final void setListeners() {
        playButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        screenSwitchButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());
        videoView.setOnTouchListener(new ScreenTouchListener());
        videoView.setOnPreparedListener(new PreparedListener());
        videoView.setOnCompletionListener(new CompletionListener());
        videoView.setOnErrorListener(new ErrorListener());
    }

    /**
     * A time of 0 selects the overload without a time. The cover is shown only when a bitmap was
     * produced; otherwise it is left unchanged.
     */
    public final void loadThumbnail(String path, long timeUs) {
        Bitmap bitmap;
        if (timeUs == 0) {
            bitmap = MediaUtils.getVideoThumb(path);
        } else {
            bitmap = MediaUtils.getVideoThumb(path, timeUs);
        }
        Logger3.debug("CustomActivity", "====initVideoThumb=====a===filePath:" + path +
                " timeUs:" + timeUs);
        if (bitmap != null) {
            coverImage.setVisibility(VISIBLE);
            coverImage.setImageBitmap(bitmap);
        }
    }

    public final void bindViews() {
        // Inflating with this as parent attaches the layout and returns this view, so rootView is
        // the player itself.
        rootView = View.inflate(activity,
                R.layout.videobusiness_custom_videoview_ijk, this);
        videoView = rootView.findViewById(R.id.vv_player);
        // Needs rootView and videoView assigned first, which is why it sits between these lookups.
        setVideoViewSize(screenWidth, portraitHeight);
        coverImage = rootView.findViewById(R.id.iv_cover);
        downloadProgressBar = rootView.findViewById(R.id.progressbar_download);
        downloadResultImage = rootView.findViewById(R.id.iv_download_result);
        backButton = rootView.findViewById(R.id.iv_back);
        controller = rootView.findViewById(R.id.rl_controller);
        titleText = rootView.findViewById(R.id.tv_title);
        playButton = rootView.findViewById(R.id.iv_play);
        currentTimeText = rootView.findViewById(R.id.tv_current_time);
        totalTimeText = rootView.findViewById(R.id.tv_total_time);
        seekBar = rootView.findViewById(R.id.sb_play);
        screenSwitchButton = rootView.findViewById(R.id.iv_screen_switch);
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isVideoPlaying() {
        // False before binding as well as when paused, stopped or finished.
        return videoView != null && videoView.isPlaying();
    }

    public boolean isRealPaused() {
        return realPaused;
    }

    public void updateFullScreenIcon(boolean isFullScreen) {
        // true selects the mini-screen icon, false the full-screen icon.
        screenSwitchButton.setImageResource(isFullScreen ? R.drawable.videobusiness_selector_btn_miniscreen :
                R.drawable.videobusiness_selector_full_screen);
    }

    public final void startPlayback() {
        // Runs only from IDLE, which covers the first start and a replay after completion; ERROR
        // blocks it until setVideoPath resets the state.
        if (playState != STATE_IDLE) return;
        resetPlayback();
        startVideo();
    }

    public void pausePlayback() {
        // Acts only from PLAYING; the state becomes PAUSED even when the player itself was not
        // playing, and the progress poll stops.
        if (playState != STATE_PLAYING) return;
        setCurrentPlayState(STATE_PAUSED);
        if (isVideoPlaying()) {
            videoView.pause();
            if (!restartOnResume) videoView.seekTo(0);
        }
        updatePlayIcon(false);
        handler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    /**
     * Same as pausePlayback but leaves the icon and poll alone; the next poll tick's
     * updatePlayIconState switches the icon to play.
     */
    public void pauseIfPlaying() {
        if (playState != STATE_PLAYING) return;
        setCurrentPlayState(STATE_PAUSED);
        if (isVideoPlaying()) {
            videoView.pause();
            if (!restartOnResume) videoView.seekTo(0);
        }
    }

    /**
     * In ERROR the else branch calls pausePlayback, which returns at once because the state is not
     * PLAYING, so the button does nothing.
     */
    public final void onPlayButtonClick() {
        if (playState == STATE_IDLE) {
            startPlayback();
        } else if (playState == STATE_PAUSED) {
            togglePlayPause();
            if (playerCallback != null) playerCallback.onPlay();
        } else {
            pausePlayback();
        }
    }

    /**
     * Used after completion and errors: shows the play icon and the first-frame cover, stops
     * polling, rewinds, and refreshes the times once.
     */
    public final void resetToStart() {
        playButton.setImageResource(R.mipmap.videobusiness_ic_video_big_play_normal);
        loadThumbnail(videoPath, 0);
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        videoView.seekTo(0);
        seekBar.setProgress(0);
        syncProgress();
        updatePlayIconState();
    }

    public void togglePlayPause() {
        // Acts only from PAUSED. If the player has stopped it restarts playback; if it is somehow
        // still playing, only the icon changes.
        if (playState != STATE_PAUSED) return;
        if (!isVideoPlaying()) {
            resetPlayback();
            startVideo();
            updatePlayIcon(true);
        } else {
            updatePlayIcon(false);
        }
    }

    /**
     * Playback always restarts after the seek, so dragging the bar while paused resumes play.
     */
    public void seekToPosition(int position) {
        if (videoView != null) {
            updatePlayIcon(true);
            resetPlayback();
            videoView.seekTo(position);
            startVideo();
        }
    }

    /**
     * Applies RelativeLayout params centred in the parent to this player, then sizes the video
     * view to the same width and height.
     */
    public final void setVideoViewSize(int width, int height) {
        Logger3.error("CustomActivity", "setVideoViewScale—7screen—>width=" + width + "——>height=" + height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootView.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams videoParams = videoView.getLayoutParams();
        videoParams.width = width;
        videoParams.height = height;
        videoView.setLayoutParams(videoParams);
    }

    public final void updatePlayIcon(boolean playing) {
        if (playing) playButton.setImageResource(R.mipmap.videobusiness_ic_mp_pause);
        else playButton.setImageResource(R.mipmap.videobusiness_ic_video_big_play_normal);
    }

    /**
     * If the video is already prepared it starts now; otherwise PreparedListener starts it because
     * autoPlay is now true.
     */
    public void resumeAutoPlay() {
        autoPlay = true;
        if (pendingPlay) startPlayback();
    }

    /**
     * Starts the player, hides the cover, shows the pause icon, and starts both the progress poll
     * and the auto-hide timer.
     */
    public void startVideo() {
        videoView.start();
        coverImage.setVisibility(GONE);
        playButton.setImageResource(R.mipmap.videobusiness_ic_mp_pause);
        handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);
        if (autoHideTask != null) autoHideTask.schedule();
    }

    /**
     * With background play enabled the player is kept running in the background; otherwise it is
     * stopped and released. The native profile is ended in both cases, matching the begin call in
     * initConfig.
     */
    public void releasePlayer() {
        if (videoView.isBackgroundPlayEnabled()) {
            videoView.enterBackground();
        } else {
            videoView.stopPlayback();
            videoView.releaseWithoutStop();
            videoView.release(true);
            videoView.stopBackgroundPlay();
        }
        IjkMediaPlayer.native_profileEnd();
    }

    /**
     * Chooses the opposite of the current orientation. The landscape resize is posted 200 ms later
     * on a separate Handler, which release does not clear, so the screen size is read after the
     * orientation request.
     */
    public void toggleFullScreen() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setVideoViewSize(screenWidth, portraitHeight);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Handler landHandler = new Handler();
            landHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVideoViewSize(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
                }
            }, 200);
        }
    }

    public final void onFullScreenClick() {
        toggleFullScreen();
        if (playerCallback != null) playerCallback.onFullScreenToggle();
    }

    /**
     * Treats the seek bar as a 0–1000 scale: position 30000 ms of 120000 gives 250. The 1000L
     * keeps the product in long, since an int would overflow past about 2,147,483 ms.
     */
    public final void syncProgress() {
        int position = getCurrentPosition();
        int duration = getDuration();
        int buffer = getBufferPercentage();
        Logger3.debug("CustomActivity", "======syncProgress================position:" + position
                + "\nduration:" + duration + "\nbuffer:" + buffer);
        if (duration > 0) {
            long pos = 1000L * position / duration;
            seekBar.setProgress((int) pos);
            // Buffer above 94 is snapped to 100, so 95 becomes a full secondary bar of 1000.
            if (buffer > 94) buffer = 100;
            seekBar.setSecondaryProgress(buffer * 10);
        }
        // When the duration is not yet known (0 or below) only the time texts update.
        currentTimeText.setText(CommonUtils.getFormatTime(position));
        totalTimeText.setText(CommonUtils.getFormatTime(duration));
    }

    /**
     * Showing the bar restarts the auto-hide timer; hiding it cancels the timer so it cannot
     * toggle the bar back.
     */
    public final void toggleControls() {
        if (controlsHidden) {// 显示控制栏
            controller.setVisibility(VISIBLE);
            if (autoHideTask != null) {
                autoHideTask.schedule();
            }
        } else {// 隐藏控制栏
            controller.setVisibility(GONE);
            if (autoHideTask != null) {
                autoHideTask.cancel();
            }
        }
        // Flipped after acting, so the flag tells whether the bar was just hidden.
        controlsHidden = !controlsHidden;
    }

    /**
     * Reads the player's real state, unlike updatePlayIcon, which sets whatever it is told.
     */
    public final void updatePlayIconState() {
        if (videoView.isPlaying()) playButton.setImageResource(R.mipmap.videobusiness_ic_mp_pause);
        else playButton.setImageResource(R.mipmap.videobusiness_ic_video_big_play_normal);
    }

    public int getBufferPercentage() {
        bufferPercentage = videoView.getBufferPercentage();
        return bufferPercentage;
    }

    public int getCurrentPosition() {
        // Cached in the field so PreparedListener can seek back to it after a re-prepare.
        currentPosition = videoView.getCurrentPosition();
        return currentPosition;
    }

    public int getDuration() {
        return videoView.getDuration();
    }

    private int getScreenWidth() {
        // Reads display metrics at call time, so after rotation they give the rotated size;
        // onConfigurationChanged uses these two.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    private int getScreenHeight() {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public ImageView getIvCover() {
        if (coverImage != null) {
            return coverImage;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Routes by view identity; clicks from other views are ignored.
        if (v == playButton) onPlayButtonClick();
        else if (v == backButton) onBackClick();
        else if (v == screenSwitchButton) onFullScreenClick();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            int dWidth = getScreenWidth();
            int dHeight = getScreenHeight();
            Logger3.error("CustomActivity", "onConfigurationChanged—1screen—>width=" + dWidth + "——>height=" + dHeight);
            setVideoViewSize(dWidth, dHeight);
            screenSwitchButton.setImageResource(R.drawable.videobusiness_selector_full_screen);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            Logger3.error("CustomActivity", "onConfigurationChanged—1screen—>mScreenWidth=" + screenWidth + "——>mDestationHeight=" + portraitHeight);
            setVideoViewSize(screenWidth, portraitHeight);
            screenSwitchButton.setImageResource(R.drawable.videobusiness_selector_btn_miniscreen);
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && playState == STATE_PAUSED) {
            if (!isRealPaused() && !isCompleted()) togglePlayPause();
            else pausePlayback();
        } else pausePlayback();
    }

    public void setCover(boolean visible) {
        if (coverImage != null) {
            coverImage.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setDownloadDic(String path) {
        downloadDir = path;
    }

    public void setDownloadProgress(float progress) {
        // Posts to the activity's UI thread, truncating the float to int.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (downloadProgressBar != null) {
                    downloadProgressBar.setProgress((int) progress);
                }
            }
        });
    }

    public void setHideSwitchBtn(boolean hide) {
        if (screenSwitchButton != null) {
            screenSwitchButton.setVisibility(hide ? GONE : VISIBLE);
        }
    }

    public void setImgBackHide(boolean hide) {
        if (backButton != null) {
            backButton.setVisibility(hide ? GONE : VISIBLE);
        }
    }

    public void setIsComplete(boolean complete) {
        completed = complete;
    }

    public void setIsRealPause(boolean pause) {
        realPaused = pause;
    }

    public void setIvDownloadResultRes(boolean success) {
        downloadResultImage.setImageResource(success ? R.mipmap.videobusiness_ic_dubbing_down_success :
                R.mipmap.videobusiness_ic_dubbing_down_falure);
    }

    public void setIvDownloadResultVisible(boolean visible) {
        if (downloadResultImage != null) {
            downloadResultImage.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setLoadStrategy(VideoHelper.LoadStrategy strategy) {
        loadStrategy = strategy;
    }

    public void setPlayBtnVisible(boolean visible) {
        if (playButton != null) {
            playButton.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setProgressbarDownloadVisible(boolean visible) {
        if (downloadProgressBar != null) {
            downloadProgressBar.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setSeekBarCanScrolliing(boolean enable) {
        if (seekBar != null) seekBar.setEnabled(enable);
    }

    public void setSilence(boolean mute) {
        // Sets both channels to 0 or to full volume on the underlying media player.
        if (mute) {
            videoView.getMediaPlayer().setVolume(0.0F, 0.0F);
        } else {
            videoView.getMediaPlayer().setVolume(1.0F, 1.0F);
        }
    }

    public void setTitle(String value) {
        titleText.setText(value);
    }

    public void setTitleVisibility(boolean visible) {
        if (titleText != null) {
            titleText.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setVideoCoverByUrl(String url) {
        if (coverImage != null) {
            coverImage.setVisibility(VISIBLE);
            // Glide loads the URL centre-cropped into the cover, which is shown first.
            Glide.with(coverImage.getContext())
                    .load(url).centerCrop().into(coverImage);
        }
    }

    /**
     * Clears pendingPlay even when the path is empty and then ignores it. An http or https path
     * under loadLocalOnly with no downloaded file starts downloadVideo, yet plays the remote path
     * meanwhile.
     */
    public void setVideoPath(String path) {
        pendingPlay = false;
        if (!StringUtils2.isNotEmpty(path)) return;
        if (playState == STATE_ERROR) setCurrentPlayState(STATE_IDLE);
        this.videoPath = path;
        localPath = null;
        if (!path.startsWith("http")) {
            localPath = path;
        } else {
            if (loadStrategy == VideoHelper.LoadStrategy.loadDefault) {
                String filePath = downloadDir + FileUtil2.getUrlFileName(path);
                if (FileUtil2.fileExists(filePath)) {
                    localPath = filePath;
                }
            } else if (loadStrategy == VideoHelper.LoadStrategy.loadLocalOnly) {
                String filePath = downloadDir + FileUtil2.getUrlFileName(path);
                if (FileUtil2.fileExists(filePath)) {
                    localPath = filePath;
                } else {
                    downloadVideo();
                }
            }
        }
        // localPath is set only when this call found a local file; otherwise the path is played.
        if (FileUtil2.fileExists(localPath)) {
            loadThumbnail(videoPath, 0);
            currentTimeText.setText(CommonUtils.getFormatTime(0));
            totalTimeText.setText(CommonUtils.getFormatTime(totalDuration));
            videoView.setVideoPath(localPath);
        } else {
            // The given path goes to the player unchanged, local or remote.
            videoView.setVideoPath(path);
        }
    }

    private void setCurrentPlayState(int playState) {
        this.playState = playState;
    }

    public void onBackClick() {
        if (playerCallback != null) playerCallback.onBack();
    }

    public class ErrorListener implements IMediaPlayer.OnErrorListener {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Sets ERROR, resets the UI to the start, notifies the host, and returns true to
            // report the error as handled.
            Logger3.error("CustomActivity", "=onError===9==:" + what + "  i1:" + extra);
            setCurrentPlayState(STATE_ERROR);
            resetToStart();
            if (playerCallback != null) playerCallback.onError2();
            return true;
        }

    }

    public class CompletionListener implements IMediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // Going to IDLE lets the next play-button press replay through startPlayback;
            // completed stops onVisibilityChanged from resuming.
            Logger3.error("CustomActivity", "=VideoPreparedListener=onCompletion=====:" +
                    currentPosition);
            setCurrentPlayState(STATE_IDLE);
            setIsComplete(true);
            resetToStart();
            if (playerCallback != null) playerCallback.onCompletion2();
        }
    }

    public class PreparedListener implements IMediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Marks the video ready for resumeAutoPlay, then seeks to the cached position (0 on a
            // first load) and draws the cover there.
            pendingPlay = true;
            if (playerCallback != null) playerCallback.onPrepared2();
            isPrepared = true;
            videoDuration = getDuration();
            Logger3.error("CustomActivity", "=VideoPreparedListener===onPrepared====mDuration:" +
                    videoDuration + " \nmCurrPosition:" + currentPosition);
            videoView.seekTo(currentPosition);
            loadThumbnail(videoPath, currentPosition);
            //seekBar初始化
            int curPosition = videoDuration > 0
                    ? (int) (currentPosition * seekBar.getMax() / videoDuration) : 0;
            seekBar.setProgress(curPosition);
            String currentTime = CommonUtils.getFormatTime(currentPosition);
            String totalTime = CommonUtils.getFormatTime(videoDuration);
            currentTimeText.setText(currentTime);
            totalTimeText.setText(totalTime);
            playButton.setVisibility(VISIBLE);
            // startPlayback acts only from IDLE, so a re-prepare while paused does not restart
            // play.
            if (autoPlay) startPlayback();
        }
    }

    public class ScreenTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            // Each finger-down hides the download result icon and toggles the controller;
            // returning true consumes the whole gesture.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (downloadResultImage.getVisibility() == VISIBLE) {
                    downloadResultImage.setVisibility(GONE);
                }
                toggleControls();
            }
            return true;
        }
    }

    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Logger3.error("CustomActivity", "onProgressChanged========progress:" + progress +
                    " fromUser:" + fromUser);
            // Only user drags seek, live: progress 250 of max 1000 over 120000 ms gives 30000 ms.
            if (fromUser) {
                if (coverImage.getVisibility() == VISIBLE) {
                    coverImage.setVisibility(GONE);
                }
                int currPosition = (int) (videoDuration * progress / seekBar.getMax());
                videoView.seekTo(currPosition);
                currentTimeText.setText(CommonUtils.getFormatTime(currPosition));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Logger3.error("CustomActivity", "onStartTrackingTouch========:" + seekBar.getProgress());
            // Stops the poll and the auto-hide timer so neither overwrites the bar or hides it
            // mid-drag.
            seeking = true;
            if (autoHideTask != null) {
                autoHideTask.cancel();
            }
            handler.removeMessages(MSG_UPDATE_PROGRESS);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Logger3.error("CustomActivity", "onStopTrackingTouch========");
            seeking = false;
            handler.removeMessages(MSG_UPDATE_PROGRESS);
            int progress = seekBar.getProgress();
            // Same conversion as in onProgressChanged, done in float; seekToPosition then resumes
            // playback from the new point.
            int currPosition = (int) (videoDuration * progress * 1.0f / seekBar.getMax());
            seekToPosition(currPosition);
            handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);
            if (autoHideTask != null) autoHideTask.schedule();
        }
    }

    /**
     * The scheduled flag stops stacking: calling schedule while already scheduled does nothing, so
     * repeated taps do not extend the 3 s window.
     */
    public class AutoHideTask implements Runnable {
        public boolean scheduled = false;

        public void schedule() {
            if (!scheduled) {
                scheduled = true;
                handler.removeCallbacks(this);
                handler.postDelayed(this, 3000L);
            }
        }

        public void cancel() {
            if (scheduled) {
                scheduled = false;
                removeCallbacks(this);
            }
        }

        @Override
        public void run() {
            // A cancelled task that still runs does nothing. It hides only while playing and while
            // the bar is shown (controlsHidden false).
            if (scheduled) {
                // Clears the flag first so a later schedule can post again.
                cancel();
                if (videoView.isPlaying() &&
                        !controlsHidden) {
                    toggleControls();
                }
            }
        }
    }

}
