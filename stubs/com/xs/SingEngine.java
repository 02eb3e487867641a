// Stand-in for the SingSound speech-scoring SDK's SingEngine (com.xs), a cloud scoring service and native
// engine that are not rebuilt here: it keeps its settings, and creating or starting the engine reports
// "not available" to the listener through onEnd (code 60001, as an engine that fails to start).
package com.xs;

import android.content.Context;

import com.constraint.CoreProvideTypeEnum;
import com.constraint.ResultBody;
import com.xs.impl.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log level, log switch and voice-detection settings are dropped, and the recording, stop, cancel
 * and playback calls have empty bodies. The SDK's engine records the speaker and scores the
 * recording, while this one never reports a result.
 */
public class SingEngine {
    private static final int ENGINE_NOT_AVAILABLE = 60001;

    private final Context context;
    private ResultListener listener;
    private CoreProvideTypeEnum serverType = CoreProvideTypeEnum.CLOUD;
    private JSONObject newCfg;
    private JSONObject startCfg;

    private SingEngine(Context context) {
        this.context = context;
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine(context);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setServerType(CoreProvideTypeEnum serverType) {
        this.serverType = serverType;
    }

    public void setLogEnable(long logEnable) {
    }

    public void setLogLevel(long logLevel) {
    }

    public void setOpenVad(boolean openVad, String vadResource) {
    }

    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        return new JSONObject().put("appKey", appKey).put("secretKey", secretKey);
    }

    public void setNewCfg(JSONObject newCfg) {
        this.newCfg = newCfg;
    }

    public JSONObject buildStartJson(String userId, JSONObject request) throws JSONException {
        return new JSONObject().put("coreProvideType", serverType.getValue())
                .put("app", new JSONObject().put("userId", userId)).put("request", request);
    }

    public void setStartCfg(JSONObject startCfg) {
        this.startCfg = startCfg;
    }

    public String getVersion() {
        return "";
    }

    public void createEngine() {
        reportNotAvailable();
    }

    public void start() {
        reportNotAvailable();
    }

    public void onRecordingData(byte[] data, int size) {
    }

    public void stop() {
    }

    public void cancel() {
    }

    public void playback() {
    }

    private void reportNotAvailable() {
        if (listener != null) {
            ResultBody body = new ResultBody();
            body.setCode(ENGINE_NOT_AVAILABLE);
            body.setMessage("speech scoring engine is not available");
            listener.onEnd(body);
        }
    }
}
