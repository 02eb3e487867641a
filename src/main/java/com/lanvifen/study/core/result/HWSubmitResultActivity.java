/*
 * Shows the result screen after a homework or training item is submitted or reopened, with the
 * score, optional per-dimension progress bars, counts and two action buttons. onCreate reads the
 * result bean, type code and homework entities from the Intent, and each onResume re-reads the VIP
 * config and redraws the score area. "Do again" reopens the item, either from the cached JSON or
 * through ResultLoader followed by an audio download, and then finishes this screen. "Answer
 * analysis" posts a request whose reply, in onReqSuccess, either prepares audio through HwCntUtil
 * or opens HwAnswerAnalysisNewAct. The static flags AnswerTimerState.doAgainClicked and btnClicked
 * block double taps: they are set on entry and cleared on cancel, failure, resume, back and
 * destroy.
 */
package com.lanvifen.study.core.result;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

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
import com.lanvifen.study.core.studyweb.HwWebContentAct;
import com.lanvifen.study.entity.AnswerAnalysisAnsEnitity;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.HwSubmitResultBean;

import app.analytics.speech.ZhugeEventTracker;
import app.dialog3.LoadingPopupHelper;
import app.callback2.CancelListener;
import app.callback2.RequestListener2;
import app.homework.ui.ResultLoader;
import app.core.study.state.AnswerTimerState;
import app.homework.parse.HomeworkJsonParser;
import app.homework.parse.HwCntUtil;
import app.homework.parse.StudyCountPrefs;
import app.speech.download.FileDownloadListener;
import app.speech.download.NetworkProbe;
import app.speech.download.ProgressDownloadListener;
import app.util2.Logger3;
import app.util2.TouchAnimator;
import app.util2.ValueUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 提交作业成功后的成绩展示页面
 * 调用本页面，请带上参数
 * type：作业类型
 * json：缓存json
 * time：作业用时
 * hw：作业实体类
 * UNFINISH_OR_HISTORY：默认201
 * HW_OR_XL：默认101
 */
public class HWSubmitResultActivity extends StudyModuleBaseActivity implements RequestListener2, View.OnClickListener {

    private LinearLayout scoreNoVipLayout;
    private RelativeLayout scoreVipLayout;
    private RelativeLayout degreeLayout;
    private TextView noDoHint, scoreText, scoreUnitText, nameText, timeText, name1Text,
            name2Text, name3Text, totalText, betterText, badText, paperworkHint;
    private LinearLayout degreeNoVipLayout, degreeVipLayout;
    private LinearLayout fluencyLayout, integrityLayout, accuracyLayout, toneLayout, stressLayout;
    private ProgressBar fluencyBar, integrityBar, accuracyBar, toneBar, stressBar;
    private RelativeLayout doAgainLayout;
    private ConstraintLayout ansParseLayout;
    private TextView doAgainText, ansParseAnnounceText;
    private OrdinaryDialogOne announceDialog;
    private ImageView vipDoAgainIcon, vipAnsParseIcon;
    private LinearLayout lianyilianLayout;
    private ImageView titleLeftIcon;
    private ConstraintLayout lowHintLayout;

    private HwDetailListEntity hwDetail;
    private HwListEntity hwList;
    /**
     * Item type code from the Intent; it picks the labels and degree rows in setScoreTexts, the
     * request id in checkResult and the endpoint in requestItemAnswers.
     */
    private int type;
    private String jsonCache;
    private HwSubmitResultBean submitResult;
    /**
     * hwOrXl comes from the "HW_OR_XL" extra (default 101), and 102 selects the training VIP
     * flags; unfinishOrHistory defaults to 201, and 202 marks an item opened from history.
     */
    private int hwOrXl, unfinishOrHistory;
    private CommonVIPPowerEntity vipPower;
    /**
     * checkGrade decides between the VIP and non-VIP degree layouts, and canAgainDo gates doAgain.
     * loadVipPower sets both, and it sets isVipLoaded and permissionLoaded to true.
     */
    private boolean checkGrade, canAgainDo, isVipLoaded, permissionLoaded;
    /**
     * Kept as fields so that onDestroy can release whichever download listener was last created.
     */
    private ProgressDownloadListener dialogRequest;
    private FileDownloadListener answerRequest;
    private HwCntUtil resultManager;

    /**
     * Set only for type 124 (homework) or 40 (training) in checkResult, then passed on to
     * prepareAnswerAudio.
     */
    private String fromDetailTag;
    private LoadingPopupHelper progressHelper;

    /**
     * Duration in seconds; it comes from the "time" extra, or from the result bean when the screen
     * was not opened from a submit.
     */
    private int duration = 0;
    private boolean fromSubmit = false;

    /**
     * Passed to the HwCntUtil prepare calls; clearing both guards lets the user tap either button
     * again after cancelling the loading popup.
     */
    private CancelListener cancelListener = new CancelListener() {
        @Override
        public void onCancel() {
            AnswerTimerState.doAgainClicked = false;
            AnswerTimerState.btnClicked = false;
        }
    };

    /**
     * Parses the score string through ValueUtil.toInt with fallback 0, and returns 0 when no
     * result bean was passed in.
     */
    private int getScore2() {
        int score = 0;
        if (submitResult != null) {
            score = ValueUtil.toInt(submitResult.getScore(), 0);
        }
        return score;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must run first because bindClicks and setupData both use the view fields it
        // fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_submit_hw);
        initViews();
        bindClicks();
        setupData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears the tap guards on every return to this screen, so the buttons work again after a
        // launched screen closes.
        AnswerTimerState.doAgainClicked = false;
        AnswerTimerState.btnClicked = false;
        // Re-reads the VIP config on each resume, so a change made on another screen is reflected
        // here.
        vipPower = VipDataManager.getInstance().getConfigEntity();
        loadVipPower();
        // The lock icons are visible only while the matching feature is not granted.
        if (canAgainDo) {
            vipDoAgainIcon.setVisibility(View.GONE);
        } else {
            vipDoAgainIcon.setVisibility(View.VISIBLE);
        }
        // loadVipPower has just set isVipLoaded to true, so this hides the analysis lock icon.
        if (isVipLoaded) {
            vipAnsParseIcon.setVisibility(View.GONE);
        } else {
            vipAnsParseIcon.setVisibility(View.VISIBLE);
        }

        if (submitResult != null) {
            updateScoreLayout(submitResult, isVipLoaded);
            // Runs after updateScoreLayout, so the count labels and degree bars use the checkGrade
            // value that was just refreshed.
            setScoreTexts();

            // When announce_answer is "1", the analysis button shows the announce text instead of
            // the lock, and onClick then opens the announce dialog instead of requesting analysis.
            if (submitResult.getAnnounce_answer().equals("1")) {
                vipAnsParseIcon.setVisibility(View.GONE);
                ansParseAnnounceText.setVisibility(View.VISIBLE);
            }
            // The hint appears only for non-empty paperwork text; onStart has hidden it, so it
            // animates in again on each resume.
            if (submitResult.getPaperwork() != null && !submitResult.getPaperwork().isEmpty()) {
                showPaperworkHint(submitResult);
            } else {
                lowHintLayout.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Stops any running hint animation and hides the hint, so that the animation in onResume
        // always starts from a hidden view.
        lowHintLayout.clearAnimation();
        lowHintLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the hint animation while the screen is not in the foreground.
        lowHintLayout.clearAnimation();
        lowHintLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the handler field drops this screen's reference to it once the activity is
        // destroyed.
        if (null != handler) {
            handler = null;
        }
        if (resultManager != null) {
            // resultManager is handed progressHelper and requestWrapper before the helper itself
            // is released below.
            resultManager.requestAudio(progressHelper, requestWrapper);
        }
        if (progressHelper != null) {
            progressHelper.release();
        }
        dismissProgressDialog();
        // Releases whichever audio download listeners were created by SubmitCallback or
        // onReqSuccess.
        if (answerRequest != null) {
            answerRequest.releaseDownload();
        }
        if (dialogRequest != null) {
            dialogRequest.release();
        }
        // Resets the shared static guards so that the next result screen does not start blocked.
        AnswerTimerState.btnClicked = false;
        AnswerTimerState.doAgainClicked = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // onBack resets the shared guards after the default back handling.
        onBack();
    }

    protected void onBack() {
        AnswerTimerState.btnClicked = false;
        AnswerTimerState.doAgainClicked = false;
        finish();
    }


    private void showPaperworkHint(HwSubmitResultBean bean) {
        // The hint is skipped for types 44, 40, 43, 126 and 124, and also when the config is
        // exclusive or the user is basic.
        if (type != 44 && type != 40 && type != 43 && type != 126 && type != 124 && !ConfigManager.getInstance().isExclusive() && !UserInfoManager.getInstance().isBasic()) {
            lowHintLayout.setVisibility(View.VISIBLE);
            paperworkHint.setText(bean.getPaperwork());
            // Scales X and Y and fades alpha from 0.5 to 1 together over 1500 ms; the overshoot
            // interpolator makes the hint grow slightly past full size and settle back.
            AnimatorSet animSet = new AnimatorSet();
            ObjectAnimator animX = ObjectAnimator.ofFloat(lowHintLayout, "scaleX", 0.5f, 1f);
            ObjectAnimator animAlpha = ObjectAnimator.ofFloat(lowHintLayout, "alpha", 0.5f, 1f);
            ObjectAnimator animY = ObjectAnimator.ofFloat(lowHintLayout, "scaleY", 0.5f, 1f);
            animSet.setDuration(1500);/* 动画时长 */
            animSet.setInterpolator(new OvershootInterpolator());/* 动画转折：超过动画范围后回弹回来 */
            animSet.play(animX).with(animY).with(animAlpha);
            animSet.start();
        }
    }

    private void initViews() {
        scoreNoVipLayout = findViewById(R.id.layout_score_novip);
        scoreVipLayout = findViewById(R.id.layout_score_vip);
        noDoHint = findViewById(R.id.tv_nodo);
        degreeLayout = findViewById(R.id.layout_degree);
        scoreText = findViewById(R.id.tv_score);
        scoreUnitText = findViewById(R.id.tv_fen);
        nameText = findViewById(R.id.tv_name);
        timeText = findViewById(R.id.tv_time);
        degreeNoVipLayout = findViewById(R.id.layout_degree_novip);
        degreeVipLayout = findViewById(R.id.layout_degree_vip);
        LinearLayout hintLayout = findViewById(R.id.layout_vip_hint);
        fluencyLayout = findViewById(R.id.layout_fluency);
        integrityLayout = findViewById(R.id.layout_integrity);
        accuracyLayout = findViewById(R.id.layout_accuracy);
        toneLayout = findViewById(R.id.layout_tone);
        stressLayout = findViewById(R.id.layout_stress);
        fluencyBar = findViewById(R.id.pb_fluency);
        integrityBar = findViewById(R.id.pb_integrity);
        accuracyBar = findViewById(R.id.pb_accuracy);
        toneBar = findViewById(R.id.pb_tone);
        stressBar = findViewById(R.id.pb_stress);
        LinearLayout numsLayout = findViewById(R.id.layout_nums);
        name1Text = findViewById(R.id.tv_1_name);
        name2Text = findViewById(R.id.tv_2_name);
        name3Text = findViewById(R.id.tv_3_name);
        totalText = findViewById(R.id.tv_1_num);
        betterText = findViewById(R.id.tv_2_num);
        badText = findViewById(R.id.tv_3_num);

        paperworkHint = findViewById(R.id.tv_answer_low_hint);
        lowHintLayout = findViewById(R.id.cs_answer_low_hint);

        doAgainLayout = findViewById(R.id.layout_doagin);
        // Adds the press animation to the two action buttons only.
        TouchAnimator.attachPressAnimation(doAgainLayout);
        ansParseLayout = findViewById(R.id.layout_ans_parse);
        TouchAnimator.attachPressAnimation(ansParseLayout);
        doAgainText = findViewById(R.id.tv_doagin);
        TextView ansParseText = findViewById(R.id.tv_ans_parse);
        ansParseAnnounceText = findViewById(R.id.tv_ans_parse_announce);
        vipDoAgainIcon = findViewById(R.id.iv_vip_doagain);
        vipAnsParseIcon = findViewById(R.id.iv_vip_ans_parse);
        lianyilianLayout = findViewById(R.id.layout_lianyilian);
        titleLeftIcon = (ImageView) findViewById(R.id.title_iv_left);

    }

    private void bindClicks() {
        // All five views share onClick, which dispatches on the view id.
        scoreNoVipLayout.setOnClickListener(this);
        degreeNoVipLayout.setOnClickListener(this);
        doAgainLayout.setOnClickListener(this);
        ansParseLayout.setOnClickListener(this);
        titleLeftIcon.setOnClickListener(this);
    }

    /**
     * Sets the three row labels, then refreshes their numbers from the current result.
     */
    private void setNameTexts(String name1, String name2, String name3) {
        name1Text.setText(name1);
        name2Text.setText(name2);
        name3Text.setText(name3);
        setNumTexts();
    }

    private void setNumTexts() {
        // Any exception from the result getters or from setText is logged, and the earlier text is
        // left in place.
        try {
            totalText.setText(submitResult.getTotal());
            betterText.setText(submitResult.getBetter());
            badText.setText(submitResult.getBad());
        } catch (Exception e) {
            Logger3.error(TAG, "setSpecialTypeValues——>e=" + e.toString());
        }
    }

    /**
     * Maps the type code to a label triple and the visible degree rows. For example, type 106
     * shows "段落朗读" with fluency, integrity and accuracy bars and hides tone and stress. Types not
     * listed here leave the labels and the degree section unchanged.
     */
    private void setScoreTexts() {
        switch (type) {
            case 1:
            case 102:
            case 103:
            case 41:
            case 111:
                setNameTexts("朗读句子", "发音纯正", "发音稍差");
                showDegreeLayout(true, true, true, true, true);
                break;
            case 116:
            case 117:
            case 118:
            case 119:
            case 110:
                setNameTexts("朗读句子", "发音纯正", "发音稍差");
                showDegreeLayout(true, true, true, false, false);
                break;
            case 106:
                setNameTexts("段落朗读", "发音纯正", "发音稍差");
                showDegreeLayout(true, true, true, false, false);
                break;
            case 107:
            case 109:
            case 108:
                setNameTexts("按要求读词", "发音纯正", "发音稍差");
                // Word-reading types have no per-dimension scores, so the whole degree section is
                // hidden.
                degreeLayout.setVisibility(View.GONE);
                break;
            case 113:
                setNameTexts("朗读句子", "发音纯正", "发音稍差");
                showDegreeLayout(true, true, true, false, false);
                break;
            case 101:
                setNameTexts("朗读单词", "发音纯正", "发音稍差");
                degreeLayout.setVisibility(View.GONE);
                break;
            case 105:
                setNameTexts("连接句子", "连接正确", "连接错误");
                degreeLayout.setVisibility(View.GONE);
                break;
            case 40:
            case 124:
                setNameTexts("趣味配音", "发音纯正", "发音稍差");
                showDegreeLayout(true, true, true, false, false);
                break;
            case 21:
            case 22:
                setNameTexts("得分点", "正确数", "错误数");
                degreeLayout.setVisibility(View.GONE);
                break;
            case 114:
                setNameTexts("回答问题", "回答较好", "回答较差");
                degreeLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * For example, hwOrXl 101 reads hw_check_grade and hw_again_do, and 102 reads the training
     * flags. vipPower must be non-null, and it is fetched from VipDataManager just before each
     * call.
     */
    private void loadVipPower() {
        isVipLoaded = true;
        checkGrade = 102 == hwOrXl ? vipPower.training_check_grade : vipPower.hw_check_grade;
        canAgainDo = 102 == hwOrXl ? vipPower.training_again_do : vipPower.hw_again_do;
        permissionLoaded = true;
    }

    private void showDegreeLayout(boolean showFluency, boolean showIntegrity, boolean showAccuracy, boolean showTone, boolean showStress) {
        // Without grade access only the non-VIP placeholder is shown; tapping it runs
        // checkGradeSandu, which opens the VIP dialog.
        if (checkGrade) {
            degreeNoVipLayout.setVisibility(View.GONE);
            degreeVipLayout.setVisibility(View.VISIBLE);
            fluencyLayout.setVisibility(showFluency ? View.VISIBLE : View.GONE);
            integrityLayout.setVisibility(showIntegrity ? View.VISIBLE : View.GONE);
            accuracyLayout.setVisibility(showAccuracy ? View.VISIBLE : View.GONE);

            Logger3.error(TAG, "1111——tone=" + ValueUtil.toInt(submitResult.getTone(), -1) + "——>stress=" + ValueUtil.toInt(submitResult.getStress(), -1));

            // Tone and stress need both the caller's flag and a parsed value of at least 0; when
            // the field yields the fallback -1, the row stays hidden. For example, a tone of "85"
            // shows the row and animates the bar to 85.
            toneLayout.setVisibility(showTone && ValueUtil.toInt(submitResult.getTone(), -1) >= 0 ? View.VISIBLE : View.GONE);
            stressLayout.setVisibility(showStress && ValueUtil.toInt(submitResult.getStress(), -1) >= 0 ? View.VISIBLE : View.GONE);
            animateProgress(ValueUtil.toInt(submitResult.getFluency(), 0), fluencyBar);
            animateProgress(ValueUtil.toInt(submitResult.getIntegrity(), 0), integrityBar);
            animateProgress(ValueUtil.toInt(submitResult.getPronunciation(), 0), accuracyBar);
            // Reuses the visibility that was just computed, so bars are animated only for rows the
            // user can see.
            if (toneLayout.getVisibility() == View.VISIBLE) {
                animateProgress(ValueUtil.toInt(submitResult.getTone(), 0), toneBar);
            }
            if (stressLayout.getVisibility() == View.VISIBLE) {
                animateProgress(ValueUtil.toInt(submitResult.getStress(), 0), stressBar);
            }
        } else {
            degreeVipLayout.setVisibility(View.GONE);
            degreeNoVipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Animates the bar from 0 to the target value over 2000 ms, setting the progress on every
     * frame; the bar's own maximum caps the visible fill.
     */
    private void animateProgress(int progress, final ProgressBar bar) {

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, progress);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int v = (int) animation.getAnimatedValue();
                bar.setProgress(v);
            }
        });
        valueAnimator.setDuration(2000);
        valueAnimator.setTarget(bar);
        valueAnimator.start();
    }

    private void doAgain() {
        // The guard stays set on the allowed paths until a callback, a cancel, a failure or
        // onResume clears it, so repeated taps during loading are ignored.
        if (AnswerTimerState.doAgainClicked) return;
        AnswerTimerState.doAgainClicked = true;
        if (hwOrXl == 101) {
            // The label "练一练" is set in setupData for history items opened from the list; it
            // switches the analytics from a retry event to a do-task event.
            if (doAgainText.getText().equals("练一练")) {
                ZhugeEventTracker.trackUserEvent("teacher_learningCenter_doTask ", new String[]{"taskId", "taskType"}, new String[]{hwDetail.getHid(), "同步"});
            } else {
                ZhugeEventTracker.trackFilteredEvent("student_itemResult_doAagain ", new String[]{"taskType", "deviceType"}, new String[]{"作业", "app"});
                ZhugeEventTracker.trackUserEvent("teacher_learningCenter_tryAgain ", new String[]{"taskId", "taskType"}, new String[]{hwDetail.getHid(), "同步"});
            }
        } else {
            if (doAgainText.getText().equals("练一练")) {
                ZhugeEventTracker.trackUserEvent("teacher_learningCenter_doTask ", new String[]{"taskId", "taskType"}, new String[]{hwDetail.getHid(), "拓展"});
            } else {
                ZhugeEventTracker.trackFilteredEvent("student_itemResult_doAagain ", new String[]{"taskType", "deviceType"}, new String[]{"训练", "app"});
                ZhugeEventTracker.trackUserEvent("teacher_learningCenter_tryAgain ", new String[]{"taskId", "taskType"}, new String[]{hwDetail.getHid(), "拓展"});
            }
        }

        // Straight from a submit, the item is reopened at once from the cached JSON; otherwise
        // ResultLoader fetches it first and SubmitCallback continues.
        if (canAgainDo) {
            if (fromSubmit) {
                new HwCntUtil().openHomework(this, type, jsonCache, hwDetail, hwList, unfinishOrHistory, hwOrXl);
            } else {
                new ResultLoader(this, hwDetail, type, hwList.getArchiveId()).start(new SubmitCallback(), hwOrXl, true);
            }
        } else {
            // Without redo access the VIP dialog is shown and the guard is released at once, since
            // nothing is loading.
            VIPDialog.createAndShow(this);
            AnswerTimerState.doAgainClicked = false;
        }
    }

    /**
     * Receives ResultLoader's stages: it shows the progress dialog on start, prepares audio when
     * content arrives, opens a web page for a URL, and on a count reply clears the guard and
     * dismisses the dialog.
     */
    private class SubmitCallback implements ResultLoader.ResultListener2 {

        @Override
        public void onStart(ResultLoader task) {
            showProgressDialog();
        }

        @Override
        public void onResultReady(ResultLoader task, final String result) {
            // Skips the work when the activity is no longer live, so no dialogs or launches are
            // attempted on a closing screen.
            if (!mIsLive) return;
            dismissProgressDialog();
            // resultManager can still be null if setupData threw before creating it.
            if (resultManager == null) resultManager = new HwCntUtil();

            // Both listeners open the homework with the loaded result and finish this screen on
            // success; on failure they clear only the do-again guard so the button can be tried
            // again.
            dialogRequest = new ProgressDownloadListener(progressHelper, handler, HWSubmitResultActivity.this) {
                @Override
                public void onFailure(int errorNo, String strMsg, long time) {
                    super.onFailure(errorNo, strMsg, time);
                    AnswerTimerState.doAgainClicked = false;
                }

                @Override
                public void onDownloadComplete() {
                    resultManager.openHomework(HWSubmitResultActivity.this, type, result, hwDetail, hwList, unfinishOrHistory, hwOrXl);
                    HWSubmitResultActivity.this.finish();
                }
            };
            answerRequest = new FileDownloadListener(HWSubmitResultActivity.this, progressHelper) {
                @Override
                public void onDownloadFailed() {
                    super.onDownloadFailed();
                    AnswerTimerState.doAgainClicked = false;
                }

                @Override
                public void onDownloadSucceeded() {
                    resultManager.openHomework(HWSubmitResultActivity.this, type, result, hwDetail, hwList, unfinishOrHistory, hwOrXl);
                    HWSubmitResultActivity.this.finish();
                }
            };

            // Both listeners and cancelListener are handed to prepareHomeworkAudio, and which
            // listener fires is decided inside HwCntUtil.
            resultManager.prepareHomeworkAudio(HWSubmitResultActivity.this, hwDetail, hwList, unfinishOrHistory, hwOrXl, result, type, progressHelper, requestWrapper, dialogRequest, answerRequest, cancelListener);

        }

        @Override
        public void onUrlReady(ResultLoader task, final String url) {
            // The URL callback is posted to the UI thread before the activity is launched.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, HwWebContentAct.class);
                    intent.putExtra("url", url);
                    intent.putExtra("type", type);
                    // The web screen receives the URL and type, with "newJsGobackKey" set to
                    // false.
                    intent.putExtra("newJsGobackKey", false);
                    startActivity(intent);
                }
            });
        }

        @Override
        public void onCountReady(ResultLoader task) {
            AnswerTimerState.doAgainClicked = false;
            dismissProgressDialog();
        }
    }

    private void checkResult() {
        Logger3.error(TAG, "checkResult——>ConstantString.BTN_CLICK=" + AnswerTimerState.btnClicked);
        // Same double-tap guard as doAgain, but using the separate btnClicked flag.
        if (AnswerTimerState.btnClicked) {
            return;
        }
        AnswerTimerState.btnClicked = true;
        if (permissionLoaded) {
            // From a submit the latest attempt is requested ("LAST"); otherwise the best one
            // ("MAX").
            String method = fromSubmit ? "LAST" : "MAX";
            if (hwOrXl == 101) {
                // For type 124 a history item is tagged finished unless getFinish is "n"; for
                // example, "n" gives "hw_history_unfinished". Non-history items get
                // "hw_small_item_finished".
                if (unfinishOrHistory == 202) {
                    if (124 == type) {
                        fromDetailTag = !"n".equals(hwDetail.getFinish()) ? "hw_history_finished"
                                : "hw_history_unfinished";
                    }
                } else {
                    if (124 == type) {
                        fromDetailTag = "hw_small_item_finished";
                    }
                }

                // Homework requests identify the item by hid, hwcid and archiveId and always use
                // request id 133.
                Map<String, String> params = new HashMap<>();
                params.put("hid", hwDetail.getHid());
                params.put("hwcid", hwDetail.getId());
                params.put("method", method);
                params.put("archiveId", hwList.getArchiveId());
                requestHwAnswers(133, params);
            } else {
                if (unfinishOrHistory == 202) {
                    if (40 == type) {
                        fromDetailTag = !"n".equals(hwDetail.getFinish()) ? "hw_history_finished"
                                : "hw_history_unfinished";
                    }
                } else {
                    if (40 == type) {
                        fromDetailTag = "hw_small_item_finished";
                    }
                }

                // Training requests send unit, type, record and archive ids. The request id
                // follows the item type (1→135, 41→136, 21/22→137, 40→138); for any other type
                // nothing is sent and btnClicked stays set until onResume clears it.
                Map<String, String> params = new HashMap<>();
                params.put("unit_id", hwDetail.getUnit_id());
                params.put("type", hwDetail.getType());
                params.put("record_id", hwDetail.getRecord_id());
                params.put("archiveId", hwList.getArchiveId());
                params.put("method", method);
                if (1 == type) {
                    requestItemAnswers(135, params);
                } else if (41 == type) {//对话跟读
                    requestItemAnswers(136, params);
                } else if (21 == type || 22 == type) {
                    requestItemAnswers(137, params);
                } else if (40 == type) {//趣味配音
                    requestItemAnswers(138, params);
                }
            }
        } else {
            // Reached only while permissionLoaded is false; the guard is released because no
            // request is pending.
            VIPDialog.createAndShow(this);
            AnswerTimerState.btnClicked = false;
        }
    }

    private void requestHwAnswers(int requestType, Map<String, String> params) {
        // The reply arrives in onReqSuccess or onReqFailure with requestType as the type argument;
        // the final true flag is passed through to reqPostParams.
        reqPostParams("https://mapi.study.example/student/Hw/getHwAns", params, requestType, this, true);
    }

    private void requestItemAnswers(int requestType, Map<String, String> params) {
        String url;
        // Types 21 and 22 use a separate training answers endpoint; all other types share the
        // first one.
        if (21 != type && 22 != type) {
            url = "https://mapi.study.example/student/train/getitemans";
        } else {
            url = "https://mapi.study.example/student/train/getjsitemans";
        }
        reqPostParams(url, params, requestType, this, true);
    }

    @Override
    public void onReqSuccess(String result, int type) {
        // The parameter type shadows the field, so the item type is read below as
        // HWSubmitResultActivity.this.type.
        switch (type) {
            case 133:
            case 138:
                Logger3.error(TAG, "onReqSuccess——ANS——>" + result);
                //准备答案解析音频
                answerRequest = new FileDownloadListener(this, progressHelper) {
                    @Override
                    public void onDownloadSucceeded() {
                        if (progressHelper != null) {
                            progressHelper.dismissPopup(HWSubmitResultActivity.this);
                        }
                        resultManager.openAnswerAnalysis(HWSubmitResultActivity.this, result, HWSubmitResultActivity.this.type, submitResult.getScore());
                    }
                };
                Logger3.error(TAG, "from_detail=" + fromDetailTag);
                resultManager.prepareAnswerAudio(HWSubmitResultActivity.this, result, HWSubmitResultActivity.this.type,
                        progressHelper, requestWrapper, answerRequest, cancelListener, fromSubmit, fromDetailTag, submitResult.getScore());
                break;
            case 136:
                Logger3.error(TAG, "onReqSuccess——>对话跟读拓展训练读答案解析数据 \nresult=" + result);
                try {
                    // The reply is parsed with a type-specific constant, and the parsed list is
                    // what the analysis screen receives.
                    ArrayList<AnswerAnalysisAnsEnitity> parse = HomeworkJsonParser.parseAnalysisByType(result, 600).getLists();
                    // A null or empty list returns without opening anything.
                    if (parse == null || parse.size() == 0) return;
                    openAnswerAnalysis(parse);
                } catch (Exception e) {
                    Logger3.error(TAG, "onReqSuccess—GET_XL_ANS_INT_DIALOGUE—>e=" + e.toString());
                }
                break;
            case 135:
                Logger3.error(TAG, "onReqSuccess——>课文跟读拓展训练读答案解析数据 \nresult=" + result);
                try {
                    ArrayList<AnswerAnalysisAnsEnitity> parse = HomeworkJsonParser.parseAnalysisByType(result, 500).getLists();
                    if (parse == null || parse.size() == 0) return;
                    openAnswerAnalysis(parse);
                } catch (Exception e) {
                    Logger3.error(TAG, "onReqSuccess—GET_XL_ANS_INT_TEXT—>e=" + e.toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * The list is sent as a Serializable extra together with the ids, the HW/XL and history flags,
     * and the score the next screen needs.
     */
    private void openAnswerAnalysis(ArrayList<AnswerAnalysisAnsEnitity> datas) {
        Intent intent = new Intent(this, HwAnswerAnalysisNewAct.class);
        intent.putExtra("parse", datas);
        intent.putExtra("type", type);
        intent.putExtra("hid", hwDetail.getHid());
        intent.putExtra("hwcid", hwDetail.getId());
        intent.putExtra("HW_OR_XL", hwOrXl);
        intent.putExtra("UNFINISH_OR_HISTORY", unfinishOrHistory);
        intent.putExtra("score", submitResult.getScore());
        startActivity(intent);
    }

    @Override
    public void onReqFailure(int errorNo, String strMsg, int type) {
        // Clears both guards so either button can be retried, then passes the error code and
        // message on to NetworkProbe.
        AnswerTimerState.btnClicked = false;
        AnswerTimerState.doAgainClicked = false;
        NetworkProbe.handleErrorResponse(errorNo, strMsg);
    }

    private void setTitle() {
        // Empty title text, a colored title bar and a white back icon.
        setTextStr(false, "");
        settitleBG(getResources().getColor(R.color.color_05c3f9));
        setLeftIC(true, R.drawable.study_selector_white_back);
    }

    private void setupData() {
        // VIP flags load before the extras are read, so that canAgainDo is already known when
        // layouts are hidden further down.
        vipPower = VipDataManager.getInstance().getConfigEntity();
        loadVipPower();
        submitResult = (HwSubmitResultBean) getIntent().getSerializableExtra("submit");
        type = getIntent().getIntExtra("type", 0);
        duration = getIntent().getIntExtra("time", 0);
        hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        jsonCache = getIntent().getStringExtra("json");
        // When the "json" extra equals "key_cnt_json", the real JSON is read from StudyCountPrefs
        // under that same key.
        if ("key_cnt_json".equals(jsonCache)) {
            jsonCache = StudyCountPrefs.getInstance().getString("key_cnt_json");
        }
        hwOrXl = getIntent().getIntExtra("HW_OR_XL", 101);
        unfinishOrHistory = getIntent().getIntExtra("UNFINISH_OR_HISTORY", 201);
        fromSubmit = getIntent().getBooleanExtra("FLAG_FROM_SUBMIT", false);


        try {
            // Tracks the best score for a fresh submit: the same homework id keeps the maximum,
            // and a new id resets it. For example, a stored 70 with a new 85 becomes 85, while a
            // new 60 leaves 70.
            if (fromSubmit && unfinishOrHistory == 201) {
                if (hwDetail != null) {
                    if (AnswerTimerState.lastHwId.equals(hwDetail.getId())) {
                        if (AnswerTimerState.maxScore < getScore2()) {
                            AnswerTimerState.maxScore = getScore2();
                        }
                    } else {
                        AnswerTimerState.lastHwId = hwDetail.getId();
                        AnswerTimerState.maxScore = getScore2();
                    }
                    StudyApplication.getInstance().setStudyLevel(1);
                }
            }

            // When opened from a list, the duration stored in the result overrides the "time"
            // extra.
            if (!fromSubmit && submitResult != null) {
                duration = submitResult.getDuration();
            }

            // A history item reached from a submit swaps both buttons for the practice layout; one
            // reached from the list keeps "do again" but relabels it "练一练".
            if (unfinishOrHistory == 202) {
                if (fromSubmit) {
                    ansParseLayout.setVisibility(View.GONE);
                    doAgainLayout.setVisibility(View.GONE);
                    lianyilianLayout.setVisibility(View.VISIBLE);
                } else {
                    doAgainText.setText("练一练");
                }
            }
            // When redo access is locked and the config is exclusive or the user is basic, the
            // degree section and the redo button are hidden.
            if (!canAgainDo && (((ConfigEntity) ConfigManager.getInstance().getLiveData().getValue()).isExclusive() || UserInfoManager.getInstance().isBasic())) {
                degreeLayout.setVisibility(View.GONE);
                doAgainLayout.setVisibility(View.GONE);
            }


            // These objects are created after the view steps in the same try block, so an
            // exception earlier in the block leaves them null; onDestroy checks each one before
            // use.
            handler = new Handler();
            resultManager = new HwCntUtil();
            progressHelper = new LoadingPopupHelper(this);


            setTitle();
            // A missing "hw" entity throws here, and the catch below logs it.
            nameText.setText(hwDetail.getType_name());
            showDuration(duration);
        } catch (Exception e) {
            Logger3.error(TAG, "setupData——>e=" + e.toString());
        }

    }

    /**
     * Splits the seconds into hours, minutes and seconds, and drops zero hours or minutes. For
     * example, 3725 gives "时长:1时2分5秒", 125 gives "时长:2分5秒" and 3600 gives "时长:1时0秒".
     */
    private void showDuration(int duration) {
        if (duration == 0) {
            timeText.setText("时长:0时0分0秒");
            return;
        }
        int hours = 0, minutes = 0, seconds = 0;
        hours = duration / 60 / 60;
        minutes = (duration - hours * 3600) / 60;
        seconds = (duration - hours * 3600 - minutes * 60) % 60;
        String str = "时长:";
        if (hours > 0) {
            str = "时长:" + hours + "时";
        }
        if (minutes > 0) {
            str += minutes + "分";
        }
        // For non-negative input the seconds are always appended, even when they are 0.
        if (seconds >= 0) {
            str += seconds + "秒";
        }
        timeText.setText(str);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_ans_parse) {
            // Announced answers show the explanatory dialog instead of starting a request.
            if (submitResult.getAnnounce_answer().equals("1")) {
                showAnnounceDialog();
            } else {
                if (hwOrXl == 101) {
                    ZhugeEventTracker.trackFilteredEvent("student_itemResult_analysis ", new String[]{"taskType", "deviceType"}, new String[]{"作业", "app"});
                    ZhugeEventTracker.trackUserEvent("teacher_learningCenter_analysis ", new String[]{"taskId", "taskType"}, new String[]{hwDetail.getHid(), "同步"});
                } else {
                    ZhugeEventTracker.trackFilteredEvent("student_itemResult_analysis ", new String[]{"taskType", "deviceType"}, new String[]{"训练", "app"});
                    ZhugeEventTracker.trackUserEvent("teacher_learningCenter_analysis ", new String[]{"taskId", "taskType"}, new String[]{hwDetail.getHid(), "拓展"});
                }

                // Analytics are sent before the request; checkResult then applies its own
                // double-tap guard.
                checkResult();
            }
        } else if (v.getId() == R.id.layout_doagin) {
            doAgain();
        } else if (v.getId() == R.id.layout_degree_novip) {
            // The tap is recorded, and then the VIP dialog opens if grade access is locked.
            if (hwOrXl == 101) {
                ZhugeEventTracker.trackUserEvent("teacher_learningCenter_viewScore ", new String[]{"taskId", "taskType"}, new String[]{hwDetail.getHid(), "同步"});
            } else {
                ZhugeEventTracker.trackUserEvent("teacher_learningCenter_viewScore ", new String[]{"taskId", "taskType"}, new String[]{hwDetail.getHid(), "拓展"});
            }
            checkGradeSandu();
        } else if (v.getId() == R.id.title_iv_left) {
            onBack();
        }
    }

    private void showAnnounceDialog() {
        // The dialog is created once and reconfigured on every show.
        if (announceDialog == null) {
            announceDialog = new OrdinaryDialogOne(this);
        }
        announceDialog.setMode(1);
        announceDialog.setRightBtnName(getString(R.string.study_i_know_hint));
        announceDialog.setTitle(getString(R.string.study_announce_answer_title));
        // The two inserted words swap with hwOrXl: 101 fills "训练" then "拓展", and any other value
        // fills "拓展" then "训练".
        announceDialog.setDatas(String.format(getString(R.string.study_parse_announce_hint), hwOrXl == 101 ? "训练" : "拓展", hwOrXl != 101 ? "拓展" : "训练"));
        announceDialog.show();
        announceDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (announceDialog != null && announceDialog.isShowing()) {
                    announceDialog.dismiss();
                }
            }
        });
    }

    void checkGradeSandu() {
        // Only a live activity without grade access opens the VIP dialog; with access, tapping
        // does nothing.
        if (mIsLive && !checkGrade) {
            VIPDialog.createAndShow(this);
        }
    }

    private void updateScoreLayout(HwSubmitResultBean result, boolean viped) {
        // onResume always passes isVipLoaded, which is true at that point, so the first branch is
        // the one taken there.
        if (viped) {
            scoreNoVipLayout.setVisibility(View.GONE);
            // A score of "未做" makes the score block INVISIBLE, so it keeps its layout space while
            // the not-done hint is shown.
            if ("未做".equals(result.getScore())) {
                scoreVipLayout.setVisibility(View.INVISIBLE);
                noDoHint.setVisibility(View.VISIBLE);
            } else {
                scoreVipLayout.setVisibility(View.VISIBLE);
                noDoHint.setVisibility(View.GONE);
            }
            // Score type "2" shows the level text and hides the unit label; any other type shows
            // the numeric score.
            if ("2".equals(result.getScore_type())) {
                scoreText.setText(result.getLevel());
                scoreUnitText.setVisibility(View.GONE);
            } else {
                scoreText.setText(result.getScore());
            }
        } else {
            // Without access the score is never shown: either the not-done hint or the non-VIP
            // placeholder appears.
            if ("未做".equals(result.getScore())) {
                scoreNoVipLayout.setVisibility(View.GONE);
                scoreVipLayout.setVisibility(View.GONE);
                noDoHint.setVisibility(View.VISIBLE);
            } else {
                scoreVipLayout.setVisibility(View.GONE);
                scoreNoVipLayout.setVisibility(View.VISIBLE);
                noDoHint.setVisibility(View.GONE);
            }
        }
    }
}
