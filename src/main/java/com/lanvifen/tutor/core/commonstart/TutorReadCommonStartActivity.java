/*
 * Settings screen shown before a follow-read exercise, where the learner picks a prompt mode
 * (three stops), a playback speed (three stops) and a goal score (60, 70, 80 or 90), either by
 * tapping labels or by dragging seek bars that snap to the nearest stop on release. onCreate
 * inflates the layout and binds views in initViews. setupData then copies the launch intent's
 * extras and either restores saved choices from TutorPrefs or, without the oral_setting_grade VIP
 * power, shows a locked layout. Taps and snapping both go through small setters that keep seek bar
 * progress, the chosen value field and the label highlighting in step. Start saves the choices,
 * publishes them through TutorState and ExerciseParams, and forwards every extra to the exercise
 * activity chosen by type.
 */
package com.lanvifen.tutor.core.commonstart;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.base.TutorModuleBaseActivity;
import com.lanvifen.tutor.core.readtext.TutorReadTextActivity;
import com.lanvifen.tutor.core.talkread.TutorDialogueFollowAct;
import com.lanvifen.tutor.entity.ChapterEntity;

import app.analytics.speech.ZhugeEventTracker;
import tutor.store.TutorPrefs;
import app.params.ExerciseParams;
import tutor.state.TutorState;
import app.util2.ButtonStyler;
import app.util2.Logger3;
import app.util2.TouchAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟读
 */
public class TutorReadCommonStartActivity extends TutorModuleBaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    public ImageView backImageView;

    public TextView startTextView;
    public TextView promptEndearingText;
    public TextView promptNormalText;
    public TextView promptCantoneseText;
    public View promptEndearingLine;
    public View promptNormalLine;
    public View promptCantoneseLine;
    public TextView speedSlowText;
    public TextView speedNormalText;
    public TextView speedFastText;
    public View speedSlowLine;
    public View speedNormalLine;
    public View speedFastLine;
    public TextView goalScore60Text;
    public TextView goalScore70Text;
    public TextView goalScore80Text;
    public TextView goalScore90Text;
    public View goalScore60Line;
    public View goalScore70Line;
    public View goalScore80Line;
    public View goalScore90Line;
    public SeekBar promptSeekBar;
    public SeekBar speedSeekBar;
    public SeekBar goalScoreSeekBar;
    public SeekBar notVipSeekBar;
    public LinearLayout vipGoalScoreLayout;
    public RelativeLayout vipScoreSeekLayout;
    public LinearLayout notVipGoalScoreLayout;
    /**
     * Corner radius passed to ButtonStyler when the start button is styled in initViews.
     */
    public int startCornerRadius = 80;

    /**
     * Chosen prompt mode index (0, 1 or 2), mapped to a TutorState.mode string in launchReading.
     * These four defaults stay in force when initSeekBars is skipped on the non-VIP path, and
     * launchReading then saves them.
     */
    public int promptMode = 1;
    public int speed = 1;
    public int goalScore = 60;
    /**
     * Position 0..3 of goalScore among 60, 70, 80 and 90; each goalScore setter updates it
     * together with goalScore.
     */
    public int goalScoreIndex = 0;

    /**
     * Parallel lists indexed by the same option index as promptMode, speed and goalScoreIndex. The
     * update*Selection methods walk the text and line lists of a pair together, so each pair must
     * have equal size and matching order. Only the two prompt lists start non-null; the other four
     * are created in initTextLists.
     */
    public List<TextView> promptTexts = new ArrayList<>();
    public List<View> promptLines = new ArrayList<>();

    public List<TextView> speedTexts;
    public List<View> speedLines;

    public List<TextView> goalScoreTexts;
    public List<View> goalScoreLines;
    /**
     * Launch extras copied in setupData and passed on unchanged by launchReading.
     */
    public String json;
    /**
     * Exercise kind from the intent, default 0. Value 112 selects text follow-read and 115 selects
     * dialogue follow-read; it picks both the title and the next activity.
     */
    public int type;
    public ChapterEntity chapter;
    public String bookId;
    public boolean isPk;
    public boolean isShowNext;
    public String targetId;
    public String msgId;
    public String pkName;
    public String pkScore;
    /**
     * VIP powers loaded in setupData. Its oral_setting_grade flag gates the adjustable settings
     * and the speed taps in onClick.
     */
    public CommonVIPPowerEntity vipPowerEntity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutor_activity_common_start_layout);
        getWindow().setWindowAnimations(0);// 关闭Activity切换动画
        // initViews must run before setupData, because setTitle, initSeekBars and showNotVipMode
        // all use the views it binds.
        initViews();
        setupData();
    }

    /**
     * Locked layout for users without oral_setting_grade. The VIP goal-score row and seek bar are
     * hidden and the plain layout is shown. The normal-speed label is drawn as selected (dark
     * text, line removed with GONE), and both seek bars are disabled so they cannot be dragged.
     */
    public final void showNotVipMode() {
        this.vipGoalScoreLayout.setVisibility(View.GONE);
        this.vipScoreSeekLayout.setVisibility(View.GONE);
        this.notVipGoalScoreLayout.setVisibility(View.VISIBLE);
        this.speedNormalText.setTextColor(getResources().getColor(R.color.tutor_color_333333));
        this.speedNormalLine.setVisibility(View.GONE);

        this.speedSeekBar.setEnabled(false);
        this.notVipSeekBar.setEnabled(false);
    }


    /**
     * Highlights one option. The selected label turns dark (333333) and its line becomes
     * INVISIBLE, so it keeps its space. Every other label turns light (999999) with its line
     * VISIBLE. An index outside 0..size-1 leaves every option unselected.
     */
    public final void updatePromptSelection(int selectedIndex) {
        for (int i = 0; i < promptTexts.size(); i++) {
            if (selectedIndex == i) {
                promptTexts.get(i).setTextColor(getResources().getColor(R.color.tutor_color_333333));
                promptLines.get(i).setVisibility(View.INVISIBLE);
            } else {
                promptTexts.get(i).setTextColor(getResources().getColor(R.color.tutor_color_999999));
                promptLines.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills the lists left to right, so a list index equals the option index stored in promptMode,
     * speed and goalScoreIndex. It must run after initViews, or the lists hold nulls.
     */
    public final void initTextLists() {
        //三个模式
        this.promptTexts = new ArrayList();
        this.promptLines = new ArrayList();

        this.speedTexts = new ArrayList();
        this.speedLines = new ArrayList();

        //四个得分
        this.goalScoreTexts = new ArrayList();
        this.goalScoreLines = new ArrayList();


        this.promptTexts.add(this.promptEndearingText);
        this.promptTexts.add(this.promptNormalText);
        this.promptTexts.add(this.promptCantoneseText);

        this.promptLines.add(this.promptEndearingLine);
        this.promptLines.add(this.promptNormalLine);
        this.promptLines.add(this.promptCantoneseLine);

        this.speedTexts.add(this.speedSlowText);
        this.speedTexts.add(this.speedNormalText);
        this.speedTexts.add(this.speedFastText);

        this.speedLines.add(this.speedSlowLine);
        this.speedLines.add(this.speedNormalLine);
        this.speedLines.add(this.speedFastLine);

        this.goalScoreTexts.add(this.goalScore60Text);
        this.goalScoreTexts.add(this.goalScore70Text);
        this.goalScoreTexts.add(this.goalScore80Text);
        this.goalScoreTexts.add(this.goalScore90Text);

        this.goalScoreLines.add(this.goalScore60Line);
        this.goalScoreLines.add(this.goalScore70Line);
        this.goalScoreLines.add(this.goalScore80Line);
        this.goalScoreLines.add(this.goalScore90Line);
    }

    public final void initSeekBars() {

        // Max 20 gives three stops at 0, 10 and 20, so progress is index * 10; for example, saved
        // mode 2 gives progress 20. Prompt mode is restored with getTutorSpeed, which pairs with
        // setTutorSpeed in launchReading.
        this.promptSeekBar.setMax(20);
        promptMode = TutorPrefs.getTutorSpeed();//0,1,2
        promptSeekBar.setProgress(this.promptMode * 10);
        updatePromptSelection(this.promptMode);
        this.promptSeekBar.setOnSeekBarChangeListener(this);

        this.speedSeekBar.setMax(20);//3个段
        // Speed is restored with getTutorSpeedDefault and saved in launchReading with
        // resetTutorSpeed.
        speed = TutorPrefs.getTutorSpeedDefault();//0,1,2
        speedSeekBar.setProgress(this.speed * 10);
        updateSpeedSelection(this.speed);
        this.speedSeekBar.setOnSeekBarChangeListener(this);


        // Four stops at 0, 10, 20 and 30. The saved score becomes an index by (score - 60) / 10;
        // for example, 80 gives (80 - 60) / 10 = 2 and progress 20. A score outside 60..90 gives
        // an index outside 0..3, which highlights no label.
        this.goalScoreSeekBar.setMax(30);
        int intParams = goalScore = TutorPrefs.getTutorGoalScore();
        int i = (intParams - 60) / 10;
        goalScoreIndex = i;
        goalScoreSeekBar.setProgress(i * 10);
        updateGoalScoreSelection(goalScoreIndex);
        this.goalScoreSeekBar.setOnSeekBarChangeListener(this);
    }

    public final void updateGoalScoreSelection(int selectedIndex) {
        for (int i = 0; i < goalScoreTexts.size(); i++) {
            if (selectedIndex == i) {
                goalScoreTexts.get(i).setTextColor(getResources().getColor(R.color.tutor_color_333333));
                goalScoreLines.get(i).setVisibility(View.INVISIBLE);
            } else {
                goalScoreTexts.get(i).setTextColor(getResources().getColor(R.color.tutor_color_999999));
                goalScoreLines.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    public final void updateSpeedSelection(int selectedIndex) {
        for (int i = 0; i < speedTexts.size(); i++) {
            if (selectedIndex == i) {
                speedTexts.get(i).setTextColor(getResources().getColor(R.color.tutor_color_333333));
                speedLines.get(i).setVisibility(View.INVISIBLE);
            } else {
                speedTexts.get(i).setTextColor(getResources().getColor(R.color.tutor_color_999999));
                speedLines.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    public final void initViews() {
        backImageView = findViewById(R.id.title_iv_left);
        backImageView.setOnClickListener(this);
        startTextView = findViewById(R.id.start_tv);
        // White text on the primary colour for both states, with rounded corners; TouchAnimator
        // adds the press effect.
        ButtonStyler.styleButton(this, startTextView, R.color.white, R.color.white, R.color.colorPrimary, R.color.colorPrimary, startCornerRadius);
        TouchAnimator.attachPressAnimation(startTextView);
        startTextView.setOnClickListener(this);
        promptEndearingText = findViewById(R.id.prompt_endearing_tv);
        promptEndearingText.setOnClickListener(this);
        promptNormalText = findViewById(R.id.prompt_normal_tv);
        promptNormalText.setOnClickListener(this);
        promptCantoneseText = findViewById(R.id.prompt_cantonese_tv);
        promptCantoneseText.setOnClickListener(this);
        promptEndearingLine = findViewById(R.id.prompt_endearing_line_tv);
        promptNormalLine = findViewById(R.id.prompt_normal_line_tv);
        promptCantoneseLine = findViewById(R.id.prompt_cantonese_line_tv);
        speedSlowText = findViewById(R.id.speed_slow_tv);
        speedSlowText.setOnClickListener(this);
        speedNormalText = findViewById(R.id.speed_normal_tv);
        speedNormalText.setOnClickListener(this);
        speedFastText = findViewById(R.id.speed_fast_tv);
        speedFastText.setOnClickListener(this);
        speedSlowLine = findViewById(R.id.speed_slow_line_tv);
        speedNormalLine = findViewById(R.id.speed_normal_line_tv);
        speedFastLine = findViewById(R.id.speed_fast_line_tv);

        //得分
        goalScore60Text = findViewById(R.id.goal_score_60_tv);
        goalScore60Text.setOnClickListener(this);
        goalScore70Text = findViewById(R.id.goal_score_70_tv);
        goalScore70Text.setOnClickListener(this);
        goalScore80Text = findViewById(R.id.goal_score_80_tv);
        goalScore80Text.setOnClickListener(this);
        goalScore90Text = findViewById(R.id.goal_score_90_tv);
        goalScore90Text.setOnClickListener(this);
        goalScore60Line = findViewById(R.id.goal_score_60_line_tv);
        goalScore70Line = findViewById(R.id.goal_score_70_line_tv);
        goalScore80Line = findViewById(R.id.goal_score_80_line_tv);
        goalScore90Line = findViewById(R.id.goal_score_90_line_tv);

        promptSeekBar = findViewById(R.id.prompt_seekbar);
        speedSeekBar = findViewById(R.id.speed_seekbar);
        goalScoreSeekBar = findViewById(R.id.goal_score_seekbar);
        notVipSeekBar = findViewById(R.id.not_vip_seekbar);

        vipGoalScoreLayout = (LinearLayout) findViewById(R.id.vip_goal_score_ll);
        vipScoreSeekLayout = (RelativeLayout) findViewById(R.id.vip_score_seek_rl);
        notVipGoalScoreLayout = (LinearLayout) findViewById(R.id.not_vip_goal_score_ll);
    }

    /**
     * Runs when start is tapped. It saves the current choices so initSeekBars restores them next
     * time, then publishes mode, speed and goal score (the last two as strings) through TutorState
     * and ExerciseParams. It then opens the exercise for type and finishes this screen. For a type
     * other than 112 or 115, no activity starts and this screen stays open, though the choices are
     * already saved and the event tracked.
     */
    public final void launchReading() {
        // A promptMode outside 0..2 leaves TutorState.mode as it was.
        if (this.promptMode == 0) {
            TutorState.mode = "endearing";
        } else if (this.promptMode == 1) {
            TutorState.mode = "normal";
        } else if (this.promptMode == 2) {
            TutorState.mode = "cantonese";
        }

        ZhugeEventTracker.trackEvent("student_syncReading_singleSentenceRead");
        TutorPrefs.setTutorSpeed(this.promptMode);
        TutorPrefs.resetTutorSpeed(this.speed);
        TutorPrefs.setTutorGoalScore(this.goalScore);


        ExerciseParams.build(TutorState.mode, "" + this.speed, "" + this.goalScore);

        Intent intent = null;
        if (this.type == 112) {
            intent = new Intent(this, TutorReadTextActivity.class);
        } else if (this.type == 115) {
            intent = new Intent(this, TutorDialogueFollowAct.class);
        }
        // Forwards every launch extra plus the chosen speed and goal score. finish() removes this
        // screen, so back from the exercise skips it.
        if (intent != null) {
            intent.putExtra("speed", this.speed);
            intent.putExtra("goal_score", this.goalScore);
            intent.putExtra("json", this.json);
            intent.putExtra("type", this.type);
            intent.putExtra("chapter", this.chapter);
            intent.putExtra("book_id", this.bookId);
            intent.putExtra("target_id", this.targetId);
            intent.putExtra("msg_id", this.msgId);
            intent.putExtra("pkname", this.pkName);
            intent.putExtra("pkscore", this.pkScore);
            intent.putExtra("pk", this.isPk);
            intent.putExtra("isShowNext", this.isShowNext);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.prompt_endearing_tv) {
            promptEndearing();
        } else if (v.getId() == R.id.prompt_normal_tv) {
            promptNormal();
        } else if (v.getId() == R.id.prompt_cantonese_tv) {
            promptCantonese();
        } else if (v.getId() == R.id.speed_slow_tv) {
            // Speed taps are ignored without oral_setting_grade, matching the disabled speed seek
            // bar of showNotVipMode; the speed lists are built only on the VIP path.
            if (vipPowerEntity.oral_setting_grade) {
                speedSlow();
            }
        } else if (v.getId() == R.id.speed_normal_tv) {
            if (vipPowerEntity.oral_setting_grade) {
                speedNormal();
            }
        } else if (v.getId() == R.id.speed_fast_tv) {
            if (vipPowerEntity.oral_setting_grade) {
                speedFast();
            }
        } else if (v.getId() == R.id.goal_score_60_tv) {
            goalScore60();
        } else if (v.getId() == R.id.goal_score_70_tv) {
            goalScore70();
        } else if (v.getId() == R.id.goal_score_80_tv) {
            goalScore80();
        } else if (v.getId() == R.id.goal_score_90_tv) {
            goalScore90();
        } else if (v.getId() == R.id.start_tv) {
            launchReading();
        } else if (v.getId() == R.id.title_iv_left) {
            finish();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Loads the VIP powers first, because the branch below and later taps depend on them. It then
     * copies the intent extras (missing strings stay null, type defaults to 0, flags to false) and
     * sets the title. Finally it either builds the option lists and restores saved values, or
     * shows the locked layout.
     */
    public final void setupData() {
        vipPowerEntity = VipDataManager.getInstance().getConfigEntity();

        json = getIntent().getStringExtra("json");
        type = getIntent().getIntExtra("type", 0);
        chapter = (ChapterEntity) getIntent().getSerializableExtra("chapter");
        bookId = getIntent().getStringExtra("book_id");
        targetId = getIntent().getStringExtra("target_id");
        msgId = getIntent().getStringExtra("msg_id");
        pkName = getIntent().getStringExtra("pkname");
        pkScore = getIntent().getStringExtra("pkscore");
        isPk = getIntent().getBooleanExtra("pk", false);
        isShowNext = getIntent().getBooleanExtra("isShowNext", false);
        setTitle();

        if (vipPowerEntity.oral_setting_grade) {
            initTextLists();
            initSeekBars();
        } else {
            showNotVipMode();
        }
    }

    /**
     * Each goal setter moves the seek bar to index * 10 and updates goalScore, goalScoreIndex and
     * the highlighting together, so a tap and a drag leave the same state.
     */
    public void goalScore60() {
        goalScoreSeekBar.setProgress(0);
        goalScore = 60;
        goalScoreIndex = 0;
        updateGoalScoreSelection(0);
    }

    public void goalScore70() {
        goalScoreSeekBar.setProgress(10);
        goalScore = 70;
        goalScoreIndex = 1;
        updateGoalScoreSelection(1);
    }

    public void goalScore80() {
        goalScoreSeekBar.setProgress(20);
        goalScore = 80;
        goalScoreIndex = 2;
        updateGoalScoreSelection(2);
    }

    public void goalScore90() {
        goalScoreSeekBar.setProgress(30);
        goalScore = 90;
        goalScoreIndex = 3;
        updateGoalScoreSelection(3);
    }

    /**
     * Prompt and speed setters follow the same pattern with progress 0, 10 or 20.
     */
    public void promptEndearing() {
        this.promptSeekBar.setProgress(0);
        promptMode = 0;
        updatePromptSelection(0);
    }

    public void promptNormal() {
        this.promptSeekBar.setProgress(10);
        promptMode = 1;
        updatePromptSelection(1);
    }

    public void promptCantonese() {
        this.promptSeekBar.setProgress(20);
        promptMode = 2;
        updatePromptSelection(2);
    }

    public void speedSlow() {
        speedSeekBar.setProgress(0);
        speed = 0;
        updateSpeedSelection(0);
    }

    public void speedNormal() {
        speedSeekBar.setProgress(10);
        speed = 1;
        updateSpeedSelection(1);
    }

    public void speedFast() {
        speedSeekBar.setProgress(20);
        speed = 2;
        updateSpeedSelection(2);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Snaps the released thumb to the nearest stop, with halfway thresholds at 5, 15 and 25.
        // For example, a prompt drag released at 12 falls in 5..14 and calls promptNormal, moving
        // the thumb to 10; a goal drag released at 27 calls goalScore90. The ranges do not
        // overlap, so exactly one setter runs.
        int progress = seekBar.getProgress();
        if (seekBar.getId() == R.id.prompt_seekbar) {

            if (progress < 5) {
                promptEndearing();
            }
            if (progress >= 5 && progress < 15) {
                promptNormal();
            }
            if (progress >= 15) {
                promptCantonese();
            }

        } else if (seekBar.getId() == R.id.speed_seekbar) {

            if (progress < 5) {
                speedSlow();
            }
            if (progress >= 5 && progress < 15) {
                speedNormal();
            }
            if (progress >= 15) {
                speedFast();
            }
        } else if (seekBar.getId() == R.id.goal_score_seekbar) {
            // Logs the raw release position before it is snapped.
            Logger3.error("seek", "goal_score_seekbar---------progress---------->" + progress);

            if (progress < 5) {
                goalScore60();
            }
            if (progress >= 5 && progress < 15) {
                goalScore70();
            }
            if (progress >= 15 && progress < 25) {
                goalScore80();
            }
            if (progress >= 25) {
                goalScore90();
            }
        }
    }

    /**
     * Sets a white title bar and the back icon, then the title text by type. For any type but 112
     * or 115, no title text is set.
     */
    public final void setTitle() {
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        if (type == 115) {
            setTextInt(true, R.string.tutor_dialogue_follow_read_str);
        } else if (type == 112) {
            setTextInt(true, R.string.tutor_text_follow_read_str);
        }
    }
}
