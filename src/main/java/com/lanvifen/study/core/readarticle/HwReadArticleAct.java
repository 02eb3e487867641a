/*
 * Runs a sentence-by-sentence read-aloud exercise for homework or training. The article comes from
 * one of two sources: a locally cached snapshot, which also restores round, sentence, state and
 * elapsed time, or the JSON passed in the intent. The list adapter highlights the sentence at
 * position and hands that row's three progress bars back to the activity. A ReadController plays
 * audio and reports back through playCallback, so in readState 1 each sentence goes through play
 * original, record, score, play recording, then advance, for totalRound rounds before the result
 * view opens. Position, readState, roundNum and the play and record flags are shared by the
 * callbacks, the Handler messages and the adapter, and progress is saved to the cache on pause and
 * on cache events. Submitting uploads recordings through recordEngine and posts one answer entry
 * per sentence; on success it averages the scores, stores per-sentence results locally and opens
 * the result screen.
 */
package com.lanvifen.study.core.readarticle;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.lanvifen.study.entity.HwReadEntity;
import com.lanvifen.study.entity.HwReadSentenceBean;
import com.lanvifen.study.entity.HwSubmitResultBean;
import com.lanvifen.study.entity.SpeechTempEntity;
import com.lanvifen.study.manager.HwCacheDataManager;
import com.lanvifen.widget.PlayerProgressBar;

import app.base.study.util.ModeEntityBuilder;
import lib.common.base.speech.SpeechErrorUtil;
import lib.shared.base.net.NetworkUtil;
import app.base.json.gson.GsonUtil;
import lib.common.record.RecordEngine;
import app.core.study.state.AnswerTimerState;
import app.exam.config.ExamConfig;
import app.base.study.read.ReadController;
import app.base.study.read.ReadControllerFactory;
import app.base.study.read.ReadEventListener;
import app.base.study.util.HintToast;
import app.base.study.util.JsonUtil;
import app.base.study.util.RequestErrorHelper;
import app.base.study.util.SpeechRecordHelper;
import lib.common.ui.listener.ActivityActionListener;
import lib.common.util.AppContextUtil;
import lib.common.util.LogUtil;
import lib.common.util.ScoreUtil;
import lib.common.util.StringUtil;
import lib.common.util.TextViewUtil;
import lib.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功    能：课文跟读作业、训练
 */
public class HwReadArticleAct extends MajorizationSoundEngineAct
        implements AdapterView.OnItemClickListener, View.OnClickListener, ActivityActionListener {

    public TextView titleText;
    //控制器
    public ReadController playController;
    /**
     * 进度条
     */
    public HwProgressView progressView;
    /**
     * VIP permission, taken in loadVipSettings from the training or homework variant; passed to
     * the finish dialog, and outside readState 1 it hides the VIP hint icon on the current row
     * when true.
     */
    public boolean againDo;
    /**
     * VIP permission: outside readState 1 a record tap records only when this is true, otherwise
     * handleRecordClick shows the VIP tip.
     */
    public boolean repeatRead;
    /**
     * Passed together with modeLayout to the controller's mode switch popup.
     */
    public View dimView;

    /**
     * Parsed article; besides the sentences it carries the cache fields written by cacheHwMark and
     * the upload map merged in SubmitParamsProvider.
     */
    public HwReadEntity readEntity;

    /**
     * Raw article JSON from the intent; parsed when no cache exists and forwarded unchanged to the
     * result screen.
     */
    public String jsonData;
    public TextView rightTitleText;
    public ImageView leftIcon;
    /**
     * Cache key, built only for non-history sessions as type_hid_hwcid, with _archiveId appended
     * when present; deleted in submitResult after a successful submit.
     */
    public String cacheId;
    //mode切换相应参数
    public ModeEntity modeEntity;

    // 内容显示列表
    public ArrayList<HwReadSentenceBean> sentences;
    /**
     * Flipped at once by toggleTranslation; when the in-animation ends the adapter's
     * hideTranslation takes this value, so true hides the translation line.
     */
    public boolean showEnglish = true;
    public RelativeLayout enZhLayout;
    public ImageView enIcon, enZhIcon;
    /**
     * Loaded only when the first sentence has a translation; toggleTranslation relies on them, and
     * the toggle view only gets its click listener in that same case.
     */
    public AnimatorSet outAnimator, inAnimator;
    /**
     * Not inflated here: the adapter assigns them from the row at position on each getView, so
     * they point at the current row's controls and stay null until that row is drawn.
     */
    public PlayerProgressBar playOriginalBar, recordBar, playRecordBar;
    public ListView listView;
    public SentenceAdapter sentenceAdapter;
    public TextView modeSwitchText;
    /**
     * 轮数
     */
    public int roundNum = 1;
    //是否处于结果展示
    public boolean resultMode = false;
    //作业类型( 101是作业 102是训练)
    public int hwOrXlType;
    /**
     * 202 means history (isHistory) and the intent default is 201; forwarded to the result screen.
     */
    public int unfinishOrHistory;
    public TextView finishText;
    public View finishView, pauseView, interruptView;

    public View modeLayout;


    //缓存题目数据
    public HwCacheDataManager cacheManager;
    //缓存的已用时间
    public int cacheTime;
    /**
     * Taken from writeInfo and stored with each cache record.
     */
    public String tkBiz;
    //判断当前模式
    public String currentMode;
    //录音即将开始，屏蔽列表按钮点击
    public boolean recording = false;

    /**
     * Copied from the current sentence when its audio plays or its recording starts.
     */
    public int currentAudioDuration, currentRecordDuration;
    //是否从缓存恢复
    public boolean restore = false;
    //自由跳转控制自动播放
    public boolean autoPlay = true;
    //录音失败
    public boolean record = false;
    //跟读状态
    public int readState = 1;
    //语调、重音的计分句数
    public int num = 0;
    /**
     * Stress counterpart of num, read from stress_num and used as the stress divisor.
     */
    public int nums = 0;
    //模式切换后需重新创建控制器
    public boolean controllerLoading = false;
    /**
     * True from when a score is shown until the next advance or the end of a recording; record
     * taps are ignored meanwhile.
     */
    public boolean scoreShow = false;
    /**
     * Set from onRetry's flag; while true, record taps are ignored. Cleared on advance and when a
     * recording ends.
     */
    public boolean phoneticRange = false;
    //返回参数
    public String returnStatus;

    /**
     * VIP flags filled by loadVipSettings; spokenErrorCorrection also goes to the controller
     * factory and the mode builder, and speechEnabled goes to showScore.
     */
    public boolean spokenErrorCorrection;
    public boolean speechEnabled;
    //传入的作业详情与作业
    public HwDetailListEntity writeInfo;
    public HwListEntity writeList;
    //当前句序号，句子总数
    public int position, totalCount;
    /**
     * canClick gates onContinue and list taps; firstScore tells showScoreAndPlay whether the
     * sentence had no score yet this round; uploading is read and waitingTime cleared in the
     * handler; showRoundTip decides whether setupData shows the round dialog.
     */
    public boolean canClick, firstScore, jumpToResult, waitingTime, uploading, showRoundTip;
    //本地答案记录的键，做题用时（秒）
    public String resultJsonKey, useTime;

    /**
     * Reads the intent extras and builds readEntity, sentences and the handler. History sessions
     * always parse the passed JSON; other sessions prefer a non-empty cached snapshot under
     * cacheId and resume round, sentence, state and elapsed time from it. The whole body sits in
     * one try, so a missing extra such as hw_list is only logged and every field after it,
     * including handler, stays unset.
     */
    @Override
    public void loadSettings() {
        cacheManager = new HwCacheDataManager(this);
        hwOrXlType = getIntent().getIntExtra("HW_OR_XL", 101);
        unfinishOrHistory = getIntent().getIntExtra("UNFINISH_OR_HISTORY", 201);
        isHistory = unfinishOrHistory == 202;
        //传递的json数据
        jsonData = getIntent().getStringExtra("json");
        hwType = getIntent().getIntExtra("type", -1);
        //传递进来的作业详情实体
        writeInfo = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        //传递进来的HwListEntity
        writeList = (HwListEntity) getIntent().getSerializableExtra("hw_list");

        try {
            returnStatus = writeList.getStatus();
            tkBiz = writeInfo.getTk_biz();
            //设置hwcid
            setHwInfo(writeInfo);
            // Only training sessions take the round count from writeInfo; homework keeps the
            // inherited totalRound.
            if (hwOrXlType == 102) {
                totalRound = writeInfo.getNum();
            }
            LogUtil.debug(TAG, "startSetting——>hwcid=" + hwcid + "——>biz=" + tkBiz + "——>return_s=" + returnStatus);
            if (isHistory) {
                readEntity = JsonUtil.parseReadEntity(jsonData);
            } else {
                // For example, type 3, hid "h1", hwcid "c2" and archiveId "a9" give "3_h1_c2_a9".
                cacheId = hwType + "_" + hid + "_" + hwcid;
                if (StringUtil.isNotEmpty(writeList.getArchiveId())) {
                    cacheId += "_" + writeList.getArchiveId();
                }
                LogUtil.debug(TAG, "startSetting——>mCacheId=" + cacheId);
                String data = cacheManager.getJson2(cacheId);
                // A non-empty cached snapshot wins over the intent JSON because it holds the
                // learner's progress.
                if (data != null && !"".equals(data)) {
                    restore = true;
                    readEntity = GsonUtil.parseJson(data, HwReadEntity.class);
                    roundNum = readEntity.getCache_num();
                    position = readEntity.getCache_index();
                    readState = readEntity.getCache_cur_status();
                    cacheTime = readEntity.getCache_time();
                } else {
                    readEntity = JsonUtil.parseReadEntity(jsonData);
                }
            }
            if (readEntity == null) {
                ToastUtil.showText("数据错误，请重新获取数据~");
                finish();
            }
            sentences = readEntity.getSentence();
            // Missing counts become 0, which turns stress and tone averaging off in submitResult.
            nums = ScoreUtil.toInt(readEntity.getStress_num(), 0);
            num = ScoreUtil.toInt(readEntity.getTone_num(), 0);
            // The handler exists only after this line; everything that posts or passes it depends
            // on this call.
            initHandler();
        } catch (Exception e) {
            LogUtil.debug(TAG, "startSetting——>e=" + e.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_hw_read_text_layout);
        // Views must exist before setupData, which writes the mode text and binds the list.
        initViews();
        setupData();
    }

    @Override
    public void againStart() {
        super.againStart();
        playController.showRoundDialog(totalRound, handler);
    }

    /**
     * Saves progress under cacheId: sentence, round, total time (cached time plus
     * AnswerTimerState.elapsedTicks), state, and the recordings already uploaded. History sessions
     * are never cached.
     */
    @Override
    public void cacheHwMark() {
        super.cacheHwMark();
        if (isHistory) return;
        readEntity.setCache_index(position);
        readEntity.setCache_num(roundNum);
        readEntity.setCache_time(cacheTime + AnswerTimerState.elapsedTicks);
        // readState 2 is never stored: it becomes 3 in result mode and 1 otherwise. The field
        // itself changes too, so the running session continues in that state.
        if (readState == 2) {
            if (resultMode) {
                readState = 3;
            } else {
                readState = 1;
            }
        }
        readEntity.setCache_cur_status(readState);
        readEntity.setUploadResult(recordEngine.getUploadResult());
        long ct = System.currentTimeMillis();
        long now = ct / 1000;
        // 加固,如果当前系统获取的时间小于上一次退出的时间,那么用上一次的时间
        if (now < serverTime) {
            // Example: a clock reading of 1000 s with serverTime 1200 s stores 1200000 ms.
            ct = serverTime * 1000L;
        }
        cacheManager.saveRecord(cacheId, hwcid, hid, hwType, tkBiz, writeList.getEnd_time(), hwTitle,
                GsonUtil.toJson(readEntity), readEntity.getClass().getName(), returnStatus, ct);
    }

    /**
     * Every cache event from the base class also saves this session.
     */
    @Override
    public void onCacheDataEvent(ExamConfig event) {
        super.onCacheDataEvent(event);
        cacheHwMark();
    }

    @Override
    public void handleBack() {
        playController.onBack();
    }

    /**
     * Both submit buttons are disabled first so a second tap cannot start another upload. They are
     * re-enabled when there is no network, on request failure, or when the reply cannot be parsed.
     * Homework and training take the same path: a progress dialog, then recordEngine.upload, whose
     * callback SubmitParamsProvider posts the answers.
     */
    public final void clickSubmit() {
        finishText.setClickable(false);
        rightTitleText.setClickable(false);
        if (101 == hwOrXlType) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                showProgressDialog();
                recordEngine.upload(new SubmitParamsProvider());
            } else {
                finishText.setClickable(true);
                rightTitleText.setClickable(true);
                ToastUtil.showText("网络异常，请检查网络设置后重试");
            }
        } else {
            if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                showProgressDialog();
                recordEngine.upload(new SubmitParamsProvider());
            } else {
                finishText.setClickable(true);
                rightTitleText.setClickable(true);
                ToastUtil.showText("网络异常，请检查网络设置后重试");
            }
        }
    }

    /**
     * Toggle used outside the normal flow. A tap while recording stops the recording and drops any
     * pending message 124 so the stop is not repeated. Otherwise the tap stops original or
     * recorded playback, both of which share audioPlayer, and records with linkage on.
     */
    public void commonRecord() {
        if (recordState == 1) {
            canClick = false;
            recordEngine.stopRecord(handler);
            recordBar.resetToRecordNormal();
            handler.removeMessages(124);
            recordState = 0;
        } else {
            if (playOriginalState == 1) {
                playOriginalBar.resetToPlayO();
                audioPlayer.stopPlayback();
                playOriginalState = 0;
            }
            if (playRecordState == 1) {
                playRecordBar.resetToPlayR();
                audioPlayer.stopPlayback();
                playRecordState = 0;
            }
            startRecordingSentence(true);
        }
    }


    /**
     * Pauses through the controller with playCallback, then saves progress so the session can
     * resume from the cache.
     */
    @Override
    public void pauseRecording() {
        playController.pause(playCallback);
        cacheHwMark();
    }

    /**
     * The finish button and the right title both open the finish dialog; the first argument tells
     * which one was tapped, and the second is 2 for training and 1 for homework.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_iv_left) {//左上角返回
            handleBack();
        } else if (view.getId() == R.id.hw_mode_ll) {
            playController.showModeSwitch(modeLayout, dimView, spokenErrorCorrection, handler);
        } else if (view.getId() == R.id.hw_interrupt_iv) {
            pauseRecording();
        } else if (view.getId() == R.id.hw_finish_tv) {
            if (102 == hwOrXlType) {
                playController.showFinishDialog(true, 2, againDo, playCallback);
            } else {
                playController.showFinishDialog(true, 1, againDo, playCallback);
            }
        } else if (view.getId() == R.id.title_tv_rigth) {//右上角提交/下一轮
            if (102 == hwOrXlType) {
                playController.showFinishDialog(false, 2, againDo, playCallback);
            } else {
                playController.showFinishDialog(false, 1, againDo, playCallback);
            }
        } else if (view.getId() == R.id.rl_en_zh) {//中英切换
            toggleTranslation();
        }
    }

    /**
     * Cancels the recording, zeros all three activity flags and removes a pending
     * autoPlayRunnable, so nothing starts playing after a pause. autoPlay is reset so the next
     * recording's score triggers playback again.
     */
    public final void stopAndResetPlayback() {
        if (recordBar != null)
            recordBar.resetToRecordNormal();
        recordEngine.cancel();
        playOriginalState = 0;
        playRecordState = 0;
        recordState = 0;
        autoPlay = true;
        audioPlayer.stopPlayback();
        audioPlayer.stopPlayback();
        handler.removeCallbacks(autoPlayRunnable);
    }

    /**
     * Events from the ReadController. In readState 1 the callbacks chain the steps: when the
     * original ends, recording starts; when the recording's playback ends, the next sentence
     * starts. In other states they only reset the flag and leave the learner in control.
     */
    public ReadEventListener playCallback = new ReadEventListener() {
        @Override
        public void onPlayRecordEnd(boolean playOriginal) {
            // When playOriginal is set, the original is played again as a single cycle instead of
            // moving on.
            playRecordState = 0;
            //判断是否播放原文
            if (playOriginal)
                playOriginalAudio(true);
            else if (readState == 1)
                moveToNextSentence();
        }

        @Override
        public void onPlayOriginalEnd() {
            playOriginalState = 0;
            if (readState == 1)
                startRecordingSentence(false);
        }

        // Resumes after a pause or dialog. It needs canClick, a live activity and auto-next, and
        // starts the timer only when it has never ticked. A sentence that already has a score is
        // skipped forward; otherwise its audio is played again.
        @Override
        public void onContinue() {
            if (!canClick || !mIsLive)
                return;
            if (!playController.isAutoNext())
                return;
            if (AnswerTimerState.lastTick == 0 && AnswerTimerState.elapsedTicks == 0) {
                initTime();
            }
            canClick = true;
            if (readState == 1) {
                String scoreTemp = sentences.get(position).getScore();
                if (scoreTemp != null && !"".equals(scoreTemp)) {
                    if (position < sentences.size() - 1) {
                        moveToNextSentence();
                    } else if (position == sentences.size() - 1) {
                        // Rounds example: roundNum 2 and totalRound 3 give -1, so the hint shows 1
                        // remaining round and the next round starts after 2 s; roundNum 3 gives 0
                        // and the result view opens.
                        if (roundNum - totalRound >= 0) {
                            readState = 3;
                            showResultView();
                        } else {
                            HintToast.showRemainRound(totalRound - roundNum);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    canClick = true;
                                    startNextRoundDelayed();
                                }
                            }, 2000);
                        }
                    }
                } else {
                    playSentenceAudio(false);
                }
            }

        }

        // Skip request; ignored in readState 2 and 3, where the learner picks sentences from the
        // list.
        @Override
        public void onNext() {
            if (playController.isRunning() && mIsLive) {
                if (readState == 2 || readState == 3) {
                    return;
                }
                moveToNextSentence();
            }
        }

        // res holds the session time in seconds; a non-numeric value throws NumberFormatException
        // here. The total with cacheTime is capped at 10000, so res 120 with cacheTime 9950 gives
        // 10000.
        @Override
        public void onSubmit(String res) {
            int t = Integer.parseInt(res) + cacheTime;
            if (t > 10000) {
                t = 10000;
            }
            useTime = String.valueOf(t);
            clickSubmit();
        }

        // Re-records the current sentence; flag sets phoneticRange, which blocks record taps until
        // the recording finishes.
        @Override
        public void onRetry(boolean flag) {
            playOriginalState = 0;
            if (flag) {
                phoneticRange = true;
            } else {
                phoneticRange = false;
            }
            startRecordingSentence(false);
        }

        @Override
        public void onPause() {
            stopAndResetPlayback();
        }
    };

    /**
     * Posted 100 ms after an advance and removed by stopAndResetPlayback; it rechecks isRunning
     * because a pause may arrive during the delay.
     */
    public Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (!playController.isRunning())
                return;
            playSentenceAudio(false);
        }
    };

    /**
     * Plays the current sentence's slice of the article audio, using the start and duration from
     * the bean. In fast-read mode playOriginalState stays 0, so the early return and the tap
     * guards do not treat the original as playing; in other modes a second call during playback
     * returns at once.
     */
    public final void playSentenceAudio(boolean isSingleCycle) {
        if (playOriginalState == 1)
            return;
        if ("HW_MODE_FAST_READ".equals(currentMode)) {
            playOriginalState = 0;
        } else {
            playOriginalState = 1;
        }
        currentAudioDuration = sentences.get(position).getDuration();
        int startTime = sentences.get(position).getStart();
        playController.playSentence(playOriginalBar, sentences.get(position).getAudio(), startTime, currentAudioDuration, isSingleCycle, playCallback);
    }

    /**
     * Enters result mode: hides the pause controls, progress and right title, and shows the finish
     * view. It also copies score, result and recording path from each SpeechTempEntity back into
     * its bean, restoring scores that resetRoundState cleared for a new round.
     */
    public final void showResultView() {
        resultMode = true;
        pauseView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        rightTitleText.setVisibility(View.GONE);
        finishView.setVisibility(View.VISIBLE);
        listView.smoothScrollToPosition(position);

        for (HwReadSentenceBean bean : sentences) {
            SpeechTempEntity sp = bean.getSpeechEntity();
            if (sp != null) {
                bean.setScore(sp.score);
                bean.setRecordResult(sp.recordResult);
                bean.setLastPath(sp.record_path);
            }
        }
        sentenceAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike playSentenceAudio, this always sets playOriginalState to 1, makes the bar visible and
     * returns when paused. Exceptions, such as a position outside sentences, are only logged.
     */
    public final void playOriginalAudio(boolean isSingleCycle) {
        try {
            if (!mIsLive || !playController.isRunning())
                return;
            if (playOriginalState == 1)
                return;
            playOriginalBar.setVisibility(View.VISIBLE);
            playOriginalState = 1;
            currentAudioDuration = sentences.get(position).getDuration();
            int startTime = sentences.get(position).getStart();
            playController.playOriginal(playOriginalBar, sentences.get(position).getAudio(), startTime, currentAudioDuration, isSingleCycle, playCallback);

        } catch (Exception e) {
            LogUtil.error(TAG, e.toString());
        }
    }

    /**
     * Plays the learner's last recording of the current sentence for the sentence's
     * record_duration; callers stop any running playback before it.
     */
    public final void playRecordedSentence() {
        try {
            if (!mIsLive || !playController.isRunning())
                return;
            playRecordBar.setVisibility(View.VISIBLE);
            HwReadSentenceBean bean = sentences.get(position);
            playRecordState = 1;
            int duration = bean.getRecord_duration();
            playController.playRecord(playRecordBar, bean.getLastPath(), duration, false, playCallback);
        } catch (Exception e) {
            LogUtil.error(TAG, e.toString());
        }
    }


    /**
     * Clears the per-sentence flags, rebuilds the controller if a mode change was flagged
     * (releasing the old one first), then advances. On the last sentence it either ends all rounds
     * or schedules the next round.
     */
    public final void moveToNextSentence() {
        if (!mIsLive || !playController.isRunning())
            return;
        playOriginalState = 0;
        playRecordState = 0;
        scoreShow = false;
        phoneticRange = false;
        //模式切换后重新创建控制器
        if (controllerLoading) {
            playController.release();
            playController = ReadControllerFactory.create(this, hwType, audioPlayer, spokenErrorCorrection);
            playController.setHistory(isHistory);
            controllerLoading = false;
        }
        AnswerTimerState.mode = modeEntity.getMode();
        // This is the normal advance. The shared AnswerTimerState.mode and currentMode are refreshed so
        // that the adapter and playSentenceAudio see the mode in effect for the new sentence.
        // Autoplay runs after 100 ms and rechecks that the controller is running.
        if (position < sentences.size() - 1) {
            position = position + 1;
            canClick = true;
            progressView.setProgress(position);
            listView.smoothScrollToPosition(position);
            sentenceAdapter.notifyDataSetChanged();
            currentMode = modeEntity.getMode();
            AnswerTimerState.mode = currentMode;
            handler.postDelayed(autoPlayRunnable, 100);
        } else if (position == sentences.size() - 1 && mIsLive && playController.isRunning()) {
            // 判断是否达到轮数
            if (roundNum - totalRound >= 0) {
                // position 0 makes the result view start at the first sentence.
                readState = 3;
                position = 0;
                showResultView();
            } else {
                // Same round check as onContinue: the next round starts after 2 s.
                HintToast.showRemainRound(totalRound - roundNum);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canClick = true;
                        startNextRoundDelayed();
                    }
                }, 2000);
            }
        }
    }

    /**
     * Starts a fresh round at sentence 0 in readState 1, with all flags cleared and roundNum
     * incremented. Scores and error characters are nulled so the adapter hides them, while each
     * SpeechTempEntity is kept for showResultView and submission.
     */
    public final void resetRoundState() {
        position = 0;
        readState = 1;
        playOriginalState = 0;
        recordState = 0;
        playRecordState = 0;
        firstScore = true;
        roundNum = roundNum + 1;
        progressView.setProgress(0);
        progressView.setNumProgress(roundNum);
        pauseView.setVisibility(View.VISIBLE);
        finishView.setVisibility(View.GONE);
        for (HwReadSentenceBean bean : sentences) {
            bean.setScore(null);
            bean.setErrChars(null);
        }
    }

    /**
     * The right title is clickable only once roundNum reaches totalRound: with totalRound 3,
     * roundNum 2 greys it out and roundNum 3 enables it. The first sentence plays after 1 s.
     */
    public final void startNextRoundDelayed() {
        resetRoundState();
        if (totalRound - roundNum > 0) {
            rightTitleText.setClickable(false);
            rightTitleText.setTextColor(getResources().getColor(R.color.study_color_a6a6a6));
        } else {
            rightTitleText.setClickable(true);
            rightTitleText.setTextColor(getResources().getColor(R.color.study_color_333333));
        }
        listView.smoothScrollToPosition(position);
        sentenceAdapter.notifyDataSetChanged();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playSentenceAudio(false);
            }
        }, 1000);
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
    }

    /**
     * Ends the recording state after an error. The field record is set to true whatever the
     * argument, so message 124 returns early; the argument only decides whether readState moves to
     * 2. scoreShow and phoneticRange are cleared so record taps work again.
     */
    public final void finishRecordState(boolean record) {
        if (recordBar != null)
            recordBar.finishNow();
        this.record = true;
        if (!record)
            readState = 2;
        scoreShow = false;
        autoPlay = true;
        recordState = 0;
        canClick = true;
        phoneticRange = false;
    }

    /**
     * Ids 105 and 125 are the homework and training submit requests posted by postSubmitJson. When
     * the reply cannot be parsed, the dialog closes and the submit buttons come back for another
     * try.
     */
    @Override
    public void onReqSuccess(String result, int id) {
        if (id == 105 || id == 125) {
            try {
                submitResult(GsonUtil.fromJson(result, HwSubmitResultBean.class));
                dismissProgressDialog();
            } catch (Exception e) {
                LogUtil.debug(TAG, "onReqSuccess——>e=" + e.toString());
                dismissProgressDialog();
                finishText.setClickable(true);
                rightTitleText.setClickable(true);
            }
        }
    }


    /**
     * Buttons are re-enabled first. Codes that RequestErrorHelper marks as special go to the
     * homework or training handler, chosen by request id; all others only show a toast.
     */
    @Override
    public void onReqFailure(int code, String errorStr, int id) {
        finishText.setClickable(true);
        rightTitleText.setClickable(true);
        dismissProgressDialog();
        if (RequestErrorHelper.isSpecialError(code)) {
            if (id == 105) {
                RequestErrorHelper.handleHwError(this, hid, code, errorStr, true, 1001);
            } else if (id == 125) {
                RequestErrorHelper.handleTrainError(this, code, errorStr, true, 1002);
            } else {
                NetworkUtil.showErrorToast(code, errorStr);
            }
        } else {
            NetworkUtil.showErrorToast(code, errorStr);
        }
    }

    /**
     * Runs with the parsed server reply: drops the cache, averages the per-sentence scores, saves
     * each sentence's record result locally under resultJsonKey, and opens the result screen with
     * the averages written into the reply. Any exception is only logged, and the activity stays
     * open.
     */
    public final void submitResult(HwSubmitResultBean result) {
        try {
            cacheManager.delete(cacheId);
            List<HwAnsRecordResultEntity> results = new ArrayList<>();
            // Tone and stress start at -1, meaning no sentence had a value; accuracy, fluency and
            // integrity start at 0.
            int allAc = 0, allPh = 0, allTo = -1, allSt = -1, allCo = 0, size = 0;
            if (sentences != null && sentences.size() > 0) {
                size = sentences.size();
                for (HwReadSentenceBean bean : sentences) {
                    SpeechTempEntity sp = bean.getSpeechEntity();
                    if (sp != null) {
                        allAc += ScoreUtil.toInt(sp.accuracy, 0);
                        allPh += ScoreUtil.toInt(sp.fluency, 0);
                        allCo += ScoreUtil.toInt(sp.integrity, 0);
                        int itemTone = ScoreUtil.toInt(sp.tone, -1);
                        LogUtil.debug(TAG, "111——item_tone=" + itemTone);
                        // Tone is summed only when the article has tone-scored sentences (num) and
                        // this sentence has a value.
                        if (num != 0 && itemTone != -1) {
                            if (allTo == -1)
                                allTo = 0;
                            allTo += itemTone;
                        }

                        int itemStress = ScoreUtil.toInt(sp.stress, -1);
                        LogUtil.debug(TAG, "111——item_stress=" + itemStress);
                        if (nums != 0 && itemStress != -1) {
                            if (allSt == -1) {
                                allSt = 0;
                            }
                            allSt += itemStress;
                        }
                    }
                    HwAnsRecordResultEntity entity = new HwAnsRecordResultEntity();
                    entity.setId(bean.getId());
                    if (bean.getSpeechEntity() != null && bean.getSpeechEntity().recordResult != null) {
                        entity.setRecordResult(bean.getSpeechEntity().recordResult);
                    } else {
                        entity.setRecordResult(bean.getRecordResult());
                    }
                    results.add(entity);
                }
                // These divide by all sentences, unrecorded ones included: 80 and 90 over 3
                // sentences give 170 / 3 = 56 with integer division.
                allAc = allAc / size;
                allPh = allPh / size;
                allCo = allCo / size;
                // Stress and tone divide by their own counts instead: stress 70 and 80 with nums 2
                // give 75. If nums is 2 but no sentence had stress, -1 / 2 = -0.5 is clipped to 0;
                // if nums is 0, the value stays -1.
                if (nums != 0) {
                    float css = (float) allSt / (float) nums;
                    if (css < 0) css = 0;
                    allSt = (int) css;
                }
                if (num != 0) {
                    float ayt = (float) allTo / (float) num;
                    if (ayt < 0) ayt = 0;
                    allTo = (int) ayt;
                }
            }
            // Key built by HwAnswerAnalysisNewAct.recordKey from type, user id, hid, hwcid and the
            // reply's score.
            resultJsonKey = HwAnswerAnalysisNewAct.recordKey(hwType, UserInfoManager.getInstance().getUid(), hid, hwcid, result.getScore());

            new LanvifenJsonDataManager(this).replaceJson(resultJsonKey, GsonUtil.toJson(results));
            result.setPronunciation(allAc + "");
            result.setFluency(allPh + "");
            result.setIntegrity(allCo + "");
            result.setTone(allTo);
            result.setStress(allSt);

            Intent intent = new Intent(this, HWSubmitResultActivity.class);
            intent.putExtra("type", hwType);
            intent.putExtra("hw", writeInfo);
            intent.putExtra("hw_list", writeList);
            intent.putExtra("submit", result);
            // useTime is set in onSubmit before the upload starts.
            intent.putExtra("time", Integer.parseInt(useTime));
            intent.putExtra("json", jsonData);
            intent.putExtra("HW_OR_XL", hwOrXlType);
            intent.putExtra("UNFINISH_OR_HISTORY", unfinishOrHistory);
            intent.putExtra("FLAG_FROM_SUBMIT", true);
            startActivity(intent);
            jumpToResult = true;
            finish();
        } catch (Exception e) {
            LogUtil.debug(TAG, "jumpResult——>e=" + e.toString());
        }
    }


    /**
     * Handles four message codes on the main thread: 20018 starts the timer and resumes or starts
     * playback, 124 stops a running recording, 118 passes a recording duration in arg1 to the
     * play-record bar, and 20010 rebuilds the mode after a switch.
     */
    public final void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 20018:
                        if (!mIsLive || !playController.isRunning())
                            return;
                        waitingTime = false;
                        initTime();
                        restoreFromCache();
                        break;

                    case 124: {
                        // A recording that has already finished (record) or an upload in progress
                        // turns this stop message into a no-op.
                        if (record || uploading)
                            return;
                        if (!playController.isRunning()) {
                            hideSpeechPro(titleText, R.string.study_text_follow_read_str);
                        } else {
                            if (playController.isRunning()) {
                                canClick = false;
                            }
                            // The speech progress view is shown only when nothing is playing and a
                            // recording was running.
                            if (playOriginalState == 0 && recordState == 1 && playRecordState == 0) {
                                showSpeechPro(titleText, true);
                            }
                            recordEngine.stopRecord(handler);
                            LogUtil.debug(TAG, "onRecord: stopRecord------------------>");
                        }
                        recordState = 0;
                        break;
                    }

                    case 118: {
                        int recordDuration = msg.arg1;
                        playRecordBar.setPlayRecordDuration(recordDuration);
                        break;
                    }
                    case 20010: {
                        // The controller itself is recreated on the next moveToNextSentence; until
                        // then the new mode only changes the label.
                        controllerLoading = true;
                        try {
                            modeEntity = ModeEntityBuilder.build(getApplicationContext(), spokenErrorCorrection, hwType);
                            modeSwitchText.setText(modeEntity.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                            modeEntity = new ModeEntity();
                            modeSwitchText.setText(modeEntity.getName());
                        }
                        break;
                    }
                }
            }
        };
    }

    /**
     * On a cache restore, an already scored sentence is skipped forward and an unscored one is
     * replayed. In readState 3 nothing plays, since bindSentenceList already opened the result
     * view. Without a restore, the first sentence simply plays.
     */
    public final void restoreFromCache() {
        if (restore) {
            ToastUtil.showRes(R.string.study_hw_cache_restore_hint);
            if (readState != 3) {
                HwReadSentenceBean bean = sentences.get(position);
                if (bean.getScore() != null && !"".equals(bean.getScore())) {
                    moveToNextSentence();
                } else {
                    playSentenceAudio(false);
                }
            }
        } else {
            playSentenceAudio(false);
        }
    }

    /**
     * Only finds views and wires clicks; the translation toggle gets its listener later in
     * bindSentenceList, and only when translations exist.
     */
    public final void initViews() {
        titleText = findViewById(R.id.title_tv_title);
        progressView = findViewById(R.id.hw_all_progress);
        dimView = findViewById(R.id.hw_dim_iv);
        pauseView = findViewById(R.id.view_hw_change_pause_in);
        interruptView = findViewById(R.id.hw_interrupt_iv);
        modeLayout = findViewById(R.id.hw_mode_ll);
        //纠错功能切换按钮指针
        ImageView modeSwitch = findViewById(R.id.hw_mode_switch_iv);
        modeSwitchText = findViewById(R.id.hw_mode_switch_tv);
        finishView = findViewById(R.id.view_hw_change_finish_in);
        finishText = findViewById(R.id.hw_finish_tv);
        TextViewUtil.applyStyle(finishText);
        rightTitleText = findViewById(R.id.title_tv_rigth);
        leftIcon = findViewById(R.id.title_iv_left);
        listView = findViewById(R.id.hw_listen_lv);
        //中英切换控件
        enZhLayout = findViewById(R.id.rl_en_zh);
        enIcon = findViewById(R.id.iv_en);
        enZhIcon = findViewById(R.id.iv_en_zh);

        rightTitleText.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        modeLayout.setOnClickListener(this);
        interruptView.setOnClickListener(this);
        finishText.setOnClickListener(this);
    }

    /**
     * The toggle is disabled when the out-animation starts and re-enabled when the in-animation
     * ends, so taps during the flip are ignored; only at that end does the list switch its
     * translation lines.
     */
    public final void setupTranslationAnimators() {
        outAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.study_anim_out);
        inAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.study_anim_in);
        outAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                enZhLayout.setClickable(false);
            }
        });
        inAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                enZhLayout.setClickable(true);
                sentenceAdapter.setHideTranslation(showEnglish);
            }
        });
    }

    /**
     * Does nothing when sentences is null or empty, and judges whether translations exist by the
     * first sentence alone. A restored session lands on its saved sentence, and one saved in
     * readState 3 opens straight into the result view.
     */
    public final void bindSentenceList() {
        if (sentences != null && sentences.size() > 0) {
            if (sentences.get(0).getTranslation() != null && !"".equals(sentences.get(0).getTranslation())) {
                enZhLayout.setVisibility(View.VISIBLE);
                enZhLayout.setOnClickListener(this);
                showEnglish = true;
                setupTranslationAnimators();
                setupCameraDistance();
            }
            totalCount = sentences.size();
            progressView.setProgress(position);
            progressView.setMax(totalCount);
            progressView.setNumProgress(roundNum);
            progressView.setNumMax(totalRound);
            sentenceAdapter.setItems(sentences);
            listView.setAdapter(sentenceAdapter);
            listView.setSelection(position);
            listView.setOnItemClickListener(this);
            if (restore && 3 == readState) {
                showResultView();
            }
            // Same rule as startNextRoundDelayed: submit is enabled only on the last round.
            if (totalRound - roundNum > 0) {
                rightTitleText.setClickable(false);
                rightTitleText.setTextColor(getResources().getColor(R.color.study_color_a6a6a6));
            } else {
                rightTitleText.setClickable(true);
                rightTitleText.setTextColor(getResources().getColor(R.color.study_color_333333));
            }
        }
    }

    /**
     * Used when the speech error still permits a local result: the score comes from
     * SpeechRecordHelper.getLocalResult and is stored like a normal result. In readState 1 it
     * advances at once, skipping the score-and-playback step of autoPlayAfterScore.
     */
    public final void applyLocalScore() {
        if (position < sentences.size()) {
            HwReadSentenceBean bean = sentences.get(position);
            RecordResult json = SpeechRecordHelper.getLocalResult(bean.getId());
            // The local result is assumed to sit at cacheDir + id + ".mp3". For example, id
            // "s1" gives cacheDir + "s1.mp3".
            String localPath = cacheDir + bean.getId() + ".mp3";
            bean.setLastPath(localPath);
            bean.setSpeechEntity(SpeechRecordHelper.buildSpeechEntity(localPath, json, bean.getId(), bean.getSpeechEntity()));
            bean.setRecordResult(json);
            bean.setScore(json.getScore() + "");
            bean.setErrChars(json.getErrChars());
            sentenceAdapter.notifyDataSetChanged();
            if (readState == 1) {
                scoreShow = true;
                moveToNextSentence();
            }
        }
    }

    /**
     * Stores the engine result on the current sentence, but only while the activity is live and
     * the controller running. firstScore records whether the sentence was still unscored this
     * round. When autoPlay is false, set because the learner stopped the recording to play audio,
     * the automatic step is skipped once.
     */
    @Override
    public void onRecordFinished(RecordResult json, String tempLocal, String recordTime, String upFileName) {
        super.onRecordFinished(json, tempLocal, recordTime, upFileName);
        hideSpeechPro(titleText, R.string.study_text_follow_read_str);
        canClick = true;
        LogUtil.debug(TAG, "onRecord: result------------------>" + json.getRefText().get(0));
        try {
            if (mIsLive && playController.isRunning()) {
                if (sentences != null && position < sentences.size()) {
                    HwReadSentenceBean bean = sentences.get(position);
                    int score = json.getScore();
                    if (bean.getScore() != null && !"".equals(bean.getScore())) {
                        firstScore = false;
                    } else {
                        firstScore = true;
                    }
                    bean.setSpeechEntity(SpeechRecordHelper.buildSpeechEntity(tempLocal, json, bean.getId(), bean.getSpeechEntity()));
                    bean.setScore(score + "");
                    bean.setRecordResult(json);
                    bean.setLastPath(tempLocal);
                    bean.setErrChars(json.getErrChars());
                    if (autoPlay) {
                        autoPlayAfterScore(score);
                    }
                    autoPlay = true;
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, e.toString());
        }
    }

    /**
     * When an error still allows a local result, readState is kept and the sentence is scored
     * locally. Other errors move readState to 2 and are reported with the current position.
     */
    @Override
    public void onRecordError(String err) {
        super.onRecordError(err);
        hideSpeechPro(titleText, R.string.study_text_follow_read_str);
        LogUtil.debug(TAG, "onRecord: result----err-------------->" + err);
        if (SpeechErrorUtil.canUseLocalResult(err)) {
            finishRecordState(true);
            applyLocalScore();
        } else {
            finishRecordState(false);
            SpeechErrorUtil.handleError(getApplicationContext(), err, position, noDataDialog);
        }
    }

    /**
     * VIP flags are reloaded on every resume, so the adapter and record taps follow the current
     * vipPower values; the controller keeps the correction flag it was built with.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadVipSettings();
    }

    /**
     * Refreshes the list to show the score. Only in readState 1 does the controller show it and
     * play the recording, with playCallback for the steps that follow.
     */
    public final void autoPlayAfterScore(int score) {
        sentenceAdapter.notifyDataSetChanged();
        if (readState == 1) {
            scoreShow = true;
            HwReadSentenceBean bean = sentences.get(position);
            playController.showScoreAndPlay(score, firstScore, playRecordBar, bean.getLastPath(), bean.getRecord_duration(), playCallback);
        }
    }

    /**
     * In readState 1, a tap first stops the original audio without recording; if no original is
     * playing, it stops a running recording and shows the speech progress view; if neither is
     * running, it starts recording. Other states defer to the VIP-gated handleRecordClick.
     */
    public final void onItemRecord() {
        if (readState == 1) {
            if (playOriginalState == 1) {
                playOriginalBar.resetToPlayO();
                audioPlayer.stopPlayback();
                playOriginalState = 0;
            } else if (recordState == 1) {
                canClick = false;
                recordEngine.stopRecord(handler);
                recordBar.resetToRecordNormal();
                handler.removeMessages(124);
                recordState = 0;
                showSpeechPro(titleText, true);
                LogUtil.debug(TAG, "onRecord: stopRecord---------onItemRecord--------->");
            } else {
                startRecordingSentence(false);
            }
        } else {
            handleRecordClick();
        }
    }

    public final void handleRecordClick() {
        if (repeatRead) {
            commonRecord();
        } else {
            playController.showVipTip();
        }
    }

    /**
     * Toggle for the original audio. Before playing, it stops recording playback or a running
     * recording; a stopped recording also clears autoPlay, so its score does not start the
     * automatic step. Playback begins 100 ms after these stops.
     */
    public final void onItemPlayO() {
        if (playOriginalState == 1) {
            playOriginalBar.resetToPlayO();
            audioPlayer.stopPlayback();
            playOriginalState = 0;
        } else {
            if (playRecordState == 1) {
                playRecordState = 0;
                playRecordBar.resetToPlayR();
                audioPlayer.stopPlayback();
            }
            if (recordState == 1) {
                canClick = false;
                recordEngine.stopRecord(handler);
                recordBar.resetToRecordNormal();
                handler.removeMessages(124);
                recordState = 0;
                autoPlay = false;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playOriginalAudio(false);
                }
            }, 100);
        }
    }

    /**
     * Same pattern as onItemPlayO, applied to the learner's recording.
     */
    public void onItemPlayR() {
        if (playRecordState == 1) {
            playRecordBar.resetToPlayR();
            audioPlayer.stopPlayback();
            playRecordState = 0;
        } else {
            if (playOriginalState == 1) {
                playOriginalBar.resetToPlayO();
                audioPlayer.stopPlayback();
                playOriginalState = 0;
            }
            if (recordState == 1) {
                canClick = false;
                recordEngine.stopRecord(handler);
                recordBar.resetToRecordNormal();
                autoPlay = false;
                handler.removeMessages(124);
                recordState = 0;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playRecordedSentence();
                }
            }, 100);
        }
    }

    /**
     * List taps move the current sentence only in result mode (readState 3, or 2 once result mode
     * has started) and are refused while recording or playing. Tapping the last row also scrolls
     * the list to the end.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        if (readState == 2 && resultMode || readState == 3) {
            if (!canClick)
                return;
            if (recordState == 1) {
                ToastUtil.showRes(R.string.study_recording_not_click);
                return;
            } else if (playOriginalState == 1 || playRecordState == 1) {
                ToastUtil.showRes(R.string.study_playing_not_click);
                return;
            }
            position = i;
            sentenceAdapter.notifyDataSetChanged();
            if (sentences != null && position == sentences.size() - 1) {
                listView.setSelection(listView.getBottom());
            }
        }
    }

    /**
     * Sets recordState and recording at once, so repeated calls and row taps are ignored during
     * the 600 ms before the engine starts; it also loads the ding sound through sessionTimer. The
     * delayed step rechecks the activity and controller, since a pause may arrive in between.
     */
    public final void startRecordingSentence(boolean isLinkage) {
        if (!mIsLive || !playController.isRunning())
            return;
        if (recordState == 1)
            return;
        recordBar.setVisibility(View.VISIBLE);
        record = false;
        recordState = 1;
        recording = true;
        sessionTimer.load(AppContextUtil.getContext(), R.raw.common_ding);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsLive && playController.isRunning()) {
                    String sentence = sentences.get(position).getReal_txt();
                    currentRecordDuration = sentences.get(position).getRecord_duration();
                    // The file base is cacheDir plus the sentence id, the same base that
                    // applyLocalScore extends with .mp3.
                    String fileName = cacheDir + sentences.get(position).getId();
                    recordEngine.startRecord(sentence, fileName, 0, 6);
                    // The record bar runs its progress for the sentence's record_duration and
                    // receives the handler.
                    recordBar.startRecordProgress(handler, currentRecordDuration, isLinkage);
                    recording = false;
                }
            }
        }, 600);
    }

    /**
     * Releases the controller and returns the current row's bars to their idle look.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        playController.release();
        if (playOriginalBar != null)
            playOriginalBar.resetToPlayO();
        if (playRecordBar != null)
            playRecordBar.resetToPlayR();
        if (recordBar != null)
            recordBar.resetToRecordNormal();

    }

    @Override
    public void releaseData() {
        super.releaseData();
        playController.release();
    }

    /**
     * Views of one list row, cached in the row's tag.
     */
    public class ItemViewHolder {
        public View itemBackground;
        public CustomTextView contentText;
        public CustomTextView translationText;
        public TextView scoreText;
        public View pprView;
        public PlayerProgressBar playOriginalBar;
        public PlayerProgressBar recordBar;
        public ImageView vipHintIcon;
        public PlayerProgressBar playRecordBar;
    }

    /**
     * Renders the sentences, with hideTranslation starting true; a single holder field is reused
     * by every getView call. Taps on row controls reach its onClick, which forwards them to
     * onItemPlayO, onItemRecord and onItemPlayR.
     */
    public class SentenceAdapter extends BaseAdapter implements View.OnClickListener {
        public ArrayList<HwReadSentenceBean> items;
        public ItemViewHolder holder;
        public boolean hideTranslation = true;

        public void setHideTranslation(boolean hide) {
            hideTranslation = hide;
            notifyDataSetChanged();
        }

        public void setItems(ArrayList<HwReadSentenceBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;

        }


        /**
         * Recycled rows are reset first (hints, score, progress) because a row may now show
         * another sentence. The row at position is highlighted, shows its controls and hands its
         * three bars to the activity.
         */
        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = View.inflate(HwReadArticleAct.this, R.layout.study_item_hw_read_common_layout, null);
                bindItemViews(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
                holder.vipHintIcon.setVisibility(View.GONE);
                holder.pprView.setVisibility(View.GONE);
                holder.scoreText.setVisibility(View.INVISIBLE);
                holder.recordBar.setProgress(0);
                holder.playOriginalBar.setProgress(0);
                holder.playRecordBar.setProgress(0);
            }
            HwReadSentenceBean bean = items.get(pos);
            holder.contentText.setText(bean.getText());
            holder.contentText.setTextColor(getResources().getColor(R.color.study_color_333333));
            if (hideTranslation) {
                holder.translationText.setVisibility(View.GONE);
            } else {
                holder.translationText.setVisibility(View.VISIBLE);
                holder.translationText.setSymbolText(AppContextUtil.getContext(), bean.getTranslation());
            }
            if (bean.getScore() != null) {
                showScore(holder.scoreText, holder.contentText, bean.getScore(), bean.getRecordResult(), speechEnabled);
            } else {
                holder.scoreText.setVisibility(View.INVISIBLE);
            }

            if (pos == position) {
                holder.itemBackground.setBackgroundColor(getResources().getColor(R.color.study_color_e5f7ff));
                holder.pprView.setVisibility(View.VISIBLE);
                playOriginalBar = holder.playOriginalBar;
                recordBar = holder.recordBar;
                playRecordBar = holder.playRecordBar;
                // In readState 1 the controller drives playback: recorded playback shows only in
                // HW_MODE_MODIFY_ERROR mode after a score, and the original bar is hidden in
                // HW_MODE_FAST_READ mode. Other states show both bars, plus a VIP hint when
                // againDo is false.
                if (readState == 1) {
                    holder.vipHintIcon.setVisibility(View.GONE);
                    if ("HW_MODE_MODIFY_ERROR".equals(AnswerTimerState.mode)
                            && bean.getScore() != null) {
                        holder.playRecordBar.setVisibility(View.VISIBLE);
                    } else {
                        holder.playRecordBar.setVisibility(View.INVISIBLE);
                    }
                    if ("HW_MODE_FAST_READ".equals(AnswerTimerState.mode)) {
                        holder.playOriginalBar.setVisibility(View.INVISIBLE);
                    } else {
                        holder.playOriginalBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.playRecordBar.setVisibility(View.VISIBLE);
                    holder.playOriginalBar.setVisibility(View.VISIBLE);
                    if (againDo) {
                        holder.vipHintIcon.setVisibility(View.GONE);
                    } else {
                        holder.vipHintIcon.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.pprView.setVisibility(View.GONE);
                holder.itemBackground.setBackgroundColor(getResources().getColor(R.color.white));
            }
            holder.playOriginalBar.setOnClickListener(this);
            holder.playRecordBar.setOnClickListener(this);
            holder.recordBar.setOnClickListener(this);
            return convertView;
        }

        /**
         * Taps are ignored while a recording is about to start, and play buttons do nothing in
         * readState 1, where the flow plays audio itself. Record taps are ignored while a score
         * shows, during a retry or on a fast double tap; before recording, readState 2 is turned
         * into 3 or 1 as in cacheHwMark.
         */
        @Override
        public void onClick(View v) {
            if (recording)
                return;
            //播放原音
            if (v.getId() == R.id.hw_play_o) {
                if (readState == 1)
                    return;
                onItemPlayO();
                //点击录音
            } else if (v.getId() == R.id.hw_record) {
                if (scoreShow || phoneticRange || isFastClick())
                    return;
                if (readState == 2) {
                    if (resultMode) {
                        readState = 3;
                    } else {
                        readState = 1;
                    }
                }
                onItemRecord();
            } else if (v.getId() == R.id.hw_play_r) {
                if (readState == 1)
                    return;
                onItemPlayR();
            }
        }
    }

    public final void bindItemViews(ItemViewHolder holder, View view) {
        holder.itemBackground = view.findViewById(R.id.item_bg_ll);
        holder.contentText = view.findViewById(R.id.hw_text_content_tv);
        holder.translationText = view.findViewById(R.id.hw_text_content_tv_zh);
        holder.scoreText = view.findViewById(R.id.hw_text_score_tv);
        holder.pprView = view.findViewById(R.id.view_hw_text_ppr);
        holder.playOriginalBar = view.findViewById(R.id.hw_play_o);
        holder.recordBar = view.findViewById(R.id.hw_record);
        holder.playRecordBar = view.findViewById(R.id.hw_play_r);
        holder.vipHintIcon = view.findViewById(R.id.hw_vip_hint_iv);
    }

    /**
     * 中英展示切换
     */
    public final void toggleTranslation() {
        // The visible icon plays the out-animation while the other plays the in-animation;
        // showEnglish flips now, but the list changes only when the in-animation ends.
        if (showEnglish) {
            outAnimator.setTarget(enIcon);
            inAnimator.setTarget(enZhIcon);
            outAnimator.start();
            inAnimator.start();
            showEnglish = false;
        } else {
            outAnimator.setTarget(enZhIcon);
            inAnimator.setTarget(enIcon);
            outAnimator.start();
            inAnimator.start();
            showEnglish = true;
        }
    }

    /**
     * 设置相机距离
     */
    public final void setupCameraDistance() {
        // Camera distance scales with screen density, so density 2.0 gives 32000; it sets how
        // strong the perspective is when these icons rotate.
        float distance = getResources().getDisplayMetrics().density * 16000;
        enIcon.setCameraDistance(distance);
        enZhIcon.setCameraDistance(distance);
    }

    public final void setTitle() {
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        setTextInt(true, R.string.study_text_follow_read_str);
        initTitle(R.string.study_text_follow_read_str, titleText);
        setRightTextInt(true, R.string.study_finish);
    }

    /**
     * Each flag comes from the training_ field when hwOrXlType is 102, and from the hw_ field
     * otherwise.
     */
    public final void loadVipSettings() {
        spokenErrorCorrection = 102 == hwOrXlType ? vipPower.training_spoken_error_correction : vipPower.hw_spoken_error_correction;
        againDo = 102 == hwOrXlType ? vipPower.training_again_do : vipPower.hw_again_do;
        repeatRead = 102 == hwOrXlType ? vipPower.training_repeat_read : vipPower.hw_repeat_read;
        speechEnabled = 102 == hwOrXlType ? vipPower.training_speech : vipPower.hw_speech;
    }

    /**
     * Order matters here: VIP flags come first because spokenErrorCorrection goes into the
     * controller factory, the controller comes before its mode entity, and the adapter is created
     * before bindSentenceList sets it on the list.
     */
    public final void setupData() {
        setTitle();
        loadVipSettings();
        playController = ReadControllerFactory.create(this, hwType, audioPlayer, spokenErrorCorrection);
        modeEntity = playController.getModeEntity(spokenErrorCorrection);
        playController.setHistory(isHistory);
        // If the controller gives no usable mode, a default ModeEntity is used so that the title
        // and AnswerTimerState.mode still get a value.
        try {
            modeSwitchText.setText(modeEntity.getName());
        } catch (Exception e) {
            e.printStackTrace();
            modeEntity = new ModeEntity();
            modeSwitchText.setText(modeEntity.getName());
        }
        AnswerTimerState.mode = modeEntity.getMode();
        currentMode = modeEntity.getMode();

        if (showRoundTip) {
            playController.showRoundDialog(totalRound, handler);
        }
        sentenceAdapter = new SentenceAdapter();
        bindSentenceList();
    }

    /**
     * Upload callback: adds the upload map saved in readEntity by cacheHwMark, which also covers
     * restored sessions, to the engine's params, then posts the answers.
     */
    public class SubmitParamsProvider implements RecordEngine.UploadParamsListener {
        @Override
        public void onUploaded(Map<String, String> params) {
            if (readEntity != null) {
                params.putAll(readEntity.getUploadResult());
            }
            postSubmitJson(params);
        }
    }


    /**
     * Builds one answer per sentence from its text and timing; sentences with a SpeechTempEntity
     * also carry scores and audio. When the upload map has entries, the audio is the URL found
     * under record_id and that record is dropped from the engine; with an empty map, the entity's
     * audioUrl is used. Homework posts with request id 105 and training with 125, both sending
     * useTime as the duration.
     */
    public final void postSubmitJson(Map<String, String> uploadResult) {
        try {
            List<HwFinishSubmitEntity> answers = new ArrayList<>();
            if (sentences != null && !sentences.isEmpty()) {
                for (HwReadSentenceBean bean : sentences) {
                    HwFinishSubmitEntity entity = new HwFinishSubmitEntity();
                    entity.setId(bean.getId());
                    entity.setText(bean.getText());
                    entity.setRealText(bean.getReal_txt());
                    entity.setRole(bean.getRole());
                    entity.setDuration(bean.getDuration());
                    entity.setRecord_duration(bean.getRecord_duration());
                    entity.setStart(bean.getStart());
                    SpeechTempEntity sp = bean.getSpeechEntity();
                    if (sp != null) {
                        entity.setRecord_id(sp.record_id);
                        if (uploadResult.size() > 0) {
                            entity.setAudio(uploadResult.get(sp.record_id));
                            recordEngine.removeRecord(sp.record_id);
                        } else {
                            entity.setAudio(sp.audioUrl);
                        }
                        entity.setScore(sp.score);
                        entity.setAccuracy(sp.accuracy);
                        entity.setIntegrity(sp.integrity);
                        entity.setFluency(sp.fluency);
                        entity.setStress(sp.stress);
                        entity.setTone(sp.tone);
                        entity._from = sp._from;
                    }
                    answers.add(entity);
                }
            }

            String answer = GsonUtil.toJson(answers);
            if (hwOrXlType == 101) {
                reqPostParamsHwDoItem(
                        "https://mapi.study.example/student/Hw/hwdoitem",
                        new String[]{"hid", "hwcid", "method", "pause", "duration", "answer", "is_exercise", "archiveId"},
                        new String[]{hid, hwcid, method, pause, useTime, answer, JsonUtil.boolToString(isHistory), writeList.getArchiveId()},
                        105, this, true, writeInfo.getTk_biz());
            } else {
                reqPostParams("https://mapi.study.example/student/train/itemsubmit",
                        new String[]{"unit_id", "type", "record_id", "duration", "answer", "is_exercise", "self_id", "archiveId"},
                        new String[]{writeInfo.getUnit_id(), String.valueOf(hwType), writeInfo.getRecord_id(), useTime, answer,
                                JsonUtil.boolToString(isHistory), writeInfo.getHid(), writeList.getArchiveId()},
                        125, this, true);
            }
        } catch (Exception e) {
            LogUtil.debug(TAG, "submitJson——>e=" + e.toString());
        }
    }


}
