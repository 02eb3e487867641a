package app.permission;

import android.content.Context;
import android.text.TextUtils;

import com.lanvifen.business.R;
import com.lanvifen.permission.PermissionSettingDialog;

import f.w.a.d_2;
import f.w.a.e_2;
import f.w.a.j.f_2;

import java.util.List;

/**
 * Lists the denied permissions in a settings dialog and passes the user's choice back through
 * callback.
 */
public final class PermissionDeniedHandler implements d_2<List<String>> {

    @Override
    public void a(Context mContext, List<String> mPermission, final e_2 callback) {
        List<String> permissionNames = f_2.a(mContext, mPermission);
        String message = mContext.getString(R.string.common_message_permission_rationale, TextUtils.join("\n", permissionNames));
        PermissionSettingDialog dialog = new PermissionSettingDialog(mContext);
        dialog.setContentText(message);
        dialog.setConfirmText("恢复");
        // The first listener calls execute and the second calls cancel. Both run the callback
        // before dismissing.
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
        // Shown without checking the context's state, unlike createSettingsDialog.
        dialog.show();
    }
}
