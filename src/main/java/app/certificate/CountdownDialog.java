/*
 * Shows a 3, 2, 1 countdown image and an optional end notice in a centered, non-cancelable dialog.
 * showEndNotice sets the notice's visibility and then either dismisses at once when there is no
 * handler, or posts an EndNoticeRunnable one second later. That runnable starts an EndNoticeTimer,
 * which reaches the image and handler through the static getters.
 */
package app.certificate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.business.R;

import app.util2.ScreenUtil;

/**
 * 该类用来展示3,2,1的动画，和展示“领读结束”的弹窗
 */
public class CountdownDialog extends Dialog {

	public Activity mContext;
	public Handler handler;
	public ImageView countdownImage;
	/**
	 * 领读结束的提示
	 */
	public TextView endMessage;

	public TextView endTitle;

	public CountdownDialog(Handler handler, Context context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.common_dialog_countdown_textview);
		this.handler = handler;
		// The cast means context must be an Activity, or construction throws ClassCastException.
		mContext = (Activity) context;
		countdownImage = findViewById(R.id.countdown_iv);
		endTitle = findViewById(R.id.tv_end);
		endMessage = findViewById(R.id.tv_end_message);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		getWindow().setDimAmount(0.75f);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = ScreenUtil.getScreenWidth() - 80;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
	}

	public static ImageView getCountdownImage(CountdownDialog dialog) {
		return dialog.countdownImage;
	}

	public static Handler getHandler(CountdownDialog dialog) {
		return dialog.handler;
	}


	/**
	 *  @param isPro true 隐藏结束提示 false 显示领读结束提示
	 */
	public void showEndNotice(boolean isPro) {
		if (isPro) {
			endTitle.setVisibility(View.GONE);
			endMessage.setVisibility(View.GONE);
		} else {

			endTitle.setVisibility(View.VISIBLE);
			endMessage.setVisibility(View.VISIBLE);
			endTitle.setText("领读结束");
			endMessage.setText("下面需要你自己来读一遍~");
		}
		// With no handler there is no countdown: the dialog closes right away, but only while the
		// activity is alive and the dialog is showing.
		if (handler == null) {
			if (mContext != null && !mContext.isFinishing() && isShowing()) {
				dismiss();
			}
		} else {

			// The runnable runs on the handler's thread, so the timer it starts calls back there.
			handler.postDelayed(new EndNoticeRunnable(this, isPro), 1000);

		}
	}
}
