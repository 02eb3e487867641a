/*
 * When the confirm dialog closes, for any reason, reads "callback" from the original message JSON
 * and, if it is not empty, calls that page function with no data.
 */
package app.jsbridge.action;

import android.content.DialogInterface;

import app.util2.StringUtils2;
import app.util2.ValueUtil;

public class ConfirmDismissListener implements DialogInterface.OnDismissListener {
    public final ShowConfirmTask showConfirmTask;

    public ConfirmDismissListener(ShowConfirmTask showConfirmTask) {
        this.showConfirmTask = showConfirmTask;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        String callback = ValueUtil.getJsonString(showConfirmTask.data, "callback");
        if (StringUtils2.isNotEmpty(callback)) {
            showConfirmTask.webBase.send(callback);
        }
    }
}
