/*
 * Shows the outcome of a submitted spoken-reading exercise. It reads the score and context from
 * the launching Intent, paints a success or failure theme, plays a sound and entry animations, and
 * fills the counts, score and progress bars according to the exercise type and the user's VIP
 * powers. From here the user can redo the exercise, move to the next chapter, or share the result.
 * Moving on and sharing are request chains: a click sends a POST, onReqSuccess routes the reply by
 * tag, content replies trigger media downloads, and DownloadListener opens the next screen. The
 * static TutorState.paused acts as a shared busy flag: redo and next clicks set it, and the
 * failure, cancel and dead-end paths clear it.
 */
package com.lanvifen.tutor.core.result.normal;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanvifen.business.customview.FontTextView;
import com.lanvifen.business.dialog.ObtainBonusAnimDialog;
import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.data.config.ConfigEntity;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.db.LanvifenJsonDataManager;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.base.TutorModuleBaseActivity;
import com.lanvifen.tutor.core.commonstart.TutorReadCommonStartNewActivity;
import com.lanvifen.tutor.core.seldador.SeldaDorDoAct;
import com.lanvifen.tutor.core.phonetic.TutorStudyPhoneticAct;
import com.lanvifen.tutor.core.readword.TutorReadWordActivity;
import com.lanvifen.tutor.customview.RiseNumberTextView;
import com.lanvifen.tutor.entity.ChapterEntity;
import com.lanvifen.tutor.entity.SeldaDorPassParametersEntity;
import com.lanvifen.tutor.entity.SeldaDorTextEntity;
import com.lanvifen.tutor.entity.PhoneticTrainingEntiy;
import com.lanvifen.tutor.entity.ShareDataEntity;
import com.lanvifen.tutor.entity.TutorCommonOralEntity;
import com.lanvifen.tutor.entity.TutorEntity;
import com.lanvifen.tutor.entity.TutorPhoneticCntEntity;
import com.lanvifen.tutor.entity.TutorSubmitResultBean;

import app.dialog3.LoadingPopupHelper;
import app.callback2.RequestListener2;
import app.speech.download.DownloadHelper;
import app.speech.download.NetworkProbe;
import app.analytics.speech.ZhugeEventTracker;
import app.params.TutorUtils;
import app.util2.ButtonStyler;
import app.util2.BitmapUtil;
import app.util2.FileUtil2;
import app.util2.Logger3;
import app.util2.ScreenUtil;
import app.util2.StringUtils2;
import app.util2.ToastUtils;
import app.util2.TouchAnimator;
import app.util2.ValueUtil;
import app.main.common.config.AppConfig;
import app.main.common.config.StoragePaths;
import app.json.JsonUtils;
import app.particle.ParticleEmitter;
import tutor.state.TutorState;
import tutor.store.TutorPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提交答案失败成功，的公用界面
 */
public class TutorSubmitResultNormalActivity extends TutorModuleBaseActivity
        implements RequestListener2, View.OnClickListener {

    /**
     * The same object as this activity, set in onCreate and used wherever a Context is needed for
     * styling and Intents.
     */
    public Context context;
    //views
    public ConstraintLayout bgLayout;
    public ImageView bottomBgIv;
    public View resultView;
    public ImageView topIv;
    public ImageView sucIv1;
    public ImageView sucIv2;
    public TextView doAgainTv;
    public TextView nextTv;
    public FontTextView scoreTv;
    public LinearLayout scoreLayout;
    public View degreeView;
    public ImageView backIv;
    public ProgressBar fluencyBar;
    public ProgressBar integrityBar;
    public ProgressBar pronunciationBar;
    public ProgressBar toneBar;
    public ProgressBar stressBar;
    public LinearLayout toneLayout;
    public LinearLayout stressLayout;
    public LinearLayout checkGradeLayout;
    public TextView goodTv;
    public TextView badTv;
    public TextView confirmTitleTv;
    public TextView failureNumTv;
    public TextView successNumTv;
    public TextView totalNumTv;
    public LinearLayout hideStarLayout;
    public LinearLayout hideStarHintLayout;
    public View expLayout;
    public View beanLayout;
    public RiseNumberTextView expNumTv;
    public RiseNumberTextView beanNumTv;

    //分享按钮
    public LinearLayout shareQqLayout;
    public LinearLayout shareQzoneLayout;
    public LinearLayout shareWechatLayout;
    public LinearLayout shareMomentsLayout;
    public LinearLayout shareWeiboLayout;

    //分享
    public int shareViewId;
    /**
     * Filled from the tag 412 reply. shareToPlatform builds the platform parameters from it, so it
     * must be set before that call.
     */
    public ShareDataEntity shareData;
    public String sharePicPath;
    public boolean vipDialogDismissed;
    public boolean isPk = false;
    public boolean isShowNext = false;
    public CommonVIPPowerEntity vipPower;
    public VIPDialog vipDialog;
    public String dubbingFrom = "";

    /**
     * The result passed in under the "submit" extra. The score, counts, degree values and bonus
     * amounts are all read from it, so most display methods assume it is non-null.
     */
    public TutorSubmitResultBean submitResult;
    public SeldaDorPassParametersEntity videoEntity;
    public SeldaDorTextEntity textEntity;
    /**
     * goalScore is the pass mark compared with the submitted score. modelType picks layouts,
     * next-step routing and the share type; 127 and 128 take their own branches, and other values
     * fall into the article branches.
     */
    public int goalScore, modelType = -1;
    /**
     * chapter is the one just finished and is reused by doAgain. nextChapter is set by nextArticle
     * or nextPhonetic before requestChapter, and startNextChapter reads it again.
     */
    public ChapterEntity chapter, nextChapter;
    /**
     * nextJson holds the content reply for the next chapter and is handed to the next screen.
     * contentJson and the other Intent strings are passed back unchanged when the exercise is
     * redone.
     */
    public String nextJson, bookId, nextBookId, contentJson, targetId, msgId, pkName, pkScore;
    /**
     * When true, DownloadListener shares the result instead of opening the next chapter once a
     * download ends.
     */
    public boolean waitingShare;
    public LoadingPopupHelper loadingHelper;
    public DownloadHelper downloadHelper;
    public MediaPlayer mediaPlayer;
    public LanvifenJsonDataManager jsonDataManager;
    /**
     * The entry chosen by nextPhonetic. Its biz, book, id and key drive the chapter request, and
     * its book becomes the next book id.
     */
    public PhoneticTrainingEntiy.DataBean phoneticData;

    @Override
    public void applyImmersion() {
        super.applyImmersion();
        immersionBar.transparentStatusBar();
        immersionBar.statusBarDarkFont(false);
        immersionBar.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must run before setupData, because setupData calls showResult, which styles
        // and animates the views found there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutor_activity_submit_result_normal);
        context = this;
        setTitle();
        initViews();
        setupData();
    }

    @Override
    public void onResume() {
        super.onResume();
        TutorState.paused = false;
        vipPower = VipDataManager.getInstance().getConfigEntity();
        showScore(submitResult);
    }

    public final void setTitle() {
        setLeftIC(true, R.drawable.tutor_selector_white_back);
    }

    //入口
    public final void setupData() {
        // The Handler must exist before showResult, which posts the delayed sound and bonus
        // animations on it.
        handler = new Handler();
        jsonDataManager = new LanvifenJsonDataManager(context);
        loadingHelper = new LoadingPopupHelper(this);
        // DownloadHelper reports through DownloadListener, which starts the next chapter once its
        // media are fetched.
        downloadHelper = new DownloadHelper(loadingHelper, handler, this, new DownloadListener());
        vipPower = VipDataManager.getInstance().getConfigEntity();
        vipDialog = new VIPDialog(this);
        vipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                vipDialogDismissed = true;
            }
        });
        // For the Intent extras, missing ints default to 0 and missing strings stay null.
        submitResult = (TutorSubmitResultBean) getIntent().getSerializableExtra("submit");
        isPk = getIntent().getBooleanExtra("pk", false);
        isShowNext = getIntent().getBooleanExtra("isShowNext", false);
        Logger3.debug(TAG, "jt—4—>PK=" + isPk);
        goalScore = getIntent().getIntExtra("goal_score", 0);
        modelType = getIntent().getIntExtra("type", 0);
        chapter = (ChapterEntity) getIntent().getSerializableExtra("chapter");
        bookId = getIntent().getStringExtra("book_id");
        targetId = getIntent().getStringExtra("target_id");
        msgId = getIntent().getStringExtra("msg_id");
        pkName = getIntent().getStringExtra("pkname");
        contentJson = getIntent().getStringExtra("json");
        pkScore = getIntent().getStringExtra("pkscore");
        //快乐配音相关
        dubbingFrom = getIntent().getStringExtra("DUBBING_FROM");
        videoEntity = (SeldaDorPassParametersEntity) getIntent().getSerializableExtra("videoEntity");
        // The text entity arrives as JSON and is parsed only when present, so textEntity otherwise
        // stays null.
        String json = getIntent().getStringExtra("textEntityStr");
        if (json != null) {
            textEntity = JsonUtils.fromJson(json, SeldaDorTextEntity.class);
        }
        // Failure means the score is strictly below the goal: with a goal of 60, a score of 59
        // fails and 60 passes. An unparsable score counts as 0.
        showResult(goalScore > getScore());
        if (modelType == 127 ||
                modelType == 128) {
            nextTv.setText(R.string.tutor_next_chapter);
        } else {
            nextTv.setText(R.string.tutor_next_chapter_areticel);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_iv_left) {
            finish();
        } else if (view.getId() == R.id.tutor_submit_check_grade_ll) {//检测是否查看评分
            checkGrade();
        } else if (view.getId() == R.id.rating_hide_star_hint_ll) {
            // The hidden-score hint opens the VIP dialog only while mIsLive is set.
            if (mIsLive) {
                vipDialog.show();
            }
        } else if (view.getId() == R.id.tutor_submit_do_again_tv) {//再做一次
            if (TutorState.paused) {
                return;
            }
            TutorState.paused = true;
            doAgain();
        } else if (view.getId() == R.id.tutor_submit_next_tv) {//下一章节
            if (TutorState.paused) {
                return;
            }
            TutorState.paused = true;
            // Phonetic exercises advance through the stored phonetic lists; every other type walks
            // the chapter list.
            if (modelType == 128) {
                nextPhonetic();
            } else {
                nextArticle();
            }
        } else if (view.getId() == R.id.ll_share_qq) {
            // Each share button first checks that the platform client is usable. Only then is
            // share data requested and the channel tracked; otherwise a toast is shown and the
            // busy flag is cleared.
            if (ShareSDK.getPlatform(QQ.NAME).isClientValid()) {
                requestShareData(view.getId());
                ZhugeEventTracker.trackEventWithExtras("student_syncReadingResult_shareChannel", getChannelKeys(), new String[]{"QQ"});
            } else {
                ToastUtils.show(R.string.common_platform_invalid);
                TutorState.paused = false;
            }
        } else if (view.getId() == R.id.ll_share_qqzone) {
            if (ShareSDK.getPlatform(QZone.NAME).isClientValid()) {
                requestShareData(view.getId());
                ZhugeEventTracker.trackEventWithExtras("student_syncReadingResult_shareChannel", getChannelKeys(), new String[]{"QQ空间"});
            } else {
                ToastUtils.show(R.string.common_platform_invalid);
                TutorState.paused = false;
            }
        } else if (view.getId() == R.id.ll_share_weixin) {
            if (ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
                requestShareData(view.getId());
                ZhugeEventTracker.trackEventWithExtras("student_syncReadingResult_shareChannel", getChannelKeys(), new String[]{"微信"});
            } else {
                ToastUtils.show(R.string.common_platform_invalid);
                TutorState.paused = false;
            }
        } else if (view.getId() == R.id.ll_share_wexinfriend) {
            if (ShareSDK.getPlatform(WechatMoments.NAME).isClientValid()) {
                requestShareData(view.getId());
                ZhugeEventTracker.trackEventWithExtras("student_syncReadingResult_shareChannel", getChannelKeys(), new String[]{"朋友圈"});
            } else {
                ToastUtils.show(R.string.common_platform_invalid);
                TutorState.paused = false;
            }
        } else if (view.getId() == R.id.ll_share_weibo) {
            if (ShareSDK.getPlatform(SinaWeibo.NAME).isClientValid()) {
                requestShareData(view.getId());
                ZhugeEventTracker.trackEventWithExtras("student_syncReadingResult_shareChannel", getChannelKeys(), new String[]{"微博"});
            } else {
                ToastUtils.show(R.string.common_platform_invalid);
                TutorState.paused = false;
            }
        }
    }


    @Override
    public void onDestroy() {
        // Cancels any pending download, then frees the loading popup and the sound player; the
        // player reference is nulled so it is not released twice.
        super.onDestroy();
        if (downloadHelper != null) {
            downloadHelper.cancelDownload(requestWrapper);
        }
        if (loadingHelper != null)
            loadingHelper.release();
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * ***************************给请求接口添加tag标签   代入界面的onReqSuccess(String data,int tag)
     * 方法中，用switch(tag)进行判断
     */
    @Override
    public void onReqSuccess(String data, int tag) {
        // Routes replies by the tag given when each request was sent. Tags 406 to 409 are
        // next-chapter content from requestChapter, 411 is an experience award and 412 is share
        // data from requestShareData.
        switch (tag) {
            case 406:
            case 407:
                handleArticleContent(data);
                break;
            case 408:
                handleWordContent(data);
                break;
            case 409:
                handlePhoneticContent(data);
                break;
            case 411://领取经验
                if (data != null && !data.trim().equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A non-numeric experience value becomes 0, so no dialog is shown. A
                        // missing key makes getString throw, which is caught and printed.
                        int exp = ValueUtil.toInt(jsonObject.getString("experience"), 0);
                        if (exp > 0) {
                            new ObtainBonusAnimDialog(this, exp, 0).show();
                            TutorUtils.saveExperience("" + exp, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 412://分享立刻获取数据
                if (data != null && !data.trim().equals("")) {
                    shareData = JsonUtils.fromJson(data, ShareDataEntity.class);
                    if (shareData == null) {
                        return;
                    }
                    // Appends "&v=" and the app version code to the page URL, so a URL ending in
                    // "?id=5" becomes "?id=5&v=" followed by the code.
                    shareData.setPageurl(shareData.getPageurl() + "&v=" + AppConfig.versionCode);
                    // shareViewId was stored by requestShareData before this reply arrived, so the
                    // tapped platform is the one used.
                    shareToPlatform();
                }
                break;
        }
    }

    @Override
    public void onReqFailure(int tag, String errorinfo, int errcode) {
        // Any failed request frees the busy flag so redo, next and share can be tapped again, and
        // the server error is reported.
        TutorState.paused = false;
        NetworkProbe.showServerError(tag, errorinfo, true);
    }

    /**
     * 初始化界面
     */
    public final void initViews() {
        // Looks up every view, and initShareViews wires the share row last. For phonetic results,
        // showScore and showPhoneticCounts later replace some of the score views bound here.
        backIv = findViewById(R.id.title_iv_left);
        backIv.setOnClickListener(this);
        bgLayout = findViewById(R.id.tutor_submit_bg);
        //底部背景图片
        bottomBgIv = findViewById(R.id.tutor_submit_bottom_bg);
        resultView = findViewById(R.id.view_tutor_submit_result);
        topIv = findViewById(R.id.tutor_submit_top_iv);
        sucIv1 = findViewById(R.id.tutor_submit_suc_1_iv);
        sucIv2 = findViewById(R.id.tutor_submit_suc_2_iv);
        doAgainTv = findViewById(R.id.tutor_submit_do_again_tv);
        nextTv = findViewById(R.id.tutor_submit_next_tv);
        scoreTv = findViewById(R.id.tutor_submit_score_tv);
        scoreLayout = findViewById(R.id.tutor_submit_score_ll);
        doAgainTv.setOnClickListener(this);
        nextTv.setOnClickListener(this);
        checkGradeLayout = findViewById(R.id.tutor_submit_check_grade_ll);
        hideStarLayout = findViewById(R.id.confirm_hide_star_ll);
        hideStarHintLayout = findViewById(R.id.rating_hide_star_hint_ll);
        hideStarHintLayout.setOnClickListener(this);
        checkGradeLayout.setOnClickListener(this);
        TouchAnimator.attach(checkGradeLayout);
        degreeView = findViewById(R.id.tutor_submit_degree_view);
        fluencyBar = findViewById(R.id.fluency_degree_bar);
        integrityBar = findViewById(R.id.integrity_degree_bar);
        pronunciationBar = findViewById(R.id.pronunciation_degree_bar);
        toneBar = findViewById(R.id.tone_degree_bar);
        stressBar = findViewById(R.id.stree_degree_bar);
        toneLayout = findViewById(R.id.layout_tone);
        stressLayout = findViewById(R.id.layout_stress);
        goodTv = findViewById(R.id.commit_good_tv);
        badTv = findViewById(R.id.commit_bad_tv);

        confirmTitleTv = findViewById(R.id.words_confirm_nums);
        failureNumTv = findViewById(R.id.confrim_tv_failure_num);
        successNumTv = findViewById(R.id.confrim_tv_success_num);
        totalNumTv = findViewById(R.id.confirm_tv_words_num);

        // findTypedView lets the result be assigned to View or RiseNumberTextView fields without a
        // cast.
        expLayout = findTypedView(R.id.ek_exp_ll);
        beanLayout = findTypedView(R.id.ek_ebean_ll);
        expNumTv = findTypedView(R.id.ek_exp_num_tv);
        beanNumTv = findTypedView(R.id.ek_ebean_num_tv);

        initShareViews();
    }

    //请求章节内容
    public final void requestContent(Map<String, String> params, int tag, boolean showLoading) {
        // Posts the chapter-content request. The tag chosen by requestChapter tells onReqSuccess
        // how to parse the reply.
        reqPostParams("https://mapi.example/student/spoken/getcnt", params, tag, this, showLoading);
    }

    public final <T extends View> T findTypedView(int id) {
        return findViewById(id);
    }

    //分享立刻获取数据
    public final void requestShareData(int id) {
        // Requests share data for the submitted result, identified by its pk id. The type comes
        // from modelType: 127 sends word, 128 sends phonetic and anything else sends article.
        // Because the type is never empty, it is always included.
        Map<String, String> params = new HashMap<String, String>();
        String type = "";
        if (modelType == 127) {
            type = "word";
        } else if (modelType == 128) {
            type = "phonetic";
        } else {
            type = "article";
        }
        if (StringUtils2.isNotEmpty(type))
            params.put("type", type);
        params.put("id", submitResult.getPk_id());
        // Stored before the request so that shareToPlatform can pick the platform when tag 412
        // returns.
        shareViewId = id;
        reqPostParams("https://mapi.example/student/spoken/share", params, 412, this, false);
    }

    /**
     * 执行分享
     */
    public final void shareToPlatform() {
        // Builds platform-specific parameters from shareData and shares with a fresh
        // ShareListener. An id that matches no share button does nothing.
        if (shareViewId == R.id.ll_share_qq) {
            Platform.ShareParams params = shareData.createQQParams();
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(new ShareListener());
            // 执行图文分享
            qq.share(params);
        } else if (shareViewId == R.id.ll_share_qqzone) {
            Platform.ShareParams params = shareData.createQZoneParams();
            Platform qzone = ShareSDK.getPlatform(QZone.NAME);
            qzone.setPlatformActionListener(new ShareListener());
            // 执行图文分享
            qzone.share(params);
        } else if (shareViewId == R.id.ll_share_weixin) {
            Platform.ShareParams params = shareData.createWechatParams();
            Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
            weixin.setPlatformActionListener(new ShareListener());
            // 执行图文分享
            weixin.share(params);
        } else if (shareViewId == R.id.ll_share_wexinfriend) {
            Platform.ShareParams params = shareData.createWechatTimelineParams();
            Platform weixin_timeline = ShareSDK.getPlatform(WechatMoments.NAME);
            weixin_timeline.setPlatformActionListener(new ShareListener());
            // 执行图文分享
            weixin_timeline.share(params);
        } else if (shareViewId == R.id.ll_share_weibo) {
            // The weibo branch puts the page URL into the description text before building the
            // parameters, changing shareData in place.
            shareData.setDescript(shareData.getDescript() + shareData.getPageurl());
            Platform.ShareParams params = shareData.createSinaWeiboParams();
            Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
            weibo.setPlatformActionListener(new ShareListener());
            // 执行图文分享
            weibo.share(params);
        }
    }

    /**
     * Every outcome (success, error or cancel) clears the busy flag; only success and error show a
     * toast.
     */
    public class ShareListener implements PlatformActionListener {

        @Override
        public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
            TutorState.paused = false;
            ToastUtils.showText("分享成功");
        }

        @Override
        public void onError(Platform plat, int action, Throwable t) {
            TutorState.paused = false;
            ToastUtils.showText("分享失败");
        }

        @Override
        public void onCancel(Platform plat, int action) {
            TutorState.paused = false;
        }
    }

    /**
     * Key names paired with the channel values passed to the share tracking events.
     */
    public final String[] getChannelKeys() {
        return new String[]{"channel"};
    }

    public final void initShareViews() {
        shareQqLayout = findViewById(R.id.ll_share_qq);
        shareQzoneLayout = findViewById(R.id.ll_share_qqzone);
        shareWechatLayout = findViewById(R.id.ll_share_weixin);
        shareMomentsLayout = findViewById(R.id.ll_share_wexinfriend);
        shareWeiboLayout = findViewById(R.id.ll_share_weibo);
        // Platforms stay visible unless the remote config marks them "F". If reading the config
        // throws, for example when no config has loaded, the exception is swallowed and all five
        // buttons stay visible.
        ConfigEntity.SharePlatformBean sharePlatformBean = null;
        try {
            sharePlatformBean = ConfigManager.getInstance().getLiveData().getValue().getSharePlatform();
        } catch (Exception e) {
        }

        if (null != sharePlatformBean) {
            if (null != sharePlatformBean.getQq() && "F".equals(sharePlatformBean.getQq())) {
                shareQqLayout.setVisibility(View.GONE);
            }
            if (null != sharePlatformBean.getQzone() && "F".equals(sharePlatformBean.getQzone())) {
                shareQzoneLayout.setVisibility(View.GONE);
            }
            if (null != sharePlatformBean.getWechat() && "F".equals(sharePlatformBean.getWechat())) {
                shareWechatLayout.setVisibility(View.GONE);
            }
            if (null != sharePlatformBean.getWechatmoments() && "F".equals(sharePlatformBean.getWechatmoments())) {
                shareMomentsLayout.setVisibility(View.GONE);
            }
            if (null != sharePlatformBean.getSinaweibo() && "F".equals(sharePlatformBean.getSinaweibo())) {
                shareWeiboLayout.setVisibility(View.GONE);
            }
        }

        // checkGradeLayout already got this listener in initViews, so setting it again changes
        // nothing.
        checkGradeLayout.setOnClickListener(this);
        shareQqLayout.setOnClickListener(this);
        shareQzoneLayout.setOnClickListener(this);
        shareWechatLayout.setOnClickListener(this);
        shareMomentsLayout.setOnClickListener(this);
        shareWeiboLayout.setOnClickListener(this);
    }

    //放小叶子
    public final void playLeafAnimation() {
        // Fires one emitter per leaf drawable, three in total, from the emiter_point view. It
        // starts together with the failure card slide-in.
        final View container = findTypedView(R.id.emiter_point);
        //放叶子
        int res[] = {R.drawable.tutor_ic_leaf_1, R.drawable.tutor_ic_leaf_2, R.drawable.tutor_ic_leaf_3};
        for (int anRes : res) {
            ParticleEmitter emitter =
                    new ParticleEmitter(this, 8, anRes, 10000);
            emitter.setSpeedRange(0.00f, 0.2f, 0, 180);
            emitter.setRotationSpeed(144);
            emitter.setAcceleration(0.000003700f, 60);
            emitter.setFadeOut(5000,
                    new AccelerateInterpolator());

            emitter.oneShot(container, 1);
        }
    }

    public final void handleArticleContent(String data) {
        // Keeps the reply as nextJson for the next screen and downloads its audio; on success
        // DownloadListener opens the next chapter. With no audio URL the chain stops here and the
        // busy flag is cleared.
        nextJson = data;
        String url = TutorUtils.parseAudioUrl(nextJson);
        if (TextUtils.isEmpty(url)) {
            TutorState.paused = false;
            return;
        }
        if (downloadHelper != null) {
            downloadHelper.downloadFile(url, requestWrapper);
        }
    }

    public final void handlePhoneticContent(String data) {
        // Only the "text" member of the reply is kept and parsed. Its video, its audio, then each
        // sentence audio and each word audio are queued in that order.
        nextJson = ValueUtil.getJsonString(data, "text");
        TutorPhoneticCntEntity entity = JsonUtils.fromJson(nextJson, TutorPhoneticCntEntity.class);
        TutorPhoneticCntEntity.Text text = entity.getText();
        ArrayList<String> requestList = new ArrayList<>();
        if (text != null) {
            requestList.add(text.getVideo());
            requestList.add(text.getAudio());
            List<TutorPhoneticCntEntity.ReadContents> sentence = text.getSentence();
            List<TutorPhoneticCntEntity.ReadContents> words = text.getWords();
            if (!StringUtils2.isEmptyList(sentence)) {
                for (int i = 0; i < sentence.size(); i++) {
                    requestList.add(sentence.get(i).getAudio());
                }
            }
            if (!StringUtils2.isEmptyList(words)) {
                for (int i = 0; i < words.size(); i++) {
                    requestList.add(words.get(i).getAudio());
                }
            }
            if (downloadHelper != null) {
                downloadHelper.downloadFiles(requestList, requestWrapper);
            }
        } else {
            TutorState.paused = false;
        }
    }

    public final void handleWordContent(String data) {
        // Keeps the reply and queues the audio of each type 127 entry. The download starts even
        // when no audio is found, so what happens next depends on how DownloadHelper treats an
        // empty list.
        nextJson = data;
        List<TutorCommonOralEntity> phraseData = TutorUtils.getOralEntitiesByType(nextJson, 127);
        ArrayList<String> requestList = new ArrayList<>();
        if (phraseData != null && phraseData.size() > 0) {
            for (TutorCommonOralEntity entity : phraseData) {
                requestList.add(entity.getAudio());
            }
        }
        if (downloadHelper != null) {
            downloadHelper.downloadFiles(requestList, requestWrapper);
        }
    }

    public final void startNextChapter() {
        // Called from DownloadListener once the next chapter's media are fetched. The screen is
        // chosen from nextChapter's biz, and the PK extras are reset to neutral values, so the
        // next chapter always opens as a non-PK exercise.
        Intent intent = new Intent();
        int type = TutorUtils.mapCourseCodeToType(nextChapter.getBiz());
        if (type == 127) {
            intent.setClass(context, TutorReadWordActivity.class);
            intent.putExtra("chapter", nextChapter);
        } else if (type == 128) {
            intent.setClass(context, TutorStudyPhoneticAct.class);
            // The phonetic screen gets no chapter extra. Its book id comes from phoneticData,
            // which nextPhonetic set.
            nextBookId = phoneticData.getBook();
        } else {
            intent.setClass(context, TutorReadCommonStartNewActivity.class);
            intent.putExtra("chapter", nextChapter);
        }
        intent.putExtra("json", nextJson);
        intent.putExtra("type", type);
        intent.putExtra("book_id", nextBookId);
        intent.putExtra("target_id", "0");
        intent.putExtra("msg_id", "0");
        intent.putExtra("pkname", "对手");
        intent.putExtra("pkscore", "0");
        intent.putExtra("pk", false);
        intent.putExtra("isShowNext", isShowNext);
        // This screen finishes right after the launch, so it does not stay on the back stack.
        startActivityForResult(intent, 104);
        finish();
    }

    /**
     * 公共属性动画
     */
    public final void animateBonus(final View view, final RiseNumberTextView number, int num, float y, boolean add) {
        // Flies a bonus badge toward the top right over 500 ms; when it lands, the number counts
        // up to num over one second.
        AnimatorSet set = new AnimatorSet();
        float x;
        // Horizontal target: if the view plus a third of the screen would reach the right edge, it
        // moves only to 70 px short of the edge; otherwise it moves a third of the width plus 30.
        // With width 1080 and x 800, 800 + 360 ≥ 1080, so it moves 210; with x 100 it moves 390.
        if (view.getX() + (ScreenUtil.getScreenWidth() / 6 * 2) >= ScreenUtil.getScreenWidth()) {
            x = ScreenUtil.getScreenWidth() - view.getX() - 70;
        } else {
            x = (ScreenUtil.getScreenWidth() / 6 * 2) + 30;
        }
        // y arrives negative from getBonusOffsetY. If the move would pass the top of the screen,
        // it is clamped so the view ends 100 px from the top; otherwise it is shifted down 100.
        // With y -977 and view y 500, 500 - 977 ≤ 0, so y becomes -400 and the view ends at 100.
        if (view.getY() + y <= 0) {
            y = 0 - view.getY() + 100;
        } else {
            y = y + 100;
        }
        // The experience badge (add false) stops dp_25 higher than the bean badge would.
        if (!add)
            y -= getResources().getDimension(R.dimen.dp_25);
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "translationX", 0, x);
        ObjectAnimator ob1 = ObjectAnimator.ofFloat(view, "translationY", 0, y);
        set.play(oa).with(ob1);
        set.setDuration(500);
        set.setInterpolator(new AccelerateInterpolator());
        view.setVisibility(View.VISIBLE);
        set.start();
        final int finalnum = num;
        // The listener is added after start, which still works because the end callback comes
        // later; the counter only starts rising once the badge has arrived.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                number.setIntTarget(finalnum);
                number.setDuration(1000l);
                number.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * 结果卡片平移入场
     */
    public final void slideInResultView() {
        // Used on failure: the card slides in from one screen width to the left over one second
        // while the leaves fall.
        final ObjectAnimator cardAnimator1 = ObjectAnimator.ofFloat(resultView, "translationX", -ScreenUtil.getScreenWidth(), 0);
        cardAnimator1.setDuration(1000);
        resultView.setVisibility(View.VISIBLE);
        cardAnimator1.start();
        playLeafAnimation();
    }

    public final float getBonusOffsetY() {
        // The distance the bonus badges travel upward, scaled by screen height: with a height of
        // 1950 it is 750 + 106 + 121.875 = 977.875. When the next button is hidden, dp_37 is
        // subtracted.
        float y = ScreenUtil.getScreenHeight() / 13 * 5
                + 106.0F + ScreenUtil.getScreenHeight() * 120.0F / 1920.0F;
        if (!isShowNext) {
            y = y - getResources().getDimension(R.dimen.dp_37);
        }
        return y;
    }

    /**
     * 图标掉落入场
     */
    public final void dropInView(final View view) {
        // Drops the view from one screen width above, overshoots to 100 px below its place and
        // settles, while its scale peaks at 1.2 midway; the whole animation takes 1.5 s.
        view.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "translationY", -ScreenUtil.getScreenWidth(), 100, 0);
        ObjectAnimator ob1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.2f, 1f);
        ObjectAnimator ob2 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.2f, 1f);
        set.play(ob1).with(ob2).with(oa);
        set.setDuration(1500);
        set.start();
    }

    /**
     * 卡片入场
     */
    public final void popInResultView() {
        // Success entry: the card grows from nothing to 110% and back to full size over one
        // second. The two success icons drop in at 1000 ms and 1200 ms, so they arrive after the
        // card is open.
        ObjectAnimator oa = ObjectAnimator.ofFloat(resultView, "scaleY", 0f, 1.1f, 1f);
        ObjectAnimator ob1 = ObjectAnimator.ofFloat(resultView, "scaleX", 0f, 1.1f, 1f);
        oa.setInterpolator(new AccelerateInterpolator());
        ob1.setInterpolator(new AccelerateInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.play(oa).with(ob1);
        set.setDuration(1000);
        resultView.setVisibility(View.VISIBLE);
        set.start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dropInView(sucIv1);
            }
        }, 1000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dropInView(sucIv2);
            }
        }, 1200);
    }

    public final void animateProgress(int totalProgress, final ProgressBar progressBar) {
        // Counts the bar from 0 up to totalProgress over two seconds; ProgressBar itself limits
        // values beyond its max.
        ValueAnimator outAnimator = ValueAnimator.ofInt(0, totalProgress);
        //通过AnimatorUpdateListener来监听动画的更新状态
        outAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //获取动画当前的属性值
                int val = (int) animation.getAnimatedValue();
                //赋值给进度条
                progressBar.setProgress(val);
            }
        });
        //设置属性变化的过程所需的时间
        outAnimator.setDuration(2000);
        //设置动画应用的组件
        outAnimator.setTarget(progressBar);
        //开始获取属性动画并使用属性变化
        outAnimator.start();
    }

    public final void nextArticle() {
        // For homework clicks the chapter list comes from the stored word-reading JSON (type 127)
        // or the saved tutor info; otherwise it comes from the extended spoken tutor. The
        // analytics record which source page was used.
        TutorEntity entity;
        if (TutorPrefs.getClickType().equals("TUTOR_CLICK_HW")) {
            if (modelType == 127) {
                entity = JsonUtils.fromJson(jsonDataManager.getJson("tutor_read_word"), TutorEntity.class);
            } else {
                entity = TutorPrefs.getTutorInfo();
            }
            ZhugeEventTracker.trackFilteredEvent("student_syncReadingResult_nextPiece", new String[]{"sourcePage"}, new String[]{"同步朗读"});
            ZhugeEventTracker.trackFilteredEvent("student_wordResult_nextPiece", new String[]{"sourcePage"}, new String[]{"同步朗读"});
        } else {
            entity = TutorPrefs.getXlSpokenTutor();
            ZhugeEventTracker.trackFilteredEvent("student_syncReadingResult_nextPiece", new String[]{"sourcePage"}, new String[]{"拓展朗读"});
        }

        if (entity != null) {
            List<ChapterEntity> chapters = entity.getChapters();
            if (chapters != null && chapters.size() > 0) {
                // TutorState.retryCount serves as the index of the current chapter and is advanced
                // before use. With 5 chapters and retryCount 2, chapter 3 is requested; when it
                // reaches 5 the end-of-chapters hint is shown.
                TutorState.retryCount++;
                if (TutorState.retryCount > 0 && TutorState.retryCount < chapters.size() ) {
                    String biz = chapters.get(TutorState.retryCount).getBiz();
                    if (biz != null && biz.length() > 0) {
                        // nextChapter must be set before requestChapter, which reads its biz to
                        // pick the tag.
                        nextBookId = entity.getBook_chosen().getBook_id();
                        nextChapter = chapters.get(TutorState.retryCount);
                        String chapterId = nextChapter.getChapter_id();
                        String path = nextChapter.getPath();
                        requestChapter(biz, nextBookId, chapterId, path);
                    } else {
                        TutorState.paused = false;
                    }
                } else if (TutorState.retryCount >= chapters.size() ) {
                    ToastUtils.showHint(R.string.tutor_end_chapter_hint, true);
                    TutorState.paused = false;
                }
            } else {
                TutorState.paused = false;
            }
        } else {
            TutorState.paused = false;
        }
    }

    public final void nextPhonetic() {
        // TutorState.starScores holds three indices: [0] picks the stored list (0 reads
        // tutor_phonetic_y, anything else tutor_phonetic_f), [1] the group within it, and [2] the
        // entry within that group.
        ZhugeEventTracker.trackDeviceEvent("student_phoneticsymbol_nextPiece");
        int arr0Index = TutorState.starScores[0];
        int arr1Index = TutorState.starScores[1];
        int arr2Index = TutorState.starScores[2];
        String key = "tutor_phonetic_f";
        if (0 == arr0Index) {
            key = "tutor_phonetic_y";
        }
        List<PhoneticTrainingEntiy> entities;
        PhoneticTrainingEntiy entity;
        String json = jsonDataManager.getJson(key);
        entities = JsonUtils.fromJsonList(json, PhoneticTrainingEntiy.class);
        if (StringUtils2.isNotEmptyList(entities)) {
            entity = entities.get(arr1Index);
            List<PhoneticTrainingEntiy.DataBean> dataList = entity.getData();
            // Advances to the next entry in the group, or past its end to the first entry of the
            // next group. With groups of 3 and 2 entries at [1]=0 and [2]=2, index 3 is out of
            // range, so [1] becomes 1, [2] becomes 0 and the second group's first entry is used.
            // Past the last group the end hint is shown.
            int newIndex = arr2Index + 1;
            if (newIndex <= dataList.size() - 1) {
                TutorState.starScores[2] = newIndex;
                phoneticData = dataList.get(newIndex);
            } else {
                int position = arr1Index + 1;
                if (position > entities.size() - 1) {
                    ToastUtils.showHint(R.string.tutor_end_chapter_hint, true);
                    TutorState.paused = false;
                    return;
                }
                TutorState.starScores[1] = position;
                TutorState.starScores[2] = 0;
                phoneticData = entities.get(position).getData().get(0);
            }
        }
        // If the list could not be read, phoneticData keeps its earlier value, and when there is
        // none the busy flag is cleared. The entry's key is sent as the chapter path.
        if (phoneticData != null) {
            // A ChapterEntity with only biz set is enough for requestChapter, which reads only
            // that field.
            nextChapter = new ChapterEntity();
            nextChapter.setBiz(phoneticData.getBiz());
            requestChapter(phoneticData.getBiz(), phoneticData.getBook(), phoneticData.getId(), phoneticData.getKey());
        } else {
            TutorState.paused = false;
        }
    }

    //检测点击
    public void checkGrade() {
        // Users who already have the score-viewing power get no response here; everyone else is
        // offered the VIP dialog.
        if (!mIsLive) {
            return;
        }
        if (!vipPower.oral_check_grades) {//弹VIP
            vipDialog.show();
        }
    }

    /**
     * 展示三度进度
     */
    public final void showDegrees() {
        // Fluency, integrity and pronunciation always animate. The tone and stress rows appear
        // only when their values parse to 0 or more, since a missing or bad value falls back to
        // -1.
        animateProgress(submitResult.getFluency(), fluencyBar);
        animateProgress(submitResult.getIntegrity(), integrityBar);
        animateProgress(submitResult.getPronunciation(), pronunciationBar);
        int tone = ValueUtil.toInt(submitResult.getTone(), -1);
        if (tone >= 0) {
            toneLayout.setVisibility(View.VISIBLE);
            animateProgress(tone, toneBar);
        }
        int stress = ValueUtil.toInt(submitResult.getStress(), -1);
        if (stress >= 0) {
            stressLayout.setVisibility(View.VISIBLE);
            animateProgress(stress, stressBar);
        }
    }

    //设置状态
    public final void showPhoneticCounts(TutorSubmitResultBean data) {
        // Switches to the phonetic layout and points successNumTv and failureNumTv at its views,
        // replacing the common-layout views bound in initViews.
        findTypedView(R.id.view_tutor_common_layout).setVisibility(View.GONE);
        findTypedView(R.id.view_tutor_submit_phontic_layout).setVisibility(View.VISIBLE);
        String sucsscsnums = "";
        successNumTv = findTypedView(R.id.tv_2_num);
        failureNumTv = findTypedView(R.id.tv_3_num);
        sucsscsnums = "" + data.getBetter();
        String errornums = "" + data.getBad();
        successNumTv.setText(sucsscsnums);
        failureNumTv.setText(errornums);
    }

    //给数值
    // 判断是否隐藏评分。
    public final void showScore(TutorSubmitResultBean data) {
        // Phonetic results always show the score and bars, rebinding the three bar fields to the
        // phonetic layout. Word results always show the score with no bars or star area. Other
        // types depend on the VIP powers.
        if (modelType == 128) {
            findTypedView(R.id.view_tutor_common_layout).setVisibility(View.GONE);
            findTypedView(R.id.view_tutor_submit_phontic_layout).setVisibility(View.VISIBLE);
            ((TextView) findTypedView(R.id.tutor_score_tv)).setText(data.getScore());
            fluencyBar = findTypedView(R.id.tutor_phonetic_fluency_degree_bar);
            integrityBar = findTypedView(R.id.tutor_phonetic_integrity_degree_bar);
            pronunciationBar = findTypedView(R.id.tutor_phonetic_pronunciation_degree_bar);
            animateProgress(data.getFluency(), fluencyBar);
            animateProgress(data.getIntegrity(), integrityBar);
            animateProgress(data.getPronunciation(), pronunciationBar);
            return;
        }
        if (modelType == 127) {
            scoreLayout.setVisibility(View.VISIBLE);
            scoreTv.setText(data.getScore());
            checkGradeLayout.setVisibility(View.GONE);
            hideStarLayout.setVisibility(View.GONE);
            degreeView.setVisibility(View.GONE);
            return;
        }
        // Without the score-viewing power, the score row keeps its space (INVISIBLE) and the
        // check-grade button is shown instead.
        if (vipPower.oral_check_grades) {
            scoreLayout.setVisibility(View.VISIBLE);
            scoreTv.setText(data.getScore());
            checkGradeLayout.setVisibility(View.GONE);
        } else {
            scoreLayout.setVisibility(View.INVISIBLE);
            checkGradeLayout.setVisibility(View.VISIBLE);
        }

        // The three-degree power shows the animated bars; without it, the star placeholder takes
        // their place and the bars stay invisible.
        if (vipPower.oral_result_three_du) {
            degreeView.setVisibility(View.VISIBLE);
            hideStarLayout.setVisibility(View.GONE);
            showDegrees();
        } else {
            hideStarLayout.setVisibility(View.VISIBLE);
            degreeView.setVisibility(View.INVISIBLE);
        }
    }

    public final void showCommonCounts(TutorSubmitResultBean data) {
        // Fills the total, good and poor counts; the title depends on whether the exercise was
        // word reading.
        if (modelType == 127) {
            confirmTitleTv.setText("趣味读单词");
        } else {
            confirmTitleTv.setText("朗读句子");
        }
        goodTv.setText("发音纯正");
        badTv.setText("发音稍差");
        String sentencecount = "" + data.getTotal();
        String sucsscsnums = "" + data.getBetter();
        String errornums = "" + data.getBad();
        totalNumTv.setText(sentencecount);
        successNumTv.setText(sucsscsnums);
        failureNumTv.setText(errornums);
    }

    public final void showResult(boolean failed) {
        // Both buttons get their base style first, and the success branch may restyle them.
        // Without a next button redo becomes solid; on a perfect 100, redo is hidden and next
        // stays solid.
        ButtonStyler.setSolidStyle(context, nextTv,
                R.color.white, R.color.white, R.color.tutor_color_ffc438, R.color.tutor_color_ffc438, 80f);
        ButtonStyler.setStrokeStyle(context, doAgainTv,
                R.color.tutor_color_ffc438, R.color.tutor_color_ffc438, R.color.white, R.color.white, 80f, 1,
                R.color.tutor_color_ffc438, R.color.tutor_color_ffc438);
        TouchAnimator.attach(nextTv);
        TouchAnimator.attach(doAgainTv);
        if (!failed) {//success
            settitleBG(Color.rgb(81, 194, 226));
            bgLayout.setBackgroundColor(context.getResources().getColor(R.color.tutor_color_51c2e2));
            bottomBgIv.setImageResource(R.drawable.tutor_bg_submit__bottom_success);
            topIv.setBackgroundResource(R.drawable.tutor_bg_submit_top_success);
            if (isShowNext) {
                nextTv.setVisibility(View.VISIBLE);
            } else { //不能下一篇
                nextTv.setVisibility(View.GONE);
                ButtonStyler.setSolidStyle(context, doAgainTv,
                        R.color.white, R.color.white, R.color.tutor_color_ffc438, R.color.tutor_color_ffc438, 80f);
            }
            if (getScore() == 100) {//满分
                doAgainTv.setVisibility(View.GONE);
                ButtonStyler.setSolidStyle(context, nextTv,
                        R.color.white, R.color.white, R.color.tutor_color_ffc438, R.color.tutor_color_ffc438, 80f);
            }
            popInResultView();
        } else {//failed
            // Failure uses a grey theme and a solid redo button; the card is shown later by
            // slideInResultView instead of popping in.
            settitleBG(Color.rgb(117, 117, 117));
            bgLayout.setBackgroundColor(context.getResources().getColor(R.color.tutor_color_757575));
            bottomBgIv.setImageResource(R.drawable.tutor_bg_submit_bottom_fail);
            topIv.setBackgroundResource(R.drawable.tutor_bg_submit_top_fail);
            ButtonStyler.setSolidStyle(context, doAgainTv,
                    R.color.white, R.color.white, R.color.tutor_color_ffc438, R.color.tutor_color_ffc438, 80f);
        }
        // After 500 ms the matching sound plays. On failure the card slides in at the same moment,
        // while on success it has already popped in.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!failed) {
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.tutor_goal_suc);
                } else {
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.tutor_goal_lose);
                    slideInResultView();
                }
                mediaPlayer.start();
            }
        }, 500);

        // After 1200 ms the bean and experience badges fly up, but only for positive amounts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (submitResult.getEnvironment_num() > 0) {
                    animateBonus(beanLayout, beanNumTv, submitResult.getEnvironment_num(), -getBonusOffsetY(), true);
                }
                if (submitResult.getExp() > 0) {
                    animateBonus(expLayout, expNumTv, submitResult.getExp(), -getBonusOffsetY(), false);
                }
            }
        }, 1200);

        //提交结束后显示统计数量
        if (modelType == 128) {
            showPhoneticCounts(submitResult);
        } else {
            showCommonCounts(submitResult);
        }
    }

    public final int getScore() {
        // A missing or non-numeric score yields 0, which counts as failure against any positive
        // goal.
        int score = 0;
        try {
            score = ValueUtil.toInt(submitResult.getScore(), 0);
        } catch (NumberFormatException e) {

        }
        return score;
    }

    public final void doAgain() {
        Intent intent = new Intent();
        // Restarts the same exercise with the same Intent data. The dubbing path (DUBBING_FROM
        // equal to pk_dubbing) goes to SeldaDorDoAct with an int marker plus the chapter, text and
        // video entities instead of the content JSON.
        if (null != dubbingFrom && "pk_dubbing".equals(dubbingFrom)) {
            intent.setClass(this, SeldaDorDoAct.class);
            intent.putExtra("DUBBING_FROM", 3003);
            intent.putExtra("chapter", chapter);
            intent.putExtra("textEntity", textEntity);
            intent.putExtra("videoEntity", videoEntity);
        } else {
            if (modelType == 127) {
                ZhugeEventTracker.trackDeviceEvent("student_wordResult_doAgain");
                intent.setClass(this, TutorReadWordActivity.class);
                intent.putExtra("chapter", chapter);
            } else if (modelType == 128) {
                ZhugeEventTracker.trackDeviceEvent("student_phoneticsymbol_doAgain");
                intent.setClass(this, TutorStudyPhoneticAct.class);
            } else {
                ZhugeEventTracker.trackEvent("student_syncReadingResult_doAgain");
                intent.setClass(this, TutorReadCommonStartNewActivity.class);
                intent.putExtra("chapter", chapter);
            }
            intent.putExtra("json", contentJson);
        }
        // The PK data and book id are passed back unchanged, unlike startNextChapter, which resets
        // them.
        intent.putExtra("type", modelType);
        intent.putExtra("book_id", bookId);
        intent.putExtra("target_id", targetId);
        intent.putExtra("msg_id", msgId);
        intent.putExtra("pkname", pkName);
        intent.putExtra("pk", isPk);
        intent.putExtra("pkscore", pkScore);
        intent.putExtra("isShowNext", isShowNext);
        startActivity(intent);
        finish();
    }

    public final void requestChapter(String biz, String book_id, String chapter_id, String path) {
        // Sends the content request with a tag that depends on the type, so onReqSuccess knows how
        // to parse the reply. A type with no tag ends the chain and clears the busy flag. The type
        // comes from nextChapter rather than the biz argument, so callers must set nextChapter
        // first; both callers pass its biz.
        Map<String, String> params = new HashMap<String, String>();
        params.put("book_id", book_id);
        params.put("chapter_id", chapter_id);
        params.put("biz", biz);
        params.put("path", path);
        int type = TutorUtils.mapCourseCodeToType(nextChapter.getBiz());
        if (112 == type) {
            requestContent(params, 406, true);
        } else if (115 == type) {
            requestContent(params, 407, true);
        } else if (127 == type) {
            requestContent(params, 408, true);
        } else if (128 == type) {
            requestContent(params, 409, true);
        } else {
            TutorState.paused = false;
        }
    }

    /**
     * Ends the next-chapter chain: on success it opens the next chapter unless a share is waiting.
     * On failure or cancel it clears the busy flag; if a share was waiting, it falls back to a
     * stored logo image, writing it from a drawable the first time, and shares with that.
     */
    public class DownloadListener implements DownloadHelper.DownloadCallback {
        @Override
        public void afterDownFailureOrCancel(boolean fail) {
            TutorState.paused = false;
            if (waitingShare) {
                waitingShare = false;
                sharePicPath = StoragePaths.getInstance().getImagesDir() + "share_temp_logo.jpg";
                if (!FileUtil2.fileExists(sharePicPath)) {
                    BitmapUtil.saveResourceAsJpeg(R.drawable.turor_share_temp_logo, sharePicPath);
                }
                shareData.setPicpath(sharePicPath);
                shareToPlatform();
            }
        }

        @Override
        public void afterDownSuccess() {
            if (waitingShare) {
                waitingShare = false;
                shareData.setPicpath(sharePicPath);
                shareToPlatform();
            } else {
                startNextChapter();
            }
        }
    }
}
