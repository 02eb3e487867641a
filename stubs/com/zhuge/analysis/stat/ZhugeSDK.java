// Stand-in for the Zhuge analytics SDK (com.zhuge.analysis.stat.ZhugeSDK), an analytics service that is
// not rebuilt here: every call is accepted and nothing is recorded or sent.
package com.zhuge.analysis.stat;

import android.content.Context;

import org.json.JSONObject;

import stats.sdk.core.config.InitOptions;

public class ZhugeSDK {
    private static final ZhugeSDK INSTANCE = new ZhugeSDK();

    public static ZhugeSDK getInstance() {
        return INSTANCE;
    }

    public void setUploadURL(String url, String backupUrl) {
    }

    public void initWithParam(Context context, InitOptions options) {
    }

    public void identify(Context context, String userId, JSONObject properties) {
    }

    public void setSuperProperty(JSONObject properties) {
    }

    public void setUtm(JSONObject utm) {
    }

    public void track(Context context, String event) {
    }

    public void track(Context context, String event, JSONObject properties) {
    }

    public void flush(Context context) {
    }
}
