/*
 * Runs a timed four-choice vocabulary drill: the question list and its ids come from the launching
 * Intent, and each question shows either a text prompt or a playable audio clip plus options A to
 * D. setupData builds the Handler that the countdown dialog, the audio player and the tick timer
 * all report to; message 20018 dismisses the countdown and starts the elapsed-time timer. A tap on
 * an option records a WordSelectBean, colors that option, and hands off to showFeedback, which
 * advances index and after one second either shows the next question or posts every selection with
 * the elapsed seconds. A successful post opens the result screen and finishes this activity, and
 * onDestroy releases the player and stops the timer.
 */
package com.lanvifen.college.core.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.business.activity.NetworkActivity;
import com.lanvifen.college.core.R;
import com.lanvifen.college.core.entity.ConfirmResultBean;
import com.lanvifen.college.core.entity.OptionBean;
import com.lanvifen.college.core.entity.TestBean;
import com.lanvifen.college.core.entity.WordSelectBean;
import com.lanvifen.college.core.entity.chooses;
import com.lanvifen.dialog.OrdinaryDialogFive;

import app.base.AppHelper;
import app.speech.download.NetworkProbe;
import app.callback2.RequestListener2;
import app.dialog2.CountdownDialog;
import app.dialog2.GifDialog;
import app.college.flags.FeatureFlags;
import app.common.college.module.util.AudioPlayer;
import app.common.college.module.util.ResultParser;
import app.json.JsonUtils;
import app.util2.Logger2;
import app.util2.Logger3;
import app.util2.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 单词敲练习-确认模式
 */
public class EkVocabularyMemoryOvercomeLevelAct extends NetworkActivity implements View.OnClickListener, RequestListener2 {

    public TextView hintText;
    public TextView contentText;
    public ImageView listenButton;

    public LinearLayout optionLayoutA;
    public LinearLayout optionLayoutB;
    public LinearLayout optionLayoutC;
    public LinearLayout optionLayoutD;

    public TextView optionTextA;
    public TextView optionTextB;
    public TextView optionTextC;
    public TextView optionTextD;

    public ImageView optionImageA;
    public ImageView optionImageB;
    public ImageView optionImageC;
    public ImageView optionImageD;
    public TextView transText;

    public TextView timeText;
    public TextView progressText;
    public TextView totalText;

    /**
     * Set by showQuestion to the id of the option whose id equals the current TestBean's id; each
     * checkAnswer compares the tapped option's id against it, and if no option matches, the
     * previous question's value is kept.
     */
    public String correctOptionId; //正确选项id
    public List<OptionBean> options;
    /**
     * Hold the current question's option for each key; showQuestion only overwrites a slot when
     * that key appears, so a question without a key leaves the earlier question's option in that
     * slot.
     */
    public OptionBean optionA, optionB, optionC, optionD;
    public AudioPlayer audioPlayer;
    /**
     * Question list read from the "data" extra; index points into it, and index reaching its size
     * ends the drill.
     */
    public ArrayList<TestBean> testBeans;
    /**
     * Zero-based position of the current question; showFeedback raises it once per answer, so
     * progressText shows index + 1.
     */
    public int index;
    public Handler handler;
    public CountdownDialog progressDialog;
    /**
     * One entry per answered question in answer order; it is serialized to JSON and sent as the
     * "answer" parameter when the drill ends.
     */
    public ArrayList<WordSelectBean> selections;
    /**
     * Read from the "type" extra with default 0; sent as "maptype" and passed on to the result
     * screen.
     */
    public int questionType;

    public String themeId;
    public String levelId;
    public String compId;
    public String dataId;
    public String qType;
    public String unitId;
    public WordSelectBean selectedWord;
    public ConfirmResultBean result;

    public Timer timer;
    // timerTask timer运行的任务类
    public TimerTask timerTask;
    /**
     * Reused by the tick task: a new Message on the first tick, Message.obtain() on later ticks.
     */
    public Message message;
    //已用时的秒数
    public int elapsedSeconds=0;

    /**
     * Delay and period in milliseconds for the tick timer, so each 1000 message counts one second.
     */
    public long interval = 1000;

    /**
     * replayWord only plays while this is true; message 56 clears it, and message 55 or
     * showQuestion sets it again.
     */
    public boolean isPlaying = true;
    /**
     * Recomputed on every tick from elapsedSeconds; showFeedback adds them back into a seconds
     * total for upload.
     */
    public int hours;
    public int minutes;
    public int seconds;
    /**
     * Created on the first exit request and reused afterwards.
     */
    public OrdinaryDialogFive exitDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and initViews must run before
        // setupData, which writes to those views.
        setContentView(R.layout.college_activity_words_confirm);
        initViews();
        setupData();
    }

    public final void initViews() {
        // 时间初始化
        timeText = findViewById(R.id.hw_time_tv);
        progressText = findViewById(R.id.hw_progress_tv);
        totalText = findViewById(R.id.hw_total_tv);
        hintText = findViewById(R.id.words_confirm_tv_hint);
        contentText = findViewById(R.id.words_confirm_tv_content);
        listenButton = findViewById(R.id.words_confirm_listen);
        optionLayoutA = findViewById(R.id.confirm_words_ll_a);
        optionLayoutB = findViewById(R.id.confirm_words_ll_b);
        optionLayoutC = findViewById(R.id.confirm_words_ll_c);
        optionLayoutD = findViewById(R.id.confirm_words_ll_d);

        optionTextA = findViewById(R.id.confirm_words_tv_a);
        optionTextB = findViewById(R.id.confirm_words_tv_b);
        optionTextC = findViewById(R.id.confirm_words_tv_c);
        optionTextD = findViewById(R.id.confirm_words_tv_d);

        optionImageA= findViewById(R.id.tv_a);
        optionImageB= findViewById(R.id.tv_b);
        optionImageC= findViewById(R.id.tv_c);
        optionImageD= findViewById(R.id.tv_d);
        transText = findViewById(R.id.confirm_trans_tv);


        listenButton.setOnClickListener(this);
        findViewById(R.id.title_iv_left).setOnClickListener(this);

        optionLayoutA.setOnClickListener(this);
        optionLayoutB.setOnClickListener(this);
        optionLayoutC.setOnClickListener(this);
        optionLayoutD.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes each registered click by view id: back icon to the exit dialog, listen button to
        // replay, each option row to its own checkAnswer method.
        int id = v.getId();
        if (id == R.id.title_iv_left) {
            showExitDialog();
        } else if (id == R.id.words_confirm_listen) {
            replayWord();
        } else if (id == R.id.confirm_words_ll_a) {
            checkAnswerA();
        } else if (id == R.id.confirm_words_ll_b) {
            checkAnswerB();
        } else if (id == R.id.confirm_words_ll_c) {
            checkAnswerC();
        } else if (id == R.id.confirm_words_ll_d) {
            checkAnswerD();
        }
    }

    public final void setupData() {
        // Created on the UI thread in onCreate, so tick messages sent from the Timer thread are
        // handled on the UI thread, where the views can be changed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Acts only while the activity is live; the first question's audio is started
                    // here because showQuestion skips auto-play for index 0.
                    case 20018: {
                        if (!mIsLive)
                            return;
                        progressDialog.dismiss();
                        startTimer();
                        if (index == 0 && testBeans.get(index).getText().contains("http")) {
                            audioPlayer.setRemote(true);
                            audioPlayer.play(handler, testBeans.get(index).getText());
                        }
                        break;
                    }
                    case 1000: {
                        // Example: at elapsedSeconds 3725, hours is 1, minutes is 62 % 60 = 2 and
                        // seconds is 5.
                        elapsedSeconds++;
                        hours = elapsedSeconds / 60 / 60;
                        minutes = (elapsedSeconds / 60) % 60;
                        seconds = elapsedSeconds % 60;
                        timeText.setText(ResultParser.formatTime(elapsedSeconds));
                        break;
                    }


                    case 55: {
                        // Re-enables replay and shows the idle play icon.
                        isPlaying = true;
                        listenButton.setImageResource(R.drawable.college_big_play_original_pre);
                        break;
                    }
                    case 56: {
                        // Shows the playing icon and blocks replayWord until message 55 arrives.
                        listenButton.setImageResource(R.drawable.college_big_play_originaling);
                        isPlaying = false;
                        break;
                    }
                }
            }
        };


        // The countdown dialog gets the same handler, and it is shown before the Intent data is
        // read.
        progressDialog = new CountdownDialog(handler, this);
        progressDialog.showEndPrompt(true);
        progressDialog.show();

        selections = new ArrayList<WordSelectBean>();
        // The drill needs a non-null "data" extra, because testBeans.size() below is called on it
        // directly.
        testBeans = (ArrayList<TestBean>) this.getIntent().getSerializableExtra("data");
        questionType = this.getIntent().getIntExtra("type", 0);
        themeId = this.getIntent().getStringExtra("themeid");
        levelId = this.getIntent().getStringExtra("levelid");
        compId = this.getIntent().getStringExtra("compid");
        dataId = this.getIntent().getStringExtra("dataid");
        qType = this.getIntent().getStringExtra("qtype");
        // The unit id is read under the extra key "uintiid" as written.
        unitId = this.getIntent().getStringExtra("uintiid");


        // The player reports to the same handler, which switches the listen icon on messages 55
        // and 56.
        audioPlayer = new AudioPlayer(handler, getApplicationContext());
        setTitle();

        //调整选项大小
        adjustOptionSize();
        // Total shown as "/N", e.g. "/20" beside a progress of "1".
        totalText.setText("/" + testBeans.size());
        showQuestion();
    }

    public final void showQuestion() {
        // Any exception is logged and swallowed, which can leave the screen partly updated for
        // this question.
        try {
            // Stops audio from the previous question and resets the replay state and icon before
            // the new prompt is shown.
            if (audioPlayer != null) {
                audioPlayer.stop();
                isPlaying = true;
                listenButton.setImageResource(R.drawable.college_big_play_original_pre);
            }
            progressText.setText(String.valueOf(index + 1));
            TestBean testBean = testBeans.get(index);
            hintText.setText(testBean.getQtypetest());
            // A prompt containing "http" is treated as an audio address: the listen button is
            // shown and the text hidden; other prompts are shown as text and the listen button is
            // hidden.
            if (testBean.getText().contains("http")) {
                audioPlayer.setRemote(true);
                listenButton.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.GONE);
                if (index < testBeans.size()) {
                    // For index 0 the audio is started by message 20018 after the countdown
                    // instead of here.
                    if (index != 0) {
                        audioPlayer.play(handler, testBeans.get(index).getText());
                    }
                }
            } else {
                audioPlayer.setRemote(false);
                listenButton.setVisibility(View.GONE);
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(testBean.getText());
            }
            // All four options go back to the default color and letter badge, because the previous
            // answer left one of them green or red.
            optionTextA.setTextColor(getResources().getColor(R.color.color_333333));
            optionImageA.setImageResource(R.drawable.college_lanvifen_circle_balck_a);

            optionTextB.setTextColor(getResources().getColor(R.color.color_333333));
            optionImageB.setImageResource(R.drawable.college_lanvifen_circle_balck_b);

            optionTextC.setTextColor(getResources().getColor(R.color.color_333333));
            optionImageC.setImageResource(R.drawable.college_lanvifen_circle_balck_c);

            optionTextD.setTextColor(getResources().getColor(R.color.color_333333));
            optionImageD.setImageResource(R.drawable.college_lanvifen_circle_balck_d);

            //显示选项
            options = testBean.getOption();
            // Each option goes to a fixed slot by its key, so list order does not matter; keys
            // other than A to D are ignored.
            for (OptionBean option : options) {
                if (option.getId().equals(testBean.getId()))
                    correctOptionId = option.getId();
                if (option.getKey().equals("B")) {
                    optionB = option;
                    optionTextB.setText(optionB.getText());
                } else if (option.getKey().equals("A")) {
                    optionA = option;
                    optionTextA.setText(optionA.getText());
                } else if (option.getKey().equals("C")) {
                    optionC = option;
                    optionTextC.setText(optionC.getText());
                } else if (option.getKey().equals("D")) {
                    optionD = option;
                    optionTextD.setText(optionD.getText());
                }
            }
            // Translation text for the current question.
            transText.setText(testBean.getTrans());
        } catch (Exception e) {
            Logger3.error(TAG, "====initWordHomework====e:" + e.toString());
        }
    }

    //重新播放
    public final void replayWord() {
        // Plays only while isPlaying is true; text questions hide the listen button, so this is
        // reached only for audio prompts.
        if (isPlaying) {
            if (index < testBeans.size()) {
                audioPlayer.setRemote(true);
                audioPlayer.play(handler, testBeans.get(index).getText());
            }
        }
    }


    public final void disableOptions() {
        // Called first in each checkAnswer so that further taps during the feedback second do not
        // record or advance again; showFeedback turns clicks back on for the next question.
        optionLayoutA.setClickable(false);
        optionLayoutB.setClickable(false);
        optionLayoutC.setClickable(false);
        optionLayoutD.setClickable(false);
    }


    //检查答案是否正确 正确显示正确性Alert 下一题逻辑并处理
    public final void checkAnswerA() {

        // Empty or missing list and an index past the end both make the tap do nothing.
        if (testBeans == null || testBeans.isEmpty()) {
            return;
        }
        if (index >= testBeans.size()) {
            return;
        }
        disableOptions();
        if (optionA != null) {
            selectedWord = new WordSelectBean(
                    themeId,
                    optionA.getId(),
                    optionA.getText(),
                    unitId,
                    testBeans.get(index).getId(),
                    new chooses(optionA, optionB, optionC, optionD));
            // Example: on the first answer index is 0 and the list is empty, so 0 <= 0 adds the
            // entry; an index below the list size adds nothing.
            if (selections.size() <= index)
                selections.add(selectedWord);
            // Only the tapped option is colored; on a wrong answer the correct option is not
            // highlighted.
            if (correctOptionId.equals(optionA.getId())) {
                optionTextA.setTextColor(getResources().getColor(R.color.college_color_48d53d));
                optionImageA.setImageResource(R.drawable.college_lanvifen_circle_green_a);
                showFeedback(true);
            } else {
                //选错的显示为红色
                optionTextA.setTextColor(getResources().getColor(R.color.college_color_ff4444));
                optionImageA.setImageResource(R.drawable.college_lanvifen_circle_red_a);
                showFeedback(false);
            }
        }

    }

    /**
     * Same flow as checkAnswerA, applied to slot B.
     */
    public final void checkAnswerB() {

        if (testBeans == null || testBeans.isEmpty()) {
            return;
        }
        if (index >= testBeans.size()) {
            return;
        }
        disableOptions();
        if (optionB != null) {
            selectedWord = new WordSelectBean(
                    themeId,
                    optionB.getId(),
                    optionB.getText(),
                    unitId,
                    testBeans.get(index).getId(),
                    new chooses(optionA, optionB, optionC, optionD));
            if (selections.size() <= index)
                selections.add(selectedWord);
            if (correctOptionId.equals(optionB.getId())) {
                optionTextB.setTextColor(getResources().getColor(R.color.college_color_48d53d));
                optionImageB.setImageResource(R.drawable.college_lanvifen_circle_green_b);
                showFeedback(true);
            } else {
                //选错的显示为红色
                optionTextB.setTextColor(getResources().getColor(R.color.college_color_ff4444));
                optionImageB.setImageResource(R.drawable.college_lanvifen_circle_red_b);
                showFeedback(false);
            }
        }
    }

    /**
     * Same flow as checkAnswerA, applied to slot C.
     */
    public final void checkAnswerC() {

        if (testBeans == null || testBeans.isEmpty()) {
            return;
        }
        if (index >= testBeans.size()) {
            return;
        }
        disableOptions();
        if (optionC != null) {
            selectedWord = new WordSelectBean(
                    themeId,
                    optionC.getId(),
                    optionC.getText(),
                    unitId,
                    testBeans.get(index).getId(),
                    new chooses(optionA, optionB, optionC, optionD));
            if (selections.size() <= index)
                selections.add(selectedWord);
            if (correctOptionId.equals(optionC.getId())) {
                optionTextC.setTextColor(getResources().getColor(R.color.college_color_48d53d));
                optionImageC.setImageResource(R.drawable.college_lanvifen_circle_green_c);
                showFeedback(true);
            } else {
                //选错的显示为红色
                optionTextC.setTextColor(getResources().getColor(R.color.college_color_ff4444));
                optionImageC.setImageResource(R.drawable.college_lanvifen_circle_red_c);
                showFeedback(false);
            }
        }
    }

    /**
     * Same flow as checkAnswerA, applied to slot D.
     */
    public final void checkAnswerD() {

        if (testBeans == null || testBeans.isEmpty()) {
            return;
        }
        if (index >= testBeans.size()) {
            return;
        }
        disableOptions();
        if (optionD != null) {
            selectedWord = new WordSelectBean(
                    themeId,
                    optionD.getId(),
                    optionD.getText(),
                    unitId,
                    testBeans.get(index).getId(),
                    new chooses(optionA, optionB, optionC, optionD));
            if (selections.size() <= index)
                selections.add(selectedWord);
            if (correctOptionId.equals(optionD.getId())) {
                optionTextD.setTextColor(getResources().getColor(R.color.college_color_48d53d));
                optionImageD.setImageResource(R.drawable.college_lanvifen_circle_green_d);
                showFeedback(true);
            } else {
                //选错的显示为红色
                optionTextD.setTextColor(getResources().getColor(R.color.college_color_ff4444));
                optionImageD.setImageResource(R.drawable.college_lanvifen_circle_red_d);
                showFeedback(false);
            }
        }
    }


    /**
     * 选项根据不同分辨率设置宽高
     */
    public final void adjustOptionSize() {
        // Each badge gets one fourteenth of the screen width and height, e.g. on a 1080 by 2340
        // screen 77 by 167 pixels after integer division.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth() / 14, ScreenUtil.getScreenHeight() / 14);
        optionImageA.setLayoutParams(layoutParams);
        optionImageB.setLayoutParams(layoutParams);
        optionImageC.setLayoutParams(layoutParams);
        optionImageD.setLayoutParams(layoutParams);

    }

    //正确错误后显示GIF反馈
    public final void showFeedback(final boolean isSuccess) {
        try {
            //显示反馈 逻辑
            final GifDialog dialog = new GifDialog(this, isSuccess);
            // When the activity is no longer live it returns before showing the dialog and before
            // index is advanced.
            if (!mIsLive)
                return;
            dialog.show();
            // Index is raised right away, so the delayed runnable compares the new index with the
            // list size.
            if (index < testBeans.size())
                index++;
            // The feedback dialog stays up for 1000 ms before the next step runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mIsLive)
                        return;
                    dialog.dismiss();
                    // Example: with 10 questions the tenth answer raises index from 9 to 10, which
                    // equals the size, so results are posted instead of showing a question.
                    if (index == testBeans.size()) {
                        //练习完成 上传数据
                        //时间单位为秒
                        long durationTime = hours * 60 * 60 + minutes * 60 + seconds;
                        // Names and values pair by position, so the two arrays must stay in the
                        // same order; request code 313 is what onReqSuccess checks for.
                        reqPostParams("https://mapi.edu-app.example/student/college/savepoints", new String[]{"maptype", "themeid", "levelid", "compid", "duraition", "qtype", "dataid", "method", "answer"},
                                new String[]{String.valueOf(questionType), themeId, levelId, compId, String.valueOf(durationTime), qType, dataId, "pass", JsonUtils.toJson(selections)},
                                313, EkVocabularyMemoryOvercomeLevelAct.this, true);
                    } else {
                        showQuestion();
                        // Clicks are turned back on only here, after the next question has been
                        // shown.
                        optionLayoutA.setClickable(true);
                        optionLayoutB.setClickable(true);
                        optionLayoutC.setClickable(true);
                        optionLayoutD.setClickable(true);
                    }
                }
            }, 1000);
        } catch (Exception e) {
            Logger3.error(TAG, "==showGifDialog======e:" + e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the shared FeatureFlags.tapLocked flag each time this activity comes to the
        // foreground.
        FeatureFlags.tapLocked = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // timer and timerTask are created together in startTimer, so a non-null task means there
        // is also a timer to cancel.
        try {
            audioPlayer.release();
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
                timer.cancel();
                timer.purge();
                timer = null;
                elapsedSeconds=0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key opens the exit confirmation; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        }
        return false;
    }

    //设置标题
    public final void setTitle() {
        // Uses the base class helpers to set the back icon, a white title bar and the confirm-mode
        // title string.
        setLeftIC(true, R.drawable.selector_common_btn_back);
        settitleBG(Color.rgb(255, 255, 255));
        setTextInt(true, R.string.college_confirm_mode);
    }

    @Override
    public void onReqSuccess(String msg, int requestcode) {
        // Only request 313, the final upload, is handled: the parsed result goes with the ids and
        // questions to the result screen under "from" value "2", and the level id under key
        // "leveid".
        if (requestcode == 313) {
            result = ResultParser.parse(msg);
            Intent intent = new Intent(this, EkVocabularyAndTopicResultAct.class);
            intent.putExtra("from", "2");
            intent.putExtra("themeid", themeId);
            intent.putExtra("leveid", levelId);
            intent.putExtra("compid", compId);
            intent.putExtra("dataid", dataId);
            intent.putExtra("data", testBeans);
            intent.putExtra("type", questionType);
            intent.putExtra("result", result);
            startActivity(intent);
            // Credits result.getGet1() through AppHelper with 0 as the second argument, then
            // closes this screen.
            AppHelper.addExpAndFlowers(result.getGet1(), 0);
            EkVocabularyMemoryOvercomeLevelAct.this.finish();
        }
    }

    @Override
    public void onReqFailure(int returncode, String msg, int requestcode) {
        // Failures are passed to NetworkProbe only; nothing here retries or turns the options back
        // on, so the screen stays on the last answered question.
        NetworkProbe.handleErrorResponse(returncode, msg);
    }


    public final void startTimer(){
        // Runs only when no timer exists, so later calls have no effect.
        if (timer == null) {
            if (timerTask == null) {
                timerTask = new TimerTask() {
                    public void run() {

                        if (message == null)
                            message = new Message();
                        else
                            message = Message.obtain();

                        message.what = 1000;
                        handler.sendMessage(message);
                    }
                };
            }

            // A daemon Timer, so its thread does not keep the process alive; the first tick comes
            // one interval after scheduling.
            timer = new Timer(true);
            timer.schedule(timerTask, interval, interval);
        }
    }

    public final void showExitDialog() {
        // Does nothing once the activity is no longer live.
        if (!mIsLive)
            return;

        try {
            if (exitDialog == null) {
                exitDialog = new OrdinaryDialogFive(this);
            }
            // The listener is replaced on every call; confirming closes the dialog and finishes
            // the activity without posting any selections.
            OrdinaryDialogFive.OnClickListener onClickListener = new OrdinaryDialogFive.OnClickListener() {
                @Override
                public void cancle() {
                    exitDialog.dismiss();
                }

                @Override
                public void sure() {
                    exitDialog.dismiss();
                    finish();
                }
            };
            exitDialog.setOnClickListener(onClickListener);
            // The message warns that exiting now means this session's score will not be kept and
            // asks the user to confirm.
            exitDialog.setContent("现在退出，本次成绩将无法保留\n确定退出吗？");
            exitDialog.show();
        } catch (Exception e) {
            Logger2.error(TAG, "backmethod——>e=" + e.toString());
        }
    }
}
