/*
 * Wraps a WebSocket connection to the evaluation server and turns each JSON text frame into a call
 * on a SpeechEvalOnline.WsListener, choosing the call by the frame's header.name. Frames with no
 * header, or with a name not in the switch, are dropped. JSON that does not parse, or that lacks a
 * needed field, is printed and ignored. Transport errors reach the same listener's onError, with
 * the exception's class name as the code. SpeechEvalOnline creates one client per start and sends
 * both commands and audio through it.
 */
package com.obvarex.speech_eval_sdk;

import java.net.URI;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class SoeWsClient extends WebSocketClient {
    private final SpeechEvalOnline.WsListener listener;

    public SoeWsClient(String url, Map<String, String> headers, SpeechEvalOnline.WsListener listener) {
        super(URI.create(url), headers);
        // The Java-WebSocket library takes this value in seconds; it pings the server, and the
        // connection counts as lost if no reply arrives within that interval.
        this.setConnectionLostTimeout(10);
        this.listener = listener;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {

    }

    @Override
    public void onMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            if (!json.has("header")) {
                return;
            }
            // A missing name, taskId, status or statusText makes getString throw; the catch below
            // then swallows it, so the listener gets no call for that frame.
            JSONObject header = json.getJSONObject("header");
            String name = header.getString("name");
            switch (name) {
                case "EvaluationStarted":
                    String taskId = header.getString("taskId");
                    listener.onStart(taskId);
                    break;
                case "EvaluationResult":
                    // The payload field is handed on as a string without being parsed; the caller
                    // decodes the result JSON.
                    listener.onResult(json.getString("payload"));
                    break;
                case "EvaluationCompleted":
                    listener.onCompleted();
                    break;
                case "EvaluationWarning":
                    String code = header.getString("status");
                    String msg = header.getString("statusText");
                    listener.onWarning(code, msg);
                    break;
                case "EvaluationError":
                    code = header.getString("status");
                    msg = header.getString("statusText");
                    listener.onError(code, msg);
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
        super.send(text);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {

    }

    @Override
    public void onError(Exception ex) {
        ex.printStackTrace();
        // String.valueOf turns a null exception message into the text "null", so the listener
        // never receives a null msg from this path.
        listener.onError(ex.getClass().getSimpleName(), String.valueOf(ex.getMessage()));
    }
}
