/*
 * Shared base for recording and scoring screens. onCreate runs initialize, which loads the user id
 * and VIP config, calls the subclass initData, builds a per-sentence recording directory and
 * creates the dialog, audio player and spinner animation. A daemon timer started by initTime adds
 * one to TutorState.playCount each period while TutorState.finished is true. onStop clears that
 * flag, and stopTimer resets the counters and cancels the timer. Lifecycle hooks stop recording
 * through the subclass on pause and release the player, handler and, if isSaved, the directory.
 * isClickTooFast limits submits to one per 500ms, and the score and spinner helpers style the
 * title bar and score views.
 */
package com.lanvifen.tutor.core.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.AudioPlayer;
import app.main.common.config.StoragePaths;
import tutor.state.TutorState;
import app.util2.FileUtil2;
import app.util2.ToastUtils;
import app.util2.ValueUtil;

import com.lanvifen.business.customview.CustomTextView;
import com.lanvifen.business.dialog.NoDataDialog;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.tutor.core.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 集成声音事件模式 Activity基类
 */
public abstract class TutorMajorizationSoundEngineAct extends TutorBaseEngineActivy {
    public int retryCount = 0;
    public int scoreStep = 0;
    public int scoreTotal = 0;
    public int recordIndex;
    public int maxRecordCount;
    public int attemptCount = 0;
    public boolean isEnabled = true;
    /**
     * 为false时点击一律视为过快
     */
    public boolean canSubmit = true;
    /**
     * terminate the record when the activity loses focus
     */
    public boolean autoStopOnPause = true;
    /**
     * 是否已经释放
     */
    public boolean isReleased = false;
    /**
     * 为true时释放资源会删除录音目录
     */
    public boolean isSaved;
    /**
     * Created in initialize and shared with the AudioPlayer. releaseData clears every callback and
     * message on it.
     */
    public Handler handler;
    /**
     * 用户id
     */
    public String userId;
    /**
     * 句子id
     */
    public String sentenceId, cacheSubDir;
    /**
     * 存储录音文件的目录路径
     */
    public String audioDirPath;
    public Animation rotateAnimation;
    /**
     * 录音出错时恢复显示的文本
     */
    public String hintText;
    public boolean isBusy;
    /**
     * 录音状态UI显示器
     */
    public TextView speechProText;
    public String textValue;
    /**
     * VIP信息
     */
    public CommonVIPPowerEntity vipPowerEntity;
    /**
     * Created in initialize. It is released in onPause when the activity is finishing, and in
     * releaseData when permission was granted.
     */
    public AudioPlayer speechEvaluator;
    /**
     * 提示框
     */
    public NoDataDialog noDataDialog;
    /**
     * 定时器
     */
    public TimerTask timerTask;
    /**
     * 定时器
     */
    public Timer timer;
    /**
     * 定时器时间间隔
     */
    public long timerPeriodMs = 1000;

    public abstract void handleBackPress();

    public abstract void stopRecording();

    /**
     * This does nothing while timer is non-null. After onStop clears TutorState.finished, counting
     * stays off until stopTimer nulls the timer and initTime runs again.
     */
    public void initTime() {
        try {
            if (timer == null) {
                if (timerTask == null) {
                    // An existing timerTask is reused. A new one is created only when none is
                    // stored.
                    timerTask = new TimerTask() {
                        public void run() {
                            // The same class lock is held by stopTimer, so an increment cannot
                            // slip in between its resets.
                            synchronized (TutorState.class) {
                                if (!TutorState.finished) {
                                    return;
                                }
                                TutorState.playCount++;
                            }
                        }
                    };
                }
                // Passing true makes a daemon timer thread. With a 1000ms period the first tick
                // comes after one second, so 3.5 seconds with finished set add 3 to playCount.
                timer = new Timer(true);
                timer.schedule(timerTask, timerPeriodMs, timerPeriodMs);
                // The flag is set only after scheduling. It is still set well before the first
                // tick, which comes a full period later.
                TutorState.finished = true;
            }
        } catch (Exception e) {

        }
    }

    /**
     * initializing the fundamental components
     */
    public final void initialize() {
        handler = new Handler();
        UserInfoEntity userInfo = UserInfoManager.getInstance().getLiveData().getValue();
        if (userInfo != null) {
            userInfo.getSystem_time();
        }
        loadUserInfo();
        // initData runs after loadUserInfo, so subclasses can read userId. The directory path is
        // built after it, so sentenceId must be set there or the path holds the text "null".
        initData();
        loadScoreConfig();
        // For example, with evalType 1, userId 42 and sentenceId s7, cacheSubDir is "1_42_s7/"
        // under the record directory.
        cacheSubDir = this.evalType + "_" + this.userId + "_" + this.sentenceId + "/";
        audioDirPath = StoragePaths.getInstance().getRecordDir() + cacheSubDir;
        createAudioDir();
        noDataDialog = new NoDataDialog(this);
        speechEvaluator = new AudioPlayer(handler, getApplicationContext());
        rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tutor_icon_rorate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        TutorState.finished = false;
    }

    /**
     * 停止定时器
     */
    public final void stopTimer() {
        // Resetting playCount and readCount under the class lock keeps them in step with the timer
        // task's increments.
        synchronized (TutorState.class) {
            TutorState.finished = false;
            TutorState.playCount = 0;
            TutorState.readCount = 0;
        }
        // Both fields end up null, so a later initTime can create and schedule a new timer.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * 加载最大分数配置文件
     */
    public final void loadScoreConfig() {
        try {
            ConfigManager.getInstance().getLiveData().getValue().getShow_score();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建文件目录
     */
    public final void createAudioDir() {
        try {
            File dir = new File(this.audioDirPath);
            if (!dir.exists()) {
                // mkdirs also creates any missing parent directories.
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始数据
     */
    public abstract void initData();

    /**
     * 加载用户信息
     */
    public final void loadUserInfo() {
        this.userId = UserInfoManager.getInstance().getUid();
        this.vipPowerEntity = VipDataManager.getInstance().getConfigEntity();
        UserInfoManager.getInstance().getToken();
    }

    /**
     * 一些资源的释放
     */
    @Override
    public void releaseData() {
        super.releaseData();
        // isReleased is set before cleanup, so it reads true even if a later step throws.
        isReleased = true;
        // The spinner and player are released only when permission was granted, the same condition
        // onPause uses before stopping a recording.
        if (permissionGranted) {
            rotateAnimation.cancel();
            speechEvaluator.release();
        }

        // Removes the whole per-sentence directory built in initialize.
        if (isSaved)
            FileUtil2.deleteFile(audioDirPath);
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadUserInfo();
        // canSubmit is set back to true here, so a block set before starting another activity ends
        // when its result arrives.
        canSubmit = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The subclass stopRecording runs only when permission is granted, nothing is saved yet
        // and auto-stop is on.
        if (permissionGranted && !isSaved && autoStopOnPause) {
            stopRecording();
        }
        if (isFinishing())
            if (speechEvaluator != null) {
                speechEvaluator.release();
            }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is sent to the subclass. The method returns false for every key without calling
        // super, so the base Activity key handling never runs from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
        }
        return false;
    }

    /**
     * 重新开始
     */
    @Override
    public void againStart() {
    }

    /**
     * 录音完成
     */
    @Override
    public void onRecordFinished(RecordResult recordResult, String sentence, String filePath, String cachePath) {
    }

    @Override
    public void onRecordStart() {
    }

    public long lastClickTime;

    /**
     * 不可提交或距上次点击不足500ms时返回true
     */
    public boolean isClickTooFast() {
        // While canSubmit is false, every call reports too fast and lastClickTime does not change.
        if (!canSubmit) {
            return true;
        }
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        // The gap is measured from the last accepted click. With lastClickTime at 1000, a click at
        // 1300 is rejected, and a click at 1600 is accepted and moves lastClickTime to 1600. The
        // first click passes because lastClickTime starts at 0.
        if (timeD < 500) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    @Override
    public void onRecordError(String errorMessage) {
        if (errorMessage != null) {
            // Only this message is handled. It shows a toast and restores hintText on
            // speechProText, so setHintText must have been called first or view is null.
            if (errorMessage.contains("Audio Record can't initialize")) {
                ToastUtils.showToastById(R.string.tutor_audio_record_cannot_initialize, true);
                hideSpeechPro(speechProText, hintText);
            }
        }
    }

    /**
     * 隐藏进度条
     */
    public void hideSpeechPro(TextView view, String speechText) {
        setCenterHWICHidden(false);
        view.setText(speechText);
    }

    /**
     * 展示进度条
     */
    public void showSpeechPro(TextView view, boolean isPH) {
        // When isPH is false, nothing changes.
        if (isPH) {
            setCenterHWIC(true, R.drawable.common_rotate, rotateAnimation);
            view.setText("评分中…");
        }
    }

    /**
     * 隐藏进度条
     */
    public void hideSpeechPro(TextView view, int ic) {
        setCenterHWICHidden(false);
        view.setText(ic);
    }

    /**
     * 设置提示文本
     */
    public void setHintText(int resId, TextView view) {
        // Stores the text and view that onRecordError restores after a failed recording.
        hintText = getApplicationContext().getString(resId);
        speechProText = view;
    }

    /**
     * 展示句子分数
     *
     * @param view            分数
     * @param originalScore   原始分
     */
    public void showSentenceScore(TextView view, CustomTextView customTextView,
                                  String originalScore, RecordResult recordResult, boolean hasRecordAction) {
        // The score first shows green in a green ring. The branches below change it to red or
        // blue.
        view.setText(String.valueOf(originalScore));
        view.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrgreen_size_w40_h40);
        view.setTextColor(getResources().getColor(R.color.tutor_oral_green));
        view.setVisibility(View.VISIBLE);
        if (hasRecordAction) {
            customTextView.setTextColor(getResources().getColor(R.color.tutor_oral_green));
            // Per-word colouring of the sentence uses the red and yellow colours from
            // recordResult.
            customTextView.setResultWithScores(mContext, recordResult,
                    getResources().getColor(R.color.tutor_oral_red),
                    getResources().getColor(R.color.tutor_oral_yellow));
            // A score that does not parse counts as 0. So "59" or any non-number turns red, while
            // "60" stays green.
            if (ValueUtil.toInt(originalScore, 0) <= 59) {
                view.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrred_size_w40_h40);
                view.setTextColor(getResources().getColor(R.color.tutor_oral_red));
            }
        } else {
            view.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrblue_size_w40_h40);
            view.setTextColor(getResources().getColor(R.color.tutor_oral_blue));
            // Without a recording, the score is replaced by a label resource in 13sp blue text.
            view.setText(R.string.tutor_oral_score);
            view.setTextSize(13);
            customTextView.setTextColor(getResources().getColor(R.color.tutor_oral_blue));
        }
    }

    @Override
    public void setCenterHWIC(boolean show, int ic, Animation rotateAnimation) {
        ImageView title_iv_center = findViewById(R.id.title_iv_center);
        title_iv_center.setAnimation(rotateAnimation);
        title_iv_center.setVisibility(View.VISIBLE);
        title_iv_center.setImageResource(ic);
    }

    @Override
    public void setCenterHWICHidden(boolean show) {
        // The parameter is not read. Clearing the animation first means the next setCenterHWIC
        // starts without it.
        ImageView title_iv_center = findViewById(R.id.title_iv_center);
        title_iv_center.setAnimation(null);
        title_iv_center.setVisibility(View.GONE);
    }
}
