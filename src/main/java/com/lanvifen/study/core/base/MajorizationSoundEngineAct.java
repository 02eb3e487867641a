package com.lanvifen.study.core.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.business.activity.SoundEngineAct;
import com.lanvifen.business.customview.CustomTextView;
import com.lanvifen.business.dialog.NoDataDialog;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwListEntity;

import app.base.AudioPlayer;
import app.main.common.config.StoragePaths;
import app.exam.config.ExamConfig;
import app.core.study.state.AnswerTimerState;
import app.util2.FileUtil2;
import app.util2.Logger2;
import app.util2.ToastUtils;
import app.util2.ValueUtil;
import lib.common.record.RecordEngine;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提供评测引擎的初始化和操作
 */
public abstract class MajorizationSoundEngineAct extends SoundEngineAct {

    /***语音评测的音频根目录**/
    public String cacheDir;
    public String subDir;
    public String userId;
    public boolean keepCache = false;
    public AudioPlayer audioPlayer;
    public String lessonId;
    public String pageId;
    public String recordKey;
    public boolean autoPause = true;
    public TextView speechText;
    public Handler timerHandler;
    public Timer timer;
    public TimerTask timerTask;
    public long timerInterval = 1000;
    public Animation rotateAnim;
    /** Set once the answers are submitted; the cache event then no longer caches marks. */
    public boolean isSubmitted;
    /** The server time (seconds) the user info carried when the screen started. */
    public long serverTime;
    public CommonVIPPowerEntity vipPower;
    /** Records, scores and uploads the answers; the screens read its upload results. */
    public RecordEngine recordEngine = new RecordEngine();
    public Handler handler;
    public int hwType;
    public boolean isHistory;
    public HwDetailListEntity hwDetail;
    public HwListEntity hwList;
    /** The homework id and the item (hwcid) of the homework being done; see setHwInfo. */
    public String hid, hwcid;
    /** The submit parameters: mode (method), whether the homework was paused, time spent in seconds. */
    public String method, pause, duration;
    public String hwTitle;
    /** Rounds to read (training reads it from the detail entity). */
    public int totalRound;
    /** Shown for a recording error that needs the permission settings. */
    public NoDataDialog noDataDialog;
    public long lastClickTime;
    /** Original playing, recording playing back, recording (1 while it runs, 0 when idle). */
    public int playOriginalState, playRecordState, recordState;


    @Override
    public void againStart() {

    }


    /**
     * The visibility flag is not read. The centre icon is always shown, and the animation is
     * attached before the image is set.
     */
    @Override
    public void setCenterHWIC(boolean visibility, int resId, Animation ima) {
        ImageView centerIC = (ImageView) findViewById(R.id.title_iv_center);
        centerIC.setAnimation(ima);
        centerIC.setVisibility(View.VISIBLE);
        centerIC.setImageResource(resId);
    }

    /**
     * The flag is not read. The animation is always cleared and the icon hidden.
     */
    @Override
    public void setCenterHWICHidden(boolean visibility) {
        ImageView centerIC = (ImageView) findViewById(R.id.title_iv_center);
        centerIC.setAnimation(null);
        centerIC.setVisibility(View.GONE);
    }

    /**
     * When isPlay is false, the icon and the text are both left as they are.
     */
    public void showSpeechPro(TextView textView, boolean isPlay) {
        if (isPlay) {
            setCenterHWIC(true, R.drawable.common_rotate, rotateAnim);
            textView.setText("评分中…");
        }
    }

    public void hideSpeechPro(TextView textView, int resId) {
        setCenterHWICHidden(false);
        textView.setText(resId);
    }

    //初始化时间辅助，计算做题时间
    public void initTime() {
        // This only does anything while timer is null, so a second call leaves the existing timer
        // and the running flag alone. Counting that was stopped in onStop starts again only if
        // running is set to true somewhere else.
        try {
            if (timer == null) {
                if (timerTask == null) {
                    timerTask = new TimerTask() {
                        // This runs on the Timer thread, not the main thread.
                        public void run() {
                            Log.e("answerTmmee", "current:" + AnswerTimerState.elapsedTicks + "--" + AnswerTimerState.running);
                            // Ticks are counted only while running is true. With the 1000 ms
                            // interval, elapsedTicks counts seconds, so 90 ticks is about 90 s of
                            // answering.
                            if (!AnswerTimerState.running) return;
                            AnswerTimerState.elapsedTicks++;
                        }
                    };
                }
                //创建新定时器对象,作为守护线程
                timer = new Timer(true);
                // The first tick comes one interval after scheduling. Changes to timerInterval
                // take effect only if made before this call.
                timer.schedule(timerTask, timerInterval, timerInterval);
                AnswerTimerState.running = true;
            }
        } catch (Exception e) {
            Logger2.debug(TAG, e.toString());
        }
        Log.e("answerTmmee", "init:" + AnswerTimerState.elapsedTicks + "--");
    }

    /** Takes the homework id and the item id from the homework detail. */
    public void setHwInfo(HwDetailListEntity entity) {
        hid = entity.getHid();
        hwcid = entity.getId();
    }

    /**
     * True for a click within 500 ms of the last accepted one; only accepted clicks move the
     * reference time.
     */
    public boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 500) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Shows an item's score in its circle and colours its text by the result: green, with the
     * weak parts marked; a score of 59 or below turns the circle red.
     */
    public void showItemScore(TextView scoreView, CustomTextView contentView, String score, String text,
                              RecordResult recordResult) {
        contentView.setText(text);
        showScore(scoreView, contentView, score, recordResult, true);
    }

    /**
     * The record button's text view and its text: scoring shows "评分中…" there, and a recording
     * error puts this text back (see onRecordError).
     */
    public void initTitle(int resId, TextView textView) {
        recordKey = getString(resId);
        speechText = textView;
    }

    /** An item can be changed only while nothing plays or records (1 marks a running state). */
    public boolean canChangeItem(int playOriginalState, int playRecordState, int recordState) {
        return playOriginalState != 1 && playRecordState != 1 && recordState != 1;
    }

    /**
     * Shows a sentence's score: green with the weak parts marked once it has a recording (a score
     * of 59 or below turns the circle red), blue otherwise.
     */
    public void showScore(TextView scoreView, CustomTextView contentView, String score, RecordResult recordResult,
                          boolean hasRecord) {
        scoreView.setText(String.valueOf(score));
        scoreView.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrgreen_size_w40_h40);
        scoreView.setTextColor(getResources().getColor(R.color.study_oral_green));
        scoreView.setVisibility(View.VISIBLE);
        if (hasRecord) {
            contentView.setTextColor(getResources().getColor(R.color.study_oral_green));
            contentView.setResultWithScores(mContext, recordResult, getResources().getColor(R.color.study_oral_red),
                    getResources().getColor(R.color.study_oral_yellow));
            if (ValueUtil.toInt(score, 0) <= 59) {
                scoreView.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrred_size_w40_h40);
                scoreView.setTextColor(getResources().getColor(R.color.study_oral_red));
            }
        } else {
            scoreView.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrblue_size_w40_h40);
            scoreView.setTextColor(getResources().getColor(R.color.study_oral_blue));
            contentView.setTextColor(getResources().getColor(R.color.study_oral_blue));
        }
    }

    /** Shows a score in its circle: green, or red for a score of 59 or below. */
    public void showScore(TextView scoreView, String score) {
        boolean low = ValueUtil.toInt(score, 0) <= 59;
        scoreView.setText(score);
        scoreView.setBackgroundResource(low ? R.drawable.shape_oval_stroke_w1_clrred_size_w40_h40
                : R.drawable.shape_oval_stroke_w1_clrgreen_size_w40_h40);
        scoreView.setTextColor(getResources().getColor(low ? R.color.study_oral_red : R.color.study_oral_green));
    }

    /** Colours a word by its score: red for 59 or below, green above. */
    public void setWordColor(TextView wordView, int score) {
        wordView.setTextColor(getResources().getColor(score <= 59 ? R.color.study_oral_red : R.color.study_oral_green));
    }

    //钩子
    public final void initHook() {

    }

    /**
     * AnswerTimerState is static, so the reset below also zeroes the count of any other screen
     * that uses it.
     */
    public final void initialize() {
        {
            AnswerTimerState.elapsedTicks = 0;
            AnswerTimerState.lastTick = 0;
            AnswerTimerState.running = false;
            timerHandler = new Handler();

            UserInfoEntity userInfoEntity = UserInfoManager.getInstance().getLiveData().getValue();
            if (userInfoEntity != null) {
                serverTime = userInfoEntity.getSystem_time();
            }

            // userId, and whatever loadSettings fills in, must be set before the paths below are
            // built. A field that is still null appears as the text "null" in the folder name.
            loadUserInfo();
            loadSettings();
            initHook();
            subDir = evalType + "_" + userId + "_" + lessonId + "/";
            cacheDir = StoragePaths.getInstance().getRecordDir() + subDir;
            String recordName = evalType + "_" + userId + "_" + lessonId + "_" + pageId + "_";
            ensureCacheDir();
            noDataDialog = new NoDataDialog(this);
            audioPlayer = new AudioPlayer(timerHandler, getApplicationContext());
            rotateAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.widget_anim_icon_rorate);
        }
    }

    /**
     * mkdirs also creates missing parent folders. Its result is not checked, so a folder that
     * cannot be created only shows up when something writes into it.
     */
    public final void ensureCacheDir() {
        try {
            File file = new File(cacheDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadUserInfo() {
        userId = UserInfoManager.getInstance().getUid();
        vipPower = VipDataManager.getInstance().getConfigEntity();
        UserInfoManager.getInstance().getToken();
    }

    public abstract void loadSettings();


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This refreshes userId when returning from another activity. subDir and cacheDir keep the
        // values built in initialize.
        loadUserInfo();
    }

    /**
     * Delivered on the main thread, and only between onStart and onStop, while this activity is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCacheDataEvent(ExamConfig config) {
        if (!isSubmitted) {
            cacheHwMark();
        }
    }

    /**
     * Empty hook for subclasses to cache marks before submission.
     */
    public void cacheHwMark() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        }
        return false;
    }

    public abstract void handleBack();

    @Override
    public void onPause() {
        super.onPause();
        if (permissionGranted && !keepCache && autoPause) {
            pauseRecording();
        }
        // The player is released only when the activity is finishing, not on a temporary pause.
        if (isFinishing() && audioPlayer != null) {
            audioPlayer.release();
        }
    }

    public abstract void pauseRecording();

    @Override
    public void onRecordError(String error) {
        if (error != null && error.contains("Audio Record can't initialize")) {
            ToastUtils.showToastById(R.string.study_audio_record_cannot_initialize, true);
            // speechText must be assigned by then, and its text is reset to recordKey.
            hideSpeechPro(speechText, recordKey);
        }
    }

    @Override
    public void onRecordStart() {

    }

    @Override
    public void onRecordFinished(RecordResult recordResult, String refText, String refVoiceUrl,
                                 String cacheFullFileName) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The Timer thread keeps firing while stopped, but ticks are skipped until running is true
        // again.
        AnswerTimerState.running = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void releaseData() {
        super.releaseData();
        // rotateAnim and audioPlayer are released only when permission was granted.
        if (permissionGranted) {
            rotateAnim.cancel();
            audioPlayer.release();
        }
        // The cache folder is deleted only when keepCache is true.
        if (keepCache) {
            FileUtil2.deleteFile(cacheDir);
        }
    }

    public void hideSpeechPro(TextView textView, String recordkey) {
        setCenterHWICHidden(false);
        textView.setText(recordkey);
    }

    //停止时间定时器
    public final void stopTimer() {
        // The shared counters are zeroed even when no timer exists.
        AnswerTimerState.running = false;
        AnswerTimerState.elapsedTicks = 0;
        AnswerTimerState.lastTick = 0;
        // initTime creates timer together with timerTask, so a non-null timerTask implies a
        // non-null timer here.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
            timer.cancel();
            timer.purge();
            timer = null;
            Log.e("answerTmmee", "cancel:" + AnswerTimerState.elapsedTicks + "--");
        }
    }
}
