/*
 * Runs on the UI thread and shows DialogHelper's content dialog from the raw message. Its fields
 * are public so that DialogDismissListener can read data and webBase when the dialog closes and
 * reply to the page.
 */
package app.jsbridge.action;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;

import app.base.DialogHelper;

public class ShowDialogTask implements Runnable {
    public final BaseLanvifenWebViewAct activity;
    public final String data;
    public final EkwWebViewBase webBase;

    public ShowDialogTask(ShowDialogHandler showDialogHandler, BaseLanvifenWebViewAct activity, String msg, EkwWebViewBase webBase) {
        this.activity = activity;
        this.data = msg;
        this.webBase = webBase;
    }

    @Override
    public void run() {
        DialogHelper.showContentDialog(activity, data, new DialogDismissListener(this));
    }
}
