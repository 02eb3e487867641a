/*
 * Shows the report page for a picture-book task. setupData reads the submission result, the task
 * entities and the mode flags from the launching Intent, records the best score, fills in the
 * duration, title and word counts, and loads up to three sentence images. onResume then refreshes
 * VIP rights and the score area. From here the user can open the answer analysis (request 133,
 * handled in onReqSuccess, which prepares audio before opening it), start another round either
 * directly or after SubmitCallback refetches the content, or move on to BookReadingAct. The static
 * AnswerTimerState.doAgainClicked and studyBtnClicked flags work as shared double-tap guards: they
 * are set when a button starts work and cleared on cancel, failure, resume, back and destroy.
 */
package com.lanvifen.study.core.bookreading;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.imageloader.ImageLoaderManager;
import com.lanvifen.study.StudyApplication;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.base.StudyModuleBaseActivity;
import com.lanvifen.study.customview.PictureBookImage;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.HwSubmitPictureBookResultBean;
import com.lanvifen.study.entity.PictureBookEntity;

import app.analytics.speech.ZhugeEventTracker;
import app.dialog3.LoadingPopupHelper;
import app.callback2.CancelListener;
import app.callback2.RequestListener2;
import app.image2.callback.ImageLoadCallback;
import app.json.JsonUtils;
import app.speech.download.FileDownloadListener;
import app.speech.download.NetworkProbe;
import app.speech.download.ProgressDownloadListener;
import app.homework.parse.HwCntUtil;
import app.homework.ui.ResultLoader;
import app.homework.ui.ResultLoader.ResultListener2;
import app.core.study.state.AnswerTimerState;
import app.util2.ButtonStyler;
import app.util2.Logger3;
import app.util2.TouchAnimator;
import app.util2.ValueUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 绘本报告页
 */
public class HwPicturebookSubmitAct extends StudyModuleBaseActivity implements RequestListener2, View.OnClickListener {

    /**
     * Result from the "submit" extra. It drives the score view, the duration when not opened from
     * a submission, and the sentence images in result mode when useJson is false.
     */
    private HwSubmitPictureBookResultBean submitResult;
    private LinearLayout scoreNovipLayout;//非会员分数入口
    private RelativeLayout scoreVipLayout;
    private TextView noDoText;
    private TextView scoreText;
    private TextView timeText;
    private RelativeLayout ansParseLayout, doAgainLayout, startReadLayout;//答案解析按钮、再来一轮按钮、开始阅读布局
    private TextView doAgainText;
    private ImageView vipDoAgainIcon;
    /**
     * Starts as the "time" extra and is replaced by submitResult.getDuration() when the page is
     * not opened from a submission.
     */
    private int duration = 0;//做题用时
    /**
     * Created at the end of setupData, and again in SubmitCallback if it is still null there.
     */
    private HwCntUtil hwController;

    private FileDownloadListener submitTask;//解析下载音频任务
    private ProgressDownloadListener answerLoader;//在线结果下载解析
    private LinearLayout lianyilianLayout;
    private ImageView backIcon;

    private PictureBookImage leftImage;
    /**
     * Loading popup passed to every audio-preparation and download helper. It is created at the
     * end of setupData and released in onDestroy.
     */
    private LoadingPopupHelper bookReader;
    private HwDetailListEntity hwDetail;
    private HwListEntity hwList;
    private CommonVIPPowerEntity vipPower;

    private boolean isVip;
    /**
     * Filled by refreshVipPower. It decides whether doAgain goes ahead or shows VIPDialog, and it
     * hides the do-again VIP badge when true.
     */
    private boolean canDoAgain;

    private RelativeLayout startLayout;
    private LinearLayout rightLayout;
    private TextView subjectTitleText;
    private TextView allWordNumText;
    private TextView keyWordNumText;
    private int type;//报告页进入类型
    /**
     * Raw task JSON from the "json" extra. It is parsed into pictureBook when isAnswer or useJson
     * is set, forwarded to BookReadingAct, and reused by doAgain on the direct path.
     */
    private String json;
    private int hwOrXl;//作业、训练HW_OR_XL
    private int unfinishOrHistory;//区分（未完成，历史报告）UNFINISH_OR_HISTORY
    /**
     * Assigned only in checkResult and only when type is 124, then passed to prepareAnswerAudio.
     * Until then it stays null.
     */
    private String fromDetail;
    /**
     * True when the page is opened right after a submission. It switches on score recording,
     * selects the answer method LAST instead of MAX, and picks the direct do-again path.
     */
    private boolean fromSubmit = false;
    private PictureBookEntity pictureBook;
    /**
     * When true, the start-reading panel with title and word counts is shown instead of the result
     * panel.
     */
    private boolean isAnswer = false;
    /**
     * In result mode, takes the sentence images from json instead of from submitResult.
     */
    private boolean useJson = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.study_activity_picturebook_layout);

        // Order matters: setupData and bindClicks both use the views that initViews looks up, so
        // initViews must run first.
        initViews();
        bindClicks();
        setupData();
    }

    @Override
    public void applyImmersion() {

    }

    /**
     * 取消加载时重置按钮点击状态
     */
    private CancelListener stopListener = new CancelListener() {
        @Override
        public void onCancel() {
            // Clears both guards so the analysis and do-again buttons respond again after the user
            // cancels loading. This listener is passed as the cancel hook to both
            // prepareHomeworkAudio and prepareAnswerAudio.
            AnswerTimerState.doAgainClicked = false;
            AnswerTimerState.studyBtnClicked = false;
        }
    };

    /**
     * 重新获取作业数据的回调
     */
    private class SubmitCallback implements ResultListener2 {

        @Override
        public void onStart(ResultLoader loader) {
            // Shown while ResultLoader fetches the content. It is dismissed again in onResultReady
            // or onCountReady.
            showProgressDialog();
        }

        @Override
        public void onUrlReady(ResultLoader loader, String url) {
        }

        @Override
        public void onResultReady(ResultLoader loader, final String content) {
            // Drops a late result once mIsLive is false, so nothing is opened from a closing page.
            if (!mIsLive) {
                return;
            }
            dismissProgressDialog();
            // hwController can still be null here if setupData threw before reaching the line that
            // creates it.
            if (hwController == null)
                hwController = new HwCntUtil();

            // Two listeners are built and both are handed to prepareHomeworkAudio. For either one,
            // success opens the homework with the freshly loaded content and closes this report.
            // Failure only clears doAgainClicked so the user can tap again.
            answerLoader = new ProgressDownloadListener(bookReader, handler, HwPicturebookSubmitAct.this) {
                @Override
                public void onDownloadComplete() {
                    hwController.openHomework(HwPicturebookSubmitAct.this,
                            type, content, hwDetail, hwList, unfinishOrHistory, hwOrXl);
                    finish();
                }

                @Override
                public void onFailure(int errorNo, String strMsg, long contentLen) {
                    super.onFailure(errorNo, strMsg, contentLen);
                    AnswerTimerState.doAgainClicked = false;
                }
            };
            submitTask = new FileDownloadListener(HwPicturebookSubmitAct.this, bookReader) {

                @Override
                public void onDownloadSucceeded() {
                    hwController.openHomework(HwPicturebookSubmitAct.this,
                            type, content, hwDetail, hwList, unfinishOrHistory, hwOrXl);
                    finish();
                }

                @Override
                public void onDownloadFailed() {
                    super.onDownloadFailed();
                    AnswerTimerState.doAgainClicked = false;
                }
            };
            hwController.prepareHomeworkAudio(HwPicturebookSubmitAct.this, hwDetail, hwList,
                    unfinishOrHistory, hwOrXl, content, type,
                    bookReader, requestWrapper, answerLoader, submitTask, stopListener);
        }

        @Override
        public void onCountReady(ResultLoader loader) {
            // Clears the do-again guard and the progress dialog so the button works again.
            AnswerTimerState.doAgainClicked = false;
            dismissProgressDialog();
        }
    }

    private void setupData() {
        submitResult = (HwSubmitPictureBookResultBean) getIntent().getSerializableExtra("submit");
        // Defaults when an extra is absent: type 0, HW_OR_XL 101 (homework), UNFINISH_OR_HISTORY
        // 201 (unfinished).
        type = getIntent().getIntExtra("type", 0);
        String courseWareId = getIntent().getStringExtra("content_id");
        duration = getIntent().getIntExtra("time", 0);
        hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        json = getIntent().getStringExtra("json");
        hwOrXl = getIntent().getIntExtra("HW_OR_XL", 101);
        isAnswer = getIntent().getBooleanExtra("isAnswer", false);
        useJson = getIntent().getBooleanExtra("useJson", false);

        unfinishOrHistory = getIntent().getIntExtra("UNFINISH_OR_HISTORY", 201);
        fromSubmit = getIntent().getBooleanExtra("FLAG_FROM_SUBMIT", false);
        try{
            if (fromSubmit) {
                if (unfinishOrHistory == 201) {//未完成的作业才计算，已完成的不计算
                    if (hwDetail != null) {
                        // Keeps the best score per task in shared state. Example: same id with
                        // lastScore 60 and a new score of 80 gives 80, while a new score of 50
                        // leaves 60. A different id simply takes the new score.
                        if (AnswerTimerState.lastHwId.equals(hwDetail.getId())) {//同一个作业
                            if (AnswerTimerState.lastScore < getScoreValue()) {
                                AnswerTimerState.lastScore = getScoreValue();
                            }
                        } else {
                            AnswerTimerState.lastHwId = hwDetail.getId();
                            AnswerTimerState.lastScore = getScoreValue();
                        }
                        StudyApplication.getInstance().setStudyLevel(1);
                    }
                }
            }
            // Outside the submit flow, the stored result's duration overrides the "time" extra.
            if (!fromSubmit) {
                if (submitResult != null) {
                    duration = submitResult.getDuration();
                }
            }
            if (unfinishOrHistory == 202) {//历史解析
                if (fromSubmit) {//提交成功进入
                    // Right after submitting a history task, analysis and do-again are hidden and
                    // only the 练一练 entry is offered.
                    ansParseLayout.setVisibility(View.GONE);
                    doAgainLayout.setVisibility(View.GONE);
                    lianyilianLayout.setVisibility(View.VISIBLE);
                } else {
                    // The button text also serves as a mode flag: doAgain compares it with 练一练 to
                    // choose which analytics events to send.
                    doAgainText.setText("练一练");
                }
            }
            if (isAnswer){
                // picPosition counts images already loaded, not sentences. Example: images "", a,
                // b, "", c, d give a→0, b→1, c→2, and d is skipped because the cap of 3 has been
                // reached. The loop still walks every sentence.
                pictureBook = JsonUtils.fromJson(json, PictureBookEntity.class);
                int sentenceSize = pictureBook.getText().getSentence().size();
                int picPosition = 0;
                for (int i=0; i < sentenceSize; i++){
                    if (picPosition < 3) {
                        if (!TextUtils.isEmpty(pictureBook.getText().getSentence().get(i).getImg())) {
                            loadSentenceImage(pictureBook.getText().getSentence().get(i).getImg(), picPosition);
                            picPosition++;
                        }
                    }
                }

                // Answer mode shows the start panel with the title and the total and stressed word
                // counts, each followed by 词.
                startLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.GONE);
                subjectTitleText.setText(pictureBook.getText().getTitle());
                allWordNumText.setText(pictureBook.getText().getTotalNum() + "词");
                keyWordNumText.setText(pictureBook.getText().getStressNum() + "词");
            } else {
                startLayout.setVisibility(View.GONE);
                rightLayout.setVisibility(View.VISIBLE);
                if (!useJson){
                    // A null sentence list counts as zero sentences, so no images are loaded.
                    int sentenceSize = (submitResult.getSentence() == null ? 0 : submitResult.getSentence().size());
                    int picPosition = 0;
                    for (int i=0; i < sentenceSize; i++){
                        if (picPosition < 3) {
                            if (!TextUtils.isEmpty(submitResult.getSentence().get(i).getImg())) {
                                loadSentenceImage(submitResult.getSentence().get(i).getImg(), picPosition);
                                picPosition++;
                            }
                        }
                    }
                } else {
                    pictureBook = JsonUtils.fromJson(json, PictureBookEntity.class);
                    int sentenceSize = pictureBook.getText().getSentence().size();
                    int picPosition = 0;
                    for (int i=0; i < sentenceSize; i++){
                        if (picPosition < 3) {
                            if (!TextUtils.isEmpty(pictureBook.getText().getSentence().get(i).getImg())) {
                                loadSentenceImage(pictureBook.getText().getSentence().get(i).getImg(), picPosition);
                                picPosition++;
                            }
                        }
                    }
                }

            }



            // These are created only after the views are filled. If anything above throws, the
            // catch only logs, and handler, hwController and bookReader keep their earlier values.
            handler = new Handler();
            hwController = new HwCntUtil();
            bookReader = new LoadingPopupHelper(mContext);
            // Runs last, after duration may have been replaced by submitResult's value.
            showDuration(duration);
        } catch (Exception e){
            Logger3.error(TAG, "setupData——>e=" + e.toString());
        }
    }



    private void initViews() {
        scoreNovipLayout = findViewById(R.id.layout_score_novip);
        scoreVipLayout = findViewById(R.id.layout_score_vip);
        noDoText = findViewById(R.id.tv_nodo);
        scoreText = (TextView) findViewById(R.id.tv_score);
        TextView scoreDegreeText = findViewById(R.id.tv_fen);
        timeText = (TextView) findViewById(R.id.tv_time);
        doAgainLayout = findViewById(R.id.layout_doagin);
        ansParseLayout = findViewById(R.id.layout_ans_parse);
        doAgainText = (TextView) findViewById(R.id.tv_doagin);
        TextView ansParseText = findViewById(R.id.tv_ans_parse);
        vipDoAgainIcon = (ImageView) findViewById(R.id.iv_vip_doagain);
        ImageView ansParseVipIcon = (ImageView) findViewById(R.id.iv_vip_ans_parse);
        lianyilianLayout = findViewById(R.id.layout_lianyilian);
        // Adds a press animation to the tappable layouts; startReadLayout gets the same at its own
        // lookup.
        TouchAnimator.attachPressAnimation(doAgainLayout);
        TouchAnimator.attachPressAnimation(ansParseLayout);
        backIcon = findViewById(R.id.iv_back);

        startLayout = (RelativeLayout) findViewById(R.id.ll_start);
        rightLayout = (LinearLayout) findViewById(R.id.ll_right);
        subjectTitleText = (TextView) findViewById(R.id.tv_subject_title);
        startReadLayout = (RelativeLayout) findViewById(R.id.rl_start_read);
        TouchAnimator.attachPressAnimation(startReadLayout);
        allWordNumText = (TextView) findViewById(R.id.tv_allword_num);
        keyWordNumText = (TextView) findViewById(R.id.tv_keyword_num);
        leftImage = (PictureBookImage) findViewById(R.id.iv_left);

        // Gives the three buttons rounded, bordered backgrounds built from dimension resources.
        // updateScoreView later restyles ansParseLayout with the grey colour when the task was not
        // done.
        ButtonStyler.styleViewBackground(this, ansParseLayout,
                R.color.study_color_ff9567, R.color.study_color_ff9567,
                (int) getResources().getDimension(R.dimen.dp_18), (int) getResources().getDimension(R.dimen.dp_2),
                R.color.white, R.color.white);
        ButtonStyler.styleViewBackground(this, doAgainLayout,
                R.color.study_color_05c3f9, R.color.study_color_05c3f9,
                (int) getResources().getDimension(R.dimen.dp_18), (int) getResources().getDimension(R.dimen.dp_2),
                R.color.white, R.color.white);
        ButtonStyler.styleViewBackground(this, startReadLayout,
                R.color.study_color_05c3f9, R.color.study_color_05c3f9,
                (int) getResources().getDimension(R.dimen.dp_18), (int) getResources().getDimension(R.dimen.dp_2),
                R.color.white, R.color.white);
    }

    private int getScoreValue() {
        // Parses the score text with 0 as the second argument, and returns 0 when there is no
        // result.
        return submitResult != null ? ValueUtil.toInt(submitResult.getScore(), 0) : 0;
    }

    private void showDuration(int dur) {
        // Example: 3725 gives hour 1, hourLeave 125, minute 2, second 5, so "时长：1时2分5秒". 3600
        // gives "时长：1时0秒" because a zero minute part is left out.
        if (dur == 0) {
            timeText.setText("时长：0时0分0秒");
        } else {
            //时
            int hour = dur / 60 / 60;
            int hourLeave = dur - hour * 60 * 60;
            //分
            int minute = hourLeave / 60;
            //秒
            int second = hourLeave - minute * 60;
            second = second % 60;
            String msg = "时长：";
            if (hour > 0) {
                msg = msg + hour + "时";
            }
            if (minute > 0) {
                msg = msg + minute + "分";
            }
            if (second >= 0) {
                msg = msg + second + "秒";
                timeText.setText(msg);
            }
        }
    }

    /**
     * 更新分数显示
     */
    private void updateScoreView(HwSubmitPictureBookResultBean resultBean, boolean isVip) {

        // In both branches, a score of "未做" hides the score and shows noDoText instead.
        if (isVip) {//vip可见
            scoreNovipLayout.setVisibility(View.GONE);
            if ("未做".equals(resultBean.getScore())) {//未做
                scoreVipLayout.setVisibility(View.GONE);
                noDoText.setVisibility(View.VISIBLE);
                // Greys the analysis button and turns off its clicks. This works because
                // bindClicks has already run in onCreate, before onResume calls this method, so
                // setOnClickListener cannot re-enable clicking afterwards.
                ansParseLayout.setBackground(getResources().getDrawable(R.drawable.study_bg_picture_book_btn_pre_notouch));//设置答案解析按钮不可点击
                ButtonStyler.styleViewBackground(this, ansParseLayout, R.color.study_color_cecece, R.color.study_color_cecece,
                        (int) getResources().getDimension(R.dimen.dp_18), (int) getResources().getDimension(R.dimen.dp_2),
                        R.color.white, R.color.white);
                ansParseLayout.setClickable(false);
            } else {
                scoreVipLayout.setVisibility(View.VISIBLE);
                noDoText.setVisibility(View.GONE);
                scoreText.setText(resultBean.getScore());
            }
            scoreText.setText(resultBean.getScore());
        } else {//vip不可见
            if ("未做".equals(resultBean.getScore())) {
                scoreNovipLayout.setVisibility(View.GONE);
                scoreVipLayout.setVisibility(View.GONE);
                noDoText.setVisibility(View.VISIBLE);
                ansParseLayout.setBackground(getResources().getDrawable(R.drawable.study_bg_picture_book_btn_pre_notouch));//设置答案解析按钮不可点击
                ButtonStyler.styleViewBackground(this, ansParseLayout, R.color.study_color_cecece, R.color.study_color_cecece,
                        (int) getResources().getDimension(R.dimen.dp_18), (int) getResources().getDimension(R.dimen.dp_2),
                        R.color.white, R.color.white);
                ansParseLayout.setClickable(false);
            } else {
                scoreVipLayout.setVisibility(View.GONE);
                noDoText.setVisibility(View.GONE);
                // The non-VIP entry, when tapped, routes to checkGrade.
                scoreNovipLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void refreshVipPower() {
        // isVip is set to true outright. canDoAgain comes from the training flag when hwOrXl is
        // 102 and from the homework flag for any other value.
        isVip = true;
        if (102 == hwOrXl) {//是训练
            canDoAgain = vipPower.training_again_do;
        } else {//是作业
            canDoAgain = vipPower.hw_again_do;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears both guards on every return to this page. This also releases a guard left set by
        // a path that started another screen.
        AnswerTimerState.doAgainClicked = false;
        AnswerTimerState.studyBtnClicked = false;
        // Reads the VIP config again on each resume, so rights changed elsewhere are applied when
        // the user comes back.
        vipPower = VipDataManager.getInstance().getConfigEntity();
        refreshVipPower();
        if(submitResult != null) {
            updateScoreView(submitResult, isVip);
        }
        // The VIP badge on the do-again button appears only when another round is not allowed.
        vipDoAgainIcon.setVisibility(canDoAgain ? View.GONE : View.VISIBLE);
    }

    private void bindClicks() {
        scoreNovipLayout.setOnClickListener(this);
        doAgainLayout.setOnClickListener(this);
        ansParseLayout.setOnClickListener(this);
        startReadLayout.setOnClickListener(this);
        startReadLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }

    /**
     * 非会员时弹出会员提示
     */
    public void checkGrade() {
        // Shows the VIP dialog only while the page is live and the user is not VIP.
        if (mIsLive && !isVip)
            VIPDialog.createAndShow(this);
    }

    public void onBack() {
        // Clears both guards before closing so the next page starts with usable buttons.
        AnswerTimerState.studyBtnClicked = false;
        AnswerTimerState.doAgainClicked = false;
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBack();
    }
    @Override
    public void onClick(View v) {
        // The analysis button sends analytics events only for homework (101) and then requests the
        // answers.
        if (v.getId() == R.id.layout_ans_parse) {//上传大数据
            if (hwOrXl == 101) {
                ZhugeEventTracker.trackPlainEvent("student_hwPictureResult_preview ");
                ZhugeEventTracker.trackUserEvent("teacher_learningCenter_analysis ", new String[]{"taskId", "taskType"},
                        new String[]{hwDetail.getHid(), "同步"});
            }
            checkResult();
        } else if (v.getId() == R.id.layout_doagin) {//上传大数据
            doAgain();
        } else if (v.getId() == R.id.layout_score_novip || v.getId() == R.id.layout_degree_novip) {
            //打开会员中心界面
            checkGrade();
        } else if (v.getId() == R.id.title_iv_left) {
            onBack();
        } else if (v.getId() == R.id.iv_back) {//返回
            onBack();
        }else if(v.getId() == R.id.rl_start_read){//开始阅读
            // Forwards the raw json and the task context to the reading screen, then closes this
            // report.
            Intent intent = new Intent();
            intent.setClass(this, BookReadingAct.class);
            intent.putExtra("json", json);
            intent.putExtra("hw", hwDetail);
            intent.putExtra("hw_list", hwList);
            intent.putExtra("type", type);
            intent.putExtra("HW_OR_XL", hwOrXl);
            intent.putExtra("UNFINISH_OR_HISTORY", unfinishOrHistory);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler != null)
            handler = null;
        if (hwController != null) {
            // hwController gets the loader and requestWrapper here, before bookReader is released
            // below.
            hwController.requestAudio(bookReader, requestWrapper);
        }
        if (bookReader != null) {
            bookReader.release();
        }
        dismissProgressDialog();
        // Releases both download listeners, whichever exist, and resets the guards so they do not
        // stay set for the next page.
        if (submitTask != null) {
            submitTask.releaseDownload();
        }
        if (answerLoader != null) {
            answerLoader.release();
        }
        AnswerTimerState.studyBtnClicked = false;
        AnswerTimerState.doAgainClicked = false;
    }

    @Override
    public void onReqSuccess(String result, int requestCode) {
        // Only request code 133, the answer request sent by checkResult, is handled here.
        if (requestCode != 133) {
            return;
        }
        // On success the download listener dismisses the loading popup and opens the analysis with
        // the server result and the stored score.
        submitTask = new FileDownloadListener(HwPicturebookSubmitAct.this, bookReader) {

            @Override
            public void onDownloadSucceeded() {
                if(bookReader != null)
                    bookReader.dismissPopup(HwPicturebookSubmitAct.this);
                hwController.openAnswerAnalysis(HwPicturebookSubmitAct.this, result, type, submitResult.getScore());
            }
        };
        Logger3.error(TAG,"from_detail="+fromDetail);
        // fromDetail is the value checkResult set just before sending the request, and may be null
        // for types other than 124.
        hwController.prepareAnswerAudio(this, result, type, bookReader,
                requestWrapper, submitTask, stopListener, fromSubmit,fromDetail,submitResult.getScore());
    }

    @Override
    public void onReqFailure(int code, String errorMsg, int requestCode) {
        // Clears both guards so a failed request can be retried, and passes the error to
        // NetworkProbe.
        AnswerTimerState.studyBtnClicked = false;
        AnswerTimerState.doAgainClicked = false;
        NetworkProbe.handleErrorResponse(code, errorMsg);
    }

    /**
     * 查看答案解析
     */
    private void checkResult() {
        Logger3.error(TAG,"checkResult——>StudyGlobalConstants.STUDY_BTN_CLICK=" + AnswerTimerState.studyBtnClicked);
        // The guard stops repeated taps from sending duplicate requests while one is in progress.
        // It is cleared in onReqFailure, by stopListener, and on resume or destroy.
        if (AnswerTimerState.studyBtnClicked) {
            return;
        }
        AnswerTimerState.studyBtnClicked = true;
        // A fresh submission asks for the LAST attempt; other entries ask for the MAX attempt.
        String method = "MAX";
        if (fromSubmit) {
            method = "LAST";
        }
        if (unfinishOrHistory == 202) {//“历史报告”查看或未完成列表，“练一练”模式
            if (124 == type){
                String finishType;
                // For type 124 in history mode, the source tag depends on the task's finish flag:
                // "n" maps to unfinished, and any other value maps to finished.
                if("n".equals(hwDetail.getFinish())){
                    finishType = "hw_history_unfinished";
                } else {
                    finishType ="hw_history_finished";
                }
                fromDetail = finishType;
            }
        } else {
            if (124 == type)
            fromDetail = "hw_small_item_finished";
        }
        // Identifies the task by hid, the detail id as hwcid, the attempt method, and the list's
        // archiveId.
        Map<String, String> params = new HashMap<>();
        params.put("hid", hwDetail.getHid());
        params.put("hwcid", hwDetail.getId());
        params.put("method", method);
        params.put("archiveId", hwList.getArchiveId());

        requestAnswers(133, params);
    }

    /**
     * 获取答案解析
     *
     * @param reqCode 请求码
     * @param params  请求参数
     */
    private void requestAnswers(int reqCode, Map<String, String> params) {
        // Posts the params with reqCode and this page as the listener, so the reply arrives in
        // onReqSuccess or onReqFailure.
        reqPostParams("https://mapi.study.example/student/Hw/getHwAns", params, reqCode, this, true);
    }

    /**
     * 再来一轮
     */
    private void doAgain() {
        // Same double-tap guard pattern as checkResult, but using doAgainClicked.
        if (AnswerTimerState.doAgainClicked) {
            return;
        }
        AnswerTimerState.doAgainClicked = true;
        if (hwOrXl == 101) {//作业
            // Compares the CharSequence with the String set by setupData, so the 练一练 events are
            // sent only in history mode without a submission.
            if (doAgainText.getText().equals("练一练")) {//练一练
                ZhugeEventTracker.trackUserEvent("teacher_learningCenter_doTask ", new String[]{"taskId", "taskType"},
                        new String[]{hwDetail.getHid(), "同步"});
            } else {//再来一轮
                ZhugeEventTracker.trackFilteredEvent("student_itemResult_doAagain ", new String[]{"taskType", "deviceType"},
                        new String[]{"作业", "app"});
                ZhugeEventTracker.trackUserEvent("teacher_learningCenter_tryAgain ", new String[]{"taskId", "taskType"},
                        new String[]{hwDetail.getHid(), "同步"});
            }
        }
        if (canDoAgain) {//可再来一轮
            if (fromSubmit) {//从提交成功页面进入,直接跳绘本作答
                HwCntUtil util = new HwCntUtil();
                // After a fresh submission the json already in hand is reused, so the homework
                // opens without refetching. The guard stays set until onResume or onDestroy clears
                // it.
                util.openHomework(this, type, json, hwDetail, hwList, unfinishOrHistory, hwOrXl);
            } else {//重先获取数据
                // Otherwise the content is reloaded and SubmitCallback opens the homework once its
                // audio is ready.
                new ResultLoader(this, hwDetail, type, hwList.getArchiveId()).start(new SubmitCallback(), hwOrXl, true);
            }
        } else {//不可再来一轮
            // When another round is not allowed, the VIP dialog is shown and the guard is released
            // immediately.
            VIPDialog.createAndShow(this);
            AnswerTimerState.doAgainClicked = false;
        }
    }

    /**
     * The position passed is the count of images already loaded, not the sentence index. Index 0 fills the
     * last bitmap argument, 1 the middle one, and every other index the first.
     */
    private void loadSentenceImage(String imgPath, final int index) {
        // The slot index is captured as final because the bitmap arrives later through the
        // callback, not on return from this call.
        ImageLoaderManager.getInstance().loadWithListener(mContext, imgPath,
                0, new ImageLoadCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (index == 0) {
                            leftImage.setBitmaps(null, null, bitmap);
                        } else if (index == 1) {
                            leftImage.setBitmaps(null, bitmap, null);
                        } else {
                            leftImage.setBitmaps(bitmap, null, null);
                        }
                    }
                });
    }


}
