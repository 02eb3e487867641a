/*
 * Passes the clicked dialog to the handler, which decides whether to dismiss it.
 */
package app.update.listener;

import android.app.Dialog;

public interface DialogClickListener {
    /**
     * @param dialog 被点击的对话框
     */
    public void onClick(Dialog dialog);
}
