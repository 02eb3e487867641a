/*
 * Runs one speaking homework for the two title variants chosen by hwType. For each question the
 * learner first rebuilds the answer by tapping shuffled word tiles into order, then reads the
 * answer aloud to be recorded and scored. After the last question, every answer can be reviewed in
 * a scrollable list. loadSettings reads the intent and any saved progress, setupData and initData
 * build the ReadController and the puzzle, and currentStatus (2 puzzle, 1 reading, 3 list review)
 * decides how taps, recorder results and ReadEventListener callbacks are handled. The ints
 * playOriginalState, recordState and playRecordState mark which of original playback, recording
 * and recording playback is active, and playOriginalAudio, playRecordedAudio and repeatRecord stop
 * whichever other one is active before starting their own. Progress is saved through
 * HwCacheDataManager on pause, and a submit uploads recordings, posts answers grouped by title,
 * stores per-question results locally and opens the result screen.
 */
package com.lanvifen.study.core.saysentence;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import com.lanvifen.db.LanvifenJsonDataManager;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.base.MajorizationSoundEngineAct;
import com.lanvifen.study.core.result.HWSubmitResultActivity;
import com.lanvifen.study.core.result.HwAnswerAnalysisNewAct;
import com.lanvifen.study.customview.HwProgressView;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.HwSpeakBean;
import com.lanvifen.study.entity.HwSpeakQuestionItem;
import com.lanvifen.study.entity.HwSpeakQuestonBean;
import com.lanvifen.study.entity.HwSpeakTitleBean;
import com.lanvifen.study.entity.HwSubmitResultBean;
import com.lanvifen.study.entity.ResultEntity;
import com.lanvifen.study.entity.SpeechTempEntity;
import com.lanvifen.study.manager.HwCacheDataManager;
import com.lanvifen.widget.PlayerProgressBar;

import app.base.core.speech.InitHelper;
import app.base.study.util.ModeEntityBuilder;
import app.base.SoundPoolUtil2;
import lib.common.base.speech.SpeechErrorUtil;
import lib.shared.base.net.NetworkUtil;
import lib.common.ui.listener.ActivityActionListener;
import app.base.json.gson.GsonUtil;
import lib.common.record.RecordEngine;
import app.core.study.state.AnswerTimerState;
import app.base.study.read.ReadController;
import app.base.study.read.ReadControllerFactory;
import app.base.study.read.ReadEventListener;
import app.base.study.util.HintToast;
import app.base.study.util.JsonUtil;
import app.base.study.util.RequestErrorHelper;
import app.base.study.util.SpeechRecordHelper;
import lib.common.util.AppContextUtil;
import lib.common.util.LogUtil;
import com.lanvifen.lanvifen_race.utils.Logger;
import lib.common.util.ScoreUtil;
import lib.common.util.StringUtil;
import lib.common.util.TextViewUtil;
import lib.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the activity and also as the item click listener for both word grids and the review
 * list; onItemClick tells the three apart by the parent view id.
 */
public class HwRequirementAndExampleSpeak extends MajorizationSoundEngineAct implements ActivityActionListener, AdapterView.OnItemClickListener {

    /** 布局元素 */
    public ImageView leftBackIv, interruptIv, noClickIv;
    public View hwChangeInView, noVoiceLayout, dimView, recordLayout, settingBottomView;
    public RelativeLayout bottomLayout;
    public ListView speakListView;
    public View modeLayout;
    /**
     * recordBar, playOriginBar and playRecordBar belong to the main reading panel. answerBar,
     * recordPlayBar and questionPlayBar are set by QuestionAdapter.getView to the bars of the
     * current review row, so they stay null until the list has drawn that row.
     */
    public PlayerProgressBar recordBar, recordPlayBar, questionPlayBar, playRecordBar, playOriginBar, answerBar;
    public CustomTextView contentText;
    public TextView titleText, rightText, askText, reQuestionHint, modeSwitchText, finishText, scoreText;
    public HwProgressView progressView;
    /* 拖动控件 */
    public DragGrid dragGrid;
    public OtherGridView otherGrid;
    /* 适配器 */
    public OtherAdapter otherAdapter;
    public DragAdapter dragAdapter;
    public QuestionAdapter questionAdapter;

    /**
     * True while a tile flies into its slot; onItemClick returns at once while it is set, so a
     * second tap is not handled mid-flight.
     */
    public boolean isAnimating = false;
    /**
     * Index of the first unfilled answer slot found by the last option tap, or -1 before any tap.
     * Reaching answerItems.size() - 1 means the puzzle is complete and triggers the switch to
     * reading.
     */
    public int dragIndex = -1;
    public ModeEntity modeEntity;
    public String currentMode;
    /**
     * Phase of the current question: 2 while rebuilding the sentence from tiles, 1 while reading
     * and being scored, 3 in the review list after the last question. It is saved with the cache
     * and restored on reopen.
     */
    public int currentStatus;
    /**
     * Cleared when a recording is cut short by a play tap in status 2 or 3, so onRecordFinished
     * drops that result; onRecordFinished sets it back to true after each result it sees.
     */
    public boolean shouldScore = true;
    /**
     * When true, onRecordFinished drops exactly one result and clears the flag.
     */
    public boolean skipNextResult;
    /**
     * True from the start of startRecordDelayed until its delayed task has started the recorder;
     * review row taps and status-2 record taps are ignored meanwhile.
     */
    public boolean isRecordPreparing;
    /**
     * Set when a status-1 score is handed to the controller and cleared by advanceQuestion; while
     * it is set, record taps are ignored.
     */
    public boolean isScoring;
    /**
     * Copied from the autoNext flag of onStartRecord; while true, record taps are ignored, and
     * advanceQuestion clears it.
     */
    public boolean isAnswerCorrect;
    /**
     * Set once the last question is done; a record tap in status 2 then moves to status 3 instead
     * of 1.
     */
    public boolean isFinished;
    public int questionDuration;
    public int playDuration;
    public ArrayList<HwSpeakQuestonBean> questions;
    public ArrayList<HwSpeakTitleBean> titles;
    public ArrayList<HwSpeakQuestionItem> sourceItems, shuffledItems, answerItems; //问题源数据,改变顺序的数据,答案数据
    public HwSpeakQuestonBean questionBean;
    /**
     * Raw homework JSON from the intent; it is parsed when no cache exists and is forwarded to the
     * result screen.
     */
    public String jsonData;
    /* 缓存页面 */
    public String hwStatus;
    /**
     * Set by handler message 20010 after a mode change; advanceQuestion then releases and
     * recreates speechManager before the next question.
     */
    public boolean needInitEngine = false;
    public ReadController speechManager;
    /**
     * Key of the saved progress, built in loadSettings only for unfinished homework; it stays null
     * in history mode.
     */
    public String cacheKey;
    public HwCacheDataManager cacheManager;
    /**
     * Intent value UNFINISH_OR_HISTORY, 201 when absent; 202 switches to history mode. It is
     * passed on to the result screen.
     */
    public int unfinishOrHistory;
    public String endTime;
    /**
     * Count saved and restored with the cache and shown as the numeric progress; on restore,
     * refreshProgressAndList lowers remainNum by cacheNum - 1.
     */
    public int cacheNum = 1;
    /**
     * Time carried over from earlier sessions. cacheHwMark adds this session's elapsed ticks to
     * it, and onSubmit adds it to the value it reports.
     */
    public int cacheTime;
    public String hwId;
    public String tkBiz;
    public HwSpeakBean cacheBean;
    /**
     * Set by reset after a record error and cleared when a new recording starts; while it is set,
     * handler message 124 is ignored.
     */
    public boolean isRecordLocked = false;
    /**
     * True when loadSettings found saved progress; refreshProgressAndList and resumeFromCache then
     * restore the saved phase instead of starting fresh.
     */
    public boolean hasCache = false;
    public Handler mHandler;
    //当前题序号，题目总数，剩余次数
    public int currentIndex, totalCount, remainNum;
    /**
     * isAgainClick gates onContinue. It is cleared whenever a tap or message 124 stops a
     * recording, and it is set again by reset, onRecordFinished and onContinue. needTimer decides
     * whether initData starts the timer.
     */
    public boolean isPaused, isInterrupted, isAgainClick, isNewScore, needTimer;
    //本地答案记录的键
    public String jsonKey;

    /**
     * Builds the handler that is handed to the record and playback bars, the recorder and the mode
     * switch, bound to the looper of the calling thread. loadSettings calls it as its first step,
     * so mHandler exists before any of those receive it.
     */
    public final void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 124:
                        // Message 124 does nothing once a record error has locked recording, or
                        // while paused.
                        if (isRecordLocked || isPaused) {
                            return;
                        }
                        // With the controller stopped, only the title text for this hwType is
                        // restored; otherwise the running recording is stopped through the engine.
                        if (!speechManager.isRunning()) {
                            if (117 == hwType) {
                                hideSpeechPro(titleText, R.string.study_press_claim_speak_sen_str);
                            } else if (118 == hwType) {
                                hideSpeechPro(titleText, R.string.study_copy_example_speak_sen_str);
                            }
                        } else {

                            isAgainClick = false;
                            // The speech indicator is shown only when recording is the single
                            // active action, not while either playback runs.
                            if (playOriginalState == 0 && recordState == 1 && playRecordState == 0) {
                                showSpeechPro(titleText, true);
                            }
                            recordEngine.stopRecord(mHandler);
                        }
                        // Cleared in both branches, so the next record tap starts a new recording
                        // instead of trying to stop one.
                        recordState = 0;
                        break;
                    case 118:
                        // arg1 carries the playback position, which goes to the current review
                        // row's bar in review and to the main playback bar otherwise.
                        int progress = msg.arg1;
                        if (currentStatus == 3) {  // 回顾模式下，录音进度独立
                            if (recordPlayBar != null) {
                                recordPlayBar.setPlayRecordDuration(progress);
                            }
                        } else {
                            playRecordBar.setPlayRecordDuration(progress);
                        }
                        break;
                    case 20010:
                        // Message 20010 follows a mode choice. The new ModeEntity shows at once,
                        // while the controller itself is rebuilt later in advanceQuestion through
                        // needInitEngine; if the build fails, a default ModeEntity is used.
                        needInitEngine = true;
                        try {
                            modeEntity = ModeEntityBuilder.build(getApplicationContext(), vipPower.hw_spoken_error_correction, hwType);
                            modeSwitchText.setText(modeEntity.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                            modeEntity = new ModeEntity();
                            modeSwitchText.setText(modeEntity.getName());
                        }
                        break;
                    case 20018:
                        // Message 20018 resumes the restored or first question, but only while the
                        // screen is live and the controller is running.
                        if (!mIsLive || !speechManager.isRunning()) {
                            return;
                        }
                        isInterrupted = false;
                        resumeFromCache();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Binds layout views to fields, then wires their click handlers. It must follow
     * setContentView, and setupData and initData write into the views it binds.
     */
    public final void initViews() {
        progressView = (HwProgressView) findViewById(R.id.hw_all_progress);
        askText = (TextView) findViewById(R.id.hw_example_sentence_tv);
        dragGrid = (DragGrid) findViewById(R.id.column_edit_up_gv);
        otherGrid = (OtherGridView) findViewById(R.id.column_edit_down_gv);
        hwChangeInView = findViewById(R.id.view_hw_change_in);
        bottomLayout = (RelativeLayout) findViewById(R.id.hw_bottom_rl);
        noVoiceLayout = findViewById(R.id.do_no_voice_sll);
        recordLayout = findViewById(R.id.do_record_ll);
        contentText = (CustomTextView) findViewById(R.id.hw_text_content_tv);
        scoreText = (TextView) findViewById(R.id.hw_text_score_tv);
        settingBottomView = findViewById(R.id.setting_bottom_in);
        modeLayout = findViewById(R.id.hw_mode_ll);
        dimView = findViewById(R.id.hw_dim_iv);
        finishText = (TextView) findViewById(R.id.hw_finish_tv);
        TextViewUtil.applyStyle(finishText);
        playOriginBar = (PlayerProgressBar) findViewById(R.id.hw_play_o);
        playRecordBar = (PlayerProgressBar) findViewById(R.id.hw_play_r);
        recordBar = (PlayerProgressBar) findViewById(R.id.hw_record);
        ImageView vipHintIv = (ImageView) findViewById(R.id.hw_vip_hint_iv);
        modeSwitchText = (TextView) findViewById(R.id.hw_mode_switch_tv);
        noClickIv = (ImageView) findViewById(R.id.noclick_iv);
        reQuestionHint = (TextView) findViewById(R.id.hw_re_question_hint_tv);
        titleText = (TextView) findViewById(R.id.title_tv_title);
        rightText = (TextView) findViewById(R.id.title_tv_rigth);
        speakListView = (ListView) findViewById(R.id.hw_speak_lv);
        interruptIv = (ImageView) findViewById(R.id.hw_interrupt_iv);
        leftBackIv = (ImageView) findViewById(R.id.title_iv_left);
        initEvents();
    }

    /**
     * Wires the top-level buttons. Both the title-right text and the finish text ask the
     * controller to finish the homework, differing only in the first argument, and both pass
     * speakCallback for its replies.
     */
    public final void initEvents() {
        recordBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startRecord();
            }
        });
        //暂停作业
        interruptIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pauseRecording();
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speechManager.finishHw(false, 1, vipPower.hw_again_do, speakCallback);
            }
        });
        finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speechManager.finishHw(true, 1, vipPower.hw_again_do, speakCallback);
            }
        });

        leftBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        //修改模式
        modeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speechManager.showModeSwitch(modeLayout, dimView, vipPower.hw_spoken_error_correction, mHandler);
            }
        });

    }

    /**
     * Creates the ReadController for hwType, takes the mode from it, sets the title and builds the
     * first question. It relies on hwType, isHistory and questions having been filled by
     * loadSettings first.
     */
    public final void setupData() {
        speechManager = ReadControllerFactory.create(this, hwType, audioPlayer, vipPower.hw_spoken_error_correction);
        modeEntity = speechManager.getModeEntity(vipPower.hw_spoken_error_correction);
        speechManager.setHistory(isHistory);
        try {
            // AnswerTimerState.mode is static and is read outside this class, so it is kept equal to
            // currentMode. If reading the mode fails, both fall back to the default ModeEntity.
            AnswerTimerState.mode = currentMode = modeEntity.getMode();
            modeSwitchText.setText(modeEntity.getName());
        } catch (Exception e) {
            e.printStackTrace();
            modeEntity = new ModeEntity();
            AnswerTimerState.mode = currentMode = modeEntity.getMode();
            modeSwitchText.setText(modeEntity.getName());
        }
        setTitle();
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_hw_request_speak);
        initViews();
        setupData();
        new InitHelper(this).init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            speechManager.release();
            if (null != playOriginBar) {
                playOriginBar.resetToPlayO();
            }
            if (null != playRecordBar) {
                playRecordBar.resetToPlayR();
            }
            if (null != recordBar) {
                recordBar.resetToRecordNormal();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after a record error. It returns the record bars to idle, locks out handler message
     * 124, and re-arms scoring and onContinue. Status 3 stays 3 and any other status becomes 1, so
     * the retry is handled as reading.
     */
    public void reset() {
        if (null != answerBar) {
            answerBar.resetToRecordNormal();
        }
        if (null != recordBar) {
            recordBar.resetToRecordNormal();
        }
        isRecordLocked = true;
        if (currentStatus != 3) {
            currentStatus = 1;
        }
        shouldScore = true;
        playRecordState = 0;
        recordState = 0;
        isAgainClick = true;
        isAnswerCorrect = false;
    }

    /**
     * Reached through speakCallback.onPause. It cancels the queued nextQuestionTask, any playback
     * and any recording, and clears the three activity flags so nothing resumes on its own.
     */
    public final void stopAll() {
        if (null != recordBar) {
            recordBar.resetToRecordNormal();
        }
        if (null != mHandler) {
            mHandler.removeCallbacks(nextQuestionTask);
        }
        if (null != audioPlayer) {
            audioPlayer.clearPlayback();
        }
        recordEngine.cancel();
        playOriginalState = 0;
        playRecordState = 0;
        recordState = 0;
        shouldScore = true;

    }

    @Override
    public void pauseRecording() {
        Logger.debug(TAG, "pauseHw: ---------------------------->");
        speechManager.pause(speakCallback);
        if (!isHistory) {
            cacheHwMark();
        }
    }

    /**
     * Called once recordEngine has uploaded the recordings. extra maps record ids to uploaded
     * audio, and the upload results kept in cacheBean are merged into it before the answers are
     * posted.
     */
    public class UploadCallback implements RecordEngine.UploadParamsListener {
        public UploadCallback() {
        }

        @Override
        public void onUploadFinished(Map<String, String> extra) {
            if (cacheBean != null) {
                extra.putAll(cacheBean.getUploadResult());
            }
            uploadAnswers(extra);
        }
    }

    /**
     * Disables both finish buttons before uploading, so a second tap cannot start another submit.
     * They are enabled again when offline, on request failure, or when handling the response
     * throws.
     */
    public final void clickSubmit() {
        if (!mIsLive) {
            return;
        }
        finishText.setClickable(false);
        rightText.setClickable(false);
        if (NetworkUtil.isConnected(getApplicationContext())) {
            showProgressDialog();
            recordEngine.uploadRecords(new UploadCallback());
        } else {
            finishText.setClickable(true);
            rightText.setClickable(true);
            ToastUtil.showText("网络异常，请检查网络设置后重试");
        }
    }

    /**
     * 按题型分组提交每题的录音结果
     */
    public final void uploadAnswers(Map<String, String> uploadResult) {
        // For every title, each question is turned into an entry, but only entries whose pid
        // equals the title id are kept. For example, titles A and B with questions of pid A, A and
        // B give answer lists of two and one.
        try {
            ArrayList<ResultEntity> resultList = new ArrayList<>();
            if (titles != null && !titles.isEmpty()) {
                if (questions != null && !questions.isEmpty()) {
                    for (HwSpeakTitleBean titleBean : titles) {
                        ResultEntity resultEntity = new ResultEntity();
                        String titleId = titleBean.getId();
                        resultEntity.setId(titleId);
                        ArrayList<HwFinishSubmitEntity> answers = new ArrayList<>();
                        for (HwSpeakQuestonBean bean : questions) {
                            HwFinishSubmitEntity submitEntity = new HwFinishSubmitEntity();
                            submitEntity.setText(bean.getAnswer());
                            submitEntity.setRealText(bean.getReal_txt());
                            submitEntity.setId(bean.getId());
                            submitEntity.setDuration(bean.getDuration());
                            submitEntity.setRecord_duration(bean.getRecord_duration());
                            submitEntity.setStart(bean.getStart());
                            if (titleId.equals(bean.getPid())) {
                                SpeechTempEntity speechEntity = bean.getSpeechEntity();
                                if (speechEntity != null) {
                                    submitEntity.setRecord_id(speechEntity.record_id);
                                    // A non-empty upload map supplies the uploaded audio for this
                                    // record id, and the local record is then removed from the
                                    // engine; with an empty or null map, the audio URL saved in
                                    // the speech entity is sent instead.
                                    if (uploadResult != null && uploadResult.size() > 0) {
                                        submitEntity.setAudio(uploadResult.get(speechEntity.record_id));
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
                            }
                            if (titleId.equals(bean.getPid())) {
                                answers.add(submitEntity);
                            }
                        }
                        resultEntity.setAns(answers);
                        resultList.add(resultEntity);
                    }
                    // The grouped answers go out as one JSON string together with the homework
                    // ids, the duration set by onSubmit and the history flag. Request id 109
                    // routes the reply to onReqSuccess or onReqFailure.
                    String answerJson = GsonUtil.toJson(resultList);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("hid", hid);
                    params.put("hwcid", hwcid);
                    params.put("method", method);
                    params.put("pause", pause);
                    params.put("duration", duration);
                    params.put("answer", answerJson);
                    params.put("is_exercise", JsonUtil.toFlag(isHistory));
                    params.put("archiveId", hwList.getArchiveId());
                    reqPostParamsHwDoItem("https://api.homework.example/student/Hw/hwdoitem", params, 109, this, true,
                            hwDetail.getTk_biz());
                }
            }
        } catch (Exception e) {
            Logger.debug("bizbiz", "===================>" + e.toString());
        }
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
    }

    @Override
    public void onRecordError(String code) {
        super.onRecordError(code);
        if (117 == hwType) {
            hideSpeechPro(titleText, R.string.study_press_claim_speak_sen_str);
        } else if (118 == hwType) {
            hideSpeechPro(titleText, R.string.study_copy_example_speak_sen_str);
        }
        reset();
        if (SpeechErrorUtil.isSkipError(code)) {
            skipRecordAnswer();
        } else {
            SpeechErrorUtil.handleError(getApplicationContext(), code, currentIndex, noDataDialog);
        }
    }

    @Override
    public void onRecordFinished(RecordResult recordResult,
                                 String fullPath, String fileSize, String token) {
        super.onRecordFinished(recordResult, fullPath, fileSize, token);
        if (117 == hwType) {
            hideSpeechPro(titleText, R.string.study_press_claim_speak_sen_str);
        } else if (118 == hwType) {
            hideSpeechPro(titleText, R.string.study_copy_example_speak_sen_str);
        }
        isAgainClick = true;
        if (!mIsLive || !speechManager.isRunning()) {
            return;
        }

        try {
            noClickIv.setClickable(false);
            if (skipNextResult) {
                skipNextResult = false;
                return;
            }
            if (currentIndex < questions.size()) {
                HwSpeakQuestonBean bean = questions.get(currentIndex);
                int currentScore = recordResult.score;
                // isNewScore is true only when this question had no score before; applyRecordScore
                // passes it to the controller.
                if (!TextUtils.isEmpty(bean.getScore())) {
                    isNewScore = false;
                } else {
                    isNewScore = true;
                }
                if (shouldScore) {
                    applyRecordScore(bean, recordResult, fullPath, currentScore);
                }
                // Re-armed after every result, so only the one cut-short recording is skipped.
                shouldScore = true;

            }
        } catch (Exception e) {
            LogUtil.error(TAG, e.toString());
        }
    }

    /**
     * 缓存作业
     */
    @Override
    public void cacheHwMark() {
        super.cacheHwMark();
        cacheBean.setCache_index(currentIndex); // 当前题目
        cacheBean.setCache_num(cacheNum); // 已完成的题目数量
        // The saved time is the time carried from earlier sessions plus the ticks counted in this
        // one; for example, 120 cached and 45 elapsed saves 165.
        int cached = cacheTime + AnswerTimerState.elapsedTicks;
        cacheBean.setCache_time(cached);// 缓存时间
        cacheBean.setCache_cur_status(currentStatus);
        Logger.debug(TAG, "HW_CACHE: --------------->" + cached + "--------" + currentStatus);
        cacheBean.setUploadResult(recordEngine.getUploadResult());
        // The current time is compared in seconds against serverTime. If the device clock is
        // behind, serverTime * 1000 is stored, otherwise the current millis; for example, now
        // 900000 ms and serverTime 1000 give 900 < 1000, so 1000000 is stored.
        long now = System.currentTimeMillis();
        long realTime = now / 1000;
        if (realTime < serverTime) {
            realTime = serverTime * 1000;
        } else {
            realTime = now;
        }
        // The bean is stored as JSON together with its class name under cacheKey; loadSettings
        // reads it back with getJson2 and parses it as HwSpeakBean.
        cacheManager.saveRecord(cacheKey, hwId, hid, hwType,
                tkBiz, endTime, cacheDir,
                GsonUtil.toJson(cacheBean),
                cacheBean.getClass().getName(),
                hwStatus, realTime);
    }

    /**
     * Enters review after the last question. isFinished changes how later record taps move the
     * status, and the progress view and title-right finish text are hidden before the list is
     * shown.
     */
    public final void showFinishState() {
        isFinished = true;
        progressView.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
        showListMode();
    }

    /**
     * Moves to the next question in puzzle phase: it hides the reading panel, shows the stem and
     * prompt, and rebuilds the ordered answer slots and the shuffled tiles. currentIndex + 1 must
     * be a valid index; advanceQuestion posts this only while more questions remain.
     */
    public final void showNextQuestion() {
        currentIndex++;
        currentStatus = 2;
        // Emptied in place so the same answerItems object is refilled; shuffledItems is replaced
        // by the shuffled copy below.
        answerItems.removeAll(answerItems);
        shuffledItems.removeAll(shuffledItems);
        settingBottomView.setVisibility(View.GONE);
        hwChangeInView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        noVoiceLayout.setVisibility(View.VISIBLE);
        recordLayout.setVisibility(View.GONE);
        scoreText.setVisibility(View.GONE);
        reQuestionHint.setText(questions.get(currentIndex).getStem());
        updateProgress();
        contentText.setTextColor(getResources().getColor(R.color.study_color_333333));
        askText.setText(questions.get(currentIndex).getAsk());
        ArrayList<HwSpeakQuestionItem> items = questions.get(currentIndex).getItem();
        if (items != null && items.size() > 0) {
            int len = items.size();
            // Fresh copies are made for both grids, so the isTrue marks set while solving stay off
            // the question's own items.
            for (int i = 0; i < len; i++) {
                HwSpeakQuestionItem bean = new HwSpeakQuestionItem();
                bean.setKey(items.get(i).getKey());
                bean.setText(items.get(i).getText());
                answerItems.add(bean);
                HwSpeakQuestionItem option = new HwSpeakQuestionItem();
                option.setKey(items.get(i).getKey());
                option.setText(items.get(i).getText());
                shuffledItems.add(option);
            }
            // The shuffled result replaces shuffledItems, so the option grid gets a new list while
            // the slot grid keeps answerItems in source order.
            shuffledItems = (ArrayList) JsonUtil.shuffle(shuffledItems);
        }
        // 刷新数据(更新下方选项值,更新上方空白格)
        dragAdapter.setList(answerItems);
        otherAdapter.setList(shuffledItems);
        dragAdapter.notifyDataSetChanged();
        otherAdapter.notifyDataSetChanged();
    }

    /**
     * Stores a recording's speech entity, score, result, path and error characters on the
     * question, and shows the score. In status 1 the score also goes to the controller with
     * isNewScore, the main playback bar and the recording's path and duration, and isScoring
     * blocks record taps until advanceQuestion. In other statuses only the list is redrawn.
     */
    public final void applyRecordScore(HwSpeakQuestonBean bean, RecordResult result, String fullPath, int currentScore) {
        bean.setSpeechEntity(SpeechRecordHelper.buildSpeechEntity(fullPath, result, bean.getId(), bean.getSpeechEntity()));
        bean.setScore(String.valueOf(currentScore));
        bean.setRecordResult(result);
        bean.setRecordPath(fullPath);
        bean.setErrChars(result.getErrChars());
        showScore(scoreText, contentText, String.valueOf(currentScore), result, vipPower.hw_speech);
        if (currentStatus == 1) {
            isScoring = true;
            HwSpeakQuestonBean questonBean = questions.get(currentIndex);
            speechManager.handleScore(currentScore, isNewScore, playRecordBar, questonBean.getRecordPath(), questonBean.getRecord_duration(), speakCallback);
        } else {
            questionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Used for skip-type record errors. A default result is stored as if recorded, with the path
     * cacheDir + id + ".mp3".
     */
    public final void skipRecordAnswer() {
        // An index past the end stores nothing.
        if (currentIndex < questions.size()) {
            HwSpeakQuestonBean bean = questions.get(currentIndex);
            RecordResult result = SpeechRecordHelper.defaultResult(bean.getId());
            applyRecordScore(bean, result, cacheDir + bean.getId() + ".mp3", result.score);
        }
    }

    @Override
    public void onReqFailure(int errcode, String errinfo, int reqId) {
        finishText.setClickable(true);
        rightText.setClickable(true);
        dismissProgressDialog();
        if (RequestErrorHelper.needHandle(errcode) && (reqId == 109)) {
            RequestErrorHelper.handle(this, hid, errcode, errinfo, true, 1001);
        } else {
            NetworkUtil.showError(errcode, errinfo);
        }
    }

    @Override
    public void onReqSuccess(String response, int reqId) {
        if (reqId == 109) {
            try {
                HwSubmitResultBean resultBean = GsonUtil.fromJson(response, HwSubmitResultBean.class);
                if (resultBean != null) {
                    submitResult(resultBean);
                }
                dismissProgressDialog();
            } catch (Exception e) {
                LogUtil.error(TAG, e.toString());
                dismissProgressDialog();
                finishText.setClickable(true);
                rightText.setClickable(true);
            }
        }
    }

    /**
     * Completes the homework after a successful submit. It drops the saved progress, averages the
     * per-question accuracy, fluency and integrity, stores each question's record result locally
     * under jsonKey, and opens the result screen before closing this one.
     */
    public final void submitResult(HwSubmitResultBean resultBean) {
        try {
            cacheManager.delete(cacheKey);
            int pronunciation = 0;
            int fluency = 0;
            int integrity = 0;
            List<HwAnsRecordResultEntity> list = new ArrayList<>();
            // The averages use integer division over all questions, counting a question with no
            // speech entity as 0; for example, accuracies 80, 75 and none give (80 + 75 + 0) / 3 =
            // 51. With no questions, all three stay 0.
            if (null != questions && questions.size() > 0) {
                int size = questions.size();
                for (HwSpeakQuestonBean bean : questions) {
                    HwAnsRecordResultEntity ansRcdResultEntity = new HwAnsRecordResultEntity();
                    ansRcdResultEntity.setId(bean.getId());
                    SpeechTempEntity entity = bean.getSpeechEntity();
                    if (null != entity) {
                        pronunciation += ScoreUtil.parseInt(entity.accuracy, 0);
                        fluency += ScoreUtil.parseInt(entity.fluency, 0);
                        integrity += ScoreUtil.parseInt(entity.integrity, 0);
                        ansRcdResultEntity.setRecordResult(entity.recordResult);
                    }
                    list.add(ansRcdResultEntity);
                }
                pronunciation /= size;
                fluency /= size;
                integrity /= size;
            }
            jsonKey = HwAnswerAnalysisNewAct.recordKey(hwType, UserInfoManager.getInstance().getUid(), hid, hwcid, resultBean.getScore());
            new LanvifenJsonDataManager(this).replaceJson(jsonKey, GsonUtil.toJson(list));
            resultBean.setPronunciation(pronunciation + "");
            resultBean.setFluency(fluency + "");
            resultBean.setIntegrity(integrity + "");
            Intent intent = new Intent(this, HWSubmitResultActivity.class);
            intent.putExtra("type", hwType);
            intent.putExtra("hw", hwDetail);
            intent.putExtra("submit", resultBean);
            // duration holds the string set in onSubmit; a non-numeric value throws here, and the
            // catch below re-enables the buttons while the screen stays open.
            intent.putExtra("time", Integer.parseInt(duration));
            intent.putExtra("hw_list", hwList);
            intent.putExtra("title", hwTitle);
            intent.putExtra("json", jsonData);
            intent.putExtra("UNFINISH_OR_HISTORY", unfinishOrHistory);
            intent.putExtra("FLAG_FROM_SUBMIT", true);
            startActivity(intent);
            isSubmitted = true;
            finish();
        } catch (Exception e) {
            LogUtil.error(TAG, e.toString());
            finishText.setClickable(true);
            rightText.setClickable(true);
        }
    }


    /**
     * Posted by advanceQuestion with a 1000 ms delay and removed by stopAll. It checks the
     * controller again because the homework may have been paused during the delay.
     */
    public Runnable nextQuestionTask = new Runnable() {
        @Override
        public void run() {
            if (!speechManager.isRunning()) {
                return;
            }
            showNextQuestion();
        }
    };

    public final void updateProgress() {
        progressView.setProgress(currentIndex);
        progressView.setMax(totalCount);
    }

    /**
     * Closes out the current question. It clears the playback and scoring flags, swaps in a new
     * controller if the mode was changed, and syncs the mode. Then it either schedules the next
     * question after one second or, on the last question, switches to review. For example, with
     * totalCount 5, indexes 0 to 3 post nextQuestionTask, index 4 enters status 3 with
     * currentIndex reset to 0, and an index past the end does neither.
     */
    public final void advanceQuestion() {
        if (!mIsLive || !speechManager.isRunning()) {
            return;
        }
        playOriginalState = 0;
        playRecordState = 0;
        isScoring = false;
        isAnswerCorrect = false;
        if (needInitEngine) {
            speechManager.release();
            speechManager = ReadControllerFactory.create(this, hwType, audioPlayer, vipPower.hw_spoken_error_correction);
            speechManager.setHistory(isHistory);
            needInitEngine = false;
        }
        AnswerTimerState.mode = modeEntity.getMode();
        currentMode = modeEntity.getMode();
        if (currentIndex < totalCount - 1) {
            mHandler.postDelayed(nextQuestionTask, 1000);
        } else if (currentIndex == totalCount - 1) {
            if (!mIsLive || !speechManager.isRunning()) {
                return;
            }
            currentStatus = 3;
            currentIndex = 0;
            showFinishState();
        }
    }

    /**
     * Flies the snapshot of the tapped tile between two window positions over 300 ms on a
     * full-screen overlay, then removes the overlay and redraws the slot grid. When the filled
     * slot was the last one, it shows a prompt and switches to reading through showAnswerState
     * 3000 ms later. isAnimating is set for the whole flight.
     */
    public final void animateItemToTarget(final View sourceView, final int[] sourceLocation, final int[] targetLocation, final HwSpeakQuestionItem selectedItem, final GridView otherGrid) {
        final int[] location = new int[2];
        sourceView.getLocationInWindow(location);
        final ViewGroup viewGroup = createOverlayLayer();
        View clonedView = addViewAtPosition(viewGroup, sourceView, location);
        TranslateAnimation translateAnimation = new TranslateAnimation(sourceLocation[0], targetLocation[0], sourceLocation[1], targetLocation[1]);
        translateAnimation.setDuration(300);
        AnimationSet animationSet = new AnimationSet(true);
        // fillAfter is false, so the snapshot is not left drawn at the end position; it is removed
        // together with the overlay when the flight ends.
        animationSet.setFillAfter(false);
        animationSet.addAnimation(translateAnimation);
        sourceView.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
                // Redraws the option grid as soon as the flight starts, after onItemClick has
                // already marked the chosen tile true.
                otherAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewGroup.removeView(clonedView);
                ((ViewGroup) getWindow().getDecorView()).removeView(viewGroup);
                dragAdapter.notifyDataSetChanged();
                if (dragIndex == answerItems.size() - 1) {
                    HintToast.show("现在开始朗读吧~", true, true);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 显示答案
                            showAnswerState();
                        }
                    }, 3000);
                }
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Adds a full-screen LinearLayout to the window's decor view, so a floating view can be placed
     * by margins in window coordinates. The caller must remove it from the decor view afterwards,
     * as the animation end handler does.
     */
    public final ViewGroup createOverlayLayer() {
        ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        viewGroup.addView(linearLayout);
        return linearLayout;
    }

    /**
     * Adds view to the overlay with its left and top margins taken from position, which holds
     * window coordinates from getLocationInWindow, and returns the same view. The view must have
     * no parent yet, as is the case for a fresh snapshot.
     */
    public final View addViewAtPosition(ViewGroup viewGroup, View view, int[] position) {
        int startX = position[0];
        int startY = position[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = startX;
        layoutParams.topMargin = startY;
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Copies the view's current drawing into a new ImageView. Any old cache is destroyed first so
     * the bitmap matches what is on screen now, and the bitmap is copied before caching is turned
     * off, since turning it off discards the cache.
     */
    public final ImageView createViewSnapshot(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }

    /**
     * Creates the item lists and adapters and builds the puzzle for the question at currentIndex,
     * which is 0 or the restored cached index. The grids get their adapters even with no
     * questions, so they show empty. The timer starts only if needTimer is set, and
     * refreshProgressAndList then restores any cached phase.
     */
    public final void initData() {
        sourceItems = new ArrayList<>();
        shuffledItems = new ArrayList<>();
        answerItems = new ArrayList<>();
        dragAdapter = new DragAdapter(this);
        otherAdapter = new OtherAdapter(this);
        questionAdapter = new QuestionAdapter();
        speakListView.setOnItemClickListener(this);// 切换
        if (questions != null && questions.size() > 0) {
            totalCount = questions.size();
            questionBean = questions.get(currentIndex);
            if (questionBean != null) {
                askText.setText(questionBean.getAsk());
                updateProgress();
                // sourceItems refers to the question's own item list; the loop below copies it, so
                // marks made while solving stay off it.
                sourceItems = questionBean.getItem();
                reQuestionHint.setText(questionBean.getStem());
                if (sourceItems != null && sourceItems.size() > 0) {
                    int len = sourceItems.size();
                    for (int i = 0; i < len; i++) {
                        HwSpeakQuestionItem bean = new HwSpeakQuestionItem();
                        bean.setKey(sourceItems.get(i).getKey());
                        bean.setText(sourceItems.get(i).getText());
                        answerItems.add(bean); //答案
                        HwSpeakQuestionItem option = new HwSpeakQuestionItem();
                        option.setKey(sourceItems.get(i).getKey());
                        option.setText(sourceItems.get(i).getText());
                        shuffledItems.add(option);
                    }
                    shuffledItems = (ArrayList) JsonUtil.shuffle(shuffledItems); //乱序的
                }
                // 刷新数据(更新下方选项值,更新上方空白格)
                dragAdapter.setList(answerItems);
                otherAdapter.setList(shuffledItems);
            }
        }
        dragGrid.setAdapter(dragAdapter);
        otherGrid.setAdapter(otherAdapter);
        dragGrid.setOnItemClickListener(this);
        otherGrid.setOnItemClickListener(this);
        if (needTimer) {
            initTime();
        }
        refreshProgressAndList();
    }

    /**
     * Sets a white title bar with a back icon and a finish label on the right. The title string is
     * set only for hwType 117 or 118; other types set no title text here.
     */
    public final void setTitle() {
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        setRightTextInt(true, R.string.study_finish);
        if (117 == hwType) {
            int title = R.string.study_press_claim_speak_sen_str;
            initTitle(title, titleText);
            setTextInt(true, title);
        } else if (118 == hwType) {
            int title = R.string.study_copy_example_speak_sen_str;
            initTitle(title, titleText);
            setTextInt(true, title);
        }
    }

    @Override
    public void loadSettings() {
        initHandler();
        cacheManager = new HwCacheDataManager(this);
        // 获得intent值
        hwType = getIntent().getIntExtra("type", 0);
        unfinishOrHistory = getIntent().getIntExtra("UNFINISH_OR_HISTORY",
                201);
        isHistory = unfinishOrHistory == 202;
        hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        jsonData = getIntent().getStringExtra("json");
        setHwInfo(hwDetail);
        endTime = hwList.getEnd_time();
        hwStatus = hwList.getStatus();
        hwId = hwDetail.getId();
        tkBiz = hwDetail.getTk_biz();
        if (!isHistory) {
            // For example, type 117, hid h1 and id 9 give 117_h1_9, or 117_h1_9_a5 with archive id
            // a5.
            cacheKey = hwType + "_" + hid + "_" + hwId;
            if (StringUtil.isNotEmpty(hwList.getArchiveId())) {
                cacheKey = new StringBuilder(cacheKey).append("_").append(hwList.getArchiveId()).toString();
            }
            String shortHw = cacheManager.getJson2(cacheKey);
            // A null or empty cached string counts as no cache.
            if (shortHw != null && !"".equals(shortHw)) {
                hasCache = true;
                cacheBean = GsonUtil.parseJson(shortHw, HwSpeakBean.class);
                cacheNum = cacheBean.getCache_num();
                currentIndex = cacheBean.getCache_index();
                currentStatus = cacheBean.getCache_cur_status();
                cacheTime = cacheBean.getCache_time();
            } else {
                cacheBean = JsonUtil.parseSpeakBean(jsonData);
            }
        } else {
            cacheBean = JsonUtil.parseSpeakBean(jsonData);
        }
        // questions and titles stay null when no bean could be built, and initData and the
        // adapters then show nothing.
        if (cacheBean != null) {
            questions = cacheBean.getList().getQuestion();
            titles = cacheBean.getList().getTitle();
        }
        Log.e("answerTmmee", "last:" + cacheTime + "--");
    }

    /**
     * Holds one review row's views; the holder is stored as the row's tag when the row is
     * inflated.
     */
    public static class ItemViewHolder {
        public CustomTextView contentText;
        public TextView scoreText;
        public View pprView;
        public PlayerProgressBar playOriginBar, recordBtnBar, playRecordBar;
        public View itemBgLayout;
        public ImageView vipHintIv;
    }

    /**
     * 题目列表
     *
     */
    public class QuestionAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * Returns 0 while questions is null, so the list can be attached before any data exists.
         */
        @Override
        public int getCount() {
            return questions == null ? 0 : questions.size();
        }

        @Override
        public Object getItem(int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder = new ItemViewHolder();
            if (convertView == null) {
                convertView = View.inflate(HwRequirementAndExampleSpeak.this,
                        R.layout.study_item_hw_read_common_layout, null);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            holder.contentText = (CustomTextView) convertView
                    .findViewById(R.id.hw_text_content_tv);
            holder.scoreText = (TextView) convertView
                    .findViewById(R.id.hw_text_score_tv);
            holder.pprView = convertView.findViewById(R.id.view_hw_text_ppr);
            holder.playOriginBar = (PlayerProgressBar) convertView
                    .findViewById(R.id.hw_play_o);
            holder.recordBtnBar = (PlayerProgressBar) convertView
                    .findViewById(R.id.hw_record);
            holder.playRecordBar = (PlayerProgressBar) convertView
                    .findViewById(R.id.hw_play_r);
            holder.itemBgLayout = convertView.findViewById(R.id.item_bg_ll);
            holder.vipHintIv = (ImageView) convertView.findViewById(R.id.hw_vip_hint_iv);
            HwSpeakQuestonBean bean = questions.get(position);
            holder.scoreText.setVisibility(View.VISIBLE);
            holder.contentText.setText(bean.getAnswer());
            showScore(holder.scoreText, holder.contentText, bean.getScore(), bean.getRecordResult(), vipPower.hw_speech);
            holder.pprView.setVisibility(View.GONE);
            holder.itemBgLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

            // 初始化item回显
            if (position == currentIndex) {
                holder.itemBgLayout.setBackgroundColor(getResources().getColor(R.color.study_color_e5f7ff));
                // 当前题目
                holder.pprView.setVisibility(View.VISIBLE);
                recordPlayBar = holder.playRecordBar;
                answerBar = holder.recordBtnBar;
                questionPlayBar = holder.playOriginBar;
            }
            updateHintVisibility(holder.vipHintIv);
            // All three bars share this adapter as their listener; onClick tells them apart by
            // view id.
            holder.playOriginBar.setOnClickListener(this);
            holder.playRecordBar.setOnClickListener(this);
            holder.recordBtnBar.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            if (isRecordPreparing) {
                return;
            }
            if (v.getId() == R.id.hw_play_o) {
                /** 播放原声 */
                onItemPlayO();
            } else if (v.getId() == R.id.hw_record) {
                /** 录音 */
                if (isScoring || isAnswerCorrect) {
                    Logger.debug(TAG, "onClick: hw_record-----isCorr-------@@@@@---->" + isAnswerCorrect);
                    return;
                }
                Logger.debug(TAG, "onClick: hw_record-----current_satus----------->" + currentStatus);
                if (currentStatus == 2) {
                    if (isFinished) {
                        currentStatus = 3;
                    } else {
                        currentStatus = 1;
                    }
                }
                onItemRecord();
            } else if (v.getId() == R.id.hw_play_r) {
                /** 播放录音 */
                onItemPlayR();
            }
        }

    }

    /**
     * Shows the hint image when hw_repeat_read is not granted and the question is not in status 1,
     * which is when a record tap reaches the repeat-read limit notice.
     */
    public final void updateHintVisibility(ImageView hintIv) {
        if (!vipPower.hw_repeat_read && currentStatus != 1) {
            hintIv.setVisibility(View.VISIBLE);
        } else {
            hintIv.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles a repeat recording. If one is running, it is stopped through the engine and all
     * three bars return to idle; otherwise any playback is stopped and a new recording starts with
     * isAgain true. type is passed to startRecordDelayed, where 1 means the main bar and any other
     * value the review row's bar.
     */
    public final void repeatRecord(final int type, final PlayerProgressBar playOriginBar,
                                   final PlayerProgressBar answerBar, final PlayerProgressBar playRecordBar) {
        if (recordState == 1) {
            /** 录音 */
            isAgainClick = false;
            recordEngine.stopRecord(mHandler);
            answerBar.resetToRecordNormal();
            // Removing pending message 124 keeps a queued one from running its stop handling again
            // after this stop.
            mHandler.removeMessages(124);
            recordState = 0;
            playOriginBar.resetToPlayO();
            playRecordBar.resetToPlayR();
        } else {
            if (playOriginalState == 1) {
                /** 播放原声 */
                playOriginBar.resetToPlayO();
                audioPlayer.stopPlayback();
                playOriginalState = 0;
            }
            if (playRecordState == 1) {
                /** 播放录音 */
                playRecordBar.resetToPlayR();
                audioPlayer.stopPlayback();
                playRecordState = 0;
            }
            startRecordDelayed(type, true);
        }
    }

    /**
     * Switches the screen to the review list starting from the first question. It hides the
     * progress, hint, reading and puzzle panels and attaches questionAdapter, which redraws with
     * row 0 as the current row.
     */
    public final void showListMode() {
        currentIndex = 0;
        currentStatus = 3;
        progressView.setVisibility(View.GONE);
        reQuestionHint.setVisibility(View.GONE);
        recordLayout.setVisibility(View.GONE);
        noVoiceLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        settingBottomView.setVisibility(View.GONE);
        hwChangeInView.setVisibility(View.VISIBLE);
        speakListView.setVisibility(View.VISIBLE);
        speakListView.setAdapter(questionAdapter);
    }

    /**
     * 播放原声
     */
    public void onItemPlayO() {
        // Uses the current review row's bars, as set by QuestionAdapter.getView.
        playOriginalAudio(2, questionPlayBar, answerBar, recordPlayBar);
    }

    /**
     * 播放原声
     */
    public final void playOriginalAudio(final int type, final PlayerProgressBar playOriginBar,
                                        final PlayerProgressBar answerBar, final PlayerProgressBar playRecordBar) {
        // A tap while the original is playing stops it. Otherwise recording playback and any
        // running recording are stopped first, and the original starts 100 ms later on the review
        // row's bar.
        if (playOriginalState == 1) {
            /** 播放原声 */
            playOriginBar.resetToPlayO();
            audioPlayer.stopPlayback();
            playOriginalState = 0;
        } else {
            if (playRecordState == 1) {
                /** 播放录音 */
                playRecordState = 0;
                playRecordBar.resetToPlayR();
                audioPlayer.stopPlayback();
            }
            if (recordState == 1) {
                /** 录音 */
                isAgainClick = false;
                recordEngine.stopRecord(mHandler);
                answerBar.resetToRecordNormal();
                mHandler.removeMessages(124);
                recordState = 0;
                // A recording cut short in the puzzle or review phase is not scored: shouldScore
                // false makes onRecordFinished skip it.
                if (currentStatus == 3 || currentStatus == 2) {
                    shouldScore = false;
                }
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playQuestionAudio(type, false);
                }
            }, 100);
        }
    }

    /**
     * 播放录音
     */
    public void onItemPlayR() {
        playRecordedAudio(2, questionPlayBar, answerBar, recordPlayBar);
    }

    /**
     * 播放录音
     */
    public final void playRecordedAudio(final int type, final PlayerProgressBar playOriginBar,
                                        final PlayerProgressBar answerBar, final PlayerProgressBar playRecordBar) {
        // Works the same way for the recording: a second tap stops it, otherwise the original and
        // any running recording are stopped and the recording plays 100 ms later on the review
        // row's bar.
        if (playRecordState == 1) {
            /** 播放录音 */
            playRecordBar.resetToPlayR();
            audioPlayer.stopPlayback();
            playRecordState = 0;
        } else {
            if (playOriginalState == 1) {
                /** 播放原声 */
                playOriginBar.resetToPlayO();
                audioPlayer.stopPlayback();
                playOriginalState = 0;
            }
            if (recordState == 1) {
                /** 录音 */
                isAgainClick = false;
                recordEngine.stopRecord(mHandler);
                answerBar.resetToRecordNormal();
                mHandler.removeMessages(124);
                recordState = 0;
                if (currentStatus == 3 || currentStatus == 2) {
                    shouldScore = false;
                }
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playRecordAudio(true);
                }
            }, 100);
        }
    }

    /**
     * Record button of the current review row. In status 1 a tap does exactly one thing: it stops
     * the original, or stops a running recording, or starts a recording on the row's bar. Other
     * statuses go through the repeat-read check.
     */
    public void onItemRecord() {
        if (currentStatus == 1) {
            if (playOriginalState == 1) {
                /** 播放原声 */
                playOriginBar.resetToPlayO();
                audioPlayer.clearPlayback();
                playOriginalState = 0;
            } else if (recordState == 1) {
                /** 录音 */
                isAgainClick = false;
                recordEngine.stopRecord(mHandler);
                recordBar.resetToRecordNormal();
                mHandler.removeMessages(124);
                recordState = 0;
                showSpeechPro(titleText, true);
            } else {
                startRecordDelayed(2, false);
            }
        } else {
            handleRepeatRecord(2);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        try {
            if (isAnimating) {
                return;
            }
            if (position == -1) {
                return;
            }
            final ImageView snapshot = createViewSnapshot(view);
            if (parent.getId() == R.id.hw_speak_lv) { /** 切换 */
                // Switching rows is allowed only when canChangeItem accepts the current play and
                // record flags. Playback is then stopped and the list redrawn, so the new row
                // takes over the bar fields.
                if (!canChangeItem(playOriginalState, playRecordState, recordState)) {
                    return;
                }
                if (playOriginalState == 1) {
                    /** 播放原声 */
                    questionPlayBar.resetToPlayO();
                    audioPlayer.stopPlayback();
                    playOriginalState = 0;
                }
                if (playRecordState == 1) {
                    /** 播放录音 */
                    recordPlayBar.resetToPlayR();
                    audioPlayer.stopPlayback();
                    playRecordState = 0;
                }
                currentIndex = position;
                questionAdapter.notifyDataSetChanged();
                if (null != questions && currentIndex == questions.size() - 1) {
                    speakListView.setSelection(speakListView.getBottom());
                }
            } else if (parent.getId() == R.id.column_edit_down_gv) { //下方的选项区
                // The target slot is the first one not yet marked true. For example, with slots 0
                // and 1 filled, dragIndex becomes 2, and the tapped tile must have the same text
                // as answerItems[2].
                List<HwSpeakQuestionItem> dragList = dragAdapter.list;
                dragIndex = -1;
                for (int i = 0; i < dragList.size(); i++) {
                    if (!dragList.get(i).isTrue()) {
                        dragIndex = i;
                        break;
                    }
                }
                // A match marks both the slot and the tile true. Then, 50 ms later and only if the
                // screen is still live, the flight runs from the tapped tile's position to the
                // slot's current window position.
                if (shuffledItems.get(position).getText().equals(answerItems.get(dragIndex).getText())) {
                    if (snapshot != null) {
                        dragList.get(dragIndex).setTrue(true);
                        otherAdapter.list.get(position).setTrue(true);

                        TextView textView = (TextView) view.findViewById(R.id.text_item);
                        final int[] targetLocation = new int[2];
                        textView.getLocationInWindow(targetLocation);
                        final HwSpeakQuestionItem selectedItem = ((OtherAdapter) parent.getAdapter()).getItem(position);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!mIsLive) {
                                    return;
                                }
                                try {
                                    final int[] sourceLocation = new int[2];
                                    dragGrid.getChildAt(dragIndex).getLocationInWindow(sourceLocation);
                                    animateItemToTarget(snapshot, targetLocation, sourceLocation, selectedItem, otherGrid);
                                } catch (Exception e) {
                                    LogUtil.error(TAG, e.toString());
                                }
                            }
                        }, 50);

                    }
                } else {
                    // A wrong tile loads the not-pass sound through sessionTimer and wiggles
                    // through three rotations of 50 ms each, ending back at 0 degrees.
                    sessionTimer.load(AppContextUtil.getContext(), R.raw.common_hw_not_pass);
                    ObjectAnimator animatorLeft = ObjectAnimator.ofFloat(view, "rotation", -20, 20);
                    ObjectAnimator animatorRight = ObjectAnimator.ofFloat(view, "rotation", 20, -20);
                    ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "rotation", -20, 0);
                    AnimatorSet animSet = new AnimatorSet();
                    animSet.playSequentially(animatorLeft, animatorRight, translationX);
                    animSet.setDuration(50);
                    animSet.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeat recording goes through repeatRecord on the review row's bars only when hw_repeat_read
     * is granted; otherwise the controller shows its limit notice.
     */
    public final void handleRepeatRecord(int delayType) {
        if (vipPower.hw_repeat_read) {
            repeatRecord(2, questionPlayBar, answerBar, recordPlayBar);
        } else {
            speechManager.showRepeatReadLimit();
        }
    }

    /**
     * Main record button. Taps are dropped while scoring, after an auto-advancing answer, or when
     * too fast. In status 1 a tap only stops the original or a running recording, since recording
     * in that phase is started by applyCurrentMode and onQuestionPlayEnd. In status 2 it goes to
     * the repeat-read check unless a recording is being prepared.
     */
    public final void startRecord() {
        if (isScoring || isAnswerCorrect || isFastClick()) {
            Log.e(TAG, "onRecord: limitClick---------->");
            return;
        }
        if (currentStatus == 1) {
            if (playOriginalState == 1) {
                /** 播放原声 */
                playOriginBar.resetToPlayO();
                audioPlayer.stopPlayback();
                playOriginalState = 0;
            }
            if (recordState == 1) {
                /** 录音 */
                isAgainClick = false;
                recordEngine.stopRecord(mHandler);
                recordBar.resetToRecordNormal();
                mHandler.removeMessages(124);
                recordState = 0;
            }
        } else if (currentStatus == 2) {
            if (isRecordPreparing) {
                return;
            }
            handleRepeatRecord(1);
        }
    }

    @Override
    public void againStart() {
        super.againStart();
        initTime();
        if (currentStatus == 1) {
            speechManager.restartTimer(remainNum, mHandler);
        }
    }

    /**
     * Starts recording for the current question after a 600 ms lead-in with the ding sound.
     * recordState is set to 1 at once, so a second call returns early, and isRecordPreparing
     * blocks review row taps until the task runs. delayType 1 drives the main record bar and other
     * values the review row's answerBar. The bar runs for the question's record_duration but at
     * least 1500 ms; for example, 900 becomes 1500 and 2400 stays 2400.
     */
    public final void startRecordDelayed(int delayType, boolean isAgain) {
        if (!mIsLive || !speechManager.isRunning()) {
            return;
        }
        if (recordState == 1) {
            return;
        }
        recordState = 1;
        isRecordPreparing = true;
        isRecordLocked = false;
        if (sessionTimer == null) {
            sessionTimer = new SoundPoolUtil2();
        }
        sessionTimer.load(AppContextUtil.getContext(), R.raw.common_ding);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mIsLive || !speechManager.isRunning()) {
                    return;
                }
                String questionName = cacheDir + questions.get(currentIndex).getId();
                playDuration = questions.get(currentIndex).getRecord_duration();
                if (playDuration < 1500) {
                    playDuration = 1500;
                }
                String txt = questions.get(currentIndex).getReal_txt();
                // The recorder gets real_txt as its reference text and writes to cacheDir plus the
                // question id.
                recordEngine.startRecord(txt, questionName, 0, 6);
                if (delayType == 1) {
                    recordBar.setVisibility(View.VISIBLE);
                    recordBar.startRecordProgress(mHandler, playDuration, isAgain);
                } else {
                    if (null == answerBar) {
                        return;
                    }
                    answerBar.setVisibility(View.VISIBLE);
                    answerBar.startRecordProgress(mHandler, playDuration, isAgain);
                }
                isRecordPreparing = false;
            }
        }, 600);
    }

    /**
     * Runs when handler message 20018 arrives. Without a cache the current question's pre-record
     * audio plays. With a cache a toast is shown, and unless the question is in review, a scored
     * question advances while an unscored one replays its pre-record audio.
     */
    public final void resumeFromCache() {
        if (!hasCache) {
            prepareRecord(false);
        } else {
            ToastUtil.showRes(R.string.study_hw_cache_restore_hint);
            if (currentStatus != 3) {
                HwSpeakQuestonBean bean = questions.get(currentIndex);
                if (bean.getScore() != null && !"".equals(bean.getScore())) {
                    advanceQuestion();
                } else {
                    prepareRecord(false);
                }
            }
        }
    }

    /**
     * Scrolls the list to the question, then plays the question's audio segment (start and
     * duration) through playBeforeRecord before recording. It returns early while original audio
     * is marked as playing, so calls do not overlap.
     */
    public final void prepareRecord(boolean isResume) {
        Logger.debug(TAG, "beforeRecord: currentMode=-------------->" + currentMode);
        if (playOriginalState == 1) {
            return;
        }
        speakListView.smoothScrollToPosition(currentIndex);
        // Fast read has no origin playback, so playOriginalState stays 0 and the early return above
        // cannot block later calls.
        if ("HW_MODE_FAST_READ".equals(currentMode)) {
            playOriginalState = 0;
        } else {
            playOriginalState = 1;
        }
        questionDuration = questions.get(currentIndex).getDuration();
        int startTime = questions.get(currentIndex).getStart();
        speechManager.playBeforeRecord(playOriginBar, questions.get(currentIndex).getQuestion_audio(), startTime, questionDuration, isResume, speakCallback);
    }

    /**
     * Plays the current question's audio segment once, and does nothing while stopped or already
     * playing. mode 1 uses the main bar, any other value the review row's bar; errors are only
     * logged.
     */
    public final void playQuestionAudio(final int mode, final boolean isResume) {
        try {
            if (!mIsLive || !speechManager.isRunning()) {
                return;
            }
            if (playOriginalState == 1) {
                return;
            }
            playOriginBar.setVisibility(View.VISIBLE);
            playOriginalState = 1;
            int startTime = questions.get(currentIndex).getStart();
            int duration = questions.get(currentIndex).getDuration();
            if (mode == 1) {
                speechManager.playOriginal(playOriginBar, questions.get(currentIndex).getQuestion_audio(), startTime, duration, isResume, speakCallback);
            } else {
                speechManager.playOriginal(questionPlayBar, questions.get(currentIndex).getQuestion_audio(), startTime, duration, isResume, speakCallback);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Plays the current question's recording for its record_duration; true uses the review row's
     * bar, false the main bar.
     */
    public final void playRecordAudio(final boolean needUpdateStatus) {
        try {
            if (!mIsLive || !speechManager.isRunning()) {
                return;
            }
            int recordDuration = questions.get(currentIndex).getRecord_duration();
            playRecordState = 1;
            if (needUpdateStatus) {
                recordPlayBar.setVisibility(View.VISIBLE);
                speechManager.playRecord(recordPlayBar, questions.get(currentIndex).getRecordPath(), recordDuration, false, speakCallback);
            } else {
                playRecordBar.setVisibility(View.VISIBLE);
                speechManager.playRecord(playRecordBar, questions.get(currentIndex).getRecordPath(), recordDuration, false, speakCallback);
            }
        } catch (Exception e) {
            Logger.debug("tutor_read_text", "playRecord--------------Exception------------>" + e.toString());
        }
    }

    /**
     * Receives the controller's events; its handlers move the question flow forward, resume it,
     * stop it or submit.
     */
    public ReadEventListener speakCallback = new ReadEventListener() {
        @Override
        public void onSubmit(String totalScore) {
            int tempScore = Integer.parseInt(totalScore);
            tempScore += cacheTime;
            Log.e("answerTmmee", "submit:" + tempScore + "--" + cacheTime + "--");
            if (tempScore > 10000) {
                tempScore = 10000;
            }
            duration = tempScore + "";
            clickSubmit();
        }

        @Override
        public void onStartRecord(boolean autoNext) {
            playOriginalState = 0;
            if (autoNext) {
                isAnswerCorrect = true;
            } else {
                isAnswerCorrect = false;
            }
            startRecordDelayed(1, false);
        }

        @Override
        public void onNext() {
            if (!speechManager.isRunning() || !mIsLive) {
                return;
            }
            if (currentStatus == 2 || (currentStatus == 3)) {
                return;
            }
            playRecordState = 0;
            playOriginalState = 0;
            advanceQuestion();
        }

        @Override
        public void onContinue() {
            // 继续作业逻辑
            Logger.debug(TAG, "HW_CONTINUE_START-----isAgainClick------>" + isAgainClick);
            if (!isAgainClick || !mIsLive) {
                return;
            }
            Logger.debug(TAG, "HW_CONTINUE_START-----garsaZoMode.continueHw()------>" + speechManager.continueHw());
            if (!speechManager.continueHw()) {
                return;
            }
            isAgainClick = true;
            if (currentStatus == 1) {
                String score = questions.get(currentIndex).getScore();
                Logger.debug(TAG, "HW_CONTINUE_START---score----->" + score);
                if (score == null || "".equals(score)) {
                    prepareRecord(false);
                    return;
                }
                advanceQuestion();
            } else if (currentStatus == 2) {
                if (dragIndex == answerItems.size() - 1) {
                    HintToast.show("现在开始朗读吧~", true, true);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 显示答案
                            showAnswerState();
                        }
                    }, 3000);
                }
            }
        }

        @Override
        public void onQuestionPlayEnd() {
            playOriginalState = 0;
            if (currentStatus == 1) {
                startRecordDelayed(1, false);
            }
        }

        @Override
        public void onOriginalPlayEnd(boolean fromError) {
            playRecordState = 0;
            if (fromError) {
                playQuestionAudio(1, true);
            } else {
                if (currentStatus == 1) {
                    advanceQuestion();
                }
            }
        }

        @Override
        public void onPause() {
            stopAll();
        }
    };

    /**
     * Switches the question from puzzle to reading: it shows the answer text and record panel,
     * marks the question done with setIsdo and starts the mode flow.
     */
    public final void showAnswerState() {
        hwChangeInView.setVisibility(View.GONE);
        noVoiceLayout.setVisibility(View.GONE);
        recordLayout.setVisibility(View.VISIBLE);
        settingBottomView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        contentText.setText(questions.get(currentIndex).getAnswer());
        contentText.setTextColor(getResources().getColor(R.color.study_color_333333));
        reQuestionHint.setText(R.string.study_hw_record_hint);
        questions.get(currentIndex).setIsdo(true);
        applyCurrentMode(true);
    }

    /**
     * Enters status 1 and starts the current mode. Modify-error and follow modes play the question
     * audio on the main bar, fast read records at once, and any other mode starts nothing. With
     * needUpdateUI, currentMode and the bar visibility are first resynced from modeEntity.
     */
    public final void applyCurrentMode(boolean needUpdateUI) {
        if (needUpdateUI) {
            AnswerTimerState.mode = currentMode = modeEntity.getMode();
            updateModeView(false);
        }
        currentStatus = 1;
        if ("HW_MODE_MODIFY_ERROR".equals(currentMode) || "HW_MODE_FOLLOW".equals(currentMode)) {
            playQuestionAudio(1, false);
        } else if ("HW_MODE_FAST_READ".equals(currentMode)) {
            startRecordDelayed(1, false);
        }
    }

    /**
     * 刷新进度并设置作业列表,有缓存时恢复到缓存的状态
     */
    public final void refreshProgressAndList() {
        if (null != questions && questions.size() > 0) {
            totalCount = questions.size();
            progressView.setProgress(currentIndex);
            progressView.setMax(totalCount);
            progressView.setNumProgress(cacheNum);
            progressView.setNumMax(hwDetail.getNum());
            speakListView.setAdapter(questionAdapter);
            speakListView.setOnItemClickListener(this);
            if (hasCache) {
                // A restored session lowers remainNum by cacheNum - 1; for example, cacheNum 3
                // lowers it by 2. Status 3 reopens review and status 1 reopens reading; status 2
                // needs nothing more, because initData already built the puzzle for currentIndex.
                remainNum -= cacheNum - 1;
                ToastUtil.showRes(R.string.study_hw_cache_restore_hint);
                if (3 == currentStatus) {
                    showFinishState();
                } else if (1 == currentStatus) {
                    showAnswerState();
                }
            } else {

                currentStatus = 2;
            }
        }
    }

    /**
     * Shows the main bars for the mode: fast read shows only record, modify error adds the
     * original and, if showPlayRecord is set, recording playback, and follow adds the original.
     * Hidden bars use INVISIBLE, so they keep their space in the layout.
     */
    public final void updateModeView(boolean showPlayRecord) {
        if (null != modeEntity) {
            modeSwitchText.setText(modeEntity.getName());
            switch (modeEntity.getMode()) {
                /** 常规 */
                case "HW_MODE_FAST_READ":
                    recordBar.setVisibility(View.VISIBLE);
                    playOriginBar.setVisibility(View.INVISIBLE);
                    playRecordBar.setVisibility(View.INVISIBLE);
                    break;
                /** 正音 */
                case "HW_MODE_MODIFY_ERROR":
                    recordBar.setVisibility(View.VISIBLE);
                    playOriginBar.setVisibility(View.VISIBLE);
                    if (showPlayRecord) {
                        playRecordBar.setVisibility(View.VISIBLE);
                    } else {
                        playRecordBar.setVisibility(View.INVISIBLE);
                    }
                    break;
                /** 跟读 */
                case "HW_MODE_FOLLOW":
                    recordBar.setVisibility(View.VISIBLE);
                    playOriginBar.setVisibility(View.VISIBLE);
                    playRecordBar.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Both back paths end in the controller's handleBack.
     */
    public void onBack() {
        handleBack();
    }

    @Override
    public void handleBack() {
        speechManager.handleBack();
    }

}
