/*
 * Full-screen, non-cancelable pause dialog with continue and exit buttons. Continue sends message
 * 30062 to the given handler, and exit runs the caller's click listener. Neither handler dismisses
 * the dialog here, so whoever receives those events decides when it closes. The two setters only
 * relabel the buttons.
 */
package app.certificate;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvifen.business.R;

import app.util2.TouchAnimator;

/**
 * 用于作业暂停
 *
 */
public class HomeworkPauseDialog extends Dialog {


	public TextView continueTv;
	public TextView exitTv;

	public HomeworkPauseDialog(
			Activity mContext, Handler handler, View.OnClickListener listener) {
		super(mContext, R.style.common_bottom_dialog);
		setContentView(R.layout.common_dialog_hw_pause);
		continueTv = findViewById(R.id.hw_pause_continue_tv);
		exitTv = findViewById(R.id.hw_pause_exit_tv);
		TouchAnimator.attachPressAnimation(continueTv);
		TouchAnimator.attachPressAnimation(exitTv);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		getWindow().setDimAmount(0.75f);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.x = 0;// 新位置X坐标
		lp.y = mContext.getWindowManager().getDefaultDisplay().getHeight();// 新位置Y坐标
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
		// Makes the window fill the screen in both directions, matching the MATCH_PARENT values
		// written to the attributes above.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		continueTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh Message is built on every tap; its what code is the only data the
				// handler receives.
				Message message = new Message();
				message.what = 30062;
				handler.sendMessage(message);
			}
		});
		exitTv.setOnClickListener(listener);
	}

	/**
	 * 设置继续按钮的文本
	 * */
	public void setContinueText(String content){
		continueTv.setText(content);
	}
	
	/**
	 * 设置退出按钮的文本
	 * */
	public void setExitText(String content){
		exitTv.setText(content);
	}

}
