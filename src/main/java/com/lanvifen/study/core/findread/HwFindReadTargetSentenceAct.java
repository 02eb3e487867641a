/*
 * Runs a homework screen in three stages. First the student taps the target sentences of each
 * group in a list. Once every target in the group is found, each target is read aloud, recorded
 * and scored. After the last group, all targets are listed again for review before the answers are
 * submitted. The fields `stage`, `doneState`, `curIndex` and `textIndex` are shared by the list
 * adapters, the `ReadController` callbacks and the `Handler` messages, and they decide which step
 * runs next. For unfinished homework, progress is written to a local cache under a per-homework
 * key and restored on the next launch.
 */
package com.lanvifen.study.core.findread;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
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
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwFindListBean;
import com.lanvifen.study.entity.HwFindListListBean;
import com.lanvifen.study.entity.HwFindListTextBean;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.HwSubmitResultBean;
import com.lanvifen.study.entity.ResultEntity;
import com.lanvifen.study.entity.SpeechTempEntity;
import com.lanvifen.study.manager.HwCacheDataManager;
import com.lanvifen.widget.PlayerProgressBar;

import lib.shared.base.net.NetworkUtil;
import app.base.core.speech.InitHelper;
import app.base.study.util.ModeEntityBuilder;
import lib.common.base.speech.SpeechErrorUtil;
import lib.common.ui.listener.ActivityActionListener;
import app.base.json.gson.GsonUtil;
import lib.common.record.RecordEngine;
import app.core.study.state.AnswerTimerState;
import app.base.study.read.ReadController;
import app.base.study.read.ReadControllerFactory;
import app.base.study.read.ReadEventListener;
import app.base.study.util.GuideManager;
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
 * 作业-找读目标句
 */

public class HwFindReadTargetSentenceAct extends MajorizationSoundEngineAct implements AdapterView.OnItemClickListener, View.OnClickListener, ActivityActionListener {
    private View bottomView;
    private ImageView interruptImage;
    private ListView findListView;
    private SelectedRightAnsAdapter rightAnsAdapter;
    private TextListAdapter textAdapter;
    /**
     * Groups in display order. `curIndex` selects the active one, and its beans are the objects
     * that get marked, scored, cached and submitted.
     */
    private ArrayList<HwFindListListBean> sentenceGroups;
    private ListView recordListView;
    private HwCacheDataManager cacheManager;
    private View changeView;
    private LinearLayout recordLayout, findLayout;
    private TextView findSentenceHint, finishView, rightTitleView, recordHintView;
    private TextView findNumView, totalNumView;
    private TextView modeSwitchView, titleView;
    private LinearLayout numLayout;
    private ImageView dimImage;
    /**
     * Holds "0" while targets are still being searched for, and "2" once all are found or when
     * progress is restored. Find-list taps are ignored for "1" or "2", and `showFindView` only
     * proceeds for those values.
     */
    private String doneState = "0";
    /**
     * Not bound at start. `settingWidget` points these at the bars of the highlighted row each
     * time that row is drawn, so playback and recording drive that row's controls.
     */
    private PlayerProgressBar recordProgressBar, readProgressBar, audioProgressBar;
    private int recordDuration;
    /**
     * Number of target sentences (the group's available text), set in `showTextAnswers`.
     * `markTextAnswered` compares `rightCount` against it, and `showFindView` resets it to the
     * reading list's size.
     */
    private int sentenceCount;
    /**
     * Correct taps in the current group. It is recounted from scratch on every tap and reset to 0
     * when the next group starts.
     */
    private int rightCount = 0;
    /**
     * Sentences being read. It holds the current group's available text in stage 1 and every
     * group's available text in stage 3, and `textIndex` indexes into it.
     */
    private ArrayList<HwFindListTextBean> textItems;
    private LinearLayout modeLayout;
    private HwFindListBean hwFindBean;
    private ImageView leftIconImage;
    private HwProgressView progressView;
    private String cacheKey, hwId, bizType, endTime, hwStatus;
    private String jsonData;
    private int unfinishOrHistory;
    /**
     * Read from the cache and written back unchanged by this class.
     */
    private int cacheNum = 1;
    /**
     * Answer time carried over from earlier sessions. `cacheHwMark` adds the current ticks to it
     * before saving, and `onSubmit` adds it to the reported time.
     */
    private int cacheTime;
    private boolean restoreFromCache = false;//本地缓存恢复标志
    private boolean errorFlag = false;//错误标志
    /**
     * Set by handler message 20010. `advanceToNext` then rebuilds `speechController` for the new
     * mode and clears the flag.
     */
    private boolean modeChanged = false;
    /**
     * 2 means finding targets, 1 means reading them aloud, and 3 means reviewing all results. It
     * is cached as `cache_cur_status`, and `setupData` picks the restored screen from it.
     */
    private int stage;
    /**
     * True from the ding sound until recording starts 600 ms later. While it is set, row button
     * taps in `TextListAdapter` are ignored.
     */
    private boolean voiceDisturbed;
    /**
     * Row of `textItems` that is highlighted and being played or recorded. `TextListAdapter` binds
     * the progress bars of this row only.
     */
    private int textIndex;
    /**
     * Set by `onPromptPlayFinished`. While true, the row's record button does nothing.
     */
    private boolean recordPlaying;
    /**
     * When true, the next record result is dropped once and the flag is cleared.
     */
    private boolean skipNextResult;
    private String audioPath;
    /**
     * Plays audio, handles mode selection, pause, exit and finish dialogs. It is replaced in
     * `advanceToNext` after a mode change.
     */
    private ReadController speechController;
    public ModeEntity modeEntity;
    //当前组序号，组数
    public int curIndex, totalCount;
    public boolean needTiming, isCanClick, isReRecord, stopped;
    //本地答案记录的键，做题用时（秒）
    public String resultJsonKey, useTime;

    @Override
    public void loadSettings() {
        // Reads the homework, its list entry, the raw question JSON and the history flag from the
        // intent. The cache key is built only for unfinished homework.
        cacheManager = new HwCacheDataManager(this);
        hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        hwType = super.getIntent().getIntExtra("type", 0);
        unfinishOrHistory = super.getIntent().getIntExtra("UNFINISH_OR_HISTORY", 201);
        // Only 202 selects history mode. The default, 201, counts as unfinished, so its progress
        // is cached and can be restored.
        isHistory = unfinishOrHistory == 202;
        jsonData = super.getIntent().getStringExtra("json");
        hwList = (HwListEntity) super.getIntent().getSerializableExtra("hw_list");
        setHwInfo(hwDetail);
        endTime = hwList.getEnd_time();
        hwStatus = hwList.getStatus();
        hwId = hwDetail.getId();
        bizType = hwDetail.getTk_biz();
        if (!isHistory) {
            // Example: type 3, hid "h1" and homework id "w9" give "3_h1_w9", and an archive id
            // "a5" extends it to "3_h1_w9_a5". The same key is used to save in `cacheHwMark` and
            // to delete in `jumpToResult`.
            cacheKey = hwType + "_" + hid + "_" + hwId;
            if (StringUtil.isNotEmpty(hwList.getArchiveId())) {
                cacheKey += "_" + hwList.getArchiveId();
            }
            String result = cacheManager.getJson2(cacheKey);
            // A cached snapshot wins over the intent JSON. It brings back the group index, the
            // stage and the time already spent, so `setupData` can resume where the student
            // stopped.
            if (result != null && !"".equals(result)) {
                restoreFromCache = true;
                hwFindBean = GsonUtil.fromJson(result, HwFindListBean.class);
                cacheNum = hwFindBean.getCache_num();
                curIndex = hwFindBean.getCache_index();
                stage = hwFindBean.getCache_cur_status();
                cacheTime = hwFindBean.getCache_time();
            } else {
                hwFindBean = JsonUtil.parseFindList(jsonData);
            }
        } else {
            hwFindBean = JsonUtil.parseFindList(jsonData);
        }
        // With no groups there is nothing to answer, so the cache entry is dropped asynchronously
        // and the screen closes. The `||` short-circuit keeps the size check from running on a
        // null bean.
        if (hwFindBean == null || hwFindBean.getList().size() <= 0) {
            cacheManager.deleteAsync(hid);
            finish();
        }
        // The handler is created here so that message handling is in place before the views and
        // the read controller start posting to it.
        initHandler();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Stops before any layout is inflated when the screen is already closing, for example
        // after `finish()` in `loadSettings`.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.study_activity_find_read_target_sentence);
        // Views must exist before `setupData`, which writes the mode name, progress and list
        // adapters into them.
        initViews();
        showGuideOverlay();
        setupData();
        new InitHelper(this).init();
    }

    @Override
    public void cacheHwMark() {
        super.cacheHwMark();
        Logger.debug(TAG, "HW_CACHE: ------------------------------>");
        // Saves the group index, the current group's correct count and reading position, the
        // pending upload results, the accumulated time and the stage into the bean, then stores it
        // as JSON.
        hwFindBean.setCache_index(curIndex);
        hwFindBean.getList().get(curIndex).setIs_do_right_num(rightCount);
        hwFindBean.getList().get(curIndex).setRecordIndex(textIndex);
        hwFindBean.setCache_num(cacheNum);
        hwFindBean.setUploadResult(recordEngine.getUploadResult());
        hwFindBean.setCache_time(cacheTime + AnswerTimerState.elapsedTicks);
        hwFindBean.setCache_cur_status(stage);
        // A local timestamp in milliseconds shadows the `cacheTime` field. If the device clock is
        // behind the server time (seconds), the server time is used. Example: device 1,000,000 ms
        // is 1000 s, server 1005 s, so 1,005,000 is stored.
        long cacheTime = System.currentTimeMillis();
        if ((cacheTime / 1000) < serverTime) {
            cacheTime = serverTime * 1000;
        }
        cacheManager.saveRecord(cacheKey, hwId, hid, hwType, bizType, endTime, cacheDir, GsonUtil.toJson(hwFindBean), hwFindBean.getClass().getName(), hwStatus, cacheTime);
    }

    @Override
    public void handleBack() {
        // Back handling goes through the controller, which decides how the screen is left.
        speechController.exit();
    }

    @Override
    public void pauseRecording() {
        Logger.debug(TAG, "pauseHw: ---------------------------->");
        // Pauses playback or recording and, outside history mode, caches progress so it can be
        // resumed later.
        speechController.pause(playCallback);
        if (!isHistory) {
            cacheHwMark();
        }
    }

    private void setupData() {
        Logger.debug(TAG, "setupData: ------------------------------>");
        // The controller depends on the homework type and the error-correction entitlement, and
        // its mode decides how sentences are played.
        speechController = ReadControllerFactory.create(this, hwType, audioPlayer, vipPower.hw_spoken_error_correction);
        modeEntity = speechController.getMode(vipPower.hw_spoken_error_correction);
        speechController.setHistory(isHistory);
        // Falls back to a default mode if the controller returns none, so the mode label and
        // AnswerTimerState are always set.
        try {
            // If the controller returns no mode, `getName` throws, and a default `ModeEntity` is
            // used instead.
            modeSwitchView.setText(modeEntity.getName());
        } catch (Exception e) {
            e.printStackTrace();
            modeEntity = new ModeEntity();
            modeSwitchView.setText(modeEntity.getName());
        }
        AnswerTimerState.mode = modeEntity.getMode();
        modeKey = modeEntity.getMode();
        initAdapters();
        // Restores the correct count of the current group. It is 0 for a fresh start, and the find
        // counter shows it.
        rightCount = hwFindBean.getList().get(curIndex).getIs_do_right_num();
        findNumView.setText(String.valueOf(rightCount));
        // A restored stage 2 falls through to the normal find list. Any other restored stage sets
        // `doneState` to "2" so that `showFindView` passes its guard and the find list rejects
        // taps.
        if (restoreFromCache && stage != 2) {
            doneState = "2";
            sentenceGroups = hwFindBean.getList();
            totalCount = sentenceGroups.size();
            progressView.setProgress(curIndex);
            progressView.setMax(totalCount);
            // Resumes at the saved row of the reading list. `showFindView` then skips this row if
            // it is already scored.
            textIndex = sentenceGroups.get(curIndex).getRecordIndex();
            rightAnsAdapter.setMode(doneState);
            ToastUtil.showRes(R.string.study_hw_cache_restore_hint);
            // Stage 1 resumes reading the current group. Any other restored value opens the review
            // list of all groups.
            if (stage == 1) {
                showFindView();
            } else {
                showRecordResults();
            }
        } else {
            if (restoreFromCache) {
                ToastUtil.showRes(R.string.study_hw_cache_restore_hint);
            }
            bindFindList();
        }
        // The timer only starts when `needTiming` is set, and `againStart` starts it again.
        if (needTiming) {
            initTime();
        }
    }

    /**
     * 绑定ListView
     */
    private void bindFindList() {
        // Shows the question stem and sets up the progress bar for the group count before the
        // first group's candidates are listed.
        if (hwFindBean != null) {
            findSentenceHint.setText(hwFindBean.getStem());
            sentenceGroups = hwFindBean.getList();
            totalCount = sentenceGroups.size();
            progressView.setProgress(curIndex);
            progressView.setMax(totalCount);
            findListView.setOnItemClickListener(this);
            showTextAnswers();
        }
    }

    /**
     * 显示找句界面
     */
    private void showTextAnswers() {
        try {
            // Stage 2 shows the list of candidate sentences with the found/total counter and hides
            // the reading list and its bottom bar.
            stage = 2;
            recordLayout.setVisibility(View.GONE);
            findLayout.setVisibility(View.VISIBLE);
            numLayout.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.GONE);
            rightAnsAdapter.setMode("0");
            doneState = "0";
            if (sentenceGroups != null && sentenceGroups.size() > 0) {
                // The counter's total is the number of target sentences (available text), while
                // the list shows every candidate sentence of the group.
                sentenceCount = sentenceGroups.get(curIndex).getAvilable_text().size();
                rightAnsAdapter.setBeans(sentenceGroups.get(curIndex).getText());
            }
            progressView.setProgress(curIndex);
            progressView.setMax(totalCount);
            // The label after the found count, with the group's target total filled in, such as "句
            // | 共3句".
            totalNumView.setText("句 | 共" + sentenceCount + "句");
            findNumView.setText(String.valueOf(rightCount));
            // The listener may already be set by `bindFindList`. This also covers groups reached
            // through `advanceToNext`.
            if (findListView.getOnItemClickListener() == null) {
                findListView.setOnItemClickListener(this);
            }
            findListView.setAdapter(rightAnsAdapter);
        } catch (Exception e) {
            LogUtil.error(TAG, "e->" + e.toString());
        }
    }

    /**
     * 切换Mode，更新对应控件的显示
     */
    private void updateModeView(boolean present) {
        // Sets which of the row's three bars are shown for the active mode. Mode keys other than
        // these three leave the visibility unchanged.
        if (modeEntity != null) {
            switch (modeKey) {
                case "HW_MODE_FAST_READ":
                    readProgressBar.setVisibility(View.VISIBLE);
                    audioProgressBar.setVisibility(View.INVISIBLE);
                    recordProgressBar.setVisibility(View.INVISIBLE);
                    break;
                case "HW_MODE_FOLLOW":
                    readProgressBar.setVisibility(View.VISIBLE);
                    audioProgressBar.setVisibility(View.VISIBLE);
                    recordProgressBar.setVisibility(View.INVISIBLE);
                    break;
                case "HW_MODE_MODIFY_ERROR":
                    readProgressBar.setVisibility(View.VISIBLE);
                    audioProgressBar.setVisibility(View.VISIBLE);
                    recordProgressBar.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Puts the three bound progress bars back to their idle look and clears the target count
        // when the screen is destroyed.
        super.onDestroy();
        try {
            if (audioProgressBar != null) {
                audioProgressBar.resetToPlayO();
            }
            if (recordProgressBar != null) {
                recordProgressBar.resetToPlayR();
            }
            if (readProgressBar != null) {
                readProgressBar.resetToRecordNormal();
            }
            sentenceCount = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // Both lists share this listener, so the list id decides whether the tap is a pick in
            // the find list or a row change in the review list.
            if (adapterView.getId() == R.id.find_lv) {
                HwFindListTextBean bean = (HwFindListTextBean) adapterView.getAdapter().getItem(position);
                // A sentence is tapped only once, and taps stop once the group is complete.
                if (bean.isIs_do() || "1".equals(doneState) || "2".equals(doneState)) {
                    return;
                }
                // Only candidates flagged "1" count as correct. Wrong picks are still marked as
                // done below, so they cannot be retapped.
                if ("1".equals(bean.getIs_true())) {
                    bean.setRight(true);
                }
                // The returned state switches the adapter's display, for example to its completed
                // look once all targets are found.
                String modeTemp = markTextAnswered(position);
                rightAnsAdapter.setMode(modeTemp);
                rightAnsAdapter.notifyDataSetChanged();
            } else if (adapterView.getId() == R.id.record_lv) {
                // Free row selection is allowed only in the review stage, and only when no
                // recording is being scored and the state allows the change.
                if (stage != 3) {
                    return;
                }
                if (!isCanClick) {
                    return;
                }
                // Any original or recorded audio of the old row is stopped before the highlight
                // moves, so no sound belongs to a row that is no longer current.
                if (!canChangeItem(playOriginalState, playRecordState, recordState)) {
                    return;
                }
                if (playOriginalState == 1) {
                    audioProgressBar.resetToPlayO();
                    audioPlayer.stopPlayback();
                    playOriginalState = 0;
                }
                if (playRecordState == 1) {
                    recordProgressBar.resetToPlayR();
                    audioPlayer.stopPlayback();
                    playRecordState = 0;
                }
                // Redrawing makes the new row highlighted, and its bars become the bound progress
                // bars.
                textIndex = position;
                textAdapter.notifyDataSetChanged();
                // Scrolls the list so the last row is fully visible when it is selected.
                if (stage == 3 && textItems != null && textIndex == textItems.size() - 1) {
                    recordListView.setSelection(recordListView.getBottom());
                }

            }
        } catch (Exception e) {
            LogUtil.error(TAG, "e->" + e.toString());
        }
    }

    /**
     * 标记选择过该单词答案
     */
    private String markTextAnswered(int index) {
        // Recounts the whole group after each tap instead of adding one, so the count matches the
        // beans even after a restore.
        rightCount = 0;
        doneState = "0";
        ArrayList<HwFindListTextBean> texts = sentenceGroups.get(curIndex).getText();
        // The list position is used directly as the index into the group's candidate list, which
        // the find adapter was given in the same order.
        texts.get(index).setIs_do(true);
        int len = texts.size();
        // Example: with 3 targets, tapping two correct sentences and one wrong one gives
        // `rightCount` 2. Only entries that are both tapped and flagged "1" are counted.
        for (int j = 0; j < len; j++) {
            HwFindListTextBean text = texts.get(j);
            if (text.isIs_do() && "1".equals(text.getIs_true())) {
                rightCount++;
            }
        }
        totalNumView.setText("句 | 共" + sentenceCount + "句");
        findNumView.setText(String.valueOf(rightCount));
        // When every target is found, the group moves to reading: the reading index restarts at 0,
        // the stage becomes 1, and after 3 s the reading list opens.
        if (rightCount == sentenceCount) {
            doneState = "2";
            HintToast.show("现在开始朗读吧~", true, true);
            textIndex = 0;
            stage = 1;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFindView();
                }
            }, 3000);
        }
        return doneState;
    }

    @Override
    public void againStart() {
        super.againStart();
        // A restart of the session also restarts answer timing.
        initTime();
    }

    @Override
    public void onClick(View view) {
        // The title's right text and the finish view both call `finishHw`. Only the first argument
        // differs: true for the finish view, false for the title.
        if (view.getId() == R.id.title_iv_left) {
            handleBack();
        } else if (view.getId() == R.id.hw_interrupt_iv) {
            pauseRecording();
        } else if (view.getId() == R.id.hw_mode_ll) {
            Logger.debug(TAG, "onClick: mode-------------------->");
            speechController.showModeSelect(modeLayout, dimImage, vipPower.hw_spoken_error_correction, handler);
        } else if (view.getId() == R.id.hw_finish_tv) {
            //完成按钮
            speechController.finishHw(true, 1, vipPower.hw_again_do, playCallback);
        } else if (view.getId() == R.id.title_tv_rigth) {
            speechController.finishHw(false, 1, vipPower.hw_again_do, playCallback);
        }
    }

    /**
     * Both the title view and the base title bar get the same string, and the right title text
     * becomes the finish button.
     */
    private void setTitle() {
        initTitle(R.string.study_find_read_target_str, titleView);
        settitleBG(Color.rgb(0xff, 0xff, 0xff));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        setTextInt(true, R.string.study_find_read_target_str);
        setRightTextInt(true, R.string.study_finish);
    }

    /**
     * Receives playback and control events from `speechController` and moves the reading stage
     * forward: prompt finished, then record, scored, then next sentence.
     */
    ReadEventListener playCallback = new ReadEventListener() {
        @Override
        public void onPromptPlayFinished(boolean flag) {
            // After the prompt ends the original audio is idle. Recording starts at once, and
            // `recordPlaying` takes the controller's flag.
            playOriginalState = 0;
            recordPlaying = flag;
            startDingAndRecord(false);
        }

        @Override
        public void onRecordPlayFinished(boolean isAgainClick) {
            playRecordState = 0;
            // When repeat was requested, the original sentence plays again. Otherwise, in the
            // reading stage, playback of the scored recording moves on to the next sentence.
            if (isAgainClick) {
                startSentencePlay(true);
            } else {
                if (stage == 1) {
                    advanceToNext();
                }
            }
        }

        @Override
        public void onAudioPlayFinished() {
            playOriginalState = 0;
            // In the reading stage the end of the original audio starts the ding and recording. In
            // the review stage it only clears the play state.
            if (stage == 1) {
                startDingAndRecord(false);
            }
        }

        @Override
        public void onContinue() {
            Logger.debug(TAG, "HW_CONTINUE_START-----isAgainClick------>" + isCanClick);
            // Resumes after a pause only when allowed and the screen is live.
            if (isCanClick && mIsLive) {
                if (!speechController.canContinue()) {
                    return;
                }
                isCanClick = true;
                if (stage == 1) {
                    // With `doneState` "2" the reading view is rebuilt after 3 s, and
                    // `showFindView` picks up from `textIndex`.
                    if ("2".equals(doneState)) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showFindView();
                            }
                        }, 3000);
                    } else {
                        int size = textItems.size();
                        // Otherwise a sentence that already has a score is skipped, and an
                        // unscored one has its original audio played again.
                        if (textIndex < size) {
                            String text = textItems.get(textIndex).getScore();
                            if (text != null && !"".equals(text)) {
                                advanceToNext();
                            } else {
                                playTextAudio(false);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onNext() {
            // Skipping ahead only applies while reading, so stages 2 and 3 ignore it.
            if (speechController.isRunning() && mIsLive) {
                if (stage == 2 || stage == 3) {
                    return;
                }
                playOriginalState = 0;
                playRecordState = 0;
                advanceToNext();
            }
        }

        @Override
        public void onSubmit(String time) {
            // Adds the earlier sessions' time and caps the total at 10000. Example: "120" with 300
            // cached gives 420, and "9900" with 300 gives 10000. `Integer.parseInt` throws on
            // non-numeric text.
            int tempTimes = Integer.parseInt(time) + cacheTime;
            if (tempTimes > 10000) {
                tempTimes = 10000;
            }
            useTime = "" + tempTimes;
            clickSubmit();
        }

        @Override
        public void onPause() {
            // A pause stops everything that makes sound or records and resets the three play
            // states.
            releaseAll();
        }
    };

    /**
     * 播放当前句的原音
     */
    private void playTextAudio(final boolean isFollowMode) {
        // Ignored while original audio is already playing, so repeated triggers do not overlap.
        if (playOriginalState == 1) {
            return;
        }
        // In fast-read mode the state stays 0, so this guard never blocks there, and the
        // controller's completion callback goes straight to recording.
        if ("HW_MODE_FAST_READ".equals(modeKey)) {
            playOriginalState = 0;
        } else {
            playOriginalState = 1;
        }
        if (textItems != null && textItems.size() > 0) {
            // Plays only the sentence's segment of the shared audio, starting at `start` and
            // lasting `duration`.
            int duration = textItems.get(textIndex).getDuration();
            int start = textItems.get(textIndex).getStart();
            speechController.playAudio(audioProgressBar, textItems.get(textIndex).getAudio(), start, duration, isFollowMode, playCallback);
        }
    }

    /**
     * 切换到下一句朗读
     */
    private void advanceToNext() {
        // Does nothing when the screen is gone or the controller has stopped, for example during a
        // pause.
        if (!mIsLive) {
            return;
        }
        if (!speechController.isRunning()) {
            return;
        }
        playOriginalState = 0;
        recordPlaying = false;
        playRecordState = 0;
        // A mode picked through message 20010 takes effect here, between sentences, by replacing
        // the controller instead of switching it mid-sentence.
        if (modeChanged) {
            speechController.release();
            speechController = ReadControllerFactory.create(this, hwType, audioPlayer, vipPower.hw_spoken_error_correction);
            speechController.setHistory(isHistory);
            modeChanged = false;
        }
        AnswerTimerState.mode = modeEntity.getMode();
        modeKey = modeEntity.getMode();
        int size = textItems.size();
        // Example: 3 sentences with `textIndex` 1 moves to 2 and plays it after 1 s. At index 2 it
        // goes to the next group's find list or, after the last group, to the review list.
        if (textIndex < size - 1) {
            textIndex = textIndex + 1;
            recordListView.smoothScrollToPosition(textIndex);
            textAdapter.notifyDataSetChanged();
            handler.postDelayed(autoPlayRunnable, 1000);
        } else {
            // A new group starts from its find list with a zero count. `textIndex` is reset when
            // that group's targets are all found.
            if (curIndex < totalCount - 1) {
                curIndex = curIndex + 1;
                rightCount = 0;
                showTextAnswers();
            } else {
                showRecordResults();
            }
        }
    }

    /**
     * Posted with a delay by `advanceToNext`, and removed in `releaseAll` so a pause cannot start
     * playback afterwards.
     */
    Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            playTextAudio(false);
        }
    };

    /**
     * 播放提示音后开始录音
     */
    private void startDingAndRecord(final boolean isAgain) {
        // Plays the ding, then records 600 ms later. Both steps check again that the screen is
        // live and the controller running, since a pause can come in between.
        if (mIsLive && speechController.isRunning()) {
            recordState = 1;
            // Blocks row taps until recording has really started.
            voiceDisturbed = true;
            sessionTimer.load(AppContextUtil.getContext(), R.raw.common_ding);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mIsLive && speechController.isRunning()) {
                        // The recording length and target text come from the current sentence, and
                        // the file name is the sentence id under `cacheDir`.
                        recordDuration = textItems.get(textIndex).getRecord_duration();
                        audioPath = cacheDir + textItems.get(textIndex).getId();
                        String realText = textItems.get(textIndex).getReal_text();
                        recordEngine.startRecord(realText, audioPath, 0, 6);
                        readProgressBar.startRecordProgress(handler, recordDuration, isAgain);
                        voiceDisturbed = false;
                    }
                }
            }, 600);
        }
    }

    private void clickSubmit() {
        if (!mIsLive) {
            return;
        }
        // Both finish buttons are disabled until the request ends, so one tap submits once. They
        // are re-enabled on no network, on a failure building the answers or on request failure.
        finishView.setClickable(false);
        rightTitleView.setClickable(false);
        // Upload first sends local recordings. `SubmitCallback` then builds the answers from the
        // returned audio map.
        if (NetworkUtil.isConnected(getApplicationContext())) {
            showProgressDialog();
            recordEngine.upload(new SubmitCallback());
        } else {
            rightTitleView.setClickable(true);
            finishView.setClickable(true);
            ToastUtil.showText("网络异常，请检查网络设置后重试");
        }
    }

    /**
     * 计分完成跳转结果页
     */
    private void jumpToResult(HwSubmitResultBean bean) {
        // Runs after the server accepted the answers. The cache is dropped, per-sentence results
        // are stored locally, averaged scores are filled in, and the result screen opens.
        try {
            cacheManager.delete(cacheKey);
            List<HwAnsRecordResultEntity> ansRecordResults = new ArrayList<>();
            int score = 0;
            int accuracy = 0, integrity = 0, fluency = 0;
            if (sentenceGroups != null && sentenceGroups.size() > 0) {
                int countTemp = 0;
                for (HwFindListListBean sentenceGroup : sentenceGroups) {
                    ArrayList<HwFindListTextBean> items = sentenceGroup.getAvilable_text();
                    if (items != null) {
                        for (HwFindListTextBean item : items) {
                            SpeechTempEntity entity = item.getSpeechEntity();
                            // Every target sentence counts in the divisor, including ones with no
                            // speech result, which add 0 to the sums.
                            countTemp++;
                            if (entity != null) {
                                accuracy += ScoreUtil.parseInt(entity.accuracy, 0);
                                fluency += ScoreUtil.parseInt(entity.fluency, 0);
                                integrity += ScoreUtil.parseInt(entity.integrity, 0);
                            }
                            HwAnsRecordResultEntity ansRecord = new HwAnsRecordResultEntity();
                            ansRecord.setId(item.getId());
                            ansRecord.setRecordResult(item.getRecordResult());
                            ansRecordResults.add(ansRecord);
                        }
                    }
                }
                // Example: two sentences with accuracy 80 and 60 give a pronunciation score of 70.
                // Fluency and integrity are averaged the same way, with integer division.
                score = accuracy / countTemp;
                fluency = fluency / countTemp;
                integrity = integrity / countTemp;
            }
            // The local key includes the server score, and the result list stored under it can be
            // read again through the same `recordKey`.
            resultJsonKey = HwAnswerAnalysisNewAct.recordKey(hwType, UserInfoManager.getInstance().getUid(), hid, hwcid, bean.getScore());
            new LanvifenJsonDataManager(HwFindReadTargetSentenceAct.this).replaceJson(resultJsonKey, GsonUtil.toJson(ansRecordResults));
            bean.setPronunciation(score + "");
            bean.setIntegrity(integrity + "");
            bean.setFluency(fluency + "");
            Intent intent = new Intent(HwFindReadTargetSentenceAct.this, HWSubmitResultActivity.class);
            intent.putExtra("type", hwType);
            intent.putExtra("hw", hwDetail);
            intent.putExtra("submit", bean);
            // `useTime` is the capped total from `onSubmit`.
            intent.putExtra("time", Integer.parseInt(useTime));
            intent.putExtra("hw_list", hwList);
            intent.putExtra("title", hwTitle);
            intent.putExtra("json", jsonData);
            intent.putExtra("UNFINISH_OR_HISTORY", unfinishOrHistory);
            intent.putExtra("FLAG_FROM_SUBMIT", true);
            startActivity(intent);
            // Marks the homework as submitted before this screen closes.
            isSubmitted = true;
            finish();
        } catch (Exception e) {
            Logger.debug(TAG, "jumpResult: -----------e--------->" + e.toString());
        }

    }

    /**
     * Receives the upload outcome. Upload results cached in an earlier session are merged in so
     * that those recordings are not uploaded again.
     */
    public class SubmitCallback implements RecordEngine.UploadParamsListener {
        @Override
        public void onUploadParams(Map<String, String> audioMap) {
            if (hwFindBean != null) {
                // `putAll` overwrites any key already in the map with the cached value.
                audioMap.putAll(hwFindBean.getUploadResult());
            }
            submitAnswers(audioMap);
        }
    }

    /**
     * 提交答案
     */
    private void submitAnswers(Map<String, String> audioMap) {
        try {
            // Builds one result per group, with one answer per target sentence. It carries the
            // sentence text, timing, correctness and, when recorded, its scores and audio
            // reference.
            List<ResultEntity> results = new ArrayList<>();
            for (HwFindListListBean group : sentenceGroups) {
                ArrayList<HwFindListTextBean> items = group.getAvilable_text();
                ResultEntity result = new ResultEntity();
                result.setId(group.getId());
                ArrayList<HwFinishSubmitEntity> rAnsEntities = new ArrayList<>();
                for (HwFindListTextBean item : items) {
                    HwFinishSubmitEntity rAsnEntity = new HwFinishSubmitEntity();
                    rAsnEntity.setId(item.getId());
                    rAsnEntity.setText(item.getText());
                    rAsnEntity.setRealText(item.getReal_text());
                    rAsnEntity.setDuration(item.getDuration());
                    rAsnEntity.setRecord_duration(item.getRecord_duration());
                    rAsnEntity.setStart(item.getStart());
                    rAsnEntity.setRight(item.isRight());
                    SpeechTempEntity entity = item.getSpeechEntity();
                    if (entity != null) {
                        rAsnEntity.setRecord_id(entity.record_id);
                        // With a non-empty upload map the audio comes from the map by record id
                        // and the local record is removed from the engine. Otherwise the stored
                        // audio URL is used.
                        if (audioMap != null && audioMap.size() > 0) {
                            rAsnEntity.setAudio(audioMap.get(entity.record_id));
                            recordEngine.removeRecord(entity.record_id);
                        } else {
                            rAsnEntity.setAudio(entity.audioUrl);
                        }
                        rAsnEntity.setScore(entity.score);
                        rAsnEntity.setAccuracy(entity.accuracy);
                        rAsnEntity.setIntegrity(entity.integrity);
                        rAsnEntity.setFluency(entity.fluency);
                        rAsnEntity._from = entity._from;
                    }
                    rAnsEntities.add(rAsnEntity);
                }
                result.setAns(rAnsEntities);
                results.add(result);
            }
            String json = GsonUtil.toJson(results);
            HashMap<String, String> params = new HashMap<>();
            params.put("hid", hid);
            params.put("hwcid", hwcid);
            params.put("method", method);
            params.put("pause", pause);
            params.put("duration", useTime);
            params.put("answer", json);
            params.put("is_exercise", JsonUtil.exerciseFlag(isHistory));
            params.put("archiveId", hwList.getArchiveId());
            // Request flag 103 links the response to `onReqSuccess` and `onReqFailure`.
            reqPostParamsHwDoItem("https://mapi.school.example/student/Hw/hwdoitem", params, 103, this, true, hwDetail.getTk_biz());
        } catch (Exception e) {
            // If building the answers fails, the dialog is closed and both finish buttons are
            // enabled again so the student can retry.
            LogUtil.error(TAG, e.toString());
            dismissProgressDialog();
            finishView.setClickable(true);
            rightTitleView.setClickable(true);
        }
    }

    @Override
    public void onReqFailure(int err, String msg, int flag) {
        finishView.setClickable(true);
        rightTitleView.setClickable(true);
        dismissProgressDialog();
        // Homework-specific error codes on the submit request go to `RequestErrorHelper`, and all
        // others show a generic network error.
        if (RequestErrorHelper.isHwError(err) && flag == 103) {
            RequestErrorHelper.handle(this, hid, err, msg, true, 1001);
        } else {
            NetworkUtil.showError(err, msg);
        }
    }

    @Override
    public void onReqSuccess(String res, int flag) {
        // Only the submit response (flag 103) is handled here.
        if (flag == 103) {
            try {
                Logger.debug(TAG, "onReqSuccess: ---------找读目标语------------>");
                // A parse failure or an exception in `jumpToResult` ends in the catch, which
                // enables the buttons again.
                HwSubmitResultBean result = GsonUtil.parseData(res, HwSubmitResultBean.class);
                jumpToResult(result);
                dismissProgressDialog();
            } catch (Exception e) {
                Logger.debug(TAG, "onReqSuccess: --------------------->" + e.toString());
                dismissProgressDialog();
                finishView.setClickable(true);
                rightTitleView.setClickable(true);
            }
        }
    }

    private void showFindView() {
        // Only runs once the group's targets are found ("1" or "2"). It opens the reading list for
        // the current group and resumes at `textIndex`.
        if (!"1".equals(doneState) && !"2".equals(doneState)) {
            return;
        }
        recordLayout.setVisibility(View.VISIBLE);
        findLayout.setVisibility(View.GONE);
        numLayout.setVisibility(View.GONE);
        bottomView.setVisibility(View.VISIBLE);
        if (sentenceGroups != null && sentenceGroups.size() > 0) {
            // The reading list holds only the group's target sentences, and the target count
            // follows its size.
            textItems = sentenceGroups.get(curIndex).getAvilable_text();
            sentenceCount = textItems.size();
            textAdapter.setItems(textItems);

            int size = textItems.size();
            // An index past the end (for example from a stale cache) leaves the list unset.
            if (textIndex < size) {
                // If the last sentence is already scored, reading continues with the next group or
                // the review list.
                if (textIndex == textItems.size() - 1 && !TextUtils.isEmpty(textItems.get(textIndex).getScore())) {
                    advanceToNext();
                } else {
                    // A scored current sentence is skipped once. Example: index 1 of 3 scored
                    // moves to 2 and plays it after 1 s. Only one sentence is skipped here.
                    if (StringUtil.isNotEmpty(textItems.get(textIndex).getScore())) {
                        textIndex++;
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playTextAudio(false);
                        }
                    }, 1000);

                }
                // Scrolling is posted so it runs after the list has laid out the new adapter.
                recordListView.post(new Runnable() {
                    @Override
                    public void run() {
                        recordListView.smoothScrollToPosition(textIndex);
                    }
                });
                recordListView.setAdapter(textAdapter);
                textAdapter.notifyDataSetChanged();
                // Syncs the timer state and `modeKey` with the current mode whenever reading
                // resumes.
                AnswerTimerState.mode = modeKey = modeEntity.getMode();
            }
        }
    }

    /**
     * Mode key string from `modeEntity`. It picks the bar visibility and whether fast-read
     * playback skips the play state.
     */
    private String modeKey;

    /**
     * In the reading stage a tap on the record button stops original audio, and if recording, ends
     * it early and shows scoring progress. In stages 2 and 3 it may re-record.
     */
    private void onItemRecord() {
        if (stage == 1) {
            if (playOriginalState == 1) {
                audioProgressBar.resetToPlayO();
                audioPlayer.stopPlayback();
                playOriginalState = 0;
            }
            // Stopping early blocks taps (`isCanClick` false) until `onRecordFinished` delivers
            // the result, and removes the pending timeout message 124.
            if (recordState == 1) {
                isCanClick = false;
                recordEngine.stopRecord(handler);
                readProgressBar.resetToRecordNormal();
                handler.removeMessages(124);
                recordState = 0;
                showSpeechPro(titleView, true);
            }
        } else if (stage == 2 || stage == 3) {
            // Re-recording in stages 2 and 3 goes through the entitlement check.
            handleRecordClick();
        }
    }

    /**
     * 录音按钮点击处理
     */
    private void handleRecordClick() {
        // After a recording error the student may always record again. Otherwise re-recording
        // needs the `hw_repeat_read` entitlement, or the controller shows its limit notice.
        if (errorFlag) {
            commonRecord();
        } else {
            if (vipPower.hw_repeat_read) {
                commonRecord();
            } else {
                speechController.showRepeatReadLimit();
            }
        }
    }

    /**
     * Toggles recording. A tap while recording stops it and resets all three bars. Otherwise any
     * playback is stopped first so recording starts without sound in the background.
     */
    public void commonRecord() {
        if (recordState == 1) {
            isCanClick = false;
            recordEngine.stopRecord(handler);
            handler.removeMessages(124);
            recordState = 0;
            readProgressBar.resetToRecordNormal();
            audioProgressBar.resetToPlayO();
            recordProgressBar.resetToPlayR();
        } else {

            if (playOriginalState == 1) {
                audioProgressBar.resetToPlayO();
                audioPlayer.stopPlayback();
                playOriginalState = 0;
            }
            if (playRecordState == 1) {
                recordProgressBar.resetToPlayR();
                audioPlayer.stopPlayback();
                playRecordState = 0;
            }
            startDingAndRecord(false);
        }
    }

    /**
     * Toggles the original audio. Starting it stops recorded playback and any recording, and the
     * short delay lets those stops take effect before playback begins.
     */
    public void onItemPlayO() {
        if (playOriginalState == 1) {
            audioProgressBar.resetToPlayO();
            audioPlayer.stopPlayback();
            playOriginalState = 0;
        } else {
            if (playRecordState == 1) {
                playRecordState = 0;
                recordProgressBar.resetToPlayR();
                audioPlayer.stopPlayback();
            }
            if (recordState == 1) {
                isCanClick = false;
                recordEngine.stopRecord(handler);
                readProgressBar.resetToRecordNormal();
                handler.removeMessages(124);
                recordState = 0;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startSentencePlay(false);
                }
            }, 100);
        }

    }

    /**
     * Plays the current sentence's original segment with the controller's sentence playback.
     * `isRemoveMes` is passed through unchanged.
     */
    private void startSentencePlay(boolean isRemoveMes) {
        try {
            if (!mIsLive) {
                return;
            }
            if (!speechController.isRunning()) {
                return;
            }

            // Does not start a second playback while one is running.
            if (playOriginalState == 1) {
                return;
            }
            HwFindListTextBean text = textItems.get(textIndex);
            int duration = text.getDuration();
            audioProgressBar.setVisibility(View.VISIBLE);
            // The state is set before the call so completion callbacks and toggles see playback as
            // active.
            playOriginalState = 1;
            speechController.playSentence(audioProgressBar, text.getAudio(), text.getStart(), duration, isRemoveMes, playCallback);
        } catch (Exception e) {
            LogUtil.error(TAG, e.toString());
        }
    }

    /**
     * Toggles playback of the student's recording. Starting it stops original audio and recording
     * first, with the same 100 ms delay.
     */
    public void onItemPlayR() {
        if (playRecordState == 1) {
            recordProgressBar.resetToPlayR();
            audioPlayer.stopPlayback();
            playRecordState = 0;
        } else {
            if (playOriginalState == 1) {
                audioProgressBar.resetToPlayO();
                audioPlayer.stopPlayback();
                playOriginalState = 0;
            }
            if (recordState == 1) {
                isCanClick = false;
                recordEngine.stopRecord(handler);
                readProgressBar.resetToRecordNormal();
                handler.removeMessages(124);
                recordState = 0;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playRecord(false);
                }
            }, 100);
        }
    }

    /**
     * Plays the saved recording of the current sentence, using the sentence's record duration for
     * the bar.
     */
    private void playRecord(boolean isRemoveMes) {
        try {
            if (!mIsLive) {
                return;
            }
            if (!speechController.isRunning()) {
                return;
            }

            recordProgressBar.setVisibility(View.VISIBLE);
            HwFindListTextBean text = textItems.get(textIndex);
            playRecordState = 1;
            int duration = text.getRecord_duration();
            speechController.playRecord(recordProgressBar, text.getRecordPath(), duration, false, playCallback);
        } catch (Exception e) {
            Logger.debug("tutor_read_text", "playRecord--------------Exception------------>" + e.toString());
        }
    }

    /**
     * 显示识别结果
     */
    private void showRecordResults() {
        // Moves to review. Targets from all groups are joined into one list, with the first row
        // highlighted and all row controls shown.
        stage = 3;
        textIndex = 0;
        findSentenceHint.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        findSentenceHint.setVisibility(View.GONE);
        changeView.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.GONE);
        rightTitleView.setVisibility(View.GONE);
        recordHintView.setVisibility(View.GONE);
        ArrayList<HwFindListTextBean> mRecordItems = new ArrayList<>();
        if (sentenceGroups != null && sentenceGroups.size() > 0) {
            // Groups with null or empty target lists add nothing.
            for (HwFindListListBean sentenceGroup : sentenceGroups) {
                ArrayList<HwFindListTextBean> items = sentenceGroup.getAvilable_text();
                if (items != null && !items.isEmpty()) {
                    for (HwFindListTextBean item : items) {
                        mRecordItems.add(item);
                    }
                }
            }
        }
        // With no targets at all, the layouts are left as they are.
        if (mRecordItems.isEmpty()) {
            return;
        }
        textItems.remove(textItems);
        // The reading list becomes the combined list, so `textIndex` now counts across all groups.
        textItems = mRecordItems;
        recordLayout.setVisibility(View.VISIBLE);
        findLayout.setVisibility(View.GONE);
        numLayout.setVisibility(View.GONE);
        bottomView.setVisibility(View.VISIBLE);
        textAdapter.setItems(textItems);
        recordListView.setAdapter(textAdapter);
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
    }

    @Override
    public void onRecordFinished(RecordResult result, String path, String txt, String content) {
        // Clears the scoring progress and enables taps again before any checks. Results that
        // arrive after a pause or exit are dropped.
        super.onRecordFinished(result, path, txt, content);
        hideSpeechPro(titleView, R.string.study_find_read_target_str);
        isCanClick = true;
        try {
            if (!mIsLive) {
                return;
            }
            if (!speechController.isRunning()) {
                return;
            }
            // A result flagged for skipping is consumed once.
            if (skipNextResult) {
                skipNextResult = false;
                return;
            }
            // Only a result whose index is still in range is saved, which protects against a list
            // that was swapped meanwhile.
            if (textIndex < textItems.size()) {
                recordState = 0;
                HwFindListTextBean txtBean = textItems.get(textIndex);
                int score = result.score;
                // The flag is true when the sentence had no score before this result, and false
                // when it replaces an earlier one. It goes to the controller in
                // `refreshRecordScore`.
                if (!TextUtils.isEmpty(txtBean.getScore())) {
                    isReRecord = false;
                } else {
                    isReRecord = true;
                }
                saveRecordResult(txtBean, result, path, score);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "e->" + e.toString());
        }
    }

    /**
     * Merges the result into the sentence's speech entity and stores the path, score, error
     * characters and raw result on the bean. These feed the cache, the list display and the
     * submission.
     */
    private void saveRecordResult(HwFindListTextBean txtBean, RecordResult result, String path, int score) {
        SpeechTempEntity tempSpeech = txtBean.getSpeechEntity();
        tempSpeech = SpeechRecordHelper.buildSpeechEntity(path, result, txtBean.getId(), tempSpeech);
        txtBean.setSpeechEntity(tempSpeech);
        txtBean.setRecordPath(path);
        txtBean.setScore(String.valueOf(score));
        txtBean.setErrChars(result.errChars);
        txtBean.setRecordResult(result);
        refreshRecordScore(score);
    }

    /**
     * The list is redrawn in every stage. Only in the reading stage does the controller react to
     * the score, for example by playing the recording and continuing.
     */
    private void refreshRecordScore(int score) {
        textAdapter.notifyDataSetChanged();
        if (stage == 1) {
            HwFindListTextBean text = textItems.get(textIndex);
            speechController.onRecordScored(score, isReRecord, recordProgressBar, text.getRecordPath(), text.getRecord_duration(), playCallback);
        }
    }

    @Override
    public void onRecordError(String err) {
        super.onRecordError(err);
        hideSpeechPro(titleView, R.string.study_find_read_target_str);
        Logger.debug(TAG, "onRecordError: err------------------->" + err);
        // Resets the record state and the error flag before deciding how the error is handled.
        reset();
        if (SpeechErrorUtil.isLocalScoreError(err)) {
            Logger.debug("error", "=================25======>" + stage);
            applyLocalScore();
        } else {
            errorFlag = true;
            SpeechErrorUtil.handleError(getApplicationContext(), err, curIndex, noDataDialog);
        }
    }

    //使用本地评分
    private void applyLocalScore() {
        // Builds a local result for the current sentence. The stored path uses the sentence id
        // with ".mp3" under `cacheDir`.
        if (textIndex < textItems.size()) {
            HwFindListTextBean text = textItems.get(textIndex);
            RecordResult result = SpeechRecordHelper.localResult(text.getId());
            int score = result.score;
            saveRecordResult(text, result, cacheDir + text.getId() + ".mp3", score);
        }
    }

    /**
     * Returns to a ready-to-record state. It sets the stage to 1 and `errorFlag` to true, which
     * later lets `handleRecordClick` record without the entitlement check.
     */
    private void reset() {
        if (readProgressBar != null) {
            readProgressBar.resetToRecordNormal();
        }
        errorFlag = true;
        stage = 1;
        isCanClick = true;
        recordState = 0;
        skipNextResult = false;
        playOriginalState = 0;
        recordPlaying = false;
    }

    /**
     * Adapter for the reading and review list. It highlights the row at `textIndex`, binds the
     * activity's progress bars to that row and routes button taps to the play and record handlers.
     */
    public class TextListAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * A single holder field reused across `getView` calls. It only refers to the row being
         * bound at that moment.
         */
        ItemHolder holder;
        ArrayList<HwFindListTextBean> items;
        Context context;

        public void setItems(ArrayList<HwFindListTextBean> items) {
            this.items = items;
        }

        public TextListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list shows an empty list instead of failing.
            return items == null ? 0 : items.size();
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
        public View getView(int position, View view, ViewGroup parent) {
            // New rows get a holder kept in the view tag. Reused rows have their score hidden
            // first, so an old score does not show on the wrong sentence.
            if (view == null) {
                holder = new ItemHolder();
                view = View.inflate(context, R.layout.study_item_hw_read_common_layout, null);
                bindItemViews(holder, view);
                view.setTag(holder);
            } else {
                holder = (ItemHolder) view.getTag();
                holder.scoreText.setVisibility(View.GONE);
            }
            HwFindListTextBean bean = items.get(position);
            holder.contentText.setText(bean.getText());
            holder.contentText.setTextColor(Color.BLACK);
            holder.pprView.setVisibility(View.GONE);
            holder.itemBg.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            // The highlighted row gets the tint and ppr view, and its bars become the activity's
            // bound bars.
            if (position == textIndex) {
                holder.itemBg.setBackgroundColor(context.getResources().getColor(R.color.study_color_e5f7ff));
                settingWidget(holder);
                updateModeView(false);
            }
            // In review every row shows all three controls and its score. In other stages only
            // scored rows show a score.
            if (stage == 3) {
                holder.playOBar.setVisibility(View.VISIBLE);
                holder.playRBar.setVisibility(View.VISIBLE);
                holder.recordBar.setVisibility(View.VISIBLE);
                showScore(holder.scoreText, holder.contentText, bean.getScore(), bean.getRecordResult(), vipPower.hw_speech);
            } else {
                if (bean.getScore() != null) {
                    showScore(holder.scoreText, holder.contentText, bean.getScore(), bean.getRecordResult(), vipPower.hw_speech);
                } else {
                    holder.scoreText.setVisibility(View.INVISIBLE);
                }
            }
            // The VIP hint appears only in review, for students without `hw_repeat_read`.
            updateVipHintView(holder.vipHintImage);
            // One listener serves every row's buttons. The actions always use `textIndex`, not the
            // row the button sits in.
            holder.playOBar.setOnClickListener(this);
            holder.playRBar.setOnClickListener(this);
            holder.recordBar.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            Logger.debug("error", "=====1=hintvoiceDisturb========>" + voiceDisturbed);
            // Taps are ignored during the 600 ms between the ding and recording start.
            if (voiceDisturbed) {
                return;
            }
            if (v.getId() == R.id.hw_play_o) {
                if (stage == 2 || stage == 3) {
                    onItemPlayO();
                }
            } else if (v.getId() == R.id.hw_record) {
                // While `recordPlaying` is set, or on a fast repeated tap, the record button does
                // nothing.
                if (recordPlaying) {
                    return;
                }
                if (isFastClick()) {
                    return;
                }
                onItemRecord();
                // Recording from stage 2 moves the flow into the reading stage.
                if (stage == 2) {
                    stage = 1;
                }
            } else if (v.getId() == R.id.hw_play_r) {
                if (stage == 2 || stage == 3) {
                    onItemPlayR();
                }
            }
        }
    }

    /**
     * Row view references, looked up once in `bindItemViews` and reused from the view tag.
     */
    public static class ItemHolder {
        CustomTextView contentText;
        TextView scoreText;
        View pprView;
        PlayerProgressBar playOBar, recordBar, playRBar;
        View itemBg;
        ImageView vipHintImage;
    }

    /**
     * Looks up every row view once when a row is inflated.
     */
    private void bindItemViews(ItemHolder holder, View view) {
        holder.contentText = (CustomTextView) view.findViewById(R.id.hw_text_content_tv);
        holder.scoreText = (TextView) view.findViewById(R.id.hw_text_score_tv);
        holder.pprView = view.findViewById(R.id.view_hw_text_ppr);
        holder.playOBar = (PlayerProgressBar) view.findViewById(R.id.hw_play_o);
        holder.recordBar = (PlayerProgressBar) view.findViewById(R.id.hw_record);
        holder.playRBar = (PlayerProgressBar) view.findViewById(R.id.hw_play_r);
        holder.itemBg = view.findViewById(R.id.item_bg_ll);
        holder.vipHintImage = (ImageView) view.findViewById(R.id.hw_vip_hint_iv);
    }

    /**
     * Shows the ppr view and redirects the activity's original, record and recording-playback bars
     * to this row. Later playback and recording calls drive these row widgets.
     */
    public void settingWidget(ItemHolder holder) {
        holder.pprView.setVisibility(View.VISIBLE);
        recordProgressBar = holder.playRBar;
        readProgressBar = holder.recordBar;
        audioProgressBar = holder.playOBar;
    }

    /**
     * Sets the mode with the same fallback as `setupData`, creates both adapters and an empty
     * `textItems`, and attaches the shared item-click listener to the reading list.
     */
    private void initAdapters() {
        try {
            AnswerTimerState.mode = modeKey = modeEntity.getMode();
            modeSwitchView.setText(modeEntity.getName());
        } catch (Exception e) {
            e.printStackTrace();
            modeEntity = new ModeEntity();
            AnswerTimerState.mode = modeKey = modeEntity.getMode();
            modeSwitchView.setText(modeEntity.getName());
        }
        rightAnsAdapter = new SelectedRightAnsAdapter(getApplicationContext());
        textAdapter = new TextListAdapter(getApplicationContext());
        // Starts empty so code reading its size before the reading stage sees 0.
        textItems = new ArrayList<>();
        recordListView.setOnItemClickListener(this);
    }

    /**
     * Binds the screen's views and sends the title, interrupt, mode and both finish controls to
     * `onClick`.
     */
    private void initViews() {
        Logger.debug(TAG, "initViews: ------------------------------->");
        bottomView = findViewById(R.id.setting_bottom_in);
        progressView = (HwProgressView) super.findViewById(R.id.hw_all_progress);
        findLayout = (LinearLayout) super.findViewById(R.id.second_find_ll);
        recordLayout = (LinearLayout) super.findViewById(R.id.third_record_ll);
        findSentenceHint = (TextView) super.findViewById(R.id.find_sentence_hint_tv);
        findListView = (ListView) super.findViewById(R.id.find_lv);
        recordHintView = (TextView) super.findViewById(R.id.record_hint_tv);
        recordListView = (ListView) super.findViewById(R.id.record_lv);
        findNumView = (TextView) super.findViewById(R.id.tv_find_num);
        totalNumView = (TextView) super.findViewById(R.id.tv_total_num);
        numLayout = (LinearLayout) super.findViewById(R.id.ll_num);
        rightTitleView = (TextView) super.findViewById(R.id.title_tv_rigth);
        finishView = (TextView) findViewById(R.id.hw_finish_tv);
        TextViewUtil.applyStyle(finishView);
        modeLayout = (LinearLayout) super.findViewById(R.id.hw_mode_ll);
        titleView = (TextView) super.findViewById(R.id.title_tv_title);
        modeSwitchView = (TextView) super.findViewById(R.id.hw_mode_switch_tv);
        dimImage = (ImageView) super.findViewById(R.id.hw_dim_iv);
        changeView = super.findViewById(R.id.view_hw_change_in);
        leftIconImage = (ImageView) super.findViewById(R.id.title_iv_left);
        interruptImage = (ImageView) super.findViewById(R.id.hw_interrupt_iv);
        leftIconImage.setOnClickListener(this);
        interruptImage.setOnClickListener(this);
        modeLayout.setOnClickListener(this);
        finishView.setOnClickListener(this);
        rightTitleView.setOnClickListener(this);
        setTitle();
    }

    /**
     * First-run guide: two overlays are added over the content. The one added last covers the
     * other, so taps remove the first guide, then the second.
     */
    private void showGuideOverlay() {
        settitleBG(Color.argb(0, 0, 0, 0));
        if (GuideManager.getInstance().isShowGuide()) {
            final FrameLayout frame = (FrameLayout) findViewById(android.R.id.content);
            final View overlayOne = View.inflate(this, R.layout.study_view_hw_guid_one, null);
            final View overlaytwo = View.inflate(this, R.layout.study_view_hw_guid_two, null);
            frame.addView(overlaytwo);
            frame.addView(overlayOne);
            overlayOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frame.removeView(overlayOne);
                }
            });
            overlaytwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frame.removeView(overlaytwo);
                    // The guide is marked as seen only after the second overlay is dismissed.
                    GuideManager.getInstance().setShowGuide(false);
                }
            });

        }
    }

    /**
     * Shown only in review when the student lacks the repeat-read entitlement, as a hint that
     * re-recording is limited.
     */
    private void updateVipHintView(ImageView vipHintImage) {
        //vip权益
        if (!vipPower.hw_repeat_read && stage == 3) {
            vipHintImage.setVisibility(View.VISIBLE);
        } else {
            vipHintImage.setVisibility(View.GONE);
        }
    }

    /**
     * Stops auto-play, recording and playback, and puts the bars back to idle. All three play
     * states are reset so later toggles start from a clean state.
     */
    private void releaseAll() {
        if (audioProgressBar != null) {
            audioProgressBar.resetToPlayO();
        }
        if (recordProgressBar != null) {
            recordProgressBar.resetToPlayR();
        }

        if (readProgressBar != null) {
            readProgressBar.resetToRecordNormal();
        }

        if (handler != null) {
            handler.removeCallbacks(autoPlayRunnable);
        }
        // The recording is cancelled, not stopped, so no scoring result is requested.
        recordEngine.cancel();
        if (audioPlayer != null) {
            audioPlayer.stopPlayback();
        }
        playOriginalState = 0;
        playRecordState = 0;
        recordState = 0;
    }

    /**
     * Main-thread handler for messages from the mode picker, the record progress and the playback
     * progress.
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 20010 comes after a mode is picked. The new mode is shown at once,
                    // but the controller is only replaced at the next sentence in `advanceToNext`.
                    case 20010:
                        modeChanged = true;
                        try {
                            modeEntity = ModeEntityBuilder.build(getApplicationContext(), vipPower.hw_spoken_error_correction, hwType);
                            modeSwitchView.setText(modeEntity.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                            modeEntity = new ModeEntity();
                            modeSwitchView.setText(modeEntity.getName());
                        }
                        break;
                    // Message 124 ends a running recording. While `errorFlag` or `stopped` is set
                    // it returns early, so the record state is left unchanged.
                    case 124:
                        if (errorFlag || stopped) {
                            return;
                        }
                        if (!speechController.isRunning()) {
                            hideSpeechPro(titleView, R.string.study_find_read_target_str);
                        } else {
                            if (speechController.isRunning()) {
                                isCanClick = false;
                            }
                            // Scoring progress is shown only when the student is only recording,
                            // with no playback running.
                            if (playOriginalState == 0 && recordState == 1 && playRecordState == 0) {
                                showSpeechPro(titleView, true);
                            }
                            recordEngine.stopRecord(handler);
                        }
                        recordState = 0;
                        break;
                    // Message 118 carries the playback position in `arg1`, which moves the bound
                    // recording-playback bar.
                    case 118:
                        int value = msg.arg1;
                        recordProgressBar.setPlayRecordDuration(value);
                        break;
                }
            }
        };
    }
}
