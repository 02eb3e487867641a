/*
 * Base activity for timed recording homework screens, built on the sound engine activity. onCreate
 * runs initialize, which builds the subclass views, then reads the user, the VIP config and the
 * score-display flag, creates the dialogs and checks the volume hint. canPlay is the shared gate.
 * Pausing, exiting and submitting clear it. Dismissing the submit or VIP dialog sets it again, and
 * so does isPauseExpired, which also restores the saved progress. initTime starts a daemon timer
 * that sends a message with what 1000 to the handler once a second; cancelTimer stops it.
 */
package com.lanvifen.study.core.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lanvifen.business.activity.SoundEngineAct;
import com.lanvifen.business.customview.CustomTextView;
import com.lanvifen.business.dialog.NoDataDialog;
import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.study.core.R;

import app.certificate.HomeworkPauseDialog;
import app.base.VolumeHintHelper;
import hint.dialog.ConfirmCancelDialog;
import hint.dialog.ConfirmCancelLevelDialog;
import app.util2.Logger2;
import app.util2.Logger3;
import app.util2.ToastUtils;
import app.util2.ValueUtil;

import java.util.Timer;
import java.util.TimerTask;

public abstract class StudyVideoSoundEngineAct extends SoundEngineAct {
    public CommonVIPPowerEntity vipPower;
    public VIPDialog vipDialog;
    public NoDataDialog noDataDialog;
    public boolean canPlay = true;
    public HomeworkPauseDialog hwPauseDialog;
    /**
     * Progress kept across a pause: showPauseDialog copies it to progressBackup, isPauseExpired
     * copies it back, and cancelTimer resets it to 0.
     */
    public int pausedProgress = 0;
    public Timer timer;
    public TimerTask timerTask;
    public long timerInterval = 1000;
    public Handler handler;
    public static String sOrderTag;
    public String userId;
    public String hwId;
    public String itemId;
    /**
     * Wall-clock ms when the pause dialog was last opened; isPauseExpired measures against it.
     */
    public long pauseTime;
    public Message timerMessage;
    public ConfirmCancelLevelDialog submitConfirmDialog;
    /**
     * Set when the pause dialog's exit button leads to the exit confirmation; cancelling that
     * confirmation clears it and sends message 30062.
     */
    public boolean submitPending;
    public int progressBackup = 0;
    /**
     * A value of 1 from the config turns on full score colouring in showScoreAndContent.
     */
    public int showScore;
    public boolean isSubmitting;
    public Animation rotateAnim;
    public ConfirmCancelDialog exitConfirmDialog;

    @Override
    public void onRecordStart() {

    }

    @Override
    public void onRecordFinished(RecordResult recordResult, String refText, String refVoiceUrl,
                                 String cacheFullFileName) {

    }

    public abstract void initViews();

    private void initData() {
        loadUserData();
        try {
            // Any failure in this chain, such as a null config value, is caught and printed, and
            // showScore keeps its value.
            showScore = ConfigManager.getInstance().getLiveData().getValue().getShow_score();
        } catch (Exception e) {
            e.printStackTrace();
        }
        vipDialog = new VIPDialog(this);
        noDataDialog = new NoDataDialog(this);
        submitConfirmDialog = new ConfirmCancelLevelDialog(this, submitConfirmClick);
        // Receives handler as it stands now; initialize runs initViews first, so a subclass can
        // assign handler there.
        hwPauseDialog = new HomeworkPauseDialog(this, handler, hwPauseClick);
        // Dismissing the submit confirmation or the VIP dialog, by any route, lets play resume.
        submitConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                canPlay = true;
            }
        });
        vipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                canPlay = true;
            }
        });
    }

    //初始化时间辅助，计算做题时间
    public void initTime() {
        try {
            if (timer == null) {
                // cancelTimer also sets a cancelled task to null, so a later call builds a fresh
                // one; a cancelled TimerTask cannot be scheduled again.
                if (timerTask == null) {
                    timerTask = new TimerTask() {
                        public void run() {
                            // The first tick creates a Message directly and later ticks take one
                            // from the pool; each tick sends its own message, since a sent message
                            // cannot be sent again.
                            if (timerMessage == null) {
                                timerMessage = new Message();
                            } else {
                                timerMessage = Message.obtain();
                            }
                            timerMessage.what = 1000;
                            // handler is read on the timer thread at each tick, so it must be set
                            // before the first tick, one interval after scheduling.
                            handler.sendMessage(timerMessage);
                        }
                    };
                }
                //创建新定时器对象,作为守护线程
                timer = new Timer(true);
                timer.schedule(timerTask, timerInterval, timerInterval);
            }
        } catch (Exception e) {
            Logger3.error(TAG, "initTime——>e=" + e.toString());
        }
    }

    public final void initialize() {
        initViews();
        initData();
        rotateAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.widget_anim_icon_rorate);
        VolumeHintHelper mVolumeHintHelper = new VolumeHintHelper(this);
        mVolumeHintHelper.checkVolumeHint();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the exit confirmation; super is not called, and false is returned for every
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen opens the pause dialog, unless a submit is under way or
        // permissionGranted is false.
        if (permissionGranted && !isSubmitting) {
            showPauseDialog();
        }
    }

    @Override
    public void onRecordError(String error) {
        if (error.contains("Audio Record can't initialize")) {
            ToastUtils.showToastById(R.string.study_audio_record_cannot_initialize, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on each resume, so the uid and VIP config reflect changes made while away from
        // this screen.
        loadUserData();
    }

    public void showExitDialog() {
        try {
            // Skipped when mIsLive is false; a new dialog is built on every call.
            if (!mIsLive) return;
            exitConfirmDialog = new ConfirmCancelDialog(this, exitConfirmClick);
            exitConfirmDialog.show();
        } catch (Exception e) {
            Logger2.debug(TAG, e.toString());
        }
    }

    public View.OnClickListener hwPauseClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.hw_pause_exit_tv) {
                if (!mIsLive) return;
                submitPending = true;
                hwPauseDialog.dismiss();
                showExitDialog();
            }
        }
    };

    public boolean isPauseExpired() {
        // Strictly more than 1000 ms: paused at 5000 and checked at 6200 gives 1200, so the dialog
        // closes, play is allowed and pausedProgress returns to its backup. Checked at 6000, it
        // gives 1000 and returns false with nothing changed.
        if ((System.currentTimeMillis() - pauseTime) > 1000) {
            hwPauseDialog.dismiss();
            canPlay = true;
            pausedProgress = progressBackup;
            return true;
        }
        return false;
    }

    @Override
    public void releaseData() {
        super.releaseData();
        // The timer is cancelled only when permissionGranted is true; handler work is cleared in
        // either case.
        if (permissionGranted) {
            cancelTimer();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public final void loadUserData() {
        userId = UserInfoManager.getInstance().getUid();
        vipPower = VipDataManager.getInstance().getConfigEntity();
        UserInfoManager.getInstance().getToken();
    }

    public View.OnClickListener exitConfirmClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Confirm blocks play and finishes the screen; cancel only closes the dialog, except
            // when submitPending is set.
            if (view.getId() == R.id.custom_confirm_tv) {
                exitConfirmDialog.dismiss();
                canPlay = false;
                finish();
            } else if (view.getId() == R.id.custom_cancle_tv) {
                if (submitPending) {
                    submitPending = false;
                    handler.sendEmptyMessage(30062);
                }
                exitConfirmDialog.dismiss();
            }
        }
    };

    public void showScoreAndContent(boolean isGrade, TextView tvScore, CustomTextView tvContent, String score, RecordResult recordResult) {
        tvScore.setText(String.valueOf(score));
        tvScore.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrgreen_size_w40_h40);
        tvScore.setTextColor(mContext.getResources().getColor(R.color.study_oral_green));
        tvScore.setVisibility(View.VISIBLE);
        // Full colouring applies when the config's show_score is 1 or the caller passes isGrade.
        // The text turns green with word results marked red and yellow, and the circle turns red
        // at 59 or below, so "59" is red and "60" green. Otherwise the circle and text are blue.
        if (showScore == 1 || isGrade) {
            tvContent.setTextColor(mContext.getResources().getColor(R.color.study_oral_green));
            tvContent.setResultWithScores(mContext, recordResult, mContext.getResources().getColor(R.color.study_oral_red), mContext.getResources().getColor(R.color.study_oral_yellow));
            if (ValueUtil.toInt(score, 0) <= 59) {
                tvScore.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrred_size_w40_h40);
                tvScore.setTextColor(mContext.getResources().getColor(R.color.study_oral_red));
            }
        } else {
            tvScore.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrblue_size_w40_h40);
            tvScore.setTextColor(mContext.getResources().getColor(R.color.study_oral_blue));
            tvContent.setTextColor(mContext.getResources().getColor(R.color.study_oral_blue));
        }
    }

    public final void submitAnswer() {
        clickSubmit();
    }

    public abstract void clickSubmit();

    public View.OnClickListener submitConfirmClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Runs for any view click it receives, with no id check, and blocks play before
            // submitting.
            canPlay = false;
            submitAnswer();
        }
    };

    public void showPauseDialog() {
        try {
            // Only a pause while play is allowed records the time and backs up progress; a second
            // call before play resumes does nothing. The state changes even when the dialog itself
            // is skipped for a screen that is not live.
            if (canPlay) {
                pauseTime = System.currentTimeMillis();
                canPlay = false;
                progressBackup = pausedProgress;
                if (!mIsLive) return;
                hwPauseDialog.show();
            }

        } catch (Exception e) {
            Logger3.error(TAG, "pauseHw——>e=" + e.toString());
        }
    }


    //停止时间定时器
    public final void cancelTimer() {
        try {
            // Progress is reset and an open pause dialog closed whether or not a timer exists.
            pausedProgress = 0;
            if ((hwPauseDialog != null) && (hwPauseDialog.isShowing())) {
                hwPauseDialog.dismiss();
            }
            // timer is cancelled inside the timerTask check, since initTime sets both together and
            // this method clears both.
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
                timer.cancel();
                timer.purge();
                timer = null;
            }
        } catch (Exception e) {
            Logger2.debug(TAG, e.toString());
        }
    }
}
