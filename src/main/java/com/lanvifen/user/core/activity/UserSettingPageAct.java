/*
 * Shows the user settings screen and handles each of its rows and switches. onCreate inflates the
 * layout, then initViews binds the fields, initEvents makes this activity the click listener for
 * every row and switch, setupData paints the switches from AppPrefs, and a silent version check
 * runs. onClick dispatches by view id: some handlers open other screens, some flip an AppPrefs
 * flag and repaint its switch, and some call the server. onResume reloads the current user into
 * userInfo, which the class-reminder toggle, parent-phone routing and refreshUserInfo read. Server
 * replies arrive through an Rx observer for the reminder switch, or through the RequestListener2
 * callbacks keyed by request code.
 */
package com.lanvifen.user.core.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.business.entity.MtrHopEntity;
import com.lanvifen.business.entity.MtrReqEntity;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.rx.convert.JsonConvert;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.http.okgoclient.rx.entity.HttpResult;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lanvifen.login.api.imp.LoginApiImp;
import com.lanvifen.update.impl.SimpleCallback;
import com.lanvifen.user.api.UserEvent;
import com.lanvifen.user.core.R;
import com.lanvifen.user.core.activity.base.UserBaseAct;
import com.lanvifen.user.core.activity.privacy.PrivacyProtectActivity;
import com.lanvifen.user.core.activity.web.UserDefaultWebAct;
import com.lanvifen.utils.CNetUtils;
import com.lzy.okgo.request.PostRequest;

import app.speech.download.NetworkProbe;
import app.prefs2.AppPrefs;
import app.main.common.config.StoragePaths;
import app.base.ChannelChecks;
import app.base.DialogHelper;
import app.base.MtrUtils;
import app.callback2.RequestListener2;
import app.http.HttpObserver;
import app.json.JsonUtils;
import app.update.UpdateManager;
import app.user.helper.ParseUtils;
import app.user.helper.UserPrefs;
import app.util2.PackageUtil;
import app.util2.StringUtils3;
import app.util2.ToastUtils;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;

import java.util.List;

@Route(path = "/userCore/ui_userSetting")
public class UserSettingPageAct extends UserBaseAct implements View.OnClickListener, RequestListener2 {
    /**
     * Runs a route trace to targetHost on a new thread so the blocking traceRoute call stays off
     * the caller's thread; the hops are only serialized to JSON, logged and printed, and nothing
     * is returned or shown on screen.
     */
    public void getMtrInfo(String targetHost) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The constants go into the entity and are read back through getMaxHops,
                // getPingCount and getTimeout, so traceRoute gets whatever order the entity's
                // constructor assigns.
                MtrReqEntity mtrReqEntity =new MtrReqEntity(targetHost,30,2,2,"");
                List<MtrHopEntity> mtrHopEntityList = MtrUtils.traceRoute( mtrReqEntity.getTargetHost(), mtrReqEntity.getMaxHops(),
                        mtrReqEntity.getPingCount(), mtrReqEntity.getTimeout());
                String json = JsonUtils.toJson(mtrHopEntityList);
                Log.i(TAG, "mtrResults====>" + json);
                MtrUtils.printHops(mtrHopEntityList);
            }
        }).start();
    }
    public ImageView netStatusSwitch;
    public RelativeLayout phoneLayout;
    public RelativeLayout emailLayout;
    public RelativeLayout parentPhoneLayout;
    public TextView phoneText;
    public TextView emailText;
    public TextView parentPhoneText;
    public ImageView titleLeftIcon;
    public ImageView classStatusSwitch;
    public ImageView wifiUpdateSwitch;
    public RelativeLayout modifyPswLayout;
    public RelativeLayout cleanCacheLayout;
    public RelativeLayout rulesLayout;
    public ImageView newRulesIcon;
    public ImageView newVersionIcon;
    public TextView newVersionText;
    public RelativeLayout checkVersionLayout;
    public RelativeLayout secretLayout;
    public RelativeLayout complaintLayout;
    public RelativeLayout cancellationLayout;
    public RelativeLayout checkAudioLayout;
    /**
     * One dialog instance is created lazily and shared by the reminder-off confirmation and the
     * logout confirmation; each use replaces its click listener and text before showing it.
     */
    public OrdinaryDialogOne dialog;
    /**
     * Snapshot of the current user, taken from live data in onResume; it is null before the first
     * resume or when the live data holds no value.
     */
    public UserInfoEntity userInfo;
    public RelativeLayout switchAccountLayout;
    public RelativeLayout exitLoginLayout;
    public TextView switchAccountText;
    /**
     * Created on the first version check and reused by later checks, including the one a click
     * triggers after the silent check in onCreate.
     */
    public UpdateManager versionChecker;

    /**
     * Must run after initViews, because every field it touches is null until findViewById fills
     * it; onCreate calls the two in that order.
     */
    public final void initEvents() {
        netStatusSwitch.setOnClickListener(this);
        wifiUpdateSwitch.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        parentPhoneLayout.setOnClickListener(this);
        modifyPswLayout.setOnClickListener(this);
        cleanCacheLayout.setOnClickListener(this);
        rulesLayout.setOnClickListener(this);
        checkVersionLayout.setOnClickListener(this);
        titleLeftIcon.setOnClickListener(this);
        switchAccountLayout.setOnClickListener(this);
        exitLoginLayout.setOnClickListener(this);
        secretLayout.setOnClickListener(this);
        complaintLayout.setOnClickListener(this);
        cancellationLayout.setOnClickListener(this);
        classStatusSwitch.setOnClickListener(this);
        checkAudioLayout.setOnClickListener(this);
    }

    /**
     * Binds the view fields from the layout set in onCreate; setupData, initEvents and onResume
     * all dereference these fields, so this has to run first.
     */
    public void initViews() {
        phoneLayout = findViewById(R.id.rl_user_my_phone);
        emailLayout = findViewById(R.id.rl_user_tv_my_email);
        parentPhoneLayout = findViewById(R.id.rl_user_myparents_phone);
        modifyPswLayout = findViewById(R.id.rl_user_modify_psw);
        cleanCacheLayout = findViewById(R.id.rl_clean_cache);
        rulesLayout = findViewById(R.id.rl_user_rules);
        checkVersionLayout = findViewById(R.id.rl_check_version);
        cancellationLayout = findViewById(R.id.rl_cancellation);
        checkAudioLayout = findViewById(R.id.rl_user_check_audio);

        phoneText = findViewById(R.id.tv_user_my_phone);
        emailText = findViewById(R.id.tv_user_tv_my_email);
        parentPhoneText = findViewById(R.id.tv_user_myparents_phone);
        TextView cacheText = findViewById(R.id.tv_cache_size);

        classStatusSwitch = findViewById(R.id.switch_class_status);
        netStatusSwitch = findViewById(R.id.switch_net_status);
        wifiUpdateSwitch = findViewById(R.id.switch_wifi_update_status);
        newRulesIcon = findViewById(R.id.iv_new_rules);
        newVersionIcon = findViewById(R.id.iv_new_check_version);
        newVersionText = findViewById(R.id.tv_new_check_version);
        titleLeftIcon = findViewById(R.id.title_iv_left);
        secretLayout = findViewById(R.id.rl_secret);
        complaintLayout = findViewById(R.id.rl_complaint);
        switchAccountLayout = findViewById(R.id.rl_user_switch_account);
        exitLoginLayout = findViewById(R.id.rl_exit_login);
        switchAccountText = findViewById(R.id.tv_user_switch_account);
    }

    /**
     * 切换账号 跳转到切换账号页面
     */
    public final void gotoSwitchAccount() {
        // Only accounts that UserInfoManager reports as normal may open the switch-account screen;
        // any other account gets a toast and stays here.
        if (UserInfoManager.getInstance().isNormal()) {
            startActivity(new Intent(this, SwitchUserAct.class));
        } else {
            ToastUtils.showBottomToast("限制账号，禁止切换");
        }
    }

    public final void openCheckAudio() {
        UserDefaultWebAct.start(mContext, "", "https://api.example/studentuser/CheckFailedAudio", "", true);
    }

    public final void openComplaint() {
        UserDefaultWebAct.start(mContext, "", "https://api.example/studentuser/complain?back=1", "投诉举报", false);
    }

    /**
     * 关闭和打开上课提醒状态
     */
    public final void onClassStatusToggle() {
        // userInfo is filled only in onResume, so a tap that comes before the live data has a
        // value is ignored.
        if (userInfo == null) {
            return;
        }
        // msg_switch 0 means the reminder is on (see the labels in syncMsgSwitch); turning it off
        // needs a confirmation, while turning it on takes effect at once.
        if (userInfo.getMsg_switch() == 0) {
            if (dialog == null) {
                dialog = new OrdinaryDialogOne(mContext);
            }
            // The listener is set again on every call because the shared dialog may still hold the
            // logout listener; both buttons dismiss it, but only the confirm button changes
            // anything.
            dialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.tv_confirm) {
                        // The image and userInfo change before the request is sent; syncMsgSwitch
                        // publishes userInfo to live data only when the server returns status 0.
                        classStatusSwitch.setImageResource(R.mipmap.user_ic_switch_close);
                        userInfo.setMsg_switch(1);
                        syncMsgSwitch();
                    }
                    dialog.dismiss();
                }
            });
            dialog.setDatas(getString(R.string.user_close_classstatus_str));
            dialog.setLeftBtnName("取消");
            dialog.setRightBtnName("确定");
            dialog.show();
        } else {
            // Turning the reminder on skips the dialog: the image and field flip to 0 and the
            // server is told right away.
            classStatusSwitch.setImageResource(R.mipmap.user_ic_switch_open);
            userInfo.setMsg_switch(0);
            syncMsgSwitch();
        }
    }

    /**
     * 检测版本更新
     */
    public void onCheckNewVersion(final boolean action) {
        if (versionChecker == null) {
            versionChecker = new UpdateManager();
        }
        versionChecker.checkUpdate(new SimpleCallback(UserSettingPageAct.this) {
            @Override
            public boolean shouldUpdate() {
                // The update callback is told to update only when the network-reminder preference
                // is off.
                return !AppPrefs.isNetRemindEnabled();
            }

            @Override
            public String getDownloadUrl() {
                // The values for getDownloadUrl and getVersionName are the current channel flavor
                // and the package directory from StoragePaths.
                return ChannelChecks.currentFlavor();
            }

            @Override
            public String getVersionName() {
                return StoragePaths.getInstance().getPackageDir();
            }

            @Override
            public boolean onFilter(boolean needUpgrade, int code, String msg) {
                // The badge is refreshed on every check, silent or not: an available update shows
                // the icon, otherwise the current version name is shown as text.
                if (versionChecker.isUpdateAvailable()) {
                    newVersionIcon.setVisibility(View.VISIBLE);
                    newVersionText.setVisibility(View.GONE);
                } else {
                    newVersionIcon.setVisibility(View.GONE);
                    newVersionText.setVisibility(View.VISIBLE);
                    newVersionText.setText(PackageUtil.getVersionName());
                }
                // Returns action, so the silent check returns false and a tap returns true to
                // SimpleCallback.
                return action;
            }

            @Override
            public void onRetry() {
                super.onRetry();
                // The "already the latest version" toast appears only for a tapped check, never
                // for the silent one.
                if (action) ToastUtils.showBottomToast("当前已经是最新版了");
            }

            @Override
            public void onCancel() {
                super.onCancel();
                // Progress is shown in onResume and hidden in onCancel, and only for a tapped
                // check, so the silent check never shows a spinner.
                if (action) UserSettingPageAct.this.dismissProgressDialog();
            }

            @Override
            public void onResume() {
                super.onResume();
                if (action) UserSettingPageAct.this.showProgressDialog();
            }

            @Override
            public void onWarning(String msg) {
                super.onWarning(msg);
                // The "already latest" toast is skipped when the device is offline, so a warning
                // caused by no network is not reported as being up to date.
                if (action && CNetUtils.isNetworkConnected(UserSettingPageAct.this))
                    ToastUtils.showBottomToast("当前已经是最新版了");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // For phone, email, parent phone and password, experience accounts get a toast instead of
        // the editing screen.
        if (v.getId() == R.id.rl_user_my_phone) { // phone
            if (UserInfoManager.getInstance().isExperience()) {
                ToastUtils.showToastById(R.string.common_toast_xiaoxiao);
            } else {
                onSettingPhone();
            }
        } else if (v.getId() == R.id.rl_user_tv_my_email) { // email
            if (UserInfoManager.getInstance().isExperience()) {
                ToastUtils.showToastById(R.string.common_toast_xiaoxiao);
            } else {
                onSettingEmail();
            }
        } else if (v.getId() == R.id.rl_user_myparents_phone) { // parent phone
            if (UserInfoManager.getInstance().isExperience()) {
                ToastUtils.showToastById(R.string.common_toast_xiaoxiao);
            } else {
                onSettingParentsPhone();
            }
        } else if (v.getId() == R.id.rl_user_modify_psw) { // modify psw
            if (UserInfoManager.getInstance().isExperience()) {
                ToastUtils.showToastById(R.string.common_toast_xiaoxiao);
            } else {
                onSettingModifyPsw();
            }
        } else if (v.getId() == R.id.switch_net_status) { // net status
            onNetRemind();
        } else if (v.getId() == R.id.switch_class_status) { // class status
            onClassStatusToggle();
        } else if (v.getId() == R.id.switch_wifi_update_status) { // wifi update
            onWifiUpdate();
        } else if (v.getId() == R.id.rl_clean_cache) { // clean cache
            CleanCacheActivity.start(this);
        } else if (v.getId() == R.id.rl_user_rules) { // use rules
            onInUseRules();
        } else if (v.getId() == R.id.rl_check_version) { // check new version
            // A tap passes true, so this check shows progress and result toasts, unlike the silent
            // call in onCreate.
            onCheckNewVersion(true);
        } else if (v.getId() == R.id.rl_secret) { // secret
            PrivacyProtectActivity.Companion.start(this);
        } else if (v.getId() == R.id.rl_complaint) { // complaint
            openComplaint();
        } else if (v.getId() == R.id.rl_cancellation) { // cancellation account
            openCancellation();
        } else if (v.getId() == R.id.rl_exit_login) { // exit login
            onExit();
        } else if (v.getId() == R.id.rl_user_switch_account) { // switch account
            gotoSwitchAccount();
        } else if (v.getId() == R.id.title_iv_left) { // back
            finish();
        } else if (v.getId() == R.id.rl_user_check_audio) {
            openCheckAudio();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_setting);
        initViews();
        initEvents();
        // setupData relies on the views bound by initViews, and the version text it sets is only a
        // default until onCheckNewVersion's onFilter runs.
        setupData();
        onCheckNewVersion(false);
    }

    public void onExit() {
        showExitDialog();
    }

    public void onInUseRules() {
        // The new-rules flag is cleared before the rules page opens, so the onResume that runs on
        // return hides newRulesIcon.
        UserPrefs.getInstance().setUserRulesNew(false);
        UserDefaultWebAct.start(UserSettingPageAct.this, "user_center_rules", "https://api.example/student/help/provision", getString(R.string.user_user_rules), false);
    }

    public void onNetRemind() {
        // Flips the stored preference and repaints the switch, using the background rather than
        // the image resource, to match the new value.
        if (AppPrefs.isNetRemindEnabled()) {
            ToastUtils.showBottomToast("网络提示开关关闭");
            AppPrefs.setNetRemindEnabled(false);
            netStatusSwitch.setBackgroundResource(R.mipmap.user_ic_switch_close);
        } else {
            ToastUtils.showBottomToast("网络提示开关开启");
            AppPrefs.setNetRemindEnabled(true);
            netStatusSwitch.setBackgroundResource(R.mipmap.user_ic_switch_open);
        }
    }

    @Override
    public void onReqFailure(int reqCode, String msg, int actionCode) {
        // Every failed request, whatever its code, is handed to NetworkProbe with its request code
        // and message.
        NetworkProbe.handleErrorResponse(reqCode, msg);
    }

    @Override
    public void onReqSuccess(String msg, int reqCode) {
        switch (reqCode) {
            // Only request code 610 is acted on: the URL parsed from the response opens the help
            // page. Any other code, such as the 602 logout request, does nothing here.
            case 610:
                String url = ParseUtils.getUrlFromJson(msg);
                UserDefaultWebAct.start(UserSettingPageAct.this, "user_center_help", url, getString(R.string.user_user_help), false);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user is reloaded on every resume, so changes made in the bind screens appear when
        // the user comes back; the value may be null.
        userInfo = UserInfoManager.getInstance().getLiveData().getValue();
        if (userInfo != null) {
            // msg_switch 0 shows the open image and any other value shows the closed one, matching
            // the 0-on rule in onClassStatusToggle.
            classStatusSwitch.setImageResource(userInfo.getMsg_switch() == 0 ? R.mipmap.user_ic_switch_open : R.mipmap.user_ic_switch_close);
        }
        refreshUserInfo();
        if (UserPrefs.getInstance().isUserRulesNew()) {
            newRulesIcon.setVisibility(View.VISIBLE);
        } else {
            newRulesIcon.setVisibility(View.GONE);
        }
    }

    public void onSettingEmail() {
        Intent emailIntent = new Intent(this, UserBindEmailAct.class);
        // The bind screen is started with request code 0x65 (101), and UserInfoManager is asked to
        // update straight after, while the bind screen is still opening.
        startActivityForResult(emailIntent, 0x65);
        UserInfoManager.getInstance().update();
    }

    public void onSettingModifyPsw() {
        // The password screen opens only when showVisitorLoginDialog returns false.
        if (!DialogHelper.showVisitorLoginDialog(this)) {
            startActivity(new Intent(this, UserModifyPasswordAct.class));
        }
    }

    public void onSettingParentsPhone() {
        // A non-empty parent phone leads to the bound-parents screen; a null userInfo, a null
        // number or an empty number all lead to the bind screen.
        if (userInfo != null && (userInfo.getParentPhone() != null && !"".equals(userInfo.getParentPhone()))) {
            UserBoundParentsAct.start(this);
        } else {
            UserBindParentAct.start(UserSettingPageAct.this);
        }
    }

    public void onSettingPhone() {
        Intent intent = new Intent(this, UserBindPhoneAct.class);
        // bind_type "1" is passed as a string extra to the phone-binding screen.
        intent.putExtra("bind_type", "1");
        startActivity(intent);
    }

    public void onWifiUpdate() {
        // Works like onNetRemind but for the silent Wi-Fi update flag: the stored value is
        // flipped, a toast is shown and the switch background is repainted.
        if (AppPrefs.isSilentStatus()) {
            ToastUtils.showBottomToast("wifi下自动更新关闭");
            AppPrefs.setSilentStatus(false);
            wifiUpdateSwitch.setBackgroundResource(R.mipmap.user_ic_switch_close);
        } else {
            ToastUtils.showBottomToast("wifi下自动更新开启");
            AppPrefs.setSilentStatus(true);
            wifiUpdateSwitch.setBackgroundResource(R.mipmap.user_ic_switch_open);
        }
    }

    public final void openCancellation() {
        // Experience accounts are stopped here with the same toast as the other account rows in
        // onClick.
        if (UserInfoManager.getInstance().isExperience()) {
            ToastUtils.showToastById(R.string.common_toast_xiaoxiao);
            return;
        }
        Intent intent = new Intent(this, UserNetControlWebAct.class);
        intent.putExtra("url", "https://api.example/student/account/cancelForm");
        // The web screen gets the cancellation form URL under "url" and true under
        // "newJsGobackKey".
        intent.putExtra("newJsGobackKey", true);
        startActivity(intent);
    }

    public final void refreshUserInfo() {
        // Null or empty fields set the text to empty instead of leaving it unchanged, so old
        // values do not remain on the screen after a resume. Nothing changes when userInfo is
        // null.
        if (userInfo != null) {
            if (userInfo.getUserPhone() != null && !"".equals(userInfo.getUserPhone())) {
                StringUtils3.setFormattedPhone(userInfo.getUserPhone(), phoneText);
            } else {
                phoneText.setText("");
            }
            switchAccountText.setText(userInfo.getNicename());
            if (userInfo.getUserEmail() != null && !"".equals(userInfo.getUserEmail())) {
                emailText.setText(userInfo.getUserEmail());
            } else {
                emailText.setText("");
            }
            if (userInfo.getParentPhone() != null && !"".equals(userInfo.getParentPhone())) {
                StringUtils3.setFormattedPhone(userInfo.getParentPhone(), parentPhoneText);
            } else {
                parentPhoneText.setText("");
            }
        }
    }

    public final void syncMsgSwitch() {
        // Sends msg_switch as the "status" parameter after the caller has already changed it, so
        // the server gets the new state: 1 after a confirmed turn-off, 0 after a turn-on.
        PostRequest<HttpResult<ErrorEntity>> request = (PostRequest<HttpResult<ErrorEntity>>) (PostRequest) RxHttps.getInstance().post("https://api.example/student/user/msgswitch").params("status", userInfo.getMsg_switch());
        Observable<HttpResult<ErrorEntity>> o = (Observable<HttpResult<ErrorEntity>>) request.converter(new JsonConvert<HttpResult<ErrorEntity>>() {
        }).adapt(new ObservableBody());
        o.compose(RxUtils.apply()).subscribe(new HttpObserver<HttpResult<ErrorEntity>>() {
            @Override
            public void onNext(HttpResult<ErrorEntity> res) {
                super.onNext(res);
                // On status 0 the changed userInfo is published to live data and a toast for the
                // new state is shown; on any other status nothing is published, and the image and
                // userInfo keep the caller's value.
                if (res.getStatus() == 0) {
                    UserInfoManager.getInstance().getLiveData().setValue(userInfo);
                    if (userInfo.getMsg_switch() == 0) { // 0:打开
                        ToastUtils.showToastById(R.string.user_open_classstatus_hint_str);
                    } else { // 1:关闭
                        ToastUtils.showToastById(R.string.user_close_classstatus_hint_str);
                    }
                }
            }
        });
    }

    public final void showExitDialog() {
        // The same lazily created dialog as onClassStatusToggle, so its listener and text are set
        // again before each show.
        if (dialog == null) {
            dialog = new OrdinaryDialogOne(this);
        }
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_confirm) {
                    // In order, the confirm button posts the logout event, sends the logout
                    // request with code 602 and this activity as listener, and then resets the
                    // local login state without waiting for the reply.
                    UserEvent.postClickLogout();
                    reqPostParams("https://api.example/student/User/logout", new String[]{}, new String[]{}, 602, UserSettingPageAct.this, false);
                    new LoginApiImp().resetLogin();
                }
                dialog.dismiss();
            }
        });
        dialog.setDatas(getString(R.string.user_exit_hint));
        dialog.setLeftBtnName("取消");
        dialog.setRightBtnName("确定");
        dialog.show();
    }

    public final void setTitle() {
        // Sets the title text, a white background (rgb 255, 255, 255) and the back icon in the
        // title bar.
        setTextInt(true, R.string.common_setting);
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
    }

    public void setupData() {
        setTitle();
        // Both switches are painted from their stored AppPrefs flags; onNetRemind and onWifiUpdate
        // later flip these same flags and repaint the switches.
        if (AppPrefs.isNetRemindEnabled()) {
            netStatusSwitch.setBackgroundResource(R.mipmap.user_ic_switch_open);
        } else {
            netStatusSwitch.setBackgroundResource(R.mipmap.user_ic_switch_close);
        }
        if (AppPrefs.isSilentStatus()) {
            wifiUpdateSwitch.setBackgroundResource(R.mipmap.user_ic_switch_open);
        } else {
            wifiUpdateSwitch.setBackgroundResource(R.mipmap.user_ic_switch_close);
        }
        // The badge starts hidden and shows the installed version name until a version check's
        // onFilter replaces it.
        newVersionIcon.setVisibility(View.GONE);
        newVersionText.setVisibility(View.VISIBLE);
        newVersionText.setText(PackageUtil.getVersionName());
    }
}
