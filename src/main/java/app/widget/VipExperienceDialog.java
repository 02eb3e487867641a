/*
 * Shows a centered confirmation dialog for an experience VIP. It shows the given validity text, or
 * the layout's default when the text is null or empty, and closes when the confirm image is
 * tapped.
 */
package app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.students.R;

import app.util2.TouchAnimator;

/**
 *  体验会员对话框
 */
public class VipExperienceDialog extends Dialog {

  public VipExperienceDialog(Context context, String setValidity) {
    super(context, R.style.CustomDialog_2);

    setContentView(R.layout.dialog_vipexperience);
    TextView tvValidity = findViewById(R.id.tv_validity);
    ImageView ivConfirm = findViewById(R.id.iv_confirm);
    if(setValidity!=null && !"".equals(setValidity)){
      tvValidity.setText(setValidity);
    }

    TouchAnimator.attachPressAnimation(ivConfirm);
    ivConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    Window dialogWindow = getWindow();
    WindowManager.LayoutParams p = dialogWindow.getAttributes();
    dialogWindow.setDimAmount((float) 0.75); //背景透明度
    p.gravity = Gravity.CENTER;
    dialogWindow.setWindowAnimations(R.style.Dialogstyle_3);
    // The back key can close the dialog, but touching outside cannot; the confirm image is the
    // other way out.
    setCancelable(true);
    setCanceledOnTouchOutside(false);
  }
}
