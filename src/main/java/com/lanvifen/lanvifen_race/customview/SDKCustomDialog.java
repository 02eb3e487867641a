package com.lanvifen.lanvifen_race.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
    private int mModel = 2;
    private boolean mEkCancelable = true;

    public SDKCustomDialog(Context context) {
        super(context);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        mMessage = new TextView(context);
        mMessage.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        mMessage.setGravity(Gravity.CENTER);
        root.addView(mMessage);
        LinearLayout buttons = new LinearLayout(context);
        mLeft = new Button(context);
        mRight = new Button(context);
        buttons.addView(mLeft, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(mRight, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(buttons);
        setContentView(root);
    }

    public int getModel() {
        return mModel;
    }

    /**
     * @param model 1: the right button alone, 2: both buttons
     */
    public void setModel(int model) {
        mModel = model;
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
        setCanceledOnTouchOutside(cancel);
    }

    public void setLeftBtnListener(String text, DialogListener listener) {
        bind(mLeft, text, listener);
    }

    public void setRightBtnListener(String text, DialogListener listener) {
        bind(mRight, text, listener);
    }

    private void bind(final Button button, String text, final DialogListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.doClickButton(button, SDKCustomDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }
}
