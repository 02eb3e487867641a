/*
 * Shows a list of graded oral answers parsed from the launching intent's "json" extra, and plays
 * the recorded audio of one tapped answer or of every answer in turn. A single MediaPlayer is
 * shared: playQuestion releases the previous player before creating a new one, and releasePlayer,
 * stopPlayback, onPause and onDestroy tear it down. In auto-play, the button calls startAutoPlay,
 * then playQuestion(0); each completion calls playNext, which moves on until the last index. Row
 * highlight and the animated icon are driven through the adapter's selection and autoPlaying
 * flags. initViews must run before setupData, because setupData attaches the adapter to
 * resultList.
 */
package com.lanvifen.study.core.dorvetor;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.base.StudyModuleBaseActivity;
import com.lanvifen.study.entity.HwOralAnswerQuestionAskEntity;

import app.homework.parse.HomeworkJsonParser;
import app.util2.Logger3;
import app.util2.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;

public class HwOralAnswerQuestionResultAct extends StudyModuleBaseActivity implements AdapterView.OnItemClickListener {
    public ListView resultList;
    public TextView submitButton;
    public ArrayList<HwOralAnswerQuestionAskEntity> questions;

    /**
     * Current player; null whenever no audio is loaded, so every teardown path checks it first.
     */
    public MediaPlayer player;
    public OralAnswerQuestionAdpter adapter;
    public ImageView backButton;
    /**
     * True only during a sequential run; completion and failure handlers advance to the next
     * question only while it is set.
     */
    public boolean autoPlay;
    public int currentIndex;

    public final static int WORDS_PLAY_FINISH = 0x299;

    public final void initViews() {
        resultList = (ListView) findViewById(R.id.lv_result);
        submitButton = (TextView) findViewById(R.id.tv_hw_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toggle depends on the shown label equalling this literal; the resource label
                // set by playNext, stopPlayback and onItemClick must carry the same text, or
                // auto-play cannot restart.
                if (submitButton.getText().toString().equals("自动播放")) {
                    startAutoPlay();
                } else {
                    stopPlayback();
                }
            }
        });

        backButton = (ImageView) findViewById(R.id.title_iv_left);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * Stops, releases and nulls the player, so calling it again or with no player does nothing.
     */
    public final void releasePlayer(){
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public final void playNext() {
        // Ends the run at the last row, e.g. with 3 questions, once index 2 has played; only the
        // label is reset.
        if (currentIndex==(questions.size()-1)) {
            submitButton.setText(R.string.study_text_auto_play);
            return;
        }
        // Clears the old highlight before playQuestion highlights the next row.
        adapter.clearSelection();
        ++currentIndex;
        playQuestion(currentIndex);
        resultList.smoothScrollToPosition(currentIndex);
    }

    public final void startAutoPlay() {
        autoPlay = true;
        submitButton.setText("停止");
        // Auto-play always restarts from the first question, whatever row was playing.
        currentIndex = 0;
        resultList.smoothScrollToPosition(currentIndex);
        playQuestion(currentIndex);
    }

    public final void playQuestion(int position) {
        if(questions==null||questions.isEmpty())
            return;
        adapter.setSelectedPosition(position);
        // Frees the previous player so two answers never play at once.
        releasePlayer();
        player = new MediaPlayer();
        // Only audio values containing "http" are played; any other value is treated as an
        // unanswered question and, during auto-play, skipped.
        if (questions.get(position).getAudio().contains("http")) {
            adapter.setAutoPlaying(true);
            try {
                player.setDataSource(questions.get(position).getAudio());
                // Preparation is asynchronous; playback starts in onPrepared, not here.
                player.prepareAsync();
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        adapter.setAutoPlaying(false);
                        // Releases before playNext so playQuestion starts from an empty player
                        // slot.
                        releasePlayer();
                        if (autoPlay) {
                            playNext();
                        }
                    }
                });
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        releasePlayer();
                        return false;
                    }
                });
            } catch (IOException e) {
                // If the source cannot be set, the icon animation is stopped and the run moves on,
                // so one bad answer does not halt auto-play.
                Logger3.error(TAG, "e——>" + e.toString());
                e.printStackTrace();
                adapter.setAutoPlaying(false);
                if (autoPlay) {
                    playNext();
                }
            }
        } else {
            ToastUtils.showBottomToast("这道题您未回答");
            if (autoPlay) {
                playNext();
            }
        }

    }

    public final void stopPlayback() {
        try {
            adapter.clearSelection();
            submitButton.setText(R.string.study_text_auto_play);
            // Any exception raised while stopping is printed and ignored.
            if (null != player) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_hw_result_oral_answer_question);
        System.currentTimeMillis();
        initViews();
        setupData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            releasePlayer();
        } catch (Exception e) {
            Logger3.debug(TAG, e.toString());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing autoPlay first keeps the completion handler from chaining into playNext after a
        // single tapped answer.
        autoPlay = false;
        currentIndex = position;
        adapter.setAutoPlaying(false);
        submitButton.setText(R.string.study_text_auto_play);
        playQuestion(position);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops audio and highlight whenever the screen leaves the foreground.
        stopPlayback();
    }

    public final void setTitle() {
        super.setTextInt(true, R.string.study_hw_answer);
        super.settitleBG(Color.rgb(255, 255, 255));
        super.setLeftIC(true, R.drawable.selector_common_btn_back);
    }


    public final void setupData() {
        setTitle();
        UserInfoManager.getInstance().getUid();
        String json = getIntent().getStringExtra("json");
        questions = (ArrayList<HwOralAnswerQuestionAskEntity>) HomeworkJsonParser
                .parseOralAskList(json);
        adapter = new OralAnswerQuestionAdpter(this);
        adapter.setQuestions(questions);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(this);
    }


}
