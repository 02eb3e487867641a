/*
 * Offline evaluation engine that loads the speech-eval-sdk native library when the class loads.
 * Each instance owns one JNIImpl, and every engine call (init, start, setData, stop, finish,
 * getTaskId) forwards to it with its arguments unchanged. convertResult reshapes the engine's JSON
 * output into a result object that also records the request parameters, connection details and
 * current task id.
 */
package com.obvarex.speech_eval_sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线模型
 */
public class SpeechEvalOffline {
    static {
        // The library must be loaded before any JNIImpl native call, which is why the load sits in
        // the static initializer.
        System.loadLibrary("speech-eval-sdk");
    }

    private final JNIImpl jni = new JNIImpl();

    /**
     * Maps the numeric mode to the name used in result JSON. For example, 0 gives "word", 1 gives
     * "sentence", and 2 falls through to "2".
     */
    private String getMode(int mode) {
        switch (mode) {
            case 0:
                return "word";
            case 1:
                return "sentence";
            default:
                return Integer.toString(mode);
        }
    }

    /**
     * Takes the engine output's top-level "result" object and adds params.connection and
     * params.request built from p, plus taskId and an empty audioUrl. Only that inner object is
     * returned, so {"result":{...}} becomes {...,"params":{...},"taskId":...,"audioUrl":""}.
     */
    public String convertResult(String result, SpeechEval.Params p) {
        try {
            JSONObject object = new JSONObject(result);
            JSONObject resultObj = object.getJSONObject("result");
            JSONObject paramObj = new JSONObject();
            JSONObject connection = new JSONObject();
            connection.put("sdk", "Android");
            connection.put("version", "1.1.0.7b");
            connection.put("online", false);
            // The core version comes from the native layer, while the sdk version above is a fixed
            // literal.
            connection.put("core", JNIImpl.getVersion());
            connection.put("appId", "");
            connection.put("userId", p.getUserId());
            paramObj.put("connection", connection);
            JSONObject requestObj = new JSONObject();
            requestObj.put("mode", this.getMode(p.getMode()));
            requestObj.put("langType", p.getLangType());
            requestObj.put("format", p.getFormat());
            requestObj.put("sampleRate", p.getSampleRate());
            requestObj.put("looseness", p.getLooseness());
            requestObj.put("scale", p.getScale());
            requestObj.put("refText", p.getRefText());
            requestObj.put("timeout", p.getTimeout());
            paramObj.put("request", requestObj);
            resultObj.put("params", paramObj);
            // The task id is read from the engine when the conversion runs, not taken from the
            // input JSON.
            resultObj.put("taskId", this.getTaskId());
            resultObj.put("audioUrl", "");
            result = resultObj.toString();
        } catch (JSONException e) {
            // If parsing fails or "result" is missing, the caller gets back the original string
            // unchanged.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 结束这次评分请求
     * @param taskId         任务ID
     * @param suggestedError 建议错误码
     */
    public void finish(String taskId, int suggestedError)  {
        jni.doFinish(taskId, suggestedError);
    }

    public String getTaskId() {
        return jni.getTaskId();
    }

    public String init(Context context, String libspeech, String patchDir, int memory, String resName, boolean ugly) {
        return jni.initModel(context, libspeech, patchDir, memory, resName, ugly);
    }

    public String setData(byte[] data, boolean endDetection, String taskId, int suggestedError, int songNum, boolean sync, JNIImpl.SetDataListener listener) {
        return jni.doSetData(data, endDetection, taskId, suggestedError, songNum, sync, listener);
    }

    public String start(String lang, int format, int sampleRate, int looseness, int scale, String refText, String predefinedTaskId, boolean bcustom, JNIImpl.StartListener listener) {
        return jni.start(lang, format, sampleRate, looseness, scale, refText, predefinedTaskId, bcustom, listener);
    }

    public void stop(String taskId, boolean endDetection, String refText, int songNum, JNIImpl.StopListener listener) {
        jni.stop(taskId, endDetection, refText, songNum, listener);
    }
}
