/*
 * Shows a list of reading items parsed from the launching intent's JSON. For the selected item,
 * the learner can play the original audio clip, record an evaluated attempt, and replay that
 * recording, then move on to the follow-reading activity. Type 112 builds the list from sentences
 * and any other type from oralEntities, and every play, record and score action works on the row
 * at currentIndex. The shared playState field holds -1 when idle, 0 while the original audio
 * plays, 1 while recording and 2 while the recording is replayed. The start methods set it, and
 * the stop methods, handler messages and record callbacks return it to -1.
 */
package app.tutor.audition;

import app.exam.dubbing.SoundPlayer;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.business.customview.CustomTextView;
import com.lanvifen.business.utils.media.IjkMediaController;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.rvhelp.cymbase.BaseQuickAdapter;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.commonstart.TutorReadCommonStartNewActivity;
import com.lanvifen.tutor.customview.TutorProgressView;
import com.lanvifen.tutor.entity.ChapterEntity;
import com.lanvifen.tutor.entity.TutorCommonOralEntity;
import com.lanvifen.tutor.entity.TutorReadSentenceBean;
import com.lanvifen.widget.PlayerProgressBar;

import app.analytics.speech.ZhugeEventTracker;
import app.base.AudioPlayer;
import app.base.RecordErrorHelper;
import app.base.VolumeHintHelper;
import tutor.reading.adapter.ReadSentenceAdapter;
import com.lanvifen.tutor.core.base2.TutorBaseFragment;
import tutor.state.TutorState;
import app.params.TutorSpeechTempUtils;
import app.params.TutorUtils;
import app.util2.Logger2;
import app.util2.ToastUtils;
import app.common.recycler.decoration.DividerUtil;

import java.util.ArrayList;

/**
 * 英文试音文本
 */
public class AuditionTextFragment extends TutorBaseFragment implements View.OnClickListener, ReadSentenceAdapter.ScoreListener {

    public ReadSentenceAdapter adapter;
    /**
     * Index of the selected row; all child-button actions use this index, not the tapped position,
     * so a row must be selected first by an item click.
     */
    public int currentIndex;
    public TutorProgressView progressView;
    public RecyclerView recyclerView;
    public AudioPlayer recordPlayer;
    public IjkMediaController mediaController;

    /**
     * Length passed to the replay progress bar, taken from the item's record_duration when replay
     * starts.
     */
    public int playbackDuration;
    /**
     * Length of the original clip; the playback onStart callbacks read this field, so it holds the
     * value of the most recent startOralPlayback call.
     */
    public int duration;

    /**
     * Both animator sets exist only when the first item has a non-empty translation; otherwise
     * they stay null and the toggle layout gets no click listener.
     */
    public AnimatorSet outAnimator;
    public AnimatorSet inAnimator;

    public ImageView interruptImage;
    public TextView goReadText;

    public LinearLayout modeLayout;
    public TextView modeSwitchText;
    public ImageView modeSwitchImage;

    public RelativeLayout translationLayout;
    /**
     * Flipped as soon as a toggle starts, but pushed to the adapter only when the in-animation
     * ends.
     */
    public boolean isZhShown = true;
    //中文切换盖板
    public ImageView zhToggleImage;
    //英文切换盖板
    public ImageView enToggleImage;

    public ArrayList<TutorCommonOralEntity> oralEntities;
    public ArrayList<TutorReadSentenceBean> sentences;

    public ChapterEntity chapter;
    /**
     * 112 selects the sentences list; 115 selects oralEntities. Also copied into the inherited
     * engineType.
     */
    public int type;

    /**
     * json数据
     */
    public String json;
    /**
     * -1 idle, 0 original audio playing, 1 recording, 2 replaying the user's recording.
     */
    public int playState = -1;
    public int recordDuration;
    public String realText;
    public String recordKey;
    public String bookId;
    public String targetId;
    public String msgId;
    public String pkName;
    public String pkScore;
    public boolean pk;
    /**
     * The delayed start of evaluation queued by startRecording; kept so a cancelled recording can
     * remove it before it runs.
     */
    private Runnable pendingEvaluation;

    @Override
    public int getLayoutId() {
        return R.layout.tutor_fragment_audition_text_layout;
    }

    @Override
    public void initExtras(Bundle paramBundle) {
        super.initExtras(paramBundle);
        // Runs before initEvents, so the parsed lists are ready when setupAdapter reads them.
        readIntentExtras();
    }

    @Override
    public void initViews2() {
    }

    @Override
    public void initView() {
        super.initView();
        initViews();
    }

    public final void initViews() {
        progressView = (TutorProgressView) findViewById(R.id.pg_hw_all);
        recyclerView = (RecyclerView) findViewById(R.id.rv_hw_listen);
        interruptImage = (ImageView) findViewById(R.id.hw_interrupt_iv);
        interruptImage.setOnClickListener(this);
        goReadText = (TextView) findViewById(R.id.tutor_goread_tv);
        goReadText.setOnClickListener(this);
        // Visibility here and below is reset again a few lines on; the follow-reading button is
        // the only one of these controls left visible.
        goReadText.setVisibility(View.VISIBLE);

        modeSwitchText = (TextView) findViewById(R.id.hw_mode_switch_tv);
        modeSwitchImage = (ImageView) findViewById(R.id.hw_mode_switch_iv);
        modeLayout = (LinearLayout) findViewById(R.id.hw_mode_ll);
        // INVISIBLE rather than GONE keeps the mode row's space in the layout.
        modeLayout.setVisibility(View.INVISIBLE);

        TextView againText = (TextView) findViewById(R.id.again_tv);
        ImageView againVipIcon = (ImageView) findViewById(R.id.again_vip_iv);
        RelativeLayout againLayout = (RelativeLayout) findViewById(R.id.again_rl);

        TextView parseText = (TextView) findViewById(R.id.parse_tv);
        ImageView parseVipIcon = (ImageView) findViewById(R.id.parse_vip_iv);
        RelativeLayout parseLayout = (RelativeLayout) findViewById(R.id.parse_rl);

        RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.rl_hw_text_bottom);
        // The interrupt button and overall progress bar are hidden on this screen.
        interruptImage.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        modeLayout.setVisibility(View.INVISIBLE);
        goReadText.setVisibility(View.VISIBLE);

        zhToggleImage = (ImageView) findViewById(R.id.iv_en_zh);
        enToggleImage = (ImageView) findViewById(R.id.iv_en);
        translationLayout = (RelativeLayout) findViewById(R.id.rl_en_zh);
    }

    @Override
    public void initEvents() {
        super.initEvents();
        setupAdapter();
        // initPlayers must run before setupRecordPlayer, because AudioPlayer is handed handler,
        // which initPlayers creates.
        initPlayers();
        setupRecordPlayer();
        new VolumeHintHelper(getActivity()).checkVolumeHint();
    }

    @Override
    public void setupData() {
    }

    @Override
    public void stopRecord() {
        // Inherited entry point; it cancels rather than scores any recording in progress.
        stopRecording(true);
    }

    public final void initAnimators() {
        outAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.tutor_anim_out);
        inAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.tutor_anim_in);

        // Disabling clicks when the out-animation starts and re-enabling them when the
        // in-animation ends ignores taps on the toggle during a flip.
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
                // The adapter switches language only after the flip finishes, so the rows change
                // in step with the visible card.
                adapter.setShowZh(isZhShown);
            }
        });
    }

    public final void applyCameraDistance() {
        if (!isAdded()) {
            return;
        }
        // Camera distance is scaled by screen density so the flip looks alike on all screens, e.g.
        // density 3.0 gives 3.0 × 16000 = 48000.
        int distance = 16000;
        float scale = getResources().getDisplayMetrics().density * distance;
        zhToggleImage.setCameraDistance(scale);
        enToggleImage.setCameraDistance(scale);
    }

    public final void setupAdapter() {
        // Both branches read index 0, so the chosen list must be non-empty; the translation toggle
        // is set up only when that first item has a translation.
        if (type == 112) {
            String translation = sentences.get(0).getTranslation();
            if (translation == null || "".equals(translation)) {

            } else {
                translationLayout.setVisibility(View.VISIBLE);
                translationLayout.setOnClickListener(this);
                isZhShown = true;

                initAnimators();
                applyCameraDistance();
            }

            adapter = new ReadSentenceAdapter<>(R.layout.tutor_item_oral_read_common_layout, sentences, type, getActivity());

            // The progress bar's maximum is the item count, and its position starts at
            // currentIndex.
            progressView.setMax(sentences.size());
        } else {
            String translation = oralEntities.get(0).getTranslation();
            if (translation == null || "".equals(translation)) {

            } else {
                translationLayout.setVisibility(View.VISIBLE);
                translationLayout.setOnClickListener(this);
                isZhShown = true;

                initAnimators();
                applyCameraDistance();
            }

            adapter = new ReadSentenceAdapter<>(R.layout.tutor_item_oral_read_common_layout, oralEntities, type, getActivity());

            progressView.setMax(oralEntities.size());
        }


        progressView.setProgress(currentIndex);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(DividerUtil.createDivider(R.drawable.tutor_ry_devider));

        recyclerView.setAdapter(adapter);
        // Binding lets getViewByPosition find row views; it returns null for rows not currently
        // laid out, which is why every row lookup below is null-checked.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setListener(this);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Tapping the row already selected does nothing, so the adapter is not refreshed
                // needlessly.
                if (currentIndex == position) {
                    return;
                }

                // The selection cannot change while audio plays or a recording runs, because the
                // stop paths address the row at currentIndex and would miss the old row.
                if (playState == 0 || playState == 2) {
                    ToastUtils.showBottomToast(getString(R.string.tutor_playing_hint));
                    return;
                }

                if (playState == 1) {
                    ToastUtils.showBottomToast(getString(R.string.tutor_recording_hint));
                    return;
                }

                // setSpoSelect plus a full refresh redraws the highlight on both the old and new
                // rows.
                currentIndex = position;
                adapter.setSpoSelect(currentIndex);
                adapter.notifyDataSetChanged();
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View childView, int position) {
                // The three child buttons are checked independently, and each acts on currentIndex
                // rather than on the position passed in.
                if (childView.getId() == R.id.hw_play_o) {
                    //原音
                    restartOralPlayback();
                }

                if (childView.getId() == R.id.hw_play_r) {
                    //录音
                    restartReadPlayback();
                }

                if (childView.getId() == R.id.hw_record) {
                    //录音
                    if (!isClickTooFast()) {
                        toggleRecord();
                    }
                }
            }
        });
    }

    public final void setupRecordPlayer() {
        modeSwitchImage.setVisibility(View.GONE);
        if (isAdded()) {
            // isAdded guards getActivity() against returning null when the fragment is detached.
            modeSwitchText.setText(getActivity().getResources().getString(R.string.tutor_go_read));
        }
        // The player reports through the shared PlaybackHandler, so initPlayers must already have
        // set handler.
        recordPlayer = new AudioPlayer(handler, getActivity().getApplicationContext());
    }

    @Override
    public void showScore(TextView scoreTv, CustomTextView textTv, String recordText, RecordResult recordResult, boolean recording) {
        // Delegates to the inherited scorer, passing the VIP flag that decides whether text is
        // coloured red and green by correctness.
        showScore2(scoreTv, textTv, recordText, recordResult, vipPowerEntity.oral_text_red_green);
    }

    /**
     * Swaps the row's score text for a rotating indicator while the engine scores;
     * onRecordFinished and onRecordError hide it again.
     */
    public final void showScoreAnimation() {
        if (adapter.getViewByPosition(currentIndex, R.id.hw_text_score_tv) != null) {
            ((TextView) adapter.getViewByPosition(currentIndex, R.id.hw_text_score_tv)).setVisibility(View.GONE);
        }

        if (adapter.getViewByPosition(currentIndex, R.id.iv_score_anim) != null) {
            ((ImageView) adapter.getViewByPosition(currentIndex, R.id.iv_score_anim)).setVisibility(View.VISIBLE);
            ((ImageView) adapter.getViewByPosition(currentIndex, R.id.iv_score_anim)).setImageResource(R.drawable.common_rotate);
            ((ImageView) adapter.getViewByPosition(currentIndex, R.id.iv_score_anim)).setAnimation(rotateAnimation);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tutor_goread_tv) {
            //进入跟读
            openCommonStartActivity();
        } else if (id == R.id.rl_en_zh) {
            //中英文切换
            toggleTranslation();
        }
    }

    public final void openCommonStartActivity() {
        //跟读按钮
        ZhugeEventTracker.trackEventWithExtras("student_syncReading_startReading", new String[]{"pageName", "deviceType"},
                new String[]{"单句点读", "app"});
        // Both players are released because this activity finishes right after launching the next
        // one.
        recordPlayer.release();
        mediaController.release();
        Intent commonStartIntent = new Intent(getActivity(), TutorReadCommonStartNewActivity.class);
        // Forwards the same extras readIntentExtras read, plus isShowNext, so the next screen
        // rebuilds the same content.
        commonStartIntent.putExtra("json", json);
        commonStartIntent.putExtra("type", type);
        commonStartIntent.putExtra("chapter", chapter);
        commonStartIntent.putExtra("book_id", bookId);
        commonStartIntent.putExtra("target_id", targetId);
        commonStartIntent.putExtra("msg_id", msgId);
        commonStartIntent.putExtra("pkname", pkName);
        commonStartIntent.putExtra("pkscore", pkScore);
        commonStartIntent.putExtra("pk", pk);
        commonStartIntent.putExtra("isShowNext", true);
        startActivity(commonStartIntent);
        getActivity().finish();
    }

    public final void toggleTranslation() {
        // The out-animation runs on the card now showing and the in-animation on the other one;
        // both start together.
        if (isZhShown) {
            outAnimator.setTarget(enToggleImage);
            inAnimator.setTarget(zhToggleImage);
            outAnimator.start();
            inAnimator.start();
            //switch to en
            isZhShown = false;
        } else {
            outAnimator.setTarget(zhToggleImage);
            inAnimator.setTarget(enToggleImage);
            outAnimator.start();
            inAnimator.start();
            //switch to zh
            isZhShown = true;
        }
    }

    public final void restartOralPlayback() {
        // Replay and recording are stopped first, so afterwards playState is only -1 or 0 and the
        // branch below toggles the original audio on or off.
        stopReadPlayback();
        stopRecording(true);

        if (playState != 0) {
            //开始播放
            startOralPlayback();
        } else {
            //停止播放
            stopOralPlayback();
        }
    }

    public final void restartReadPlayback() {
        // Mirrors restartOralPlayback: after cancelling recording and original audio, playState is
        // -1 or 2, so this press starts or stops the replay.
        stopRecording(true);
        stopOralPlayback();

        if (playState != 2) {
            //开始播放
            startReadPlayback();
        } else {
            //停止播放
            stopReadPlayback();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and the queued pendingEvaluation, so nothing
        // touches released players or views after destruction.
        handler.removeCallbacksAndMessages(null);
        recordPlayer.release();
        mediaController.release();
        // Clears the shared auto-play flag so another screen does not inherit it.
        TutorState.autoPlay = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops all three activities; each stop method acts only when playState
        // matches its own mode.
        mediaController.stop();
        recordPlayer.clearPlayback();
        stopOralPlayback();
        stopReadPlayback();
        stopRecording(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before initEvents, while the players are still null; then only the state is
        // reset.
        if (!isVisibleToUser) {
            if (recordPlayer != null) {
                recordPlayer.clearPlayback();
                stopOralPlayback();
                stopReadPlayback();
                stopRecording(true);
            } else {
                playState = -1;
            }

            // When both players exist, the stop calls in this block find playState already -1 and
            // do nothing further.
            if (mediaController != null) {
                mediaController.stop();
                stopOralPlayback();
                stopReadPlayback();
                stopRecording(true);
            } else {
                playState = -1;
            }
        }
    }

    public final void stopOralPlayback() {
        // Acts only while the original audio plays, so calling it from other states is harmless.
        if (playState == 0) {
            if (adapter.getViewByPosition(currentIndex, R.id.hw_play_o) != null) {
                ((PlayerProgressBar) adapter.getViewByPosition(currentIndex, R.id.hw_play_o)).finishNow();
            }
            mediaController.stop();
            recordPlayer.clearPlayback();
            //修改状态
            playState = -1;
            // Drops the pending 123 message so a stale completion cannot reset playState after a
            // later action has started.
            handler.removeMessages(123);
        }
    }

    public final void stopReadPlayback() {
        if (playState == 2) {
            recordPlayer.clearPlayback();
            mediaController.stop();
            if (adapter.getViewByPosition(currentIndex, R.id.hw_play_r) != null) {

                ((PlayerProgressBar) adapter.getViewByPosition(currentIndex, R.id.hw_play_r)).finishNow();
            }
            playState = -1;
            // Drops the pending 121 message so a stale completion cannot reset a later state.
            handler.removeMessages(121);
        }
    }

    public final void startRecording() {
        // The inherited alive flag stops work after the fragment is torn down.
        if (!alive) {
            return;
        }

        // A second start while recording is ignored.
        if (playState == 1) {
            return;
        }

        if (adapter.getViewByPosition(currentIndex, R.id.hw_record) != null) {
            ((PlayerProgressBar) adapter.getViewByPosition(currentIndex, R.id.hw_record)).setVisibility(View.VISIBLE);
            handler.removeMessages(124);
        }

        //正在录音
        playState = 1;
        SoundPlayer.play(getActivity(), R.raw.common_ding);
        // start the evaluation after the prompt tone
        pendingEvaluation = new Runnable() {
            @Override
            public void run() {
                // Re-checked because the fragment may have gone during the delay.
                if (!alive) {
                    return;
                }
                // The text, duration and record key come from the item selected when the delay
                // ends; the key is saveDir followed by the item id.
                if (type == 112) {
                    realText = sentences.get(currentIndex).getReal_txt();
                    recordDuration = sentences.get(currentIndex).getRecord_duration();
                    recordKey = saveDir + sentences.get(currentIndex).getId();
                } else if (type == 115) {
                    realText = oralEntities.get(currentIndex).getRealText();
                    recordDuration = oralEntities.get(currentIndex).getRecord_duration();
                    recordKey = saveDir + oralEntities.get(currentIndex).getId();
                }

                recordEngine.startTextEvaluate(realText, recordKey, 20, 6);
                if (adapter.getViewByPosition(currentIndex, R.id.hw_record) != null) {
                    ((PlayerProgressBar) adapter.getViewByPosition(currentIndex, R.id.hw_record)).startRecordingProgress(handler, recordDuration, false);
                    handler.removeMessages(124);
                }
            }
        };
        // Evaluation begins 600 ms later, after the prompt tone; stopRecording(true) removes this
        // callback if the recording is cancelled first.
        handler.postDelayed(pendingEvaluation, 600L);
    }

    public final void startOralPlayback() {
        // Any failure while reading the item or starting playback is logged, not thrown.
        try {
            if (!alive) {
                return;
            }

            if (playState == 0) {
                return;
            }

            //开始播放
            if (adapter.getViewByPosition(currentIndex, R.id.hw_play_o) != null) {
                ((PlayerProgressBar) adapter.getViewByPosition(currentIndex, R.id.hw_play_o)).setVisibility(View.VISIBLE);
            }
            //修改状态
            playState = 0;

            if (type == 112) {
                // Type 112 plays the range start..duration of the sentence audio, using
                // getDuration for the length.
                duration = sentences.get(currentIndex).getDuration();
                int start = sentences.get(currentIndex).getStart();
                mediaController.playPathRange(sentences.get(currentIndex).getAudio(), start, duration, false, new IjkMediaController.PlaybackCallbackAdapter() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The progress bar starts only when the player reports onStart, so it does
                        // not run ahead during buffering.
                        if (adapter.getViewByPosition(currentIndex, R.id.hw_play_o) != null) {
                            ((PlayerProgressBar) adapter.getViewByPosition(currentIndex, R.id.hw_play_o)).startAutoPlayProgress(handler, duration, false);
                        }
                    }
                });
            } else if (type == 115) {
                // Type 115 takes the clip length from getKeep and plays the same kind of range.
                duration = oralEntities.get(currentIndex).getKeep();
                int start = oralEntities.get(currentIndex).getStart();
                mediaController.playPathRange(oralEntities.get(currentIndex).getAudio(), start, duration, false, new IjkMediaController.PlaybackCallbackAdapter() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (adapter.getViewByPosition(currentIndex, R.id.hw_play_o) != null) {
                            ((PlayerProgressBar) adapter.getViewByPosition(currentIndex, R.id.hw_play_o)).startAutoPlayProgress(handler, duration, false);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger2.error(tag, "========E:" + e.toString());
        }
    }

    /**
     * Handles all timing messages for this screen: 118 passes a recording length to the replay
     * bar, 121 and 123 end a replay or original clip, and 124 ends a recording and requests
     * scoring. It is created with the current thread's looper in initPlayers.
     */
    public class PlaybackHandler extends Handler {
        public PlaybackHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 118:
                    //显示播放录音Recording
                    int duration = msg.arg1;
                    if (adapter.getViewByPosition(currentIndex, R.id.hw_play_r) != null) {
                        ((PlayerProgressBar) adapter.getViewByPosition(currentIndex, R.id.hw_play_r)).setPlayRecordDuration(duration);
                    }
                    break;
                case 121:
                    // Both completion cases clear the record player and return to idle, so the
                    // next action can start.
                    recordPlayer.clearPlayback();
                    playState = -1;
                    break;

                case 123:
                    recordPlayer.clearPlayback();
                    playState = -1;
                    break;

                case 124:
                    //显示录音结果
                    showScoreAnimation();
                    recordEngine.stopRecord(handler);
                    break;
            }
        }
    }

    public final void startReadPlayback() {
        try {
            if (!alive) {
                return;
            }

            // This only checks for original audio; restartReadPlayback has already stopped that,
            // so from there it never returns early.
            if (playState == 0) {
                return;
            }

            if (adapter.getViewByPosition(currentIndex, R.id.hw_play_r) != null) {
                ((PlayerProgressBar) adapter.getViewByPosition(currentIndex, R.id.hw_play_r)).setVisibility(View.VISIBLE);
            }
            //修改状态
            playState = 2;
            if (type == 112) {
                // Type 112 replays the file stored as lastPath; type 115 uses recordPath. Both are
                // set when a recording is scored.
                playbackDuration = sentences.get(currentIndex).getRecord_duration();
                recordPlayer.playPath(sentences.get(currentIndex).getLastPath());
            } else if (type == 115) {
                playbackDuration = oralEntities.get(currentIndex).getRecord_duration();
                recordPlayer.playPath(oralEntities.get(currentIndex).getRecordPath());
            }

            if (adapter.getViewByPosition(currentIndex, R.id.hw_play_r) != null) {
                ((PlayerProgressBar) adapter.getViewByPosition(currentIndex, R.id.hw_play_r)).configure(handler, playbackDuration, false);
            }
        } catch (Exception e) {
            Logger2.error(tag, "==============e:" + e.toString());
        }
    }

    public final void toggleRecord() {
        // Both playbacks are stopped first, so playState is -1 or 1 and this press starts or
        // finishes a recording.
        stopReadPlayback();
        stopOralPlayback();


        if (playState != 1) {
            //开始录音
            startRecording();
        } else {
            //停止录音
            stopRecording(false);
        }
    }

    /**
     * cancel true discards the attempt and goes idle at once; false asks the engine to score and
     * waits for a callback.
     */
    public final void stopRecording(boolean cancel) {
        if (playState == 1) {
            if (adapter.getViewByPosition(currentIndex, R.id.hw_record) != null) {
                ((PlayerProgressBar) adapter.getViewByPosition(currentIndex, R.id.hw_record)).finishNow();
                handler.removeMessages(124);
            }

            if (cancel) {
                // Removing pendingEvaluation stops an evaluation from starting after cancelling
                // within the 600 ms prompt delay.
                handler.removeCallbacks(pendingEvaluation);
                recordEngine.cancelRecord();
                //修改状态
                playState = -1;
            } else {
                showScoreAnimation();
                recordEngine.stopRecord(handler);
            }
            // Repeated outside the null check, so message 124 is removed even when the row is not
            // on screen.
            handler.removeMessages(124);
        }
    }

    @Override
    public void onRecordFinished(RecordResult recordResult, String filePath, String handleFilePath, String recordText) {
        super.onRecordFinished(recordResult, filePath, handleFilePath, recordText);

        try {
            if (!alive) {
                return;
            }

            if (adapter.getViewByPosition(currentIndex, R.id.iv_score_anim) != null) {
                ((ImageView) adapter.getViewByPosition(currentIndex, R.id.iv_score_anim)).clearAnimation();
                ((ImageView) adapter.getViewByPosition(currentIndex, R.id.iv_score_anim)).setVisibility(View.GONE);
            }
            if (type == 112) {
                // The bounds check skips the write if the list no longer reaches currentIndex; the
                // state is still reset below.
                if (sentences != null && currentIndex < sentences.size()) {
                    TutorReadSentenceBean readSentenceBean = sentences.get(currentIndex);
                    int score = recordResult.score;
                    // The speech record, score (as text), full result, file path and error
                    // characters are all stored on the item, so the adapter can redraw the score
                    // and replay can find the file.
                    readSentenceBean.setSpeechEntity(TutorSpeechTempUtils.updateSpeechTempEntity(filePath, recordResult, readSentenceBean.getId(), readSentenceBean.getSpeechEntity()));
                    //设置录音结果
                    readSentenceBean.setScore("" + score);
                    readSentenceBean.setRecordResult(recordResult);
                    readSentenceBean.setLastPath(filePath);
                    readSentenceBean.setErrChars(recordResult.getErrChars());
                    adapter.notifyDataSetChanged();
                }
            } else if (type == 115) {
                if (oralEntities != null && currentIndex < oralEntities.size()) {
                    TutorCommonOralEntity oralEntity = oralEntities.get(currentIndex);
                    int score = recordResult.score;
                    oralEntity.setSpeechEntity(TutorSpeechTempUtils.updateSpeechTempEntity(filePath, recordResult, oralEntity.getId(), oralEntity.getSpeechEntity()));
                    //设置录音结果
                    oralEntity.setScore("" + score);
                    oralEntity.setRecordResult(recordResult);
                    oralEntity.setRecordPath(filePath);
                    oralEntity.setErrChars(recordResult.getErrChars());
                    adapter.notifyDataSetChanged();
                }
            }

            // Always returns to idle once the result is handled, so the next recording or playback
            // can start.
            playState = -1;
        } catch (Exception e) {
            Logger2.error(tag, "=================E:" + e.toString());
        }
    }

    @Override
    public void onRecordError(int errorCode, String errorMsg) {
        super.onRecordError(errorCode, errorMsg);
        if (adapter.getViewByPosition(currentIndex, R.id.iv_score_anim) != null) {
            ((ImageView) adapter.getViewByPosition(currentIndex, R.id.iv_score_anim)).clearAnimation();
            ((ImageView) adapter.getViewByPosition(currentIndex, R.id.iv_score_anim)).setVisibility(View.GONE);
        }

        // A recognised scoring error still counts as an attempt: a default result is saved for the
        // item. Other errors show a message instead.
        if (RecordErrorHelper.isKnownScoreError(errorMsg)) {
            resetRecordState(true);
            saveRecordResult();
        } else {
            resetRecordState(false);
            RecordErrorHelper.showRecordError(getActivity().getApplicationContext(), errorMsg, currentIndex, noDataDialog);
        }
    }

    public void resetRecordState(boolean showScoreAnimation) {
        if (adapter.getViewByPosition(currentIndex, R.id.hw_record) != null) {
            ((PlayerProgressBar) adapter.getViewByPosition(currentIndex, R.id.hw_record)).finishNow();
            handler.removeMessages(124);
        }
        playState = -1;
        // Re-enables the inherited click throttle flag along with going idle.
        throttleEnabled = true;
    }

    public final void saveRecordResult() {
        if (type == 112) {
            // Writes a default result for the current item as if a recording had been scored, with
            // the file path saveDir + id + ".mp3".
            if (currentIndex < sentences.size()) {
                TutorReadSentenceBean readSentenceBean = sentences.get(currentIndex);
                RecordResult recordResult = TutorSpeechTempUtils.createDefaultRecordResult(readSentenceBean.getId());
                String filePath = saveDir + readSentenceBean.getId() + ".mp3";
                int totalScore = recordResult.score;
                readSentenceBean.setSpeechEntity(TutorSpeechTempUtils.updateSpeechTempEntity(filePath, recordResult, readSentenceBean.getId(), readSentenceBean.getSpeechEntity()));
                readSentenceBean.setLastPath(filePath);
                readSentenceBean.setRecordResult(recordResult);
                readSentenceBean.setScore("" + totalScore);
                readSentenceBean.setErrChars(recordResult.getErrChars());
                adapter.notifyDataSetChanged();
            }
        } else if (type == 115) {
            if (currentIndex < oralEntities.size()) {
                TutorCommonOralEntity oralEntity = oralEntities.get(currentIndex);
                RecordResult recordResult = TutorSpeechTempUtils.createDefaultRecordResult(oralEntity.getId());
                String filePath = saveDir + oralEntity.getId() + ".mp3";
                int totalScore = recordResult.score;
                oralEntity.setSpeechEntity(TutorSpeechTempUtils.updateSpeechTempEntity(filePath, recordResult, oralEntity.getId(), oralEntity.getSpeechEntity()));
                oralEntity.setRecordPath(filePath);
                oralEntity.setRecordResult(recordResult);
                oralEntity.setScore("" + totalScore);
                oralEntity.setErrChars(recordResult.getErrChars());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFirstVisible() {
        // Both players are released at first visibility, before the learner uses them.
        recordPlayer.release();
        mediaController.release();
    }

    public final void readIntentExtras() {
        json = getActivity().getIntent().getStringExtra("json");
        // The type defaults to 0 when missing; only 112 and 115 fill a list below.
        type = getActivity().getIntent().getIntExtra("type", 0);
        engineType = type;
        chapter = (ChapterEntity) getActivity().getIntent().getSerializableExtra("chapter");
        bookId = getActivity().getIntent().getStringExtra("book_id");
        targetId = getActivity().getIntent().getStringExtra("target_id");
        msgId = getActivity().getIntent().getStringExtra("msg_id");
        pkName = getActivity().getIntent().getStringExtra("pkname");
        pkScore = getActivity().getIntent().getStringExtra("pkscore");
        pk = getActivity().getIntent().getBooleanExtra("pk", false);
        // The chapter extra must be present, since its id is read here without a null check.
        bookCode = chapter.getChapter_id();

        if (type == 112) {
            sentences = TutorUtils.parseReadTextEntity(json).getSentence();
        } else if (type == 115) {
            oralEntities = (ArrayList) TutorUtils.getOralEntitiesByType(json, type);
        }
    }

    public final void initPlayers() {
        // The handler must exist before setupRecordPlayer builds the AudioPlayer with it.
        handler = new PlaybackHandler();
        mediaController = new IjkMediaController();
    }
}
