/*
 * Adds a shared session flow for recording screens on top of TutorBaseEngineActivy. On creation it
 * runs the subclass's initContent, then loads user and VIP data, reads the show_score setting and
 * builds the VIP, no-data, submit and pause dialogs. pauseEnabled is the shared gate:
 * pauseHardware, submitting and confirming exit close it, while dismissing the submit or VIP
 * dialog and resumeIfDelayPassed open it. Back presses and the pause dialog's exit button lead to
 * a confirm dialog whose cancel may signal uiHandler. releaseData cancels the timer and clears
 * uiHandler.
 */
package com.lanvifen.tutor.core.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import app.base.VolumeHintHelper;
import hint.dialog.ConfirmCancelLevelDialog;
import hint.dialog.ConfirmCancelDialog;
import app.tutor.dialog.OralPauseDialog2;
import app.util2.Logger3;
import app.util2.ToastUtils;
import app.util2.ValueUtil;

import com.lanvifen.business.customview.CustomTextView;
import com.lanvifen.business.dialog.NoDataDialog;
import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.data.config.ConfigEntity;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.tutor.core.R;

import java.util.Timer;
import java.util.TimerTask;

public abstract class VideoSoundEngineAct extends TutorBaseEngineActivy {

    public static String cachedText;

    public String userId;
    /**
     * Current progress index. pauseHardware copies it to savedPosition, resumeIfDelayPassed
     * restores it and releaseTimers resets it to 0.
     */
    public int position = 0;

    public VIPDialog vipDialog;

    public CommonVIPPowerEntity vipPowerEntity;

    public NoDataDialog noDataDialog;

    public ConfirmCancelLevelDialog submitDialog;


    public Handler uiHandler;
    public Animation rotateAnimation;
    /**
     * With show_score equal to 1, scores are shown to every user. Any other value, including the
     * default 0, hides them from non-VIP users in showScoreAndContent.
     */
    public int showScore;
    /**
     * Time of the last effective pauseHardware call in epoch millis, read by resumeIfDelayPassed.
     */
    public long pauseStartTime;

    public abstract void clickSubmit();

    /**
     * 是否点击了退出
     */
    public boolean exitPending;


    /**
     * Gate for pauseHardware: while it is false, a pause neither shows the dialog nor overwrites
     * savedPosition.
     */
    public boolean pauseEnabled = true;
    public OralPauseDialog2 pauseDialog;
    public boolean paused;

    public boolean autoPauseEnabled = true;

    public View.OnClickListener pauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.hw_pause_exit_tv) {
                // The exit button acts only while mIsLive is true. exitPending records that the
                // exit dialog came from the pause dialog.
                if (mIsLive) {
                    exitPending = true;
                    pauseDialog.dismiss();
                    showExitDialog();
                }
            }
        }
    };
    public ConfirmCancelDialog exitConfirmDialog;
    public View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.custom_confirm_tv) {
                exitConfirmDialog.dismiss();
                // Closing the gate before finish keeps the onPause that follows from opening the
                // pause dialog over a closing screen.
                pauseEnabled = false;
                finish();
            } else if (id == R.id.custom_cancle_tv) {
                // Only when the exit dialog came from the pause dialog does uiHandler get message
                // 30062, so the handler can act on the cancelled exit. Cancelling a back-key exit
                // sends nothing.
                if (exitPending) {
                    exitPending = false;
                    uiHandler.sendEmptyMessage(30062);
                }
                exitConfirmDialog.dismiss();
            }
        }
    };
    public Timer timer;

    public TimerTask timerTask;
    public View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closing the gate first stops an onPause during submission from opening the pause
            // dialog; the submit dialog's dismiss listener opens it again.
            pauseEnabled = false;
            submit();
        }
    };


    /**
     * 初始化数据
     */
    public final void initialize() {
        // initContent runs before initData, so views and any uiHandler it assigns already exist
        // when the dialogs are built. The pause dialog receives uiHandler as it stands at that
        // moment.
        initContent();
        initData();
        rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tutor_icon_rorate);
        VolumeHintHelper volumeHintHelper = new VolumeHintHelper(this);
        volumeHintHelper.checkVolumeHint();
    }

    public abstract void initContent();

    /**
     * 处理逻辑
     */
    private void initData() {
        loadUserInfo();
        try {
            // Any failure here, such as a null config value, is logged and leaves showScore at 0.
            showScore = ((ConfigEntity) ConfigManager.getInstance().getLiveData().getValue()).getShow_score();
        } catch (Exception e) {
            e.printStackTrace();
        }
        vipDialog = new VIPDialog(this);
        noDataDialog = new NoDataDialog(this);
        submitDialog = new ConfirmCancelLevelDialog(this, submitListener);
        pauseDialog = new OralPauseDialog2(this, uiHandler, pauseClickListener);

        // Both dismiss listeners open the pause gate again, however the dialog was closed.
        submitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pauseEnabled = true;
            }
        });

        vipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pauseEnabled = true;
            }
        });
    }

    public void showExitDialog() {
        try {
            // Nothing is shown while mIsLive is false. A new dialog is built on each call, and
            // failures are swallowed.
            if (!mIsLive) {
                return;
            }
            exitConfirmDialog = new ConfirmCancelDialog(this, exitClickListener);
            exitConfirmDialog.show();

        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*----------------------------------------Activity生命周期 start----------------------------------------*/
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
        // A back press shows the exit dialog. super is never called, and false is returned for
        // every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        }
        return false;
    }


    @Override
    public void onPause() {
        super.onPause();

        // Auto-pause needs the permission granted, paused false and autoPauseEnabled true;
        // pauseHardware then also checks pauseEnabled.
        if (permissionGranted && !paused && autoPauseEnabled) {
            pauseHardware();
        }
    }


    /*----------------------------------------Activity生命周期 end----------------------------------------*/

    @Override
    public void onRecordError(String errorStr) {
        // Only this error text gets a toast; other error strings are ignored.
        if (errorStr.contains("Audio Record can't initialize")) {
            ToastUtils.showToastById(R.string.tutor_audio_record_cannot_initialize, true);
            return;
        }
    }

    @Override
    public void onRecordStart() {
    }

    @Override
    public void onRecordFinished(RecordResult recordResult, String body, String ttsUrl, String qid) {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads uid and VIP data on each return, so VIP changes made while away are seen.
        loadUserInfo();
    }

    public boolean resumeIfDelayPassed() {
        // Example: paused at 5000 ms, a call at 5800 returns false because 800 is not over 1000. A
        // call at 6200 dismisses the dialog, opens the gate and restores position from
        // savedPosition.
        if (System.currentTimeMillis() - pauseStartTime > 1000) {
            pauseDialog.dismiss();
            pauseEnabled = true;
            position = savedPosition;
            return true;
        } else {
            return false;
        }
    }

    public final void loadUserInfo() {
        userId = UserInfoManager.getInstance().getUid();
        vipPowerEntity = VipDataManager.getInstance().getConfigEntity();
        UserInfoManager.getInstance().getToken();
    }


    public final void submit() {
        clickSubmit();
    }

    @Override
    public void releaseData() {
        super.releaseData();
        if (permissionGranted) {
            releaseTimers();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    public int savedPosition = 0;

    public void pauseHardware() {
        try {
            // Repeated calls do nothing until the gate opens again, so savedPosition keeps the
            // first paused position.
            if (pauseEnabled) {
                pauseStartTime = System.currentTimeMillis();
                pauseEnabled = false;


                savedPosition = position;

                // The timestamp, gate and savedPosition are updated even when the screen is not
                // live; only the dialog is skipped.
                if (!mIsLive) {
                    return;
                }
                pauseDialog.show();
            }
        } catch (Exception e) {
            Logger3.error(TAG, "pauseHw——>e=" + e.toString());
        }
    }


    public void showScoreAndContent(boolean isVip, TextView tv_score,
                                    CustomTextView tv_content, String scoreStr, RecordResult result) {
        tv_score.setText(String.valueOf(scoreStr));
        tv_score.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrgreen_size_w40_h40);
        tv_score.setTextColor(mContext.getResources().getColor(R.color.tutor_oral_green));
        tv_score.setVisibility(View.VISIBLE);
        // Scores are hidden only when show_score is not 1 and the user is not VIP. The score view
        // then shows a placeholder string in blue at size 13.
        if (showScore != 1 && !isVip) {
            tv_score.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrblue_size_w40_h40);
            tv_score.setTextColor(mContext.getResources().getColor(R.color.tutor_oral_blue));
            tv_score.setText(R.string.tutor_oral_score);
            tv_score.setTextSize(13);
            tv_content.setTextColor(mContext.getResources().getColor(R.color.tutor_oral_blue));
        } else {
            tv_content.setTextColor(mContext.getResources().getColor(R.color.tutor_oral_green));
            tv_content.setResultWithScores(mContext, result,
                    mContext.getResources().getColor(R.color.tutor_oral_red),
                    mContext.getResources().getColor(R.color.tutor_oral_yellow));
            // Example: a score of "75" stays green, while "59" or lower turns the circle and score
            // text red.
            if (ValueUtil.toInt(scoreStr, 0) <= 59) {
                tv_score.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrred_size_w40_h40);
                tv_score.setTextColor(mContext.getResources().getColor(R.color.tutor_oral_red));
            }
        }
    }

    public final void releaseTimers() {
        try {
            // Resets progress first; exceptions in the rest of the method are swallowed.
            position = 0;
            if (pauseDialog != null && pauseDialog.isShowing()) {
                pauseDialog.dismiss();
            }

            // timer is cancelled only in this branch, when timerTask is set. Both are nulled, so a
            // second call skips the branch.
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
                timer.cancel();
                timer.purge();
                timer = null;
            }
        } catch (Exception ex) {
        }
    }
}
