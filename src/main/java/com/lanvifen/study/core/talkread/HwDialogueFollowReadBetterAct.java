/*
 * Runs a dialogue follow-read exercise: each line's original audio plays, the student records it,
 * gets a score and moves on, over a set number of rounds, and the session ends in a review where
 * rows can be replayed and re-recorded. loadSettings reads the intent extras and either restores a
 * cached session or parses fresh items, and setupData builds a ReadController that plays audio and
 * shows dialogs and reports back through recordCallback. The shared fields curIndex, roundNum,
 * currentStatus and the play and record state flags gate each action. Pausing caches progress;
 * submitting uploads the recordings, posts the answers and opens the result screen with averaged
 * sub-scores.
 */
package com.lanvifen.study.core.talkread;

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
import com.lanvifen.study.entity.CommonHwEntity;
import com.lanvifen.study.entity.HwCacheUserCntDataEntity;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.HwSubmitResultBean;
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
import app.base.study.util.HintToast;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as click listener both for list rows (onItemClick) and for the title, mode, pause, finish
 * and translation views (onClick); per-row bar taps go to DialogueAdapter.onClick instead.
 * Controller events come back through recordCallback and timed steps through handler.
 */
public class HwDialogueFollowReadBetterAct extends MajorizationSoundEngineAct implements AdapterView.OnItemClickListener, View.OnClickListener, ActivityActionListener {
    public ListView listView;
    public TextView rightTitleView, finishView, modeSwitchText, titleView;
    public ImageView leftTitleIcon, enIcon, enZhIcon;
    public HwProgressView progressView;
    /**
     * Created in setupData before bindListView attaches it; its getView also publishes the current
     * row's bars into playOBar, recordBar and playRBar.
     */
    public DialogueAdapter adapter;
    public View interruptView, modeLayout, changePauseView, finishInView, dimView;
    public RelativeLayout enZhLayout;
    public ReadController readController;
    public ModeEntity modeEntity;
    /**
     * One entry per dialogue line. Each entry carries its own score, record path, speech result
     * and error chars, and the whole list is what gets cached on pause and submitted at the end.
     */
    public ArrayList<CommonHwEntity> entityList;
    public PlayerProgressBar playOBar, recordBar, playRBar;
    public AnimatorSet outAnimator, inAnimator;
    public HwCacheDataManager cacheManager;
    /**
     * Non-null only after a cache restore or a first cacheHwMark; SubmitCallback merges its saved
     * upload map into the submit parameters.
     */
    public HwCacheUserCntDataEntity cacheEntity;
    public String tkBiz;
    /**
     * Built only outside history mode, so it stays null when listMode is 202.
     */
    public String cacheKey;
    /**
     * Time restored from the cache; cacheHwMark adds the elapsed ticks to it and onSubmit adds it
     * to the submitted duration.
     */
    public int cacheTime;
    public String listStatus;
    public int hwType, listMode;//当前作业类型：101作业，102训练；作业列表模式 201：未完成，202：已完成
    /**
     * reviewMode is set only by enterReviewMode. autoContinue is cleared when a recording is
     * stopped by a manual playback tap, so the score that recording produces is stored without
     * calling showResultView.
     */
    public boolean englishShown = true, reviewMode, autoContinue = true;
    /**
     * The first four come from vipPower in loadSpeechSettings; showScore is set by onRecordReady
     * and, while true, blocks record taps in the adapter.
     */
    public boolean speechEnabled, spokenErrorCorrection, againDo, repeatRead, showScore;
    public int roundNum = 1, currentStatus = 1, recordDuration;//currentStatus 1：答题中，2：录音出错后重答，3：复盘
    public String modeName;
    /**
     * recordStarted covers the 600 ms gap before the engine starts and blocks every adapter tap;
     * recordPending blocks record taps after a score is shown until moveToNextItem; replayPending
     * makes message 124 a no-op after a record error; needReloadMode defers the controller rebuild
     * to the next advance.
     */
    public boolean recordStarted = false, recordPending = false, cacheRestored = false, replayPending = false, needReloadMode = false;
    /**
     * stressNum and toneNum are read from the first item and used as the divisors for the stress
     * and tone averages in jumpToResult.
     */
    public int keepTime, stressNum = 0, toneNum = 0;
    public String jsonData;
    //传入的作业与作业详情，作业题型
    public HwListEntity hwListEntity;
    public HwDetailListEntity hwEntity;
    public int type;
    //当前句序号，句子总数
    public int curIndex, itemCount;
    /**
     * canOperate gates review-row selection and onContinue; isFirstScore is passed to
     * showScoreResult; readyFlag is cleared when message 20018 arrives.
     */
    public boolean isPaused, canOperate, isFirstScore, isFirstEnter = true, readyFlag;
    //本地答案记录的键
    public String jsonKey;

    @Override
    public void loadSettings() {
        // Intent defaults are 101 for HW_OR_XL and 201 for UNFINISH_OR_HISTORY, so a bare intent
        // runs as unfinished homework.
        cacheManager = new HwCacheDataManager(this);
        hwType = getIntent().getIntExtra("HW_OR_XL", 101);
        listMode = getIntent().getIntExtra("UNFINISH_OR_HISTORY", 201);
        isHistory = 202 == listMode;
        jsonData = getIntent().getStringExtra("json");
        type = getIntent().getIntExtra("type", 0);
        hwListEntity = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        if (hwListEntity != null) {
            listStatus = hwListEntity.getStatus();
        }
        hwEntity = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        if (hwEntity != null) {
            tkBiz = hwEntity.getTk_biz();
            setHwInfo(hwEntity);
            // Only training sessions take the round count from the detail entity; homework keeps
            // the totalRound value already held by the activity.
            if (102 == hwType) {
                totalRound = hwEntity.getNum();
            }
        }
        if (!isHistory) {
            // Key example: type 5, hid "h1" and hwcid "c2" give "5_h1_c2", and an archive id "a9"
            // extends it to "5_h1_c2_a9". cacheHwMark saves under the same key and jumpToResult
            // deletes it.
            cacheKey = type + "_" + hid + "_" + hwcid;
            if (StringUtil.isNotEmpty(hwListEntity.getArchiveId())) {
                cacheKey += "_" + hwListEntity.getArchiveId();
            }
            String json = cacheManager.getJson2(cacheKey);
            // A non-empty cached JSON restores the round, status, index and time, and takes the
            // item list itself from the cache, so scores already recorded survive the restart.
            if (json != null && !"".equals(json)) {
                cacheRestored = true;
                cacheEntity = JsonUtil.parseCacheData(json, CommonHwEntity.class);
                roundNum = cacheEntity.getCache_num();
                currentStatus = cacheEntity.getCache_cur_status();
                curIndex = cacheEntity.getCache_index();
                cacheTime = cacheEntity.getCache_time();
                entityList = (ArrayList<CommonHwEntity>) cacheEntity.getCache_list();
            } else {
                entityList = (ArrayList<CommonHwEntity>) JsonUtil.parseHwList(jsonData, type);
            }
        } else {
            entityList = (ArrayList<CommonHwEntity>) JsonUtil.parseHwList(jsonData, type);
        }
        // Stress and tone counts are read only from the first item and apply to the whole set.
        if (null != entityList && !entityList.isEmpty()) {
            stressNum = ScoreUtil.parseInt(entityList.get(0).getStress_num(), 0);
            toneNum = ScoreUtil.parseInt(entityList.get(0).getTone_num(), 0);
        }
        // With no items there is nothing to answer: the cache stored for this hid is deleted
        // asynchronously and the activity finishes.
        if (StringUtil.isEmpty(entityList)) {
            cacheManager.deleteAsync(hid);
            finish();
        }
        initHandler();
    }

    public final void initHandler() {
        // All message handling for timed and controller-driven steps runs on this handler;
        // record-progress messages and mode changes arrive here.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 124:
                        // While replayPending or isPaused is set, message 124 is dropped so it
                        // cannot stop a recording or change the title.
                        if (replayPending || isPaused) {
                            return;
                        }
                        recordState = 0;
                        LogUtil.log(TAG, "HW_PROGRESS_R_FINISH: ---------------------pause------>" + readController.isRunning());
                        // If the controller has stopped, only the speech progress in the title is
                        // hidden. Otherwise operations are blocked, speech progress shows if no
                        // audio is playing, and the engine is stopped with this handler passed in.
                        if (!readController.isRunning()) {
                            hideSpeechPro(titleView, R.string.study_dialogue_follow_read_str);
                        } else {
                            if (readController.isRunning()) {
                                canOperate = false;
                            }
                            LogUtil.log(TAG, "HW_PROGRESS_R_FINISH: ---------------------stop------>");
                            if (playOriginalState == 0 && playRecordState == 0) {
                                showSpeechPro(titleView, true);
                            }
                            recordEngine.stopRecord(handler);
                        }
                        break;
                    case 118:
                        // Message 118 carries the recording length in arg1 for the play-recording
                        // bar.
                        int duration = msg.arg1;
                        playRBar.setPlayRecordDuration(duration);
                        break;
                    case 20010:
                        // A mode change rebuilds modeEntity and its label at once, but
                        // needReloadMode makes moveToNextItem recreate the controller only on the
                        // next advance, so the item in progress finishes under the old controller.
                        needReloadMode = true;
                        try {
                            modeEntity = ModeEntityBuilder.build(getApplicationContext(), spokenErrorCorrection, type);
                            modeSwitchText.setText(modeEntity.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                            modeEntity = new ModeEntity();
                            modeSwitchText.setText(modeEntity.getName());
                        }
                        break;
                    case 20018:
                        // Message 20018 acts only while the activity is live and the controller
                        // running: it starts the timer, then resumes from the cache or plays the
                        // first item.
                        if (!mIsLive || !readController.isRunning()) {
                            return;
                        }
                        readyFlag = false;
                        initTime();
                        restoreCacheState();
                        break;
                }
            }
        };
    }

    public final void setTitle() {
        // White title bar with back icon, the follow-read title and a "finish" action on the
        // right; bindListView later greys that action out until the last round.
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        setTextInt(true, R.string.study_dialogue_follow_read_str);
        initTitle(R.string.study_dialogue_follow_read_str, titleView);
        setRightTextInt(true, R.string.study_finish);
    }

    public final void initViews() {
        // Must run before setupData, which writes to modeSwitchText, enZhLayout, progressView and
        // listView found here.
        titleView = (TextView) findViewById(R.id.title_tv_title);
        progressView = (HwProgressView) findViewById(R.id.hw_all_progress);
        dimView = findViewById(R.id.hw_dim_iv);
        changePauseView = findViewById(R.id.view_hw_change_pause_in);
        interruptView = findViewById(R.id.hw_interrupt_iv);
        modeLayout = findViewById(R.id.hw_mode_ll);
        ImageView modeSwitchIcon = (ImageView) findViewById(R.id.hw_mode_switch_iv);
        modeSwitchText = (TextView) findViewById(R.id.hw_mode_switch_tv);
        finishInView = findViewById(R.id.view_hw_change_finish_in);
        finishView = (TextView) findViewById(R.id.hw_finish_tv);
        TextViewUtil.applyFont(finishView);
        rightTitleView = (TextView) findViewById(R.id.title_tv_rigth);
        leftTitleIcon = (ImageView) findViewById(R.id.title_iv_left);
        listView = (ListView) findViewById(R.id.hw_listen_lv);
        enZhLayout = (RelativeLayout) findViewById(R.id.rl_en_zh);
        enIcon = (ImageView) findViewById(R.id.iv_en);
        enZhIcon = (ImageView) findViewById(R.id.iv_en_zh);
        rightTitleView.setOnClickListener(this);
        leftTitleIcon.setOnClickListener(this);
        modeLayout.setOnClickListener(this);
        interruptView.setOnClickListener(this);
        finishView.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate order matters: views are looked up first, then setupData builds the controller
        // and binds the list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_hw_talk_read_text);
        initViews();
        setupData();
    }

    public final void setupData() {
        setTitle();
        // Speech flags load before the controller is created because spokenErrorCorrection selects
        // both the controller and its mode entity.
        loadSpeechSettings();
        readController = ReadControllerFactory.create(this, type, audioPlayer, spokenErrorCorrection);
        modeEntity = readController.getModeEntity(spokenErrorCorrection);
        readController.setHistory(isHistory);
        try {
            // If reading the mode name throws, for example on a null mode entity, a default entity
            // replaces it so the code below has a mode.
            modeSwitchText.setText(modeEntity.getName());
        } catch (Exception e) {
            e.printStackTrace();
            modeEntity = new ModeEntity();
            modeSwitchText.setText(modeEntity.getName());
        }
        // AnswerTimerState.mode is shared state that the adapter reads to decide which controls
        // to show.
        AnswerTimerState.mode = modeEntity.getMode();
        // modeName is a separate copy that playCurrentItem checks for fast-read mode;
        // moveToNextItem refreshes both it and AnswerTimerState.mode.
        modeName = modeEntity.getMode();
        if (isFirstEnter) {
            // The round tip is given the handler and runs only while isFirstEnter is true.
            readController.showRoundTip(totalRound, handler);
        }
        adapter = new DialogueAdapter();
        bindListView();
    }

    /**
     * view绑定和数据设置
     */
    public final void bindListView() {
        // With an empty or null list nothing is bound, and the adapter stays detached from the
        // ListView.
        if (null != entityList && entityList.size() > 0) {
            // The translation toggle appears only when the first item has a non-empty translation.
            // That is also the only place its click listener and animators are set up, so
            // toggleTranslation cannot run without them.
            if (entityList.get(0).getTranslation() != null && !"".equals(entityList.get(0).getTranslation())) {
                enZhLayout.setVisibility(View.VISIBLE);
                enZhLayout.setOnClickListener(this);
                englishShown = true;
                /*3D动画优化*/
                initAnimators();
                initCameraDistance();
            }
            itemCount = entityList.size();
            // A restored session starts at its cached index and round; a fresh one starts at 0 and
            // round 1.
            progressView.setProgress(curIndex);
            progressView.setMax(itemCount);
            progressView.setNumProgress(roundNum);
            progressView.setNumMax(totalRound);
            adapter.setDataList(entityList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            listView.setSelection(curIndex);
            //是否直接进入复盘模式
            if (cacheRestored && currentStatus == 3) {
                enterReviewMode();
            }
            // The title "finish" is disabled until the last round: totalRound 3 with roundNum 1
            // gives 2 > 0, so it is greyed out; roundNum 3 gives 0 and it becomes clickable.
            if (totalRound - roundNum > 0) {
                rightTitleView.setClickable(false);
                rightTitleView.setTextColor(getResources().getColor(R.color.study_color_a6a6a6));
            } else {
                /*进入最后一轮可以点击*/
                rightTitleView.setClickable(true);
                rightTitleView.setTextColor(getResources().getColor(R.color.study_color_333333));
            }
        }
    }

    public final void initAnimators() {
        //设置动画
        outAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.study_anim_out);
        inAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.study_anim_in);
        // From the start of the out flip to the end of the in flip the toggle is unclickable, so a
        // second tap cannot start overlapping flips.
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
                // toggleTranslation has already flipped englishShown, so after switching to the
                // translated icon englishShown is false and rows show the translation; switching
                // back hides it.
                adapter.setTranslationHidden(englishShown);
            }
        });
    }

    /**
     * 改变视距
     */
    public final void initCameraDistance() {
        // The distance scales with screen density, e.g. density 2.0 gives 32000, so the 3D flip of
        // the toggle keeps the same perspective on every screen.
        int distance = 16000;
        float scale = getResources().getDisplayMetrics().density * distance;
        enZhLayout.setCameraDistance(scale);
        enZhLayout.setCameraDistance(scale);
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows can be selected only in review (status 3) or after a record error while reviewing,
        // and only when operations are allowed, no recording is running and no audio is playing.
        if ((currentStatus == 2 && reviewMode) || currentStatus == 3) {
            if (!canOperate) {
                return;
            }
            if (recordState == 1) {
                ToastUtil.showRes(R.string.study_recording_not_click);
                return;
            }
            if (playOriginalState != 1 && playRecordState != 1) {
                // Selecting a row just moves curIndex and rebinds; the adapter then hands that
                // row's bars to the activity, so the next play or record acts on the chosen line.
                curIndex = position;
                adapter.notifyDataSetChanged();
                if (entityList != null && curIndex == entityList.size() - 1) {
                    listView.setSelection(listView.getBottom());
                }
            } else {
                ToastUtil.showRes(R.string.study_playing_not_click);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_iv_left) {
            handleBack();
        } else if (v.getId() == R.id.hw_mode_ll) {
            LogUtil.log(TAG, "onClick: mode-------------------->");
            readController.showModeMenu(modeLayout, dimView, spokenErrorCorrection, handler);
        } else if (v.getId() == R.id.hw_interrupt_iv) {
            pauseRecording();
        } else if (v.getId() == R.id.hw_finish_tv) {
            // Both finish controls open the same submit dialog: true for the in-review finish
            // view, false for the title action, with 2 passed for training and 1 for homework.
            if (102 == hwType) {
                readController.showSubmitDialog(true, 2, againDo, recordCallback);
            } else {
                readController.showSubmitDialog(true, 1, againDo, recordCallback);
            }
        } else if (v.getId() == R.id.title_tv_rigth) {
            if (102 == hwType) {
                readController.showSubmitDialog(false, 2, againDo, recordCallback);
            } else {
                readController.showSubmitDialog(false, 1, againDo, recordCallback);
            }
        } else if (v.getId() == R.id.rl_en_zh) {
            toggleTranslation();
        }
    }

    public final void toggleTranslation() {
        // Whichever icon is showing flips out while the other flips in; englishShown records which
        // one will show when the flip ends.
        if (englishShown) {
            outAnimator.setTarget(enIcon);
            inAnimator.setTarget(enZhIcon);
            outAnimator.start();
            inAnimator.start();
            englishShown = false;
        } else {
            outAnimator.setTarget(enZhIcon);
            inAnimator.setTarget(enIcon);
            outAnimator.start();
            inAnimator.start();
            englishShown = true;
        }
    }

    @Override
    public void handleBack() {
        // Back, from the title icon or handleBack, does not leave directly; it asks the controller
        // to show its exit dialog.
        readController.showExitDialog();
    }

    /**
     * The holder field is overwritten on each bind, so it only ever refers to the last row bound.
     */
    public class DialogueAdapter extends BaseAdapter implements View.OnClickListener {

        public ArrayList<CommonHwEntity> dataList;
        public ItemHolder holder;
        /**
         * Starts hidden; only the in-animator end listener changes it, through
         * setTranslationHidden.
         */
        public boolean translationHidden = true;

        public void setTranslationHidden(boolean translationHidden) {
            this.translationHidden = translationHidden;
            notifyDataSetChanged();
        }

        public void setDataList(ArrayList<CommonHwEntity> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = View.inflate(HwDialogueFollowReadBetterAct.this, R.layout.study_item_hw_dialogue_layout, null);
                bindViewHolder(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
                holder.vipHintIcon.setVisibility(View.GONE);
                holder.pprView.setVisibility(View.GONE);
                holder.scoreText.setVisibility(View.INVISIBLE);
                holder.recordBar.setProgress(0);
                holder.playOBar.setProgress(0);
                holder.playRBar.setProgress(0);
            }
            CommonHwEntity entity = dataList.get(position);
            // Role "A" shows as "A:"; an empty role leaves the label blank.
            if (!"".equals(entity.getRole())) {
                holder.roleText.setText(entity.getRole() + ":");
            } else {
                holder.roleText.setText("");
            }
            holder.contentText.setText(entity.getText());
            holder.contentText.setTextColor(getResources().getColor(R.color.study_color_333333));
            if (translationHidden) {
                holder.contentTextZh.setVisibility(View.GONE);
            } else {
                holder.contentTextZh.setVisibility(View.VISIBLE);
                holder.contentTextZh.setSymbolText(AppContextUtil.getContext(), entity.getTranslation());
            }
            // A scored row passes its score, content view and engine result to showScore together
            // with the speech flag; an unscored row hides the score view.
            if (entity.getScore() != null) {
                showScore(holder.scoreText, holder.contentText, entity.getScore(), entity.getRecordResult(), speechEnabled);
            } else {
                holder.scoreText.setVisibility(View.INVISIBLE);
            }
            // The activity's bar fields are set only here, so they stay null until the current row
            // has been bound at least once, and they follow the row that was current at its last
            // bind.
            if (position == curIndex) {
                holder.rootView.setBackgroundColor(getResources().getColor(R.color.study_color_e5f7ff));
                holder.pprView.setVisibility(View.VISIBLE);
                playOBar = holder.playOBar;
                recordBar = holder.recordBar;
                playRBar = holder.playRBar;
                // While answering, the own-recording bar appears only in error-correction mode
                // once the line has a score, and the original-audio bar is hidden in fast-read
                // mode. In other statuses both bars show, plus the hint icon when repeat reading
                // is not granted.
                if (currentStatus == 1) {
                    holder.vipHintIcon.setVisibility(View.GONE);
                    if ("HW_MODE_MODIFY_ERROR".equals(AnswerTimerState.mode) && entity.getScore() != null) {
                        holder.playRBar.setVisibility(View.VISIBLE);
                    } else {
                        holder.playRBar.setVisibility(View.INVISIBLE);
                    }
                    if ("HW_MODE_FAST_READ".equals(AnswerTimerState.mode)) {
                        holder.playOBar.setVisibility(View.INVISIBLE);
                    } else {
                        holder.playOBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.playRBar.setVisibility(View.VISIBLE);
                    holder.playOBar.setVisibility(View.VISIBLE);
                    if (repeatRead) {
                        holder.vipHintIcon.setVisibility(View.GONE);
                    } else {
                        holder.vipHintIcon.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.pprView.setVisibility(View.GONE);
                holder.rootView.setBackgroundColor(getResources().getColor(R.color.white));
            }
            // Listeners are set on each bind; the adapter tells the three bars apart by view id in
            // onClick.
            holder.playOBar.setOnClickListener(this);
            holder.playRBar.setOnClickListener(this);
            holder.recordBar.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored during the 600 ms before the engine actually starts, so a double
            // start cannot happen.
            if (recordStarted) {
                return;
            }
            if (v.getId() == R.id.hw_play_o) {
                // During answering (status 1) playback is driven automatically, so manual playing
                // of original or own audio is allowed only in other statuses.
                if (currentStatus != 1) {
                    onItemPlayO();
                }
            } else if (v.getId() == R.id.hw_record) {
                // Record taps are refused while a score is pending, while the controller reported
                // busy, or on a fast repeat tap.
                if (recordPending || showScore || isFastClick()) {
                    return;
                }
                onItemRecord();
                // After a record error (status 2), a new record tap returns to review (3) if
                // reviewing, or to answering (1) otherwise.
                if (currentStatus == 2) {
                    if (reviewMode) {
                        currentStatus = 3;
                    } else {
                        currentStatus = 1;
                    }
                }
            } else if (v.getId() == R.id.hw_play_r) {
                if (currentStatus != 1) {
                    onItemPlayR();
                }
            }
        }
    }

    public final void bindViewHolder(ItemHolder holder, View view) {
        holder.rootView = view.findViewById(R.id.item_bg_ll);
        holder.roleText = (TextView) view.findViewById(R.id.hw_text_role_tv);
        holder.contentText = (CustomTextView) view.findViewById(R.id.hw_text_content_tv);
        holder.contentTextZh = (CustomTextView) view.findViewById(R.id.hw_text_content_tv_zh);
        holder.scoreText = (TextView) view.findViewById(R.id.hw_text_score_tv);
        holder.pprView = view.findViewById(R.id.view_hw_text_ppr);
        holder.playOBar = (PlayerProgressBar) view.findViewById(R.id.hw_play_o);
        holder.recordBar = (PlayerProgressBar) view.findViewById(R.id.hw_record);
        holder.playRBar = (PlayerProgressBar) view.findViewById(R.id.hw_play_r);
        holder.vipHintIcon = (ImageView) view.findViewById(R.id.hw_vip_hint_iv);
    }

    public final void loadSpeechSettings() {
        // Each flag comes from the training permission when hwType is 102 and from the homework
        // permission otherwise; onResume re-reads them so a permission change applies on return.
        spokenErrorCorrection = 102 == hwType ? vipPower.training_spoken_error_correction : vipPower.hw_spoken_error_correction;
        againDo = 102 == hwType ? vipPower.training_again_do : vipPower.hw_again_do;
        repeatRead = 102 == hwType ? vipPower.training_repeat_read : vipPower.hw_repeat_read;
        speechEnabled = 102 == hwType ? vipPower.training_speech : vipPower.hw_speech;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSpeechSettings();
    }

    @Override
    public void onReqSuccess(String msg, int requestCode) {
        switch (requestCode) {
            // Request codes 102 and 124 are the homework and training submits sent by
            // submitAnswers; both parse the result and go on to the result screen.
            case 102:
            case 124:
                HwSubmitResultBean entity = GsonUtil.fromJson(msg, HwSubmitResultBean.class);
                jumpToResult(entity);
                dismissProgressDialog();
                break;
        }
    }

    @Override
    public void onReqFailure(int error, String msg, int requestCode) {
        // Any failure re-enables both finish controls, which clickSubmit disabled. Special errors
        // are handled per request code with 1001 for homework and 1002 for training; anything else
        // shows the generic network error.
        finishView.setClickable(true);
        rightTitleView.setClickable(true);
        dismissProgressDialog();
        if (RequestErrorHelper.isSpecialError(error)) {
            if (requestCode == 102) {
                RequestErrorHelper.handleError(this, error, msg, true, 1001);
            } else if (requestCode == 124) {
                RequestErrorHelper.handleError(this, error, msg, true, 1002);
            } else {
                NetworkUtil.showRequestError(error, msg);
            }
        } else {
            NetworkUtil.showRequestError(error, msg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The three bar fields may still be null if the current row was never bound, hence the
        // checks before resetting them.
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

    @Override
    public void releaseData() {
        super.releaseData();
        readController.release();
    }

    /**
     * Posted 100 ms after each advance and removed by resetPlayState, so a pause cancels a pending
     * play; it also does nothing once the controller has stopped.
     */
    public Runnable nextItemTask = new Runnable() {
        @Override
        public void run() {
            if (!readController.isRunning()) {
                return;
            }
            playCurrentItem(false);
        }
    };

    /**
     * 暂停答题，数据保存在缓存中
     */
    @Override
    public void pauseRecording() {
        // The controller is paused with recordCallback, and progress is cached only outside
        // history mode, since history sessions have no cacheKey.
        LogUtil.log(TAG, "pauseHw: ---------------------------->");
        readController.pause(recordCallback);
        if (!isHistory) {
            cacheHwMark();
        }
    }

    @Override
    public void againStart() {
        super.againStart();
        // A restart shows the round tip again through the handler.
        readController.showRoundTip(totalRound, handler);
    }

    @Override
    public void cacheHwMark() {
        super.cacheHwMark();
        LogUtil.log(TAG, "HW_CACHE: ------------------------------>");
        // On a first pause the cache entity is created here; later pauses reuse the restored or
        // earlier one.
        if (cacheEntity == null) {
            cacheEntity = new HwCacheUserCntDataEntity<CommonHwEntity>();
        }
        // Time saved adds this session's ticks to the restored time, e.g. 120 cached plus 30
        // elapsed saves 150.
        int save_time = cacheTime + AnswerTimerState.elapsedTicks;
        cacheEntity.setCache_index(curIndex);
        cacheEntity.setCache_num(roundNum);
        cacheEntity.setCache_time(save_time);
        cacheEntity.setCache_cur_status(currentStatus);
        cacheEntity.setCache_list(entityList);
        cacheEntity.setUploadResult(recordEngine.getUploadResult());
        // The saved timestamp is device milliseconds, unless the device clock in seconds is behind
        // serverTime; then serverTime * 1000 is used, e.g. device 1000 s and server 2000 s give
        // 2000000.
        long currentTimeSec = System.currentTimeMillis();
        long networkTimeSecond = currentTimeSec / 1000;
        if (networkTimeSecond < serverTime) {
            currentTimeSec = serverTime * 1000;
        }
        cacheManager.saveRecord(cacheKey, hwcid, hid, type, tkBiz, hwListEntity.getEnd_time(), cacheDir, GsonUtil.toJson(cacheEntity), cacheEntity.getClass().getName(), listStatus, currentTimeSec);
    }

    public final void restoreCacheState() {
        // Cache restore plays nothing in review (status 3); otherwise a scored current item is
        // skipped forward and an unscored one is replayed. A fresh session plays the current item.
        if (cacheRestored) {
            ToastUtil.showRes(R.string.study_hw_cache_restore_hint);
            if (currentStatus != 3) {
                CommonHwEntity item = entityList.get(curIndex);
                if (item.getScore() != null && !"".equals(item.getScore())) {
                    moveToNextItem();
                } else {
                    playCurrentItem(false);
                }
            }
        } else {
            playCurrentItem(false);
        }
    }

    /**
     * Fills the current item from the locally stored result, using the path cacheDir + id +
     * ".mp3". While answering, it sets recordPending and advances just like a scored recording.
     */
    public final void applyLocalScore() {
        // Scores are kept as strings, so an engine score of 85 is stored as "85"; the recording is
        // expected at the item's .mp3 path in cacheDir.
        if (curIndex < entityList.size()) {
            CommonHwEntity item = entityList.get(curIndex);
            String itemId = item.getId();
            RecordResult result = SpeechRecordHelper.getLocalResult(itemId);
            String path = cacheDir + item.getId() + ".mp3";
            item.setRecordPath(path);
            SpeechTempEntity tmp = SpeechRecordHelper.createSpeechEntity(path, result, item.getId(), item.getSpeechEntity());
            item.setSpeechEntity(tmp);
            item.setRecordResult(result);
            item.setScore("" + result.getScore());
            item.setErrChars(result.getErrChars());
            if (currentStatus == 1) {
                recordPending = true;
                moveToNextItem();
            }
        }
    }

    public final void jumpToResult(HwSubmitResultBean submitEntity) {
        // The cached session is deleted first because the answers are now submitted. Every item
        // goes into the local record list, even ones with no speech result.
        try {
            cacheManager.delete(cacheKey);
            List<HwAnsRecordResultEntity> uploadData = new ArrayList<>();
            int avgAcc, avgSpeed, avgInteg, tone, stress;
            if (entityList != null && entityList.size() > 0) {
                int size = entityList.size();
                int totalAcc = 0, totalSpeed = 0, totalInteg = 0;
                // Tone and stress sums start at -1, meaning no value seen, and switch to 0 at the
                // first valid item value, so a set without such values can still report -1.
                tone = -1;
                stress = -1;
                for (Iterator<CommonHwEntity> it = entityList.iterator(); it.hasNext(); ) {
                    CommonHwEntity enttity = it.next();
                    SpeechTempEntity temp = enttity.getSpeechEntity();
                    if (null != temp) {
                        totalAcc += ScoreUtil.parseInt(temp.accuracy, 0);
                        totalSpeed += ScoreUtil.parseInt(temp.fluency, 0);
                        totalInteg += ScoreUtil.parseInt(temp.integrity, 0);
                        int item_tone = ScoreUtil.parseInt(temp.tone, -1);
                        LogUtil.log(TAG, "111——item_tone=" + item_tone);
                        if (toneNum != 0 && item_tone != -1) {
                            if (tone == -1) {
                                tone = 0;
                            }
                            tone += item_tone;
                        }
                        int item_stress = ScoreUtil.parseInt(temp.stress, -1);
                        LogUtil.log(TAG, "111——item_stress=" + item_stress);

                        if (stressNum != 0 && item_stress != -1) {
                            if (stress == -1) {
                                stress = 0;
                            }
                            stress += item_stress;
                        }
                    }
                    HwAnsRecordResultEntity entity = new HwAnsRecordResultEntity();
                    entity.setId(enttity.getId());
                    // The speech entity's engine result is preferred; the item's own result is
                    // used only when that is missing.
                    if (enttity.getSpeechEntity() != null && enttity.getSpeechEntity().recordResult != null) {
                        entity.setRecordResult(enttity.getSpeechEntity().recordResult);
                    } else {
                        entity.setRecordResult(enttity.getRecordResult());
                    }
                    uploadData.add(entity);
                }
                // Averages divide by the whole item count with integer division: accuracy 80, 90
                // and an unrecorded line gives 170 / 3 = 56.
                avgAcc = totalAcc / size;
                avgSpeed = totalSpeed / size;
                avgInteg = totalInteg / size;
                // Stress and tone are divided by the counts from the first item, not by how many
                // items had values: toneNum 2 with tones 70 and 80 gives 75. A sum left at -1
                // averages below zero and is reported as 0; a zero count leaves the sum as is.
                if (stressNum != 0) {
                    float avg_stress = (float) stress / stressNum;
                    if (avg_stress < 0) {
                        stress = 0;
                    } else {
                        stress = (int) avg_stress;
                    }
                }
                if (toneNum != 0) {
                    float avg_tone = (float) tone / toneNum;
                    tone = avg_tone < 0 ? 0 : (int) avg_tone;
                }
                LogUtil.log(TAG, "111——tone=" + tone + "——stress=" + stress);
            } else {
                stress = -1;
                tone = -1;
                avgAcc = 0;
                avgSpeed = 0;
                avgInteg = 0;
            }
            // The key combines type, user, hid, hwcid and the returned score, and the upload list
            // is stored under it for the analysis screen to read.
            jsonKey = HwAnswerAnalysisNewAct.recordKey(type, UserInfoManager.getInstance().getUid(), hid, hwcid, submitEntity.getScore());
            LanvifenJsonDataManager dataManager = new LanvifenJsonDataManager(AppContextUtil.getContext());
            dataManager.replaceJson(jsonKey, GsonUtil.toJson(uploadData));
            submitEntity.setPronunciation("" + avgAcc);
            submitEntity.setFluency("" + avgSpeed);
            submitEntity.setIntegrity("" + avgInteg);
            submitEntity.setTone(tone);
            submitEntity.setStress(stress);
            Intent intent = new Intent(this, HWSubmitResultActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("hw", hwEntity);
            intent.putExtra("hw_list", hwListEntity);
            intent.putExtra("submit", submitEntity);
            // duration was set from the controller's submit callback, so it is parsed back to an
            // int for the result screen.
            intent.putExtra("time", Integer.parseInt(duration));
            intent.putExtra("json", jsonData);
            intent.putExtra("HW_OR_XL", hwType);
            intent.putExtra("UNFINISH_OR_HISTORY", listMode);
            intent.putExtra("FLAG_FROM_SUBMIT", true);
            startActivity(intent);
            // isSubmitted is set before finish so code that runs on finishing can tell the session
            // was submitted.
            isSubmitted = true;
            finish();
        } catch (Exception e) {
            LogUtil.log(TAG, "jumpResult——>e=" + e.toString());
        }
    }

    public final void submitAnswers(Map<String, String> audioUrlMap) {
        try {
            List<HwFinishSubmitEntity> listTemp = new ArrayList<>();
            if (entityList != null && !entityList.isEmpty()) {
                // Every item is sent, with text and timing fields; items without a speech result
                // carry no record id, audio or scores.
                for (CommonHwEntity item : entityList) {
                    HwFinishSubmitEntity ent = new HwFinishSubmitEntity();
                    ent.setId(item.getId());
                    ent.setText(item.getText());
                    ent.setRealText(item.getRealText());
                    ent.setRole(item.getRole());
                    ent.setDuration(item.getKeep());
                    ent.setRecord_duration(item.getRecord_duration());
                    ent.setStart(item.getStart());
                    SpeechTempEntity temp = item.getSpeechEntity();
                    if (temp != null) {
                        ent.setRecord_id(temp.record_id);
                        // With a non-empty upload map, audio URLs are looked up by record id and
                        // the local records are removed from the engine; with an empty map the URL
                        // already stored in the speech entity is sent.
                        if (audioUrlMap.size() > 0) {
                            ent.setAudio(audioUrlMap.get(temp.record_id));
                            recordEngine.removeRecord(temp.record_id);
                        } else {
                            ent.setAudio(temp.audioUrl);
                        }
                        ent.setScore(temp.score);
                        ent.setAccuracy(temp.accuracy);
                        ent.setIntegrity(temp.integrity);
                        ent.setFluency(temp.fluency);
                        ent.setStress(temp.stress);
                        ent.setTone(temp.tone);
                        ent._from = temp._from;
                    }
                    listTemp.add(ent);
                }
            }
            String submitJson = GsonUtil.toJson(listTemp);
            // Homework and training post different parameter sets to different endpoints, with
            // request codes 102 and 124 that onReqSuccess and onReqFailure switch on.
            if (101 == hwType) {
                HashMap<String, String> params = new HashMap<>();
                params.put("hid", hid);
                params.put("hwcid", hwcid);
                params.put("method", method);
                params.put("pause", pause);
                params.put("duration", duration);
                params.put("answer", submitJson);
                params.put("is_exercise", JsonUtil.boolToString(isHistory));
                params.put("archiveId", hwListEntity.getArchiveId());
                reqPostParamsHwDoItem("https://mapi.study.example/student/Hw/hwdoitem", params, 102,
                        this, true, hwEntity.getTk_biz());
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("unit_id", hwEntity.getUnit_id());
                params.put("type", String.valueOf(type));
                params.put("record_id", hwEntity.getRecord_id());
                params.put("duration", duration);
                params.put("answer", submitJson);
                params.put("self_id", hwEntity.getHid());
                params.put("is_exercise", JsonUtil.boolToString(isHistory));
                params.put("archiveId", hwListEntity.getArchiveId());
                reqPostParams("https://mapi.study.example/student/train/itemsubmit", params,
                        124, this, true);
            }
        } catch (Exception e) {
            // If building the request throws, the progress dialog is closed and both finish
            // controls are enabled again so the user can retry.
            LogUtil.log(TAG, "submitJson——>e=" + e.toString());
            dismissProgressDialog();
            finishView.setClickable(true);
            rightTitleView.setClickable(true);
        }
    }

    public final void clickSubmit() {
        // Both finish controls are disabled so a second tap cannot start another upload; every
        // failure path enables them again.
        finishView.setClickable(false);
        rightTitleView.setClickable(false);
        if (101 == hwType) {
            if (NetworkUtil.isConnected(this)) {
                showProgressDialog();
                // The answers are posted only after the engine finishes uploading recordings,
                // through SubmitCallback.onUploaded.
                recordEngine.uploadRecords(new HwDialogueFollowReadBetterAct.SubmitCallback());
            } else {
                finishView.setClickable(true);
                rightTitleView.setClickable(true);
                ToastUtil.showText("网络异常，请检查网络设置后重试");
            }
        } else {
            if (NetworkUtil.isConnected(getApplicationContext())) {
                showProgressDialog();
                recordEngine.uploadRecords(new HwDialogueFollowReadBetterAct.SubmitCallback());
            } else {
                finishView.setClickable(true);
                rightTitleView.setClickable(true);
                ToastUtil.showText("网络异常，请检查网络设置后重试");
            }
        }
    }

    public void commonRecord() {
        LogUtil.log(TAG, "commonRecord: recordState--------------->" + recordState);
        LogUtil.log(TAG, "commonRecord: playOriginalState--------------->" + playOriginalState);
        LogUtil.log(TAG, "commonRecord: playRecordState--------------->" + playRecordState);
        // A review-mode record tap toggles: a running recording is stopped and its pending message
        // 124 dropped; otherwise any playback is stopped first and recording starts with
        // isRecordAuto true.
        if (recordState == 1) {
            canOperate = false;
            recordEngine.stopRecord(handler);
            recordBar.resetToRecordNormal();
            handler.removeMessages(124);
            recordState = 0;
        } else {
            if (playOriginalState == 1) {
                playOBar.resetToPlayO();
                audioPlayer.stopPlayback();
                playOriginalState = 0;
            }
            if (playRecordState == 1) {
                playRBar.resetToPlayR();
                audioPlayer.stopPlayback();
                playRecordState = 0;
            }
            startRecording(true);
        }
    }

    public final void enterReviewMode() {
        // Review hides round progress, the pause control and the title action, shows the in-review
        // finish control and returns to the first row.
        reviewMode = true;
        changePauseView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        rightTitleView.setVisibility(View.GONE);
        finishInView.setVisibility(View.VISIBLE);
        curIndex = 0;
        listView.smoothScrollToPosition(0);
        // resetRound clears scores but keeps speech entities, so each row is refilled from its
        // latest recorded result before review shows it.
        for (CommonHwEntity item : entityList) {
            SpeechTempEntity tempEntity = item.getSpeechEntity();
            if (tempEntity != null) {
                item.setScore(tempEntity.score);
                item.setRecordResult(tempEntity.recordResult);
                item.setRecordPath(tempEntity.record_path);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public final void resetRound() {
        // A new round starts from the first item in answering status with all play and record
        // states cleared.
        curIndex = 0;
        currentStatus = 1;
        playOriginalState = 0;
        recordState = 0;
        playRecordState = 0;
        isFirstScore = true;
        roundNum++;
        progressView.setProgress(0);
        progressView.setNumProgress(roundNum);
        changePauseView.setVisibility(View.VISIBLE);
        finishInView.setVisibility(View.GONE);
        // Only scores and error chars are cleared; speech entities and record paths stay, so
        // earlier recordings remain for submission and review.
        for (CommonHwEntity entity : entityList) {
            entity.setScore(null);
            entity.setErrChars(null);
        }
    }

    public final void restartRound() {
        resetRound();
        // Same rule as in bindListView: the title finish action turns on only once roundNum
        // reaches totalRound.
        if (totalRound - roundNum > 0) {
            rightTitleView.setClickable(false);
            rightTitleView.setTextColor(getResources().getColor(R.color.study_color_a6a6a6));
        } else {
            rightTitleView.setClickable(true);
            rightTitleView.setTextColor(getResources().getColor(R.color.study_color_333333));
        }
        listView.smoothScrollToPosition(curIndex);
        adapter.notifyDataSetChanged();
        // The first item of the new round plays after a 2 s delay, after the list has scrolled
        // back to the top.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playCurrentItem(false);
            }
        }, 2000);
    }

    public final void resetPlayState() {
        // Called from the controller's pause event: the engine is cancelled, every state is
        // cleared, autoContinue is restored and any queued nextItemTask is removed.
        if (recordBar != null) {
            recordBar.resetToRecordNormal();
        }
        recordEngine.cancel();
        playOriginalState = 0;
        playRecordState = 0;
        recordState = 0;
        autoContinue = true;
        audioPlayer.stopPlayback();
        audioPlayer.stopPlayback();
        handler.removeCallbacks(nextItemTask);
    }

    public final void playOriginalAudio(boolean isInit) {
        try {
            // Nothing happens if the activity is not live, the controller has stopped or original
            // audio is already playing.
            if (!mIsLive || !readController.isRunning() || playOriginalState == 1) {
                return;
            }
            playOBar.setVisibility(View.VISIBLE);
            playOriginalState = 1;
            // The item's start and keep values are passed with its audio so the controller plays
            // that line's stretch; keepTime is kept on the activity.
            keepTime = entityList.get(curIndex).getKeep();
            int startTime = entityList.get(curIndex).getStart();
            readController.playOriginal(playOBar, entityList.get(curIndex).getAudio(), startTime, keepTime, isInit, recordCallback);
        } catch (Exception e) {
            LogUtil.error(TAG, "e->" + e.toString());
        }
    }

    /**
     * In fast-read mode playOriginalState stays 0 because no original audio precedes recording. A call
     * while audio is already playing does nothing.
     */
    public final void playCurrentItem(boolean isInit) {
        LogUtil.log(TAG, "beforeRecord: currentMode=-------------->" + modeName);
        if (playOriginalState == 1) {
            return;
        }
        // In fast-read mode the controller goes straight to recording, so no original-playing
        // state is set.
        if ("HW_MODE_FAST_READ".equals(modeName)) {
            playOriginalState = 0;
        } else {
            playOriginalState = 1;
        }

        if (entityList != null && entityList.size() > 0) {
            keepTime = entityList.get(curIndex).getKeep();
            int startTime = entityList.get(curIndex).getStart();
            readController.playBeforeRecord(playOBar, entityList.get(curIndex).getAudio(), startTime, keepTime, isInit, recordCallback);
        }
    }

    public final void startRecording(boolean isRecordAuto) {
        // Refused while not live, after the controller stops, or when already recording.
        if (!mIsLive || !readController.isRunning() || recordState == 1) {
            return;
        }
        recordBar.setVisibility(View.VISIBLE);
        replayPending = false;
        // The state flags change at once, but the engine starts 600 ms later, after the ding sound
        // is loaded; recordStarted blocks row taps in between.
        recordState = 1;
        recordStarted = true;
        sessionTimer.load(AppContextUtil.getContext(), R.raw.common_ding);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the session stopped during the delay, the start is dropped and only
                // recordStarted is cleared.
                if (!mIsLive || !readController.isRunning()) {
                    recordStarted = false;
                    return;
                }
                // The engine gets the item's real text as reference and a path of cacheDir plus
                // the item id; the bar gets the item's record duration and whether the start was
                // automatic.
                String err = entityList.get(curIndex).getRealText();
                recordDuration = entityList.get(curIndex).getRecord_duration();
                String path = cacheDir + entityList.get(curIndex).getId();
                recordEngine.startRecord(err, path, 0, 6);
                recordBar.startRecordProgress(handler, recordDuration, isRecordAuto);
                recordStarted = false;
            }
        }, 600);
    }

    public final void moveToNextItem() {
        // Advancing clears playback and score flags, so recordPending and showScore no longer
        // block record taps on the new item.
        if (!mIsLive || !readController.isRunning()) {
            return;
        }
        playOriginalState = 0;
        playRecordState = 0;
        showScore = false;
        recordPending = false;
        if (needReloadMode) {
            // A mode change made during the previous item takes effect here: the old controller is
            // released before its replacement is created.
            readController.release();
            readController = ReadControllerFactory.create(this, type, audioPlayer, spokenErrorCorrection);
            readController.setHistory(isHistory);
            needReloadMode = false;
        }
        AnswerTimerState.mode = modeEntity.getMode();
        // With 5 items, curIndex 3 moves to 4 and the next item plays 100 ms later; at curIndex 4
        // the round ends instead.
        if (curIndex < entityList.size() - 1) {
            curIndex++;
            canOperate = true;
            progressView.setProgress(curIndex);
            listView.smoothScrollToPosition(curIndex);
            adapter.notifyDataSetChanged();
            AnswerTimerState.mode = modeEntity.getMode();
            modeName = modeEntity.getMode();
            handler.postDelayed(nextItemTask, 100);
        } else if (curIndex == entityList.size() - 1) {
            finishRound();
        }
    }

    public final void finishRound() {
        if (!mIsLive || !readController.isRunning()) {
            return;
        }
        // roundNum 2 of 3 gives -1: a toast shows 1 round left and the next round restarts after 2
        // s. roundNum 3 of 3 gives 0 and review begins.
        int estimateRound = roundNum - totalRound;
        if (estimateRound >= 0) {
            currentStatus = 3;
            enterReviewMode();
        } else {
            HintToast.showRoundsLeft(totalRound - roundNum);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canOperate = true;
                    restartRound();
                }
            }, 2000);
        }
    }

    public final void playUserRecording() {
        try {
            if (!mIsLive || !readController.isRunning()) {
                return;
            }
            // Own recording plays from the item's record path for its record duration; errors are
            // only logged.
            playRBar.setVisibility(View.VISIBLE);
            CommonHwEntity entity = entityList.get(curIndex);
            playRecordState = 1;
            int duration = entity.getRecord_duration();
            readController.playRecord(playRBar, entity.getRecordPath(), duration, false, recordCallback);
        } catch (Exception e) {
            LogUtil.error(TAG, "e->" + e.toString());
        }
    }

    public final void showResultView(int score) {
        adapter.notifyDataSetChanged();
        LogUtil.log(TAG, "updateData: current_satus------->" + currentStatus + " \n--- currentMode------->" + modeName);
        // Only answering status shows the score result. recordPending blocks record taps until
        // moveToNextItem clears it, and isFirstScore tells the controller whether the line was
        // scored before.
        if (currentStatus == 1) {
            recordPending = true;
            CommonHwEntity entity = entityList.get(curIndex);
            readController.showScoreResult(score, isFirstScore, playRBar, entity.getRecordPath(), entity.getRecord_duration(), recordCallback);
        }
    }

    public final void startRecordByMode() {
        // Re-recording outside answering status needs the repeat-read permission; without it the
        // controller shows its permission dialog.
        if (repeatRead) {
            commonRecord();
        } else {
            readController.showVipDialog();
        }
    }

    public final void onItemRecord() {
        // While answering, a record tap stops original audio if it is playing, stops and finishes
        // a running recording, or otherwise starts recording by hand.
        if (currentStatus == 1) {
            if (playOriginalState == 1) {
                playOBar.resetToPlayO();
                audioPlayer.stopPlayback();
                playOriginalState = 0;
            } else if (recordState == 1) {
                canOperate = false;
                recordEngine.stopRecord(handler);
                recordBar.resetToRecordNormal();
                handler.removeMessages(124);
                recordState = 0;
                showSpeechPro(titleView, true);
            } else {
                startRecording(false);
            }
        } else {
            startRecordByMode();
        }
    }

    public final void onItemPlayO() {
        // Play-original toggles. Starting it stops own-recording playback and any recording;
        // autoContinue is cleared so the stopped recording's score does not trigger
        // showResultView. Playback starts 100 ms later.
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
                canOperate = false;
                recordEngine.stopRecord(handler);
                recordBar.resetToRecordNormal();
                autoContinue = false;
                handler.removeMessages(124);
                recordState = 0;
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
        // Play-own-recording works the same way: it stops original audio or recording first and
        // starts 100 ms later.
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
                canOperate = false;
                recordEngine.stopRecord(handler);
                recordBar.resetToRecordNormal();
                handler.removeMessages(124);
                recordState = 0;
                autoContinue = false;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playUserRecording();
                }
            }, 100);
        }
    }

    @Override
    public void onRecordError(String errCode) {
        super.onRecordError(errCode);
        // Errors that allow a local score keep the current status and fill the item from the local
        // result; others move to status 2 and show the error.
        hideSpeechPro(titleView, R.string.study_dialogue_follow_read_str);
        LogUtil.log(TAG, "onRecordError: err------------------->" + errCode);
        if (SpeechErrorUtil.canUseLocalScore(errCode)) {
            handleRecordError(true);
            applyLocalScore();
        } else {
            handleRecordError(false);
            SpeechErrorUtil.showError(getApplicationContext(), errCode, curIndex, noDataDialog);
        }
    }

    @Override
    public void onRecordFinished(RecordResult result, String recordPath, String errCode, final String url) {
        super.onRecordFinished(result, recordPath, errCode, url);
        hideSpeechPro(titleView, R.string.study_dialogue_follow_read_str);
        // Operations are re-enabled even if the session stopped before the result arrived.
        canOperate = true;
        try {
            if (!mIsLive || !readController.isRunning()) {
                return;
            }
            if (null != entityList && curIndex < entityList.size()) {
                final CommonHwEntity item = entityList.get(curIndex);
                final int score = result.getScore();
                // isFirstScore is true when the line had no score before this recording.
                if (item.getScore() == null || "".equals(item.getScore())) {
                    isFirstScore = true;
                } else {
                    isFirstScore = false;
                }
                // The speech entity is rebuilt from this recording and its earlier entity, which
                // is what is later submitted and restored in review.
                item.setSpeechEntity(SpeechRecordHelper.createSpeechEntity(recordPath, result, item.getId(), item.getSpeechEntity()));
                item.setScore("" + score);
                item.setRecordResult(result);
                item.setRecordPath(recordPath);
                item.setErrChars(result.getErrChars());
                // A recording stopped by a playback tap still stores its score but shows no
                // result; autoContinue is then reset for the next recording.
                if (autoContinue) {
                    showResultView(score);
                }
                autoContinue = true;
            }
        } catch (Exception e) {
            LogUtil.error("Exception", "e->" + e.toString());
        }
    }

    public class SubmitCallback implements RecordEngine.UploadParamsListener {
        @Override
        public void onUploaded(Map<String, String> params) {
            // The upload map saved in the cache entity, if any, is merged into the fresh map
            // before the answers are built, so answers can take audio URLs from both maps by
            // record id.
            if (cacheEntity != null) {
                params.putAll(cacheEntity.getUploadResult());
            }
            submitAnswers(params);
        }
    }

    public final void handleRecordError(boolean isDel) {
        // State resets 500 ms later. Only errors with no local score move to status 2, and
        // replayPending keeps message 124 from acting until the next recording starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                replayPending = true;
                if (!isDel) {
                    currentStatus = 2;
                }
                autoContinue = true;
                recordPending = false;
                recordState = 0;
                canOperate = true;
                showScore = false;
                if (null != recordBar) {
                    recordBar.resetToRecordNormal();
                }
            }
        }, 500);
    }

    public class ItemHolder {
        public View rootView;
        public TextView roleText;
        public CustomTextView contentText;
        public CustomTextView contentTextZh;
        public TextView scoreText;
        public View pprView;
        public PlayerProgressBar playOBar;
        public PlayerProgressBar recordBar;
        public ImageView vipHintIcon;
        public PlayerProgressBar playRBar;
    }

    /**
     * The chain runs through these events: original audio ends and recording starts, the score
     * result leads to an advance, and pause, continue, skip and submit come from the controller's
     * dialogs.
     */
    public ReadEventListener recordCallback = new ReadEventListener() {
        @Override
        public void onPlayRecordEnd(boolean recordState) {
            playRecordState = 0;
            // A true flag plays the original audio again; otherwise answering moves to the next
            // item.
            if (recordState) {
                playOriginalAudio(true);
            } else {
                if (currentStatus == 1) {
                    moveToNextItem();
                }
            }
        }

        @Override
        public void onPlayOriginalEnd() {
            // In answering status the end of the original audio starts recording at once; that is
            // how each line goes from playback to recording.
            playOriginalState = 0;
            if (currentStatus == 1) {
                startRecording(false);
            }
        }

        @Override
        public void onContinue() {
            if (!canOperate || !mIsLive) {
                return;
            }
            // The timer starts here if it has never run, i.e. both tick values are still 0.
            if (!readController.canContinue()) {
                return;
            }
            if (AnswerTimerState.lastTick == 0 && AnswerTimerState.elapsedTicks == 0) {
                initTime();
            }
            canOperate = true;
            if (currentStatus == 1) {
                // On resume a scored line advances, with the same end-of-round handling as
                // finishRound at the last item; an unscored line is replayed.
                String score = entityList.get(curIndex).getScore();
                if (null != score && !"".equals(score)) {
                    if (curIndex < entityList.size() - 1) {
                        moveToNextItem();
                    } else if (curIndex == entityList.size() - 1) {
                        if (roundNum - totalRound >= 0) {
                            currentStatus = 3;
                            enterReviewMode();
                        } else {
                            HintToast.showRoundsLeft(totalRound - roundNum);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    canOperate = true;
                                    restartRound();
                                }
                            }, 2000);
                        }
                    }
                } else {
                    playCurrentItem(false);
                }
            }
        }

        @Override
        public void onSkip() {
            // Skipping works only while answering; after an error or in review it does nothing.
            if (readController.isRunning() && mIsLive && currentStatus != 2 && currentStatus != 3) {
                playRecordState = 0;
                playOriginalState = 0;
                moveToNextItem();
            }
        }

        @Override
        public void onRecordReady(boolean isBusy) {
            playOriginalState = 0;
            // A busy flag sets showScore so record taps are refused; recording starts either way.
            if (isBusy) {
                showScore = true;
            } else {
                showScore = false;
            }
            startRecording(false);
        }

        @Override
        public void onSubmit(String currentDate) {
            // The value received is parsed as an int and added to the restored time, e.g.
            // cacheTime 120 and "45" give duration "165".
            int startTime = Integer.parseInt(currentDate);
            duration = String.valueOf(cacheTime + startTime);// duration，打开时间加缓存时间
            clickSubmit();
        }

        @Override
        public void onPause() {
            // The controller's pause stops all playback and recording and drops any queued
            // advance.
            resetPlayState();
        }
    };
}
