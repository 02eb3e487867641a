/*
 * Shows a non-cancelable reminder dialog with a title, a scrolling message and a confirm text
 * view. The constructor fills in default texts. Callers may then replace the message with coloured
 * and tappable spans via setSpannableContent, or with HTML via setHtmlContent. They must attach
 * their own confirm handler with setConfirmListener, since nothing here closes the dialog on
 * confirm.
 */
package com.lanvifen.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.business.R;

import app.base.ChannelChecks;
import app.util2.ScreenUtil;
import app.util2.IntentUtil;

public class NoDataDialog extends Dialog {

    public Context context;
    public TextView titleView;
    public TextView confirmView;
    public TextView contentView;
    public View contentScrollView;

    public NoDataDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.common_vip_layout);
        this.context = context;
        titleView = findViewById(R.id.id_tv_loadingmsg);
        confirmView = findViewById(R.id.vip_confirm_btn);
        contentView = findViewById(R.id.id_loadingmsg);
        contentView.setText("当前作业未做，暂无详情可看。下次要按时完成作业哦~");
        contentScrollView = findViewById(R.id.content_sc);
        titleView.setText("提醒");
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.75f);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        confirmView.setText("知道啦");
    }

    /**
     * Returns false without calling the Dialog implementation, so key-down events get no default
     * Dialog handling. Together with setCancelable(false), the dialog stays up until code
     * dismisses it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Clears the message, then appends each content piece using the colour at the same index.
     * Piece 0 is only coloured, piece 1 is coloured and tappable, and any later piece is appended
     * unstyled. For content {"A","B","C"} with three colours, the view shows A coloured, B as a
     * link and C plain. If the arrays are empty or differ in length, the message is left blank.
     */
    public void setSpannableContent(String title, final String[] content, final String[] colors, String confirm) {
        titleView.setText(title);
        confirmView.setText(confirm);
        contentView.setText("");
        if (content != null && content.length > 0 && colors.length > 0 && content.length == colors.length) {
            for (int i = 0; i < content.length; i++) {
                final String text = content[i];
                final String colorValue = colors[i];
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                if (i == 0) {
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorValue)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (i == 1) {
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // On a restricted channel the tap does nothing; otherwise it dials the
                            // number held in the common_call_phone string.
                            if (ChannelChecks.isRestrictedChannel()) {
                                return;
                            }
                            IntentUtil.dialPhone(context.getResources().getString(R.string.common_call_phone));
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.parseColor(colorValue));
                            ds.setUnderlineText(false);//去除超链接的下划线
                        }
                    }, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                contentView.append(builder);
            }
            // A zero highlight colour hides the press background, and LinkMovementMethod is what
            // lets the TextView pass taps on to the ClickableSpan.
            contentView.setHighlightColor(0);//取消背景色
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void setHtmlContent(String title, String content, String confirm) {
        contentView.setText(Html.fromHtml(content));
        titleView.setText(title);
        confirmView.setText(confirm);
        // The length test counts raw HTML characters, tags included, not the rendered text. Above
        // 300, the scroll area is pinned to half the screen height (e.g. 960px on a 1920px
        // screen), so long text scrolls instead of growing the dialog.
        if (content.length() > 300) {
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ScreenUtil.getScreenHeight() / 2
                    );
            contentScrollView.setLayoutParams(params);
        }
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
    }
}
