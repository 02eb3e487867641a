/*
 * Drives the smart-practice home screen. Each resume reloads the VIP config and posts the index
 * request, optionally carrying a chosen province and city. The parsed response lands in
 * exerciseEntity, and bindExerciseInfo fills the labels, sizes the task container and sets the
 * score dial. Tapping the location loads the province list once, builds the region dialog once,
 * and each choice re-requests the index. The target-score dialog is forced open for a VIP user
 * with no target, or opened on tap; confirming posts the score. All responses return through
 * onReqSuccess and onReqFailure, told apart by the STATUS_ flags.
 */
package com.lanvifen.intelligent.core;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipCloudEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.dialog.OrdinaryDialogSeven;
import com.lanvifen.intelligent.core.activity.IntelligentDefaultWebAct;
import com.lanvifen.intelligent.core.activity.WrongTopicBookAct;
import com.lanvifen.intelligent.core.activity.WrongTopicListWebAct;
import com.lanvifen.intelligent.core.entity.IntellExerciseEntity;
import com.lanvifen.intelligent.core.entity.LoginProvinceBean;
import com.lanvifen.login.core.entity.ProvinceEntity;
import com.lanvifen.intelligent.core.widget.DialView;
import com.lanvifen.selecter.OptionsPopupWindow;
import com.lanvifen.selecter.RegionSelectDialog;
import com.lanvifen.selecter.bean.SelectItemEntity;
import com.m7.imkfsdk.utils.DensityUtil;

import app.analytics.speech.ZhugeEventTracker;
import app.speech.download.NetworkProbe;
import app.ui.fragment.BaseNetworkFragment;
import app.base.DialogHelper;
import app.base.HighlightUtils;
import app.base.VipStatus;
import app.common.request.listener.RequestListener;
import app.json.JsonUtils;
import intelligent.score.target.ScoreTargetDialog;
import app.util2.ScreenUtil;
import app.util2.StringUtils2;
import app.util2.ToastUtils;
import app.util2.TouchAnimator;
import app.util2.ValueUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能刷题首页
 */
@Route(path = "/intelligentCore/ui_intelligentMain")
public class IntelligentMainFragment extends BaseNetworkFragment implements RequestListener, View.OnClickListener {
    /**
     * Request flags passed with each call and handed back to onReqSuccess/onReqFailure to route
     * the response; the four values must stay distinct.
     */
    private static final int STATUS_MAIN = 502;
    private static final int STATUS_CONFIRM = 503;
    private static final int STATUS_GET_LOGIN_PROVINCES = 509;
    private static final int STATUS_GET_MIDDLE_PROVINCE_LIST = 510;

    /**
     * 是否首次加载
     */
    private boolean firstLoad = true;
    /**
     * 界面是否可见
     */
    private boolean resumed;
    /**
     * 省ID
     */
    private String provinceId;
    /**
     * 市ID
     */
    private String cityId;
    /**
     * 加载省市数据后是否显示选择对话框
     */
    private boolean showRegionOnLoad;
    /**
     * 省份名称
     */
    private String provinceName = "省名";
    /**
     * 城市名称
     */
    private String cityName = "市名";

    /**
     * 省份信息列表（中考）
     */
    private ArrayList<ProvinceEntity> middleProvinces;
    /**
     * 省份信息列表（高考）
     */
    private ArrayList<LoginProvinceBean> loginProvinces;
    /**
     * 省份选项
     */
    private ArrayList<SelectItemEntity> provinceItems = new ArrayList<>();
    /**
     * 城市选项
     */
    private ArrayList<ArrayList<SelectItemEntity>> cityItems = new ArrayList<>();
    /**
     * 省市选择对话框
     */
    private RegionSelectDialog regionDialog;
    /**
     * 刷题页面数据实体
     */
    private IntellExerciseEntity exerciseEntity;
    /**
     * 目标分数配置对话框
     */
    private ScoreTargetDialog targetScoreDialog;
    /**
     * 目标分数对话框所用的分数列表
     */
    private List<String> targetScores;
    /**
     * 目标分数选择项位置
     */
    private int targetIndex;

    /**
     * 底部提示文案
     */
    private String[] tipTexts = {
            "多多训练才有机会上榜哟~",
            "训练越多预测成绩越精准噢~",
            "加油巩固知识点，向目标前进！"
    };

    /**
     * 是否有模拟考类型
     */
    private boolean hasExam;
    /**
     * 学段，初中或者高中
     */
    private String schoolPeriod = "school_middle";
    /**
     * 目标分数
     */
    private int targetScore;
    /**
     * 预测分
     */
    private int calcScore;
    /**
     * Bound once in initView; initEvents and every response handler dereference these views, so
     * they must be set before either runs.
     */
    private TextView locationView;
    private DialView scoreDialView;
    private TextView predictionView;
    private TextView targetScoreView;
    private TextView brushInfoView;
    private TextView brushHintView;
    private LinearLayout containerLayout;
    private LinearLayout recommendLayout;
    private LinearLayout examLayout;
    private TextView recommendView;
    private TextView examView;
    private ConstraintLayout wrongNoteLayout;
    private TextView noteNumView;
    private TextView hintNoteView;
    private TextView brushRollView;
    private TextView brushHistoryView;
    private OrdinaryDialogSeven ordinaryDialog;
    /**
     * Reloaded on every onResume; onClick and bindExerciseInfo branch on its intell_common and
     * intell_exam flags.
     */
    private CommonVIPPowerEntity vipConfig;

    @Override
    public int getLayoutId() {
        return R.layout.intelligent_fragment_main;
    }

    @Override
    public void initView() {
        super.initView();
        locationView = findViewById(R.id.tv_location);
        scoreDialView = findViewById(R.id.score_dial_view);
        predictionView = findViewById(R.id.tv_score_prediction);
        targetScoreView = findViewById(R.id.tv_score_target);
        brushInfoView = findViewById(R.id.tv_brush_info);
        brushHintView = findViewById(R.id.tv_brush_hint);
        containerLayout = findViewById(R.id.layout_container);
        recommendLayout = findViewById(R.id.layout_recommend);
        examLayout = findViewById(R.id.layout_exam);
        recommendView = findViewById(R.id.tv_recommend);
        examView = findViewById(R.id.tv_exam);
        wrongNoteLayout = findViewById(R.id.layout_wrong_note);
        noteNumView = findViewById(R.id.tv_note_num);
        hintNoteView = findViewById(R.id.tv_hint_note);
        brushRollView = findViewById(R.id.tv_brush_roll);
        brushHistoryView = findViewById(R.id.tv_brush_history);

        // Runs before any hint is shown, because updateBrushHint may later pick tipTexts[1], which
        // this rewrites for the school period.
        updateTipText();

        //初始化排他button
        boolean isExclusive = ConfigManager.getInstance().isExclusive();
        // When the exclusive config is on, this icon is placed at the end of both task labels;
        // onResume may clear it again for a cloud VIP whose bt module is VIP.
        Drawable vip_icon_recommend = ContextCompat.getDrawable(hostActivity, R.drawable.intelligent_funny_voice_vip_exclusive);
        if (isExclusive) {
            recommendView.setCompoundDrawablesWithIntrinsicBounds(null, null, vip_icon_recommend, null);
            examView.setCompoundDrawablesWithIntrinsicBounds(null, null, vip_icon_recommend, null);
        }
    }

    /**
     * 根据学段更新配置底部提示数据
     */
    private void updateTipText() {
        // If no user is in the live data, schoolPeriod keeps its previous value, which starts as
        // "school_middle"; only tipTexts[1] depends on it here, and the other two tips are fixed.
        UserInfoEntity userInfo = UserInfoManager.getInstance().getLiveData().getValue();
        if (userInfo != null)
            schoolPeriod = userInfo.getSchool_period();
        // "school_high" puts 高考 into the tip and any other period puts 中考.
        if ("school_high".equals(schoolPeriod)) {
            tipTexts[1] = String.format("训练越多%s预测成绩越精准噢~", "高考");
        } else {
            tipTexts[1] = String.format("训练越多%s预测成绩越精准噢~", "中考");
        }
    }

    @Override
    public void initEvents() {
        super.initEvents();
        // Every tappable view shares this fragment as its listener, and onClick tells them apart
        // by view id.
        locationView.setOnClickListener(this);
        targetScoreView.setOnClickListener(this);
        brushRollView.setOnClickListener(this);
        brushHistoryView.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        examLayout.setOnClickListener(this);
        wrongNoteLayout.setOnClickListener(this);

        TouchAnimator.attachPressAnimation(targetScoreView);
        TouchAnimator.attachPressAnimation(brushRollView);
        TouchAnimator.attachPressAnimation(brushHistoryView);

        //表盘变化时，实时更新下方预测分
        scoreDialView.setOnDialChangeListener(new DialView.OnDialChangeListener() {
            @Override
            public void onDialChanged(DialView view, final float percent) {
                // The text change is queued on the fragment's handler instead of being applied
                // inside the dial callback itself.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The shown prediction is the fraction of calcScore the dial reached,
                        // truncated: calcScore 90 at percent 0.5 shows 45, and at 0.333 it shows
                        // 29 because the cast drops 29.97's fraction.
                        predictionView.setText(String.valueOf((int) (calcScore * percent)));
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Applies to every button: when the helper shows the visitor login dialog (returns true),
        // the tap does nothing else.
        if (DialogHelper.showVisitorLoginDialog(getActivity()))
            return;

        int id = view.getId();
        if (id == R.id.tv_location) {
            onLocationClick();
        } else if (id == R.id.tv_score_target) {
            ZhugeEventTracker.trackDeviceEvent("student_examPreparation_configScore");
            // Editing the target needs the common VIP flag; without it the VIP dialog is shown
            // instead.
            if (vipConfig.intell_common) {
                showTargetScoreDialog(false);
            } else {
                VIPDialog.createAndShow(hostActivity);
            }
        } else if (id == R.id.tv_brush_roll) {
            // The event carries the province and city names current at tap time; they stay at the
            // placeholders "省名"/"市名" until a region is picked in the dialog.
            ZhugeEventTracker.trackFilteredEvent("student_examPreparation_topList",
                    new String[]{"provnice", "city", "topListClick"}, new String[]{provinceName, cityName, "1"});
            openWebPage("https://mapi.lanvifen.com/student/brush/getTestRankList", true);
        } else if (id == R.id.tv_brush_history) {
            ZhugeEventTracker.trackFilteredEvent("student_examPreparation_taskRecord",
                    new String[]{"provnice", "city", "taskRecordClick"}, new String[]{provinceName, cityName, "1"});
            openWebPage("https://mapi.lanvifen.com/student/brush/getTestList", true);
        } else if (id == R.id.layout_recommend) {
            // A static field on the tracker is set to a fixed code before the VIP check, as in the
            // exam branch below.
            ZhugeEventTracker.emptyText = "vip-013";
            HashMap<String, String> map = new HashMap<>();
            if (vipConfig.intell_common) {
                map.put("isVIP", "VIP用户");
                openWebPage("https://mapi.lanvifen.com/student/brush/startbrush", true);
            } else {
                map.put("isVIP", "非VIP用户");
                VIPDialog.createAndShow(hostActivity);
            }
            map.put("totalNums", "总点击次数");

            String[] tags = new String[]{"provnice", "city", "taskType"};
            String[] values = new String[]{provinceName, cityName, "智能推荐"};
            ZhugeEventTracker.trackFilteredEvent("student_examPreparation_doTask", tags, values);
        } else if (id == R.id.layout_exam) {
            ZhugeEventTracker.emptyText = "vip-014";
            HashMap<String, String> map = new HashMap<>();
            // The exam entry is gated by intell_exam, a flag separate from the intell_common flag
            // used for recommended practice.
            if (vipConfig.intell_exam) {
                map.put("isVIP", "VIP用户");
                openWebPage("https://mapi.lanvifen.com/student/brush/getExamModelTypeList", true);
            } else {
                map.put("isVIP", "非VIP用户");
                VIPDialog.createAndShow(hostActivity);
            }
            map.put("totalNums", "总点击次数");

            String[] tags = new String[]{"provnice", "city", "taskType"};
            String[] values = new String[]{provinceName, cityName, "听说考试"};
            ZhugeEventTracker.trackFilteredEvent("student_examPreparation_doTask", tags, values);
        } else if (id == R.id.layout_wrong_note) {
            ZhugeEventTracker.trackFilteredEvent("student_examPreparation_wrongTopic",
                    new String[]{"provnice", "city", "wrongTopicClick"}, new String[]{provinceName, cityName, "1"});
            // Does nothing until the index has loaded. With a non-empty dt_url the web list opens
            // on that URL with newJsGobackKey false; otherwise the native wrong-topic book opens.
            if (exerciseEntity != null) {
                IntellExerciseEntity.CuotiInfoBean noteInfo = exerciseEntity.getCuoti_info();
                if (noteInfo != null && StringUtils2.isNotEmpty(noteInfo.getDt_url())) {
                    Intent intent = new Intent(hostActivity, WrongTopicListWebAct.class);
                    intent.putExtra("url", noteInfo.getDt_url());
                    intent.putExtra("newJsGobackKey", false);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(hostActivity, WrongTopicBookAct.class));
                }
            }
        }
    }

    /**
     * 刷新请求首页数据
     */
    private void refreshIndex(boolean show_loading) {
        //没有设置位置信息，显示默认位置
        if (StringUtils2.isEmpty(provinceId)) {
            // With no chosen province, empty parameter arrays are sent so the server picks the
            // location. For middle school both province and city are sent, for high school only
            // the province; any other period sends no request once a province is set.
            requestPostParams("https://mapi.lanvifen.com/student/brush/getIndexInfo", new String[0],
                    new String[0], STATUS_MAIN, this, show_loading);
        } else {
            if ("school_middle".equals(schoolPeriod)) {
                requestPostParams("https://mapi.lanvifen.com/student/brush/getIndexInfo", new String[]{"provinceId", "cityId"},
                        new String[]{provinceId, cityId},
                        STATUS_MAIN, this, show_loading);
            } else if ("school_high".equals(schoolPeriod)) {
                requestPostParams("https://mapi.lanvifen.com/student/brush/getIndexInfo", new String[]{"provinceId"},
                        new String[]{provinceId},
                        STATUS_MAIN, this, show_loading);
            }
        }
    }

    private void onLocationClick() {
        // The network is checked before touching the cached lists, so nothing opens or loads while
        // offline.
        if (!NetworkProbe.isNetworkAvailable(hostActivity)) {
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
            return;
        }
        // Province lists are cached after the first load. An empty cache triggers a request with
        // true, so the dialog opens when the data arrives; a school period that is neither value
        // ignores the tap.
        if ("school_middle".equals(schoolPeriod)) {//中考
            if (StringUtils2.isListNotEmpty(middleProvinces)) {
                showRegionDialog();
            } else {
                requestAreaList(true);
            }
        } else if ("school_high".equals(schoolPeriod)) {//高考
            if (StringUtils2.isListNotEmpty(loginProvinces)) {
                showRegionDialog();
            } else {
                requestLoginProvinces(true);
            }
        }
    }

    /**
     * 显示配置目标分数对话框
     */
    private void showTargetScoreDialog(boolean init) {
        // Returns silently without an index or a score list, so the forced first-time dialog also
        // waits for data.
        if (exerciseEntity == null || StringUtils2.isListEmpty(exerciseEntity.getTarget_score_list()))
            return;

        final List<String> scores = exerciseEntity.getTarget_score_list();
        final List<String> tips = new ArrayList<>();
        // Each option label is the score plus 分, for example "85" becomes "85分".
        for (String score : scores) {
            tips.add(String.format("%s分", score));
        }

        // The dialog is built again when the index brings another score list (a region change), so
        // its title and this listener keep the school period and the score list they were built with.
        if (targetScoreDialog == null || !scores.equals(targetScores)) {
            // Compared with List.equals, so a list with the same contents reuses the existing
            // dialog and its listener.
            targetScores = scores;
            String title = appCompatActivity.getResources().getString(R.string.intelligent_target_score_title);
            if ("school_high".equals(schoolPeriod)) {
                title = String.format(title, "高考");
            } else {
                title = String.format(title, "中考");
            }
            targetScoreDialog = new ScoreTargetDialog(hostActivity, title, new ScoreTargetDialog.OnConfirmListener() {
                @Override
                public void onConfirm(ScoreTargetDialog dialog, View view, int option1) {
                    // Offline, the dialog stays open with a toast, so the user can retry.
                    if (!NetworkProbe.isNetworkAvailable(hostActivity)) {
                        ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
                        return;
                    }
                    if (dialog != null)
                        dialog.dismiss();
                    if (0 <= option1 && option1 < scores.size()) {
                        // An unparseable entry becomes 0. targetScore is stored before the
                        // request, and the STATUS_CONFIRM success branch reads it to update the
                        // label and dial.
                        targetScore = ValueUtil.toInt(scores.get(option1), 0);
                        requestPostParams("https://mapi.lanvifen.com/student/brush/modTargetScore", new String[]{"target_score"},
                                new String[]{String.valueOf(targetScore)}, STATUS_CONFIRM, IntelligentMainFragment.this, true);
                    }
                }
            });
        }

        // First-time setup cannot be dismissed by back or by an outside tap. The preselected
        // option follows the list's last entry: a list ending in "120" preselects "105". Any other
        // maximum leaves targetIndex at its previous value.
        if (init) {
            targetScoreDialog.setCancelable(false);
            targetScoreDialog.setCanceledOnTouchOutside(false);

            String lastScore = scores.get(scores.size() - 1);
            if ("100".equals(lastScore)) {
                targetIndex = scores.indexOf("85");
            } else if ("120".equals(lastScore)) {
                targetIndex = scores.indexOf("105");
            } else if ("150".equals(lastScore)) {
                targetIndex = scores.indexOf("130");
            } else if ("160".equals(lastScore)) {
                targetIndex = scores.indexOf("136");
            }
        } else {
            // A change of an existing target may be cancelled again.
            targetScoreDialog.setCancelable(true);
            targetScoreDialog.setCanceledOnTouchOutside(true);
            // indexOf gives -1 when the current target is not in the list, which the fallback
            // below handles.
            targetIndex = scores.indexOf(String.valueOf(targetScore));
        }
        // Fallback for a missing preselection: 7 options give 7 / 2 + 1 = 4, the fifth option.
        if (targetIndex < 0)
            targetIndex = scores.size() / 2 + 1;

        targetScoreDialog.setOptions(tips, targetIndex);
        // The options are set either way, but the dialog is shown only while resumed and the
        // activity is not finishing; a later call shows it again.
        if (targetScoreDialog != null && resumed && !getActivity().isFinishing())
            targetScoreDialog.show();
    }

    @Override
    public void onReqSuccess(String result, int flag) {
        switch (flag) {
            case STATUS_CONFIRM:
                try {
                    JSONObject resultJson = new JSONObject(result);
                    // err_no is compared as the string "0". On success the dial is redrawn as
                    // calc/target, capped at full: calc 90 and target 120 give 0.75, and calc 130
                    // gives 1.0. If either score is 0, the dial keeps its state.
                    if ("0".equals(resultJson.optString("err_no"))) {
                        targetScoreView.setText(String.format("目标: %d分", targetScore));
                        //恢复表盘状态
                        if (calcScore > 0 && targetScore > 0) {
                            float draw_pecent = 1.0f;
                            if (calcScore < targetScore)
                                draw_pecent = calcScore * 1.0f / targetScore;
                            scoreDialView.setPercent(draw_pecent);
                        }
                    } else {
                        // A rejected change only toasts a non-empty err_mess; the label and dial
                        // keep the old target. A JSON parse failure is printed and leaves the UI
                        // unchanged.
                        String err_mess = resultJson.optString("err_mess");
                        if (StringUtils2.isNotEmpty(err_mess))
                            ToastUtils.showBottomToast(err_mess);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case STATUS_MAIN:
                // The parsed entity replaces the previous one even if null; bindExerciseInfo then
                // returns early and the screen keeps the old values.
                exerciseEntity = JsonUtils.parseObject(result, IntellExerciseEntity.class);
                bindExerciseInfo();
                break;
            case STATUS_GET_MIDDLE_PROVINCE_LIST:
                // The list is cached even when no dialog is wanted; returning here has the same
                // effect as break.
                middleProvinces = JsonUtils.parseList(result, ProvinceEntity.class);
                if (!showRegionOnLoad)
                    return;
                if (StringUtils2.isListNotEmpty(middleProvinces))
                    showRegionDialog();
                else
                    ToastUtils.showBottomToast("没有获取到城市信息");
                break;
            case STATUS_GET_LOGIN_PROVINCES:
                loginProvinces = JsonUtils.parseList(result, LoginProvinceBean.class);
                // Same handling as the middle-school list: cached always, and the dialog or an
                // empty-data toast only when the load came from a tap.
                if (!showRegionOnLoad)
                    return;
                if (StringUtils2.isListNotEmpty(loginProvinces))
                    showRegionDialog();
                else
                    ToastUtils.showBottomToast("没有获取到城市信息");
                break;
        }
    }

    @Override
    public void onReqFailure(int code, String info, int flag) {
        // Failures of the province-list requests are silent; only index and target-score failures
        // reach handleErrorResponse.
        if (flag == STATUS_MAIN || flag == STATUS_CONFIRM) {
            NetworkProbe.handleErrorResponse(code, info);
        }
    }

    private void requestLoginProvinces(boolean show_loading) {
        // showRegionOnLoad is shared by both list requests, so the most recent request decides
        // whether its response opens the dialog. The same boolean controls the loading indicator.
        this.showRegionOnLoad = show_loading;
        requestGetParams("https://mapi.lanvifen.com/student/user/scgetprovince", new String[0],
                new String[0], STATUS_GET_LOGIN_PROVINCES, this, show_loading);
    }

    private void requestAreaList(boolean show_dialog) {
        // Same pattern as the high-school list, with the middle-school area endpoint and its own
        // flag.
        this.showRegionOnLoad = show_dialog;
        requestGetParams("https://mapi.lanvifen.com/student/user/getarealist", new String[0],
                new String[0], STATUS_GET_MIDDLE_PROVINCE_LIST, this, show_dialog);
    }

    /**
     * Any exception from dismiss is printed and swallowed, so onDestroy still closes the remaining
     * dialogs and reaches super.onDestroy.
     */
    private void dismissQuietly(Dialog dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开h5页面
     */
    private void openWebPage(String url, boolean needLogin) {
        // needLogin is passed straight through; the last argument is always false from this
        // fragment.
        IntelligentDefaultWebAct.start(hostActivity, url, needLogin, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so responses arriving while paused set up dialogs without showing them.
        resumed = false;
    }

    @Override
    public void onDestroy() {
        // The dialogs are closed before super.onDestroy; each may still be null if it was never
        // built.
        dismissQuietly(targetScoreDialog);
        dismissQuietly(regionDialog);
        dismissQuietly(ordinaryDialog);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Read on each resume, so a VIP change made on another screen is reflected when the user
        // returns.
        vipConfig = VipDataManager.getInstance().getConfigEntity();

        VipCloudEntity.CloudModule entity = new VipStatus().getCloudModule();
        // For a cloud-type VIP whose bt module is VIP, the exclusive icons added in initView are
        // removed from both labels.
        if (vipConfig.type.equals(VipDataManager.VIPType.mCloudVIP) && entity != null){
            if (entity.bt != null && entity.bt.is_vip) {
                recommendView.setCompoundDrawables(null, null, null, null);
                examView.setCompoundDrawables(null, null, null, null);
            }
        }
        // The index reloads on every resume, but the loading indicator appears only on the first
        // load.
        refreshIndex(firstLoad);
        if (firstLoad)
            firstLoad = false;
    }

    /**
     * 更新界面显示
     */
    private void bindExerciseInfo() {
        IntellExerciseEntity data = exerciseEntity;
        if (data == null)
            return;

        //顶部位置文案
        locationView.setText(data.getTitle());

        IntellExerciseEntity.CountInfoBean countInfo = data.getCount_info();
        if (countInfo != null){
            // The total practice count goes on a second line in parentheses; without count info
            // the label is not touched.
            brushHistoryView.setText(String.format("训练历史\n(%s)", countInfo.getTotal_num()));
        }
        IntellExerciseEntity.CuotiInfoBean noteInfo = data.getCuoti_info();
        if (noteInfo != null){
            // With a detail URL the count is hidden and the server's hint text is shown; otherwise
            // the total is shown as grey 14sp text with no background and the hint is hidden. A
            // null note info leaves both views as they were.
            if (StringUtils2.isNotEmpty(noteInfo.getDt_url())){
                noteNumView.setVisibility(View.GONE);
                hintNoteView.setVisibility(View.VISIBLE);
                hintNoteView.setText(noteInfo.getTxt());
            } else {
                noteNumView.setTextSize(14);
                noteNumView.setText(noteInfo.getTotal_num());
                noteNumView.setTextColor(appCompatActivity.getResources().getColor(R.color.color_999999));
                noteNumView.setBackground(null);
                hintNoteView.setVisibility(View.GONE);
            }
        }

        //刷题类型
        List<IntellExerciseEntity.TypeListBean> typeList = data.getType_list();
        // Reset on every bind so a response without type "2" hides the exam row. Type "1" labels
        // the recommend entry, "2" labels and enables the exam entry, and other types are ignored.
        hasExam = false;
        if (StringUtils2.isListNotEmpty(typeList)) {
            for (IntellExerciseEntity.TypeListBean item : typeList) {
                String type = item.getType();
                String name = item.getName();
                if ("1".equals(type)) {//智刷推荐
                    recommendView.setText(name);
                } else if ("2".equals(type)) {//模拟考试
                    hasExam = true;
                    examView.setText(name);
                }
            }
        }

        //刷题按钮容器高度
        int totalHeight = ScreenUtil.getScreenHeight() - ScreenUtil.dp2px(410.0F);
        RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
        if (hasExam) {
            examLayout.setVisibility(View.VISIBLE);
            int maxHeight = ScreenUtil.dp2px(320.0F);
            containerLayoutParams.height = totalHeight > maxHeight ? maxHeight : RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            examLayout.setVisibility(View.GONE);
            int maxHeight = DensityUtil.dip2px(220.0F);
            containerLayoutParams.height = totalHeight > maxHeight ? maxHeight : RelativeLayout.LayoutParams.MATCH_PARENT;
        }

        //Vip用户刷新目标分数显示
        if (vipConfig.intell_common) {//普通VIP
            String calcScoreStr = "";
            String targetScoreStr = data.getTarget_score();
            if (data.isIs_set_score() && StringUtils2.isNotEmpty(targetScoreStr)) {//已经设置目标分数
                targetScore = ValueUtil.toInt(targetScoreStr, 0);
                targetScoreView.setText(String.format("目标: %d分", targetScore));
                if (data.isIs_calc_score()) {//已经计算过预测分
                    calcScoreStr = data.getCalc_score();
                    if (StringUtils2.isNotEmpty(calcScoreStr)) {//计算过预测分
                        // The dial uses the same calc/target ratio as a confirmed target change,
                        // so a server-computed score and a locally confirmed target render alike.
                        calcScore = ValueUtil.toInt(calcScoreStr, 0);
                        if (calcScore > 0 && targetScore > 0) {
                            float draw_pecent = 1.0f;
                            if (calcScore < targetScore)
                                draw_pecent = calcScore * 1.0f / targetScore;
                            scoreDialView.setPercent(draw_pecent);
                        }
                    }

                    // Missing count info counts as "0" practices today. "0" shows the first
                    // message; otherwise the count is formatted into the second and highlighted in
                    // the today color.
                    String brushTimes = countInfo == null ? "0" : countInfo.getToday_num();
                    if ("0".equals(brushTimes)) {
                        brushInfoView.setText(appCompatActivity.getResources().getString(R.string.intelligent_brush_info_one));
                    } else {
                        String brushInfo = String.format(appCompatActivity.getResources().getString(R.string.intelligent_brush_info_two), brushTimes);
                        brushInfoView.setText(HighlightUtils.highlight(ContextCompat.getColor(hostActivity, R.color.intelligent_brush_num_today), brushInfo, brushTimes));
                    }
                    // Passing true shows a random encouragement tip instead of the no-score hint.
                    updateBrushHint(true);
                } else {//没有预测分
                    updateBrushHint(false);
                }
            } else {//没有设置目标分数
                showTargetScoreDialog(true);
            }
        } else {//非VIP用户
            updateBrushHint(false);
        }
    }

    /**
     * 更新底部预测成绩提示文案
     */
    private void updateBrushHint(boolean calc) {
        if (calc) {
            Random random = new Random();
            // nextInt(3) yields 0 to 2, matching the three entries of tipTexts.
            brushHintView.setText(tipTexts[random.nextInt(3)]);
        } else {
            // The hint template is filled with 高考 for the high-school period and 中考 otherwise, as
            // in the tip text.
            String hint = appCompatActivity.getResources().getString(R.string.intelligent_no_score_hint);
            if ("school_high".equals(schoolPeriod)) {
                brushHintView.setText(String.format(hint, "高考"));
            } else {
                brushHintView.setText(String.format(hint, "中考"));
            }
        }
    }

    /**
     * 显示选择城市二级级联菜单
     */
    private void showRegionDialog() {
        // Built only once. provinceItems and cityItems are filled only here, so their indices stay
        // aligned with each other and with the source province list, and later taps reuse the
        // dialog as built.
        if (regionDialog == null) {
            regionDialog = new RegionSelectDialog(hostActivity);
            //组装一级和二级数据
            if ("school_middle".equals(schoolPeriod)) {
                for (ProvinceEntity provinceItem : middleProvinces) {
                    SelectItemEntity item = new SelectItemEntity();
                    item.provinceId = provinceItem.getId();
                    item.name = provinceItem.getName();
                    provinceItems.add(item);

                    List<ProvinceEntity.CityEntity> cities = provinceItem.getCity();
                    // A province without cities still gets an empty inner list, so
                    // cityItems.get(option1) matches the province at the same index.
                    ArrayList<SelectItemEntity> sunItems = new ArrayList<>();
                    if (StringUtils2.isListNotEmpty(cities)) {
                        for (ProvinceEntity.CityEntity cityItem : cities) {
                            SelectItemEntity city = new SelectItemEntity();
                            city.provinceId = cityItem.getProvince_id();
                            city.cityId = cityItem.getId();
                            city.name = cityItem.getName();
                            sunItems.add(city);
                        }
                    }
                    cityItems.add(sunItems);
                }
                regionDialog.setTwoLevelData(provinceItems, cityItems, true);
                // The two-level picker starts on the first province and its first city.
                regionDialog.setSelection(0, 0);
            } else if ("school_high".equals(schoolPeriod)) {
                for (LoginProvinceBean provinceItem : loginProvinces) {
                    SelectItemEntity item = new SelectItemEntity();
                    item.provinceId = provinceItem.getId();
                    item.name = provinceItem.getName();
                    provinceItems.add(item);
                }
                // High school picks a province only, so no city list is built and cityItems stays
                // empty.
                regionDialog.setOneLevelData(provinceItems);
                regionDialog.setSelection(0);
            }
            regionDialog.setOptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int option1, int option2, int option3) {
                    ZhugeEventTracker.trackFlagEvent("student_examPreparation_changeArea", "changeAreaTime");
                    // The ids are cleared first, so an out-of-range selection refreshes with no
                    // location. The names keep their previous values in that case.
                    provinceId = "";
                    cityId = "";
                    if (0 <= option1 && provinceItems.size() > option1) {
                        SelectItemEntity item = provinceItems.get(option1);
                        if (item != null) {
                            provinceName = item.name;
                            provinceId = item.getProvinceId();
                        }
                    }
                    // Only middle school resolves a city; for high school cityId stays empty, and
                    // refreshIndex does not send it.
                    if ("school_middle".equals(schoolPeriod)) {
                        if (0 <= option1 && cityItems.size() > option1) {
                            ArrayList<SelectItemEntity> cityList = cityItems.get(option1);
                            if (0 <= option2 && cityList != null && cityList.size() > option2) {
                                SelectItemEntity city = cityList.get(option2);
                                if (city != null) {
                                    cityName = city.name;
                                    cityId = city.getCityId();
                                }
                            }
                        }
                    }
                    // The index is reloaded with a loading indicator for the new location.
                    refreshIndex(true);
                }
            });
        }
        // Shown only while resumed and the activity is alive; a response arriving while paused
        // builds the dialog but leaves it hidden.
        if (regionDialog != null && resumed && !getActivity().isFinishing())
            regionDialog.show();
    }
}
