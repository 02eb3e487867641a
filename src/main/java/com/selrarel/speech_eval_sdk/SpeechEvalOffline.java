/*
 * Forwards offline evaluation calls to the native JNIImpl layer, converting each LangType to its
 * integer value. convertResult reshapes a native result into the layout the online path reports:
 * it keeps the result object and adds connection and request metadata, the task id, a Unix
 * timestamp in seconds and an empty audioUrl before returning it as text.
 */
package com.selrarel.speech_eval_sdk;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechEvalOffline {
    /**
     * One native bridge per instance, used by every session call here.
     */
    private final JNIImpl jni = new JNIImpl();

    public SpeechEvalOffline() {
    }

    public void finish(SpeechEval eval, SpeechEval.LangType lang, int audioType) {
        jni.doFinish(eval, lang.getValue(), audioType);
    }

    public String init(SpeechEval eval, Context context, String ukey, SpeechEval.LangType lang, int audioType, String appId) {
        return jni.initModelSession(context, eval, ukey, lang.getValue(), audioType, appId);
    }

    public String setData(SpeechEval eval, byte[] data, SpeechEval.LangType langType, int audioType, SpeechEval.Mode mode, boolean isLast, JNIImpl.SetDataListener listener) {
        return jni.doSetData(eval, data, langType.getValue(), audioType, mode, isLast, listener);
    }

    public String start(SpeechEval eval, Context context, String refText, SpeechEval.LangType langType,
                        SpeechEval.Mode mode, int LAudioType, int scoreType, int sensibility, String reqId,
                        String fpath,boolean phone, JNIImpl.StartListener startListener) {
        return jni.start(eval, context, refText, langType.getValue(), mode, LAudioType, scoreType, sensibility, reqId, fpath, phone, startListener);
    }

    public void stop(SpeechEval eval, boolean isnormal, SpeechEval.LangType lang, int audioType, JNIImpl.StopListener listener) {
        jni.stop(eval, isnormal, lang.getValue(), audioType, listener);
    }

    public String convertResult(Context context, String taskId, String resultStr, SpeechEval.Params params, String appId) {
        try {
            JSONObject json = new JSONObject(resultStr);
            // A result without a result object throws, and the catch returns the native string
            // unchanged.
            JSONObject result = json.getJSONObject("result");

            JSONObject paramsJson = new JSONObject();
            JSONObject connection = new JSONObject();
            connection.put("sdk", "android");
            connection.put("version", "1.2.4.11");
            connection.put("online", false);
            connection.put("core", JNIImpl.getVersion());
            connection.put("appId", appId);
            connection.put("userId", params.getUserId());
            connection.put("deviceId", SpeechEvalAuth.getAndroidId(context));

            paramsJson.put("connection", connection);

            JSONObject request = new JSONObject();
            request.put("mode", params.getMode());
            request.put("langType", params.getLangType());
            request.put("sampleRate", params.getSampleRate());
            request.put("looseness", params.getLooseness());
            request.put("scale", params.getScale());
            // The empty string is a placeholder, swapped after serialisation for a bare number so
            // ratio appears as a JSON number rather than text.
            request.put("ratio", "");
            request.put("refText", params.getRefText());
            request.put("connectTimeout", params.getConnectTimeout());
            request.put("responseTimeout", params.getResponseTimeout());

            paramsJson.put("request", request);

            result.put("params", paramsJson);
            result.put("taskId", taskId);
            result.put("timestamp", System.currentTimeMillis() / 1000);
            result.put("audioUrl", "");
            // Locale.US keeps the decimal separator a dot, so the spliced-in number stays valid
            // JSON.
            DecimalFormat df = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.US));
            // A ratio of 0.85 becomes 0.8501 and formats as 0.85, while 1.0 becomes 1.0001 and
            // formats as 1, because #.### keeps at most three decimals and drops trailing zeros.
            String ratioStr = df.format(params.getRatio()+0.0001);
            String resultString = result.toString().replaceAll("\"ratio\":\"\"", "\"ratio\":" + ratioStr);
            return resultString;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultStr;
    }
}
