/*
 * Runs a word-reading drill. For each word it plays the original audio segment, records and scores
 * the learner, replays the recording and shows the score, then moves on until a finished list lets
 * any word be replayed or re-recorded. Playback events come back through the single playCallback
 * given to the RetryPlayer engine, and recording events arrive in onRecordFinished and
 * onRecordError. Timing, replay and permission steps run as ReadWordHandler messages. Shared int
 * flags keep taps and callbacks consistent: readMode (1 plays and records each word in turn, 2 is
 * the review state with the next button, 3 is the finished list), scoreTotal is 1 while the
 * original plays, attemptCount is 1 while the recording plays, and scoreStep is 1 while recording.
 * Completing uploads every word's saved result, posts it and opens a result page with averaged
 * scores.
 */
package com.lanvifen.tutor.core.readword;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.business.entity.HwFinishSubmitEntity;
import com.lanvifen.data.utils.SubmitOnUploadListener;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.rvhelp.cymbase.BaseQuickAdapter;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.base.TutorMajorizationSoundEngineAct;
import com.lanvifen.tutor.core.readtext.CustomerScrollViewPager;
import com.lanvifen.tutor.core.result.normal.TutorSubmitResultNormalNewActivity;
import com.lanvifen.tutor.core.result.pk.TutorSubmitResultPkActivity;
import com.lanvifen.tutor.entity.ChapterEntity;
import com.lanvifen.tutor.entity.TutorCommonOralEntity;
import com.lanvifen.tutor.entity.TutorSpeechTempEntity;
import com.lanvifen.tutor.entity.TutorSubmitResultBean;
import com.lanvifen.widget.PlayerProgressBar;

import app.analytics.speech.ZhugeEventTracker;
import app.speech.download.NetworkProbe;
import app.base.RecordErrorHelper;
import app.callback2.RequestListener2;
import app.json.JsonUtils;
import app.permission.PermissionDialogs;
import app.exam.dubbing.SoundPlayer;
import app.common.recycler.decoration.DividerUtil;
import tutor.readword.ReadWordAdapter;
import tutor.readword.ReadWordPagerAdapter;
import app.garsazo.GarsaZoCallback;
import app.garsazo.GarsaZoMode;
import app.garsazo.ModifyErrorPlayer;
import app.garsazo.PlaybackListener;
import app.garsazo.RetryPlayer;
import app.params.PhoneticSubmitUtils;
import app.params.TutorSpeechTempUtils;
import app.params.TutorUtils;
import app.util2.Logger2;
import app.util2.ToastUtils;
import app.util2.TouchAnimator;
import app.util2.ValueUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 单词
 */
public class TutorReadWordActivity extends TutorMajorizationSoundEngineAct implements View.OnClickListener, RequestListener2 {
    public TextView titleText;// 标题
    public TextView rightButton;// 右侧按钮
    public ImageView leftIcon;
    public CustomerScrollViewPager wordViewPager;// vp
    public TextView nextButton;
    public RelativeLayout readWordLayout;// 单句的底部布局
    public RelativeLayout bottomLayout;// 评分底部布局
    public PlayerProgressBar playOButton;// 播放原唱按钮
    public PlayerProgressBar playRButton;// 播放录音按钮
    public PlayerProgressBar recordButton;// 录音按钮
    /**
     * These are the bars inside list rows, used in mode 3. Each is reassigned to the tapped row's
     * view in the item child listener and stays null until a row of that kind is tapped.
     * stopAllBars and onDestroy check for null before using them.
     */
    public PlayerProgressBar playOBar;// 列表中的播放原唱按钮
    public PlayerProgressBar playRBar;// 列表中的播放录音按钮
    public PlayerProgressBar recordBar;// 列表中的录音按钮
    public RelativeLayout finishLayout;// 完成界面
    public TextView scoreText;// 试听录音分数

    public TextView bottomFinishText;// 最后的完成
    public ImageView scoreAnimImage;
    public TextView toastText;
    public View wordsTransparentView;
    public RecyclerView wordsRecyclerView;
    /**
     * The list adapter behind the finished-state RecyclerView, while wordPageAdapter below feeds
     * the ViewPager. Both are built over the same wordList, so entity edits appear in either after
     * a notify.
     */
    public ReadWordAdapter wordPagerAdapter;
    public ReadWordPagerAdapter wordPageAdapter;// paging--adapter
    public AnimationDrawable scoreAnimDrawable;
    public GarsaZoMode soundEngine;// 声音引擎对象

    /**
     * Parsed in initData. retryCount indexes the current word in this list for playback,
     * recording, scoring and the pager position.
     */
    public List<TutorCommonOralEntity> wordList;// 所有单词

    public ChapterEntity chapter;// 章节
    public int keepTime;// 原音播放时长
    public int goalScore;

    /** 当前用户录音时间*/
    public int recordDuration;
    public String bookId;
    public String targetId;
    public String msgId;
    public String pkName;
    public String pkScore;
    public boolean recordStarted; // 是否开始录音

    public boolean isPk;
    public boolean isShowNext;
    /**
     * Set in uploadResults to the JSON sent as the answer field, then forwarded to the result
     * page.
     */
    public String answerJson;// 提交的答案json
    public String jsonData;
    /**
     * Built as audioDirPath plus the word id just before evaluation starts. Message 137 replays
     * the recording from this path.
     */
    public String currentRecordPath;// 录音路径
    public Context context;// 上下文
    /**
     * The callback's onStart and onAgainClick(false) set this to 2, the next button and initData
     * set it to 1, and showFinishState(true) sets it to 3.
     */
    public int readMode = 1;// 当前模式，默认1
    /**
     * True from onAgainClick until the next startRecording. While it is true, message 137 is
     * ignored, so a late replay cannot start over a new attempt.
     */
    public boolean againPending = false;
    /**
     * Cleared when a running recording is cut off by a play tap. onRecordFinished then stores the
     * result without showing the score, and sets this back to true.
     */
    public boolean shouldProcess = true;
    /**
     * True once the current word's result was handled. While it is true, the list's record button
     * does nothing. It is cleared on word change, on a cancel in mode 1 and on retry.
     */
    public boolean hasScore = false;
    /**
     * Running sum of arg1 values from message 124. onScore turns it into whole seconds for the
     * submitted duration.
     */
    public int progressMs = 0;

    /**
     * A single callback is passed to every sound engine call, so each method checks readMode,
     * scoreTotal and attemptCount to tell which playback or step it is reacting to.
     */
    public GarsaZoCallback playCallback = new PlaybackListener() {
        @Override
        public void onStopped(boolean finished) {
            // scoreTotal 1 means the original audio was the one playing. In that case the player's
            // clear-on-stop is switched off.
            if (scoreTotal == 1) {
                // 原音播放结束
                ((RetryPlayer) soundEngine).setClearOnStop(false);
            }
            // In mode 2, a stop while the recording was playing (attemptCount 1) returns to the
            // review layout through this callback's own onStart, not the activity lifecycle
            // method. Any other stop in modes 1 and 2 shows the score with its animation and dims
            // and disables all three buttons.
            if (readMode == 1 || readMode == 2) {
                if (readMode == 2 && attemptCount == 1) {
                    onStart();
                } else {
                    // 展示分数
                    handleScoreState(true, true);
                    nextButton.setVisibility(View.GONE);

                    setPlayOButtonState(true, false);
                    setPlayRButtonState(true, false);
                    setRecordButtonState(true, false);
                }
            }
            // attemptCount is cleared only after the branch above, so that check still sees the
            // value from before the stop.
            attemptCount = 0;
        }

        @Override
        public void onCancel() {
            // The original-playing state ends first. In mode 1 recording then starts at once on
            // the main record button; in mode 2 only the next button is shown.
            scoreTotal = 0;
            if (attemptCount == 1) {
                // 播放录音
                ((RetryPlayer) soundEngine).setClearOnStop(false);
            }

            if (readMode == 1) {
                // hasScore goes false so that the coming attempt's result is handled and shown
                // again.
                hasScore = false;

                setPlayOButtonState(true, false);
                startRecording(false, recordButton);
            } else if (readMode == 2) {
                // 展示next按钮事件
                nextButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onBackExit() {
            // 暂停播放
            soundEngine.stopAudio();
            // Resumes only when submitting is allowed, the activity is live and resumeIfElapsed
            // reports true. In mode 1, a word that already has a score goes to the review state,
            // and one without a score has its original segment played again.
            if (canSubmit && mIsLive) {
                if (!soundEngine.resumeIfElapsed()) {
                    return;
                }
                canSubmit = true;
                if (readMode == 1) {
                    String score = wordList.get(retryCount).getScore();
                    Logger2.error(TAG, "HW_CONTINUE_START---score----->" + score);
                    if (score != null && !"".equals(score)) {
                        onStart();
                    } else {
                        startReadingWord(false);
                    }
                } else if (readMode == 2) {
                    onStart();
                }
            }
        }

        @Override
        public void onStart() {
            // Switches to review mode: the next button is shown, the tall bottom layout with
            // readWordLayout is shown, the score animation stops, and all three buttons appear
            // normal and clickable.
            readMode = 2;

            nextButton.setVisibility(View.VISIBLE);

            setBottomLayout(false);
            hideScoreAnim();
            setPlayOButtonState(false, true);
            setPlayRButtonState(false, true);// 原录音
            setRecordButtonState(false, true);
        }

        @Override
        public void onFinished() {
            // Marks the original as playing. In mode 1 the bar goes short and only play-recording
            // and record stay clickable. Play-recording is then dimmed when the word has a score
            // and hidden when it has none.
            scoreTotal = 1;
            if (readMode == 1) {
                handleScoreState(false, false);
                setPlayOButtonState(false, false);
                setPlayRButtonState(false, true);
                setRecordButtonState(false, true);
                TutorCommonOralEntity entity = wordList.get(retryCount);
                if (entity.getScore() != null && !"".equals(entity.getScore())) {
                    setPlayRButtonState(true, false);
                } else {
                    playRButton.setVisibility(View.INVISIBLE);
                }
            } else if (readMode == 2) {
                nextButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onScore(String text) {
            // Converts to whole seconds by integer division: progressMs 7500 gives "7".
            // openResultPage later parses this string back to an int.
            textValue = "" + progressMs / 1000;// 设置时间
            clickSubmit();
        }

        @Override
        public void onFinishPlay(boolean finished) {
            // The original playback is over, so recording starts on the main record button.
            scoreTotal = 0;
            startRecording(false, recordButton);
        }

        @Override
        public void onPause() {
            // Pausing tears down every bar and the flags through stopAllBars.
            stopAllBars();
        }
    };

    /**
     * Stops every progress bar that exists and resets the play, replay and record flags. It also
     * cancels the recorder and the evaluator playback, and drops a queued startReadingRunnable so
     * a paused screen does not begin the next word.
     */
    public void stopAllBars() {
        // 停止所有控制栏动画
        if (recordBar != null) {
            recordBar.finishNow();
        }
        if (playOBar != null) {
            playOBar.finishNow();
        }
        if (playRBar != null) {
            playRBar.finishNow();
        }
        if (recordButton != null) {
            recordButton.finishNow();
        }
        if (playRButton != null) {
            playRButton.finishNow();
        }
        if (playOButton != null) {
            playOButton.finishNow();
        }
        // 重置状态
        scoreTotal = 0;
        attemptCount = 0;
        scoreStep = 0;
        // shouldProcess returns to true so the next finished recording is displayed normally.
        shouldProcess = true;
        engine.cancelRecord();
        speechEvaluator.stopPlayback();
        speechEvaluator.clearPlayback();
        handler.removeCallbacks(startReadingRunnable);
    }

    /**
     * Posted 100 ms after moveToNextWord changes the page. It does nothing if the engine became
     * inactive in the meantime.
     */
    public Runnable startReadingRunnable = new Runnable() {

        @Override
        public void run() {
            if (!soundEngine.isActive()) {
                return;
            }
            startReadingWord(false);
        }
    };

    /**
     * Plays the current word's original segment, starting at getStart and lasting getKeep, with
     * the progress variant that reports through playCallback. resetButtons hides play-recording
     * for the new word. scoreTotal is set before the call so taps and the callback already treat
     * the original as playing.
     */
    public final void startReadingWord(boolean isAgainClick) {
        resetButtons();
        nextButton.setVisibility(View.GONE);
        ((ModifyErrorPlayer) soundEngine).setPending(false);
        keepTime = wordList.get(retryCount).getKeep();
        int start = wordList.get(retryCount).getStart();
        scoreTotal = 1;
        soundEngine.playProgress(playOButton, wordList.get(retryCount).getAudio(), start, keepTime, isAgainClick, playCallback);
    }

    /**
     * 显示完成状态
     * @param isFinish
     */
    public final void showFinishState(boolean isFinish) {
        // Entering mode 3: the finish layout replaces the pager and bottom bar, and both the
        // current index and the list selection go back to 0.
        if (isFinish) {
            readMode = 3;
            setRightTextAndTextColor(false, getResources().getString(R.string.tutor_finish), R.color.white);
            finishLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            wordViewPager.setVisibility(View.GONE);
            retryCount = 0;
            hasScore = false;
            wordPagerAdapter.setSelectedPosition(0);
        } else {
            // This branch is the initial state set from initViews: pager and bottom bar shown,
            // finish layout hidden.
            setRightTextAndTextColor(true, getResources().getString(R.string.tutor_finish), R.color.white);
            setBottomLayout(true);
            finishLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            wordViewPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passing false only switches the bottom bar to its short form. Passing true uses the tall
     * form, optionally starts the score animation and shows the current word's stored score; in
     * mode 2 it also refreshes the list adapter.
     */
    public final void handleScoreState(boolean isShowScore, boolean needAnim) {
        if (!isShowScore) {
            setBottomLayout(true);
        } else {
            setBottomLayout(false);
            if (needAnim) {
                showScoreAnim();
            }
            // The score is read from wordList, so it must already be set on the entity.
            // onRecordFinished and saveRecordResult set it before any display.
            showScore(wordList.get(retryCount).getScore());

            if (readMode == 1) {
                setBottomLayout(false);
            } else if (readMode == 2) {
                wordPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 展示分数
     */
    public final void showScore(String score) {
        // The score must be an integer string, because parseInt throws on null, empty or other
        // text. Traces: 100 uses 12sp text; 85 is green with the first toast; 70 is green with the
        // 60 toast; 45 is red with toast_59 when isEnabled is true (first attempt) or
        // toast_59_again otherwise; 0 is red with toast_0.
        int item_score = Integer.parseInt(score);
        if (item_score == 100) {
            scoreText.setTextSize(12f);
        } else {
            scoreText.setTextSize(14f);
        }
        if (item_score > 59) {
            scoreText.setBackgroundResource(R.drawable.tutor_read_word_score_back_60);
            scoreText.setTextColor(getResources().getColor(R.color.tutor_color_39c35a));
            if (item_score >= 80) {
                toastText.setText(getResources().getString(R.string.tutor_read_word_toast));
            } else {
                toastText.setText(getResources().getString(R.string.tutor_read_word_toast_60));
            }

        } else {
            if (item_score == 0) {
                toastText.setText(getResources().getString(R.string.tutor_read_word_toast_0));
            } else if (isEnabled) {
                toastText.setText(getResources().getString(R.string.tutor_read_word_toast_59));
            } else {
                toastText.setText(getResources().getString(R.string.tutor_read_word_toast_59_again));
            }
            scoreText.setBackgroundResource(R.drawable.tutor_read_word_score_back);
            scoreText.setTextColor(getResources().getColor(R.color.color_ff7575));
        }
        scoreText.setText(score);
    }

    /**
     * 计算单词个数
     */
    public final void countWords() {
        if (wordList != null && wordList.size() > 0) {
            if (wordList.get(0).getTranslation() != null && !"".equals(wordList.get(0).getTranslation())) {
            }
            // maxRecordCount becomes the word count. Nothing changes for a null or empty list.
            maxRecordCount = wordList.size();
        }
    }

    /**
     * 保存当前单词的默认评测结果
     */
    public final void saveRecordResult() {
        // Runs after a known scoring error. The current word gets a default RecordResult for its
        // id, an .mp3 path under audioDirPath and that result's score, so it still has data to
        // submit. In mode 1 the flow then moves straight on to the next word.
        if (retryCount < wordList.size()) {
            TutorCommonOralEntity voiceExamBean = wordList.get(retryCount);
            RecordResult recordResult = TutorSpeechTempUtils.createDefaultRecordResult(voiceExamBean.getId());
            String recordPath = audioDirPath + voiceExamBean.getId() + ".mp3";
            int item_score = recordResult.score;
            TutorSpeechTempEntity tutorSpeechTempEntity = TutorSpeechTempUtils.updateSpeechTempEntity(recordPath, recordResult, voiceExamBean.getId(), voiceExamBean.getSpeechEntity());
            voiceExamBean.setSpeechEntity(tutorSpeechTempEntity);
            voiceExamBean.setRecordPath(recordPath);
            voiceExamBean.setRecordResult(recordResult);
            voiceExamBean.setScore("" + item_score);
            voiceExamBean.setErrChars(recordResult.getErrChars());
            // Refreshing the pager adapter shows the new score on the current page.
            wordPageAdapter.notifyDataSetChanged();
            if (readMode == 1) {
                hasScore = true;
                moveToNextWord();
            }
        }
    }

    public final void setupWordList() {
        // ------------ 板读 --------------------
        wordPagerAdapter = new ReadWordAdapter<>(R.layout.tutor_item_hw_read_common_layout, wordList, this);
        wordsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        wordsRecyclerView.setAdapter(wordPagerAdapter);

        // 设置divider
        DividerUtil divider = DividerUtil.create(R.drawable.tutor_ry_devider);
        // The value 1 selects the list orientation for the divider, per the existing note.
        divider.setOrientation(1);// 设置recyclerview排列方式（横向/纵向）
        divider.setStartOffset(0);// 设置其实位置的偏移量
        wordsRecyclerView.addItemDecoration(divider);// 增加分割线
        wordPagerAdapter.bindToRecyclerView(wordsRecyclerView);

        wordPagerAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                if (viewId == R.id.hw_play_o) {
                    if (isClickTooFast()) {
                        return;
                    }
                    if (readMode == 3) {
                        if ((PlayerProgressBar) wordPagerAdapter.getViewByPosition(position, viewId) != null) {
                            // 设置当前playO
                            playOBar = (PlayerProgressBar) wordPagerAdapter.getViewByPosition(position, viewId);
                        }
                        togglePlayO();
                    }
                } else if (viewId == R.id.hw_play_r) {
                    // 播放录音
                    if (isClickTooFast()) {
                        return;
                    }
                    if (readMode == 3) {
                        if ((PlayerProgressBar) wordPagerAdapter.getViewByPosition(position, viewId) != null) {
                            playRBar = (PlayerProgressBar) wordPagerAdapter.getViewByPosition(position, viewId);
                        }
                        onItemPlayR();
                    }
                } else if (viewId == R.id.hw_record) {
                    if (hasScore) {
                        return;
                    }
                    if (isClickTooFast()) {
                        return;
                    }
                    if ((PlayerProgressBar) wordPagerAdapter.getViewByPosition(position, viewId) != null) {
                        recordBar = (PlayerProgressBar) wordPagerAdapter.getViewByPosition(position, viewId);
                    }
                    toggleRecord();
                }
            }
        });
        // 列表条目点击
        wordPagerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In mode 3, selecting a row is refused while canSubmit is false, refused with a
                // toast while recording, and refused with another toast while either audio plays.
                // Otherwise the tapped row becomes current through retryCount.
                if (readMode == 3) {
                    if (!canSubmit) {
                        return;
                    }
                    if (scoreStep == 1) {
                        ToastUtils.showToastById(R.string.tutor_recording_not_click);
                        return;
                    }
                    if (scoreTotal != 1 && attemptCount != 1) {
                        retryCount = position;
                        wordPagerAdapter.setSelectedPosition(position);
                    } else {
                        ToastUtils.showToastById(R.string.tutor_playing_not_click);
                    }
                }
            }
        });
        // ------------ 逐词 --------------------
        wordPageAdapter = new ReadWordPagerAdapter(wordList, this);
        wordViewPager.setAdapter(wordPageAdapter);
        wordViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                retryCount = position;
                onWordSelected(wordList.get(position));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        wordViewPager.setCurrentItem(0);

        wordsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the overlay view gets one background if the last row is
                // visible and another otherwise. With an empty list, -1 equals itemCount - 1, so
                // the first background is used.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int lastItemPosition = -1;
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    }
                    int itemCount = recyclerView.getLayoutManager().getItemCount();
                    // 判断是否滑到最后一个
                    if (lastItemPosition == itemCount - 1) {
                        wordsTransparentView.setBackground(getResources().getDrawable(R.drawable.tutor_all_transparency));
                    } else {
                        wordsTransparentView.setBackground(getResources().getDrawable(R.drawable.tutor_transparency));
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /** 重试*/
    @Override
    public void againStart() {
        // After the superclass retry handling, the bottom bar is shown again and the engine's end
        // dialog is given the handler.
        super.againStart();

        bottomLayout.setVisibility(View.VISIBLE);
        soundEngine.showEndDialog(handler);
    }

    @Override
    public void applyImmersion() {
        super.applyImmersion();
        // The immersion bar is reset before the window fit and status bar colour are applied, so
        // settings from the superclass do not carry over.
        immersionBar.reset();
        immersionBar.fitsSystemWindows(true);
        setStatusBarColor(getResources().getColor(R.color.tutor_color_6cd2fc));
    }

    @Override
    public void releaseData() {
        super.releaseData();
        // The engine's players are released along with the superclass data.
        soundEngine.releaseAll();
    }

    /**试听  录音*/
    public void playRecording(final PlayerProgressBar imageView_r) {
        // Plays the current word's saved recording for its stored record_duration with the
        // second-bar variant. attemptCount 1 marks recording playback for taps and for
        // playCallback. In mode 2, play-original and record are dimmed and disabled meanwhile, and
        // any exception is logged and dropped.
        try {
            if (!mIsLive || !soundEngine.isActive()) {
                return;
            }
            if (readMode == 2) {
                setPlayOButtonState(true, false);
                setRecordButtonState(true, false);
            }
            imageView_r.setVisibility(View.VISIBLE);
            TutorCommonOralEntity tutorCommonOralEntity = wordList.get(retryCount);
            attemptCount = 1;
            int record_duration = tutorCommonOralEntity.getRecord_duration();// 评测时实际的录音时间
            // 播放录音
            soundEngine.playWithSecondBar(imageView_r, tutorCommonOralEntity.getRecordPath(), record_duration, false, playCallback);
        } catch (Exception e) {
            Logger2.error("tutor_read_text", "playRecord--------------Exception------------>" + e.toString());
        }
    }

    /**
     * 切换到下一个单词
     */
    public final void moveToNextWord() {
        // Does nothing while the activity is not live or the engine is inactive. Per-word flags
        // are cleared first. With 5 words, index 2 moves to 3, the pager follows and
        // startReadingRunnable runs after 100 ms. At index 4 the right button is hidden, the index
        // returns to 0 and the finished state is shown.
        if (mIsLive && soundEngine.isActive()) {
            scoreTotal = 0;
            attemptCount = 0;
            hasScore = false;
            // 判断句子的顺序
            if (retryCount < wordList.size() - 1) {
                retryCount++;
                canSubmit = true;
                wordViewPager.setCurrentItem(retryCount);
                handler.postDelayed(startReadingRunnable, 100);
            } else if (retryCount == wordList.size() - 1) {// 播放到了最后一个句子
                if (mIsLive && soundEngine.isActive()) {
                    rightButton.setVisibility(View.GONE);
                    retryCount = 0;
                    wordPageAdapter.notifyDataSetChanged();
                    // 设置为完成意思
                    showFinishState(true);
                }
            }
        }
    }

    @Override
    public void handleUploadResult(RecordResult result, String text, String extra) {
        super.handleUploadResult(result, text, extra);
        // Copies the uploaded audio URL and offline result path back into the word whose
        // RecordResult or speech entity id matches the result id. The loop stops at the first
        // speech entity match.
        for (TutorCommonOralEntity entity : wordList) {
            if (entity.getRecordResult() != null && entity.getRecordResult().id == result.id) {
                entity.getRecordResult().audioUrl = result.audioUrl;
                entity.getRecordResult().offlineResultPath = result.offlineResultPath;
            }
            if (entity.getSpeechEntity() != null && entity.getSpeechEntity().record_id == result.id) {
                entity.getSpeechEntity().audioUrl = result.audioUrl;
                entity.getSpeechEntity().offlineResultPath = result.offlineResultPath;
                break;
            }
        }
    }

    @Override
    public void onReqFailure(int what, String fail, int code) {
        // The complete button is enabled again so the user can retry the submit.
        rightButton.setClickable(true);
        dismissProgressDialog();
        NetworkProbe.handleErrorResponse(what, fail);
    }

    @Override
    public void onReqSuccess(String json, int what) {
        // 496 is the request code passed by uploadResults, and other codes are ignored. A parse
        // failure enables the button again and closes the dialog.
        if (what == 496) {
            try {
                TutorSubmitResultBean submitResultBean = JsonUtils.fromJson(json, TutorSubmitResultBean.class);
                openResultPage(submitResultBean);
                dismissProgressDialog();
            } catch (Exception e) {
                rightButton.setClickable(true);
                dismissProgressDialog();
            }
        }
    }

    public final void openResultPage(TutorSubmitResultBean submitResultBean) {
        try {
            int aveTone = -1;
            int aveStress = -1;
            int aveAccuracy = 0;
            int aveIntegrity = 0;
            int aveFluency = 0;
            // Accuracy, fluency and integrity are summed and divided by the full list size, so
            // words without a speech entity count as 0. Scores 80 and 90 plus one word without
            // data give 170 / 3 = 56 by integer division.
            if (wordList != null && wordList.size() > 0) {
                int num = wordList.size();
                for (TutorCommonOralEntity item : wordList) {
                    TutorSpeechTempEntity tutorSpeechTempEntity = item.getSpeechEntity();
                    if (tutorSpeechTempEntity != null) {
                        int accuracy = ValueUtil.toInt(tutorSpeechTempEntity.accuracy, 0);
                        aveAccuracy = aveAccuracy + accuracy;
                        int fluency = ValueUtil.toInt(tutorSpeechTempEntity.fluency, 0);
                        aveFluency = aveFluency + fluency;
                        int integrity = ValueUtil.toInt(tutorSpeechTempEntity.integrity, 0);
                        aveIntegrity = aveIntegrity + integrity;


                        // Tone and stress start at -1 and switch to 0 at the first word whose
                        // value parses. So -1 reaches the result page only when no word has such a
                        // value.
                        int item_tone = ValueUtil.toInt(tutorSpeechTempEntity.tone, -1);
                        Logger2.error(TAG,"111——item_tone="+item_tone);
                        if (item_tone != -1) {
                            if (aveTone == -1) {
                                aveTone = 0;
                            }
                            aveTone = aveTone + item_tone;
                        }


                        int item_stress = ValueUtil.toInt(tutorSpeechTempEntity.stress, -1);
                        Logger2.error(TAG,"111——item_stress="+item_stress);
                        if (item_stress != -1) {
                            if (aveStress == -1) {
                                aveStress = 0;
                            }
                            aveStress = aveStress + item_stress;
                        }
                    }
                }
                aveAccuracy = aveAccuracy / num;
                aveFluency = aveFluency / num;
                aveIntegrity = aveIntegrity / num;
            }


            submitResultBean.setPronunciation(aveAccuracy + "");
            submitResultBean.setFluency(aveFluency + "");
            submitResultBean.setIntegrity(aveIntegrity + "");
            submitResultBean.setStress(aveStress);
            submitResultBean.setTone(aveTone);

            Intent intent;
            // isPk chooses between the two result activities and the event label. The launch
            // extras read in initData are forwarded together with the submit bean.
            if (isPk) {
                intent = new Intent(this, TutorSubmitResultPkActivity.class);
                ZhugeEventTracker.trackFilteredEvent("student_spoken_dubbingTimes", new String[]{"dubbingType"}, new String[]{"单词pk"});
            } else {
                intent = new Intent(this, TutorSubmitResultNormalNewActivity.class);
                ZhugeEventTracker.trackFilteredEvent("student_spoken_dubbingTimes", new String[]{"dubbingType"}, new String[]{"单词朗读"});
            }
            intent.putExtra("isShowNext", isShowNext);
            intent.putExtra("pk", isPk);
            // textValue must be an integer string. A parse failure lands in the catch, which
            // enables the button again and shows the data error toast.
            intent.putExtra("time", Integer.parseInt(textValue));
            intent.putExtra("chapter", chapter);
            intent.putExtra("book_id", bookId);
            intent.putExtra("goal_score", goalScore);
            intent.putExtra("type", evalType);
            intent.putExtra("target_id", targetId);
            intent.putExtra("msg_id", msgId);
            intent.putExtra("json", jsonData);
            intent.putExtra("pkname", pkName);
            intent.putExtra("pkscore", pkScore);
            intent.putExtra("answer", answerJson);
            intent.putExtra("submit", submitResultBean);
            startActivity(intent);
            // isSaved is set once the result page has been started, just before this screen
            // finishes.
            isSaved = true;
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            rightButton.setClickable(true);
            ToastUtils.showToastById(R.string.tutor_data_error);
        }
    }

    /** 封装数据进行上传*/
    public final ArrayList<HwFinishSubmitEntity> buildSubmitList() {
        // Builds one entry per word in list order. A word without a speech entity still goes in,
        // with only its id, texts and role. A null or empty list gives an empty result.
        ArrayList<HwFinishSubmitEntity> resultList = new ArrayList<>();
        if (wordList != null && !wordList.isEmpty()) {
            for (TutorCommonOralEntity oralEntity : wordList) {
                HwFinishSubmitEntity finishSubmitEntity = new HwFinishSubmitEntity();
                finishSubmitEntity.setId(oralEntity.getId());
                finishSubmitEntity.setText(oralEntity.getText());
                finishSubmitEntity.setRealText(oralEntity.getRealText());
                finishSubmitEntity.setRole(oralEntity.getRole());

                TutorSpeechTempEntity tempEntity = oralEntity.getSpeechEntity();
                if (tempEntity != null) {
                    finishSubmitEntity.setRecord_id(tempEntity.record_id);
                    finishSubmitEntity.setAudio(tempEntity.audioUrl);
                    finishSubmitEntity.setScore(tempEntity.score);
                    finishSubmitEntity.setAccuracy(tempEntity.accuracy);
                    finishSubmitEntity.setIntegrity(tempEntity.integrity);
                    finishSubmitEntity.setFluency(tempEntity.fluency);
                    finishSubmitEntity._from = tempEntity._from;
                    finishSubmitEntity.online_speech = tempEntity.online_speech;
                    finishSubmitEntity.setLocal_record_path(tempEntity.record_path);
                    finishSubmitEntity.setOffline_result_path(tempEntity.offlineResultPath);
                }
                resultList.add(finishSubmitEntity);
            }
        }
        return resultList;
    }

    /** 点击提交按钮*/
    public final void clickSubmit() {
        // The complete button stays disabled for the whole submit chain. It is enabled again when
        // there is no network, the request fails, or the response cannot be parsed. checkUpload
        // reports through UploadListener, which leads to uploadResults.
        rightButton.setClickable(false);
        if (NetworkProbe.isNetworkAvailable(getApplicationContext())) {
            showProgressDialog();
            new PhoneticSubmitUtils<>().checkUpload("读单词", buildSubmitList(), new UploadListener());
        } else {
            rightButton.setClickable(true);
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
        }
    }

    /**
     * 播放切换原唱
     */
    public final void togglePlayO() {
        // Makes the list row's play-original button a toggle. If the original is playing, it
        // stops. Otherwise any recording playback and any running recording are stopped first,
        // then the original plays. Stopping a recording sets canSubmit and shouldProcess to false,
        // so that result is stored but not shown.
        if (scoreTotal == 1) {
            // 停止播放
            playOBar.finishNow();
            soundEngine.resetPlayer();
            scoreTotal = 0;
        } else {
            if (attemptCount == 1) {
                attemptCount = 0;
                playRBar.finishNow();
                soundEngine.resetPlayer();
            }
            // 0 未开始录音 --  1开始录音
            if (scoreStep == 1) {
                canSubmit = false;
                engine.stopRecord(handler);
                recordBar.finishNow();
                shouldProcess = false;
            }
            playOriginal(false, playOBar);
        }
    }

    public final void toggleRecord() {
        // Acts only in mode 3. If the original is playing, it is stopped and recording starts. If
        // recording is running, message 124 is removed so a queued one cannot add to progressMs or
        // stop again, and the recording is stopped. Otherwise recording starts on the row bar.
        if (readMode == 3) {
            if (scoreTotal == 1) {
                playOBar.finishNow();
                soundEngine.resetPlayer();
                scoreTotal = 0;
                startRecording(false, recordBar);
            } else {
                if (scoreStep == 1) {
                    canSubmit = false;
                    handler.removeMessages(124);
                    engine.stopRecord(handler);
                    recordBar.finishNow();
                } else {
                    startRecording(false, recordBar);
                }
            }
        }
    }

    /** 播放原唱*/
    public final void playOriginal(boolean refresh, PlayerProgressBar imageView_o) {
        try {
            // With scoreTotal already 1, a second call does nothing while the original plays.
            // Exceptions are logged.
            if (!mIsLive || !soundEngine.isActive() || scoreTotal == 1) {
                return;
            }
            // 播放原唱的时候的播放imageView
            imageView_o.setVisibility(View.VISIBLE);
            scoreTotal = 1;
            // 获取播放时间
            keepTime = wordList.get(retryCount).getKeep();
            // 获取开始时间
            int start = wordList.get(retryCount).getStart();
            soundEngine.playWithProgressBar(imageView_o, wordList.get(retryCount).getAudio(), start, keepTime, refresh, playCallback);
        } catch (Exception e) {
            Logger2.error("hw_grammer", "playO-------Exception------->" + e.toString());
        }
    }

    /** item--播放R点击事件处理*/
    public void onItemPlayR() {
        // Makes the list row's play-recording button a toggle. If the recording is playing, it
        // stops. Otherwise the original and any running recording are stopped first, the latter
        // with its result kept but not shown, then the recording plays.
        if (attemptCount == 1) {
            // 停止播放
            playRBar.finishNow();
            soundEngine.resetPlayer();
            attemptCount = 0;
        } else {
            if (scoreTotal == 1) {
                playOBar.finishNow();
                soundEngine.resetPlayer();
                scoreTotal = 0;
            }
            if (scoreStep == 1) {
                canSubmit = false;
                engine.stopRecord(handler);
                recordBar.finishNow();
                shouldProcess = false;
            }
            playRecording(playRBar);
        }
    }

    @Override
    public void onClick(View v) {
        // 中断录音
        if (v.getId() == R.id.hw_interrupt_iv) {
            // The interrupt button hands the pause to the engine with playCallback.
            stopRecording();
        } else if (v.getId() == R.id.title_iv_left) {
            // 退出
            handleBackPress();
        } else if (v.getId() == R.id.tutor_bottom_finish_tv) {
            // 完成
            ZhugeEventTracker.trackDeviceEvent("student_wordSubmit_complete");
            // Both complete buttons go through handleExit. The bottom complete text passes true
            // and the title right button passes false.
            soundEngine.handleExit(true, isPk, pkName, playCallback);
        } else if (v.getId() == R.id.title_tv_rigth) {
            soundEngine.handleExit(false, isPk, pkName, playCallback);
        } else if (v.getId() == R.id.tv_next) {
            // 点击下一个
            if (wordViewPager.getCurrentItem() >= wordPageAdapter.getCount() - 1) {// 代表最后一个页面
                // 显示可以完成了
                showFinishState(true);
            } else {
                readMode = 1;
                wordViewPager.setCurrentItem(wordViewPager.getCurrentItem() + 1);
                startReadingWord(false);
                setPlayOButtonState(false, false);
                setPlayRButtonState(false, true);
                setRecordButtonState(false, true);
                playRButton.setVisibility(View.INVISIBLE);
            }
            nextButton.setVisibility(View.INVISIBLE);
            setBottomLayout(true);
        } else if (v.getId() == R.id.hw_play_r) {
            // If the original is playing, it is stopped and the recording plays instead. If the
            // recording is playing, this tap stops it. Otherwise the recording plays.
            if (scoreTotal == 1) {
                playOButton.finishNow();
                soundEngine.resetPlayer();
                scoreTotal = 0;
                playRecording(playRButton);
            } else {
                if (attemptCount == 1) {
                    attemptCount = 0;
                    playRButton.finishNow();
                    soundEngine.resetPlayer();
                } else {
                    playRecording(playRButton);
                }
            }
        } else if (v.getId() == R.id.hw_play_o) {
            playOriginal(false, playOButton);
        } else if (v.getId() == R.id.hw_record) {
            // Same toggle as toggleRecord but on the main record button and without the mode 3
            // restriction.
            if (scoreTotal == 1) {
                playOButton.finishNow();
                soundEngine.resetPlayer();
                scoreTotal = 0;
                startRecording(false, recordButton);
            } else {
                if (scoreStep == 1) {
                    canSubmit = false;
                    handler.removeMessages(124);// 取消回调
                    engine.stopRecord(handler);
                    recordButton.finishNow();
                } else {
                    startRecording(false, recordButton);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.tutor_activity_read_word_layout);
        context = this;
        // initViews must run before setupData, which uses these views for the title, adapters and
        // lists.
        initViews();
        setupData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The engine is released first. Then any list row bars that were ever assigned have their
        // animations finished.
        soundEngine.releaseAll();
        if (playOBar != null) {
            playOBar.finishNow();
        }
        if (playRBar != null) {
            playRBar.finishNow();
        }
        if (recordBar != null) {
            recordBar.finishNow();
        }
    }

    @Override
    public void initData() {
        readMode = 1;
        context = this;
        // Reads the launch extras. goal_score defaults to 60 and type to -1.
        goalScore = getIntent().getIntExtra("goal_score", 60);
        jsonData = getIntent().getStringExtra("json");
        Logger2.error(TAG, "jt——>json=" + jsonData);
        evalType = getIntent().getIntExtra("type", -1);
        chapter = (ChapterEntity) getIntent().getSerializableExtra("chapter");
        bookId = getIntent().getStringExtra("book_id");
        targetId = getIntent().getStringExtra("target_id");
        msgId = getIntent().getStringExtra("msg_id");
        pkName = getIntent().getStringExtra("pkname");
        pkScore = getIntent().getStringExtra("pkscore");
        isPk = getIntent().getBooleanExtra("pk", false);
        isShowNext = getIntent().getBooleanExtra("isShowNext", false);

        if (chapter != null) {
            sentenceId = chapter.getChapter_id();
        }
        wordList = TutorUtils.getOralEntitiesByType(jsonData, evalType);
        // With no parsed words or no chapter, the activity finishes and returns before handler is
        // created.
        if (wordList == null || wordList.size() == 0 || chapter == null) {
            finish();
            ToastUtils.showToastById(R.string.tutor_data_error);
            return;
        }
        // ReadWordHandler receives the progress, replay and permission messages handled at the end
        // of this class.
        handler = new ReadWordHandler();

    }

    /**
     * Resets state for a new attempt at the same word. empty true keeps readMode and false
     * switches to mode 2. againPending makes a pending message 137 do nothing until the next
     * startRecording clears it.
     */
    public void onAgainClick(boolean empty) {
        Logger2.error("dialogue", "isAgainClick=======1=========>" + canSubmit);
        // 停止动画
        if (recordBar != null)
            recordBar.finishNow();
        againPending = true;
        if (!empty) {
            readMode = 2;
        }
        shouldProcess = true;
        scoreStep = 0;
        canSubmit = true;
        hasScore = false;

        Logger2.error("dialogue", "isAgainClick=======2=========>" + canSubmit);
    }

    public class UploadListener implements SubmitOnUploadListener {

        @Override
        public void onUploadFinished(Object submitResultList) {
            // The Object is cast to a raw ArrayList and passed on, so the uploader must hand back
            // a list of HwFinishSubmitEntity.
            uploadResults((ArrayList) submitResultList);
        }
    }

    /**上传 单词提交*/
    public final void uploadResults(ArrayList<HwFinishSubmitEntity> watchList) {
        try {
            // Serialises the list and keeps the JSON for the result page, then posts the form with
            // request code 496, which onReqSuccess matches. duration is the textValue set in
            // onScore. Exceptions are only printed.
            String data = JsonUtils.toJson(watchList);
            answerJson = data;
            HashMap<String, String> params = new HashMap<>();
            params.put("bookid", bookId);
            params.put("chapterid", sentenceId);
            params.put("duration", textValue);
            params.put("answer", data);
            params.put("path", chapter.getPath());
            params.put("biz", chapter.getBiz());
            params.put("target_id", targetId);
            params.put("msg_id", msgId);
            params.put("score", pkScore);
            reqPostParams("https://mapi.example/student/spoken/do", params, 496, TutorReadWordActivity.this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first flag picks the dimmed image when true, the second sets clickability, and the
     * button is always made visible. (true,false) dims and disables, (false,true) shows normal and
     * enabled, (false,false) shows normal but not clickable.
     */
    public final void setPlayOButtonState(boolean iscLick, boolean isDef) {
        playOButton.setClickable(isDef);
        if (iscLick) {
            playOButton.setVisibility(View.VISIBLE);
            playOButton.setImageResource(R.drawable.tutor_ic_play_o_clickable_no);
        } else {
            playOButton.setVisibility(View.VISIBLE);
            playOButton.setImageResource(R.drawable.widget_ic_play_o_normal);
        }
    }

    /**
     * Follows the same flag pattern as setPlayOButtonState, for the main play-recording button.
     */
    public final void setPlayRButtonState(boolean iscLick, boolean isDef) {
        playRButton.setClickable(isDef);
        if (iscLick) {
            playRButton.setVisibility(View.VISIBLE);
            playRButton.setImageResource(R.drawable.tutor_ic_play_r_clickable_no);
        } else {
            playRButton.setVisibility(View.VISIBLE);
            playRButton.setImageResource(R.drawable.widget_ic_play_r_normal);
        }
    }

    /**
     * Follows the same flag pattern as setPlayOButtonState, for the main record button.
     */
    public final void setRecordButtonState(boolean iscLick, boolean isDef) {
        recordButton.setClickable(isDef);
        if (iscLick) {
            recordButton.setVisibility(View.VISIBLE);
            recordButton.setImageResource(R.drawable.tutor_ic_record_clickable_no);
        } else {
            recordButton.setVisibility(View.VISIBLE);
            recordButton.setImageResource(R.drawable.widget_ic_record_normal);
        }
    }

    @Override
    public void handleBackPress() {
        soundEngine.showBackDialog();
    }

    public final void handleRecordResult(RecordResult recordResult) {
        // In modes 1 and 2, hasScore blocks list record taps, the stored score is shown, and the
        // result goes to the engine with goalScore and isEnabled so its next step reports through
        // playCallback. In mode 3 the row is marked in checkStates and the list is redrawn.
        if (readMode == 1 || readMode == 2) {
            hasScore = true;
            showScore(wordList.get(retryCount).getScore());
            hideScoreAnim();
            resetRecordUi();
            ((RetryPlayer) soundEngine).storeResult(recordResult, goalScore, isEnabled, playCallback);
        } else {
            wordPagerAdapter.checkStates.put(retryCount, true);
            wordPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * ViewPager 切换单词时回调
     * @param tutorCommonOralEntity
     */
    public final void onWordSelected(TutorCommonOralEntity tutorCommonOralEntity) {
    }

    @Override
    public void onRecordStart() {
        Logger2.error(TAG, "onRecordStart: --------------------------->");
        super.onRecordStart();
    }

    public final void startRecording(final boolean isAgainClick, final PlayerProgressBar imageView_r) {
        // Does nothing while the activity is not live, the engine is inactive, or a recording is
        // already running (scoreStep 1). The buttons are prepared for modes 1 and 2 before the
        // attempt begins.
        if (!mIsLive || !soundEngine.isActive()) {
            return;
        }
        // 判断!!进度条在运行的时候，不能启动录音
        if (scoreStep == 1) {
            return;
        }
        // ----------- 处理各种控件显隐或可点击状态 -------------
        if (readMode == 2) {
            setPlayOButtonState(true, false);
            setPlayRButtonState(true, false);
            setBottomLayout(true);
            nextButton.setVisibility(View.GONE);
        } else if (readMode == 1) {
            setPlayOButtonState(true, false);
            TutorCommonOralEntity entity = wordList.get(retryCount);
            if (entity.getScore() != null && !"".equals(entity.getScore())) {
                setPlayRButtonState(true, false);
            } else {
                playRButton.setVisibility(View.INVISIBLE);
            }
            setBottomLayout(true);
            nextButton.setVisibility(View.GONE);
        }

        if (imageView_r != null) {
            imageView_r.setVisibility(View.VISIBLE);
        }
        // 设置状态、播放提示音
        againPending = false;
        scoreStep = 1;
        SoundPlayer.play(context, R.raw.common_ding);
        // 延迟录音
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // After the 600 ms delay, the live state and engine are checked again, and
                // evaluation starts only when the record permission is granted.
                if (mIsLive && soundEngine.isActive()) {
                    boolean has = ContextCompat.checkSelfPermission(TutorReadWordActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                    if (has) {
                        // getRealText is the text sent for evaluation, and the record path is
                        // audioDirPath plus the word id.
                        String word = wordList.get(retryCount).getRealText();
                        recordDuration = wordList.get(retryCount).getRecord_duration();

                        // 录音地址
                        currentRecordPath = audioDirPath + wordList.get(retryCount).getId();
                        engine.startTextEvaluate(word, currentRecordPath, 22, 6);
                        // 录音进度条
                        if (imageView_r != null) {
                            // The bar is given the handler for its progress messages and the
                            // word's record_duration as its length.
                            imageView_r.startRecordingProgress(handler, recordDuration, isAgainClick);
                        }
                        recordStarted = false;
                    }
                }
            }
        }, 600);
    }

    @Override
    public void stopRecording() {
        soundEngine.pause(playCallback);
    }

    public final void resetRecordUi() {
        // In mode 2, after a result, record is dimmed and play-recording is shown normal; both are
        // not clickable.
        if (readMode == 2) {
            setRecordButtonState(true, false);
            setPlayRButtonState(false, false);
        }
    }

    public final void resetButtons() {
        // This is the start-of-word layout: play-recording hidden, play-original normal and not
        // clickable, record normal and clickable.
        playOButton.setVisibility(View.VISIBLE);
        playRButton.setVisibility(View.INVISIBLE);
        recordButton.setVisibility(View.VISIBLE);
        setPlayOButtonState(false, false);
        setRecordButtonState(false, true);
    }

    public final void setBottomLayout(boolean showFull) {
        // true hides readWordLayout and makes the bar dp_81 high with a dp_35 top margin; false
        // shows readWordLayout and makes it dp_155 with dp_7. The params are set again so the new
        // size is applied.
        if (showFull) {
            readWordLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.dp_81);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dp_35);
            bottomLayout.setLayoutParams(layoutParams);
        } else {
            readWordLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.dp_155);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dp_7);
            bottomLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onRecordError(String err) {
        Logger2.error(TAG, "onRecordError: -err---------------------------->" + err);
        super.onRecordError(err);
        hideSpeechPro(titleText, R.string.tutor_read_word_str);

        // A known score error still counts as an attempt: state is reset without changing the mode
        // and a default result is saved, which in mode 1 moves to the next word. Any other error
        // switches to mode 2 and shows the error.
        if (RecordErrorHelper.isKnownScoreError(err)) {
            onAgainClick(true);
            saveRecordResult();
            return;
        }
        onAgainClick(false);
        RecordErrorHelper.showRecordError(getApplicationContext(), err, retryCount, noDataDialog);
    }

    @Override
    public void onRecordFinished(RecordResult recordResult, String recordPath, String localPath,
            String wavEnginePath) {
        Logger2.error(TAG, "onRecordFinished: ---------------------------->");
        // Recording state is cleared and canSubmit restored before the result is stored on the
        // current word.
        scoreStep = 0;
        hideSpeechPro(titleText, R.string.tutor_read_word_str);
        canSubmit = true;
        try {
            if (mIsLive && soundEngine.isActive()) {
                if (wordList != null && retryCount < wordList.size()) {
                    TutorCommonOralEntity tutorCommonOralEntity = wordList.get(retryCount);
                    int score = recordResult.score;
                    // isEnabled is true only when the word had no score before this attempt.
                    // showScore uses it to choose between the first-try and retry toasts.
                    if (tutorCommonOralEntity.getScore() != null && !"".equals(tutorCommonOralEntity.getScore())) {
                        isEnabled = false;
                    } else {
                        isEnabled = true;
                    }
                    // 保存结果
                    TutorSpeechTempEntity tutorSpeechTempEntity = TutorSpeechTempUtils.updateSpeechTempEntity(recordPath, recordResult, tutorCommonOralEntity.getId(), tutorCommonOralEntity.getSpeechEntity());


                    tutorCommonOralEntity.setSpeechEntity(tutorSpeechTempEntity);
                    tutorCommonOralEntity.setScore("" + score);
                    tutorCommonOralEntity.setRecordResult(recordResult);
                    tutorCommonOralEntity.setRecordPath(recordPath);
                    tutorCommonOralEntity.setErrChars(recordResult.getErrChars());
                    // With shouldProcess false, after an interrupted recording, the result is kept
                    // but neither the score nor the engine step runs.
                    if (shouldProcess) {
                        handleScoreState(true, false);
                        // 处理数据
                        handleRecordResult(recordResult);
                    }
                    shouldProcess = true;
                    // Message 137 is sent whether or not the result was shown, and the handler
                    // decides whether the replay happens. Exceptions in this method are swallowed.
                    Message msg = new Message();
                    msg.what = 137;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 判断点击是否过快
     * @return
     */
    @Override
    public boolean isClickTooFast() {
        // All taps are blocked while canSubmit is false. Otherwise a tap less than 620 ms after
        // the last accepted one is dropped without updating lastClickTime. Taps at 1000, 1500 and
        // 1700 ms give pass, block, pass.
        if (!canSubmit) {
            return true;
        }
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        if (timeInterval < 620) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    public final void initViews() {
        titleText = (TextView) findViewById(R.id.title_tv_title);
        rightButton = (TextView) findViewById(R.id.title_tv_rigth);
        rightButton.setOnClickListener(this);
        leftIcon = (ImageView) findViewById(R.id.title_iv_left);
        leftIcon.setOnClickListener(this);
        // The back icon's margins are zeroed.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftIcon.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        leftIcon.setLayoutParams(params);

        wordViewPager = (CustomerScrollViewPager) findViewById(R.id.tutor_vp);
        // Swiping is turned off, so only code moves between words.
        wordViewPager.setCanScroll(false);
        nextButton = (TextView) findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);
        readWordLayout = (RelativeLayout) findViewById(R.id.tutor_read_word_rl);
        bottomLayout = (RelativeLayout) findViewById(R.id.ll_bottom);
        playOButton = (PlayerProgressBar) findViewById(R.id.hw_play_o);
        playRButton = (PlayerProgressBar) findViewById(R.id.hw_play_r);
        recordButton = (PlayerProgressBar) findViewById(R.id.hw_record);
        recordButton.setOnClickListener(this);
        playRButton.setOnClickListener(this);
        playOButton.setOnClickListener(this);
        scoreText = (TextView) findViewById(R.id.tv_tutor_read_word_score);
        finishLayout = (RelativeLayout) findViewById(R.id.rl_finish);
        wordsRecyclerView = (RecyclerView) findViewById(R.id.tutor_words_rv);

        bottomFinishText = (TextView) findViewById(R.id.tutor_bottom_finish_tv);
        bottomFinishText.setOnClickListener(this);
        // 点击效果
        TouchAnimator.attachPressAnimation(bottomFinishText);

        // The screen starts in the pre-finish layout with the next button hidden.
        showFinishState(false);
        nextButton.setVisibility(View.GONE);
        scoreAnimImage = (ImageView) findViewById(R.id.iv_tutor_read_word_score_play);
        // The image's drawable must be an AnimationDrawable, or this cast throws.
        scoreAnimDrawable = (AnimationDrawable) scoreAnimImage.getDrawable();
        toastText = (TextView) findViewById(R.id.tv_tutor_read_word_toast_score);
        wordsTransparentView = findViewById(R.id.tutor_words_tran);
    }

    public final void setTitle() {
        setHintText(R.string.tutor_read_word_str, titleText);
        settitleBG(getResources().getColor(R.color.tutor_color_6cd2fc));
        setLeftIC(true, R.drawable.tutor_selector_white_back);
        setTextStrAndColor(true, getResources().getString(R.string.tutor_read_word_str), getResources().getColor(R.color.white));
        setRightTextAndTextColor(true, getResources().getString(R.string.tutor_finish), R.color.white);
    }

    public final void setupData() {
        setTitle();
        // The engine is built here, and playCallback and other methods cast it to RetryPlayer and
        // ModifyErrorPlayer, relying on this instance. The end dialog is shown only if
        // permissionGranted is already true.
        soundEngine = new RetryPlayer(this, evalType, speechEvaluator);
        setupWordList();
        countWords();
        if (permissionGranted) {
            soundEngine.showEndDialog(handler);
        }
    }

    public final void showScoreAnim() {
        // setImageResource replaces the drawable, so it is read again before starting it.
        scoreAnimImage.setVisibility(View.VISIBLE);
        scoreAnimImage.setImageResource(R.drawable.tutor_play);
        scoreAnimDrawable = (AnimationDrawable) scoreAnimImage.getDrawable();
        scoreAnimDrawable.start();
    }

    /**
     * 隐藏分数设置图标
     */
    public final void hideScoreAnim() {
        // The running drawable is stopped before the static image is swapped in.
        scoreAnimImage.setVisibility(View.INVISIBLE);
        scoreAnimDrawable.stop();
        scoreAnimImage.setImageResource(R.drawable.tutor_play_3);
    }

    public class ReadWordHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // arg1 is a playback duration in ms for play-recording: the main button in modes 1
                // and 2, the row bar in mode 3.
                case 118:
                    int dataMillis = msg.arg1;
                    nextButton.setVisibility(View.GONE);
                    if (readMode == 1 || readMode == 2) {
                        setPlayRButtonState(false, false);
                        playRButton.setPlayRecordDuration(dataMillis);
                    } else if (readMode == 3) {
                        playRBar.setPlayRecordDuration(dataMillis);
                    }
                    break;
                // arg1 ms are added to progressMs, the total later submitted as the duration, and
                // the recording is stopped.
                case 124:
                    progressMs += msg.arg1;
                    engine.stopRecord(handler);
                    break;

                case 137:
                    // Skipped when a retry is pending or the screen is released, so a late message
                    // cannot start replay over a new attempt.
                    if (againPending || isReleased) {
                        return;
                    }
                    // Replay after a recording. If the engine is inactive, only the title hint is
                    // reset. The speech hint appears only when nothing plays and canSubmit is
                    // false. In modes 1 and 2, play-original and record are dimmed and the
                    // recording replays from currentRecordPath for recordDuration.
                    scoreStep = 0;
                    Logger2.error(TAG, "HW_PROGRESS_R_FINISH: -------pause------>" + soundEngine.isActive());
                    if (!soundEngine.isActive()) {
                        hideSpeechPro(titleText, R.string.tutor_read_word_str);
                        return;
                    }
                    if (scoreTotal == 0 && attemptCount == 0 && !canSubmit) {
                        showSpeechPro(titleText, true);
                    }
                    engine.stopRecord(handler);
                    if (readMode == 1 || readMode == 2) {
                        setPlayOButtonState(true, false);
                        setRecordButtonState(true, false);
                        soundEngine.playWithBar(0, isEnabled, playRButton, currentRecordPath, recordDuration, playCallback);
                    }
                    break;

                case 20018:
                    // The record permission is checked here; onAlreadyGranted starts the current
                    // word, and a fresh grant is passed on to requestPermission.
                    PermissionDialogs.showPermissionRequest(TutorReadWordActivity.this, true, Manifest.permission.RECORD_AUDIO, getString(com.lanvifen.business.R.string.common_intro_record), new PermissionDialogs.PermissionCallback() {

                        @Override
                        public void onGranted() {
                            requestPermission(Manifest.permission.RECORD_AUDIO);
                        }

                        @Override
                        public void onAlreadyGranted() {
                            // Starts the current word only while the activity is live and the
                            // engine active, and records that permission is now held.
                            if (mIsLive && soundEngine.isActive()) {
                                // 权限授予成功
                                permissionGranted = true;
                                startReadingWord(false);
                            }
                        }

                        @Override
                        public void onDenied() {
                            // Without permission the bottom bar is hidden, so no recording
                            // controls stay usable.
                            bottomLayout.setVisibility(View.GONE);
                            ToastUtils.showToastById(R.string.common_audio_no_permission);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

}
