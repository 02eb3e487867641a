/*
 * Wraps a layout with a message and two buttons. setModel hides the left button for model 1, and
 * the setters bind text plus a click listener to each button. The click listener decides whether
 * the dialog closes.
 */
package com.lanvifen.lanvifen_race.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvifen.lanvifen_race.R;

/**
 * A message with a left and a right button (model 2), or the right button alone (model 1).
 */
public class SDKCustomDialog extends Dialog {

    public interface DialogListener {
        void doClickButton(Button button, SDKCustomDialog dialog);
    }

    private final TextView mMessage;
    private final Button mLeft;
    private final Button mRight;
    /**
     * Defaults to 2, matching the layout, in which both buttons are visible until setModel is
     * called.
     */
    private int mModel = 2;
    /**
     * Records the value handed to setCancelable so that getEkCancelable can report it.
     */
    private boolean mEkCancelable = true;

    public SDKCustomDialog(Context context) {
        super(context);
        setContentView(R.layout.sdk_dialog_custom);
        mMessage = findViewById(R.id.sdk_custom_message_tv);
        mLeft = findViewById(R.id.sdk_custom_left_btn);
        mRight = findViewById(R.id.sdk_custom_right_btn);
    }

    public int getModel() {
        return mModel;
    }

    /**
     * @param model 1: the right button alone, 2: both buttons
     */
    public void setModel(int model) {
        mModel = model;
        // Any model other than 1 shows the left button.
        mLeft.setVisibility(model == 1 ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public boolean getEkCancelable() {
        return mEkCancelable;
    }

    public void setEkCancelable(boolean cancelable) {
        mEkCancelable = cancelable;
        setCancelable(cancelable);
    }

    public void setEkCanceledOnTouchOutside(boolean cancel) {
        // Unlike setEkCancelable, this value is not recorded anywhere.
        setCanceledOnTouchOutside(cancel);
    }

    public void setLeftBtnListener(String text, DialogListener listener) {
        bind(mLeft, text, listener);
    }

    public void setRightBtnListener(String text, DialogListener listener) {
        bind(mRight, text, listener);
    }

    /**
     * Calling this again replaces the button's earlier text and listener.
     */
    private void bind(final Button button, String text, final DialogListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener, the dialog stays open unless the listener dismisses it. Without
                // one, a click simply dismisses.
                if (listener != null) {
                    listener.doClickButton(button, SDKCustomDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }
}
