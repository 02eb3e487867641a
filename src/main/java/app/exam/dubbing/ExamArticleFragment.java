/*
 * Runs a read-aloud exercise over an article's sentences, as a screen built from the "data" extra
 * or from cached progress. It has two passes. In the first pass, each sentence's reference audio
 * segment plays, and its finish starts a recording. Evaluating the recording stores a score and
 * plays the result, and the engine's onStart report moves to the next sentence. After the last
 * sentence, pageMode switches to a review pass, where rows are tapped to replay the original,
 * replay one's own recording or re-record. Shared fields sentenceIndex, playState, pageMode,
 * canOperate and locked tie the callbacks, handler messages and click listeners together.
 * setupData needs dataJson from initExtras and the views from initView already set.
 */
package app.exam.dubbing;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.business.dialog.NoDataDialog;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.http.okgoclient.service.OSSFileUploaderService;
import com.lanvifen.rvhelp.recyclerview.RefreshRecyclerView;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.ExamArticleEntity;
import com.lanvifen.study.entity.ExamArticleSentenceEntity;
import com.lanvifen.study.manager.HwCacheDataManager;
import com.lanvifen.widget.PlayerProgressBar;

import app.base.AudioPlayer;
import app.base.RecordErrorHelper;
import app.engine2.SpeechEngineManager;
import app.homework.parse.SpeechResultHelper;
import app.json.JsonUtils;
import app.permission.PermissionDialogs;
import app.player.dialog.BasePlayController;
import app.player.dialog.PlayCallback;
import app.player.dialog.SimplePlayController;
import app.main.common.config.StoragePaths;
import app.util2.CollectionUtils;
import app.util2.Logger2;
import app.util2.ScreenUtil;
import app.util2.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for one article: plays reference segments, records and scores the learner, and caches
 * progress per user, exam and article.
 */
public class ExamArticleFragment extends ExamBaseActivity {
    // state progress
    private static final int CONST_PLAYING = 0;
    private static final int CONST_RECORDING = 1;
    private static final int CONST_READING = 2;
    private static final int CONST_IDLE = -1;
    /**
     * Unlike the four values above, which playState takes, this is a pageMode value for the review
     * pass that follows the last sentence.
     */
    private static final int CONST_FINAL_START = 3;

    /**
     * pageMode value for the automatic first pass, where each sentence plays and then records by
     * itself.
     */
    private static final int CONST_STATUS_EXAM1 = 1;
    /**
     * Message codes handled by PlayHandler: READING_MSG carries a duration in arg1, and STOP_MSG
     * ends the recording in progress.
     */
    private static final int READING_MSG = 118;
    private static final int STOP_MSG = 124;

    private ExamArticleEntity articleEntity;

    /**
     * Drives reference, result and own-recording playback and reports back through engineCallback;
     * its isClickable() gates most callbacks and tasks below.
     */
    private BasePlayController audioEngine;
    private HwCacheDataManager cacheManager;
    private String cacheDir;
    private String articleTitle;
    /**
     * uid_examId_articleId; it keys the saved progress JSON and is deleted when the finish button
     * is tapped.
     */
    private String cacheKey;
    /**
     * These three bars belong to the row at sentenceIndex; loadBarsForIndex refreshes them from
     * the adapter's holder, and each click listener replaces one with the tapped view.
     */
    private PlayerProgressBar playBar;  //标准原声
    private PlayerProgressBar readBar;  //录音的进度
    private PlayerProgressBar recordBar; //回放录音
    private Animation rotateAnim;

    /**
     * True from the start of a recording request until evaluation actually begins or permission is
     * denied; the stop and replay handlers return early while it is set.
     */
    private boolean locked;
    /**
     * False while a recording is being stopped, scored or uploaded; isActionBlocked and
     * onItemClick refuse input until a result or error handler sets it back.
     */
    private boolean canOperate = true;
    private int playState;
    /**
     * Set when an error dialog is shown and cleared by startRecording; while set, STOP_MSG is
     * ignored and tapping record starts a fresh attempt.
     */
    private boolean hasError;
    private TextView currentNumText;
    private TextView totalNumText;
    private TextView titleText;
    private ImageView leftIcon, rightIcon;

    private TextView descText;
    private String dataJson;
    private TextView finishText;
    private View finishView;
    private AudioPlayer audioPlayer;
    private ExamArticleAdapter sentenceAdapter;
    private RefreshRecyclerView sentenceList;
    private List<ExamArticleSentenceEntity> sentences;
    private long lastClickTime;
    private int sentenceIndex;
    /**
     * Restored from the cached article in setupData and written back by saveProgress.
     */
    private int pageMode = CONST_STATUS_EXAM1;
    /**
     * Shared by every audioEngine call, so the same handlers react to reference playback, result
     * playback and own-recording replay.
     */
    private PlayCallback engineCallback = new PlayCallback() {
        @Override
        public void onStart() {
            // Advances unless the review pass is active and the engine is not clickable; in the
            // first pass any start report moves on.
            if (audioEngine.isClickable() || pageMode != CONST_FINAL_START) {
                advanceSentence();
            }
        }

        @Override
        public void onResult(boolean isError) {
            playState = CONST_IDLE;
        }

        @Override
        public void onPause() {
            // A pause report saves progress and stops every bar, recording and player.
            releaseAndReset();
        }

        @Override
        public void onFinish() {
            // Ignored while the engine is not clickable; in the first pass, the end of playback
            // leads straight into recording, and startRecording itself returns early if one is
            // already running.
            if (!audioEngine.isClickable()) {
                return;
            }
            if (playState == CONST_PLAYING) {
                playState = CONST_IDLE;
            }
            if (pageMode == CONST_STATUS_EXAM1) {
                startRecording();
            }
        }

        @Override
        public void onExpired() {
        }
    };
    /**
     * Posted 500 ms after landing on a sentence; starts its reference segment unless a recording
     * is running or the engine is not clickable.
     */
    private Runnable autoNextTask = new Runnable() {
        @Override
        public void run() {
            if (audioEngine.isClickable() && playState != CONST_RECORDING) {
                startSentencePlayback(false);
            }
        }
    };
    private GestureDetector swipeDetector = new GestureDetector(appCompatActivity, new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float swipeStrengthX = e2.getX() - e1.getX();
            float swipeStrengthY = e2.getY() - e1.getY();

            // A fling counts when it moves right by more than a third of the screen width while
            // drifting vertically less than a fifth. On a 1080 px screen that means dx > 360 and
            // |dy| < 216; a right swipe passes 0 to switchQuestion, and a left swipe passes 1.
            if (swipeStrengthX > ScreenUtil.getScreenWidth() / 3 && Math.abs(swipeStrengthY) < ScreenUtil.getScreenWidth() / 5) {
                switchQuestion(0); //右滑
                return true;
            } else if (swipeStrengthX < -ScreenUtil.getScreenWidth() / 3 && Math.abs(swipeStrengthY) < ScreenUtil.getScreenWidth() / 5) {
                switchQuestion(1);//左滑
                return true;
            }


            // Any other fling is left to the default listener, which does not consume it.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    });


    @Override
    public int getLayoutId() {
        return R.layout.study_fragment_exam_article_layout;
    }

    @Override
    public void setupData() {
        super.setupData();
        cacheManager = new HwCacheDataManager(appCompatActivity);
        rotateAnim = AnimationUtils.loadAnimation(
                appCompatActivity.getApplicationContext(), R.anim.widget_anim_icon_rorate);
        // One handler is shared by audioPlayer, the recording progress bar,
        // recordEngine.stopRecord and the delayed tasks, so releaseAndReset can clear them all at
        // once.
        handler = new PlayHandler();
        audioPlayer = new AudioPlayer(handler, appCompatActivity);
        sentenceAdapter = new ExamArticleAdapter(appCompatActivity, new BarListener());
        String uid = UserInfoManager.getInstance().getUid();
        if (dataJson != null) {
            articleEntity = JsonUtils.fromJson(dataJson, ExamArticleEntity.class);
            // Per-article recording folder, such as type 302, uid "u1" and id 55 giving
            // "302_u1_55/" under the record directory; recordings are named by sentence id inside
            // it.
            cacheDir = StoragePaths.getInstance().getRecordDir() + articleEntity.getType() + "_" + uid + "_" + articleEntity.getId() + "/";
            ensureCacheDir();
            cacheKey = uid + "_" + articleEntity.getExam_id() + "_" + articleEntity.getId();
            String json2 = cacheManager.getJson2(cacheKey);
            // Cached progress replaces the parsed extra only when longer than 10 characters;
            // shorter strings count as no cache.
            if (!TextUtils.isEmpty(json2) && json2.length() > 10) {
                ToastUtils.showToastById(R.string.study_hw_cache_restore_hint);
                articleEntity = JsonUtils.fromJson(json2, ExamArticleEntity.class);
            }

            this.articleTitle = articleEntity.getTitle();
            titleText.setText(articleTitle);
            totalNumText.setText("/" + articleEntity.getTotalProcess());
            String curProcess = articleEntity.getCurProcess();
            currentNumText.setText(curProcess);
            descText.setText(articleEntity.getTypeTitle());
            sentences = articleEntity.getSentence();
            pageMode = articleEntity.getCurrentStatus();
            // A cached review pass opens with the finish panel already visible.
            if (pageMode == CONST_FINAL_START) {
                finishView.setVisibility(View.VISIBLE);
            }

            // The adapter is attached only when the article has sentences; otherwise sentenceIndex
            // stays 0.
            if (!CollectionUtils.isEmpty(sentences)) {
                sentenceIndex = articleEntity.getCurrentPosition();
                sentenceAdapter.setSubType(articleEntity.getType());
                sentenceAdapter.setExamMode(pageMode);
                sentenceAdapter.setSentences(sentences);
                sentenceList.setAdapter(sentenceAdapter);
            }
            // Type 302 selects engine scene 1025 and every other type 1024; onResume passes the
            // same value to recordEngine.setSceneType.
            if (articleEntity.getType() == 302) {
                engineType = 1025;
            } else {
                engineType = 1024;
            }
            // audioEngine exists only when dataJson was supplied, and later calls on it rely on
            // that.
            audioEngine = new SimplePlayController(appCompatActivity, engineType, audioPlayer);
        }
    }

    private void ensureCacheDir() {
        try {
            // mkdirs also creates missing parent folders; any exception is only printed, and setup
            // continues.
            File file = new File(cacheDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initView() {
        super.initView();
        RelativeLayout title = (RelativeLayout) findViewById(R.id.rl_native);
        View mBgView = findViewById(R.id.title_bg);
        titleText = (TextView) findViewById(R.id.title_tv_title);
        leftIcon = (ImageView) findViewById(R.id.title_iv_left);
        rightIcon = (ImageView) findViewById(R.id.title_iv_rigth);
        titleText.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.mipmap.study_ic_exam_card);
        setLeftIC(true, R.drawable.selector_common_btn_back);

        descText = (TextView) findViewById(R.id.tv_desc);
        totalNumText = (TextView) findViewById(R.id.tv_num_total);
        currentNumText = (TextView) findViewById(R.id.tv_num_current);
        sentenceList = (RefreshRecyclerView) findViewById(R.id.hw_listen_rv);
        // LinearLayoutManager defaults to a vertical list, one sentence per row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(appCompatActivity);
        sentenceList.setLayoutManager(layoutManager);
        finishView = findViewById(R.id.view_hw_change_finish_in);
        finishText = (TextView) findViewById(R.id.hw_finish_tv);

    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        dataJson = extras.getString("data");
    }

    @Override
    public void initEvents() {
        super.initEvents();
        // Returning true from onInterceptTouchEvent takes the gesture away from the rows once a
        // qualifying fling is detected; all other events reach the rows normally, so the empty
        // handlers below need no work.
        sentenceList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (swipeDetector.onTouchEvent(e)) {
                    return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToastById(R.string.study_exam_card_hint);
            }
        });
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFirstVisible();
            }
        });
        finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting the cache first means the next open starts from the extra, not from
                // this finished state.
                cacheManager.delete(cacheKey);
                // isAsyncRecord "1" sends the copies under "endJustArticle", and any other value
                // sends them under "endArticle".
                if (articleEntity.getIsAsyncRecord().equals("1")) {
                    callback.onSendMsg("endJustArticle", JsonUtils.toJson(copySentences()));
                } else {
                    callback.onSendMsg("endArticle", JsonUtils.toJson(copySentences()));
                }
                // Clearing articleEntity makes a later saveProgress, for example from
                // releaseAndReset, skip re-saving the cache just deleted.
                articleEntity = null;
                callback.onRemoveFragment();
            }
        });
    }

    @Override
    public void onEvaluateStatus(String status) {
        super.onEvaluateStatus(status);
        showCenterText(titleText, articleTitle);
        try {
            canOperate = true;
            if (readBar != null) {
                readBar.resetToRecordNormal();
            }
            playState = CONST_IDLE;
            hasError = true;
            RecordErrorHelper.showRecordError(appCompatActivity, status, sentenceIndex, new NoDataDialog(appCompatActivity));
        } catch (Exception e) {
            Logger2.debug("Exception", "e->" + e.toString());
        }
    }

    @Override
    public void onEvaluateFailed(String filePath, String msg) {
        super.onEvaluateFailed(filePath, msg);
        try {
            if (sentenceIndex < sentences.size()) {
                showUploading(titleText, true, rotateAnim);
                ExamArticleSentenceEntity sentenceEntity = sentences.get(sentenceIndex);
                uploadLocalRecord(sentenceEntity, filePath);
            }
        } catch (Exception e) {
            Logger2.debug("Exception", "e->" + e.toString());
        }
    }

    @Override
    public void onOssUploadFailed(String result) {
        super.onOssUploadFailed(result);
        showCenterText(titleText, articleTitle);
        try {
            canOperate = true;
            if (readBar != null) {
                readBar.resetToRecordNormal();
            }
            playState = CONST_IDLE;
            hasError = true;
            RecordErrorHelper.showRecordError(appCompatActivity, result, sentenceIndex, new NoDataDialog(appCompatActivity));
        } catch (Exception e) {
            Logger2.debug("Exception", "e->" + e.toString());
        }
    }

    @Override
    public void onOssUploadSuccess(String netUrl) {
        super.onOssUploadSuccess(netUrl);
        try {
            canOperate = true;
            if (sentenceIndex < sentences.size()) {
                ExamArticleSentenceEntity textsEntity = sentences.get(sentenceIndex);
                showCenterText(titleText, articleTitle);
                textsEntity.setAsyncAudioUrl(netUrl);
                saveRecordResult(textsEntity, new RecordResult(), "");
            }
        } catch (Exception e) {
            Logger2.debug("Exception", "e->" + e.toString());
        }
    }

    @Override
    public void onRecordError(int errorType, String errorMsg) {
        super.onRecordError(errorType, errorMsg);
        showCenterText(titleText, articleTitle);
        try {
            canOperate = true;
            if (readBar != null) {
                readBar.resetToRecordNormal();
            }
            playState = CONST_IDLE;
            if (RecordErrorHelper.isKnownScoreError(errorMsg)) {
                if (sentenceIndex < sentences.size()) {
                    ExamArticleSentenceEntity sentenceEntity = sentences.get(sentenceIndex);
                    saveRecordResult(sentenceEntity, SpeechResultHelper.createDefaultRecordResult(sentenceEntity.getId()), cacheDir + sentenceEntity.getId() + ".mp3");
                }
            } else {
                hasError = true;
                RecordErrorHelper.showRecordError(appCompatActivity, errorMsg, sentenceIndex, new NoDataDialog(appCompatActivity));
            }

        } catch (Exception e) {
            Logger2.debug("Exception", "e->" + e.toString());
        }
    }

    /**
     * Records the local path on the sentence, then uploads it; the uploader is created once and
     * reused with ossUploadCallback for later uploads.
     */
    private void uploadLocalRecord(ExamArticleSentenceEntity textsEntity, String filePath) {
        textsEntity.setLocalRecord(filePath);
        if (ossUploader == null) {
            ossUploader = new OSSFileUploaderService(ossUploadCallback);
        }
        //上传录音
        String newURl = "https://common.example/getPass?";
        ossUploader.upload(newURl, true, null, filePath, 2, 0);
    }

    /**
     * The parameter articleEntity is the sentence, while this.articleEntity is the article.
     * Outside async mode, score 85 is stored as "85" and then passed to startPlayWithDialog with
     * false for "no score". In async mode the score stays -1 and the sentence fields are left as
     * they are. The review pass only refreshes the adapter, with no result playback.
     */
    private void saveRecordResult(ExamArticleSentenceEntity articleEntity, RecordResult recordEntity, String filePath) {
        int score = -1;
        if (!this.articleEntity.getIsAsyncRecord().equals("1")) {
            score = recordEntity.getScore();
            articleEntity.setScore(String.valueOf(score));
            articleEntity.setRecordResult(recordEntity);
            articleEntity.setRecordAudio(filePath);
        }
        //重新设置适配器
        sentenceAdapter.setSentences(sentences);
        if (pageMode != CONST_FINAL_START) {
            audioEngine.startPlayWithDialog(score, articleEntity.getScore() == null || TextUtils.isEmpty(articleEntity.getScore()), recordBar, filePath, articleEntity.getRecord_duration(), engineCallback);

        }
    }

    /**
     * Bars are reloaded first so playBar belongs to the current row; the reference plays from the
     * sentence's start for its duration.
     */
    private void startSentencePlayback(boolean isResume) {
        //原声动画
        playState = CONST_PLAYING;
        loadBarsForIndex();

        int duration = sentences.get(sentenceIndex).getDuration();
        int start = sentences.get(sentenceIndex).getStart();
        String audioUrl = sentences.get(sentenceIndex).getAudio();
        audioEngine.startPlay(playBar, audioUrl, start, duration, isResume, engineCallback);
    }

    /**
     * Reports the current sentence copies as "jumpArticle", then caches the whole article with its
     * position and pageMode, which setupData can restore on the next open.
     */
    private void saveProgress() {
        if (articleEntity != null) {
            String gsonString = JsonUtils.toJson(copySentences());
            callback.onSendMsg("jumpArticle", gsonString);
            articleEntity.setCurrentPosition(sentenceIndex);
            articleEntity.setCurrentStatus(pageMode);
            String gsonString2 = JsonUtils.toJson(articleEntity);
            cacheManager.saveJson(cacheKey, gsonString2);
        }
    }

    /**
     * Returns true only when idle; recording and playback each show their own toast and return
     * false.
     */
    private boolean isIdle() {
        if (playState == CONST_RECORDING) {
            ToastUtils.showToastById(R.string.study_recording_not_click);
            return false;
        } else if (playState == CONST_PLAYING || playState == CONST_READING) {
            ToastUtils.showToastById(R.string.study_playing_not_click);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Handles the original-audio button in review mode. A second tap while playing stops it.
     * Otherwise any replay or recording is stopped first, and the original starts 100 ms later
     * through resumePlayback. The bar parameters hide the fields of the same name.
     */
    private void stopPlayback(PlayerProgressBar playBar, PlayerProgressBar readBar, PlayerProgressBar recordBar) {
        if (isActionBlocked() || locked) {
            return;
        }
        if (playState == CONST_PLAYING) {
            playBar.finishNow();
            audioPlayer.stopPlayback();
            playState = CONST_IDLE;
        } else {
            if (playState == CONST_READING) {
                playState = CONST_IDLE;
                recordBar.finishNow();
                audioPlayer.stopPlayback();
            } else if (playState == CONST_RECORDING) {
                recordEngine.cancelRecord();
                readBar.finishNow();
                handler.removeMessages(STOP_MSG);
                playState = CONST_IDLE;
            }
            // Also runs when nothing was active, so from idle a tap simply starts the original.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resumePlayback(false);
                }
            }, 100);
        }

    }

    /**
     * Counterpart of stopPlayback for the learner's own recording: tapping while replaying stops
     * it, and otherwise other audio stops and the replay starts 100 ms later.
     */
    private void stopReading(PlayerProgressBar playBar, final PlayerProgressBar readBar, PlayerProgressBar recordBar) {
        if (isActionBlocked() || locked) {
            return;
        }
        if (playState == CONST_READING) {
            recordBar.finishNow();
            audioPlayer.stopPlayback();
            playState = CONST_IDLE;
        } else {
            if (playState == CONST_PLAYING) {
                playBar.finishNow();
                audioPlayer.stopPlayback();
                playState = CONST_IDLE;
            } else if (playState == CONST_RECORDING) {
                readBar.finishNow();
                recordEngine.cancelRecord();
                handler.removeMessages(STOP_MSG);
                playState = CONST_IDLE;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startReadRecording();
                }
            }, 100);
        }
    }

    /**
     * Handles the record button in both passes. While recording, it blocks input and ends the
     * recording. In async mode a STOP_MSG goes through the handler; otherwise a pending STOP_MSG
     * is dropped and recordEngine stops directly with scoring shown. When not recording, it stops
     * replay and records again only after an error or in the review pass.
     */
    private void stopRecording(PlayerProgressBar playBar, PlayerProgressBar readBar, PlayerProgressBar recordBar) {
        if (isActionBlocked() || locked) {
            return;
        }
        if (playState == CONST_RECORDING) {
            this.canOperate = false;
            if (this.articleEntity.getIsAsyncRecord().equals("1")) {
                Message msg = new Message();
                msg.what = STOP_MSG;
                handler.sendMessage(msg);
            }
            readBar.finishNow();
            if (playBar != null) {
                playBar.resetToPlayO();
            }
            if (recordBar != null) {
                recordBar.resetToPlayR();
            }
            playState = CONST_IDLE;

            if (!this.articleEntity.getIsAsyncRecord().equals("1")) {
                handler.removeMessages(STOP_MSG);
                showScoring(titleText, true, rotateAnim);
                recordEngine.stopRecord(handler);
            }
        } else {
            if (playBar != null) {
                playBar.finishNow();
            }
            if (recordBar != null) {
                recordBar.finishNow();
            }
            audioPlayer.stopPlayback();
            // In the first pass without an error, this tap only stops playback; recording there
            // starts from onFinish.
            if (hasError || pageMode == CONST_FINAL_START) {
                startRecording();
            }
        }

    }

    @Override
    public void onPermissionGrantedFor(String permission) {
        super.onPermissionGrantedFor(permission);
        //权限成功
        scheduleAsyncUpload();
    }

    /**
     * Builds fresh sentence objects holding only the fields sent to callers; model_type and
     * engine_type come from the article, and Integer.parseInt throws NumberFormatException if
     * engine_type is not numeric. Field values such as the RecordResult are assigned, not cloned.
     * A null article yields an empty list.
     */
    private List<ExamArticleSentenceEntity> copySentences() {
        List<ExamArticleSentenceEntity> sentenceEntities = new ArrayList<>();
        if (articleEntity != null) {
            for (ExamArticleSentenceEntity textsEntity : articleEntity.getSentence()) {
                ExamArticleSentenceEntity sent = new ExamArticleSentenceEntity();
                sent.setAudio(textsEntity.getAudio());
                sent.setScore(textsEntity.getScore());
                sent.setRecordAudio(textsEntity.getRecordAudio());
                sent.setId(textsEntity.getId());
                sent.setArticle_id(textsEntity.getArticle_id());
                sent.setAsyncAudioUrl(textsEntity.getAsyncAudioUrl());
                sent.setLocalRecord(textsEntity.getLocalRecord());
                sent.setRecordResult(textsEntity.getRecordResult());
                sent.setEachScore(textsEntity.getEachScore());
                sent.setModel_type(articleEntity.getModel_type());
                sent.setText(textsEntity.getText());
                sent.setReal_text(textsEntity.getReal_txt());
                sent.setEngine_type(Integer.parseInt(articleEntity.getEngine_type()));
                sent.setOffline(textsEntity.isOffline());
                sentenceEntities.add(sent);
            }
        }
        return sentenceEntities;
    }

    /**
     * pageMode is first reset to the first pass; only reaching the last sentence sets review mode
     * again. With 5 sentences, index 2 becomes 3 and autoNextTask is queued for 500 ms. At index 4
     * the list returns to row 0 in review mode and the finish panel takes focus.
     */
    private void advanceSentence() {
        pageMode = CONST_STATUS_EXAM1;
        playState = CONST_IDLE;
        if (sentenceIndex < sentences.size() - 1) {
            int position = ++sentenceIndex;
            sentenceList.smoothScrollToPosition(position);
            sentenceAdapter.selectPosition(sentenceIndex);
            handler.postDelayed(autoNextTask, 500);

        } else if (sentenceIndex == sentences.size() - 1) {
            pageMode = CONST_FINAL_START;
            sentenceIndex = 0;
            sentenceAdapter.setExamMode(pageMode);
            sentenceList.smoothScrollToPosition(sentenceIndex);
            sentenceAdapter.selectPosition(sentenceIndex);
            finishView.setVisibility(View.VISIBLE);
            finishView.setFocusable(true);
            finishView.requestFocusFromTouch();
            finishView.requestFocus();
        }
    }

    /**
     * When the adapter has no holder for the index, the previous bars stay in place.
     */
    private void loadBarsForIndex() {
        ExamArticleAdapter.ExamArticleViewHolder holder = sentenceAdapter.getHolder(sentenceIndex);
        if (holder != null) {
            playBar = holder.playOriginalBar;
            readBar = holder.recordBar;
            recordBar = holder.playRecordBar;
        }
    }

    /**
     * Debounce of 500 ms that only accepted taps update: with taps at 1000, 1300 and 1600 ms, the
     * second is rejected and the third accepted, since 1600 - 1000 = 600.
     */
    public boolean isActionBlocked() {
        if (canOperate == false) {
            return true;
        }
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) < 500) {
            return true;
        }
        this.lastClickTime = currentTime;
        return false;
    }

    @Override
    public void releaseData() {
        if (audioEngine != null) {
            // Pausing before release stops any active playback or recording under engineCallback
            // first.
            audioEngine.pauseWithoutDialog(engineCallback);
            audioEngine.release();
        }
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the engine with engineCallback lets its pause report run releaseAndReset.
        audioEngine.pauseWithoutDialog(engineCallback);//录音挂起
    }

    private void releaseAndReset() {
        // Saving comes first, while sentenceIndex and pageMode still hold the position to restore.
        saveProgress();
        handler.removeCallbacks(autoNextTask);
        // Removing all callbacks and messages also drops pending STOP_MSG, delayed starts and
        // recording tasks, not just autoNextTask.
        handler.removeCallbacksAndMessages(null);
        // The three bars are used without null checks, so they must already be loaded from a row.
        playBar.finishNow();
        readBar.finishNow();
        recordBar.finishNow();
        if (recordEngine != null) {
            recordEngine.cancelRecord();
        }
        if (audioPlayer != null) {
            audioPlayer.stopPlayback();
        }
        playState = CONST_IDLE;
        canOperate = true;
    }

    private void resumePlayback(boolean isResume) {
        try {
            // Guard against starting the original twice; unlike startSentencePlayback, this uses
            // startProgressPlay and does not reload the bars.
            if (playState == CONST_PLAYING) {
                return;
            }
            //原声动画
            playState = CONST_PLAYING;
            int duration = sentences.get(sentenceIndex).getDuration();
            int start = sentences.get(sentenceIndex).getStart();
            String audioUrl = sentences.get(sentenceIndex).getAudio();
            audioEngine.startProgressPlay(playBar, audioUrl, start, duration, isResume, engineCallback);
        } catch (Exception e) {
            Logger2.debug("Exception", "e->" + e.toString());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // playState is reset on every resume, because releaseAndReset or the pause may have
        // interrupted any state.
        playState = CONST_IDLE;
        if (!audioEngine.isClickable()) {
            audioEngine.resume();//录音恢复
        }
        // engine注册回调
        recordEngine.setRecordListener(recordEngineListener);
        recordEngine.setSceneType(engineType);
        if (sentenceIndex < sentences.size()) {
            sentenceList.scrollToPosition(sentenceIndex);
            sentenceAdapter.selectPosition(sentenceIndex);
        }
        if (pageMode == CONST_STATUS_EXAM1) {
            if (!CollectionUtils.isEmpty(sentences)) {
                // In the first pass, a current sentence that already has a result and is not the
                // last is skipped, so auto-play continues with the next one.
                if (sentenceIndex < sentences.size() && sentences.get(sentenceIndex).getRecordResult() != null && sentenceIndex < sentences.size() - 1) {
                    sentenceIndex++;
                    sentenceList.scrollToPosition(sentenceIndex);
                    sentenceAdapter.selectPosition(sentenceIndex);
                }
                handler.postDelayed(autoNextTask, 500);
            }
        } else {
            // In the review pass nothing plays automatically; the bars for the selected row are
            // fetched 500 ms after the scroll request above.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBarsForIndex();
                }
            }, 500);
        }
    }

    @Override
    public void onRecordFinished(RecordResult recordEntity, String filePath, String netUrl, String json) {
        super.onRecordFinished(recordEntity, filePath, netUrl, json);
        showCenterText(titleText, articleTitle);
        canOperate = true;
        try {
            if (sentenceIndex < sentences.size()) {
                ExamArticleSentenceEntity textsEntity = sentences.get(sentenceIndex);
                saveRecordResult(textsEntity, recordEntity, filePath);
            }
        } catch (Exception e) {
            Logger2.debug("Exception", "e->" + e.toString());
        }

    }

    /**
     * READING_MSG marks own-recording replay, and in the review pass resets the other two bars and
     * gives the record bar its duration from arg1. STOP_MSG is ignored after an error or while the
     * engine is not clickable. Otherwise it blocks input and then stops either cloud recognition
     * (async) or recordEngine.
     */
    private class PlayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case READING_MSG:
                    int duration = msg.arg1;
                    playState = CONST_READING;
                    if (pageMode == CONST_FINAL_START) {
                        playBar.finishNow();
                        readBar.finishNow();
                        recordBar.setPlayRecordDuration(duration);
                    }
                    break;
                case STOP_MSG:
                    if (hasError) {
                        return;
                    }
                    if (!audioEngine.isClickable()) {
                        return;
                    }
                    canOperate = false;

                    if (articleEntity.getIsAsyncRecord().equals("1")) {
                        showUploading(titleText, true, rotateAnim);
                        SpeechEngineManager.getInstance().stopRecognition();
                    } else {
                        // The scoring indicator shows only if recording was still running; the
                        // stop is sent either way.
                        if (playState == CONST_RECORDING) {
                            showScoring(titleText, true, rotateAnim);
                        }
                        recordEngine.stopRecord(handler);
                        playState = CONST_IDLE;
                    }
                    break;
            }
        }
    }

    /**
     * Starts the actual recording 600 ms after permission is confirmed. Async articles use
     * SpeechEngineManager with the sentence id and cache folder; others use recordEngine with
     * pcmFile, which is cacheDir plus the id and no extension. The read bar then runs for the
     * sentence's record_duration on the shared handler, and clearing locked re-enables the
     * buttons.
     */
    private void scheduleAsyncUpload() {
        try {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int record_duration = sentences.get(sentenceIndex).getRecord_duration();
                    String pcmFile = cacheDir + sentences.get(sentenceIndex).getId();
                    String text = sentences.get(sentenceIndex)
                            .getReal_txt();
                    if (articleEntity.getIsAsyncRecord().equals("1")) {
                        SpeechEngineManager.getInstance().startRecognition(sentences.get(sentenceIndex).getId(), cacheDir, speechEvaluateListener);
                    } else {
                        // 303 题型或多词文本使用 27，单词使用 29 并设置音标
                        if (articleEntity.getType() == 303 || text.contains(" ")) {
                            recordEngine.startTextEvaluate(text, pcmFile, 27, 6);
                        } else {
                            recordEngine.setPhonetic2(sentences.get(sentenceIndex).getPhonetic());
                            recordEngine.startTextEvaluate(text, pcmFile, 29, 6);
                        }
                    }
                    readBar.startRecordingProgress(handler, record_duration, false);
                    locked = false;
                }
            }, 600);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adapter callbacks; each one first stores the tapped view into the matching bar field and
     * then acts on it.
     */
    private class BarListener implements ExamArticleAdapter.ItemClickListener {
        @Override
        public void onRecordClick(View view) {
            // Works in both passes; see stopRecording for the cases.
            readBar = (PlayerProgressBar) view;
            stopRecording(playBar, readBar, recordBar);
        }

        @Override
        public void onItemClick(View view, int position) {
            // Row selection works only in the review pass, when idle and not waiting on a result;
            // it stops replay and moves sentenceIndex to the tapped row.
            if (pageMode != CONST_FINAL_START) {
                return;
            } else {
                if (!isIdle()) {
                    return;
                }
                if (!canOperate) {
                    return;
                }
                sentenceIndex = position;
                loadBarsForIndex();
                if (playBar != null) {
                    playBar.finishNow();
                }
                if (recordBar != null) {
                    recordBar.finishNow();
                }
                audioPlayer.stopPlayback();
                playState = CONST_IDLE;
                sentenceAdapter.setExamMode(pageMode);
                sentenceAdapter.selectPosition(position);
            }
        }


        @Override
        public void onPlayOriginalClick(View view) {
            //播放原音
            playBar = (PlayerProgressBar) view;
            if (pageMode == CONST_FINAL_START) {
                // In the first pass the tap still updates playBar but does nothing else.
                stopPlayback(playBar, readBar, recordBar);
            } else {
                return;
            }
        }

        @Override
        public void onPlayRecordClick(View view) {
            //播放自己录音
            recordBar = (PlayerProgressBar) view;
            if (pageMode == CONST_FINAL_START) {
                stopReading(playBar, readBar, recordBar);
            }
        }
    }

    private void startReadRecording() {
        try {
            playState = CONST_READING;
            int duration = sentences.get(sentenceIndex).getRecord_duration();
            String audioUrl = sentences.get(sentenceIndex).getRecordAudio();
            audioEngine.startExtraProgress(recordBar, audioUrl, duration, false, engineCallback);

        } catch (Exception e) {
            Logger2.debug("Exception", "e->" + e.toString());
        }
    }

    /**
     * Ignored while already recording. It clears hasError, sets locked and plays a cue sound, then
     * asks for RECORD_AUDIO. A fresh grant goes on to requestStorageAndRunWithName, an existing
     * grant schedules the evaluation directly, and a denial returns to idle and unlocks.
     */
    public void startRecording() {
        if (playState == CONST_RECORDING) {
            return;
        }
        playState = CONST_RECORDING;
        hasError = false;
        locked = true;     //这里处理开始录音
        SoundPlayer.play(appCompatActivity, R.raw.common_ding);

        PermissionDialogs.showPermissionRequest(
                getActivity(),
                false,
                Manifest.permission.RECORD_AUDIO,
                getString(R.string.common_intro_record),
                new PermissionDialogs.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        requestStorageAndRunWithName("", Manifest.permission.RECORD_AUDIO);
                    }

                    @Override
                    public void onAlreadyGranted() {
                        scheduleAsyncUpload();
                    }

                    @Override
                    public void onDenied() {
                        playState = CONST_IDLE;
                        locked = false;
                    }
                }
        );
    }
}
