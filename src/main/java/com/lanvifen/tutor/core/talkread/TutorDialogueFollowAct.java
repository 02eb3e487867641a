/*
 * Runs a dialogue read-along screen in which sentences parsed from the intent JSON are listed,
 * each one's original audio segment is played, the learner is recorded and scored through the
 * evaluation engine, and the score is stored on the sentence before moving on. The `mode` field
 * steers the flow: 1 is the automatic sentence-by-sentence pass, 2 is set after an unrecognized
 * record error, and 3 is the review state after the last sentence, where rows can be tapped,
 * replayed and re-recorded. Inherited counters coordinate the adapter, the handler, the click
 * handlers and `recordCallback`: `retryCount` is the current row, and `scoreTotal`, `attemptCount`
 * and `scoreStep` are set to 1 while original audio plays, while a recording plays back, and while
 * recording runs. `setupData` depends on `evalType`, `entities` and `handler`, which `initData`
 * assigns. Finishing uploads recordings, posts the answers, then averages the per-sentence scores
 * into the intent that opens a result screen.
 */
package com.lanvifen.tutor.core.talkread;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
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
import com.lanvifen.business.entity.HwFinishSubmitEntity;
import com.lanvifen.business.entity.ModeEntity;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.utils.SubmitOnUploadListener;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.base.TutorMajorizationSoundEngineAct;
import com.lanvifen.tutor.core.result.normal.TutorSubmitResultNormalNewActivity;
import com.lanvifen.tutor.core.result.pk.TutorSubmitResultPkActivity;
import com.lanvifen.tutor.customview.TutorProgressView;
import com.lanvifen.tutor.entity.ChapterEntity;
import com.lanvifen.tutor.entity.TutorCommonOralEntity;
import com.lanvifen.tutor.entity.TutorSpeechTempEntity;
import com.lanvifen.tutor.entity.TutorSubmitResultBean;
import com.lanvifen.tutor.entity.WordInfoBean;
import com.lanvifen.widget.PlayerProgressBar;
import com.lanvifen.draveto.widget.dialog.modeinfo.ModeGuideDialog;

import app.analytics.speech.ZhugeEventTracker;
import app.base.AppHelper;
import app.base.RecordErrorHelper;
import app.speech.download.NetworkProbe;
import app.json.JsonUtils;
import app.callback2.RequestListener2;
import tutor.store.TutorPrefs;
import app.common.tutor.dialog.WordCardDialog;
import app.garsazo.GarsaZoCallback;
import app.garsazo.GarsaZoMode;
import app.garsazo.PlayerFactory;
import app.params.PhoneticSubmitUtils;
import app.params.TextClickHelper;
import app.params.TutorSpeechTempUtils;
import app.params.TutorUtils;
import tutor.state.TutorState;
import lanvifen.bookreading.ui.modeinfo.ModeInfoDialog;
import app.util2.Logger2;
import app.util2.ToastUtils;
import app.util2.TouchAnimator;
import app.util2.ValueUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 对话跟读
 */
public class TutorDialogueFollowAct extends TutorMajorizationSoundEngineAct implements AdapterView.OnItemClickListener, View.OnClickListener, RequestListener2 {

    /**
     * View references assigned by initViews; all of them are null until onCreate has called it.
     */
    public TextView titleView;
    public TutorProgressView progressView;
    public ListView listView;
    public ImageView dimImage;
    public View pauseView;
    public ImageView interruptImage;
    public LinearLayout modeLayout;
    public TextView modeSwitchText;
    public View finishInView;
    public TextView finishText;
    public TextView rightTitleText;
    public ImageView leftImage;
    public RelativeLayout translationLayout;
    public ImageView enImage;
    public ImageView enZhImage;
    public View modeInfoLayout;
    public View guideLayout;

    /**
     * 翻转出场动画
     */
    public AnimatorSet outAnimator;
    /**
     * 翻转入场动画
     */
    public AnimatorSet inAnimator;

    /**
     * True while enImage is the visible face of the flip; the adapter receives it as
     * translationHidden only when the in-animation ends, so translations show only while the back
     * face is up.
     */
    public boolean isFrontShown = true;

    public Context context;
    public DialogueAdapter adapter;
    public ModeEntity modeEntity;
    /**
     * Created in setupData and created again in advanceSentence when needErrorNoteReload is set;
     * most flows check isActive() on it before acting.
     */
    public GarsaZoMode recordManager;
    /**
     * Point at views inside the currently highlighted row: getView binds userPlayBar to the
     * hw_play_o bar, originalPlayBar to the hw_record bar and recordPlayBar to the hw_play_r bar,
     * so they stay null until that row is first bound.
     */
    public PlayerProgressBar originalPlayBar, userPlayBar, recordPlayBar;
    /**
     * 动画
     */
    public ImageView keywordImage;
    public ModeInfoDialog guideDialog;

    //数据
    public ArrayList<TutorCommonOralEntity> entities;
    /**
     * Read from the "speed" extra with a default of 1; 0 stretches the recording window by 1.2 and
     * 2 shrinks it by 0.8 in startRecordInternal.
     */
    public int speed;
    /**
     * Set once advanceSentence moves past the final sentence; after that, a record click in mode 2
     * returns to mode 3 instead of mode 1, and onItemClick accepts taps in mode 2.
     */
    public boolean lastSentenceReached;
    public ModeGuideDialog modeGuideDialog;
    public String bookId;
    /**
     * Pass mark read from the intent (default 60), handed to recordManager.onRecordResult and
     * forwarded to the result screen.
     */
    public int goalScore;
    /**
     * Values from the intent that are forwarded unchanged to the submit request and the result
     * screen; answer is overwritten with the JSON of the submitted sentences in submitAnswers.
     */
    public String targetId, msgId, pkName, pkScore, answer, json;
    public boolean pkMode, showNext;

    /**
     * Sum of msg.arg1 over every handled message 124; onScore turns it into whole seconds for
     * textValue.
     */
    public int progressTicks = 0;

    public ChapterEntity chapter;

    /**
     * 1 = automatic pass, 2 = set by resetRecordState(false), 3 = review after the last sentence;
     * adapter clicks, list taps and callbacks all branch on it.
     */
    public int mode = 1;
    /**
     * True during the 600 ms delay inside startRecordInternal; adapter button clicks are ignored
     * while it is set, so a second tap cannot queue another recording start.
     */
    public boolean promptPending;

    /**
     * 句子时长
     */
    public int keepDuration;
    /**
     * 当前应用的句子时长
     */
    public int adjustedDuration;
    /**
     * 录音路径
     */
    public String currentRecordPath;
    /**
     * Mode string copied from modeEntity; startRecording compares it with HW_MODE_FAST_READ.
     */
    public String currentMode;
    /**
     * Last word tapped in a sentence, remembered so showWordCard can title the card with it.
     */
    public String currentWord;

    /**
     * 重音
     */
    public int stressNum = 0;
    /**
     * 变调
     */
    public int toneNum = 0;


    /**
     * Pauses through recordManager only when neither guide dialog is showing and the guide overlay
     * is hidden, so the interrupt button does nothing while a guide is on screen.
     */
    @Override
    public void stopRecording() {
        // Each dialog check tolerates a null field, because both dialogs are created lazily.
        if ((modeGuideDialog == null || !modeGuideDialog.isShowing2()) && (guideDialog == null || !guideDialog.isShowing2()) && guideLayout.getVisibility() != View.VISIBLE) {
            recordManager.pause(recordCallback);
        }
    }

    /**
     * Back-press confirmation is handled entirely by recordManager.
     */
    @Override
    public void handleBackPress() {
        recordManager.showBackDialog();
    }

    @Override
    public void againStart() {
        // Runs the base restart first, then shows the mode guide again, which in turn may show the
        // hint dialog.
        super.againStart();
        showModeGuide();
    }


    /**
     * 停止所有播放和录音
     */
    public void stopAllPlayback() {
        // Finishes all three row bars, clears the play and record flags, cancels engine recording
        // and evaluator playback, and drops any queued auto-start.
        if (null != originalPlayBar) {
            originalPlayBar.finishNow();
        }
        if (null != userPlayBar) {
            userPlayBar.finishNow();
        }
        if (null != recordPlayBar) {
            recordPlayBar.finishNow();
        }
        // With these flags at 0, every click handler that checks them treats nothing as playing or
        // recording.
        scoreTotal = 0;
        attemptCount = 0;
        scoreStep = 0;
        // Reset to true so the next finished recording is handled normally, even if an interrupted
        // take had cleared it.
        shouldRunRecord = true;
        engine.cancelRecord();
        speechEvaluator.stopPlayback();
        speechEvaluator.clearPlayback();
        // Removing the queued task keeps an automatic start from firing after everything has been
        // stopped.
        handler.removeCallbacks(delayedRecordTask);
    }

    /**
     * Posted 100 ms after advanceSentence moves to a new row; starts that row's original audio
     * unless recordManager has become inactive in the meantime.
     */
    public Runnable delayedRecordTask = new Runnable() {
        public void run() {
            if (!recordManager.isActive()) {
                return;
            }

            startRecording(false);
        }
    };

    /**
     * Scrolls to the current row and hands that sentence's audio, start offset and keep duration
     * to recordManager.playProgress on userPlayBar; recordCallback then drives what follows, such
     * as onFinishPlay starting the recording.
     */
    public final void startRecording(boolean isAgain) {
        Logger2.error(TAG, "beforeRecord: currentMode=-------------->" + currentMode);
        listView.smoothScrollToPosition(retryCount);
        // In fast-read mode scoreTotal stays 0, so handlers that test scoreTotal == 1 do not treat
        // the original audio as playing.
        if ("HW_MODE_FAST_READ".equals(currentMode)) {
            scoreTotal = 0;
        } else {
            scoreTotal = 1;
        }


        keepDuration = entities.get(retryCount).getKeep();
        int start = entities.get(retryCount).getStart();

        recordManager.playProgress(userPlayBar, entities.get(retryCount).getAudio(), start, keepDuration, isAgain, recordCallback);
    }

    /**
     * Callbacks from recordManager that steer the automatic pass; several return early when the
     * activity is not live or the manager is inactive.
     */
    public GarsaZoCallback recordCallback = new GarsaZoCallback() {

        @Override
        public void onStopped(boolean advanceRecord) {
            // Recording playback is over, so the flag is cleared; the list is refreshed only in
            // mode 1 when the manager reports that it advanced.
            attemptCount = 0;

            if (mode == 1 && advanceRecord) {
                adapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onCancel() {
            // Clears the original-playing flag; in mode 1 it also clears hasRecorded so the
            // current sentence is recorded again immediately.
            scoreTotal = 0;
            if (mode == 1) {
                hasRecorded = false;
                startRecordInternal(false);
            }

        }

        @Override
        public void onBackExit() {
            Logger2.error(TAG, "HW_CONTINUE_START-----isAgainClick------>" + canSubmit);
            // Resumes only when a submit is allowed and the screen is live; otherwise the flow
            // stays paused.
            if (!canSubmit || !mIsLive) {
                return;
            }

            if (!recordManager.isActive()) {
                return;
            }

            prepareNextRecord();
        }

        @Override
        public void onStart() {

            if (!recordManager.isActive() || !mIsLive) {
                return;
            }
            // Moves to the next sentence only in the automatic pass; in modes 2 and 3 the learner
            // picks rows by hand.
            if (mode != 2 && mode != 3) {
                advanceSentence();
            }

        }

        @Override
        public void onScore(String s) {
            // Converts accumulated milliseconds to whole seconds with integer division, e.g. 83999
            // / 1000 gives "83", which handleSubmitResult later parses back with Integer.parseInt.
            textValue = progressTicks / 1000 + "";
            clickSubmit();
        }

        @Override
        public void onFinishPlay(boolean advanceRecord2) {
            // The original segment finished, so its flag is cleared and recording of the same
            // sentence starts.
            scoreTotal = 0;
            startRecordInternal(false);
        }

        @Override
        public void onPause() {
            stopAllPlayback();
        }
    };


    /**
     * Resumes the automatic pass after a dialog closes or a word lookup fails: in mode 1, an
     * unscored current sentence is played again and a scored one is skipped; other modes only
     * re-allow submitting.
     */
    public final void prepareNextRecord() {
        canSubmit = true;
        if (mode == 1) {
            String score = entities.get(retryCount).getScore();
            // A null or empty score means this sentence has no result yet; onRecordFinished and
            // processRecordedSentence are what fill it in.
            if (score == null || "".equals(score)) {
                startRecording(false);
            } else {
                advanceSentence();
            }
        }
    }

    /**
     * Binds the sentences to the list and progress view; it does nothing for the list when
     * entities is null or empty.
     */
    public final void setupList() {
        if (null != entities && entities.size() > 0) {
            // The flip toggle, its animators and its camera distance are set up only when the
            // first sentence has a non-empty translation, and only then does translationLayout get
            // a click listener that can reach toggleModeImages.
            if (null != entities.get(0).getTranslation() && !"".equals(entities.get(0).getTranslation())) {
                translationLayout.setVisibility(View.VISIBLE);
                translationLayout.setOnClickListener(this);
                isFrontShown = true;
                // 加载动画
                initAnimators();

                // 视角距离
                setupCameraDistance();
            }
            // The progress maximum is the sentence count, e.g. 8 sentences give a 0..8 bar whose
            // position follows retryCount.
            maxRecordCount = entities.size();
            progressView.setBianshuVisble(false);
            progressView.setProgress(retryCount);
            progressView.setMax(maxRecordCount);
            progressView.setNumProgress(1);
            progressView.setNumMax(recordIndex);
            adapter.setEntities(entities);
            // Word taps inside any row go to WordClickListener, which stops playback and looks the
            // word up.
            adapter.setClickListener(new WordClickListener());
            listView.setAdapter(adapter);
            listView.setSelection(retryCount);
            // 列表点击监听
            listView.setOnItemClickListener(this);
        }
        progressView.setBianshuVisble(false);

    }

    /**
     * Stores a default result for the current sentence when the engine reports a known score
     * error, so the pass can continue without a real score.
     */
    public final void processRecordedSentence() {

        // Guard for an index past the end, which can occur if an error arrives after the list
        // ends.
        if (retryCount >= entities.size()) {
            return;
        }

        TutorCommonOralEntity entity = entities.get(retryCount);
        RecordResult result = TutorSpeechTempUtils.createDefaultRecordResult(entity.getId());
        // Local path is the audio directory plus the sentence id and ".mp3".
        String path = audioDirPath + entity.getId() + ".mp3";
        int score = result.score;

        // The speech entity is what buildSubmitEntities and handleSubmitResult read, so it must be
        // updated along with the visible score.
        entity.setSpeechEntity(TutorSpeechTempUtils.updateSpeechTempEntity(path, result, entity.getId(), entity.getSpeechEntity()));
        entity.setRecordPath(path);
        entity.setRecordResult(result);
        entity.setScore(score + "");
        entity.setErrChars(result.getErrChars());

        adapter.notifyDataSetChanged();
        // Only the automatic pass marks the sentence done and moves on; in other modes the
        // refreshed row is left selected.
        if (mode == 1) {
            hasRecorded = true;
            advanceSentence();
        }
    }

    public final void toggleModeImages() {
        // Swaps which image the out and in animators target; isFrontShown flips at once, while the
        // adapter learns the new state only in the in-animator's end listener.
        if (isFrontShown) {
            outAnimator.setTarget(enImage);
            inAnimator.setTarget(enZhImage);
            outAnimator.start();
            inAnimator.start();
            isFrontShown = false;
        } else {
            outAnimator.setTarget(enZhImage);
            inAnimator.setTarget(enImage);
            outAnimator.start();
            inAnimator.start();
            isFrontShown = true;
        }
    }

    /**
     * Clears per-sentence flags, applies a pending mode change by rebuilding recordManager, then
     * either moves to the next row or, on the last row, switches to review mode 3.
     */
    public final void advanceSentence() {
        // Nothing happens when the screen is not live or the manager is inactive, so a callback
        // arriving after pause cannot advance the list.
        if (!mIsLive || !recordManager.isActive()) {
            return;
        }

        scoreTotal = 0;
        attemptCount = 0;
        hasRecorded = false;
        TutorState.lastText = modeEntity.getMode();
        // needErrorNoteReload is set by message 20010; the rebuild happens here, between
        // sentences, and clearing the flag limits it to once per switch.
        if (needErrorNoteReload) {
            recordManager = PlayerFactory.create(this, evalType, speechEvaluator, vipPowerEntity.oral_spoken_error_note);
            needErrorNoteReload = false;
            ZhugeEventTracker.trackEvent("student_syncReadingAnswer_vipCorrectError");
        }
        // With 5 sentences, indices 0 to 3 move to the next row, while index 4 takes the review
        // branch below.
        if (retryCount < entities.size() - 1) {
            retryCount += 1;
            canSubmit = true;
            progressView.setProgress(retryCount);
            listView.smoothScrollToPosition(retryCount);
            adapter.notifyDataSetChanged();
            currentMode = modeEntity.getMode();
            TutorState.lastText = currentMode;
            // The automatic start goes through delayedRecordTask so that stopAllPlayback can
            // cancel it by removing the callback.
            handler.postDelayed(delayedRecordTask, 100L);
        } else if (retryCount == entities.size() - 1) {
            // Repeats the liveness check before changing the screen layout for review.
            if (!mIsLive || !recordManager.isActive()) {
                return;
            }
            lastSentenceReached = true;
            // Review mode: pause and progress controls and the title's finish text are hidden, the
            // finish panel is shown, and the highlight returns to row 0.
            mode = 3;
            pauseView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            rightTitleText.setVisibility(View.GONE);
            finishInView.setVisibility(View.VISIBLE);
            retryCount = 0;
            listView.smoothScrollToPosition(retryCount);
            recordManager.dismissDropDownPopup();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the flip animators and blocks translationLayout clicks from the start of the
     * out-animation until the in-animation ends, so a second tap cannot start an overlapping flip.
     */
    public final void initAnimators() {
        outAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.tutor_anim_out);
        inAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.tutor_anim_in);

        outAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                translationLayout.setClickable(false);
            }
        });

        inAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                translationLayout.setClickable(true);
                // Pushing isFrontShown to the adapter here, after the flip completes, reveals or
                // hides translations only once the new face is showing.
                adapter.setTranslationHidden(isFrontShown);
            }
        });
    }

    /**
     * Sets a large camera distance on both flip images to keep the 3D rotation's perspective mild;
     * with density 2.0 the distance becomes 2.0 × 16000 = 32000.
     */
    public final void setupCameraDistance() {
        int distance = 16000;
        float scale = getResources().getDisplayMetrics().density * distance;
        enImage.setCameraDistance(scale);
        enZhImage.setCameraDistance(scale);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be inflated before initViews looks them up, and initViews must run before
        // setupData uses them.
        setContentView(R.layout.tutor_activity_read_text_layout);
        context = this;
        initViews();
        setupData();

    }

    public final void initViews() {
        titleView = findViewById(R.id.title_tv_title);
        progressView = findViewById(R.id.hw_all_progress);
        listView = findViewById(R.id.hw_listen_lv);
        dimImage = findViewById(R.id.hw_dim_iv);
        pauseView = findViewById(R.id.view_hw_change_pause_in);

        interruptImage = findViewById(R.id.hw_interrupt_iv);
        interruptImage.setOnClickListener(this);
        modeLayout = findViewById(R.id.hw_mode_ll);
        modeLayout.setOnClickListener(this);

        ImageView modeSwitchView = findViewById(R.id.hw_mode_switch_iv);
        modeSwitchText = findViewById(R.id.hw_mode_switch_tv);
        finishInView = findViewById(R.id.view_hw_change_finish_in);
        finishText = findViewById(R.id.hw_finish_tv);
        TouchAnimator.attachPressAnimation(finishText);
        finishText.setOnClickListener(this);
        rightTitleText = findViewById(R.id.title_tv_rigth);
        rightTitleText.setOnClickListener(this);
        leftImage = findViewById(R.id.title_iv_left);
        leftImage.setOnClickListener(this);

        /* 中译 */
        translationLayout = findViewById(R.id.rl_en_zh);
        enImage = findViewById(R.id.iv_en);
        enZhImage = findViewById(R.id.iv_en_zh);
        modeInfoLayout = findViewById(R.id.layout_mode_info);
        modeInfoLayout.setOnClickListener(this);
        guideLayout = findViewById(R.id.guide_layout);
    }

    /**
     * Builds the record manager and the mode entity from the oral_spoken_error_note flag and
     * evalType, shows the first guide, then binds the list.
     */
    public final void setupData() {
        setTitle();
        recordManager = PlayerFactory.create(this, evalType, speechEvaluator, vipPowerEntity.oral_spoken_error_note);
        modeEntity = AppHelper.buildHwMode(context, vipPowerEntity.oral_spoken_error_note, evalType);
        //初始化模式显示\listview\list数据
        try {
            modeSwitchText.setText(modeEntity.getName());
        } catch (Exception e) {
            e.printStackTrace();
            modeEntity = new ModeEntity();
            modeSwitchText.setText(modeEntity.getName());
        }
        // TutorState.lastText is the mode string the adapter reads when deciding which row bars to
        // show.
        TutorState.lastText = modeEntity.getMode();
        currentMode = modeEntity.getMode();
        showModeGuide();
        // The adapter must exist before setupList attaches it to the list.
        adapter = new DialogueAdapter();
        setupList();
    }

    /**
     * 显示模式引导
     */
    public void showModeGuide() {
        // The mode guide is shown only while the preference asks for it; confirming it clears that
        // preference, so it appears once.
        if (TutorPrefs.isNeedShowModeGuide()) {
            if (null == modeGuideDialog) {
                modeGuideDialog = new ModeGuideDialog(context);
            }
            modeGuideDialog.setOnConfirm((view, dialog) -> {
                // Users with oral_anain_record see the record guide next, which then chains to
                // showGuide because isAgain is true.
                if (vipPowerEntity.oral_anain_record) {
                    showRecordGuide(true);
                } else {
                    showGuide();
                }
                TutorPrefs.setNeedShowModeGuide(Boolean.FALSE);
                return null;
            });
            modeGuideDialog.show();
        } else {
            showGuide();
        }
    }

    /**
     * 显示普通引导
     */
    public void showGuide() {
        // The preference key depends on the click type; if the guide has not been seen, the
        // overlay is shown, otherwise the hint dialog appears only when permission is granted.
        boolean isShowGuide = TutorPrefs.getBoolean(TutorPrefs.getClickType().equals("TUTOR_CLICK_HW") ? "sp_guide_tutor_click_word" : "sp_guide_tutor_xl_click_word");
        if (!isShowGuide) {
            guideLayout.setVisibility(View.VISIBLE);
        } else if (permissionGranted) {
            recordManager.showHintDialog(handler);
        }
    }

    /**
     * 隐藏引导
     *
     * @param view
     */
    public void hintGuide(View view) {
        // Uses the same key choice as showGuide, so both must stay in step or the overlay will
        // keep reappearing.
        TutorPrefs.setBoolean(TutorPrefs.getClickType().equals("TUTOR_CLICK_HW") ? "sp_guide_tutor_click_word" : "sp_guide_tutor_xl_click_word", true);
        guideLayout.setVisibility(View.GONE);
        if (permissionGranted) {
            recordManager.showHintDialog(handler);
        }
    }

    /**
     * handler
     */
    public class PlaybackHandler extends Handler {
        /**
         * 构造
         */
        public PlaybackHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 124: unless repeat is on or resources are released, adds arg1 to
            // progressTicks, stops recording and, in mode 1, plays the take back on recordPlayBar
            // for adjustedDuration.
            switch (msg.what) {
                case 124:
                    // repeatEnabled is true after resetRecordState, so a late 124 following an
                    // error is ignored.
                    if (!repeatEnabled && !isReleased) {
                        scoreStep = 0;
                        progressTicks += msg.arg1;
                        if (!recordManager.isActive()) {
                            hideSpeechPro(titleView, R.string.tutor_dialogue_follow_read_str);
                            return;
                        }

                        // The title spinner shows only when nothing is playing or recording and
                        // submitting is currently blocked.
                        if (scoreTotal == 0 && attemptCount == 0 && !canSubmit) {
                            showSpeechPro(titleView, true);
                        }
                        engine.stopRecord(handler);
                        if (mode == 1) {
                            recordManager.playWithBar(0, isEnabled, recordPlayBar, currentRecordPath, adjustedDuration, recordCallback);
                            break;
                        }
                    } else {
                        return;
                    }
                    break;
                // Message 20018: clears isBusy and plays the current sentence's original audio
                // again, when still live and active.
                case 20018:
                    if (!mIsLive || !recordManager.isActive()) {
                        return;
                    }

                    isBusy = false;
                    startRecording(false);
                    break;
                case 118:
                    // Message 118: arg1 is passed on as the recording duration shown by
                    // recordPlayBar.
                    recordPlayBar.setPlayRecordDuration(msg.arg1);
                    break;
                case 20010:
                    // Message 20010: a new mode was picked; the entity is rebuilt from
                    // hw_spoken_error_correction and recordManager is rebuilt at the next
                    // advanceSentence.
                    needErrorNoteReload = true;
                    try {
                        modeEntity = AppHelper.buildHwMode(getApplicationContext(), vipPowerEntity.hw_spoken_error_correction, evalType);
                        modeSwitchText.setText(modeEntity.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                        modeEntity = new ModeEntity();
                        modeSwitchText.setText(modeEntity.getName());
                    }
                    break;
                // Case order has no effect in a Java switch, so 666 still matches even though it
                // follows default.
                default:
                    break;
                case 666:
                    // Message 666: resets the word-card speaker image that WordCardCallback
                    // animated, if one has been set.
                    if (keywordImage != null) {
                        keywordImage.clearAnimation();
                        keywordImage.setImageResource(R.drawable.tutor_ic_keyword_play_3);
                    }
                    break;
            }

        }
    }

    /**
     * 设置标题
     */
    public final void setTitle() {
        // Sets the title hint, white background, back icon, title text and right-hand finish text.
        setHintText(R.string.tutor_dialogue_follow_read_str, titleView);
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        setTextInt(true, R.string.tutor_dialogue_follow_read_str);
        setRightTextInt(true, R.string.tutor_finish);

    }

    /**
     * item点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Taps are accepted only in mode 3 or in mode 2 after the last sentence; e.g. mode 2 with
        // lastSentenceReached false returns here.
        if ((!lastSentenceReached || mode != 2) && mode != 3) {
            return;
        }

        if (!canSubmit) {
            return;
        }

        // scoreStep 1 means recording is running, so switching rows is refused with a toast.
        if (scoreStep == 1) {
            ToastUtils.showToastById(R.string.tutor_recording_not_click);
            return;
        }

        // Rows can be switched only when neither original audio nor a recording is playing;
        // otherwise a toast explains why not.
        if ((scoreTotal != 1) && (attemptCount != 1)) {
            retryCount = position;
            adapter.notifyDataSetChanged();
            if (null != entities && retryCount == entities.size() - 1) {
                listView.setSelection(listView.getBottom());
            }
        } else {
            ToastUtils.showToastById(R.string.tutor_playing_not_click);
        }

    }

    /**
     * Holds the views of one dialogue row so recycled rows skip repeated findViewById calls.
     */
    public class ItemViewHolder {
        public View rootView;
        public TextView roleText;
        public CustomTextView contentText;
        public CustomTextView translationText;
        public TextView scoreText;
        public View progressLayout;
        public PlayerProgressBar playOriginalBar;
        public PlayerProgressBar recordBar;
        public ImageView vipHintImage;
        public PlayerProgressBar playRecordBar;
    }

    /**
     * 对话模式的适配器
     */
    public class DialogueAdapter extends BaseAdapter implements View.OnClickListener {
        public ArrayList<TutorCommonOralEntity> entities;
        /**
         * A single shared holder field, overwritten on every getView call.
         */
        public ItemViewHolder holder;
        public TextClickHelper.OnWordClickListener clickListener;
        /**
         * Starts true, matching isFrontShown starting true, so translations are hidden until the
         * first flip completes.
         */
        public boolean translationHidden = true;

        public DialogueAdapter() {
        }

        public void setClickListener(TextClickHelper.OnWordClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setTranslationHidden(boolean translationHidden) {
            this.translationHidden = translationHidden;
            notifyDataSetChanged();
        }

        public void setEntities(ArrayList<TutorCommonOralEntity> entities) {
            this.entities = entities;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list can be attached before setEntities.
            return null == entities ? 0 : entities.size();
        }

        @Override
        public Object getItem(int position) {
            return entities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated and their views cached in the tag; recycled rows instead have
            // the VIP hint, progress area, score and bar progress reset, because they carry the
            // previous row's state.
            if (convertView == null) {
                //初始化布局
                holder = new ItemViewHolder();
                convertView = View.inflate(context, R.layout.tutor_item_hw_dialogue_layout, null);
                holder.rootView = convertView.findViewById(R.id.item_bg_ll);
                holder.roleText = convertView.findViewById(R.id.hw_text_role_tv);
                holder.contentText = convertView.findViewById(R.id.hw_text_content_tv);
                holder.translationText = convertView.findViewById(R.id.hw_text_content_tv_zh);
                holder.scoreText = convertView.findViewById(R.id.hw_text_score_tv);
                holder.progressLayout = convertView.findViewById(R.id.view_hw_text_ppr);
                holder.playOriginalBar = convertView.findViewById(R.id.hw_play_o);
                holder.recordBar = convertView.findViewById(R.id.hw_record);
                holder.vipHintImage = convertView.findViewById(R.id.hw_vip_hint_iv);
                holder.playRecordBar = convertView.findViewById(R.id.hw_play_r);
                convertView.setTag(holder);

            } else {
                holder = (ItemViewHolder) convertView.getTag();
                holder.vipHintImage.setVisibility(View.GONE);
                //隐藏进度条
                holder.progressLayout.setVisibility(View.GONE);
                //隐藏评分
                holder.scoreText.setVisibility(View.INVISIBLE);
                //录音进度清空
                holder.recordBar.setProgress(0);
                holder.playOriginalBar.setProgress(0);
                holder.playRecordBar.setProgress(0);
            }

            TutorCommonOralEntity entity = entities.get(position);
            //设置角色
            if (!"".equals(entity.getRole())) {
                holder.roleText.setText(entity.getRole() + ":");
            }

            //设置原文
            holder.contentText.setSymbolText(context, entity.getText());
            //设置翻译
            if (translationHidden) {
                holder.translationText.setVisibility(View.GONE);
            } else {
                holder.translationText.setVisibility(View.VISIBLE);
                holder.translationText.setSymbolText(context, entity.getTranslation());
            }
            //设置评价结果
            if (entity.getScore() != null) {
                showSentenceScore(holder.scoreText, holder.contentText, entity.getScore(), entity.getRecordResult(), vipPowerEntity.oral_text_red_green);
            } else {
                holder.scoreText.setVisibility(View.INVISIBLE);
            }
            //如果父类的Position=当前的position
            if (position == retryCount) {
                //需要将背景变化，显示进度条；除此之外的布局都是一样的
                holder.rootView.setBackgroundColor(getResources().getColor(R.color.tutor_color_e5f7ff));
                holder.progressLayout.setVisibility(View.VISIBLE);

                // Rebinding here makes every later finishNow, play or record call act on the
                // highlighted row.
                userPlayBar = holder.playOriginalBar;
                originalPlayBar = holder.recordBar;
                recordPlayBar = holder.playRecordBar;
                if (mode == 1) {
                    holder.vipHintImage.setVisibility(View.GONE);
                    // In the automatic pass, the take-playback bar appears only in
                    // HW_MODE_MODIFY_ERROR mode for a scored sentence, and the original-play bar
                    // is hidden in fast-read mode.
                    if ("HW_MODE_MODIFY_ERROR".equals(TutorState.lastText) && (entity.getScore() != null)) {
                        holder.playRecordBar.setVisibility(View.VISIBLE);
                    } else {
                        holder.playRecordBar.setVisibility(View.INVISIBLE);
                    }
                    //如果是快读
                    if ("HW_MODE_FAST_READ".equals(TutorState.lastText)) {
                        holder.playOriginalBar.setVisibility(View.INVISIBLE);
                    } else {
                        holder.playOriginalBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Outside mode 1, both play bars are shown; the VIP hint appears unless
                    // oral_anain_record is set, using an exclusive image when the config says so.
                    holder.playRecordBar.setVisibility(View.VISIBLE);
                    holder.playOriginalBar.setVisibility(View.VISIBLE);
                    if (vipPowerEntity.oral_anain_record) {
                        holder.vipHintImage.setVisibility(View.GONE);
                    } else {
                        holder.vipHintImage.setVisibility(View.VISIBLE);
                        if (ConfigManager.getInstance().isExclusive()) {
                            holder.vipHintImage.setImageResource(R.drawable.tutor_hw_finish_parse_vip_exclusive);
                        } else {
                            holder.vipHintImage.setImageResource(R.drawable.common_ic_hw_vip);
                        }
                    }
                }

            } else {
                //隐藏进度条
                holder.progressLayout.setVisibility(View.GONE);
                holder.rootView.setBackgroundColor(getResources().getColor(R.color.white));
            }
            // The adapter is the click listener for all three bars; onClick tells them apart by
            // view id.
            holder.playOriginalBar.setOnClickListener(this);
            holder.playRecordBar.setOnClickListener(this);
            holder.recordBar.setOnClickListener(this);

            final ItemViewHolder finalViewHolder = holder;
            //单词点击
            new TextClickHelper().setupClickListener(finalViewHolder.contentText.getText().toString(),
                    finalViewHolder.contentText.getContext(), finalViewHolder.contentText, clickListener);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Clicks are dropped while a recording start is pending in startRecordInternal.
            if (promptPending) {
                return;
            }

            if (v.getId() == R.id.hw_play_o) {
                // Replaying the original is allowed only outside the automatic pass.
                if (mode != 1) {
                    //播放原文
                    stopAndRestartPlayback();
                }
            } else if (v.getId() == R.id.hw_record) {
                Logger2.error("hw_grammar", "onclick-------hw_record-------->");
                //录音
                if (hasRecorded || isClickTooFast()) {
                    return;
                }

                // A record tap in mode 2 leaves the error state, going back to review if the list
                // was finished, otherwise back to the automatic pass.
                if (mode == 2) {
                    if (lastSentenceReached) {
                        mode = 3;
                    } else {
                        mode = 1;
                    }
                }
                onRecordButtonClick();
            } else if (v.getId() == R.id.hw_play_r) {
                // Playing back the take is allowed only outside the automatic pass.
                if (mode != 1) {
                    //播放录音
                    onItemPlayR();
                }
            }
        }
    }

    /**
     * 录音按钮点击
     */
    public final void onRecordButtonClick() {
        if (mode == 1) {
            if (scoreTotal == 1) {
                //如果正在播放，那么停止
                userPlayBar.finishNow();
                speechEvaluator.clearPlayback();
                scoreTotal = 0;
            } else {
                //判断状态
                if (scoreStep == 1) {
                    //正在录音，停止录音
                    canSubmit = false;
                    // Any queued message 124 is dropped before the engine is stopped, and
                    // canSubmit is cleared until onRecordFinished sets it again.
                    handler.removeMessages(124);
                    engine.stopRecord(handler);
                    originalPlayBar.finishNow();
                } else {
                    //开始录音
                    startRecordInternal(false);
                }
            }
        } else {

            handleRepeatClick();
        }
    }

    /**
     * 停止当前播放或录音后播放原文
     */
    public final void stopAndRestartPlayback() {
        if (scoreTotal == 1) {
            userPlayBar.finishNow();
            speechEvaluator.clearPlayback();
            scoreTotal = 0;
        } else {
            if (attemptCount == 1) {
                attemptCount = 0;
                recordPlayBar.finishNow();
                speechEvaluator.stopPlayback();
            }

            if (scoreStep == 1) {
                canSubmit = false;
                engine.stopRecord(handler);
                originalPlayBar.finishNow();
                // Marks the take as interrupted so onRecordFinished stores its score but skips
                // handleRecordResult.
                shouldRunRecord = false;
            }


            handler.postDelayed(new Runnable() {
                public void run() {
                    playOriginalAudio(false);
                }
            }, 100L);
        }
    }

    /**
     * Returns without action if not live, the manager is inactive, or recording is already
     * running; otherwise it marks recording, loads a ding sound, and starts the engine after 600
     * ms.
     */
    public final void startRecordInternal(boolean isEva) {
        if (!mIsLive || !recordManager.isActive() || scoreStep == 1) {
            return;
        }
        if (this.originalPlayBar != null) {
            this.originalPlayBar.setVisibility(View.VISIBLE);
        }
        //录入录音的状态
        this.repeatEnabled = false;
        this.scoreStep = 1;

        // Blocks adapter clicks until the delayed start below has run.
        promptPending = true;
        sessionTimer.load(context, R.raw.common_ding);
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!mIsLive || !recordManager.isActive()) {
                    return;
                }

                // The delayed block re-reads retryCount, so it records whichever row is current
                // when it fires.
                String text = entities.get(retryCount).getRealText();

                //句子持续时长
                adjustedDuration = entities.get(retryCount).getRecord_duration();
                //录音路径
                currentRecordPath = audioDirPath + entities.get(retryCount).getId();

                // Java's compound assignment narrows back to int: record_duration 4000 gives 4800
                // at speed 0, and 3333 gives 2666 at speed 2 (2666.4 truncated).
                if (0 == speed) {
                    adjustedDuration *= 1.2f;
                } else if (2 == speed) {
                    adjustedDuration *= 0.8;
                }
                engine.startTextEvaluate(text, currentRecordPath, 20, 6);
                if (null != originalPlayBar) {
                    // The hw_record bar shows recording progress over adjustedDuration and reports
                    // through handler.
                    originalPlayBar.startRecordingProgress(handler, adjustedDuration, isEva);
                }
                promptPending = false;
            }
        }, 600);
    }

    /**
     * Toggles take playback: if a take is playing it stops; otherwise original audio and recording
     * are stopped and the take plays 100 ms later.
     */
    public void onItemPlayR() {

        if (attemptCount == 1) {
            recordPlayBar.finishNow();
            speechEvaluator.stopPlayback();
            attemptCount = 0;
        } else {
            if (scoreTotal == 1) {
                userPlayBar.finishNow();
                speechEvaluator.clearPlayback();
                scoreTotal = 0;
            }
            if (scoreStep == 1) {
                canSubmit = false;
                engine.stopRecord(handler);
                originalPlayBar.finishNow();
                // As in stopAndRestartPlayback, the interrupted take's result is stored but not
                // acted on.
                shouldRunRecord = false;
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playRecordAudio();
                }
            }, 100);
        }
    }

    /**
     * Plays the current sentence's stored take through the evaluator while recordManager drives
     * recordPlayBar for record_duration; any exception is swallowed.
     */
    public void playRecordAudio() {
        try {
            if (!mIsLive || !recordManager.isActive()) {
                return;
            }
            recordPlayBar.setVisibility(View.VISIBLE);
            //当前的录音文件
            TutorCommonOralEntity bean = entities.get(retryCount);
            // attemptCount 1 is the take-playing flag that the toggle handlers test.
            attemptCount = 1;
            int mduration = bean.getRecord_duration();
            speechEvaluator.playPath(bean.getRecordPath());
            recordManager.playWithSecondBar(recordPlayBar, bean.getRecordPath(), mduration, false, recordCallback);
        } catch (Exception ignored) {
        }
    }

    /**
     * Does nothing if the original is already playing; otherwise it marks it playing and plays the
     * segment from getStart for getKeep while userPlayBar shows progress.
     */
    public final void playOriginalAudio(boolean isAgain) {
        try {
            if (mIsLive && recordManager.isActive() && scoreTotal != 1) {
                userPlayBar.setVisibility(View.VISIBLE);
                scoreTotal = 1;
                keepDuration = entities.get(retryCount).getKeep();
                //起始时间
                int start = entities.get(retryCount).getStart();
                speechEvaluator.playVideo(entities.get(retryCount).getAudio(), start, keepDuration);
                recordManager.playWithProgressBar(userPlayBar, entities.get(retryCount).getAudio(), start, keepDuration, isAgain, recordCallback);
            }
        } catch (Exception e) {
            Logger2.error("hw_grammer", "playO-------Exception------->" + e.toString());
        }

    }

    /**
     * Handles word taps inside a sentence row.
     */
    public class WordClickListener implements TextClickHelper.OnWordClickListener {
        public WordClickListener() {
        }

        @Override
        public void onWordClick(String word, TextView clickView, int start, int end) {
            //停止所有之前的操作
            stopAllPlayback();
            recordManager.stopPlaying(recordCallback);
            currentWord = word;
            HashMap<String, String> mapParmas = new HashMap<>();
            mapParmas.put("words", word);
            mapParmas.put("section_id", chapter.getSection_id());
            setProgressDialogMessage(getString(R.string.tutor_word_net_word_req));
            // Request code 756 routes the reply to showWordCard in onReqSuccess and to the resume
            // path in onReqFailure.
            reqPostParams("https://api.example/student/hw/getWordsInfo", mapParmas, 756, TutorDialogueFollowAct.this, true);

        }
    }

    /**
     * Set by message 20010 and consumed once by advanceSentence.
     */
    public boolean needErrorNoteReload = false;
    /**
     * True after resetRecordState; while set, message 124 is ignored, and startRecordInternal
     * clears it.
     */
    public boolean repeatEnabled = false;
    /**
     * Cleared when a take is interrupted by hand; onRecordFinished then skips handleRecordResult
     * and sets it back to true.
     */
    public boolean shouldRunRecord = true;

    /**
     * True after a scored take in mode 1, which blocks the record button until advanceSentence or
     * resetRecordState clears it.
     */
    public boolean hasRecorded = false;

    /**
     * Stores the engine result on the current sentence and, unless the take was interrupted, hands
     * it on for the next step.
     */
    @Override
    public void onRecordFinished(RecordResult recordResult, String audioUrl, String engineLabel, String audioPath) {
        hideSpeechPro(titleView, R.string.tutor_dialogue_follow_read_str);
        // canSubmit is restored before the guards so an early return still leaves taps and submits
        // enabled.
        canSubmit = true;
        try {
            if (!mIsLive || !recordManager.isActive() || null == entities || retryCount >= entities.size()) {
                return;
            }
            TutorCommonOralEntity bean = entities.get(retryCount);
            final int mscore = recordResult.score;
            // isEnabled is true only for a first take: e.g. a null score before this result gives
            // true, while a re-record gives false; recordManager receives it.
            if ((bean.getScore() != null) && !"".equals(bean.getScore())) {
                isEnabled = false;
            } else {
                isEnabled = true;
            }
            bean.setSpeechEntity(TutorSpeechTempUtils.updateSpeechTempEntity(audioUrl, recordResult, bean.getId(), bean.getSpeechEntity()));
            bean.setScore(mscore + "");
            bean.setRecordResult(recordResult);
            bean.setRecordPath(audioUrl);
            bean.setErrChars(recordResult.getErrChars());

            if (shouldRunRecord) {
                handleRecordResult(recordResult);
            }
            // Reset after each result so an interruption affects only one take.
            shouldRunRecord = true;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onRecordError(String error) {
        Logger2.error(TAG, "onRecordError: -err---------------------------->" + error);
        super.onRecordError(error);
        hideSpeechPro(titleView, R.string.tutor_dialogue_follow_read_str);

        // Known score errors keep the current mode and store a default result so the pass
        // continues; other errors move to mode 2 and show the error message.
        if (RecordErrorHelper.isKnownScoreError(error)) {
            resetRecordState(true);
            processRecordedSentence();
        } else {
            resetRecordState(false);
            RecordErrorHelper.showRecordError(getApplicationContext(), error, retryCount, noDataDialog);
        }
    }

    @Override
    public void onRecordStart() {
        Logger2.error(TAG, "onRecordStart: --------------------------->");
        super.onRecordStart();
    }


    /**
     * Stops the recording bar, makes the button clickable again, turns repeat on and clears
     * recording flags; restartRecording false also switches to mode 2.
     */
    public void resetRecordState(boolean restartRecording) {
        Logger2.error("dialogue", "isAgainClick=======1=========>" + canSubmit);

        if (this.originalPlayBar != null) {
            this.originalPlayBar.finishNow();
            this.originalPlayBar.setClickable(true);
        }

        this.repeatEnabled = true;
        if (!restartRecording) {
            mode = 2;

        }
        shouldRunRecord = true;

        this.scoreStep = 0;
        canSubmit = true;
        hasRecorded = false;
        Logger2.error("dialogue", "isAgainClick=======2=========>" + canSubmit);

    }

    /**
     * In mode 1, marks the sentence recorded, refreshes the list except in HW_MODE_MODIFY_ERROR
     * mode, and lets recordManager compare the score with goalScore; outside mode 1 it only
     * refreshes.
     */
    public final void handleRecordResult(RecordResult recordResult) {
        if (mode == 1) {
            hasRecorded = true;
            if (!"HW_MODE_MODIFY_ERROR".equals(TutorState.lastText)) {
                adapter.notifyDataSetChanged();
            }
            recordManager.onRecordResult(recordResult, goalScore, isEnabled, recordCallback);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Re-recording outside the automatic pass requires oral_anain_record; otherwise a VIP dialog
     * is shown, and an analytics event is logged in both cases.
     */
    public final void handleRepeatClick() {

        if (vipPowerEntity.oral_anain_record) {
            commonRecord();
            ZhugeEventTracker.trackEvent("student_syncReadingAnswer_vipSingleRepeatableRead");
        } else {
            recordManager.showVipDialog();
            ZhugeEventTracker.trackEvent("student_syncReadingAnswer_nonVipSingleRepeatableRead");
        }
    }

    /**
     * Toggle for re-recording: a running recording is stopped; otherwise any playback is stopped
     * and a new recording starts.
     */
    public void commonRecord() {
        if (scoreStep == 1) {
            canSubmit = false;
            engine.stopRecord(handler);
            originalPlayBar.finishNow();
        } else {
            if (scoreTotal == 1) {
                userPlayBar.finishNow();
                speechEvaluator.clearPlayback();
                scoreTotal = 0;
            }

            if (attemptCount == 1) {
                recordPlayBar.finishNow();
                speechEvaluator.stopPlayback();
                attemptCount = 0;
            }
            startRecordInternal(false);
        }
    }


    @Override
    public void onReqSuccess(String result, int requestCode) {
        // Code 499 is the answer submit and 756 the word lookup; a submit parse failure re-enables
        // both finish buttons and shows a data-error toast.
        switch (requestCode) {
            case 499: {
                try {
                    TutorSubmitResultBean submitResultBean = JsonUtils.fromJson(result, TutorSubmitResultBean.class);
                    handleSubmitResult(submitResultBean);
                    dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    finishText.setClickable(true);
                    rightTitleText.setClickable(true);
                    ToastUtils.showToastById(R.string.tutor_data_error);
                }
                return;
            }
            case 756: {
                showWordCard(JsonUtils.fromJson(result, WordInfoBean.class));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Averages per-sentence speech scores into the result bean, then opens the PK or normal result
     * screen and finishes this one.
     */
    public final void handleSubmitResult(TutorSubmitResultBean bean) {
        try {
            int sumAccuracy = 0;
            int sumFluency = 0;
            int sumIntegrity = 0;
            // Tone and stress start at -1 and become 0 only once a sentence supplies a value, so
            // -1 survives when no sentence has one.
            int sumTone = -1;
            int sumStree = -1;
            int aveAccuracy = 0;
            int aveFluency = 0;
            int aveIntegrity = 0;
            if (null != entities && entities.size() > 0) {
                int sum = entities.size();
                for (TutorCommonOralEntity tutorSentenceEntity : entities) {
                    TutorSpeechTempEntity entity = tutorSentenceEntity.getSpeechEntity();
                    if (null != entity) {
                        sumAccuracy += ValueUtil.toInt(entity.accuracy, 0);
                        sumFluency += ValueUtil.toInt(entity.fluency, 0);
                        sumIntegrity += ValueUtil.toInt(entity.integrity, 0);
                        int tone = ValueUtil.toInt(entity.tone, -1);
                        if (tone != -1) {
                            if (sumTone == -1) {
                                sumTone = 0;
                            }
                            sumTone += tone;
                        }
                        int stress = ValueUtil.toInt(entity.stress, -1);
                        if (stress != -1) {
                            if (sumStree == -1) {
                                sumStree = 0;
                            }
                            sumStree += stress;
                        }
                    }
                }
                // Divides by every sentence, scored or not: accuracies 80, 70 and 90 over 3
                // sentences give 240 / 3 = 80, and with one sentence unscored 150 / 3 = 50.
                aveAccuracy = sumAccuracy / sum;
                aveFluency = sumFluency / sum;
                aveIntegrity = sumIntegrity / sum;
                // With stressNum 2 and stresses 2 and 3, 5 / 2.0 = 2.5 truncates to 2; with no
                // values, -1 / 2.0 is negative and clamps to 0.
                if (0 != stressNum) {
                    float tempStree = sumStree / (float) stressNum;
                    sumStree = tempStree < 0 ? 0 : (int) tempStree;
                }
                if (0 != toneNum) {
                    float tempTone = sumTone / (float) toneNum;
                    sumTone = tempTone < 0 ? 0 : (int) tempTone;
                }
            }
            bean.setPronunciation(aveAccuracy + "");
            bean.setFluency(aveFluency + "");
            bean.setIntegrity(aveIntegrity + "");
            bean.setTone(sumTone);
            bean.setStress(sumStree);
            Intent intent;
            if (pkMode) {
                intent = new Intent(this, TutorSubmitResultPkActivity.class);
                ZhugeEventTracker.trackFilteredEvent("student_spoken_dubbingTimes",
                        new String[]{"dubbingType"}, new String[]{"课文pk"});
            } else {
                intent = new Intent(this, TutorSubmitResultNormalNewActivity.class);
                ZhugeEventTracker.trackFilteredEvent("student_spoken_dubbingTimes",
                        new String[]{"dubbingType"}, new String[]{"课文朗读"});
            }
            intent.putExtra("isShowNext", showNext);
            intent.putExtra("pk", pkMode);
            // textValue must already hold a number string, which onScore sets before clickSubmit
            // runs.
            intent.putExtra("time", Integer.parseInt(textValue));
            intent.putExtra("chapter", chapter);
            intent.putExtra("book_id", bookId);
            intent.putExtra("goal_score", goalScore);
            intent.putExtra("type", evalType);
            intent.putExtra("target_id", targetId);
            intent.putExtra("msg_id", msgId);
            intent.putExtra("json", json);
            intent.putExtra("pkname", pkName);
            intent.putExtra("pkscore", pkScore);
            intent.putExtra("answer", answer);
            intent.putExtra("submit", bean);
            startActivity(intent);
            isSaved = true;
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finishText.setClickable(true);
            rightTitleText.setClickable(true);
            ToastUtils.showToastById(R.string.tutor_data_error);
        }
    }

    @Override
    public void onReqFailure(int errorCode, String errorMsg, int requestCode) {
        // A failed word lookup resumes the pass; other failures re-enable the finish buttons and
        // report the error.
        if (requestCode == 756) {
            recordManager.resumeIfElapsed();
            prepareNextRecord();
        } else {
            finishText.setClickable(true);
            rightTitleText.setClickable(true);
            dismissProgressDialog();
            NetworkProbe.handleErrorResponse(errorCode, errorMsg);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes title, interrupt, finish, mode, flip and mode-info clicks.
        if (v.getId() == R.id.hw_interrupt_iv) {
            stopRecording();
        } else if (v.getId() == R.id.title_iv_left) {
            handleBackPress();
        } else if (v.getId() == R.id.hw_finish_tv) {
            ZhugeEventTracker.trackEvent("student_syncReadingSingleSentence_finishBtn");
            recordManager.handleExit(true, pkMode, pkName, recordCallback);
        } else if (v.getId() == R.id.title_tv_rigth) {
            ZhugeEventTracker.trackEvent("student_syncReadingAnswer_finishBtn");
            recordManager.handleExit(false, pkMode, pkName, recordCallback);
        } else if (v.getId() == R.id.hw_mode_ll) {
            recordManager.showDropDownPopup(modeLayout, dimImage, vipPowerEntity.oral_spoken_error_note, handler);
        } else if (v.getId() == R.id.rl_en_zh) {
            //进行翻转
            toggleModeImages();
        } else if (v.getId() == R.id.layout_mode_info) {
            // The mode-info button stops everything and shows the record guide; confirming it
            // resumes the pass.
            stopAllPlayback();
            recordManager.stopPlaying(recordCallback);
            showRecordGuide(false);
        }
    }

    /**
     * isAgain true chains from the mode guide to showGuide, while false resumes playback with
     * resumeIfElapsed and prepareNextRecord.
     */
    public final void showRecordGuide(boolean isAgain) {
        if (null == guideDialog) {
            guideDialog = new ModeInfoDialog(context);
        }

        guideDialog.setOnConfirm((view, dialog) -> {
            if (isAgain) {
                showGuide();
            } else {
                recordManager.resumeIfElapsed();
                prepareNextRecord();
            }


            return null;
        });
        guideDialog.show();
    }

    public final void showWordCard(WordInfoBean body) {
        // The card is built in any case but shown only while live; its dismiss listener resumes
        // the pass.
        WordCardDialog wordCardDialog = new WordCardDialog(context, currentWord);
        wordCardDialog.setWordInfo(body, new WordCardCallback());
        if (mIsLive) {
            wordCardDialog.show();
        }
        wordCardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                recordManager.resumeIfElapsed();
                prepareNextRecord();
            }
        });

        // The analytics event depends on the click type.
        if (TutorPrefs.getClickType().equals("TUTOR_CLICK_HW")) {
            ZhugeEventTracker.trackDeviceEvent("student_synchronize_wordCard");
        } else {
            ZhugeEventTracker.trackDeviceEvent("student_expand_wordCard");
        }
    }


    /**
     * Plays a word's audio from the card and animates its speaker image.
     */
    public class WordCardCallback implements WordCardDialog.Listener {
        public WordCardCallback() {
        }

        @Override
        public void onPlayAudio(WordInfoBean wordInfoBean, ImageView imageView) {
            // The image is remembered so message 666 can stop its animation and reset its picture.
            keywordImage = imageView;
            //播放单词音频
            speechEvaluator.playFile(wordInfoBean.getCihui_file());
            imageView.setImageResource(R.drawable.tutor_dubbing_keyword_animation);
            Drawable background = imageView.getDrawable();
            if (background != null) {
                ((AnimationDrawable) background).start();
            }
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void releaseData() {
        super.releaseData();
        // The record manager is released in addition to the base release.
        recordManager.releaseAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the manager and finishes any row bar still animating.
        recordManager.releaseAll();
        if (this.userPlayBar != null) {
            this.userPlayBar.finishNow();
        }
        if (this.recordPlayBar != null) {
            this.recordPlayBar.finishNow();
        }
        if (this.originalPlayBar != null) {
            this.originalPlayBar.finishNow();
        }
    }

    /**
     * 处理上传录音结果
     */
    @Override
    public void handleUploadResult(RecordResult record, String localAudioUrl, String engineLabel) {
        super.handleUploadResult(record, localAudioUrl, engineLabel);
        for (TutorCommonOralEntity entity : entities) {
            if (entity.getRecordResult() != null && entity.getRecordResult().id == record.id) {
                entity.getRecordResult().audioUrl = record.audioUrl;
                entity.getRecordResult().offlineResultPath = record.offlineResultPath;
            }
            if (entity.getSpeechEntity() != null && entity.getSpeechEntity().record_id == record.id) {
                entity.getSpeechEntity().audioUrl = record.audioUrl;
                entity.getSpeechEntity().offlineResultPath = record.offlineResultPath;
                break;
            }
        }
    }

    /**
     * Receives the upload result and submits it; the list is cast to HwFinishSubmitEntity entries.
     */
    public class SubmitUploadListener implements SubmitOnUploadListener {
        public SubmitUploadListener() {
        }

        @Override
        public void onUploadFinished(Object list) {
            submitAnswers((ArrayList<HwFinishSubmitEntity>) list);
        }
    }

    /**
     * Disables both finish buttons to block duplicate submits; every failure path re-enables them.
     */
    public final void clickSubmit() {
        finishText.setClickable(false);
        rightTitleText.setClickable(false);
        if (NetworkProbe.isNetworkAvailable(getApplicationContext())) {
            showProgressDialog();
            // Uploads any pending recordings first; SubmitUploadListener then posts the answers.
            new PhoneticSubmitUtils<>().checkUpload("对话跟读（口语家教）", buildSubmitEntities(), new SubmitUploadListener());
        } else {
            finishText.setClickable(true);
            rightTitleText.setClickable(true);
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
        }
    }

    /**
     * One entry per sentence with its text and timing; speech fields are filled only for sentences
     * that have a speech entity.
     */
    public final ArrayList<HwFinishSubmitEntity> buildSubmitEntities() {
        ArrayList<HwFinishSubmitEntity> submitList = new ArrayList<>();
        if (entities == null || entities.isEmpty()) return submitList;
        for (TutorCommonOralEntity entity : entities) {
            HwFinishSubmitEntity submitEntity = new HwFinishSubmitEntity();
            submitEntity.setId(entity.getId());
            submitEntity.setText(entity.getText());
            submitEntity.setRealText(entity.getRealText());
            submitEntity.setRole(entity.getRole());
            submitEntity.setDuration(entity.getKeep());
            submitEntity.setRecord_duration(entity.getRecord_duration());
            submitEntity.setStart(entity.getStart());
            TutorSpeechTempEntity speech = entity.getSpeechEntity();
            if (speech != null) {
                submitEntity.setRecord_id(speech.record_id);
                submitEntity.setAudio(speech.audioUrl);
                submitEntity.setScore(speech.score);
                submitEntity.setAccuracy(speech.accuracy);
                submitEntity.setIntegrity(speech.integrity);
                submitEntity.setFluency(speech.fluency);
                submitEntity.setLocal_record_path(speech.record_path);
                submitEntity.setOffline_result_path(speech.offlineResultPath);
                submitEntity._from = speech._from;
                submitEntity.online_speech = speech.online_speech;
            }
            submitList.add(submitEntity);
        }
        return submitList;
    }

    //编译答案
    public final void submitAnswers(ArrayList<HwFinishSubmitEntity> entities) {
        try {
            answer = JsonUtils.toJson(entities);
            HashMap<String, String> map = new HashMap<>();
            map.put("bookid", bookId);
            // The chapterid parameter carries sentenceId, which initData may have replaced with
            // the first sentence's article id.
            map.put("chapterid", sentenceId);
            map.put("duration", textValue);
            map.put("answer", answer);
            map.put("path", chapter.getPath());
            map.put("biz", chapter.getBiz());
            map.put("target_id", targetId);
            map.put("msg_id", msgId);
            map.put("score", pkScore);
            setProgressDialogMessage(getString(R.string.tutor_word_net_loading));
            reqPostParams("https://api.example/student/spoken/do", map, 499,
                    this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads intent extras with defaults (speed 1, goal 60, type -1), parses the sentences and
     * creates the handler; with no sentences or no chapter it shows a toast and finishes.
     */
    @Override
    public void initData() {
        recordIndex = 1;
        speed = getIntent().getIntExtra("speed", 1);
        goalScore = getIntent().getIntExtra("goal_score", 60);
        json = getIntent().getStringExtra("json");
        evalType = getIntent().getIntExtra("type", -1);
        chapter = (ChapterEntity) getIntent().getSerializableExtra("chapter");
        bookId = getIntent().getStringExtra("book_id");
        targetId = getIntent().getStringExtra("target_id");
        msgId = getIntent().getStringExtra("msg_id");
        pkName = getIntent().getStringExtra("pkname");
        pkScore = getIntent().getStringExtra("pkscore");
        pkMode = getIntent().getBooleanExtra("pk", false);
        showNext = getIntent().getBooleanExtra("isShowNext", false);
        if (null != chapter) {
            sentenceId = chapter.getChapter_id();
        }

        entities = (ArrayList<TutorCommonOralEntity>) TutorUtils.getOralEntitiesByType(json, evalType);
        if (null == entities || entities.size() == 0 || null == chapter) {
            ToastUtils.showToastById(R.string.tutor_data_error);
            finish();
            return;
        }

        // A non-empty article id on the first sentence that differs from the chapter id takes its
        // place in sentenceId.
        if (!sentenceId.equals(entities.get(0).getArticle_id()) && !"".equals(entities.get(0).getArticle_id())) {
            sentenceId = entities.get(0).getArticle_id();
        }
        if (null != entities && !entities.isEmpty()) {
            // Stress and tone counts come from the first sentence only and are used as divisors in
            // handleSubmitResult.
            stressNum = ValueUtil.toInt(entities.get(0).getStress_num(), 0);
            toneNum = ValueUtil.toInt(entities.get(0).getTone_num(), 0);
        }
        handler = new PlaybackHandler();
    }
}
