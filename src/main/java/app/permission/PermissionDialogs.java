/*
 * Offers two dialog helpers for runtime permissions. showPermissionRequest skips the dialog when
 * the permission is already held, otherwise asks the user and reports through PermissionCallback,
 * optionally closing the activity on refusal; createSettingsDialog builds a rationale dialog whose
 * confirm button is labelled for going to settings.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanvifen.business.R;
import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.permission.PermissionSettingDialog;

import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

public class PermissionDialogs {

    /**
     * onAlreadyGranted is reported without any dialog; onGranted and onDenied follow the user's
     * choice or a finishing activity.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();

        void onAlreadyGranted();
    }

    public static void showPermissionRequest(Activity activity, boolean canExit, String permission, String message, PermissionCallback callback) {
        //不论是否需要交互都判断是否已经获取权限
        boolean specialPermissions = androidx.core.content.ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;
        // When the permission is already held the callback fires and no dialog is shown.
        if (!specialPermissions) {
            callback.onAlreadyGranted();
            return;
        }
        final OrdinaryDialogOne dialog = new OrdinaryDialogOne(activity);
        // A finishing activity is reported as denied without showing the dialog.
        if (activity == null || activity.isFinishing()) {
            callback.onDenied();
            return;
        }
        // The title concatenates this list directly, so it shows the list's string form.
        List<String> permissions = Permission.transformText(activity, permission);
        if (canExit) {
            dialog.setLeftBtnName("拒绝并退出页面");
        } else {
            dialog.setLeftBtnName("拒绝");
        }
        dialog.setRightBtnName("同意");
        dialog.setTitle("允许使用" + permissions + "权限");
        dialog.setDatas(message);
        dialog.show();
        // Only the confirm and cancel ids react; refusal finishes the activity only when canExit
        // is true and the activity is not destroyed.
        dialog.setClickListener(v -> {
            if (v.getId() == R.id.tv_confirm) {
                dialog.dismiss();
                // Confirm only reports onGranted; making the system permission request is left to
                // the callback.
                callback.onGranted();
            } else if (v.getId() == R.id.tv_cancel) {
                dialog.dismiss();
                callback.onDenied();
                if (activity != null && !activity.isDestroyed()) {
                    if (canExit) {
                        activity.finish();
                    }
                }
            }
        });
    }

    public static PermissionSettingDialog createSettingsDialog(Context mContext,
                                                               List<String> mPermission,
                                                               PermissionSettingDialog.OnDialogClickListener2 listener,
                                                               PermissionSettingDialog.OnDialogClickListener2 listener2) {
        List<String> permissionNames = Permission.transformText(mContext, mPermission);
        String message = mContext.getString(R.string.common_message_permission_rationale, TextUtils.join("\n", permissionNames));
        PermissionSettingDialog dialog = new PermissionSettingDialog(mContext);
        dialog.setContentText(message);
        // setListeners receives listener2 before listener, the reverse of this method's parameter
        // order.
        dialog.setListeners(listener2, listener);
        dialog.setConfirmText("去设置");
        // The dialog is shown only for a live Activity context, and is returned either way so the
        // caller can show or keep it.
        if (mContext instanceof Activity && !((Activity) mContext).isDestroyed()) {
            dialog.show();
        }
        return dialog;
    }
}
