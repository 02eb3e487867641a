/*
 * Runs a read-aloud exercise in which the sentences of a paragraph are played, recorded and scored
 * one at a time, over several rounds, and then submitted. The sentences come from a saved cache
 * entry, which also restores the index, round, status and elapsed time, or are parsed from the
 * JSON extra. The list adapter highlights the row at currentIndex and hands that row's three
 * progress bars to the activity fields, so playback and recording act on the current row. A
 * sentence usually moves through beforeRecord, ReadController playback, onPlayOriginalFinished,
 * startRecord, onRecordFinished, updateData and ReadController.handleScore, and listener callbacks
 * then lead to nextSentence. nextSentence moves to the next row, starts a new round or shows the
 * finish state. The shared flags playOriginalState, recordState and playRecordState, where 1 means
 * active, gate each step; pausing caches progress, and submitting posts the per-sentence answers
 * and opens a result screen with averaged sub-scores.
 */
package com.lanvifen.study.core.paragraph;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvifen.business.customview.CustomTextView;
import com.lanvifen.business.entity.HwAnsRecordResultEntity;
import com.lanvifen.business.entity.ModeEntity;
import com.lanvifen.data.user.UserInfoManager;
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
import com.lanvifen.study.entity.HwParegraphAnswerBean;
import com.lanvifen.study.entity.HwParegraphSbcDetailsBean;
import com.lanvifen.study.entity.HwParegraphSubmitBean;
import com.lanvifen.study.entity.HwSubmitResultBean;
import com.lanvifen.study.entity.ParagraphSentenceBean;
import com.lanvifen.study.entity.SpeechTempEntity;
import com.lanvifen.study.manager.HwCacheDataManager;
import com.lanvifen.widget.PlayerProgressBar;

import lib.shared.base.net.NetworkUtil;
import app.base.study.util.ModeEntityBuilder;
import lib.common.base.speech.SpeechErrorUtil;
import app.base.json.gson.GsonUtil;
import lib.common.ui.listener.ActivityActionListener;
import app.core.study.state.AnswerTimerState;
import app.base.study.read.ReadController;
import app.base.study.read.ReadControllerFactory;
import app.base.study.read.ReadEventListener;
import app.base.study.util.JsonUtil;
import app.base.study.util.RequestErrorHelper;
import app.base.study.util.SpeechRecordHelper;
import app.base.study.util.HintToast;
import lib.common.util.AppContextUtil;
import lib.common.util.LogUtil;
import lib.common.util.ScoreUtil;
import lib.common.util.StringUtil;
import lib.common.util.TextFormatUtil;
import lib.common.util.TextViewUtil;
import lib.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity for reading a paragraph aloud sentence by sentence, over totalRound rounds.
 * currentStatus is 1 while a round is in progress, 2 after a recording error pause, and 3 once all
 * rounds are done and rows can be reviewed.
 */
public class HwReadParagraphAct extends MajorizationSoundEngineAct implements AdapterView.OnItemClickListener, View.OnClickListener, ActivityActionListener {

    // Holder
    public class ItemViewHolder {
        /**
         * Views of one list row, looked up once by bindHolderViews and kept in the row's tag so a
         * recycled row skips findViewById.
         */
        public CustomTextView contentTv;
        public ImageView vipIv;
        public TextView scoreTv;
        public PlayerProgressBar playOBar;
        public PlayerProgressBar playRBar;
        public PlayerProgressBar recordBar;
        public View itemBg;
        public View pprView;
    }

    /**
     * Draws one row per sentence. getView also writes the current row's bars into the activity's
     * playOBar, recordBar and playRBar fields, so after each notifyDataSetChanged those fields
     * point at the row that is drawn at currentIndex.
     */
    public class ParagraphAdapter extends BaseAdapter implements View.OnClickListener {
        public ArrayList<ParagraphSentenceBean> sentences;
        /**
         * Shared by every getView call and overwritten on each one, so it holds only the holder of
         * the row drawn last.
         */
        public ItemViewHolder viewHolder;

        public ParagraphAdapter() {
        }

        public void setData(ArrayList<ParagraphSentenceBean> sentences) {
            // Keeps the caller's list reference, so score changes made later on the same sentence
            // objects show up on the next notifyDataSetChanged without calling setData again.
            this.sentences = sentences;
        }

        @Override
        public int getCount() {
            // Reports zero rows until setData has supplied a list.
            return sentences == null ? 0 : sentences.size();
        }

        @Override
        public Object getItem(int position) {
            return sentences.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View covertView, ViewGroup group) {
            if (covertView == null) {
                viewHolder = new ItemViewHolder();
                covertView = View.inflate(HwReadParagraphAct.this, R.layout.study_item_hw_read_common_layout, null);
                bindHolderViews(viewHolder, covertView);
                covertView.setTag(viewHolder);
            } else {
                // A recycled row can still carry the previous position's badge, panel, score
                // visibility and bar progress, so these are reset before this position's data is
                // applied.
                viewHolder = (ItemViewHolder) covertView.getTag();
                viewHolder.vipIv.setVisibility(View.GONE);
                viewHolder.pprView.setVisibility(View.GONE);
                viewHolder.scoreTv.setVisibility(View.INVISIBLE);
                viewHolder.recordBar.setProgress(0);
                viewHolder.playOBar.setProgress(0);
                viewHolder.playRBar.setProgress(0);
            }
            ParagraphSentenceBean paragraphSentence = sentences.get(position);
            String content = TextFormatUtil.formatText(paragraphSentence.getText());
            viewHolder.contentTv.setText(content);
            viewHolder.contentTv.setTextColor(getResources().getColor(R.color.study_color_333333));
            // The score is kept as a string; when one exists, showScore draws it and may colour
            // the text using the record result and the hw_speech VIP flag.
            if (paragraphSentence.getScore() != null) {
                showScore(viewHolder.scoreTv, viewHolder.contentTv, paragraphSentence.getScore(), paragraphSentence.getRecordResult(), vipPower.hw_speech);
            } else {
                viewHolder.scoreTv.setVisibility(View.INVISIBLE);
            }
            // Only the row at currentIndex gets the highlight colour and the play, record and
            // replay panel.
            if (position == currentIndex) {
                viewHolder.itemBg.setBackgroundColor(getResources().getColor(R.color.study_color_e5f7ff));
                viewHolder.pprView.setVisibility(View.VISIBLE);
                // beforeRecord, startRecord, playOriginal, playRecord and the item handlers all
                // use these activity fields, so they refer to the current row only once the list
                // has drawn it.
                playOBar = viewHolder.playOBar;
                recordBar = viewHolder.recordBar;
                playRBar = viewHolder.playRBar;
                // While a round is in progress (status 1), the replay bar and VIP badge are
                // hidden, and fast-read mode also hides the original-playback bar because no
                // original is played first in that mode.
                if (currentStatus == 1) {
                    viewHolder.vipIv.setVisibility(View.GONE);
                    viewHolder.playRBar.setVisibility(View.INVISIBLE);
                    if ("HW_MODE_FAST_READ".equals(AnswerTimerState.mode)) {
                        viewHolder.playOBar.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.playOBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    // When paused after an error or finished, both playback bars are shown. The
                    // VIP badge appears when hw_repeat_read is off, because repeatRecord then
                    // shows a VIP hint instead of recording.
                    viewHolder.playRBar.setVisibility(View.VISIBLE);
                    viewHolder.playOBar.setVisibility(View.VISIBLE);
                    if (vipPower.hw_repeat_read) {
                        viewHolder.vipIv.setVisibility(View.GONE);
                    } else {
                        viewHolder.vipIv.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                viewHolder.pprView.setVisibility(View.GONE);
                viewHolder.itemBg.setBackgroundColor(getResources().getColor(R.color.white));
            }
            // Every row gets the same listeners, but the handlers act on currentIndex and the
            // activity's bar fields, not on the position of the clicked row.
            viewHolder.playOBar.setOnClickListener(this);
            viewHolder.playRBar.setOnClickListener(this);
            viewHolder.recordBar.setOnClickListener(this);

            return covertView;
        }

        @Override
        public void onClick(View v) {
            // 防止重复点击
            if (isRecordPending) {
                return;
            }
            // Original playback by tap is ignored during a round, when the automatic flow drives
            // playback.
            if (v.getId() == R.id.hw_play_o) {
                if (currentStatus == 1) {
                    return;
                }
                onItemPlayO();

            } else if (v.getId() == R.id.hw_record) {
                // Rapid repeated taps on the record bar are dropped before any state changes.
                if (isFastClick()) return;
                LogUtil.debug("HwReadParagraphAct", "onClick: hw_record-----current_satus----------->" + currentStatus);
                onItemRecord();
                // A tap on the record bar also ends the error pause: status 2 becomes 3 if the
                // paragraph had already been finished, and otherwise becomes 1 so the round
                // continues.
                if (currentStatus == 2) {
                    LogUtil.error("error", "onclick-------iscollec---2----->" + currentStatus);
                    if (isParagraphFinished) {
                        LogUtil.error("error", "onclick-------iscollec---2----->" + currentStatus);
                        currentStatus = 3;
                    } else {
                        LogUtil.error("error", "onclick-------iscollec---2----->" + currentStatus);
                        currentStatus = 1;
                    }
                }
            } else if (v.getId() == R.id.hw_play_r) {
                // Replaying the learner's recording is likewise ignored during a round.
                if (currentStatus == 1) {
                    return;
                }
                onItemPlayR();
            }
        }
    }

    public TextView titleTv;//标题
    public HwProgressView progressView;//进度条
    public ImageView dimIv;//昏暗布景
    public View pauseInView;//暂停显示界面
    public ImageView interruptIv;//中断按钮
    public LinearLayout modeLl;//模式选择条
    public TextView modeSwitchTv;//模式
    public View finishInView;//完成显示界面
    public TextView finishTv;//完成按钮
    public TextView rightTv;//标题栏右侧按钮
    public ImageView leftIv;//退出按钮
    public ListView listView;//列表

    /**
     * Raw sentence JSON from the intent; it is parsed when there is no cache and is passed on
     * unchanged to the result screen.
     */
    public String jsonStr;
    /**
     * The bar fields below belong to the current row, are assigned by the adapter's getView, and
     * stay null until the list first draws the current row.
     */
    public PlayerProgressBar playOBar;
    public PlayerProgressBar recordBar;
    public PlayerProgressBar playRBar;
    /**
     * Each sentence holds its text, audio timing, the latest score string, error characters, the
     * last recording path and the speech entity used for submission.
     */
    public ArrayList<ParagraphSentenceBean> sentences;

    /**
     * Round counter, starting at 1 and compared with totalRound.
     */
    public int currentNum = 1;//做题次数
    public String hwId;
    public String endTime;
    /**
     * Set by showFinishState; it lets a status 2 pause go back to status 3 and lets rows be
     * selected for review.
     */
    public boolean isParagraphFinished;
    /**
     * True from the call of startRecord until its delayed task has started the engine; while true,
     * row bar taps are ignored.
     */
    public boolean isRecordPending = false;

    /**
     * Playback and record lengths copied from the current sentence before each play or record
     * call.
     */
    public int playDuration;
    public int recordDuration;
    public HwCacheUserCntDataEntity cacheEntity;//缓存实体bean类
    public int currentStatus = 1;// 1是未做完，2是录音出错暂停，3是已做完

    public ParagraphAdapter adapter;
    /**
     * Built in loadSettings from type, hid, homework id and an optional archive id, for example
     * type 1, hid h, id 9 and archive a give "1_h_9_a". It stays null in history mode, where
     * nothing is cached.
     */
    public String cacheKey;
    /**
     * Elapsed time restored from the cache; it is added to the session's elapsed ticks when
     * caching again and to the duration sent on submit.
     */
    public int cacheTime;
    /**
     * 202 marks history mode and 201 is the default; the value is forwarded to the result screen.
     */
    public int unfinishOrHistory;
    public String hwStatus;
    public String tkBiz;
    /**
     * When false, the next onRecordFinished stores the result without calling updateData, so the
     * automatic flow does not advance. The item play handlers clear it when they stop a recording,
     * and it is set back to true after each finished recording.
     */
    public boolean updateOnRecordFinish = true;
    /**
     * Set by onRecordStopped so that a later message 124 is ignored after a recording error;
     * startRecord clears it.
     */
    public boolean isStopping = false;

    public ReadController readController;
    public HwCacheDataManager cacheManager;
    public ModeEntity modeEntity;
    public String currentMode;
    /**
     * Set when message 20010 reports a mode change; nextSentence then rebuilds the controller, so
     * the new mode takes effect from the next sentence, not mid-sentence.
     */
    public boolean needRebuildController = false;
    /**
     * True only when loadSettings restored state from a non-empty cache entry; it decides between
     * restoring and a fresh start.
     */
    public boolean hasCache = false;
    //当前句序号，句子总数
    public int currentIndex, sentenceCount;
    /**
     * isAgainClick gates onContinueStart and row selection; isFirstRecord tells handleScore
     * whether the sentence had no score before this recording.
     */
    public boolean isAgainClick, isFirstRecord, isRestart, isWaitingStart, isLeaving;
    //本地答案记录的键
    public String recordJsonKey;

    @Override
    public void loadSettings() {
        adapter = new ParagraphAdapter();
        cacheManager = new HwCacheDataManager(this);
        hwType = getIntent().getIntExtra("type", 0);
        unfinishOrHistory = getIntent().getIntExtra("UNFINISH_OR_HISTORY", 201);
        // History mode is selected only by the value 202; anything else, including the default
        // 201, is treated as unfinished work.
        isHistory = unfinishOrHistory == 202;
        hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        jsonStr = getIntent().getStringExtra("json");
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        setHwInfo(hwDetail);
        endTime = hwList.getEnd_time();
        hwStatus = hwList.getStatus();
        hwId = hwDetail.getId();
        tkBiz = hwDetail.getTk_biz();
        if (!isHistory) {
            cacheKey = hwType + "_" + hid + "_" + hwId;
            if (StringUtil.isNotEmpty(hwList.getArchiveId())) {
                cacheKey += "_" + hwList.getArchiveId();
            }
            String cachedJsonData = cacheManager.getJson2(cacheKey);
            // A null cache string and an empty cache string both count as having no cache, so a
            // fresh start parses the JSON extra.
            if (cachedJsonData != null && !"".equals(cachedJsonData)) {
                hasCache = true;
                cacheEntity = JsonUtil.parseCache(cachedJsonData, ParagraphSentenceBean.class);
                currentStatus = cacheEntity.getCache_cur_status();
                currentNum = cacheEntity.getCache_num();
                currentIndex = cacheEntity.getCache_index();
                cacheTime = cacheEntity.getCache_time();
                this.sentences = (ArrayList<ParagraphSentenceBean>) cacheEntity.getCache_list();
            } else {
                this.sentences = JsonUtil.parseSentences(jsonStr);
            }
        } else {
            this.sentences = JsonUtil.parseSentences(jsonStr);
        }
        // An empty or unparsable sentence list shows a toast and closes the activity.
        if (sentences == null || sentences.size() == 0) {
            ToastUtil.showText("数据错误，请重新获取数据~");
            finish();
        }
        // The handler receives messages from the controller, the record engine and the bars, and
        // also runs every delayed step in this class.
        initHandler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_hw_read_passage_layout);
        initViews();
        setupData();
    }

    public final void initViews() {
        // Looks up the title bar, progress, pause, mode and finish views, and routes the back,
        // title finish, mode, interrupt and bottom finish clicks to onClick.
        titleTv = (TextView) findViewById(R.id.title_tv_title);
        progressView = (HwProgressView) findViewById(R.id.hw_all_progress);
        dimIv = (ImageView) findViewById(R.id.hw_dim_iv);
        pauseInView = findViewById(R.id.view_hw_change_pause_in);
        interruptIv = (ImageView) findViewById(R.id.hw_interrupt_iv);
        modeLl = (LinearLayout) findViewById(R.id.hw_mode_ll);
        ImageView modeSwitchIv = (ImageView) findViewById(R.id.hw_mode_switch_iv);
        modeSwitchTv = (TextView) findViewById(R.id.hw_mode_switch_tv);
        finishInView = findViewById(R.id.view_hw_change_finish_in);
        finishTv = (TextView) findViewById(R.id.hw_finish_tv);
        TextViewUtil.applyFont(finishTv);
        rightTv = (TextView) findViewById(R.id.title_tv_rigth);
        leftIv = (ImageView) findViewById(R.id.title_iv_left);
        listView = (ListView) findViewById(R.id.hw_passage_lv);
        rightTv.setOnClickListener(this);
        leftIv.setOnClickListener(this);
        modeLl.setOnClickListener(this);
        interruptIv.setOnClickListener(this);
        finishTv.setOnClickListener(this);
    }

    /**
     * AnswerTimerState.mode is static and is read by the adapter, so it has to be set together
     * with currentMode.
     */
    public final void setupData() {
        setTitle();
        // init ReadController.
        readController = ReadControllerFactory.create(this, hwType, audioPlayer,
                vipPower.hw_spoken_error_correction);
        modeEntity = readController.getModeEntity(vipPower.hw_spoken_error_correction);
        readController.setHistory(isHistory);
        try {
            currentMode = modeEntity.getMode();
            AnswerTimerState.mode = currentMode;
            modeSwitchTv.setText(modeEntity.getName());
        } catch (Exception e1) {
            e1.printStackTrace();
            modeEntity = new ModeEntity();
            currentMode = modeEntity.getMode();
            AnswerTimerState.mode = currentMode;
            modeSwitchTv.setText(modeEntity.getName());
        }
        // Only when isRestart is set does the controller start the homework here, using totalRound
        // and the handler.
        if (isRestart) {
            readController.startHw(totalRound, handler);
        }
        initListData();
    }

    @Override
    public void againStart() {
        super.againStart();
        readController.startHw(totalRound, handler);
    }

    public final void setTitle() {
        // Sets the title text and a white title background, shows the back icon, and puts a finish
        // label on the right of the title bar.
        initTitle(R.string.study_paragraph_aloud_read_str, titleTv);
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        setTextInt(true, R.string.study_paragraph_aloud_read_str);
        setRightTextInt(true, R.string.study_finish);
    }

    public final void initListData() {
        // Does nothing for an empty list. Otherwise it sets the sentence progress against
        // sentenceCount and the round progress against hwDetail.getNum, attaches the adapter and
        // scrolls to the restored index.
        if (sentences != null && sentences.size() > 0) {
            sentenceCount = sentences.size();
            progressView.setProgress(currentIndex);
            progressView.setMax(sentenceCount);
            progressView.setNumProgress(currentNum);
            progressView.setNumMax(hwDetail.getNum());
            adapter.setData(sentences);
            listView.setAdapter(adapter);
            listView.setSelection(currentIndex);
            listView.setOnItemClickListener(this);
            // A cache saved after every round was done goes straight to the review screen instead
            // of resuming recording.
            if (hasCache) {
                if (3 == currentStatus) {
                    showFinishState();
                }
            }
            // The title-bar finish button works only once the last required round is reached.
            // Example: totalRound 3 and currentNum 1 keeps it grey, and currentNum 3 enables it.
            if (totalRound - currentNum > 0) {
                rightTv.setClickable(false);
                rightTv.setTextColor(getResources().getColor(R.color.study_color_a6a6a6));
            } else {
                rightTv.setClickable(true);
                rightTv.setTextColor(getResources().getColor(R.color.study_color_333333));
            }
        }
    }

    public final void initHandler() {
        // Handles the numbered messages that the controller, the record engine and the bars post
        // to the handler; numbers not listed here are ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Message 118 passes a recording length in arg1 to the replay bar.
                    case 118:
                        int duration = msg.arg1;
                        playRBar.setPlayRecordDuration(duration);
                        break;
                    // Message 20018 starts or resumes the exercise, only while the activity is
                    // live and the controller is active; the answer timer is reset before the
                    // first sentence begins.
                    case 20018:
                        if (!mIsLive) {
                            return;
                        }
                        if (!readController.isActive()) {
                            return;
                        }
                        isWaitingStart = false;
                        initTime();
                        startOrRestore();
                        break;
                    // Message 124 is skipped after a recording stop or error (isStopping) or while
                    // leaving. Otherwise it stops a running recording through the engine, and when
                    // the controller is inactive it only restores the title.
                    case 124:
                        if (isStopping) {
                            return;
                        }
                        if (isLeaving) {
                            return;
                        }
                        LogUtil.debug("HwReadParagraphAct", "HW_PROGRESS_R_FINISH: ---------------------pause------>" + readController.isActive());
                        if (!readController.isActive()) {
                            hideSpeechPro(titleTv, R.string.study_paragraph_aloud_read_str);
                        } else {
                            if (readController.isActive()) {
                                isAgainClick = false;
                            }
                            LogUtil.debug("HwReadParagraphAct", "HW_PROGRESS_R_FINISH: ---------------------stop------>");
                            // The speech-processing indicator is shown only when recording is the
                            // sole active step, with neither original nor recording playback
                            // running.
                            if (playOriginalState == 0 && recordState == 1 && playRecordState == 0) {
                                showSpeechPro(titleTv, true);
                            }
                            recordEngine.stopRecord(handler);
                        }
                        recordState = 0;
                        break;
                    // Message 20010 marks that the mode changed; the new mode entity is built and
                    // labelled now, but the controller is swapped only at the next nextSentence.
                    case 20010:
                        needRebuildController = true;
                        try {
                            modeEntity = ModeEntityBuilder.build(getApplicationContext(),
                                    vipPower.hw_spoken_error_correction, hwType);
                            modeSwitchTv.setText(modeEntity.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                            modeEntity = new ModeEntity();
                            modeSwitchTv.setText(modeEntity.getName());
                        }

                        break;
                }
            }
        };
    }

    public final void startOrRestore() {
        // With a cache that is not finished, a current sentence that already has a score moves on
        // to the next sentence, and an unscored one is played again before recording. A finished
        // cache does nothing here because initListData already showed the review screen.
        if (hasCache) {
            ToastUtil.showTextRes(R.string.study_hw_cache_restore_hint);
            if (currentStatus != 3) {
                ParagraphSentenceBean paragraphSentence = sentences.get(currentIndex);
                if (paragraphSentence.getScore() != null && !"".equals(paragraphSentence.getScore())) {
                    nextSentence();
                } else {
                    beforeRecord(false);
                }
            }
        } else {
            beforeRecord(false);
        }
    }

    public final void resetForNextRound() {
        // Starts the next round at the first sentence. Scores and error characters are cleared so
        // the rows appear unscored, but each sentence's speech entity is kept, and showFinishState
        // later reads the final scores from it.
        currentIndex = 0;
        currentStatus = 1;
        playOriginalState = 0;
        recordState = 0;
        isFirstRecord = true;
        // The round counter goes up here; restartRound checks it against totalRound right after
        // this call.
        currentNum += 1;
        progressView.setProgress(0);
        progressView.setNumProgress(currentNum);
        // Shows the pause view for the new round and hides the finish view.
        pauseInView.setVisibility(View.VISIBLE);
        finishInView.setVisibility(View.GONE);
        for (ParagraphSentenceBean sentence : sentences) {
            sentence.setScore(null);
            sentence.setErrChars(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        readController.release();
        if (playOBar != null) {
            playOBar.resetToPlayO();
        }

        if (playRBar != null) {
            playRBar.resetToPlayR();
        }

        if (recordBar != null) {
            recordBar.resetToRecordNormal();
        }
    }

    public final void beforeRecord(boolean isManual) {
        // Returns if original playback is already running, so repeated calls do not start a second
        // playback.
        LogUtil.debug("HwReadParagraphAct", "beforeRecord: currentMode=-------------->" + currentMode);
        if (playOriginalState == 1) {
            return;
        }
        listView.smoothScrollToPosition(currentIndex);
        // In fast-read mode playOriginalState stays 0, because no original playback is considered in
        // progress.
        if ("HW_MODE_FAST_READ".equals(currentMode)) {
            playOriginalState = 0;
        } else {
            playOriginalState = 1;
        }
        // Plays the slice of the sentence audio that starts at getP_start and lasts getP_duration;
        // isManual and readEventListener are handed to the controller, whose callbacks continue
        // the flow.
        playDuration = sentences.get(currentIndex).getP_duration();
        int start = sentences.get(currentIndex).getP_start();
        readController.playBeforeRecord(
                playOBar,
                sentences.get(currentIndex).getAudio(),
                start,
                playDuration,
                isManual,
                readEventListener);

    }


    /**
     * Callbacks from ReadController that advance the per-sentence flow; each one checks
     * currentStatus, so nothing advances outside a round.
     */
    public ReadEventListener readEventListener = new ReadEventListener() {
        @Override
        public void onPlayRecordFinished(boolean isPlayODure) {
            playRecordState = 0;
            if (isPlayODure) {
                playOriginal(true);
            } else {
                if (currentStatus == 1) {
                    nextSentence();
                }
            }
        }

        @Override
        public void onPlayOriginalFinished() {
            // Clears the playback flag first because startRecord and beforeRecord both check it;
            // recording starts only during a round.
            playOriginalState = 0;
            if (currentStatus == 1) {
                startRecord(false);
            }
        }

        @Override
        public void onContinueStart() {
            LogUtil.debug("HwReadParagraphAct", "HW_CONTINUE_START-----isAgainClick------>" + isAgainClick);
            if (isAgainClick && mIsLive) {
                LogUtil.debug("HwReadParagraphAct", "HW_CONTINUE_START-----garsaZoMode.continueHw()------>" + readController.continueHw());
                {
                    if (!readController.continueHw()) {
                        return;
                    }
                    if (AnswerTimerState.lastTick == 0 && AnswerTimerState.elapsedTicks == 0) {
                        initTime();
                    }
                }
                isAgainClick = true;
                LogUtil.debug("HwReadParagraphAct", "HW_CONTINUE_START-----current_satus----->" + currentStatus);
                // During a round, an unscored current sentence is played again before recording,
                // and a scored one moves on. The last sentence uses the same finish or next-round
                // choice as nextSentence, for example totalRound 3 and currentNum 2 show one
                // remaining round and restart after 2 s.
                if (currentStatus == 1) {
                    String score = sentences.get(currentIndex).getScore();
                    LogUtil.debug("HwReadParagraphAct", "HW_CONTINUE_START---score----->" + score);
                    if (score == null || "".equals(score)) {
                        beforeRecord(false);
                    } else {
                        if (currentIndex < sentences.size() - 1) {
                            nextSentence();
                        } else if (currentIndex == sentences.size() - 1) {

                            if (totalRound - currentNum < 1) {
                                currentStatus = 3;
                                currentIndex = 0;
                                showFinishState();
                            } else {
                                HintToast.showRemainTimes(totalRound - currentNum);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isAgainClick = true;
                                        restartRound();
                                    }
                                }, 2000);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onNext() {
            // Moves on only while live and active, and not when paused by an error (2) or finished
            // (3).
            if (readController.isActive() && mIsLive
                    && (currentStatus != 2 && currentStatus != 3)) {
                nextSentence();
            }
        }

        /**
         * 中断(暂停)作业事件.
         */
        @Override
        public void onPause() {
            //停止声音引擎.
            releaseSound();
        }

        @Override
        public void onStartRecord(boolean isRecording) {
            startRecord(false);
        }

        @Override
        public void onSubmit(final String totalDuration) {
            int timeUsedSecond = Integer.parseInt(totalDuration) + cacheTime;
            if (timeUsedSecond > 10000) {
                timeUsedSecond = 10000;
            }
            duration = "" + timeUsedSecond;
            clickSubmit();
        }
    };

    public final void nextSentence() {
        // Advances only while live and active. A pending mode change first replaces the
        // controller, so the following playback uses the new mode's behaviour.
        if (mIsLive && readController.isActive()) {
            if (needRebuildController) {
                readController.release();
                readController = ReadControllerFactory.create(this, hwType, audioPlayer, vipPower.hw_spoken_error_correction);
                readController.setHistory(isHistory);
                needRebuildController = false;
            }
            // The static mode is refreshed before the branch, so the adapter sees the current mode
            // even when this call ends the round.
            AnswerTimerState.mode = modeEntity.getMode();
            if (currentIndex < sentences.size() - 1) {
                currentIndex++;
                isAgainClick = true;
                progressView.setProgress(currentIndex);
                listView.smoothScrollToPosition(currentIndex);
                // notifyDataSetChanged makes getView rebind the bar fields to the new current row,
                // and beforeRecord uses those fields; it is posted 100 ms later rather than called
                // inline.
                adapter.notifyDataSetChanged();
                currentMode = modeEntity.getMode();
                AnswerTimerState.mode = currentMode;
                handler.postDelayed(autoRecordRunnable, 100);
            } else {
                if (currentIndex == sentences.size() - 1 && mIsLive && readController.isActive()) {
                    // Example: with totalRound 2, currentNum 2 finishes, and currentNum 1 shows
                    // one remaining round and restarts after 2 s.
                    if (totalRound - currentNum < 1) {
                        // Resetting the index to 0 makes showFinishState scroll back to the first
                        // row.
                        currentStatus = 3;
                        currentIndex = 0;
                        showFinishState();
                    } else {
                        HintToast.showRemainTimes(totalRound - currentNum);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isAgainClick = true;
                                restartRound();
                            }
                        }, 2000);
                    }
                }
            }
        }
    }

    public Runnable autoRecordRunnable = new Runnable() {
        // Posted by nextSentence and removed by releaseSound on pause; the active check stops it
        // from playing after a pause that happened during the delay.
        @Override
        public void run() {
            if (!readController.isActive()) {
                return;
            }
            beforeRecord(false);
        }
    };


    /**
     * recordState is set before the delay so repeated calls return early. isRecordPending
     * blocks row clicks until the engine has actually started.
     */
    public final void startRecord(boolean isManual) {
        if (!mIsLive) return;
        if (!readController.isActive()) return;
        if (recordState == 1) return;
        recordBar.setVisibility(View.VISIBLE);
        isStopping = false;
        recordState = 1;
        isRecordPending = true;
        // Loads the common_ding sound through sessionTimer before recording begins.
        sessionTimer.load(AppContextUtil.getContext(), R.raw.common_ding);
        // After 600 ms, liveness and controller state are checked again, because a pause or exit
        // may have happened during the delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mIsLive) {
                    return;
                }
                if (!readController.isActive()) {
                    return;
                }
                recordDuration = sentences.get(currentIndex).getP_record_duration();
                // The recording file is named after the sentence id inside cacheDir;
                // loadLocalRecordResult later looks for the same id with an .mp3 suffix.
                String filePath = cacheDir + sentences.get(currentIndex).getId();
                String readText = sentences.get(currentIndex).getReal_txt();
                recordEngine
                        .startRecord(readText, filePath, 1,
                                6);
                // The record bar runs for the sentence's record duration, and isManual is passed
                // through to it.
                recordBar.startRecordProgress(handler, recordDuration, isManual);
                isRecordPending = false;
            }
        }, 600);

    }

    public final void releaseSound() {
        // Called when the homework is paused. It cancels the engine, clears all three activity
        // flags, stops the player and drops any pending auto-record task, so nothing resumes on
        // its own. updateOnRecordFinish goes back to true so the next result is processed
        // normally.
        if (recordBar != null) {
            recordBar.resetToRecordNormal();
        }
        recordEngine.cancel();
        playOriginalState = 0;
        playRecordState = 0;
        recordState = 0;
        updateOnRecordFinish = true;
        audioPlayer.stopPlayback();
        audioPlayer.stopPlayback();
        handler.removeCallbacks(autoRecordRunnable);
    }

    public final void restartRound() {
        // After the round counter goes up, the title finish button is enabled only on the last
        // required round; for example, totalRound 2 enables it when currentNum becomes 2.
        resetForNextRound();
        if (totalRound - currentNum > 0) {
            rightTv.setClickable(false);
            rightTv.setTextColor(getResources().getColor(R.color.study_color_a6a6a6));
        } else {
            rightTv.setClickable(true);
            rightTv.setTextColor(getResources().getColor(R.color.study_color_333333));
        }
        listView.smoothScrollToPosition(currentIndex);
        adapter.notifyDataSetChanged();
        // Waits 1 s before playing the first sentence of the new round.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                beforeRecord(false);
            }
        }, 1000);
    }

    public final void bindHolderViews(ItemViewHolder holder, View itemView) {
        // Looks up each row view once; the ids here are also what the adapter's onClick compares
        // against.
        holder.itemBg = itemView.findViewById(R.id.item_bg_ll);
        holder.contentTv = (CustomTextView) itemView.findViewById(R.id.hw_text_content_tv);
        holder.scoreTv = (TextView) itemView.findViewById(R.id.hw_text_score_tv);
        holder.pprView = itemView.findViewById(R.id.view_hw_text_ppr);
        holder.playOBar = (PlayerProgressBar) itemView.findViewById(R.id.hw_play_o);
        holder.recordBar = (PlayerProgressBar) itemView.findViewById(R.id.hw_record);
        holder.playRBar = (PlayerProgressBar) itemView.findViewById(R.id.hw_play_r);
        holder.vipIv = (ImageView) itemView.findViewById(R.id.hw_vip_hint_iv);
    }

    public final void clickSubmit() {
        // Both finish buttons are disabled so the answers cannot be submitted twice. They are
        // enabled again when the network is down, on a request failure, or when the response
        // cannot be parsed.
        finishTv.setClickable(false);
        rightTv.setClickable(false);
        if (NetworkUtil.isConnected(getApplicationContext())) {
            submitAnswers();
        } else {
            finishTv.setClickable(true);
            rightTv.setClickable(true);
            ToastUtil.showText("网络异常，请检查网络设置后重试");
        }
    }

    public final void submitAnswers() {
        // Sends the answers as JSON together with homework ids, method, pause flag, duration,
        // exercise flag and archive id. Request code 106 is the one onReqSuccess and onReqFailure
        // match.
        try {
            ArrayList<HwParegraphSubmitBean> headMapPagrahs = buildSubmitAnswers();
            String answer = GsonUtil.toJson(headMapPagrahs);
            HashMap<String, String> params = new HashMap<>();
            params.put("hid", hid);
            params.put("hwcid", hwcid);
            params.put("method", method);
            params.put("pause", pause);
            params.put("duration", duration);
            params.put("answer", answer);
            params.put("is_exercise", JsonUtil.toExerciseFlag(isHistory));
            params.put("archiveId", hwList.getArchiveId());

            reqPostParamsHwDoItem("https://api.example/student/Hw/hwdoitem", params,
                    106, this, true, hwDetail.getTk_biz());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final ArrayList<HwParegraphSubmitBean> buildSubmitAnswers() {
        // Builds one submit entry per sentence, in list order, each with a single answer and a
        // single detail. Speech fields are filled only when the sentence has a speech entity, so
        // an unrecorded sentence is sent with timing and text only.
        ArrayList<HwParegraphSubmitBean> pagraphSubmitBeans = new ArrayList<>();
        try {
            if (sentences == null || sentences.isEmpty()) {
                return pagraphSubmitBeans;
            }
            for (ParagraphSentenceBean paragraphSentenceBean : sentences) {
                HwParegraphSubmitBean submitBean = new HwParegraphSubmitBean();

                List<HwParegraphAnswerBean> answers = new ArrayList<>();
                HwParegraphAnswerBean answerBean = new HwParegraphAnswerBean();
                answerBean.setStart(paragraphSentenceBean.getP_start());
                answerBean.setDuration(paragraphSentenceBean.getDuration());
                answerBean.setRecord_duration(paragraphSentenceBean.getP_record_duration());
                answerBean.setText(paragraphSentenceBean.getText());
                answerBean.setRealText(paragraphSentenceBean.getReal_txt());

                HwParegraphSbcDetailsBean details = new HwParegraphSbcDetailsBean();
                details.setText(paragraphSentenceBean.getText());
                details.setRealText(paragraphSentenceBean.getReal_txt());
                SpeechTempEntity speechTempEntity = paragraphSentenceBean.getSpeechEntity();
                if (speechTempEntity != null) {
                    answerBean.setRecordId(speechTempEntity.record_id);
                    answerBean.setAudio(speechTempEntity.audioUrl);
                    // Score strings are converted with a default of 0; overall repeats the score,
                    // and rank is set to 100 for every recorded sentence.
                    answerBean.setScore(ScoreUtil.toInt(speechTempEntity.score, 0));
                    answerBean.setAccuracy(ScoreUtil.toInt(speechTempEntity.accuracy, 0));
                    answerBean.setIntegrity(ScoreUtil.toInt(speechTempEntity.integrity, 0));
                    answerBean.setFluency(ScoreUtil.toInt(speechTempEntity.fluency, 0));
                    answerBean.setOverall(ScoreUtil.toInt(speechTempEntity.score, 0));
                    answerBean._from = speechTempEntity._from;

                    details.setScore(ScoreUtil.toInt(speechTempEntity.score, 0));
                    answerBean.setRank(100);
                }
                List<HwParegraphSbcDetailsBean> detailsBeanList = new ArrayList<>();
                detailsBeanList.add(details);
                answerBean.setDetails(detailsBeanList);
                answers.add(answerBean);
                submitBean.setAns(answers);
                pagraphSubmitBeans.add(submitBean);
            }
        } catch (Exception e1) {
        }
        return pagraphSubmitBeans;
    }

    /**
     * 单句播放
     */
    public final void playOriginal(boolean isCollectWrong) {
        // Guards on liveness, controller state and an already-running playback, then sets
        // playOriginalState to 1 before asking the controller to play. Errors are only logged.
        try {
            LogUtil.debug("HwReadParagraphAct", "playO-------iscollection------->" + isCollectWrong);
            LogUtil.debug("HwReadParagraphAct", "playO-------isPause------->" + readController.isActive());
            LogUtil.debug("HwReadParagraphAct", "playO-------isPlaying------->" + playOriginalState);
            if (!mIsLive) {
                return;
            }
            if (!readController.isActive()) {
                return;
            }
            if (playOriginalState == 1) {
                return;
            }
            playOBar.setVisibility(View.VISIBLE);
            playOriginalState = 1;
            playDuration = sentences.get(currentIndex).getP_duration();
            int start = sentences.get(currentIndex).getP_start();
            LogUtil.debug("HwReadParagraphAct", "playO-------item_hw_play_o==null ------->" + (playOBar == null));
            readController.playOriginal(
                    playOBar,
                    sentences.get(currentIndex).getAudio(),
                    start,
                    playDuration,
                    isCollectWrong,
                    readEventListener);
        } catch (Exception e) {
            LogUtil.debug("HwReadParagraphAct", "playO-------Exception------->" + e.toString());
        }
    }

    /*
     * 播放录音
     */
    public final void playRecord() {
        // Plays the current sentence's last recording for its record duration; playRecordState is
        // cleared again by onPlayRecordFinished or by the item handlers.
        try {
            if (!mIsLive) {
                return;
            }
            if (!readController.isActive()) {
                return;
            }
            playRBar.setVisibility(View.VISIBLE);
            ParagraphSentenceBean paragraph = sentences.get(currentIndex);
            playRecordState = 1;
            readController.playRecord(
                    playRBar, paragraph.getLastPath(), paragraph.getP_record_duration(),
                    false, readEventListener);
        } catch (Exception e) {
            LogUtil.debug("tutor_read_text", "playRecord--------------Exception------------>" + e.toString());
        }
    }

    /*点击录音按钮*/
    public void commonRecord() {
        // Works as a toggle. A running recording is stopped and both playback bars are reset;
        // otherwise any playback is stopped and a manual recording starts.
        LogUtil.debug("HwReadParagraphAct", "commonRecord: isRecording--------------->" + recordState);
        LogUtil.debug("HwReadParagraphAct", "commonRecord: isPlaying--------------->" + playOriginalState);
        LogUtil.debug("HwReadParagraphAct", "commonRecord: isPlayRecording--------------->" + playRecordState);
        if (recordState == 1) {   //如果正在录音，点击则停止录音
            isAgainClick = false;
            recordEngine.stopRecord(handler);
            recordBar.resetToRecordNormal();
            // Dropping a queued message 124 stops its handler from running again for a recording
            // already stopped here.
            handler.removeMessages(124);
            recordState = 0;
            playOBar.resetToPlayO();
            playRBar.resetToPlayR();
        } else {
            if (playOriginalState == 1) {   //正在播放中
                playOBar.resetToPlayO();
                audioPlayer.stopPlayback();
                playOriginalState = 0;
            }

            if (playRecordState == 1) {//正在播放录音中
                playRBar.resetToPlayR();
                audioPlayer.stopPlayback();
                playRecordState = 0;
            }
            startRecord(true);
        }
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
    }

    @Override
    public void onRecordError(String errType) {
        super.onRecordError(errType);
        hideSpeechPro(titleTv, R.string.study_paragraph_aloud_read_str);
        LogUtil.debug("HwReadParagraphAct", "onRecordError: err------------------->" + errType);
        if (SpeechErrorUtil.isInterruptError(errType)) {
            onRecordStopped(true);
            loadLocalRecordResult();
            return;
        }
        onRecordStopped(false);
        SpeechErrorUtil.handleError(getApplicationContext(), errType, currentIndex, noDataDialog);
    }

    public final void onRecordStopped(boolean intrErr) {
        // Returns the record bar to idle and marks the stop so that message 124 is ignored. A
        // non-interrupt error sets status 2. isAgainClick is set again so row selection and resume
        // work.
        if (recordBar != null) {
            recordBar.resetToRecordNormal();
        }
        isStopping = true;
        if (!intrErr) {
            currentStatus = 2;
        }
        updateOnRecordFinish = true;

        recordState = 0;
        isAgainClick = true;
    }

    public final void loadLocalRecordResult() {
        // The index check avoids reading past the list. The stored result is looked up by sentence
        // id and the .mp3 path is rebuilt, and then the sentence is scored through updateData as
        // if recording had finished.
        if (currentIndex < sentences.size()) {
            ParagraphSentenceBean sentence = sentences.get(currentIndex);
            RecordResult recordResult = SpeechRecordHelper.getRecordResult(sentences.get(currentIndex).getId());
            String recordPath = cacheDir + sentences.get(currentIndex).getId() + ".mp3";
            sentence.setLastPath(recordPath);
            sentence.setSpeechEntity(SpeechRecordHelper.buildSpeechEntity(recordPath, recordResult,
                    sentence.getId(), sentence.getSpeechEntity()));
            sentence.setRecordResult(recordResult);
            sentence.setScore(recordResult.getScore() + "");
            sentence.setErrChars(recordResult.getErrChars());
            updateData(recordResult.getScore());
        }
    }

    public final void updateData(int score) {
        // Always refreshes the rows; only during a round is the score passed to the controller,
        // whose handleScore decides via the listener what happens next.
        adapter.notifyDataSetChanged();
        LogUtil.debug("HwReadParagraphAct", "updateData: current_satus------->" + currentStatus +
                " \n--- currentMode------->" + currentMode);
        if (currentStatus == 1) {
            ParagraphSentenceBean paragraphSentence = sentences.get(currentIndex);
            readController.handleScore(
                    score,
                    isFirstRecord,
                    playRBar,
                    paragraphSentence.getLastPath(),
                    paragraphSentence.getP_duration(),
                    readEventListener);
        }
    }

    @Override
    public void onRecordFinished(RecordResult recordResult, String recordPath, String text, String text_chinese) {
        super.onRecordFinished(recordResult, recordPath, text, text_chinese);
        hideSpeechPro(titleTv, R.string.study_paragraph_aloud_read_str);
        // 解除录音禁用.
        isAgainClick = true;
        try {
            if (!mIsLive) {
                return;
            }
            if (!readController.isActive()) {
                return;
            }
            if (sentences == null || currentIndex >= sentences.size()) {
                return;
            }
            ParagraphSentenceBean paragraphSentence = sentences.get(currentIndex);
            int score = recordResult.getScore();
            if (paragraphSentence.getScore() == null || "".equals(paragraphSentence.getScore())) {
                isFirstRecord = true;
            } else {
                isFirstRecord = false;
            }
            paragraphSentence.setSpeechEntity(SpeechRecordHelper
                    .buildSpeechEntity(recordPath, recordResult, paragraphSentence.getId(),
                            paragraphSentence.getSpeechEntity()));
            paragraphSentence.setScore(score + "");
            paragraphSentence.setRecordResult(recordResult);
            paragraphSentence.setLastPath(recordPath);
            paragraphSentence.setErrChars(recordResult.getErrChars());
            // updateOnRecordFinish is false when the user stopped a recording to play audio; the
            // result is then stored without moving the flow on, and the flag is set back to true
            // for the next recording.
            if (updateOnRecordFinish) {
                updateData(score);
            }
            updateOnRecordFinish = true;
        } catch (Exception e) {
            LogUtil.error("HwReadParagraphAct", e.toString());
        }
    }

    public final void onItemPlayO() {
        // Acts as a toggle: a running original playback stops. Otherwise any replay is stopped and
        // any recording is stopped without automatic processing, and then the original plays 100
        // ms later.
        if (playOriginalState == 1) {
            playOBar.resetToPlayO();
            audioPlayer.stopPlayback();
            playOriginalState = 0;
        } else {
            if (playRecordState == 1) {
                playRecordState = 0;
                playRBar.resetToPlayR();
                audioPlayer.stopPlayback();
            }
            if (recordState == 1) {
                isAgainClick = false;
                recordEngine.stopRecord(handler);
                recordBar.resetToRecordNormal();
                updateOnRecordFinish = false;
                handler.removeMessages(124);
                recordState = 0;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playOriginal(false);
                }
            }, 100);
        }
    }

    public void onItemPlayR() {
        // Acts as a toggle for the recording replay, stopping the original playback or a recording
        // first in the same way as onItemPlayO, and then replays 100 ms later.
        if (playRecordState == 1) {
            playRBar.resetToPlayR();
            audioPlayer.stopPlayback();
            playRecordState = 0;
        } else {
            // 录音播放之前相关的状态.
            if (playOriginalState == 1) {
                playOBar.resetToPlayO();
                audioPlayer.stopPlayback();
                playOriginalState = 0;
            }

            if (recordState == 1) {
                isAgainClick = false;
                recordEngine.stopRecord(handler);
                recordBar.resetToRecordNormal();
                updateOnRecordFinish = false;
                handler.removeMessages(124);
                recordState = 0;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playRecord();
                }
            }, 100);
        }
    }

    public final void onItemRecord() {
        // During a round, this button only stops original playback or a running recording, and
        // shows the speech-processing indicator after a stop. Outside a round it records again
        // through repeatRecord.
        LogUtil.debug("HwReadParagraphAct", "onItemRecord: current_satus--------------->" + currentStatus);
        LogUtil.debug("HwReadParagraphAct", "onItemRecord: isPlaying--------------->" + playOriginalState);
        LogUtil.debug("HwReadParagraphAct", "onItemRecord: isRecording--------------->" + recordState);
        if (currentStatus == 1) {
            if (playOriginalState == 1) {
                playOBar.resetToPlayO();
                audioPlayer.stopPlayback();
                playOriginalState = 0;
            }
            if (recordState == 1) {
                isAgainClick = false;
                recordEngine.stopRecord(handler);
                recordBar.resetToRecordNormal();
                handler.removeMessages(124);
                recordState = 0;
                showSpeechPro(titleTv, true);
            }
        } else {
            repeatRecord();
        }
    }

    public final void repeatRecord() {
        // Re-recording outside a round needs the hw_repeat_read VIP power; without it the
        // controller shows a VIP hint.
        if (vipPower.hw_repeat_read) {
            commonRecord();
        } else {
            readController.showVipHint();
        }
    }

    /*全部做完后显示完成界面，并恢复每句的录音结果*/
    public final void showFinishState() {
        // Scores, record results and paths are copied back from each sentence's speech entity,
        // because resetForNextRound cleared the scores while the entities kept the latest results.
        isParagraphFinished = true;
        pauseInView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        rightTv.setVisibility(View.GONE);
        finishInView.setVisibility(View.VISIBLE);
        listView.smoothScrollToPosition(currentIndex);
        for (ParagraphSentenceBean sentenceBean : sentences) {
            SpeechTempEntity entity = sentenceBean.getSpeechEntity();
            sentenceBean.setScore(entity.score);
            sentenceBean.setRecordResult(entity.recordResult);
            sentenceBean.setLastPath(entity.record_path);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows can be selected only in review, either finished (3) or paused by an error after
        // finishing. Selection is refused while recording or playing, and also when isAgainClick
        // is unset.
        if (!((currentStatus == 2 && isParagraphFinished) || currentStatus == 3)) {
            return;
        }
        if (!isAgainClick) {
            return;
        }
        if (recordState == 1) {
            ToastUtil.showTextRes(R.string.study_recording_not_click);
            return;
        }
        if (playOriginalState == 1 || playRecordState == 1) {
            ToastUtil.showTextRes(R.string.study_playing_not_click);
            return;
        }
        this.currentIndex = position;
        adapter.notifyDataSetChanged();
        // Choosing the last row also scrolls the list to its bottom.
        if (sentences != null && currentIndex == sentences.size() - 1) {
            listView.setSelection(listView.getBottom());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_iv_left) {
            handleBack();
        } else if (v.getId() == R.id.hw_mode_ll) {
            LogUtil.debug("HwReadParagraphAct", "onClick: mode-------------------->");
            readController.showModeSelector(modeLl, dimIv,
                    vipPower.hw_spoken_error_correction, handler);
        } else if (v.getId() == R.id.hw_interrupt_iv) {
            pauseRecording();
        } else if (v.getId() == R.id.hw_finish_tv) {
            readController.showFinishDialog(true, 1, vipPower.hw_again_do, readEventListener);
        } else if (v.getId() == R.id.title_tv_rigth) {
            readController.showFinishDialog(false, 1, vipPower.hw_again_do, readEventListener);
        }
    }

    @Override
    public void onReqSuccess(String jsonObj, int requestCode) {
        // Only the submit request, code 106, is handled; a response that cannot be parsed enables
        // the finish buttons again.
        if (requestCode == 106) {
            try {
                HwSubmitResultBean resultEntity = GsonUtil.fromJson(jsonObj, HwSubmitResultBean.class);
                showSubmitResult(resultEntity);
            } catch (Exception e) {
                LogUtil.error("HwReadParagraphAct", e.toString());
                finishTv.setClickable(true);
                rightTv.setClickable(true);
            }
        }
    }

    public final void showSubmitResult(HwSubmitResultBean resultEntity) {
        // Deletes the cache, then stores every sentence's record result under a key built from
        // type, user, hid, hwcid and score, and opens the result screen. The pronunciation,
        // fluency and integrity shown are averages over all sentences, computed with integer
        // division.
        try {
            cacheManager.delete(cacheKey);
            int speechAverageScore = 0;
            int fluencyScore = 0;
            int integrityScore = 0;
            List<HwAnsRecordResultEntity> recordResultEntities = new ArrayList<>();
            if (sentences != null && sentences.size() > 0) {
                // Sentences without a speech entity add 0 but still count in the divisor; for
                // example accuracies 80, 90 and one missing give (80 + 90 + 0) / 3 = 56.
                int jiziCount = sentences.size();
                for (ParagraphSentenceBean sentence : sentences) {
                    SpeechTempEntity entity = sentence.getSpeechEntity();
                    if (entity != null) {
                        speechAverageScore += ScoreUtil.toInt(entity.accuracy, 0);
                        fluencyScore += ScoreUtil.toInt(entity.fluency, 0);
                        integrityScore += ScoreUtil.toInt(entity.integrity, 0);
                    }
                    HwAnsRecordResultEntity recordResultEntity = new HwAnsRecordResultEntity();
                    recordResultEntity.setId(sentence.getId());
                    // The speech entity's record result is preferred, and the sentence's own
                    // record result is used when the entity has none.
                    if (sentence.getSpeechEntity() != null && sentence.getSpeechEntity().recordResult != null) {
                        recordResultEntity.setRecordResult(sentence.getSpeechEntity().recordResult);
                    } else {
                        recordResultEntity.setRecordResult(sentence.getRecordResult());
                    }
                    recordResultEntities.add(recordResultEntity);
                }
                speechAverageScore = speechAverageScore / jiziCount;
                fluencyScore = fluencyScore / jiziCount;
                integrityScore = integrityScore / jiziCount;
            }

            recordJsonKey = HwAnswerAnalysisNewAct.recordKey(hwType, UserInfoManager.getInstance().getUid(), hid, hwcid, resultEntity.getScore());
            LanvifenJsonDataManager jsonManager = new LanvifenJsonDataManager(this);
            jsonManager.replaceJson(recordJsonKey, GsonUtil.toJson(recordResultEntities));
            resultEntity.setPronunciation(speechAverageScore + "");
            resultEntity.setFluency(fluencyScore + "");
            resultEntity.setIntegrity(integrityScore + "");
            Intent intent = new Intent(HwReadParagraphAct.this, HWSubmitResultActivity.class);
            intent.putExtra("type", hwType);
            intent.putExtra("hw", hwDetail);
            intent.putExtra("hw_list", hwList);
            intent.putExtra("submit", resultEntity);
            // duration was set as a decimal string by onSubmit, so it parses back to the submitted
            // seconds.
            intent.putExtra("time", Integer.parseInt(duration));
            intent.putExtra("title", hwTitle);
            intent.putExtra("json", jsonStr);
            intent.putExtra("UNFINISH_OR_HISTORY", unfinishOrHistory);
            intent.putExtra("FLAG_FROM_SUBMIT", true);
            startActivity(intent);
            isSubmitted = true;
            finish();
        } catch (Exception e) {
            LogUtil.error("HwReadParagraphAct", e.toString());
        }
    }

    @Override
    public void onReqFailure(int code, String msg, int requestCode) {
        finishTv.setClickable(true);
        rightTv.setClickable(true);
        if (RequestErrorHelper.isHwError(code) && requestCode == 106) {
            RequestErrorHelper.handleHwError(this, hid, code, msg, true, 1001);
        } else {
            NetworkUtil.showError(code, msg);
        }
    }

    @Override
    public void pauseRecording() {
        LogUtil.debug("HwReadParagraphAct", "pauseHw: ---------------------------->");
        readController.pause(readEventListener);
        if (!isHistory) {
            cacheHwMark();
        }
    }

    @Override
    public void cacheHwMark() {
        super.cacheHwMark();
        LogUtil.debug("HwReadParagraphAct", "HW_CACHE: ------------------------------>");
        if (cacheEntity == null) {
            cacheEntity = new HwCacheUserCntDataEntity();
        }
        // The accumulated time is the restored time plus this session's elapsed ticks; for example
        // cacheTime 30 and 45 ticks save 75.
        int newCacheTime = cacheTime + AnswerTimerState.elapsedTicks;
        cacheEntity.setCache_index(currentIndex);
        cacheEntity.setCache_time(newCacheTime);
        if (currentStatus == 2) {
            if (isParagraphFinished) {
                currentStatus = 3;
            } else {
                currentStatus = 1;
            }
        }
        cacheEntity.setCache_num(currentNum);
        cacheEntity.setCache_cur_status(currentStatus);
        cacheEntity.setCache_list(sentences);
        long currentTime = System.currentTimeMillis();
        // serverTime is in seconds; when the device clock in seconds is behind it, the server time
        // is converted to milliseconds and saved instead.
        if ((currentTime / 1000) < serverTime) {
            currentTime = serverTime * 1000;
        }
        cacheManager.saveRecord(cacheKey, hwId, hid, hwType,
                tkBiz, endTime, cacheDir,
                GsonUtil.toJson(cacheEntity),
                cacheEntity.getClass().getName(), hwStatus, currentTime);
    }

    @Override
    public void handleBack() {
        readController.quit();
    }

    /**
     * 退出页面时释放资源
     */
    @Override
    public void releaseData() {
        // The controller is released here as well as in onDestroy.
        super.releaseData();
        readController.release();
    }
}
