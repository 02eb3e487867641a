/*
 * Gives subclassed screens shared plumbing: registration in ActivityStack, status-bar styling
 * through ImmersionBar, one counted progress dialog, title-bar helpers and runtime permission
 * requests. onCreate pushes the activity, applies a white status bar and builds the dialog;
 * onDestroy removes the activity, force-dismisses the dialog and clears mIsLive. Each title helper
 * finds its view by id in the current layout, so setContentView must already have run with a
 * layout that holds those ids. requestPermission records denied permissions, and permissionSetting
 * re-checks them when the settings screen returns with REQUEST_CODE_SETTING; a grant on either
 * path starts the application's background tasks.
 */
package com.lanvifen.business.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvifen.business.R;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.business.push.OpenViewManager;
import com.lanvifen.permission.PermissionSettingDialog;
import com.lanvifen.widget.ProgressDialog;

import app.dialog3.CountedDialog;
import app.permission.PermissionDialogs;
import app.activitystack.ActivityStack;
import app.ui.fragment.BaseFragment;
import app.util2.Logger2;
import app.util2.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

/**
 * 父类Activity
 */

public class BaseActivity extends AppCompatActivity implements BaseFragment.BackHandledInterface {
    /**
     * Uses the runtime class, so a subclass logs under its own simple name.
     */
    public final String TAG = getClass().getSimpleName();
    // 状态栏颜色大于该值时使用深色字体
    private static final int ALPHA_BAR_COLOR_BORDER = -700000;
    /**
     * Passed to the permission settings launcher; onActivityResult compares against it before
     * calling permissionSetting.
     */
    private static final int REQUEST_CODE_SETTING = 112;
    /**
     * Stays null until a permission is denied with the always-deny flag; permissionSetting skips
     * the dialog while it is null.
     */
    private PermissionSettingDialog permissionSettingDialog;

    /**
     * Set true in onCreate and false in onDestroy, so it reports whether the activity is between
     * those callbacks.
     */
    public boolean mIsLive;

    /**
     * Assigned in onCreate; the permission calls read it, so requestPermission must not run before
     * onCreate.
     */
    public Activity mContext;

    /**
     * Created by the first applyImmersion call; setStatusBarColor does nothing while it is null.
     */
    public ImmersionBar immersionBar;

    /**
     * Built by initDialog around mProgressDialog; BaseRxActivity's progress methods call acquire
     * and release on it.
     */
    public CountedDialog<ProgressDialog> mDialogHelper;

    public ProgressDialog mProgressDialog;

    /**
     * Readable names of the last denied permissions, joined with 、 into the rationale message.
     */
    private List<String> permissionNames; // 权限名称集合

    /**
     * The last denied permission list from requestPermission; permissionSetting returns early
     * while it is null.
     */
    private List<String> deniedPermissions;

    /**
     * Creates the single ProgressDialog and a CountedDialog whose createDialog hands back that
     * same instance, so message changes made on mProgressDialog appear in whatever the helper
     * displays.
     */
    private void initDialog() {
        try {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessageText("载入中...");
            mDialogHelper = new CountedDialog<ProgressDialog>() {

                @Override
                public ProgressDialog createDialog() {
                    return mProgressDialog;
                }

            };
        } catch (Exception e) {
            // Failures are only printed, which can leave the dialog fields null; onDestroy checks
            // mDialogHelper for that case.
            e.printStackTrace();
        }
    }

    /**
     * Left empty, so this class does not store the selected fragment.
     */
    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy so the stack tracks live activities.
        ActivityStack.getInstance().push(this);
        applyImmersion();
        mIsLive = true;

        mContext = this;
        initDialog();
    }


    /**
     * Re-checks the recorded denied permissions after returning from settings. If any are still
     * missing, it reopens the settings dialog with their names; if all are granted, it starts the
     * background tasks.
     */
    private void permissionSetting() {
        if (deniedPermissions == null) {
            return;
        }
        if (!AndPermission.hasPermissions(mContext, deniedPermissions.toArray(new String[0]))) {
            // The dialog exists only after an always-denied result; the other denied branch
            // finishes the activity without creating it.
            if (permissionSettingDialog != null) {
                String message = getString(R.string.common_message_storage_permission_rationale, TextUtils.join("、", permissionNames));
                permissionSettingDialog.setContentText(message);
                permissionSettingDialog.show();
            }
        } else {
            GlobalApplication.getInstance().backgroundTasks();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SETTING) {
            permissionSetting();
        }
    }

    /**
     * 设置状态栏颜色
     */
    public void applyImmersion() {
        // A repeat call resets and reinitializes the existing bar; the first call creates one with
        // default settings.
        if (immersionBar != null) {
            immersionBar.reset();
            immersionBar.init();
        } else {
            immersionBar = ImmersionBar.with(this);
        }
        immersionBar.fitsSystemWindows(true);
        // White is 0xFFFFFFFF, the int -1, which is above ALPHA_BAR_COLOR_BORDER, so
        // setStatusBarColor switches to dark status-bar text.
        setStatusBarColor(getResources().getColor(R.color.white));
    }
    /**
     * 设置状态栏颜色
     */
    public void applyLandImmersion() {
        // Unlike applyImmersion, this applies neither fitsSystemWindows nor a status-bar color; it
        // only resets and reinitializes the bar.
        if (immersionBar != null) {
            immersionBar.reset();
            immersionBar.init();
        } else {
            immersionBar = ImmersionBar.with(this);
        }
        immersionBar.init();


    }
    /**
     * 判断权限有没有获取
     *
     * @param permission 权限
     * @return
     */
    public boolean checkHasPermission(String permission) {
        // True only for PERMISSION_GRANTED; any other result, including denied, gives false.
        return androidx.core.content.ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void settitleBG(int color) {
        // The layout must contain R.id.title_bg; otherwise findViewById returns null and the next
        // call throws NullPointerException.
        RelativeLayout title_bg = findViewById(R.id.title_bg);
        title_bg.setBackgroundColor(color);
        setStatusBarColor(color);
    }

    /**
     * The first argument plays no part, so the result equals settitleBG(color).
     */
    public void settitleBG(int unused, int color) {
        RelativeLayout title_bg = findViewById(R.id.title_bg);
        title_bg.setBackgroundColor(color);
        setStatusBarColor(color);
    }

    /**
     * Expects a View visibility value such as View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void settitleVisible(int visible) {
        RelativeLayout title_bg = findViewById(R.id.title_bg);
        title_bg.setVisibility(visible);
    }

    /**
     * 动态设置标题内容也为文字的方法
     *
     * @param title
     */
    public void setTextStr(boolean isText, String title) {

        TextView title_tv_title = findViewById(R.id.title_tv_title);
        // When isText is false, the title argument is ignored and the view is hidden.
        if (isText) {
            title_tv_title.setVisibility(View.VISIBLE);
            title_tv_title.setText(title);
        } else {
            title_tv_title.setVisibility(View.GONE);
        }
    }

    /**
     * 动态设置标题内容也为文字的方法
     *
     * @param title
     */
    public void setTextStrAndColor(boolean isText, String title, int color) {

        TextView title_tv_title = findViewById(R.id.title_tv_title);
        // The color is set before the branch, so it applies even when the title is hidden.
        title_tv_title.setTextColor(color);
        if (isText) {
            title_tv_title.setVisibility(View.VISIBLE);
            title_tv_title.setText(title);
        } else {
            title_tv_title.setVisibility(View.GONE);
        }
    }

    /**
     * 动态设置标题内容也为文字的方法
     *
     * @param ResText
     */
    public void setTextInt(boolean isText, int ResText) {

        TextView title_tv_title = findViewById(R.id.title_tv_title);
        if (isText) {
            title_tv_title.setVisibility(View.VISIBLE);
            // ResText is a string resource id; setText(int) resolves it and throws if the id does
            // not exist.
            title_tv_title.setText(ResText);
        } else {
            title_tv_title.setVisibility(View.GONE);
        }
    }

    /**
     * 动态设置标题中间图标的方法
     *
     * @param src ：图片ID
     */
    public void setCenterIC(boolean isImg, int src) {
        ImageView title_icon_center = findViewById(R.id.title_iv_center);
        if (isImg) {
            title_icon_center.setVisibility(View.VISIBLE);
            title_icon_center.setImageResource(src);
        } else {
            title_icon_center.setVisibility(View.GONE);
        }
    }

    /**
     * isImg does not affect the result: the icon's animation is cleared and the icon is always
     * hidden.
     */
    public void setCenterHWICHidden(boolean isImg) {
        ImageView title_icon_center = findViewById(R.id.title_iv_center);
        title_icon_center.setAnimation(null);
        title_icon_center.setVisibility(View.GONE);

    }

    /**
     * Always shows the icon with the given image and animation, whatever value isImg holds.
     */
    public void setCenterHWIC(boolean isImg, int src, Animation an) {
        ImageView title_icon_center = findViewById(R.id.title_iv_center);
        title_icon_center.setAnimation(an);
        title_icon_center.setVisibility(View.VISIBLE);
        title_icon_center.setImageResource(src);
    }

    /**
     * 动态设置标题左上角标的方法
     *
     * @param src ：图片ID
     */
    public void setLeftIC(boolean isImg, int src) {

        ImageView title_icon_left = findViewById(R.id.title_iv_left);
        if (isImg) {
            title_icon_left.setVisibility(View.VISIBLE);

            title_icon_left.setImageResource(src);
        } else {
            title_icon_left.setVisibility(View.GONE);
        }
    }

    /**
     * 动态设置标题右上角标的方法
     *
     * @param src ：图片ID
     */
    public void setRigthIC(boolean isImg, int src) {

        // The id is spelled title_iv_rigth, so the layout must declare that exact name.
        ImageView title_icon_right = findViewById(R.id.title_iv_rigth);
        if (isImg) {
            title_icon_right.setVisibility(View.VISIBLE);

            title_icon_right.setImageResource(src);
        } else {
            title_icon_right.setVisibility(View.GONE);
        }

    }

    /**
     * 动态设置标题左上角标的方法
     *
     * @param ResText ：文本内容
     */
    public void setLeftTextInt(boolean isText, int ResText) {
        TextView tv_left_confirm = findViewById(R.id.title_tv_left);
        if (isText) {
            tv_left_confirm.setVisibility(View.VISIBLE);

            tv_left_confirm.setText(ResText);

        } else {
            tv_left_confirm.setVisibility(View.GONE);
        }
    }

    /**
     * 动态设置标题左上角标的方法
     *
     * @param text ：文本内容
     */
    public void setLeftText(boolean isText, String text) {
        TextView tv_left_confirm = findViewById(R.id.title_tv_left);
        if (isText) {
            tv_left_confirm.setVisibility(View.VISIBLE);

            tv_left_confirm.setText(text);

        } else {
            tv_left_confirm.setVisibility(View.GONE);
        }
    }

    /**
     * 动态设置标题右上部的方法
     *
     * @param resText ：文本内容
     */
    public void setRightTextInt(boolean isText, int resText) {
        TextView title_tv_rigth = findViewById(R.id.title_tv_rigth);
        if (isText) {
            title_tv_rigth.setVisibility(View.VISIBLE);

            title_tv_rigth.setText(resText);

        } else {
            title_tv_rigth.setVisibility(View.GONE);
        }
    }
    /**
     * 动态设置标题右上部的方法
     *
     * @param text ：文本内容
     */
    public void setRightText(boolean isText, String text) {
        TextView title_tv_rigth = findViewById(R.id.title_tv_rigth);
        if (isText) {
            title_tv_rigth.setVisibility(View.VISIBLE);

            title_tv_rigth.setText(text);

        } else {
            title_tv_rigth.setVisibility(View.GONE);
        }
    }
    /**
     * 动态设置标题右上部的方法
     *
     * @param text ：文本内容
     */
    public void setRightTextAndColor(boolean isText, String text,  int colorInt) {
        TextView title_tv_rigth = findViewById(R.id.title_tv_rigth);
        // The color is applied before the visibility check, so it stays even when the view is
        // hidden.
        title_tv_rigth.setTextColor(colorInt);
        if (isText) {
            title_tv_rigth.setVisibility(View.VISIBLE);

            title_tv_rigth.setText(text);

        } else {
            title_tv_rigth.setVisibility(View.GONE);
        }
    }/**
     * 动态设置标题右上部的方法
     *
     * @param text ：文本内容
     */
    public void setRightTextAndTextColor(boolean isText, String text, int id) {
        TextView title_tv_rigth = findViewById(R.id.title_tv_rigth);
        if (isText) {
            title_tv_rigth.setVisibility(View.VISIBLE);
            title_tv_rigth.setText(text);
            // id is a color or color-state-list resource read through the base context; it is
            // applied only in the visible branch.
            ColorStateList colorStateList = this.getBaseContext().getResources().getColorStateList(id);
            if (colorStateList != null) {
                title_tv_rigth.setTextColor(colorStateList);
            }
        } else {
            title_tv_rigth.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Delegates unchanged, so subclasses can override it to intercept touches before dispatch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 沉浸体验 其他颜色沉浸状态栏
     *
     * @param immersiveColor
     */
    public void applyImmersion(int immersiveColor) {
        // Needs immersionBar to exist already, as applyImmersion() in onCreate ensures; it then
        // replaces the old bar with a fresh one.
        Logger2.debug("immersionBar", "apply immersionBar on BaseActivity");
        immersionBar.reset();
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        // The argument goes to keyboardMode, not to the status bar, whose color is still set to
        // white below.
        immersionBar.keyboardMode(immersiveColor);

        setStatusBarColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void setStatusBarColor(int statusBarColor) {
        Log.i(TAG, "setStatusBarColor: ====> color="+statusBarColor);
        if (immersionBar != null) {
            // Opaque ARGB colors are negative ints. White is -1, above the border, so it gets dark
            // text at 0.3 alpha; black 0xFF000000 is -16777216, below the border, so it gets light
            // text.
            if (statusBarColor > ALPHA_BAR_COLOR_BORDER) {
                immersionBar.statusBarDarkFont(true, 0.3f);
            } else {
                immersionBar.statusBarDarkFont(false);
            }
            immersionBar.statusBarColorInt(statusBarColor);
            // init applies the accumulated settings; without it the color and font changes stay
            // pending.
            immersionBar.init();
        }
    }

    public void setStatusBarColor(int statusBarColor, float alpha) {
        if (immersionBar != null) {
            immersionBar.statusBarColorInt(statusBarColor);
            // Always requests dark text with the caller's alpha, whatever the color is.
            immersionBar.statusBarDarkFont(true, alpha);
            immersionBar.init();
        }
    }

    /**
     * Empty hook that onPause calls once the activity is finishing; subclasses override it to free
     * their data.
     */
    public void releaseData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // 检查推送消息
        OpenViewManager.getInstance().handlePushMessage(this);

        // Both push and link messages are checked on every resume, not only on the first start.
        OpenViewManager.getInstance().handleLinkMessage(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // isFinishing separates a final pause from a temporary one, so releaseData runs only when
        // the activity is going away.
        if (isFinishing()) {
            releaseData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
        if (mDialogHelper != null) {
            mDialogHelper.forceDismiss();
        }
        mIsLive = false;
    }

    /**
     * Asks for the given runtime permissions through AndPermission. A grant starts the background
     * tasks; a denial shows a toast and finishes; a permanent denial shows a settings dialog.
     */
    public void requestPermission(String... permissions) {
        com.yanzhenjie.permission.runtime.PermissionRequest request = AndPermission.with(mContext).runtime().permission(permissions);
        request.onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                GlobalApplication.getInstance().backgroundTasks();
            }
        });
        request.onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> permissions) {
                // Saved for permissionSetting, which re-checks them after the settings screen
                // returns.
                permissionNames = Permission.transformText(mContext, permissions);
                deniedPermissions = permissions;

                // A plain denial ends the screen with a toast; an always-denied result keeps it
                // open and offers the settings dialog instead.
                if (!AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
                    String message = getString(R.string.common_message_storage_permission_rationale, TextUtils.join("、", permissionNames));
                    ToastUtils.showBottomToast(message);
                    finish();
                } else {
                    permissionSettingDialog = PermissionDialogs.createSettingsDialog(mContext, permissions,
                            new PermissionSettingDialog.OnDialogClickListener2() {
                                @Override
                                public void onClick2(PermissionSettingDialog v) {
                                    // The first listener dismisses the dialog, shows the same
                                    // rationale toast and finishes, matching the plain-denial
                                    // branch.
                                    v.dismiss();
                                    String message = getString(R.string.common_message_storage_permission_rationale, TextUtils.join("、", permissionNames));
                                    ToastUtils.showBottomToast(message);
                                    finish();
                                }
                            },  new PermissionSettingDialog.OnDialogClickListener2() {
                                @Override
                                public void onClick2(PermissionSettingDialog v) {
                                    // 打开权限设置页
                                    v.dismiss();
                                    // The result returns through onActivityResult with
                                    // REQUEST_CODE_SETTING, which shows the dialog again if
                                    // the denied permissions are still not granted.
                                    AndPermission.with(BaseActivity.this).runtime().setting().start(REQUEST_CODE_SETTING);
                                }
                            });
                }
            }
        });
        // Nothing is requested until start runs, after both callbacks are registered.
        request.start();
    }
}
