/*
 * Shows the outcome of a submitted dubbing exercise: it plays the local video against its composed
 * audio track and shows the score, the time spent, the per-skill bars and the "redo" and "answer
 * analysis" actions. onCreate reads the intent extras, binds the views and then builds the VIP
 * flags and the player listener, in that order. onResume rereads the VIP power entity, redraws the
 * result views and reattaches the video path on every return to the foreground. Player callbacks
 * drive loading and full-screen switching, and full screen hides the scroll area and the bottom
 * bar. Click handlers either start the next screen or fall back to the VIP dialog, depending on
 * the flags held in fields.
 */
package com.lanvifen.study.core.readdubbing;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvifen.audiocompose.decoder.TimeFragment;
import com.lanvifen.business.customview.player.CustomVVP;
import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.data.config.ConfigEntity;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.study.StudyApplication;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.base.StudyModuleBaseActivity;
import com.lanvifen.study.entity.SeldaDorPassParametersEntity;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.HwSubmitResultBean;

import app.player.listener.VideoPlayerListener;
import app.core.study.state.AnswerTimerState;
import app.json.JsonUtils;
import app.util2.DeviceInfo;
import app.util2.FileUtil2;
import app.util2.Logger3;
import app.util2.ScreenUtil;
import app.util2.ToastUtils;
import app.util2.TouchAnimator;
import app.util2.ValueUtil;

import java.util.ArrayList;

public class HwSeldaDorSubmitVideoAct extends StudyModuleBaseActivity implements View.OnClickListener {

    /**
     * time is the elapsed seconds shown by showTimeLength; HW_OR_XL is 101 by default and selects
     * training flags when 102; UNFINISH_OR_HISTORY is 201 by default and switches to history mode
     * when 202.
     */
    public int time = 0, type, HW_OR_XL, UNFINISH_OR_HISTORY;
    public String answer;
    public HwSubmitResultBean submitResult;
    public HwDetailListEntity hwDetail;
    public HwListEntity hwList;
    public boolean fromSubmit = false;
    public String json;

    public CustomVVP playerView;
    public SeldaDorPassParametersEntity passParams;
    public ScrollView scrollAll;
    public LinearLayout layoutBottom;
    public TextView tvScore, tvTime;
    public LinearLayout layoutScoreNovip, layoutDegreeVip, layoutDegreeNovip;
    public LinearLayout layoutFluency, layoutIntegrity, layoutAccuracy;
    public LinearLayout layoutTone, layoutStress;
    public ProgressBar pbFluency, pbIntegrity, pbAccuracy;
    public TextView tv1Name, tv2Name, tv3Name, tv1Num, tv2Num, tv3Num;
    public TextView tvHistoryPractice;
    public View barView;
    public CustomVVP.PlayerCallback playerCallback;

    /**
     * Derived in refreshVipState from vipPower and HW_OR_XL, and read by refreshResultViews, the
     * click handlers and setData; scoreShown and canParse are always set to true there.
     */
    public boolean scoreShown, totalGradeVip;
    public boolean canRedo, canParse;
    public ImageView ivVipDoAgain, ivVipAnsParse;
    public RelativeLayout layoutDoAgain, layoutDegree;
    public RelativeLayout layoutAnsParse;
    public TextView tvAnsParse;
    public String videoName, videoUrl, videoMp3Compose;
    public ArrayList<TimeFragment> times;
    public String hid, hwcid;

    public CommonVIPPowerEntity vipPower;
    public boolean playError;
    public OrdinaryDialogOne announceDialog;

    /**
     * Stays 0 until enterFullScreen runs on a device with a navigation bar; exitFullScreen then
     * uses it as the bottom margin of layoutBottom.
     */
    public int navBarHeight = 0;

    @Override
    public void applyImmersion() {
    }

    /**
     * Does nothing once the activity is no longer live (mIsLive comes from the base class);
     * otherwise it offers the VIP dialog only when the total-grade ability is missing.
     */
    public void checkGradeSandu() {
        if (!mIsLive) {
            return;
        }
        if (!totalGradeVip) {
            VIPDialog.createAndShow(this);
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation, e.g. 12dp at density 3.0 gives
     * 36.5 and then 36.
     */
    public int dp2px(Context context, float value) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) ((value * scale) + 0.5f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_funny_dubbing_submit_hw_new);
        // The order matters: initView needs videoName from initData, and setData needs the bound
        // views and passParams data.
        initData();
        initView();
        setData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player before the activity finishes; the null check covers a teardown that
        // happens before initView has run.
        if (playerView != null) {
            playerView.pauseIfPlaying();
            playerView.releasePlayer();
        }
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    public void onStop() {
        super.onStop();
        pauseVideo();
    }

    /**
     * Called from both onPause and onStop and from the player's pause callback, so stopAll must
     * tolerate repeated calls.
     */
    public final void pauseVideo() {
        playerView.stopAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetched on every resume, so a VIP purchase made on another screen is reflected here
        // without recreating the activity.
        vipPower = VipDataManager.getInstance().getConfigEntity();
        refreshVipState();
        if (submitResult != null) {
            refreshResultViews();
            // An announce_answer of "1" means answers are published; the VIP badge on the analysis
            // button is hidden whatever canParse says, and openAnswerParse shows the announce
            // dialog instead.
            if (submitResult.getAnnounce_answer().equals("1")) {
                ivVipAnsParse.setVisibility(View.GONE);
                tvAnsParse.setText(getString(R.string.study_parse_answer_announce_all));
            }
        }
        // The video path is set again on each resume because the file may have been deleted while
        // the activity was in the background; the toast asks the user to go back and download
        // again.
        if (FileUtil2.fileExists(videoUrl)) {
            playerView.setVideoPath(videoUrl);
            playerView.restoreOnResume();
            playerView.showControllerOnly();
        } else {
            ToastUtils.showBottomToast("媒体资源不存在，请返回重新下载");
        }
    }

    public void initData() {
        type = getIntent().getIntExtra("type", 0);
        HW_OR_XL = getIntent().getIntExtra("HW_OR_XL", 101);
        UNFINISH_OR_HISTORY = getIntent().getIntExtra("UNFINISH_OR_HISTORY", 201);
        fromSubmit = getIntent().getBooleanExtra("FLAG_FROM_SUBMIT", false);
        // A missing video entity is replaced with an empty one so the getters below do not hit a
        // null object, though the path and name fields can still be null.
        passParams = (SeldaDorPassParametersEntity) getIntent().getSerializableExtra("videoEntity");
        if (passParams == null) {
            passParams = new SeldaDorPassParametersEntity();
        }
        videoName = passParams.getName();
        videoUrl = passParams.getVideoUrlLocal();
        videoMp3Compose = passParams.getVideoMP3Compose();
        times = passParams.getTimes();
        time = getIntent().getIntExtra("time", 0);
        answer = getIntent().getStringExtra("answer");
        submitResult = (HwSubmitResultBean) getIntent().getSerializableExtra("result");
        hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        json = getIntent().getStringExtra("json");
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        // hwDetail is dereferenced without a check, so the launching intent must always supply the
        // "hw" extra.
        hid = hwDetail.getHid();
        hwcid = hwDetail.getId();
    }

    public void initView() {
        playerView = findViewById(R.id.player_video);
        ImageView ivCover = findViewById(R.id.iv_cover);

        int width = ScreenUtil.getScreenWidth();
        // Keeps the player at 16:9 across the full screen width, e.g. a width of 1080 gives 1080 *
        // 9 / 16 = 607 after integer division.
        int height = width * 9 / 16;
        RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) playerView.getLayoutParams());
        lp.width = width;
        lp.height = height;
        playerView.setLayoutParams(lp);
        playerView.setImgBackVisible(true);
        playerView.setImgBack2Hide(false);
        playerView.setControlsEnabled(false, true, true, false, true);
        playerView.setTitle(videoName);

        scrollAll = findViewById(R.id.scroll_all);
        tvScore = findViewById(R.id.tv_score);
        tvTime = findViewById(R.id.tv_time);
        layoutScoreNovip = findViewById(R.id.layout_score_novip);
        layoutDegree = findViewById(R.id.layout_degree);
        layoutDegreeNovip = findViewById(R.id.layout_degree_novip);
        layoutDegreeVip = findViewById(R.id.layout_degree_vip);
        LinearLayout layoutVipHint = findViewById(R.id.layout_vip_hint);
        layoutFluency = findViewById(R.id.layout_fluency);
        layoutIntegrity = findViewById(R.id.layout_integrity);
        layoutAccuracy = findViewById(R.id.layout_accuracy);
        layoutTone = findViewById(R.id.layout_tone);
        layoutStress = findViewById(R.id.layout_stress);
        pbFluency = findViewById(R.id.pb_fluency);
        pbIntegrity = findViewById(R.id.pb_integrity);
        pbAccuracy = findViewById(R.id.pb_accuracy);
        ProgressBar pbTone = findViewById(R.id.pb_tone);
        ProgressBar pbStress = findViewById(R.id.pb_stress);
        LinearLayout layoutNums = findViewById(R.id.layout_nums);
        tv1Name = findViewById(R.id.tv_1_name);
        tv2Name = findViewById(R.id.tv_2_name);
        tv3Name = findViewById(R.id.tv_3_name);
        tv1Num = findViewById(R.id.tv_1_num);
        tv2Num = findViewById(R.id.tv_2_num);
        tv3Num = findViewById(R.id.tv_3_num);
        layoutBottom = findViewById(R.id.layout_bottom);
        layoutDoAgain = findViewById(R.id.layout_doagin);
        TouchAnimator.attachPressAnimation(layoutDoAgain);
        layoutAnsParse = findViewById(R.id.layout_ans_parse);
        TouchAnimator.attachPressAnimation(layoutAnsParse);

        TextView tvDoAgain = findViewById(R.id.tv_doagin);
        tvAnsParse = findViewById(R.id.tv_ans_parse);
        ivVipDoAgain = findViewById(R.id.iv_vip_doagain);
        ivVipAnsParse = findViewById(R.id.iv_vip_ans_parse);
        barView = findViewById(R.id.bar_view);
        /**
         * 状态栏等级6.0 以上则显示我们自己的状态栏,返回我们自己的假状态栏高度，将其设置高，显示出来
         */
        barView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getStatusBarHeight(mContext)));
        // The placeholder bar gets the status bar height but starts hidden; setBottomVisibility
        // reveals it on API 23 and above.
        barView.setVisibility(View.GONE);


        layoutScoreNovip.setOnClickListener(this);
        layoutDegreeNovip.setOnClickListener(this);
        layoutDoAgain.setOnClickListener(this);
        layoutAnsParse.setOnClickListener(this);
        tvHistoryPractice = findViewById(R.id.tv_history_practice);
        // Exclusive-mode configurations get a different VIP badge image on both action buttons.
        if (ConfigManager.getInstance().isExclusive()) {
            ivVipDoAgain.setImageResource(R.mipmap.study_hw_finish_parse_vip_exclusive);
            ivVipAnsParse.setImageResource(R.mipmap.study_hw_finish_parse_vip_exclusive);
        } else {
            ivVipDoAgain.setImageResource(R.mipmap.study_hw_finish_parse_vip_normal);
            ivVipAnsParse.setImageResource(R.mipmap.study_hw_finish_parse_vip_normal);
        }
    }

    /**
     * 设置播放控件的监听
     */
    public void setData() {
        // vipPower must be loaded before refreshVipState, which reads its fields directly.
        vipPower = VipDataManager.getInstance().getConfigEntity();
        refreshVipState();
        if (fromSubmit) {
            // Only a fresh submission of an unfinished item updates the shared best score. E.g.
            // stored id equals hwcid with score 80: a new 90 replaces it, while a new 70 leaves
            // 80. A different hwcid overwrites both id and score.
            if (UNFINISH_OR_HISTORY == 201) {
                // 保存已完成的最高分
                Logger3.error(TAG, "setupData—refresh—>hwEntity=\n" + JsonUtils.toJson(hwDetail));
                if (AnswerTimerState.id.equals(hwcid)) {
                    if (AnswerTimerState.score < getScore()) {
                        AnswerTimerState.score = getScore();
                    }
                } else {
                    AnswerTimerState.id = hwcid;
                    AnswerTimerState.score = getScore();
                }
                StudyApplication.getInstance().setStudyLevel(1);
            }
        }
        // History mode (202) shows the history label and removes the redo and analysis buttons;
        // every other value shows both buttons.
        if (UNFINISH_OR_HISTORY == 202) {
            tvHistoryPractice.setVisibility(View.VISIBLE);
            layoutAnsParse.setVisibility(View.GONE);
            layoutDoAgain.setVisibility(View.GONE);
        } else {
            tvHistoryPractice.setVisibility(View.GONE);
            layoutAnsParse.setVisibility(View.VISIBLE);
            layoutDoAgain.setVisibility(View.VISIBLE);
        }
        handler = new Handler();
        VideoPlayerListener listener = new VideoPlayerListener(mContext, playerView) {
            @Override
            public void onPlayStart() {
                // After an error the whole setup is rerun, which recomputes the VIP flags and
                // installs a fresh handler and listener before loading again.
                if (playError) {
                    setData();
                }
                loadVideo();
            }

            @Override
            public void onPlayPause() {
                pauseVideo();
            }

            @Override
            public void onError() {
                super.onError();
                // playError stays true until a playback completes, so every later start reruns
                // setData until then.
                playError = true;
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                playError = false;
            }

            @Override
            public void onSwitchScreenOriginal() {
                super.onSwitchScreenOriginal();
                exitFullScreen();
            }

            @Override
            public void onSwitchScreenFull() {
                super.onSwitchScreenFull();
                enterFullScreen();
            }
        };
        playerCallback = listener;
        playerView.setPlayerCallback(listener);
        playerView.setAudioSource(videoMp3Compose);

        // Without redo rights, exclusive-mode users and basic users lose both the degree panel and
        // the redo button instead of being shown the VIP upsell.
        if (canRedo == false && (((ConfigEntity) ConfigManager.getInstance().getLiveData().getValue()).isExclusive()
                || UserInfoManager.getInstance().isBasic())) {
            layoutDegree.setVisibility(View.GONE);
            layoutDoAgain.setVisibility(View.GONE);
        }
    }

    public final void loadVideo() {
        // The path is only reassigned when the player does not already hold this file. Playback
        // then resumes from the current position up to the full duration, using the composed MP3
        // and the time fragments.
        if (FileUtil2.fileExists(videoUrl)) {
            if (!playerView.fileExists(videoUrl)) {
                playerView.setVideoPath(videoUrl);
            }
            playerView.playWithFragments(videoUrl, playerView.getCurrentPlayTime(), playerView.getVideoDuration(videoUrl),
                    videoMp3Compose, times, null);
        } else {
            ToastUtils.showBottomToast("媒体资源不存在，请返回重新下载");
        }
    }

    public final void refreshVipState() {
        scoreShown = true;
        // Type 102 reads the training_dubbing flags; any other HW_OR_XL value, including the
        // default 101, reads the hw_dubbing flags.
        totalGradeVip = (HW_OR_XL == 102) ? vipPower.training_dubbing_total_grade : vipPower.hw_dubbing_total_grade;
        canRedo = (HW_OR_XL == 102) ? vipPower.training_dubbing_again_do : vipPower.hw_dubbing_again_do;
        canParse = true;
    }

    /**
     * Only fluency, integrity and pronunciation accuracy have bars; tone and stress stay hidden.
     * Scores that ValueUtil.toInt cannot convert fall back to 0.
     */
    public final void showScoreBars(HwSubmitResultBean submitResult) {
        layoutDegreeNovip.setVisibility(View.GONE);
        layoutDegreeVip.setVisibility(View.VISIBLE);
        layoutFluency.setVisibility(View.VISIBLE);
        layoutIntegrity.setVisibility(View.VISIBLE);
        layoutAccuracy.setVisibility(View.VISIBLE);
        layoutTone.setVisibility(View.GONE);
        layoutStress.setVisibility(View.GONE);
        animateProgress(ValueUtil.toInt(submitResult.getFluency(), 0), pbFluency);
        animateProgress(ValueUtil.toInt(submitResult.getIntegrity(), 0), pbIntegrity);
        animateProgress(ValueUtil.toInt(submitResult.getPronunciation(), 0), pbAccuracy);
    }

    public final void animateProgress(int val, ProgressBar pb) {
        // Animates each bar from 0 to its target over two seconds, e.g. a fluency of 85 climbs
        // through every integer up to 85.
        final ValueAnimator animator = ValueAnimator.ofInt(0, val);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (Integer) animation.getAnimatedValue();
                pb.setProgress(progress);

            }
        });
        animator.setDuration(2000);
        animator.setTarget(pb);
        animator.start();
    }


    @Override
    public void onBackPressed() {
        // In landscape the first back press only returns to portrait and restores the bottom
        // panel; a second press in portrait closes the screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            exitFullScreen();
        } else {
            finish();
        }
    }

    public final void openAnswerParse() {
        // Requires submitResult to be non-null. Published answers take precedence over the parse
        // permission, and the VIP dialog is reached only when canParse is false.
        if (submitResult.getAnnounce_answer().equals("1")) {
            showAnnounceDialog();
        } else if (canParse) {
            Intent it = new Intent(mContext, HwSeldaDorAnswerParseAct.class);
            it.putExtra("answer", answer);
            it.putExtra("FLAG_FROM_SUBMIT", fromSubmit);
            it.putExtra("type", type);
            it.putExtra("HW_OR_XL", HW_OR_XL);
            it.putExtra("UNFINISH_OR_HISTORY", UNFINISH_OR_HISTORY);
            it.putExtra("score", submitResult.getScore());
            it.putExtra("hid", hid);
            it.putExtra("hwcid", hwcid);
            it.putExtra("from_detail", "hw_small_item_finished");
            // A fresh entity is built here (shadowing the field) holding only the name, local
            // video path, composed audio and time fragments.
            SeldaDorPassParametersEntity passParams = new SeldaDorPassParametersEntity();
            passParams.setName(videoName);
            passParams.setVideoUrlLocal(videoUrl);
            passParams.setVideoMP3Compose(videoMp3Compose);
            passParams.setTimes(times);
            it.putExtra("videoEntity", passParams);
            startActivity(it);
        } else {
            VIPDialog.createAndShow(this);
        }
    }

    public final void redoHomework() {
        // 需要判断该作业是否可以重做
        if (canRedo) {
            // 能重做
            if (type == 124 || type == 40) {
                Intent it = new Intent(mContext, HwSeldaDorPreviewVideoAct.class);
                it.putExtra("json", json);
                it.putExtra("hw", hwDetail);
                it.putExtra("hw_list", hwList);
                it.putExtra("type", type);
                it.putExtra("HW_OR_XL", HW_OR_XL);
                it.putExtra("UNFINISH_OR_HISTORY", UNFINISH_OR_HISTORY);
                startActivity(it);
            }
            finish();
        } else {
            VIPDialog.createAndShow(this);
        }
    }

    public final void showScoreText(HwSubmitResultBean submitResult, boolean clear) {
        // clear is scoreShown, which refreshVipState always sets to true. With score_type "2" the
        // level is shown instead of a numeric score, and the "未做" (not done) marker uses the
        // smaller 30sp size.
        if (clear) {
            tvScore.setVisibility(View.VISIBLE);
            if ("2".equals(submitResult.getScore_type())) {
                tvScore.setText("成绩" + submitResult.getLevel());
            } else {
                tvScore.setText("成绩" + submitResult.getScore() + "分");
            }
            if ("未做".equals(submitResult.getScore())) {
                tvScore.setTextSize(30);
            } else {
                tvScore.setTextSize(34);
            }
            layoutScoreNovip.setVisibility(View.GONE);
        } else {
            // Without clear, only the not-done marker is shown as text; any real score is hidden
            // behind the non-VIP placeholder layout.
            if ("未做".equals(submitResult.getScore())) {
                tvScore.setTextSize(30);
                tvScore.setVisibility(View.VISIBLE);
                tvScore.setText(submitResult.getScore());
                layoutScoreNovip.setVisibility(View.GONE);
            } else {
                tvScore.setTextSize(34);
                tvScore.setVisibility(View.GONE);
                layoutScoreNovip.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void showTimeLength(int seconds) {
        Logger3.error(TAG, "showTimeLength——>time=" + seconds);
        // Zero uses a fixed text. Otherwise seconds split into hours, minutes and seconds, e.g.
        // 3725 gives h=1, m=(3725-3600)/60=2 and s=(125-120)%60=5, so "时长:1时2分5秒"; 45 gives
        // "时长:45秒" because zero hours and minutes are left out.
        if (seconds == 0) {
            tvTime.setText("时长:0h0min0s");
        } else {
            int h = 0, m = 0, s = 0;
            h = seconds / 60 / 60;
            m = (seconds - h * 3600) / 60;
            s = ((seconds - h * 3600) - m * 60) % 60;
            String str = "时长:";
            if (h > 0) {
                str = "时长:" + h + "时";
            }
            if (m > 0) {
                str = str + m + "分";
            }
            if (s >= 0) {
                str = str + s + "秒";
                tvTime.setText(str);
            }
        }
    }

    /**
     * Gives 0 when there is no result, and uses the 0 fallback passed to ValueUtil.toInt for
     * scores that do not convert.
     */
    public final int getScore() {
        if (submitResult == null) {
            return 0;
        }
        int score = ValueUtil.toInt(submitResult.getScore(), 0);
        return score;
    }

    /**
     * Requires a non-null submitResult; onResume guards for this. The VIP badges appear only on
     * actions the user lacks rights for.
     */
    public final void refreshResultViews() {
        showScoreText(submitResult, scoreShown);
        showTimeLength(time);
        if (totalGradeVip) {
            showScoreBars(submitResult);
        } else {
            layoutDegreeVip.setVisibility(View.GONE);
            layoutDegreeNovip.setVisibility(View.VISIBLE);
        }
        tv1Name.setText("趣味配音");
        tv2Name.setText("发音纯正");
        tv3Name.setText("发音稍差");
        tv1Num.setText(submitResult.getTotal());
        tv2Num.setText(submitResult.getBetter());
        tv3Num.setText(submitResult.getBad());

        ivVipDoAgain.setVisibility(canRedo ? View.GONE : View.VISIBLE);
        ivVipAnsParse.setVisibility(canParse ? View.GONE : View.VISIBLE);
    }

    public final void showAnnounceDialog() {
        // The dialog is created once and reused, and its texts and listener are reapplied on each
        // call.
        if (announceDialog == null) {
            announceDialog = new OrdinaryDialogOne(this);
        }
        announceDialog.setMode(1);
        announceDialog.setRightBtnName(getString(R.string.study_i_know_hint));
        announceDialog.setTitle(getString(com.lanvifen.study.core.R.string.study_announce_answer_title));
        // Both format arguments follow HW_OR_XL: 101 fills both with "训练" and any other value
        // fills both with "拓展".
        announceDialog.setDatas(String.format(getString(com.lanvifen.study.core.R.string.study_parse_announce_hint), HW_OR_XL == 101 ? "训练" : "拓展", HW_OR_XL != 101 ? "拓展" : "训练"));
        announceDialog.show();
        announceDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (announceDialog != null) {
                    if (announceDialog.isShowing()) {
                        announceDialog.dismiss();
                    }
                }
            }
        });
    }

    public final void setBottomVisibility(int visibility) {
        // The status-bar placeholder is toggled only on API 23 and above; below that it stays
        // hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            barView.setVisibility(visibility);
        }
        scrollAll.setVisibility(visibility);
        layoutBottom.setVisibility(visibility);
    }

    public final void enterFullScreen() {
        // The navigation bar height is recorded on entry so exitFullScreen can lift the bottom bar
        // above it afterwards.
        if (DeviceInfo.hasNavigationBar(mContext)) {
            navBarHeight = DeviceInfo.getNavigationBarHeight(mContext);
        }

        setBottomVisibility(View.GONE);
    }

    public final void exitFullScreen() {
        // Leaves 12dp side margins and sets the bottom margin to navBarHeight so the virtual
        // navigation bar does not cover the bottom bar.
        if (DeviceInfo.hasNavigationBar(mContext)) {
            // 适配有虚拟导航栏的手机
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutBottom.getLayoutParams();
            lp.setMargins(dp2px(mContext, 12), 0, dp2px(mContext, 12), navBarHeight);
            layoutBottom.setLayoutParams(lp);
        }
        setBottomVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id to the three handled buttons: the locked degree panel, answer
        // analysis and redo.
        if (v.getId() == R.id.layout_degree_novip) {
            checkGradeSandu();
        } else if (v.getId() == R.id.layout_ans_parse) {
            openAnswerParse();
        } else if (v.getId() == R.id.layout_doagin) {
            redoHomework();
        }
    }
}
