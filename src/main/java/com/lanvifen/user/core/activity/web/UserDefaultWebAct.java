/*
 * Generic web page screen whose URL, title and type arrive as intent extras filled in by start.
 * initViews reads them, shows the title bar only when a title is given, and registers the JS
 * interfaces. Page events arrive in customizedLocalEvent, which opens nested instances of this
 * screen or sends verification-code and follow-up requests. Replies come back in onReqSuccess
 * keyed by request code and are passed to the callback name the page supplied with the event. The
 * back key and the left title icon both leave through closePage.
 */
package com.lanvifen.user.core.activity.web;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.user.core.R;

import app.certificate.CommonDialog;
import app.speech.download.NetworkProbe;
import app.callback2.RequestListener2;
import app.user.helper.ParseUtils;
import app.util2.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*通用的activity，url由外部传入*/
@Route(path = "/userCore/ui_userDefaultWeb")
public class UserDefaultWebAct extends BaseLanvifenWebViewAct implements View.OnClickListener, RequestListener2 {
    /**
     * Set from the intent in initViews; the value user_what_flag adds the flag JS interface.
     */
    public String type = "";
    public String title;
    public ImageView leftIcon;
    public TextView rightText;
    /**
     * Phone number kept from the last get_code or confirm event; an event without tel reuses the
     * previous value.
     */
    public String tel = "";
    public String code = "";
    /**
     * JS callback names stored when events arrive and used by onReqSuccess to hand the raw server
     * reply back to the page.
     */
    public String sendCodeCallback = "";
    public String payCallback = "";
    public CommonDialog dialog;

    @Override
    public boolean customizedLocalEvent(String what, String value) {
        // Every case still falls through to the super call, so the base class also sees each
        // event. Any exception is printed and swallowed.
        try {
            switch (what) {
                case "user_center_level":
                    // Opens another instance of this screen with an empty type, so that instance
                    // registers only jscomm.
                    start(this, "", ParseUtils.getUrlFromJson(value), getString(R.string.user_exp), false);
                    break;
                case "user_what_flag":
                    String url = ParseUtils.getUrlFromJson(value);
                    // Passing type user_what_flag makes the new instance register the flag
                    // interface in initViews.
                    start(this, "user_what_flag", url, getString(R.string.user_what_flag), false);
                    break;
                case "user_flag_rank_month":
                case "user_flag_rank_semester":
                    ToastUtils.showBottomToast("无法跳转问题暂缓");
                    break;
                case "download_parent_app_page":
                    start(this, "user_what_parent", "https://mapi.learning.example/student/help/guidedown", "", false);
                    break;
                case "get_code":
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        if (jsonObject.has("tel")) {
                            tel = jsonObject.getString("tel");
                        }
                        if (jsonObject.has("callback")) {
                            sendCodeCallback = jsonObject.getString("callback");
                        }
                        // Request code 508 routes the reply to the matching branch of
                        // onReqSuccess, which answers through sendCodeCallback.
                        reqPostParamsUnTreatedResult("https://mapi.learning.example/student/crm/sendcode", new String[]{"tel"}, new String[]{tel}, 508, this, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "confirm":
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        if (jsonObject.has("tel")) {
                            tel = jsonObject.getString("tel");
                        }
                        if (jsonObject.has("code")) {
                            code = jsonObject.getString("code");
                        }
                        if (jsonObject.has("callback")) {
                            payCallback = jsonObject.getString("callback");
                        }
                        // Tagged 507, so onReqSuccess sends the reply to payCallback and shows the
                        // confirmation dialog.
                        reqPostParamsUnTreatedResult("https://mapi.learning.example/student/crm/addpayfollow", new String[]{"tel", "code"}, new String[]{tel, code}, 507, this, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception eks) {
            eks.printStackTrace();
        }
        return super.customizedLocalEvent(what, value);
    }

    public static void start(Context mContext, String type, String url, String title, boolean newJsType) {
        // Starts nothing when the URL is null or empty, or when the context is null.
        if (url != null && !("").equals(url) && mContext != null) {
            Intent intent = new Intent(mContext, UserDefaultWebAct.class);
            intent.putExtra("newJsType", newJsType);
            intent.putExtra("type", type);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");

        // Taken straight from the url extra; it is null when the extra is absent.
        mMainUrl = getIntent().getStringExtra("url");
        // With no title, the title views are never wired, so the left icon does not close the
        // page.
        if (title != null && !"".equals(title)) {
            setTitle();
        }
        setJsInterface("jscomm");
        if ("user_what_flag".equals(type)) {
            setJsInterface("flag");
        }
    }

    /**
     * Binds the title views, routes their clicks to onClick, and sets the title text and back
     * icon.
     */
    public final void setTitle() {
        leftIcon = findViewById(R.id.title_iv_left);
        rightText = findViewById(R.id.title_tv_rigth);
        leftIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        setTitleText(title);
        setLeftIC(R.drawable.selector_common_btn_back);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_iv_left) {
            closePage();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back here stops the default handling from finishing the activity; closePage
        // finishes it after notifying the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void closePage() {
        // Asks the page to run window.destroy before the activity finishes, so the script runs
        // first.
        mWebView.sendWindow("javascript:window.destroy();");
        finish();
    }

    @Override
    public void onReqFailure(int intent, String reason, int requestCode) {
        NetworkProbe.handleErrorResponse(intent, reason);
    }

    @Override
    public void onReqSuccess(String result, int requestCode) {
        // parse either returns or throws one of two exceptions. The toast, callback and dialog run
        // only when it returns, and StatusOneException passes its own intent and reason to the
        // error handler.
        switch (requestCode) {
            case 508:
                try {
                    EkwCommonJsonParser.parse(result);
                    ToastUtils.showBottomToast("获取验证码成功");
                    mWebView.send(sendCodeCallback, result);
                } catch (EkwCommonJsonParser.StatusOneException se) {
                    NetworkProbe.handleErrorResponse(se.intent, se.reason);
                } catch (JSONException je) {
                    NetworkProbe.handleErrorResponse(1011, "获取验证码失败");
                }
                break;
            case 507:
                try {
                    EkwCommonJsonParser.parse(result);
                    mWebView.send(payCallback, result);
                    dialog = new CommonDialog(this, "请保持手机畅通，我们会尽快与您取得联系~",
                            "我知道了", "提交成功", new DialogDismissFinishListener());
                    dialog.show();
                } catch (EkwCommonJsonParser.StatusOneException se) {
                    NetworkProbe.handleErrorResponse(se.intent, se.reason);
                } catch (JSONException je) {
                    NetworkProbe.handleErrorResponse(1011, "获取验证码失败");
                }
                break;
        }
    }

    /**
     * The confirm button closes the dialog and finishes the activity too.
     */
    public class DialogDismissFinishListener extends CommonDialog.ButtonListener {
        @Override
        public void onConfirm(View view, CommonDialog mDialog) {
            super.onConfirm(view, mDialog);
            mDialog.dismiss();
            finish();
        }
    }
}
