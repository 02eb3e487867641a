/*
 * Runs a phonetic read-along exercise: the JSON passed under "data" becomes a list of words
 * followed by sentences, one per page in a ViewPager whose current page drives every playback and
 * recording step. For each item the original audio plays, a ding follows, and 600 ms later the
 * record engine evaluates the learner's speech. The result is stored on the item, shown as a score
 * and handed to the RetryPlayer, whose PlaybackListener callbacks switch readMode and restyle the
 * three progress-bar buttons. playerState is shared by the click handlers, PhoneticHandler and the
 * listener, and decides what each tap does. initExtras and initView must run before setupData,
 * which parses dataJson and fills viewPager.
 */
package tutor.phonetic.read;

import app.exam.dubbing.SoundPlayer;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.base.AudioPlayer;
import app.base.RecordErrorHelper;
import app.garsazo.GarsaZoCallback;
import app.garsazo.GarsaZoMode;
import app.garsazo.PlaybackListener;
import app.garsazo.RetryPlayer;
import app.params.PhoneticSubmitUtils;
import app.params.TutorSpeechTempUtils;
import app.json.JsonUtils;
import app.util2.Logger3;

import com.lanvifen.business.dialog.NoDataDialog;
import com.lanvifen.data.utils.SubmitOnUploadListener;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.phonetic.TutorStudyPhoneticAct;
import com.lanvifen.tutor.core.readtext.CustomerScrollViewPager;
import com.lanvifen.tutor.entity.TutorPhoneticCntEntity;
import com.lanvifen.tutor.entity.TutorPhoneticCntEntity.ReadContents;
import com.lanvifen.widget.PlayerProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>任务：跟读音标组合</p>
 */
public class StudyPhoneticReadFragment extends BaseTutorFragment {
    private TextView titleText;
    private ImageView backButton;
    private TextView titleRightView;
    private TextView nextButton;

    private RelativeLayout readWordLayout;
    private RelativeLayout bottomLayout;

    private PlayerProgressBar playOButton; // 原音
    private PlayerProgressBar playRButton;
    private PlayerProgressBar recordButton; // 录音

    private AnimationDrawable scoreAnimation; // 效果动画
    private ImageView scoreAnimView; // 效果动画控件
    private TextView scoreToastView; // 提示信息
    private TextView scoreText; // 分数显示效果

    /**
     * Built on the same handler as the record progress, so its messages reach PhoneticHandler; it
     * is released in releaseData and stopped in resetPlayers.
     */
    private AudioPlayer timer;
    /**
     * Created as a RetryPlayer in setupData. Several calls cast it back to RetryPlayer for
     * setClearOnStop and storeResult, so it must stay that type.
     */
    private GarsaZoMode player;
    /**
     * Read from the "pk" extra and passed, with pkName, to player.handleExit when the finish
     * button is tapped.
     */
    private boolean isPkMode;
    private String pkName;

    private CustomerScrollViewPager viewPager;
    private PhoneticPagerAdapter pagerAdapter;
    /**
     * Words first, then sentences, in the order the entity lists them. currentIndex indexes this
     * list and matches the ViewPager page.
     */
    private List<ReadContents> readContents;
    private TutorPhoneticCntEntity entity;
    /**
     * Kept equal to the selected page by onPageSelected. Every playback, recording and result step
     * reads the item at this index.
     */
    private int currentIndex = 0;

    /**
     * Set back to 1 by the next button and to 2 by the listener's onStart. Most listener callbacks
     * branch on it to decide between replaying, recording or showing the next button.
     */
    private int readMode = 1; // 默认单词阅读
    /**
     * Set to 0 by playWordAudio and playOriginalAudio, to 1 by startReadingCycle, and to 2 by
     * playRecordedAudio and message 118. It returns to -1 on cancel, stop, reset, record error or
     * a finished recording.
     */
    private int playerState; // -1 空闲  0 听原音  1 录音中  2 听录音
    private boolean isRecordingActive;

    private String dataJson;
    /**
     * Prefix for recording files: the item id is appended for the engine's output path, and id
     * plus ".mp3" is appended for the default result saved after a known score error.
     */
    private String recordPath;
    private String currentRecordPath;
    private Animation rotateAnimation;
    /**
     * Copied from the current item when the delayed recording start runs, and passed to the record
     * progress bar as its length.
     */
    private int recordDuration;
    /**
     * True when the item had no score before this recording. showScoreText uses it to pick the
     * failing-score hint, and saveRecordResult passes it to storeResult.
     */
    private boolean isFirstAttempt;
    private boolean hasError; // 录音结果错误
    private boolean pendingStart;


    @Override
    public int getLayoutId() {
        return R.layout.tutor_fragment_read_phonetic_layout;
    }

    /**
     * Releases the player and the timer after the base class releases its data; both null checks
     * cover a release before setupData has run.
     */
    @Override
    public void releaseData() {
        super.releaseData();
        if (player != null) player.releaseAll();
        if (timer != null) timer.release();
    }

    /**
     * Needs dataJson from initExtras and viewPager from initView. It creates the handler before
     * the timer and player, because both are built on it.
     */
    @Override
    public void setupData() {
        super.setupData();
        // The handler and timer share this handler so their messages (20018, 118, 124) and the
        // delayed recording start all arrive in PhoneticHandler; the player drops that work when
        // it is released.
        handler = new PhoneticHandler();
        rotateAnimation = AnimationUtils.loadAnimation(appCompatActivity.getApplicationContext(), R.anim.tutor_icon_rorate);
        timer = new AudioPlayer(handler, appCompatActivity);
        engineType = 128;
        player = new RetryPlayer(appCompatActivity, 128, timer);
        player.setHandler(handler);

        // The pager shows words and then sentences; getText, getWords and getSentence must all be
        // non-null for this to go through.
        entity = JsonUtils.fromJson(dataJson, TutorPhoneticCntEntity.class);
        TutorPhoneticCntEntity.Text text = entity.getText();
        readContents = new ArrayList<>();
        readContents.addAll(text.getWords());
        readContents.addAll(text.getSentence());

        pagerAdapter = new PhoneticPagerAdapter(readContents, appCompatActivity);
        viewPager.setAdapter(pagerAdapter);

        // ViewPager calls onPageSelected during setCurrentItem, so currentIndex already points at
        // the new item when the next button then calls playWordAudio.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // 初始条目
        viewPager.setCurrentItem(0);
        // The countdown ends with 20018, which plays the first item's original as 下一个 does for
        // the later ones; the player's retry replays the original last played.
        player.showEndDialog(handler);
    }

    @Override
    public void initExtras(Bundle bundle) {
        super.initExtras(bundle);
        dataJson = bundle.getString("data");
        recordPath = bundle.getString("recordPath");

        isPkMode = bundle.getBoolean("pk");
        pkName = bundle.getString("pkname");
    }

    @Override
    public void initView() {
        super.initView();
        View topView = findViewById(R.id.title_bg);
        titleText = (TextView) findViewById(R.id.title_tv_title);
        backButton = (ImageView) findViewById(R.id.title_iv_left);
        titleRightView = (TextView) findViewById(R.id.title_tv_rigth);
        titleText.setVisibility(View.VISIBLE);
        titleRightView.setVisibility(View.VISIBLE);

        // getResources and getString need the fragment to be attached, so the title texts are set
        // only when isAdded is true.
        if (isAdded()) {
            titleRightView.setText(getResources().getString(R.string.tutor_finish));
            setTitleText(getString(R.string.tutor_phonetic_title));
            settitleBG(getResources().getColor(R.color.tutor_color_6cd2fc));
        }
        setLeftIC(true, R.drawable.tutor_selector_white_back);
        titleText.setTextColor(Color.WHITE);
        titleRightView.setTextColor(Color.WHITE);

        viewPager = (CustomerScrollViewPager) findViewById(R.id.tutor_vp);
        // Swiping is turned off so that the page changes only through the next button, which also
        // resets buttons and starts the original audio.
        viewPager.setCanScroll(false);
        nextButton = (TextView) findViewById(R.id.iv_tutor_phonetic_next);
        readWordLayout = (RelativeLayout) findViewById(R.id.tutor_read_word_rl);
        bottomLayout = (RelativeLayout) findViewById(R.id.ll_bottom);

        playOButton = (PlayerProgressBar) findViewById(R.id.hw_play_o);
        playRButton = (PlayerProgressBar) findViewById(R.id.hw_play_r);
        recordButton = (PlayerProgressBar) findViewById(R.id.hw_record);

        scoreAnimView = (ImageView) findViewById(R.id.iv_tutor_read_word_score_play);
        // Kept so stopScoreAnimation has a drawable to stop even before startScoreAnimation has
        // run once.
        scoreAnimation = (AnimationDrawable) scoreAnimView.getDrawable();
        scoreToastView = (TextView) findViewById(R.id.tv_tutor_read_word_toast_score);
        scoreText = (TextView) findViewById(R.id.tv_tutor_read_word_score);
        // Starts in the compact layout with the score area hidden; updateBottomLayout(false) later
        // expands it to show a result.
        updateBottomLayout(true);

        resetButtonsForWord();
    }

    @Override
    public void initEvents() {
        super.initEvents();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping back is handled by requestExit; unlike the finish button, it leaves
                // exiting unset.
                requestExit();
            }
        });
        titleRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting exiting first stops onPause from calling player.pause while the screen
                // is being left on purpose.
                exiting = true;
                // 退出当前界面
                player.handleExit(false, isPkMode, pkName, playerListener);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with 5 items: on page 3 the pager moves to page 4 and its original
                // plays; on page 4 the else branch ends the lesson with the entity as JSON.
                if (viewPager.getCurrentItem() < pagerAdapter.getCount() - 1) {
                    // 下一个条目
                    readMode = 1;
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    // The original starts playing before the buttons are restyled: original not
                    // clickable, recording playback hidden until the new item has a score.
                    playWordAudio(false);
                    // 需要设置按钮的状态
                    updatePlayOButton(false, false);
                    updatePlayRButton(false, true);
                    updateRecordButton(false, true);
                    playRButton.setVisibility(View.INVISIBLE);
                } else {
                    // Set before onNextFragment so that onPause, which may follow the fragment
                    // change, does not pause the player.
                    exiting = true;
                    // 课程结束结算页面
                    callback.onNextFragment(2, JsonUtils.toJson(entity));
                }
                nextButton.setVisibility(View.INVISIBLE);
                updateBottomLayout(true);
            }
        });
        // 听原音
        playOButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOriginalAudio(false);
            }
        });
        // 跟读
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap during the original stops it and starts recording at once. A tap while
                // recording ends it early: the pending 124 message is dropped so the stop does not
                // run twice.
                if (playerState == 0) { // 如果播放了原音可以立即不播放
                    playOButton.finishNow();
                    player.resetPlayer();
                    // 停止原音后开始跟读
                    startReadingCycle();
                } else if (playerState == 1) {// 如果是暂停录音
                    handler.removeMessages(124);
                    recordEngine.stopRecord(handler);
                    recordButton.finishNow();
                } else {
                    startReadingCycle();
                }
            }
        });
        // 听录音
        playRButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works as a toggle: during the original it switches to the recording, during
                // recording playback it stops it, and otherwise it starts the recording.
                if (playerState == 0) {
                    playOButton.finishNow();
                    player.resetPlayer();
                    playRecordedAudio();
                } else if (playerState == 2) {
                    playRButton.finishNow();
                    player.resetPlayer();
                } else {
                    playRecordedAudio();
                }
            }
        });
    }

    private class PhoneticHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 20018 plays the current item's original, 118 marks recording playback with its
            // length in arg1, and 124 ends a recording and adds arg1 to the study time.
            switch (msg.what) {
                case 20018:
                    playWordAudio(false);
                    break;
                case 118:
                    int val = msg.arg1;
                    // arg1 is handed to playRButton as the playback length. The original and
                    // record bars are finished so that only the recording playback bar stays
                    // active.
                    playerState = 2;
                    playOButton.finishNow();
                    recordButton.finishNow();
                    playRButton.setPlayRecordDuration(val);
                    updatePlayRButton(false, false);
                    nextButton.setVisibility(View.INVISIBLE);
                    break;
                case 124:
                    // The time is added before the guards, so it is counted even when a record
                    // error or an inactive player makes the message return early.
                    TutorStudyPhoneticAct.studyDuration += msg.arg1;
                    if (hasError) return;
                    if (!player.isActive()) return;
                    pendingStart = false;
                    if (playerState == 1) {
                        // The scoring hint is shown only if a recording is still running;
                        // stopRecord is called either way, and the result arrives in
                        // onRecordFinished or onRecordError.
                        showScoringHint(titleText, true, rotateAnimation);
                    }
                    recordEngine.stopRecord(handler);
                    break;
            }
        }
    }


    /**
     * Receives every RetryPlayer event; these callbacks move the screen between reading items
     * (readMode 1) and the expanded result view (readMode 2).
     */
    private final GarsaZoCallback playerListener = new PlaybackListener() {
        @Override
        public void onStart() {
            // Switches to readMode 2: the result area is expanded, the next button is shown, the
            // score animation is stopped, and all three buttons are normal and clickable.
            readMode = 2;
            nextButton.setVisibility(View.VISIBLE);
            updateBottomLayout(false);
            stopScoreAnimation();
            updatePlayOButton(false, true);
            updatePlayRButton(false, true);
            updateRecordButton(false, true);
        }

        @Override
        public void onPause() {
            // resetPlayers clears every pending handler message and stops all playback and
            // recording.
            resetPlayers();
        }

        @Override
        public void onFinished() {
            // In readMode 1 the original has just ended: the layout goes compact, and the
            // recording playback button is shown, greyed out, only when the item already has a
            // score.
            playerState = 0;
            if (readMode == 1) {
                changeScoreUi(false, false);
                updatePlayOButton(false, false);
                updatePlayRButton(false, true);
                updateRecordButton(false, true);
                if (readContents.get(currentIndex).getScore() != null && !"".equals(readContents.get(currentIndex).getScore())) {
                    updatePlayRButton(true, false);
                } else {
                    playRButton.setVisibility(View.INVISIBLE);
                }
            } else if (readMode == 2) {
                nextButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onCancel() {
            // Playback of the recording (state 2) was cancelled, so the player is told not to
            // clear on stop. In readMode 1 the learner is then asked to record again.
            if (playerState == 2) {
                ((RetryPlayer) player).setClearOnStop(false);
            }
            playerState = -1;
            if (readMode == 1) {
                updatePlayOButton(true, false);
                startReadingCycle();
            } else if (readMode == 2) {
                nextButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onStopped(boolean isCorrection) {
            // The three log lines record the state the stop arrived in.
            Logger3.error("StudyPhoneticRead", "playRFinish: mPlayerState = " + playerState);
            Logger3.error("StudyPhoneticRead", "playRFinish: current_satus = " + readMode);
            Logger3.error("StudyPhoneticRead", "playRFinish: isCorrection = " + isCorrection);
            // In readMode 2 a stop without correction goes back to the onStart view. Otherwise the
            // expanded score view is shown with the animation and greyed-out buttons, and the
            // state returns to idle.
            if (playerState == 0) {
                ((RetryPlayer) player).setClearOnStop(false);
            }
            if (readMode == 2 && !isCorrection) {
                onStart();
            } else {
                changeScoreUi(true, true);
                nextButton.setVisibility(View.GONE);
                updatePlayOButton(true, false);
                updatePlayRButton(true, false);
                updateRecordButton(true, false);
            }
            playerState = -1;
        }

        @Override
        public void onBackExit() {
            // The end dialog is dismissed first; when resumeIfElapsed returns false nothing is
            // replayed.
            player.dismissEndDialog();
            if (!player.resumeIfElapsed()) return;
            // 重新播放定式
            if (readMode == 1) {
                // In readMode 1 an item that already has a score goes back to the result view, and
                // an unscored item plays its original again.
                String score = readContents.get(currentIndex).getScore();
                if (score != null && !"".equals(score)) {
                    onStart();
                } else {
                    playWordAudio(false);
                }
            } else if (readMode == 2) {
                onStart();
            }
        }

        @Override
        public void onScore(String res) {
            // Uploads the records of the whole entity text; UploadCallback then writes the
            // returned text into the entity and passes it to the host.
            new PhoneticSubmitUtils<>().submitPhoneticRecords("音标专练", entity.getText(), new UploadCallback());
        }

        @Override
        public void onFinishPlay(boolean isFirst) {
            // Recording starts as soon as the player reports that its playback has finished.
            startReadingCycle();
        }
    };

    /**
     * Called once the upload ends. It replaces the entity's text with the uploaded data, casting
     * it to TutorPhoneticCntEntity.Text, and passes the entity as JSON together with the record
     * engine to callback.onSubmitData.
     */
    private class UploadCallback implements SubmitOnUploadListener {
        @Override
        public void onUploadFinished(Object data) {
            if (null != entity) {
                entity.setText((TutorPhoneticCntEntity.Text) data);
                callback.onSubmitData(JsonUtils.toJson(entity), recordEngine);
            }
        }
    }

    /*报错相关*/
    @Override
    public void onRecordError(int serr, String res) {
        // The title goes back to its normal text and the record button is reset before the error
        // is handled. Any exception in the handling is ignored.
        super.onRecordError(serr, res);
        if (isAdded()) showCenterText(titleText, getString(R.string.tutor_phonetic_title));
        try {
            if (recordButton != null) {
                recordButton.resetToRecordNormal();
            }
            playerState = -1;
            // 评分错误
            if (RecordErrorHelper.isKnownScoreError(res)) {
                if (currentIndex < readContents.size()) {
                    ReadContents word = readContents.get(currentIndex);
                    saveRecordResult(word,
                            TutorSpeechTempUtils.createDefaultRecordResult(word.getId()),
                            recordPath + word.getId() + ".mp3");
                }
            } else {
                // hasError makes 124 timeout messages return early until the next recording starts.
                hasError = true;
                RecordErrorHelper.showRecordError(appCompatActivity, res, currentIndex, new NoDataDialog(appCompatActivity));
            }
        } catch (Exception e) {
        }
    }

    /**
     * 保存录音结果数据到相关类中
     */
    private void saveRecordResult(ReadContents word, RecordResult result, String fileName) {
        // firstScore must be read before setScore overwrites the old score. Example: an item whose
        // score is null or "" gives true, one already scored "70" gives false.
        int score = result.getScore();
        // The speech entity is updated with the file name, the result and the item id, and the
        // item keeps the result and file path for later upload matching and playback.
        word.setSpeechEntity(TutorSpeechTempUtils.updateSpeechTempEntity(fileName, result, word.getId(), word.getSpeechEntity()));
        boolean firstScore = word.getScore() == null || word.getScore().equals("");
        word.setScore(String.valueOf(score));
        word.setRecordResult(result);
        word.setRecordAudio(fileName);
        // The result area is expanded without animation, the new score is drawn, and the adapter
        // shows the result on the current page.
        changeScoreUi(true, false);
        showScoreText(String.valueOf(score));
        stopScoreAnimation();
        // 显示成绩
        pagerAdapter.showResult(result);
        updatePlayOButton(true, false);
        updateRecordButton(true, false);
        ((RetryPlayer) player).storeResult(result, 60, isFirstAttempt, playerListener);
        // Passes the score, whether this is the item's first score, the playback button, the
        // recorded file and the item's record duration to the player, which reports back through
        // playerListener.
        player.playWithBar(score, firstScore, playRButton, fileName, word.getRecord_duration(), playerListener);
    }


    @Override
    public void onUploadResult(RecordResult result, String path, String tag) {
        // Matches the uploaded result to items by id and copies its audioUrl and offlineResultPath
        // into the item's RecordResult and speech entity.
        super.onUploadResult(result, path, tag);
        for (TutorPhoneticCntEntity.ReadContents word : readContents) {
            if (word.getRecordResult() != null && word.getRecordResult().id == result.id) {
                word.getRecordResult().audioUrl = result.audioUrl;
                word.getRecordResult().offlineResultPath = result.offlineResultPath;
            }
            if (word.getSpeechEntity() != null && word.getSpeechEntity().record_id == result.id) {
                word.getSpeechEntity().audioUrl = result.audioUrl;
                word.getSpeechEntity().offlineResultPath = result.offlineResultPath;
                word.getSpeechEntity().offlineResultPath = result.offlineResultPath;
                // The loop stops at the first item whose speech entity matches; items after it are
                // not checked against their RecordResult.
                break;
            }
        }
    }

    @Override
    public void onRecordFinished(RecordResult result, String filePathOnRecord, String path, String root) {
        // The state goes back to idle and the title loses its scoring hint before the result is
        // stored. Any exception is ignored.
        super.onRecordFinished(result, filePathOnRecord, path, root);
        playerState = -1;
        if (isAdded()) showCenterText(titleText, getString(R.string.tutor_phonetic_title));
        try {
            if (currentIndex < readContents.size()) {
                ReadContents currentWord = readContents.get(currentIndex);
                // Decides isFirstAttempt from the score held before this result, which
                // showScoreText then uses for the failing-score hint.
                if (currentWord.getScore() != null && !"".equals(currentWord.getScore())) {
                    isFirstAttempt = false;
                } else {
                    isFirstAttempt = true;
                }
                saveRecordResult(currentWord, result, filePathOnRecord);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 重置按钮并播放当前条目的原音
     */
    private void playWordAudio(boolean isFinish) {
        // Resets the buttons and hides the next button, then plays the current item's original
        // with its duration on the original button's progress bar. Unlike playOriginalAudio it has
        // no check for an original that is already playing.
        resetButtonsForWord();
        nextButton.setVisibility(View.GONE);
        playerState = 0;
        int duration = readContents.get(currentIndex).getDuration();
        String audio = readContents.get(currentIndex).getAudio();
        player.playProgress(playOButton, audio, 0, duration, isFinish, playerListener);
    }

    /**
     * Does nothing unless the player is active; otherwise it replays the current item's original.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!player.isActive()) return;
            playWordAudio(false);
        }
    };

    /**
     * true gives the compact bar, 81 dp high with a 35 dp top margin and the word result area
     * hidden. false shows that area and grows the bar to 155 dp with a 7 dp margin.
     */
    private void updateBottomLayout(boolean isAudio) {
        // getResources needs an attached fragment, so the layout is left unchanged when the
        // fragment is detached.
        if (!isAdded()) return;
        if (isAudio) {
            readWordLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.dp_81);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.topMargin = (int) getResources().getDimension(R.dimen.dp_35);
            bottomLayout.setLayoutParams(params);
        } else { // 显示评分结果
            readWordLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.dp_155);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.topMargin = (int) getResources().getDimension(R.dimen.dp_7);
            bottomLayout.setLayoutParams(params);
        }
    }

    /**
     * score must be numeric text because of parseInt. Examples: 85 is green with the high hint, 72
     * is green with the 60 hint, 0 has its own hint, and 45 picks the first-attempt or retry hint
     * from isFirstAttempt.
     */
    private void showScoreText(String score) {
        if (!isAdded()) return;
        int scoreVal = Integer.parseInt(score);
        // 100 has three digits, so it is drawn at size 12 instead of 14.
        if (scoreVal == 100) {
            scoreText.setTextSize(12);
        } else {
            scoreText.setTextSize(14);
        }
        if (scoreVal > 59) {
            scoreText.setBackgroundResource(R.drawable.tutor_read_word_score_back_60);
            scoreText.setTextColor(getResources().getColor(R.color.tutor_color_39c35a));
            if (scoreVal >= 80) {
                scoreToastView.setText(getResources().getString(R.string.tutor_read_word_toast));
            } else {
                scoreToastView.setText(getResources().getString(R.string.tutor_read_word_toast_60));
            }
        } else { // 不及格
            if (scoreVal == 0) {
                scoreToastView.setText(getResources().getString(R.string.tutor_read_word_toast_0));
            } else {
                if (isFirstAttempt) {
                    scoreToastView.setText(getResources().getString(R.string.tutor_read_word_toast_59));
                } else {
                    scoreToastView.setText(getResources().getString(R.string.tutor_read_word_toast_59_again));
                }
            }
            scoreText.setBackgroundResource(R.drawable.tutor_read_word_score_back);
            scoreText.setTextColor(getResources().getColor(R.color.color_ff7575));
        }
        scoreText.setText(score);
    }

    private void changeScoreUi(boolean isVisible, boolean animationStart) {
        // false only collapses the layout. true expands it, may start the animation, and redraws
        // the stored score of the current item.
        if (!isVisible) {
            updateBottomLayout(true);
        } else {
            updateBottomLayout(false);
            if (animationStart) {
                Logger3.error("StudyPhoneticRead", "changeScoreUi: animationStart = " + animationStart);
                startScoreAnimation();
            }
            showScoreText(readContents.get(currentIndex).getScore());
            if (readMode == 1) {
                updateBottomLayout(false);
            }
        }
    }

    /**
     * 全部重置
     */
    private void resetPlayers() {
        // Removing all callbacks and messages also drops the delayed recording start from
        // startReadingCycle and any pending 124, 118 or 20018 message.
        handler.removeCallbacks(timeoutTask);
        handler.removeCallbacksAndMessages(null);
        if (recordButton != null) {
            recordButton.finishNow();
        }
        if (playOButton != null) {
            playOButton.finishNow();
        }
        if (playRButton != null) {
            playRButton.finishNow();
        }
        // The recording is cancelled rather than stopped, so no result is expected.
        if (recordEngine != null) recordEngine.cancelRecord();
        if (timer != null) {
            timer.stopPlayback();
        }
        playerState = -1;
    }

    private void startScoreAnimation() {
        Logger3.error("StudyPhoneticRead", "scoreAnimationStart:  ----");
        scoreAnimView.setVisibility(View.VISIBLE);
        // The image is set again and the AnimationDrawable fetched again, because
        // stopScoreAnimation replaces the image with a still frame.
        scoreAnimView.setImageResource(R.drawable.tutor_play);
        this.scoreAnimation = (AnimationDrawable) scoreAnimView.getDrawable();
        scoreAnimation.start();
    }

    private void stopScoreAnimation() {
        Logger3.error("StudyPhoneticRead", "scoreAnimationStop:  ----");
        scoreAnimView.setVisibility(View.INVISIBLE);
        // The running animation is stopped before its drawable is swapped for the still frame.
        scoreAnimation.stop();
        scoreAnimView.setImageResource(R.drawable.tutor_play_3);
    }

    /**
     * 重置按钮状态
     */
    private void resetButtonsForWord() {
        // Idle look for a new item: original and record buttons visible and in the normal style,
        // recording playback hidden. Only the record button stays clickable.
        playOButton.setVisibility(View.VISIBLE);
        playRButton.setVisibility(View.INVISIBLE);
        recordButton.setVisibility(View.VISIBLE);
        updatePlayOButton(false, false);
        updateRecordButton(false, true);
    }

    /**
     * 播放原音
     */
    private void playOriginalAudio(boolean isFinish) {
        try {
            // A second tap while the original is playing (state 0) is ignored. Any exception is
            // ignored.
            if (playerState == 0) return;
            playerState = 0;
            int duration = readContents.get(currentIndex).getDuration();
            String audio = readContents.get(currentIndex).getAudio();
            player.playWithProgressBar(playOButton, audio, 0, duration, isFinish, playerListener);
        } catch (Exception e) {
        }
    }

    /**
     * 播放录音
     */
    private void playRecordedAudio() {
        try {
            // 刷新一下原有的效果
            if (readMode == 2) {
                // In readMode 2 the original and record buttons are greyed out while the recording
                // plays.
                updatePlayOButton(true, false);
                updateRecordButton(true, false);
            }
            playerState = 2;
            // 资源文件路径
            int duration = readContents.get(currentIndex).getRecord_duration();
            String audio = readContents.get(currentIndex).getRecordAudio();
            player.playWithSecondBar(playRButton, audio, duration, false, playerListener);
        } catch (Exception e) {
        }
    }

    /**
     * 显示听原音按钮
     */
    private void updatePlayOButton(boolean isShow, boolean enable) {
        // isShow chooses only the image: true gives the greyed "clickable_no" image and false the
        // normal one. The button is visible either way, and enable sets whether it responds.
        playOButton.setClickable(enable);
        if (isShow) {
            playOButton.setVisibility(View.VISIBLE);
            playOButton.setImageResource(R.drawable.widget_ic_play_o_clickable_no);
        } else {
            playOButton.setVisibility(View.VISIBLE);
            playOButton.setImageResource(R.drawable.widget_ic_play_o_normal);
        }
    }

    /**
     * 显示听录音按钮
     */
    private void updatePlayRButton(boolean isShow, boolean enable) {
        // Same rule as updatePlayOButton: isShow picks the greyed or normal image, the button is
        // made visible, and enable sets clickability.
        playRButton.setClickable(enable);
        if (isShow) {
            playRButton.setVisibility(View.VISIBLE);
            playRButton.setImageResource(R.drawable.widget_ic_play_r_clickable_no);
        } else {
            playRButton.setVisibility(View.VISIBLE);
            playRButton.setImageResource(R.drawable.widget_ic_play_r_normal);
        }
    }

    /**
     * 显示录音按钮
     */
    private void updateRecordButton(boolean isShow, boolean enable) {
        // Same rule for the record button: greyed image when isShow is true, normal otherwise,
        // always visible, and clickable as enable says.
        recordButton.setClickable(enable);
        if (isShow) {
            recordButton.setVisibility(View.VISIBLE);
            recordButton.setImageResource(R.drawable.widget_ic_record_clickable_no);
        } else {
            recordButton.setVisibility(View.VISIBLE);
            recordButton.setImageResource(R.drawable.widget_ic_record_normal);
        }
    }

    private void startReadingCycle() {
        // Blocks a second start while recording. hasError is cleared so the next 124 message can
        // stop this recording.
        if (playerState == 1) return; // 录音中不能开始
        playerState = 1; // 正在录音
        hasError = false;
        // Both modes grey out the original button, collapse the layout and hide the next button.
        // Recording playback is greyed in readMode 2, and in readMode 1 it is shown only for an
        // item that already has a score.
        if (readMode == 2) {
            updatePlayOButton(true, false);
            updatePlayRButton(true, false);
            updateBottomLayout(true);
            nextButton.setVisibility(View.GONE);
        } else if (readMode == 1) {
            updatePlayOButton(true, false);
            ReadContents word = readContents.get(currentIndex);
            if (word.getScore() != null && !"".equals(word.getScore())) {
                updatePlayRButton(true, false);
            } else {
                playRButton.setVisibility(View.INVISIBLE);
            }
            updateBottomLayout(true);
            nextButton.setVisibility(View.GONE);
        }
        // The ding plays first. The engine and the progress bar start 600 ms later on handler,
        // and resetPlayers can cancel that.
        SoundPlayer.play(appCompatActivity, R.raw.common_ding);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The item fields are read when the runnable runs, 600 ms after the tap, and the
                // output path is the recordPath prefix plus the item id.
                recordDuration = readContents.get(currentIndex).getRecord_duration();
                currentRecordPath = recordPath + readContents.get(currentIndex).getId();
                String text = readContents.get(currentIndex).getRealtext();
                // Text with a space is evaluated as a sentence with engine mode 20. Single words
                // first give the engine their phonetic and use mode 22.
                if (text.contains(" ")) {
                    recordEngine.startTextEvaluate(text, currentRecordPath, 20, 6);
                } else {
                    recordEngine.setPhonetic2(readContents.get(currentIndex).getPhonetic());
                    recordEngine.startTextEvaluate(text, currentRecordPath, 22, 6);
                }
                // The progress bar is given the handler so its messages reach PhoneticHandler, and
                // it runs for the item's record duration.
                recordButton.startRecordingProgress(handler, recordDuration, false);
                isRecordingActive = false;
            }
        }, 600);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Unless the screen is being left through the finish button or the last item, the player
        // is paused and reports back through playerListener.
        super.onPause();
        Log.e("StudyPhoneticRead", "onPause: isFinish = " + exiting);
        if (!exiting) {
            player.pause(playerListener);
        }
    }
}
