/*
 * Shows a centred, dimmed dialog where the user picks a target from a five-row wheel, then reports
 * the picked index on confirm. The constructor builds the view and wiring, and setOptions must be
 * called afterwards to fill the wheel and choose the starting row. The confirm listener reads the
 * wheel's current item at click time and receives the dialog itself. Confirming does not close the
 * dialog, so the listener can dismiss it.
 */
package intelligent.score.target;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvifen.intelligent.core.R;
import com.lanvifen.selecter.widget.WheelView;

import app.util2.ScreenUtil;
import app.util2.TouchAnimator;
import intelligent.hwconfirm.adapter.WheelTextAdapter;

import java.util.List;

public class ScoreTargetDialog extends Dialog {

    public ScoreTargetDialog(Context context, String currentScore, OnConfirmListener listener) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.intelligent_dialog_score_target);
        ((TextView) findViewById(R.id.tv_title)).setText(currentScore);
        TextView tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        wheelView = (WheelView) findViewById(R.id.timepicker);
        // 滚轮item间距取屏幕高度的3%
        wheelView.itemSpacing = ScreenUtil.getScreenHeight() / 100 * 3;
        wheelView.setCustomSelectedColor(0xFF05C3F9);
        wheelView.setVisibleItems(5);
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.intelligent_dialog_target_score);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // The background is dimmed to 0.75, and the dialog can be cancelled with back or a touch
        // outside.
        dialogWindow.setDimAmount(0.75f);
        dialogWindow.setAttributes(layoutParams);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        TouchAnimator.attachPressAnimation(tvConfirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The value passed on is the wheel position, not the label, so map it through
                    // the list given to setOptions.
                    listener.onConfirm(ScoreTargetDialog.this, v, wheelView.getCurrentItem());
                }
            }
        });
    }

    /**
     * Assigned once in the constructor, and read by the confirm click when it fires.
     */
    public final WheelView wheelView;

    /**
     * The adapter is set first so the starting index refers to the new list; 10 is passed as the
     * adapter's max length.
     */
    public void setOptions(List<String> numbers, int indexAt) {
        wheelView.setAdapter(new WheelTextAdapter(numbers, 10));
        wheelView.setCurrentItem(indexAt);
    }

    public interface OnConfirmListener {
        /**
         *点按钮返回视图 和目标选择
         */
        void onConfirm(ScoreTargetDialog targetDialog, View view, int currentOption);
    }
}
