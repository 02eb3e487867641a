/*
 * Builds a centred, dimmed confirm/cancel dialog from the shared hint layout, with its second
 * content line hidden, and publishes its two buttons through static fields. Both buttons report to
 * the caller's single listener. Dismissal and window detachment clear those static fields.
 */
package hint.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvifen.study.core.R;

 public class ConfirmCancelDialog extends Dialog {

    /**
     * These are static, so each new dialog overwrites the references left by the previous one, and
     * they outlive the instance until they are cleared.
     */
    public static TextView confirmView, cancelView;

 public ConfirmCancelDialog(Activity activity, View.OnClickListener clickListener) {
    super(activity, R.style.CustomDialog_2);

    super.setContentView(R.layout.study_custom_hint_dialog);
    TextView tvContent1 = (TextView) findViewById(R.id.custom_content1_tv);
    TextView tvContent2 = (TextView) findViewById(R.id.custom_content2_tv);
    cancelView = (TextView) findViewById(R.id.custom_cancle_tv);
    confirmView = (TextView) findViewById(R.id.custom_confirm_tv);

    TextView tvHiddenHint = (TextView) findViewById(R.id.custom_content2_tv);
    tvHiddenHint.setVisibility(View.GONE);

    getWindow().getAttributes().gravity = Gravity.CENTER;
    getWindow().setDimAmount(0.75f);

    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

    DisplayMetrics dm = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

    // The width is in pixels, so a 1080-pixel-wide display gives a 1000-pixel dialog; the height
    // follows the content.
    layoutParams.width = dm.widthPixels - 80;
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

    setCancelable(true);
    setCanceledOnTouchOutside(true);
    cancelView.setOnClickListener(clickListener);
    confirmView.setOnClickListener(clickListener);
 }

 @Override
 public void dismiss() {
  super.dismiss();

  ConfirmCancelDialog.cancelView = null;
  ConfirmCancelDialog.confirmView = null;
 }

 @Override
 public void onDetachedFromWindow() {
  super.onDetachedFromWindow();

  // The window also detaches when its activity is destroyed without dismiss.
  if (ConfirmCancelDialog.confirmView == findViewById(R.id.custom_confirm_tv)) {
   // They are cleared only if the static views still belong to this dialog, so a newer dialog's
   // views are left in place.
   ConfirmCancelDialog.cancelView = null;
   ConfirmCancelDialog.confirmView = null;
  }
 }
}
