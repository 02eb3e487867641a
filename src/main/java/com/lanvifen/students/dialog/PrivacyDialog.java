/*
 * Shows a modal privacy consent dialog whose body text has three tappable links that open in-app
 * web pages. The user's choice is reported through PrivacyCallback. The constructor registers the
 * dialog with the context's lifecycle when the context has one, then calls configureWindow and
 * setupViews. Both of those need the content view and resources to be set already. show and
 * dismiss swallow exceptions, and dismiss also runs on the owner's ON_DESTROY event.
 */
package com.lanvifen.students.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.lanvifen.business.activity.BaseAndroidWebViewAct;
import com.lanvifen.ekwplugins.data.EkwH5OpenViewData;
import com.lanvifen.students.R;

import androidx.core.content.res.ResourcesCompat;

import app.json.JsonUtils;

import app.util2.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

public class PrivacyDialog extends Dialog implements LifecycleObserver {

    public TextView titleView;
    public TextView contentView;
    /**
     * May be null, in which case both buttons simply dismiss. When it is set, the callback decides
     * whether the dialog closes.
     */
    public PrivacyCallback listener;
    public Resources resources;

    public PrivacyDialog(@NonNull Context context, PrivacyCallback listener) {
        super(context, R.style.dialog);
        // Ties dismissal to the owner's ON_DESTROY through the annotated dismiss. A context that
        // is not a LifecycleOwner gets no automatic dismissal.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
        this.listener = listener;
        resources = context.getResources();
        setContentView(R.layout.layout_dialog_privacy);
        configureWindow();
        setupViews();
    }

    public final void configureWindow() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.Dialogstyle_3);//设置窗口弹出动画
        //设置透明
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams para = window.getAttributes();
        // In landscape the width is based on the screen height. Any other orientation value leaves
        // the window's existing width unchanged.
        switch (resources.getConfiguration().orientation) {
            //横屏
            case Configuration.ORIENTATION_LANDSCAPE:
                para.width = ScreenUtil.getScreenHeight() - 80;
                break;
            //竖屏
            case Configuration.ORIENTATION_PORTRAIT:
                para.width = ScreenUtil.getScreenWidth() - 80;
                break;
            default:
                break;
        }
        para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        para.gravity = Gravity.CENTER;
        window.setAttributes(para);
        //设置弹出框背景透明度的方法
        window.setDimAmount(0.5f);
        //设置动画背景不能点击后消失
        setCancelable(false);
        // Together with setCancelable(false) above, neither the back button nor an outside touch
        // closes the dialog, so the user must pick a button.
        this.setCanceledOnTouchOutside(false);
    }

    public final void setupViews() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        View cancel = findViewById(R.id.tv_cancel);
        View confirm = findViewById(R.id.tv_confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(PrivacyDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(PrivacyDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        // The transparent highlight stops Android from drawing a coloured flash over a link when
        // it is tapped.
        contentView.setHighlightColor(resources.getColor(android.R.color.transparent));
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        // The span offsets below are character positions in this string resource: [43,49), [50,56)
        // and [112,120). They must line up with the link words and change whenever the text
        // changes. An end offset past the text length makes setSpan throw.
        spannable.append(resources.getText(R.string.login_text_privacy));
        //隐私政策
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = "https://mapi.eduportal.example/student/user/privacypolicy?back=0";
                // Passes a plain url extra. The terms link below sends an openViewJson payload
                // instead.
                Intent intent = new Intent(PrivacyDialog.this.getContext(), BaseAndroidWebViewAct.class);
                intent.putExtra("url", url);
                PrivacyDialog.this.getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Applies the primary colour and removes the underline for the link text only. The
                // same styling is repeated for each of the three spans.
                ds.setColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, null));
                ds.setUnderlineText(false);
            }
        }, 43, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //使用条款
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Builds the page description that goes to the web activity as JSON under
                // openViewJson. It carries a title in intentData and asks for the title bar to be
                // drawn locally.
                EkwH5OpenViewData data = new EkwH5OpenViewData();
                Map<String, String> intentData = new HashMap<>();
                intentData.put("title", "使用条款");
                data.localTitleBar = true;
                data.url = "https://mapi.eduportal.example/student/help/provision";
                data.intentData = intentData;
                Intent intent = new Intent(PrivacyDialog.this.getContext(), BaseAndroidWebViewAct.class);
                intent.putExtra("openViewJson", JsonUtils.toJson(data));
                PrivacyDialog.this.getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, null));
                ds.setUnderlineText(false);
            }
        }, 50, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //儿童隐私保护隐私协议
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = "https://mapi.eduportal.example/student/user/childrenprivacy?back=0";
                Intent intent = new Intent(PrivacyDialog.this.getContext(), BaseAndroidWebViewAct.class);
                intent.putExtra("url", url);
                PrivacyDialog.this.getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, null));
                ds.setUnderlineText(false);
            }
        }, 112, 120, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans are still drawn, but taps never reach
        // their onClick.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(spannable);
    }

    /**
     * Also invoked on the owner's ON_DESTROY event. Any exception from the framework's dismiss is
     * swallowed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * Replaces the spannable and links built in setupViews. LinkMovementMethod stays set, so
     * ClickableSpans in the new text remain tappable.
     */
    public void setContentText(SpannableStringBuilder sb) {
        contentView.setText(sb);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    @Override
    public void show() {
        // Any exception thrown while showing is ignored, and the dialog then simply does not
        // appear.
        try {
            super.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Implementations receive the dialog and must dismiss it themselves if they want it closed.
     */
    public interface PrivacyCallback {
        void onCancel(Dialog dialog);

        void onConfirm(Dialog dialog);
    }
}
