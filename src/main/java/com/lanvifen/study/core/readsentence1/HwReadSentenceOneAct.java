/*
 * Runs a spoken-homework screen that takes the learner through a list of sentences. For each
 * sentence it first shows a stem, a question and two options. It then runs a reading stage: play
 * the original audio, record, get a score and play the recording back. After the last sentence a
 * finish list allows any sentence to be replayed or re-recorded before submission. loadSettings
 * builds the list from the intent JSON or a per-user cache, setupData creates the ReadController,
 * and ReadEventListener callbacks move the automatic loop forward. Progress is cached on pause and
 * deleted after submit, which uploads recordings and posts request 108.
 */
package com.lanvifen.study.core.readsentence1;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.business.customview.CustomTextView;
import com.lanvifen.business.entity.HwAnsRecordResultEntity;
import com.lanvifen.business.entity.HwFinishSubmitEntity;
import com.lanvifen.business.entity.ModeEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.db.LanvifenJsonDataManager;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.base.MajorizationSoundEngineAct;
import com.lanvifen.study.core.result.HWSubmitResultActivity;
import com.lanvifen.study.core.result.HwAnswerAnalysisNewAct;
import com.lanvifen.study.customview.HwProgressView;
import com.lanvifen.study.entity.HwCacheUserCntDataEntity;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.HwReadSentenceItemOneEntity;
import com.lanvifen.study.entity.HwReadSentenceOneEntity;
import com.lanvifen.study.entity.HwSubmitResultBean;
import com.lanvifen.study.entity.ResultEntity;
import com.lanvifen.study.entity.SpeechTempEntity;
import com.lanvifen.study.manager.HwCacheDataManager;
import com.lanvifen.widget.PlayerProgressBar;

import lib.shared.base.net.NetworkUtil;
import app.base.study.util.ModeEntityBuilder;
import lib.common.base.speech.SpeechErrorUtil;
import app.base.json.gson.GsonUtil;
import lib.common.ui.listener.ActivityActionListener;
import lib.common.record.RecordEngine;
import app.core.study.state.AnswerTimerState;
import app.base.study.read.ReadController;
import app.base.study.read.ReadControllerFactory;
import app.base.study.read.ReadEventListener;
import app.base.study.util.JsonUtil;
import app.base.study.util.RequestErrorHelper;
import app.base.study.util.SpeechRecordHelper;
import lib.common.util.AppContextUtil;
import lib.common.util.LogUtil;
import lib.common.util.ScoreUtil;
import lib.common.util.StringUtil;
import lib.common.util.TextViewUtil;
import lib.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * currentStatus moves from 0 to 1 through startReadingMode, back to 0 for each next sentence
 * through goToNextSentence, and to 3 after the last one. Status 2 is set only by finishRecording
 * when a record error has no cached result. A record click in the adapter turns 2 back into 1, or
 * into 3 once finish mode has been entered.
 */
public class HwReadSentenceOneAct extends MajorizationSoundEngineAct implements
        ActivityActionListener,
        AdapterView.OnItemClickListener {
    private int currentStatus = 0; //记录当前所处状态  0:（题干+问题+选项解析）  1：精读  2：精读暂停  3：完成
    /*音频*/
    private boolean isRecordDone;//记录获取评分是否完成
    /**
     * onItemPlayO and onItemPlayR clear this when they cut off a running recording, so the score
     * that then arrives is stored without starting scored playback. onRecordFinished and
     * finishRecording set it back to true.
     */
    private boolean shouldScore = true;  //记录是否要获取评分
    /**
     * Set during the 600 ms between startRecording's setup and the real engine start; the adapter
     * ignores every row click while it is true.
     */
    private boolean isClickBlocked;  //记录是否要阻塞条目的点击操作
    private boolean isRecordAborted; //记录录音是否被关闭
    /**
     * Set once the current sentence is scored in reading mode. Together with isRecordDone it makes
     * the record button ignore further taps; goToNextSentence and finishRecording clear it.
     */
    private boolean isScored = false; //记录当前句是否已获得评分

    /**
     * Taken from the sentence in startRecording and handed to recordingBar to size its progress.
     */
    private int recordDuration;   //录音聆听时长
    /**
     * Read from the sentence's getDuration before each original-audio play and passed to the
     * controller with the start offset.
     */
    private int questionDuration; //问题音播放时长
    private String recordPath;     //录音音频存储路径

    /**
     * Created in loadSettings. It reads the cached JSON, saves it in cacheHwMark and deletes it in
     * submitResult.
     */
    private HwCacheDataManager cacheManager;

    /**
     * True when loadSettings found cached JSON. restoreState picks the starting stage from it.
     * resumeAfterRestore clears it on its first run, so later calls just play the question audio.
     */
    private boolean isRestored = false; //是否从缓存恢复

    /**
     * Kept between saves and filled again by each cacheHwMark. On restore it is the parsed cache,
     * and SubmitParamsCallback merges its uploadResult map into the submit parameters.
     */
    private HwCacheUserCntDataEntity<HwReadSentenceOneEntity> cacheEntity; //缓存数据

    /**
     * Built in loadSettings only for non-history opens, so it stays null in history mode.
     */
    private String cacheKey; //缓存key

    /**
     * Comes from the controller in setupData and is rebuilt by handler message 20010. Its
     * getMode() string is copied into AnswerTimerState.mode and modeName at several points.
     */
    private ModeEntity modeEntity;

    /**
     * Intent extra UNFINISH_OR_HISTORY, 201 when absent; 202 makes isHistory true. It is passed
     * unchanged to the result screen.
     */
    private int openMode;

    /**
     * Set by handler message 20010. goToNextSentence then replaces engineController between
     * sentences, so a mode switch never swaps the controller in the middle of a sentence.
     */
    private boolean needEngineReload = false;

    /**
     * Every automatic step checks isActive() on it before acting. It is released in onDestroy and
     * whenever goToNextSentence replaces it.
     */
    private ReadController engineController;

    /*view*/
    private View sentenceLine;
    private View progressLine;
    private LinearLayout bottomLayout;
    private View finishView; //完成
    private View horizontalLine;

    private ListView sentenceListView;
    /**
     * Created lazily by startReadingMode, or by enterFinishMode when the cache restores straight
     * into status 3. Code that notifies it relies on one of those having run first.
     */
    private HwSentenceAdapter sentenceAdapter;
    private HwProgressView progressView;  //进度条

    private TextView modeSwitchTv;
    private ImageView interruptIv; //中断按钮
    private View pauseView;//中断按钮所在区域
    private LinearLayout modeLayout;//模式切换按钮
    private ImageView dimIv; //模式遮罩


    private TextView titleTv;//标题
    private TextView rightTitleTv;//标题右侧按钮
    private ImageView leftBackIv;//标题左侧返回按钮

    private TextView hintTv; //题干
    private TextView askTv; //问题
    private RelativeLayout option1Layout = null; //项一
    private ImageView option1Iv = null;
    private TextView option1Tv = null;

    private RelativeLayout option2Layout = null; //项二
    private ImageView option2Iv = null;
    private TextView option2Tv = null;

    private LinearLayout rightLayout;
    private TextView findTv = null;
    private TextView findNotClickTv = null;
    //完成
    private TextView finishTv;
    private View checkInView;

    /**
     * These bars are not inflated here. The adapter's getView assigns them from whichever row it
     * last drew as the current row, so they stay null until that row has been drawn.
     */
    private PlayerProgressBar playQuestionBar; //当前条目的原音按钮
    private PlayerProgressBar recordingBar; //当前条目的录音按钮
    private PlayerProgressBar playRecordBar; //当前条目的回放按钮

    /*data*/
    private ArrayList<HwReadSentenceOneEntity> sentenceList;
    /**
     * Zero unless restored. cacheHwMark adds AnswerTimerState.elapsedTicks to it, and onSubmit
     * adds the controller's percent value to it.
     */
    private int elapsedTime;  //从缓存获取  记录答题耗时
    /**
     * Set by showCurrentSentence; the option click handlers do nothing while it is null.
     */
    private HwReadSentenceOneEntity currentEntity; //当前题
    private String jsonData;
    /**
     * Updated in setupData and startReadingMode. playQuestionAudio compares it with
     * "HW_MODE_FAST_READ", while the adapter compares AnswerTimerState.mode instead.
     */
    private String modeName;  //记录当前评测模式
    private String endTime;
    private String returnUrl;
    private String hwId;
    private String bizTag;
    //当前句序号，句子总数
    public int curIndex, questionCount;
    /**
     * againStart acts only when needRestart is true and passes resumeState to the controller.
     * isRecordIdle is false while a recording result is pending; onItemClick and onNext require
     * it. The handler's 124 case checks isStopped. onRecordFinished computes isFirstScore, and
     * playScoredRecord hands it to the controller.
     */
    public boolean needRestart, resumeState, isRecordIdle, isStopped, isFirstScore;
    //做题用时（秒）；提交后的总分，作为本地答案记录的键
    public String usedTime, totalScore;

    @Override
    public void againStart() {
        // After the base restart the controller restarts on the same handler. If the screen was
        // reading or paused (status 1 or 2), the automatic loop resumes 5000 ms later through
        // resumeAfterRestore.
        super.againStart();
        if (needRestart) {
            engineController.restart(resumeState, handler);
            if (currentStatus == 1 || currentStatus == 2) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resumeAfterRestore();
                    }
                }, 5000);
            }
        }
    }

    @Override
    public void cacheHwMark() {
        super.cacheHwMark();
        if (cacheEntity == null) {
            cacheEntity = new HwCacheUserCntDataEntity<>();
        }

        // Example: 90 cached plus 45 elapsed ticks stores 135; the next restore then starts
        // elapsedTime at 135.
        int mElapsedTime = elapsedTime + AnswerTimerState.elapsedTicks;
        /*
         *将要缓存的数据塞入对象，等待序列化
         */
        cacheEntity.setCache_index(curIndex);
        cacheEntity.setCache_time(mElapsedTime);
        cacheEntity.setCache_cur_status(currentStatus);
        cacheEntity.setCache_list(sentenceList);
        cacheEntity.setUploadResult(recordEngine.getUploadResult());


        // The local clock is in milliseconds and serverTime is compared in seconds. Example: local
        // 2,000,000 ms is 2,000 s; with serverTime 2,500 the stored start becomes 2,500,000 ms.
        long startTime = System.currentTimeMillis();
        //本地时间戳小于服务器时间戳时使用服务器时间
        if ((startTime / 1000) < serverTime) {
            startTime = serverTime * 1000;
        }

        cacheManager.saveRecord(cacheKey, hwId, hid, hwType, bizTag, endTime, cacheDir,
                GsonUtil.toJson(cacheEntity),
                cacheEntity.getClass().getName(),
                returnUrl, startTime);
    }

    /***
     * 使用缓存的评测结果
     */
    private void saveRecordResult() {
        // Used when a record error carries a cached result. It stores that result under cacheDir
        // + id + ".mp3", and in reading mode it advances straight to the next sentence with no
        // scored playback.
        if (sentenceList != null && curIndex < sentenceList.size()) {
            HwReadSentenceOneEntity entity = sentenceList.get(curIndex);
            String recordedPath = cacheDir + entity.getId() + ".mp3";
            // The cached result is looked up by sentence id. Its score is stored as a string, the
            // same way onRecordFinished stores a fresh result.
            RecordResult result = SpeechRecordHelper.getCachedResult(entity.getId());

            SpeechTempEntity speechEntity = entity.getSpeechEntity();

            // The sentence's existing speech entity is passed in so buildSpeechEntity can combine
            // it with the cached result and the path cacheDir + id + ".mp3".
            SpeechTempEntity tempEntity = SpeechRecordHelper.buildSpeechEntity(recordedPath, result, entity.getId(), speechEntity);
            entity.setSpeechEntity(tempEntity);

            String tempScore = String.valueOf(result.score);
            entity.setScore(tempScore);
            entity.setRecordResult(result);
            entity.setRecordPath(recordedPath);

            // Outside reading mode the cached result is only stored; the list is not refreshed
            // here and the flow does not advance.
            if (currentStatus == 1) {
                isScored = true;
                sentenceAdapter.notifyDataSetChanged();
                goToNextSentence();
            }
        }
    }

    /**
     * Given to the controller with every play, record, pause and confirm call. Each callback turns
     * a controller event into the next step of the reading loop or into a submission.
     */
    private ReadEventListener engineListener = new ReadEventListener() {
        @Override
        public void onPause() {
            stopPlayback();
        }

        @Override
        public void onRecordPlayFinished(boolean isPreview) {
            // A preview playback leads to the original audio with clearing enabled. Otherwise,
            // only in reading mode, the loop moves to the next sentence.
            playRecordState = 0;
            if (isPreview) {
                playQuestionNow(true);
            } else if (currentStatus == 1) {
                goToNextSentence();
            }
        }

        @Override
        public void onNext() {
            // Acts only when no recording result is pending, the screen is live and the controller
            // auto-advances. In reading mode an unscored sentence gets its question audio again; a
            // scored one advances.
            if (!isRecordIdle) return;
            if (!mIsLive) return;
            if (!engineController.isAutoNext()) return;
            isRecordIdle = true;
            if (currentStatus == 1) {//精读已有评分则跳到下一句
                HwReadSentenceOneEntity entity = sentenceList.get(curIndex);
                String score = entity.getScore();
                if (score == null || "".equals(score)) {
                    playQuestionAudio(false);
                } else {
                    goToNextSentence();
                }
            }
        }

        @Override
        public void onQuestionPlayFinished() {
            // This is the play-then-record step: once the original audio ends in reading mode,
            // recording starts automatically.
            playOriginalState = 0;
            if (currentStatus == 1) {
                startRecording(false);
            }
        }

        @Override
        public void onStartRecord(boolean isPreview) {
            // Both branches start recording. A preview sets isRecordDone true, so the record
            // button is ignored afterwards; otherwise it is cleared.
            playOriginalState = 0;
            if (isPreview) {
                isRecordDone = true;
                startRecording(false);
            } else {
                isRecordDone = false;
                startRecording(false);
            }
        }

        @Override
        public void onRecordSkipped() {
            // A skipped recording in reading mode clears both play states and advances without a
            // score. The callback is ignored when the screen is not live or not reading.
            if (engineController.isActive()) {
                if (!mIsLive) return;
                if (currentStatus != 1) return;
                playRecordState = 0;
                playOriginalState = 0;
                goToNextSentence();
            }
        }

        // 累加用时后提交
        @Override
        public void onSubmit(String percent) {
            // percent must be a numeric string, because parseInt throws otherwise. Example:
            // elapsedTime 120 and percent "30" give usedTime "150", which submitResult later
            // parses for the result screen.
            int percentInt = Integer.parseInt(percent);
            usedTime = String.valueOf(elapsedTime + percentInt);
            clickSubmit();
        }
    };

    /**
     * Runs only while live with an active controller. It resets the per-sentence flags, swaps in a
     * new controller if the mode changed, and then either opens the next sentence's stem page
     * after 1000 ms or, on the last sentence, enters finish mode. Example with 4 sentences:
     * curIndex 2 becomes 3 after the delay; curIndex 3 enters finish mode.
     */
    public void goToNextSentence() {
        if (mIsLive && engineController.isActive()) {
            playOriginalState = 0;
            playRecordState = 0;
            isRecordDone = false;
            isScored = false;
            // A mode switch recreates the controller here, between sentences, and then the
            // switched mode is written back to AnswerTimerState.mode.
            if (needEngineReload) {
                engineController.release();
                engineController = ReadControllerFactory.create(this, hwType, audioPlayer, vipPower.hw_spoken_error_correction);
                engineController.setExercise(isHistory);
                needEngineReload = false;
            }
            // Reassigned on every call, even without a switch, so the adapter uses the current
            // modeEntity from its next redraw.
            AnswerTimerState.mode = modeEntity.getMode();
            // When curIndex is already past the last index, neither branch runs and nothing
            // further happens.
            if (curIndex < sentenceList.size() - 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each sentence starts again at the status 0 page. The list is hidden, the
                        // stem and question are shown, and option backgrounds go back to white;
                        // showCurrentSentence then resets the icons and text colors.
                        sentenceListView.setVisibility(View.GONE);
                        hintTv.setVisibility(View.VISIBLE);
                        askTv.setVisibility(View.VISIBLE);
                        sentenceLine.setVisibility(View.VISIBLE);
                        option2Layout.setBackgroundColor(getResources().getColor(R.color.white));
                        option1Layout.setBackgroundColor(getResources().getColor(R.color.white));
                        // Incremented inside the delayed runnable, so curIndex still points at the
                        // finished sentence during the 1000 ms wait.
                        curIndex = curIndex + 1;
                        showCurrentSentence();
                    }
                }, 1000);   //延迟后进入下一句
            } else if (curIndex == (sentenceList.size() - 1)) {
                enterFinishMode();
            }
        }
    }

    private Runnable timeoutRunnable = new Runnable() {
        public void run() {
            // When posted and the controller is active, this restarts the question audio through
            // the automatic path. stopPlayback removes any pending post of it.
            if (!engineController.isActive()) return;
            playQuestionAudio(false);
        }
    };

    //进入完成状态
    private void enterFinishMode() {
        // Switches the screen to the full sentence list. Progress, the pause button and the stem
        // page are hidden, and the finish prompt is shown.
        progressView.setVisibility(View.GONE);
        pauseView.setVisibility(View.GONE);  //隐藏中断按钮
        finishView.setVisibility(View.VISIBLE); //显示完成提示

        // When the cache restores straight into status 3, reading mode never ran, so no adapter
        // existed. A new one is created and attached, and the bottom bar and progress line are
        // hidden. Otherwise the adapter already attached is reused.
        if (isRestored && currentStatus == 3) {
            bottomLayout.setVisibility(View.GONE);
            progressLine.setVisibility(View.GONE);
            sentenceListView.setVisibility(View.VISIBLE);
            sentenceAdapter = new HwSentenceAdapter();
        }
        // Mode 0 shows every sentence; the focus index 0 is ignored in that mode.
        sentenceAdapter.setData(sentenceList, 0, 0);
        if (isRestored && currentStatus == 3) {
            sentenceListView.setAdapter(sentenceAdapter);
        }
        sentenceAdapter.notifyDataSetChanged();
        currentStatus = 3;
        // Resetting curIndex to 0 makes the first row the highlighted one. Its bars become the
        // targets of the play and record methods.
        curIndex = 0;
        isFinishMode = true;
        isRecordIdle = true;
        sentenceListView.smoothScrollToPosition(0);
        // Item clicks are only enabled here, so sentences can be switched only in finish mode.
        sentenceListView.setOnItemClickListener(this);
        setRightText(false, "完成");
    }

    private boolean isFinishMode;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controller is released before the bars of the current row are reset to their idle
        // look.
        engineController.release();
        if (playQuestionBar != null) {
            playQuestionBar.resetToPlayO();
        }
        if (playRecordBar != null) {
            playRecordBar.resetToPlayR();
        }
        if (recordingBar != null) {
            recordingBar.resetToRecordNormal();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_hw_read_sentence_one);
        // initViews must run before setupData, because setupData sets text on these views and
        // restoreState shows or hides them.
        initViews();
        setupData();
    }

    private void initViews() {
        sentenceLine = findViewById(R.id.sentence_line);
        progressLine = findViewById(R.id.progressbar_line);
        bottomLayout = findViewById(R.id.ll_ab);
        finishView = findViewById(R.id.hw_sentence_finish);

        sentenceListView = findViewById(R.id.grammar_sentence_lv);
        modeSwitchTv = findViewById(R.id.hw_mode_switch_tv);
        pauseView = findViewById(R.id.view_hw_change_pause);
        interruptIv = findViewById(R.id.hw_interrupt_iv);
        modeLayout = findViewById(R.id.hw_mode_ll);
        dimIv = findViewById(R.id.text_dim_iv);
        option1Layout = findViewById(R.id.read_option1_rl);
        option2Layout = findViewById(R.id.read_option2_rl);
        RelativeLayout bottomLayout = findViewById(R.id.hw_bottom_rl);
        progressView = findViewById(R.id.hw_progress_bar);
        hintTv = findViewById(R.id.find_sentence_hint_tv);
        askTv = findViewById(R.id.read_ask_tv);
        rightLayout = findViewById(R.id.read_find_right_ll);
        option1Tv = findViewById(R.id.read_option1);
        option2Tv = findViewById(R.id.read_option2);
        findTv = findViewById(R.id.hw_find_tv);
        findNotClickTv = findViewById(R.id.hw_find_not_click_tv);
        checkInView = findViewById(R.id.view_hw_check_in);

        titleTv = findViewById(R.id.title_tv_title);
        option1Iv = findViewById(R.id.item_find1_iv);
        option2Iv = findViewById(R.id.item_find2_iv);
        finishTv = findViewById(R.id.hw_finish_tv);
        TextViewUtil.applyStyle(finishTv);
        rightTitleTv = findViewById(R.id.title_tv_rigth);
        horizontalLine = findViewById(R.id.sentence_hor_line);
        leftBackIv = findViewById(R.id.title_iv_left);
    }

    /**
     * Message codes handled: 118 updates playback progress, 20018 starts the answer timer, 124
     * ends a running recording, and 20010 reacts to a mode change. Any other code is ignored.
     */
    private void initHandler() {
        this.handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 118: {
                        int currentPosition = msg.arg1;
                        // arg1 carries the current playback position for the record playback bar.
                        playRecordBar.setPlayRecordDuration(currentPosition);
                        break;
                    }
                    case 20018: {
                        // loadSettings sends this once for non-history opens; the timer starts
                        // only while live with an active controller.
                        if (!mIsLive) return;
                        if (!engineController.isActive()) return;
                        //初始化
                        initTime();
                        break;
                    }
                    case 124: {
                        // Ignored after finishRecording has aborted the recording, or when
                        // isStopped is set. Paths that stop a recording by hand remove pending 124
                        // messages so this cannot stop it a second time.
                        if (isRecordAborted) return;
                        if (isStopped) return;
                        recordState = 0;
                        if (!engineController.isActive()) {
                            hideSpeechPro(titleTv, R.string.study_read_sentence_one);
                            return;
                        }
                        if (engineController.isActive()) {
                            isRecordIdle = false;
                        }
                        // The scoring progress is shown only when nothing is playing. Stopping the
                        // engine makes the result arrive through onRecordFinished or
                        // onRecordError.
                        if (playOriginalState == 0 && playRecordState == 0) {
                            showSpeechPro(titleTv, true);
                        }
                        recordEngine.stopRecord(handler);
                        break;
                    }
                    case 20010: {
                        // Only the flag and the mode label change here. The new controller is
                        // created by goToNextSentence at the next sentence change.
                        needEngineReload = true;
                        try {
                            modeEntity = ModeEntityBuilder.buildMode(getApplicationContext(), vipPower.hw_spoken_error_correction, hwType);
                            modeSwitchTv.setText(modeEntity.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                            modeEntity = new ModeEntity();
                            modeSwitchTv.setText(modeEntity.getName());
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Wires the views to their handlers. Both the title's right button and the finish button go
     * through confirmFinish, with isSubmit false and true respectively. Any submission then
     * arrives through engineListener's onSubmit.
     */
    private void initEvents() {
        option1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOption1Answer();
            }
        });

        option2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOption2Answer();
            }
        });

        findTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startReadingMode();
            }
        });

        //模式切换
        modeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is passed along so the controller can post back to this screen.
                engineController.showModeSwitch(modeLayout, dimIv, vipPower.hw_spoken_error_correction, handler);
            }
        });
        leftBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        rightTitleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSubmit = false;
                // isSubmit is false for the title button; with the same engineListener, the
                // controller decides whether onSubmit follows.
                engineController.confirmFinish(isSubmit, 1, vipPower.hw_again_do, engineListener);
            }
        });

        finishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSubmit = true;
                engineController.confirmFinish(isSubmit, 1, vipPower.hw_again_do, engineListener);
            }
        });

        interruptIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The interrupt button pauses through the controller and also writes the cache.
                pauseRecording();
            }
        });
    }

    @Override
    public void handleBack() {
        // Back navigation is left entirely to the controller.
        engineController.exit();
    }

    //显示问题所在页面
    @SuppressWarnings("deprecation")
    private void showCurrentSentence() {
        // An empty list or an out-of-range curIndex leaves the page unchanged. Otherwise the page
        // is reset to status 0 for the sentence at curIndex.
        if (sentenceList == null || sentenceList.isEmpty()) {
            return;
        }
        if (curIndex >= sentenceList.size()) return;
        currentStatus = 0;
        if (pauseView.getVisibility() == View.VISIBLE) {
            pauseView.setVisibility(View.GONE);
        }
        // The progress bar counts finished sentences. Example: curIndex 2 of 5 shows 2 out of 5.
        progressView.setProgress(curIndex);
        progressView.setMax(sentenceList.size());

        currentEntity = sentenceList.get(curIndex);
        option1Iv.setVisibility(View.GONE);
        option2Iv.setVisibility(View.GONE);
        option1Tv.setTextColor(getResources().getColor(R.color.study_color_333333));
        option2Tv.setTextColor(getResources().getColor(R.color.study_color_333333));

        if (currentEntity != null) {
            hintTv.setText(currentEntity.getStem());
            askTv.setText(currentEntity.getAsk());
            // findNotClickTv stands in for the go-read button until an option is picked;
            // showOptionResult then swaps in the clickable findTv.
            rightLayout.setVisibility(View.VISIBLE);
            checkInView.setVisibility(View.VISIBLE);
            findTv.setVisibility(View.GONE);
            findNotClickTv.setVisibility(View.VISIBLE);

            ArrayList<HwReadSentenceItemOneEntity> item = currentEntity.getItem();
            if (item != null && item.size() > 0) {
                option1Tv.setText(item.get(0).getText());
                option2Tv.setText(item.get(1).getText());
            }
            // A restored choice is worked out from isRight and the answer. If the sentence was
            // right, the chosen option is the one whose key equals the answer; if wrong, it is the
            // other one. Example: answer "A", item 0 key "A", isRight false means option 2 was
            // picked, so it is redrawn red and option 1 green.
            if (isRestored && currentEntity.isSelected()) {
                if (currentEntity.isRight()) {
                    String answer = currentEntity.getAnswer();
                    if (answer.equals(currentEntity.getItem().get(0).getKey())) {
                        showOptionResult(currentEntity, 0, option1Iv, option2Iv, option1Layout, option2Layout, option1Tv, option2Tv);
                    } else {
                        showOptionResult(currentEntity, 1, option2Iv, option1Iv, option2Layout, option1Layout, option2Tv, option1Tv);
                    }
                } else {
                    String answer = currentEntity.getAnswer();
                    if (answer.equals(currentEntity.getItem().get(0).getKey())) {
                        showOptionResult(currentEntity, 1, option2Iv, option1Iv, option2Layout, option1Layout, option2Tv, option1Tv);
                    } else {
                        showOptionResult(currentEntity, 0, option1Iv, option2Iv, option1Layout, option2Layout, option1Tv, option2Tv);
                    }
                }
            }
        }
    }

    /**
     * In reading mode the record button can only stop things. It stops original playback and ends
     * a running recording early, and that recording is still scored and played back because
     * shouldScore is left alone. Outside reading mode it goes through the repeat-read power check.
     */
    private void onItemRecord() {
        if (currentStatus == 1) {
            if (playOriginalState == 1) {
                playQuestionBar.resetToPlayO();
                audioPlayer.stopPlayback();
                playOriginalState = 0;
            }
            if (recordState == 1) {
                isRecordIdle = false;
                recordEngine.stopRecord(handler);
                recordingBar.resetToRecordNormal();
                handler.removeMessages(124);
                recordState = 0;
                showSpeechPro(titleTv, true);
            }
        } else {
            handleRecordClick();
        }
    }

    /**
     * Works as a toggle. Starting playback first stops any record playback and any recording, and
     * clears shouldScore so that recording's score is stored without automatic playback. The 100
     * ms delay lets those stops settle before playQuestionNow.
     */
    private void onItemPlayO() {
        if (playOriginalState == 1) {
            playQuestionBar.resetToPlayO();
            audioPlayer.stopPlayback();
            playOriginalState = 0;
        } else {
            if (playRecordState == 1) {
                playRecordState = 0;
                playRecordBar.resetToPlayR();
                audioPlayer.stopPlayback();
            }
            if (recordState == 1) {
                isRecordIdle = false;
                recordEngine.stopRecord(handler);
                recordingBar.resetToRecordNormal();
                shouldScore = false;
                handler.removeMessages(124);
                recordState = 0;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playQuestionNow(false);
                }
            }, 100);
        }
    }

    /**
     * 停止播放和录音
     */
    public void stopPlayback() {
        // Called from the controller's pause callback. It cancels the engine's recording and
        // resets every play and record state and shouldScore. It also drops any pending
        // timeoutRunnable so the question audio does not restart after a pause.
        if (recordingBar != null) {
            recordingBar.resetToRecordNormal();
        }
        recordEngine.cancel();
        playOriginalState = 0;
        playRecordState = 0;
        recordState = 0;
        shouldScore = true;
        audioPlayer.stopPlayback();
        audioPlayer.stopPlayback();
        handler.removeCallbacks(timeoutRunnable);
    }

    private void setupData() {
        // The title and events come first, and the controller must exist before restoreState,
        // which calls into it.
        setTitle();
        initEvents();
        findNotClickTv.setText(R.string.study_go_read);
        findTv.setText(R.string.study_go_read);

        engineController = ReadControllerFactory.create(this, hwType, audioPlayer, vipPower.hw_spoken_error_correction);
        // The mode is kept in two places: AnswerTimerState.mode, read by the adapter, and modeName, read
        // by playQuestionAudio.
        modeEntity = engineController.getModeEntity(vipPower.hw_spoken_error_correction);
        engineController.setExercise(isHistory);
        // If getName throws, for example when the controller returned no mode, a default
        // ModeEntity takes its place.
        try {
            modeSwitchTv.setText(modeEntity.getName());
        } catch (Exception e) {
            e.printStackTrace();
            modeEntity = new ModeEntity();
            modeSwitchTv.setText(modeEntity.getName());
        }
        AnswerTimerState.mode = modeEntity.getMode();
        modeName = modeEntity.getMode();
        // restoreState runs last because it depends on sentenceList from loadSettings and on the
        // controller created above.
        restoreState();
    }

    @SuppressWarnings("deprecation")
    private void setTitle() {
        int readSentenceResId = R.string.study_read_sentence_one;
        initTitle(readSentenceResId, titleTv);
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        setTextInt(true, readSentenceResId);
        setRightText(true, "完成");
    }

    /**
     * index is the tapped option. The answer is compared with that option's key. When they match,
     * the option gets a green check; otherwise it is marked red and the other option green.
     * isRight is set only in the matching branch and never cleared here. With fewer than two items
     * only the selected flag and the go-read button change.
     */
    public void showOptionResult(HwReadSentenceOneEntity entity, int index, ImageView selectIv, ImageView otherIv, RelativeLayout selectLayout, RelativeLayout otherLayout, TextView selectTv, TextView otherTv) {
        ArrayList<HwReadSentenceItemOneEntity> item = entity.getItem();
        if (item != null && item.size() > 1) {
            String answer = entity.getAnswer();
            String entityRight = item.get(index).getKey();
            if (answer.equals(entityRight)) {
                selectIv.setVisibility(View.VISIBLE);
                selectIv.setImageResource(R.mipmap.study_ic_hw_sentence_right_icon);

                selectLayout.setBackgroundColor(getResources().getColor(R.color.study_color_eaf8e9));
                otherLayout.setBackgroundColor(getResources().getColor(R.color.white));

                selectTv.setTextColor(getResources().getColor(R.color.study_oral_green));
                entity.setRight(true);
            } else {
                selectIv.setVisibility(View.VISIBLE);
                otherIv.setVisibility(View.VISIBLE);
                selectLayout.setBackgroundColor(getResources().getColor(R.color.study_color_ffeeee));
                otherLayout.setBackgroundColor(getResources().getColor(R.color.study_color_eaf8e9));
                selectIv.setImageResource(R.mipmap.study_ic_hw_sentence_error_icon);
                otherIv.setImageResource(R.mipmap.study_ic_hw_sentence_right_icon);

                selectTv.setTextColor(getResources().getColor(R.color.study_oral_red));
                otherTv.setTextColor(getResources().getColor(R.color.study_oral_green));
            }
        }
        // Marking the sentence selected locks the options: showOption1Answer and showOption2Answer
        // check this flag first.
        entity.setSelected(true);

        findNotClickTv.setVisibility(View.GONE);
        findTv.setVisibility(View.VISIBLE);
    }

    private void showOption1Answer() {
        if (currentEntity == null) return;
        boolean selected = currentEntity.isSelected();
        // Each sentence takes one choice; taps after the first are ignored.
        if (!selected) {
            // 0 选中第一个  1  选第二个
            showOptionResult(currentEntity, 0, option1Iv, option2Iv, option1Layout, option2Layout, option1Tv, option2Tv);
        }
    }

    private void showOption2Answer() {
        if (currentEntity == null) return;
        boolean selected = currentEntity.isSelected();
        if (!selected) {
            // 0 选中第一个  1  选第二个
            showOptionResult(currentEntity, 1, option2Iv, option1Iv, option2Layout, option1Layout, option2Tv, option1Tv);
        }
    }

    //进入精读页面
    private void startReadingMode() {
        // Switches to status 1. The stem page is hidden, and the adapter runs in mode 1 focused on
        // curIndex, so the list shows only the current sentence. After 300 ms resumeAfterRestore
        // starts the question audio, or on restore may skip a sentence that is already scored.
        currentStatus = 1;
        //精读状态显示进度
        progressView.setProgress(curIndex);
        progressView.setMax(sentenceList.size());

        //显示中断按钮
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pauseView.setVisibility(View.VISIBLE);
            }
        });

        //精读状态最上面的题干页需要隐藏
        rightLayout.setVisibility(View.GONE);
        findTv.setVisibility(View.GONE);
        hintTv.setVisibility(View.GONE);
        askTv.setVisibility(View.GONE);

        if (sentenceListView.getVisibility() == View.GONE) {
            sentenceListView.setVisibility(View.VISIBLE);
        }
        sentenceLine.setVisibility(View.GONE);
        horizontalLine.setVisibility(View.GONE);
        finishView.setVisibility(View.GONE);
        // The adapter is created once and reused for every later sentence and for finish mode.
        if (sentenceAdapter == null) {
            sentenceAdapter = new HwSentenceAdapter();
        }
        sentenceAdapter.setData(sentenceList, 1, curIndex);
        sentenceListView.setAdapter(sentenceAdapter);
        sentenceAdapter.notifyDataSetChanged();

        // The chained assignment keeps both copies of the mode equal when reading starts.
        AnswerTimerState.mode = modeName = modeEntity.getMode();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resumeAfterRestore();
            }
        }, 300);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void loadSettings() {
        // The handler is created first; it is sent message 20018 further down and used by every
        // later step.
        initHandler();
        cacheManager = new HwCacheDataManager(this); //缓存管理类

        hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw"); //当前作业类

        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list"); //作业列表
        hwType = getIntent().getIntExtra("type", 0);

        openMode = getIntent().getIntExtra("UNFINISH_OR_HISTORY", 201);

        isHistory = openMode == 202;

        endTime = getIntent().getStringExtra("end_time");
        returnUrl = getIntent().getStringExtra("return_s");
        // The "hw" extra is dereferenced directly, so the screen expects it to be present.
        hwId = hwDetail.getId();  //作业id
        bizTag = hwDetail.getTk_biz();  // 当前作业的token业务

        setHwInfo(hwDetail);

        jsonData = getIntent().getStringExtra("json");

        // History opens always parse the intent JSON and never read or build a cache key.
        if (!isHistory) {
            if (handler != null) {
                handler.sendEmptyMessage(20018);
                //因为暂时没有调用到recordFinish()方法，需要提前初始化时间
            }
            // Example: hwType 5, hid "h1", hwId "w9" and archive id "a2" give the key
            // "5_h1_w9_a2"; without an archive id it is "5_h1_w9".
            cacheKey = hwType + "_" + hid + "_" + hwId;
            if (StringUtil.isNotEmpty(hwList.getArchiveId())) {
                cacheKey = cacheKey + "_" + hwList.getArchiveId();
            }

            String cacheJson = cacheManager.getJson2(cacheKey);
            // An empty cached string is treated the same as no cache.
            if (cacheJson != null && !"".equals(cacheJson)) {
                isRestored = true;
                this.cacheEntity = JsonUtil.parseCacheEntity(cacheJson, HwReadSentenceOneEntity.class);  //解析缓存类
                // Status, index and time come from the snapshot so restoreState can reopen the
                // same stage.
                currentStatus = cacheEntity.getCache_cur_status();
                curIndex = cacheEntity.getCache_index();
                elapsedTime = cacheEntity.getCache_time();
                //获取缓存json数据
                sentenceList = (ArrayList<HwReadSentenceOneEntity>) cacheEntity.getCache_list();
            } else {
                sentenceList = JsonUtil.parseSentenceList(jsonData);
            }
        } else {
            sentenceList = JsonUtil.parseSentenceList(jsonData);
        }
        // questionCount stays 0 when the list is missing or empty.
        if (sentenceList != null && !sentenceList.isEmpty()) {
            //获取题量
            questionCount = sentenceList.size();
        }
    }

    @Override
    public void onRecordFinished(RecordResult result, String wavPath, String errStr, String info) {
        super.onRecordFinished(result, wavPath, errStr, info);
        isRecordIdle = true;
        hideSpeechPro(titleTv, R.string.study_read_sentence_one);
        if (mIsLive) {
            if (engineController.isActive()) {
                try {
                    if (sentenceList != null && curIndex < sentenceList.size()) {
                        HwReadSentenceOneEntity entity = sentenceList.get(curIndex);
                        String tempScore = String.valueOf(result.score);
                        String oldScore = entity.getScore();
                        // isFirstScore is true only when the sentence had no score before.
                        // Example: a blank score followed by 85 gives true; a re-record after 85
                        // gives false.
                        if (oldScore == null || "".equals(oldScore)) {
                            isFirstScore = true;
                        } else {
                            isFirstScore = false;
                        }
                        entity.setScore(tempScore);
                        entity.setErrChars(result.errChars);
                        entity.setRecordPath(wavPath);
                        entity.setRecordResult(result);

                        SpeechTempEntity speechEntity = entity.getSpeechEntity();

                        String id = entity.getId();

                        SpeechTempEntity tempEntity = SpeechRecordHelper.buildSpeechEntity(wavPath, result, id, speechEntity);

                        entity.setSpeechEntity(tempEntity);

                        if (shouldScore) {
                            //播放录音
                            playScoredRecord(result.score);
                        }
                        // The suppression applies to one result only; the next recording plays
                        // back normally again.
                        shouldScore = true;
                    }
                } catch (Exception e) {
                    LogUtil.error(TAG, "onRecordFinished——>e=" + e.getMessage());
                }
            }
        }
    }

    /***
     * 播放刚录完的音频,播放结束执行下一步操作
     */
    private void playScoredRecord(int score) {
        // Refreshing the list shows the new score. In reading mode the controller then plays the
        // recording and reports back through onRecordPlayFinished.
        sentenceAdapter.notifyDataSetChanged();
        if (currentStatus == 1) {//精读状态
            isScored = true;
            HwReadSentenceOneEntity entity = sentenceList.get(curIndex);
            engineController.handleScore(score, isFirstScore, playRecordBar, entity.getRecordPath(), entity.getRecord_duration(), engineListener);
        }
    }

    /***
     * 开始录音
     */
    private void startRecording(boolean isRecordFinished) {
        // Runs only while live with an active controller, and returns at once if already
        // recording. recordState becomes 1 right away so repeated calls during the 600 ms delay
        // are ignored. The delay plays a ding before the engine starts recording the sentence's
        // real text into cacheDir + id.
        if (mIsLive) {
            if (engineController.isActive()) {
                if (recordState == 1) {
                    return;
                }
                recordingBar.setVisibility(View.VISIBLE);
                isRecordAborted = false;
                recordState = 1;
                isClickBlocked = true;
                sessionTimer.load(AppContextUtil.getContext(), R.raw.common_ding);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsLive) {
                            if (engineController.isActive()) {
                                String text = sentenceList.get(curIndex).getReal_txt();
                                recordDuration = sentenceList.get(curIndex).getRecord_duration();
                                recordPath = cacheDir + sentenceList.get(curIndex).getId();
                                recordEngine.startRecord(text, recordPath, 0, 6);
                                // isRecordFinished is only forwarded to the progress bar.
                                recordingBar.startRecordProgress(handler, recordDuration, isRecordFinished);
                                isClickBlocked = false;
                            }
                        }
                    }
                }, 600);
            }
        }
    }

    /**
     * Receives the engine's upload results, keyed by record id, and adds the cached upload results
     * before building the answer JSON.
     */
    private class SubmitParamsCallback implements RecordEngine.UploadParamsListener {
        @Override
        public void onParamsReady(Map<String, String> params) {
            if (cacheEntity != null) {
                Map<String, String> tempMap = cacheEntity.getUploadResult();
                params.putAll(tempMap);
            }
            submitJson(params);
        }
    }

    public void clickSubmit() {
        if (!mIsLive) return;
        // Both submit buttons are disabled so a second tap cannot submit twice. The offline
        // branch, onReqFailure and a parse error in onReqSuccess re-enable them.
        rightTitleTv.setClickable(false);
        finishTv.setClickable(false);
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            showProgressDialog();
            recordEngine.uploadRecords(new SubmitParamsCallback());
        } else {
            finishTv.setClickable(true);
            rightTitleTv.setClickable(true);
            ToastUtil.showText("网络异常，请检查网络设置后重试");
        }
    }

    private void handleRecordClick() {
        // Re-recording outside reading mode requires the hw_repeat_read power; without it the
        // controller shows its limit notice.
        if (vipPower.hw_repeat_read) {
            commonRecord();
        } else {
            engineController.showRepeatReadLimit();
        }
    }

    /***
     * 录音，播放，取消播放逻辑
     ***/
    public void commonRecord() {
        // Works as a toggle. A running recording is stopped so it can be scored and the bars are
        // reset. Otherwise any playback is stopped before a new recording starts.
        if (recordState == 1) {//正在录音中,结束录音
            isRecordIdle = false;
            recordEngine.stopRecord(handler);
            recordingBar.resetToRecordNormal();
            handler.removeMessages(124);
            recordState = 0;
            playQuestionBar.resetToPlayO();
            playRecordBar.resetToPlayR();
        } else {

            if (playOriginalState == 1) {/*取消原音播放*/
                playQuestionBar.resetToPlayO();
                audioPlayer.stopPlayback();
                playOriginalState = 0;
            }
            if (playRecordState == 1) {/*取消录音播放*/
                playRecordBar.resetToPlayR();
                audioPlayer.stopPlayback();
                playRecordState = 0;
            }
            startRecording(false);
        }
    }

    @Override
    public void pauseRecording() {
        // The controller's pause leads to onPause, which calls stopPlayback. The cache is then
        // saved, except in history mode.
        engineController.pause(engineListener);
        /*
         *缓存当前数据，供下次继续使用
         */
        if (!isHistory) {
            cacheHwMark();
        }
    }

    /**
     * In mode 1 it shows a single row, the sentence at focusIndex; in mode 0 it shows every
     * sentence. The row at curIndex is highlighted and hands its three bars to the activity
     * fields.
     */
    public class HwSentenceAdapter extends BaseAdapter implements View.OnClickListener {
        private ArrayList<HwReadSentenceOneEntity> sentences;
        private ViewHolder viewHolder;
        private int mode; //精读 :1  全部列表：0
        private int focusIndex; // 精读时的数据索引

        void setData(ArrayList<HwReadSentenceOneEntity> sentences, int mode, int focusIndex) {
            this.sentences = sentences;
            if (this.sentences == null) {
                this.sentences = new ArrayList<>();
            }
            this.mode = mode;
            this.focusIndex = focusIndex;
        }

        @Override
        public int getCount() {
            // mode is 1 here, so reading mode always shows exactly one row.
            if (mode == 1) {//精读模式
                return mode;
            }
            return sentences.size();
        }

        @Override
        public Object getItem(int position) {
            if (mode == 1 && focusIndex <= sentences.size()) {//精读模式
                return sentences.get(focusIndex);
            }
            return sentences.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (mode == 1) {//精读模式
                // The single row is remapped to the focused sentence, so position 0 shows
                // sentences.get(focusIndex).
                position = focusIndex;
            }
            if (convertView == null) {
                convertView = View.inflate(HwReadSentenceOneAct.this, R.layout.study_item_hw_read_common_layout, null);
                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.rootView = convertView.findViewById(R.id.item_bg_ll);
            viewHolder.contentText = convertView.findViewById(R.id.hw_text_content_tv);
            viewHolder.scoreText = convertView.findViewById(R.id.hw_text_score_tv);
            viewHolder.pprView = convertView.findViewById(R.id.view_hw_text_ppr);
            viewHolder.playOriginalBar = convertView.findViewById(R.id.hw_play_o);
            viewHolder.recordBar = convertView.findViewById(R.id.hw_record);
            viewHolder.playRecordBar = convertView.findViewById(R.id.hw_play_r);
            viewHolder.vipHintIv = convertView.findViewById(R.id.hw_vip_hint_iv);

            viewHolder.pprView.setVisibility(View.GONE);
            viewHolder.vipHintIv.setVisibility(View.GONE);

            viewHolder.scoreText.setVisibility(View.INVISIBLE);
            viewHolder.recordBar.setProgress(0);
            viewHolder.playOriginalBar.setProgress(0);
            viewHolder.playRecordBar.setProgress(0);

            HwReadSentenceOneEntity entity = sentences.get(position);
            viewHolder.contentText.setText(entity.getText());

            // Only the current row publishes its bars, so play and record calls always target the
            // highlighted sentence.
            if (curIndex == position) {
                viewHolder.rootView.setBackgroundColor(AppContextUtil.getContext().getResources().getColor(R.color.study_color_e5f7ff));
                viewHolder.pprView.setVisibility(View.VISIBLE);
                playQuestionBar = viewHolder.playOriginalBar;
                recordingBar = viewHolder.recordBar;
                playRecordBar = viewHolder.playRecordBar;

                if (currentStatus == 1) {//精读模式下
                    viewHolder.vipHintIv.setVisibility(View.GONE);
                    viewHolder.playRecordBar.setVisibility(View.INVISIBLE);
                    // Fast-read mode hides the original-audio button while reading.
                    if ("HW_MODE_FAST_READ".equals(AnswerTimerState.mode)) {
                        viewHolder.playOriginalBar.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.playOriginalBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.playRecordBar.setVisibility(View.VISIBLE);
                    viewHolder.playOriginalBar.setVisibility(View.VISIBLE);
                    // Outside reading, the VIP hint icon appears when repeat reading is not
                    // allowed.
                    if (vipPower.hw_repeat_read) {
                        viewHolder.vipHintIv.setVisibility(View.GONE);
                    } else {
                        viewHolder.vipHintIv.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                viewHolder.pprView.setVisibility(View.GONE);
                viewHolder.rootView.setBackgroundColor(AppContextUtil.getContext().getResources().getColor(R.color.white));
            }
            // A blank score hides the score text; otherwise showScore draws the score and marks
            // the content text using the record result.
            if (entity.getScore() == null || "".equals(entity.getScore())) {
                viewHolder.scoreText.setVisibility(View.INVISIBLE);
            } else {
                showScore(viewHolder.scoreText, viewHolder.contentText, entity.getScore(), entity.getRecordResult(), vipPower.hw_speech);
            }

            viewHolder.playOriginalBar.setOnClickListener(this);
            viewHolder.recordBar.setOnClickListener(this);
            viewHolder.playRecordBar.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // All buttons are ignored while a recording is being set up. Playing the original or
            // the recording is disabled in reading mode. The record button is ignored after a
            // score or a preview, and on fast repeat taps.
            if (isClickBlocked) return;
            if (v.getId() == R.id.hw_play_o) {
                if (currentStatus != 1) {
                    onItemPlayO();
                }
            } else if (v.getId() == R.id.hw_record) {
                //判断是否已经获取评分
                if (isScored || isRecordDone) return;
                if (isFastClick()) return;
                onItemRecord();
                // After a record error left status 2, recording again returns to finish mode (3)
                // or reading (1).
                if (currentStatus == 2) {
                    if (isFinishMode) {
                        currentStatus = 3;
                    } else {
                        currentStatus = 1;
                    }
                }
            } else if (v.getId() == R.id.hw_play_r) {
                if (currentStatus == 1) return;
                onItemPlayR();
            }
        }
    }

    public class ViewHolder {
        View rootView;
        TextView scoreText;
        CustomTextView contentText;

        View pprView;
        PlayerProgressBar recordBar;
        PlayerProgressBar playOriginalBar;
        PlayerProgressBar playRecordBar;
        ImageView vipHintIv;
    }

    /****
     * 播放录音
     ****/
    public void onItemPlayR() {
        // Works as a toggle for playing back the recording. Starting it stops the original audio
        // and cuts off any recording with shouldScore cleared, then plays after 100 ms.
        if (playRecordState == 1) {
            playRecordBar.resetToPlayR();
            audioPlayer.stopPlayback();
            playRecordState = 0;
        } else {
            if (playOriginalState == 1) {/*取消原音播放*/
                playQuestionBar.resetToPlayO();
                audioPlayer.stopPlayback();
                playOriginalState = 0;
            }
            if (recordState == 1) {
                isRecordIdle = false;
                recordEngine.stopRecord(handler);
                recordingBar.resetToRecordNormal();
                shouldScore = false;
                handler.removeMessages(124);
                recordState = 0;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playRecordNow();
                }
            }, 100);
        }
    }

    /*
     * 播放原句的音频
     */
    private void playQuestionNow(boolean shouldClear) {
        // Used for manual and preview plays. It returns if the original is already playing, and
        // marks it playing before the controller plays the clip from the sentence's start offset
        // for its duration.
        try {
            if (!mIsLive) return;
            if (!engineController.isActive()) return;
            if (playOriginalState == 1) return;
            playQuestionBar.setVisibility(View.VISIBLE);
            playOriginalState = 1;
            questionDuration = sentenceList.get(curIndex).getDuration();
            int start = sentenceList.get(curIndex).getStart();
            engineController.playQuestion(playQuestionBar, sentenceList.get(curIndex).getQuestion_audio(), start, questionDuration, shouldClear, engineListener);
        } catch (Exception e) {
            LogUtil.error(TAG, "playO——>e=" + e.getMessage());
        }
    }

    /*
     * 播放录音的音频
     */
    public void playRecordNow() {
        // Plays the current sentence's recorded file for its record duration through the
        // controller. Errors are only logged.
        try {
            if (!mIsLive) return;
            if (!engineController.isActive()) return;
            playRecordBar.setVisibility(View.VISIBLE);
            playRecordState = 1;
            HwReadSentenceOneEntity entity = sentenceList.get(curIndex);
            int duration = entity.getRecord_duration();
            engineController.playRecord(playRecordBar, entity.getRecordPath(), duration, false, engineListener);
        } catch (Exception e) {
            LogUtil.error(TAG, "playRecord——>e=" + e.getMessage());
        }
    }

    /*
     * 自动流程中播放原句的音频
     */
    private void playQuestionAudio(boolean shouldClear) {
        // This is the automatic counterpart of playQuestionNow. In fast-read mode
        // playOriginalState stays 0, so a later call is not blocked by it.
        if (playOriginalState == 1) {
            return;
        }
        if ("HW_MODE_FAST_READ".equals(modeName)) {
            playOriginalState = 0;
        } else {
            playOriginalState = 1;
        }
        if (sentenceList != null && sentenceList.size() > 0) {
            questionDuration = sentenceList.get(curIndex).getDuration();
            int start = sentenceList.get(curIndex).getStart();
            engineController.autoPlayQuestion(playQuestionBar, sentenceList.get(curIndex).getQuestion_audio(), start, questionDuration, shouldClear, engineListener);
        }
    }

    /****
     * 点击列表条目切换当前句
     ****/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Switching sentences is refused while reading, while a recording result is pending, or
        // while canChangeItem rejects the current play and record states.
        if (parent.getId() == R.id.grammar_sentence_lv) {
            if (currentStatus == 1) {
                return;
            }
            //正在录音不准点击
            if (!isRecordIdle) {
                return;
            }
            //判断是否正在播放
            if (!canChangeItem(playOriginalState, playRecordState, recordState)) {
                return;
            }
            // The new curIndex makes the tapped row the highlighted one on the redraw, and its
            // bars become the play and record targets.
            curIndex = position;
            sentenceAdapter.notifyDataSetChanged();
            /*--------------------如果点击到最后，自动上拉一定的距离------------------------*/
            if (sentenceList != null) {
                if (curIndex == (sentenceList.size() - 1)) {
                    sentenceListView.setSelection(sentenceListView.getBottom());
                }
            }
        }
    }

    /****
     * HTTP
     ****/
    @Override
    public void onReqSuccess(String result, int requestId) {
        // Only request 108, the homework submission, is handled. The dialog is closed after the
        // result screen has been started.
        if (requestId == 108) {
            try {
                HwSubmitResultBean entity = GsonUtil.fromJson(result, HwSubmitResultBean.class);
                submitResult(entity);
                dismissProgressDialog();
            } catch (Exception e) {
                LogUtil.error(TAG, "onReqSuccess——>e=" + e.getMessage());
                dismissProgressDialog();
                finishTv.setClickable(true);
                rightTitleTv.setClickable(true);
            }
        }
    }

    private void submitResult(HwSubmitResultBean entity) {
        try {

            // The cache is deleted first, so the work is not offered for restore after submission.
            cacheManager.delete(cacheKey);
            int scoreAccuracy = 0;
            int scoreFluency = 0;
            int scoreIntegrity = 0;

            List<HwAnsRecordResultEntity> ansRecordResultEntityList = new ArrayList<>();

            if (sentenceList != null && sentenceList.size() > 0) {
                int sum = sentenceList.size();
                int countAccuracy = 0;
                int countFluency = 0;
                int countIntegrity = 0;

                for (HwReadSentenceOneEntity sentence : sentenceList) {
                    SpeechTempEntity speechEntity = sentence.getSpeechEntity();
                    if (speechEntity != null) {
                        countAccuracy = countAccuracy + ScoreUtil.parseInt(speechEntity.accuracy, 0);
                        countFluency = countFluency + ScoreUtil.parseInt(speechEntity.fluency, 0);
                        countIntegrity = countIntegrity + ScoreUtil.parseInt(speechEntity.integrity, 0);
                    }
                    HwAnsRecordResultEntity recordResult = new HwAnsRecordResultEntity();
                    recordResult.setId(sentence.getId());
                    if (sentence.getSpeechEntity() != null && sentence.getSpeechEntity().recordResult != null) {
                        recordResult.setRecordResult(sentence.getSpeechEntity().recordResult);

                    } else {
                        recordResult.setRecordResult(sentence.getRecordResult());
                    }

                    ansRecordResultEntityList.add(recordResult);
                }
                // Integer division over every sentence. Sentences without a speech entity add 0
                // but still count. Example: accuracy 80, 70 and none gives 150 / 3 = 50.
                scoreAccuracy = countAccuracy / sum;
                scoreFluency = countFluency / sum;
                scoreIntegrity = countIntegrity / sum;
            }

            // The key combines the type, user id, hid, hwId and the server score. The per-sentence
            // results stored under it stay on the device.
            totalScore = HwAnswerAnalysisNewAct.recordKey(hwType, UserInfoManager.getInstance().getUid(), hid, hwId, entity.getScore());
            LanvifenJsonDataManager dataManager = new LanvifenJsonDataManager(this);
            String lastResultJson = GsonUtil.toJson(ansRecordResultEntityList);
            dataManager.replaceJson(totalScore, lastResultJson);

            entity.setPronunciation(scoreAccuracy + "");
            entity.setFluency(scoreFluency + "");
            entity.setIntegrity(scoreIntegrity + "");

            Intent intent = new Intent(this, HWSubmitResultActivity.class);
            intent.putExtra("type", hwType);
            intent.putExtra("hw", hwDetail);
            intent.putExtra("hw_list", hwList);
            intent.putExtra("submit", entity);
            // usedTime is set by onSubmit. If it is null or not numeric, parseInt throws and the
            // catch below only logs.
            intent.putExtra("time", Integer.parseInt(usedTime));
            intent.putExtra("end_time", endTime);
            intent.putExtra("return_s", returnUrl);
            intent.putExtra("title", hwTitle);

            intent.putExtra("json", jsonData);
            intent.putExtra("UNFINISH_OR_HISTORY", openMode);
            intent.putExtra("FLAG_FROM_SUBMIT", true);

            startActivity(intent);
            // isSubmitted is set before finish() closes this screen.
            isSubmitted = true;
            finish();
        } catch (Exception e) {
            LogUtil.error(TAG, "jumpResult——>e=" + e.getMessage());
        }
    }

    @Override
    public void onReqFailure(int failureCode, String errorMsg, int requestCode) {
        // Both buttons and the dialog are restored first. Failures of request 108 that
        // RequestErrorHelper handles go there; all others show a generic request error.
        finishTv.setClickable(true);
        rightTitleTv.setClickable(true);
        dismissProgressDialog();
        if (RequestErrorHelper.needHandle(failureCode) && requestCode == 108) {
            RequestErrorHelper.handle(this, hid, failureCode, errorMsg, true, 1001);
        } else {
            NetworkUtil.showRequestError(failureCode, errorMsg);
        }
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
    }

    @Override
    public void onRecordError(String errStr) {
        // With a cached result, the recording is ended without changing status and that result is
        // used as the score. Otherwise status becomes 2 (paused) and the error is shown for
        // curIndex.
        super.onRecordError(errStr);
        try {
            hideSpeechPro(titleTv, R.string.study_read_sentence_one);
            if (SpeechErrorUtil.hasCachedResult(errStr)) {
                finishRecording(true);
                saveRecordResult();
            } else {
                finishRecording(false);
                SpeechErrorUtil.showRecordError(getApplicationContext(), errStr, curIndex, noDataDialog);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "onRecordError——>e=" + e.getMessage());
        }
    }

    /****
     * 提交数据
     ****/
    private void submitJson(Map<String, String> params) {
        // Collects the distinct sid values. For each sid, a ResultEntity gets one entry for every
        // sentence in the list. Example: sids "s1" and "s2" across 3 sentences give 2 entities of
        // 3 entries each.
        try {
            HashSet<String> sentenceIdList = new HashSet<>();
            if (sentenceList != null && !sentenceList.isEmpty()) {
                //使用hashset 去掉重复id
                for (HwReadSentenceOneEntity sentence : sentenceList) {
                    sentenceIdList.add(sentence.getSid());
                }
            }
            List<ResultEntity> result = new ArrayList<>();
            if (!sentenceIdList.isEmpty()) {
                for (String id : sentenceIdList) {
                    ResultEntity entity = new ResultEntity();
                    entity.setId(id);
                    ArrayList<HwFinishSubmitEntity> list = new ArrayList<>();
                    for (HwReadSentenceOneEntity sentence : sentenceList) {
                        HwFinishSubmitEntity submitEntity = new HwFinishSubmitEntity();

                        submitEntity.setId(sentence.getId());
                        submitEntity.setText(sentence.getText());
                        submitEntity.setRealText(sentence.getReal_txt());
                        submitEntity.setRight(sentence.isRight());
                        SpeechTempEntity speechEntity = sentence.getSpeechEntity();
                        if (speechEntity != null) {
                            submitEntity.setRecord_id(speechEntity.record_id);
                            // When upload params exist, the audio URL is looked up by record id
                            // and that record is removed from the engine; otherwise the speech
                            // entity's stored audioUrl is used.
                            if (params != null && params.size() > 0) {
                                submitEntity.setAudio(params.get(speechEntity.record_id));
                                recordEngine.removeRecord(speechEntity.record_id);
                            } else {
                                submitEntity.setAudio(speechEntity.audioUrl);
                            }
                            submitEntity.setScore(speechEntity.score);
                            submitEntity.setAccuracy(speechEntity.accuracy);
                            submitEntity.setIntegrity(speechEntity.integrity);
                            submitEntity.setFluency(speechEntity.fluency);
                            submitEntity._from = speechEntity._from;
                        }
                        list.add(submitEntity);
                    }
                    entity.setAns(list);
                    result.add(entity);
                }
            }

            String answerJson = GsonUtil.toJson(result);
            HashMap<String, String> map = new HashMap<>();
            map.put("hid", hid);
            map.put("hwcid", hwcid);
            map.put("method", method);
            map.put("pause", pause);
            map.put("duration", usedTime);
            map.put("answer", answerJson);
            map.put("is_exercise", JsonUtil.toFlag(isHistory));
            map.put("archiveId", hwList.getArchiveId());

            // Sent as request 108, so the reply arrives in onReqSuccess or onReqFailure under that
            // id.
            reqPostParamsHwDoItem("https://mapi.example/student/Hw/hwdoitem", map, 108, this, true, hwDetail.getTk_biz());

        } catch (Exception e) {
            LogUtil.error(TAG, "submitJson1——>e=" + e.getMessage());
        }
    }

    /*
     * 结束录音
     */
    private void finishRecording(boolean shouldBorn) {
        // Setting isRecordAborted makes a pending 124 message return early. With shouldBorn false
        // the screen drops to status 2 (paused); true keeps the status so saveRecordResult can
        // advance.
        if (recordingBar != null) {
            recordingBar.resetToRecordNormal();
        }
        isRecordAborted = true;
        if (!shouldBorn) {
            currentStatus = 2;
        }
        shouldScore = true;
        isScored = false;
        recordState = 0;
        isRecordIdle = true;
        isRecordDone = false;
    }

    /**
     * 根据缓存的状态还原页面
     */
    private void restoreState() {
        // A cached stage 1 or 2 resumes reading directly, 0 reopens the options page, and 3
        // reopens the finish list. A fresh start hands the first sentence's stem to the controller
        // before showing it.
        if (isRestored) {
            switch (currentStatus) {
                case 0:
                    showCurrentSentence();
                    break;
                case 1://精读模式
                case 2://精读暂停
                    startReadingMode();
                    break;
                case 3://完成
                    enterFinishMode();
                    break;
                default:
                    break;
            }
            ToastUtil.showRes(R.string.study_hw_cache_restore_hint);
        } else {
            engineController.start(handler, sentenceList.get(curIndex).getStem());
            showCurrentSentence();
        }
    }

    /**
     * 继续自动流程
     */
    private void resumeAfterRestore() {
        // The first call after a restore skips a current sentence that is already scored instead
        // of replaying it, and clears isRestored. Later calls always play the question audio.
        // Nothing happens in finish mode.
        if (isRestored) {
            isRestored = false;
            if (currentStatus != 3) {
                HwReadSentenceOneEntity entity = sentenceList.get(curIndex);
                String score = entity.getScore();
                if (score == null || "".equals(score)) {
                    playQuestionAudio(false);
                } else {
                    goToNextSentence();
                }
            }
        } else {
            playQuestionAudio(false);
        }
    }

}
