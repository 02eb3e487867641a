/*
 * Serves as the base for read-word practice screens: it holds a ReadWordViewModel and a
 * ReadWordRecorder, and sends lifecycle, back-press and activity-result events to them. Subclasses
 * must assign readWordViewModel and recordController before onPause, onResume or onBackPressed
 * run, because those methods use them without null checks. onCreate reads the show-score setting,
 * records whether audio recording is allowed, and loads the spinner animation used while an answer
 * is being scored. The static helpers style a score badge and the answer text in green, red or
 * blue, depending on the practice type, the VIP speech power and the score.
 */
package com.lanvifen.study.core.readmarkword;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanvifen.business.customview.CustomTextView;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.base.StudyModuleBaseActivity;

import app.common.study.core.readword.ReadWordRecorder;
import app.common.study.core.readword.ReadWordViewModel;
import app.common.util.ScoreUtil;

import java.util.ArrayList;

public abstract class ReadWordBaseActivity extends StudyModuleBaseActivity {

    /**
     * Checked only once in onCreate, so a permission granted later is not reflected here.
     */
    public boolean hasAudioPermission;
    public ReadWordViewModel readWordViewModel;

    /**
     * Passed to setCenterHWIC while scoring is in progress.
     */
    public Animation rotateAnim;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadShowScore();
        if (!checkHasPermission(Manifest.permission.RECORD_AUDIO)) {
            hasAudioPermission = false;
        } else {
            hasAudioPermission = true;
        }
        rotateAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.widget_anim_icon_rorate);
    }

    /**
     * Receives the pause, resume, back-press and request-code-116 result events from this
     * activity.
     */
    public ReadWordRecorder recordController;


    /**
     * Stays 0 if the configuration could not be read.
     */
    public int isShowScore;

    public final void loadShowScore() {
        try {
            // Any exception, such as a configuration LiveData that has no value yet, is caught,
            // and isShowScore keeps its previous value.
            isShowScore = ConfigManager.getInstance().getLiveData().getValue().getShow_score();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // A session that has started but not finished is paused so it can resume. One that has not
        // started is stopped. A completed one is left alone.
        if (readWordViewModel.started.get() && !readWordViewModel.completed.get()) {
            recordController.pause();
        } else {
            if(!readWordViewModel.completed.get())
                readWordViewModel.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only before a session has started and while no recorder dialog is showing, and
        // ignoreResume can also block it.
        if (!readWordViewModel.started.get() && (recordController.dialog == null || !recordController.dialog.isShowing())) {
            if (!recordController.ignoreResume)
                recordController.resume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 116 is passed on to the recorder; every other result goes only to
        // super.
        if (requestCode == 116) {
            recordController.handleActivityResult();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the recorder alone decides what a back press does.
        recordController.onBackPressed();
    }

    public void setIsShowScore() {
        // While scoring, the spinner and the scoring text are posted at once. Otherwise the idle
        // text is posted after 300 ms, and the delayed task checks scoring again, so a scoring run
        // that starts during the delay keeps the spinner.
        if (readWordViewModel.scoring.get()) {
            readWordViewModel.handler.post(new Runnable() {
                @Override
                public void run() {
                    setCenterHWIC(true, R.drawable.common_rotate, rotateAnim);
                    setTextInt(true, R.string.study_speech_scoreing);
                }
            });
        } else {
            readWordViewModel.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!readWordViewModel.scoring.get()) {
                        setCenterHWICHidden(false);
                        setTextInt(true, R.string.study_read_remember_words_str);
                    }
                }
            }, 300);
        }
    }

    public static void setScoreViewWithSymbols(TextView mRightAnswerScoreTv, CustomTextView customTextView, String score,
                                               ArrayList<RecordResult.Symbols> symbols, int typePractice, CommonVIPPowerEntity commonVipPower,
                                               int green, int red, int blue) {
        mRightAnswerScoreTv.setText(String.valueOf(score));
        mRightAnswerScoreTv.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrgreen_size_w40_h40);
        mRightAnswerScoreTv.setTextColor(green);
        mRightAnswerScoreTv.setVisibility(View.VISIBLE);
        // When the practice type is not 1 and the user lacks the hw_speech power, the badge shows
        // a blue label instead of the score, and the answer text is only tinted blue without
        // symbols.
        if (typePractice != 1 && !commonVipPower.hw_speech) {
            mRightAnswerScoreTv.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrblue_size_w40_h40);
            mRightAnswerScoreTv.setText(R.string.study_oral_score);
            mRightAnswerScoreTv.setTextSize(13);
            mRightAnswerScoreTv.setTextColor(blue);
            customTextView.setTextColor(blue);
        } else {
            // isshow is 1 when the current text contains "/", and 0 otherwise, including when
            // there is no text.
            int isshow = customTextView.getText() != null && customTextView.getText().toString().contains("/") ? 1 : 0;
            customTextView.setTextColor(green);
            customTextView.showSymbols(symbols, red, isshow);
            // Scores of 59 or less turn the badge red. A score that cannot be parsed falls back to
            // 0 and is therefore also red; for example, "59" is red and "60" stays green.
            if (ScoreUtil.parseInt(score, 0) <= 59) {
                mRightAnswerScoreTv.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrred_size_w40_h40);
                mRightAnswerScoreTv.setTextColor(red);
            }
        }
    }

    /**
     * Uses the same badge rules as setScoreViewWithSymbols, but passes the whole RecordResult to
     * the answer text rather than a list of symbols.
     */
    public static void setScoreView(TextView mRightAnswerScoreTv, CustomTextView customTextView, String score, String duration,
                                    RecordResult recordResult, int typePractice, CommonVIPPowerEntity commonVipPower, int green, int red, int blue) {
        mRightAnswerScoreTv.setText(String.valueOf(score));
        mRightAnswerScoreTv.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrgreen_size_w40_h40);
        mRightAnswerScoreTv.setTextColor(green);
        mRightAnswerScoreTv.setVisibility(View.VISIBLE);
        if (typePractice != 1 && !commonVipPower.hw_speech) {
            mRightAnswerScoreTv.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrblue_size_w40_h40);
            mRightAnswerScoreTv.setTextColor(blue);
            mRightAnswerScoreTv.setText(R.string.study_oral_score);
            mRightAnswerScoreTv.setTextSize(13);
            customTextView.setTextColor(blue);
        } else {
            customTextView.setTextColor(green);
            customTextView.showRecordResult(recordResult, red);
            if (ScoreUtil.parseInt(score, 0) <= 59) {
                mRightAnswerScoreTv.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrred_size_w40_h40);
                mRightAnswerScoreTv.setTextColor(red);
            }
        }
    }

    public void vipIconShow(ImageView mIcon, boolean isHideRepeat) {
        // The icon is hidden when the user has the hw_repeat_read power or when the caller asks
        // for it to be hidden.
        if (readWordViewModel.vipPower.hw_repeat_read || isHideRepeat) {
            mIcon.setVisibility(View.GONE);
        } else {
            mIcon.setVisibility(View.VISIBLE);
        }
    }

}
