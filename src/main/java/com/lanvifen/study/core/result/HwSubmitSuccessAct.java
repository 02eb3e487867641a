/*
 * An Android screen shown after a homework or extension exercise is submitted. onCreate reads the
 * submit result and homework detail from the intent, deletes the cached entry for that homework,
 * looks up views, binds clicks, then fills the rank and wrong-note texts and the colored-flag
 * overlay; onResume later fills the score or grade and may hide the wrong-note row by membership
 * type. The rank row sends a POST tagged 174, and onReqSuccess opens the returned URL in a web
 * page with the homework id appended. The share button opens a dialog whose choices share to
 * WeChat, Moments, QQ, QZone or Weibo, each reporting back through ShareResultListener.
 */
package com.lanvifen.study.core.result;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.data.config.ConfigEntity;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.intelligent.api.imp.IntelligentApiImp;
import com.lanvifen.share.ShareDialog;
import com.lanvifen.share.ShareHelper;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.base.StudyModuleBaseActivity;
import com.lanvifen.study.entity.HwDetailListInfoEntity;
import com.lanvifen.study.entity.HwTotalSubmitEntity;
import com.lanvifen.study.manager.HwCacheDataManager;
import com.lanvifen.user.api.imp.UserApiImp;

import app.analytics.speech.ZhugeEventTracker;
import app.base.UrlUtils;
import app.base.VipStatus;
import app.callback2.RequestListener2;
import app.main.common.config.AppConfig;
import app.speech.download.NetworkProbe;
import app.util2.AppContextHolder;
import app.util2.Logger2;
import app.util2.StringUtils2;
import app.util2.TouchAnimator;
import app.util2.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业提交成功
 */
public class HwSubmitSuccessAct extends StudyModuleBaseActivity implements RequestListener2, View.OnClickListener {


    /**
     * View references, each assigned once in initViews and read by the click, flag and resume
     * code.
     */
    public TextView tvScore, tvDesc, tvRank, tvWrongNote, tvBottomBack, tvFlagNumHint, tvFlagHint, tvFlagNum, tvBottomShare;
    public LottieAnimationView ivFlagAnim;
    public ImageView titleIvLeft, ivNoFlag;
    public RelativeLayout layoutScoreVip, layoutRank, layoutWrongNote, layoutFlag, layoutFlagAnim, layoutNoFlag;
    public LinearLayout layoutScoreNovip;
    public ShareDialog shareDialog;

    /**
     * Filled from the "result" extra; onResume checks it for null, while setupData,
     * refreshFlagState and the wrong-note click read it directly.
     */
    public HwTotalSubmitEntity submitEntity;
    public HwDetailListInfoEntity homeworkDetail;
    public CommonVIPPowerEntity vipEntity;
    /**
     * Any value other than 101 gets extension labels and parameters, but only 102 gets the
     * extension rank tracking event, so a value such as 103 shows "返回拓展" yet logs
     * "student_hw_rank".
     */
    public int mode;  //101 同步提交，102拓展提交

    /**
     * Stay 0 unless setupData reads them; 0 shows an empty rank and "今日新增0题".
     */
    public int rank = 0;
    public int errorNoteNum = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_hw_submit_success);

        // initData must run first because initViews reads mode for the back label; the views must
        // exist before bindClickListeners and setupData use them.
        initData();
        initViews();
        bindClickListeners();
        setupData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void initData() {
        submitEntity = (HwTotalSubmitEntity) getIntent().getSerializableExtra("result");
        homeworkDetail = (HwDetailListInfoEntity) getIntent().getSerializableExtra("homeworkbean");
        // Falls back to 101, the sync mode, when the intent carries no "HW_OR_XL" extra.
        mode = getIntent().getIntExtra("HW_OR_XL", 101);

        if (homeworkDetail != null) {
            // Runs only when the detail extra was given, asking HwCacheDataManager to delete the
            // entry stored under this homework id.
            new HwCacheDataManager(this).deleteAsync(homeworkDetail.getHid());
        }
    }

    public final void initViews() {
        layoutScoreVip = (RelativeLayout) findViewById(R.id.layout_score_vip);       //vip布局

        tvScore = (TextView) findViewById(R.id.tv_score);
        tvDesc = (TextView) findViewById(R.id.tv_desc);

        layoutScoreNovip = (LinearLayout) findViewById(R.id.layout_score_novip);    //无vip布局

        layoutRank = (RelativeLayout) findViewById(R.id.layout_rank);
        // The rank row starts hidden here.
        layoutRank.setVisibility(View.GONE);

        View inWrongNoteLine = findViewById(R.id.in_wrong_note_line);
        layoutWrongNote = (RelativeLayout) findViewById(R.id.layout_wrong_note);

        //错题
        ConfigEntity configEntity = ConfigManager.getInstance().getLiveData().getValue();
        // A missing config counts as the feature being off; onResume may later hide the row but
        // never shows it again.
        if (configEntity != null ? configEntity.isWrongNote() : false) {
            layoutWrongNote.setVisibility(View.VISIBLE);
        } else {
            layoutWrongNote.setVisibility(View.GONE);
        }

        tvRank = (TextView) findViewById(R.id.tv_rank);
        tvWrongNote = (TextView) findViewById(R.id.tv_wrong_note);

        tvBottomBack = (TextView) findViewById(R.id.tv_bottom_back);
        tvBottomShare = (TextView) findViewById(R.id.tv_bottom_share);
        TouchAnimator.attachPressAnimation(tvBottomBack);
        tvBottomBack.setText(mode == 101 ? "返回训练" : "返回拓展");

        titleIvLeft = (ImageView) findViewById(R.id.title_iv_left);

        layoutFlag = (RelativeLayout) findViewById(R.id.layout_flag);
        layoutFlagAnim = (RelativeLayout) findViewById(R.id.layout_flag_anim);
        layoutNoFlag = (RelativeLayout) findViewById(R.id.layout_no_flag);
        ivFlagAnim = (LottieAnimationView) findViewById(R.id.iv_flag_anim);
        tvFlagNumHint = (TextView) findViewById(R.id.tv_flag_num_hint);
        ivNoFlag = (ImageView) findViewById(R.id.iv_no_flag);
        ivNoFlag.setImageResource(R.mipmap.study_iv_study_no_flag);

        tvFlagHint = (TextView) findViewById(R.id.tv_flag_hint);
        tvFlagNum = (TextView) findViewById(R.id.tv_flag_num);
    }

    /**
     * Returns silently on an empty URL, which is what onReqSuccess passes when the response has no
     * "url". The id parameter is "hid" for mode 101 and "self_id" otherwise, and both take
     * homeworkDetail's hid, so that extra must be present.
     */
    public final void openRankWeb(String url) {
        if (StringUtils2.isEmpty(url))
            return;
        url = UrlUtils.appendParams(url, new String[]{mode == 101 ? "hid" : "self_id"}, new String[]{homeworkDetail.getHid()});
        new UserApiImp().toWebAct(url, "排行榜", false);
    }

    public final void bindClickListeners() {
        layoutScoreNovip.setOnClickListener(this);
        layoutRank.setOnClickListener(this);
        layoutWrongNote.setOnClickListener(this);
        tvBottomBack.setOnClickListener(this);
        titleIvLeft.setOnClickListener(this);
        layoutFlag.setOnClickListener(this);
        tvBottomShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; the back button and the title's left icon both just
        // close the screen.
        if (v.getId() == R.id.layout_score_novip) {  //非会员
            VIPDialog.createAndShow(this);
        } else if (v.getId() == R.id.layout_rank) {  //排行榜
            if (mode == 102)
                ZhugeEventTracker.trackFilteredEvent("student_trainToComplete_rank ", new String[]{"deviceType"}, new String[]{"app"});
            else
                ZhugeEventTracker.trackFlagEvent("student_hw_rank", "rankClick");

            // The request type picks the sync or exercise ranking; tag 174 is the value
            // onReqSuccess checks to route the response to openRankWeb.
            String rank = mode == 101 ? "getrank" : "getExerciserank";
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("type", rank);
            reqPostParams("https://mapi.learnapp.example/student/url/get", parameters, 174, this, true);
        } else if (v.getId() == R.id.layout_wrong_note) { //错题
            // A server-supplied wrong-book URL is preferred; without one the default wrong-book
            // page opens.
            if (StringUtils2.isNotEmpty(submitEntity.getDt_url())) {
                new IntelligentApiImp().startWrongBookWeb(submitEntity.getDt_url());
            } else {
                new IntelligentApiImp().startWrongBook();
            }
        } else if (v.getId() == R.id.tv_bottom_back
                || v.getId() == R.id.title_iv_left) {
            finish();
        } else if (v.getId() == R.id.layout_flag) {
            // Tapping the overlay hides it early, but the delayed task from refreshFlagState still
            // runs and may show the badge.
            layoutFlag.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_bottom_share) {
            ZhugeEventTracker.trackFilteredEvent("student_taskPostSuccess_inviteColourFlag", new String[]{"taskType"}, new String[]{mode == 101 ? "同步" : "拓展"});
            showShareDialog();
        }
    }

    public final void showShareDialog() {
        // Built on first use and reused, so every later tap shows the same dialog with the same
        // listener.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(mContext, shareClickListener);
        }
        shareDialog.show();
    }

    public View.OnClickListener shareClickListener = v -> {
        // The dialog is dismissed before any platform check, so an invalid client leaves only the
        // toast.
        shareDialog.dismiss();

        // WeChat and Moments are both gated on the WeChat client being valid; if it is not, a
        // toast shows and nothing is shared.
        if (v.getId() == R.id.layout_share_wechat || v.getId() == R.id.layout_share_wechat_friend) {
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            if (!wechat.isClientValid()) {
                ToastUtils.show(R.string.common_platform_invalid);
                return;
            }
            // The link carries the app version as "v"; WeChat targets use the "guidedownloadwx"
            // page, the QQ and Weibo targets "guidedownloadshare".
            String shareUrl = String.format("http://mapi.learnapp.example/student/activity/guidedownloadwx?v=%s", AppConfig.appVersionName);
            if (v.getId() == R.id.layout_share_wechat) {
                wechat.setPlatformActionListener(new ShareResultListener());
                wechat.share(ShareHelper.getWechatParams(
                        "您的孩子完成了一次练习，快去给他奖励彩旗以示鼓励吧~",
                        shareUrl,
                        "https://res.learnapp.example/images/student/iv_share_flag.png",
                        "每天使用乐学网，英语学习不再难"));
            } else {
                // Moments uses its own platform object but relies on the WeChat client check
                // above.
                Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
                platform.setPlatformActionListener(new ShareResultListener());
                platform.share(ShareHelper.getWechatMomentsParams(
                        "您的孩子完成了一次练习，快去给他奖励彩旗以示鼓励吧~",
                        shareUrl,
                        "https://res.learnapp.example/images/student/iv_share_flag.png",
                        "每天使用乐学网，英语学习不再难"));
            }

        } else if (v.getId() == R.id.layout_share_qq || v.getId() == R.id.layout_share_qzone) {
            // QQ and QZone are both gated on the QQ client being valid.
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            if (!qq.isClientValid()) {
                ToastUtils.show(R.string.common_platform_invalid);
                return;
            }
            String shareUrl = String.format("http://mapi.learnapp.example/student/activity/guidedownloadshare?v=%s", AppConfig.appVersionName);
            if (v.getId() == R.id.layout_share_qq) {

                qq.setPlatformActionListener(new ShareResultListener());
                qq.share(ShareHelper.getQQParams(
                        "您的孩子完成了一次练习，快去给他奖励彩旗以示鼓励吧~",
                        shareUrl,
                        "https://res.learnapp.example/images/student/iv_share_flag.png",
                        "每天使用乐学网，英语学习不再难"));
            } else {
                Platform platform = ShareSDK.getPlatform(QZone.NAME);
                platform.setPlatformActionListener(new ShareResultListener());
                platform.share(ShareHelper.getQZoneParams("您的孩子完成了一次练习，快去给他奖励彩旗以示鼓励吧~",
                        shareUrl,
                        "https://res.learnapp.example/images/student/iv_share_flag.png",
                        "每天使用乐学网，英语学习不再难"));
            }
        } else if (v.getId() == R.id.layout_share_weibo) {
            // Weibo checks its own client and adds a title string before the shared text.
            Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
            if (!platform.isClientValid()) {
                ToastUtils.show(R.string.common_platform_invalid);
                return;
            }
            String shareUrl = String.format("http://mapi.learnapp.example/student/activity/guidedownloadshare?v=%s", AppConfig.appVersionName);
            platform.setPlatformActionListener(new ShareResultListener());
            platform.share(ShareHelper.getSinaWeiboParams("乐学学生趣味学英语",
                    "您的孩子完成了一次练习，快去给他奖励彩旗以示鼓励吧~",
                    shareUrl,
                    "https://res.learnapp.example/images/student/iv_share_flag.png",
                    "每天使用乐学网，英语学习不再难"));
        }
    };

    /**
     * 刷新彩旗状态
     */
    public final void refreshFlagState() {
        // A study_num of "1" marks a first completion, the only case that can award flags; any
        // other value shows the no-repeat hint.
        if (submitEntity.getStudy_num().equals("1")) {   //首次完成才发彩旗
            // A flag value of "0" shows the no-flag image with the below-standard hint.
            if (submitEntity.getFlag().equals("0")) {  //无彩旗
                layoutFlag.setVisibility(View.VISIBLE);
                layoutFlagAnim.setVisibility(View.GONE);
                layoutNoFlag.setVisibility(View.VISIBLE);
                tvFlagHint.setText("成绩未达标，暂无奖励！");
            } else {
                layoutFlag.setVisibility(View.VISIBLE);
                layoutFlagAnim.setVisibility(View.VISIBLE);
                layoutNoFlag.setVisibility(View.GONE);

                // The flag count drives both the text and the animation file: a flag of "3" shows
                // "恭喜获得彩旗+3" and plays "flag3.json", with images from the "images" assets folder.
                tvFlagNumHint.setText(String.format("恭喜获得彩旗+%s", submitEntity.getFlag()));

                ivFlagAnim.setImageAssetsFolder("images");
                String animName = "flag" + submitEntity.getFlag() + ".json";
                ivFlagAnim.setAnimation(animName);
                ivFlagAnim.playAnimation();
            }
        } else {     //重复完成，不重新发彩旗
            layoutFlag.setVisibility(View.VISIBLE);
            layoutFlagAnim.setVisibility(View.GONE);
            layoutNoFlag.setVisibility(View.VISIBLE);
            tvFlagHint.setText("非首次完成，本次不再重复获得彩旗奖励");
        }
        // Fires 3000 ms after the flag overlay is shown, hides it and, on a first completion whose
        // flag is not "0", shows the "彩旗+N" badge. A repeat completion shows no badge.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivFlagAnim.cancelAnimation();
                layoutFlag.setVisibility(View.GONE);
                if (submitEntity.getStudy_num().equals("1") && !submitEntity.getFlag().equals("0")) {
                    tvFlagNum.setText(String.format("彩旗+%s", submitEntity.getFlag()));
                    tvFlagNum.setVisibility(View.VISIBLE);
                }
            }
        }, 3000);
    }

    /**
     * A no-argument method built on the base activity's title helpers: white title text on the
     * color_05c3f9 bar with a white back icon.
     */
    public final void setTitle() {
        //标题栏处理
        setTextStrAndColor(true, "提交成功",
                AppContextHolder.getContext().getResources().getColor(R.color.white));
        settitleBG(getResources().getColor(R.color.color_05c3f9));
        setLeftIC(true, R.drawable.study_selector_white_back);
    }

    public final void setupData() {
        // The handler must exist before refreshFlagState posts its delayed task at the end of this
        // method.
        handler = new Handler();
        setTitle();
        // Any exception while reading the two counts is logged and leaves them at their defaults
        // of 0.
        try {
            rank = submitEntity.getRanking();
            errorNoteNum = submitEntity.getError_note_num();
        } catch (Exception e) {
            Logger2.error(TAG, "setupData——>e=" + e.toString());
        }
        // 根据排名显示“第N名”/“”
        tvRank.setText(rank > 0 ? "第" + rank + "名" : "");
        // 根据错题数量显示“今日新增N题”/“今日新增0题”
        tvWrongNote.setText(errorNoteNum > 0 ? "今日新增" + errorNoteNum + "题" : "今日新增0题");
        refreshFlagState();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a membership change made on another screen applies when the
        // user returns.
        vipEntity = VipDataManager.getInstance().getConfigEntity();
        if (submitEntity == null) {
            layoutScoreVip.setVisibility(View.GONE);
        } else {
            int score = submitEntity.getScore();
            // A negative score hides the whole score block; 0 and above show it.
            layoutScoreVip.setVisibility(score >= 0 ? View.VISIBLE : View.GONE);

            // A score_type of "1" shows the number with "分", e.g. 85 shows "85"; any other type
            // shows the grade text from getLever with "等级".
            if ("1".equals(submitEntity.getScore_type())) {
                tvScore.setText(score + "");
                tvDesc.setText("分");
            } else {
                tvScore.setText(submitEntity.getLever());
                tvDesc.setText("等级");
            }
            tvRank.setVisibility(View.VISIBLE);

            //云会员且没有错题本权限时，隐藏错题本
            VipDataManager.VIPType vipType = vipEntity.type;
            // Only the two cloud membership types without wrong-note permission hide the row;
            // other types keep the visibility chosen in initViews.
            if ((vipType == VipDataManager.VIPType.mCloudVIP
                    || vipType == VipDataManager.VIPType.mCloudNonVIP) &&
                    !new VipStatus().hasWrongNotePermission()) {
                layoutWrongNote.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onReqSuccess(String result, int requestTag) {
        // Only tag 174, the rank URL request, is handled; a JSON parse failure leaves rankUrl
        // empty, so openRankWeb does nothing.
        if (requestTag == 174) {
            String rankUrl = "";
            try {
                JSONObject jsonObject = new JSONObject(result);
                rankUrl = jsonObject.optString("url");
            } catch (JSONException e) {
            }
            openRankWeb(rankUrl);
        }
    }

    @Override
    public void onReqFailure(int code, String msg, int requestTag) {
        // Failures for any request tag are passed to NetworkProbe, which receives the code and
        // message.
        NetworkProbe.handleErrorResponse(code, msg);
    }

    /**
     * 分享结果监听器
     */
    public class ShareResultListener implements PlatformActionListener {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
            ToastUtils.showText("分享成功");
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            ToastUtils.showText("分享失败");
        }

        @Override
        public void onCancel(Platform platform, int action) {
        }
    }

}
