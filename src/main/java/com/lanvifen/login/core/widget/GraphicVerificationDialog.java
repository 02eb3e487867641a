/*
 * Dialog that shows a captcha image, takes the typed code and passes both button clicks to the
 * caller. The caller loads each image and pushes it in through setGraphicBitmap, which also
 * empties the input so an old answer is not sent with a new image.
 */
package com.lanvifen.login.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.login.core.R;

/**
 * 图形验证码弹框：显示验证码图片，点“换一张”刷新，输入后点“确定”提交
 */
public class GraphicVerificationDialog extends Dialog {

    private ImageView graphicImage;
    private EditText codeInput;
    private TextView changeText, confirmText;

    public GraphicVerificationDialog(Context context) {
        super(context);
        setContentView(R.layout.login_dialog_graphic_verification);
        graphicImage = findViewById(R.id.iv_graphic_code);
        codeInput = findViewById(R.id.et_graphic_code);
        changeText = findViewById(R.id.tv_graphic_change);
        confirmText = findViewById(R.id.tv_graphic_confirm);
        // Forwards to whatever listener changeText holds when the image is clicked, so a listener
        // set later still applies.
        graphicImage.setOnClickListener(v -> changeText.performClick());
    }

    public void setGraphicBitmap(Bitmap bitmap) {
        graphicImage.setImageBitmap(bitmap);
        codeInput.setText(null);
    }

    public String getGraphicCode() {
        // Trimmed so surrounding spaces don't count, and an empty field gives an empty string.
        return String.valueOf(codeInput.getText()).trim();
    }

    public void setChangeClickListener(View.OnClickListener listener) {
        changeText.setOnClickListener(listener);
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        confirmText.setOnClickListener(listener);
    }
}
