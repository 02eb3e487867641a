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
 * A notice with one button (default "确定"); the button calls the SwitchOnclicker.
 */
public class SwitchRaceDialog extends Dialog {

    public interface SwitchOnclicker {
        void onClick();
    }

    public SwitchRaceDialog(Context context, String message, SwitchOnclicker clicker) {
        this(context, message, "确定", clicker);
    }

    public SwitchRaceDialog(Context context, String message, String button, final SwitchOnclicker clicker) {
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
        setContentView(root);
    }
}
