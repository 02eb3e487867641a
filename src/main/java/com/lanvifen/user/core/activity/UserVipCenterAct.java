/*
 * Web page screen reached through the ARouter path "/userCore/ui_userPay"; it loads a page URL
 * built in initViews and answers page events in customizedLocalEvent. The code and confirm events
 * post requests tagged 629 and 630 and remember the page's callback names, which onReqSuccess and
 * onReqFailure use to send the raw result or reason back through mWebView. A proxied URL
 * containing "applytuansubmit" sets the shared StateFlags.tipEnabled, which onResume clears before
 * reloading the page. A successful confirm shows a dialog whose close finishes the activity.
 */
package com.lanvifen.user.core.activity;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;

import app.certificate.CommonDialog;
import app.speech.download.NetworkProbe;
import app.base.UrlUtils;
import app.callback2.RequestListener2;
import app.user.helper.CustomServiceDialog;
import app.flags.StateFlags;
import app.common.util.CDataUtils;
import app.util2.StringUtils2;
import app.util2.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/userCore/ui_userPay")
public class UserVipCenterAct extends BaseLanvifenWebViewAct implements RequestListener2 {

    /**
     * Last values parsed from page events; each callback names the page function that receives a
     * reply, and a newer request overwrites the older name.
     */
    public String tel = "";
    public String code = "";
    public String codeCallback = "";
    public String submitCallback = "";
    public CommonDialog confirmDialog;

    @Override
    public boolean customizedLocalEvent(String option, String param) {
        switch (option) {
            // Reads tel and callback from the JSON param; an exception here is only printed, so
            // the page gets no reply.
            case "get_code":
                try {
                    tel = CDataUtils.getJsonString(param, "tel");
                    codeCallback = CDataUtils.getJsonString(param, "callback");
                    reqPostParamsUnTreatedResult("https://mapi.study.example/student/crm/sendcode",
                            new String[]{"tel"},
                            new String[]{tel},
                            629, this,
                            true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Same pattern as get_code, also reading the verification code.
            case "confirm":
                try {
                    tel = CDataUtils.getJsonString(param, "tel");
                    code = CDataUtils.getJsonString(param, "code");
                    submitCallback = CDataUtils.getJsonString(param, "callback");
                    reqPostParamsUnTreatedResult("https://mapi.study.example/student/crm/addpayfollow",
                            new String[]{"tel", "code"},
                            new String[]{tel, code},
                            630, this,
                            true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "verification_code_help":
                CustomServiceDialog.showNoCodeDialog(UserVipCenterAct.this);
                break;
            // Shows the given content in a one-button dialog (mode 1) that closes when tapped.
            case "show_tip_invoice":
                String content = CDataUtils.getJsonString(param,"content");
                OrdinaryDialogOne tipDialog = new OrdinaryDialogOne(UserVipCenterAct.this);
                tipDialog.setMode(1);
                tipDialog.setRightBtnName("知道了");
                tipDialog.setDatas(content);
                tipDialog.show();
                tipDialog.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tipDialog != null && tipDialog.isShowing()) {
                            tipDialog.dismiss();
                        }
                    }
                });
                break;
            // Both option names go to handleProxyUrl.
            case "proxy":
            case "netProxy":
                handleProxyUrl(param);
                break;
        }
        // Every option, handled here or not, is also passed to the base class, whose result is
        // returned.
        return super.customizedLocalEvent(option, param);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Empty name and value arrays, so the URL carries only what buildRequestUrl adds itself.
        mMainUrl = UrlUtils.buildRequestUrl("https://mapi.study.example/student/Crm/getUserMeal", new String[]{}, new String[]{});
    }

    @Override
    public void onReqFailure(int intent, String reason, int requestId) {
        // The send-code and submit requests report a failure back to the page.
        if (requestId == 629) {
            mWebView.send(codeCallback, reason);
            NetworkProbe.handleErrorResponse(intent, reason);
        } else if (requestId == 630) {
            mWebView.send(submitCallback, reason);
            NetworkProbe.handleErrorResponse(intent, reason);
        }
    }

    @Override
    public void onReqSuccess(String result, int requestId) {
        // For the code request the page's callback gets the raw result whether parsing succeeds or
        // fails, so the page always hears back; a JSON error is reported with code 1011.
        if (requestId == 629) {
            try {
                EkwCommonJsonParser.parse(result);
                ToastUtils.showBottomToast("获取验证码成功");
                mWebView.send(codeCallback, result);
            } catch (EkwCommonJsonParser.StatusOneException e) {
                mWebView.send(codeCallback, result);
                NetworkProbe.handleErrorResponse(e.intent, e.reason);
            } catch (JSONException e) {
                mWebView.send(codeCallback, result);
                NetworkProbe.handleErrorResponse(1011, "获取验证码失败");
            }
        } else if (requestId == 630) {
            // For the submit request the page gets the result and the success dialog appears only
            // when parsing succeeds; on an error only NetworkProbe is told.
            try {
                EkwCommonJsonParser.parse(result);
                mWebView.send(submitCallback, result);

                confirmDialog = new CommonDialog(this, 6, new DialogCloseListener());
                confirmDialog.setTitleText("提交成功");
                confirmDialog.setContent("请保持手机畅通，我们会尽快与您取得联系~");
                confirmDialog.setConfirmText("我知道了");
                confirmDialog.show();
            } catch (EkwCommonJsonParser.StatusOneException e) {
                NetworkProbe.handleErrorResponse(e.intent, e.reason);
            } catch (JSONException e) {
                NetworkProbe.handleErrorResponse(1011, "获取验证码失败");
            }
        }
    }

    /**
     * Cancelling the success dialog dismisses it and finishes the activity.
     */
    public class DialogCloseListener extends CommonDialog.ButtonListener {

        @Override
        public void onCancel(View view, CommonDialog dialog) {
            super.onCancel(view, dialog);
            dialog.dismiss();
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before reloading, so each flagged submit causes one reload.
        if (StateFlags.tipEnabled) {
            StateFlags.tipEnabled = false;
            mWebView.reload();
        }
    }

    // Flags the page for a reload on resume once a submit url was proxied
    public final void handleProxyUrl(String params) {
        try {
            // A missing "url" key gives an empty string, so nothing is flagged; malformed JSON is
            // only printed.
            String host = new JSONObject(params).optString("url");
            if (StringUtils2.isNotEmpty(host)) {
                if (host.contains("applytuansubmit")) {
                    StateFlags.tipEnabled = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
