/*
 * Runs a homework exercise in which the learner reads target sentences aloud, one group (stem) at
 * a time. For each sentence the original audio plays, recording then starts, the score comes back
 * through onRecordFinished and garsaZoMode decides whether to replay the recording before goNext
 * moves on. Handler message 20018 switches a stem to self-read mode, where the words are masked
 * and recording starts without the original audio; after the last sentence of a self-read pass,
 * goNextStem loads the next stem or shows the finish panel. The three 0/1 flags playOriginalState,
 * recordState and playRecordState, plus curPosition and current_satus, are shared by the adapter,
 * the handler and the callbacks, and most actions first check mIsLive and
 * garsaZoMode.canOperate(). Outside history mode, progress is cached under cacheKey and restored
 * in loadSettings and setupData. Submitting uploads the recordings, posts the answers and, on
 * success, opens the result screen with averaged scores.
 */
package com.lanvifen.study.core.readmarktarget;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.lanvifen.study.entity.HwSubmitResultBean;
import com.lanvifen.study.entity.ResultEntity;
import com.lanvifen.study.entity.SpeechTempEntity;
import com.lanvifen.study.entity.TargetSentenceBean;
import com.lanvifen.study.entity.TargetSentenceListBean;
import com.lanvifen.study.entity.TargetSentences;
import com.lanvifen.study.manager.HwCacheDataManager;
import com.lanvifen.widget.PlayerProgressBar;

import lib.shared.base.dialog.TipDialog;
import app.base.core.speech.InitHelper;
import app.base.study.util.ModeEntityBuilder;
import lib.common.base.speech.SpeechErrorUtil;
import lib.shared.base.net.NetworkUtil;
import app.base.json.gson.GsonUtil;
import lib.common.record.RecordEngine;
import app.core.study.state.AnswerTimerState;
import app.base.study.read.ReadController;
import lib.common.study.read.ReadControllerImpl;
import app.base.study.read.ReadControllerFactory;
import app.base.study.read.ReadEventListener;
import app.base.study.util.JsonUtil;
import app.base.study.util.RequestErrorHelper;
import app.base.study.util.SpeechRecordHelper;
import lib.common.ui.listener.ActivityActionListener;
import lib.common.util.AppContextUtil;
import lib.common.utils.LogHelper;
import lib.common.util.LogUtil;
import lib.common.util.ScoreUtil;
import lib.common.util.StringUtil;
import lib.common.util.TextViewUtil;
import lib.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作业-跟读标记目标句-页面
 */
public class HwReadRememberTarSenAct extends MajorizationSoundEngineAct implements AdapterView.OnItemClickListener, View.OnClickListener, ActivityActionListener {

    //######HEADER--start
    public ImageView titleLeftIv, hwInterruptIv;
    public TextView titleMiddleTv, hwModeSwitchTv, hwFinishTv, hwTitleRigthTv;
    public HwProgressView hwAllProgress;
    public ImageView textDimIv;
    /**
     * hwLayoutRoot is the finish panel, shown once the last stem is done, and onContinue checks it
     * to avoid resuming a finished exercise; hwInBottomLayout is the bottom bar shown while a stem
     * is in self-read mode.
     */
    public View hwLayoutRoot, hwInBottomLayout;
    public LinearLayout hwLayoutRightContentLl;

    //######CENTER
    public ListView listview;

    //######Intent参数
    public String json;//试题json数据
    /**
     * Read from the "UNFINISH_OR_HISTORY" extra and defaults to 201; 202 sets isHistory, which
     * turns off caching and is passed on unchanged to the result screen.
     */
    public int HISTORY_OR_UNFINISH;
    /**
     * end_time, status, hw_id and tk_biz are copied from the intent entities in loadSettings and
     * are written with every cache record in cacheHwMark.
     */
    public String end_time, status;
    public String hw_id;
    public String tk_biz;


    //######SentenceAdapter
    public SentenceAdapter adapter;


    /**
     * cacheKey is built only when not in history mode, as hwType_hid_hw_id with "_archiveId"
     * appended when an archive id exists; for example type 3, hid 55, id 9 and archive 7 give
     * "3_55_9_7". jumpResult deletes this entry after a successful submit.
     */
    public HwCacheDataManager cacheDataManager;
    public String cacheKey;

    /**
     * Holds "HW_MODE_FOLLOW", "HW_MODE_MODIFY_ERROR" or "HW_MODE_FAST_READ", and is mirrored into
     * AnswerTimerState.mode.
     */
    public String currentMode;

    //播放回调
    public ReadEventListener callBack = new ReadEventListener() {
        @Override
        public void onRecordPlayFinished(boolean isContinuePlay) {
            playRecordState = 0;
            if (isContinuePlay) {
                garsaZoMode.continuePlay(this);
            } else {
                if (current_satus == 1) {
                    goNext();
                }
            }
        }

        @Override
        public void onOriginalPlayFinished() {
            playOriginalState = 0;
            //录音
            if (current_satus == 1) {
                startRecord(false);
            }
        }

        @Override
        public void onContinue() {
            LogHelper.debug(TAG, "HW_CONTINUE_START-----isAgainClick------>" + isAgainClick);
            if (isAgainClick && mIsLive) {
                LogHelper.debug(TAG, "HW_CONTINUE_START-----garsaZoMode.continueHw()------>" + garsaZoMode.continueHw());
                if (!garsaZoMode.continueHw()) {
                    return;
                }
                isAgainClick = true;
                LogHelper.debug(TAG, "HW_CONTINUE_START-----current_satus----->" + current_satus);
                if (current_satus == 1 && (hwLayoutRoot.getVisibility() != View.VISIBLE)) {
                    TargetSentences temp = sentences.get(curPosition);
                    String score = temp.getScore();
                    LogHelper.debug(TAG, "HW_CONTINUE_START---score----->" + score);
                    if (score == null || "".equals(score)) {
                        startSelectMode();
                    } else {
                        goNext();
                    }
                }
            }
        }

        @Override
        public void onNext() {
            if (!garsaZoMode.canOperate() || !mIsLive) {
                return;
            }
            playRecordState = 0;
            playOriginalState = 0;
            goNext();
        }

        @Override
        public void onSubmit(String data) {
            //得到进度
            int schedule = Integer.parseInt(data) + cacheTime;
            if (schedule > 10000) {
                schedule = 10000;
            }
            duration = schedule + "";
            clickSubmit();
        }

        @Override
        public void onRestartRecord(boolean reset) {
            playOriginalState = 0;
            if (reset) {
                recordPending = true;
            } else {
                recordPending = false;
            }
            startRecord(false);
        }

        @Override
        public void onPause() {
            stopAllPlayback();
        }
    };

    public boolean hasCache = false;
    public int cacheTime, playDuration, recordDuration;
    /**
     * 1 means the first answering pass. Any other value puts the list in review mode, with both
     * playback buttons, row selection and repeat recording.
     */
    public int current_satus = 1;//当前作答状态
    /**
     * Set false when a recording starts and true only in reset() after a record error. While it is
     * false, the record button does nothing when idle; while it is true, message 124 is ignored.
     */
    public boolean canRecord = false;
    /**
     * Locks every row button from the moment startRecord is called until its delayed start
     * actually begins recording 600 ms later.
     */
    public boolean clickLocked;
    public boolean recordPending;
    public ModeEntity modeEntity;


    /**
     * Posted 100 ms after goNext moves to a new row. It checks canOperate again because the
     * controller may have been paused in the meantime.
     */
    public Runnable selectRunnable = new Runnable() {
        @Override
        public void run() {
            if (!garsaZoMode.canOperate()) {
                return;
            }
            startSelectMode();
        }
    };

    /**
     * Writes the whole sentence bean, including scores, speech entities and upload results,
     * together with the stem index, status, self-read flag and total time, so that loadSettings
     * can rebuild the session from cacheKey.
     */
    @Override
    public void cacheHwMark() {
        super.cacheHwMark();
        TargetSentenceBean readTaretSenBean = sentenceBean;
        if (readTaretSenBean != null) {
            // Elapsed time accumulates across sessions. cacheTime is what earlier sessions saved
            // and AnswerTimerState.elapsedTicks is this session's, so 300 plus 120 is stored as 420.
            int time = cacheTime + AnswerTimerState.elapsedTicks;
            sentenceBean.setCache_cur_stem_index(currentStemIndex);
            sentenceBean.setCache_time(time);
            sentenceBean.setCache_cur_status(current_satus);
            sentenceBean.setCache_isSelfRead(isSelfRead);
            sentenceBean.setUploadResult(recordEngine.getUploadResult());
            long saveTimeMs = System.currentTimeMillis();
            // serverTime is in seconds, so the save time is never earlier than the server's clock.
            // The long literal keeps the seconds-to-milliseconds product from overflowing int.
            if (saveTimeMs / 1000 < serverTime) {
                saveTimeMs = serverTime * 1000L;
            }
            cacheDataManager.saveRecord(cacheKey, hw_id, hid, hwType, tk_biz, end_time, cacheDir, GsonUtil.toJson(sentenceBean), sentenceBean.getClass().getName(), status, saveTimeMs);
        }
    }

    /**
     * Both finish buttons are disabled to block a second submission; onReqFailure or a parse
     * failure in onReqSuccess enables them again. Nothing is posted here: after the upload,
     * UploadParamsProvider calls submitAnswers.
     */
    public void clickSubmit() {
        if (!mIsLive) {
            return;
        }
        hwFinishTv.setClickable(false);
        hwTitleRigthTv.setClickable(false);
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            showProgressDialog();
            //先上传录音，再提交答案
            recordEngine.upload(new UploadParamsProvider());
        } else {
            hwFinishTv.setClickable(true);
            hwTitleRigthTv.setClickable(true);
            // Shown when no network is available, after the buttons have been re-enabled so that
            // the learner can try again.
            ToastUtil.showMessage("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e\u540e\u91cd\u8bd5");
        }
    }

    /**
     * Builds one ResultEntity per stem, holding one HwFinishSubmitEntity per sentence, and
     * serialises the list as the "answer" parameter. Sentences without a speech entity are sent
     * with their text fields only. Any exception is logged and no request is made.
     */
    public final void submitAnswers(Map<String, String> audioUrls) {
        try {
            List<ResultEntity> answerList = new ArrayList<>();
            if (stemList != null) {
                for (int i = 0; i < stemList.size(); i++) {
                    TargetSentenceListBean stem = stemList.get(i);
                    List<TargetSentences> sentenceList = stem.getSentence();
                    ArrayList<HwFinishSubmitEntity> sentenceAnswers = new ArrayList<>();
                    ResultEntity result = new ResultEntity();
                    result.setId(stem.getId());
                    for (TargetSentences sentenceItem : sentenceList) {
                        HwFinishSubmitEntity answeritem = new HwFinishSubmitEntity();
                        answeritem.setId(sentenceItem.getId());
                        answeritem.setText(sentenceItem.getText());
                        answeritem.setRealText(sentenceItem.getReal_txt());
                        answeritem.setTranslation(sentenceItem.getTranslation());
                        answeritem.setDuration(sentenceItem.getDuration());
                        answeritem.setRecord_duration(sentenceItem.getRecord_duration());
                        answeritem.setStart(sentenceItem.getStart());
                        SpeechTempEntity sentenceMapBean = sentenceItem.getSpeechEntity();
                        if (sentenceMapBean != null) {
                            answeritem.setRecord_id(sentenceMapBean.record_id);
                            // A non-empty upload map means fresh URLs keyed by record_id, and each
                            // used local record is dropped from the engine. With an empty or null
                            // map, the URL already held in the speech entity is sent instead.
                            if (audioUrls != null && audioUrls.size() > 0) {
                                answeritem.setAudio(audioUrls.get(sentenceMapBean.record_id));
                                recordEngine.removeRecord(sentenceMapBean.record_id);
                            } else {
                                answeritem.setAudio(sentenceMapBean.audioUrl);
                            }
                            answeritem.setScore(sentenceMapBean.score);
                            answeritem.setAccuracy(sentenceMapBean.accuracy);
                            answeritem.setIntegrity(sentenceMapBean.integrity);
                            answeritem.setFluency(sentenceMapBean.fluency);
                            answeritem._from = sentenceMapBean._from;
                        }
                        sentenceAnswers.add(answeritem);
                    }
                    result.setAns(sentenceAnswers);
                    answerList.add(result);
                }
            }
            String answerStr = GsonUtil.toJson(answerList);
            Map<String, String> params = new HashMap<>();
            params.put("hid", hid);//作业id
            params.put("hwcid", this.hwcid);//任务id
            params.put("method", method);
            params.put("pause", pause);
            params.put("duration", duration);
            params.put("answer", answerStr);
            // is_exercise marks a redo of a finished (history) assignment.
            params.put("is_exercise", JsonUtil.toFlagString(isHistory));
            params.put("archiveId", hwList.getArchiveId());
            // Request code 107 is the code that onReqSuccess and onReqFailure match to handle the
            // submit response.
            reqPostParamsHwDoItem("https://mapi.example/student/Hw/hwdoitem", params, 107, HwReadRememberTarSenAct.this, true, hwDetail.getTk_biz());
        } catch (Exception e) {
            LogHelper.error("target", "====================>21--e>" + e.toString());
        }
    }

    /**
     * Parsed from the sentence bean in loadSettings, either from the cache or from the intent
     * JSON; currentStemIndex indexes it and the progress bar counts it.
     */
    public ArrayList<TargetSentenceListBean> stemList;
    //当前句序号，本组句子数
    public int curPosition, listcount;
    /**
     * isAgainClick is cleared whenever a recording is stopped or cancelled and set again when a
     * result or error arrives; onContinue and review row clicks need it set. isFirstRecord records
     * whether the sentence had no score before the latest result and is passed to handleScore.
     */
    public boolean isAgainClick, isFirstRecord, autoStart;
    //本地答案记录的键
    public String listSum;
    public List<TargetSentences> sentences;
    public TargetSentenceBean sentenceBean;
    public TargetSentenceListBean currentStem;
    public int currentStemIndex = 0;
    public boolean isSelfRead = false;
    /**
     * These three bars belong to the row at curPosition. getView reassigns them each time it draws
     * that row, so they are null until the list is first drawn, which is why stopAllPlayback and
     * onDestroy check for null.
     */
    public PlayerProgressBar playOriginalBar;
    public PlayerProgressBar recordBar;
    public PlayerProgressBar playRecordBar;
    /**
     * Set false when a recording is cut short by a play action. The late onRecordFinished then
     * still stores the score but skips updateItemScore, so the controller does not react; it is
     * set back to true after each result.
     */
    public boolean shouldUpdateScore = true;
    public ReadController garsaZoMode;
    /**
     * Set by message 20010. In self-read mode, goNext then rebuilds garsaZoMode through the
     * factory once and clears the flag.
     */
    public boolean needInitMode = false;

    /**
     * The handler is shared with the record engine, the progress bars, the TipDialog and the mode
     * switch, so these message codes form the channel between them and the activity.
     */
    public final void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Recording time is up. Taps that stop a recording remove this message first,
                    // so it only arrives when the recording bar runs out. The processing indicator
                    // shows only when nothing else is playing.
                    case 124://录音
                    {
                        if (canRecord) {
                            return;
                        }
                        if (garsaZoMode.canOperate()) {
                            isAgainClick = false;
                        }
                        if (playOriginalState == 0 && recordState == 1 && playRecordState == 0) {
                            showSpeechPro(titleMiddleTv, true);
                        }
                        recordEngine.stop(handler);
                        recordState = 0;
                    }
                    break;
                    // Builds the mode entity from the spoken error-correction permission; if that
                    // fails, a default ModeEntity is used so the switch label is still set.
                    case 20010: {
                        try {
                            needInitMode = true;
                            try {
                                modeEntity = ModeEntityBuilder.build(getApplicationContext(), vipPower.hw_spoken_error_correction, hwType);
                                hwModeSwitchTv.setText(modeEntity.getName());
                            } catch (Exception e) {
                                e.printStackTrace();
                                modeEntity = new ModeEntity();
                                hwModeSwitchTv.setText(modeEntity.getName());
                            }
                        } catch (Exception e) {
                            LogHelper.error(TAG, e.toString());
                        }
                    }
                    break;
                    case 118:
                        playRecordBar.setPlayRecordDuration(msg.arg1);
                        break;
                    // Switches the stem to self-read mode. Follow mode becomes MODIFY_ERROR when
                    // the learner has the error-correction permission and FAST_READ otherwise; for
                    // example, FOLLOW without the permission becomes FAST_READ, and
                    // startSelectMode then records with a delay. All scores in the stem are
                    // cleared and the pass restarts at the first sentence, which the adapter
                    // redraws with masked words.
                    case 20018://切换到自测模式
                    {
                        //本小题全部做为跟读做
                        if (!mIsLive) {
                            return;
                        }
                        recordPending = false;
                        hwLayoutRoot.setVisibility(View.GONE);
                        hwInBottomLayout.setVisibility(View.VISIBLE);
                        currentMode = modeEntity.getMode();
                        if (currentMode.equals("HW_MODE_FOLLOW")) {
                            if (vipPower.hw_spoken_error_correction) {
                                currentMode = "HW_MODE_MODIFY_ERROR";
                                modeEntity.setName(getString(R.string.common_hw_mode_error));
                            } else {
                                currentMode = "HW_MODE_FAST_READ";
                                modeEntity.setName(getString(R.string.common_hw_mode_fast));
                            }
                            modeEntity.setMode(currentMode);
                        }
                        hwModeSwitchTv.setText(modeEntity.getName());
                        AnswerTimerState.mode = currentMode;

                        isSelfRead = true;
                        for (int i = 0; i < sentences.size(); i++) {
                            sentences.get(i).setScore(null);
                        }
                        curPosition = 0;
                        adapter.setSentences(sentences);
                        adapter.notifyDataSetChanged();
                        startSelectMode();
                    }
                    break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Advances within the current stem, or finishes the stem at its last sentence. The state flags
     * and recordPending are cleared first so that the next sentence can start playing or
     * recording.
     */
    public final void goNext() {
        if (!mIsLive) {
            return;
        }
        if (!garsaZoMode.canOperate()) {
            return;
        }
        playOriginalState = 0;
        playRecordState = 0;
        recordPending = false;
        // Not at the last sentence: move on, scroll to the new row and start it 100 ms later
        // through selectRunnable. The mode string is refreshed from modeEntity each time so that
        // AnswerTimerState follows mode switches.
        if ((curPosition < sentences.size() - 1)) {
            curPosition++;
            isAgainClick = true;
            if (needInitMode && isSelfRead) {
                garsaZoMode.release();
                garsaZoMode = ReadControllerFactory.create(this, hwType, audioPlayer, vipPower.hw_spoken_error_correction);
                garsaZoMode.setHistory(isHistory);
                needInitMode = false;
            }
            currentMode = modeEntity.getMode();
            AnswerTimerState.mode = currentMode;
            listview.smoothScrollToPosition(curPosition);
            adapter.notifyDataSetChanged();
            handler.postDelayed(selectRunnable, 100);
        } else if (curPosition == sentences.size() - 1) {
            // End of the self-read pass: a plain ReadControllerImpl replaces the controller before
            // the move to the next stem. In follow mode, the factory controller is built and,
            // after 500 ms, a TipDialog receives the handler for the next step.
            if (isSelfRead) {
                garsaZoMode = new ReadControllerImpl(this, hwType, audioPlayer);
                garsaZoMode.setHistory(isHistory);
                //跟读自测模式的时候
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goNextStem();
                    }
                }, 100);
            } else {
                garsaZoMode = ReadControllerFactory.create(this, hwType, audioPlayer, vipPower.hw_spoken_error_correction);
                garsaZoMode.setHistory(isHistory);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TipDialog tipDialog = new TipDialog(handler, HwReadRememberTarSenAct.this);
                        tipDialog.setCancelOutside(false);
                        // The dialog is built before this check, but it is only shown while the
                        // activity is live.
                        if (!mIsLive) return;
                        if (!tipDialog.isShowing()) {
                            tipDialog.show();
                        }
                    }
                }, 500);
            }

        }
    }

    /**
     * Toggles the original audio. Starting it stops any playback of the recording and cancels an
     * active recording; that recording's score is stored without being passed to the controller
     * (shouldUpdateScore false), and its pending time-up message is removed.
     */
    public final void onItemPlayO() {
        if (playOriginalState == 1) {//播放音频原音
            playOriginalBar.resetToPlayO();
            audioPlayer.stopPlayback();
            playOriginalState = 0;
        } else {
            if (playRecordState == 1) {//播放音频录音
                playRecordState = 0;
                playRecordBar.resetToPlayR();
                audioPlayer.stopPlayback();
            }
            if (recordState == 1) {//录音中 取消
                isAgainClick = false;
                recordEngine.stop(handler);
                recordBar.resetToRecordNormal();
                shouldUpdateScore = false;
                handler.removeMessages(124);
                recordState = 0;
            }
            playOriginal(false);
        }
    }

    /**
     * Same toggle for the learner's recording. It stops the original audio and cancels recording
     * in the same way before playing.
     */
    public void onItemPlayR() {
        if (playRecordState == 1) {
            //播放音频录音
            playRecordBar.resetToPlayR();
            audioPlayer.stopPlayback();
            playRecordState = 0;
        } else {
            if (playOriginalState == 1) {
                //是否正在播放 音频原音
                playOriginalBar.resetToPlayO();
                audioPlayer.stopPlayback();
                playOriginalState = 0;
            }
            if (recordState == 1) {
                //正在录音状态
                //取消
                isAgainClick = false;
                recordEngine.stop(handler);
                recordBar.resetToRecordNormal();
                shouldUpdateScore = false;
                handler.removeMessages(124);
                recordState = 0;
            }
            //播放作答录音
            playRecordAudio();
        }
    }

    /**
     * Plays the file stored by onRecordFinished or applyRecordResult for the sentence at
     * curPosition, limited to its record_duration; exceptions, such as an index out of range, are
     * only logged.
     */
    public final void playRecordAudio() {
        try {
            if (!mIsLive) {
                return;
            }
            if (!garsaZoMode.canOperate()) {
                return;
            }
            playRecordBar.setVisibility(View.VISIBLE);
            TargetSentences temp = sentences.get(curPosition);
            playRecordState = 1;
            int record_duration = temp.getRecord_duration();
            LogHelper.debug("tutor_read_text", "playRecord------(item_hw_play_r==null)-------0----->" + (playRecordBar == null));
            garsaZoMode.playRecord(playRecordBar, temp.getRecordPath(), record_duration, false, callBack);
        } catch (Exception e) {
            LogHelper.debug("tutor_read_text", "playRecord--------------Exception------------>" + e.toString());
        }
    }

    /**
     * Record button. During the first pass, a tap while recording stops it early and shows the
     * processing indicator, and the score is still handled because shouldUpdateScore stays true.
     * When idle, recording starts only if canRecord is set. In review mode the tap goes to the
     * repeat-record path.
     */
    public final void onItemRecord() {
        if (current_satus == 1) {
            if (playOriginalState == 1) {
                //播放音频原音
                playOriginalBar.resetToPlayO();
                audioPlayer.stopPlayback();
                playOriginalState = 0;
            }
            if (recordState == 1) {
                isAgainClick = false;
                recordEngine.stop(handler);
                recordBar.resetToRecordNormal();
                handler.removeMessages(124);
                recordState = 0;
                showSpeechPro(titleMiddleTv, true);
            } else if (recordState == 0) {
                if (canRecord) {
                    // In self-read mode, MODIFY_ERROR records without the bar delay and FAST_READ
                    // with it; any other mode string starts nothing. Follow mode always records
                    // with the delay.
                    if (isSelfRead) {
                        if ("HW_MODE_MODIFY_ERROR".equals(currentMode)) {
                            startRecord(false);
                        } else if ("HW_MODE_FAST_READ".equals(currentMode)) {
                            startRecord(true);
                        }
                    } else {
                        startRecord(true);
                    }

                }
            }
        } else {
            handleRepeatRecord();
        }
    }

    /**
     * Recording a sentence again in review mode needs the hw_repeat_read permission; otherwise the
     * controller shows its permission hint.
     */
    public final void handleRepeatRecord() {
        //是否能再做一遍
        if (vipPower.hw_repeat_read) {
            commonRecord();
        } else {
            garsaZoMode.showVipHint();
        }
    }

    /**
     * Starts the current sentence. Follow mode plays the original, and its finish callback then
     * starts recording; self-read records at once, so the masked words must be read without
     * hearing them first.
     */
    public final void startSelectMode() {
        LogHelper.debug("hw_sen", "startSelectMode---isSelfRead---------->" + isSelfRead);
        LogHelper.debug("hw_sen", "startSelectMode---currentMode---------->" + currentMode);
        if (isSelfRead) {
            //判断当前模式是否改错模式
            if ("HW_MODE_MODIFY_ERROR".equals(currentMode)) {
                startRecord(false);
            } else if ("HW_MODE_FAST_READ".equals(currentMode)) {
                startRecord(true);
            }
        } else {
            playOriginal(false);
        }
    }

    /**
     * On the last stem, the finish panel is shown and the title finish button is hidden. Otherwise
     * the next stem loads after 1 s, and the index is raised inside the delayed task, so
     * cacheHwMark saves the old index until then.
     */
    public final void goNextStem() {
        recordPending = false;
        if (currentStemIndex == stemList.size() - 1) {
            hwTitleRigthTv.setVisibility(View.GONE);
            hwLayoutRoot.setVisibility(View.VISIBLE);
            hwInBottomLayout.setVisibility(View.GONE);
        } else {
            if (currentStemIndex < stemList.size() - 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hwLayoutRoot.setVisibility(View.GONE);
                        hwInBottomLayout.setVisibility(View.GONE);
                        currentStemIndex++;
                        loadCurrentStem();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Each stem starts at its first sentence in follow mode (isSelfRead false). The progress bar
     * gets the stem index before the count, so stem index 2 of 5 shows 2 completed. setAdapter
     * redraws the list, which also repoints the row bars.
     */
    public final void loadCurrentStem() {
        try {
            currentStem = stemList.get(currentStemIndex);
            //更新进度条
            hwAllProgress.setProgress(currentStemIndex);
            hwAllProgress.setMax(stemList.size());
            sentences = currentStem.getSentence();
            listcount = sentences.size();
            curPosition = 0;
            isSelfRead = false;
            adapter.setSentences(sentences);
            listview.setAdapter(adapter);
            // Nothing is started here unless autoStart is set; the first sentence is otherwise
            // started from another path, such as againStart.
            if (autoStart) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startSelectMode();
                    }
                }, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the list to show the new score, then during the first pass hands the score and
     * recording to the controller; the controller may replay it and then calls
     * onRecordPlayFinished, which calls goNext.
     */
    public final void updateItemScore(int finalScore) {
        adapter.notifyDataSetChanged();
        LogHelper.debug(TAG, "updateData: current_satus------->" + current_satus + " \n--- currentMode------->" + currentMode);
        if (current_satus == 1) {
            TargetSentences temp = sentences.get(curPosition);
            garsaZoMode.handleScore(finalScore, isFirstRecord, playRecordBar, temp.getRecordPath(), temp.getRecord_duration(), callBack);
        }
    }

    /**
     * Plays only this sentence's slice of the audio, from getStart for getDuration. A second call
     * while the original is already playing is ignored, so repeated triggers cannot start
     * overlapping playback.
     */
    public final void playOriginal(boolean is_select) {
        try {
            if (!mIsLive || !garsaZoMode.canOperate()) {
                return;
            }
            if (playOriginalState == 1) {
                return;
            }
            playOriginalBar.setVisibility(View.VISIBLE);
            playOriginalState = 1;
            playDuration = sentences.get(curPosition).getDuration();
            int audioStart = sentences.get(curPosition).getStart();
            garsaZoMode.playOriginalAudio(playOriginalBar, sentences.get(curPosition).getAudio(), audioStart, playDuration, is_select, callBack);
        } catch (Exception e) {
            LogHelper.debug("hw_grammer", "playO-------Exception------->" + e.toString());
        }
    }

    /**
     * recordState is set to 1 at once, so calls made during the 600 ms lead-in return early. The
     * ding is loaded first. The delayed task checks live state and the controller again, because
     * the activity may have been paused during the wait.
     */
    public final void startRecord(final boolean delay) {
        if (mIsLive && garsaZoMode.canOperate()) {
            if (recordState == 1) {
                return;
            }
            recordBar.setVisibility(View.VISIBLE);
            canRecord = false;
            recordState = 1;
            clickLocked = true;
            sessionTimer.load(AppContextUtil.getContext(), R.raw.common_ding);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mIsLive && garsaZoMode.canOperate()) {
                        String text = sentences.get(curPosition).getReal_txt();
                        recordDuration = sentences.get(curPosition).getRecord_duration();
                        // The record id is cacheDir plus the sentence id. applyRecordResult
                        // relies on the same prefix with ".mp3" appended.
                        String record_id = cacheDir + sentences.get(curPosition).getId();
                        // The text given to the engine is the sentence's real text, which is the
                        // reference the recording is scored against.
                        recordEngine.start(text, record_id, 0, 6);
                        // The handler passed here lets the bar post the time-up message 124; delay
                        // chooses the bar's start behaviour, which FAST_READ and follow mode use.
                        recordBar.startRecordProgress(handler, recordDuration, delay);
                        clickLocked = false;
                    }
                }
            }, 600);
        }
    }

    /**
     * Looks up a row's child views once per inflated view; getView keeps the holder in the view's
     * tag for reuse.
     */
    public final void bindItemViews(ItemViewHolder holder, View convertView) {
        holder.item_bg_ll = convertView.findViewById(R.id.item_bg_ll);
        holder.item_score_tv = (TextView) convertView.findViewById(R.id.item_score_tv);
        holder.item_setence_china_tv = (TextView) convertView.findViewById(R.id.item_sentence_china_tv);
        holder.flowLayout = (FlowLayout) convertView.findViewById(R.id.item_sentence_fl);
        holder.view_hw_text_ppr = convertView.findViewById(R.id.view_hw_text_ppr);
        holder.item_hw_play_o = (PlayerProgressBar) convertView.findViewById(R.id.hw_play_o);
        holder.item_hw_record = (PlayerProgressBar) convertView.findViewById(R.id.hw_record);
        holder.item_hw_play_r = (PlayerProgressBar) convertView.findViewById(R.id.hw_play_r);
        holder.hw_vip_hint_iv = (ImageView) convertView.findViewById(R.id.hw_vip_hint_iv);
    }

    /**
     * Draws the sentences of the current stem. It is also the click listener for every row's three
     * buttons, and those handlers act on curPosition, whichever row the button is in.
     */
    public class SentenceAdapter extends BaseAdapter implements View.OnClickListener {
        public List<TargetSentences> sentenceList;
        public LayoutInflater mInflater;

        public SentenceAdapter() {
            mInflater = LayoutInflater.from(AppContextUtil.getContext());
        }

        public final void bindSentence(ItemViewHolder holder, final int position) {
            TargetSentences temp = sentenceList.get(position);
            holder.item_setence_china_tv.setText(temp.getTranslation());
            holder.flowLayout.removeAllViews();
            String sentences = temp.getText();
            String[] split = sentences.split(" ");
            for (int i = 0; i < split.length; i++) {
                RelativeLayout tvLayout = (RelativeLayout) mInflater.inflate(R.layout.study_item_target_sentence_fl_tv, holder.flowLayout, false);
                TextView tvTemp = (TextView) tvLayout.findViewById(R.id.sentence_tv);
                tvTemp.setText(split[i]);
                if (isSelfRead) {
                    tvTemp.setTextColor(Color.parseColor("#00000000"));
                    tvTemp.setBackgroundResource(R.drawable.study_targetsentence_tv_shape);
                } else {
                    int color = AppContextUtil.getContext().getResources().getColor(R.color.study_color_333333);
                    tvTemp.setTextColor(color);
                    tvTemp.setBackgroundResource(0);
                }
                holder.flowLayout.addView(tvLayout);
            }
            holder.item_score_tv.setVisibility(View.INVISIBLE);
            // Unless the score is the empty string, the chips are rebuilt from the record result's
            // words. Each word is coloured from its own score by setWordColor, and the total score
            // is shown.
            if (!("".equals(temp.getScore()))) {
                ArrayList<RecordResult.WordResult> resultList = temp.getRecordResult().getWords();
                if (resultList != null && resultList.size() > 0) {
                    holder.flowLayout.removeAllViews();
                    for (int i = 0; i < resultList.size(); i++) {
                        RelativeLayout tvLayoutTemp = (RelativeLayout) mInflater.inflate(R.layout.study_item_target_sentence_fl_tv, holder.flowLayout, false);
                        TextView readResultTv = (TextView) tvLayoutTemp.findViewById(R.id.sentence_tv);
                        if (isSelfRead) {
                            readResultTv.setBackgroundResource(R.drawable.study_targetsentence_tv_shape);
                        } else {
                            readResultTv.setBackgroundResource(0);
                        }
                        int score = resultList.get(i).score;
                        String content = resultList.get(i).text;
                        readResultTv.setText(content);
                        setWordColor(readResultTv, score);
                        holder.flowLayout.addView(tvLayoutTemp);
                    }
                }
                holder.item_score_tv.setVisibility(View.VISIBLE);
                showScore(holder.item_score_tv, temp.getScore());
            }
        }
        @Override
        public int getCount() {
            return sentenceList.size();
        }

        @Override
        public Object getItem(int position) {
            return sentenceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.study_item_hw_read_target_sentence_layout, null);
                holder = new ItemViewHolder();
                bindItemViews(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
                holder.flowLayout.removeAllViews();
                holder.hw_vip_hint_iv.setVisibility(View.GONE);
                holder.view_hw_text_ppr.setVisibility(View.GONE);
                holder.item_score_tv.setVisibility(View.INVISIBLE);
                holder.item_hw_record.setProgress(0);
                holder.item_hw_play_o.setProgress(0);
                holder.item_hw_play_r.setProgress(0);
            }
            bindSentence(holder, position);
            // The highlighted current row also supplies the activity's three progress bars. During
            // the first pass only the record button is usable, and the original button is hidden
            // in self-read mode. Review mode shows both playback buttons, plus a hint when repeat
            // recording is not allowed.
            if (curPosition == position) {
                holder.item_bg_ll.setBackgroundColor(AppContextUtil.getContext().getResources().getColor(R.color.study_color_e5f7ff));
                holder.view_hw_text_ppr.setVisibility(View.VISIBLE);
                playOriginalBar = holder.item_hw_play_o;
                recordBar = holder.item_hw_record;
                playRecordBar = holder.item_hw_play_r;
                if (current_satus == 1) {
                    holder.hw_vip_hint_iv.setVisibility(View.GONE);
                    //只显示原音和录音
                    holder.item_hw_play_r.setVisibility(View.INVISIBLE);
                    if (isSelfRead) {
                        holder.item_hw_play_o.setVisibility(View.INVISIBLE);
                    } else {
                        holder.item_hw_play_o.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.item_hw_play_r.setVisibility(View.VISIBLE);
                    holder.item_hw_play_o.setVisibility(View.VISIBLE);
                    if (vipPower.hw_repeat_read) {
                        holder.hw_vip_hint_iv.setVisibility(View.GONE);
                    } else {
                        holder.hw_vip_hint_iv.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.view_hw_text_ppr.setVisibility(View.GONE);
                holder.item_bg_ll.setBackgroundColor(AppContextUtil.getContext().getResources().getColor(R.color.white));
            }
            holder.item_hw_play_o.setOnClickListener(this);
            holder.item_hw_play_r.setOnClickListener(this);
            holder.item_hw_record.setOnClickListener(this);

            return convertView;
        }

        public void setSentences(List<TargetSentences> sentences) {
            this.sentenceList = sentences;
        }

        /**
         * Every tap is ignored during the recording lead-in. The playback buttons only work in
         * review mode; record taps are ignored while recordPending is set or when taps come too
         * fast.
         */
        @Override
        public void onClick(View v) {
            if (clickLocked) return;
            if (v.getId() == R.id.hw_play_o) {
                if (current_satus != 1) {
                    onItemPlayO();
                }
            } else if (v.getId() == R.id.hw_record) {
                if (recordPending) {
                    return;
                }
                if (isFastClick()) {
                    return;
                }
                onItemRecord();
            } else if (v.getId() == R.id.hw_play_r) {
                if (current_satus != 1) {
                    onItemPlayR();
                }
            }
        }
    }

    /**
     * Reads the intent entities and decides where the sentences come from. In history mode they
     * always come from the intent JSON; otherwise a saved cache entry under cacheKey takes
     * priority and also restores status, stem index, elapsed time and the self-read flag.
     */
    @Override
    public void loadSettings() {
        cacheDataManager = new HwCacheDataManager(HwReadRememberTarSenAct.this);
        //获取intent携带的参数
        hwType = getIntent().getIntExtra("type", 0);
        HISTORY_OR_UNFINISH = getIntent().getIntExtra("UNFINISH_OR_HISTORY", 201);
        isHistory = HISTORY_OR_UNFINISH == 202;
        json = getIntent().getStringExtra("json");
        hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        setHwInfo(hwDetail);
        end_time = hwList.getEnd_time();
        status = hwList.getStatus();
        hw_id = hwDetail.getId();
        tk_biz = hwDetail.getTk_biz();
        if (!isHistory) {
            cacheKey = hwType + "_" + hid + "_" + hw_id;
            if (StringUtil.isNotEmpty(hwList.getArchiveId())) {
                cacheKey = cacheKey + "_" + hwList.getArchiveId();
            }
            String cacheJson = cacheDataManager.getJson2(cacheKey);
            if (cacheJson != null && !"".equals(cacheJson)) {
                hasCache = true;
                sentenceBean = GsonUtil.parseObject(cacheJson, TargetSentenceBean.class);
                current_satus = sentenceBean.getCache_cur_status();
                currentStemIndex = sentenceBean.getCache_cur_stem_index();
                cacheTime = sentenceBean.getCache_time();
                isSelfRead = sentenceBean.isCache_isSelfRead();
                if (sentenceBean != null) {
                    stemList = (ArrayList<TargetSentenceListBean>) sentenceBean.getList();
                }
            } else {
                sentenceBean = JsonUtil.parseTargetSentence(json);
                if (sentenceBean != null) {
                    stemList = (ArrayList<TargetSentenceListBean>) sentenceBean.getList();
                }
            }
        } else {
            sentenceBean = JsonUtil.parseTargetSentence(json);
            if (sentenceBean != null) {
                stemList = (ArrayList<TargetSentenceListBean>) sentenceBean.getList();
            }
        }
        // The handler is created here, so messages can only be handled after the settings are
        // loaded.
        initHandler();
    }

    /**
     * initViews must run before setupData, because setupData writes into the title, progress bar
     * and list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_hw_read_target_sentence_layout);

        initViews();

        setupData();

        new InitHelper(this).init();
    }

    /**
     * The activity itself handles clicks on the back button, title finish, mode switch, interrupt
     * and finish panel; list rows report through onItemClick.
     */
    public final void initViews() {
        titleMiddleTv = (TextView) findViewById(R.id.title_tv_title);
        hwAllProgress = (HwProgressView) findViewById(R.id.hw_all_progress);
        textDimIv = (ImageView) findViewById(R.id.text_dim_iv);
        hwInBottomLayout = findViewById(R.id.view_hw_change_pause_in);
        hwInterruptIv = (ImageView) findViewById(R.id.hw_interrupt_iv);
        hwLayoutRightContentLl = (LinearLayout) findViewById(R.id.hw_mode_ll);
        //模式切换
        ImageView hwModeSwitchIv = (ImageView) findViewById(R.id.hw_mode_switch_iv);
        hwModeSwitchTv = (TextView) findViewById(R.id.hw_mode_switch_tv);
        hwLayoutRoot = findViewById(R.id.view_hw_change_finish_in);
        hwFinishTv = (TextView) findViewById(R.id.hw_finish_tv);
        TextViewUtil.applyStyle(hwFinishTv);
        hwTitleRigthTv = (TextView) findViewById(R.id.title_tv_rigth);
        titleLeftIv = (ImageView) findViewById(R.id.title_iv_left);
        listview = (ListView) findViewById(R.id.sentence_lv);
        listview.setOnItemClickListener(this);
        hwTitleRigthTv.setOnClickListener(this);
        titleLeftIv.setOnClickListener(this);
        hwLayoutRightContentLl.setOnClickListener(this);
        hwInterruptIv.setOnClickListener(this);
        hwFinishTv.setOnClickListener(this);
    }

    /**
     * Starts with the plain controller and takes the mode entity from it. With a cache, a
     * self-read stem whose last sentence is already scored counts as finished: the next stem
     * loads, or the finish panel appears if it was the last one.
     */
    public final void setupData() {
        setTitle();

        adapter = new SentenceAdapter();

        garsaZoMode = new ReadControllerImpl(HwReadRememberTarSenAct.this, hwType, audioPlayer);
        modeEntity = garsaZoMode.getModeEntity(vipPower.hw_spoken_error_correction);
        garsaZoMode.setHistory(isHistory);

        initTime();
        if (hasCache) {
            ToastUtil.showResource(R.string.study_hw_cache_restore_hint);
            currentStem = stemList.get(currentStemIndex);
            sentences = currentStem.getSentence();
            listcount = sentences.size();
            //自测模式下最后一句已有得分，则本题已完成
            boolean judge = isSelfRead && sentences.get(listcount - 1).getScore() != null && !sentences.get(listcount - 1).getScore().equals("");
            if (judge) {
                if (currentStemIndex < stemList.size() - 1) {
                    currentStemIndex++;
                    loadCurrentStem();
                } else {
                    //全部完成
                    //更新进度条
                    hwAllProgress.setProgress(currentStemIndex);
                    hwAllProgress.setMax(stemList.size());
                    adapter.setSentences(sentences);
                    listview.setAdapter(adapter);
                    hwTitleRigthTv.setVisibility(View.GONE);
                    hwLayoutRoot.setVisibility(View.VISIBLE);
                    hwInBottomLayout.setVisibility(View.GONE);
                }
            } else {
                // An unfinished cached stem is replayed from its first sentence with its scores
                // and results cleared; loadCurrentStem also switches it back to follow mode.
                for (int i = 0; i < sentences.size(); i++) {
                    sentences.get(i).setScore(null);
                    sentences.get(i).setRecordResult(null);
                }
                loadCurrentStem();
            }
        } else {
            loadCurrentStem();
        }
    }

    /**
     * The same string resource is the middle title and the text that hideSpeechPro restores after
     * processing.
     */
    public final void setTitle() {
        int titleResId = R.string.study_read_remember_target_sen_str;
        initTitle(titleResId, titleMiddleTv);
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        setTextInt(true, titleResId);
        setRightTextInt(true, R.string.study_finish);
    }

    /**
     * Interrupts through the controller and, except in history mode, saves progress so the session
     * can be resumed from the cache.
     */
    @Override
    public void pauseRecording() {
        garsaZoMode.interruptHw(callBack);
        if (!isHistory) {
            this.cacheHwMark();
        }
    }

    @Override
    public void handleBack() {
        garsaZoMode.exitHw();
    }

    /**
     * Receives the URLs of the recordings uploaded now and adds those saved in the bean from
     * earlier sessions (restored from the cache); on a shared key the bean's entry replaces the
     * new one.
     */
    public class UploadParamsProvider implements RecordEngine.UploadParamsListener {
        @Override
        public void onUploaded(Map<String, String> audioUrls) {
            if (sentenceBean != null) {
                audioUrls.putAll(sentenceBean.getUploadResult());
            }
            submitAnswers(audioUrls);
        }
    }

    public class ItemViewHolder {
        public View item_bg_ll;
        public PlayerProgressBar item_hw_play_o;
        public PlayerProgressBar item_hw_record;
        public PlayerProgressBar item_hw_play_r;
        public TextView item_score_tv;
        public FlowLayout flowLayout;
        public TextView item_setence_china_tv;
        public View view_hw_text_ppr;
        public ImageView hw_vip_hint_iv;
    }

    /**
     * Stores the score as a string, plus the result, file path and speech entity, on the sentence
     * at curPosition; the guards drop results that arrive after the activity has stopped or the
     * list has changed.
     */
    @Override
    public void onRecordFinished(RecordResult result, String filePath, String bigPath, String fileName) {
        super.onRecordFinished(result, filePath, bigPath, fileName);
        hideSpeechPro(titleMiddleTv, R.string.study_read_remember_target_sen_str);
        isAgainClick = true;
        try {
            if (!mIsLive) {
                return;
            }
            if (!garsaZoMode.canOperate()) {
                return;
            }
            if (sentences == null || (curPosition >= sentences.size())) {
                return;
            }
            LogHelper.debug("online", "======================>12");
            final TargetSentences temp = sentences.get(curPosition);
            int score = result.score;
            // A sentence with a null or empty score has never been scored, so this is its first
            // recording.
            if (temp.getScore() == null || "".equals(temp.getScore())) {
                isFirstRecord = true;
            } else {
                isFirstRecord = false;
            }
            temp.setScore(score + "");
            temp.setRecordResult(result);
            temp.setRecordPath(filePath);
            temp.setSpeechEntity(SpeechRecordHelper.buildSpeechEntity(filePath, result, temp.getId(), temp.getSpeechEntity()));
            if (shouldUpdateScore) {
                updateItemScore(score);
            }
            shouldUpdateScore = true;
        } catch (Exception e) {
            LogUtil.error(TAG, e.toString());
        }
    }

    /**
     * reset() first restores the record button and flags. Errors that allow it fall back to a
     * result stored locally for the sentence; others are shown through SpeechErrorUtil.
     */
    @Override
    public void onRecordError(String err) {
        super.onRecordError(err);
        hideSpeechPro(titleMiddleTv, R.string.study_read_remember_target_sen_str);
        try {
            LogHelper.debug(TAG, "onRecordError==========err===========>" + err);
            reset();
            if (SpeechErrorUtil.canUseLocalResult(err)) {
                applyRecordResult();
            } else {
                SpeechErrorUtil.handleError(getApplicationContext(), err, curPosition, noDataDialog);
            }
        } catch (Exception e) {
            LogHelper.error(TAG, e.toString());
        }
    }

    /**
     * Loads the locally stored result for the current sentence and uses the path built from
     * cacheDir, the sentence id and ".mp3". It then moves on at once, without giving the score to
     * the controller.
     */
    public final void applyRecordResult() {
        if (curPosition < sentences.size()) {
            final TargetSentences temp = sentences.get(curPosition);
            RecordResult result = SpeechRecordHelper.loadRecordResult(temp.getId());
            String temp_FileName = cacheDir + temp.getId() + ".mp3";
            temp.setRecordPath(temp_FileName);
            LogHelper.debug("hw_sen", "score----1-------->" + result.score);
            temp.setSpeechEntity(SpeechRecordHelper.buildSpeechEntity(temp_FileName, result, temp.getId(), temp.getSpeechEntity()));
            temp.setScore(result.score + "");
            temp.setRecordResult(result);
            adapter.notifyDataSetChanged();
            goNext();
        }
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();

    }

    /**
     * Restarts the current sentence 100 ms after the base class's restart.
     */
    @Override
    public void againStart() {
        super.againStart();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startSelectMode();
            }
        }, 100);
    }

    /**
     * Repeat recording in review mode: a tap while recording stops it; otherwise any playback is
     * stopped and recording starts without the bar delay.
     */
    public void commonRecord() {
        if (recordState == 1) {
            //正在录音状态
            isAgainClick = false;
            recordEngine.stop(handler);
            recordBar.resetToRecordNormal();
            handler.removeMessages(124);
            recordState = 0;
        } else {
            if (playOriginalState == 1) {
                //是否正在播放 音频原音
                playOriginalBar.resetToPlayO();
                audioPlayer.stopPlayback();
                playOriginalState = 0;
            }
            if (playRecordState == 1) {
                //播放音频录音
                playRecordBar.resetToPlayR();
                audioPlayer.stopPlayback();
                playRecordState = 0;
            }
            startRecord(false);
        }
    }

    /**
     * The finish-panel button calls submitHw with true and the title button with false; both pass
     * 1 and the redo permission, and the controller reports back through callBack.onSubmit.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_iv_left) {
            handleBack();
        } else if (v.getId() == R.id.hw_mode_ll) {
            garsaZoMode.showModeSwitch(hwLayoutRightContentLl, textDimIv, vipPower.hw_spoken_error_correction, handler);
        } else if (v.getId() == R.id.hw_interrupt_iv) {
            pauseRecording();
        } else if (v.getId() == R.id.hw_finish_tv) {
            garsaZoMode.submitHw(true, 1, vipPower.hw_again_do, callBack);
        } else if (v.getId() == R.id.title_tv_rigth) {
            garsaZoMode.submitHw(false, 1, vipPower.hw_again_do, callBack);
        }
    }

    /**
     * Stops the recorder and the player and resets the bars, so that no flag stays at 1 and blocks
     * the next play or record call after a pause.
     */
    public void stopAllPlayback() {
        if (playOriginalBar != null) {
            playOriginalBar.resetToPlayO();
        }
        if (playRecordBar != null) {
            playRecordBar.resetToPlayR();
        }
        if (recordBar != null) {
            recordBar.resetToRecordNormal();
        }
        recordEngine.cancel();
        audioPlayer.stopPlayback();
        audioPlayer.stopPlayback();
        playOriginalState = 0;
        playRecordState = 0;
        recordState = 0;
        shouldUpdateScore = true;
    }

    /**
     * Resets the last row's bars, because the activity keeps references to them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playOriginalBar != null) {
            playOriginalBar.resetToPlayO();
        }

        if (playRecordBar != null) {
            playRecordBar.resetToPlayR();
        }

        if (recordBar != null) {
            recordBar.resetToRecordNormal();
        }
    }

    /**
     * Only the submit response (107) is handled. If parsing or navigation fails, the dialog closes
     * and both finish buttons work again for another try.
     */
    @Override
    public void onReqSuccess(String result, int requestCode) {
        if (requestCode == 107) {
            try {
                LogHelper.debug(TAG, "onReqSuccess: ---------读记目标据------------>");
                HwSubmitResultBean bean = GsonUtil.fromJson(result, HwSubmitResultBean.class);
                jumpResult(bean);
                dismissProgressDialog();
            } catch (Exception e) {
                LogHelper.debug(TAG, "onReqSuccess: --------------------->" + e.toString());
                dismissProgressDialog();
                hwTitleRigthTv.setClickable(true);
                hwFinishTv.setClickable(true);
            }
        }
    }

    /**
     * Re-enables both buttons for a retry. Error codes known to RequestErrorHelper on the submit
     * call go to its handler with code 1001; the rest are shown as a normal request error.
     */
    @Override
    public void onReqFailure(int code, String msg, int requestCode) {
        hwTitleRigthTv.setClickable(true);
        hwFinishTv.setClickable(true);
        dismissProgressDialog();
        if (RequestErrorHelper.isHandledCode(code) && requestCode == 107) {
            RequestErrorHelper.handleError(this, hid, code, msg, true, 1001);
        } else {
            NetworkUtil.showRequestError(code, msg);
        }
    }

    /**
     * Row selection works only in review mode, when no recording is being stopped and
     * canChangeItem allows it; redrawing repoints the shared bars to the newly selected row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (current_satus != 1) {
            if (!isAgainClick)
                return;
            if (!canChangeItem(playOriginalState, playRecordState, recordState))
                return;
            curPosition = position;
            //更新显示
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * After a record error, this enables manual recording (canRecord) and clears the flags that
     * would block the record button and continuing.
     */
    public void reset() {
        if (recordBar != null) {
            recordBar.resetToRecordNormal();
        }
        canRecord = true;
        shouldUpdateScore = true;
        recordState = 0;
        isAgainClick = true;
        recordPending = false;
    }

    /**
     * The controller is released together with the base class's data.
     */
    @Override
    public void releaseData() {
        super.releaseData();
        garsaZoMode.release();
    }

    /**
     * Called after a successful submit. It deletes the progress cache, stores each sentence's
     * record result for the analysis screen, averages the sub-scores and opens the result screen
     * in place of this activity.
     */
    public void jumpResult(HwSubmitResultBean finishBean) {
        try {
            cacheDataManager.delete(cacheKey);
            List<HwAnsRecordResultEntity> recordList = new ArrayList<>();
            int pro = 0;
            int acc = 0;
            int inte = 0;
            int clear = 0;
            if (stemList != null && stemList.size() > 0) {
                for (TargetSentenceListBean itemStem : stemList) {
                    List<TargetSentences> list = itemStem.getSentence();
                    if (list != null) {
                        for (TargetSentences itemSentence : list) {
                            //计算平均分，和音频文件
                            SpeechTempEntity speechEntity = itemSentence.getSpeechEntity();
                            // clear counts every sentence, including those without a speech
                            // entity, which add 0. Accuracies of 80, 90 and one missing give 170 /
                            // 3 = 56 with integer division.
                            clear += 1;
                            if (speechEntity != null) {
                                acc += ScoreUtil.toInt(speechEntity.accuracy, 0);
                                pro += ScoreUtil.toInt(speechEntity.fluency, 0);
                                inte += ScoreUtil.toInt(speechEntity.integrity, 0);
                            }
                            HwAnsRecordResultEntity recordResultEntity = new HwAnsRecordResultEntity();
                            recordResultEntity.setId(itemSentence.getId());
                            recordResultEntity.setRecordResult(itemSentence.getRecordResult());
                            recordList.add(recordResultEntity);
                        }
                    }
                }
                listSum = HwAnswerAnalysisNewAct.recordKey(hwType, UserInfoManager.getInstance().getUid(), hid, hwcid, finishBean.getScore());
                LanvifenJsonDataManager manager = new LanvifenJsonDataManager(this);
                manager.replaceJson(listSum, GsonUtil.toJson(recordList));
                pro = pro / clear;
                acc = acc / clear;
                inte = inte / clear;
            }
            // The averaged accuracy is reported as pronunciation, and the averaged fluency (pro)
            // as fluency.
            finishBean.setPronunciation(acc + "");
            finishBean.setFluency(pro + "");
            finishBean.setIntegrity(inte + "");
            finishBean.setType(119);
            Intent jumpIntent = new Intent(HwReadRememberTarSenAct.this, HWSubmitResultActivity.class);
            jumpIntent.putExtra("submit", finishBean);
            jumpIntent.putExtra("type", hwType);
            jumpIntent.putExtra("hw", hwDetail);
            jumpIntent.putExtra("hw_list", hwList);
            // duration was set by onSubmit before the upload, so it holds a capped number string
            // here.
            jumpIntent.putExtra("time", Integer.parseInt(duration));
            jumpIntent.putExtra("title", hwTitle);
            jumpIntent.putExtra("json", json);
            jumpIntent.putExtra("UNFINISH_OR_HISTORY", HISTORY_OR_UNFINISH);
            jumpIntent.putExtra("FLAG_FROM_SUBMIT", true);
            startActivity(jumpIntent);
            isSubmitted = true;
            finish();

        } catch (Exception e) {
            LogHelper.debug(TAG, "jumpResult: ---------读记目标据---e--------->" + e.toString());
        }
    }
}
