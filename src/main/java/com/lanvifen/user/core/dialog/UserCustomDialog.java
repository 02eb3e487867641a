/*
 * A Dialog that only applies the CustomDialog_2 style, with no views or behaviour of its own.
 */
package com.lanvifen.user.core.dialog;

import android.app.Dialog;
import android.content.Context;

import com.lanvifen.user.core.R;

public class UserCustomDialog extends Dialog{
    public UserCustomDialog(Context context) {
        super(context, R.style.CustomDialog_2);
    }
}
