/*
 * Runs an oral question-and-answer homework screen. The upper pager shows one passage per entry of
 * questionList, with playable passage audio, and the lower pager shows that passage's questions,
 * each with a record button, a score and a replay bar. A recording is started from a question page
 * and scored by the inherited record engine; onRecordFinished or playRecordFromStorage then writes
 * the score, audio and record path into the matching ask entity. questionList is the one model
 * that the pagers read, cacheHwMark saves and submitAnswers posts. setupData depends on
 * loadSettings having already filled questionList, hwList and the handler. On a successful submit
 * the cache entry is deleted and the result screen is opened.
 */
package com.lanvifen.study.core.dorvetor;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanvifen.business.entity.ModeEntity;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.study.adapter.HwOralAnswerQuestionAdapter;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.base.MajorizationSoundEngineAct;
import com.lanvifen.study.core.result.HWSubmitResultActivity;
import com.lanvifen.study.customview.SwipeViewPager;
import com.lanvifen.study.customview.HwProgressView;
import com.lanvifen.study.entity.HwCacheUserCntDataEntity;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.HwOralAnswerQuestionAskEntity;
import com.lanvifen.study.entity.HwOralAnswerQuestionEntity;
import com.lanvifen.study.entity.HwOralAnswerQuestionSubmitEntity;
import com.lanvifen.study.entity.HwSubmitResultBean;
import com.lanvifen.study.manager.HwCacheDataManager;
import com.lanvifen.widget.PlayerProgressBar;

import com.lanvifen.data.config.ConfigManager;
import lib.shared.base.net.NetworkUtil;
import app.base.core.speech.InitHelper;
import lib.common.base.speech.SpeechErrorUtil;
import app.base.json.gson.GsonUtil;
import lib.common.ui.listener.ActivityActionListener;
import app.core.study.state.AnswerTimerState;
import app.base.study.read.ReadController;
import lib.common.study.read.ReadControllerImpl;
import app.base.study.read.ReadEventListener;
import app.dialog3.NetworkDialog;
import app.exam.config.ExamConfig;
import com.lanvifen.lanvifen_race.utils.FileUtil;
import app.base.study.util.JsonUtil;
import app.base.study.util.RequestErrorHelper;
import app.base.study.util.SpeechRecordHelper;
import lib.base.study.widget.SubmitDialog;
import lib.common.util.AppContextUtil;
import lib.common.util.LogUtil;
import lib.common.util.StringUtil;
import lib.common.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 口语答题作业
 */

public class HwOralAnswerQuestionAct extends MajorizationSoundEngineAct implements ActivityActionListener, View.OnTouchListener {
    public TextView titleTv;
    public ImageView titleLeftIv;
    public NetworkDialog errorDialog;
    public SubmitDialog submitDialog;
    public TextView titleRightTv;
    public ImageView audioBtn;
    public TextView audioStartTv, audioEndTv;
    public ProgressBar audioProgressBar;
    public HwProgressView allProgressView;
    public TextView stemTv;
    public SwipeViewPager contentPager;
    public ImageView upIv;
    public SwipeViewPager questionPager;
    public PlayerProgressBar playOriginalBar, recordBar, replyBar;
    public TextView scoreTv;
    public TextView contentTv, questionTv;
    public ImageView vipHintIv;
    public CustomScollView scrollView;
    public RelativeLayout videoLayout;
    public ReadController controlMode;
    public HwOralAnswerQuestionAdapter contentAdapter, questionAdapter;
    public ArrayList<View> contentViews = new ArrayList<>();
    public ArrayList<View> questionViews = new ArrayList<>();
    /**
     * Asks of the passage most recently built by loadQuestionItems; it is replaced on every
     * passage change.
     */
    public ArrayList<HwOralAnswerQuestionAskEntity> askList;
    /**
     * One entity per passage page, each holding its asks; it comes from the intent JSON or from
     * the cached list in loadSettings.
     */
    public ArrayList<HwOralAnswerQuestionEntity> questionList;
    public MediaPlayer mediaPlayer;
    public String hwId, tkBiz;
    /**
     * Shared by both page listeners: a drag (state 1) sets it false, and settling or idle sets it
     * true. The question pager's edge jump fires only when idle arrives while it is still false.
     */
    public boolean pageScrolling = false;
    public boolean isPlayingAudio = false;
    public String endTime;
    public String status;
    /**
     * The last resolved passage audio source. It is kept between calls, so resolveAudioUrl returns
     * the previous value when the current entity's audio has no "http".
     */
    public String audioPath = "";
    public int contentIndex = 0;
    public String cacheKey;
    public ModeEntity modeEntity;
    public HwCacheUserCntDataEntity cacheEntity;
    public HwCacheDataManager cacheDataManager;
    /**
     * Recounted from the done flags on each passage change and then set back to 0, so it holds a
     * count only inside that handler.
     */
    public int doneCount = 0;
    /**
     * reset sets both this flag and resetFlag to true, and handler message 124 returns early while
     * either one is true.
     */
    public boolean resetPending = false;
    public boolean recordInterrupted;
    /**
     * Passed both as the record progress limit and as the limit for replaying a recording.
     */
    public int maxRecordDuration = 15000;
    /**
     * Horizontal touch positions from onTouch on the question pager, compared to tell the swipe
     * direction at the first or last question.
     */
    public float touchEndX;
    public float touchStartX;
    /**
     * Passage page and question page of the last drag, cache save or restore; they are not updated
     * by programmatic page changes.
     */
    public int contentPosition = 0;
    public int questionPosition = 0;
    public String modeName;
    public boolean resetFlag = false;
    public boolean pageLocked;
    /**
     * Status 1 is set by reset and applyPlayMode; 2 and 3 are tested elsewhere. The value is
     * cached and restored with the homework.
     */
    public int currentStatus = 1;
    /**
     * Question page captured when a recording starts, so the later result is written to that ask
     * even if the pager has moved.
     */
    public int currentAskIndex;
    public View currentView;
    /**
     * Time restored from the cache; onSubmit and cacheHwMark add it to the current session time.
     */
    public int cacheTime;
    public boolean restoredFromCache = false;
    /**
     * Read from the intent with default 201; the value 202 marks history mode, which disables
     * caching.
     */
    public int unfinishOrHistory;
    public String jsonData;
    //题目总数；组题页码、原音播放状态（1 进行中）
    public int totalCount, itemState, playState;
    public boolean isAgainClick, isStopped, isWaiting;
    /**
     * 监听回调
     */
    public ReadEventListener controlListener = new ReadEventListener() {
        // Callbacks that controlMode invokes for its mode, pause, play and submit events.
        @Override
        public void onItemReset() {
            //组题页码重置
            itemState = 0;
        }

        @Override
        public void onContinue() {
            // continueHw() is called once inside this log message and once more in the check
            // below, so removing the log changes how often it runs.
            LogUtil.debug(TAG, "HW_CONTINUE_START-----isAgainClick------>" + isAgainClick);
            if (isAgainClick && mIsLive) {
                LogUtil.debug(TAG, "HW_CONTINUE_START-----garsaZoMode.continueHw()------>" + controlMode.continueHw());
                if (!controlMode.continueHw()) return;
                isAgainClick = true;
                LogUtil.debug(TAG, "HW_CONTINUE_START-----currentStep----->" + currentStatus);
            }
        }

        @Override
        public void onStateReset() {
            // Does nothing when the controller is inactive or the activity is not live. Statuses 2
            // and 3 keep the play and item state.
            if (!controlMode.isActive() || !mIsLive) return;
            if (currentStatus != 2 && currentStatus != 3) {
                playState = 0;
                itemState = 0;
            }
        }

        @Override
        public void onSubmit(String time) {
            // Total duration is the cached time plus the controller's time; for example cacheTime
            // 120 and time "45" give "165". A non-numeric time makes parseInt throw before the
            // submit.
            duration = String.valueOf(cacheTime + Integer.parseInt(time));
            clickSubmit();
        }

        @Override
        public void onModeChanged(boolean isReset) {
            // Clearing itemState lets restoreViewPosition move the pagers again.
            itemState = 0;
            pageLocked = isReset;
        }

        @Override
        public void onPause() {
            releasePlayers();
        }

        @Override
        public void onPlayFinish(boolean status) {
            playState = 0;
        }
    };
    /**
     * 再做一次按钮点击事件
     */
    public View.OnClickListener againClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Always passes true as the first argument, while the title button passes
            // hasAllRecords().
            controlMode.showFinishDialog(true, 1, vipPower.hw_again_do, controlListener);
        }
    };
    /**
     * 原文选择区域事件监听
     */
    public ViewPager.OnPageChangeListener contentPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // A replay still running for the old passage is stopped before the pages change.
            if (audioPlayer != null) {
                stopReplayAndReset();
            }
            // Counts done passages but stops at size minus one. For example, with 3 passages all
            // done it counts 1, 2 and then stays at 2, so this handler never shows a full bar.
            for (int i = 0; i < questionList.size(); i++) {
                if (questionList.get(i).isDone() && doneCount != questionList.size() - 1) {
                    doneCount++;
                }
            }
            allProgressView.setProgress(doneCount);
            doneCount = 0;
            contentIndex = position;
            // The old passage player is reset, then resetRecordUi releases it and prepareAudio
            // builds a new one for the selected passage.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            resetRecordUi();
            prepareAudio(contentIndex);
            // Rebuilding the question views sets a new adapter on the question pager, so the
            // question position is set again below.
            loadQuestionItems(position);
            //移动到下一个单词单元，题目默认跳出第一题。
            if (contentPosition < position) {
                questionPager.setCurrentItem(0);
            } else if (contentPosition > position) {
                //移动到上一个章节，回显问题不是第一个的单词单元，到哪个单元返回哪个问题。
                questionPosition = questionList.get(position).getItem_last_index();
                questionPager.setCurrentItem(questionPosition);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            LogUtil.debug(TAG, "原文ViewPager————>onPageScrollStateChanged");
            // The states are ViewPager's idle (0), dragging (1) and settling (2).
            switch (state) {
                case 0://viewpager静止
                    pageScrolling = true;
                    break;
                case 1://拖动滑动
                    pageScrolling = false;
                    // When a drag starts, the current question index is stored on the passage
                    // being left, so coming back can reopen it.
                    contentPosition = contentPager.getCurrentItem();
                    questionPosition = questionPager.getCurrentItem();
                    questionList.get(contentPosition).setItem_last_index(questionPosition);
                    break;
                case 2://手指松开，viewpager自动滑动
                    pageScrolling = true;
                    break;
            }
        }
    };
    /**
     * 题目选择区域事件监听
     */
    public ViewPager.OnPageChangeListener questionPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Changing question stops any replay of the previous question's recording.
            if (null != audioPlayer) {
                stopReplayAndReset();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The try guards against a null adapter or an out-of-range list while the pages are
            // being rebuilt.
            try {
                switch (state) {
                    case 0:
                        // Swiping left, or lifting with no movement, on the last question goes to
                        // the next passage's first question, or shows a hint on the last passage.
                        if (touchEndX <= touchStartX && questionPager.getCurrentItem() == questionPager.getAdapter().getCount() - 1) {
                            if (!pageScrolling) {//判断是否是手指滑动
                                if (contentPager.getCurrentItem() == contentViews.size() - 1) {//最后一单词章节的最后一问，给提示
                                    ToastUtil.showToast(getString(R.string.study_end_cnt_hint_str));
                                } else {//跳到下一个单元的首问
                                    jumpToContentStartAt(contentPager.getCurrentItem() + 1);
                                }
                            }
                        }
                        // Swiping right on the first question goes to the previous passage's last
                        // question, or shows a hint on the first passage.
                        if (touchEndX > touchStartX && questionPager.getCurrentItem() == 0) {
                            if (!pageScrolling) {
                                if (contentPager.getCurrentItem() == 0) {//第一章节第一问，给提示
                                    ToastUtil.showToast(getString(R.string.study_firt_cnt_hint_str));
                                } else {
                                    jumpToContentEndAt(contentPager.getCurrentItem() - 1);
                                }
                            }
                        }
                        // Idle marks scrolling as done, so the edge check fires only once per
                        // drag.
                        pageScrolling = true;
                        break;
                    case 1:
                        pageScrolling = false;
                        break;
                    case 2:
                        pageScrolling = true;
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews has to run before setupData, because setupData fills the pagers and text views
        // that it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_hw_oral_answer_question_layout);
        submitDialog = new SubmitDialog(this, againClickListener);
        initViews();
        setupData();
        InitHelper initHelper = new InitHelper(this);
        initHelper.init();
    }

    @Override
    public void onDestroy() {
        // The passage player is released first; the bars are reset only if they were ever bound by
        // loadQuestionItems or showItemScore.
        releaseMediaPlayer();
        super.onDestroy();
        if (playOriginalBar != null) {
            playOriginalBar.resetToPlayO();
        }
        if (replyBar != null) {
            replyBar.resetToPlayR();
        }
        if (recordBar != null) {
            recordBar.resetToRecordNormal();
        }
    }


    @Override
    public void onRecordStart() {
        LogUtil.debug(TAG, "onRecordStart: --------------------------->");
        super.onRecordStart();
    }

    @Override
    public void onPause() {
        // Leaving the screen stops the passage audio and clears its progress callbacks.
        resetRecordUi();
        super.onPause();
    }

    @Override
    public void onRecordError(String errMsg) {
        super.onRecordError(errMsg);
        // On any record error the title progress is hidden and the record state is reset before
        // the error is handled. The controls are always unlocked at the end.
        hideSpeechPro(titleTv, R.string.study_hw_oral_answer_question);
        reset();
        // When the engine reports a local result, the score is read from storage instead of being
        // shown as an error.
        if (SpeechErrorUtil.isLocalResult(errMsg)) {
            playRecordFromStorage();
        } else if (null != errMsg) {
            // The match is case-sensitive, so only messages containing "Network" open the network
            // dialog.
            if (errMsg.contains("Network")) {
                try {
                    errorDialog.show();
                } catch (Exception e) {
                    LogUtil.error(TAG, e.toString());
                }
            } else {
                SpeechErrorUtil.showError(getApplicationContext(), errMsg, evalType, noDataDialog);
            }
        }
        unlockControls();
    }

    @Override
    public void onRecordFinished(RecordResult result, String recordPath, String fileId, String orderId) {
        super.onRecordFinished(result, recordPath, fileId, orderId);
        hideSpeechPro(titleTv, R.string.study_hw_oral_answer_question);
        unlockControls();
        recordState = 0;
        if (recordBar != null) {
            recordBar.finishNow();
        }
        if (!mIsLive || !controlMode.isActive()) return;
        try {
            // Results whose captured question index is past the current page count are dropped.
            if (currentAskIndex < questionAdapter.getCount()) {
                int score = result.score;
                HwOralAnswerQuestionAskEntity askEntity = questionList.get(contentPager.getCurrentItem()).getItem().get(currentAskIndex);
                // Server audio, record id and score are replaced only on an equal or higher score.
                // For example, with a stored 80 and a new 75 the audio stays, but record_path and
                // score_local still take the new recording.
                if (askEntity.getScore() <= score) {
                    askEntity.setAudio(result.audioUrl);
                    askEntity.setRecordId(result.id);
                    askEntity.setScore(score);
                    askEntity.setOverall(String.valueOf(score));
                }
                askEntity.setRecord_path(recordPath);
                askEntity.setScore_local(score);
                showItemScore(score);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, e.toString());
        }
    }

    @Override
    public void onReqSuccess(String result, int resultCode) {
        // 104 is the request code that submitAnswers passes, so only submit responses are handled
        // here.
        if (resultCode == 104) {
            try {
                HwSubmitResultBean bean = GsonUtil.fromJson(result, HwSubmitResultBean.class);
                if (bean != null) {
                    // The cache for this homework is deleted only once the response parses into a
                    // bean.
                    cacheDataManager.delete(cacheKey);
                    Intent intent = new Intent(HwOralAnswerQuestionAct.this, HWSubmitResultActivity.class);
                    intent.putExtra("type", hwType);
                    intent.putExtra("hw", hwDetail);
                    intent.putExtra("submit", bean);//提交作业后返回
                    intent.putExtra("json", jsonData);
                    // duration must be an integer string, as onSubmit sets it, or parseInt throws
                    // and the catch below skips the navigation.
                    intent.putExtra("time", Integer.parseInt(duration));
                    intent.putExtra("hw_list", hwList);
                    intent.putExtra("title", getString(R.string.study_hw_oral_answer_question));
                    intent.putExtra("UNFINISH_OR_HISTORY", unfinishOrHistory);
                    intent.putExtra("FLAG_FROM_SUBMIT", true);
                    startActivity(intent);
                    isSubmitted = true;
                    finish();
                }
            } catch (Exception e) {
                LogUtil.error(TAG, e.toString());
            }
        }
    }

    @Override
    public void onReqFailure(int errCode, String errMsg, int resultCode) {
        // Re-enables the finish button that clickSubmit disabled.
        titleRightTv.setClickable(true);
        if (RequestErrorHelper.isHandledError(errCode) && resultCode == 104) {
            RequestErrorHelper.handleError(this, hid, errCode, errMsg, true, 1001);
        } else {
            NetworkUtil.showRequestError(errCode, errMsg);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Records the press position for the whole window; for touches on the question pager,
        // onTouch runs later during super and overwrites it with view-local X.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartX = ev.getX();
            LogUtil.debug(TAG, "direction—2—>startx:" + touchStartX);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 合并相同题目的答案并提交作业
     */
    public final void submitAnswers() {
        // Passages that share a sid are merged into one submit entry whose ans list holds all
        // their asks in page order. For example, sids A, B, A give two entries: A with the asks of
        // pages 0 and 2, then B. hasPutNumber records the later indexes already merged so they are
        // skipped.
        ArrayList<HwOralAnswerQuestionSubmitEntity> doingsits = new ArrayList<>();
        ArrayList<Integer> hasPutNumber = new ArrayList<>();
        if (questionList != null && !questionList.isEmpty()) {
            //第一步，把相同id的题目合并
            for (int i = 0; i < questionList.size(); i++) {
                if (hasPutNumber != null && hasPutNumber.size() > 0) {
                    boolean hasPuted = false;
                    for (int j : hasPutNumber) {
                        if (i == j) {
                            hasPuted = true;
                            break;
                        }
                    }
                    if (hasPuted) continue;
                }
                ArrayList<HwOralAnswerQuestionAskEntity> ans = new ArrayList<>();
                String curId = questionList.get(i).getSid();
                for (HwOralAnswerQuestionAskEntity answer : questionList.get(i).getItem()) {
                    ans.add(answer);
                }
                for (int j = i + 1; j < questionList.size(); j++) {
                    String nextId = questionList.get(j).getSid();
                    ArrayList<HwOralAnswerQuestionAskEntity> nextAns = questionList.get(j).getItem();
                    if (curId.equals(nextId)) {
                        for (HwOralAnswerQuestionAskEntity next : nextAns) {
                            ans.add(next);
                        }
                        hasPutNumber.add(j);
                    }
                }
                HwOralAnswerQuestionSubmitEntity doingSit = new HwOralAnswerQuestionSubmitEntity();
                doingSit.setId(curId);
                doingSit.setAns(ans);
                doingsits.add(doingSit);
            }
        }
        // An empty or null questionList is submitted as an empty JSON array.
        String answers = GsonUtil.toJson(doingsits);
        LogUtil.debug("submitnew", "answer======================" + answers);
        HashMap<String, String> map = new HashMap<>();
        map.put("hid", hid);
        map.put("hwcid", hwcid);
        map.put("method", method);
        map.put("pause", pause);
        map.put("duration", duration);
        map.put("answer", answers);
        // History mode sends the record as an exercise.
        map.put("is_exercise", JsonUtil.booleanToString(isHistory));
        map.put("archiveId", hwList.getArchiveId());
        // Request code 104 ties this post to the handling in onReqSuccess and onReqFailure.
        reqPostParamsHwDoItem("https://mapi.example/student/Hw/hwdoitem", map, 104, this, true, hwDetail.getTk_biz());
    }

    public final void clickSubmit() {
        // Does nothing after the activity stops being live. The finish button is disabled to block
        // a second submit and enabled again when offline or on failure.
        if (!mIsLive) {
            return;
        }
        titleRightTv.setClickable(false);
        submitDialog.dismiss();
        if (NetworkUtil.isNetworkAvailable(this)) {
            submitAnswers();
        } else {
            titleRightTv.setClickable(true);
            ToastUtil.showToast("网络异常，请检查网络设置后重试");
        }
    }

    /**
     * Remote URLs resolve to a cache-directory path when the file name is found, otherwise to the
     * URL itself. Any exception leaves audioPath at its previous value.
     */
    public final String resolveAudioUrl(int currentPosition) {
        try {
            if (questionList.get(currentPosition).getAudio().contains("http")) {
                String filename = FileUtil.getFileName(questionList.get(currentPosition).getAudio());
                if (FileUtil.isFileExists(filename)) {
                    audioPath = ConfigManager.getInstance().getCacheDir() + filename;
                } else {//下载
                    audioPath = questionList.get(currentPosition).getAudio();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return audioPath;
    }

    /**
     * 准备初始页面的音频
     */
    public final void prepareAudio(int currentPosition) {
        // Each call creates a new player, so the caller has to release the old one first, as
        // onPageSelected does through resetRecordUi.
        mediaPlayer = new MediaPlayer();
        try {
            // 设置要播放的文件
            audioPath = resolveAudioUrl(currentPosition);
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepareAsync();//异步
            // The prepared callback only shows the total length; playback starts from
            // playAudioUrl.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    audioEndTv.setText(JsonUtil.formatTime(mediaPlayer.getDuration()));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void restoreViewPosition(boolean isResetPage) {
        // itemState 1 means the pagers were already restored, so repeated restore messages are
        // ignored.
        if (itemState == 1) {
            return;
        }
        contentPager.setCurrentItem(contentPosition);
        int itemLastIndex = questionList.get(contentPosition).getItem_last_index();
        questionPager.setCurrentItem(itemLastIndex);
        // Fast-read mode clears the state so the next restore message moves the pagers again.
        if ("HW_MODE_FAST_READ".equals(modeName)) {//极速模式重置
            itemState = 0;
        } else {
            itemState = 1;
        }
    }

    public final void restoreOrSkip() {
        // Restored homework with status 3 keeps the current pages; otherwise the saved passage and
        // question are shown.
        if (restoredFromCache) {
            ToastUtil.showToastRes(R.string.study_hw_cache_restore_hint);
            if (currentStatus != 3) {
                HwOralAnswerQuestionEntity entity = questionList.get(contentPosition);
                restoreViewPosition(false);
            }
        } else {
            restoreViewPosition(false);
        }
    }

    public final void applyPlayMode(boolean forceNormal) {
        // AnswerTimerState.mode is rewritten only when forced. The status always returns to 1.
        if (forceNormal) AnswerTimerState.mode = modeName;
        currentStatus = 1;
    }

    public Runnable progressUpdater = new Runnable() {
        // Refreshes the passage progress every 10 ms until resetRecordUi removes it or the player
        // is released.
        @Override
        public void run() {
            try {
                if (mediaPlayer == null || audioProgressBar == null) {
                    return;
                }
                audioProgressBar.setMax(mediaPlayer.getDuration());
                audioEndTv.setText(JsonUtil.formatTime(mediaPlayer.getDuration()));
                audioProgressBar.setProgress(mediaPlayer.getCurrentPosition());
                audioStartTv.setText(JsonUtil.formatTime(mediaPlayer.getCurrentPosition()));
                handler.postDelayed(progressUpdater, 10L);
            } catch (Exception e) {
                LogUtil.error(TAG, e.toString());
            }
        }
    };

    public final void refreshProgress() {
        // Total progress is the passage count; doneCount here is whatever the last page change
        // left, normally 0.
        allProgressView.setMax(totalCount);
        allProgressView.setProgress(doneCount);
    }

    @Override
    public void cacheHwMark() {
        // Saves the current passage, its open question, the total time, the status and the full
        // answer list under cacheKey.
        super.cacheHwMark();
        if (cacheEntity == null) {
            cacheEntity = new HwCacheUserCntDataEntity();
        }
        contentPosition = contentPager.getCurrentItem();
        questionPosition = questionPager.getCurrentItem();
        questionList.get(contentPosition).setItem_last_index(questionPosition);
        // Cached time plus the time elapsed in this session; for example 120 + 30 stores 150.
        int totalTime = cacheTime + AnswerTimerState.elapsedTicks;
        cacheEntity.setCache_index(contentPosition);
        cacheEntity.setCache_time(totalTime);
        cacheEntity.setCache_cur_status(currentStatus);
        cacheEntity.setCache_list(questionList);
        //本地时间早于服务器时间时，使用服务器时间
        long time = System.currentTimeMillis();
        // serverTime is compared as seconds. For example, a local 1,000,000 ms gives 1,000 s,
        // which is less than a serverTime of 1,200, so 1,200,000 ms is stored.
        if (time / 1000 < serverTime) {
            time = serverTime * 1000L;
        }
        cacheDataManager.saveRecord(cacheKey, hwId, hid, hwType, tkBiz, endTime, cacheDir, GsonUtil.toJson(cacheEntity), cacheEntity.getClass().getName(), status, time);
    }

    public final void stopReplayAndReset() {
        // Requires replyBar and audioPlayer to be non-null; callers check audioPlayer first.
        replyBar.resetToPlayR();
        audioPlayer.stopPlayback();
        playState = 0;
    }

    public final void releaseMediaPlayer() {
        // Clearing isPlayingAudio makes the next audio button tap build a new player instead of
        // toggling.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            isPlayingAudio = false;
        }
    }

    public final void resetRecordUi() {
        // Puts the passage audio row back in its idle look and stops the progress loop before
        // releasing the player.
        audioStartTv.setText("00:00");
        audioProgressBar.setProgress(0);
        audioBtn.setImageResource(R.drawable.study_selector_yellow_playing);
        handler.removeCallbacks(progressUpdater);
        releaseMediaPlayer();
    }

    /**
     * 重置录音状态
     */
    public final void reset() {
        // Both reset flags are set here, which makes handler message 124 ignore later stop
        // requests.
        if (recordBar != null) {
            recordBar.finishNow();
        }
        resetFlag = true;
        resetPending = true;
        currentStatus = 1;
        isAgainClick = true;
        recordState = 0;
    }

    public final void initViews() {
        titleTv = (TextView) findViewById(R.id.title_tv_title);
        titleLeftIv = (ImageView) findViewById(R.id.title_iv_left);
        titleLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        titleRightTv = (TextView) findViewById(R.id.title_tv_rigth);
        titleRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The finish dialog is told whether every ask already has a recording.
                controlMode.showFinishDialog(hasAllRecords(), 1, vipPower.hw_again_do, controlListener);
            }
        });
        audioBtn = (ImageView) findViewById(R.id.training_chapters_audio_btn);
        audioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The passage audio plays only while no recording and no replay is active.
                if (recordState == 0 && playState == 0) {
                    playAudioUrl(audioPath);
                }
            }
        });
        audioStartTv = (TextView) findViewById(R.id.train_chapters_audio_start);
        audioEndTv = (TextView) findViewById(R.id.train_chapters_audio_end);
        audioProgressBar = (ProgressBar) findViewById(R.id.training_chapters_audio_pb);
        allProgressView = (HwProgressView) findViewById(R.id.hw_all_progress);
        stemTv = (TextView) findViewById(R.id.grammar_word_hint_tv);
        contentPager = (SwipeViewPager) findViewById(R.id.vp_content);
        upIv = (ImageView) findViewById(R.id.iv_question_up);
        upIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleQuestionVisibility();
            }
        });
        questionPager = (SwipeViewPager) findViewById(R.id.vp_question);
        // The touch listener feeds touchStartX and touchEndX for the edge swipe check.
        questionPager.setOnTouchListener(this);
        vipHintIv = (ImageView) findViewById(R.id.hw_vip_hint_iv);
    }

    public final void toggleQuestionVisibility() {
        if (questionPager.isShown()) {
            questionPager.setVisibility(View.GONE);
        } else {
            questionPager.setVisibility(View.VISIBLE);
        }
    }

    public final void setTitle() {
        int titleRes = R.string.study_hw_oral_answer_question;
        initTitle(titleRes, titleTv);
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        setTextInt(true, titleRes);
        setRightTextInt(true, R.string.study_finish);
    }

    public final void lockControls() {
        // Used while recording: swiping, page listeners, the audio button and the toggle are
        // disabled, and any replay or passage audio is stopped.
        contentPager.setSwipeEnable(false);
        questionPager.setSwipeEnable(false);
        contentPager.removeOnPageChangeListener(contentPageListener);
        questionPager.removeOnPageChangeListener(questionPageListener);
        audioBtn.setClickable(false);
        upIv.setClickable(false);
        if (replyBar.getVisibility() == View.VISIBLE) {
            replyBar.setClickable(false);
            stopReplayAndReset();
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            audioBtn.setImageResource(R.drawable.study_selector_yellow_playing);
        }
    }

    public final void unlockControls() {
        contentPager.setSwipeEnable(true);
        questionPager.setSwipeEnable(true);
        // Each listener is removed before being added, so repeated unlocks never register it twice
        // on the pager.
        contentPager.removeOnPageChangeListener(contentPageListener);
        questionPager.removeOnPageChangeListener(questionPageListener);
        contentPager.addOnPageChangeListener(contentPageListener);
        questionPager.addOnPageChangeListener(questionPageListener);
        audioBtn.setClickable(true);
        upIv.setClickable(true);
        if (replyBar.getVisibility() == View.VISIBLE) {
            replyBar.setClickable(true);
        }
    }

    public final boolean hasAllRecords() {
        // Returns false with no passages or when any non-null ask has a null or empty record_path.
        // Null entities and asks are skipped, and an exception falls through to true.
        if (questionList == null || questionList.size() <= 0) return false;
        try {
            for (int i = 0; i < questionList.size(); i++) {
                HwOralAnswerQuestionEntity entity = questionList.get(i);
                if (entity != null) {
                    ArrayList<HwOralAnswerQuestionAskEntity> subList = entity.getItem();
                    if (subList != null && subList.size() > 0) {
                        for (int j = 0; j < subList.size(); j++) {
                            HwOralAnswerQuestionAskEntity askEntity = subList.get(j);
                            if (askEntity != null && ("".equals(askEntity.getRecord_path()) || askEntity.getRecord_path() == null)) {
                                return false;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public final void initHandler() {
        // Handles messages sent by the bars and the record engine through this handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 118:
                        int duration = msg.arg1;
                        // Both branches pass the duration to replyBar; only status 3 checks it for
                        // null first.
                        if (currentStatus == 3) {
                            if (replyBar != null) {
                                replyBar.setPlayRecordDuration(duration);
                            }
                        } else {
                            replyBar.setPlayRecordDuration(duration);
                        }
                        break;
                    case 124:
                        // Ends a recording by posting a stop to the engine, unless a reset or stop
                        // is pending.
                        if (resetFlag || isStopped) return;
                        if (resetPending) {
                            return;
                        }
                        recordEngine.stopRecord(handler);
                        showSpeechPro(titleTv, true);
                        unlockControls();
                        recordState = 0;
                        break;
                    case 20018:
                        // Restores the pager positions once the controller is active and the
                        // screen is live.
                        if (!mIsLive || !controlMode.isActive()) return;
                        isWaiting = false;
                        restoreOrSkip();
                        break;
                }
            }
        };
    }

    public final void releasePlayers() {
        // Clears the replay and record bars, the resume callback, the recording and the reply
        // player, then marks nothing as playing or recording.
        if (replyBar != null) replyBar.resetToPlayR();
        if (recordBar != null) recordBar.resetToRecordNormal();
        if (handler != null) handler.removeCallbacks(resumeRunnable);
        recordEngine.stopRecord(handler);
        audioPlayer.stopPlayback();
        audioPlayer.release();
        handler.removeCallbacks(resumeRunnable);
        playState = 0;
        recordState = 0;
    }

    public final void setupData() {
        // The controller shares audioPlayer for replays and gets its mode from the VIP power
        // flags.
        controlMode = new ReadControllerImpl(this, hwType, audioPlayer);
        modeEntity = controlMode.getMode(vipPower.hw_spoken_error_correction);
        controlMode.setHistory(isHistory);
        try {
            modeName = modeEntity.getMode();
            AnswerTimerState.mode = modeName;
        } catch (Exception e) {
            e.printStackTrace();
            modeEntity = new ModeEntity();
            modeName = modeEntity.getMode();
            AnswerTimerState.mode = modeName;
        }
        setTitle();
        //initialize the progress
        refreshProgress();
        //initialize the play source
        prepareAudio(contentIndex);
        if (questionList != null && questionList.size() > 0) {
            stemTv.setText(questionList.get(contentIndex).getStem());
            // set content viewpager
            contentAdapter = new HwOralAnswerQuestionAdapter(getApplicationContext());
            // One passage view is inflated per passage; contentTv ends up pointing at the last
            // one.
            for (int i = 0; i < questionList.size(); i++) {
                String content = questionList.get(i).getContent();
                View v = LayoutInflater.from(HwOralAnswerQuestionAct.this).inflate(R.layout.study_view_oral_content, null);
                contentTv = v.findViewById(R.id.tv_content);
                contentTv.setText(content);
                contentViews.add(v);
            }
            contentAdapter.views = contentViews;
            contentPager.setAdapter(contentAdapter);
            contentPager.addOnPageChangeListener(contentPageListener);
            // set question viewpager
            questionAdapter = new HwOralAnswerQuestionAdapter(getApplicationContext());
            // Question pages are built for the starting passage before the saved passage and
            // question, possibly restored from cache, are applied.
            loadQuestionItems(contentIndex);
            questionPager.addOnPageChangeListener(questionPageListener);
            contentPager.setCurrentItem(contentPosition);
            int itemLastIndex = questionList.get(contentPosition).getItem_last_index();
            questionPager.setCurrentItem(itemLastIndex);
            // initialize the timer
            initTime();
        }
    }

    public final void togglePlayback() {
        // Reached only after playAudioUrl has created the player; it pauses or resumes and swaps
        // the icon to match.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            audioBtn.setImageResource(R.drawable.study_selector_yellow_playing);
        } else {
            mediaPlayer.start();
            audioBtn.setImageResource(R.drawable.study_selector_yellow_pause);
        }
    }

    public final void jumpToContentStartAt(int index) {
        // Setting the passage first runs onPageSelected, which rebuilds the question pages before
        // the question index is set.
        contentPager.setCurrentItem(index);
        questionPager.setCurrentItem(0);
    }

    public final void jumpToContentEndAt(int index) {
        contentPager.setCurrentItem(index);
        // questionViews has already been rebuilt for the target passage, so this selects its last
        // question.
        questionPager.setCurrentItem(questionViews.size() - 1);
    }

    public final void showItemScore(int score) {
        // Posts an ExamConfig(1) event and moves to the question that was recorded.
        org.greenrobot.eventbus.EventBus.getDefault().post(new ExamConfig(1));
        questionPager.setCurrentItem(currentAskIndex);
        currentView = questionViews.get(currentAskIndex);
        // The score, hint and replay views are looked up in that question's page, so later replays
        // use this bar.
        vipHintIv = currentView.findViewById(R.id.hw_vip_hint_iv);
        scoreTv = currentView.findViewById(R.id.hw_text_score_tv);
        scoreTv.setVisibility(View.VISIBLE);
        scoreTv.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrgreen_size_w40_h40);
        // Without repeat-read permission, the record button shows the VIP hint instead of
        // recording again.
        if (!vipPower.hw_repeat_read) {
            vipHintIv.setVisibility(View.VISIBLE);
            recordBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controlMode.showVipHint();
                }
            });
        }
        showScore(scoreTv, String.valueOf(score));
        // Marks the whole passage as done, which the next passage change counts toward progress.
        questionList.get(contentPager.getCurrentItem()).setDone(true);
        replyBar = (PlayerProgressBar) (currentView.findViewById(R.id.hw_play_r));
        replyBar.setVisibility(View.VISIBLE);
        replyBar.setClickable(true);
        replyBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playRecordView(v);
            }
        });
    }

    public final void loadQuestionItems(int pageIndex) {
        // Old question views are dropped, and playOriginalBar, recordBar, replyBar and scoreTv end
        // up pointing at the last ask built.
        if (questionViews != null || questionViews.size() > 0) {
            questionViews.clear();
        }
        askList = questionList.get(pageIndex).getItem();
        for (int i = 0; i < askList.size(); i++) {
            View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.study_view_oral_question, null);
            playOriginalBar = v.findViewById(R.id.hw_play_o);
            recordBar = (PlayerProgressBar) v.findViewById(R.id.hw_record);
            vipHintIv = v.findViewById(R.id.hw_vip_hint_iv);
            replyBar = v.findViewById(R.id.hw_play_r);
            scoreTv = v.findViewById(R.id.hw_text_score_tv);
            playOriginalBar.setVisibility(View.INVISIBLE);
            vipHintIv.setVisibility(View.GONE);
            recordBar.setVisibility(View.VISIBLE);
            recordBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startRecording(v, false);
                }
            });
            questionList.get(pageIndex).getItem().get(i).getScore();
            int local_score = questionList.get(pageIndex).getItem().get(i).getScore_local();
            // A non-empty server audio means the ask was answered, so its local score and replay
            // bar are shown and re-recording may be limited by VIP.
            if (!TextUtils.isEmpty(questionList.get(pageIndex).getItem().get(i).getAudio())) {
                scoreTv.setVisibility(View.VISIBLE);
                showScore(scoreTv, String.valueOf(local_score));
                replyBar.setVisibility(View.VISIBLE);
                replyBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playRecordView(v);
                    }
                });
                if (!vipPower.hw_repeat_read) {
                    vipHintIv.setVisibility(View.VISIBLE);
                    recordBar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            controlMode.showVipHint();
                        }
                    });
                }
            } else {
                scoreTv.setVisibility(View.INVISIBLE);
                replyBar.setVisibility(View.INVISIBLE);
            }
            questionTv = v.findViewById(R.id.tv_question);
            // The label is passage number, dash, question number, both from 1; for example "2-3. "
            // followed by the ask text.
            questionTv.setText((pageIndex + 1) + "-" + (i + 1) + ". " + askList.get(i).getAsk());
            scrollView = v.findViewById(R.id.custom_scrollView);
            videoLayout = v.findViewById(R.id.re_video);
            // Lets the parent pager take touches only when the question text is scrolled to its
            // top or bottom.
            scrollView.setOnBorderListener(new CustomScollView.OnBorderListener() {
                @Override
                public void onBottom() {
                    scrollView.getParent().requestDisallowInterceptTouchEvent(false);
                    videoLayout.getParent().requestDisallowInterceptTouchEvent(false);
                }

                @Override
                public void onMiddle() {
                    scrollView.getParent().requestDisallowInterceptTouchEvent(true);
                }

                @Override
                public void onTop() {
                    scrollView.getParent().requestDisallowInterceptTouchEvent(false);
                }
            });
            questionViews.add(v);
        }
        questionAdapter.views = questionViews;
        questionAdapter.notifyDataSetChanged();
        // Setting the adapter again starts the pager at its first question unless the caller moves
        // it.
        questionPager.setAdapter(questionAdapter);
    }

    public final void playAudioUrl(String url) {
        // The first tap builds a player and starts it once prepared; later taps toggle pause until
        // completion or an error resets the row.
        if (isPlayingAudio) {
            togglePlayback();
        } else {
            isPlayingAudio = true;
            audioBtn.setImageResource(R.drawable.study_selector_yellow_pause);
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                LogUtil.debug("play", "点击时播放的--音频地址-->" + url);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        audioProgressBar.setMax(mediaPlayer.getDuration());
                        audioProgressBar.setProgress(0);
                        mp.start();
                        // The progress loop starts only after preparation, when the duration is
                        // known.
                        handler.post(progressUpdater);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        resetRecordUi();
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        resetRecordUi();
                        return false;
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final void playRecordFromStorage() {
        // Runs only while the recorded question index is within the question pager's page count.
        if (currentAskIndex < questionAdapter.getCount()) {
            HwOralAnswerQuestionAskEntity askEntity = questionList.get(contentPager.getCurrentItem()).getItem().get(currentAskIndex);
            // The stored result is looked up by the ask id; errChars are saved only on this path.
            RecordResult result = SpeechRecordHelper.getLocalResult(askEntity.getId());
            String pcmPath = cacheDir + askEntity.getId() + ".mp3";
            int score = result.score;
            // Unlike the online path, a tie keeps the stored take. The local file is expected at
            // cacheDir + id + ".mp3".
            if (askEntity.getScore() < score) {
                askEntity.setAudio(result.audioUrl);
                askEntity.setScore(score);
            }
            askEntity.setRecord_path(pcmPath);
            askEntity.setScore_local(score);
            askEntity.setErrChars(result.errChars);
            showItemScore(score);
        }
    }

    public final void playRecordView(View v) {
        try {
            // Replays the recording of the currently shown passage and question, pausing the
            // passage audio first.
            if (!mIsLive || !controlMode.isActive()) return;
            replyBar = (PlayerProgressBar) v;
            replyBar.setVisibility(View.VISIBLE);
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                audioBtn.setImageResource(R.drawable.study_selector_yellow_playing);
            }
            String path = questionList.
                    get(contentPager.getCurrentItem()).getItem().
                    get(questionPager.getCurrentItem()).
                    getRecord_path();
            // playState stays 1 until the controller calls onPlayFinish or a reset clears it.
            playState = 1;
            controlMode.playRecord(replyBar, path, maxRecordDuration, false, controlListener);
        } catch (Exception e) {
            LogUtil.debug("tutor_read_text", "playRecord--------------Exception------------>" + e.toString());
        }
    }

    public final void startRecording(final View v, final boolean isOriginalSentence) {
        if (!mIsLive || !controlMode.isActive()) return;
        // Recording needs a network connection.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showToast("网络异常，请检查网络设置后重试");
            return;
        }
        // A second tap while recording resets the bar and stops the engine.
        if (recordState == 1) {//正在录音
            ((PlayerProgressBar) v).resetToRecordNormal();
            recordEngine.stopRecord(handler);
        } else {
            // Controls are locked and a sound is loaded before the recording starts 600 ms later.
            recordState = 1;
            lockControls();
            sessionTimer.load(AppContextUtil.getContext(), R.raw.common_ding);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The screen may have left the active state during the delay, so the
                        // controls are unlocked and nothing is recorded.
                        if (!mIsLive || !controlMode.isActive()) {
                            unlockControls();
                            return;
                        }
                        // The recording file base is the cache directory plus the ask id; the
                        // expected answers and keywords go to the engine.
                        String relyPath = cacheDir + questionList.get(contentPager.getCurrentItem()).getItem().get(questionPager.getCurrentItem()).getId();
                        LogUtil.debug("录音地址0", relyPath);
                        ArrayList<String> detects = questionList.get(contentPager.getCurrentItem()).getItem().get(questionPager.getCurrentItem()).getAnswer();
                        ArrayList<String> keywords = questionList.get(contentPager.getCurrentItem()).getItem().get(questionPager.getCurrentItem()).getKeywords();
                        // The question index is captured now so onRecordFinished writes to this
                        // ask.
                        currentAskIndex = questionPager.getCurrentItem();
                        recordBar = (PlayerProgressBar) v;
                        recordEngine.startRecord(detects, keywords, relyPath, 5, 6);
                        //设置录音进度条的最大时长
                        recordBar.startRecordProgress(handler, maxRecordDuration, isOriginalSentence);
                        recordInterrupted = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 600L);
        }
    }

    @Override
    public void loadSettings() {
        cacheDataManager = new HwCacheDataManager(this);
        errorDialog = new NetworkDialog(this, null, null);
        // Reads the homework extras; without hw_list the activity finishes at once.
        hwType = getIntent().getIntExtra("type", 0);
        unfinishOrHistory = getIntent().getIntExtra("UNFINISH_OR_HISTORY", 201);
        // 202 means history mode, which skips the cache and submits as an exercise.
        isHistory = unfinishOrHistory == 202;
        hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        if (hwList == null) {
            finish();
            return;
        }
        setHwInfo(hwDetail);
        if (hwDetail != null) {
            hid = hwDetail.getHid();
            hwcid = hwDetail.getId();
            pause = "0";
            method = "0";
        }
        endTime = hwList.getEnd_time();
        status = hwList.getStatus();
        hwId = hwDetail.getId();
        tkBiz = hwDetail.getTk_biz();
        jsonData = getIntent().getStringExtra("json");
        questionList = (ArrayList<HwOralAnswerQuestionEntity>) JsonUtil.parseQuestionList(jsonData);
        // totalCount is taken from the intent JSON before any cached list replaces questionList.
        totalCount = questionList.size();
        cacheDir = hwType + recordKey + hid;

        if (!isHistory) {
            // For example, type 3, hid "h1", id "w9" and archive "a2" give the key "3_h1_w9_a2".
            cacheKey = hwType + "_" + hid + "_" + hwId;
            if (StringUtil.isNotEmpty(hwList.getArchiveId())) {
                cacheKey += ("_" + hwList.getArchiveId());
            }
            String entityJson = cacheDataManager.getJson2(cacheKey);
            if (entityJson == null || "".equals(entityJson)) {
                questionList = (ArrayList<HwOralAnswerQuestionEntity>) JsonUtil.parseQuestionList(jsonData);
            } else {
                // A cached entry restores the status, passage index, time and the whole answer
                // list.
                restoredFromCache = true;
                cacheEntity = JsonUtil.parseCacheEntity(entityJson, HwOralAnswerQuestionEntity.class);
                currentStatus = cacheEntity.getCache_cur_status();
                cacheEntity.getCache_num();
                contentPosition = cacheEntity.getCache_index();
                cacheTime = cacheEntity.getCache_time();
                ToastUtil.showToastRes(R.string.study_hw_cache_restore_hint);
                questionList = (ArrayList<HwOralAnswerQuestionEntity>) cacheEntity.getCache_list();
            }
        } else {
            questionList = (ArrayList<HwOralAnswerQuestionEntity>) JsonUtil.parseQuestionList(jsonData);
        }
        //出错时返回结束
        if (questionList == null || questionList.size() == 0) {
            ToastUtil.showToast("数据错误，请重新获取数据~");
            finish();
        }
        initHandler();
    }

    @Override
    public void pauseRecording() {
        LogUtil.debug(TAG, "pauseHw: ---------------------------->");
        // The controller is paused, and outside history mode the progress is saved to the cache.
        controlMode.pause(controlListener);
        if (!isHistory) cacheHwMark();
    }

    @Override
    public void handleBack() {
        controlMode.onBack();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returns false, so the question pager still handles the swipe after the positions are
        // stored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                LogUtil.debug(TAG, "direction—1—>startx:" + touchStartX);
                break;
            case MotionEvent.ACTION_UP:
                touchEndX = event.getX();
                LogUtil.debug(TAG, "direction——>endx:" + touchEndX);
                break;
        }
        return false;
    }

    public Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            // Sets the status back to 1 without changing the saved mode.
            applyPlayMode(false);
        }
    };
}
