/*
 * Builds a prompt dialog from one layout with a title, two content lines, and cancel and confirm
 * buttons. Each constructor inflates the layout and then calls bindViews, which fills the view
 * fields and the cached screen size that later layout steps read. The type constructor picks
 * visibility and sizing for each variant, while the string constructors show one confirm button
 * with their own click handler. showIfAbsent uses the static current field to keep that path to
 * one dialog at a time; the string constructors' dismiss listener clears it.
 */
package app.certificate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.business.R;

import app.util2.ButtonStyler;
import app.util2.ScreenUtil;
import app.util2.StringUtils3;
import app.util2.TouchAnimator;

public class CommonDialog extends Dialog {
	public TextView titleTv;
	public TextView content1Tv;
	public TextView content2Tv;
	public TextView cancelTv;
	public TextView confirmTv;
	public static CommonDialog current;
	public LinearLayout btnLayout;
	public int screenWidth;
	public int screenHeight;
	public int type;
	public Context context;

	public abstract static class ButtonListener {
		public void onConfirm(View v, CommonDialog dialog) {

		}

		public void onCancel(View v, CommonDialog dialog) {

		}
	}

	public ButtonListener listener;




	public static ButtonListener getListener(CommonDialog dialog) {
		return dialog.listener;
	}

	public static CommonDialog setCurrent(CommonDialog target) {
		current = target;
		return current;
	}

	/**
	 * A call made while a dialog is still recorded as current does nothing. current returns to
	 * null when that dialog is dismissed, so the next call can show again.
	 */
	public static void showIfAbsent(Context context, String content) {
		if (current != null) {
			return;
		}
		setCurrent(new CommonDialog(context, content));
		current.show();
	}

	public CommonDialog(Context context, String content) {

		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.common_dialog);
		// Must run before setCancelVisibility and layoutViews, which read the fields it sets.
		bindViews();
		setCancelVisibility(View.GONE);
		layoutViews();
		// Replaces the handler that bindListeners attached, so tapping confirm only dismisses.
		confirmTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				setCurrent(null);
			}
		});
		// Null or empty content keeps the layout's own text. Whitespace is not trimmed here,
		// unlike the five-argument constructor.
		if (content != null && !"".equals(content)) {
			content1Tv.setText(content);
		}
	}

	public final void bindListeners() {
		confirmTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getListener(CommonDialog.this) != null) {
					getListener(CommonDialog.this).onCancel(v, CommonDialog.this);
				}
			}
		});
		cancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getListener(CommonDialog.this) != null) {
					getListener(CommonDialog.this).onConfirm(v, CommonDialog.this);
				}
			}
		});
	}

	/**
	 * Also caches the screen size that layoutViews and layoutTitle divide. It ends with
	 * bindListeners, whose handlers read the listener field at tap time, not when they are
	 * attached.
	 */
	public final void bindViews() {
		titleTv = findViewById(R.id.common_title_tv);
		content1Tv = findViewById(R.id.common_content1_tv);
		content2Tv = findViewById(R.id.common_content2_tv);
		cancelTv = findViewById(R.id.common_cancle_tv);
		confirmTv = findViewById(R.id.common_confirm_tv);

		TouchAnimator.attachPressAnimation(cancelTv);
		TouchAnimator.attachPressAnimation(confirmTv);
		btnLayout = findViewById(R.id.common_btn_layout);
		LinearLayout containerLayout = findViewById(R.id.common_layout);
		//点击外部不可关闭
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		getWindow().setDimAmount(0.75f);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		screenWidth = ScreenUtil.getScreenWidth();
		screenHeight = ScreenUtil.getScreenHeight();
		// Screen width minus 80 pixels, e.g. 1080 gives 1000.
		lp.width = screenWidth - 80;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		bindListeners();
	}

	/**
	 * @param text 确认按钮文本
	 */
	public void setConfirmText(String text) {
		if (confirmTv != null && !TextUtils.isEmpty(text)) {
			confirmTv.setText(text);
		}
	}

	/**
	 * 取消按钮文本
	 */
	public void setCancelText(String text) {
		if (cancelTv != null && !TextUtils.isEmpty(text)) {
			cancelTv.setText(text);
		}
	}

	/**
	 * 显示值
	 */
	public void setContent(String... msg) {
		if (msg == null && content1Tv == null && content2Tv == null) {
			return;
		}
		// Type 3 fills both lines from msg[0] and msg[1], so it needs at least two values. Type 4
		// does so only with exactly two and otherwise fills line one. Every other type writes
		// msg[0] unchanged to line one.
		if (type == 3 || (type == 4 && msg.length == 2)) {
			content1Tv.setText(StringUtils3.toHalfWidth(msg[0]));
			content2Tv.setText(StringUtils3.toHalfWidth(msg[1]));
		} else {
			content1Tv.setText(msg[0]);
		}
	}

	public void setContentMaxLines(int maxLine) {
		applyMaxLines(content1Tv, maxLine);
	}

	public void setTextSizes(float... size) {
		if (size == null && size.length <= 0) {
			return;
		}
		// One size sets line one, and two sizes set both lines in order. Any other count changes
		// nothing. setTextSize(float) takes scaled pixels.
		if (size.length == 1) {
			if (content1Tv != null) {
				content1Tv.setTextSize(size[0]);
			}
		} else if (size.length == 2) {
			if (content1Tv != null) {
				content1Tv.setTextSize(size[0]);
			}
			if (content2Tv != null) {
				content2Tv.setTextSize(size[1]);
			}
		}
	}

	public final void applyMaxLines(TextView target, int maxLine) {
		if (target != null) {
			target.setMaxLines(maxLine);
			target.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		}
	}

	/**
	 * 设置标题文本
	 */
	public void setTitleText(String titleStr){
		if (titleTv != null) {
			titleTv.setText(titleStr);
		}
	}

	public final void layoutTitle() {
		// Title height is screen height / 9.143, e.g. 1920 gives 209 after the int cast. The -20
		// top margin lifts the title 20 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenHeight / 9.143));//等比例
		params.setMargins(0, -20, 0, 0);
		titleTv.setLayoutParams(params);
		titleTv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		// Uses the context field, which only the type constructor sets before this runs.
		ButtonStyler.styleButtonRadii(context, titleTv,
				R.color.color_333333, R.color.color_333333,
				R.color.white, R.color.white,
				50, 50,
				10, 10
		);
	}

	/**
	 * Sizes the button row, first content line and confirm button from the cached screen size, so
	 * bindViews must have run first. On 1080 x 1920: the row's top margin is 1920 / 42.66 = 45,
	 * content height is 1920 / 7.81 = 245 with side margins 1080 / 18 = 60 and top margin 1920 /
	 * 64 = 30, and confirm height is 1920 / 13 = 147.
	 */
	public final void layoutViews() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, (int) (screenHeight / 42.66), 0, 0);
		params.gravity = Gravity.BOTTOM;
		btnLayout.setLayoutParams(params);

		LinearLayout.LayoutParams contentParams =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenHeight / 7.81));
		contentParams.setMargins(screenWidth / 18, screenHeight / 64, screenWidth / 18, 0);
		content1Tv.setLayoutParams(contentParams);
		content1Tv.setGravity(Gravity.CENTER);
		int height = screenHeight / 13;//等比例
		LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		confirmParams.setMargins(0, 0, 0, 0);

		confirmTv.setLayoutParams(confirmParams);
		confirmTv.setGravity(Gravity.CENTER);
		confirmTv.setBackgroundResource(R.drawable.selector_common_dialog_btn_selector);
	}

	/**
	 * 设置取消按钮可视化状态
	 */
	public final void setCancelVisibility(int visibility) {
		if (cancelTv != null) {
			cancelTv.setVisibility(visibility);
		}
	}

	/**
	 * 设置内容2
	 */
	public final void setContent2Visibility(int visibility) {
		if (content2Tv != null) {
			content2Tv.setVisibility(visibility);
		}
	}

	public CommonDialog(Context context, int type, ButtonListener listener) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.common_dialog);
		// Stored before bindViews so that the switch below and layoutTitle can read them.
		this.type = type;
		this.context = context;
		this.listener = listener;
		bindViews();
		// Only types 5 and 6 apply the layoutViews sizing, and only 6 restyles the title. Types
		// outside 1 to 6 keep the views as inflated.
		switch (this.type) {
			case 1:
				setContentMaxLines(3);
				break;
			case 2:
				setContentMaxLines(2);
				setCancelVisibility(View.GONE);
				break;
			case 3:
				setContent2Visibility(View.VISIBLE);
				break;
			case 4:
				setCancelVisibility(View.GONE);
				setContent2Visibility(View.VISIBLE);
				break;
			case 5:
				setCancelVisibility(View.GONE);
				layoutViews();
				break;
			case 6:
				setContentMaxLines(4);
				setCancelVisibility(View.GONE);
				layoutViews();
				layoutTitle();
				break;
			default:
				break;
		}
	}

	/**
	 * @param content       内容
	 * @param confirmStr    确认按钮的文本
	 * @param cancelStr     标题文本
	 * @param listener      监听事件
	 */
	public CommonDialog(Context context, String content, String confirmStr, String cancelStr, ButtonListener listener) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.common_dialog);
		bindViews();
		setCancelVisibility(View.GONE);
		layoutViews();
		// Confirm calls the listener argument directly, so one must be given. The listener field
		// stays null here, so the handlers from bindListeners do nothing.
		confirmTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onConfirm(v, CommonDialog.this);
			}
		});
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				setCurrent(null);
			}
		});
		// Each string is applied only when it is non-blank after trimming. cancelStr goes to the
		// title view, as the parameter doc states.
		if (content != null && !"".equals(content.trim())) {
			content1Tv.setText(content);
		}
		if (cancelStr != null && !"".equals(cancelStr.trim())) {
			titleTv.setText(cancelStr);
		}
		if (confirmStr != null && !"".equals(confirmStr.trim())) {
			confirmTv.setText(confirmStr);
		}
	}
}
