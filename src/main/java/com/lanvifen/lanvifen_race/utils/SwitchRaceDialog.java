package com.lanvifen.lanvifen_race.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A notice with one button, or a question with a confirm and a cancel button; each button calls its SwitchOnclicker.
 */
public class SwitchRaceDialog extends Dialog {

    public interface SwitchOnclicker {
        void onClick();
    }

    public SwitchRaceDialog(Context context, String message, String button, final SwitchOnclicker clicker) {
        this(context, message, button, clicker, null, null);
    }

    /**
     * A question with "确定" and "取消".
     */
    public SwitchRaceDialog(Context context, String message, SwitchOnclicker confirm, SwitchOnclicker cancel) {
        this(context, message, "确定", confirm, "取消", cancel);
    }

    private SwitchRaceDialog(Context context, String message, String button, final SwitchOnclicker clicker,
                             String cancelButton, final SwitchOnclicker cancel) {
        super(context);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        text.setGravity(Gravity.CENTER);
        root.addView(text);
        Button btn = new Button(context);
        btn.setText(button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clicker != null) {
                    clicker.onClick();
                } else {
                    dismiss();
                }
            }
        });
        root.addView(btn);
        if (cancelButton != null) {
            Button no = new Button(context);
            no.setText(cancelButton);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancel != null) {
                        cancel.onClick();
                    } else {
                        dismiss();
                    }
                }
            });
            root.addView(no);
        }
        setContentView(root);
    }
}
