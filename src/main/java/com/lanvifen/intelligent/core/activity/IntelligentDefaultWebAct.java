/*
 * Web activity that loads a page URL from the intent and reacts to events the page sends.
 * setupData builds the page URL from the "url" extra. customizedLocalEvent turns a "brushSign"
 * event into a share request whose outcome comes back through the RequestListener2 callbacks.
 * onResume reloads the page when the study module reports that exam data changed.
 */
package com.lanvifen.intelligent.core.activity;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.intelligent.api.IntelligentRouter;
import com.lanvifen.study.api.imp.StudyApiImp;
import com.lanvifen.study.api.interfaces.StudyExamRefreshApi;

import app.base.UrlUtils;
import app.speech.download.NetworkProbe;
import app.callback2.RequestListener2;
import app.util2.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = IntelligentRouter.UI_INTELLIGENT_DEFAULT_WEB)
public class IntelligentDefaultWebAct extends BaseLanvifenWebViewAct implements RequestListener2 {

    public String sourceUrl;

    public StudyExamRefreshApi examRefreshApi;

    /**
     * Uses the same extras keys that IntelligentApiImp.toIntelliExam passes through ARouter.
     */
    public static void start(Context context, String url, boolean newJsType, boolean newJsGobackKey) {
        Intent intent = new Intent(context, IntelligentDefaultWebAct.class);
        intent.putExtra("url", url);
        intent.putExtra("newJsType", newJsType);
        intent.putExtra("newJsGobackKey", newJsGobackKey);
        context.startActivity(intent);
    }

    @Override
    public void setupData() {
        super.setupData();


        examRefreshApi = new StudyApiImp();

        sourceUrl = getIntent().getStringExtra("url");
        // The empty name and value arrays add no parameters to sourceUrl.
        mMainUrl = UrlUtils.buildRequestUrl(sourceUrl, new String[0], new String[0]);
    }

    @Override
    public boolean customizedLocalEvent(String type, String message) {
        switch (type) {
            // The message must be JSON. optString returns an empty string when "id" is absent, and
            // a parse error is only printed. This case has no break, so every brushSign event also
            // reaches the base class handler.
            case "brushSign":
                Logger2.info(simpleClassName, "brushSign===>" + message);
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String id = jsonObject.optString("id");
                    shareRecord(id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            default:
                return super.customizedLocalEvent(type, message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onReqFailure(int requestType, String error, int errorCode) {
        NetworkProbe.handleErrorResponse(requestType, error);
    }

    @Override
    public void onReqSuccess(String result, int requestType) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload happens only for the exam model list page and only while the refresh flag is
        // set; resetStatus clears the flag, so the next resume does not reload again.
        if (sourceUrl != null && sourceUrl.endsWith("/student/brush/getExamModelTypeList") && examRefreshApi.refreshStatus()) {
            mWebView.reload();
            examRefreshApi.resetStatus();

        }
    }

    public final void shareRecord(String id) {
        String[] paramNames = {"relate_id"};
        String[] paramValues = {id};
        // Passes this activity as the listener, so a failed request reaches onReqFailure.
        reqPostParams("https://api.study.example/student/brush/doshare", paramNames, paramValues, 504, this, true);
    }
}
