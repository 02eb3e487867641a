/*
 * Runs a page-by-page reading exercise. Each sentence of the book entry parsed from the "data"
 * argument sits on one FlipView page, and flipping to a page plays that sentence's slice of one
 * shared audio file; the learner can then record, get a score and hear the recording played back.
 * playState, currentPosition and the three progress bars of the current page are shared by every
 * step. playSentence, startRecording and playRecord each lock flipping, and resetPlayback or a
 * PlayHandler message unlocks it. Scores are stored on the sentence, progress is cached on pause,
 * and flipping past the last page offers to submit the whole entity as JSON.
 */
package app.study.bookreading;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import app.base.AudioPlayer;
import app.base.DialogHelper;
import app.base.RecordErrorHelper;
import app.certificate.HomeworkPauseDialog;
import app.json.JsonUtils;
import app.exam.config.ExamConfig;
import app.homework.parse.SpeechResultHelper;
import app.util2.ToastUtils;

import com.lanvifen.business.dialog.NoDataDialog;
import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.study.core.R;
import com.lanvifen.draveto.widget.flipview.FlipView;
import com.lanvifen.draveto.widget.flipview.OverFlipMode;
import com.lanvifen.study.entity.BookReadingEntity;
import com.lanvifen.widget.PlayerProgressBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * handler, recordEngine, listener, exiting, engineType and pageTimer are not declared in this
 * class and come from BaseExitFragment.
 */
public class BookReadingActivity extends BaseExitFragment {
    public FlipView flipView;
    public BookReadingAdapter adapter;
    public AudioPlayer audioPlayer;
    public OrdinaryDialogOne confirmDialog;

    public String audioUrl;
    public BookReadingEntity bookEntity;
    public List<BookReadingEntity.BookReadingSentenceEntity> sentences;

    public String recordPath;
    /**
     * Index into sentences of the page on screen, and the value restored from and written to the
     * cache.
     */
    public int currentPosition;
    /**
     * True only during the 600 ms between the prompt tone and the engine start, so a second
     * startRecording call in that gap is ignored.
     */
    public boolean recordStarting;
    /**
     * Kept so that resetPlayback can cancel a recording start that is still pending.
     */
    private Runnable startRecordTask;

    /**
     * Bars of the current page, set by bindCurrentViews or by the tapped view; they may be null
     * before any holder is bound, hence the null checks.
     */
    public PlayerProgressBar playOBar, recordBar, playRBar;

    public HomeworkPauseDialog pauseDialog;
    /**
     * -1 idle, 0 after playSentence, 1 after startRecording, 2 after playRecord; state 1 blocks
     * taps and most handler messages.
     */
    public int playState = -1;
    /**
     * Set by onRecordError and cleared at each startRecording, so a pending stop message for a
     * failed session does nothing.
     */
    public boolean recordFailed = false;
    /**
     * Set in onPause and cleared when the pause dialog is closed; while set, finished recordings
     * are dropped.
     */
    public boolean paused = false;

    @Override
    public void initEvents() {
        super.initEvents();
        findViewById(R.id.iv_book_reading_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitConfirm();
            }
        });
    }

    @Override
    public void initExtras(Bundle args) {
        super.initExtras(args);
        String data = args.getString("data");
        recordPath = args.getString("recordPath");
        // Falls back to -1 when "hwType" is absent.
        engineType = args.getInt("hwType", -1);
        bookEntity = JsonUtils.fromJson(data, BookReadingEntity.class);
        audioUrl = bookEntity.getAudio();
        sentences = bookEntity.getSentence();
    }

    @Override
    public void initView() {
        super.initView();
        LinearLayout ivBookReadingHint = findViewById(R.id.iv_book_reading_slide_left_hint);
        flipView = (FlipView) findViewById(R.id.book_reading_flipview);
        adapter = new BookReadingAdapter(appCompatActivity, sentences, 2);

        adapter.setItemClickListener(new SentenceClickListener());
        flipView.setAdapter(adapter);
        flipView.setOverFlipMode(OverFlipMode.RUBBER_BAND);
        flipView.setOnFlipListener(new FlipView.OnFlipListener() {
            @Override
            public void onFlip(FlipView flipView, int position, final long id) {
                // Each page change rebinds the bars to the new page and autoplays its sentence,
                // which also locks flipping until playback ends.
                currentPosition = position;
                adapter.setSelectedPosition(currentPosition);
                bindCurrentViews();
                playSentence();
            }
        });
        flipView.setOnOverFlipListener(new FlipView.OnOverFlipListener() {
            @Override
            public void onOverFlip(FlipView v, OverFlipMode overFlipMode, boolean isOverFlippingPermitted, float lastPosX, float lastPosY) {
                // Dragging back from the first page shows a hint; dragging forward from the last
                // page (with 5 sentences, page 4 >= 4) opens the submit dialog.
                if (v.getCurrentPage() == 0 && isOverFlippingPermitted)
                    ToastUtils.showToastAt(getString(R.string.study_book_reading_slide_left_over_hint), true);
                else if (v.getCurrentPage() >= sentences.size() - 1 && !isOverFlippingPermitted) {
                    showSubmitDialog();
                }
            }
        });
    }

    /**
     * 缓存当前进度
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCacheDataEvent(ExamConfig config) {
        saveCacheState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // audioPlayer is created in setupData, so this relies on setupData having run.
        audioPlayer.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops all playback and recording before caching, so the cache holds the position without
        // an in-progress session.
        resetPlayback();
        saveCacheState();
        paused = true;
    }

    @Override
    public void onRecordFinished(RecordResult recordResult, String recordPath, String resultPath, String processedPath) {
        // A result that arrives after onPause is dropped entirely, super included, so the sentence
        // keeps its previous score.
        if (paused) return;
        super.onRecordFinished(recordResult, recordPath, resultPath, processedPath);
        playState = -1;
        if (currentPosition < sentences.size()) {
            adapter.playScoreAnimation(recordResult);
            saveRecordResult(recordResult, recordPath);
            // After a score, the learner's own recording plays at once, moving playState to 2.
            playRecord();
        }
        if (playOBar != null)
            playOBar.setImageResource(R.drawable.widget_ic_play_o_normal);
        if (playRBar != null)
            playRBar.setImageResource(R.drawable.widget_ic_play_r_normal);
        if (recordBar != null)
            recordBar.setImageResource(R.drawable.widget_ic_record_normal);
    }

    @Override
    public void onRecordError(int code, String errMsg) {
        super.onRecordError(code, errMsg);
        recordFailed = true;
        playState = -1;
        flipView.setFlipEnabled(true);
        // Drops a pending stop message so stopRecord is not called for the failed session.
        handler.removeMessages(124);
        // Known scoring errors are treated as a result: a default result built from the sentence
        // id is stored, with path recordPath + id + ".mp3", and played back like a real one.
        if (RecordErrorHelper.isKnownScoreError(errMsg)) {
            if (currentPosition < sentences.size()) {
                BookReadingEntity.BookReadingSentenceEntity entity = sentences.get(currentPosition);
                RecordResult recordResult = SpeechResultHelper.createDefaultRecordResult(entity.getId());
                String recordPath = this.recordPath + entity.getId() + ".mp3";
                adapter.playScoreAnimation(recordResult);
                saveRecordResult(recordResult, recordPath);
                playRecord();
            }
        } else {
            // Any other error hides the score area and shows an error dialog instead of storing a
            // result.
            adapter.hideScoreLayout();
            RecordErrorHelper.showRecordError(appCompatActivity, errMsg, currentPosition, new NoDataDialog(appCompatActivity));
        }
        if (playOBar != null)
            playOBar.setImageResource(R.drawable.widget_ic_play_o_normal);
        if (playRBar != null)
            playRBar.setImageResource(R.drawable.widget_ic_play_r_normal);
        if (recordBar != null)
            recordBar.setImageResource(R.drawable.widget_ic_record_normal);
    }

    @Override
    public void onUploadResult(RecordResult recordResult, String resultPath, String audioUrl) {
        super.onUploadResult(recordResult, resultPath, audioUrl);
        // Results are matched by id; the loop stops at the first sentence whose speech entity
        // matches, after that sentence's RecordResult check has already run.
        for (BookReadingEntity.BookReadingSentenceEntity entity : sentences) {
            if (entity.getRecordResult() != null && entity.getRecordResult().id == recordResult.id) {
                entity.getRecordResult().audioUrl = recordResult.audioUrl;
                entity.getRecordResult().offlineResultPath = recordResult.offlineResultPath;
            }
            if (entity.getSpeechEntity() != null && entity.getSpeechEntity().record_id == recordResult.id) {
                entity.getSpeechEntity().audioUrl = recordResult.audioUrl;
                entity.getSpeechEntity().offlineResultPath = recordResult.offlineResultPath;
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pause dialog appears only on a resume that follows a pause, not on the first resume.
        if (paused) {
            showPauseDialog();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered between onStart and onStop, so ExamConfig cache events are received only in
        // that span.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.study_activity_book_reading;
    }

    @Override
    public void setupData() {
        super.setupData();
        // The handler must exist before the audio player and before playSentence, which both use
        // it; setupData also needs bookEntity from initExtras and flipView from initView.
        handler = new PlayHandler();
        audioPlayer = new AudioPlayer((PlayHandler) handler, appCompatActivity);
        // A cached position of 0 needs no flip because the view already starts at the first page.
        currentPosition = bookEntity.getCacheCurrentPosition();
        if (currentPosition > 0 && currentPosition < sentences.size())
            flipView.flipTo(currentPosition);
        adapter.setSelectedPosition(currentPosition);
        bindCurrentViews();
        playSentence();
    }

    /**
     * 点击暂停
     */
    public View.OnClickListener pauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the exit action is handled here; the dialog is also closed, with paused
            // cleared, by handler message 30062.
            if (v.getId() == R.id.hw_pause_exit_tv) {
                pauseDialog.dismiss();
                paused = false;
                showExitDialog();
            }
        }
    };

    public View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_cancel) {
                // Cancelling clears exiting so the pause dialog can show again on a later resume.
                exiting = false;
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
            } else if (view.getId() == R.id.tv_confirm) {
                // Confirming sets exiting so showPauseDialog no longer reopens, stops audio and
                // the pending 123 message, then submits unless the visitor login dialog was shown.
                exiting = true;
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                audioPlayer.clearPlayback();
                handler.removeMessages(123);
                if (DialogHelper.showVisitorLoginDialog(getActivity())) {
                    return;
                }
                if (listener != null) {
                    listener.onSubmitData(JsonUtils.toJson(bookEntity), recordEngine);
                }
            }
        }
    };

    public class SentenceClickListener implements BookReadingAdapter.ItemClickListener {

        @Override
        public void onClick(View v) {
            // While recording, every tap on a sentence control is ignored.
            if (playState == 1) return;
            if (v.getId() == R.id.hw_play_o) {
                // The tapped bar replaces the bound one so progress is drawn on the view that was
                // pressed.
                playOBar = (PlayerProgressBar) v;
                resetPlayback();
                playSentence();
            } else if (v.getId() == R.id.hw_record) {
                recordBar = (PlayerProgressBar) v;
                resetPlayback();
                startRecording();
            } else if (v.getId() == R.id.hw_play_r) {
                playRBar = (PlayerProgressBar) v;
                // Tapping play-record while the recording plays only stops it, so the button
                // toggles.
                if (playState == 2) {
                    resetPlayback();
                } else {
                    resetPlayback();
                    playRecord();
                }
            }
        }
    }

    public class PlayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages arrive from the components this handler is given: the audio player,
            // progress bars, pause dialog and stopRecord.
            switch (msg.what) {
                case 121:
                    // Ignored while recording; otherwise the session returns to idle and flipping
                    // is unlocked.
                    if (playState == 1) return;
                    playState = -1;
                    flipView.setFlipEnabled(true);
                    break;
                case 123:
                    if (playState == 1) return;
                    // On the first page, when that sentence has no speech entity yet, a hint to
                    // record is shown.
                    if (currentPosition == 0 && sentences.get(currentPosition).getSpeechEntity() == null) {
                        adapter.showFirstRecordHint();
                    }
                    playState = -1;
                    flipView.setFlipEnabled(true);
                    break;
                case 124:
                    // Stops the engine and shows the scoring state; the score then comes back
                    // through onRecordFinished or onRecordError.
                    if (recordFailed || paused) return;
                    recordEngine.stopRecord(handler);
                    adapter.showScoringState();
                    break;
                case 30062:
                    pauseDialog.dismiss();
                    paused = false;
                    break;
            }
        }
    }

    public final void saveCacheState() {
        // The step is always written as 2 along with the current page index.
        bookEntity.setCacheCurrentStep(2);
        bookEntity.setCacheCurrentPosition(currentPosition);
        listener.onCacheCntData(JsonUtils.toJson(bookEntity));
    }

    public final void bindCurrentViews() {
        // The holder may be null when the page view is not built yet; the bars then keep their
        // previous values.
        BookReadingAdapter.ViewHolder holder = adapter.getViewHolder(currentPosition);
        if (holder != null) {
            playOBar = holder.playO;
            recordBar = holder.record;
            playRBar = holder.playR;
        }
    }

    public final void playSentence() {
        playState = 0;
        flipView.setFlipEnabled(false);
        // start and duration select this sentence's slice of the shared audioUrl; the same
        // duration drives the play-original progress bar.
        int start = sentences.get(currentPosition).getStart();
        int duration = sentences.get(currentPosition).getDuration();
        audioPlayer.playVideo(audioUrl, start, duration);
        if (playOBar != null) {
            playOBar.startAutoPlayProgress(handler, duration, false);
        }
    }

    public final void showPauseDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        // After the learner confirmed exit, no pause dialog is shown, though an open confirm
        // dialog is still closed first.
        if (exiting) return;
        if (pauseDialog == null) {
            // Created once and reused on later pauses.
            pauseDialog = new HomeworkPauseDialog(appCompatActivity, handler, pauseClickListener);
        }
        if (!pauseDialog.isShowing())
            pauseDialog.show();

    }


    public final void resetPlayback() {
        // Called before every new action so only one of playback, recording or delayed start is
        // active at a time; it also clears pending messages and unlocks flipping.
        playState = -1;
        audioPlayer.clearPlayback();
        audioPlayer.stopPlayback();
        recordEngine.cancelRecord();
        adapter.notifyDataSetChanged();
        if (playOBar != null)
            playOBar.finishNow();
        if (playRBar != null)
            playRBar.finishNow();
        if (recordBar != null)
            recordBar.finishNow();
        handler.removeMessages(123);
        handler.removeMessages(121);
        handler.removeMessages(124);
        handler.removeCallbacks(startRecordTask);
        recordStarting = false;
        flipView.setFlipEnabled(true);
        if (playOBar != null)
            playOBar.setImageResource(R.drawable.widget_ic_play_o_normal);
        if (playRBar != null)
            playRBar.setImageResource(R.drawable.widget_ic_play_r_normal);
        if (recordBar != null)
            recordBar.setImageResource(R.drawable.widget_ic_record_normal);
    }

    public final void playRecord() {
        // Any exception here is printed and the method returns without rethrowing.
        try {
            playState = 2;
            flipView.setFlipEnabled(false);
            BookReadingEntity.BookReadingSentenceEntity sentence = sentences.get(currentPosition);
            // The recording's duration, not the sentence's audio duration, sizes the play-record
            // bar.
            final int recordDuration = sentence.getRecord_duration();
            final String recordPath = sentence.getRecordPath();
            audioPlayer.playPath(recordPath);
            if (playRBar != null) {
                playRBar.setVisibility(View.VISIBLE);
                playRBar.setImageResource(R.drawable.widget_ic_play_r_normal);
                playRBar.configure(handler, recordDuration, false);
                playRBar.setPlayRecordDuration(recordDuration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startRecording() {
        // Guards both a pending delayed start and a recording already running.
        if (recordStarting || playState == 1) return;
        playState = 1;
        if (playOBar != null)
            playOBar.setImageResource(R.drawable.widget_ic_play_o_press);
        if (playRBar != null)
            playRBar.setImageResource(R.drawable.widget_ic_play_r_press);
        flipView.setFlipEnabled(false);
        //重置录音失败标识
        recordFailed = false;
        recordStarting = true;
        //播放录音提示音
        pageTimer.load(appCompatActivity, R.raw.common_ding);
        //延迟一段时间后开始录音评测
        handler.postDelayed(startRecordTask = new Runnable() {
            @Override
            public void run() {
                int duration = sentences.get(currentPosition).getRecord_duration();
                // The local path is recordPath followed by the sentence id, with no extension; the
                // empty string turns the id into text.
                String localPath = recordPath + sentences.get(currentPosition).getId() + "";
                String realTxt = sentences.get(currentPosition).getReal_txt();
                recordEngine.startTextEvaluate(realTxt, localPath, 27, 6);
                // The record bar is drawn for the sentence's record_duration.
                recordBar.startRecordProgress(handler, duration, false);
                recordStarting = false;
            }
        }, 600L);
    }

    public boolean isAllRecorded() {
        // Every sentence is checked; the result is true only when each has a speech entity, and
        // true for an empty list.
        boolean isAllRecorded = true;
        for (int i = 0; i < sentences.size(); i++) {
            if (sentences.get(i).getSpeechEntity() == null) {
                isAllRecorded = false;
            }
        }
        return isAllRecorded;
    }

    public final void showSubmitDialog() {
        if (confirmDialog == null) {
            confirmDialog = new OrdinaryDialogOne(appCompatActivity);
        }
        confirmDialog.setClickListener(dialogClickListener);
        // The title depends on whether every sentence has a recorded result.
        String dialogTitleStr = appCompatActivity.getString(isAllRecorded() ? R.string.study_book_reading_finish_submit_hint : R.string.study_book_reading_unfinish_submit_hint);
        confirmDialog.setDatas(dialogTitleStr);
        confirmDialog.setLeftBtnName("我再想想");
        confirmDialog.setRightBtnName("确认提交");
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    public final void saveRecordResult(RecordResult recordResult, String recordPath) {
        BookReadingEntity.BookReadingSentenceEntity entity = sentences.get(currentPosition);
        // The new speech entity is built from the path, the result, the sentence id and the
        // sentence's previous speech entity.
        entity.setSpeechEntity(SpeechResultHelper.buildSpeechTemp(recordPath, recordResult, entity.getId(), entity.getSpeechEntity()));
        entity.setRecordResult(recordResult);
        // The score is stored as text, e.g. 85 becomes "85".
        entity.setScore(String.valueOf(recordResult.score));
        entity.setRecordPath(recordPath);
    }

}
