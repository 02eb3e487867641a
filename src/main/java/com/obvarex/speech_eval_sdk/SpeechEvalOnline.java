/*
 * Online evaluation over WebSocket. start opens a new SoeWsClient using the token from Params as a
 * bearer header, waits for the connection, and sends a StartEvaluation command. setData then
 * streams audio as binary frames, and stop sends StopEvaluation. Server replies reach the
 * WsListener given to the constructor through that client. start must run before setData or stop,
 * because the client is created there. The task id is held only through setTaskId.
 */
package com.obvarex.speech_eval_sdk;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线模型
 */
public class SpeechEvalOnline {
    public interface WsListener {
        void onStart(String taskId);
        void onResult(String result);
        void onCompleted();
        void onWarning(String code, String msg);
        void onError(String code, String msg);
    }
    private final WsListener listener;
    private SoeWsClient client;
    private String taskId;

    public SpeechEvalOnline(WsListener listener) {
        this.listener = listener;
    }

    /**
     * Normalises the short form "sent" to "sentence" and passes other modes through unchanged. The
     * payload mirrors the request fields that the offline convertResult records.
     */
    public String getStartJson(String mode, SpeechEval.Params p) {
        JSONObject cmd = new JSONObject();
        if ("sent".equals(mode)) {
            mode = "sentence";
        }
        try {
            JSONObject header = new JSONObject();
            header.put("namespace", "SpeechEvaluator");
            header.put("name", "StartEvaluation");
            JSONObject payload = new JSONObject();
            payload.put("mode", mode);
            payload.put("langType", p.getLangType());
            payload.put("format", p.getFormat());
            payload.put("sampleRate", p.getSampleRate());
            payload.put("refText", p.getRefText());
            payload.put("looseness", p.getLooseness());
            payload.put("timeout", p.getTimeout());
            payload.put("scale", p.getScale());
            cmd.put("header", header);
            cmd.put("payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cmd.toString();
    }

    public String getStopJson () {
        JSONObject cmd = new JSONObject();
        try {
            JSONObject header = new JSONObject();
            header.put("namespace", "SpeechEvaluator");
            header.put("name", "StopEvaluation");
            cmd.put("header", header);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cmd.toString();
    }

    public String getTaskId() {
        return taskId;
    }

    public ErrorCodes.ErrorCode init() {
        return ErrorCodes.newError("0", "success");
    }

    /**
     * Audio is dropped silently while the socket is not open; it is not buffered for later.
     */
    public void setData(byte[] data, String taskId) {
        if (!client.isOpen()) {
            return;
        }
        client.send(data);
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Creates a fresh client on every call, so a later start replaces the reference held from an
     * earlier one.
     */
    public ErrorCodes.ErrorCode start(SpeechEval.Params p, String mode) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + p.getToken());
        client = new SoeWsClient("ws://soe-server.example:12500/soe/v1/ws", headers, listener);
        try {
            // 阻塞模式
            boolean success = client.connectBlocking();
            Log.i("SoeLog", "connect,success:" + success);
            if (!success) {
                return ErrorCodes.newError("connect_error", "websocket connect failed");
            }
            String json = getStartJson(mode, p);
            client.send(json);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag cleared by the catch, so callers further up can still
            // see the interruption.
            Thread.currentThread().interrupt();
            return ErrorCodes.newError("connect_error", "websocket connect interrupted");
        }
        // Success uses "00000", the same success code SpeechEvalAuth reports.
        return new ErrorCodes.ErrorCode("00000", "success");
    }

    public void stop() {
        // Stop is skipped when the socket has already closed, because nothing could be sent on it.
        if (!client.isOpen()) {
            return;
        }
        String json = getStopJson();
        client.send(json);
    }

    public void finish() {
    }
}
