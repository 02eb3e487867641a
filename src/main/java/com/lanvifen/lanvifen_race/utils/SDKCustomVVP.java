/*
 * Wraps an IJK-based video view in a FrameLayout with a cover image, a controller bar, a seek bar,
 * a download indicator and back and rotate buttons, and coordinates it with two audio helpers for
 * background audio and dubbing. One Handler drives playback: UPDATE_TIME messages poll the player
 * every 500 ms to refresh the time label and seek bar and to mute inside supplied time fragments,
 * while HIDE_CONTROLLER hides the controller after three seconds. Segment playback seeks to a
 * start point and is stopped either by a one-shot Timer after end minus start milliseconds or by a
 * 20 ms polling Timer that fires a finish callback. Play, back and rotate taps are reported to a
 * PlayerCallback, and orientation changes resize the view to full screen or a 16:9 portrait box.
 * The context must resolve to an Activity, because orientation requests, window flags and
 * runOnUiThread all go through it.
 */
package com.lanvifen.lanvifen_race.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvifen.lanvifen_race.R;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import com.lanvifen.audiocompose.decoder.TimeFragment;

public class SDKCustomVVP extends FrameLayout {
    private static final String TAG = "CustomVVP";
    /**
     * Host Activity, used for orientation requests, the decor view's system UI flags and posting
     * work back to the UI thread from Timer threads.
     */
    private Activity mContext;
    private View view;
    private MyCustomVVIJK vv_player;
    private ImageView iv_cover;
    private ImageView iv_back;
    private ImageView iv_back2;
    private RelativeLayout rl_controller;
    private TextView tv_title;
    private ImageView iv_play;
    private TextView tv_current_time;
    private TextView tv_total_time;
    private SeekBar sb_play;
    private ImageView iv_screen_switch;
    private ImageView ivDownloadResult;
    private SDKCircleProgressBarTutor progressbarDownload;
    /**
     * One-shot stop timer created by delayPause. playPause cancels it.
     */
    private Timer mTimer;
    /**
     * 20 ms polling timer created by playFinish. playPause and playCompletion cancel it.
     */
    private Timer mOwnTimer;
    private MediaMetadataRetriever mmr;
    public  MediaUtils mediaUtils;
    public MediaUtilsAnother mediaUtilsAnother;
    /**
     * Built in initListener and attached in initEvent, so initListener must run first or null
     * listeners would be registered.
     */
    private IMediaPlayer.OnCompletionListener ijkOnCompletionListener;
    private IMediaPlayer.OnErrorListener ijkOnErrorListener;
    private PlayerCallback mPlayerCallback;
    /**
     * Clip duration in milliseconds, used as the seek bar maximum so progress and position share
     * one unit.
     */
    private int mMaxTime;
    /**
     * Gate for fragment muting in the handler: true lets the next fragment mute the video, false
     * means a fragment is already muting or fragment muting is off. The plain play methods set it
     * false and playVideoAndAudioFragment sets it true.
     */
    public boolean isChange=true;
    /**
     * When true, the back button stays hidden whenever the controller hides.
     */
    public boolean isHideBack=false;
    /**
     * Last known player position in milliseconds, refreshed by polling, getCurrentPlayTime and
     * playPause. videoRestart seeks back to it.
     */
    private int mCurrentTime = 0;

    public SDKCustomVVP(Context context) {
        super(context);
        initView(context);
    }
    public SDKCustomVVP(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SDKCustomVVP(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Message codes for the handler below. UPDATE_TIME re-posts itself while playback is live.
     */
    private static final int UPDATE_TIME = 1;//更新播放进度
    private static final int HIDE_CONTROLLER = 2;//隐藏控制器
    /**
     * Delay in milliseconds before a controller shown by a tap hides itself.
     */
    private static final int TIME_SHOW_CONTROLLER = 3000;//控制器显示的时长

    /**
     * Runs the setup in order: resolve the Activity, load the native player libraries, inflate and
     * bind views, create the player listeners, then attach all listeners.
     */
    private void initView(Context context) {
        if (context == null) return;
        // Activity must be tested before ContextWrapper. An Activity is itself a
        // ContextWrapper, so the second branch would unwrap it to a base context that is not an
        // Activity. With a null context nothing is inflated and every view field stays null.
        if (context instanceof Activity) {
            this.mContext = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            // The unwrapped base context is cast straight to Activity, so a wrapper whose base is
            // not an Activity throws ClassCastException here.
            this.mContext = (Activity) ((ContextWrapper) context).getBaseContext();
        } else {
            this.mContext = (Activity) context;
        }
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (Throwable e) {
            Log.e("CustomVVP", "loadLibraries error——>" + e.toString());
        }
        findViews();
        initListener();
        initEvent();
    }

    private void findViews() {
        // With this view as root, the layout is attached to this frame and the returned view is
        // the frame itself, so the lookups below search the inflated children.
        view = inflate(mContext, R.layout.custom_videoview_sdk_ijk, this);
        vv_player = view.findViewById(R.id.sdk_vv_player);
        iv_cover = view.findViewById(R.id.iv_cover);
        progressbarDownload = view.findViewById(R.id.sdk_progressbar_download);
        ivDownloadResult = view.findViewById(R.id.iv_download_result);
        iv_back = view.findViewById(R.id.iv_back);
        iv_back2 = view.findViewById(R.id.iv_back2);
        rl_controller = view.findViewById(R.id.rl_controller);
        tv_title = view.findViewById(R.id.tv_title);
        iv_play = view.findViewById(R.id.iv_play);
        tv_current_time = view.findViewById(R.id.tv_current_time);
        tv_total_time = view.findViewById(R.id.tv_total_time);
        sb_play = view.findViewById(R.id.sb_play);
        iv_screen_switch = view.findViewById(R.id.iv_screen_switch);
        // MediaUtils gets this view's handler and the Activity. It plays the dubbing track, and
        // MediaUtilsAnother plays the background audio. Both are stopped when playback completes
        // or is paused through playPauseVideoAndAudio.
        mediaUtils = new MediaUtils(handler, mContext);
        mediaUtilsAnother = new MediaUtilsAnother(mContext);
    }

    private void initListener() {
        ijkOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // UI reset and audio stop happen before the callback, so the callback already sees
                // the stopped state.
                playCompletion();
                if (mPlayerCallback != null) {
                    mPlayerCallback.onCompleted();
                }
            }
        };
        ijkOnErrorListener = new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // An error is treated like completion, so the UI resets and audio stops. Returning
                // true marks the error as handled.
                playCompletion();
                if (mPlayerCallback != null) {
                    mPlayerCallback.onError();
                }
                return true;
            }
        };
    }

    private void initEvent() {
        iv_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playClick();
            }
        });

        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        iv_back2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        iv_screen_switch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchScreen();
            }
        });

        sb_play.setOnSeekBarChangeListener(new seekBarChangeListener());
        vv_player.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN toggles the controller, and returning true consumes the whole
                // gesture. A tap also dismisses the download-result icon if it is showing.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (ivDownloadResult.getVisibility() == View.VISIBLE) {
                        ivDownloadResult.setVisibility(View.GONE);
                    }
                    showOrHideController();
                }
                return true;
            }
        });
        vv_player.setOnCompletionListener(ijkOnCompletionListener);
        vv_player.setOnErrorListener(ijkOnErrorListener);
    }

    /**
     * @Title: 播放点-click
     */
    private void playClick() {
        // The button neither starts nor pauses playback itself. It only reports the intent, and
        // the callback must call playStart or playPause. With no callback set, the button does
        // nothing.
        if (vv_player.isPlaying()) {
            if(mPlayerCallback!= null)mPlayerCallback.onPlayPause();
        } else {
            if(mPlayerCallback!= null)mPlayerCallback.onPlayStart();
        }
    }

    public void back() {
        // In landscape, back first returns to portrait instead of leaving. The callback is told
        // before the orientation request is made.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(mPlayerCallback!= null)mPlayerCallback.onSwitchScreenOriginal();
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if(mPlayerCallback!= null)mPlayerCallback.onBack();
        }
    }

    private void switchScreen() {
        Logger.e(TAG, "switchScreen——screen——>orientation=" + getResources().getConfiguration().orientation);
        // The icon is set here at once and set again in onConfigurationChanged once the rotation
        // lands. An orientation that is neither landscape nor portrait leaves everything
        // unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(mPlayerCallback!= null)mPlayerCallback.onSwitchScreenOriginal();
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            iv_screen_switch.setImageResource(R.drawable.selector_player_screen);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //横屏全屏
            if(mPlayerCallback!= null)mPlayerCallback.onSwitchScreenFull();
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            iv_screen_switch.setImageResource(R.drawable.selector_player_miniscreen);
        }
    }

    public void videoRestart() {
        // Seeks to the last polled position but does not start playback. The seek is skipped when
        // the player reports it cannot seek forward.
        if (vv_player.canSeekForward()) vv_player.seekTo(mCurrentTime);
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Immersive flags are reapplied only while the screen is landscape.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) setSystemUiHide();
        }
    }

    public void videoPauseOnly() {
        // Unlike playPause, this leaves both stop timers running and does not refresh
        // mCurrentTime.
        if (null != vv_player && vv_player.canPause()) {
            //暂停播放
            vv_player.pause();
            iv_play.setImageResource(R.mipmap.video_big_play_normal);
            if (handler.hasMessages(UPDATE_TIME)) handler.removeMessages(UPDATE_TIME);
        }
    }

    public int getTotalPlayTime(String path) {
        // 30 is returned only when setDataSource or metadata extraction throws. Otherwise the
        // result is the duration in milliseconds. The retriever is released after each read.
        int mTotalTime = 30;
        try {
            if (mmr == null) mmr = new MediaMetadataRetriever();
            mmr.setDataSource(path);
            mTotalTime = DataUtils.convertToInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mmr != null) mmr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nulling the field makes the next call build a fresh retriever, since the old one has
        // been released.
        mmr = null;
        return mTotalTime;
    }

    /**
     * Time ranges in milliseconds during which the video is muted. It is set only by
     * playVideoAndAudioFragment and kept for later plays.
     */
    private List<TimeFragment> timeFragmentList = null;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this view, normally
     * the UI thread, so its messages run there even when Timer threads send or remove them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_TIME:
                    // The position drives the label, the seek bar and the fragment check in one
                    // tick.
                    mCurrentTime = vv_player.getCurrentPosition();
                    updateTextViewWithTimeFormat(tv_current_time, mCurrentTime);
                    sb_play.setProgress(mCurrentTime);
                    // mute the video while inside any of the time fragments
                    if (isChange && timeFragmentList != null && timeFragmentList.size() > 0) {
                        for (int i = 0; i < timeFragmentList.size(); i++) {
                            int start = timeFragmentList.get(i).getStart();
                            int end = timeFragmentList.get(i).getEnd();
                            // The bounds are strict, so a position exactly at start or end does
                            // not trigger. For example, with fragment 2000–5000 and a poll at
                            // 2300, the video mutes and an unmute is posted 2700 ms later. Because
                            // polls are 500 ms apart, muting can start up to about 500 ms after
                            // start. Only the first matching fragment acts, because isChange turns
                            // false.
                            if (isChange && mCurrentTime > start && mCurrentTime < end) {
                                isChange = false;
                                setSilence(true);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If polling has stopped by the time this runs, for
                                        // example after a pause, it returns without restoring
                                        // isChange or the volume.
                                        if (!handler.hasMessages(UPDATE_TIME)) return;
                                        isChange = true;
                                        setSilence(false);
                                    }
                                }, end - mCurrentTime);
                            }
                        }
                    }
                    // Re-arming keeps the loop alive. It ends only when some caller removes
                    // UPDATE_TIME.
                    handler.sendEmptyMessageDelayed(UPDATE_TIME, 500);
                    break;
                case HIDE_CONTROLLER:
                    hideController();
                    break;
            }
        }
    };

    /**
     * Drops milliseconds, then splits the rest into hours, minutes and seconds. For example,
     * 3725000 ms gives 3725 s, which is 1 h 2 m 5 s, shown as "01:02:05". 65000 ms shows as
     * "01:05", because the hour field is omitted when it is zero.
     */
    private void updateTextViewWithTimeFormat(TextView view, int time) {
        time /= 1000;
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;
        view.setText(hour != 0 ? String.format("%02d:%02d:%02d", hour, minute, second) :
                String.format("%02d:%02d", minute, second));
    }

    /**
     * Private constructor, so only this view creates the listener. It treats progress values as
     * milliseconds, matching the max set in setVideoPath.
     */
    public class seekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        private seekBarChangeListener() {}

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek. The setProgress calls made by the polling loop come through
            // with fromUser false and are ignored, which avoids a seek-feedback loop.
            if (fromUser) {
                if (iv_cover.getVisibility() == View.VISIBLE) {
                    iv_cover.setVisibility(View.GONE);
                }
                vv_player.seekTo(progress);
                updateTextViewWithTimeFormat(tv_current_time, progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Polling is stopped during a drag so its setProgress calls don't fight the thumb.
            // onStopTrackingTouch restarts it.
            if (handler.hasMessages(UPDATE_TIME)) {
                handler.removeMessages(UPDATE_TIME);
            }
            // Touching the bar starts a paused video directly, without going through playStart or
            // the PlayerCallback.
            if (!vv_player.isPlaying()) {
                iv_play.setImageResource(R.mipmap.ic_player_mp_pause);
                vv_player.start();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Restarts the polling loop that onStartTrackingTouch removed.
            handler.sendEmptyMessage(UPDATE_TIME);
        }
    }

    public void setControllerState(boolean seekLimitOpen, boolean playVisibility, boolean rotateLimitOpen, boolean thumbLimitOpen, boolean titleLimitOpen) {
        sb_play.setEnabled(seekLimitOpen);
        iv_play.setVisibility(playVisibility ? View.VISIBLE : View.GONE);
        iv_screen_switch.setVisibility(rotateLimitOpen ? View.VISIBLE : View.GONE);
        // A null thumb removes the handle from the seek bar.
        sb_play.setThumb(thumbLimitOpen ? getResources().getDrawable(R.mipmap.ic_player_progress_mini_thumb) : null);
        tv_title.setVisibility(titleLimitOpen ? View.VISIBLE : View.GONE);
    }

    public void setCoverView(View v, boolean alwayUse) {
        if (vv_player != null) vv_player.setCoverView(v, alwayUse);
    }

    public void setPlayerCallback(PlayerCallback callback) {
        // A null callback is ignored, so a callback once set cannot be cleared through this
        // method.
        if (callback != null) mPlayerCallback = callback;
    }

    /**
     * Stores the portrait size that onConfigurationChanged applies when isSpecial is true. The
     * height is derived as sWidth * 9 / 16.
     */
    public void setOriginalScreenPramas(boolean isSpecial, int sWidth) {
        isSpecialWidth = isSpecial;
        SpecialWidth = sWidth;
    }

    private boolean isSpecialWidth = false;
    /**
     * Defaults to the screen width read when the field initializer runs, before the constructor
     * body.
     */
    private int SpecialWidth = DeviceInfoUtil.ScreenW;

    public int getCurrentPlayTime() {
        // Refreshes from the player when it exists. Otherwise the last polled value is returned.
        if (vv_player != null) {
            mCurrentTime = vv_player.getCurrentPosition();
        }
        return mCurrentTime;
    }

    public boolean isExistPath(String path) {
        if (TextUtils.isEmpty(path))
            return false;
        File file = new File(path);
        return file.exists();
    }

    public void playDubbingSound(String dubbingFilePath) {
        mediaUtils.playyzsRecord(dubbingFilePath);
    }

    public void setAudioSource(String audioPath) {
        mediaUtilsAnother.setDataSource(audioPath);
    }

    public void playVideoAndAudio(String videoPath, int seek, int end, boolean silent, String dubbingFilePath, String audioPath) {
        // The steps run in order: start background audio at the same seek point, start dubbing,
        // pause any current playback (which cancels both stop timers), seek, turn fragment muting
        // off and start. setSilence comes after playStart because playStart always unmutes. The
        // one-shot stop timer is armed last.
        if (null != vv_player && isExistPath(videoPath)) {
            if (audioPath != null) mediaUtilsAnother.playDataSource(audioPath, seek);
            if (dubbingFilePath != null)  playDubbingSound(dubbingFilePath);
            iv_cover.setVisibility(View.GONE);
            if (vv_player.isPlaying()) playPause();
            if (seek >= 0) vv_player.seekTo(seek);
            isChange = false;
            //开始播放视频
            playStart();
            setSilence(silent);
            delayPause(seek, end);
        }
    }
    public void playVideoAndAudioFragment(String videoPath, int seek, int end, String audioPath, List<TimeFragment> timeFragmentList) {
        if (null != vv_player && isExistPath(videoPath)) {
            if (audioPath != null) mediaUtilsAnother.playDataSource(audioPath, seek);
            iv_cover.setVisibility(View.GONE);
            if (vv_player.isPlaying()) playPause();
            if (seek >= 0) vv_player.seekTo(seek);
            // The list is stored before playStart so the first UPDATE_TIME tick can already mute.
            // isChange is set to true to enable fragment muting, and no setSilence follows, so
            // playback begins with sound.
            this.timeFragmentList = timeFragmentList;
            isChange = true;
            //开始播放视频
            playStart();
            delayPause(seek, end);
        }
    }
    /**
     * Uses playFinish instead of delayPause. It stops on the player's reported position rather
     * than elapsed time, and then calls playFinishCallback.
     */
    public void playVideoAndAudioWithCallBack(String videoPath, int seek, int end, boolean silent, String dubbingFilePath, String audioPath, final PlayFinishCallback playFinishCallback) {
        if (null != vv_player && isExistPath(videoPath)) {
            if (audioPath != null) mediaUtilsAnother.playDataSource(audioPath, seek);
            if (dubbingFilePath != null)  playDubbingSound(dubbingFilePath);
            iv_cover.setVisibility(View.GONE);
            isChange = false;
            if (vv_player.isPlaying()) playPause();
            if (seek >= 0) {
                Logger.e("videoTag", "seek:" + seek + "、end:" + end);
                vv_player.seekTo(seek);
            }
            //开始播放视频
            Logger.e("videoTag", "start:" + seek + "、end:" + end);
            playStart();
            setSilence(silent);
            playFinish(seek, end, playFinishCallback);
        }
    }
    /**
     * Sets full volume (1) or zero on both channels. Any exception is logged and swallowed, so
     * volume changes never abort the play methods that call this.
     */
    public void setSilence(boolean slience) {
        if (vv_player == null) return;
        try {
            IMediaPlayer m = vv_player.getMediaPlayer();
            if (slience) {
                m.setVolume(0, 0);
            } else {
                m.setVolume(1, 1);
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
    }
    public void playVideoAndRecord(String videoPath, String vocalPath, String audioPath) {//--->此处用于播放录音时播放视频
        // Plays from the current position, with background audio from 0, and arms no stop timer.
        // It runs until completion or an explicit pause.
        if (null != vv_player && isExistPath(videoPath)) {
            if (audioPath != null)
                mediaUtilsAnother.playDataSource(audioPath, 0);
            if (vocalPath != null)   playDubbingSound(vocalPath);
            iv_cover.setVisibility(View.GONE);
            isChange = false;
            if (vv_player.isPlaying()) playPause();
            //开始播放视频
            playStart();
            setSilence(false);
        }
    }

    /**
     * Needs start >= 0 and end > start, or nothing is scheduled. With start 1000 and end 4000, the
     * task checks the position every 20 ms from now, and at the first poll at or past 4000 it
     * pauses video and audio and calls finish. Both run on the Timer thread. The callback is not
     * null-checked.
     */
    public void playFinish(int start, int end, final PlayFinishCallback playFinishCallback) {
        if (start >= 0 && end > start) {
            if (mOwnTimer != null) mOwnTimer.cancel();
            mOwnTimer = new Timer();
            mOwnTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (vv_player.getCurrentPosition() >= end) {
                        // playPause cancels mOwnTimer from inside its own task. The current run
                        // still finishes, so finish is still called once.
                        playPauseVideoAndAudio();
                        playFinishCallback.finish();
                    }
                }
            }, 0, 20);
        }
    }

    public interface PlayFinishCallback {
        void finish();
    }

    public void playStart() {
        // Always unmutes first, so callers wanting silence must call setSilence after this.
        setSilence(false);
        if (iv_cover.getVisibility() == VISIBLE) iv_cover.setVisibility(GONE);
        // Hides a visible controller and restores the back button according to isHideBack, as
        // hideController does.
        if (rl_controller.getVisibility() == VISIBLE) {
            rl_controller.setVisibility(INVISIBLE);
            if(!isHideBack) iv_back.setVisibility(VISIBLE);
            else iv_back.setVisibility(GONE);
        }
        Log.e("playVideoAndRecord","======16-7========");
        vv_player.start();
        Logger.e("videoTag", "start:" + vv_player.getCurrentPosition());
        iv_play.setImageResource(R.mipmap.ic_player_mp_back);
        // Starts the 500 ms polling loop that updates the time label and seek bar.
        handler.sendEmptyMessage(UPDATE_TIME);
    }

    public void playPause() {
        // Does nothing unless the player reports it can pause, in which case the timers and the
        // polling loop are left untouched.
        if (null != vv_player && vv_player.canPause()) {
            vv_player.pause();
            //终止计时器
            try {
                if (mTimer != null) {
                    mTimer.purge();
                    mTimer.cancel();
                    mTimer = null;
                }
                if (mOwnTimer != null) {
                    mOwnTimer.purge();
                    mOwnTimer.cancel();
                    mOwnTimer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The icon change is posted to the UI thread because this method is also reached from
            // Timer threads through playPauseVideoAndAudio.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iv_play.setImageResource(R.mipmap.video_big_play_normal);
                }
            });
            // Snapshots the position into mCurrentTime so videoRestart can resume from here.
            getCurrentPlayTime();
            if (handler.hasMessages(UPDATE_TIME)) handler.removeMessages(UPDATE_TIME);
        }
    }

    /**
     * Resets the UI to the start (play icon, cover, seek bar and label at 0) and pauses. It stops
     * polling and the 20 ms timer and stops both audio helpers. Volume is restored so the next
     * play starts with sound.
     */
    public void playCompletion() {
        iv_play.setImageResource(R.mipmap.video_big_play_normal);
        iv_cover.setVisibility(View.VISIBLE);
        if (null != vv_player && sb_play != null) {
            sb_play.setProgress(0);
        }
        setSilence(false);
        updateTextViewWithTimeFormat(tv_current_time, 0);
        vv_player.pause();
        if (handler.hasMessages(UPDATE_TIME)) handler.removeMessages(UPDATE_TIME);
        if (mOwnTimer != null) {
            mOwnTimer.cancel();
            mOwnTimer = null;
        }
        //stop audio and dubbing music
        if (mediaUtils != null) mediaUtils.stop();
        if (mediaUtilsAnother != null) mediaUtilsAnother.stop();
    }

    /**
     * Called from both stop timers, so it runs on a Timer thread. It pauses video through
     * playPause and stops both audio helpers.
     */
    public void playPauseVideoAndAudio() {
        Logger.e("videoTag", "pause:" + vv_player.getCurrentPosition());
        playPause();
        mediaUtils.stop();
        mediaUtilsAnother.stop();
    }


    private void delayPause(final int start, final int end) {
        // Same precondition as playFinish. With seek 2000 and end 7000, the stop fires 5000 ms of
        // elapsed time later, whether or not playback stalled in between.
        if (start >= 0 && end > start) {
            try {
                if (mTimer != null) mTimer.cancel();
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        playPauseVideoAndAudio();
                    }
                }, end - start);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows the controller without posting HIDE_CONTROLLER, so it stays until hideController runs
     * or a tap toggles it.
     */
    public void alwayShowController(){
        rl_controller.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.GONE);
    }

    public void hideController() {
        // Removing the pending message keeps an older timed hide from firing after a later show.
        if (handler.hasMessages(HIDE_CONTROLLER)) handler.removeMessages(HIDE_CONTROLLER);
        rl_controller.setVisibility(INVISIBLE);
        if(!isHideBack)iv_back.setVisibility(View.VISIBLE);

    }

    private void showController() {
        rl_controller.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.GONE);
        // Each tap-triggered show schedules its own hide 3000 ms later.
        handler.sendEmptyMessageDelayed(HIDE_CONTROLLER, TIME_SHOW_CONTROLLER);
    }

    private void showOrHideController() {
        if (rl_controller.getVisibility() == View.VISIBLE) hideController();
        else showController();
    }

    public void stopVideoAndAudio() {
        // Releases the player without calling stop first. Audio helpers are not touched here.
        vv_player.releaseWithoutStop();
    }

    public void toggleRender(int render) {
        vv_player.setRender(render);
    }

    public void setVideoCoverByThumbnailUtils(String videoPath) {
        // The thumbnail is built only while the cover is hidden. It is scaled to 300 px tall with
        // the aspect kept: a 1280x720 frame becomes 300*1280/720 = 533, so 533x300. If no
        // thumbnail is produced, the cover is still shown with a null bitmap.
        if (iv_cover != null & iv_cover.getVisibility() == View.GONE) {
            Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (videoThumbnail != null)
                videoThumbnail = Bitmap.createScaledBitmap(videoThumbnail, 300 * videoThumbnail.getWidth() / videoThumbnail.getHeight(), 300, true);
            iv_cover.setVisibility(View.VISIBLE);
            iv_cover.setImageBitmap(videoThumbnail);
        }
    }

    public void setVideoCoverByUrl(String urlPath) {
        if (iv_cover != null & iv_cover.getVisibility() == View.GONE) {
            iv_cover.setVisibility(View.VISIBLE);
        }
    }

    public void setVideoCoverShowByUrl(String urlPath) {
        if (iv_cover != null ) {
            iv_cover.setVisibility(View.VISIBLE);
        }
    }

    public void setVideoPath(String videoPath) {
        try {
            // A null or empty path is ignored. The steps after it run in order (cover, duration,
            // seek bar max, labels, then player source), and any exception is logged and stops the
            // remaining steps.
            if (videoPath == null || videoPath.equals("")) return;
            setVideoCoverByThumbnailUtils(videoPath);
            // Duration comes from MediaMetadataRetriever, not the player, so the seek bar max is
            // known before the player prepares.
            mMaxTime = getTotalPlayTime(videoPath);
            sb_play.setMax(mMaxTime);
            updateTextViewWithTimeFormat(tv_current_time, 0);
            updateTextViewWithTimeFormat(tv_total_time, mMaxTime);
            vv_player.setVideoPath(videoPath);
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
    }

    public void setImgBackVisible(boolean visibility) {
        if(visibility) iv_back.setVisibility(View.VISIBLE);
        else iv_back.setVisibility(View.GONE);
    }

    public void setImgBack2Hide(boolean isVisibility) {
        // Besides iv_back2, the flag also controls whether iv_back reappears when the controller
        // hides.
        isHideBack=isVisibility;
        if(isHideBack)iv_back2.setVisibility(View.GONE);
        else iv_back2.setVisibility(View.VISIBLE);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Sizes come from DeviceInfoUtil rather than newConfig. super is called before any
        // resizing.
        int orientation = newConfig.orientation;
        int cw = DeviceInfoUtil.ScreenW;
        int ch = DeviceInfoUtil.ScreenActualH;
        int currentWidth = cw;
        int currentHeight = ch;
        Logger.e(TAG, "onConfigurationChanged——screen——>width=" + currentWidth + "——>height=" + currentHeight);
        super.onConfigurationChanged(newConfig);
        switch (orientation) {
            //横屏实现全屏
            case Configuration.ORIENTATION_LANDSCAPE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) setSystemUiHide();
                // Passes ScreenActualH as the width and ScreenW as the height for landscape.
                setVideoViewScale(currentHeight, currentWidth);
                iv_screen_switch.setImageResource(R.drawable.selector_player_screen);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if (isSpecialWidth) {
                    int currentSWidth = SpecialWidth;
                    // Portrait uses a 16:9 box with integer division. For example, a width of 1080
                    // gives 1080*9/16 = 607, and 720 gives 405.
                    int currentSHeight = SpecialWidth * 9 / 16;
                    setVideoViewScale(currentSWidth, currentSHeight);
                    Logger.e(TAG, "onConfigurationChanged——screen——>isSpecialWidth=" + isSpecialWidth + "——>SpecialWidth=" + SpecialWidth + "——>SpecialHeight=" +  SpecialWidth * 9 / 16);
                }else{
                    currentWidth = cw;
                    currentHeight = currentWidth * 9 / 16;
                    setVideoViewScale(currentWidth, currentHeight);
                    Logger.e(TAG, "onConfigurationChanged——screen——>isSpecialWidth=" + isSpecialWidth + "——>width=" + currentWidth + "——>height=" + currentHeight);
                }
                iv_screen_switch.setImageResource(R.drawable.selector_player_miniscreen);
                // Undoes the immersive flags set for landscape.
                setSystemUiVisible();
                break;
        }
    }

    public void setCover(boolean isShow) {
        if (iv_cover != null) {
            iv_cover.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void setSeekProgress() {
        // Moves the seek bar but not the time label. setSeekTo does the reverse.
        vv_player.seekTo(0);
        sb_play.setProgress(0);
    }

    public void setSeekTo(int position) {
        vv_player.seekTo(position);
        updateTextViewWithTimeFormat(tv_current_time, position);
    }

    public void setDownloadProgress(final float progress) {
        // Posted to the UI thread so download code can call this from any thread. The float is
        // truncated, so 57.9 becomes 57.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressbarDownload != null) progressbarDownload.setProgress((int) progress);
            }
        });
    }

    public void setIvDownloadResultRes(boolean isSuccess) {
        ivDownloadResult.setImageResource(isSuccess ? R.mipmap.ic_player_down_success : R.mipmap.ic_player_down_falure);
    }

    public void setIvDownloadResultVisible(boolean visible) {
        if (ivDownloadResult != null)
            ivDownloadResult.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setProgressbarDownloadVisible(boolean visible) {
        if (progressbarDownload != null)
            progressbarDownload.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * Applies the same size to this frame and to the inner player view. getLayoutParams is used
     * directly, so the view must already have layout params from its parent.
     */
    private void setVideoViewScale(int newWidth, int newHeight) {
        Logger.e(TAG,"setVideoViewScale——screen——>width="+newWidth+"——>height="+newHeight);
        ViewGroup.LayoutParams lp2 = getLayoutParams();
        lp2.width = newWidth;
        lp2.height = newHeight;
        setLayoutParams(lp2);
        ViewGroup.LayoutParams lp = vv_player.getLayoutParams();
        lp.width = newWidth;
        lp.height = newHeight;
        vv_player.setLayoutParams(lp);
    }

    private void setSystemUiHide() {//设置沉浸模式
        View decorView = mContext.getWindow().getDecorView();
        // Immersive sticky mode: status and navigation bars are hidden, content lays out under
        // them, and a swipe reveals them only briefly.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    private void setSystemUiVisible() {//回复沉浸模式
        View decorView = mContext.getWindow().getDecorView();
        // For the three activities matched by simple class name, API 23 and above keeps the stable
        // fullscreen layout flags so content still draws under the now visible bars. Lower levels
        // clear everything. All other activities clear all flags from KitKat on.
        if (mContext.getClass().getSimpleName().equals("MovieClipsAct") || mContext.getClass().getSimpleName().equals("HwSeldaDorSubmitVideoAct") || mContext.getClass().getSimpleName().equals("SeldaDorSubmitVideoAct")) {
            if (Build.VERSION.SDK_INT > 22) {
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else decorView.setSystemUiVisibility(0);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) decorView.setSystemUiVisibility(0);
        }
    }

    /**
     * Receives the user intents the view does not act on itself. onPlayStart and onPlayPause
     * expect the host to call playStart or playPause. onSwitchScreenFull and
     * onSwitchScreenOriginal fire before the orientation request. onCompleted and onError fire
     * after playCompletion has reset the view.
     */
    public interface PlayerCallback {
        void onBack();

        void onCompleted();

        void onError();

        void onPlayPause();

        void onPlayStart();

        void onSwitchScreenFull();

        void onSwitchScreenOriginal();
    }

}
