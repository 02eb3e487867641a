/*
 * Runs a homework screen where the learner works through a series of questions, each with a spoken
 * question followed by a list of words to read aloud. For each question it first shows and plays
 * the question audio (state 0), then steps through its words (state 1): it plays each word's
 * original audio, records the learner, has the recording scored and moves on. After the last word
 * of the last question, all words are merged into one list for free review (state 3), and
 * submitting uploads the recordings and posts every answer. The shared public fields currentState,
 * stemIndex and wordIndex, together with the playing and recording flags, link the Handler
 * messages, the ReadController callbacks in engineCallback and the list adapter. Sessions that are
 * not history are cached under a key, so a reopened screen resumes where it stopped.
 */
package com.lanvifen.study.core.readword3;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.TextView;

import com.lanvifen.business.customview.CustomTextView;
import com.lanvifen.business.entity.HwFinishSubmitEntity;
import com.lanvifen.business.entity.ModeEntity;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.base.MajorizationSoundEngineAct;
import com.lanvifen.study.core.result.HWSubmitResultActivity;
import com.lanvifen.study.customview.HwProgressView;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwGrammarAskWord3DataBean;
import com.lanvifen.study.entity.HwGrammarAskWord3ListBean;
import com.lanvifen.study.entity.HwGrammarAskWord3TextBean;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.HwSubmitResultBean;
import com.lanvifen.study.entity.ResultEntity;
import com.lanvifen.study.entity.SpeechTempEntity;
import com.lanvifen.study.manager.HwCacheDataManager;
import com.lanvifen.widget.PlayerProgressBar;

import app.base.study.util.ModeEntityBuilder;
import lib.common.base.speech.SpeechErrorUtil;
import lib.shared.base.net.NetworkUtil;
import app.base.json.gson.GsonUtil;
import lib.common.record.RecordEngine;
import app.core.study.state.AnswerTimerState;
import app.base.study.read.ReadController;
import app.base.study.read.ReadControllerFactory;
import app.base.study.read.ReadEventListener;
import app.base.study.util.JsonUtil;
import app.base.study.util.RequestErrorHelper;
import app.base.study.util.SpeechRecordHelper;
import lib.common.ui.listener.ActivityActionListener;
import lib.common.util.AppContextUtil;
import app.base.util.DebugLog;
import lib.common.util.LogUtil;
import lib.common.util.StringUtil;
import lib.common.util.TextViewUtil;
import lib.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc   : 作业-语法-问句词条朗读
 */

public class HwReadWordThreeAct extends MajorizationSoundEngineAct
        implements AdapterView.OnItemClickListener, View.OnClickListener, ActivityActionListener {
    //作业ID，题库业务
    public String hwId, tkBiz;
    //题目序号，当前状态
    public int stemIndex = 0, currentState = 0;

    /**
     * Created in setupData by ReadControllerFactory and rebuilt in moveToNextWord when needReinit
     * is set; playback, mode switching, finishing and scoring all go through it.
     */
    public ReadController engineHelper;

    /**
     * Taken from the current word just before recording starts and passed to the recording bar's
     * progress.
     */
    public int recordDuration;
    //是否停止录音
    public boolean recordFailed = false;
    //是否给词条评分
    public boolean needScore = true;
    public ListView wordListView;
    public TextView titleTextView, findTextView;
    public TextView hintTextView, askTextView;
    public TextView rightTitleTextView, finishTextView;
    public ImageView playStemImage, dimImageView, leftTitleImage;
    // 所有数据
    public List<HwGrammarAskWord3ListBean> listBeans;
    // 当前问句所有词条数据，全部词条数据
    public List<HwGrammarAskWord3TextBean> currentTextBeans, allTextBeans;
    public HwProgressView progressBar;
    public AnimationDrawable playingAnimation;
    public HwCacheDataManager cacheManager;
    public String hwStatus, cacheKey, endTime;
    /**
     * cacheRestored is true only when loadSettings found cached JSON, and message 20018 clears it.
     * allStemsDone is set by enterAllWordsMode and decides whether state 2 falls back to 3 or to
     * 1. recordLocked is set by onRecordAgain(true), and while it is set the adapter ignores
     * record taps.
     */
    public boolean cacheRestored = false, allStemsDone, recordLocked;
    public ImageView interruptImage;
    public TextView modeSwitchTextView;
    public LinearLayout modeLayout, listenLayout;
    /**
     * unfinishOrHistoryFlag is 202 for history and defaults to 201; cacheTime holds the seconds
     * restored from the cache and is added to elapsed time both when caching and when submitting;
     * durationMs holds the length of the last original clip started.
     */
    public int unfinishOrHistoryFlag, cacheTime, durationMs;
    /**
     * Set by handler message 20010, so the next moveToNextWord releases and recreates engineHelper
     * with the new mode.
     */
    public boolean needReinit;
    public HwGrammarAskWord3ListBean currentListBean;//当前问句数据
    //列表适配器
    public WordAdapter wordAdapter;
    //界面
    public View changePauseView, changeFinishView, goToReadView;
    //数据
    public HwGrammarAskWord3DataBean dataBean;
    /**
     * The raw question JSON from the intent; it is parsed when no cache exists and is forwarded
     * unchanged to the result screen.
     */
    public String jsonData;
    /**
     * Mirrors modeEntity.getMode(); playCurrentOriginal compares it to "HW_MODE_FAST_READ".
     */
    public String currentMode;
    public ModeEntity modeEntity;
    //当前词条序号，词条总数
    public int wordIndex, totalWords;
    //原音播放、录音回放、录音的状态（1 进行中）
    public int originalPlaying, recordPlaying, recordingState;
    /**
     * canOperate is cleared while a recording is being stopped and set again when the record
     * result arrives, and item clicks and onContinue do nothing while it is false. isFirstRecord
     * tells handleScore whether the word had no score before this recording. shouldPlayStem gates
     * the stem hint in setupData. isSpeechBlocked makes message 124 return early.
     */
    public boolean canOperate, isFirstRecord, shouldPlayStem, isSpeechBlocked;
    //当前词条的原音、回放、录音按钮
    public PlayerProgressBar originalPlayBar, recordPlayBar, recordingBar;
    //做题用时（秒），提交时带上
    public String timeSpent;

    /**
     * Calls the base restart first, then has the engine show the stem hint again.
     */
    @Override
    public void againStart() {
        super.againStart();
        engineHelper.showStemHint(handler, dataBean.getStem());
    }

    /**
     * Interrupts the engine through the shared callback and, outside history mode, writes the
     * cache so the session can resume later.
     */
    @Override
    public void pauseRecording() {
        engineHelper.interrupt(engineCallback);
        if (!isHistory) {
            cacheHwMark();
        }
    }

    @Override
    public void handleBack() {
        engineHelper.handleBack();
    }

    /**
     * Reads the intent extras and picks the data source before any view exists; the handler is
     * created here so that setupData and later steps can post to it.
     */
    @Override
    public void loadSettings() {
        cacheManager = new HwCacheDataManager(this);
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        hwType = getIntent().getIntExtra("type", 0);
        // A missing extra gives 201; only the value 202 switches on history mode.
        unfinishOrHistoryFlag = getIntent().getIntExtra("UNFINISH_OR_HISTORY", 201);
        isHistory = unfinishOrHistoryFlag == 202;
        jsonData = getIntent().getStringExtra("json");
        setHwInfo(hwDetail);
        endTime = hwList.getEnd_time();
        hwStatus = hwList.getStatus();
        hwId = hwDetail.getId();
        tkBiz = hwDetail.getTk_biz();

        if (!isHistory) {
            // For example, type 3, hid "h1" and id "9" give "3_h1_9"; with archive id "a" the key
            // becomes "3_h1_9_a".
            cacheKey = hwType + "_" + hid + "_" + hwId;
            if (StringUtil.isNotEmpty(hwList.getArchiveId())) {
                cacheKey = cacheKey + "_" + hwList.getArchiveId();
            }
            String json = cacheManager.getJson2(cacheKey);
            // An empty string counts as no cache. When a cache is found, the saved state, stem
            // index, word index and seconds replace the defaults.
            if (json != null && !"".equals(json)) {
                cacheRestored = true;
                dataBean = GsonUtil.fromJson(json, HwGrammarAskWord3DataBean.class);
                currentState = dataBean.getCache_cur_status();
                stemIndex = dataBean.getCache_current_stem_Index();
                wordIndex = dataBean.getCache_index();
                cacheTime = dataBean.getCache_time();
            } else {
                dataBean = JsonUtil.parseGrammarWordThree(jsonData);
            }
        } else {
            dataBean = JsonUtil.parseGrammarWordThree(jsonData);
        }

        // allTextBeans starts empty and is filled only by enterAllWordsMode.
        wordAdapter = new WordAdapter();
        allTextBeans = new ArrayList<>();
        initHandler();
    }

    /**
     * initViews must run before setupData, because setupData writes into modeSwitchTextView,
     * progressBar and the stem views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_hw_read_grammar_word_three_layout);
        initViews();
        setupData();
    }

    /**
     * Resets the three bars that belong to the last highlighted row; they are null if no
     * highlighted row was ever drawn.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (originalPlayBar != null) {
            originalPlayBar.resetToPlayO();
        }
        if (recordPlayBar != null) {
            recordPlayBar.resetToPlayR();
        }
        if (recordingBar != null) {
            recordingBar.resetToRecordNormal();
        }
    }

    /**
     * Releases the engine after the base class has released its own data.
     */
    @Override
    public void releaseData() {
        super.releaseData();
        engineHelper.release();
    }

    /**
     * The title "finish" and the bottom finish button both call finishHomework and differ only in
     * the first argument.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_iv_left) {
            handleBack();
            // 切换模式
        } else if (view.getId() == R.id.hw_mode_ll) {
            engineHelper.switchMode(modeLayout, dimImageView, vipPower.hw_spoken_error_correction, handler);
            // 中断作业
        } else if (view.getId() == R.id.hw_interrupt_iv) {
            pauseRecording();
        } else if (view.getId() == R.id.title_tv_rigth) {
            engineHelper.finishHomework(false, 1, vipPower.hw_again_do, engineCallback);
        } else if (view.getId() == R.id.hw_finish_tv) {
            engineHelper.finishHomework(true, 1, vipPower.hw_again_do, engineCallback);
        } else if (view.getId() == R.id.grammar_play_stem_iv) {
            popupQuestionVoicePlay();
        } else if (view.getId() == R.id.hw_find_tv) {
            showWordList();
        }

    }

    /**
     * 播放 问句 语音
     */
    public final void popupQuestionVoicePlay() {
        // Toggles: a second tap stops playback. Starting playback swaps in an animated drawable
        // and starts it, and message 666 later puts back the static icon.
        if (audioPlayer.isPlaying()) {
            playStemImage.setImageResource(R.drawable.widget_ic_play_r_normal);
            audioPlayer.stopPlayback();
        } else {
            playStemImage.setImageResource(R.drawable.common_volume_icon_roll_dubbing);
            playingAnimation = (AnimationDrawable) playStemImage.getDrawable();
            playingAnimation.start();
            audioPlayer.playPath(currentListBean.getAudio());
        }
    }

    /**
     * 显示词条列表数据
     */
    public final void showWordList() {
        // Switches to state 1: it hides the stem panel, shows the list bound to the current
        // question's words and refreshes the mode label.
        currentState = 1;
        audioPlayer.stopPlayback();
        listenLayout.setVisibility(View.GONE);
        goToReadView.setVisibility(View.GONE);
        changeFinishView.setVisibility(View.GONE);
        changePauseView.setVisibility(View.VISIBLE);
        wordListView.setVisibility(View.VISIBLE);

        // totalWords is recomputed here for each question.
        totalWords = currentTextBeans.size();

        wordAdapter.setTextBeans(currentTextBeans);
        currentMode = modeEntity.getMode();
        modeSwitchTextView.setText(modeEntity.getName());
        // 传递给成绩组件使用
        AnswerTimerState.mode = currentMode;

        wordListView.setAdapter(wordAdapter);
        // A fresh start plays the first word's original after 300 ms; a restored session leaves
        // this to message 20018.
        if (!cacheRestored) {
            handler.postDelayed(delayedTaskRunnable, 300);
        }
    }

    /**
     * Builds the single handler that serves recording timeouts (124), playback progress (118),
     * mode rebuilds (20010), the stem icon reset (666) and the start signal (20018).
     */
    public final void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 124:
                        // Once a record error has set recordFailed, or speech is blocked, a
                        // pending 124 must not stop or report anything.
                        if (recordFailed || isSpeechBlocked) {
                            return;
                        }
                        if (engineHelper.isRunning()) {
                            if (engineHelper.isRunning()) {
                                canOperate = false;
                            }
                            // The scoring progress is shown only when the recorder alone is active
                            // and neither kind of playback is running.
                            if (originalPlaying == 0 && recordingState == 1 && recordPlaying == 0) {
                                showSpeechPro(titleTextView, true);
                            }
                            recordEngine.stopRecord(handler);
                        } else {
                            hideSpeechPro(titleTextView, R.string.study_press_claim_read_words_three_str);
                        }
                        // Manual stops remove message 124 from the queue, so this path handles a
                        // recording that ran until the bar's time ran out.
                        recordingState = 0;
                        break;
                    case 118:
                        // arg1 carries the played time for the replay bar.
                        int time = msg.arg1;
                        recordPlayBar.setPlayRecordDuration(time);
                        break;
                    case 20010:
                        // A failed build falls back to a default ModeEntity so the label still
                        // gets text; the engine itself is rebuilt only at the next word advance.
                        needReinit = true;
                        try {
                            modeEntity = ModeEntityBuilder.build(getApplicationContext(), vipPower.hw_spoken_error_correction, hwType);
                            modeSwitchTextView.setText(modeEntity.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                            modeEntity = new ModeEntity();
                            modeSwitchTextView.setText(modeEntity.getName());
                        }
                        break;
                    case 666:
                        playingAnimation = null;
                        playStemImage.setImageResource(R.drawable.widget_ic_play_r_normal);
                        break;
                    case 20018:
                        // Ignored when the activity is no longer live. Starting the answer timer
                        // here also means the first stem's audio starts here, not in
                        // showCurrentStem.
                        if (!mIsLive) {
                            return;
                        }
                        initTime();
                        if (cacheRestored) {
                            ToastUtil.showRes(R.string.study_hw_cache_restore_hint);
                            if (currentState == 0) {
                                // 播放题干
                                playStemImage.setImageResource(R.drawable.common_volume_icon_roll_dubbing);
                                playingAnimation = (AnimationDrawable) playStemImage.getDrawable();
                                playingAnimation.start();
                                audioPlayer.playPath(currentListBean.getAudio());
                            } else if (currentState == 1) {
                                // 播放词汇
                                String score = currentTextBeans.get(wordIndex).getScore();
                                if (score != null && !"".equals(score)) {
                                    moveToNextWord();
                                } else {
                                    handler.postDelayed(delayedTaskRunnable, 300);
                                }
                            }
                            // Cleared so that showCurrentStem plays stem audio for the later
                            // questions.
                            cacheRestored = false;
                        } else {
                            // 播放题干
                            playStemImage.setImageResource(R.drawable.common_volume_icon_roll_dubbing);
                            playingAnimation = (AnimationDrawable) playStemImage.getDrawable();
                            playingAnimation.start();
                            audioPlayer.playPath(currentListBean.getAudio());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Only the title, mode, interrupt, finish, stem-play and "go read" controls are wired here;
     * the per-word buttons are wired by the adapter.
     */
    public final void initViews() {
        titleTextView = findViewById(R.id.title_tv_title);
        progressBar = findViewById(R.id.hw_all_progress);
        listenLayout = findViewById(R.id.grammar_listen_ll);
        hintTextView = findViewById(R.id.grammar_word_hint_tv);
        askTextView = findViewById(R.id.grammar_word_ask_tv);
        playStemImage = findViewById(R.id.grammar_play_stem_iv);
        wordListView = findViewById(R.id.grammar_word_lv); //单词列表

        goToReadView = findViewById(R.id.view_go_to_read_in); //去朗读
        findTextView = findViewById(R.id.hw_find_tv);
        dimImageView = findViewById(R.id.text_dim_iv);

        changePauseView = findViewById(R.id.view_hw_change_pause_in);
        interruptImage = findViewById(R.id.hw_interrupt_iv); // 中断
        modeLayout = findViewById(R.id.hw_mode_ll);
        ImageView modeSwichImageView = findViewById(R.id.hw_mode_switch_iv);
        modeSwitchTextView = findViewById(R.id.hw_mode_switch_tv);

        changeFinishView = findViewById(R.id.view_hw_change_finish_in);
        finishTextView = findViewById(R.id.hw_finish_tv);
        TextViewUtil.applyStyle(finishTextView);

        rightTitleTextView = findViewById(R.id.title_tv_rigth);
        leftTitleImage = findViewById(R.id.title_iv_left);
        leftTitleImage.setOnClickListener(this);
        rightTitleTextView.setOnClickListener(this);
        modeLayout.setOnClickListener(this);
        interruptImage.setOnClickListener(this);
        finishTextView.setOnClickListener(this);

        playStemImage.setOnClickListener(this);
        findTextView.setOnClickListener(this);
    }

    /**
     * Everything runs in one try block, so an exception leaves the screen partly set up and is
     * only printed.
     */
    public final void setupData() {
        setTitle();
        try {
            engineHelper = ReadControllerFactory.create(this, hwType, audioPlayer, vipPower.hw_spoken_error_correction);
            // The mode comes from the engine, and a failure to read its name resets it to a
            // default ModeEntity.
            modeEntity = engineHelper.getModeEntity(vipPower.hw_spoken_error_correction);
            engineHelper.setHistory(isHistory);
            try {
                modeSwitchTextView.setText(modeEntity.getName());
            } catch (Exception e) {
                e.printStackTrace();
                modeEntity = new ModeEntity();
                modeSwitchTextView.setText(modeEntity.getName());
            }
            // 传递给成绩组件使用
            AnswerTimerState.mode = modeEntity.getMode();
            currentMode = modeEntity.getMode();

            if (shouldPlayStem) {
                engineHelper.showStemHint(handler, dataBean.getStem());
            }

            listBeans = dataBean.getList();
            // The progress bar's maximum is the number of questions, and its value is the index of
            // the current question (0 at a fresh start).
            progressBar.setProgress(stemIndex);
            progressBar.setMax(listBeans.size());
            // The restored or fresh state decides which panel is shown first.
            initCurrentState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the same string resource for both the title and its text.
     */
    public final void setTitle() {
        initTitle(R.string.study_press_claim_read_words_three_str, titleTextView);
        settitleBG(Color.rgb(255, 255, 255));
        setRightTextInt(true, R.string.study_finish);
        setLeftIC(true, R.drawable.selector_common_btn_back);
        setTextInt(true, R.string.study_press_claim_read_words_three_str);
    }

    // 录音出错
    @Override
    public void onRecordError(String err) {
        // An error that means scoring should be skipped keeps the current state and stores a
        // silent result, so the word still counts. Any other error moves to state 2 and shows an
        // error dialog tied to the word index.
        super.onRecordError(err);
        hideSpeechPro(titleTextView, R.string.study_press_claim_read_words_three_str);
        try {
            DebugLog.print(TAG, "onRecordError==========err===========>" + err);
            if (SpeechErrorUtil.shouldSkipScore(err)) {
                setRecordFinishState(true);
                saveRecordResult();
            } else {
                setRecordFinishState(false);
                SpeechErrorUtil.showError(getApplicationContext(), err, wordIndex, noDataDialog);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, e.toString());
        }
    }

    // 录音结束
    @Override
    public void onRecordFinished(RecordResult result, String path, String audioid, String id) {
        // canOperate is set before the early returns, so input comes back even when the result is
        // dropped because the engine stopped or the index is out of range.
        super.onRecordFinished(result, path, audioid, id);
        hideSpeechPro(titleTextView, R.string.study_press_claim_read_words_three_str);
        try {
            canOperate = true;
            if (!mIsLive || !engineHelper.isRunning()) {
                return;
            }

            if (currentTextBeans == null || wordIndex >= currentTextBeans.size()) {
                return;
            }
            HwGrammarAskWord3TextBean bean = currentTextBeans.get(wordIndex);
            // A null or empty score means the word has not been recorded yet, and handleScore is
            // told so through isFirstRecord.
            if (bean.getScore() == null || "".equals(bean.getScore())) {
                //第一次录音
                isFirstRecord = true;
            } else {
                //多次录音
                isFirstRecord = false;
            }
            // Scores are stored as strings; across this class an empty or null score means
            // "unscored".
            bean.setScore("" + result.score);
            bean.setErrLists(result.errChars);
            bean.setRecordResult(result);
            bean.setRecordPath(path);
            bean.setSpeechEntity(SpeechRecordHelper.buildSpeechEntity(path, result, bean.getId(), bean.getSpeechEntity()));
            // needScore is false only for a recording stopped by tapping a play button; that
            // result is saved without calling updateScore, and the flag is then set back to true.
            if (needScore) {
                updateScore(result.score);
            }
            needScore = true;
        } catch (Exception e) {
            LogUtil.error(TAG, e.toString());
        }
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
    }

    /**
     * 开始录音，播放提示音后延迟 600ms 进行录音
     */
    public final void startRecording(final boolean isOnClickRecord) {
        // The recordingState check stops a second tap from starting a second recording.
        // recordStarted stays true for the 600 ms delay, and the adapter ignores taps while it is
        // set.
        if (!mIsLive || !engineHelper.isRunning() || recordingState == 1) {
            return;
        }
        recordingBar.setVisibility(View.VISIBLE);
        recordFailed = false;
        recordingState = 1;
        recordStarted = true;
        sessionTimer.load(AppContextUtil.getContext(), R.raw.common_ding);
        //延迟录音
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again after the delay, because the engine may have stopped while the
                // prompt sound played.
                if (!mIsLive || !engineHelper.isRunning()) {
                    return;
                }
                String content = currentTextBeans.get(wordIndex).getReal_text();
                recordDuration = currentTextBeans.get(wordIndex).getRecord_duration();
                // The recording path is cacheDir followed by the word id; the recorder gets the
                // word's real text as the reference for scoring.
                String audioPath = cacheDir + currentTextBeans.get(wordIndex).getId();
                recordEngine.startRecord(content, audioPath, 2, 6);
                recordingBar.startRecordProgress(handler, recordDuration, isOnClickRecord);
                recordStarted = false;
            }
        }, 600);
    }

    public boolean recordStarted;

    /**
     * In state 1 a record tap only interrupts things: it stops any playing original and stops an
     * active recording while showing the scoring progress. In every other state the tap goes
     * through the repeat-read permission check.
     */
    public final void onItemRecord() {
        if (currentState == 1) {
            if (originalPlaying == 1) {
                originalPlayBar.resetToPlayO();
                audioPlayer.clearPlayback();
                originalPlaying = 0;
            }
            if (recordingState == 1) {
                canOperate = false;
                recordEngine.stopRecord(handler);
                recordingBar.resetToRecordNormal();
                handler.removeMessages(124);
                recordingState = 0;
                showSpeechPro(titleTextView, true);
            }
        } else {
            //控制录音
            recordOrRepeat();
        }
    }


    //保存录音数据
    public final void saveRecordResult() {
        // Uses the same bounds guard as onRecordFinished, so a word index outside the list stores
        // nothing.
        if (currentTextBeans == null || wordIndex >= currentTextBeans.size()) {
            return;
        }
        HwGrammarAskWord3TextBean bean = currentTextBeans.get(wordIndex);
        String recordPath = cacheDir + bean.getId() + ".mp3";
        // Used when the error means scoring should be skipped. The word gets a silent result and a
        // path built as cacheDir + id + ".mp3".
        RecordResult result = SpeechRecordHelper.createSilentResult(bean.getId());
        bean.setSpeechEntity(SpeechRecordHelper.buildSpeechEntity(recordPath,result ,bean.getId() , bean.getSpeechEntity()));
        bean.setScore("" + result.score);
        bean.setRecordResult(result);
        bean.setRecordPath(recordPath);
        // Unlike onRecordFinished, this does not check needScore, so the silent result always
        // reaches updateScore.
        updateScore(result.getScore());
    }

    //录音结束后的状态
    public void setRecordFinishState(boolean keepState) {
        // recordFailed stays true until the next startRecording, so a queued timeout message 124
        // is ignored.
        if (recordingBar != null) {
            recordingBar.resetToRecordNormal();
        }
        recordFailed = true;
        // With keepState false the state becomes 2; that value is mapped back to 1 or 3 by the
        // next record tap or by cacheHwMark.
        if (!keepState) {
            currentState = 2;
        }
        needScore = true;
        recordingState = 0;
        canOperate = true;
        recordLocked = false;
    }

    public final void clickSubmit() {
        if (!mIsLive) {
            return;
        }
        // Both finish controls are disabled to block double submission; they are enabled again
        // when there is no network, when the request fails or when the response cannot be parsed.
        finishTextView.setClickable(false);
        rightTitleTextView.setClickable(false);
        if (NetworkUtil.isAvailable(getApplicationContext())) {
            showProgressDialog();
            // Recordings are uploaded first, and SubmitCallback then builds and posts the answers.
            recordEngine.uploadRecords(new SubmitCallback());
        } else {
            finishTextView.setClickable(true);
            rightTitleTextView.setClickable(true);
            ToastUtil.show("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e\u540e\u91cd\u8bd5");
        }
    }

    @Override
    public void onReqFailure(int code, String msg, int requestType) {
        // The special error handling applies only to request type 111, which is the answer
        // submission.
        rightTitleTextView.setClickable(true);
        finishTextView.setClickable(true);
        dismissProgressDialog();
        if (RequestErrorHelper.isSpecialCode(code) && requestType == 111) {
            RequestErrorHelper.handleError(this, hid, code, msg, true, 1001);
        } else {
            NetworkUtil.showRequestError(code, msg);
        }
    }

    @Override
    public void onReqSuccess(String json, int requestType) {
        // On success, jumpToResult runs before the dialog is dismissed; a parse failure enables
        // both finish controls again.
        if (requestType == 111) {
            try {
                HwSubmitResultBean bean = GsonUtil.fromJson(json, HwSubmitResultBean.class);
                jumpToResult(bean);
                dismissProgressDialog();
            } catch (Exception e) {
                LogUtil.error(TAG, e.toString());
                dismissProgressDialog();
                rightTitleTextView.setClickable(true);
                finishTextView.setClickable(true);
            }
        }
    }

    @Override
    public void cacheHwMark() {
        // Saves the word index, the state, the stem index and the upload results into dataBean,
        // then stores it as JSON under cacheKey.
        super.cacheHwMark();
        // 缓存作业数据
        DebugLog.print(TAG, "HW_CACHE: ------------------------------>");
        dataBean.setCache_index(wordIndex);
        // Total seconds are the restored seconds plus this session's ticks, for example 40 + 25 =
        // 65.
        int cacheSecond = cacheTime + AnswerTimerState.elapsedTicks;
        dataBean.setCache_time(cacheSecond);
        // Restore handles only states 0, 1 and 3, so state 2 is saved (and left in place) as 3
        // after the review list was reached, or as 1 otherwise.
        if (currentState == 2) {
            if (allStemsDone) {
                currentState = 3;
            } else {
                currentState = 1;
            }
        }
        dataBean.setCache_cur_status(currentState);
        dataBean.setCache_current_stem_Index(stemIndex);
        dataBean.setUploadResult(recordEngine.getUploadResult());

        long currentTimeMills = System.currentTimeMillis();
        long timeSeconds = currentTimeMills / 1000;
        // If the device clock is behind the server, the server time is saved instead; for example,
        // 1000 s local against a serverTime of 1200 stores 1200000 ms.
        currentTimeMills = timeSeconds < serverTime ? serverTime * 1000 : currentTimeMills;
        cacheManager.saveRecord(cacheKey, hwId, hid, hwType, tkBiz, endTime, cacheDir, GsonUtil.toJson(dataBean), dataBean.getClass().getName(), hwStatus, currentTimeMills);
    }

    /**
     * Adds the upload results cached in dataBean to the fresh upload map; putAll runs last, so
     * cached entries replace fresh ones that have the same key.
     */
    public class SubmitCallback implements RecordEngine.UploadParamsListener {

        public SubmitCallback() {
        }

        @Override
        public void onUploaded(Map<String, String> audioMap) {
            if (dataBean != null) {
                audioMap.putAll(dataBean.getUploadResult());
            }
            submitAnswers(audioMap);
        }
    }

    /**
     * Builds one ResultEntity per question with one entry per word, serializes the list as
     * "answer" and posts it as request type 111.
     */
    public final void submitAnswers(Map<String, String> audioMap) {
        try {
            List<ResultEntity> resultList = new ArrayList<>();
            for (HwGrammarAskWord3ListBean bean : listBeans) {
                List<HwGrammarAskWord3TextBean> textBeans = bean.getText();
                ResultEntity entity = new ResultEntity();
                entity.setId(bean.getId());
                ArrayList<HwFinishSubmitEntity> finishList = new ArrayList<>();
                for (HwGrammarAskWord3TextBean textBean : textBeans) {
                    HwFinishSubmitEntity item = new HwFinishSubmitEntity();
                    item.setId(textBean.getId());
                    item.setText(textBean.getText());
                    item.setRealText(textBean.getReal_text());
                    item.setDuration(textBean.getDuration());
                    item.setRecord_duration(textBean.getRecord_duration());
                    item.setStart(textBean.getStart());
                    SpeechTempEntity speechEntity = textBean.getSpeechEntity();
                    if (speechEntity != null) {
                        item.setRecord_id(speechEntity.record_id);
                        // With a non-empty upload map, the audio URL is looked up by record id and
                        // the record is removed from the engine; with no map, the URL already
                        // stored on the speech entity is used. Words without a speech entity are
                        // sent with text and timing only.
                        if (audioMap != null && audioMap.size() > 0) {
                            item.setAudio(audioMap.get(speechEntity.record_id));
                            recordEngine.removeRecord(speechEntity.record_id);
                        } else {
                            item.setAudio(speechEntity.audioUrl);
                        }
                        item.setScore(speechEntity.score);
                        item._from = speechEntity._from;
                    }
                    finishList.add(item);
                }
                entity.setAns(finishList);
                resultList.add(entity);
            }
            String answer = GsonUtil.toJson(resultList);
            HashMap<String, String> map = new HashMap<>();
            map.put("hid", hid);
            map.put("hwcid", hwcid);
            map.put("method", method);
            map.put("pause", pause);
            // timeSpent is set by onSubmit before clickSubmit runs.
            map.put("duration", timeSpent);
            map.put("answer", answer);
            map.put("is_exercise", JsonUtil.booleanToString(isHistory));
            map.put("archiveId", hwList.getArchiveId());
            reqPostParams("https://api.study.example/student/Hw/hwdoitem", map, 111, this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //跳转结果页
    public final void jumpToResult(HwSubmitResultBean bean) {
        // Deleting the cache first means a later visit starts fresh instead of restoring a
        // submitted session.
        cacheManager.delete(cacheKey);
        Intent intent = new Intent(this, HWSubmitResultActivity.class);
        intent.putExtra("type", hwType);
        intent.putExtra("hw", hwDetail);
        intent.putExtra("submit", bean);
        // The time extra is timeSpent parsed as an int; isSubmitted is set just before the
        // activity finishes.
        intent.putExtra("time", Integer.parseInt(timeSpent));
        intent.putExtra("hw_list", hwList);
        intent.putExtra("title", hwTitle);
        intent.putExtra("json", jsonData);
        intent.putExtra("UNFINISH_OR_HISTORY", unfinishOrHistoryFlag);
        intent.putExtra("FLAG_FROM_SUBMIT", true);
        startActivity(intent);
        isSubmitted = true;
        finish();
    }

    /**
     * 显示题干
     */
    public final void showCurrentStem() {
        // Loads the question at stemIndex and shows its stem panel, with the word list hidden.
        currentListBean = listBeans.get(stemIndex);
        currentTextBeans = currentListBean.getText();
        wordListView.setVisibility(View.GONE);
        changePauseView.setVisibility(View.GONE);
        changePauseView.setVisibility(View.GONE);
        listenLayout.setVisibility(View.VISIBLE);

        goToReadView.setVisibility(View.VISIBLE);
        findTextView.setText("去朗读");
        hintTextView.setText(dataBean.getStem());
        // The question text gets a 1-based number, so stemIndex 2 gives "3." followed by the
        // question.
        String ask = (stemIndex + 1) + "." + currentListBean.getAsk();
        JsonUtil.setHtmlText(askTextView, ask);

        // Only later questions play their audio here; the first question, or a restored one, is
        // started by message 20018.
        if (stemIndex > 0 && !cacheRestored) {
            // 播放题干
            playStemImage.setImageResource(R.drawable.common_volume_icon_roll_dubbing);
            playingAnimation = (AnimationDrawable) playStemImage.getDrawable();
            playingAnimation.start();
            audioPlayer.playPath(currentListBean.getAudio());
        }
    }

    /**
     * 原声播放
     */
    public final void playOriginalAudio(final boolean isOnClickPlay) {
        // Used for manual plays and replays of the current word's clip, given by its start and
        // duration; the engine reports the end through onOriginalPlayed. Errors are only logged.
        try {
            if (!mIsLive || !engineHelper.isRunning() || originalPlaying == 1) {
                return;
            }
            originalPlayBar.setVisibility(View.VISIBLE);
            originalPlaying = 1;
            durationMs = currentTextBeans.get(wordIndex).getDuration();
            int startTime = currentTextBeans.get(wordIndex).getStart();
            engineHelper.playOriginal(originalPlayBar, currentTextBeans.get(wordIndex).getAudio(), startTime, durationMs, isOnClickPlay, engineCallback);
        } catch (Exception e) {
            DebugLog.print("hw_grammer", "playO-------Exception------->" + e.toString());
        }
    }


    public final void recordOrRepeat() {
        // Recording outside the reading sequence needs the hw_repeat_read power; without it the
        // engine shows its limit notice.
        if (vipPower.hw_repeat_read) {
            commonRecord();
            return;
        }
        engineHelper.showRepeatReadLimit();
    }

    //控制录音
    public void commonRecord() {
        // Toggles: an active recording is stopped and its timeout message removed. Otherwise any
        // original or recorded playback is stopped first, so only one audio source is active.
        if (recordingState == 1) {
            canOperate = false;
            recordEngine.stopRecord(handler);
            recordingBar.resetToRecordNormal();
            handler.removeMessages(124);
            recordingState = 0;
        } else {
            if (originalPlaying == 1) {
                originalPlayBar.resetToPlayO();
                audioPlayer.clearPlayback();
                originalPlaying = 0;
            }
            if (recordPlaying == 1) {
                recordPlayBar.resetToPlayR();
                audioPlayer.stopPlayback();
                recordPlaying = 0;
            }
            startRecording(false);
        }
    }


    /**
     * Used when pausing: it cancels the recorder, stops both audio streams, restores the stem icon
     * and removes a pending auto-play, so nothing resumes by itself.
     */
    public void resetPlaybackState() {//恢复初始化状态
        if (originalPlayBar != null) {
            originalPlayBar.resetToPlayO();
        }
        if (recordPlayBar != null) {
            recordPlayBar.resetToPlayR();
        }
        if (recordingBar != null) {
            recordingBar.resetToRecordNormal();
        }
        recordEngine.cancel();
        audioPlayer.stopPlayback();
        playStemImage.setImageResource(R.drawable.widget_ic_play_r_normal);
        audioPlayer.clearPlayback();
        handler.removeCallbacks(delayedTaskRunnable);
        originalPlaying = 0;
        recordPlaying = 0;
        recordingState = 0;
        needScore = true;
    }

    /**
     * 更新单个子项的分数
     */
    public final void updateScore(int score) {
        // The list always refreshes; only in state 1 is the score passed to the engine, which then
        // chooses the next step through the callbacks.
        wordAdapter.notifyDataSetChanged();
        if (currentState == 1) {
            if (currentState != 1) {
                return;
            }
            HwGrammarAskWord3TextBean bean = currentTextBeans.get(wordIndex);
            engineHelper.handleScore(score, isFirstRecord, recordPlayBar, bean.getRecordPath(), bean.getRecord_duration(), engineCallback);
        }
    }

    //播放当前词条原声
    public Runnable delayedTaskRunnable = new Runnable() {
        // Plays the current word's original as the first step of the read-and-record sequence;
        // showWordList, message 20018 and moveToNextWord post it, and resetPlaybackState removes
        // it.
        @Override
        public void run() {
            if (!engineHelper.isRunning()) {
                return;
            }
            playCurrentOriginal(false);
        }
    };


    public final void initCurrentState() {
        // A restored state 1 reloads the question at stemIndex before showing its words. State 3
        // goes straight to review. Other state values change nothing here.
        if (cacheRestored) {
            if (currentState == 0) {
                currentState = 0;
                wordIndex = 0;
                showCurrentStem();
            }else if (currentState == 1) {
                currentTextBeans = (currentListBean = listBeans.get(stemIndex)).getText();
                showWordList();
            } else if (currentState == 3) {
                // allTextBeans is still empty at this point; enterAllWordsMode fills it and binds
                // it again.
                wordAdapter.setTextBeans(allTextBeans);
                wordListView.setAdapter(wordAdapter);
                enterAllWordsMode();
            }
        } else {
            // A fresh start always begins at the first word of the question at stemIndex, in state
            // 0.
            currentState = 0;
            wordIndex = 0;
            showCurrentStem();
        }
    }

    /**
     * Whenever the row at wordIndex is drawn, its three bars become the activity's
     * originalPlayBar, recordingBar and recordPlayBar, so those fields follow the highlighted row.
     * The holder field is overwritten on every getView.
     */
    public class WordAdapter extends BaseAdapter implements View.OnClickListener{
        public List<HwGrammarAskWord3TextBean> beans;
        public ItemViewHolder holder;

        /**
         * A null list is replaced by an empty one, so getCount returns 0.
         */
        public void setTextBeans(List<HwGrammarAskWord3TextBean> beans) {
            this.beans = beans;
            if (this.beans == null) {
                this.beans = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = View.inflate(HwReadWordThreeAct.this, R.layout.study_item_hw_read_common_layout, null);
                holder = new ItemViewHolder();
                bindItemViews(holder, view);
                view.setTag(holder);
            } else {
                // A reused row is reset before binding, so no highlight, score or progress carries
                // over from its previous word.
                holder = (ItemViewHolder) view.getTag();
                holder.pprView.setVisibility(View.GONE);
                holder.vipHintImage.setVisibility(View.GONE);
                holder.scoreTextView.setVisibility(View.INVISIBLE);
                holder.recordBar.setProgress(0);
                holder.playOBar.setProgress(0);
                holder.playRBar.setProgress(0);
            }
            HwGrammarAskWord3TextBean bean = beans.get(position);
            holder.contentTextView.setText(bean.getText());
            // Only the row at wordIndex gets the highlight colour and the button panel.
            if (wordIndex == position) {
                holder.itemBgLayout.setBackgroundColor(AppContextUtil.getContext().getResources().getColor(R.color.study_color_e5f7ff));
                holder.pprView.setVisibility(View.VISIBLE);
                originalPlayBar = holder.playOBar;
                recordingBar = holder.recordBar;
                recordPlayBar = holder.playRBar;
                // 跟读阶段
                if (currentState == 1) {
                    holder.vipHintImage.setVisibility(View.GONE);
                    holder.playRBar.setVisibility(View.INVISIBLE);
                    // 疾速模式时隐藏 O 条
                    if ("HW_MODE_FAST_READ".equals(AnswerTimerState.mode)) {
                        holder.playOBar.setVisibility(View.INVISIBLE);
                    } else {
                        holder.playOBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.playRBar.setVisibility(View.VISIBLE);
                    holder.playOBar.setVisibility(View.VISIBLE);
                    // Outside the reading phase, a hint image marks the row when the repeat-read
                    // power is missing.
                    if (!vipPower.hw_repeat_read) {
                        holder.vipHintImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.vipHintImage.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.pprView.setVisibility(View.GONE);
                holder.itemBgLayout.setBackgroundColor(AppContextUtil.getContext().getResources().getColor(R.color.white));
            }

            String score = bean.getScore();
            // An empty score hides the score view; otherwise showItemScore fills it using the real
            // text and the stored record result.
            if (score == null || "".equals(score)) {
                holder.scoreTextView.setVisibility(View.INVISIBLE);
            } else {
                showItemScore(holder.scoreTextView, holder.contentTextView, bean.getScore(), bean.getReal_text(), bean.getRecordResult());
            }

            holder.playOBar.setOnClickListener(this);
            holder.playRBar.setOnClickListener(this);
            holder.recordBar.setOnClickListener(this);

            return view;
        }

        @Override
        public void onClick(View v) {
            // Taps during the 600 ms before recording are ignored. In state 1 the play buttons do
            // nothing, and only the record button reacts.
            if (recordStarted) {
                return;
            }
            if (v.getId() == R.id.hw_play_o) {
                if (currentState != 1) {
                    onItemPlayO();
                }
            } else if (v.getId() == R.id.hw_record) {
                // The record button also respects recordLocked and the fast-click filter. After a
                // tap in state 2 the state goes back to 3 or 1.
                if (recordLocked) {
                    return;
                }
                if (isFastClick()) {
                    return;
                }
                onItemRecord();
                if (currentState == 2) {
                    if (allStemsDone) {
                        currentState = 3;
                    } else {
                        currentState = 1;
                    }
                }
            } else if (v.getId() == R.id.hw_play_r) {
                if (currentState != 1) {
                    onItemPlayR();
                }
            }
        }
    }

    public final void onItemPlayO() {
        // Toggles the original. Starting it stops replay and any recording; needScore is set to
        // false so that result is saved but not scored. Playback starts after 100 ms.
        if (originalPlaying == 1) {
            originalPlayBar.resetToPlayO();
            audioPlayer.clearPlayback();
            originalPlaying = 0;
        } else {
            if (recordPlaying == 1) {
                recordPlaying = 0;
                recordPlayBar.resetToPlayR();
                audioPlayer.stopPlayback();
            }
            if (recordingState == 1) {
                canOperate = false;
                recordEngine.stopRecord(handler);
                recordingBar.resetToRecordNormal();
                handler.removeMessages(124);
                recordingState = 0;
                needScore = false;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playOriginalAudio(false);
                }
            }, 100);
        }
    }

    public void onItemPlayR() {
        // Same toggle pattern as onItemPlayO, but for playing back the learner's own recording.
        if (recordPlaying == 1) {
            recordPlayBar.resetToPlayR();
            audioPlayer.stopPlayback();
            recordPlaying = 0;
        } else {
            if (originalPlaying == 1) {
                originalPlayBar.resetToPlayO();
                audioPlayer.clearPlayback();
                originalPlaying = 0;
            }
            if (recordingState == 1) {
                canOperate = false;
                recordEngine.stopRecord(handler);
                recordingBar.resetToRecordNormal();
                handler.removeMessages(124);
                recordingState = 0;
                needScore = false;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playRecordAudio();
                }
            }, 100);
        }
    }

    public final void moveToNextWord() {
        // In state 1, the last word of the last question opens review mode. The last word of any
        // other question moves to the next question after 1 s. Any other word advances wordIndex
        // and auto-plays after 100 ms. For example, with 3 questions of 4 words each, question 0
        // word 3 leads to question 1, and question 2 word 3 leads to review. Other states do
        // nothing.
        if (!mIsLive || !engineHelper.isRunning()) {
            return;
        }
        // Flags are cleared before the check, so a stale playing state cannot block the next
        // word's auto-play.
        originalPlaying = 0;
        recordPlaying = 0;
        recordLocked = false;

        if (needReinit) {
            // The old engine is released before a new one is built for the mode chosen via message
            // 20010.
            engineHelper.release();
            engineHelper = ReadControllerFactory.create(this, hwType, audioPlayer, vipPower.hw_spoken_error_correction);
            engineHelper.setHistory(isHistory);
            needReinit = false;
        }

        if (currentState == 1) {
            // 本题最后一个
            if (wordIndex == currentTextBeans.size() - 1) {
                //所有的题目都完成
                if (stemIndex == listBeans.size() - 1) {
                    enterAllWordsMode();
                } else {
                    // 还有后续题目
                    if (stemIndex < listBeans.size() - 1) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stemIndex += 1;
                                currentState = 0;
                                wordIndex = 0;
                                progressBar.setProgress(stemIndex);
                                showCurrentStem();
                            }
                        }, 1000);
                    }

                }
                //本题还有词条未完成
            } else if (wordIndex < currentTextBeans.size() - 1) {
                wordIndex += 1;
                currentMode = modeEntity.getMode();
                // 传递给成绩组件使用
                AnswerTimerState.mode = currentMode;
                wordListView.smoothScrollToPosition(wordIndex);
                wordAdapter.notifyDataSetChanged();
                handler.postDelayed(delayedTaskRunnable, 100);
            }

        }
    }

    public final void enterAllWordsMode() {
        // Hides the top finish and the progress bar, shows the bottom finish and enables item
        // selection.
        recordLocked = false;
        rightTitleTextView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        listenLayout.setVisibility(View.GONE);
        goToReadView.setVisibility(View.GONE);
        changeFinishView.setVisibility(View.VISIBLE);
        changePauseView.setVisibility(View.GONE);
        wordListView.setVisibility(View.VISIBLE);
        wordIndex = 0;
        currentState = 3;
        allStemsDone = true;

        // Appends every question's words in question order, so index 0 of the merged list is the
        // first word of the first question.
        for (int i = 0; i < listBeans.size(); i++) {
            List<HwGrammarAskWord3TextBean> beans = listBeans.get(i).getText();
            allTextBeans.addAll(beans);
        }

        currentTextBeans = allTextBeans;
        wordAdapter.setTextBeans(currentTextBeans);
        wordAdapter.notifyDataSetChanged();
        wordListView.smoothScrollToPosition(wordIndex);

        wordListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // 朗读状态下不响应条目点击
        if (currentState == 1) {
            return;
        }
        if (!canOperate) {
            return;
        }
        if (!canChangeItem(originalPlaying, recordPlaying, recordingState)) {
            return;
        }
        wordIndex = position;
        wordAdapter.notifyDataSetChanged();
        if (allTextBeans != null) {
            // Selecting the last merged word also scrolls the list to the bottom.
            if (wordIndex == allTextBeans.size() - 1) {
                wordListView.setSelection(wordListView.getBottom());
            }
        }
    }


    public void playRecordAudio() {
        // Plays the stored recording path of the current word for its recording duration; the
        // engine reports through the shared callback. Errors are only logged.
        try {
            if (!mIsLive || !engineHelper.isRunning()) {
                return;
            }
            recordPlayBar.setVisibility(View.VISIBLE);
            HwGrammarAskWord3TextBean bean = currentTextBeans.get(wordIndex);
            recordPlaying = 1;
            int recordDurationInner = bean.getRecord_duration();

            engineHelper.playRecord(recordPlayBar, bean.getRecordPath(), recordDurationInner, false, engineCallback);
        } catch (Exception e) {
            DebugLog.print("ha_grammar", "playRecord--------------Exception------------>" + e.toString());
        }
    }

    /**
     * Receives engine events and turns them into the next step of the reading flow.
     */
    public ReadEventListener engineCallback = new ReadEventListener() {


        @Override
        public void onOriginalPlayed(boolean replay) {
            originalPlaying = 0;
            if (replay) {
                playOriginalAudio(true);
            } else {
                if (currentState == 1) {
                    // 播放下一个
                    moveToNextWord();
                }
            }
        }

        @Override
        public void onOriginalPlayedBeforeRecord() {
            originalPlaying = 0;
            if (currentState == 1) {
                //录音
                startRecording(false);
            }
        }

        @Override
        public void onContinue() {
            if (!canOperate || !mIsLive) {
                return;
            }
            if (!engineHelper.canContinue()) {
                return;
            }
            canOperate = true;
            DebugLog.print(TAG, "HW_CONTINUE_START-----current_satus----->" + currentState);
            if (currentState == 1) {
                String score = currentTextBeans.get(wordIndex).getScore();
                DebugLog.print(TAG, "HW_CONTINUE_START---score----->" + score);
                if (score != null && !"".equals(score)) {
                    moveToNextWord();
                } else {
                    //播放原声
                    playCurrentOriginal(false);
                }
            }
        }

        @Override
        public void onNext() {
            if (engineHelper.isRunning() && mIsLive
                    && (currentState != 2 && currentState != 3)) {
                recordPlaying = 0;
                originalPlaying = 0;
                moveToNextWord();
            }
        }

        @Override
        public void onSubmit(String time) {
            int duration = Integer.parseInt(time);
            timeSpent = String.valueOf(cacheTime + duration);
            clickSubmit();
        }

        @Override
        public void onRecordAgain(boolean locked) {
            originalPlaying = 0;
            if (locked) {
                recordLocked = true;
            } else {
                recordLocked = false;
            }
            //录音
            startRecording(false);
        }

        @Override
        public void onPause() {//暂停与切后台一样处理
            // Resets all playback and recording so nothing continues while paused.
            resetPlaybackState();
        }
    };

    //播放原声
    public final void playCurrentOriginal(boolean autoOperate) {
        DebugLog.print(TAG, "beforeRecord: currentMode=-------------->" + currentMode);
        if (originalPlaying == 1) {
            return;
        }
        if ("HW_MODE_FAST_READ".equals(currentMode)) {
            originalPlaying = 0;
        } else {
            originalPlaying = 1;
        }
        if (currentTextBeans != null && currentTextBeans.size() > 0) {
            durationMs = currentTextBeans.get(wordIndex).getDuration();
            int startTime = currentTextBeans.get(wordIndex).getStart();
            engineHelper.playOriginalBeforeRecord(originalPlayBar, currentTextBeans.get(wordIndex).getAudio(), startTime, durationMs, autoOperate, engineCallback);
        }
    }

    /**
     * Holds the views of one list row, so getView can find them again when the row is reused.
     */
    public class ItemViewHolder {
        public View itemBgLayout;
        public CustomTextView contentTextView;
        public TextView scoreTextView;
        public View pprView;
        public PlayerProgressBar playOBar;
        public PlayerProgressBar recordBar;
        public ImageView vipHintImage;
        public PlayerProgressBar playRBar;
    }

    /**
     * Looks up each row view by its id once, when the row is inflated.
     */
    public final void bindItemViews(ItemViewHolder holder, View view) {
        holder.itemBgLayout = view.findViewById(R.id.item_bg_ll);
        holder.contentTextView = view.findViewById(R.id.hw_text_content_tv);
        holder.scoreTextView = view.findViewById(R.id.hw_text_score_tv);
        holder.pprView = view.findViewById(R.id.view_hw_text_ppr);
        holder.playOBar = view.findViewById(R.id.hw_play_o);
        holder.recordBar = view.findViewById(R.id.hw_record);
        holder.playRBar = view.findViewById(R.id.hw_play_r);
        holder.vipHintImage = view.findViewById(R.id.hw_vip_hint_iv);

    }
}
