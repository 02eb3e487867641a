/*
 * Shows a full-width dialog at the bottom of the screen with two options, and reports the one
 * picked to the caller's Handler. Each click sends a message whose what is 24016 and whose obj is
 * that option's trimmed visible text, then dismisses; the receiver must match on that code and
 * read the string.
 */
package app.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvifen.user.core.R;

import app.util2.Logger3;

public class SexSelectDialog extends Dialog {

    public TextView manText;
    public TextView womanText;

    public SexSelectDialog(Context context, Handler handler) {
        super(context, R.style.user_bottom_dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.user_dialog_sex_select_layout, null);
        manText = view.findViewById(R.id.sex_man_tv);
        womanText = view.findViewById(R.id.sex_woman_tv);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.user_menu_animstyle);
        wl = this.getWindow().getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Applies the edited params; bottom gravity with MATCH_PARENT width and WRAP_CONTENT
        // height gives a strip along the screen bottom.
        this.onWindowAttributesChanged(wl);
        this.setContentView(view);
        manText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message mss = new Message();
                // The payload is the label text itself, so changing the layout's wording changes
                // the string the handler receives.
                mss.obj = manText.getText().toString().trim();
                Logger3.error("sex", "=mss.obj==================>" + mss.obj);
                mss.what = 24016;
                // Delivered on the handler's own thread; a null handler makes this call throw when
                // an option is clicked.
                handler.sendMessage(mss);
                dismiss();
            }
        });
        womanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message mss = new Message();
                // Same message shape as the other option; only the text differs.
                mss.obj = womanText.getText().toString().trim();
                Logger3.error("sex", "=mss.obj==================>" + mss.obj);
                mss.what = 24016;
                handler.sendMessage(mss);
                dismiss();
            }
        });
    }
}
