/*
 * Builds a centered help dialog that only its own button can close, and lets callers fill in a
 * title and up to three body texts. The constructor runs setup, which inflates the layout before
 * initViews looks up the text views, then sizes and dims the window. The setters use the views
 * found by initViews.
 */
package app.user.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvifen.user.core.R;

import app.util2.ScreenUtil;
import app.util2.TouchAnimator;

public class AddParentHelpDialog extends Dialog {

    public Activity activity;
    public View contentView;
    public TextView titleText, contentText, knowButton, content1Text, content2Text;

    public AddParentHelpDialog(@NonNull Activity activity) {
        super(activity, R.style.CustomDialog_2);
        setup(activity);
    }

    /**
     * Final and called from the constructor; contentView must be assigned before initViews,
     * because every lookup there searches inside it.
     */
    public final void setup(Activity activity) {
        this.activity = activity;
        contentView = View.inflate(activity, R.layout.user_dialog_addparent_help, null);
        setContentView(contentView);
        initViews();

        Window window = getWindow();
        window.setWindowAnimations(R.style.Dialogstyle_3);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The width is 80 less than ScreenUtil's screen width; with a reported width of 1080 the
        // centered dialog is 1000 wide, leaving 40 on each side.
        layoutParams.width = ScreenUtil.getScreenWidth() - 80;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        window.setDimAmount(0.5f);

        // Back presses and outside taps are both ignored, so the click listener set in initViews
        // is the only dismiss path shown here.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public final void initViews() {
        titleText = contentView.findViewById(R.id.tv_title);
        contentText = contentView.findViewById(R.id.tv_content);
        content1Text = contentView.findViewById(R.id.tv_content_1);
        content2Text = contentView.findViewById(R.id.tv_content_2);
        knowButton = contentView.findViewById(R.id.tv_iknow);

        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TouchAnimator.attachPressAnimation(knowButton);
    }

    public void setContentText(String text) {
        // Null or empty text keeps whatever the layout already shows.
        if (!TextUtils.isEmpty(text)) {
            contentText.setText(text);
        }
    }

    public void setContent1Text(String text) {
        // A view is filled and revealed only while it is GONE, so after one non-empty call, later
        // calls change nothing.
        if (!TextUtils.isEmpty(text) && content1Text.getVisibility() == View.GONE) {
            content1Text.setVisibility(View.VISIBLE);
            content1Text.setText(text);
        }
    }

    public void setContent2Text(String text) {
        // Same one-shot rule as setContent1Text.
        if (!TextUtils.isEmpty(text) && content2Text.getVisibility() == View.GONE) {
            content2Text.setVisibility(View.VISIBLE);
            content2Text.setText(text);
        }
    }

    public void setTitleText(String titleText) {
        if (!TextUtils.isEmpty(titleText)) {
            this.titleText.setText(titleText);
        }
    }
}
