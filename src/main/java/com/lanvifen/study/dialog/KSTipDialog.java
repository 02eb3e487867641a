/*
 * Builds a centered tip dialog with a 0.75 dim from a layout. The constructor sets its title and
 * confirm-button text, and the dialog closes itself when the confirm button is tapped.
 */
package com.lanvifen.study.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.study.core.R;

public class KSTipDialog extends Dialog {
    public KSTipDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.study_vip_layout);

        final TextView confirmBtn = (TextView) findViewById(R.id.vip_confirm_btn);
        final TextView idTvLoadingmsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
        final TextView idLoadingmsg = (TextView) findViewById(R.id.id_loadingmsg);
        idTvLoadingmsg.setText("提醒");
        confirmBtn.setText("确定");
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.75f);
        // Back press and a touch outside both close the dialog too, so the confirm tap is not its
        // only exit.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
