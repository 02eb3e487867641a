/*
 * Hosts a web race page and switches to native screens for two spoken tasks: video dubbing, which
 * this activity drives itself, and video follow-reading, which it hands to a RaceVideoFrag
 * fragment. The page sends requests through customizedLocalEvent, and results go back to it
 * through mWebView.send messages. In dubbing, the clip is downloaded and played mVedioPlayNums
 * times. Each sentence is then replayed, counted down, recorded and reported before the index
 * moves on, and after the last sentence the collected results go to the page and the web view
 * returns. When isAsynEngine is true, recordings go through AudioRecordUtil and an upload whose
 * callbacks feed recordResult; otherwise the base-class recorder reports through onRecordFinished.
 */
package com.lanvifen.lanvifen_race;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvifen.lanvifen_race.base.ActManager;
import com.lanvifen.lanvifen_race.base.BaseLanvifenWebViewNewActSDK;
import com.lanvifen.lanvifen_race.base.ConstantsKt;
import com.lanvifen.lanvifen_race.base.NetWorkAct;
import com.lanvifen.lanvifen_race.customview.SDKCommonDialog;
import com.lanvifen.lanvifen_race.customview.SDKOraltrainingDownLoadDialog;
import com.lanvifen.lanvifen_race.entity.RaceVideoEntity;
import com.lanvifen.lanvifen_race.entity.Record;
import com.lanvifen.lanvifen_race.entity.SubmitRecordEntity;
import com.lanvifen.lanvifen_race.entity.TempEntity;
import com.lanvifen.lanvifen_race.fragment.RaceBaseFragment;
import com.lanvifen.lanvifen_race.fragment.RaceVideoFrag;
import com.lanvifen.lanvifen_race.fragment.VideoDialogFragment;
import com.lanvifen.lanvifen_race.okhttp.NetWorkRequest;
import com.lanvifen.lanvifen_race.okhttp.NetWorkUtil;
import com.lanvifen.lanvifen_race.utils.AudioFragment;
import com.lanvifen.lanvifen_race.utils.AudioRecordUtil;
import com.lanvifen.lanvifen_race.utils.ComposeUtil;
import com.lanvifen.lanvifen_race.utils.DataUtils;
import com.lanvifen.lanvifen_race.utils.DateUtils;
import com.lanvifen.lanvifen_race.utils.DeviceInfoUtil;
import com.lanvifen.lanvifen_race.utils.EngineErrorUtil;
import com.lanvifen.lanvifen_race.utils.FileUtil;
import com.lanvifen.lanvifen_race.utils.JsonBuilder;
import com.lanvifen.lanvifen_race.utils.KeyboardMonitor;
import com.lanvifen.lanvifen_race.utils.Logger;
import com.lanvifen.lanvifen_race.utils.MiscUtils;
import com.lanvifen.lanvifen_race.utils.PlayerCallbackImp;
import com.lanvifen.lanvifen_race.utils.PlayerProgressBar;
import com.lanvifen.lanvifen_race.utils.RaceDubbingEntity;
import com.lanvifen.lanvifen_race.utils.RaceSwitchNative;
import com.lanvifen.lanvifen_race.utils.RecordOssUploader;
import com.lanvifen.lanvifen_race.utils.SDKCustomVVP;
import com.lanvifen.lanvifen_race.utils.SPManager;
import com.lanvifen.lanvifen_race.utils.StringUtils;
import com.lanvifen.lanvifen_race.utils.SwitchRaceDialog;
import com.lanvifen.audiocompose.decoder.TimeFragment;
import com.lanvifen.lanvifen_race.utils.ToastUtil;
import com.lanvifen.lanvifen_race.utils.XmlParseUtil;
import com.lanvifen.ekwplugins.jsbridge.x5.EkwX5WebView;
import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordResult;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Implements the upload callbacks, the network request callbacks and the fragment's listener, so
 * this one activity receives upload results, request events and fragment messages.
 */
public class RaceActivity extends BaseLanvifenWebViewNewActSDK implements NetWorkRequest.OSSUploadCallback, NetWorkAct.NWReqActCallBack, RaceBaseFragment.RaceLocalListener {
    /**
     * Render modes passed to player_video.toggleRender: showVideo switches to the surface view and
     * hiddenVideo switches back to none.
     */
    public static final int RENDER_NONE = 0;
    public static final int RENDER_SURFACE_VIEW = 1;

    /**
     * Race type values. mRaceType takes the "type" intent extra, while mIsReal is set separately
     * from the page's raceType event.
     */
    public static final String RACE_TYPE_SIMULATE = "0";
    public static final String RACE_TYPE_REAL = "1";
    private PlayerProgressBar ks_record;
    private FrameLayout fl_Container;
    /**
     * Serves only as the Message.what code that EkHandler counts as one elapsed second, not as a
     * duration.
     */
    private static final int COUNTTIME = 30000;
    /**
     * Event names from the page's comma-separated logging list, replaced whenever that event
     * arrives.
     */
    private List<String> logEventList = new ArrayList<>();
    /**
     * When true, onResume reloads the web page every time the activity comes back to the
     * foreground.
     */
    private boolean isFreeSimulate = false;
    private Animation anim_2;
    private boolean isGetKeyBoardHeight;
    private KeyboardMonitor monitor;
    /**
     * Sample dubbing payload in the shape initVideoDataAndView parses: clip and background-audio
     * addresses, play count, progress, and a sentence array whose start, duration, wait_time and
     * answer_time are millisecond values used for segment playback and countdowns.
     */
    public static final String json = "{\"id\":\"2342\"," +
            "\"video\":\"http://media.example/acpf/data/upload/base/2016/12/01/583fe066afe1c.mp4\"," +
            "\"videoImg\":\"http://media.example/acpf/data/upload/base/2016/12/01/583fe066afe1c.jpg\"," +
            "\"videoBg\":\"http://media.example/acpf/data/upload/expand/2016/12/01/583fe286329d9.mp3\"," +
            "\"vedioPlayNum\":1," +
            "\"title\":\"灰太狼\"," +
            "\"subTitle\":\"趣味配音\"," +
            "\"curProcess\":\"22\"," +
            "\"totalProcess\":\"50\"," +
            "\"barHeight\":\"64\"," +
            "\"introAudio\":\"http:\"," +
            "\"text\":\"Mr. Peabody & Sherman\"," +
            "\"translation\":\"天才眼镜狗\"," +
            "\"waitTime\":\"4000\"," +
            "\"timestamp\":\"123434243242\"," +
            "\"sentence\":[" +
            "{\"id\":\"3058667\"," +
            "\"model_id\":\"344702\"," +
            "\"text\":\"So without a family of my own, I dedicated myself to the pursuit of knowledge, culture, and athletics.\"," +
            "\"translation\":\"因为没有家人，所以我开始追求知识，文化，运动\"," +
            "\"url\":\"\"," +
            "\"start\":\"380\"," +
            "\"duration\":\"8300\"," +
            "\"wait_time\":\"4000\"," +
            "\"type\":\"1\"," +
            "\"orders\":\"1\"," +
            "\"real_txt\":\"So without a family of my own, I dedicated myself to the pursuit of knowledge, culture, and athletics.\"," +
            "\"answer_time\":\"8300\"," +
            "\"desc_pic\":\"\"}," +
            "{\"id\":\"3058668\"," +
            "\"model_id\":\"344702\"," +
            "\"text\":\"I received my degree at Harvard.\"," +
            "\"translation\":\"我拿到了哈佛文凭\"," +
            "\"url\":\"\"," +
            "\"start\":\"10600\"," +
            "\"duration\":\"1880\"," +
            "\"type\":\"1\"," +
            "\"orders\":\"2\"," +
            "\"real_txt\":\"I received my degree at Harvard.\"," +
            "\"wait_time\":\"4000\"," +
            "\"answer_time\":\"1880\"," +
            "\"desc_pic\":\"\"}," +
            "{\"id\":\"3058669\"," +
            "\"model_id\":\"344702\"," +
            "\"text\":\"And then I devoted myself to helping mankind. I pioneered new techniques in alternative energy.\"," +
            "\"translation\":\"然后我致力于帮助人类，我是研究可替代能源技术方面的先驱人物\"," +
            "\"url\":\"\"," +
            "\"start\":\"15580\"," +
            "\"duration\":\"5720\"," +
            "\"type\":\"1\"," +
            "\"orders\":\"3\"," +
            "\"real_txt\":\"And then I devoted myself to helping mankind. I pioneered new techniques in alternative energy.\"," +
            "\"wait_time\":\"4000\"," +
            "\"answer_time\":\"5720\"," +
            "\"desc_pic\":\"\"}," +
            "{\"id\":\"3058670\"," +
            "\"model_id\":\"344702\"," +
            "\"text\":\"Resolve geo-political conflicts around the globe.\"," +
            "\"translation\":\"解决全球地缘政治争端\"," +
            "\"url\":\"\"," +
            "\"start\":\"24900\"," +
            "\"duration\":\"2820\"," +
            "\"type\":\"1\"," +
            "\"orders\":\"4\"," +
            "\"real_txt\":\"Resolve geo-political conflicts around the globe.\"," +
            "\"wait_time\":\"4000\"," +
            "\"answer_time\":\"2820\"," +
            "\"desc_pic\":\"\"}," +
            "{\"id\":\"3058671\"," +
            "\"model_id\":\"344702\"," +
            "\"text\":\"And in my spare time, I invented the fist bump, planking, tear away pants.\"," +
            "\"translation\":\"空余时间   我发明了击拳 平板支撑 撕裂裤子\"," +
            "\"audio\":\"\"," +
            "\"start\":\"30960\"," +
            "\"duration\":\"3680\"," +
            "\"type\":\"1\"," +
            "\"orders\":\"5\"," +
            "\"real_txt\":\"And in my spare time, I invented the fist bump, planking, tear away pants.\"," +
            "\"wait_time\":\"4000\"," +
            "\"answer_time\":\"3680\"," +
            "\"desc_pic\":\"\"}]}";
    private RelativeLayout rl_record, rl_native, rlOssUpload;

    private FrameLayout rl_h5;
    private TextView tv_desc, tv_desc_record, tv_desc_record_en, tv_num_total, tv_num_current;
    private TextView ks_record_time_tv;
    private LinearLayout llRecordContent;
    private TextView tvRaceDubingEn, tvRaceDubingZh, tvJump, tvUploading, tvJumpTime;
    private RelativeLayout rlJump;
    private ImageView ivRecordUploading;
    private TextView mTitle_tv;
    /**
     * Number of full plays begun in stage 0. playVedio pre-increments it, and onCompleted compares
     * it with mVedioPlayNums.
     */
    private int mCurrentVedioNum;
    private String procssTotal = "";
    private String voideTitle = "";
    private String procssCur = ""; // 当前进度
    // 视频url
    private String mVedioUrl = "";
    /**
     * Local path of the downloaded clip, derived from mVedioUrl by ConstantsKt.getDubbingPath.
     */
    private String mUrlLocal = "";
    /**
     * Output path for the composed dubbing audio, set by getComposeParams.
     */
    private String videoMP3Compose;

    // 视频背景音频url
    private String mVideoMp3Url = "";
    /**
     * Local path of the background audio, played with the clip during stage 0.
     */
    private String mVideoBgAudioLocal = "";
    // 视频总播放次数
    private int mVedioPlayNums;

    private String examTitle = "";
    /**
     * Path of the latest AudioRecordUtil recording. uploadRecord sends this file, and the upload
     * success handler renames it and updates this field.
     */
    private String mCompleteRecordFilePath = "";
    // 视频配音相关布局
    private boolean isPlayVideoAndRecord; // 标记是否处于视频或配音状态
    // 视频对象
    private SDKCustomVVP player_video;
    /**
     * Parsed dubbing question. Its id becomes model_id in the submission and part of the composed
     * file name.
     */
    private RaceSwitchNative mLocalVideo;
    private RaceVideoFrag mRaceVideoFrag;
    private VideoDialogFragment mVideoDialogFragment;

    /***
     * NStatus：0 待视频播放
     *
     *      1 视频播放完毕，视频配音题显示
     */
    private int mVideoStatus = 0;
    /**
     * Files to download for the current dubbing question: the clip first, then the background
     * audio.
     */
    private ArrayList<String> mCurrentAudioList;

    private AudioManager mLocalAudioManager;

    // 视频，配音相关，配音List
    private ArrayList<TempEntity> mVideoLists;
    // the question being recorded (set by goToVideoFragment)
    private TempEntity tempEntity;
    // 视频，配音总的题数
    private int mVideoRecordTotal;
    // 当前配音的题
    private int mVideoRecordIndex;

    // 视频配音相关倒计时
    private CountDownTimer mTimeRecord;

    // 上次开始录音的时间，用于防止重复点击
    private long mRecordTempTime;
    /**
     * Shared recorder for the asynchronous path. Its listener, registered in initEvents, drives
     * uploading and error handling.
     */
    private AudioRecordUtil mAudio = AudioRecordUtil.Companion.getInstance();
    /**
     * Byte size of the latest recording, reported to the page in endRecordCb.
     */
    private long mRecordSize = 0;
    /**
     * Minimum gap in milliseconds between two accepted goToRecord calls.
     */
    private static final long TEMP_INTERVAL_TIME = 500L;

    /**
     * True from record start until the result or error arrives. While it is set, EkHandler does
     * not write the countdown into the title.
     */
    private boolean mIsRecording;
    /**
     * Gate for ks_record clicks. It is cleared as soon as a recording starts and set again only by
     * onDubbingErrorDialog.
     */
    private boolean mRecordBtnClickable;
    /**
     * Answer time of the sentence being dubbed, in milliseconds; it drives the record countdown
     * and the progress bar.
     */
    private int mRecord_duration;
    /**
     * Holds "type_imitate_reading" while a follow-reading fragment is recording; recordResult sets
     * it back to "type_others" after reporting.
     */
    private String mQuestionType;

    private SDKCommonDialog mDialog;
    private SDKCommonDialog mExitDialog;
    /**
     * Single slot for the current hint dialog. Each new dialog replaces the reference, and
     * onDubbingTimeoutDialog checks it so dialogs do not stack.
     */
    private SwitchRaceDialog mHintDialog;
    private SDKOraltrainingDownLoadDialog mComposeDialog;

    /**
     * Main-thread handler created in setupData. It runs delayed steps and the once-a-second tick,
     * and is the target passed to the recorder, the progress bar and the composer.
     */
    private Handler mHandler;

    /**
     * Counts seconds for a real race. Each COUNTTIME message adds one to mTimeTemp, and the title
     * shows the remaining time while dubbing and not recording. As an inner class it reads the
     * activity's fields directly; the weak reference only decides whether the message is handled.
     */
    public class EkHandler extends Handler {
        public WeakReference<RaceActivity> mekwing;

        public EkHandler(RaceActivity act) {
            mekwing = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            RaceActivity act = mekwing.get();
            if (act == null) {
                return;
            }
            if (msg.what == COUNTTIME) {//定时
                mTimeTemp++;
                // mLeftTime is in seconds (timestamp / 1000). With a timestamp of 90000 and 30
                // ticks, 60 seconds remain.
                long mLeftTimes = mLeftTime - mTimeTemp;
                if (mLeftTimes > 0) {
                    mCountTime = "剩余" + DateUtils.getMinuter(mLeftTimes);
                } else if (mLeftTimes <= 0) {
                    // Runs on every tick once time is up; the dialog method returns early while
                    // its dialog is already showing.
                    onDubbingTimeoutDialog();
                }
                if (mIsReal && (!mIsRecording) && isPlayVideoAndRecord) {
                  mTitle_tv.setText(mCountTime);
                }
            }
        }
    }

    /**
     * Gathers each sentence's recording and time span through getComposeParams. It then passes
     * them, the background audio, the output path, the clip length (player total play time divided
     * by 1000, or 0 without a player) and mHandler to ComposeUtil.
     */
    public Runnable ComposeRunnable = new Runnable() {

        @Override
        public void run() {
            getComposeParams();
            long duration = player_video == null ? 0 : player_video.getTotalPlayTime(mUrlLocal) / 1000;
            ComposeUtil mCompose = ComposeUtil.getInstance();
            mCompose.ComposeAudio(mContext, inputs, mVideoBgAudioLocal, videoMP3Compose, duration,
                    false, mHandler);
        }
    };
    /**
     * Per-sentence recording path, start and duration, rebuilt by getComposeParams.
     */
    private List<AudioFragment> inputs;
    /**
     * Per-sentence spans from start to start + duration, rebuilt together with inputs.
     */
    private ArrayList<TimeFragment> times;

    /**
     * True for a real race (loadType "1"). It turns on the race counter and, together with
     * mIsOffline, selects the asynchronous recording path.
     */
    private boolean mIsReal = false;
    /**
     * Offline flag from the race configuration, read in initEngineData and also published to the
     * page as window.offline.
     */
    private boolean mIsOffline = false;
    private String mRaceType = RACE_TYPE_SIMULATE;

    private long mLeftTime; //剩余时间
    private String mCountTime = ""; //剩余时间
    private long mTimeTemp; //时间计算

    private Timer mTimer = null;
    private TimerTask mTask = null;
    /**
     * First delay and period of mTimer, in milliseconds.
     */
    private long mTimerNuit = 1000;
    /**
     * Cleared by cancelTimer; the timer task posts ticks only while it is set.
     */
    private boolean mIsStartTimer = false;

    @Override
    public void setContentXML() {
        setContentView(R.layout.act_race);
    }

    /**
     * True while the follow-reading fragment is shown, so Back asks before leaving.
     */
    private boolean mIsFragment;

    private String mUrl;
    private String mRaceId;

    @Override
    public void initViews() {
        // Reads the launch extras before binding views; mUrl from those extras is used later in
        // setupData.
        super.initViews();
        initExtras();
        initView();
    }

    private void initExtras() {
        // Reads the keys "url", "id", "type" and "isFreeSimulate"; a missing string extra leaves
        // null in its field.
        Intent extras = getIntent();
        if (extras != null) {
            mUrl = extras.getStringExtra("url");
            mRaceId = extras.getStringExtra("id");
            mRaceType = extras.getStringExtra("type");
            isFreeSimulate = extras.getBooleanExtra("isFreeSimulate", false);
        }
    }

    private void initView() {
        // Binds the native dubbing panels and also assigns the web view, loading views and title
        // bar fields declared in the base class. The title bar starts hidden, and showVideo
        // reveals it.
        anim_2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.icon_rorate);//加载旋转动画
        rl_h5 = findViewById(R.id.race_rl_h5);
        rl_native = findViewById(R.id.race_rl_native);
        rl_record = findViewById(R.id.rl_record);
        rlOssUpload = findViewById(R.id.rl_oss_upload);
        ivRecordUploading = findViewById(R.id.iv_record_uploading);
        tv_desc = findViewById(R.id.tv_desc);
        tv_desc_record = findViewById(R.id.tv_desc_record);
        tv_desc_record_en = findViewById(R.id.tv_desc_record_en);
        tv_num_total = findViewById(R.id.tv_num_total);
        tv_num_current = findViewById(R.id.tv_num_current);
        ks_record = findViewById(R.id.ks_record);
        ks_record_time_tv = findViewById(R.id.ks_record_time_tv);
        fl_Container = findViewById(R.id.fl_container);
        llRecordContent = findViewById(R.id.ll_record_content);
        tvRaceDubingEn = findViewById(R.id.tv_race_dubing_en);
        tvRaceDubingZh = findViewById(R.id.tv_race_dubing_zh);
        rlJump = findViewById(R.id.rl_jump);
        tvJumpTime = findViewById(R.id.tv_jump_time);
        tvJump = findViewById(R.id.tv_jump);
        tvUploading = findViewById(R.id.tv_uploading);

        //web
        mWebView = findViewById(R.id.exam_wv);
        mLoadingView = findViewById(R.id.exam_loading_view);
        mAgainLoadingView = findViewById(R.id.exam_again_loading_view);
        mLoadIv = findViewById(R.id.loading_iv);
        mAgainLoadTv = findViewById(R.id.again_loading_tv);

        mTitleBarView = findViewById(R.id.race_title_bg);
        mTitle_tv = findViewById(R.id.title_tv_title);
        mBackIv = findViewById(R.id.title_iv_left);
        mRightTv = findViewById(R.id.title_tv_rigth);
        mTitleBarView.setVisibility(View.GONE);

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registers with ActManager so a login failure can close every registered activity. It
        // then fills the record and sound directories under the app's external files folder if
        // they are not set yet.
        ActManager.Companion.get().addActivity(this);
        //初始化参数 RECORD_ADDRESS SOUND_ADDRESS
        if (ConstantsKt.RECORD_ADDRESS.isEmpty()) {
            ConstantsKt.RECORD_ADDRESS = getExternalFilesDir(null).toString() + "/race/record/";
        }
        if (ConstantsKt.SOUND_ADDRESS.isEmpty()) {
            ConstantsKt.SOUND_ADDRESS = getExternalFilesDir(null).toString() + "/race/sound/";
        }
    }

    @Override
    public void setupData() {
        super.setupData();
        // Creates the handler first, because later steps and callbacks post to it. It then
        // prepares the player, passes mUrl with a type/1 pair to addUrlCommonDefaultParam for
        // mMainUrl, and reads the offline flag.
        initHandler();
        mLocalAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        initVideoPlayer();
        mMainUrl = addUrlCommonDefaultParam(mContext, mUrl, new String[]{"type"}, new String[]{"1"});
        initEngineData();
    }

    private void initHandler() {
        mHandler = new EkHandler(this);
    }

    public void initVideoPlayer() {
        // Sizes the player to a 16:9 box across the screen width (1080 wide gives 1080 * 9 / 16 =
        // 607), hides its controls and installs the callbacks. It runs again on each accepted
        // startVideoRecord, which replaces the callback.
        player_video = findViewById(R.id.sdk_player_video);
        int screenW = DeviceInfoUtil.ScreenW;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) player_video.getLayoutParams();
        layoutParams.height = (screenW * 9) / 16;
        player_video.setLayoutParams(layoutParams);
        player_video.setControllerState(false, false, false, false, false);
        player_video.setImgBackVisible(false);
        player_video.setImgBack2Hide(true);
        mPlayerCallback = new PlayerCallbackImp(this, player_video) {
            @Override
            public void onBack() {
                Logger.e("playerCallBack", "====onBack=======================");
            }

            @Override
            public void onPlayStart() {
                super.onPlayStart();
                Logger.e("playerCallBack", "===onPlayStart========================");
            }

            @Override
            public void onPlayPause() {
                super.onPlayPause();
                Logger.e("playerCallBack", "==onPlayPause=========================");
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                Logger.e("playerCallBack", "=onCompleted==========================");
                // Only stage 0 reacts here; in stage 1, segment ends are handled by the finish
                // callback in playVedio.
                if (mVideoStatus == 0) {
                    // With two plays, the first completion finds 1 < 2 and replays, and the second
                    // finds 2 == 2 and starts dubbing.
                    if (mCurrentVedioNum < mVedioPlayNums) {
                        player_video.setSeekProgress();
                        playVedio();
                    } else if (mCurrentVedioNum == mVedioPlayNums) {//倒计时后录音
                        ToastUtil.getInstance().show(RaceActivity.this, "播放完毕" + "\n" + "马上进入趣味配音", false);
                        rlJump.setVisibility(View.VISIBLE);
                        rl_record.setVisibility(View.GONE);
                        rlOssUpload.setVisibility(View.GONE);

                        // Switches to stage 1 at the first sentence. That sentence's wait_time
                        // sets a lead-in countdown that ticks every hundredth of it, so 4000 ms
                        // gives 40 ms ticks.
                        mVideoStatus = 1;
                        mVideoRecordIndex = 0;
                        TempEntity entity = mVideoLists.get(mVideoRecordIndex);
                        int mWait_time = (int) entity.getWait_time();

                        mTimeRecord = new CountDownTimer(mWait_time, mWait_time / 100) {
                            @Override
                            public void onFinish() {
                                tvJumpTime.setText("00:00");
                                rlJump.setVisibility(View.GONE);
                                rl_record.setVisibility(View.GONE);
                                // Shows the first sentence and plays its segment; recording
                                // follows after the separate wait in mRecordRunnable.
                                showAndRecord();
                            }

                            @Override
                            public void onTick(long millisUntilFinished) {
                                tvJumpTime.setText(DateUtils.formatTime(millisUntilFinished));
                            }
                        }.start();
                    }
                }
            }

            @Override
            public void onError() { // 视频播放出错回调
                super.onError();
                Logger.e("playerCallBack", "=onError==========================");
                // Warns only during full-clip playback of a dubbing question.
                if (isPlayVideoAndRecord && mVideoStatus == 0) {
                    ToastUtil.getInstance().show(mContext, "视频播放失败，请退出并清除缓存后重新下载视频", false);
                }
            }

            @Override
            public void onSwitchScreenFull() {
                super.onSwitchScreenFull();
                Logger.e("playerCallBack", "==onSwitchScreenFull=========================");
            }

            @Override
            public void onSwitchScreenOriginal() {
                super.onSwitchScreenOriginal();
                Logger.e("playerCallBack", "===onSwitchScreenOriginal========================");
            }
        };
        player_video.setPlayerCallback(mPlayerCallback);
    }


    private void initEngineData() {
        // Reads the offline flag from the live config when RaceSDK has a config manager, and
        // otherwise from the saved sound config.
        if (RaceSDK.init().getConfigManager() == null) {// 没有配置管理器时使用本地保存的配置
            mIsOffline = SPManager.getInstance(mContext).getSoundConfig().isRaceSpokenOffline;
        } else {
            mIsOffline = RaceSDK.init().getConfigManager().getConfigEntity().isRaceSpokenOffline;
        }
    }


    private RaceDubbingEntity submitDubbing(String CompoundAudio) {
        // Builds the dubbing submission from mVideoLists, one SubmitRecordEntity per sentence in
        // order, carrying what recordResult stored. On the asynchronous path each entry is marked
        // as coming from ekscore with score 0 and no result URL. Word details are added only for
        // entries not marked offline that hold a result.
        RaceDubbingEntity mQuesList = new RaceDubbingEntity();
        if (mLocalVideo != null) {
            mQuesList.model_id = mLocalVideo.getId();
        }
        mQuesList.compoundAudio = CompoundAudio;
        mQuesList.model_type = mLocalVideo.getModel_type();
        ArrayList<SubmitRecordEntity> mQuesListSub = new ArrayList<>();
        if (mVideoLists != null) {
            for (TempEntity mEntity : mVideoLists) {
                SubmitRecordEntity mSubmitRecord = new SubmitRecordEntity();
                mSubmitRecord.setQues_id(mEntity.getId());
                mSubmitRecord.setModel_id(mEntity.getModel_id());
                mSubmitRecord.set_from(mEntity.get_from());
                mSubmitRecord.setAudioUrl(mEntity.getAudioUrl());
                mSubmitRecord.setResultUrl(mEntity.getResultUrl());
                mSubmitRecord.setFluency(mEntity.getFluency());
                mSubmitRecord.setIntegrity(mEntity.getIntegrity());
                mSubmitRecord.setPronunciation(mEntity.getPronunciation());
                mSubmitRecord.setOffline(mEntity.isOffline());
                mSubmitRecord.setScore(mEntity.getScore());
                mSubmitRecord.setRecordId(mEntity.getRecordId());
                if (isAsynEngine()) {
                    mSubmitRecord.set_from("ekscore");
                    mSubmitRecord.setResultUrl("");
                    mSubmitRecord.setScore("0");
                    mSubmitRecord.setUse_uni(true);
                }
                if (!mEntity.isOffline()) {
                    RecordResult mResult = mEntity.getResult();
                    if (mResult != null) {
                        mSubmitRecord.setDetails(mResult.words);
                    }
                }
                mQuesListSub.add(mSubmitRecord);
            }
        }
        mQuesList.ques_list = mQuesListSub;
        return mQuesList;
    }


    private void playVideoAndRecord(final String json) {//视频配音
        // Sets the flag at once on the calling thread and does the UI work on the main thread. In
        // a real race it restarts the second counter from the payload timestamp, then shows the
        // clip and starts the download, whose success starts playback.
        isPlayVideoAndRecord = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RaceSwitchNative json2entity = initVideoDataAndView(json);
                if (json2entity != null) {
                    mLocalVideo = json2entity;
                    if (mIsReal) {
                        mTimeTemp = 0;
                        mLeftTime = mLocalVideo.getTimestamp() / 1000;
                        initTimer();
                    }
                    //初始化视频
                    showVideo();
                    setTextStr(true, examTitle);
                    rl_record.setVisibility(View.GONE);
                    tv_desc_record.setVisibility(View.GONE);
                    tv_desc_record_en.setVisibility(View.VISIBLE);
                    tv_desc.setText(voideTitle);
                    tv_desc_record_en.setText(json2entity.getText());
                    tv_num_total.setText("/" + procssTotal);

                    player_video.setVideoCoverShowByUrl(mLocalVideo.getVideoImg());
                    tv_num_current.setText(procssCur);
                    llRecordContent.setVisibility(View.GONE);
                    mVedioPlayNums = json2entity.getVedioPlayNum();

                    // Local paths are derived only when the payload supplies the addresses;
                    // otherwise the previous values stay.
                    if (!TextUtils.isEmpty(mVedioUrl)) {
                        mUrlLocal = ConstantsKt.getDubbingPath(mVedioUrl);
                    }

                    if (!TextUtils.isEmpty(json2entity.getVideoBg())) {
                        mVideoBgAudioLocal = ConstantsKt.getDubbingPath(mVideoMp3Url);
                    }

                    downVideo(mCurrentAudioList);
                }
            }
        });
    }


    private void removeFragment() {
        // Hides the container and removes the follow-reading fragment if one is present;
        // mIsFragment is cleared in every case.
        mIsFragment = false;
        fl_Container.setVisibility(View.GONE);
        if (mRaceVideoFrag != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(mRaceVideoFrag);
            transaction.commit();
            mRaceVideoFrag = null;
        }
    }

    private RaceSwitchNative initVideoDataAndView(String json) {
        // Parses the payload into RaceSwitchNative and copies titles, progress and addresses into
        // fields, then parses "sentence" separately into mVideoLists. Any failure is swallowed and
        // the object built so far is returned, which may be empty or lack sentences.
        RaceSwitchNative mVideo = new RaceSwitchNative();
        try {

            mVideo = JsonBuilder.toObject(json, RaceSwitchNative.class);

            mCurrentAudioList = new ArrayList<>();
            examTitle = mVideo.getTitle();
            voideTitle = mVideo.getSubTitle();
            procssTotal = String.valueOf(mVideo.getTotalProcess());
            procssCur = String.valueOf(mVideo.getCurProcess());

            mVedioUrl = mVideo.getVideo();
            mVideoMp3Url = mVideo.getVideoBg(); // 背景音频

            mCurrentAudioList.add(mVedioUrl);
            mCurrentAudioList.add(mVideoMp3Url);
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("sentence")) {
                String heros = jsonObject.getString("sentence");
                mVideoLists = (ArrayList<TempEntity>) JsonBuilder.toObjectArray(heros, TempEntity.class);
                // mVideoRecordTotal keeps its previous value when the sentence list does not
                // parse.
                if (mVideoLists != null) {
                    mVideoRecordTotal = mVideoLists.size();
                }
                mVideo.setSentence(mVideoLists);
            }
            return mVideo;
        } catch (Exception e) {
            return mVideo;
        }
    }

    private void showVideo() {
        // Turns on surface rendering and shows the native layout over the hidden web view. It
        // resets the stage, sentence index and play count so each new question starts in stage 0.
        player_video.toggleRender(RENDER_SURFACE_VIEW);
        mTitleBarView.setVisibility(View.VISIBLE);
        settitleBG(Color.rgb(245, 245, 245));
        setLeftIC(true, R.drawable.back_selector, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backmethodExam();
            }
        });
        player_video.setVideoPath(mUrlLocal);
        player_video.setCoverView((EkwX5WebView) mWebView, false);
        mWebView.setVisibility(View.GONE);
        rl_h5.setVisibility(View.GONE);
        rl_native.setVisibility(View.VISIBLE);
        mVideoRecordIndex = 0;
        mVideoStatus = 0;
        mCurrentVedioNum = 0;
    }

    private void downVideo(ArrayList<String> mCurrentAudioList) {
        // Shows the cover, then downloads every file in the list into SOUND_ADDRESS through
        // mFileCallBack. With no network it only shows a toast and requests nothing.
        if (mLocalVideo == null) return;
        String videoImg = mLocalVideo.getVideoImg();
        Logger.e("videoImg", "videoImge===========>" + videoImg);
        if (!MiscUtils.isEmpty(videoImg)) {
            player_video.setVideoCoverShowByUrl(videoImg);
        }
        if (!NetWorkUtil.checkNetWork(RaceActivity.this)) {
            ToastUtil.getInstance().show(RaceActivity.this, R.string.no_net_hint);
            return;
        }
        mRequest = new NetWorkRequest(RaceActivity.this);
        mRequest.downBatchFile(mCurrentAudioList, true, 21, ConstantsKt.SOUND_ADDRESS, true, mFileCallBack);
    }

    private void playVedio() {
        // Stage 0 plays the whole clip with its background audio until the play count is used up.
        // Stage 1 plays only the current sentence's span from start to start + duration (10600 and
        // 1880 give 10600 to 12480 ms), and 100 ms after it ends posts mRecordRunnable.
        if (mVideoStatus == 0) {//第一阶段
            if (++mCurrentVedioNum <= mVedioPlayNums) {
                ToastUtil.getInstance().show(RaceActivity.this, "\n" + "正在播放第" + mCurrentVedioNum + "/" + mVedioPlayNums + "遍" + "\n", false);
                player_video.setVideoCoverShowByUrl(mLocalVideo.getVideoImg());
                player_video.setVideoPath(mUrlLocal);
                player_video.setAudioSource(mVideoBgAudioLocal);
                player_video.playStart();
            }
        } else {
            if (mVideoRecordIndex >= mVideoRecordTotal) return;
            TempEntity mVideoTemp = mVideoLists.get(mVideoRecordIndex);
            int mStart = mVideoTemp.getStart();
            int mDuration = mVideoTemp.getDuration();
            int mEnd = mStart + mDuration;
            Logger.e(TAG, "playerVideo ===> start=" + mStart + " end=" + mEnd + " duration=" + mDuration);
            player_video.playVideoAndAudioWithCallBack(mUrlLocal, mStart, mEnd, false, null, null, new SDKCustomVVP.PlayFinishCallback() {
                @Override
                public void finish() {
                    mHandler.postDelayed(mRecordRunnable, 100);
                }
            });
        }
    }

    /**
     * After a sentence segment plays, shows the jump panel and counts down that sentence's
     * wait_time. At zero it shows the record panel and starts recording that sentence; the tvJump
     * button ends this countdown early.
     */
    private Runnable mRecordRunnable = new Runnable() {
        @Override
        public void run() {
            final TempEntity entity = mVideoLists.get(mVideoRecordIndex);
            int mWait_time = (int) entity.getWait_time();
            rlJump.setVisibility(View.VISIBLE);
            rl_record.setVisibility(View.GONE);
            mTimeRecord = new CountDownTimer(mWait_time, mWait_time / 100) {
                @Override
                public void onFinish() {
                    tvJumpTime.setText("00:00");
                    rlJump.setVisibility(View.GONE);
                    rl_record.setVisibility(View.VISIBLE);
                    openRecordWithPermission(entity);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    tvJumpTime.setText(DateUtils.formatTime(millisUntilFinished));
                }
            }.start();
        }
    };

    /**
     * Download progress for the dubbing files. Success hides the download indicator and starts
     * stage-0 playback; failure shows the failed state and a toast.
     */
    public NetWorkRequest.NetWorkFileCallBack mFileCallBack = new NetWorkRequest.NetWorkFileCallBack() {

        @Override
        public void onSuccess(String path) {
            player_video.setProgressbarDownloadVisible(false);
            player_video.setIvDownloadResultVisible(true);
            player_video.setIvDownloadResultRes(true);
            player_video.setIvDownloadResultVisible(false);
            playVedio();
        }

        @Override
        public void onFileStart() {
            player_video.setProgressbarDownloadVisible(true);
            player_video.setIvDownloadResultVisible(false);
        }

        @Override
        public void onLoading(float percent) {
            player_video.setDownloadProgress(percent);
        }

        @Override
        public void onFailure(Bundle data, String dwnld_url) {
            player_video.setProgressbarDownloadVisible(false);
            player_video.setIvDownloadResultVisible(true);
            player_video.setIvDownloadResultRes(false);
            ToastUtil.getInstance().show(RaceActivity.this, "视频加载失败！", true);
        }
    };
    private NetWorkRequest mRequest;
    private PlayerCallbackImp mPlayerCallback;


    @Override
    public boolean customizedLocalEvent(String event, final String json) {
        // Dispatches events from the page. startVideoRecord is ignored while a dubbing question is
        // active, recordVideo and playVideo open the video fragment with type "2" or "1",
        // retryUpload sends the last recording again, and raceType sets mIsReal. Every event is
        // also passed on to the base class.
        Logger.i(TAG, "customizedLocalEvent ===> type=" + event + " json=" + json);
        if (logEventList != null && logEventList.size() > 0) {
            for (String flag : logEventList) {
                if (event.equals(flag)) {
                    // 埋点事件暂未处理
                }
            }
        }
        switch (event) {
            case "startVideoRecord"://趣味配音
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPlayVideoAndRecord) {
                            initVideoPlayer();
                            playVideoAndRecord(json);
                        }
                    }
                });
                break;
            case "recordVideo"://视频跟读
                mQuestionType = "type_imitate_reading";
                goToVideoFragment("2", json);
                break;
            case "playVideo":
                goToVideoFragment("1", json);
                break;
            case "addLogToZhuGe"://增加埋点event
                // Expects a comma-separated list; Arrays.asList gives a fixed-size list.
                logEventList = Arrays.asList(json.split(","));
                break;
            case "retryUpload":
                uploadRecord();
                break;
            case "raceType":
                mIsReal = parseRaceTypeAndScoreAdjust(json);
                break;
            case "cancelRecord":
                cancelEngine();
                break;
            case "keyBoardHeight":
                getKeyBoardHeight();
                break;
            default:
                break;
        }
        return super.customizedLocalEvent(event, json);
    }

    private void cancelEngine() {
        // Same as cancelRecord, except that on the asynchronous path it also cancels an upload in
        // progress.
        if (isAsynEngine()) {
            mAudio.cancelRecord();
            if (ossUploader != null) {
                ossUploader.cancelUpload();
            }
        } else {
            if (mRecorder != null) {
                mRecorder.cancelRecord();
            }
        }
    }

    private void getKeyBoardHeight() {
        // Replies at once with the keyboard and screen height when the keyboard is up. Otherwise
        // it sets a flag so the keyboard listener in initEvents replies the next time the keyboard
        // opens, then clears the flag.
        if (monitor.getKeyBoardShow()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int keyBoardHeight = monitor.getKeyBoardHeight();
                    mWebView.send("keyBoardHeightCb", "{\"keyBoardHeight\":\"" + keyBoardHeight + "\",\"screenHeight\":\"" + DeviceInfoUtil.getScreenHeight(mContext) + "\"}");
                }
            });
        } else {
            isGetKeyBoardHeight = true;
        }
    }

    private void goToVideoFragment(final String type, final String data) {
        // Resets the bridge's media, then on the main thread replaces the container content with a
        // new RaceVideoFrag carrying race id, payload and type. Meanwhile the payload's record
        // section fills a new tempEntity with the ids that upload names and callbacks need. A
        // parse failure is only logged.
        mBridge.resetMedia();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fl_Container.setVisibility(View.VISIBLE);
                mRaceVideoFrag = new RaceVideoFrag();
                Bundle arguments = new Bundle();
                arguments.putString("raceId", mRaceId);
                arguments.putString("data", data);
                arguments.putString("type", type);
                mRaceVideoFrag.setArguments(arguments);
                FragmentManager fragment = getSupportFragmentManager();
                FragmentTransaction transaction = fragment.beginTransaction();
                transaction.replace(R.id.fl_container, mRaceVideoFrag);
                transaction.commit();
                mIsFragment = true;
            }
        });
        try {
            RaceVideoEntity entity = JsonBuilder.toObject(data, RaceVideoEntity.class);
            Record record = entity.getRecord();
            tempEntity = new TempEntity();
            tempEntity.setId(record.getId());
            tempEntity.setModel_id(record.getModel_id());
            tempEntity.setRace_id(record.getRace_id());
            tempEntity.setStage_id(record.getStage_id());
            procssCur = entity.getText().getProcess().getCur();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exit() {
        backmethodExam();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initEvents() {
        // Wires swipe detection, the record and jump buttons, the AudioRecordUtil listener and the
        // keyboard monitor.
        super.initEvents();

        // Both touch listeners consume every event, so swipes over the native panel or the
        // fragment container go to SwitchTopic.
        rl_native.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SwitchTopic(event);
                return true;
            }
        });
        fl_Container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SwitchTopic(event);
                return true;
            }
        });

        ks_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击后立即禁用
                if (mRecordBtnClickable) {
                    mRecordBtnClickable = false;
                    openRecordWithPermission(mVideoLists.get(mVideoRecordIndex));
                }
            }
        });

        tvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mTimeRecord) {
                    mTimeRecord.onFinish();            // 立即执行倒计时结束的操作
                    mTimeRecord.cancel();           // 取消倒计时
                    mTimeRecord = null;
                }
            }
        });

        // Each UI step of these recorder callbacks is posted with runOnUiThread.
        mAudio.addRecordListener(new AudioRecordUtil.RecordListener() {
            @Override
            public void onError(@NotNull final String err) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recordError("Record", err);
                    }
                });
            }

            @Override
            public void onStartRecord(@NonNull String path) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recordStart();
                    }
                });
            }

            @Override
            public void onSuccess(@NonNull final String path, final long fileSize) {
                // Stored before posting, so uploadRecord, which reads these fields, sees the new
                // file.
                mCompleteRecordFilePath = path;
                mRecordSize = fileSize;
                Logger.i(TAG, "AudioRecordUtil onSuccess ===> filePath=" + path + " fileSize=" + fileSize + " raceId=" + tempEntity.getRace_id() + "   modelId=" + tempEntity.getModel_id());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A file under 100 bytes counts as a failed recording.
                        if (fileSize < 100) {
                            recordError("Record", "录音异常，请重试（FILE IS NULL）");
                        } else {
                            if (tempEntity != null) {
                                // Tells the page that the upload has begun for this question id,
                                // then shows the uploading state and starts the upload.
                                mWebView.send("startUploadCb", "{\"id\":\"" + tempEntity.getId() + "\" ,\"isUploading\": \"true\"}");
                                setOssUploadStatus("oss_uploading");
                                //上传录音
                                uploadRecord();

                            } else {
                                recordError("Record", "录音异常，请重试（ID IS NULL）");
                            }
                        }
                    }
                });

            }
        });

        monitor = new KeyboardMonitor(this);
        monitor.setKeyBoardListener(new KeyboardMonitor.KeyBoardChangeListener() {
            @Override
            public void onKeyboardChange(boolean isShow) {
                // 点击输入框弹出键盘
                if (isShow && isGetKeyBoardHeight) {
                    int keyBoardHeight = monitor.getKeyBoardHeight();
                    mWebView.send("keyBoardHeightCb", "{\"keyBoardHeight\":\"" + keyBoardHeight + "\",\"screenHeight\":\"" + DeviceInfoUtil.getScreenHeight(mContext) + "\"}");
                    isGetKeyBoardHeight = false;
                }
            }
        });
    }

    /**
     * 初始化定时器
     */
    public void initTimer() {
        try {
            // Creates the timer only once; a second call while it runs does nothing until
            // cancelTimer clears it. The daemon timer fires each second after a one-second delay,
            // and its task posts COUNTTIME to mHandler so counting happens on the main thread.
            if (mTimer == null) {
                if (mTask == null) {
                    mTask = new TimerTask() {
                        public void run() {
                            // Skips ticks once cancelTimer has cleared the flag.
                            if (!mIsStartTimer)
                                return;
                            mHandler.sendEmptyMessage(COUNTTIME);
                        }
                    };
                }
                mTimer = new Timer(true);
                mTimer.schedule(mTask, mTimerNuit, mTimerNuit);
                mIsStartTimer = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 配音录音或上传失败时的提示弹窗
     */
    private void onDubbingErrorDialog(final String type, String whatsWrong) {
        // Keeps the index inside the list for the retry below; with 5 sentences, an index of 5
        // becomes 4.
        if (mVideoRecordIndex >= mVideoRecordTotal) {
            mVideoRecordIndex = mVideoRecordTotal - 1;
        }
        /**
         * 需要设置录音按钮为可点击
         * */
        player_video.playPause();
        mRecordBtnClickable = true;
        // The errorCode from recordError picks the dialog. "oss_upload" shows the retry state and
        // a dismiss-only dialog, and "login_fail" calls the return listener and closes every
        // registered activity. Any other code, such as "Record" or "Other", offers to re-record
        // the current sentence.
        if ("oss_upload".equals(type)) {
            setOssUploadStatus("oss_upload_failure");
            mHintDialog = new SwitchRaceDialog(RaceActivity.this, whatsWrong, "好", new SwitchRaceDialog.SwitchOnclicker() {
                @Override
                public void onClick() {
                    mHintDialog.dismiss();
                }
            });
        } else if ("login_fail".equals(type)) {
            mHintDialog = new SwitchRaceDialog(RaceActivity.this, "检测到你的账号在其他端登录，请确认是否为本人操作，并选择是否重新登录。", "我知道了", new SwitchRaceDialog.SwitchOnclicker() {
                @Override
                public void onClick() {
                    if (DataManager.INSTANCE.getReturnListener() != null) {
                        DataManager.INSTANCE.getReturnListener().onReturn();
                    }
                    ActManager.Companion.get().clearAllAct(RaceActivity.this);
                }
            });
        } else {
            mHintDialog = new SwitchRaceDialog(RaceActivity.this, whatsWrong, "重新录音", new SwitchRaceDialog.SwitchOnclicker() {
                @Override
                public void onClick() {
                    mHintDialog.dismiss();
                    if (mVideoLists != null) {
                        TempEntity entity = mVideoLists.get(mVideoRecordIndex);
                        openRecordWithPermission(entity);
                    }
                }
            });
        }

        mHintDialog.show();
    }

    /**
     * 时间到弹窗
     */
    private void onDubbingTimeoutDialog() {
        // Stops when a hint is already showing, because EkHandler calls this on every tick after
        // time runs out.
        if (mHintDialog != null && mHintDialog.isShowing()) {
            return;
        }
        mCountTime = "00:00:00";
        player_video.playPause();
        player_video.setSeekProgress();
        mHintDialog = new SwitchRaceDialog(RaceActivity.this, "时间已到", "知道了", new SwitchRaceDialog.SwitchOnclicker() {
            @Override
            public void onClick() {
                mHintDialog.dismiss();
                finish();
            }
        });
        // The dialog cannot be dismissed without confirming, and confirming finishes the activity.
        mHintDialog.setCanceledOnTouchOutside(false);
        mHintDialog.setCancelable(false);
        // Skipped while the activity is finishing.
        if (!isFinishing()) {
            mHintDialog.show();
        }
    }


    private void SwitchTopic(MotionEvent event) {
        // Records the x position at finger-down and judges the swipe at finger-up; other actions
        // are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startx = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                cotor(event.getX());
                break;
        }
    }

    private float startx;

    private void cotor(float endx) {
        // A swipe must cover more than a third of the screen width, which is 360 pixels on a
        // 1080-wide screen. Moving right asks for the previous question (0), and moving left for
        // the next one (1).
        int disx_lim = DeviceInfoUtil.ScreenW / 3;
        if ((endx - startx) > disx_lim) {
            changeTopic(0);
        } else if ((startx - endx) > disx_lim) {
            changeTopic(1);
        }
    }

    private void changeTopic(final int move) {
        if (move == 0) {
            // Going back is blocked on question "1", judged by the progress string.
            if ("1".equals(procssCur)) {
                ToastUtil.getInstance().show(mContext, "已经是第一题了.", true);
            } else {
                showChangeTopicDialog(move);
            }
        } else {
            showChangeTopicDialog(move);
        }
    }

    private void showChangeTopicDialog(final int move) {
        // On confirm, stops the clip, restores the web view, removes the fragment and asks the
        // page to move with EXAM_PREV or EXAM_NEXT.
        String hint = "本题还没完成，确认切换到上一题吗？";
        if (move != 0) {
            hint = "本题还没完成，确认切换到下一题吗？";
        }
        mHintDialog = new SwitchRaceDialog(RaceActivity.this, hint, new SwitchRaceDialog.SwitchOnclicker() {
            @Override
            public void onClick() {
                mHintDialog.dismiss();
                //切换题目停止播放
                player_video.playPause();
                hiddenVideo();
                if (move == 0) {
                    mWebView.send("EXAM_PREV");
                    removeFragment();
                } else {
                    mWebView.send("EXAM_NEXT");
                    removeFragment();
                }
            }
        }, new SwitchRaceDialog.SwitchOnclicker() {
            @Override
            public void onClick() {
                mHintDialog.dismiss();
            }
        });
        mHintDialog.show();
    }

    public void backmethodExam() {
        // Asks before leaving, with different wording in a real race. Confirming sends
        // UPDATE_DO_TIME to the page before finishing.
        try {
            String content = "退出后，将不保存答题记录，是否退出？";
            if (mIsReal) {
                content = "退出后，将保存已完成题型的答题记录，确认退出吗？";
            }
            mExitDialog = new SDKCommonDialog(RaceActivity.this, "提醒", content, "确定", "取消", new SDKCommonDialog.DialogClickListener() {
                @Override
                public void onDialogClick() {
                    mExitDialog.dismiss();
                    mWebView.send("UPDATE_DO_TIME");
                    finish();
                }
            }, new SDKCommonDialog.DialogClickListener() {
                @Override
                public void onDialogClick() {
                    mExitDialog.dismiss();
                }
            });
            mExitDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void endRecord(String json) {
        // A stop request from the page ends the active recorder; results come back through the
        // usual callbacks.
        super.endRecord(json);
        stopEngine();
    }

    public void stopEngine() {
        // Stops whichever recorder the current path uses, as opposed to cancelRecord. It is also
        // called when the answer countdown in goToRecord ends.
        if (isAsynEngine()) {
            mAudio.stopRecord();
        } else {
            if (mRecorder != null) {
                mRecorder.stopRecord(mHandler);
            }
        }
    }

    public void cancelRecord() {
        // Cancels whichever recorder is active without touching uploads.
        if (isAsynEngine()) {
            mAudio.cancelRecord();
        } else {
            if (mRecorder != null) {
                mRecorder.cancelRecord();
            }
        }
    }

    /**
     * Object name of the latest upload; the success handler derives the local file name from it.
     */
    private String mCurRecordOssName;
    /**
     * Latest uploader, kept so cancelEngine and onPause can cancel it.
     */
    private RecordOssUploader ossUploader;

    public void uploadRecord() {
        // Builds the object name
        // raceapp/uans/v1/<race_id>/<stage_id>/<uid>_<model_id>_<id>_<seconds>.wav from tempEntity
        // and the stored uid, and keeps it for the later rename. It then uploads
        // mCompleteRecordFilePath, so tempEntity must already be set by goToRecord or
        // goToVideoFragment. Item code 154 marks this upload in onSuccess and onFailure.
        mCurRecordOssName = "raceapp/uans/v1/" + tempEntity.getRace_id() + "/" + tempEntity.getStage_id() + "/" + SPManager.getInstance(mContext).getUid() + "_" + tempEntity.getModel_id() + "_" + tempEntity.getId() + "_" + System.currentTimeMillis() / 1000 + ".wav";
        String mFileNamePre = "raceapp/uans/v1/" + tempEntity.getRace_id() + "/" + tempEntity.getStage_id() + "/" + SPManager.getInstance(mContext).getUid() + "_";
        ossUploader = new RecordOssUploader(mContext, this);
        ossUploader.uploadRace(mCompleteRecordFilePath, 154, mFileNamePre, "answer_audio", tempEntity.getStage_id(), SPManager.getInstance(mContext).getUid(), mCurRecordOssName);
    }


    @Override
    public void onPause() {
        super.onPause();
        //视频配音中暂停播放和录音
        if (isPlayVideoAndRecord) {
            if (mVideoStatus == 0) {
                player_video.playPause();
            } else {
                player_video.playPause();
                player_video.setSeekProgress();
                rlJump.setVisibility(View.GONE);
                rl_record.setVisibility(View.GONE);
                rlOssUpload.setVisibility(View.GONE);
                mHandler.removeCallbacks(mRecordRunnable);
                if (isAsynEngine()) {
                    mAudio.cancelRecord();
                    if (ossUploader != null) {
                        ossUploader.cancelUpload();
                    }
                } else {
                    mRecorder.cancelRecord();
                }
                // Kept true while paused so the tick handler does not write the countdown into the
                // title; onResume clears it.
                mIsRecording = true;
                reset();
            }
        } else {
            reset();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        //播放状态的恢复处理
        if (isPlayVideoAndRecord) {
            mIsRecording = false;
            if (mVideoStatus == 0) {
                player_video.setVideoPath(mUrlLocal);
                player_video.videoRestart();
                player_video.playStart();
            } else {
                playVedio();
            }
        }
        if (isFreeSimulate) {
            mWebView.reload();
        }
    }

    private void reset() {
        // Cancels the running countdown, whether lead-in or answer, and clears the record progress
        // bar.
        if (null != mTimeRecord) {
            mTimeRecord.cancel();
            mTimeRecord = null;
        }
        ks_record.setCancleProgress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the clip, releases the shared recorder and stops the race counter.
        player_video.playPause();
        player_video.setSeekProgress();
        mAudio.releaseRecord();
        cancelTimer();
    }

    private void hiddenVideo() {
        // Undoes showVideo: restores the web view and hides the title bar, stops and clears the
        // player, leaves dubbing mode and stops the race counter.
        rl_h5.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.VISIBLE);
        rl_native.setVisibility(View.GONE);
        rl_record.setVisibility(View.GONE);
        rlJump.setVisibility(View.GONE);
        rlOssUpload.setVisibility(View.GONE);
        mTitleBarView.setVisibility(View.GONE);
        player_video.toggleRender(RENDER_NONE);
        player_video.playCompletion();
        player_video.stopVideoAndAudio();
        player_video.setVideoPath("");
        player_video.setCoverView((EkwX5WebView) mWebView, true);
        isPlayVideoAndRecord = false;
        cancelTimer();

    }


    @Override
    public void onPageLoadStarted(String url) {
        super.onPageLoadStarted(url);
    }

    @Override
    public void onPageLoadStopped(String url) {
        super.onPageLoadStopped(url);
        // After each page load, publishes the offline flag to the page as window.offline.
        String js = String.format("javascript:window.offline=" + mIsOffline + ";");
        mWebView.loadURL(js);
        Logger.d(TAG, "onPageLoadStopped-->");
    }

    public void getComposeParams() {
        // Returns without change when no sentences are loaded. Otherwise it pairs each sentence's
        // local recording with its start and duration in order, and records the span from start to
        // start + duration (380 and 8300 give 380 to 8680). The output name joins RECORD_ADDRESS,
        // the question id and the background audio's file name, with .mp3 added if missing.
        if (mVideoLists == null) {
            return;
        }
        inputs = new ArrayList<>();
        times = new ArrayList<>();
        videoMP3Compose = ConstantsKt.RECORD_ADDRESS + mLocalVideo.getId() + StringUtils.convertAudioUrlToFileName(mVideoMp3Url);
        if (!videoMP3Compose.endsWith(".mp3")) {
            videoMP3Compose = videoMP3Compose + ".mp3";
        }
        for (int i = 0; i < mVideoLists.size(); i++) {
            TempEntity temp_dialog = mVideoLists.get(i);
            String mLocalRecord = temp_dialog.getLocalRecord();
            int convertToInt = DataUtils.convertToInt(temp_dialog.getStart(), 0);
            int convertToInt2 = DataUtils.convertToInt(temp_dialog.getDuration(), 0);
            AudioFragment mval = new AudioFragment(mLocalRecord, convertToInt, convertToInt2);
            inputs.add(mval);
            TimeFragment mTime = new TimeFragment(convertToInt, convertToInt + convertToInt2);
            times.add(mTime);
        }

    }

    @Override
    public void openRecord(final String json) {
        // Record request from the page. If the permission is already held, the payload is parsed
        // into a TempEntity and recording starts. A refusal or a runtime denial closes the
        // activity with a toast.
        checkPermissions(new BaseLanvifenWebViewNewActSDK.PermissionIntroListener() {
            @Override
            public void agree() {
                PermissionRequest permissionRequest = AndPermission.with(mContext).runtime().permission("android.permission.RECORD_AUDIO");
                permissionRequest.onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        finish();
                        ToastUtil.getInstance().showCenter(mContext, R.string.race_common_message_storage_permission_rationale_record);
                    }
                });
                permissionRequest.onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                    }
                });
                permissionRequest.start();
            }

            @Override
            public void refuse() {
                ToastUtil.getInstance().showCenter(mContext, R.string.is_open_permission_str);
                finish();
            }

            @Override
            public void hasPer() {
                TempEntity tempEntity = JsonBuilder.toObject(json, TempEntity.class);
                goToRecord(tempEntity);
            }
        });
    }

    public void openRecordWithPermission(final TempEntity mCurTemp) {
        // Same permission flow for a native sentence, except that a runtime grant also proceeds to
        // goToRecord.
        checkPermissions(new BaseLanvifenWebViewNewActSDK.PermissionIntroListener() {
            @Override
            public void agree() {
                PermissionRequest permissionRequest = AndPermission.with(mContext).runtime().permission("android.permission.RECORD_AUDIO");
                permissionRequest.onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        ToastUtil.getInstance().showCenter(mContext, R.string.race_common_message_storage_permission_rationale_record);
                        finish();
                    }
                });
                permissionRequest.onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        goToRecord(mCurTemp);
                    }
                });
                permissionRequest.start();
            }

            @Override
            public void refuse() {
                ToastUtil.getInstance().showCenter(mContext, R.string.is_open_permission_str);
                finish();
            }

            @Override
            public void hasPer() {
                goToRecord(mCurTemp);
            }
        });

    }

    /**
     * 开始录音
     *
     * @param mCurTemp
     */
    public void goToRecord(TempEntity mCurTemp) {
        try {
            // Ignores calls within 500 ms of the last accepted one, so a second tap 300 ms later
            // is dropped. An accepted call sets tempEntity, locks the record button and plays a
            // ding, then starts the recorder 600 ms later.
            if (mCurTemp != null && (System.currentTimeMillis() - mRecordTempTime) > TEMP_INTERVAL_TIME) {
                mRecordTempTime = System.currentTimeMillis();
                mRecordBtnClickable = false;
                tempEntity = mCurTemp;
                soundPoolUtil.soundPoolPlayDing(mContext, R.raw.ding);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The scoring text prefers real_text and falls back to text; with neither,
                        // nothing is recorded.
                        String text = tempEntity.getReal_text();
                        if (TextUtils.isEmpty(text)) {
                            text = tempEntity.getText();
                        }
                        if (text != null) {
                            // The recorder's output path is RECORD_ADDRESS followed by the race id
                            // and the question id, with no separator.
                            String mLocalRecord = ConstantsKt.RECORD_ADDRESS + mRaceId + tempEntity.getId();
                            ArrayList<String> mSentences = DataUtils.judgeIsRaceSpeech(text);
                            raceRecordNew(tempEntity.getEngine_type(), text, tempEntity.getKeywords(), mSentences, mLocalRecord);
                            // In dubbing, the sentence segment replays muted while recording, and
                            // answer_time is counted down (8300 ms gives 83 ms ticks). At zero the
                            // recorder is stopped, which produces the result.
                            if (isPlayVideoAndRecord) {
                                mRecord_duration = tempEntity.getAnswer_time();
                                int mStart = tempEntity.getStart();
                                int mDuration = tempEntity.getDuration();
                                ks_record_time_tv.setText("剩余时间：" + DateUtils.formatTime(mRecord_duration));
                                player_video.playVideoAndAudio(mUrlLocal, mStart, mStart + mDuration, false, null, null);
                                player_video.setSilence(true);
                                ks_record.autoAddExamRecordProgress(mHandler, mRecord_duration, false);
                                mTimeRecord = new CountDownTimer(mRecord_duration, mRecord_duration / 100) {
                                    @Override
                                    public void onFinish() {
                                        stopEngine();
                                    }

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        ks_record_time_tv.setText("剩余时间：" + DateUtils.formatTime(millisUntilFinished));
                                    }
                                }.start();
                            }
                        }
                    }
                }, 600);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void raceRecordNew(int engineType, String raceText, List<String> keywords, ArrayList<String> mSentences, String mLocalRecord) {
        // 根据引擎类型开始录音

        if (isAsynEngine()) {
            mAudio.startRecord();
            return;
        }
        switch (engineType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                mRecorder.startRecord(raceText, mLocalRecord, engineType, 6);
                break;
            case 5:
                mRecorder.startRecord(mSentences, keywords, mLocalRecord, engineType, 6);
                break;
            case 6:
                mRecorder.startRecord(mSentences, keywords, mLocalRecord, engineType, 6);
                break;
            case 7:
                mRecorder.startRecord(mSentences, keywords, mLocalRecord, engineType, 6);
                break;
            default: {
                if (mSentences == null || mSentences.size() <= 0) {
                    mRecorder.startRecord(raceText, mLocalRecord, 1, 6);
                } else {
                    if (DataUtils.judgeManySentence(mSentences.get(0))) {
                        mRecorder.startRecord(mSentences, keywords, mLocalRecord, 6, 6);
                    } else {
                        mRecorder.startRecord(mSentences, keywords, mLocalRecord, 5, 6);
                    }
                }
            }
        }
    }

    public boolean isAsynEngine() {

        // The asynchronous path (record, upload, no local score) is used only in a real race with
        // the offline config set.
        return mIsReal && mIsOffline;
    }

    @Override
    public void onRemoveFragment() {
        removeFragment();
    }

    @Override
    public void onSendMsg(@NotNull String func,@NotNull String params) {
        // Relays fragment messages to the page unchanged.
        mWebView.send(func,params);
    }

    @Override
    public void onSendMsg(@NotNull String func) {
        mWebView.send(func);
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
        recordStart();
    }

    /**
     * 通知网页录音已开始
     */
    private void recordStart() {
        mIsRecording = true;
        // Only ordinary page questions get startRecordCb; dubbing and follow-reading handle the
        // start natively.
        if (!isPlayVideoAndRecord && !"type_imitate_reading".equals(mQuestionType)) {
            if (tempEntity != null) {
                mWebView.send("startRecordCb", "{" + "id:" + tempEntity.getId() + " ,answer_time: " + tempEntity.getAnswer_time() + "}");
            }
        }
    }


    @Override
    public void onRecordFinished(RecordResult result, String localPath, String endReason, String log) {
        // Result from the base recorder: it is passed on as not offline, with the recorder's
        // result and the local file.
        super.onRecordFinished(result, localPath, endReason, log);
        recordResult(false, "", "", result, localPath);
    }

    @Override
    public void onRecordError(String errCode) {
        super.onRecordError(errCode);
        Logger.e(TAG, "onRecordError: --------------------->" + errCode);
        recordError("Other", errCode);
    }

    /**
     * 录音失败回调
     *
     * @param error
     */
    private void recordError(String errorCode, String error) {
        try {
            //隐藏进度条
            hideSpeechPro(mTitle_tv, examTitle);
            reset();
            // An empty message is filled from EngineErrorUtil, and an empty code becomes "Other".
            if (TextUtils.isEmpty(error)) {
                error = EngineErrorUtil.getEngineError(this, error);
            }
            if (TextUtils.isEmpty(errorCode)) {
                errorCode = "Other";
            }
            // 视频跟读页面显示时通过广播通知
            if (mRaceVideoFrag != null && mRaceVideoFrag.isAdded()) {
                Intent intent = new Intent();
                intent.setAction("broadcast_record_or_upload_failure");
                intent.putExtra("error_code", errorCode);
                intent.putExtra("error_msg", error);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else {
                if (isPlayVideoAndRecord) {//视频配音显示错误
                    onDubbingErrorDialog(errorCode, error);
                } else {
                    mWebView.send("recordErrorCb", "{\"id\":\"" + tempEntity.getId() + "\" ,\"error_code\": \"" + errorCode + "\",\"param\":\"" + error + "\"}");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when reporting throws.
        mIsRecording = false;
    }

    /**
     * 上传失败回调
     */
    @Override
    public void onFailure(String data, String errorCode, int itemcode) {
        // Upload failures for item 154 become record errors, with "login_fail" kept as its own
        // code. Failures for any other item end the dubbing question with an empty composed-audio
        // value.
        switch (itemcode) {
            case 154:
                if ("login_fail".equals(errorCode)) {
                    recordError("login_fail", "");
                } else {
                    recordError("oss_upload", "上传失败，请重试");
                }
                break;
            default:
                notifyWeb("");
                break;
        }
    }

    /**
     * 上传成功回调
     */
    @Override
    public void onSuccess(String name, String data, int itemcode) {
        // Parses the uploaded file's address from data with XmlParseUtil and reports it as an
        // offline result before renaming, so endRecordCb still carries the pre-rename path. The
        // local file is then renamed after the upload object name and copied to SOUND_ADDRESS.
        switch (itemcode) {
            case 154:
                try {
                    String url = XmlParseUtil.parseAvatar(data);
                    recordResult(true, null, url, null, null);
                    setOssUploadStatus("oss_upload_success");

                    String mLocalFileName = FileUtil.convertUrlToFileName(mCurRecordOssName);

                    FileUtil.renameFile(mCompleteRecordFilePath, ConstantsKt.RECORD_ADDRESS + mLocalFileName);

                    mCompleteRecordFilePath = ConstantsKt.RECORD_ADDRESS + mLocalFileName;

                    FileUtil.copyFile(mCompleteRecordFilePath, ConstantsKt.SOUND_ADDRESS + mLocalFileName);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onLoading(float percent, int itemcode) {

    }

    @Override
    public void onOssOrder(String names, int itemcode) {

    }


    /**
     * 录音成功
     *
     * @param result
     * @param recordPath
     */
    private void recordResult(boolean isOffline, String resultPath, final String recordPath, RecordResult result, String localRecord) {
        try {
            // Restores the title to the race countdown in a real race, and to the exam title
            // otherwise.
            if (mIsReal) {
                hideSpeechPro(mTitle_tv, mCountTime);
            } else {
                hideSpeechPro(mTitle_tv, examTitle);
            }
            reset();

            // Follow-reading: the recorder's result, or an ekscore placeholder with the uploaded
            // address when there is none, goes to the page as videoRecordEnd, and the fragment
            // closes.
            if ("type_imitate_reading".equals(mQuestionType)) {
                SubmitRecordEntity mSubmitRecord;
                if (result != null) {
                    mSubmitRecord = ConstantsKt.getSubmitSingle(tempEntity.getModel_id(), result, tempEntity.getEngine_type());
                } else {
                    mSubmitRecord = new SubmitRecordEntity();
                    mSubmitRecord.set_from("ekscore");
                    mSubmitRecord.setAudioUrl(recordPath);
                    mSubmitRecord.setOffline(true);
                    mSubmitRecord.setUse_uni(true);
                    mSubmitRecord.setModel_id(tempEntity.getModel_id());
                    mSubmitRecord.setScore("0");
                    mSubmitRecord.setQues_id(tempEntity.getId());
                    mSubmitRecord.setResultUrl("");
                    mSubmitRecord.setOffline(true);
                    mSubmitRecord.setRecordId("");
                }
                mWebView.send("videoRecordEnd", "{" + "id:" + tempEntity.getId() + " ,data: " + JsonBuilder.toJsonString(mSubmitRecord) + "}");
                removeFragment();
                mQuestionType = "type_others";
            } else if (!isPlayVideoAndRecord) {
                SubmitRecordEntity mSubmitRecord;
                if (isOffline) {
                    mSubmitRecord = new SubmitRecordEntity();
                    mSubmitRecord.set_from("ekscore");
                    mSubmitRecord.setAudioUrl(recordPath);
                    mSubmitRecord.setRecordId("");
                    mSubmitRecord.setModel_id(tempEntity.getModel_id());
                    mSubmitRecord.setOffline(true);
                    mSubmitRecord.setUse_uni(true);
                } else {
                    mSubmitRecord = submitSingle(result);
                }
                mWebView.send("endRecordCb", " {" + "id:" + tempEntity.getId() + " ,data: " + JsonBuilder.toJsonString(mSubmitRecord) + " ," + "\"recordFilePath\": \"" + mCompleteRecordFilePath + "\" ," + "\"recordFileSize\": \"" + mRecordSize + "\"}");
            } else {
                // 配音完毕
                if (mVideoRecordIndex >= mVideoRecordTotal) {
                    return;
                }
                TempEntity mTemp = mVideoLists.get(mVideoRecordIndex);
                mTemp.setOffline(isOffline);
                mTemp.setLocalRecord(localRecord);
                if (isOffline) {
                    mTemp.set_from(RecordEngineFactory.RecordEngineType.kAltemex);
                    mTemp.setResultUrl(resultPath);
                    mTemp.setAudioUrl(recordPath);
                    mTemp.setRecordId("");
                } else {
                    mTemp.setResult(result);
                    mTemp.setAudioUrl(result.getAudioUrl());
                    mTemp.set_from(result.getFrom());
                    mTemp.setFluency(result.getFluency());
                    mTemp.setIntegrity(result.getIntegrity());
                    mTemp.setPronunciation(result.getPronunciation());
                    mTemp.setScore(String.valueOf(result.getScore()));
                    mTemp.setRecordId(result.getId());
                }
                // With 5 sentences, finishing index 3 moves to 4 and shows that sentence, while
                // finishing index 4 makes 5 and sends the whole set to the page.
                mVideoRecordIndex++;
                if (mVideoRecordIndex < mVideoRecordTotal) {
                    tvJumpTime.setText("00:00");
                    rlJump.setVisibility(View.GONE);
                    rl_record.setVisibility(View.GONE);
                    rlOssUpload.setVisibility(View.GONE);
                    showAndRecord();
                } else {
                    notifyWeb("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mIsRecording = false;
    }

    private void setOssUploadStatus(String ossUploadStatus) {
        // Handles three states. Uploading shows the spinning icon in place of the record panel.
        // Failure shows the error icon and turns the label into a retry button that uploads again,
        // and any other value, such as success, hides the panel.
        if ("oss_uploading".equals(ossUploadStatus)) {//上传中
            rlOssUpload.setVisibility(View.VISIBLE);
            rl_record.setVisibility(View.GONE);
            ivRecordUploading.setImageResource(R.mipmap.oss_uploading);
            ivRecordUploading.setAnimation(anim_2);
            tvUploading.setText("正在上传");
            tvUploading.setTextColor(Color.parseColor("#666666"));
        } else if ("oss_upload_failure".equals(ossUploadStatus)) {
            ivRecordUploading.setAnimation(null);
            ivRecordUploading.setImageResource(R.mipmap.oss_upload_error);
            rlOssUpload.setVisibility(View.VISIBLE);
            rl_record.setVisibility(View.GONE);
            tvUploading.setText("重试");
            tvUploading.setTextColor(Color.parseColor("#05c3f9"));
            tvUploading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOssUploadStatus("oss_uploading");
                    uploadRecord();
                }
            });
        } else {
            ivRecordUploading.setAnimation(null);
            rlOssUpload.setVisibility(View.GONE);
        }
    }

    public void hideSpeechPro(TextView mTextView, String txt) {
        // Hides the title bar's centre indicator and sets the title text.
        setCenterHWICHidden(false);
        mTextView.setText(txt);
    }


    /************************** 录音方法********************************/
    private void showAndRecord() {
        // Shows the current sentence's text parsed as HTML, with a null text shown empty, plus its
        // translation. It then plays the sentence's segment, and recording follows through the
        // finish callback in playVedio.
        if (mVideoLists == null) {
            return;
        }
        TempEntity entity = mVideoLists.get(mVideoRecordIndex);
        if (entity != null) {
            llRecordContent.setVisibility(View.VISIBLE);
            Spanned sp;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (entity.getText() == null) {
                    sp = Html.fromHtml("", Html.FROM_HTML_MODE_LEGACY);
                } else {
                    sp = Html.fromHtml(entity.getText(), Html.FROM_HTML_MODE_LEGACY);
                }

            } else {
                if (entity.getText() == null) {
                    sp = Html.fromHtml("");
                } else {
                    sp = Html.fromHtml(entity.getText());
                }
            }
            tvRaceDubingEn.setText(sp);
            tvRaceDubingZh.setText(entity.getTranslation());
        }
        playVedio();
    }

    private SubmitRecordEntity submitSingle(RecordResult result) {
        // Converts a recorder result for the current question. Null input gives null, and a
        // failure while copying leaves the remaining fields unset.
        if (result == null) {
            return null;
        }
        SubmitRecordEntity mTemp = new SubmitRecordEntity();
        try {
            mTemp.set_from(result.getFrom());
            mTemp.setAudioUrl(result.audioUrl);
            mTemp.setScore(String.valueOf(result.score));
            mTemp.setModel_id(tempEntity.getModel_id());
            mTemp.setQues_id(tempEntity.getId());
            mTemp.setRecordId(result.id);
            mTemp.setFluency(result.fluency);
            mTemp.setIntegrity(result.integrity);
            mTemp.setPronunciation(result.pronunciation);
            mTemp.setDetails(result.words);
        } catch (Exception e) {
        }
        return mTemp;
    }

    private SubmitRecordEntity submitSingleAsyn(String resultPath, String recordPath) {
        // Builds an offline submission with score 0 from a result path and a record path, tagged
        // with the kAltemex engine type.
        SubmitRecordEntity mTemp = new SubmitRecordEntity();
        mTemp.set_from(RecordEngineFactory.RecordEngineType.kAltemex);
        mTemp.setAudioUrl(recordPath);
        mTemp.setResultUrl(resultPath);
        mTemp.setScore("0");
        mTemp.setRecordId("");
        mTemp.setModel_id(tempEntity.getId());
        mTemp.setOffline(true);
        return mTemp;
    }

    private void notifyWeb(String compoundAudio) {
        // Ends a dubbing question by sending endVideoRecord with the question id and all sentence
        // results. After one second it restores the web view.
        RaceDubbingEntity mQuesList = submitDubbing(compoundAudio);
        Logger.i(TAG, "endVideoRecord ===> json=" + JsonBuilder.toJsonString(mQuesList));
        mWebView.send("endVideoRecord", " {" + "id:" + mQuesList.model_id + " ," + "data: " + JsonBuilder.toJsonString(mQuesList) + "}");
        ToastUtil.getInstance().show(mContext, "本题配音结束", true);
        //隐藏视频
        player_video.setSeekProgress();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                player_video.setSeekProgress();
                hiddenVideo();
            }
        }, 1000);
    }

    private void cancelTimer() {
        // Stops the race counter and resets the elapsed count, so initTimer can start again from
        // zero.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        mTimeTemp = 0;
        mIsStartTimer = false;
    }

    //解析是否为正式比赛
    private boolean parseRaceTypeAndScoreAdjust(String json) {
        // loadType "1" means a real race; "0", any other value, a missing key or bad JSON all give
        // false.
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("loadType")) {
                String loadType = object.getString("loadType");
                if ("1".equals(loadType)) {
                    return true;
                } else if ("0".equals(loadType)) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation and consumes the key while the native panel or the fragment
        // is showing; otherwise the base class handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rl_native.getVisibility() == View.VISIBLE || mIsFragment) {
                backmethodExam();
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onStart(int itemcode) {
        // Item 144 shows the progress dialog with an uploading message; other items are ignored.
        switch (itemcode) {
            case 144:
                if (mNetProgressDialog != null) {
                    mNetProgressDialog.setMessage("上传中...");
                }
                showProgressDialog(144);
                break;
        }
    }

    @Override
    public void onReqSuccess(String json, int itemcode) {

    }

    @Override
    public void onReqFailure(int itemcode, String toastStr, int resultStatus) {

    }

    @Override
    public void onStop() {
        // Dismisses and drops both dialogs so none is left attached when the activity stops.
        super.onStop();
        if (mExitDialog != null) {
            mExitDialog.dismiss();
            mExitDialog.cancel();
            mExitDialog = null;
        }
        if (mHintDialog != null) {
            mHintDialog.dismiss();
            mHintDialog.cancel();
            mHintDialog = null;
        }
    }


}
