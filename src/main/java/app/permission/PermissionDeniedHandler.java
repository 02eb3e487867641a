/*
 * Shows a rationale dialog listing the requested permissions by readable name, resuming the
 * permission request on one button and cancelling it on the other.
 */
package app.permission;

import android.content.Context;
import android.text.TextUtils;

import com.lanvifen.business.R;
import com.lanvifen.permission.PermissionSettingDialog;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

public final class PermissionDeniedHandler implements Rationale<List<String>> {

    @Override
    public void showRationale(Context mContext, List<String> mPermission, final RequestExecutor callback) {
        // Permission strings become display names, joined one per line into the rationale string
        // resource.
        List<String> permissionNames = Permission.transformText(mContext, mPermission);
        String message = mContext.getString(R.string.common_message_permission_rationale, TextUtils.join("\n", permissionNames));
        PermissionSettingDialog dialog = new PermissionSettingDialog(mContext);
        dialog.setContentText(message);
        dialog.setConfirmText("恢复");
        // The first listener given to setListeners resumes the pending request through execute;
        // the second stops it through cancel, and each then dismisses the dialog.
        dialog.setListeners(new PermissionSettingDialog.OnDialogClickListener2() {
            @Override
            public void onClick2(PermissionSettingDialog settingDialog) {
                callback.execute();
                settingDialog.dismiss();
            }
        }, new PermissionSettingDialog.OnDialogClickListener2() {
            @Override
            public void onClick2(PermissionSettingDialog settingDialog) {
                callback.cancel();
                settingDialog.dismiss();
            }
        });
        dialog.show();
    }
}
