/*
 * Lists the phonetic practice items, words first and then sentences, and lets the learner play
 * each item's model audio, record and score their own reading, and replay that recording. One
 * playState value coordinates every path: -1 means idle, 0 means model audio is playing, 1 means
 * recording and 2 means the learner's recording is playing. The tap handlers, the audio callbacks,
 * PlayHandler messages and the record-engine results all read and reset it, together with
 * canClick, isRecordPending and a 500 ms tap throttle. setupData builds the handler, the players
 * and the merged item list before any row can be tapped. Engine results are saved into the
 * selected item, and the finish button submits all items through PhoneticSubmitUtils.
 */
package tutor.phonetic.read;

import app.exam.dubbing.SoundPlayer;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.business.dialog.NoDataDialog;
import com.lanvifen.data.utils.SubmitOnUploadListener;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.phonetic.TutorStudyPhoneticAct;
import com.lanvifen.tutor.entity.TutorPhoneticCntEntity;
import com.lanvifen.tutor.entity.TutorSpeechTempEntity;
import com.lanvifen.widget.PlayerProgressBar;

import app.analytics.speech.ZhugeEventTracker;
import app.base.AudioPlayer;
import app.base.DialogHelper;
import app.base.RecordErrorHelper;
import app.garsazo.GarsaZoCallback;
import app.garsazo.GarsaZoMode;
import app.garsazo.SimpleGarsaZoMode;
import app.json.JsonUtils;
import app.params.PhoneticSubmitUtils;
import app.params.TutorSpeechTempUtils;
import app.util2.Logger3;
import app.util2.ScreenUtil;
import app.util2.StringUtils2;
import app.util2.ToastUtils;
import app.util2.TouchAnimator;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class PhoneticSinkReadFragment extends BaseTutorFragment {
    /**
     * Built with the fragment's handler in setupData; stopPlayback on it is how every path cuts
     * off current playback.
     */
    private AudioPlayer recordTimer;
    /**
     * Wraps recordTimer and plays audio while driving a given progress bar; isActive gates both
     * the listener callbacks and the 124 message.
     */
    private GarsaZoMode audioPlayer;
    /**
     * Both come from the fragment arguments; recordPath is used as a prefix, with an item id
     * appended, to name recording files.
     */
    private String dataJson, recordPath;
    private Animation rotateAnim;
    TextView titleView, finishButton;
    private ImageView leftIcon;
    private PlayerProgressBar playProgressBar, recordProgressBar, originProgressBar;
    private int playState = -1;
    /**
     * canClick stays false from a stop request until onRecordFinished, onRecordError or
     * releaseAudio; isRecordPending covers the 600 ms between the ding and the engine start;
     * isDataMissing is cleared when a new recording starts.
     */
    private boolean canClick = true, isRecordPending, isDataMissing;
    /**
     * Time of the last tap that isThrottled accepted; rejected taps leave it unchanged.
     */
    private long lastClickTime;
    private RecyclerView recyclerView;
    private PhoneticSinksAdapter adapter;
    private TutorPhoneticCntEntity phoneticEntity;
    private List<TutorPhoneticCntEntity.ReadContents> readContents;
    /**
     * wordCount is how many leading entries of readContents are words, and the sentences follow
     * them; currentIndex is the selected row, and all playback, recording and result saving act on
     * it.
     */
    private int wordCount, currentIndex = 0;
    /**
     * Each callback returns early when audioPlayer is not active. onStopped clears only state 2
     * and onCancel clears only state 0, so the end of one kind of playback cannot wipe out a
     * recording that has since started.
     */
    GarsaZoCallback audioListener = new GarsaZoCallback() {

        @Override
        public void onBackExit() {

        }

        @Override
        public void onStopped(boolean isStop) {
            if (!audioPlayer.isActive()) {
                return;
            }
            if (playState == 2) {
                playState = -1;
            }
        }

        @Override
        public void onCancel() {
            if (!audioPlayer.isActive()) {
                return;
            }
            if (playState == 0) {
                playState = -1;
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onScore(String score) {

        }

        @Override
        public void onFinishPlay(boolean isFinish) {

        }

        @Override
        public void onPause() {
            releaseAudio();
        }
    };

    public PhoneticSinkReadFragment() {
    }

    /**
     * Stores a score result on the item and pushes the whole list back to the adapter so the row
     * redraws. For example, a result score of 85 is stored as the string "85", next to the result
     * object and the audio path.
     */
    private void saveRecord(final TutorPhoneticCntEntity.ReadContents entity, final RecordResult recordResult, final String recordPath) {
        final int total = recordResult.getScore();
        // Merges the path and result into the item's existing speech entity, which setupData reads
        // back when it restores earlier attempts.
        entity.setSpeechEntity(TutorSpeechTempUtils.updateSpeechTempEntity(recordPath
                , recordResult, entity.getId(), entity.getSpeechEntity()));
        entity.setScore(String.valueOf(total));
        entity.setRecordResult(recordResult);
        entity.setRecordAudio(recordPath);
        adapter.setItems(readContents);
    }

    /**
     * Allows an action only when idle (-1); otherwise it shows the recording toast for state 1, or
     * the playing toast for states 0 and 2, and returns false.
     */
    private boolean canStartAction() {
        if (playState == 1) {
            ToastUtils.showToastById(R.string.tutor_recording_not_click);
        } else if (playState == 0 || playState == 2) {
            ToastUtils.showToastById(R.string.tutor_playing_not_click);
        } else {
            return true;
        }
        return false;
    }
    /**
     * Toggles model audio. A second tap while it plays stops it. Otherwise any playback of the
     * learner's own recording is stopped, or a recording is cancelled without scoring, and model
     * audio starts 100 ms later.
     */
    private void onPlayClick(PlayerProgressBar playProgressBar, PlayerProgressBar recordProgressBar, PlayerProgressBar originProgressBar) {
        if (isThrottled() || isRecordPending) {
            return;
        }
        if (playState == 0) {
            playProgressBar.finishNow();
            recordTimer.stopPlayback();
            playState = -1;
        } else {
            if (playState == 2) {
                playState = -1;
                originProgressBar.finishNow();
                recordTimer.stopPlayback();
            } else if (playState == 1) {
                recordEngine.cancelRecord();
                recordProgressBar.finishNow();
                // Drops a queued 124 message, so it cannot later call stopRecord and set canClick
                // false for a recording that was already cancelled.
                handler.removeMessages(124);
                playState = -1;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playCurrentWord(false);
                }
            }, 100);
        }
    }

    /**
     * Same pattern as onPlayClick, but it toggles playback of the learner's recording (state 2),
     * which recordCurrentWord starts after 100 ms.
     */
    private void onOriginClick(PlayerProgressBar playProgressBar, PlayerProgressBar recordProgressBar, PlayerProgressBar originProgressBar) {
        if (isThrottled() || isRecordPending) {
            return;
        }
        if (playState == 2) {
            originProgressBar.finishNow();
            recordTimer.stopPlayback();
            playState = -1;
        } else {
            if (playState == 0) {
                playProgressBar.finishNow();
                recordTimer.stopPlayback();
                playState = -1;
            } else if (playState == 1) {
                recordProgressBar.finishNow();
                recordEngine.cancelRecord();
                handler.removeMessages(124);
                playState = -1;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recordCurrentWord();
                }
            }, 100);
        }
    }

    /**
     * A tap while recording stops the engine so it scores the attempt. canClick stays false until
     * onRecordFinished or onRecordError, the other two bars reset and the scoring hint spins. A
     * tap in any other state stops playback and starts a new recording.
     */
    private void onRecordClick(PlayerProgressBar playProgressBar, PlayerProgressBar recordProgressBar, PlayerProgressBar originProgressBar) {
        if (isThrottled() || isRecordPending) {
            return;
        }
        if (playState == 1) {
            canClick = false;
            recordProgressBar.finishNow();
            recordEngine.stopRecord(handler);
            // The bars can still be null when no play button on a row has been tapped yet, because
            // they are filled only by button taps or refreshHolder.
            if (playProgressBar != null) {
                playProgressBar.resetToPlayO();
            }
            if (originProgressBar != null) {
                originProgressBar.resetToPlayR();
            }
            handler.removeMessages(124);
            showScoringHint(titleView, true, rotateAnim);
            playState = -1;
        } else {
            if (playProgressBar != null) {
                playProgressBar.finishNow();
            }

            if (originProgressBar != null) {
                originProgressBar.finishNow();
            }
            recordTimer.stopPlayback();
            startRecording();
        }
    }

    /**
     * Restores the title and unlocks taps after a failed recording. For a known score error the
     * item still gets a default result, whose audio path is recordPath + id + ".mp3". Any other
     * error sets isDataMissing and shows the error dialog. Exceptions inside are swallowed.
     */
    @Override
    public void onRecordError(int errorCode, String message) {
        super.onRecordError(errorCode, message);
        if (isAdded()) {
            showCenterText(titleView, getString(R.string.tutor_phonetic_title));
        }
        try {
            canClick = true;
            if (recordProgressBar != null) {
                recordProgressBar.resetToRecordNormal();
            }
            playState = -1;
            if (RecordErrorHelper.isKnownScoreError(message)) {
                // Guards against currentIndex pointing past the list, for example when the list is
                // empty.
                if (currentIndex < readContents.size()) {
                    TutorPhoneticCntEntity.ReadContents sinksEntity = readContents.get(currentIndex);
                    RecordResult recordResult = TutorSpeechTempUtils.createDefaultRecordResult(sinksEntity.getId());
                    String voiceFilePath = recordPath + sinksEntity.getId() + ".mp3";
                    saveRecord(sinksEntity, recordResult, voiceFilePath);
                }
            } else {
                // Until the next recording starts, every 124 message returns early without
                // stopping the engine.
                isDataMissing = true;
                RecordErrorHelper.showRecordError(appCompatActivity, message, currentIndex
                        , new NoDataDialog(appCompatActivity));
            }
        } catch (Exception e) {
        }
    }
    /**
     * Points the three bar fields at the selected row's holder. If the holder is neither a word
     * nor a sentence holder, which includes null when the row is not bound, the fields keep the
     * previous row's bars.
     */
    private void refreshHolder() {
        RecyclerView.ViewHolder viewHolder = adapter.getViewHolder(currentIndex);
        if (viewHolder instanceof PhoneticSinksAdapter.WordViewHolder) {
            if (viewHolder != null) {
                PhoneticSinksAdapter.WordViewHolder wordViewHolder = (PhoneticSinksAdapter.WordViewHolder) viewHolder;
                playProgressBar = wordViewHolder.originalPlayBar;
                recordProgressBar = wordViewHolder.recordBar;
                originProgressBar = wordViewHolder.referencePlayBar;
            }
        } else if (viewHolder instanceof PhoneticSinksAdapter.SentenceViewHolder) {
            if (viewHolder != null) {
                PhoneticSinksAdapter.SentenceViewHolder sinksViewHolder = (PhoneticSinksAdapter.SentenceViewHolder) viewHolder;
                playProgressBar = sinksViewHolder.originalPlayBar;
                recordProgressBar = sinksViewHolder.recordBar;
                originProgressBar = sinksViewHolder.referencePlayBar;
            }
        }
    }

    /**
     * Copies the upload's audioUrl and offlineResultPath into every item whose result id matches,
     * and into the first item whose speech entity's record_id matches. The loop stops at that
     * first speech-entity match, after that item's result has also been checked.
     */
    @Override
    public void onUploadResult(RecordResult result, String recordPath, String recordName) {
        super.onUploadResult(result, recordPath, recordName);
        for (TutorPhoneticCntEntity.ReadContents entity : readContents
        ) {
            if (entity.getRecordResult() != null) {
                if (entity.getRecordResult().id == result.id) {
                    entity.getRecordResult().audioUrl = result.audioUrl;
                    entity.getRecordResult().offlineResultPath = result.offlineResultPath;
                }
            }
            if (entity.getSpeechEntity() != null) {
                if (entity.getSpeechEntity().record_id == result.id) {
                    entity.getSpeechEntity().audioUrl = result.audioUrl;
                    entity.getSpeechEntity().offlineResultPath = result.offlineResultPath;
                    break;
                }
            }
        }
    }

    /**
     * Rejects a tap while canClick is false or within 500 ms of the last accepted tap. Example:
     * taps at 1000 ms and 1300 ms give accepted, then rejected, with lastClickTime still 1000; a
     * tap at 1500 ms is accepted.
     */
    public boolean isThrottled() {
        if (!canClick) {
            return true;
        }
        long curTime = System.currentTimeMillis();
        if (curTime - lastClickTime < 500) {
            return true;
        }
        lastClickTime = curTime;
        return false;
    }

    /**
     * Returns everything to idle: it finishes all three bars, cancels any recording without
     * scoring, stops playback and clears the flags.
     */
    private void releaseAudio() {
        handler.removeMessages(124);
        handler.removeMessages(121);
        handler.removeMessages(123);
        // Clearing all callbacks also drops the pending 100 ms play runnable and the 600 ms
        // record-start runnable, so nothing restarts after a pause.
        handler.removeCallbacksAndMessages(null);
        if (recordProgressBar != null) {
            recordProgressBar.finishNow();
        }
        if (playProgressBar != null) {
            playProgressBar.finishNow();
        }
        if (originProgressBar != null) {
            originProgressBar.finishNow();
        }
        if (recordEngine != null) {
            recordEngine.cancelRecord();
        }
        if (recordTimer != null) {
            recordTimer.stopPlayback();
        }
        playState = -1;
        canClick = true;
        isRecordPending = false;
        Logger3.error("StudyPhoneticReadSinksFragment", "onPause: isRecordEnd------------------------------>" + canClick);
    }

    /**
     * Plays the selected item's model audio for its stored duration on playProgressBar. A call
     * while already in state 0 is ignored, and exceptions such as a bad index are swallowed.
     */
    private void playCurrentWord(boolean isQuickPlay) {
        try {
            if (playState == 0) {
                return;
            }
            playState = 0;
            int duration = readContents.get(currentIndex).getDuration();
            String audio = readContents.get(currentIndex).getAudio();
            audioPlayer.playWithProgressBar(playProgressBar, audio,
                    0, duration, isQuickPlay, audioListener);
        } catch (Exception e) {
        }
    }

    /**
     * Plays the learner's saved recording for the item's record duration on originProgressBar.
     * Unlike playCurrentWord it has no guard against repeat calls.
     */
    private void recordCurrentWord() {
        try {
            playState = 2;
            int record = readContents.get(currentIndex).getRecord_duration();
            String recordAudio = readContents.get(currentIndex).getRecordAudio();
            audioPlayer.playWithSecondBar(originProgressBar, recordAudio, record, false, audioListener);
        } catch (Exception e) {
        }
    }

    /**
     * Starts a recording unless one is already running. It sets state 1 right away, and
     * isRecordPending blocks every tap until the engine has been started.
     */
    private void startRecording() {
        if (playState == 1) {
            return;
        }
        playState = 1;
        isRecordPending = true;
        isDataMissing = false;
        // 放音，延时600ms录音
        SoundPlayer.play(appCompatActivity, R.raw.common_ding);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // All values are read when the runnable runs, so a selection change during the 600
                // ms delay makes the newly selected item the one that is recorded.
                int recordDuration = readContents.get(currentIndex).getRecord_duration();
                String p = recordPath + readContents.get(currentIndex).getId();
                String realeText = readContents.get(currentIndex).getRealtext();
                // Text containing a space goes to the engine in one evaluation mode; otherwise the
                // item's phonetic is set on the engine first and a different mode is used.
                if (realeText.contains(" ")) {
                    recordEngine.startTextEvaluate(realeText, p, 20, 6);
                } else {
                    recordEngine.setPhonetic2(readContents.get(currentIndex).getPhonetic());
                    recordEngine.startTextEvaluate(realeText, p, 22, 6);
                }
                // handler is passed to the bar; the 124 case in PlayHandler is what stops the
                // recording when it arrives.
                recordProgressBar.startRecordingProgress(handler, recordDuration, false);
                isRecordPending = false;
            }
        }, 600);
    }

    /**
     * Wires the back icon to requestExit and the finish button to submission. It needs leftIcon,
     * which initView looks up.
     */
    @Override
    public void initEvents() {
        super.initEvents();
        finishButton = findViewById(R.id.tutor_bottom_finish_tv);
        TouchAnimator.attachPressAnimation(finishButton);

        // 返回事件
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestExit();
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //埋点事件（点击学生练习完成学科）
                ZhugeEventTracker.trackDeviceEvent("student_Submitconfirmation_complete");
                // When the visitor login dialog is shown, submission stops here.
                if (DialogHelper.showVisitorLoginDialog(getActivity())) {
                    return;
                }
                PhoneticSubmitUtils<TutorPhoneticCntEntity.Text> submitUtils = new PhoneticSubmitUtils<>();
                submitUtils.submitPhoneticRecords("音标专练", phoneticEntity.getText(), new SubmitListener());
            }
        });
    }

    /**
     * Puts the uploaded text back into phoneticEntity, then hands the whole entity as JSON,
     * together with recordEngine, to the host callback. Nothing happens if phoneticEntity is null.
     */
    public class SubmitListener implements SubmitOnUploadListener {

        @Override
        public void onUploadFinished(Object obj) {
            if (phoneticEntity != null) {
                phoneticEntity.setText((TutorPhoneticCntEntity.Text) obj);
                callback.onSubmitData(JsonUtils.toJson(phoneticEntity), recordEngine);
            }
        }
    }

    /**
     * setupData later parses dataJson; recordPath is only stored here.
     */
    @Override
    public void initExtras(Bundle args) {
        super.initExtras(args);
        dataJson = args.getString("data");
        recordPath = args.getString("recordPath");
    }

    /**
     * Sets up the white title on a coloured bar and a vertical list. The list's item decoration
     * gets 12 dp for its first two radii and 0 for the other two.
     */
    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.title_bg);
        titleView = findViewById(R.id.title_tv_title);
        leftIcon = findViewById(R.id.title_iv_left);
        titleView.setVisibility(View.VISIBLE);
        titleView.setTextColor(Color.WHITE);
        // getString and getResources need the fragment to be attached, so the title text and
        // colour are set only when isAdded is true.
        if (isAdded()) {
            setTitleText(getString(R.string.tutor_phonetic_title));
            settitleBG(getResources().getColor(R.color.tutor_color_6cd2fc));
        }

        setLeftIC(true, R.drawable.tutor_selector_white_back);


        recyclerView = findViewById(R.id.rv_study_phonetic_read);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(appCompatActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        RoundRectItemDecoration itemDecoration = new RoundRectItemDecoration(recyclerView);
        itemDecoration.setRadii(ScreenUtil.dp2px(12.0F), ScreenUtil.dp2px(12.0F), 0, 0);
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Asks audioPlayer to stop and passes audioListener, whose onPause callback runs releaseAudio.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger3.error("StudyPhoneticReadSinksFragment", "onPause: ------------------------------>");
        audioPlayer.stopPlaying(audioListener);
    }

    /**
     * Shows the title again, unlocks taps and saves the engine result and audio path on the
     * selected item. The recordPath parameter shadows the field here.
     */
    @Override
    public void onRecordFinished(RecordResult result, String recordPath, String recordName, String testXml) {
        super.onRecordFinished(result, recordPath, recordName, testXml);
        if (isAdded()) {
            showCenterText(titleView, getString(R.string.tutor_phonetic_title));
        }
        Logger3.error("ttt", "onRecordFinished====result==============>" + JsonUtils.toJson(result));
        canClick = true;
        try {
            if (currentIndex < readContents.size()) {
                TutorPhoneticCntEntity.ReadContents readContent = readContents.get(currentIndex);
                saveRecord(readContent, result, recordPath);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Resumes playback at once when audioPlayer reports itself inactive.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!audioPlayer.isActive()) {
            audioPlayer.resumeWithoutDelay();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutor_fragment_phonetic_sinks_layout;
    }

    /**
     * Releases both players; either may be null if setupData never ran.
     */
    @Override
    public void releaseData() {
        super.releaseData();
        if (audioPlayer != null) {
            audioPlayer.releaseAll();
        }
        if (recordTimer != null) {
            recordTimer.release();
        }
    }

    /**
     * Builds the players, parses the item list from dataJson and binds the adapter. Saved speech
     * entities restore each item's score, result and audio, so earlier attempts reappear.
     */
    @Override
    public void setupData() {
        super.setupData();
        // handler must exist before AudioPlayer, which receives it.
        handler = new PlayHandler();
        rotateAnim = AnimationUtils.
                loadAnimation(appCompatActivity.getApplicationContext(),
                        R.anim.tutor_icon_rorate);

        recordTimer = new AudioPlayer(handler, appCompatActivity);
        // engineType uses the same 128 that is passed to SimpleGarsaZoMode below.
        engineType = 128;

        audioPlayer = new SimpleGarsaZoMode(appCompatActivity, 128, recordTimer);

        phoneticEntity = JsonUtils.fromJson(dataJson, TutorPhoneticCntEntity.class);
        TutorPhoneticCntEntity.Text textEntity = phoneticEntity.getText();
        List<TutorPhoneticCntEntity.ReadContents> words = textEntity.getWords();
        // Words come first and sentences follow. With 3 words and 2 sentences, indices 0-2 are
        // words and 3-4 are sentences, and wordCount 3 tells the adapter where the split is.
        wordCount = words.size();
        readContents = new ArrayList<>();
        readContents.addAll(words);
        readContents.addAll(textEntity.getSentence());
        // The adapter is created only when StringUtils2.isEmpty reports the merged list as
        // non-empty.
        if (!StringUtils2.isEmpty(readContents)) {
            for (TutorPhoneticCntEntity.ReadContents entity : readContents) {
                TutorSpeechTempEntity speechEntity = entity.getSpeechEntity();
                if (speechEntity != null) {
                    entity.setScore(speechEntity.score);
                    entity.setRecordResult(speechEntity.recordResult);
                    entity.setRecordAudio(speechEntity.record_path);
                }
            }
            adapter = new PhoneticSinksAdapter(appCompatActivity, new PhoneticItemListener());
            adapter.setWordCount(wordCount);
            adapter.setItems(readContents);
            recyclerView.setAdapter(adapter);
            adapter.setSelectedPosition(currentIndex);
        }
    }

    /**
     * Forwards row taps to the fragment. Each button callback first stores the tapped bar in its
     * field, so the fragment's handlers act on that row's bars.
     */
    private class PhoneticItemListener implements PhoneticSinksAdapter.ItemActionListener {

        @Override
        public void onItemClick(View view, int position) {
            // A row can be selected only when the app is idle. Selection stops playback, resets
            // state and loads the new row's bars through refreshHolder.
            if (isThrottled()) {
                return;
            }
            if (canStartAction()) {
                if (playProgressBar != null) {
                    playProgressBar.finishNow();
                }
                if (originProgressBar != null) {
                    originProgressBar.finishNow();
                }
                recordTimer.stopPlayback();
                playState = -1;
                currentIndex = position;
                adapter.setSelectedPosition(currentIndex);
                refreshHolder();
            }
        }

        @Override
        public void onOriginalPlayClick(View view) {
            playProgressBar = (PlayerProgressBar) view;
            //播放原音
            Logger3.error("StudyPhoneticReadSinksFragment", "onPlayO: ----------------->");
            onPlayClick(playProgressBar, recordProgressBar, originProgressBar);
        }

        @Override
        public void onReferencePlayClick(View view) {
            originProgressBar = (PlayerProgressBar) view;
            //播放录音
            Logger3.error("StudyPhoneticReadSinksFragment", "onPlayR: ----------------->");
            onOriginClick(playProgressBar, recordProgressBar, originProgressBar);
        }

        @Override
        public void onRecordClick(View view) {
            recordProgressBar = (PlayerProgressBar) view;
            Logger3.error("StudyPhoneticReadSinksFragment", "onRecord: ----------------->");
            PhoneticSinkReadFragment.this.onRecordClick(playProgressBar, recordProgressBar, originProgressBar);
        }
    }

    /**
     * Receives messages from recordTimer and the record progress bar. Message 118 marks state 2
     * and passes its duration argument to originProgressBar. Message 124 ends a recording.
     */
    private class PlayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 118: {
                    int arg1 = msg.arg1;
                    playState = 2;
                    originProgressBar.setPlayRecordDuration(arg1);
                    break;
                }
                case 124: {
                    // Study time is added before the early returns, so it counts even when the
                    // recording is not stopped.
                    TutorStudyPhoneticAct.studyDuration += msg.arg1;
                    // After a data-missing error, 124 leaves the engine alone until startRecording
                    // clears the flag.
                    if (isDataMissing)
                        return;
                    if (!audioPlayer.isActive()) {
                        return;
                    }
                    // canClick stays false until onRecordFinished or onRecordError. The hint spins
                    // only if a recording is still running, but stopRecord is called either way.
                    canClick = false;
                    if (playState == 1) {
                        showScoringHint(titleView, true, rotateAnim);
                    }
                    recordEngine.stopRecord(handler);
                    playState = -1;
                    break;
                }
            }
        }
    }
}
