/*
 * Runs on the UI thread and shows DialogHelper's three-button dialog from the raw message. Its
 * fields are public so that ConfirmDismissListener can read data and webBase when the dialog
 * closes and reply to the page.
 */
package app.jsbridge.action;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;

import app.base.DialogHelper;

public class ShowConfirmTask implements Runnable {
    public final BaseLanvifenWebViewAct activity;
    public final String data;
    public final EkwWebViewBase webBase;

    public ShowConfirmTask(final ShowConfirmHandler showConfirmHandler, BaseLanvifenWebViewAct activity, String msg, EkwWebViewBase webBase) {
        this.activity = activity;
        this.data = msg;
        this.webBase = webBase;
    }

    @Override
    public void run() {
        DialogHelper.showThreeButtonDialog(activity, data, new ConfirmDismissListener(this));
    }
}
