package app.common.login.core.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.lanvifen.login.core.R;
import com.lanvifen.login.core.activity.ForgetPsdActivity;

/**
 * The help shown after repeated failed log-ins: it offers to recover the password.
 * loginType is ForgetPsdActivity's (1 account log-in, 0 real-name log-in).
 */
public class LoginDialogHelper {

    public static void show(final Activity activity, final int loginType) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.login_help_failed_message)
                .setPositiveButton(R.string.login_help_find_password,
                        (dialog, which) -> ForgetPsdActivity.startIntent(activity, loginType))
                .setNegativeButton(R.string.login_help_cancel, null)
                .show();
    }

    public static void showLoginDialog(Activity activity, int loginType) {
        show(activity, loginType);
    }
}
