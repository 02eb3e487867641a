/*
 * Abstract base for tutor recording screens, built on BaseRecordActivity. onCreate resets the
 * shared TutorState counters, loads the user id and VIP config, lets the subclass build its views,
 * then derives a per-engine, per-user, per-book recording directory and creates the dialog, audio
 * player and rotate animation. The lifecycle methods reset TutorState again, stop recording on
 * pause under some conditions, and release the audio player once. It also provides a 500 ms click
 * throttle and a score display that colours text by result.
 */
package com.lanvifen.tutor.core.base2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lanvifen.business.customview.CustomTextView;
import com.lanvifen.business.dialog.NoDataDialog;
import com.lanvifen.data.config.ConfigEntity;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.tutor.core.R;

import app.ui.fragment.BaseRecordActivity;
import app.base.AudioPlayer;
import app.main.common.config.StoragePaths;
import tutor.state.TutorState;
import app.util2.ToastUtils;
import app.util2.ValueUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public abstract class TutorBaseFragment extends BaseRecordActivity {
    /**
     * Time of the last click that isClickTooFast accepted; rejected clicks leave it unchanged.
     */
    public long lastClickTime;
    public boolean alive = true;
    public AudioPlayer audioRecorder;

    public String userId;
    public boolean throttleEnabled = true;

    /*只要启动了Record Activity，就需要在pause情况下将其暂停掉*/
    public boolean recordOnPause = true;

    public String bookCode;
    public String saveDir;
    public String subDir;
    public Animation rotateAnimation;

    public NoDataDialog noDataDialog;


    public Timer timer;
    public TimerTask timerTask;


    public CommonVIPPowerEntity vipPowerEntity;

    public abstract void stopRecord();

    /**
     * The TutorState counters are reset on every call, even when no timer is running; when
     * timerTask is set, timer is assumed to be set as well.
     */
    public final void cancelTimer() {
        TutorState.finished = false;
        TutorState.playCount = 0;
        TutorState.readCount = 0;

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Any exception, including a missing config value, is caught and only printed.
     */
    public final void loadConfig() {
        try {
            ConfigEntity configEntity = ConfigManager.getInstance().getLiveData().getValue();
            configEntity.getShow_score();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * saveDir must already be set; initializeFragment computes it just before calling this.
     */
    public final void ensureSaveDir() {
        try {
            File f = new File(saveDir);
            if (!f.exists()) {
                f.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void initViews2();

    public final void loadUserInfo() {
        userId = UserInfoManager.getInstance().getUid();
        vipPowerEntity = VipDataManager.getInstance().getConfigEntity();
    }

    /**
     * Example: with lastClickTime 1000, a call at 1300 gives a span of 300 and returns true; a
     * call at 1600 gives 600, stores 1600 and returns false. While throttling is disabled, every
     * call returns true.
     */
    public boolean isClickTooFast() {
        if (!throttleEnabled) {
            return true;
        }
        long current = System.currentTimeMillis();
        long span = current - lastClickTime;
        if (span < 500) {
            return true;
        }
        lastClickTime = current;
        return false;
    }

    public void showScore2(TextView tvScore, CustomTextView tvWord, String score, RecordResult
            withScore, boolean single) {
        tvScore.setText(String.valueOf(score));
        tvScore.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrgreen_size_w40_h40);
        tvScore.setTextColor(getActivity().getResources().getColor(R.color.tutor_oral_green));
        tvScore.setVisibility(View.VISIBLE);

        // Single mode starts with green and switches the score to red at 59 or below; otherwise
        // the score shows a fixed blue label instead of the number.
        if (single) {
            tvWord.setTextColor(getActivity().getResources().getColor(R.color.tutor_oral_green));//先将整个文本内容设为绿色
            tvWord.setResultWithScores(getActivity(), withScore, getActivity().getResources().getColor(R.color.tutor_oral_red), getActivity().getResources().getColor(R.color.tutor_oral_yellow));

            if (ValueUtil.toInt(score, 0) <= 59) {
                tvScore.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrred_size_w40_h40);
                tvScore.setTextColor(getActivity().getResources().getColor(R.color.tutor_oral_red));
            }
        } else {
            tvScore.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrblue_size_w40_h40);
            tvScore.setTextColor(getActivity().getResources().getColor(R.color.tutor_oral_blue));
            tvScore.setText(R.string.tutor_oral_score);

            tvScore.setTextSize(13);
            tvWord.setTextColor(getActivity().getResources().getColor(R.color.tutor_oral_blue));

        }
    }

    @Override
    public void onRecordError(int code, String message) {
        // Only the initialization failure produces a toast; any other error, or a null message, is
        // ignored.
        if (message != null && message.contains("Audio Record can't initialize")) {
            ToastUtils.showToastById(R.string.tutor_audio_record_cannot_initialize, true);

        }
    }

    @Override
    public void onRecordStart() {
    }

    @Override
    public void onRecordFinished(RecordResult result, String audioPath, String paperId, String autodbg) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // User info and VIP config are reloaded, since they may have changed in the activity that
        // just returned.
        loadUserInfo();
        throttleEnabled = true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alive = true;
        initializeFragment();
    }

    private void initializeFragment() {
        // These static counters are shared across screens, so each new screen starts them from
        // zero.
        TutorState.playCount = 0;
        TutorState.readCount = 0;
        TutorState.finished = false;
        UserInfoEntity userInfoEntity = UserInfoManager.getInstance().getLiveData().getValue();
        if (userInfoEntity != null) {
            userInfoEntity.getSystem_time();
        }
        // userId has to be loaded before subDir is built below, because it forms part of the path.
        loadUserInfo();
        initViews2();
        loadConfig();

        // Example: engineType "e", userId "42" and bookCode "b1" give the subDir "e_42_b1/".
        subDir = engineType + "_" + userId + "_" + bookCode + "/";
        saveDir = StoragePaths.getInstance().getRecordDir() + subDir;
        ensureSaveDir();
        noDataDialog = new NoDataDialog(getActivity());


        audioRecorder = new AudioPlayer(handler, getActivity().getApplicationContext());
        rotateAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.tutor_icon_rorate);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        alive = false;
        // Resets the shared TutorState counters as well as stopping any timer.
        cancelTimer();
        // When the activity is finishing, onPause has already released the player.
        if (audioRecorder != null && !getActivity().isFinishing()) {
            audioRecorder.release();
        }


    }

    public boolean ignoreResume = false;

    @Override
    public void onPause() {
        super.onPause();
        // Recording stops only when permissionBlocked is true, ignoreResume is false and
        // recordOnPause is enabled.
        if (permissionBlocked && !ignoreResume) {
            if (recordOnPause) {
                stopRecord();
            }
        }
        // Releasing here when finishing pairs with onDestroy, which skips the release in that
        // case.
        if (getActivity().isFinishing()) {
            if (audioRecorder != null) {
                audioRecorder.release();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The finished flag is cleared each time the screen stops, so it does not carry over to
        // the next one.
        TutorState.finished = false;
    }


}
