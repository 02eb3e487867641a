package com.lanvifen.study.core.result;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.study.StudyApplication;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.base.StudyModuleBaseActivity;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.HwSubmitResultBean;

import app.analytics.speech.ZhugeEventTracker;
import app.dialog3.LoadingPopupHelper;
import app.callback2.CancelListener;
import app.callback2.RequestListener2;
import app.homework.parse.HwCntUtil;
import app.core.study.state.AnswerTimerState;
import app.homework.ui.ResultLoader;
import app.speech.download.FileDownloadListener;
import app.speech.download.NetworkProbe;
import app.speech.download.ProgressDownloadListener;
import app.util2.Logger3;
import app.util2.TouchAnimator;
import app.util2.ValueUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 发音练习结果页面
 */
public class HwPhoneticAlphabetAct extends StudyModuleBaseActivity implements RequestListener2, View.OnClickListener {
    private TextView tvPhoneticScoreNumTitle, tvPhoneticScoreDegreesTitle;
    private HwSubmitResultBean submitResult;
    private ImageView titleIvLeft;
    private LinearLayout layoutScoreNoVip;//未获得会员权限
    private RelativeLayout layoutScoreVip,//获得会员权限layout
    layoutDegree,//度
    layoutDoAgain;
    private ConstraintLayout layoutAnsParse;
    private TextView tvScore, tvFen, tvNoDo, tvName, tvTime;

    private LinearLayout layoutDegreeNoVip, layoutDegreeVip;
    private LinearLayout layoutFluency, layoutIntegrity, layoutAccuracy, layoutTone, layoutStress;
    private ProgressBar pbFluency, pbIntegrity, pbAccuracy, pbTone, pbStress;
    private LinearLayout layoutNums;
    private TextView tv2Name, tv3Name, tv2Num, tv3Num;
    private ConstraintLayout csAnswerLowHint;
    private TextView tvDoAgain, tvAnsParse;
    private ImageView ivVipDoAgain, ivVipAnsParse;
    private LinearLayout layoutLianyilian;

    private boolean vipScoreMode;//会员成绩展示模式
    private boolean powerLoaded;//会员权益
    private boolean checkGrade;//查看度
    private boolean againDo;//能否再做一次

    private HwDetailListEntity hwDetail;
    private HwListEntity hwList;
    private String jsonData;
    private int type;
    private String contentId;
    private int duration = 0;
    private int hwOrXl;
    private int unfinishOrHistory;
    private boolean fromSubmit = false;
    private String fromDetail;

    private HwCntUtil hwCntUtil;
    private ProgressDownloadListener progressListener;
    private FileDownloadListener fileListener;
    private LoadingPopupHelper loadingHelper;

    private CommonVIPPowerEntity vipPower;

    private OrdinaryDialogOne announceDialog;

    /*****************************
     * 生命周期
     ********************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_hw_phonetic_alphabet);
        initViews();
        bindClicks();
        setupData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both guards are cleared on each return to this screen, and the member rights are read
        // again so the badges and panels follow the current config.
        AnswerTimerState.doAgainClicked = false;
        AnswerTimerState.btnClicked = false;
        vipPower = VipDataManager.getInstance().getConfigEntity();
        loadPowerConfig();
        ivVipDoAgain.setVisibility(againDo ? View.GONE : View.VISIBLE);
        ivVipAnsParse.setVisibility(vipScoreMode ? View.GONE : View.VISIBLE);
        if (submitResult != null) {
            updateScoreView(submitResult, vipScoreMode);
            updateResultView();
            // Published answers ("1") change the analysis label and drop its VIP badge. The
            // low-score hint is always hidden once a result exists.
            if (submitResult.getAnnounce_answer().equals("1")) {
                ivVipAnsParse.setVisibility(View.GONE);
                tvAnsParse.setText(getString(R.string.study_parse_answer_announce_all));
            }
            csAnswerLowHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler = null;
        }
        // Runs only when setupData got as far as creating hwCntUtil.
        if (hwCntUtil != null) {
            hwCntUtil.requestAudio(loadingHelper, requestWrapper);
        }
        if (loadingHelper != null) {
            loadingHelper.release();
        }
        dismissProgressDialog();
        // Releasing the listeners ends downloads started from this screen.
        if (fileListener != null) {
            fileListener.releaseDownload();
        }
        if (progressListener != null) {
            progressListener.release();
        }
        // The guards are static, so they are cleared here so the next screen does not start with
        // its buttons locked.
        AnswerTimerState.btnClicked = false;
        AnswerTimerState.doAgainClicked = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBack();
    }

    @Override
    public void onClick(View v) {
        // When the answers are published ("1") the analysis is not fetched; only the notice dialog
        // is shown, and no click guard is taken.
        if (v.getId() == R.id.layout_ans_parse) {             // 答案解析
            if (submitResult.getAnnounce_answer().equals("1")) {
                showAnnounceDialog();
                return;
            }
            if (hwOrXl == 101) {
                ZhugeEventTracker.trackFilteredEvent("student_itemResult_analysis ", new String[]{"taskType", "deviceType"}, new String[]{"作业", "app"});
                ZhugeEventTracker.trackUserEvent("teacher_learningCenter_analysis ", new String[]{"taskId", "taskType"}, new String[]{hwDetail.getHid(), "同步"});
            } else {
                ZhugeEventTracker.trackFilteredEvent("student_itemResult_analysis ", new String[]{"taskType", "deviceType"}, new String[]{"训练", "app"});
                ZhugeEventTracker.trackUserEvent("teacher_learningCenter_analysis ", new String[]{"taskId", "taskType"}, new String[]{hwDetail.getHid(), "拓展"});
            }
            checkResult();
        } else if (v.getId() == R.id.layout_doagin) {       // 做一做
            onDoAgainClick();
        } else if (v.getId() == R.id.layout_degree_novip) { // 查看度
            checkGradeSandu();
        } else if (v.getId() == R.id.title_iv_left) {
            onBack();
        }
    }

    /**
     * Opens the task again. AnswerTimerState.doAgainClicked is a static guard shared across
     * screens, so a second tap is ignored until onDone, a download failure, cancel, request
     * failure, onResume, onBack or onDestroy clears it.
     */
    private void onDoAgainClick() {
        if (AnswerTimerState.doAgainClicked) {
            return;
        }
        AnswerTimerState.doAgainClicked = true;
        if (hwOrXl == 101) {
            // The label reads "练一练" only when setupData relabelled it for history entries, so the
            // label picks between the doTask and tryAgain events.
            if (tvDoAgain.getText().equals("练一练")) {
                ZhugeEventTracker.trackUserEvent("teacher_learningCenter_doTask ", new String[]{"taskId", "taskType"}, new String[]{hwDetail.getHid(), "同步"});
            } else {
                ZhugeEventTracker.trackFilteredEvent("student_itemResult_doAagain ", new String[]{"taskType", "deviceType"}, new String[]{"作业", "app"});
                ZhugeEventTracker.trackUserEvent("teacher_learningCenter_tryAgain ", new String[]{"taskId", "taskType"}, new String[]{hwDetail.getHid(), "同步"});
            }
        } else {
            if (tvDoAgain.getText().equals("练一练")) {
                ZhugeEventTracker.trackUserEvent("teacher_learningCenter_doTask ", new String[]{"taskId", "taskType"}, new String[]{hwDetail.getHid(), "拓展"});
            } else {
                ZhugeEventTracker.trackFilteredEvent("student_itemResult_doAagain ", new String[]{"taskType", "deviceType"}, new String[]{"训练", "app"});
                ZhugeEventTracker.trackUserEvent("teacher_learningCenter_tryAgain ", new String[]{"taskId", "taskType"}, new String[]{hwDetail.getHid(), "拓展"});
            }
        }
        // When this screen was reached straight from submitting, the task JSON passed in is
        // reused; otherwise the result is loaded again and handled by SubmitCallback.
        if (againDo) {
            if (fromSubmit) {
                new HwCntUtil().openHomework(this, type, jsonData, hwDetail, hwList, unfinishOrHistory, hwOrXl);
            } else {
                new ResultLoader(this, hwDetail, type, hwList.getArchiveId()).start(new SubmitCallback(), hwOrXl, true);
            }
        } else {
            // No request is started on this path, so the guard must be released here or the button
            // would stay locked.
            VIPDialog.createAndShow(this);
            AnswerTimerState.doAgainClicked = false;
        }
    }

    /**
     * Given to the audio preparation calls; cancelling the loading popup releases both click
     * guards so the buttons work again.
     */
    private CancelListener cancelListener = new CancelListener() {
        @Override
        public void onCancel() {
            AnswerTimerState.doAgainClicked = false;
            AnswerTimerState.btnClicked = false;
        }
    };

    /*****************************
     * UI 相关
     ********************/
    private void initViews() {
        layoutScoreNoVip = findViewById(R.id.layout_score_novip);
        layoutScoreVip = findViewById(R.id.layout_score_vip);
        tvNoDo = findViewById(R.id.tv_nodo);
        layoutDegree = findViewById(R.id.layout_degree);
        tvScore = findViewById(R.id.tv_score);
        tvFen = findViewById(R.id.tv_fen);
        tvName = findViewById(R.id.tv_name);
        tvTime = findViewById(R.id.tv_time);
        layoutDegreeNoVip = findViewById(R.id.layout_degree_novip);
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
        pbTone = findViewById(R.id.pb_tone);
        pbStress = findViewById(R.id.pb_stress);

        layoutNums = findViewById(R.id.layout_nums);
        tv2Name = findViewById(R.id.tv_2_name);
        tv3Name = findViewById(R.id.tv_3_name);
        tv2Num = findViewById(R.id.tv_2_num);
        tv3Num = findViewById(R.id.tv_3_num);
        TextView tvAnswerLowHint = findViewById(R.id.tv_answer_low_hint);
        csAnswerLowHint = findViewById(R.id.cs_answer_low_hint);
        layoutDoAgain = findViewById(R.id.layout_doagin);
        TouchAnimator.attachPressAnimation(layoutDoAgain);
        layoutAnsParse = findViewById(R.id.layout_ans_parse);
        TouchAnimator.attachPressAnimation(layoutAnsParse);
        tvDoAgain = findViewById(R.id.tv_doagin);
        tvAnsParse = findViewById(R.id.tv_ans_parse);
        ivVipDoAgain = findViewById(R.id.iv_vip_doagain);
        ivVipAnsParse = findViewById(R.id.iv_vip_ans_parse);
        layoutLianyilian = findViewById(R.id.layout_lianyilian);
        titleIvLeft = findViewById(R.id.title_iv_left);
        tvPhoneticScoreDegreesTitle = findViewById(R.id.tv_phonetic_score_degrees_title);
        tvPhoneticScoreNumTitle = findViewById(R.id.tv_phonetic_score_num_title);
        // The exclusive config uses a different badge image on both buttons.
        if (ConfigManager.getInstance().isExclusive()) {
            ivVipDoAgain.setImageResource(R.mipmap.study_hw_finish_parse_vip_exclusive);
            ivVipAnsParse.setImageResource(R.mipmap.study_hw_finish_parse_vip_exclusive);
        } else {
            ivVipDoAgain.setImageResource(R.mipmap.study_hw_finish_parse_vip_normal);
            ivVipAnsParse.setImageResource(R.mipmap.study_hw_finish_parse_vip_normal);
        }
    }

    private void bindClicks() {
        layoutScoreNoVip.setOnClickListener(this);
        layoutDegreeNoVip.setOnClickListener(this);
        layoutDoAgain.setOnClickListener(this);
        layoutAnsParse.setOnClickListener(this);
        titleIvLeft.setOnClickListener(this);
    }

    private void setTitle() {
        setTextStr(false, "");
        settitleBG(getResources().getColor(R.color.color_05c3f9));
        setLeftIC(true, R.drawable.study_selector_white_back);
    }

    private void setNumTexts(String text1, String text2) {
        tv2Name.setText(text1);
        tv3Name.setText(text2);
        setScoreTexts();
    }

    /**
     * better and bad are the good and poor counts; an exception from the result is only logged.
     */
    private void setScoreTexts() {
        try {
            tv2Num.setText(submitResult.getBetter());
            tv3Num.setText(submitResult.getBad());
        } catch (Exception e) {
            Logger3.error(TAG, "setSpecialTypeValues——>e=" + e.toString());
        }
    }

    /**
     * Sentence-only results (no words, at least one sentence) show the fluency, integrity and
     * accuracy bars. Word-only results show the good and poor counts. Mixed results, or a missing
     * ext, show both.
     */
    private void updateResultView() {
            if (submitResult.getExt() != null && submitResult.getExt().wordNum <= 0 && submitResult.getExt().sentenceNum > 0) {
                tvPhoneticScoreNumTitle.setVisibility(View.GONE);
                layoutNums.setVisibility(View.GONE);
                tvPhoneticScoreDegreesTitle.setVisibility(View.VISIBLE);
                layoutDegree.setVisibility(View.VISIBLE);
                setDegreeVisibility(true, true, true, false, false);
            } else if (submitResult.getExt() != null && submitResult.getExt().sentenceNum <= 0 && submitResult.getExt().wordNum > 0) {
                tvPhoneticScoreDegreesTitle.setVisibility(View.GONE);
                layoutDegree.setVisibility(View.GONE);
                tvPhoneticScoreNumTitle.setVisibility(View.VISIBLE);
                setNumTexts("发音纯正", "发音稍差");
            } else {
                setDegreeVisibility(true, true, true, false, false);
                setNumTexts("发音纯正", "发音稍差");
                layoutDegree.setVisibility(View.VISIBLE);
            }
        // Without the again-do right, exclusive or basic users never see the degree panel,
        // whatever branch ran above.
        if (!againDo && (ConfigManager.getInstance().isExclusive() || UserInfoManager.getInstance().isBasic())) {
            layoutDegree.setVisibility(View.GONE);
        }
    }

    /**
     * "未做" marks an item that was not done; it replaces the score block with the not-done text.
     */
    private void updateScoreView(HwSubmitResultBean result, boolean vipScoreMode) {
        if (vipScoreMode) {
            layoutScoreNoVip.setVisibility(View.GONE);
            if ("未做".equals(result.getScore())) {
                layoutScoreVip.setVisibility(View.GONE);
                tvNoDo.setVisibility(View.VISIBLE);
            } else {
                layoutScoreVip.setVisibility(View.VISIBLE);
                tvNoDo.setVisibility(View.GONE);
                tvScore.setText(result.getScore());
            }
            // This runs after the branch above, so score_type "2" always wins: the level text
            // replaces the number and the 分 unit is hidden.
            if ("2".equals(result.getScore_type())) {
                tvScore.setText(result.getLevel());
                tvFen.setVisibility(View.GONE);
            } else {
                tvScore.setText(result.getScore());
            }
        } else {
            if ("未做".equals(result.getScore())) {
                layoutScoreNoVip.setVisibility(View.GONE);
                layoutScoreVip.setVisibility(View.GONE);
                tvNoDo.setVisibility(View.VISIBLE);
            } else {
                layoutScoreVip.setVisibility(View.GONE);
                layoutScoreNoVip.setVisibility(View.VISIBLE);
                tvNoDo.setVisibility(View.GONE);
            }
            if (!againDo && (ConfigManager.getInstance().isExclusive() || UserInfoManager.getInstance().isBasic())) {
                layoutScoreNoVip.setVisibility(View.GONE);
                layoutScoreVip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Time is in seconds. Zero hours and zero minutes are left out. For example, 3725 gives 1
     * hour, 125 left, 2 minutes, 5 seconds, so "时长:1时2分5秒", and 59 gives "时长:59秒". Zero is handled
     * first so it still prints all three parts.
     */
    private void showDuration(int time) {
        if (time == 0) {
            tvTime.setText("时长:0时0分0秒");
            return;
        }
        int hour = time / 60 / 60;
        int s = time - hour * 60 * 60;
        int m = s / 60;
        s = s - m * 60;
        s = s % 60;
        String time1 = "时长:";
        if (hour > 0) {
            time1 = "时长:" + hour + "时";
        }
        if (m > 0) {
            time1 += m + "分";
        }
        if (s < 0) {
            return;
        }
        time1 += s + "秒";
        tvTime.setText(time1);
    }

    private void showAnnounceDialog() {
        if (announceDialog == null) {
            announceDialog = new OrdinaryDialogOne(this);
        }
        // The dialog is created once and reused; each show resets its mode, texts and listener.
        announceDialog.setMode(1);
        announceDialog.setRightBtnName(getString(R.string.study_i_know_hint));
        announceDialog.setTitle(getString(R.string.study_announce_answer_title));
        announceDialog.setDatas(String.format(getString(R.string.study_parse_announce_hint), hwOrXl == 101 ? "训练" : "拓展", hwOrXl != 101 ? "拓展" : "训练"));
        announceDialog.show();
        announceDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (announceDialog != null && announceDialog.isShowing()) {
                    announceDialog.dismiss();
                }
            }
        });
    }

    /**
     * 度
     *
     * @param fluency   流利度
     * @param integrity 完整度
     * @param accuracy  准确度
     * @param tone      音调
     * @param stress    重音
     */
    private void setDegreeVisibility(boolean fluency, boolean integrity, boolean accuracy, boolean tone, boolean stress) {
        // checkGrade is the member right to view the degree bars; without it only the locked panel
        // is shown, which opens the VIP dialog when tapped.
        if (checkGrade) {
            layoutDegreeNoVip.setVisibility(View.GONE);
            layoutDegreeVip.setVisibility(View.VISIBLE);
            layoutFluency.setVisibility(fluency ? View.VISIBLE : View.GONE);
            layoutIntegrity.setVisibility(integrity ? View.VISIBLE : View.GONE);
            layoutAccuracy.setVisibility(accuracy ? View.VISIBLE : View.GONE);
            Logger3.error(TAG, "1111——tone=" + ValueUtil.toInt(submitResult.getTone(), -1) + "——>stress=" + ValueUtil.toInt(submitResult.getStress(), -1));
            // Tone and stress rows need their flag and a value of 0 or more; -1 is the fallback
            // used to mean no value.
            layoutTone.setVisibility(tone && ValueUtil.toInt(Integer.valueOf(submitResult.getTone()), -1) >= 0 ? View.VISIBLE : View.GONE);
            layoutStress.setVisibility(stress && ValueUtil.toInt(Integer.valueOf(submitResult.getStress()), -1) >= 0 ? View.VISIBLE : View.GONE);
            animateProgress(ValueUtil.toInt(submitResult.getFluency(), 0), pbFluency);
            animateProgress(ValueUtil.toInt(submitResult.getIntegrity(), 0), pbIntegrity);
            animateProgress(ValueUtil.toInt(submitResult.getPronunciation(), 0), pbAccuracy);
            // Only visible rows are animated, so a hidden tone or stress bar keeps its old
            // progress.
            if (layoutTone.getVisibility() == View.VISIBLE)
                animateProgress(ValueUtil.toInt(submitResult.getTone(), 0), pbTone);
            if (layoutStress.getVisibility() == View.VISIBLE)
                animateProgress(ValueUtil.toInt(submitResult.getStress(), 0), pbStress);

        } else {
            layoutDegreeVip.setVisibility(View.GONE);
            layoutDegreeNoVip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 度动画
     */
    private void animateProgress(int target, ProgressBar pb) {
        // The bar fills from 0 to the target over 2000 ms. Targets come from ValueUtil.toInt with
        // 0 as the fallback, so an unparsable value leaves the bar empty.
        ValueAnimator va = ValueAnimator.ofInt(0, target);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                pb.setProgress(currentValue);
            }
        });
        va.setDuration(2000);
        va.setTarget(pb);
        va.start();
    }

    /*****************************
     * 数据相关
     ********************/
    private void setupData() {
        // On this first call hwOrXl still holds its default 0, so the hw_ member fields are
        // chosen. onResume calls loadPowerConfig again after the extras have been read.
        vipPower = VipDataManager.getInstance().getConfigEntity();
        loadPowerConfig();
        submitResult = (HwSubmitResultBean) getIntent().getSerializableExtra("submit");
        type = getIntent().getIntExtra("type", 0);
        contentId = getIntent().getStringExtra("content_id");
        duration = getIntent().getIntExtra("time", 0);
        hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        jsonData = getIntent().getStringExtra("json");
        hwOrXl = getIntent().getIntExtra("HW_OR_XL", 101);
        unfinishOrHistory = getIntent().getIntExtra("UNFINISH_OR_HISTORY", 201);
        fromSubmit = getIntent().getBooleanExtra("FLAG_FROM_SUBMIT", false);
        // Any exception skips the rest of this block. handler, hwCntUtil and loadingHelper can
        // then stay null, which is why onDestroy and SubmitCallback check them.
        try {
            // For a just-submitted unfinished item, the best score per homework id is kept in
            // lastHwTime. With a stored 80 and a new 75, it stays 80. A different id replaces both
            // the id and the score.
            if ((fromSubmit) && unfinishOrHistory == 201 && hwDetail != null) {
                if (AnswerTimerState.lastHwId.equals(hwDetail.getId())) {
                    if (AnswerTimerState.lastHwTime < getScoreValue()) {
                        AnswerTimerState.lastHwTime = getScoreValue();
                    }
                } else {
                    AnswerTimerState.lastHwId = hwDetail.getId();
                    AnswerTimerState.lastHwTime = getScoreValue();
                }
                StudyApplication.getInstance().setStudyLevel(1);
            }
            // Results opened from a list carry their own duration; the "time" extra is used only
            // right after submitting.
            if (!fromSubmit && submitResult != null) {
                duration = submitResult.getDuration();
            }
            // 202 is the history entry. Right after submitting there it offers only
            // practise-again; otherwise the do-again button is relabelled "练一练", which
            // onDoAgainClick checks.
            if (unfinishOrHistory == 202) {
                if (fromSubmit) {
                    layoutAnsParse.setVisibility(View.GONE);
                    layoutDoAgain.setVisibility(View.GONE);
                    layoutLianyilian.setVisibility(View.VISIBLE);
                } else {
                    tvDoAgain.setText("练一练");
                }
            }
            if (!againDo && (ConfigManager.getInstance().getLiveData().getValue().isExclusive() || UserInfoManager.getInstance().isBasic())) {
                layoutDegree.setVisibility(View.GONE);
                layoutDoAgain.setVisibility(View.GONE);
            }
            handler = new Handler();
            hwCntUtil = new HwCntUtil();
            loadingHelper = new LoadingPopupHelper(this);
            setTitle();
            tvName.setText(hwDetail.getType_name());
            showDuration(duration);
        } catch (Exception e) {
            Logger3.error(TAG, "setupData——>e=" + e.toString());
        }
    }

    private int getScoreValue() {
        return submitResult != null ? ValueUtil.toInt(submitResult.getScore(), 0) : 0;
    }

    /**
     * vipScoreMode is always set true here, so onResume always hides the analysis VIP badge and
     * shows the member score layout. hwOrXl 102 reads the training rights; any other value reads
     * the homework rights.
     */
    private void loadPowerConfig() {
            vipScoreMode = true;
            checkGrade = 102 == hwOrXl ? vipPower.training_check_grade : vipPower.hw_check_grade;
            againDo = 102 == hwOrXl ? vipPower.training_again_do : vipPower.hw_again_do;
        powerLoaded = true;
    }

    @Override
    public void onReqSuccess(String data, int what) {
        switch (what) {
            // 139 is the id posted by checkResult. The response data is passed unchanged to the
            // answer-analysis screen once its audio is ready.
            case 139:
                // Kept in a field so onDestroy can release the download.
                fileListener = new FileDownloadListener(HwPhoneticAlphabetAct.this, loadingHelper) {
                    @Override
                    public void onDownloadSucceeded() {
                        if (loadingHelper != null) {
                            loadingHelper.dismissPopup(HwPhoneticAlphabetAct.this);
                        }
                        hwCntUtil.openAnswerAnalysis(HwPhoneticAlphabetAct.this, data, type, submitResult.getScore());
                    }
                };
                Logger3.error(TAG, "from_detail=" + fromDetail);
                hwCntUtil.prepareAnswerAudio(this, data, type, loadingHelper, requestWrapper, fileListener, cancelListener, fromSubmit, fromDetail, submitResult.getScore());
                break;
            default:
                break;
        }
    }

    @Override
    public void onReqFailure(int errorType, String data, int what) {
        // Releasing both guards lets the user retry after a failed request.
        AnswerTimerState.btnClicked = false;
        AnswerTimerState.doAgainClicked = false;
        NetworkProbe.handleErrorResponse(errorType, data);
    }

    /****
     * 查看度
     ********/
    public void checkGradeSandu() {
        // With the grade right the vip panel is already visible, so a tap does nothing then.
        if (mIsLive && !checkGrade) {
            VIPDialog.createAndShow(this);
        }
    }

    public String getHwcid() {
        return hwDetail.getId();
    }


    /**
     * 答案解析
     *
     */
    private void checkResult() {
        // Same guard pattern as do-again, using AnswerTimerState.btnClicked. It is released in
        // onReqFailure, cancelListener, onResume, onBack and onDestroy.
        Logger3.error(TAG, "checkResult——>StudyGlobalConstants.STUDY_BTN_CLICK=" + AnswerTimerState.btnClicked);
        if (AnswerTimerState.btnClicked) {
            return;
        }
        AnswerTimerState.btnClicked = true;
        if (powerLoaded) {
            // Right after submitting the last attempt is asked for; otherwise the best one.
            String method = fromSubmit ? "LAST" : "MAX";
            if (unfinishOrHistory == 202) {
                // fromDetail is only set for type 40. For history entries, finish "n" selects the
                // unfinished tag.
                if (40 == type) {
                    fromDetail = "n".equals(hwDetail.getFinish()) ? "hw_history_unfinished" : "hw_history_finished";
                }
            } else {
                if (40 == type) {
                    fromDetail = "hw_small_item_finished";
                }
            }
            HashMap<String, String> maps = new HashMap<>();
            maps.put("unit_id", hwDetail.getUnit_id());
            maps.put("uid", UserInfoManager.getInstance().getUid());
            maps.put("type", hwDetail.getType());
            maps.put("record_id", hwDetail.getRecord_id());
            maps.put("content_id", contentId);
            maps.put("method", method);
            maps.put("archiveId", hwList.getArchiveId());
            // The id 139 routes the response to the matching case in onReqSuccess.
            postRequestResult(139, maps);
        } else {
            VIPDialog.createAndShow(this);
            AnswerTimerState.btnClicked = false;
        }
    }

    /**
     * 发送请求
     *
     * @param id     请求ID
     * @param params 请求参数
     */
    @SuppressWarnings("SameParameterValue")
    private void postRequestResult(int id, Map<String, String> params) {
        reqPostParams("https://mapi.study.example/student/train/getitemans", params, id, this, true);
    }

    private class SubmitCallback implements ResultLoader.ResultListener2 {
        @Override
        public void onResultReady(ResultLoader loader, final String result) {
            // The load can finish after the activity has gone; no UI or downloads are started
            // then.
            if (!mIsLive) {
                return;
            }
            dismissProgressDialog();
            // setupData may have failed before creating it.
            if (hwCntUtil == null) {
                hwCntUtil = new HwCntUtil();
            }
            // Either download path opens the task and closes this screen. A failure only clears
            // doAgainClicked so the button can be tapped again.
            progressListener = new ProgressDownloadListener(loadingHelper, handler, HwPhoneticAlphabetAct.this) {
                @Override
                public void onFailure(int statusCode, String error_msg, long costTime) {
                    super.onFailure(statusCode, error_msg, costTime);
                    AnswerTimerState.doAgainClicked = false;
                }

                @Override
                public void onDownloadComplete() {
                    hwCntUtil.openHomework(HwPhoneticAlphabetAct.this, type, result, hwDetail, hwList, unfinishOrHistory, hwOrXl);
                    finish();
                }
            };
            fileListener = new FileDownloadListener(HwPhoneticAlphabetAct.this, loadingHelper) {
                @Override
                public void onDownloadFailed() {
                    super.onDownloadFailed();
                    AnswerTimerState.doAgainClicked = false;
                }

                @Override
                public void onDownloadSucceeded() {
                    hwCntUtil.openHomework(HwPhoneticAlphabetAct.this, type, result, hwDetail, hwList, unfinishOrHistory, hwOrXl);
                    finish();
                }
            };
            hwCntUtil.prepareHomeworkAudio(HwPhoneticAlphabetAct.this, hwDetail, hwList, unfinishOrHistory, hwOrXl, result, type, loadingHelper, requestWrapper, progressListener, fileListener, cancelListener);
        }

        @Override
        public void onStart(ResultLoader loader) {
            showProgressDialog();
        }

        @Override
        public void onCountReady(ResultLoader loader) {
            AnswerTimerState.doAgainClicked = false;
            dismissProgressDialog();
        }

        @Override
        public void onUrlReady(ResultLoader loader, String data) {
        }
    }

    /**
     * Clears both click guards before closing so the previous screen's buttons stay usable.
     */
    public void onBack() {

        AnswerTimerState.btnClicked = false;
        AnswerTimerState.doAgainClicked = false;
        finish();
    }

}
