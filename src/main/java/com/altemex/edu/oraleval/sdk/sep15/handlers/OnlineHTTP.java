/*
 * Runs one online evaluation over an HTTP session as an EasyFlow state machine whose steps are
 * messages on an engine-created Handler. connecting opens the session and polls every 100 ms until
 * it is connected or the configured connect timeout passes. sendingVoice flushes new frames from
 * the shared Store buffer every 350 ms until result readiness is signalled, then gettingResult
 * sends the last frames, finishes sending and polls the response every 200 ms within a timeout
 * derived from the text length. Every path ends in stopped, which sets closed and reports one
 * error or one result with its URL to the Arbitrator.
 */
package com.altemex.edu.oraleval.sdk.sep15.handlers;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import au.com.ds.ef.EasyFlow;
import au.com.ds.ef.EventEnum;
import au.com.ds.ef.FlowBuilder;
import au.com.ds.ef.StateEnum;
import au.com.ds.ef.StatefulContext;
import au.com.ds.ef.call.ContextHandler;
import au.com.ds.ef.err.LogicViolationError;

import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.privprotocol.Response;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;
import com.altemex.edu.oraleval.sdk.sep15.utils.OralEvalEnum;
import com.altemex.edu.oraleval.sdk.sep15.utils.SDKErrorException;
import com.altemex.edu.oraleval.sdk.sep15.utils.Store;

import com.speech.oral.eval.sdk.core.client.HttpSession;
import com.speech.oral.eval.sdk.core.engine.DialogueAdapter;
import com.speech.oral.eval.sdk.core.engine.EngineContext;
import com.speech.oral.eval.sdk.core.util.Utils;
import com.speech.oral.eval.sdk.core.util.http.HttpRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.regex.Pattern;

public class OnlineHTTP {

    /**
     * Assigned in the constructor, so it refers to the most recently constructed engine.
     */
    public static OnlineHTTP instance;

    public Handler handler;
    public EasyFlow<OnlineContext> stateMachine;
    public OnlineContext context;

    /**
     * Counts 100 ms connection re-checks; compared as connectRetries * 100 against the configured
     * connect timeout.
     */
    public int connectRetries = 0;
    /**
     * Counts 200 ms result polls; sendRetries * 200 is the waited time given to isTimeout.
     */
    public int sendRetries = 0;
    /**
     * Set on entering stopped, by release(), or after an unexpected exception; once true, handler
     * messages and external events are ignored.
     */
    public boolean closed = false;

    public enum States implements StateEnum {
        connecting, sendingVoice, gettingResult, stopped
    }

    public enum Events implements EventEnum {
        connectFailed, connectOK, sendVoiceFailed, getResult, gotResult, getResultFailed
    }

    public enum ExternalEvents {
        eGetResult
    }

    public static class OnlineContext extends StatefulContext {

        public HttpSession client;
        public String result;
        public String url;
        public SDKError error;
        /**
         * Set by eGetResult; the send loop reads it, so a request that arrives before sending
         * starts is still acted on once the loop runs.
         */
        public boolean resultReady;
        /**
         * Position of the next unread frame in Store.instance.onlineBuffer, so flushData sends
         * each frame once.
         */
        public int readIndex;
        /**
         * Milliseconds allowed for result polling, set in start from the text length.
         */
        public int timeoutThreshold;

        static {
            Pattern.compile("([0-9.]+){4}");
        }

        public OnlineContext() {
            super("cOnlineHttp");
        }

        public void release() {
            if (client != null) {
                client.release();
                client = null;
            }
        }

        public SDKError getError() {
            return error;
        }

        public String getResult() {
            return result;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Reads only the session's "exception" entry, letting the send loop stop on an
         * asynchronous session failure before sending more.
         */
        public SDKError getException() {
            return (SDKError) client.getResults().get("exception");
        }

        public boolean checkConnected() throws IOException {
            return client.isConnected();
        }

        public boolean isResultReady() {
            return resultReady;
        }

        public boolean isTimeout(int waitedTime) {
            return waitedTime > timeoutThreshold;
        }

        public void setResultReady(boolean resultReady) {
            this.resultReady = resultReady;
        }

        public void setError(SDKError error) {
            this.error = error;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Returns null on success or a Network -7 error if building the request or connecting
         * throws; it does not wait for the connection, which message 3 checks.
         */
        public SDKError start(String host, String version, String devId, String uid, String sid
                , String appKey, String oralText, String serviceType
                , String host_ip, int socket_timeout, OralEvalEnum oral_eval_mode) {
            // One second per started block of ten characters, at least two seconds: 25 characters
            // give (34 / 10) * 1000 = 3000, and 5 characters give 1000, raised to 2000.
            timeoutThreshold = (oralText.length() + 9) / 10 * 1000;
            if (timeoutThreshold < 2000)
                timeoutThreshold = 2000;
            // A zero socket timeout is replaced by the result timeout plus one second, for example
            // 3000 + 1000 = 4000.
            if (socket_timeout == 0) {
                socket_timeout = timeoutThreshold + 1000;
            }
            LogBuffer.ONE.d("OnlineHttp", "SM>>INFO : host-> " + host);
            try {
                // An empty uid falls back to the device id as the user identifier.
                HttpRequest request = HttpRequest.create(socket_timeout, socket_timeout
                        , TextUtils.isEmpty(uid) ? devId : uid, appKey, oralText, serviceType, sid, host_ip, oral_eval_mode);
                client = new HttpSession(host);
                client.connect(request);
            } catch (Exception e) {
                return new SDKError(SDKError.Category.Network, -7, e);
            }
            return null;
        }

        /**
         * Sends every frame from readIndex to the buffer's current size as one batch, possibly
         * empty; any exception becomes a Network -9 error.
         */
        public SDKError flushData() {
            try {
                ArrayList<byte[]> opus = new ArrayList<>(Store.instance.onlineBuffer.size() - readIndex);
                while (readIndex < Store.instance.onlineBuffer.size()) {
                    opus.add(Store.instance.onlineBuffer.get(readIndex, Store.Consumer.onlineHttp));
                    readIndex++;
                }
                client.send(opus);
            } catch (Exception e) {
                return new SDKError(SDKError.Category.Network, -9, e);
            }
            return null;
        }

        public void finishSending() throws SDKErrorException {
            client.finish();
        }

        /**
         * @return true: if got result or error, otherwise false
         */
        public boolean handleResponse() {
            // The session results are read in a fixed order of precedence: a stored exception
            // first, then the HTTP code, then the body.
            SDKError exception = (SDKError) client.getResults().get("exception");
            String str_error = (String) client.getResults().get("error");
            String str_result = (String) client.getResults().get("result");
            String str_url = (String) client.getResults().get("url");
            Integer code = (Integer) client.getResults().get("code");
            // A missing code is treated as 0, which is handled like 200.
            if (code == null) code = 0;
            if (exception != null) {
                setError(exception);
                return true;
            }
            // With code 200 or 0, an empty result means the answer has not arrived and polling
            // should continue; a non-empty one also stores the resolved URL.
            if (200 == code || code == 0) {
                if (!TextUtils.isEmpty(str_result)) {
                    setResult(str_result);
                    String realUrl = Response.resolveUrl(str_url);
                    setUrl(realUrl);
                    return true;
                } else {
                    return false;
                }
            }
            // Any other code is an error: 501 maps to Unknown_word, all others to Network, both
            // with code -8 and the server message.
            if (code == 501) {
                setError(new SDKError(SDKError.Category.Unknown_word, -8, new RuntimeException("http code:" + code + " message:" + str_error)));
            } else {
                setError(new SDKError(SDKError.Category.Network, -8, new RuntimeException("http code:" + code + " message:" + str_error)));
            }
            return true;
        }
    }

    /**
     * If building the context fails, a Device -1003 error is reported and no state machine is
     * created or started.
     */
    public OnlineHTTP(final EngineContext eCtx, String host) {
        Log.i("OnlineHttp", "new " + OnlineHTTP.class.getSimpleName() + "@ t" + Thread.currentThread().getId());
        LogBuffer.ONE.i("OnlineHttp", "host : " + host);
        // The host is recorded in the shared session info before any connection attempt.
        Arbitrator.instance.getSessionInfo().setHost(host);
        instance = this;
        this.handler = eCtx.createHandler(OnlineHTTP.class.getSimpleName(), new DialogueAdapter() {
            @Override
            public void handleMessage(Message message) {
                if (closed) {
                    LogBuffer.ONE.w("OnlineHttp", "received message "
                            + message.what + " after handler stopped");
                    return;
                }
                // An exception from a step is logged and reported once as an error, after which
                // the handler is closed. An event the flow no longer takes (the send loop and
                // eGetResult both asking for the result) is only logged.
                try {
                    switch (message.what) {
                        // Triggers with trigger, not safeTrigger, so an invalid state raises
                        // LogicViolationError, which the catch below only logs.
                        case 1: //request result
                            context.trigger(Events.getResult);
                            break;
                        case 3: //await http connection
                            boolean connected;
                            try {
                                connected = context.checkConnected();
                            } catch (Exception e) {
                                context.setError(new SDKError(SDKError.Category.Network, -7, e));
                                context.trigger(Events.connectFailed);
                                break;
                            }
                            if (connected) {
                                context.trigger(Events.connectOK);
                            } else {
                                // Example: with a connect timeout of 1000, re-checks run while
                                // connectRetries is 0 to 9; at 10, 1000 is not below 1000 and the
                                // attempt fails as "connect timeout 1000".
                                if (connectRetries * 100 < eCtx.getConfig().getConnectTimeout()) {
                                    connectRetries += 1;
                                    handler.sendEmptyMessageDelayed(3, 100);
                                } else {
                                    context.setError(new SDKError(SDKError.Category.Network, -7,
                                            new RuntimeException("connect timeout " + connectRetries * 100)));
                                    context.trigger(Events.connectFailed);
                                    break;
                                }
                            }
                            break;
                        case 5: //ask for result
                            // gotResult is also triggered when handleResponse stored an error; the
                            // stopped handler then reports that error, because it checks errors
                            // first.
                            if (context.handleResponse()) {
                                context.trigger(Events.gotResult);
                            } else {
                                // Example: with a 3000 ms threshold, polls at sendRetries 0 to 15
                                // wait again (15 * 200 = 3000 is not over it); at 16, 3200 exceeds
                                // it and the run fails with -10.
                                if (context.isTimeout(sendRetries * 200)) {
                                    context.setError(new SDKError(SDKError.Category.Network, -10,
                                            new RuntimeException("stop timeout in " + sendRetries * 200)));
                                    context.trigger(Events.getResultFailed);
                                } else {
                                    sendRetries += 1;
                                    handler.sendEmptyMessageDelayed(5, 200);
                                }
                            }
                            break;
                        case 6: //send audio data
                            SDKError e;
                            // A session exception ends sending before any flush; otherwise the
                            // frames gathered so far are sent before readiness is checked, so
                            // nothing buffered is skipped.
                            if (null != (e = context.getException())) {
                                context.setError(e);
                                context.trigger(Events.sendVoiceFailed);
                            } else {
                                if (null != (e = context.flushData())) {
                                    context.setError(e);
                                    context.trigger(Events.sendVoiceFailed);
                                } else if (context.isResultReady()) {
                                    context.trigger(Events.getResult);
                                } else {
                                    handler.sendEmptyMessageDelayed(6, 350);
                                }
                            }
                            break;
                        default:
                            LogBuffer.ONE.e("OnlineHttp", "unknown msg " + message.what);
                    }
                } catch (Exception e) {
                    LogBuffer.ONE.e("OnlineHttp", "process message " + message.what, e);
                    if (!closed && !(e instanceof LogicViolationError)) {
                        closed = true;
                        Arbitrator.instance.onExternalEvent(Arbitrator.ExternalEvents.exOnlineHttpError,
                                Utils.toMap(new SDKError(SDKError.Category.Network, -8, e), "error"));
                    }
                }
            }
        });
        // Building the context is guarded so a failure is reported to the Arbitrator instead of
        // escaping the constructor.
        try {
            context = new OnlineContext();
        } catch (Exception e) {
            SDKError error = new SDKError(SDKError.Category.Device, -1003, e);
            Arbitrator.instance.onExternalEvent(Arbitrator.ExternalEvents.exOnlineHttpError, Utils.toMap(error, "error"));
            return;
        }
        // Each failure event ends the flow from the state where it can occur; gotResult and
        // getResultFailed are accepted only after getResult.
        stateMachine = FlowBuilder.from(States.connecting).transit(
                FlowBuilder.on(Events.connectOK).to(States.sendingVoice).transit(
                        FlowBuilder.on(Events.getResult).to(States.gettingResult).transit(
                                FlowBuilder.on(Events.gotResult).finish(States.stopped),
                                FlowBuilder.on(Events.getResultFailed).finish(States.stopped)),
                        FlowBuilder.on(Events.sendVoiceFailed).finish(States.stopped)),
                FlowBuilder.on(Events.connectFailed).finish(States.stopped));
        stateMachine.whenEnter(States.connecting, new ContextHandler<OnlineContext>() {
            @Override
            public void call(OnlineContext context) throws Exception {
                LogBuffer.ONE.d("OnlineHttp", "SM>>" + States.connecting.toString());
                // A fresh session id is generated on each entry into connecting and stored in the
                // shared session info before the request is built with it.
                String sid = UUID.randomUUID().toString();
                Arbitrator.instance.getSessionInfo().setSID(sid); // 生成Session ID
                // The app key sent is the plain key when no secret is configured, otherwise
                // key@secret joined with '@'.
                SDKError error = context.start(host,
                        eCtx.getVersion(), //version
                        eCtx.getDeviceId(),//devId
                        eCtx.getConfig().getUid(),//uid
                        sid, //sid
                        TextUtils.isEmpty(eCtx.getConfig().getSecret()) ?
                                eCtx.getConfig().getAppKey() : (eCtx.getConfig().getAppKey() + "@" + eCtx.getConfig().getSecret()),//appkey
                        eCtx.getConfig().getOralText(),//oralText
                        eCtx.getConfig().getServiceType(),//serviceType
                        eCtx.getConfig().getHost_ip(), //host_ip
                        eCtx.getConfig().getSocket_timeout(), //socket_timeout
                        eCtx.getConfig().getOralEvalMode()); //oral_eval_mode
                // A failed start skips the connection polling and goes straight to stopped with
                // the error.
                if (error != null) {
                    context.setError(error);
                    context.trigger(Events.connectFailed);
                } else
                    handler.sendEmptyMessageDelayed(3, 100);
            }
        });
        stateMachine.whenEnter(States.sendingVoice, new ContextHandler<OnlineContext>() {
            @Override
            public void call(OnlineContext context) throws Exception {
                LogBuffer.ONE.d("OnlineHttp", "SM>>" + States.sendingVoice.toString());
                // The first flush is 350 ms after entering the state, like every later tick.
                handler.sendEmptyMessageDelayed(6, 350);
            }
        });
        stateMachine.whenEnter(States.gettingResult, new ContextHandler<OnlineContext>() {
            @Override
            public void call(OnlineContext context) throws Exception {
                LogBuffer.ONE.d("OnlineHttp", "SM>>" + States.gettingResult.toString());
                // The send loop is removed first so no other flush runs alongside this final one;
                // finishSending then closes the upload and result polling starts 200 ms later.
                handler.removeMessages(6);
                SDKError error = context.flushData();
                if (error != null) {
                    context.setError(error);
                    context.trigger(Events.getResultFailed);
                    return;
                }
                context.finishSending();
                handler.sendEmptyMessageDelayed(5, 200);
            }
        });
        stateMachine.whenEnter(States.stopped, new ContextHandler<OnlineContext>() {
            @Override
            public void call(OnlineContext context) throws Exception {
                LogBuffer.ONE.d("OnlineHttp", "SM>>" + States.stopped.toString());
                // closed is set before reporting, so any message still queued for this engine is
                // dropped.
                closed = true;
                if (context.getError() != null) {
                    LogBuffer.ONE.e("OnlineHttp",
                            "error:" + context.getError(), context.getError().exp);
                    Arbitrator.instance.onExternalEvent(Arbitrator.ExternalEvents.exOnlineHttpError,
                            Utils.toMap(context.getError(), "error"));
                    return;
                }
                if (context.getResult() == null) {
                    LogBuffer.ONE.e("OnlineHttp", "nor error neither result");
                    Arbitrator.instance.onExternalEvent(Arbitrator.ExternalEvents.exOnlineHttpError,
                            Utils.toMap(new SDKError(SDKError.Category.Network, -8,
                                    new RuntimeException("nor error neither result")), "error"));
                    return;
                }
                LogBuffer.ONE.i("OnlineHttp", "result:" + context.getResult());
                HashMap<String, Object> result = Utils.toMap(context.getResult(), "result");
                // The URL is added beside the result; it is null when the response carried none.
                result.put("url", context.getUrl());
                Arbitrator.instance.onExternalEvent(Arbitrator.ExternalEvents.exOnlineHttpResult, result);
            }
        });
        stateMachine.start(context);
    }

    /**
     * closed is set first so that queued messages are ignored instead of using a released client.
     */
    public void release() {
        closed = true;
        context.release();
    }

    public void handleExternalEvent(ExternalEvents e, HashMap<String, Object> properties) {
        if (closed) return;
        LogBuffer.ONE.i("OnlineHttp", "to handle external event:" + e);
        // resultReady is stored before the trigger, so if the trigger is not valid yet the send
        // loop still moves to gettingResult on a later tick.
        if (ExternalEvents.eGetResult.equals(e)) {
            context.setResultReady(true);
            context.safeTrigger(Events.getResult);
        } else {
            LogBuffer.ONE.w("OnlineHttp", "unhandled event:" + e);
        }
    }
}
