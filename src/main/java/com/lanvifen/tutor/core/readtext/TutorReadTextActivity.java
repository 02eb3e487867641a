/*
 * Runs a read-aloud exercise in which the learner hears each sentence of a passage, records it,
 * has it scored, and then submits every attempt for a result page. The intent extras parsed in
 * initData fill the sentences list, and the shared flags inherited from the base class drive the
 * flow: retryCount is the current row, scoreTotal is 1 while original audio plays, attemptCount is
 * 1 while a recording replays, and scoreStep is 1 while recording. Player callbacks in
 * playListener and messages in PlaybackHandler move the flow on. pageMode 1 advances
 * automatically; pageMode 2 and 3 let the learner pick rows and repeat them by hand. Submission
 * builds one entity per sentence, uploads it, posts the answer, and then opens a PK or normal
 * result screen.
 */
package com.lanvifen.tutor.core.readtext;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.DialogInterface;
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
import com.lanvifen.tutor.entity.TutorReadSentenceBean;
import com.lanvifen.tutor.entity.TutorReadTextEntity;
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
import app.garsazo.GarsaZoCallback;
import app.garsazo.GarsaZoMode;
import app.garsazo.PlayerFactory;
import app.common.tutor.dialog.WordCardDialog;
import tutor.state.TutorState;
import app.params.PhoneticSubmitUtils;
import app.params.TextClickHelper;
import app.params.TutorSpeechTempUtils;
import app.params.TutorUtils;
import lanvifen.bookreading.ui.modeinfo.ModeInfoDialog;
import app.util2.Logger2;
import app.util2.ToastUtils;
import app.util2.TouchAnimator;
import app.util2.ValueUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Request codes tie network replies to their callers: 756 is the word-info lookup from
 * WordClickCallback and 500 is the answer submission from postSubmitAnswers, and onReqSuccess and
 * onReqFailure branch on these codes.
 */
public class TutorReadTextActivity extends TutorMajorizationSoundEngineAct implements AdapterView.OnItemClickListener, View.OnClickListener, RequestListener2 {
    public Context context;
    /**
     * Only 0 and 2 change behaviour, in startRecording, where they scale the recording window; the
     * intent default is 1, which leaves it unchanged.
     */
    public int speed;
    /**
     * Read from the intent with a default of 60. It is passed to controller.onRecordResult for
     * each scored sentence and forwarded to the result page.
     */
    public int goalScore;
    public String answer;
    public String bookId;
    public String targetId;
    public String msgId;
    public ChapterEntity chapterEntity;
    /**
     * The raw intent payload, parsed into sentences in initData and passed unchanged to the result
     * page.
     */
    public String json;
    public String pkName;
    /**
     * Sent to the server as the "score" parameter on submit and forwarded to the PK result page.
     */
    public String pkScore;
    public boolean isPk;
    public boolean isShowNext;


    public TextView titleView;
    public TutorProgressView progressView;
    public ListView listView;
    public ImageView dimView;
    public View changePauseView;
    public ImageView interruptView;
    public LinearLayout modeLayout;
    public TextView modeSwitchText;
    public View finishInView;
    public TextView finishText;
    public TextView rightTitleText;
    public ImageView leftIcon;
    public ImageView keywordIcon;
    /**
     * Word last tapped in a sentence, kept so that showWordCard can title the card once the
     * asynchronous lookup returns.
     */
    public String clickedWord;

    public RelativeLayout enZhLayout;
    public ImageView enIcon;
    public ImageView enZhIcon;
    public AnimatorSet outAnim;
    public AnimatorSet inAnim;
    /**
     * Flipped by toggleLanguage before the flip animation ends; inAnim's end listener then passes
     * it to the adapter, where true hides the translation line.
     */
    public boolean isEnglishShown = true;
    public View modeInfoLayout;
    public ModeInfoDialog guideDialog;
    public View guideLayout;//引导
    public ModeGuideDialog modeGuideDialog;

    /**
     * These three always point at the bars inside whichever row getView last bound at retryCount,
     * so they change each time the list rebinds and are null until the first bind.
     */
    public PlayerProgressBar originalPlayBar;
    public PlayerProgressBar recordingBar;
    public PlayerProgressBar recordPlayBar;

    public GarsaZoMode controller;
    public SentenceAdapter sentenceAdapter;
    /**
     * Snapshot of modeEntity's mode, refreshed only in setupData and when advancing to a new
     * sentence, so a mode change made mid-sentence takes effect on the next one.
     */
    public String currentMode;

    public ArrayList<TutorReadSentenceBean> sentences;

    /**
     * Takes the values 1, 2 and 3 in this code. It starts at 1, prepareAgain switches to 2 after
     * an unrecognised record error, goToNextSentence sets 3 after the last sentence, and the
     * adapter's record button moves 2 back to 1 or on to 3 depending on isAllSentencesDone.
     */
    public int pageMode = 1;
    /**
     * Set from the sentence bean just before original audio plays, in milliseconds as the bean
     * supplies it.
     */
    public int duration;//整个句子的时长
    /**
     * Computed per sentence in startRecording from record_duration, after speed scaling.
     */
    public int recordDuration;//录音框走完的时间
    /**
     * Directory plus sentence id, without an extension; the engine records to it, and message 124
     * replays it.
     */
    public String audioPathPrefix;
    /**
     * Set by prepareAgain and cleared when a new recording starts; while it is true,
     * PlaybackHandler ignores message 124.
     */
    public boolean isAgain = false;/*是否是重新评分*/
    /**
     * Set to false when the learner cuts a recording short to play audio, so that the next result
     * is stored but not pushed through updateRecordResult; onRecordFinished then restores it to
     * true.
     */
    public boolean isAutoScore = true;/*是否自动评分*/
    /**
     * Blocks the adapter's record button once a sentence has been scored in pageMode 1, until the
     * next sentence or an error resets it.
     */
    public boolean isRecordFinished = false;/*是否录音结束*/
    /**
     * True during the 600 ms delay before the recording engine starts; the adapter ignores all row
     * button taps for that window.
     */
    public boolean isPlayingRecord;
    public boolean needRebuildEngine = false;/*是否需要重建控制器*/
    /**
     * Accumulated from message 124's arg1 and turned into whole seconds for the submitted
     * duration, for example 12500 becomes "12".
     */
    public int playedMillis = 0;/*播放音频的时间（毫秒）*/
    /**
     * Read from the passage data. In openResultPage the summed per-sentence values are divided by
     * these counts; when a count is 0, the raw sum or -1 is kept.
     */
    public int stressNum = 0;/*总的重音个数*/
    public int toneNum = 0;/*总的抑扬顿挫的个数*/

    public ModeEntity modeEntity;
    /**
     * Set once the last sentence is passed in pageMode 1; after that, record taps in pageMode 2
     * return to pageMode 3 instead of 1.
     */
    public boolean isAllSentencesDone;

    /**
     * 播放控制回调
     */
    public GarsaZoCallback playListener = new GarsaZoCallback() {

        // onStopped resets the replay flag and refreshes the rows only when playback in pageMode 1
        // ran to the end.
        @Override
        public void onStopped(boolean finished) {
            attemptCount = 0;
            if (pageMode == 1 && finished) {
                sentenceAdapter.notifyDataSetChanged();
            }
        }

        // A cancelled play in pageMode 1 clears the playing flag and falls straight through to
        // recording the same sentence.
        @Override
        public void onCancel() {
            scoreTotal = 0;
            if (pageMode == 1) {
                isRecordFinished = false;
                startRecording(false);
            }
        }

        // Resumes the flow only when submission is allowed, the screen is live, and the controller
        // reports that it resumed; otherwise the flow stays paused.
        @Override
        public void onBackExit() {
            if (!canSubmit || !mIsLive) {
                return;
            }
            if (!controller.resumeIfElapsed()) {
                return;
            }
            advanceOrReplay();
        }

        // In the automatic pageMode 1, this callback is the signal to move on; the manual modes
        // stay on the chosen row.
        @Override
        public void onStart() {
            if (!controller.isActive() || !mIsLive) {
                return;
            }
            if (pageMode != 2 && pageMode != 3) {
                goToNextSentence();
            }
        }

        @Override
        public void onScore(String score) {
            // Converts the accumulated playback time to whole seconds as a string, the format that
            // postSubmitAnswers sends and that openResultPage parses back with Integer.parseInt.
            textValue = "" + playedMillis / 1000;
            clickSubmit();
        }

        // Clears the original-audio flag before recording so that startRecording's callers and the
        // handler see nothing still playing.
        @Override
        public void onFinishPlay(boolean cancel) {
            scoreTotal = 0;
            startRecording(false);
        }

        @Override
        public void onPause() {
            resetPlayback();
        }

    };

    /**
     * Holds the views of one row in the sentence list so that recycled rows skip repeated
     * findViewById calls.
     */
    public class SentenceViewHolder {
        public View itemBg;
        public CustomTextView contentText;
        public CustomTextView translationText;
        public TextView scoreText;
        public View pprContainer;
        public PlayerProgressBar playOBar;
        public PlayerProgressBar recordBar;
        public ImageView vipHintIcon;
        public PlayerProgressBar playRBar;
    }

    /**
     * 单句播放
     */
    public Runnable playRunnable = new Runnable() {
        // Posted 100 ms after advancing, and removed by resetPlayback; the isActive check stops a
        // pending run after the controller has stopped.
        @Override
        public void run() {
            if (!controller.isActive()) {
                return;
            }
            playCurrentSentence(false);
        }
    };

    /**
     * Views are bound before setupData because setupData writes into modeSwitchText and builds the
     * list adapter on listView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutor_activity_read_text_layout);
        context = this;
        initViews();
        setupData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released before the bars are finished so that no player callback drives a bar after
        // teardown; the bar fields may still be null if no row was ever bound.
        controller.releaseAll();
        if (originalPlayBar != null) {
            originalPlayBar.finishNow();
        }
        if (recordPlayBar != null) {
            recordPlayBar.finishNow();
        }
        if (recordingBar != null) {
            recordingBar.finishNow();
        }
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
    }

    @Override
    public void againStart() {
        // After the base class restarts, the guide chain runs again; it ends by showing the
        // controller's hint dialog when permission is granted.
        super.againStart();
        showModeGuide();
    }

    @Override
    public void initData() {
        // Used as the progress view's numeric maximum in initSentenceList.
        recordIndex = 1;
        // Defaults are speed 1 (no scaling), goal score 60 and type -1 when the caller omits them.
        speed = getIntent().getIntExtra("speed", 1);
        goalScore = getIntent().getIntExtra("goal_score", 60);
        json = getIntent().getStringExtra("json");

        Logger2.error(TAG, "jt——>json=" + json);

        evalType = getIntent().getIntExtra("type", -1);
        chapterEntity = (ChapterEntity) getIntent().getSerializableExtra("chapter");
        bookId = getIntent().getStringExtra("book_id");
        targetId = getIntent().getStringExtra("target_id");
        msgId = getIntent().getStringExtra("msg_id");
        pkName = getIntent().getStringExtra("pkname");
        pkScore = getIntent().getStringExtra("pkscore");

        isPk = getIntent().getBooleanExtra("pk", false);
        isShowNext = getIntent().getBooleanExtra("isShowNext", false);

        // The chapter id is the default sentenceId; a non-empty id in the parsed data that differs
        // from it replaces it, and that value is sent as "chapterid" on submit.
        if (chapterEntity != null) {
            sentenceId = chapterEntity.getChapter_id();
        }

        TutorReadTextEntity dataEntity = TutorUtils.parseReadTextEntity(json);
        if (!sentenceId.equals(dataEntity.getId()) && !"".equals(dataEntity.getId())) {
            sentenceId = dataEntity.getId();
        }

        sentences = dataEntity.getSentence();

        // Missing sentences or a missing chapter make the screen unusable, since later code
        // indexes sentences and reads the chapter's path, biz and section id, so the activity
        // closes with an error toast.
        if (sentences == null || sentences.size() == 0 || chapterEntity == null) {
            finish();
            ToastUtils.showToastById(R.string.tutor_data_error);
            return;
        }

        stressNum = ValueUtil.toInt(dataEntity.getStress_num(), 0);
        toneNum = ValueUtil.toInt(dataEntity.getTone_num(), 0);
        // The handler is created here, and every delayed runnable and every message in this class
        // goes through it.
        handler = new PlaybackHandler();
    }

    /**
     * Wires the activity itself as the click listener for the title, interrupt, mode, finish and
     * mode-info views; onClick dispatches on their ids.
     */
    public final void initViews() {
        titleView = (TextView) findViewById(R.id.title_tv_title);
        progressView = (TutorProgressView) findViewById(R.id.hw_all_progress);
        listView = (ListView) findViewById(R.id.hw_listen_lv);
        dimView = (ImageView) findViewById(R.id.hw_dim_iv);
        changePauseView = findViewById(R.id.view_hw_change_pause_in);
        interruptView = (ImageView) findViewById(R.id.hw_interrupt_iv);
        interruptView.setOnClickListener(this);
        modeLayout = (LinearLayout) findViewById(R.id.hw_mode_ll);
        modeLayout.setOnClickListener(this);
        ImageView modeSwitchIcon = (ImageView) findViewById(R.id.hw_mode_switch_iv);
        modeSwitchText = (TextView) findViewById(R.id.hw_mode_switch_tv);
        finishInView = findViewById(R.id.view_hw_change_finish_in);
        finishText = (TextView) findViewById(R.id.hw_finish_tv);
        // Adds a press animation to the finish button; clicks are handled in onClick through
        // controller.handleExit(true, ...).
        TouchAnimator.attachPressAnimation(finishText);
        finishText.setOnClickListener(this);
        rightTitleText = (TextView) findViewById(R.id.title_tv_rigth);
        rightTitleText.setOnClickListener(this);
        leftIcon = (ImageView) findViewById(R.id.title_iv_left);
        leftIcon.setOnClickListener(this);
        enZhLayout = (RelativeLayout) findViewById(R.id.rl_en_zh);
        enIcon = (ImageView) findViewById(R.id.iv_en);
        enZhIcon = (ImageView) findViewById(R.id.iv_en_zh);

        //模式说明
        modeInfoLayout = findViewById(R.id.layout_mode_info);
        modeInfoLayout.setOnClickListener(this);
        guideLayout = findViewById(R.id.guide_layout);
    }

    public final void setTitle() {
        // Uses the same follow-read string that hideSpeechPro restores after a recording finishes
        // or fails.
        setHintText(R.string.tutor_text_follow_read_str, titleView);
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        setTextInt(true, R.string.tutor_text_follow_read_str);
        setRightTextInt(true, R.string.tutor_finish);
    }

    /**
     * The controller must exist before showModeGuide, because the guide chain can call
     * controller.showHintDialog.
     */
    public final void setupData() {
        setTitle();
        //初始化playControl
        controller = PlayerFactory.create(this, evalType, speechEvaluator, vipPowerEntity.oral_spoken_error_note);

        modeEntity = AppHelper.buildHwMode(context, vipPowerEntity.oral_spoken_error_note, evalType);

        // If building or naming the mode fails, a default ModeEntity stands in so that currentMode
        // and TutorState.lastText still receive a mode.
        try {
            modeSwitchText.setText(modeEntity.getName());
        } catch (Exception e) {
            e.printStackTrace();
            modeEntity = new ModeEntity();
            modeSwitchText.setText(modeEntity.getName());
        }

        // TutorState.lastText is what the adapter and updateRecordResult read to tell the
        // fast-read and modify-error modes apart.
        TutorState.lastText = modeEntity.getMode();
        currentMode = modeEntity.getMode();

        showModeGuide();

        sentenceAdapter = new SentenceAdapter();
        initSentenceList();
    }

    public final void initSentenceList() {
        // Only the first sentence is checked for a translation; if it has none, the language
        // toggle stays hidden for the whole passage.
        if (sentences != null && sentences.size() > 0) {
            String translation = sentences.get(0).getTranslation();
            if (translation != null && !"".equals(translation)) {
                enZhLayout.setVisibility(View.VISIBLE);
                enZhLayout.setOnClickListener(this);
                isEnglishShown = true;

                initAnimators();
                setCardCameraDistance();
            }
            // Progress is 0-based on retryCount with a maximum of the sentence count, so a
            // 5-sentence passage starts at 0/5 and reaches 4/5 on the last sentence.
            maxRecordCount = sentences.size();
            progressView.setBianshuVisble(false);
            progressView.setProgress(retryCount);
            progressView.setMax(maxRecordCount);
            progressView.setNumProgress(1);
            progressView.setNumMax(recordIndex);
            sentenceAdapter.setSentences(sentences);
            sentenceAdapter.setWordClickListener(new WordClickCallback());
            listView.setAdapter(sentenceAdapter);
            // Scrolls to the current row, which is 0 on first entry.
            listView.setSelection(retryCount);
            listView.setOnItemClickListener(this);
        }
        progressView.setBianshuVisble(false);
    }

    /**
     * 播放原音
     */
    public final void playOriginalSentence(boolean chengfen_play) {
        // The scoreTotal == 1 guard stops a second tap from starting overlapping original
        // playback; it is set to 1 before the play calls so that a later tap toggles playback off
        // in stopPlaybackAndRecord.
        try {
            if (!mIsLive || !controller.isActive() || scoreTotal == 1) {
                return;
            }
            originalPlayBar.setVisibility(View.VISIBLE);
            scoreTotal = 1;
            // Start and duration select the sentence's span within the shared audio file, so one
            // file can serve every sentence.
            duration = sentences.get(retryCount).getDuration();
            int start = sentences.get(retryCount).getStart();
            speechEvaluator.playVideo(sentences.get(retryCount).getAudio(), start, duration);
            controller.playWithProgressBar(originalPlayBar, sentences.get(retryCount).getAudio(), start, duration, chengfen_play, playListener);

        } catch (Exception e) {
            Logger2.error("hw_grammer", "playO-------Exception------->" + e.toString());
        }

    }

    /**
     * 播放录音
     */
    public void playRecordedSentence() {
        // Replays the learner's last recording for the current row; attemptCount = 1 marks the
        // replay so that the same button stops it next time.
        try {
            if (!mIsLive || !controller.isActive()) {
                return;
            }
            recordPlayBar.setVisibility(View.VISIBLE);
            TutorReadSentenceBean sentenceBean = sentences.get(retryCount);
            attemptCount = 1;
            int duration = sentenceBean.getRecord_duration();
            // Uses the path and record_duration stored on the bean by onRecordFinished or
            // saveRecordResult; a sentence never recorded has no last path.
            controller.playWithSecondBar(recordPlayBar, sentenceBean.getLastPath(), duration, false, playListener);
        } catch (Exception e) {
            Logger2.error("tutor_read_text", "playRecord--------------Exception------------>" + e.toString());
        }
    }

    @Override
    public void onRecordError(String errWhat) {
        super.onRecordError(errWhat);
        hideSpeechPro(titleView, R.string.tutor_text_follow_read_str);
        // A known scoring error is treated as a completed attempt: a default result is saved and
        // pageMode 1 advances. Any other error moves to pageMode 2 and shows the error message
        // instead.
        if (RecordErrorHelper.isKnownScoreError(errWhat)) {
            prepareAgain(true);
            saveRecordResult();
        } else {
            prepareAgain(false);
            RecordErrorHelper.showRecordError(getApplicationContext(), errWhat, retryCount, noDataDialog);
        }
    }

    @Override
    public void onRecordFinished(RecordResult result, String path, String recordId, String audioUrl) {
        hideSpeechPro(titleView, R.string.tutor_text_follow_read_str);
        // Set before the guards, so that submission is allowed again even when the result is then
        // dropped.
        canSubmit = true;
        try {
            if (!mIsLive || !controller.isActive()) {
                return;
            }
            // A result that arrives after retryCount has passed the list end is dropped instead of
            // throwing.
            if (sentences == null || retryCount >= sentences.size()) {
                return;
            }
            int score = result.score;
            TutorReadSentenceBean sentenceBean = sentences.get(retryCount);
            // isEnabled is true only for the first scored attempt on a sentence; the controller
            // receives it in onRecordResult and message 124's playWithBar.
            if (sentenceBean.getScore() == null || "".equals(sentenceBean.getScore())) {
                isEnabled = true;
            } else {
                isEnabled = false;
            }
            // Merges the new result into the sentence's existing temporary speech entity; the
            // stored entity is what buildFinishEntities and openResultPage later read.
            sentenceBean.setSpeechEntity(TutorSpeechTempUtils.updateSpeechTempEntity(path, result, sentenceBean.getId(), sentenceBean.getSpeechEntity()));
            sentenceBean.setScore("" + score);
            sentenceBean.setRecordResult(result);
            sentenceBean.setLastPath(path);
            sentenceBean.setErrChars(result.getErrChars());
            // When the learner cut the recording short, the result is stored silently; the flag is
            // restored either way.
            if (isAutoScore) {
                updateRecordResult(result);
            }
            isAutoScore = true;
        } catch (Exception e) {

        }
    }

    @Override
    public void stopRecording() {
        // Pausing is skipped while either guide dialog or the guide overlay is up, so that the
        // paused state does not fight the guide flow.
        if (modeGuideDialog != null && modeGuideDialog.isShowing2()) {
            return;
        }
        if (guideDialog != null && guideDialog.isShowing2()) {
            return;
        }
        if (guideLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        controller.pause(playListener);
    }

    public final void saveRecordResult() {
        // Fills the current sentence with a default result and an mp3 path under the audio folder,
        // so that a sentence whose scoring failed still submits an entry.
        if (retryCount >= sentences.size()) {
            return;
        }
        TutorReadSentenceBean sentenceBean = sentences.get(retryCount);
        RecordResult result = TutorSpeechTempUtils.createDefaultRecordResult(sentenceBean.getId());
        String path = audioDirPath + sentenceBean.getId() + ".mp3";
        int score = result.score;
        sentenceBean.setSpeechEntity(TutorSpeechTempUtils.updateSpeechTempEntity(path, result, sentenceBean.getId(), sentenceBean.getSpeechEntity()));
        sentenceBean.setLastPath(path);
        sentenceBean.setRecordResult(result);
        sentenceBean.setScore("" + score);
        sentenceBean.setErrChars(result.getErrChars());
        sentenceAdapter.notifyDataSetChanged();
        // In pageMode 1 the saved result counts as finished and the flow moves on at once.
        if (pageMode == 1) {
            isRecordFinished = true;
            goToNextSentence();
        }
    }

    @Override
    public void handleUploadResult(RecordResult record, String path, String recordId) {
        super.handleUploadResult(record, path, recordId);
        // Copies the uploaded audio URL and offline result path onto each bean whose result id
        // matches. The loop stops at the first bean whose speech entity id matches, so beans after
        // that one are not checked.
        for (TutorReadSentenceBean bean : sentences) {
            if (bean.getRecordResult() != null && bean.getRecordResult().id == record.id) {
                bean.getRecordResult().audioUrl = record.audioUrl;
                bean.getRecordResult().offlineResultPath = record.offlineResultPath;
            }
            if (bean.getSpeechEntity() != null && bean.getSpeechEntity().record_id == record.id) {
                bean.getSpeechEntity().audioUrl = record.audioUrl;
                bean.getSpeechEntity().offlineResultPath = record.offlineResultPath;
                break;
            }
        }
    }

    /**
     * Runs on the thread that created it in initData. Cases 20018 and 20010 change flow state, 118
     * and 666 only touch views, and 124 ends a recording.
     */
    public class PlaybackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Clears the base class's busy flag and plays the current sentence, provided the
                // screen is live and the controller is active.
                case 20018:
                    if (!mIsLive || !controller.isActive()) {
                        return;
                    }
                    isBusy = false;
                    playCurrentSentence(false);
                    break;
                case 118:
                    //显示录音播放回放的进度
                    recordPlayBar.setPlayRecordDuration(msg.arg1);
                    break;
                case 124:
                    // Ignored after prepareAgain or release. Otherwise arg1 is added to the played
                    // time, the recording flag is cleared and the engine is stopped; in pageMode 1
                    // the controller then plays with the record-play bar.
                    if (isAgain || isReleased) {
                        return;
                    }
                    playedMillis += msg.arg1;
                    scoreStep = 0;
                    if (!controller.isActive()) {
                        hideSpeechPro(titleView, R.string.tutor_text_follow_read_str);

                    } else {
                        if (scoreTotal == 0 && attemptCount == 0 && !canSubmit) {
                            showSpeechPro(titleView, true);
                        }
                        engine.stopRecord(handler);
                        if (pageMode == 1) {
                            controller.playWithBar(0, isEnabled, recordPlayBar, audioPathPrefix, recordDuration, playListener);
                        }
                    }
                    break;
                case 666:
                    // Restores the word-card speaker icon set by WordCardCallback to a static
                    // frame.
                    if (keywordIcon != null) {
                        keywordIcon.clearAnimation();
                        keywordIcon.setImageResource(R.drawable.tutor_ic_keyword_play_3);
                    }
                    break;
                case 20010:
                    // Rebuilds the mode entity from hw_spoken_error_correction and only flags the
                    // controller for rebuilding; goToNextSentence recreates it when the next
                    // sentence starts.
                    needRebuildEngine = true;
                    try {
                        ModeEntity entity = AppHelper.buildHwMode(TutorReadTextActivity.this.getApplicationContext(),
                                vipPowerEntity.hw_spoken_error_correction, evalType);
                        modeEntity = entity;
                        modeSwitchText.setText(modeEntity.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                        modeEntity = new ModeEntity();
                        modeSwitchText.setText(modeEntity.getName());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 点读单词
     */
    public class WordClickCallback implements TextClickHelper.OnWordClickListener {

        /**
         * Stops everything before the lookup so that no audio plays under the word card; the reply
         * arrives in onReqSuccess or onReqFailure under code 756.
         */
        @Override
        public void onWordClick(String word, TextView textView, int sp, int ep) {
            resetPlayback();
            controller.stopPlaying(playListener);
            clickedWord = word;
            HashMap<String, String> header = new HashMap<>();
            header.put("words", word);
            header.put("section_id", chapterEntity.getSection_id());
            setProgressDialogMessage(getString(R.string.tutor_word_net_word_req));
            reqPostParams("https://api.tutor.example/student/hw/getWordsInfo", header, 756, TutorReadTextActivity.this, true);
        }
    }

    public final void playCurrentSentence(boolean release) {
        // Fast-read mode leaves scoreTotal at 0, so taps are not rejected as playing; every other
        // mode marks original audio as playing.
        listView.smoothScrollToPosition(retryCount);
        int start;
        if ("HW_MODE_FAST_READ".equals(currentMode)) {
            scoreTotal = 0;
        } else {
            scoreTotal = 1;
        }
        duration = sentences.get(retryCount).getDuration();
        start = sentences.get(retryCount).getStart();
        controller.playProgress(originalPlayBar, sentences.get(retryCount).getAudio(), start, duration, release, playListener);
    }

    public final void advanceOrReplay() {
        // Re-enables submission, then in pageMode 1 either moves on when the current sentence
        // already has a score or replays it to try again.
        canSubmit = true;
        if (pageMode == 1) {
            String score = sentences.get(retryCount).getScore();
            if (score != null && !"".equals(score)) {
                goToNextSentence();
            } else {
                playCurrentSentence(false);
            }
        }
    }

    /**
     * 执行下一句
     */
    public final void goToNextSentence() {
        // Resets all per-sentence flags before the index changes, so that stale playing or
        // recording state is not carried to the next row.
        if (!mIsLive || !controller.isActive()) {
            return;
        }
        scoreTotal = 0;
        attemptCount = 0;
        isRecordFinished = false;
        TutorState.lastText = modeEntity.getMode();

        // Applies a mode change requested through message 20010 at the sentence boundary, not
        // mid-sentence.
        if (needRebuildEngine) {
            controller = PlayerFactory.create(this, evalType, speechEvaluator, vipPowerEntity.oral_spoken_error_note);
            needRebuildEngine = false;
        }

        // For example, with 5 sentences indices 0 to 3 advance and schedule playRunnable after 100
        // ms, while index 4 ends the pass and opens the finish view.
        if (retryCount < sentences.size() - 1) {
            retryCount++;
            canSubmit = true;
            progressView.setProgress(retryCount);
            listView.smoothScrollToPosition(retryCount);
            sentenceAdapter.notifyDataSetChanged();
            currentMode = modeEntity.getMode();
            TutorState.lastText = currentMode;
            handler.postDelayed(playRunnable, 100);
        } else if (retryCount == sentences.size() - 1) {
            if (mIsLive && controller.isActive()) {
                isAllSentencesDone = true;
                pageMode = 3;
                changePauseView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                rightTitleText.setVisibility(View.GONE);
                finishInView.setVisibility(View.VISIBLE);
                // The pass ends on the first row in pageMode 3 with the finish view shown, ready
                // for manual review.
                retryCount = 0;
                listView.smoothScrollToPosition(retryCount);
                controller.dismissDropDownPopup();
                sentenceAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The && binds tighter than ||, so rows are selectable when all sentences are done and
        // pageMode is 2, or whenever pageMode is 3.
        if (isAllSentencesDone && pageMode == 2 || pageMode == 3) {
            if (!canSubmit) {
                return;
            }
            if (scoreStep == 1) {
                ToastUtils.showToastById(R.string.tutor_recording_not_click);
                return;
            }
            // Rows cannot change while original audio or a replay is playing, because the shared
            // bar fields follow the selected row.
            if (scoreTotal != 1 && attemptCount != 1) {
                retryCount = position;
                sentenceAdapter.notifyDataSetChanged();
                if (sentences != null && retryCount == sentences.size() - 1) {
                    // Passes the list's bottom pixel coordinate as a position to setSelection.
                    listView.setSelection(listView.getBottom());
                }
            } else {
                ToastUtils.showToastById(R.string.tutor_playing_not_click);
            }
        }
    }

    public void onItemPlayR() {
        // Acts as a toggle: a second tap during replay stops it; otherwise original audio and any
        // recording stop and the replay starts 100 ms later.
        if (attemptCount == 1) {
            recordPlayBar.finishNow();
            speechEvaluator.stopPlayback();
            attemptCount = 0;
        } else {
            if (scoreTotal == 1) {
                originalPlayBar.finishNow();
                speechEvaluator.clearPlayback();
                scoreTotal = 0;
            }
            if (scoreStep == 1) {
                canSubmit = false;
                engine.stopRecord(handler);
                recordingBar.finishNow();
                // Turns off auto scoring so that the result of the interrupted recording is kept
                // without advancing the flow.
                isAutoScore = false;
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
     * 强制停止录音播放，原播放，录音线程等
     */
    public void resetPlayback() {
        // Brings every shared flag back to idle and cancels a pending playRunnable, so that
        // nothing resumes behind a dialog or word card.
        if (recordingBar != null) {
            recordingBar.finishNow();
        }
        scoreTotal = 0;
        attemptCount = 0;
        scoreStep = 0;
        isAutoScore = true;
        engine.cancelRecord();
        speechEvaluator.stopPlayback();
        speechEvaluator.clearPlayback();
        handler.removeCallbacks(playRunnable);
    }


    public final void clickSubmit() {
        // Both exit buttons are disabled to stop a double submit; every failure path re-enables
        // them.
        finishText.setClickable(false);
        rightTitleText.setClickable(false);

        if (NetworkProbe.isNetworkAvailable(getApplicationContext())) {
            showProgressDialog();
            PhoneticSubmitUtils utils = new PhoneticSubmitUtils();
            // The upload check reports back through AnswerUploadListener, which then posts the
            // answers.
            utils.checkUpload("读课文", buildFinishEntities(), new AnswerUploadListener());
        } else {
            finishText.setClickable(true);
            rightTitleText.setClickable(true);
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
        }
    }

    public class AnswerUploadListener implements SubmitOnUploadListener {
        @Override
        public void onUploadFinished(Object object) {
            // The upload helper returns the entity list, presumably updated, that is then
            // serialised as the answer.
            ArrayList<HwFinishSubmitEntity> finishList = (ArrayList<HwFinishSubmitEntity>) object;
            postSubmitAnswers(finishList);
        }
    }


    public final ArrayList<HwFinishSubmitEntity> buildFinishEntities() {
        // Produces one entity per sentence in list order; sentences never recorded carry only id,
        // text, real text and role.
        ArrayList<HwFinishSubmitEntity> list = new ArrayList<>();
        if (sentences != null && !sentences.isEmpty()) {
            for (TutorReadSentenceBean bean : sentences) {
                HwFinishSubmitEntity entity = new HwFinishSubmitEntity();
                entity.setId(bean.getId());
                entity.setText(bean.getText());
                entity.setRealText(bean.getReal_txt());
                entity.setRole(bean.getRole());
                TutorSpeechTempEntity temp = bean.getSpeechEntity();
                if (temp != null) {
                    entity.setRecord_id(temp.record_id);
                    entity.setAudio(temp.audioUrl);
                    entity.setScore(temp.score);
                    entity.setAccuracy(temp.accuracy);
                    entity.setIntegrity(temp.integrity);
                    entity.setFluency(temp.fluency);
                    entity.setLocal_record_path(temp.record_path);
                    entity.setOffline_result_path(temp.offlineResultPath);
                    entity._from = temp._from;
                    entity.online_speech = temp.online_speech;
                }
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * 提交答案
     */
    public final void postSubmitAnswers(ArrayList<HwFinishSubmitEntity> list) {
        try {
            // The serialised list is also kept in answer so that the result page receives the same
            // payload.
            answer = JsonUtils.toJson(list);
            HashMap<String, String> header = new HashMap<>();
            header.put("bookid", bookId);
            header.put("chapterid", sentenceId);
            // textValue holds whole seconds of playback from onScore.
            header.put("duration", textValue);
            header.put("answer", answer);
            header.put("path", chapterEntity.getPath());
            header.put("biz", chapterEntity.getBiz());
            header.put("target_id", targetId);
            header.put("msg_id", msgId);
            header.put("score", pkScore);
            setProgressDialogMessage(getString(R.string.tutor_word_net_loading));

            reqPostParams("https://api.tutor.example/student/spoken/do", header,
                    500, this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onReqSuccess(String response, int requestCode) {
        if (requestCode == 500) {
            try {
                // The progress dialog is dismissed after openResultPage, which may already have
                // finished this activity; a parse or navigation failure re-enables the buttons
                // instead.
                TutorSubmitResultBean submit = JsonUtils.fromJson(response, TutorSubmitResultBean.class);
                openResultPage(submit);
                dismissProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
                dismissProgressDialog();
                finishText.setClickable(true);
                rightTitleText.setClickable(true);
                ToastUtils.showToastById(R.string.tutor_data_error);
            }
        } else if (requestCode == 756) {
            // Code 756 parses the word info directly with no catch, unlike the submit branch.
            WordInfoBean info = JsonUtils.fromJson(response, WordInfoBean.class);
            showWordCard(info);
        }
    }

    @Override
    public void onReqFailure(int errorCode, String errorMessage, int requestCode) {
        // A failed word lookup resumes the flow exactly as closing the word card would.
        if (requestCode == 756) {
            controller.resumeIfElapsed();
            advanceOrReplay();
        } else {
            finishText.setClickable(true);
            rightTitleText.setClickable(true);
            dismissProgressDialog();
            NetworkProbe.handleErrorResponse(errorCode, errorMessage);
        }
    }

    /**
     * 显示单词卡片
     */
    public final void showWordCard(WordInfoBean data) {
        // The card is built before the live check, so the dismiss listener and analytics still run
        // when the activity is no longer live.
        WordCardDialog dialog = new WordCardDialog(context, clickedWord);
        dialog.setWordInfo(data, new WordCardCallback());
        if (mIsLive) {
            dialog.show();
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the card resumes playback if the controller allows it, then continues or
                // repeats the current sentence.
                controller.resumeIfElapsed();
                advanceOrReplay();
            }
        });

        // The analytics event name depends on the stored click type, the same value that chooses
        // the guide preference key in showGuide.
        if (TutorPrefs.getClickType().equals("TUTOR_CLICK_HW")) {
            ZhugeEventTracker.trackDeviceEvent("student_synchronize_wordCard");
        } else {
            ZhugeEventTracker.trackDeviceEvent("student_expand_wordCard");

        }
    }

    /**
     * 单词卡片回调
     */
    public class WordCardCallback implements WordCardDialog.Listener {
        @Override
        public void onPlayAudio(WordInfoBean bean, ImageView imageView) {
            // Keeps the icon so that handler message 666 can stop its frame animation; the
            // drawable is swapped to an animation list before it is cast.
            keywordIcon = imageView;
            speechEvaluator.playFile(bean.getCihui_file());
            imageView.setImageResource(R.drawable.tutor_dubbing_keyword_animation);
            AnimationDrawable keywordAnim = (AnimationDrawable) imageView.getDrawable();
            if (keywordAnim != null) {
                keywordAnim.start();
            }

        }
    }


    public void commonRecord() {
        // A second press while recording stops it instead of starting a new recording; otherwise
        // any original audio or replay is stopped first so that the recording starts alone.
        if (scoreStep == 1) {
            canSubmit = false;
            engine.stopRecord(handler);
            recordingBar.finishNow();
            return;
        }
        if (scoreTotal == 1) {
            originalPlayBar.finishNow();
            speechEvaluator.clearPlayback();
            scoreTotal = 0;
        }
        if (attemptCount == 1) {
            recordPlayBar.finishNow();
            speechEvaluator.stopPlayback();
            attemptCount = 0;
        }
        startRecording(false);
    }

    /**
     * Binds sentence rows and, as a side effect, points the activity's three bar fields at the
     * current row's bars; notifyDataSetChanged calls before playback exist so that those fields
     * match retryCount.
     */
    public class SentenceAdapter extends BaseAdapter implements View.OnClickListener {
        public ArrayList<TutorReadSentenceBean> sentences;
        public TextClickHelper.OnWordClickListener wordClickListener;
        public SentenceViewHolder holder;
        /**
         * True means English only: getView hides the translation when this is true and shows it
         * when this is false.
         */
        public boolean showTranslation = true;

        public void setWordClickListener(TextClickHelper.OnWordClickListener wordClickListener) {
            this.wordClickListener = wordClickListener;
        }

        public void setShowTranslation(boolean showTranslation) {
            this.showTranslation = showTranslation;
            notifyDataSetChanged();
        }

        public void setSentences(ArrayList<TutorReadSentenceBean> sentences) {
            this.sentences = sentences;
        }

        @Override
        public int getCount() {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is kept in an adapter field and overwritten on every bind. Recycled rows
            // have their hint, controls, score and all three bar progresses reset before they are
            // re-bound.
            if (convertView == null) {
                holder = new SentenceViewHolder();
                convertView = View.inflate(context, R.layout.tutor_item_hw_read_common_layout, null);
                holder.itemBg = convertView.findViewById(R.id.item_bg_ll);
                holder.contentText = (CustomTextView) convertView.findViewById(R.id.hw_text_content_tv);
                holder.translationText = (CustomTextView) convertView.findViewById(R.id.hw_text_content_tv_zh);
                holder.scoreText = (TextView) convertView.findViewById(R.id.hw_text_score_tv);
                holder.pprContainer = convertView.findViewById(R.id.view_hw_text_ppr);
                holder.playOBar = (PlayerProgressBar) convertView.findViewById(R.id.hw_play_o);
                holder.recordBar = (PlayerProgressBar) convertView.findViewById(R.id.hw_record);
                holder.vipHintIcon = (ImageView) convertView.findViewById(R.id.hw_vip_hint_iv);
                holder.playRBar = (PlayerProgressBar) convertView.findViewById(R.id.hw_play_r);
                convertView.setTag(holder);
            } else {
                holder = (SentenceViewHolder) convertView.getTag();
                holder.vipHintIcon.setVisibility(View.GONE);
                holder.pprContainer.setVisibility(View.GONE);
                holder.scoreText.setVisibility(View.INVISIBLE);
                holder.recordBar.setProgress(0);
                holder.playOBar.setProgress(0);
                holder.playRBar.setProgress(0);
            }

            TutorReadSentenceBean sentence = sentences.get(position);
            holder.contentText.setSymbolText(context, sentence.getText());
            if (showTranslation) {
                holder.translationText.setVisibility(View.GONE);
            } else {
                holder.translationText.setVisibility(View.VISIBLE);
                holder.translationText.setSymbolText(context, sentence.getTranslation());
            }

            // A null score leaves the score hidden; any stored score, even an empty one, goes to
            // showSentenceScore for colouring.
            if (sentence.getScore() != null) {
                showSentenceScore(holder.scoreText, holder.contentText, sentence.getScore(), sentence.getRecordResult(), vipPowerEntity.oral_text_red_green);
            } else {
                holder.scoreText.setVisibility(View.INVISIBLE);
            }

            // Only the current row shows controls and a highlight. In pageMode 1 the replay bar
            // appears only in modify-error mode after scoring, and the original bar is hidden in
            // fast-read mode.
            if (position == retryCount) {
                holder.itemBg.setBackgroundColor(getResources().getColor(R.color.tutor_color_e5f7ff));
                holder.pprContainer.setVisibility(View.VISIBLE);
                originalPlayBar = holder.playOBar;
                recordingBar = holder.recordBar;
                recordPlayBar = holder.playRBar;
                if (pageMode == 1) {
                    holder.vipHintIcon.setVisibility(View.GONE);
                    if ("HW_MODE_MODIFY_ERROR".equals(TutorState.lastText) && sentence.getScore() != null) {
                        holder.playRBar.setVisibility(View.VISIBLE);
                    } else {
                        holder.playRBar.setVisibility(View.INVISIBLE);
                    }

                    if ("HW_MODE_FAST_READ".equals(TutorState.lastText)) {
                        holder.playOBar.setVisibility(View.INVISIBLE);
                    } else {
                        holder.playOBar.setVisibility(View.VISIBLE);
                    }

                } else {
                    holder.playRBar.setVisibility(View.VISIBLE);
                    holder.playOBar.setVisibility(View.VISIBLE);
                    // In the manual modes, users without the re-record permission see a hint icon,
                    // whose image depends on the exclusive config flag.
                    if (vipPowerEntity.oral_anain_record) {
                        holder.vipHintIcon.setVisibility(View.GONE);
                    } else {
                        holder.vipHintIcon.setVisibility(View.VISIBLE);
                        if (ConfigManager.getInstance().isExclusive()) {
                            holder.vipHintIcon.setImageResource(R.drawable.tutor_hw_finish_parse_vip_exclusive);
                        } else {
                            holder.vipHintIcon.setImageResource(R.drawable.common_ic_hw_vip);
                        }
                    }
                }
            } else {
                holder.pprContainer.setVisibility(View.GONE);
                holder.itemBg.setBackgroundColor(getResources().getColor(R.color.white));
            }
            holder.playOBar.setOnClickListener(this);
            holder.playRBar.setOnClickListener(this);
            holder.recordBar.setOnClickListener(this);
            // Word tap handling is rebuilt on every bind from the text just set, so recycled rows
            // pick up their new sentence.
            TextClickHelper textClickHelper = new TextClickHelper();
            textClickHelper.setupClickListener(holder.contentText.getText().toString(), holder.contentText.getContext(), holder.contentText, wordClickListener);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // All row buttons are ignored during the 600 ms lead-in of startRecording.
            if (isPlayingRecord) {
                return;
            }
            if (v.getId() == R.id.hw_play_o) {
                // The original and replay bars only respond outside pageMode 1; in pageMode 1 the
                // flow drives them.
                if (pageMode != 1) {
                    stopPlaybackAndRecord();
                }
            } else if (v.getId() == R.id.hw_record) {
                Logger2.error("hw_grammar", "onclick-------hw_record-----isAfterRecord--->" + isRecordFinished);
                if (isRecordFinished) {
                    return;
                }
                //防止快速点击
                if (isClickTooFast()) {
                    return;
                }

                // A record tap in pageMode 2 resumes the automatic pageMode 1 if the pass is
                // unfinished, or the review pageMode 3 if it is done.
                if (pageMode == 2) {
                    if (isAllSentencesDone) {
                        pageMode = 3;
                    } else {
                        pageMode = 1;
                    }
                }
                handleRecordClick();
            } else if (v.getId() == R.id.hw_play_r) {
                if (pageMode != 1) {
                    onItemPlayR();
                }
            }
        }
    }


    /**
     * 停止录音与播放后播放原音
     */
    public final void stopPlaybackAndRecord() {
        // A toggle: if original audio is playing it only stops; otherwise any replay and recording
        // stop and the original plays after 100 ms.
        if (scoreTotal == 1) {
            originalPlayBar.finishNow();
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
                recordingBar.finishNow();
                // Keeps the interrupted recording's result from driving the flow; onRecordFinished
                // restores the flag.
                isAutoScore = false;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playOriginalSentence(false);
                }
            }, 100);
        }
    }

    /**
     * 录音按钮点击
     */
    public final void handleRecordClick() {
        // In pageMode 1 one button cycles through stopping original audio, stopping an active
        // recording, or starting one; other modes go through the permission check in
        // handleSingleRepeat.
        if (pageMode == 1) {
            if (scoreTotal == 1) {
                originalPlayBar.finishNow();
                speechEvaluator.clearPlayback();
                scoreTotal = 0;
            } else if (scoreStep == 1) {
                canSubmit = false;
                // Drops any queued message 124 before stopping by hand, so that the recording end
                // is not handled twice.
                handler.removeMessages(124);
                engine.stopRecord(handler);
                recordingBar.finishNow();
            } else {
                startRecording(false);
            }
        } else {
            //此三遍 两遍
            handleSingleRepeat();
        }
    }


    /**
     * 切换中文或者英文原文
     */
    public final void toggleLanguage() {
        if (isEnglishShown) {
            // The outgoing icon flips away while the other flips in; targets swap on each call
            // according to isEnglishShown.
            outAnim.setTarget(enIcon);
            inAnim.setTarget(enZhIcon);
            outAnim.start();
            inAnim.start();
            isEnglishShown = false;
        } else {
            outAnim.setTarget(enZhIcon);
            inAnim.setTarget(enIcon);
            outAnim.start();
            inAnim.start();
            isEnglishShown = true;
        }
    }

    public final void initAnimators() {
        // The out animation disables the toggle when it starts and the in animation re-enables it
        // when it ends, so a second tap mid-flip is ignored.
        outAnim = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.tutor_anim_out);
        inAnim = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.tutor_anim_in);
        outAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                enZhLayout.setClickable(false);
            }
        });
        inAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                enZhLayout.setClickable(true);
                sentenceAdapter.setShowTranslation(isEnglishShown);
            }
        });
    }

    public final void setCardCameraDistance() {
        // Scales the distance by screen density so that the 3D flip looks the same on every
        // display; at density 2.0 it becomes 32000.
        int distance = 16000;
        float scale = getResources().getDisplayMetrics().density * distance;
        enIcon.setCameraDistance(scale);
        enZhIcon.setCameraDistance(scale);
    }

    public final void handleSingleRepeat() {
        // Repeating a single sentence is open only with the re-record permission; other users get
        // the controller's permission dialog, and each branch logs its own analytics event.
        if (vipPowerEntity.oral_anain_record) {
            commonRecord();
            ZhugeEventTracker.trackEvent("student_syncReadingAnswer_vipSingleRepeatableRead");
        } else {
            controller.showVipDialog();
            ZhugeEventTracker.trackEvent("student_syncReadingAnswer_nonVipSingleRepeatableRead");
        }
    }

    /**
     * 成绩页
     */
    public final void openResultPage(TutorSubmitResultBean submit) {
        // Averages accuracy, fluency and integrity over all sentences, counting unrecorded ones as
        // 0: with 3 sentences scoring 80, 90 and none, accuracy is 170 / 3 = 56 in integer
        // division. Stress and tone start at -1, meaning none reported.
        int accuracy = 0, fluency = 0, integrity = 0, stress = -1, tone = -1;
        try {
            if (sentences != null && sentences.size() > 0) {
                int sentenceNum = sentences.size();
                for (TutorReadSentenceBean sentence : sentences) {
                    TutorSpeechTempEntity entity = sentence.getSpeechEntity();
                    if (entity != null) {
                        accuracy += ValueUtil.toInt(entity.accuracy, 0);
                        fluency += ValueUtil.toInt(entity.fluency, 0);
                        integrity += ValueUtil.toInt(entity.integrity, 0);
                        int item_tone = ValueUtil.toInt(entity.tone, -1);
                        Logger2.error(TAG, "111——item_tone=" + item_tone);
                        if (item_tone != -1) {
                            if (tone == -1) {
                                tone = 0;
                            }
                            tone += item_tone;
                        }

                        int item_stress = ValueUtil.toInt(entity.stress, -1);
                        Logger2.error(TAG, "111——item_stress=" + item_stress);
                        if (item_stress != -1) {
                            if (stress == -1) {
                                stress = 0;
                            }
                            stress += item_stress;
                        }
                    }
                }
                accuracy = accuracy / sentenceNum;
                fluency = fluency / sentenceNum;
                integrity = integrity / sentenceNum;

                // Sums are divided by the passage's counts when those are non-zero: a stress sum
                // of 6 over stressNum 4 gives 1.5, truncated to 1. A sum still at -1 gives a
                // negative ratio, which becomes 0.
                if (stressNum != 0) {
                    float result = (float) stress / stressNum;
                    if (result < 0) {
                        stress = 0;
                    } else {
                        stress = (int) result;
                    }
                }

                if (toneNum != 0) {
                    float result = (float) tone / toneNum;
                    if (result < 0) {
                        tone = 0;
                    } else {
                        tone = (int) result;
                    }
                }
            }
            submit.setPronunciation("" + accuracy);
            submit.setFluency("" + fluency);
            submit.setIntegrity("" + integrity);
            submit.setStress(stress);
            submit.setTone(tone);
            Intent intent;
            // PK attempts go to the PK result screen and others to the normal one, each logging
            // its own dubbing-type event.
            if (isPk) {
                intent = new Intent(this, TutorSubmitResultPkActivity.class);
                ZhugeEventTracker.trackFilteredEvent("student_spoken_dubbingTimes", new String[]{"dubbingType"},
                        new String[]{"课文pk"});
            } else {
                intent = new Intent(this, TutorSubmitResultNormalNewActivity.class);
                ZhugeEventTracker.trackFilteredEvent("student_spoken_dubbingTimes", new String[]{"dubbingType"},
                        new String[]{"课文朗读"});
            }
            intent.putExtra("isShowNext", isShowNext);
            intent.putExtra("pk", isPk);
            // Throws if textValue is not numeric, for example before onScore ever ran; the catch
            // then re-enables the buttons and shows a data error.
            intent.putExtra("time", Integer.parseInt(textValue));
            intent.putExtra("chapter", chapterEntity);
            intent.putExtra("book_id", bookId);
            intent.putExtra("goal_score", goalScore);
            intent.putExtra("type", evalType);
            intent.putExtra("target_id", targetId);
            intent.putExtra("msg_id", msgId);
            intent.putExtra("json", json);
            intent.putExtra("pkname", pkName);
            intent.putExtra("pkscore", pkScore);
            intent.putExtra("answer", answer);
            intent.putExtra("submit", submit);
            startActivity(intent);
            // Marked as saved before finishing, once the result page has been started.
            isSaved = true;
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finishText.setClickable(true);
            rightTitleText.setClickable(true);
            ToastUtils.showToastById(R.string.tutor_data_error);
        }
    }


    /**
     * The mode guide shows at most once, because confirming clears the preference. Its confirm
     * leads users with the re-record permission to the mode-info dialog first, and everyone else
     * to the tap guide.
     */
    public void showModeGuide() {
        /*顶部模式说明*/
        if (TutorPrefs.isNeedShowModeGuide()) {

            if (modeGuideDialog == null) {
                modeGuideDialog = new ModeGuideDialog(context);
            }
            modeGuideDialog.setOnConfirm((v, d) -> {
                if (vipPowerEntity.oral_anain_record) {
                    showGuideDialog(true);
                } else {
                    showGuide();
                }
                TutorPrefs.setNeedShowModeGuide(false);
                return null;
            });
            modeGuideDialog.show();
        } else {
            showGuide();
        }
    }


    /*点读引导*/
    public void showGuide() {
        // The preference key depends on the stored click type. An unseen guide shows its overlay,
        // and hintGuide later sets the key; a seen guide goes straight to the controller's hint
        // dialog if permission was granted.
        String key = TutorPrefs.getClickType().equals("TUTOR_CLICK_HW") ? "sp_guide_tutor_click_word" : "sp_guide_tutor_xl_click_word";
        if (!TutorPrefs.getBoolean(key)) {
            guideLayout.setVisibility(View.VISIBLE);
        } else {
            if (permissionGranted) {
                controller.showHintDialog(handler);
            }
        }
    }

    public void hintGuide(View v) {
        // Marks the tap guide as seen, hides it, and then continues with the hint dialog just as
        // showGuide does on later visits.
        String key = TutorPrefs.getClickType().equals("TUTOR_CLICK_HW") ? "sp_guide_tutor_click_word" : "sp_guide_tutor_xl_click_word";
        TutorPrefs.setBoolean(key, true);
        guideLayout.setVisibility(View.GONE);
        if (permissionGranted) {
            controller.showHintDialog(handler);
        }
    }

    /*更新【作答与评分】页面数据*/
    public final void updateRecordResult(RecordResult result) {
        // In pageMode 1 a result ends the recording phase and the controller decides what follows.
        // In modify-error mode the rows are not refreshed here; in other pages only the rows
        // refresh.
        if (pageMode == 1) {
            isRecordFinished = true;
            if (!"HW_MODE_MODIFY_ERROR".equals(TutorState.lastText)) {
                sentenceAdapter.notifyDataSetChanged();
            }
            controller.onRecordResult(result, goalScore, isEnabled, playListener);
        } else {
            sentenceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 引导弹窗
     */
    public final void showGuideDialog(boolean isSinglePlay) {
        // One dialog instance is reused, but its confirm handler is replaced on each call. Opened
        // from the guide chain it continues to the tap guide; opened from the mode-info button it
        // resumes the paused flow.
        if (guideDialog == null) {
            guideDialog = new ModeInfoDialog(context);
        }
        guideDialog.setOnConfirm((v, d) -> {
            if (isSinglePlay) {
                showGuide();
            } else {
                controller.resumeIfElapsed();
                advanceOrReplay();
            }
            return null;
        });
        guideDialog.show();
    }

    @Override
    public void releaseData() {
        super.releaseData();
        controller.releaseAll();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hw_interrupt_iv) {//暂停
            stopRecording();
        } else if (v.getId() == R.id.title_iv_left) {//关闭
            handleBackPress();
        } else if (v.getId() == R.id.hw_finish_tv) {
            // The finish button and the title's right text both exit through the controller,
            // differing only in the first flag.
            controller.handleExit(true, isPk, pkName, playListener);
        } else if (v.getId() == R.id.title_tv_rigth) {//结束
            controller.handleExit(false, isPk, pkName, playListener);
        } else if (v.getId() == R.id.hw_mode_ll) {//模式切换列表
            controller.showDropDownPopup(modeLayout, dimView, vipPowerEntity.oral_spoken_error_note, handler);
        } else if (v.getId() == R.id.rl_en_zh) {//切换原文
            toggleLanguage();
        } else if (v.getId() == R.id.layout_mode_info) {//模式说明
            // Everything is stopped before the mode info opens, and its confirm resumes through
            // advanceOrReplay.
            resetPlayback();
            controller.stopPlaying(playListener);
            showGuideDialog(false);
        }
    }

    /**
     * 点击返回
     */
    @Override
    public void handleBackPress() {
        // The back button never closes directly; the controller shows a confirm dialog.
        controller.showBackDialog();
    }

    public final void startRecording(final boolean release) {
        if (!mIsLive || !controller.isActive()) {
            return;
        }
        // Refuses to start while a recording is already running; scoreStep is set before the
        // delay, so rapid taps cannot start two recordings.
        if (scoreStep == 1) {
            return;
        }
        if (recordingBar != null) {
            recordingBar.setVisibility(View.VISIBLE);
        }
        isAgain = false;
        scoreStep = 1;
        isPlayingRecord = true;
        // Loads the common_ding raw sound; the engine starts 600 ms later, and isPlayingRecord
        // blocks row taps until then.
        sessionTimer.load(context, R.raw.common_ding);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-checks liveness, since the screen may have closed or paused during the delay.
                if (!mIsLive || !controller.isActive()) {
                    return;
                }
                String chineseText = sentences.get(retryCount).getReal_txt();
                recordDuration = sentences.get(retryCount).getRecord_duration();
                audioPathPrefix = audioDirPath + sentences.get(retryCount).getId();
                // Scales the recording window by speed: 5000 ms becomes 6000 ms at speed 0 and
                // 4000 ms at speed 2.
                if (speed == 0) {
                    recordDuration = (int) (recordDuration * 1.2f);
                } else if (speed == 2) {
                    recordDuration = (int) (recordDuration * 0.8);
                }
                engine.startTextEvaluate(chineseText, audioPathPrefix, 20, 6);
                if (recordingBar != null) {
                    recordingBar.startRecordingProgress(handler, recordDuration, release);
                }
                isPlayingRecord = false;
            }
        }, 600);
    }

    /**
     * 重新评分前
     */
    public void prepareAgain(boolean isKnownScoreError) {
        // Returns all recording flags to idle and re-enables the record bar. Only unrecognised
        // errors switch to the manual pageMode 2; isAgain stays true until the next recording so
        // that a late message 124 is ignored.
        Logger2.error("dialogue", "isAgainClick=======1=========>" + canSubmit);
        if (recordingBar != null) {
            recordingBar.finishNow();
            recordingBar.setClickable(true);
        }
        isAgain = true;
        if (!isKnownScoreError) {
            pageMode = 2;
        }
        isAutoScore = true;
        scoreStep = 0;
        canSubmit = true;
        isRecordFinished = false;
    }
}
