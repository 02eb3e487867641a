/*
 * Adapts the evaluation server's JSON text frames, received over a Java-WebSocket connection, into
 * calls on a SpeechEvalOnline.WsListener. onMessage reads header.name, maps it to one callback and
 * maintains a started flag between EvaluationStarted and the next EvaluationCompleted or
 * EvaluationError. Both send overloads drop data silently while the socket is not open instead of
 * handing it to the base class. Close and error events are only logged.
 */
package com.selrarel.speech_eval_sdk;

import android.os.Build;

import androidx.annotation.NonNull;

import java.net.URI;
import java.util.Map;

import javax.net.ssl.SSLParameters;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 评测 ws client
 */
public class SoeWsClient extends WebSocketClient {
    private final SpeechEvalOnline.WsListener listener;
    /**
     * Set true on EvaluationStarted and cleared on EvaluationCompleted or EvaluationError; onClose
     * does not touch it, so a dropped connection without either frame leaves it true.
     */
    private boolean started = false;

    public SoeWsClient(String url, Map<String, String> headers,
                       SpeechEvalOnline.WsListener listener, int connectTimeout) {
        super(URI.create(url), headers);

        // The library treats this value as the interval in seconds between lost-connection checks,
        // and a value of 0 or less turns the check off, so the argument governs liveness
        // detection, not the time allowed to open the socket.
        setConnectionLostTimeout(connectTimeout);
        this.listener = listener;
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {

    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        SoeTestLog.log("ws-onClose", "code = " + code
                + ", reason = " + reason
                + ", remote = " + remote);
    }

    @Override
    public void onError(Exception ex) {
        SoeTestLog.log("ws-onError", "msg:" + ex.getMessage());
        ex.printStackTrace();
    }

    @Override
    public void onSetSSLParameters(SSLParameters sslParameters) {
        try {
            // The base implementation runs only on Android N and newer; on older versions the SSL
            // parameters are left as the platform set them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                super.onSetSSLParameters(sslParameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(String message) {
        SoeTestLog.log("ws-getMessage", message);
        try {
            JSONObject json = new JSONObject(message);
            JSONObject header;

            // A frame without a header object produces no callback.
            if (json.has("header")) {
                header = json.getJSONObject("header");
            } else {
                return;
            }
            // A missing name makes getString throw, and the catch below swallows it, so that frame
            // is dropped too.
            String name = header.getString("name");
            int type = -1;
            // Unrecognised names keep type -1 and fall through both switches with no callback.
            switch (name) {
                case "EvaluationStarted":
                    type = 0;
                    break;
                case "EvaluationResult":
                    type = 1;
                    break;
                case "EvaluationRealtimeResult":
                    type = 2;
                    break;
                case "EvaluationCompleted":
                    type = 3;
                    break;
                case "EvaluationWarning":
                    type = 4;
                    break;
                case "EvaluationError":
                    type = 5;
                    break;
                default:
                    break;
            }

            switch (type) {
                case 0:
                    String taskId = header.getString("taskId");
                    listener.onStart(taskId);
                    // started is set only after onStart returns, so a listener that calls
                    // isStarted() inside onStart still sees false.
                    started = true;
                    break;
                case 1:
                    // The whole frame, header included, is passed on as re-serialised JSON, not
                    // just its payload.
                    listener.onResult(json.toString());
                    break;
                case 2:
                    listener.onRealtimeResult(json.toString());
                    break;
                case 3:
                    listener.onCompleted();
                    started = false;
                    break;
                case 4:
                    // If status or statusText is missing, getString throws, the exception is
                    // caught and the listener hears nothing.
                    String status = header.getString("status");
                    String statusText = header.getString("statusText");
                    listener.onWarning(status, statusText);
                    break;
                case 5:
                    String status2 = header.getString("status");
                    String statusText2 = header.getString("statusText");
                    listener.onError(status2, statusText2);
                    started = false;
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void send(String text) {
        // Text is not queued: while the socket is not open it is discarded and the caller gets no
        // signal.
        if (!isOpen() || isClosed()) {
            return;
        }

        SoeTestLog.log("ws-send-text", text);
        if (!isOpen()) {
            return;
        }
        super.send(text);
    }

    @Override
    public void send(byte[] bytes) {
        if (!isOpen() || isClosed()) {
            SoeTestLog.log("ws-send-binary", "conn closed, return.") ;
            return;
        }

        SoeTestLog.log("ws-send-binary", "length:" + bytes.length);
        if (!isOpen()) {
            return;
        }
        super.send(bytes);
    }

    @Override
    public void sendPing() {
        super.sendPing();
    }

    @NonNull
    @Override
    public String toString() {
        return Integer.toHexString(hashCode());
    }
}
