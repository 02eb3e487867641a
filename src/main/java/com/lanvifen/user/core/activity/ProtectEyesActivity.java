/*
 * Shows the eye-care settings page, where two switches have an effect. The eye-shield switch shows
 * or hides an overlay and is saved in UserSettingsPrefs, and the usage-time switch starts or stops
 * SittingReminder's timer. Both boxes take their saved state before their listeners are attached,
 * so restoring the state triggers no side effects. Turning the eye shield on needs overlay
 * permission; without it the box is unchecked again and the user is steered toward the system
 * permission screen. Two rows open information pages in the in-app web activity.
 */
package com.lanvifen.user.core.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.user.helper.UserSettingsPrefs;
import app.reminder.EyeProtectionOverlay;
import app.reminder.SittingReminder;
import app.util2.AppContextHolder;
import app.util2.IntentUtil;
import app.util2.PermissionUtils;
import app.util2.ToastUtils;

import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.user.core.R;
import com.lanvifen.user.core.activity.base.UserBaseAct;
import com.lanvifen.user.core.activity.web.UserDefaultWebAct;

/**
 * Package:com.lanvifen.user.core.activity
 * FileName:ProtectEyesActivity
 * Desc:护眼模式页
 */

public class ProtectEyesActivity extends UserBaseAct implements View.OnClickListener {

    private CheckBox eyeShieldBox, timeHintBox, postHintBox;
    private RelativeLayout introLayout;
    private RelativeLayout dailyIntroLayout;
    private ImageView backIcon;
    /**
     * Created lazily on the first denied enable and reused for later ones.
     */
    private OrdinaryDialogOne permissionDialog;

    @Override
    public void applyImmersion() {
        super.applyImmersion();
        immersionBar.reset();
        immersionBar.fitsSystemWindows(false);
        immersionBar.init();
    }

    /**
     * Text and button names are reapplied on every call because the dialog object is reused. The
     * listener opens the overlay-permission screen only for the tv_confirm button, and either
     * button dismisses the dialog.
     */
    private void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new OrdinaryDialogOne(this);
        }
        permissionDialog.setDatas(getString(R.string.user_permission_alert_hint));
        permissionDialog.setLeftBtnName(getString(R.string.user_later_say));
        permissionDialog.setRightBtnName(getString(R.string.user_now_say));
        permissionDialog.show();
        permissionDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.tv_confirm) {
                    IntentUtil.jumpToOverlayPermission(ProtectEyesActivity.this);
                }
                permissionDialog.dismiss();
            }
        });
    }

    private void initEvents() {
        introLayout.setOnClickListener(this);
        dailyIntroLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        boolean isEyeStatusOn = UserSettingsPrefs.getInstance().isEyeStatusOn();
        eyeShieldBox.setChecked(isEyeStatusOn);
        eyeShieldBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Enabling persists the flag and shows the overlay only when isAppOpAllowed
                // passes.
                if (isChecked) {
                    if (PermissionUtils.isAppOpAllowed()) {
                        UserSettingsPrefs.getInstance().setEyeStatus(true);
                        EyeProtectionOverlay.getInstance().setShown(true);
                    } else {
                        // setChecked(false) re-enters this listener with isChecked false, which
                        // saves false and hides the overlay, so both stay off while permission is
                        // missing.
                        eyeShieldBox.setChecked(false);
                        try {
                            Uri packageUri = Uri.parse("package:".concat(AppContextHolder.getContext().getPackageName()));
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri);
                            PackageManager packageManager = AppContextHolder.getContext().getPackageManager();
                            // Asks whether any activity handles ACTION_MANAGE_OVERLAY_PERMISSION
                            // for this package. If none resolves, a toast points to permission
                            // settings instead of the dialog whose confirm would open that screen.
                            // Exceptions are swallowed and leave the box unchecked.
                            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
                            if (resolveInfo == null) {
                                ToastUtils.showBottomToast("请先到[权限管理页面]开启悬浮窗权限~~");
                            } else {
                                showPermissionDialog();
                            }
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                } else {
                    UserSettingsPrefs.getInstance().setEyeStatus(false);
                    EyeProtectionOverlay.getInstance().setShown(false);
                }
            }
        });

        boolean isUserTimeAlertOn = UserSettingsPrefs.getInstance().isUsedTimeAlertOn();
        timeHintBox.setChecked(isUserTimeAlertOn);
        timeHintBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is saved before the shared timer is started or stopped, so prefs and
                // timer follow each toggle together.
                UserSettingsPrefs.getInstance().setUsedTimeAlert(isChecked);
                if (isChecked) {
                    SittingReminder.getInstance().startTimer();
                } else {
                    SittingReminder.getInstance().stopTimer();
                }
            }
        });
    }

    private void initView() {
        eyeShieldBox = findViewById(R.id.iv_eyeshield);
        timeHintBox = findViewById(R.id.iv_time_hint);
        postHintBox = findViewById(R.id.iv_post_hint);
        introLayout = findViewById(R.id.rl_intro);
        dailyIntroLayout = findViewById(R.id.rl_daily_intro);
        backIcon = findViewById(R.id.iv_back);
        // Before Lollipop the default check graphic is replaced with an empty StateListDrawable,
        // leaving the box without its standard button image.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            eyeShieldBox.setButtonDrawable(new StateListDrawable());
            timeHintBox.setButtonDrawable(new StateListDrawable());
            postHintBox.setButtonDrawable(new StateListDrawable());
        }
    }

    @Override
    public void onClick(View v) {
        // The two intro rows open fixed pages in UserDefaultWebAct; the back icon only finishes.
        if (v.getId() == R.id.rl_intro) {
            UserDefaultWebAct.start(mContext, "", "https://api.example/student/user/eyeinfo", "", true);
        } else if (v.getId() == R.id.rl_daily_intro) {
            UserDefaultWebAct.start(mContext, "", "https://api.example/student/user/eyeway", "", true);
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_protect_eyes);
        // initView must run first, because initEvents reads the looked-up views and sets their
        // initial checked state.
        initView();
        initEvents();
    }
}
