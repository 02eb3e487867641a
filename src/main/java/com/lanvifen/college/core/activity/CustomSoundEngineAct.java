/*
 * Base activity for speech-evaluation exercises, adding pause, exit, timing and result-sound
 * handling on top of SoundEngineAct. onCreate calls initialize, which runs the subclass's
 * initSubViews and then initData. initData hands handler to the pause dialog and the audio player,
 * so handler has to be set before onCreate reaches initialize. initTime starts a Timer that posts
 * what=1000 messages to handler while timerStarted is true, and stopStudy cancels it and frees the
 * players. Pausing clears isRunning and calls onPauseStudy, while confirming the exit dialog calls
 * stopStudy and finishes. playResultSound chains the pass or fail sounds and reports back through
 * onPromptFinished.
 */
package com.lanvifen.college.core.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lanvifen.business.R;
import com.lanvifen.business.activity.SoundEngineAct;
import com.lanvifen.business.dialog.NoDataDialog;
import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.college.core.entity.HwItemListBean;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.dialog.OrdinaryDialogFive;
import com.lanvifen.engine.RecordResult;

import app.main.common.config.StoragePaths;
import app.certificate.CountdownDialog;
import app.certificate.HomeworkPauseDialog;
import app.base.AppHelper;
import app.base.AudioPlayer;
import app.base.VolumeHintHelper;
import app.util2.AppContextHolder;
import app.util2.FileUtil2;
import app.util2.Logger3;
import app.util2.ToastUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 语音测评使用的基本界面
 */

public abstract class CustomSoundEngineAct extends SoundEngineAct {

    /**
     * Cleared by showPauseDialog and by the exit confirm, and set again when the VIP dialog
     * closes. playResultSound does nothing while it is false, and cancelling the exit dialog
     * reopens the pause dialog only when it is false.
     */
    public boolean isRunning = true;//当前作业的运行状态
    public boolean soundEnabled = true;//是否启用声音
    public int studyTime = 0;//学习的时长
    public Timer timer; //时间定时器
    public TimerTask timerTask;//定时任务
    public Handler handler;//用于刷新UI界面
    public Message message;
    public HomeworkPauseDialog pauseDialog; //暂停的弹窗
    /**
     * Milliseconds. initTime uses it as both the initial delay and the period, so the first tick
     * arrives one period after the start.
     */
    public long timerPeriod = 1000;//计时间隔
    /**
     * Also gates each timer tick: once stopStudy clears it, a task that still fires posts nothing.
     */
    public boolean timerStarted = false;//用于标识定时器是否已经开启，防止重复开启定时器
    public int passCount = 0;
    public int maxReplayCount;
    public int tempCount = 0;
    public int roundCount = 0;
    public int currentIndex = 0;
    public int totalCount;
    public int tempType;
    public int stringType;
    public boolean isFirst;
    public int errorCount = 0;
    public boolean showPauseWindow = true;//是否显示暂停界面，默认显示
    public TextView speechProView;
    public String speechProText;
    public Animation rotateAnim;
    public OrdinaryDialogFive exitDialog;//专门用于退出的弹窗
    public String studyType;
    public static final String STUDY_RACE = "race";
    public static final String STUDY_EXAM = "exam";
    public String studyMode = "";
    public CommonVIPPowerEntity configEntity;
    public HwItemListBean hwItem;
    public String uid;//当前账号的uid
    public String hid;
    public MediaPlayer mediaPlayer;
    public AudioPlayer promptPlayer;
    public boolean isPausedByUser;
    public VIPDialog vipDialog;
    public CountdownDialog pauseDialogHelper;
    /**
     * Static, so the value that stopStudy copies in outlives the finished activity. onCreate
     * resets it to 0 for each new instance.
     */
    public static int sStudyTempTime = 0;//用于临时保存学习时长的
    /**
     * Static and rebuilt by every initData, so it holds the path of the most recently initialised
     * exercise. releaseData passes whatever it holds to FileUtil2.deleteFile.
     */
    public static String recordDir;//录音保存目录
    public static String recordSubDir;//录音的二级目录

    /**
     * 获取学习时长，最大为10000
     */
    public String getDuration() {
        // Clamps in place, so studyTime itself is capped as well: 12345 becomes 10000 in both the
        // returned string and the field.
        if (studyTime > 10000) {
            studyTime = 10000;
        }
        return String.valueOf(studyTime);
    }

    public boolean isRace;


    public View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the pause dialog's exit button reaches here. The pause dialog is dismissed
            // first so that the exit dialog does not appear over it.
            if (v.getId() == R.id.hw_pause_exit_tv) {
                //先关闭暂停弹窗，然后弹出退出的弹窗
                pauseDialog.dismiss();
                showExitDialog();
            }
        }
    };

    /**
     * 隐藏评测中的提示
     */
    public void hideSpeechPro(TextView textView, int textRes) {
        // Counterpart of showSpeechPro: the label gets the given text back. onRecordError uses the
        // String overload with the text that setSpeechProView stored.
        setCenterHWICHidden(false);
        textView.setText(textRes);
    }

    /**
     * 隐藏评测中的提示
     */
    public void hideSpeechPro(TextView textView, String text) {
        setCenterHWICHidden(false);
        textView.setText(text);
    }

    /**
     * 初始化数据
     */
    public final void initData() {
        //初始化用户数据
        loadUserInfo();
        try {
            //是否展示评分,根据配置来确定
            ConfigManager.getInstance().getLiveData().getValue().getShow_score();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Needs handler and exitClickListener. exitClickListener is a field initialiser, so it
        // already exists when onCreate runs.
        pauseDialog = new HomeworkPauseDialog(this, handler, exitClickListener);
        // Evaluation types 112 and 115 build the mode from oral_spoken_error_note and relabel the
        // pause dialog's buttons. Every other type uses ek_spoken_error_correction and keeps the
        // default labels. configEntity comes from loadUserInfo above, which must run first.
        if (112 == evalType || 115 == evalType) {
            AppHelper.buildHwMode(getApplicationContext(), configEntity.oral_spoken_error_note, evalType);
            pauseDialog.setContinueText("返回继续");
            pauseDialog.setExitText("确认退出");
        } else {
            AppHelper.buildHwMode(getApplicationContext(), configEntity.ek_spoken_error_correction, evalType);
        }
        //初始化vip弹窗
        vipDialog = new VIPDialog(this);
        //初始化播放器
        promptPlayer = new AudioPlayer(handler, getApplicationContext());

        new NoDataDialog(this);
        new VolumeHintHelper(this).checkVolumeHint();

        // Example: evalType 112, uid "u1" and hid "h9" give "112_u1_h9/", which is appended to the
        // storage record root.
        recordSubDir = evalType + "_" + uid + "_" + hid + "/";
        recordDir = StoragePaths.getInstance().getRecordDir() + recordSubDir;

        ensureRecordDir();//确认录音的二级保存目录
        // However the VIP dialog is closed, it sets isRunning back to true.
        vipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isRunning = true;

            }
        });

    }

    /**
     * 初始化时间，方便显示计时
     */
    public void initTime() {
        try {
            // Guarded by timer == null, so repeated calls do not schedule a second timer.
            if (timer == null) {
                if (timerTask == null) {
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (!timerStarted) return;
                            // The first tick builds a Message directly and later ticks take one
                            // from the pool. A fresh instance is needed each time because a sent
                            // Message belongs to the queue.
                            if (message == null) {
                                message = new Message();
                            } else {
                                message = Message.obtain();
                            }
                            message.what = 1000;
                            handler.sendMessage(message);
                        }
                    };
                }
                // A daemon timer, so it does not keep the process alive. Ticks run on the timer
                // thread and reach the UI only through handler.
                timer = new Timer(true);
                // Example: with timerPeriod 1000, the first tick posts at 1 s and then every
                // second after that.
                timer.schedule(timerTask, timerPeriod, timerPeriod);//执行计时任务
                timerStarted = true;//判断是否已经开启计时器，若已经开始计时则不进行计时器开启作业
            }
        } catch (Exception e) {
            Logger3.error(TAG, "===initTime=====e:" + e.toString());
        }
    }


    /**
     * 初始化
     */
    public final void initialize() {
        try {
            UserInfoManager.getInstance().getLiveData().getValue().getSystem_time();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initSubViews runs before initData, and rotateAnim is loaded only afterwards, so
        // rotateAnim is still null during both calls.
        initSubViews();
        initData();
        //数据加载完成再加载动画
        rotateAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.widget_anim_icon_rorate);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes uid and configEntity whenever any started activity returns, whatever the
        // request code.
        loadUserInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
        // Reset after initialize, so a previous exercise's saved duration is not carried into this
        // one.
        sStudyTempTime = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 初始化子视图
     */
    public abstract void initSubViews();

    @Override
    public void againStart() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always routed to the exit confirmation instead of finishing. Other keys return
        // false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //拦截返回键
            showExitDialog();
            return true;
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pause dialog appears on leaving the screen only when permissionGranted is set, the
        // user has not already paused, and the subclass has not turned it off through
        // setShowPauseWindow.
        if (permissionGranted && !isPausedByUser && showPauseWindow) {
            showPauseDialog();
        }
        // The prompt player is released only when the activity is actually finishing, not on an
        // ordinary pause.
        if (isFinishing() && promptPlayer != null) {
            promptPlayer.release();
        }
    }

    @Override
    public void onRecordError(String info) {
        // Only this specific error text is handled; any other record error is ignored here.
        if (info != null && info.contains("Audio Record can't initialize")) {
            ToastUtils.showToastById(R.string.common_audio_record_cannot_initialize);
            //解决录音失败一直还在评测的问题
            hideSpeechPro(speechProView, speechProText);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 显示退出确认弹窗，提示文字按学习模式区分
     */
    public void showExitDialog() {
        try {
            String content;
            // Exam mode, race mode and everything else each get their own message, and in race
            // mode isRace chooses between two texts. The default case fills the %s of
            // common_hw_exit_hint.
            if (STUDY_EXAM.equals(studyMode)) {
                content = "退出后会保存已完成的考试记录，确定退出吗？";
            } else if (STUDY_RACE.equals(studyMode)) {
                if (isRace) {
                    content = "退出后将不会保存做题记录" + "\n" + "确定退出吗？";
                } else {
                    content = "退出后会保存已完成的竞赛记录" + "\n" + "确定退出吗？";
                }
            } else {
                content = String.format(AppContextHolder.getContext().getResources().getString(R.string.common_hw_exit_hint), "作业");
            }
            // The dialog is created once and reused, while its listener is replaced on every call.
            if (exitDialog == null) {
                exitDialog = new OrdinaryDialogFive(this);
            }
            OrdinaryDialogFive.OnClickListener listener = new OrdinaryDialogFive.OnClickListener() {
                @Override
                public void cancle() {
                    exitDialog.dismiss();
                    // Cancel reopens the pause dialog only if the exercise is paused and that
                    // dialog is not already showing, which is the case after exitClickListener has
                    // dismissed it.
                    if (!isRunning && pauseDialog != null && !pauseDialog.isShowing()) {
                        pauseDialog.show();
                    }
                }

                @Override
                public void sure() {
                    // isRunning is cleared first, so any later playResultSound call returns at
                    // once.
                    isRunning = false;
                    stopStudy();
                    exitDialog.dismiss();
                    finish();
                }
            };
            exitDialog.setOnClickListener(listener);
            exitDialog.setContent(content);
            exitDialog.show();
        } catch (Exception e) {
            Logger3.error(TAG, "backmethod——>e=" + e.toString());
        }
    }

    @Override
    public void onRecordStart() {
    }

    @Override
    public void onRecordFinished(RecordResult result, String ebx, String data, String url) {
    }

    /*
    提示音播放结束后回调
     */
    public abstract void onPromptFinished(boolean passed);


    /**
     * 确保录音目录存在
     */
    public final void ensureRecordDir() {
        try {
            // recordDir must already have been built by initData. mkdirs also creates missing
            // parent folders, and a failure is only printed.
            File file = new File(recordDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //删除recordDir
    @Override
    public void releaseData() {
        super.releaseData();
        // After the superclass cleanup, the per-exercise folder named by the static recordDir is
        // passed for deletion.
        FileUtil2.deleteFile(recordDir);
    }


    /**
     * Reads uid and configEntity fresh from the shared managers on every call. Both initData and
     * onActivityResult call it.
     */
    public final void loadUserInfo() {
        uid = UserInfoManager.getInstance().getUid();
        this.configEntity = VipDataManager.getInstance().getConfigEntity();
        UserInfoManager.getInstance().getToken();

    }

    public void setShowPauseWindow(boolean showPauseWindow) {
        this.showPauseWindow = showPauseWindow;
    }

    /**
     * 显示评分中的提示
     */
    public void showSpeechPro(TextView speechPro, boolean lanscape) {
        // Only the landscape case shows the spinning icon and the label. With lanscape false,
        // nothing changes.
        if (lanscape) {
            setCenterHWIC(true, R.drawable.common_rotate, rotateAnim);
            speechPro.setText("评分中…");
        }
    }

    /**
     * 暂停作业并显示暂停弹窗
     */
    public void showPauseDialog() {

        try {
            // The isRunning check prevents pausing twice: repeated onPause calls show the dialog
            // once and call onPauseStudy once.
            if (isRunning) {
                System.currentTimeMillis();
                isRunning = false;
                onPauseStudy();
                pauseDialog.show();
            }
        } catch (Exception e) {
            Logger3.error(TAG, "pauseHw========e:" + e.toString());
        }
    }

    /**
     * 暂停学习
     */
    public abstract void onPauseStudy();

    /**
     * 设置作业条目
     */
    public void setHwItem(HwItemListBean hwItem, String hwType, boolean showEvaluate) {
        // Only hid is kept from the item, and a null item leaves the previous hid in place.
        if (hwItem != null) {
            hwItem.getNum();
            hid = hwItem.getHid();
            hwItem.getId();
        }

    }

    /**
     * 设置评测提示使用的控件
     *
     * @param text
     */
    public void setSpeechProView(int text, TextView textView) {
        // text is a string resource id that is resolved now. onRecordError later restores this
        // text through hideSpeechPro.
        speechProText = getApplicationContext().getString(text);
        speechProView = textView;
    }

    public void stopStudy() {
        try {
            // The elapsed study time is saved to the static field before studyTime is zeroed, so
            // the value survives the reset.
            sStudyTempTime = studyTime;
            tempCount = 0;
            studyTime = 0;
            rotateAnim.cancel();
            // Clearing timerStarted before the timer is cancelled means a tick that still fires
            // posts nothing.
            timerStarted = false;
            promptPlayer.release();
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (pauseDialog != null && pauseDialog.isShowing()) {
                pauseDialog.dismiss();
            }
            // The timer and the task are torn down together and both nulled, so a later initTime
            // builds both anew.
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
                timer.cancel();
                timer.purge();
                timer = null;
            }
        } catch (Exception e) {
            Logger3.error(TAG, "========e:" + e.toString());
        }
    }

    /**
     * 评测结束后播放结束音
     */
    public void playResultSound(final int score) {
        try {
            // Nothing plays while the exercise is paused or after exit. With sound disabled, the
            // caller is told at once that the prompt passed, whatever the score.
            if (!isRunning) return;
            if (!soundEnabled) {
                onPromptFinished(true);
                return;
            }
            // Scores of 60 and above count as a pass: 60 plays the pass sound and 59 plays the
            // fail sound.
            if (score > 59) {
                mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.common_hw_pass);
            } else {
                mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.common_hw_not_pass);
            }

            mediaPlayer.start();
            // If isRunning has been cleared by this point, no completion chain is attached and
            // onPromptFinished is not called.
            if (!isRunning) {
                return;
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayer();
                    // A pass reports true as soon as its sound ends. A fail first plays the
                    // read-again prompt, and onPromptFinished(false) follows only while passCount
                    // is below maxReplayCount. For example, with passCount 3 and maxReplayCount 3,
                    // nothing is reported.
                    if (score > 59) {
                        onPromptFinished(true);
                    } else {
                        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.common_again_read);
                        mediaPlayer.start();
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                stopPlayer();
                                if (passCount < maxReplayCount) {
                                    onPromptFinished(false);
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            Logger3.error(TAG, "=selectPlaypromptEk=======e:" + e.toString());
        }
    }

    /**
     * 释放播放资源
     */
    public void stopPlayer() {
        // Errors, including a null mediaPlayer, are logged rather than thrown. On success the
        // field is nulled, so stopStudy skips it later.
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        } catch (Exception e) {
            Logger3.error(TAG, "===stopPlayer=====e:" + e.toString());
        }
    }


}
