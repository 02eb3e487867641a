/*
 * When the content dialog closes, for any reason, reads "callback" from the original message JSON
 * and, if it is not empty, calls that page function with no data.
 */
package app.jsbridge.action;

import android.content.DialogInterface;

import app.util2.StringUtils2;
import app.util2.ValueUtil;

public class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final ShowDialogTask showDialogTask;

    public DialogDismissListener(ShowDialogTask showDialogTask) {
        this.showDialogTask = showDialogTask;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        String callback = ValueUtil.getJsonString(showDialogTask.data, "callback");
        if (StringUtils2.isNotEmpty(callback)) {
            showDialogTask.webBase.send(callback);
        }
    }
}
