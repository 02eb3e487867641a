/*
 * Hosts the student home screen. It builds the bottom tab bar from the user's school period, the
 * remote hidden-tab config, the VIP type, channel checks and the basic-membership flag, then binds
 * the tabs to the navigation host. Once the network is available it starts a chain of startup work
 * whose update-check callbacks open, one after another, the low-storage warning, the
 * notification-permission dialog, the class-confirmation dialog and finally a queue of
 * server-driven popups. The popups are shown one at a time through popupQueue and popupShowing,
 * and each dismiss advances the queue. It also handles double-back exit, tab switches requested by
 * intents or app events, throttled refresh of user and config data, and recording of the current
 * account.
 */
package com.lanvifen.students.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.app.api.AppEvent;
import com.lanvifen.business.activity.BaseRxActivity;
import com.lanvifen.business.dialog.NoDataDialog;
import com.lanvifen.business.entity.LoginSchoolBean;
import com.lanvifen.business.push.OpenViewManager;
import com.lanvifen.data.config.ConfigEntity;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.study.GlobalMonitor;
import com.lanvifen.data.user.UserAccountManager;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.VipPowerEntity;
import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.http.okgoclient.network.NetworkChecker;
import com.lanvifen.http.okgoclient.network.NetworkReceiver;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.rx.convert.JsonConvert;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.http.okgoclient.rx.entity.HttpResult;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lanvifen.login.api.imp.LoginApiImp;
import com.lanvifen.students.R;
import com.lanvifen.students.dialog.NoticePermissionDialog;
import com.lanvifen.students.entity.CommonWindowEntity;
import com.lanvifen.students.manager.FootprintManager;
import com.lanvifen.students.view.BottomNavigationView;
import com.lanvifen.update.impl.SimpleCallback;
import com.lanvifen.user.core.activity.UserModifyPasswordAct;
import com.lzy.okgo.model.HttpParams;
import com.tencent.bugly.crashreport.CrashReport;

import app.activitystack.ActivityStack;
import app.analytics.speech.ZhugeEventTracker;
import app.main.common.config.StoragePaths;
import app.main.common.config.TimestampHolder;
import app.main.common.config.UserVisibilityKeys;
import app.base.ChannelChecks;
import app.base.DialogHelper;
import app.base.VipStatus;
import app.http.HttpDataObserver;
import app.json.JsonUtils;
import login.store.LoginCache;
import app.prefs3.SpHelper;
import app.dialog4.BindParentDialog;
import app.dialog4.VipIssueDialog;
import app.util.AppPrefs;
import app.util.DateUtils2;
import app.util.StartupPrefs;
import app.widget.BottomMenuView;
import app.widget.VipExperienceDialog;
import app.update.UpdateManager;
import app.util2.FileUtil2;
import app.util2.PermissionUtils;
import app.util2.StringUtils2;
import app.util2.ToastUtils;
import com.lzy.okrx2.adapter.ObservableBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Description: app主页 <br/>
 */
@Route(path = "/appCore/ui_mainActivity")
public class MainActivity extends BaseRxActivity {

    /**
     * Assigned in initView. initTabs and checkFragment dereference it, so initView must run first.
     */
    public BottomNavigationView bottomNavigationView;
    /**
     * Made visible, with a blue background, only when the school period is primary.
     */
    public View primaryBackgroundView;

    /**
     * Tab titles in the same order as tabIcons, primaryTabIcons and tabFragmentIds. The array is
     * static and shared, so initTabs clones it before renaming the first tab.
     */
    public static int[] titles = {R.string.tab_study, R.string.tab_college, R.string.tab_tutor, R.string.tab_exam, R.string.tab_user};
    //非小学图标
    public final int[] tabIcons = new int[]{R.drawable.main_tab_bg_hw, R.drawable.main_tab_bg_college, R.drawable.main_tab_bg_tutor, R.drawable.main_tab_bg_brush, R.drawable.main_tab_bg_user};
    //小学图标
    public final int[] primaryTabIcons = new int[]{R.drawable.main_tab_bg_hw_primary, R.drawable.main_tab_bg_college_primary, R.drawable.main_tab_bg_tutor_primary, R.drawable.main_tab_bg_brush_primary, R.drawable.main_tab_bg_user_primary};
    /**
     * Position i in this array is the tab index that the tab listener stores through
     * SpHelper.setRecentTabIndex and that initTabs maps back to a fragment id.
     */
    public final int[] tabFragmentIds = new int[]{R.id.fragment_study, R.id.fragment_college, R.id.fragment_tutor, R.id.fragment_intelligent, R.id.fragment_user};
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * after launch always shows the toast.
     */
    public long lastBackPressTime = 0L;
    /**
     * Read on create and re-read whenever user info changes; a change in its value rebuilds the
     * tabs.
     */
    public boolean isBasic;//辨别是否是基础版会员


    /**
     * Popup types matched against CommonWindowEntity.getBiz() in showNextPopup. BIZ_VIP_EXPIRE is
     * also appended to the request list in loadPopupList.
     */
    private static final String BIZ_TASTE_VIP_SHOW = "biz_taste_vip_show";
    private static final String BIZ_BIND_PARENT = "biz_bindparent";
    private static final String BIZ_WEAK_PASSWORD = "biz_weak_password";
    private static final String BIZ_VIP_CARD = "biz_vip_card";
    private static final String BIZ_TASTE_VIP_JOIN = "biz_taste_vip_join";
    private static final String BIZ_NOTICE = "biz_notice";
    private static final String BIZ_VIP_EXPIRE = "biz_vip_expire";
    /**
     * FIFO queue of popups still to show. loadPopupList appends to the tail and showNextPopup pops
     * from the head.
     */
    public LinkedList<CommonWindowEntity> popupQueue = new LinkedList<>();
    public BindParentDialog bindParentDialog;
    /**
     * True only while a queued popup dialog is on screen. onResume restarts the queue only when
     * this is false.
     */
    private boolean popupShowing;
    /**
     * Kept in a field because it is registered with observeForever, and onDestroy needs the same
     * instance to remove it.
     */
    private Observer<String> badgeVisibilityObserver;
    /**
     * Set only when the network was unavailable at startup, so onDestroy can unregister it if the
     * network never came back.
     */
    private NetworkReceiver.OnNetworkChangeListener networkChangeListener;

    /**
     * Starts the activity without an "id" extra, so initTabs falls back to the last stored tab or
     * to the first visible tab.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the home screen for a logged-in user; anyone else is sent to the login flow.
     */
    public static void startIfLogin(Context context) {
        if (UserInfoManager.getInstance().isLogin()) {
            start(context);
        } else {
            new LoginApiImp().openLoginMain();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        isBasic = UserInfoManager.getInstance().isBasic();//初始化标志位

        // initView must come before initTabs, because initTabs uses the views that initView finds.
        initView();
        initTabs();

        loadDataWhenNetworkReady();// 等网络可用程式进行
        // Registered after initTabs. The user-info observer compares new data with the isBasic
        // value read above, and rebuilds tabs only when it differs.
        observeLiveData();

        CrashReport.setUserId(UserInfoManager.getInstance().getUid());  //设置用户id

        // Records the current login credentials in the account list, and shows the
        // account-switched toast if a switch is pending.
        syncAccount();
    }

    /**
     * Rebuilds the whole tab bar. It runs on create and again whenever the basic-membership flag
     * flips, so every input is read fresh on each call.
     */
    public final void initTabs() {

        //从intent中获取
        int id = getIntent().getIntExtra("id", -1);

        // Index of the last tab the user selected, written by the tab listener in initView.
        int mainFragment = SpHelper.getRecentTabIndex();

        // Used when user info has not loaded yet, so the middle-school layout is the default.
        String release = "school_middle";
        //用户信息是否为空
        UserInfoEntity value = UserInfoManager.getInstance().getLiveData().getValue();
        if (value != null) {
            release = value.getSchool_period();
        }
        //获取配置
        ConfigEntity config = ConfigManager.getInstance().getLiveData().getValue();
        // A default config stands in when none has loaded yet, so the tab bar can still be built.
        if (config == null) {
            config = new ConfigEntity();
        }
        ConfigEntity.HiddenTabsBean hiddenTabs = config.getHiddenTabs();

        List<String> hiddens = new ArrayList<>();

        // The school period picks both the config's hidden-tab list and the background. For any
        // other period, hiddens stays empty and the config hides no tab.
        if (release.equals("school_primary")) {
            hiddens = hiddenTabs.getSchool_primary();
            primaryBackgroundView.setVisibility(View.VISIBLE);
            primaryBackgroundView.setBackground(ContextCompat.getDrawable(this, R.drawable.tab_primary_blue_bg));
        } else if (release.equals("school_middle")) {
            hiddens = hiddenTabs.getSchool_middle();
            bottomNavigationView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_main_tab));
        } else if (release.equals("school_high")) {
            hiddens = hiddenTabs.getSchool_high();
            bottomNavigationView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_main_tab));
        }

        // One flag per tab in tabFragmentIds order; the strings are the config's keys for those
        // tabs. Later steps only ever set flags to true.
        Boolean[] isHiddenTab = new Boolean[]{
                hiddens.contains("studycenter"),
                hiddens.contains("ekcollege"),
                hiddens.contains("tutor"),
                hiddens.contains("wrongtopicbook"),
                hiddens.contains("usercenter")
        };

        VipStatus vipStatus = new VipStatus();
        UserInfoEntity userInfo = vipStatus.getUserInfo();
        VipPowerEntity vipPower = userInfo != null ? userInfo.getVipPower() : null;
        String vipType = vipPower != null ? vipPower.getVip_type() : "";

        // For cloud VIPs, each of the first four tabs is also hidden when its module is not shown.
        // The user tab is never hidden by this check.
        if ("is_cloud".equals(vipType) && vipStatus.isCloudVip()) {
            isHiddenTab[0] = isHiddenTab[0] || !vipStatus.isAnyPremiumModuleShown();
            isHiddenTab[1] = isHiddenTab[1] || !vipStatus.isCollegeModuleShown();
            isHiddenTab[2] = isHiddenTab[2] || !vipStatus.isSpokenModuleShown();
            isHiddenTab[3] = isHiddenTab[3] || !vipStatus.isBtModuleShown();
        }

        // Channel checks force particular tabs hidden, whatever the config or VIP state says.
        if (ChannelChecks.isHuameiPlan()) {
            isHiddenTab[1] = true;
        }

        if (ChannelChecks.isHuameiVariant()) {
            isHiddenTab[3] = true;
        }

        int[] titleRes = MainActivity.titles.clone();
        // Basic members get a renamed first tab and always lose tabs 1 to 3. At most the study and
        // user tabs remain.
        if (isBasic) {
            titleRes[0] = R.string.tab_study_basic;// 基础版修改名称
            isHiddenTab[1] = true;
            isHiddenTab[2] = true;
            isHiddenTab[3] = true; //基础版隐藏错题本
        }

        List<BottomMenuView> items = new ArrayList<>();//标签列表隐藏处理

        // Only visible tabs become items. List positions in items therefore no longer match
        // indexes in tabFragmentIds, which is why tabs are selected by resource id.
        for (int i = 0; i < tabFragmentIds.length; i++) {
            if (!isHiddenTab[i]) {
                BottomMenuView.Builder builder = BottomMenuView.Builder.newBuilder(this);
                builder.setId(tabFragmentIds[i]);
                builder.setTextRes(titleRes[i]);
                // Primary-school tabs use their own icons, text colors, icon padding and big
                // badges; every other period uses the default set.
                if (release.equals("school_primary")) {
                    builder.setIconRes(primaryTabIcons[i]);
                    builder.setTextColor(R.color.tab_main_text_primary_selector);
                    builder.setDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dp_4));
                    builder.setBigBadge(true);
                } else {
                    builder.setIconRes(tabIcons[i]);
                    builder.setTextColor(R.color.tab_main_text_selector);
                    builder.setDrawablePadding(0);
                    builder.setBigBadge(false);
                }
                items.add(builder.build());
            }
        }

        // Items must be set before binding the navigation controller, so that it can map each item
        // id to a destination in nav_host_fragment.
        bottomNavigationView.setItems(items);
        bottomNavigationView.bindNavController(this, R.id.nav_host_fragment);

        // An explicit intent id wins. Otherwise the stored index is used if it lies inside 0..4;
        // for example, a stored index of 3 selects fragment_intelligent.
        if (id == -1 && mainFragment >= 0 && mainFragment < tabFragmentIds.length) {
            id = tabFragmentIds[mainFragment];
        }
        // With no intent id and no usable stored index, the first visible tab is selected.
        if (id == -1) {
            id = items.get(0).getId();
        }
        checkFragment(id);

        // Applies the home status-bar color when the study tab is the one selected at build time.
        if (id == tabFragmentIds[0]) {
            applyHomeStatusBar();
        }
    }

    public final void observeLiveData() {
        // Other components can switch tabs by posting a fragment resource id to this event.
        AppEvent.checkFragmentObservable().observe(this, integer -> checkFragment(integer));

        // Payload format is "tabId:visible", for example "2131230000:true". Malformed strings are
        // ignored. Unlike the other observers, this one is not tied to the activity lifecycle; it
        // is removed in onDestroy.
        badgeVisibilityObserver = s -> {
            try {
                String[] split = s.split(":");
                int tabId = Integer.parseInt(split[0]);
                boolean visible = Boolean.parseBoolean(split[1]);
                bottomNavigationView.setBadgeVisible(tabId, visible);
            } catch (Exception e) {

            }
        };
        AppEvent.checkFragmentBadgeVisibilityObservable().observeForever(badgeVisibilityObserver);

        // Fires on every user-info update, but rebuilds tabs only on a real change. For example,
        // when a basic member upgrades, isBasic goes from true to false and tabs 1 to 3 come back.
        UserInfoManager.getInstance().getLiveData().observe(this, userInfoEntity -> {
            boolean newBasic = UserInfoManager.getInstance().isBasic();
            if (isBasic != newBasic) {
                isBasic = newBasic;
                initTabs();
            }
        });
    }

    /**
     * Loads data once the network is available.
     */
    public final void loadDataWhenNetworkReady() {
        // Runs setupData right away when online. Otherwise it waits for the first change to an
        // available network.
        boolean available = NetworkReceiver.getInstance().isAvailable();

        if (!available) {
            networkChangeListener = new NetworkReceiver.OnNetworkChangeListener() {
                @Override
                public void onChange(boolean isAvailable, NetworkChecker checker) {
                    if (isAvailable) {
                        // The listener removes itself before running setupData, so a later
                        // reconnect does not run the startup work a second time.
                        NetworkReceiver.getInstance().removeNetworkChangeListener(this);

                        setupData();
                    }
                }
            };
            NetworkReceiver.getInstance().addNetworkChangeListener(networkChangeListener);
        } else {
            setupData();
        }
    }

    /**
     * Sets data.
     */
    public final void setupData() {
        // Runs once per activity instance, from loadDataWhenNetworkReady.
        updateDeviceVersion();

        ZhugeEventTracker.uploadPushState();

        // On these channels no update-check callback runs, so the low-storage, notification and
        // popup dialog chain is not started from here.
        if (!ChannelChecks.isZsdzOrHuamei()) {
            checkUpdate();
        }

        // Observed with this activity as lifecycle owner, so status-bar color requests stop when
        // the activity is destroyed.
        GlobalMonitor.getInstance().getStatusBarColor().observe(this, integer -> setStatusBarColor(integer));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes the queue after the user comes back, for example from a screen a popup opened,
        // or when popups were queued while no dialog could show.
        if (!popupQueue.isEmpty() && !popupShowing) {
            showNextPopup();//显示下一个弹框
        }

        refreshUserAndConfigIfStale();

        // On this channel, a user who is not a normal user is logged out on every resume, with a
        // toast.
        if (ChannelChecks.isCloudPlanA() && !UserInfoManager.getInstance().isNormal()) {
            new LoginApiImp().resetLogin();
            ToastUtils.showBottomToast("渠道限制非正常用户登录～");
        }
    }

    /**
     * Shows the notification-permission dialog when the permission is missing, on the first start
     * and then on every twentieth later call. Every path continues to checkPromotionDialog, either
     * right away or when the dialog is dismissed.
     */
    public final void showNoticePermissionIfNeeded() {//通知栏权限申请弹框
        String version = Build.MODEL + "_" + Build.VERSION.RELEASE;
        boolean permissionGranted = PermissionUtils.isPermissionGranted();
        if (!permissionGranted) {
            if (StartupPrefs.getInstance().isFirstStart()) {
                Dialog dialog = new NoticePermissionDialog(mContext);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        checkPromotionDialog();
                    }
                });
                dialog.show();
                StartupPrefs.getInstance().setFirstStart(false);
                StartupPrefs.getInstance().setStartingTimes(1);
            } else {
                int times = StartupPrefs.getInstance().getStartingTimes();
                if (times >= 20) {
                    Dialog dialog = new NoticePermissionDialog(mContext);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            checkPromotionDialog();
                        }
                    });
                    dialog.show();
                    times = 0;
                } else {
                    times++;
                    checkPromotionDialog();
                }
                StartupPrefs.getInstance().setStartingTimes(times);
            }
        } else {
            checkPromotionDialog();
        }
    }

    /**
     * Warns when free external storage is above zero but below 100 MiB, and more than 6 hours
     * (21600 s) have passed since the last warning. Either way the chain then goes on to
     * showNoticePermissionIfNeeded.
     */
    public final void showLowMemoryDialog() {//低内存弹窗注意提醒
        long availableExternalStorage = FileUtil2.getAvailableExternalStorage();
        long currentTimeMillis = System.currentTimeMillis();
        long spaceDialogTime = StartupPrefs.getInstance().getRecentSpaceDialogTime();
        // Converts the elapsed milliseconds to seconds. For example, a warning 7 hours ago gives
        // 25200, which is more than 21600, so the warning may show again.
        spaceDialogTime = (currentTimeMillis - spaceDialogTime) / 1000;
        if (availableExternalStorage > 0 && availableExternalStorage < 100 * 1024 * 1024 && spaceDialogTime > 3600 * 6) {
            // The time is stored before the dialog shows, so the 6-hour gap counts from when it
            // was displayed, not from when it was dismissed.
            StartupPrefs.getInstance().setRecentSpaceDialogTime(currentTimeMillis);
            Dialog dialog;
            dialog = new OrdinaryDialogOne(this);
            ((OrdinaryDialogOne) dialog).setMode(1);
            ((OrdinaryDialogOne) dialog).setRightBtnName("知道了");
            ((OrdinaryDialogOne) dialog).setDatas("小主~内存要满了，\n为不影响正常使用APP，速速清理内存吧~");
            dialog.show();
            ((OrdinaryDialogOne) dialog).setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button only dismisses the dialog; the dismiss listener below then
                    // continues the chain.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showNoticePermissionIfNeeded();
                }
            });
        } else {
            showNoticePermissionIfNeeded();
        }
    }

    /**
     * Reports device information to the server once per version marker. The marker is saved only
     * in onSuccess, so a failed request is retried the next time setupData runs.
     */
    public final void updateDeviceVersion() {
        String version = StartupPrefs.getInstance().getRecentUploadAppVersion();
        if ("5.2.5".equals(version)) {
            return;
        }

        //向服务器更新系统信息
        RxHttps.<HttpResult<ErrorEntity>>getInstance().post("https://mapi.service.example/student/User/updatedevice")
                .converter(new JsonConvert<HttpResult<ErrorEntity>>() {
                })
                .adapt(new ObservableBody<>())
                .compose(RxUtils.apply(this))
                .subscribe(new HttpDataObserver<ErrorEntity>() {
                    @Override
                    public void onSuccess(ErrorEntity data) {
                        StartupPrefs.getInstance().setRecentUploadAppVersion("5.2.5");
                    }
                });
    }

    /**
     * Each of the four overridden progress callbacks calls showLowMemoryDialog after the default
     * handling. So the startup dialog chain begins from whichever of them the updater invokes.
     */
    public final void checkUpdate() {//检查更新
        UpdateManager manager = new UpdateManager();
        manager.checkUpdate(new SimpleCallback(this) {
            @Override
            public boolean shouldUpdate() {
                // Returns the inverse of the network-reminder preference.
                return !app.prefs2.AppPrefs.isNetRemindEnabled();
            }

            @Override
            public String getDownloadUrl() {
                return ChannelChecks.currentFlavor();
            }

            @Override
            public String getVersionName() {
                return StoragePaths.getInstance().getPackageDir();
            }

            @Override
            public void onStart() {
                super.onStart();
                showLowMemoryDialog();
            }

            @Override
            public void onWarning(String warning) {
                super.onWarning(warning);
                showLowMemoryDialog();
            }

            @Override
            public void onRetry() {
                super.onRetry();
                showLowMemoryDialog();
            }

            @Override
            public void onCheckStart() {
                super.onCheckStart();
                showLowMemoryDialog();
            }
        });
    }

    /**
     * Grade name sent as an analytics property. It is an empty string while user info is not
     * loaded.
     */
    public final String getGradeName() {
        UserInfoEntity value = UserInfoManager.getInstance().getLiveData().getValue();
        if (value != null) {
            return value.getGrade_name();
        }
        return "";
    }

    /**
     * Visitors skip the class confirmation and go to loadPopupList, which returns at once for
     * visitors.
     */
    public final void checkPromotionDialog() {//活动提示是否弹框
        if (UserInfoManager.getInstance().isVisitor()) {
            loadPopupList();
            return;
        }

        long millis = System.currentTimeMillis();
        // The current time is formatted as text because DateUtils2.isInRange compares formatted
        // date strings.
        String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(millis);
        boolean inRange = DateUtils2.isInRange(format, "2020-08-20 00:00:00", "2020-09-30 24:00:00");

        // The confirmation shows at most once: its flag is cleared when the dialog is dismissed,
        // and loadPopupList then runs.
        boolean show = SpHelper.isShowConfirmClassDialog();
        if (inRange && show) {
            UserInfoEntity value = UserInfoManager.getInstance().getLiveData().getValue();
            if (value != null) {
                DialogHelper.showClassConfirmDialog(this, value.getClasses(), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SpHelper.setShowConfirmClassDialog(false);
                        loadPopupList();
                    }
                });
            }
        } else {
            loadPopupList();
        }
    }

    /**
     * Asks the server which popups to show, sending the locally stored list of biz keys, and
     * queues the result.
     */
    public final void loadPopupList() {
        if (UserInfoManager.getInstance().isVisitor()) {
            return;
        }
        List<String> postBiz = SpHelper.getCommonWindowBiz();
        HttpParams params = new HttpParams();
        if (postBiz != null) {
            long timeMillis = AppPrefs.getInstance().getVipExpiresTime();
            // While the current time is before the stored time, the expire popup type is requested
            // as well. The BIZ_VIP_EXPIRE case sets that time to the start of the next day.
            if (System.currentTimeMillis() < timeMillis) {
                postBiz.add(BIZ_VIP_EXPIRE);
            }
            // The keys are sent as a JSON array string. When no stored list exists, the parameter
            // is left out.
            params.put("biz", JsonUtils.toJson(postBiz));
        }

        RxHttps.<HttpResult<List<CommonWindowEntity>>>getInstance().post("https://mapi.service.example/student/Pop/get")
                .params(params)
                .converter(new JsonConvert<HttpResult<List<CommonWindowEntity>>>() {
                })
                .adapt(new ObservableBody<>())
                .compose(RxUtils.apply(this))
                .subscribe(new HttpDataObserver<List<CommonWindowEntity>>() {
                    @Override
                    public void onSuccess(List<CommonWindowEntity> datas) {
                        List<String> value = new ArrayList<>();
                        for (CommonWindowEntity entity : datas) {
                            value.add(entity.getBiz());
                        }

                        // Results are appended, so entries still pending from an earlier load stay
                        // ahead of them.
                        popupQueue.addAll(datas);
                        showNextPopup();
                    }
                });
    }

    /**
     * Shows the head of the queue. Every shown dialog's dismiss handler calls this again, so
     * popups appear one after another until the queue is empty.
     */
    public final void showNextPopup() {//显示下一弹框
        // Cleared first, so the flag is false whenever no dialog gets shown on this pass.
        popupShowing = false;
        if (popupQueue.isEmpty()) {
            // An empty queue tells GlobalMonitor that no dialog is being shown.
            GlobalMonitor.getInstance().setHasShowDialog(false);
            return;
        }
        CommonWindowEntity entity = popupQueue.pop();
        // Null entries or entries with a blank biz are dropped, and the method recurses to the
        // next entry.
        if (entity == null || StringUtils2.isEmpty(entity.getBiz())) {
            showNextPopup();
            return;
        }

        // A biz key that matches no case shows nothing and does not advance the queue; the
        // remaining entries wait for the next onResume or loadPopupList.
        switch (entity.getBiz()) {
            case BIZ_BIND_PARENT: {
                String text = entity.getContent();
                // Kept in a field so the dismiss listener can call onClose on the same dialog
                // before moving on.
                bindParentDialog = new BindParentDialog(this, text, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        bindParentDialog.onClose();
                        showNextPopup();
                    }
                });
                // When the activity is finishing, no dialog is shown and popupShowing stays false.
                if (!isFinishing()) {
                    bindParentDialog.show();
                    popupShowing = true;
                }
                break;
            }
            case BIZ_VIP_CARD: {
                Dialog dialog = new VipExperienceDialog(this, entity.getContent());
                dialog.setOnDismissListener(dialog1 -> onVipCardDismiss(dialog1));
                if (!isFinishing()) {
                    dialog.show();
                    popupShowing = true;
                }
                break;
            }
            case BIZ_TASTE_VIP_SHOW: {
                // Mode 0 shows the trial-VIP grant dialog; the check callback reports which button
                // was pressed.
                Dialog dialog = new VipIssueDialog(this, 0, entity.getContent(),
                        check -> handleTasteVipShowResult(entity, check),
                        dialog1 -> onTasteVipShowDismiss(dialog1));

                if (!isFinishing()) {
                    dialog.show();
                    popupShowing = true;
                    // The view event is sent only when the dialog is actually shown.
                    ZhugeEventTracker.trackFilteredEvent("体验会员发放-弹窗", new String[]{"访问量", "年级"},
                            new String[]{"访问人数", getGradeName()});
                }
                break;
            }
            case BIZ_TASTE_VIP_JOIN: {
                // Mode 1 shows the trial-VIP application dialog, with its own click and dismiss
                // handlers.
                Dialog dialog = new VipIssueDialog(this, 1, entity.getContent(),
                        check -> handleTasteVipJoinResult(entity, check),
                        dialog1 -> onTasteVipJoinDismiss(dialog1));

                if (!isFinishing()) {
                    dialog.show();
                    popupShowing = true;
                    ZhugeEventTracker.trackFilteredEvent("体验会员申请-弹窗", new String[]{"访问量", "年级"},
                            new String[]{"访问人数", getGradeName()});
                }
                break;
            }
            case BIZ_NOTICE: {
                // A notice whose id equals the last stored one is skipped and the next entry
                // popped. The id is stored before showing, so each notice appears once.
                String bizId = entity.getId();
                String prevBizId = AppPrefs.getInstance().getWindowBizNoticeId();
                if (bizId.equals(prevBizId)) {//保存展示记录 需要免重复
                    showNextPopup();
                    return;
                } else {
                    AppPrefs.getInstance().setWindowBizNoticeId(bizId);
                }

                NoDataDialog dialog = new NoDataDialog(this);
                dialog.setHtmlContent(entity.getTitle(), entity.getContent(), "关闭");
                dialog.setOnDismissListener(dialog1 -> onNoticeDismiss(dialog1));
                // The confirm button only dismisses the dialog; onNoticeDismiss then advances the
                // queue.
                dialog.setConfirmListener(v -> dialog.dismiss());
                if (!isFinishing()) {
                    dialog.show();
                    popupShowing = true;
                }
                break;
            }
            case BIZ_WEAK_PASSWORD: {
                Dialog ordinaryDialog = new OrdinaryDialogOne(this);
                ((OrdinaryDialogOne) ordinaryDialog).setDatas("你的密码等级过低，存在被盗号的风险，请前往重置密码。");
                ((OrdinaryDialogOne) ordinaryDialog).setTitle("密码等级过低");
                ((OrdinaryDialogOne) ordinaryDialog).setRightBtnName("重置密码");
                ordinaryDialog.setOnDismissListener(dialog -> onWeakPasswordDismiss(dialog));
                //通用按钮注册
                ((OrdinaryDialogOne) ordinaryDialog).setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing first advances the queue. The password screen opens only when
                        // the confirm button was clicked.
                        ordinaryDialog.dismiss();
                        if (v.getId() == R.id.tv_confirm) {
                            onSettingModifyPsw();
                        }
                    }
                });
                if (!isFinishing()) {
                    ordinaryDialog.show();
                    popupShowing = true;
                }
                break;
            }
            case BIZ_VIP_EXPIRE: {
                // Moves the stored VIP-expire time to the start of the next day, which controls
                // when loadPopupList requests this type.
                AppPrefs.getInstance().setVipExpiresTime(DateUtils2.getNextDayStartMillis());
                DialogHelper.showVipUpgradeDialog(this, entity.getContent(), dialog -> onVipExpireDismiss(dialog));
                // The helper shows the dialog itself, so the flag is derived from isFinishing
                // instead of being set after a show call.
                popupShowing = !isFinishing();
            }
        }
    }

    /**
     * A confirm opens the entity's address through OpenViewManager. Either way, the click is
     * logged with the button label and grade.
     */
    private void handleTasteVipShowResult(CommonWindowEntity entity, boolean confirm) {//去了解
        if (confirm) {
            OpenViewManager.openView(mContext, entity.getAddr());
        }

        ZhugeEventTracker.trackFilteredEvent("体验会员发放-弹窗", new String[]{"点击", "年级"},
                new String[]{confirm ? "了解详情" : "关闭", getGradeName()});//埋点上传
    }

    /**
     * This and the other dismiss handlers below only advance the popup queue.
     */
    private void onTasteVipShowDismiss(DialogInterface dialog) {
        showNextPopup();
    }

    /**
     * Same flow as handleTasteVipShowResult, but for the application dialog and its event name.
     */
    private void handleTasteVipJoinResult(CommonWindowEntity entity, boolean confirm) {//立即申请
        if (confirm) {
            OpenViewManager.openView(mContext, entity.getAddr());
        }

        ZhugeEventTracker.trackFilteredEvent("体验会员申请-弹窗", new String[]{"点击", "年级"},
                new String[]{confirm ? "立即申请" : "关闭", getGradeName()});
    }

    private void onTasteVipJoinDismiss(DialogInterface dialog) {
        showNextPopup();
    }

    private void onVipExpireDismiss(DialogInterface dialog) {
        showNextPopup();
    }

    private void onVipCardDismiss(DialogInterface dialog) {
        showNextPopup();
    }

    private void onNoticeDismiss(DialogInterface dialog) {
        showNextPopup();
    }

    private void onWeakPasswordDismiss(DialogInterface dialog) {
        showNextPopup();
    }

    /**
     * Opens the password screen only when DialogHelper reports that it did not show its
     * login-required dialog.
     */
    public void onSettingModifyPsw() {
        if (!DialogHelper.showLoginRequiredDialog(this)) {
            startActivity(new Intent(this, UserModifyPasswordAct.class));
        }
    }

    /**
     * Finds the views and registers the tab listener. The listener stores each tab's index for
     * initTabs, sets the status-bar color and records a footprint key.
     */
    public final void initView() {
        primaryBackgroundView = findViewById(R.id.bg_primary);

        bottomNavigationView = findViewById(R.id.bottomNavigationView); //底部菜单栏初始化

        bottomNavigationView.setOnCheckedChangeListener(new BottomNavigationView.OnItemChangeListener() {
            @Override
            public void onItemChanged(int checkId, int checkIndex) {
                // Publishes the checked tab's resource id through GlobalMonitor.
                GlobalMonitor.getInstance().getTabCheckedId().postValue(checkId);

                switch (checkId) {
                    case R.id.fragment_study:
                        // The stored indexes 0 to 4 follow tabFragmentIds order, so initTabs can
                        // map them back to ids.
                        SpHelper.setRecentTabIndex(0);
                        ZhugeEventTracker.trackFilteredEvent("student_index_indexTab ", new String[]{"deviceType"}, new String[]{"app"});
                        applyHomeStatusBar();
                        FootprintManager.getInstance().recordFootprint("studycenter");
                        break;
                    case R.id.fragment_college:
                        SpHelper.setRecentTabIndex(1);
                        setStatusBarColor(MainActivity.this.getResources().getColor(R.color.white));
                        FootprintManager.getInstance().recordFootprint("ekcollege");
                        break;
                    case R.id.fragment_tutor:
                        SpHelper.setRecentTabIndex(2);
                        setStatusBarColor(MainActivity.this.getResources().getColor(R.color.white));
                        FootprintManager.getInstance().recordFootprint("speechfamily");
                        break;
                    case R.id.fragment_intelligent:
                        SpHelper.setRecentTabIndex(3);
                        setStatusBarColor(MainActivity.this.getResources().getColor(R.color.color_68CBFF));
                        FootprintManager.getInstance().recordFootprint("brush");
                        break;
                    case R.id.fragment_user:
                        SpHelper.setRecentTabIndex(4);
                        setStatusBarColor(MainActivity.this.getResources().getColor(R.color.color_68beff));
                        FootprintManager.getInstance().recordFootprint("personalcenter");
                        break;
                }
            }
        });
    }

    /**
     * The study tab's status-bar color depends on basic membership, so it is applied again
     * whenever that tab is selected.
     */
    public final void applyHomeStatusBar() {
        int color = MainActivity.this.getResources().getColor(isBasic ? R.color.color_e2f9ff : R.color.color_99eaff);
        Log.i(TAG, "setHomeStatusBar: ====> isBasic=" + isBasic + " color=" + color);
        MainActivity.this.setStatusBarColor(color);
    }

    /**
     * Takes a fragment resource id, not a tab index, because hidden tabs shift positions in the
     * bar.
     */
    public void checkFragment(@IdRes int clickIndex) {
        bottomNavigationView.select(clickIndex);
    }

    /**
     * The first back press shows a toast. A second press within 2000 ms closes every activity. For
     * example, presses at 0 and 1500 ms exit, while a press at 2500 ms shows the toast again and
     * restarts the window.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//实体返回键事件监听,活动拦截
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastBackPressTime > 2000) {
                ToastUtils.showToastById(R.string.press_exit_again);
                lastBackPressTime = currentTimeMillis;
                return true;
            }
            // Sets this marker before every activity in the stack is finished.
            UserVisibilityKeys.invisibleToUser = "finish_by_user";
            ActivityStack.getInstance().finishAll();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When the running activity receives a new intent, it switches to the tab given by its "id"
     * extra, if there is one.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int id = intent.getIntExtra("id", -1);
        if (id != -1) {
            checkFragment(id);
        }
    }

    @Override
    public void onStop() {
        // Marks dialogs as shown while the activity is stopped. showNextPopup sets the flag back
        // to false when the queue runs empty.
        GlobalMonitor.getInstance().setHasShowDialog(true);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Removes the forever-observer and any pending network listener, because neither is tied
        // to this activity's lifecycle.
        AppEvent.checkFragmentBadgeVisibilityObservable().removeObserver(badgeVisibilityObserver);
        if (networkChangeListener != null) {
            NetworkReceiver.getInstance().removeNetworkChangeListener(networkChangeListener);
        }
        super.onDestroy();
    }

    /**
     * Refreshes user info and config at most once per 30 s. The timestamp is static, so the limit
     * holds across instances. For example, a last refresh at 10000 ms and a resume at 35000 ms
     * gives 25000, and nothing is refreshed.
     */
    public final void refreshUserAndConfigIfStale() {//刷新用户和配置
        if (TimestampHolder.timestamp == 0 || System.currentTimeMillis() - TimestampHolder.timestamp > 30000) {
            TimestampHolder.timestamp = System.currentTimeMillis();
            UserInfoManager.getInstance().update();
            ConfigManager.getInstance().update();
        }
    }

    /**
     * Records the account currently logged in. Login type 0 uses the real-account credentials and
     * the selected school; any other type uses the fast-login credentials and no school.
     */
    public final void syncAccount() {
        UserInfoEntity userInfo;
        String account;
        String psw_md5;
        int psw_length;
        int loginType = LoginCache.getRecentLoginType();
        LoginSchoolBean selectedSchool = null;
        if (loginType == 0) {
            account = LoginCache.getRealAccount();
            psw_md5 = LoginCache.getRealPsdMd5();
            psw_length = LoginCache.getRealPsdLength();
            selectedSchool = LoginCache.getSelectedSchool();
        } else {
            account = LoginCache.getFastAccount();
            psw_md5 = LoginCache.getFastPsdMd5();
            psw_length = LoginCache.getFastPsdLength();
        }

        String uid = UserInfoManager.getInstance().getUid();
        userInfo = UserInfoManager.getInstance().getLiveData().getValue();

        // The first argument is true only for login type 0. The uid and user info are read at call
        // time, so user info may still be null here.
        UserAccountManager.getInstance().addOrReplaceAccount(loginType == 0, loginType, account, psw_md5, psw_length, uid, userInfo, selectedSchool);

        // A pending account switch produces a toast when user info is loaded. The marker is then
        // cleared so the toast is not shown again on a later create.
        if (UserAccountManager.getInstance().getSwitchAccount() != null && userInfo != null) {//切换账号中判断
            ToastUtils.showBottomToast("已切换到" + userInfo.getNicename() + "的账号");
        }
        // Cleared whether or not the toast was shown.
        UserAccountManager.getInstance().setSwitchAccount(null);//账户切换完成 置空
    }
}
