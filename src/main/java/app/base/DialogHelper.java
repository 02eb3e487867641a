/*
 * Builds and shows the app's standard dialogs: login prompts, a class-confirmation prompt, a
 * three-part notice, a VIP upgrade offer and a plain content notice. Each method creates a fresh
 * dialog, sets its texts and shows it. All but the three-part notice also wire a click listener
 * that dismisses the dialog and may open the login, class-info or VIP-center screen. The notice
 * methods read their texts from JSON through ValueUtil.getJsonString or take them directly, and
 * they accept a dismiss listener from the caller.
 */
package app.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.lanvifen.business.R;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.dialog.OrdinaryDialogThree;
import com.lanvifen.login.api.imp.LoginApiImp;
import com.lanvifen.user.api.imp.UserApiImp;

import app.util2.StringUtils2;
import app.util2.ValueUtil;

public class DialogHelper {

    /**
     * Returns true only when a dialog was shown. Visitors get the log-in-first text and experience
     * accounts get the no-permission text, with the same buttons. The visitor check runs first, so
     * it wins if both flags are set. The confirm button opens the login main screen. Any other
     * account, or an exception during setup, gives false.
     */
    public static boolean showLoginRequiredDialog(Activity activity) {
        OrdinaryDialogOne dialog = new OrdinaryDialogOne(activity);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.tv_confirm) {
                    new LoginApiImp().openLoginMain();
                    if (activity == null) return;
                }
                dialog.dismiss();
            }
        };
        try {
            dialog.setClickListener(clickListener);
            dialog.setLeftBtnName("稍后提醒");
            dialog.setRightBtnName("马上登录");
            if (UserInfoManager.getInstance().isVisitor()) {
                dialog.setDatas("你现在是游客账号，需要登录后才能使用这个功能。");
                dialog.show();
                return true;
            }
            if (UserInfoManager.getInstance().isExperience()) {
                dialog.setDatas("你现在是体验账号，暂无使用权限。");
                dialog.show();
                return true;
            }
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Like showLoginRequiredDialog, but only for visitors, so experience accounts get false. The
     * listener and texts are set only when the dialog will be shown.
     */
    public static boolean showVisitorLoginDialog(Activity activity) {
        OrdinaryDialogOne dialog = new OrdinaryDialogOne(activity);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.tv_confirm) {
                    new LoginApiImp().openLoginMain();
                    if (activity == null) return;
                }
                dialog.dismiss();
            }
        };
        try {
            if (UserInfoManager.getInstance().isVisitor()) {
                dialog.setClickListener(clickListener);
                dialog.setLeftBtnName("稍后提醒");
                dialog.setRightBtnName("马上登录");
                dialog.setDatas("你现在是游客账号，需要登录后才能使用这个功能。");
                dialog.show();
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
        return false;
    }

    /**
     * Does nothing for a null or finishing activity. Showing the dialog also writes the
     * first-shown flag with a synchronous commit, before the user answers. The tv_cancel button
     * opens the class-info screen with the same class text, and any click dismisses the dialog.
     */
    public static void showClassConfirmDialog(Activity activity, String classInfo,DialogInterface.OnDismissListener listener) {
        if (activity != null && !activity.isFinishing()) {
            OrdinaryDialogOne dialog = new OrdinaryDialogOne(activity);
            dialog.setRightBtnName("正确");
            dialog.setLeftBtnName("不正确");
            dialog.setDatas(String.format("嗨，小主~请确认当前班级信息是否正确\n所在班级：%s", classInfo));
            dialog.show();
            CommonPreferences.getInstance().getEditor().putBoolean("sp_first_show_class_dialog", true).commit();
            dialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.tv_cancel) {
                        new UserApiImp().startClassInfo(classInfo);
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            if(listener!=null){
                dialog.setOnDismissListener(listener);
            }
        }
    }
    /**
     * The button label, title and body come from the btn, title and content fields of the same
     * JSON text. The dialog is shown only for a live activity, and the dismiss listener is set as
     * given.
     */
    public static void showThreeButtonDialog(Activity activity,String data,DialogInterface.OnDismissListener listener) {
        OrdinaryDialogThree dialog=new OrdinaryDialogThree(activity);
        if (activity != null && !activity.isFinishing()) {
            String mBtnStr= ValueUtil.getJsonString(data,"btn");
            String mContentStr=ValueUtil.getJsonString(data,"content");
            String mTitleStr=ValueUtil.getJsonString(data,"title");
            dialog.setIkonwText(mBtnStr);
            dialog.setTitle(mTitleStr);
            dialog.setContent(mContentStr);
            dialog.show();
            dialog.setOnDismissListener(listener);
        }
    }
    /**
     * tv_cancel only dismisses the dialog, while tv_confirm dismisses it and then opens the VIP
     * center.
     */
    public static void showVipUpgradeDialog(Activity activity, String content,DialogInterface.OnDismissListener listener) {
        if (activity != null && !activity.isFinishing()) {
            OrdinaryDialogOne dialog = new OrdinaryDialogOne(activity);
            dialog.setLeftBtnName("我知道了");
            dialog.setRightBtnName("马上升级");
            dialog.setDatas(content);
            dialog.show();
            dialog.setOnDismissListener(listener);
            dialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.tv_cancel) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } else if (v.getId() == R.id.tv_confirm) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        new UserApiImp().toVipCenter();
                    }
                }
            });
        }
    }

    /**
     * Shows a single-button notice in mode 1 whose body is the content field of the JSON text. The
     * title field is applied only when it is non-empty. Any click dismisses the dialog.
     */
    public static void showContentDialog(Activity activity, String content,DialogInterface.OnDismissListener listener) {
        if(activity!=null && !activity.isFinishing()){
            OrdinaryDialogOne dialog = new OrdinaryDialogOne(activity);
            dialog.setMode(1);
            dialog.setRightBtnName(activity.getString(R.string.common_i_know_hint));
            dialog.setDatas(ValueUtil.getJsonString(content,"content"));
            String title=ValueUtil.getJsonString(content,"title");
            if(StringUtils2.isNotEmpty(title)){
                dialog.setTitle(title);
            }
            dialog.show();
            dialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dialog!=null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            });
            dialog.setOnDismissListener(listener);
        }
    }
}
