/*
 * Shows the same centred, dimmed hint layout as a confirm/cancel dialog, but keeps its buttons in
 * instance fields and leaves both content lines visible. Cancel closes the dialog itself. Confirm
 * only goes to the caller's listener, which has to dismiss the dialog if that is wanted.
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

public class ConfirmCancelLevelDialog extends Dialog {

  public TextView confirmView, cancelView;

  public ConfirmCancelLevelDialog(final Activity activity, View.OnClickListener clickListener) {
    super(activity, R.style.CustomDialog_2);

    super.setContentView(R.layout.study_custom_hint_dialog);
    TextView tvContent1 = (TextView) findViewById(R.id.custom_content1_tv);
    TextView tvContent2 = (TextView) findViewById(R.id.custom_content2_tv);
    cancelView = (TextView) findViewById(R.id.custom_cancle_tv);
    confirmView = (TextView) findViewById(R.id.custom_confirm_tv);

    TextView tvYellowBold = (TextView) findViewById(R.id.user_pet_level_name_tv);

    getWindow().getAttributes().gravity = Gravity.CENTER;
    getWindow().setDimAmount(0.75f);

    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

    DisplayMetrics dm = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

    // Screen width minus 80 pixels, so 720 becomes 640.
    layoutParams.width = dm.widthPixels - 80;
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

    setCancelable(true);
    setCanceledOnTouchOutside(true);
    // Cancel is wired internally, so clickListener never receives cancel clicks.
    cancelView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ConfirmCancelLevelDialog.this.dismiss();
      }
    });
    confirmView.setOnClickListener(clickListener);
  }
}
