/*
 * Builds a dialog from one layout with a message and a confirm button. The question form adds a
 * cancel button and a divider, which the notice form hides. A button with a SwitchOnclicker runs
 * only that callback and leaves the dialog open, so the callback must dismiss it. A button without
 * one just dismisses the dialog.
 */
package com.lanvifen.lanvifen_race.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.lanvifen_race.R;

/**
 * A notice with one button, or a question with a confirm and a cancel button; each button calls its SwitchOnclicker.
 */
public class SwitchRaceDialog extends Dialog {

    public interface SwitchOnclicker {
        void onClick();
    }

    public SwitchRaceDialog(Context context, String message, String button, final SwitchOnclicker clicker) {
        // A null cancel label selects the one-button layout.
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
        View root = View.inflate(context, R.layout.study_dialog_race_switch_layout, null);
        ((TextView) root.findViewById(R.id.tv_content)).setText(message);
        TextView btn = root.findViewById(R.id.tv_ok);
        btn.setText(button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here; closing it is left to the clicker.
                if (clicker != null) {
                    clicker.onClick();
                } else {
                    dismiss();
                }
            }
        });
        TextView no = root.findViewById(R.id.tv_cancle);
        // The cancel label, not the cancel callback, decides whether the second button shows.
        if (cancelButton != null) {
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
        } else {
            no.setVisibility(View.GONE);
            // The divider is hidden along with the cancel button, so the single button has no
            // stray line beside it.
            root.findViewById(R.id.vline).setVisibility(View.GONE);
        }
        setContentView(root);
    }
}
