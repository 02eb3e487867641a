/*
 * Each successful network-proxy response is run through the shared JSON parser. When that raises
 * its status-one exception for a URL containing "exam/submitexam", and the exception's intent is
 * an exam error code, a dialog shows the reason with request code 1003. Failed requests go
 * straight to the parent.
 */
package com.lanvifen.study.core.base;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;

import app.homework.parse.StudyDialogs;

import org.json.JSONException;

public class StudyBaseWebViewActivity extends BaseLanvifenWebViewAct {
    @Override
    public void onNetProxyFailed(String url, String requestTag, int errorNo, String errMsg, long startTime) {
        super.onNetProxyFailed(url, requestTag, errorNo, errMsg, startTime);
    }

    @Override
    public void onNetProxySuccess(String url, String requestTag, String result, long startTime) {
        super.onNetProxySuccess(url, requestTag, result, startTime);
        try {
            EkwCommonJsonParser.parse(result);
        } catch (EkwCommonJsonParser.StatusOneException e) {
            int intent = e.intent;
            String reason = e.reason;
            if (url.contains("exam/submitexam")) {
                if (StudyDialogs.isExamErrorCode(intent)) {
                    StudyDialogs.showDialog(this, intent, reason, false, 1003);
                }
            }
        } catch (JSONException e) {
            // A response that is not valid JSON is only printed, so the page carries on.
            e.printStackTrace();
        }
    }
}
