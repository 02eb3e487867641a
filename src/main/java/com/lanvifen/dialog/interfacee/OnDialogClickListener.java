/*
 * Callback pair that receives the shown Dialog on confirm or cancel.
 */
package com.lanvifen.dialog.interfacee;

import android.app.Dialog;

public interface OnDialogClickListener {

    void onConfirm(Dialog dialog);

    void onCancel(Dialog dialog);
}
