/*
 * Runs a homework screen where the learner reads sentences aloud one by one, then reviews and
 * submits them. Sentences come either from the intent JSON or from a cached in-progress snapshot,
 * and the list is shown through SentenceAdapter. In the reading flow, startRead plays a clip of
 * the original audio, and recordCallback then triggers startRecord. onRecordFinished stores the
 * score and plays the recording back, and nextSentence moves on. After the last sentence,
 * showAllSentences enters review, where any row can be picked and re-recorded. Submitting uploads
 * the recordings, posts answers grouped by sid, and on success averages the scores and opens the
 * result screen. readState (0 intro, 1 reading, 2 after an unrecoverable record error, 3 review)
 * and the inherited 0/1 flags playOriginalState, playRecordState and recordState are shared by
 * every handler.
 */
package com.lanvifen.study.core.readsentence2;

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
import com.lanvifen.study.entity.HwCacheUserCntDataEntity;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.HwReadSentenceTwoEntity;
import com.lanvifen.study.entity.HwSubmitResultBean;
import com.lanvifen.study.entity.ResultEntity;
import com.lanvifen.study.entity.SpeechTempEntity;
import com.lanvifen.study.manager.HwCacheDataManager;
import com.lanvifen.widget.PlayerProgressBar;

import lib.shared.base.net.NetworkUtil;
import app.base.study.util.ModeEntityBuilder;
import lib.common.base.speech.SpeechErrorUtil;
import lib.common.record.RecordEngine;
import app.base.json.gson.GsonUtil;
import app.core.study.state.AnswerTimerState;
import app.base.study.read.ReadController;
import app.base.study.read.ReadControllerFactory;
import app.base.study.read.ReadEventListener;
import app.base.study.util.JsonUtil;
import app.homework.parse.HomeworkJsonParser;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 单句朗读
 */
public class HwReadSentenceTwoAct extends MajorizationSoundEngineAct implements ActivityActionListener, AdapterView.OnItemClickListener {
    /**标题栏*/
    public TextView titleView;
    /**题目数*/
    public HwProgressView progressView;
    /**提示语*/
    public TextView hintText;
    /**单句列表*/
    public ListView listView;
    /**去看题视图*/
    public View goToReadView;
    /**去朗读按钮*/
    public TextView findButton;
    /**暗色图*/
    public ImageView dimImage;
    /**暂停/模式切换视图*/
    public View pauseChangeView;
    /**模式切换*/
    public LinearLayout modeLayout;
    /**模式切换-文本*/
    public TextView modeSwitchText;
    /**全部一览视图*/
    public View finishView;
    /**完成-文本*/
    public TextView finishText;
    /**中断*/
    public ImageView interruptImage;
    /**右上角文本按钮*/
    public TextView rightTitleText;
    /**返回*/
    public ImageView leftButton;
    /**音频引擎*/
    public ReadController player;
    /**单句适配器*/
    public SentenceAdapter sentenceAdapter;
    /**单句列表*/
    public ArrayList<HwReadSentenceTwoEntity> sentences;

    /**当前模式*/
    public String currentMode;

    /**原始播放句子时长*/
    public int sentenceDuration;
    /**录音时长*/
    public int recordDuration;
    /**做题状态*/
    public int readState = 0;

    /**
     * Cleared when the learner stops a running recording through a play button. onRecordFinished
     * then skips the automatic playback once and sets the flag back to true.
     */
    public boolean autoAdvance = true; // 判断是否自动播放录音和自动切换下一句。

    /**测评结果是否就绪*/
    public boolean answerReady = false;
    /**模式已切换标志位*/
    public boolean oneSentenceFlag = false;
    /**重绘标志位*/
    public boolean redrawFlag = false;
    /**播放标志位*/
    public boolean replayFlag;
    /**准备录音中标志位*/
    public boolean recordPending;
    /**已进入全部一览标志位*/
    public boolean finishedReview;
    /**缓存数据*/
    public HwCacheUserCntDataEntity cacheEntity;
    /**缓存key*/
    public String cacheKey;
    /**缓存类*/
    public HwCacheDataManager cacheManager;
    /**缓存时长*/
    public int cacheTime;
    /**是否是离线缓存恢复标志位*/
    public boolean restoredFromCache = false;
    /**是否显示恢复提示*/
    public boolean showRestoreHint = true;
    /**未完成标志位*/
    public int unfinishedFlag;
    /**结束时间*/
    public String endTime;
    /**试做或正式做*/
    public String returnSource;
    /**原始录音播放进度条*/
    public PlayerProgressBar playOBar;
    /**录音进度条*/
    public PlayerProgressBar recordBar;
    /**播放自己录音进度条*/
    public PlayerProgressBar playRBar;
    /**
     * Raw sentence JSON from the intent. It is parsed when there is no cache and is forwarded
     * unchanged to the result screen.
     */
    public String jsonDatas;
    public String hwId; //作业id
    /**
     * Business tag of the homework detail, stored with each cache snapshot.
     */
    public String biz;
    /**模式实体类*/
    public ModeEntity modeEntity;
    //作业类型，当前句序号，句子总数
    public int mType, position, totalCount;
    /**
     * Main-thread handler whose message codes 118, 124, 20018 and 20010 are handled in
     * initHandler. startRecord, onItemPlayO and onItemPlayR also post delayed work on it.
     */
    public Handler uiHandler;
    /**
     * clickEnabled gates onContinue and onItemClick and is false while a recording is being
     * stopped. isPrepared gates the automatic start in refreshUi and againStart. isPaused makes
     * message 124 a no-op. restartParam is passed to the controller on restart.
     */
    public boolean clickEnabled, isPrepared, jumpedToResult, isFirstRecord, isPaused, restartParam;
    //提交后的总分，作为本地答案记录的键
    public String totalScore;
    /**
     * Taken from the first sentence's stress_num and tone_num. A value of 0 leaves that dimension
     * out of the averages in jumpToResult, where it then stays -1.
     */
    public int stress_weight = 0, tone_weight = 0;

    /**
     * Reads the intent extras and builds the sentence list. UNFINISH_OR_HISTORY equal to 202 means
     * history, and the default is 201. For a non-history run, a cache key "type_hid_id" is built,
     * with "_archiveId" appended when present. For example, type 3, hid "h1", id "9" and archive
     * "a" give "3_h1_9_a". If a cached JSON exists, it restores readState, position, elapsed time
     * and the list; otherwise the list is parsed fresh.
     */
    @Override
    public void loadSettings() {
        cacheManager = new HwCacheDataManager(this);
        mType = getIntent().getIntExtra("type", 0);
        unfinishedFlag = getIntent().getIntExtra("UNFINISH_OR_HISTORY", 201);
        isHistory = unfinishedFlag == 202;
        jsonDatas = getIntent().getStringExtra("json");
        hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        endTime = getIntent().getStringExtra("end_time");
        returnSource = getIntent().getStringExtra("return_s");
        // hwDetail is dereferenced here, so the "hw" extra has to be present.
        hwId = hwDetail.getId();
        biz = hwDetail.getTk_biz();
        setHwInfo(hwDetail);

        if (!isHistory) {
            //未完成
            cacheKey = mType + "_" + hid + "_" + hwId;
            // 存档id不为空时拼接到缓存key
            if (StringUtil.isNotEmpty(hwList.getArchiveId())) {
                cacheKey += "_" + hwList.getArchiveId();
            }
            String hw_cache_userData = cacheManager.getJson2(cacheKey);
            // A null or empty cache string both mean nothing was saved.
            if (hw_cache_userData != null && !"".equals(hw_cache_userData)) {
                restoredFromCache = true;
                cacheEntity = JsonUtil.parseCache(hw_cache_userData, HwReadSentenceTwoEntity.class);
                readState = cacheEntity.getCache_cur_status();
                position = cacheEntity.getCache_index();
                cacheTime = cacheEntity.getCache_time();
                // Unchecked cast: the cached list is taken as the sentence list without
                // conversion.
                sentences = (ArrayList) cacheEntity.getCache_list();
            } else {
                sentences = HomeworkJsonParser.parseReadSentenceTwo(jsonDatas);
            }
        } else {
            sentences = HomeworkJsonParser.parseReadSentenceTwo(jsonDatas);
        }
        // Weights come only from the first sentence. An empty list leaves both at 0.
        if (sentences != null && !sentences.isEmpty()) {
            stress_weight = ScoreUtil.toInt(sentences.get(0).getStress_num(), 0);
            tone_weight = ScoreUtil.toInt(sentences.get(0).getTone_num(), 0);
        }
        initHandler();
    }

    /**
     * Row view references, kept in the row's tag so a recycled row reuses its holder.
     */
    public class SentenceViewHolder {
        public View itemBackground;
        /**原句*/
        public CustomTextView contentText;
        /**评分*/
        public TextView scoreText;
        /**播放原声，录音，播放录音按钮布局*/
        public View pprLayout;
        /**播放原声*/
        public PlayerProgressBar playOBar;
        /**录音*/
        public PlayerProgressBar recordBar;
        /**播放自己录音*/
        public PlayerProgressBar playRBar;
        /**vip提示图*/
        public ImageView vipHint;

        public SentenceViewHolder() {
        }
    }

    /**
     * Renders each sentence and handles taps on the three row bars. In repeat mode, the row whose
     * index equals the activity's position is highlighted and shows the bars. Its bars are also
     * written into the activity fields playOBar, recordBar and playRBar, so playback and recording
     * act on whichever row was last rendered as current.
     */
    public class SentenceAdapter extends BaseAdapter implements View.OnClickListener {

        /**
         * Shared across calls and overwritten on every getView, so it only refers to the row being
         * bound at that moment.
         */
        public SentenceViewHolder holder;
        public List<HwReadSentenceTwoEntity> items;
        public boolean repeatMode;

        /**
         * A null list is replaced by an empty one so that getCount can call size.
         */
        public void setItems(List<HwReadSentenceTwoEntity> items) {
            this.items = items;
            if (items == null) {
                this.items = new ArrayList<HwReadSentenceTwoEntity>();
            }
        }

        public void setRepeatMode(boolean repeatMode) {
            this.repeatMode = repeatMode;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(HwReadSentenceTwoAct.this, R.layout.study_item_hw_read_common_layout, null);
                holder = new SentenceViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (SentenceViewHolder) convertView.getTag();
            }

            // Views are looked up again on every bind, including for recycled rows.
            holder.itemBackground = convertView.findViewById(R.id.item_bg_ll);
            holder.contentText = (CustomTextView) convertView.findViewById(R.id.hw_text_content_tv);
            holder.scoreText = (TextView) convertView.findViewById(R.id.hw_text_score_tv);
            holder.pprLayout = convertView.findViewById(R.id.view_hw_text_ppr);
            holder.playOBar = (PlayerProgressBar) convertView.findViewById(R.id.hw_play_o);
            holder.recordBar = (PlayerProgressBar) convertView.findViewById(R.id.hw_record);
            holder.playRBar = (PlayerProgressBar) convertView.findViewById(R.id.hw_play_r);
            holder.vipHint = (ImageView) convertView.findViewById(R.id.hw_vip_hint_iv);

            // Every bar and hint is hidden and reset first, because a recycled row may still show
            // the controls or progress of another sentence.
            holder.pprLayout.setVisibility(View.GONE);
            holder.vipHint.setVisibility(View.GONE);
            holder.scoreText.setVisibility(View.GONE);
            holder.recordBar.setProgress(0);
            holder.playOBar.setProgress(0);
            holder.playRBar.setProgress(0);

            HwReadSentenceTwoEntity entity = items.get(position);

            holder.contentText.setSymbolText(AppContextUtil.getContext(), entity.getText());

            if (repeatMode) {
                // Compares the activity's current index with this row's index. The parameter name
                // shadows the field, hence the qualified access.
                if (HwReadSentenceTwoAct.this.position == position) {
                    holder.itemBackground.setBackgroundColor(AppContextUtil.getContext().getResources().getColor(R.color.study_color_e5f7ff));
                    holder.pprLayout.setVisibility(View.VISIBLE);
                    // These assignments are how the activity learns which bars to drive. The
                    // current row must be rebound, for example by notifyDataSetChanged, before
                    // playOriginal, startRecord or playRecord run.
                    playOBar = holder.playOBar;
                    recordBar = holder.recordBar;
                    playRBar = holder.playRBar;

                    // Before and during reading, the own-recording bar is hidden and fast-read
                    // mode also hides the original bar. In states 2 and 3, both are shown, and the
                    // VIP hint appears when hw_repeat_read is off.
                    if (readState == 1 || readState == 0) {
                        holder.vipHint.setVisibility(View.GONE);
                        holder.playRBar.setVisibility(View.INVISIBLE);
                        if ("HW_MODE_FAST_READ".equals(AnswerTimerState.mode)) {
                            holder.playOBar.setVisibility(View.INVISIBLE);
                        } else {
                            holder.playOBar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.playRBar.setVisibility(View.VISIBLE);
                        holder.playOBar.setVisibility(View.VISIBLE);
                        if (vipPower.hw_repeat_read) {
                            holder.vipHint.setVisibility(View.GONE);
                        } else {
                            holder.vipHint.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    holder.pprLayout.setVisibility(View.GONE);
                    holder.itemBackground.setBackgroundColor(AppContextUtil.getContext().getResources().getColor(R.color.white));
                }
            } else {
                holder.pprLayout.setVisibility(View.GONE);
            }

            // A sentence without a score hides the score text. Otherwise showScore renders it with
            // the stored recognition result.
            if (entity.getScore() != null && !"".equals(entity.getScore())) {
                showScore(holder.scoreText, holder.contentText, entity.getScore(), entity.getRecordResult(), vipPower.hw_speech);
            } else {
                holder.scoreText.setVisibility(View.INVISIBLE);
            }

            holder.playOBar.setOnClickListener(this);
            holder.playRBar.setOnClickListener(this);
            holder.recordBar.setOnClickListener(this);

            return convertView;
        }

        /**
         * Ignores all taps while a recording is pending. Play-original is ignored during reading.
         * Record is ignored while a redraw or replay is running or on a fast repeat tap. In state
         * 2, record moves to state 3 if review was already entered, else back to 1.
         */
        @Override
        public void onClick(View v) {
            // 准备录音时防止重复点击
            if (recordPending) return;

            if (v.getId() == R.id.hw_play_o) {// 播放原录音
                if (readState != 1) {
                    onItemPlayO();
                }
            } else if (v.getId() == R.id.hw_record) {// 录音
                if (redrawFlag || replayFlag || isFastClick()) return;
                onItemRecord();
                // onItemRecord has already run with the old state, so a tap in state 2 went
                // through repeatRecord before the state changes here.
                if (readState == 2) {
                    if (finishedReview) {
                        readState = 3;
                    } else {
                        readState = 1;
                    }
                }
            } else if (v.getId() == R.id.hw_play_r) {// 播放自己录音
                // Playing the own recording is blocked during the reading flow.
                if (readState == 1) return;
                onItemPlayR();
            }
        }
    }

    /**
     * During reading (state 1), the record bar acts as a stop button. It halts original playback
     * and abandons a running recording, and removes the pending message 124 so the handler does
     * not stop it a second time. In other states, it starts a VIP-gated re-record through
     * repeatRecord.
     */
    public final void onItemRecord() {
        if (readState == 1) {// 正在播放或录音中
            // 停止播放
            if (playOriginalState == 1) {
                playOBar.resetToPlayO();
                audioPlayer.stopPlayback();
                playOriginalState = 0;
            }
            // 放弃录音
            if (recordState == 1) {
                clickEnabled = false;
                recordEngine.stopRecord(uiHandler);
                recordBar.resetToRecordNormal();
                uiHandler.removeMessages(124);
                recordState = 0;

                // Shows the scoring indicator in the title while the stopped recording is
                // evaluated.
                showSpeechPro(titleView, true);
            }
        } else {
            repeatRecord();
        }
    }

    /**
     * Toggles original playback. When starting, it first stops own-recording playback and any
     * running recording. autoAdvance is cleared so the result of that recording is not
     * auto-played. Playback begins 100 ms later on uiHandler.
     */
    public final void onItemPlayO() {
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
                clickEnabled = false;
                recordEngine.stopRecord(uiHandler);
                recordBar.resetToRecordNormal();
                autoAdvance = false;
                uiHandler.removeMessages(124);
                recordState = 0;
            }
            // 播放原始录音
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playOriginal(false);
                }
            }, 100);
        }
    }

    /**
     * Same toggle as onItemPlayO, but for the learner's own recording, which starts 100 ms later
     * through playRecord.
     */
    public void onItemPlayR() {
        if (playRecordState == 1) {
            playRBar.resetToPlayR();
            audioPlayer.stopPlayback();
            playRecordState = 0;
        } else {
            if (playOriginalState == 1) {
                playOBar.resetToPlayO();
                audioPlayer.stopPlayback();
                playOriginalState = 0;
            }
            if (recordState == 1) {
                clickEnabled = false;
                recordEngine.stopRecord(uiHandler);
                recordBar.resetToRecordNormal();
                autoAdvance = false;
                uiHandler.removeMessages(124);
                recordState = 0;
            }
            // 播放自己的录音
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playRecord();
                }
            }, 100);
        }
    }

    /**
     * Wires the fixed screen buttons. Mode changes, interruptions, back and finishing are all
     * delegated to the ReadController, with results coming back through recordCallback.
     */
    public final void initEvents() {
        // 去朗读按钮
        findButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "go read" button leaves the intro screen and starts the reading flow.
                refreshUi();
            }
        });

        // 中断
        interruptImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseRecording();
            }
        });

        // 模式切换
        modeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.showModePopupWindow(modeLayout, dimImage, vipPower.hw_spoken_error_correction, uiHandler);
            }
        });

        // 返回
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        // 完成
        finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom finish button and the title-bar finish button open the same dialog,
                // differing only in the first flag.
                player.showFinishDialog(true, 1, vipPower.hw_again_do, recordCallback);
            }
        });
        // 右上角完成
        rightTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.showFinishDialog(false, 1, vipPower.hw_again_do, recordCallback);
            }
        });
    }

    /**
     * Disables both finish buttons to block duplicate submits. They are re-enabled when there is
     * no network, on request failure, or when the success response cannot be handled. Recordings
     * are uploaded first, and SubmitCallback continues with submitJson.
     */
    public void clickSubmit() {
        if (!mIsLive) return;
        finishText.setClickable(false);
        rightTitleText.setClickable(false);
        // 先判断网络
        if (NetworkUtil.isAvailable(AppContextUtil.getContext())) {
            showProgressDialog();
            recordEngine.upload(new SubmitCallback());
        } else {
            finishText.setClickable(true);
            rightTitleText.setClickable(true);
            ToastUtil.show("网络异常，请检查网络设置后重试");
        }
    }

    /**
     * Re-recording needs the hw_repeat_read permission; without it only a VIP hint is shown.
     */
    public final void repeatRecord() {
        if (vipPower.hw_repeat_read) {
            commonRecord();
        } else {
            player.showRepeatReadVipHint();
        }
    }

    /**
     * 录音或停止录音
     */
    public void commonRecord() {
        // Toggles recording. Stopping resets all three bars. Starting first halts either playback,
        // since audioPlayer is shared and only one sound should run.
        if (recordState == 1) {  // 录音中
            clickEnabled = false;
            recordEngine.stopRecord(uiHandler);
            uiHandler.removeMessages(124);
            recordState = 0;

            recordBar.resetToRecordNormal();
            playOBar.resetToPlayO();
            playRBar.resetToPlayR();

        }  else {    // 未录音
            if (playOriginalState == 1) {// 播放原录音中
                playOBar.resetToPlayO();
                audioPlayer.stopPlayback();
                playOriginalState = 0;
            }
            if (playRecordState == 1) {// 播放我的录音中
                playRBar.resetToPlayR();
                audioPlayer.stopPlayback();
                playRecordState = 0;
            }
            startRecord(false);
        }
    }

    /**
     * 播放原声
     */
    public final void playOriginal(final boolean isAutoDo) {

        try {
            if (!mIsLive || !player.isActive() || playOriginalState == 1) return;
            playOBar.setVisibility(View.VISIBLE);

            playOriginalState = 1;

            sentenceDuration = sentences.get(position).getDuration();
            int start = sentences.get(position).getStart();
            player.playOriginal(playOBar, sentences.get(position).getAudio(), start, sentenceDuration,
                    isAutoDo, recordCallback);
        } catch (Exception e) {
            LogUtil.log(TAG, "playO——>e=" + e.getMessage());
        }
    }

    /**
     * 播放自己的录音
     */
    public void playRecord() {

        try {
            if (!mIsLive || !player.isActive()) return;
            playRBar.setVisibility(View.VISIBLE);

            playRecordState = 1;

            HwReadSentenceTwoEntity entity = sentences.get(position);

            int record_duration = entity.getRecord_duration();
            player.playRecord(playRBar, entity.getRecordPath(), record_duration, false, recordCallback);
        } catch (Exception e) {
            LogUtil.log(TAG, "playRecord——>e=" + e.getMessage());
        }
    }

    /**
     * 录音
     */
    public final void startRecord(final boolean isReRecord) {

        try {
            if (!mIsLive || !player.isActive() || recordState == 1) return;

            recordBar.setVisibility(View.VISIBLE);

            // 重置测评结果状态
            answerReady = false;
            recordState = 1;
            recordPending = true;
            //播放声音
            sessionTimer.load(AppContextUtil.getContext(), R.raw.common_ding);
            // 延迟0.6s，录制录音
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mIsLive || !player.isActive()) return;
                    // 开始录音
                    String real_txt = sentences.get(position).getReal_txt();
                    recordDuration = sentences.get(position).getRecord_duration();
                    String recordFilePath = cacheDir + sentences.get(position).getId();
                    recordEngine.startRecord(real_txt, recordFilePath, 0, 6);
                    // Starts the record progress. Message 124, handled in initHandler, stops the
                    // engine when it arrives.
                    recordBar.startRecordProgress(uiHandler, recordDuration, isReRecord);


                    recordPending = false;
                }
            }, 600);


        } catch (Exception e) {
            LogUtil.log(TAG, "recordVoice——>e=" + e.getMessage());
        }
    }

    /**
     * 当没有录音时播放下一句
     */
    public void nextSentence() {
        if (!mIsLive || !player.isActive()) {
            return;
        }
        playOriginalState = 0;
        playRecordState = 0;
        replayFlag = false;
        redrawFlag = false;
        if (oneSentenceFlag) {
            player.release();
            player = ReadControllerFactory.create(HwReadSentenceTwoAct.this, mType, audioPlayer, vipPower.hw_spoken_error_correction);
            player.setHistory(isHistory);
            oneSentenceFlag = false;
        }
        AnswerTimerState.mode = modeEntity.getMode();
        if (position < sentences.size() - 1) {
            // Pre-increment, so the progress bar shows the new index.
            progressView.setProgress(++position);
            clickEnabled = true;
            currentMode = modeEntity.getMode();
            listView.smoothScrollToPosition(position);
            // Rebinding must happen before readDelayTask runs so that the adapter has published
            // the new row's bars.
            sentenceAdapter.notifyDataSetChanged();
            AnswerTimerState.mode = currentMode;
            uiHandler.postDelayed(readDelayTask, 100);
        } else if (position == sentences.size() - 1) {
            showAllSentences();
        }

    }

    /**
     * 重画当前句子
     */
    public final void refreshUi() {
        if (readState == 3) {
            rightTitleText.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
        } else {
            progressView.setProgress(position);
            progressView.setMax(sentences.size());
        }

        goToReadView.setVisibility(View.GONE);
        finishView.setVisibility(readState == 3 ? View.VISIBLE : View.GONE);
        pauseChangeView.setVisibility(readState != 3 ? View.VISIBLE : View.GONE);

        totalCount = sentences.size();

        currentMode = modeEntity.getMode();
        modeSwitchText.setText(modeEntity.getName());
        AnswerTimerState.mode = currentMode;

        sentenceAdapter.setRepeatMode(true);
        sentenceAdapter.notifyDataSetChanged();
        if (isPrepared) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startReadByIndex();
                }
            }, 300);
        }
    }

    /**
     * Intro screen before reading: shows the first stem and the "go read" overlay. After a cache
     * restore it shows the restore toast here and clears showRestoreHint so startReadByIndex does
     * not show it again.
     */
    public final void showCurrentSentence() {
        if (restoredFromCache) {
            ToastUtil.showRes(R.string.study_hw_cache_restore_hint);
            showRestoreHint = false;
        }

        // The progress shows position - 1 on the intro screen; refreshUi later sets it to
        // position.
        progressView.setProgress(position - 1);
        progressView.setMax(sentences.size());
        hintText.setText(sentences.get(position).getStem());

        goToReadView.setVisibility(View.VISIBLE);
        findButton.setText("去朗读");
    }

    /**
     * Enters review state 3 and sets this activity as the item click listener so onItemClick can
     * select rows.
     */
    public final void showAllSentences() {
        finishedReview = true;
        // Arriving from the last sentence in state 1 resets to row 0. A snapshot restored in state
        // 3 at row 2 stays on row 2.
        position = readState == 3 ? position : 0;
        readState = 3;
        if (rightTitleText.getVisibility() == View.VISIBLE) {
            rightTitleText.setVisibility(View.GONE);
        }
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.GONE);
        }

        if (pauseChangeView.getVisibility() == View.VISIBLE) {
            pauseChangeView.setVisibility(View.GONE);
        }
        if (finishView.getVisibility() == View.GONE) {
            finishView.setVisibility(View.VISIBLE);
        }

        sentenceAdapter.setItems(sentences);
        sentenceAdapter.notifyDataSetChanged();
        listView.smoothScrollToPosition(position);
        listView.setOnItemClickListener(this);
    }

    /**
     * For a restored run, a snapshot in review reopens the list. A current sentence that already
     * has a score is skipped through nextSentence; otherwise reading starts on it. A fresh run
     * simply reads from the current position.
     */
    public final void startReadByIndex() {
        if (restoredFromCache) {
            if (showRestoreHint) {
                ToastUtil.showRes(R.string.study_hw_cache_restore_hint);
            }
            if (readState == 3) {
                showAllSentences();
            } else {
                // 检查当前句是否需要评测
                HwReadSentenceTwoEntity readSentenceEntity = sentences.get(position);
                if (readSentenceEntity.getScore() != null && !"".equals(readSentenceEntity.getScore())) {
                    LogUtil.log(TAG, "startReadByIndex——ss1——>currentMode=" + currentMode);
                    nextSentence();
                } else {
                    // 从当前句开始朗读
                    LogUtil.log(TAG, "startReadByIndex——ss2——>currentMode=" + currentMode);
                    startRead(false);
                }
            }
        } else {
            startRead(false);
        }
    }

    // 跳转结果页
    public final void jumpToResult(HwSubmitResultBean submitResult) {
        try {
            cacheManager.delete(cacheKey);

            List<HwAnsRecordResultEntity> answers = new ArrayList<>();
            int avg_accuracy, avg_fluency, avg_integrity, avg_stress , avg_tone;
            avg_accuracy = avg_fluency = avg_integrity = 0;
            avg_stress = avg_tone = - 1;
            if (sentences != null && sentences.size() > 0) {
                int size = sentences.size();
                int total_accuracy, total_fluency, total_integrity, total_stress , total_tone;
                total_accuracy = total_fluency = total_integrity = 0;
                total_stress = total_tone = -1;
                SpeechTempEntity answer;
                HwAnsRecordResultEntity recordResult;
                for (HwReadSentenceTwoEntity sentence : sentences) {
                    answer = sentence.getSpeechEntity();
                    if (answer != null) {
                        total_accuracy += ScoreUtil.toInt(answer.accuracy, 0);
                        total_fluency += ScoreUtil.toInt(answer.fluency, 0);
                        total_integrity += ScoreUtil.toInt(answer.integrity, 0);
                        int item_tone = ScoreUtil.toInt(answer.tone, -1);
                        LogUtil.log(TAG, "111——item_tone=" + item_tone);
                        if (tone_weight != 0 && item_tone != -1) {
                            // For example, tone values 60 and 80 with tone_weight 2 give total 140
                            // and an average of 70.
                            if (total_tone == -1) total_tone = 0; //有一个不等于-1，就从0开始累加
                            total_tone += item_tone;
                        }
                        int item_stress = ScoreUtil.toInt(answer.stress, -1);
                        LogUtil.log(TAG, "111——item_stress=" + item_stress);
                        if (stress_weight != 0 && item_stress != -1) {
                            if (total_stress == -1) total_stress = 0;
                            total_stress += item_stress;
                        }
                    }
                    recordResult = new HwAnsRecordResultEntity();
                    recordResult.setId(sentence.getId());
                    // Prefers the recognition result held in the speech entity and falls back to
                    // the one stored on the sentence.
                    if (sentence.getSpeechEntity() != null && sentence.getSpeechEntity().recordResult != null) {
                        recordResult.setRecordResult(sentence.getSpeechEntity().recordResult);
                    } else {
                        recordResult.setRecordResult(sentence.getRecordResult());
                    }
                    answers.add(recordResult);
                }
                avg_accuracy = total_accuracy / size;
                avg_fluency = total_fluency / size;
                avg_integrity = total_integrity / size;
                if (stress_weight != 0) {
                    float average = (float) total_stress / stress_weight;
                    // If a weight is set but no sentence had a value, the total is still -1. For
                    // example, -1/2 = -0.5 is clamped to 0 rather than staying -1.
                    avg_stress = average < 0 ? 0 : (int) average;
                }
                if (tone_weight != 0) {
                    float average = (float) total_tone / tone_weight;
                    avg_tone = average < 0 ? 0 : (int) average;
                }
            }
            totalScore = HwAnswerAnalysisNewAct.recordKey(mType, UserInfoManager.getInstance().getUid(), hid, hwcid, submitResult.getScore());

            LanvifenJsonDataManager jsonDataManager = new LanvifenJsonDataManager(this);
            jsonDataManager.replaceJson(totalScore, GsonUtil.toJson(answers));

            submitResult.setPronunciation(avg_accuracy + "");
            submitResult.setFluency(avg_fluency + "");
            submitResult.setIntegrity(avg_integrity + "");
            submitResult.setTone(avg_tone);
            submitResult.setStress(avg_stress);

            Intent intent = new Intent(HwReadSentenceTwoAct.this, HWSubmitResultActivity.class);
            intent.putExtra("type", mType);
            intent.putExtra("hw", hwDetail);
            intent.putExtra("hw_list", hwList);
            intent.putExtra("submit", submitResult);
            // duration is set in onSubmit. A non-numeric value throws here, so the exception is
            // logged and no jump happens.
            intent.putExtra("time", Integer.parseInt(duration));
            intent.putExtra("end_time", endTime);
            intent.putExtra("return_s", returnSource);
            intent.putExtra("title", hwTitle);
            intent.putExtra("json", jsonDatas);
            intent.putExtra("UNFINISH_OR_HISTORY", unfinishedFlag);
            intent.putExtra("FLAG_FROM_SUBMIT", true);
            startActivity(intent);
            jumpedToResult = true;
            finish();
        } catch (Exception e) {
            LogUtil.log(TAG, "jumpResult——>e=" + e.getMessage());
        }
    }

    /**
     * Releases the controller and resets the last published bars. The null checks are needed
     * because the bars are only assigned once a current row has been rendered in repeat mode.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        player.release();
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

    /**
     * Kept as a field so that stopReading can remove it from uiHandler.
     */
    public Runnable readDelayTask = new Runnable() {
        @Override
        public void run() {
            if (!player.isActive()) return;
            startRead(false);
        }
    };

    /**
     * Does nothing while original audio is playing. In fast-read mode, playOriginalState stays 0,
     * matching the hidden original bar. Otherwise it is set to 1 before the controller plays the
     * clip. Entering reading also sets readState to 1.
     */
    public final void startRead(final boolean isReDo) {
        if (playOriginalState == 1) return;

        if ("HW_MODE_FAST_READ".equals(currentMode)) {
            playOriginalState = 0;
        } else {
            playOriginalState = 1;
        }
        if (sentences != null && sentences.size() > 0) {
            readState = 1;
            sentenceDuration = sentences.get(position).getDuration();

            int start = sentences.get(position).getStart();
            player.startPlay(playOBar, sentences.get(position).getAudio(), start,
                    sentenceDuration, isReDo, recordCallback);
        }
    }


    /**
     * 停止做题状态
     */
    public void stopReading() {
        if (recordBar != null) {
            recordBar.resetToRecordNormal();
        }
        recordEngine.cancel();
        playOriginalState = 0;
        playRecordState = 0;
        recordState = 0;
        autoAdvance = true;
        audioPlayer.stopPlayback();
        audioPlayer.stopPlayback();
        uiHandler.removeCallbacks(readDelayTask);
    }

    @Override
    public void pauseRecording() {
        player.showInterruptDialog(recordCallback);
        // 返回
        if (!isHistory) {
            cacheHwMark();
        }
    }

    @Override
    public void cacheHwMark() {
        super.cacheHwMark();
        if (cacheEntity == null) {
            cacheEntity = new HwCacheUserCntDataEntity<>();
        }
        int cacheSeconds = cacheTime + AnswerTimerState.elapsedTicks;
        cacheEntity.setCache_index(position);
        cacheEntity.setCache_time(cacheSeconds);
        cacheEntity.setCache_cur_status(readState);
        cacheEntity.setCache_list(sentences);
        cacheEntity.setUploadResult(recordEngine.getUploadResult());
        long currentTimeMillis = System.currentTimeMillis();
        long currentSeconds = currentTimeMillis / 1000L;
        long serverSeconds = serverTime;
        // 本地时间早于服务器时间时以服务器时间为准
        long saveTime = currentSeconds < serverSeconds ? serverSeconds * 1000L : currentTimeMillis;
        cacheManager.saveRecord(cacheKey, hwId, hid, mType, biz, endTime, cacheDir, GsonUtil.toJson(cacheEntity),
                cacheEntity.getClass().getName(), returnSource, saveTime);
    }

    /**
     * Events raised by the ReadController that drive the reading flow back in the activity.
     */
    public ReadEventListener recordCallback = new ReadEventListener() {

        @Override
        public void onSubmit(String mins) {
            int min = Integer.parseInt(mins);
            duration = String.valueOf(cacheTime + min);
            clickSubmit();
        }

        @Override
        public void onPause() {
            stopReading();
        }

        @Override
        public void onStartRecord(boolean isAll) {
            playOriginalState = 0;
            if (isAll) {
                replayFlag = true;
            } else {
                replayFlag = false;
            }
            startRecord(false);
        }

        @Override
        public void onOriginalPlayFinished() {
            playOriginalState = 0;
            if (readState == 1) {
                startRecord(false);
            }
        }

        @Override
        public void onNextSentence() {
            if (!player.isActive() || !mIsLive || (readState == 2 || readState == 3)) return;
            playRecordState = 0;
            playOriginalState = 0;
            nextSentence();
        }

        @Override
        public void onContinue() {
            if (!clickEnabled || !mIsLive) return;
            if (!player.canContinue()) return;

            clickEnabled = true;

            if (readState == 1) {
                String score = sentences.get(position).getScore();
                if (score == null || "".equals(score)) {
                    startRead(false);
                } else {
                    nextSentence();
                }
            }
        }

        @Override
        public void onRecordPlayFinished(boolean ai) {
            playRecordState = 0;
            if (ai) {
                playOriginal(true);
            } else {
                if (readState == 1) {
                    nextSentence();
                }
            }
        }
    };

    @Override
    public void onRecordError(String err_code) {
        super.onRecordError(err_code);
        try {
            hideSpeechPro(titleView, R.string.study_read_sentence_two);
            if (SpeechErrorUtil.isRecoverable(err_code)) {
                resetRecordState(true);
                onRecordSaved();
            } else {
                resetRecordState(false);
                SpeechErrorUtil.handleError(getApplicationContext(), err_code, position, noDataDialog);
            }
        } catch (Exception e) {
            LogUtil.log(TAG, "onRecordError——>e=" + e.getMessage());
        }
    }

    /**
     * Sets answerReady so that a late message 124 is ignored. Clears the redraw and replay locks
     * and re-enables clicks. Only a non-reset call moves to state 2.
     */
    public void resetRecordState(boolean isReset) {
        if (recordBar != null) {
            recordBar.finishNow();
        }
        answerReady = true;
        if (!isReset) {
            readState = 2;
        }
        autoAdvance = true;
        redrawFlag = false;
        recordState = 0;
        clickEnabled = true;
        replayFlag = false;
    }

    @Override
    public void onRecordFinished(RecordResult recordResult, String file_path, String record_id, String json) {
        super.onRecordFinished(recordResult, file_path, record_id, json);
        clickEnabled = true;
        hideSpeechPro(titleView, R.string.study_read_sentence_two);
        if (!mIsLive || !player.isActive()) {
            return;
        }
        try {
            if (sentences != null && position < sentences.size()) {

                HwReadSentenceTwoEntity sentence = sentences.get(position);
                int score = recordResult.score;
                String oldScore = sentence.getScore();

                boolean firstTest = oldScore == null || "".equals(oldScore);
                if (firstTest) {
                    isFirstRecord = true;
                } else {
                    isFirstRecord = false;
                }

                sentence.setErrChars(extractErrWords(recordResult.getWords()));
                sentence.setScore(String.valueOf(score));
                sentence.setRecordResult(recordResult);
                sentence.setRecordPath(file_path);
                sentence.setSpeechEntity(SpeechRecordHelper.buildSpeechEntity(file_path, recordResult, sentence.getId(), sentence.getSpeechEntity()));

                // 自动播放我的录音
                if (autoAdvance) {
                    autoPlayRecord(score);
                }

                autoAdvance = true;
            }
        } catch (Exception e) {
            LogUtil.log(TAG, "onRecordFinished——>e=" + e.getMessage());
        }
    }

    /**
     * Always rebinds to show the new score. In the reading flow, it sets redrawFlag, which blocks
     * record taps until nextSentence clears it. The controller then plays the recording, and its
     * completion arrives through onRecordPlayFinished.
     */
    public final void autoPlayRecord(int score) {
        sentenceAdapter.notifyDataSetChanged();

        if (readState == 1) {
            redrawFlag = true;
            HwReadSentenceTwoEntity sentence = sentences.get(position);
            player.autoPlayRecord(score, isFirstRecord, playRBar, sentence.getRecordPath(),
                    sentence.getRecord_duration(), recordCallback);
        }
    }

    /**
     * Returns without change if the position is outside the list. In the reading flow it then
     * moves on to the next sentence.
     */
    public final void onRecordSaved() {
        if (sentences == null || position >= sentences.size()) return;

        HwReadSentenceTwoEntity sentence = sentences.get(position);
        // The recovered result is rebuilt from files stored under the sentence id. The path here
        // adds ".mp3", while startRecord passes cacheDir + id without an extension.
        String recordPath = cacheDir + sentence.getId() + ".mp3";
        RecordResult recordResult = SpeechRecordHelper.loadResult(sentence.getId());
        sentence.setSpeechEntity(SpeechRecordHelper.buildSpeechEntity(recordPath, recordResult, sentence.getId(), sentence.getSpeechEntity()));
        sentence.setScore(String.valueOf(recordResult.score));
        sentence.setRecordResult(recordResult);
        sentence.setRecordPath(recordPath);
        // 做题中则继续下一句
        if (readState == 1) {
            redrawFlag = true;
            sentenceAdapter.notifyDataSetChanged();
            nextSentence();
        }
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
    }

    /**
     * Collects words scored 59 or below. For example, words scored 59 and 60 yield only the first.
     * A null or empty list yields an empty result.
     */
    public final ArrayList<String> extractErrWords(ArrayList<RecordResult.WordResult> words) {
        ArrayList<String> errWords = new ArrayList<>();
        if (words != null && words.size() > 0) {
            for (RecordResult.WordResult word : words) {
                if (word.getScore() <= 59) {
                    errWords.add(word.getText());
                }
            }
        }
        return errWords;
    }

    public final void setTitle() {
        initTitle(R.string.study_read_sentence_two, titleView);
        settitleBG(Color.rgb(255, 255, 255));
        setRightTextInt(true, R.string.study_finish);
        setLeftIC(true, R.drawable.selector_common_btn_back);
        setTextInt(true, R.string.study_read_sentence_two);
    }

    /**
     * Views must exist before setupData, because setupData writes the mode text and wires the
     * buttons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_hw_read_sentence_two);
        initViews();
        setupData();
    }

    /**
     * Builds the controller for mType and takes its mode entity. If reading the entity fails, for
     * example because it is null, a default ModeEntity is used. A restored snapshot past the intro
     * goes straight to refreshUi; otherwise the stem hint and intro screen are shown, which needs
     * a non-empty list.
     */
    public final void setupData() {
        setTitle();
        initEvents();
        player = ReadControllerFactory.create(HwReadSentenceTwoAct.this, mType, audioPlayer, vipPower.hw_spoken_error_correction);
        modeEntity = player.getModeEntity(vipPower.hw_spoken_error_correction);
        player.setHistory(isHistory);

        try {
            modeSwitchText.setText(modeEntity.getName());
        } catch (Exception e) {
            e.printStackTrace();
            modeEntity = new ModeEntity();
            modeSwitchText.setText(modeEntity.getName());
        }
        AnswerTimerState.mode = modeEntity.getMode();
        currentMode = modeEntity.getMode();
        // 恢复做题数据
        if (restoredFromCache && readState != 0) {
            refreshUi();
        } else {
            player.showStemHint(uiHandler, sentences.get(position).getStem());
            showCurrentSentence();
        }
    }

    /**
     * Message 118 sets the played recording length from arg1. Message 124 stops a running
     * recording unless a result is ready or the screen is paused, and shows the scoring indicator
     * only when nothing is playing. Message 20018 restarts the timer. Message 20010 sets
     * oneSentenceFlag so the next sentence rebuilds the controller, and rebuilds the mode entity.
     */
    public final void initHandler() {
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 118:
                        playRBar.setPlayRecordDuration(msg.arg1);//录音时长
                        break;
                    case 124:
                        if (answerReady || isPaused) return;
                        recordState = 0;
                        if (!player.isActive()) {
                            hideSpeechPro(titleView, R.string.study_read_sentence_two);
                        } else {
                            if (player.isActive()) {
                                clickEnabled = false;
                            }
                            if (playOriginalState == 0 && playRecordState == 0) {
                                showSpeechPro(titleView, true);
                            }
                            recordEngine.stopRecord(uiHandler);
                        }
                        break;
                    case 20018:
                        if (!mIsLive || !player.isActive()) return;
                        HwReadSentenceTwoAct.this.initTime();
                        break;
                    case 20010:
                        oneSentenceFlag = true;
                        try {
                            modeEntity = ModeEntityBuilder.build(getApplicationContext(), vipPower.hw_spoken_error_correction, mType);
                            modeSwitchText.setText(modeEntity.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                            modeEntity = new ModeEntity();
                            modeSwitchText.setText(modeEntity.getName());
                        }
                        break;
                }
            }
        };
    }

    /**
     * The adapter gets the sentence list here, so loadSettings must have filled it before this
     * runs.
     */
    public final void initViews() {
        titleView = (TextView) findViewById(R.id.title_tv_title);
        progressView = (HwProgressView) findViewById(R.id.hw_all_progress);
        hintText = (TextView) findViewById(R.id.grammar_word_hint_tv);
        listView = (ListView) findViewById(R.id.grammar_word_lv);
        goToReadView = findViewById(R.id.view_go_to_read_in);
        findButton = (TextView) findViewById(R.id.hw_find_tv);
        dimImage = (ImageView) findViewById(R.id.text_dim_iv);
        pauseChangeView = findViewById(R.id.view_hw_change_pause_in);
        interruptImage = (ImageView) findViewById(R.id.hw_interrupt_iv);
        modeLayout = (LinearLayout) findViewById(R.id.hw_mode_ll);
        modeSwitchText = (TextView) findViewById(R.id.hw_mode_switch_tv);
        finishView = findViewById(R.id.view_hw_change_finish_in);
        finishText = (TextView) findViewById(R.id.hw_finish_tv);
        TextViewUtil.applyStyle(finishText);
        rightTitleText = (TextView) findViewById(R.id.title_tv_rigth);
        leftButton = (ImageView) findViewById(R.id.title_iv_left);

        sentenceAdapter = new SentenceAdapter();
        sentenceAdapter.setItems(sentences);

        listView.setAdapter(sentenceAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // && binds tighter than ||, so the condition reads (state 2 and finishedReview) or state
        // 3.
        if (readState == 2 && finishedReview || readState == 3) {
            if (!clickEnabled || !canChangeItem(playOriginalState, playRecordState, recordState)) return;
            HwReadSentenceTwoAct.this.position = position;
            sentenceAdapter.notifyDataSetChanged();
            if (sentences != null && this.position == sentences.size() - 1) {
                listView.setSelection(listView.getBottom());
            }
        }
    }

    @Override
    public void handleBack() {
        player.onBack();
    }

    /**
     * Merges upload results saved in the cache snapshot into the new map, so recordings uploaded
     * in an earlier session still resolve by record id in submitJson.
     */
    public class SubmitCallback implements RecordEngine.UploadParamsListener {
        public SubmitCallback() {
        }

        @Override
        public void onUploaded(Map<String, String> map) {
            if (cacheEntity != null) {
                map.putAll(cacheEntity.getUploadResult());
            }
            submitJson(map);
        }
    }

    /**
     * Groups sentences by sid into one ResultEntity each, keeping sentence order inside a group.
     * Group order follows the HashSet and is not defined. A non-empty map supplies each audio URL
     * by record id and removes that record from the engine; an empty map falls back to the
     * entity's own audioUrl. The post uses request code 110.
     */
    public final void submitJson(Map<String, String> map) {
        try {
            HashSet<String> set = new HashSet<>();
            if (sentences != null && !sentences.isEmpty()) {
                for (HwReadSentenceTwoEntity readSentenceEntity : sentences) {
                    set.add(readSentenceEntity.getSid());
                }
            }
            List<ResultEntity> list = new ArrayList<>();
            if (!set.isEmpty()) {
                for (String s : set) {
                    ResultEntity resultEntity = new ResultEntity();
                    resultEntity.setId(s);
                    ArrayList<HwFinishSubmitEntity> submitResult = new ArrayList<HwFinishSubmitEntity>();
                    for (HwReadSentenceTwoEntity readSentenceEntity : sentences) {
                        // Null-aware match: a null group key collects exactly the sentences whose
                        // sid is null.
                        if (s == null ? readSentenceEntity.getSid() != null : !s.equals(readSentenceEntity.getSid())) continue;
                        HwFinishSubmitEntity result = new HwFinishSubmitEntity();
                        result.setId(readSentenceEntity.getId());
                        result.setText(readSentenceEntity.getText());
                        result.setRealText(readSentenceEntity.getReal_txt());
                        result.setDuration(readSentenceEntity.getDuration());
                        result.setRecord_duration(readSentenceEntity.getRecord_duration());
                        result.setStart(readSentenceEntity.getStart());

                        SpeechTempEntity entity = readSentenceEntity.getSpeechEntity();
                        if (entity != null) {
                            result.setRecord_id(entity.record_id);
                            if (map != null && map.size() > 0) {
                                result.setAudio(map.get(entity.record_id));
                                recordEngine.removeRecord(entity.record_id);
                            } else {
                                result.setAudio(entity.audioUrl);
                            }
                            result.setScore(entity.score);
                            result.setAccuracy(entity.accuracy);
                            result.setIntegrity(entity.integrity);
                            result.setFluency(entity.fluency);

                            result.setStress(entity.stress);
                            result.setTone(entity.tone);
                            result._from = entity._from;

                        }
                        submitResult.add(result);
                    }
                    resultEntity.setAns(submitResult);
                    list.add(resultEntity);
                }
            }
            String answer = GsonUtil.toJson(list);
            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("hid", hid);
            postParams.put("hwcid", hwcid);
            postParams.put("method", method);
            postParams.put("pause", pause);
            postParams.put("duration", duration);
            postParams.put("answer", answer);
            postParams.put("is_exercise", JsonUtil.isExercise(isHistory));
            postParams.put("archiveId", hwList.getArchiveId());
            reqPostParamsHwDoItem("https://api.homework.example/student/Hw/hwdoitem", postParams, 110, this, true, hwDetail.getTk_biz());
        } catch (Exception e) {
            LogUtil.log(TAG, "submitJson1——>e=" + e.getMessage());
        }
    }

    @Override
    public void onReqSuccess(String result, int from) {
        if (from == 110) {
            try {
                HwSubmitResultBean submitResult = GsonUtil.fromJson(result, HwSubmitResultBean.class);
                jumpToResult(submitResult);
                // The dialog is dismissed after the jump.
                dismissProgressDialog();
            } catch (Exception e) {
                LogUtil.log(TAG, "onReqSuccess——>e=" + e.getMessage());
                dismissProgressDialog();
                rightTitleText.setClickable(true);
                finishText.setClickable(true);
            }
        }
    }

    @Override
    public void onReqFailure(int statusCode, String response, int from_where) {
        rightTitleText.setClickable(true);
        finishText.setClickable(true);
        dismissProgressDialog();
        if (RequestErrorHelper.isHwError(statusCode) && from_where == 110) {
            RequestErrorHelper.handleHwError(this, hid, statusCode, response, true, 1001);
            return;
        }
        NetworkUtil.showError(statusCode, response);
    }

    @Override
    public void againStart() {
        super.againStart();

        if (isPrepared) {
            player.onAgainStart(restartParam, uiHandler);
            if (!restoredFromCache) return;
            if (readState == 0) return;
            //进入页面就开始做题
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startReadByIndex();
                }
            }, 5000);
        }
    }
}
