/*
 * Runs one online evaluation session: it refreshes the token, opens a WebSocket, sends a
 * StartEvaluation frame, streams Opus-encoded audio and finishes with a StopEvaluation frame. Raw
 * audio from setData collects in saveData and leaves in 1920-byte slices once the client is open
 * and started; stop flushes full slices, encodes the remainder as one last packet, then sends the
 * stop frame. Connect and response timeouts are runnables on a main-thread Handler, cancelled when
 * the server answers; once one fires, the timeout flag silences later server callbacks. Until
 * start's token update succeeds there is no client, so setData only buffers and stop does nothing.
 */
package com.selrarel.speech_eval_sdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.selrarel.libopus.Opus;
import com.selrarel.speech_eval_sdk.auth.Auth;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechEvalOnline {
    private SoeOkhttpWsClient client;
    /**
     * Set by a server error; afterwards neither timeout runnable reports a second error. Reset by
     * start.
     */
    private boolean onErrorCalled;
    /**
     * When true, the wrapped onStart calls eval.doStop as soon as the server confirms the start.
     */
    private boolean sendDataAndStop;
    private final WsListener listener;
    private boolean startSent;
    /**
     * Bound to the main looper, so both timeout runnables run on the main thread and
     * removeCallbacksAndMessages(null) cancels whichever one is pending.
     */
    private final Handler handler;
    /**
     * Once a timeout has fired, this stays true until the next start and every wrapped callback
     * returns before reaching the caller.
     */
    private boolean timeout;
    private List<Byte> saveData = new ArrayList<>();

    public SpeechEvalOnline(SpeechEval eval, WsListener listener) {
        // Wraps the caller's listener so server events are filtered by the timeout flag, pending
        // timeouts are cancelled when the server answers, and results are cut down to their
        // payload field.
        this.listener = new WsListener() {
            @Override
            public void onResult(String resultStr) {
                if (timeout) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(resultStr);
                    handler.removeCallbacksAndMessages(null);
                    // Only the payload reaches the caller; a frame without one throws and is
                    // dropped, after the timer has already been cancelled.
                    String result = json.getString("payload");
                    listener.onResult(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRealtimeResult(String resultStr) {
                if (timeout) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(resultStr);
                    handler.removeCallbacksAndMessages(null);
                    String result = json.getString("payload");
                    listener.onRealtimeResult(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart(String taskId) {
                if (timeout) {
                    return;
                }
                listener.onStart(taskId);
                // eval.doStop runs before the pending timeout is cancelled on the next line.
                if (sendDataAndStop) {
                    eval.doStop();
                }
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onCompleted() {
                if (timeout) {
                    return;
                }
                listener.onCompleted();
            }

            @Override
            public void onError(String status, String statusText) {
                // Recorded before the timeout check, so even an error arriving after a timeout
                // stops the other timeout runnable from reporting.
                onErrorCalled = true;
                handler.removeCallbacksAndMessages(null);
                if (timeout) {
                    return;
                }
                listener.onError(status, statusText);

            }

            @Override
            public void onWarning(String status, String statusText) {
                if (timeout) {
                    return;
                }
                listener.onWarning(status, statusText);
            }
        };

        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Obtains an auth token through SpeechEvalAuth and relays the outcome; internal error details
     * go to eval's online error log, and InitListener.onWarning is not called here.
     */
    public void init(Context context, SpeechEval eval, String apiSecret, String key, String userId, InitListener listener) {
        SpeechEvalAuth.createToken(context, apiSecret, key, userId, new SpeechEvalAuth.Listener() {
            @Override
            public void onAuth(String token) {
                listener.onGetToken(token);
            }

            @Override
            public void onError(String code, String errMsg) {
                listener.onError(code, errMsg);
            }

            @Override
            public void logErrorMsg(String code, String errMsg) {
                eval.logOnlineError(ErrorCodes.newError(code, errMsg));
            }
        });
    }

    public void start(SpeechEval eval, Context context, SpeechEval.StartListener startListener) {
        timeout = false;
        onErrorCalled = false;
        saveData.clear();
        Auth.updateToken(context,
                eval.getAppId(),
                eval.getAppSecret(),
                eval.getLangtype(),
                false,
                new Auth.UpdateTokenListener() {
            @Override
            public void onResult(String msg, boolean isSuccess) {
                // A failed update that does not come through onError ends here without telling
                // startListener.
                if (!isSuccess) {
                    return;
                }

                // The encoder is prepared before the socket exists; stop releases it on every path
                // except its early return when there is no client.
                Opus.init();
                eval.startSave();

                startWebSocket(context, eval, startListener);
            }

            @Override
            public void onError(String code, String errMsg) {
                ErrorCodes.ErrorCode errorCode = ErrorCodes.newError(code, errMsg);
                eval.onErrorOnline(errorCode);
                if (startListener == null) {
                    return;
                }
                startListener.onStart(errorCode);
            }
        });
    }

    public void setData(SpeechEval eval, byte[] raw, boolean isLast) {
        SoeTestLog.log("online,setData", "length:" + raw.length);
        if (isLast) {
            eval.saveAudio(raw);
        }
        //添加数据到缓存中
        for (byte b : raw) {
            // Audio is buffered even while the socket is still connecting, so samples captured
            // before the server accepts the start are sent later instead of lost.
            saveData.add(b);
        }

        if (client == null
                || client.getReadyState() == SoeOkhttpWsClient.ReadyStates.NOT_YET_CONNECTED
                || !client.isOpen()) {
            return;
        }

        if(!client.isStarted()) {
            return;
        }
        // 发送数据
        sendPkt(eval);
    }

    /**
     * Returns without calling stopListener when start never created a client.
     */
    public void stop(SpeechEval eval, StopListener stopListener) {
        if (client == null) {
            return;
        }
        // On a closed socket the buffered audio is discarded, and a lost-connection error is
        // reported only if the session had started and the caller did not cancel.
        if (!client.isOpen()) {
            saveData.clear();

            if (client.isStarted() && !eval.isCancelCalled()) {
                eval.onErrorOnline(ErrorCodes.errWsConnLost);
            }
            eval.stopSave();
            stopListener.onStopSending();

            Opus.release();
            return;
        }

        //发送录音数据
        sendPkt(eval);

        //发送剩余的数据
        if (saveData.size() > 0) {
            // After sendPkt fewer than 1920 bytes remain, and they go out as one shorter Opus
            // packet; 5000 buffered bytes, for example, leave as two 1920-byte slices and a final
            // 1160-byte one.
            byte[] authCode = new byte[saveData.size()];
            for (int i = 0; i < saveData.size(); i++) {
                authCode[i] = saveData.get(i);
            }
            byte[] encodeData = Opus.encode(authCode);

            if (!client.isOpen()) {
                saveData.clear();

                if (client.isStarted()) {
                    eval.onErrorOnline(ErrorCodes.errWsConnLost);
                }
                eval.stopSave();
                stopListener.onStopSending();

                Opus.release();
                return;
            }
            client.sends(encodeData);
            //清空内容
            saveData.clear();
        }

        eval.stopSave();

        // 发送评测结束帧
        String endJson = getStopJson();
        // The response timeout is armed only after the stop frame is sent, and a result or error
        // from the server cancels it; responseTimeout is in seconds, so 10 schedules the check
        // 10000 ms later.
        client.send(endJson);
        int responseTimeout = eval.params.getResponseTimeout();
        handler.postDelayed(() -> onResponseTimeout(eval), responseTimeout * 1000L);

        stopListener.onStopSending();

        Opus.release();
    }

    public void cancel() {
        if (client == null) {
            return;
        }
        client.disconnect();
    }

    public void finish() {
    }

    public SoeOkhttpWsClient.ReadyStates getReadyState() {
        return client != null ? client.getReadyState() : null;
    }

    public String getStopJson() {
        JSONObject json = new JSONObject();
        try {
            JSONObject header = new JSONObject();
            header.put("namespace", "SpeechEvaluator");
            header.put("name", "StopEvaluation");
            json.put("header", header);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String getStartJson(SpeechEval.Params params) {
        JSONObject json = new JSONObject();
        try {
            JSONObject header = new JSONObject();
            header.put("namespace", "SpeechEvaluator");
            header.put("name", "StartEvaluation");
            JSONObject payload = new JSONObject();
            payload.put("langType", params.getLangType().getValue());
            payload.put("format", "opus_raw");
            payload.put("sampleRate", params.getSampleRate());
            payload.put("realtime", params.isRealtime());
            payload.put("connectTimeout", params.getConnectTimeout());
            payload.put("responseTimeout", params.getResponseTimeout());
            payload.put("looseness", params.getLooseness());
            payload.put("scale", params.getScale());
            payload.put("audioUrl", params.isAudioUrl());
            payload.put("ratio", "");
            payload.put("userId", params.getUserId());

            payload.put("params", params.getParamsJson());
            json.put("header", header);
            json.put("payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // ratio 以数字而非字符串写入 JSON
        DecimalFormat df = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.US));
        // A ratio of 0.5 becomes 0.5001, formats as 0.5 and is spliced in as "ratio":0.5.
        double ratio = params.getRatio();
        String ratioStr = df.format(ratio + 0.0001);
        System.out.println("ratioStr = " + ratioStr);
        String jsonStr = json.toString().replaceAll("\"ratio\":\"\"", "\"ratio\":" + ratioStr);
        return jsonStr;
    }

    /**
     * Reports a response timeout only if no server error came first, then sets timeout so any late
     * result is ignored.
     */
    private void onResponseTimeout(SpeechEval eval) {
        if (onErrorCalled) {
            return;
        }
        eval.onErrorOnline(ErrorCodes.errResponseTimeout);
        timeout = true;
    }

    /**
     * Armed when StartEvaluation is sent; if it fires, the server did not confirm in time and a
     * connection failure is reported.
     */
    private void onConnectTimeout(SpeechEval eval) {
        if (onErrorCalled) {
            return;
        }
        eval.onErrorOnline(ErrorCodes.errWsConnFail);
        timeout = true;
    }

    /**
     * Removes, encodes and sends 1920-byte slices until fewer than 1920 bytes remain; the leftover
     * waits for the next call or for stop.
     */
    private void sendPkt(SpeechEval eval) {
        while (true) {
            //有足够的数据就发送必定是1920(一份)
            if (saveData.size() < 1920) {
                return;
            }
            //拷贝数据
            byte[] data = new byte[1920];
            for (int i = 0; i < 1920; i++) {
                if (i > saveData.size()) {
                    return;
                }
                data[i] = saveData.get(i);
            }
            //移动剩余数据
            List<Byte> bytes = new ArrayList<>(saveData.size() - 1920);
            for (int j = 1920; j < saveData.size(); j++) {
                if (j > saveData.size()) {
                    return;
                }
                bytes.add(saveData.get(j));
            }
            saveData = bytes;
            //发送数据
            byte[] authCode2 = Opus.encode(data);
            // The slice has already been taken out and encoded; on a closed socket it is dropped
            // together with the rest of the buffer.
            if (!client.isOpen()) {
                saveData.clear();

                if (client.isStarted() && !eval.isCancelCalled()) {
                    eval.onErrorOnline(ErrorCodes.errWsConnLost);
                }
                return;
            }
            client.sends(authCode2);
        }
    }

    /**
     * Runs on its own thread and polls the client state every 10 ms until the socket opens or
     * closes.
     */
    private void waitAndSendStart(SpeechEval.Params params, SpeechEval eval, SpeechEval.StartListener startListener) {

        while (true) {
            SoeOkhttpWsClient.ReadyStates state = client.getReadyState();
            switch (state) {
                //未准备好去睡眠
                case NOT_YET_CONNECTED:
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    break;
                //开始发送数据
                case OPEN:
                    if (startSent) {
                        return;
                    }
                    final String startJson = getStartJson(params);
                    client.send(startJson);
                    Runnable runnable = () -> onConnectTimeout(eval);
                    handler.postDelayed(runnable, (long) params.getConnectTimeout() * 1000);

                    startSent = true;
                    if (startListener != null) {
                        // Success here means only that StartEvaluation was sent; the server's
                        // confirmation arrives later through the wrapped onStart.
                        startListener.onStart(ErrorCodes.success);
                    }
                    return;
                case CLOSED:
                case CLOSING:
                    // A failure is reported only when a start listener exists and the caller has
                    // not cancelled.
                    if (startListener != null && !eval.isCancelCalled()) {
                        startListener.onStart(ErrorCodes.errWsConnFail);
                        eval.onErrorOnline(ErrorCodes.errWsConnFail);
                    }
                    return;
            }
        }
    }

    private void startWebSocket(Context context, SpeechEval eval, SpeechEval.StartListener startListener) {
        SpeechEval.Params params = eval.params;

        startSent = false;
        sendDataAndStop = false;

        Map<String, String> wsHeaders = new HashMap<>();
        // SpUtils returns an empty string when no token was saved under KEY_TOKEN plus the app id,
        // and the header is sent anyway.
        wsHeaders.put("Authorization", "Bearer " + SpUtils.getString(context, SpUtils.KEY_TOKEN + eval.getAppId()));
        wsHeaders.put("sdk", "android");
        wsHeaders.put("version", "1.2.4.11");
        wsHeaders.put("os", "Android " + Build.VERSION.RELEASE);
        wsHeaders.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        String wsUrl = Constants.getWsUrl(params.getLangType(), params.getMode());

        client = new SoeOkhttpWsClient(context, wsUrl, eval, listener);

        new Thread(() -> waitAndSendStart(params, eval, startListener)).start();
    }

    /**
     * SoeWsClient delivers the whole frame in resultStr, while the wrapper in the constructor
     * hands the caller only the payload.
     */
    public interface WsListener {
        void onResult(String resultStr);

        void onRealtimeResult(String resultStr);

        void onStart(String taskId);

        void onCompleted();

        void onError(String status, String statusText);

        void onWarning(String status, String statusText);
    }

    public interface InitListener {
        void onGetToken(String token);

        void onError(String status, String statusText);

        void onWarning(String status, String statusText);
    }

    public interface StopListener {
        void onStopSending();
    }

    /**
     * startWebSocket resets this flag to false, so a value set before it runs is lost.
     */
    public void setSendDataAndStop(boolean send) {
        sendDataAndStop = send;
    }
}
