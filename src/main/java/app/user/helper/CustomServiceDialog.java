/*
 * Shows a modal prompt with two buttons: one opens the online customer-service chat and one only
 * dismisses the prompt. The Context is cast to Activity for both the finishing check and starting
 * the chat, so callers must pass an Activity.
 */
package app.user.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lanvifen.business.R;

import app.base.ChannelChecks;
import app.base.KfChatHelper;
import app.util2.TouchAnimator;

public class CustomServiceDialog {

    // 没有激活码显示的弹窗
    public static void showNoCodeDialog(Context context) {

        // A non-Activity context fails here with a ClassCastException. Returning early for a
        // finishing Activity avoids attaching a window to a screen that is going away.
        if (context == null || ((Activity)context).isFinishing()) return;

        Dialog mDialog = new Dialog(context, R.style.CustomDialog_2);
        mDialog.setContentView(com.lanvifen.user.core.R.layout.user_dialog_no_code);

        Button btnKf = mDialog.findViewById(com.lanvifen.user.core.R.id.bt_custom_service);
        Button btnKnow = mDialog.findViewById(com.lanvifen.user.core.R.id.bt_i_know);

        TouchAnimator.attachPressAnimation(btnKnow);
        TouchAnimator.attachPressAnimation(btnKf);

        btnKf.setText("在线客服");
        btnKnow.setText("我知道了");

        btnKf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When the channel disables online service, the click is ignored and the dialog
                // stays open.
                if (ChannelChecks.isOnlineServiceDisabled()) return;

                KfChatHelper.startChat((Activity) context);
                mDialog.cancel();
            }
        });
        btnKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.cancel();
            }
        });

        // Only the two buttons close the dialog; taps outside it are ignored.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

}
