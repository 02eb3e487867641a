package com.lanvifen.user.core;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.data.config.ConfigEntity;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.study.GlobalMonitor;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.imageloader.ImageLoaderManager;
import com.lanvifen.login.api.imp.LoginApiImp;
import com.lanvifen.permission.PermissionSettingDialog;
import com.lanvifen.tutor.api.imp.TutorApiImp;
import com.lanvifen.user.core.activity.ProtectEyesActivity;
import com.lanvifen.user.core.activity.UserEDUWebAct;
import com.lanvifen.user.core.activity.UserInformationAct;
import com.lanvifen.user.core.activity.UserMessageBoxAct;
import com.lanvifen.user.core.activity.UserNetControlWebAct;
import com.lanvifen.user.core.activity.UserSettingPageAct;
import com.lanvifen.user.core.activity.UserVipCenterAct;
import com.lanvifen.user.core.activity.web.UserDefaultWebAct;
import com.lanvifen.user.core.activity.web.UserServiceWebAct;
import com.lanvifen.user.core.dialog.RiseLevelAnimationDialog;
import com.lanvifen.user.core.entity.ClassMsgBean;
import com.lanvifen.user.core.entity.RiseEntity;
import com.lanvifen.user.core.entity.UserMsgDataBean;
import com.lanvifen.widget.DragScrollView;
import com.moor.imkf.IMChatManager;

import app.ui.fragment.BaseNetworkFragment;
import app.common.request.listener.RequestListener;
import app.base.ChannelChecks;
import app.base.VipStatus;
import app.base.DialogHelper;
import app.base.KfChatHelper;
import app.base.AppHelper;
import app.engine2.EngineController;
import app.user.helper.UserPrefs;
import app.user.helper.BadgeHelper;
import app.user.message.UserMessageManager;
import app.util2.Logger2;
import app.util2.ToastUtils;
import app.analytics.speech.ZhugeEventTracker;
import app.speech.download.NetworkProbe;
import app.permission.PermissionDialogs;
import app.permission.PermissionDeniedHandler;
import app.main.common.config.AppConfig;
import app.json.JsonUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页的个人中心碎片
 */
@Route(path = "/userCore/ui_userMain")
public class UserMainFragment extends BaseNetworkFragment implements RequestListener, View.OnClickListener, DragScrollView.ScrollViewListener {

    /**
     * Default used when no user info is cached. Only "school_primary" changes how the divider
     * lines are handled below.
     */
    public String schoolPeriod = "school_middle";

    public ImageView headIcon, infoIcon, classGuideIcon;
    public TextView ekNumText, levelText, nameText, vipTime, vipButton, msgDesc, serviceDesc, gardenDesc, titleView, engineText, classDesc, envirDesc;
    public RelativeLayout headRl, eyeShieldRl, msgRl, serviceRl, reportRl, commentRl, engineRl
            , classRl, vipTimeRl, envirRl, scanRl, flagRl, gardenRl, internetControlRl;
    public LinearLayout qrCodeLayout, settingLayout;
    public DragScrollView scrollView;
    public ImageView vipIcon;
    public UserInfoEntity userInfo;
    public CommonVIPPowerEntity vipPower;
    public boolean basicUser;
    public ConfigEntity configEntity;
    public UserMessageManager.MessageCallback classNewsCallback = new UserMessageManager.SimpleMessageCallback() {
        @Override
        public void onSuccess(List<UserMsgDataBean> msgs) {
            // 应用角标显示按照数字的个数，只有数字大于0显示
            int unreadMessageCount = UserMessageManager.getInstance().getTotalUnread();
            // Zero or negative counts hide the badge text. Counts above 99 are capped to "99+",
            // e.g. 150 shows "99+" and 42 shows "42".
            if (unreadMessageCount <= 0) {
                msgDesc.setVisibility(View.GONE);
            } else {
                // The app badge is only switched on here, never off.
                BadgeHelper.showBadge(true);
                msgDesc.setVisibility(View.VISIBLE);
                if (unreadMessageCount > 99) {
                    msgDesc.setText("99+");
                } else {
                    msgDesc.setText(String.valueOf(unreadMessageCount));
                }
            }
        }
    };

    /**
     * Runs before setupData, which reads this same user info again through the observer.
     */
    @Override
    public int getLayoutId() {
        // Read here because this runs before the views are set up, so schoolPeriod is ready before
        // refreshUserInfoView first runs. With no cached user it stays "school_middle".
        UserInfoEntity entity = UserInfoManager.getInstance().getLiveData().getValue();
        userInfo = entity;
        if (userInfo != null) {
            schoolPeriod = userInfo.getSchool_period();
        }

        return R.layout.user_fragment_main;
    }

    @Override
    public void setupData() {
        super.setupData();
        basicUser = UserInfoManager.getInstance().isBasic();
        refreshEngineEntry();
        loadUserMessages();
        observeLiveData();
    }

    public final void refreshEngineEntry() {
        ConfigEntity config = ConfigManager.getInstance().getLiveData().getValue();
        // The engine entry appears only in debug builds when speech_and_line is above 0. Otherwise
        // its visibility is left as the layout sets it.
        if (AppConfig.debug && config != null) {
            if (config.whichSDK != null) {
                if (config.whichSDK.word.speech_and_line > 0) {
                    engineRl.setVisibility(View.VISIBLE);
                    if (EngineController.getInstance().getEngine() != null &&
                            EngineController.getInstance().getEngine().getEngineType(22) != null) {
                        engineText.setText(EngineController.getInstance().getEngine().getEngineType(22).toString());
                    }
                }
            }
        }
    }

    public final void requestClassNewsNum() {
        // The value stored by openClassNews when class news was last opened. The response comes
        // back under tag 618.
        String lastTime = UserPrefs.getInstance().getClassMsgLastTime();

        Map<String, String> map = new HashMap<>();
        map.put("lasttime", lastTime);
        requestPost("https://api.studyapp.example/student/message/getclassnewdynamicnum", map, 618, this, false);
    }

    /**
     * 加载消息中心的未读消息条数
     */
    public final void loadUserMessages() {
        UserMessageManager.getInstance().loadMessages(classNewsCallback);
    }

    @Override
    public void initView() {
        super.initView();

        headIcon = findViewById(R.id.iv_head);
        ekNumText = findViewById(R.id.tv_ek_num);
        nameText = findViewById(R.id.tv_name);
        nameText.setOnClickListener(this);
        vipIcon = findViewById(R.id.iv_vip);
        levelText = findViewById(R.id.tv_level);
        qrCodeLayout = findViewById(R.id.ll_qrcode);
        settingLayout = findViewById(R.id.ll_setting);
        settingLayout.setOnClickListener(this);

        qrCodeLayout.setOnClickListener(this);
        ImageView myQrCodeIcon = findViewById(R.id.iv_myqrcode);

        ImageView settingIcon = findViewById(R.id.iv_setting);

        vipTimeRl = findViewById(R.id.rl_user_top_vip_time);
        infoIcon = findViewById(R.id.iv_info);
        flagRl = findViewById(R.id.rl_flag);
        envirRl = findViewById(R.id.rl_envir);
        envirDesc = findViewById(R.id.tv_envir_desc);

        flagRl.setOnClickListener(this);
        envirRl.setOnClickListener(this);

        headRl = findViewById(R.id.rl_head);
        headRl.setOnClickListener(this);
        msgRl = findViewById(R.id.rl_msg);
        msgRl.setOnClickListener(this);

        gardenRl = findViewById(R.id.rl_garden);
        gardenDesc = findViewById(R.id.tv_garden_desc);
        gardenRl.setOnClickListener(this);

        eyeShieldRl = findViewById(R.id.rl_eyeshield);
        eyeShieldRl.setOnClickListener(this);

        serviceRl = findViewById(R.id.rl_service);
        serviceRl.setOnClickListener(this);

        scanRl = findViewById(R.id.rl_scan);
        scanRl.setOnClickListener(this);

        // Channel flags hide rows at setup and are not checked again later.
        if (ChannelChecks.isRestrictedChannel()) {
            scanRl.setVisibility(View.GONE);
        }

        vipTime = findViewById(R.id.tv_vip_time);
        vipButton = findViewById(R.id.tv_vip);
        vipButton.setOnClickListener(this);
        msgDesc = findViewById(R.id.tv_msg_desc);
        serviceDesc = findViewById(R.id.tv_service_desc);

        titleView = findViewById(R.id.title_view);
        scrollView = findViewById(R.id.center_main_sv);
        scrollView.setScrollViewListener(this);

        titleView.setText("个人中心");
        titleView.setEnabled(false);

        reportRl = findViewById(R.id.rl_report);
        commentRl = findViewById(R.id.rl_comment);
        reportRl.setOnClickListener(this);
        commentRl.setOnClickListener(this);

        engineRl = findViewById(R.id.rl_engine);
        engineRl.setOnClickListener(this);
        engineText = findViewById(R.id.tv_engine);

        classRl = findViewById(R.id.rl_class);
        classDesc = findViewById(R.id.tv_class_desc);
        classRl.setOnClickListener(this);
        TextView classText = findViewById(R.id.tv_class);

        internetControlRl = findViewById(R.id.rl_internet_control);
        internetControlRl.setOnClickListener(this);
        TextView internetControlText = findViewById(R.id.tv_internet_control);

        classGuideIcon = findViewById(R.id.iv_class_guide);

        // The "new" marker on the environment row is shown until openNetControlWeb clears the
        // flag.
        if (UserPrefs.getInstance().isShowEnvirNew()) {
            envirDesc.setVisibility(View.VISIBLE);
        } else {
            envirDesc.setVisibility(View.GONE);
        }

        if (ChannelChecks.isPremiumFlavor()) {
            classRl.setVisibility(View.GONE);
        }

        if (ChannelChecks.isCloudPlanC()) {
            msgRl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScroll(View scrollView, int l, int t, int oldl, int oldt) {
        // The title is made visible on every scroll event, so scrolling back down after reaching
        // the top shows it again. It is hidden only when the offset is exactly 0.
        titleView.setVisibility(View.VISIBLE);
        if (t < 100) {
            // Alpha is 1 - (150 - t) / 100, so it only rises above zero once t passes 50: t = 60
            // gives 0.1 and t = 99 gives 0.49. At t = 100 and beyond, the else branch sets full
            // opacity.
            titleView.setAlpha(1 - (100 - t + 50) / 100f);
            if (t == 0) {
                titleView.setVisibility(View.GONE);
            }
        } else {
            titleView.setAlpha(1.0f);
        }
    }

    public final void observeLiveData() {
        UserInfoManager.getInstance().getLiveData().observe(this, new Observer<UserInfoEntity>() {
            @Override
            public void onChanged(@Nullable UserInfoEntity userInfoEntity) {
                if (userInfoEntity != null) {
                    userInfo = userInfoEntity;
                    basicUser = UserInfoManager.getInstance().isBasic();
                    refreshUserInfoView();
                }
            }
        });

        // The current value is taken first so configEntity is set before any click, then kept up
        // to date by the observer.
        configEntity = ConfigManager.getInstance().getLiveData().getValue();
        ConfigManager.getInstance().getLiveData().observe(this, new Observer<ConfigEntity>() {
            @Override
            public void onChanged(ConfigEntity entity) {
                configEntity = entity;
            }
        });
        GlobalMonitor.getInstance().getTabCheckedId().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer aInteger) {
                // The comparison unboxes the Integer, so the posted tab id must not be null. User
                // info and messages reload each time the user tab is selected.
                if (aInteger == R.id.fragment_user) {
                    UserInfoManager.getInstance().update();
                    loadUserMessages();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_name) {
            onNameClick();
        } else if (id == R.id.rl_head) {
            openPersonalInfo();
        } else if (id == R.id.tv_vip) {
            openVipCenter();
        } else if (id == R.id.rl_flag) {
            openRewardRank();
        } else if (id == R.id.rl_envir) {
            openNetControlWeb();
        } else if (id == R.id.rl_msg) {
            openMyMessage();
        } else if (id == R.id.rl_garden) {
            openStudyGarden();
        } else if (id == R.id.rl_eyeshield) {
            openEyeProtection();
        } else if (id == R.id.rl_service) {
            openCustomerService();
        } else if (id == R.id.ll_qrcode) {
            openQrCode();
        } else if (id == R.id.rl_scan) {
            requestScanPermission();
        } else if (id == R.id.ll_setting) {
            openSettings();
        } else if (id == R.id.rl_class) {
            openClassNews();
        } else if (id == R.id.rl_internet_control) {
            openHelpList();
        } else if (id == R.id.rl_report) {
            openReportWeb();
        } else if (id == R.id.rl_comment) {
            openEvaluateWeb();
        }
    }

    public final void openReportWeb() {
        Intent intent = new Intent(hostActivity, UserEDUWebAct.class);
        // When the config has no deploy parameters, this falls back to the fixed report page.
        intent.putExtra("link", configEntity != null && configEntity.getDeployPara() != null ? configEntity.getDeployPara().getReportUrl() :
                "http://system.eduyun.cn/bmp-web/sysAppReport/appReport?appId=YOUR_APP_ID");
        intent.putExtra("newJsType", false);
        intent.putExtra("newJsGobackKey", true);
        startActivity(intent);
    }

    public final void openEvaluateWeb() {
        Intent intent = new Intent(hostActivity, UserEDUWebAct.class);
        // Same fallback rule as openReportWeb, with the evaluation page.
        intent.putExtra("link", configEntity != null && configEntity.getDeployPara() != null ? configEntity.getDeployPara().getEvaluateUrl() :
                "http://system.eduyun.cn/bmp-web/getSpAppDetail_index?appId=YOUR_APP_ID");
        intent.putExtra("newJsType", false);
        intent.putExtra("newJsGobackKey", true);
        startActivity(intent);
    }

    public final void openClassNews() {
        // A true result from the visitor check ends the click here.
        if (DialogHelper.showVisitorLoginDialog(getActivity())) {
            return;
        }
        ZhugeEventTracker.trackFlagEvent("student_personalCenter_classNews", "classNewsClick");
        // emptyText is set before navigating; openMyMessage sets it to a different value.
        ZhugeEventTracker.emptyText = "vip-017";
        if (classDesc.getVisibility() == View.VISIBLE) {
            classDesc.setVisibility(View.GONE);
        }
        // Opening class news resets the stored count to "0" and records the time in whole seconds,
        // e.g. 12345000 ms becomes "12345". requestClassNewsNum sends this value as lasttime.
        UserPrefs.getInstance().setClassInfoNumber("0");
        String url;
        long time = System.currentTimeMillis() / 1000;
        UserPrefs.getInstance().setClassMsgLastTime(String.valueOf(time));
        // Basic users get a different class-dynamic page.
        if (basicUser) {
            url = "https://api.studyapp.example/student/message/getbasicclassdynamic";
        } else {
            url = "https://api.studyapp.example/student/message/getclassdynamic";
        }
        new TutorApiImp().intentToTutorCommonWeb(url);
    }

    public final void openCustomerService() {
        ZhugeEventTracker.trackFlagEvent("student_personalCenter_customerService", "customerServiceClick");
        // The customer-service url is fetched only when the network is available. The response is
        // handled under tag 622.
        if (NetworkProbe.isNetworkAvailable(hostActivity)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "custom_service");
            requestPost("https://api.studyapp.example/student/url/get", map, 622, this, true);
        } else {
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
        }
    }

    public final void openSettings() {
        ZhugeEventTracker.trackFlagEvent("student_personalCenter_config", "configClick");
        if (DialogHelper.showVisitorLoginDialog(getActivity())) {
            return;
        }
        Intent intent = new Intent(hostActivity, UserSettingPageAct.class);
        startActivity(intent);
        // The first-entry flag is set only after the settings page has been started.
        UserPrefs.getInstance().setFirstEntry(true);
    }

    /**
     * 请求相机权限
     */
    public final void requestScanPermission() {
        // If the permission is already held, the scanner opens at once. onGranted only means the
        // user accepted the intro dialog, so the system request still follows. A denial in the
        // intro does nothing.
        PermissionDialogs.showPermissionRequest(appCompatActivity, false,
                Manifest.permission.CAMERA,
                getString(R.string.common_intro_camera),
                new PermissionDialogs.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        requestPermissions(Manifest.permission.CAMERA);
                    }

                    @Override
                    public void onAlreadyGranted() {
                        new LoginApiImp().openScanLogin();
                    }

                    @Override
                    public void onDenied() {
                        // ignore
                    }
                });
    }

    public final void onNameClick() {
        // Visitors tapping the name go to login. Everyone else goes through openPersonalInfo,
        // which checks again.
        if (UserInfoManager.getInstance().isVisitor()) {
            new LoginApiImp().openLoginMain();
        } else {
            openPersonalInfo();
        }
    }

    public final void openPersonalInfo() {
        ZhugeEventTracker.trackFlagEvent("student_personalCenter_personalInformation", "personalInformationClick");
        if (DialogHelper.showVisitorLoginDialog(getActivity())) {
            return;
        }
        // Experience accounts get a toast instead of the information page.
        if (UserInfoManager.getInstance().isExperience()) {
            ToastUtils.showToastById(R.string.common_toast_xiaoxiao);
        } else {
            Intent intent = new Intent(hostActivity, UserInformationAct.class);
            startActivity(intent);
        }
    }

    public final void openVipCenter() {
        ZhugeEventTracker.trackFlagEvent("student_personalCenter_vipCenter", "vipCenterClick");
        if (DialogHelper.showVisitorLoginDialog(getActivity())) {
            return;
        }
        Intent intent = new Intent(hostActivity, UserVipCenterAct.class);
        intent.putExtra("newJsType", true);
        startActivity(intent);
    }

    public final void openHelpList() {
        Intent intent = new Intent(hostActivity, UserNetControlWebAct.class);
        intent.putExtra("url", "https://api.studyapp.example/student/help/list");
        intent.putExtra("newJsGobackKey", true);
        startActivity(intent);
    }

    public final void openMyMessage() {
        ZhugeEventTracker.trackFlagEvent("student_personalCenter_myMessage", "myMessageClick");
        if (DialogHelper.showVisitorLoginDialog(getActivity())) {
            return;
        }
        ZhugeEventTracker.emptyText = "vip-018";
        startActivity(new Intent(hostActivity, UserMessageBoxAct.class));
    }

    public final void openStudyGarden() {
        ZhugeEventTracker.trackFlagEvent("student_personalCenter_eyeProtectionMode", "studyGardenClick");
        if (DialogHelper.showVisitorLoginDialog(getActivity())) {
            return;
        }
        new TutorApiImp().intentToTutorCommonWeb("https://api.studyapp.example/student/circle/index");
    }

    public final void openEyeProtection() {
        ZhugeEventTracker.trackFlagEvent("student_personalCenter_eyeProtectionMode", "eyeProtectionModeClick");
        startActivity(new Intent(hostActivity, ProtectEyesActivity.class));
    }

    public final void openRewardRank() {
        ZhugeEventTracker.trackFlagEvent("student_personalCenter_rewardBuntingRank", "rewardBuntingRankClick");
        if (DialogHelper.showVisitorLoginDialog(getActivity())) {
            return;
        }
        requestWebUrl("flagdetail", 625);
    }

    public final void openNetControlWeb() {
        UserPrefs userPrefs = UserPrefs.getInstance();
        // The "new" marker is cleared before the visitor check, so a visitor tapping the row also
        // loses it.
        if (userPrefs.isShowEnvirNew()) {
            userPrefs.setShowEnvirNew(false);
        }
        envirDesc.setVisibility(View.GONE);
        if (DialogHelper.showVisitorLoginDialog(appCompatActivity)) {
            return;
        }
        // The previous open time is read before it is overwritten with the current time in
        // seconds, and the old value goes into the URL as lasttime.
        long lastTime = (long) userPrefs.getRecentOpenEnvirPageTime();
        long time = System.currentTimeMillis() / 1000;
        userPrefs.setRecentOpenEnvirPageTime(time);
        Intent intent = new Intent(appCompatActivity, UserNetControlWebAct.class);
        intent.putExtra("url", "https://api.studyapp.example/student/expand/index?data=page&lasttime=" + lastTime);
        intent.putExtra("newJsGobackKey", false);
        intent.putExtra("openViewFinish", true);
        startActivity(intent);
    }

    /**
     * 请求权限
     *
     * @param permissions 权限
     */
    public final void requestPermissions(final String... permissions) {
        // All callbacks must be registered before start() at the end.
        PermissionRequest setting = AndPermission.with(hostActivity).runtime().permission(permissions);
        setting.rationale(new PermissionDeniedHandler());
        setting.onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                new LoginApiImp().openScanLogin();
            }
        });
        //权限添加的失败
        setting.onDenied(new Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> data) {
                // If the user chose never to ask again, offer a dialog that can open the app
                // settings page with request code 1. Otherwise only a toast is shown.
                if (AndPermission.hasAlwaysDeniedPermission(hostActivity, data)) {
                    PermissionDialogs.createSettingsDialog(hostActivity, data, new PermissionSettingDialog.OnDialogClickListener2() {
                        @Override
                        public void onClick2(PermissionSettingDialog dialog) {
                            dialog.dismiss();
                        }
                    }, new PermissionSettingDialog.OnDialogClickListener2() {
                        @Override
                        public void onClick2(PermissionSettingDialog dialog) {
                            dialog.dismiss();
                            // Dismiss first, then open settings through this fragment so the
                            // result comes back to it.
                            AndPermission.with(UserMainFragment.this)
                                    .runtime()
                                    .setting()
                                    .start(1);
                        }
                    });
                } else {
                    ToastUtils.showToastById(R.string.common_camera_no_permission);
                }
            }
        });
        setting.start();
    }

    public final void openQrCode() {
        ZhugeEventTracker.trackFlagEvent("student_personalCenter_QrCode", "QrCodeClick");
        if (DialogHelper.showVisitorLoginDialog(getActivity())) {
            return;
        }
        requestWebUrl("dimension", 623);
    }

    /**
     * The visitor check is repeated so every caller is gated. The response arrives in onReqSuccess
     * under the given tag, and 623 and 625 both open the returned url.
     */
    public final void requestWebUrl(String type, int requestCode) {
        if (DialogHelper.showVisitorLoginDialog(getActivity())) {
            return;
        }
        if (NetworkProbe.isNetworkAvailable(hostActivity)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", type);
            requestPost("https://api.studyapp.example/student/url/get", map, requestCode, this, true);
        }else {
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 刷新用户信息
        UserInfoManager.getInstance().update();
        requestClassNewsNum();
        refreshUserInfoView();
        // Either early return skips everything after it: the VIP texts, the badges, the service
        // unread count, the engine entry and the level request.
        if (vipPower == null) {
            return;
        }
        if (serviceDesc == null) {
            return;
        }
        if (vipPower.type.equals(VipDataManager.VIPType.mNommal) || vipPower.type.equals(VipDataManager.VIPType.mCloudNonVIP)) {
            vipTime.setText(R.string.common_vip_open_title);
            vipButton.setText(R.string.common_vip_pay_hint);
        } else {
            vipTime.setText("服务截止日期：" + vipPower.vipData);
        }
        // For exclusive configs, non-VIP users get no expiry line at all.
        if (ConfigManager.getInstance().isExclusive() && (vipPower.type.equals(VipDataManager.VIPType.mNommal) || vipPower.type.equals(VipDataManager.VIPType.mCloudNonVIP))) {
            vipTime.setVisibility(View.GONE);
        }
        vipButton.setText(R.string.common_vip_center_title);
        // Passing null is allowed here because onSuccess ignores its list and reads the total
        // unread count from UserMessageManager.
        classNewsCallback.onSuccess(null);
        BadgeHelper.refreshBadge();
        KfChatHelper.getUnreadCount(new IMChatManager.HttpUnReadListen() {
            @Override
            public void getUnRead(int count) {
                // A count of 0 hides the service badge. Any other value is shown as is, with no
                // "99+" cap.
                if (count == 0) {
                    serviceDesc.setVisibility(View.GONE);
                } else {
                    serviceDesc.setVisibility(View.VISIBLE);
                    serviceDesc.setText(String.valueOf(count));
                }
            }
        });
        refreshEngineEntry();
        // The level config request uses tag 620, which onReqSuccess reads to decide on the
        // level-up dialog.
        requestPost("https://api.studyapp.example/student/user/levelconf", null, 620, this, false);
    }

    public final void refreshUserInfoView() {
        // Any exception in this block is swallowed, so the views after the failing line keep their
        // old state. The account and level text below still update because they sit outside the
        // try.
        // the rights as VipDataManager computed them from the latest user info
        vipPower = VipDataManager.getInstance().getConfigEntity();
        try {
            ImageLoaderManager.getInstance().loadCircleImage(headIcon, userInfo.getAvatar(), R.drawable.common_head_default);
            VipStatus vipStatus = new VipStatus();
            if (!UserInfoManager.getInstance().isVisitor()) {
                infoIcon.setVisibility(View.VISIBLE);
                vipTimeRl.setVisibility(View.VISIBLE);
                // A cloud VIP with no unlocked module has the VIP time row hidden. Cloud non-VIP
                // users keep it.
                if (vipPower.type.equals(VipDataManager.VIPType.mCloudVIP)
                        || vipPower.type.equals(VipDataManager.VIPType.mCloudNonVIP)) {
                    if (vipPower.type.equals(VipDataManager.VIPType.mCloudVIP)
                            && !vipStatus.hasUnlockedModule()) {
                        vipTimeRl.setVisibility(View.GONE);
                    }
                }
                vipIcon.setVisibility(View.VISIBLE);
                AppHelper.showVipIcon(vipPower.type, vipIcon);
                nameText.setText(userInfo.getNicename());
                titleView.setText(userInfo.getNicename());
                // The class guide icon is hidden for every type except normal, experience VIP and
                // cloud non-VIP, and it is never made visible again here.
                if (!vipPower.type.equals(VipDataManager.VIPType.mNommal)
                        && !vipPower.type.equals(VipDataManager.VIPType.mExperienceVIP)
                        && !vipPower.type.equals(VipDataManager.VIPType.mCloudNonVIP)) {
                    classGuideIcon.setVisibility(View.GONE);
                }
                ekNumText.setVisibility(View.VISIBLE);
                levelText.setVisibility(View.VISIBLE);
            } else {
                titleView.setText("游客");
                vipIcon.setVisibility(View.GONE);
                nameText.setText("请点击登录");
                ekNumText.setVisibility(View.GONE);
                levelText.setVisibility(View.GONE);
                vipTimeRl.setVisibility(View.GONE);
                infoIcon.setVisibility(View.GONE);
            }
            // The environment row appears only when show_environment is exactly the string "true"
            // and the channel is not cloud plan B.
            if (userInfo == null
                    || !"true".equals(userInfo.getShow_environment())
                    || ChannelChecks.isCloudPlanB()) {
                envirRl.setVisibility(View.GONE);
            } else {
                envirRl.setVisibility(View.VISIBLE);
            }
            if (vipStatus.isModuleHidden("stu_app_report")) {
                reportRl.setVisibility(View.GONE);
                // The divider under a hidden row stays visible in the primary school layout.
                if (!"school_primary".equals(schoolPeriod)) {
                    findViewById(R.id.line_report).setVisibility(View.GONE);
                }
            }
            if (vipStatus.isModuleHidden("stu_app_comment")) {
                commentRl.setVisibility(View.GONE);
                if (!"school_primary".equals(schoolPeriod)) {
                    findViewById(R.id.line_comment).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // ignore
        }
        // Guarded separately because userInfo can be null, and this must run even when the try
        // block stopped early.
        if (userInfo != null) {
            ekNumText.setText("账号：" + userInfo.getUsername());
            levelText.setText(userInfo.getLevel());
        }
    }

    @Override
    public void onReqFailure(int code, String msg, int tag) {
        // Failures of the level request (tag 620) are dropped silently. All other request failures
        // go through the shared error handler.
        if (tag != 620) {
            NetworkProbe.handleErrorResponse(code, msg);
        }
    }

    @Override
    public void onReqSuccess(String result, int tag) {
        switch (tag) {
            case 622: {
                Logger2.debug("UserMainFragment", "在线客服--------》" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The service page opens only when the response has a url and user info is
                    // loaded. The username extra is nickname, "_" and school.
                    if (jsonObject.has("url") && userInfo != null) {
                        String url = jsonObject.getString("url");
                        Intent intent = new Intent(hostActivity, UserServiceWebAct.class);
                        intent.putExtra("url", url);
                        intent.putExtra("userid", userInfo.getUsername());
                        intent.putExtra("username", userInfo.getNicename() + "_" +
                                userInfo.getSchool());
                        intent.putExtra("newJsType", false);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 623: {
                Logger2.debug("UserMainFragment", "二维码--------》" + result);
                openWebFromJson(result);
                break;
            }
            case 625: {
                Logger2.debug("UserMainFragment", "我的彩旗--------》" + result);
                openWebFromJson(result);
                break;
            }
            case 618: {
                // Stays "0" when the response cannot be parsed, so neither the badge nor classDesc
                // changes.
                String count = "0";
                ClassMsgBean bean = JsonUtils.fromJson(result, ClassMsgBean.class);
                if (bean != null) {
                    count = bean.getNewsNum();
                    UserPrefs.getInstance().setClassInfoNumber(count);
                }
                if (!"0".equals(count)) {
                    //有红点
                    BadgeHelper.showBadge(true);
                    // Counts are strings, and more than two characters means three or more digits:
                    // "100" shows "99+", "99" shows as is. A count of "0" leaves classDesc
                    // unchanged; openClassNews is what hides it.
                    if (count.length() > 2) {
                        classDesc.setText("99+");
                    } else {
                        classDesc.setText(count);
                    }
                    classDesc.setVisibility(View.VISIBLE);
                }
                if (bean != null && bean.getStudy_garden() > 0) {
                    gardenDesc.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the space the indicator takes up in the
                    // row.
                    gardenDesc.setVisibility(View.INVISIBLE);
                }
                //班级通知中的学习园试图 若大于0 显示
                break;
            }
            case 632: {
                Logger2.debug("UserMainFragment", "我的环保值--------》" + result);
                openWebFromJson(result);
                break;
            }
            case 620: {
                RiseEntity riseEntity = JsonUtils.fromJson(result, RiseEntity.class);
                if (riseEntity != null) {
                    if (riseEntity.isRiseLevel()) {
                        String riseLevel = riseEntity.getRiseLevel();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        // The level-up dialog is shown only while the hosting activity is not
                        // finishing.
                        if (!getActivity().isFinishing()) {
                            RiseLevelAnimationDialog.showRiseLevel(hostActivity, riseLevel);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * A response that is unparsable, lacks "url", or has an empty url opens nothing.
     */
    public final void openWebFromJson(String result) {
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            url = jsonObject.optString("url", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        UserDefaultWebAct.start(hostActivity, "", url, "", true);
    }

}
