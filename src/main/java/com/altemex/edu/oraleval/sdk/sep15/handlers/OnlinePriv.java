/*
 * Runs one online evaluation over a non-blocking socket: it resolves the host, connects, sends a
 * start packet, streams cached audio frames, sends a stop packet, reads the result and reports the
 * outcome to the Arbitrator. A state machine fixes the order of these steps. Each state's entry
 * callback starts its work, and delayed handler messages then poll that work. Each message checks
 * one step and then fires the next event, reschedules itself or records an error. The Session
 * carries the socket, buffers, timeouts, result and error shared by callbacks and messages. Every
 * failure event ends in the stopped state, whose entry callback reports the result or error; after
 * that the handlerStopped flag turns late messages into no-ops.
 */
package com.altemex.edu.oraleval.sdk.sep15.handlers;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import au.com.ds.ef.StatefulContext;

import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.privprotocol.Response;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;
import com.altemex.edu.oraleval.sdk.sep15.utils.OralEvalEnum;
import com.altemex.edu.oraleval.sdk.sep15.utils.SDKErrorException;
import com.altemex.edu.oraleval.sdk.sep15.utils.Store;

import au.com.ds.ef.EasyFlow;
import au.com.ds.ef.FlowBuilder;
import au.com.ds.ef.StateEnum;

import com.speech.oral.eval.sdk.core.engine.DialogueAdapter;
import com.speech.oral.eval.sdk.core.engine.EngineContext;
import com.altemex.edu.oraleval.sdk.sep15.privprotocol.Packet;
import com.altemex.edu.oraleval.sdk.sep15.privprotocol.Param;
import com.speech.oral.eval.sdk.core.util.Utils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Constructing an instance starts the flow at once, so callers only deliver the get-result event
 * and may call stop().
 */
public class OnlinePriv {

    private static final String TAG = "OnlinePriv";
    /**
     * The engine context creates this handler; message codes 1 to 7 select the action or poll, and
     * every delayed self-message goes through it.
     */
    public Handler handler;
    /**
     * Stays null if building the Session throws, since the constructor returns before the flow is
     * built.
     */
    public EasyFlow<Session> stateMachine;
    public String host;
    public int port;
    /**
     * Read only to produce the "port" flag reported in OnlineCH mode.
     */
    public boolean chMode = false;
    /**
     * Copied from the config; when set, the stop packet uses the extended command, the start
     * response's result URL is kept and the stop result is replaced by a fixed marker string.
     */
    public boolean asyncRecognize = false;
    public Session session;
    /* internal for state machine to do it's job */
    public boolean handlerStopped = false;
    /**
     * Poll counters for the DNS, connect, start-response and stop-response checks; each one times
     * its poll interval gives the elapsed time that is compared with a limit.
     */
    public int dnsRetries = 0;
    public int connectRetries = 0;
    public int startRetries = 0;
    public int stopRetries = 0;

    /**
     * Records the endpoint, creates the handler, builds the Session (which starts resolving the
     * host) and then starts the state machine.
     */
    public OnlinePriv(EngineContext sdk, String host, int port, boolean chMode) {
        Log.i(TAG, "new " + OnlinePriv.class.getSimpleName() + "@ t" + Thread.currentThread().getId());
        LogBuffer.ONE.i(TAG, "host : " + host + " port : " + port);
        Arbitrator.instance.getSessionInfo().setHost(host + ":" + port);
        this.host = host;
        this.port = port;
        this.chMode = chMode;
        this.asyncRecognize = sdk.getConfig().isAsyncRecognize();
        // Publishes the newest instance through the static field; a later construction replaces
        // it.
        instance = this;
        handler = sdk.createHandler(OnlinePriv.class.getSimpleName(), new DialogueAdapter() {
            @Override
            public void handleMessage(Message msg) {
                // Delayed messages posted before the flow stopped still arrive; this check logs
                // them instead of acting on a finished session.
                if (handlerStopped) {
                    LogBuffer.ONE.w(TAG, "received message " + msg.what + " after handler stopped");
                    return;
                }
                try {
                    switch (msg.what) {
                        case 1: // request result
                            // Message 1 fires getResult directly, without polling.
                            session.trigger(Events.getResult);
                            break;
                        case 2: // dns check
                            // DNS poll every 50 ms for an address stored by the resolver thread;
                            // the dnsing entry posts the first check, and with 20 retries the 21st
                            // check, about 1050 ms in, reports dnsFailed.
                            if (session.getResolvedHost() != null) {
                                session.trigger(Events.dnsOK);
                            } else if (dnsRetries < 20) {
                                handler.sendEmptyMessageDelayed(2, 50L);
                                dnsRetries++;
                            } else {
                                session.setError(new SDKError(SDKError.Category.Network, -1, new RuntimeException("resolve domain timeout")));
                                session.trigger(Events.dnsFailed);
                            }
                            break;
                        case 3: // connect check
                            boolean connected;
                            try {
                                // On the non-blocking channel finishConnect returns false while
                                // the handshake is still in progress and throws if it failed; a
                                // throw is reported as connectFailed.
                                connected = session.finishConnect();
                            } catch (Exception e) {
                                session.setError(new SDKError(SDKError.Category.Network, -1, e));
                                session.trigger(Events.connectFailed);
                                return;
                            }
                            if (connected) {
                                session.trigger(Events.connectOK);
                            } else if (connectRetries * 100 < sdk.getConfig().getConnectTimeout()) {
                                connectRetries++;
                                handler.sendEmptyMessageDelayed(3, 100L);
                            } else {
                                session.setError(new SDKError(SDKError.Category.Network, -1, new RuntimeException("connect timeout " + (connectRetries * 100))));
                                session.trigger(Events.connectFailed);
                            }
                            break;
                        case 4: // start response check
                            // A fresh Response is marked complete only once the whole header and
                            // body are in; partial reads stay in the Session buffers between
                            // polls.
                            Response result = new Response();
                            SDKError err = session.readStartResponse(result);
                            if (err != null) {
                                session.setError(err);
                                session.trigger(Events.startFailed);
                                return;
                            }
                            // complete stays false until header and body are parsed, so the else
                            // branches below treat the response as still pending.
                            if (result.complete) {
                                if (result.code == 0) {
                                    session.setUrl(result.getUrl());
                                    // 异步情况下不等待服务器，直接返回url地址以便拉取结果
                                    if (isAsync(OnlinePriv.this)) {
                                        session.setOnlineResultUrl(result.getResultUrl());
                                    }
                                    session.trigger(Events.startOK);
                                } else if (result.code == 57350) {
                                    session.setError(new SDKError(SDKError.Category.Unknown_word, -2001, new RuntimeException("start response error, code:" + result.code)));
                                    session.trigger(Events.startFailed);
                                } else {
                                    session.setError(new SDKError(SDKError.Category.Server, result.code, new RuntimeException("start response error, code:" + result.code)));
                                    session.trigger(Events.startFailed);
                                }
                            } else if (session.isStartTimedOut(startRetries * 200)) {
                                session.setError(new SDKError(SDKError.Category.Network, -5, new RuntimeException("start timeout in " + (startRetries * 200))));
                                session.trigger(Events.startFailed);
                            } else {
                                startRetries++;
                                handler.sendEmptyMessageDelayed(4, 200L);
                            }
                            break;
                        case 5: // stop response check
                            // Stop and start responses share the channel and the header buffer, so
                            // the stop check waits while a start check is still queued.
                            if (handler.hasMessages(4)) {
                                handler.sendEmptyMessageDelayed(5, 200L);
                                return;
                            }
                            Response result1 = new Response();
                            SDKError err1 = session.readStopResponse(result1);
                            if (err1 != null) {
                                session.setError(err1);
                                session.trigger(Events.getResultFailed);
                                return;
                            }
                            if (result1.complete) {
                                if (result1.code == 0) {
                                    session.setResult(result1.result);
                                    // 异步情况下，结果赋予固定值
                                    if (isAsync(OnlinePriv.this)) {
                                        session.setResult("AsyncResult_Code");
                                    }
                                    session.trigger(Events.gotResult);
                                } else {
                                    session.setError(new SDKError(SDKError.Category.Server, result1.code, new RuntimeException("stop response error, code:" + result1.code)));
                                    session.trigger(Events.getResultFailed);
                                }
                            } else if (session.isStopTimedOut(stopRetries * 200)) {
                                session.setError(new SDKError(SDKError.Category.Network, -6, new RuntimeException("stop timeout in " + (stopRetries * 200))));
                                session.trigger(Events.getResultFailed);
                            } else {
                                stopRetries++;
                                handler.sendEmptyMessageDelayed(5, 200L);
                            }
                            break;
                        case 6: // send voice
                            // Voice loop: every 350 ms all newly cached frames are sent; once a
                            // result has been requested (flag set by onExternalEvent), the flow
                            // moves to gettingResult instead of scheduling another round.
                            SDKError err2 = session.sendAudio();
                            if (err2 != null) {
                                session.setError(err2);
                                session.trigger(Events.sendVoiceFailed);
                            } else if (session.isResultRequested()) {
                                session.trigger(Events.getResult);
                            } else {
                                handler.sendEmptyMessageDelayed(6, 350L);
                            }
                            break;
                        case 7: // retry sending stop
                            // Message 7 retries an unfinished stop write every 200 ms while
                            // sendStopRequest returns false.
                            if (!session.sendStopRequest()) {
                                handler.sendEmptyMessageDelayed(7, 200L);
                            }
                            break;
                        default:
                            LogBuffer.ONE.e(TAG, "unknown msg " + msg.what);
                    }
                } catch (Exception e) {
                    LogBuffer.ONE.e(TAG, "process message " + msg.what, e);
                }
            }
        });
        // Creating the Session starts host resolution; a failure here is reported as a Device
        // error -1003, and the constructor returns without building or starting the flow.
        try {
            session = new Session(this.host, port);
            session.setExtendedStop(asyncRecognize);
            session.setSocketTimeout(sdk.getConfig().getSocket_timeout());
        } catch (Exception e) {
            SDKError err = new SDKError(SDKError.Category.Device, -1003, e);
            Arbitrator.instance.onExternalEvent(Arbitrator.ExternalEvents.exOnlinePrivError_other, Utils.toMap(err, "error"));
            return;
        }
        // A linear chain from dnsing through connecting, starting and sendingVoice to
        // gettingResult; gotResult and every failure event finish in stopped, so stopped is the
        // only terminal state.
        stateMachine =
                FlowBuilder.from(States.dnsing)
                        .transit(FlowBuilder.on(Events.dnsOK)
                                        .to(States.connecting).transit(FlowBuilder.on(Events.connectOK)
                                        .to(States.starting).transit(FlowBuilder.on(Events.startOK)
                                        .to(States.sendingVoice).transit(FlowBuilder.on(Events.getResult)
                                        .to(States.gettingResult).transit(FlowBuilder.on(Events.gotResult)
                                        .finish(States.stopped), FlowBuilder.on(Events.getResultFailed)
                                        .finish(States.stopped)), FlowBuilder.on(Events.sendVoiceFailed)
                                        .finish(States.stopped)), FlowBuilder.on(Events.startFailed)
                                        .finish(States.stopped)), FlowBuilder.on(Events.connectFailed)
                                        .finish(States.stopped)), FlowBuilder.on(Events.dnsFailed).finish(States.stopped));
        // A literal IP is already stored when the flow starts, so dnsOK fires at once; otherwise
        // the first DNS poll is queued.
        stateMachine.whenEnter(States.dnsing, new au.com.ds.ef.call.ContextHandler<Session>() {
            @Override
            public void call(Session session) throws Exception {
                LogBuffer.ONE.d(TAG, "SM>>" + States.dnsing.toString());
                if (session.getResolvedHost() != null) {
                    session.trigger(Events.dnsOK);
                } else {
                    handler.sendEmptyMessageDelayed(2, 50L);
                }
            }
        });
        stateMachine.whenEnter(States.connecting, new au.com.ds.ef.call.ContextHandler<Session>() {
            @Override
            public void call(Session session) throws Exception {
                LogBuffer.ONE.d(TAG, "SM>>" + States.connecting.toString());
                // Opens the channel and starts a non-blocking connect; only errors from opening or
                // initiating the connect fail here, and completion is polled 100 ms later.
                SDKError err = session.connect();
                if (err != null) {
                    session.setError(err);
                    session.trigger(Events.connectFailed);
                } else {
                    handler.sendEmptyMessageDelayed(3, 100L);
                }
            }
        });
        stateMachine.whenEnter(States.starting, new au.com.ds.ef.call.ContextHandler<Session>() {
            @Override
            public void call(Session session) throws Exception {
                LogBuffer.ONE.d(TAG, "SM>>" + States.starting.toString());
                LogBuffer.ONE.d(TAG, "SM>>INFO : " + "host-> "+getHost(OnlinePriv.this) +":"+ getPort(OnlinePriv.this) + " deviceID-> " + sdk.getDeviceId() + " appkey-> " + sdk.getConfig().getAppKey() + " secret-> " + (TextUtils.isEmpty(sdk.getConfig().getSecret()) ? "" : "***") + " type-> " + sdk.getConfig().getServiceType());
                // A new random session id is recorded in the Arbitrator's session info and sent in
                // the start packet.
                String sid = UUID.randomUUID().toString();
                Arbitrator.instance.getSessionInfo().setSID(sid);
                // The credential argument is the app key alone, or the app key and the secret
                // joined with "@" when a secret is configured.
                SDKError err = session.sendStartRequest(sdk.getClientId(), sdk.getDeviceId(), sdk.getConfig().getUid(), sid,
                        TextUtils.isEmpty(sdk.getConfig().getSecret()) ? sdk.getConfig().getAppKey() : (sdk.getConfig().getAppKey() + "@" + sdk.getConfig().getSecret()),
                        sdk.getConfig().getOralText(), sdk.getConfig().getServiceType(),getHost(OnlinePriv.this),getPort(OnlinePriv.this)
                );
                if (err != null) {
                    session.setError(err);
                    session.trigger(Events.startFailed);
                } else {
                    // Once the start packet is written, the response is polled every 200 ms.
                    handler.sendEmptyMessageDelayed(4, 200L);
                }
            }
        });
        stateMachine.whenEnter(States.sendingVoice, new au.com.ds.ef.call.ContextHandler<Session>() {
            @Override
            public void call(Session session) throws Exception {
                LogBuffer.ONE.d(TAG, "SM>>" + States.sendingVoice.toString());
                // The first voice send is delayed 350 ms, the same period as later rounds.
                handler.sendEmptyMessageDelayed(6, 350L);
            }
        });
        stateMachine.whenEnter(States.gettingResult, new au.com.ds.ef.call.ContextHandler<Session>() {
            @Override
            public void call(Session session) throws Exception {
                LogBuffer.ONE.d(TAG, "SM>>" + States.gettingResult.toString());
                // Removing queued message 6 ends the voice loop, so no audio packet is written
                // after the stop packet.
                handler.removeMessages(6);
                // Flushes any partial packet and the remaining frames; its error result is ignored
                // here.
                session.sendAudio();
                // Clearing writeComplete and the buffer makes sendStopRequest build and write the
                // stop packet instead of returning true at once.
                session.releaseWriteBuffer();
                try {
                    // If the stop packet is not fully written, message 7 retries it; the
                    // stop-response poll starts either way.
                    if (!session.sendStopRequest()) {
                        handler.sendEmptyMessageDelayed(7, 200L);
                    }
                    handler.sendEmptyMessageDelayed(5, 200L);
                } catch (Exception e) {
                    // sending stop failed
                    session.setError(e instanceof SDKErrorException ? ((SDKErrorException) e).sdkError()
                            : new SDKError(SDKError.Category.Network, -4, e));
                    session.trigger(Events.getResultFailed);
                }
            }
        });
        stateMachine.whenEnter(States.stopped, new au.com.ds.ef.call.ContextHandler<Session>() {
            @Override
            public void call(Session session) throws Exception {
                LogBuffer.ONE.d(TAG, "SM>>" + States.stopped.toString());
                boolean portFlag = true;
                // Set first, so any poll still queued is ignored from now on.
                handlerStopped = true;
                if (session.getError() != null) {
                    LogBuffer.ONE.e(TAG, "error:" + session.getError(), session.getError().exp);
                    HashMap<String, Object> param = Utils.toMap(session.getError(), "error");
                    param.put("dns", session.getResolvedHost());
                    // In OnlineCH mode the "port" flag is chMode; otherwise it is false when the
                    // port equals the non-CH default port (the argument to defaultPort is always
                    // false in this branch) and true for any other port.
                    if (sdk.getConfig().getOralEvalMode() == OralEvalEnum.OnlineCH) {
                        portFlag = isChMode(OnlinePriv.this);
                    } else if (port == com.speech.oral.eval.sdk.core.util.ServerPorts.defaultPort(sdk.getConfig().getOralEvalMode() == OralEvalEnum.OnlineCH)) {
                        portFlag = false;
                    }
                    param.put("port", portFlag);
                    // The last event selects the error kind: dnsFailed and connectFailed have
                    // their own external events, and every other failure is reported as other.
                    if (session.getLastEvent().equals(Events.dnsFailed)) {
                        Arbitrator.instance.onExternalEvent(Arbitrator.ExternalEvents.exOnlinePrivError_dns, param);
                    } else if (session.getLastEvent().equals(Events.connectFailed)) {
                        Arbitrator.instance.onExternalEvent(Arbitrator.ExternalEvents.exOnlinePrivError_conn, param);
                    } else {
                        Arbitrator.instance.onExternalEvent(Arbitrator.ExternalEvents.exOnlinePrivError_other, param);
                    }
                    return;
                }
                // Reaching stopped with neither an error nor a result is reported as an unknown
                // Network error.
                if (session.getResult() == null) {
                    LogBuffer.ONE.e(TAG, "nor error neither result");
                    Arbitrator.instance.onExternalEvent(Arbitrator.ExternalEvents.exOnlinePrivError_other, Utils.toMap(new SDKError(SDKError.Category.Network, -1, new RuntimeException("unknown")), "error"));
                } else {
                    LogBuffer.ONE.i(TAG, "result:" + session.getResult());
                    HashMap<String, Object> param = Utils.toMap(session.getResult(), "result");
                    param.put("url", session.getUrl());
                    param.put("online_result_url", session.getOnlineResultUrl());
                    param.put("dns", session.getResolvedHost());
                    if (sdk.getConfig().getOralEvalMode() == OralEvalEnum.OnlineCH) {
                        portFlag = isChMode(OnlinePriv.this);
                    } else if (port == com.speech.oral.eval.sdk.core.util.ServerPorts.defaultPort(sdk.getConfig().getOralEvalMode() == OralEvalEnum.OnlineCH)) {
                        portFlag = false;
                    }
                    param.put("port", portFlag);
                    Arbitrator.instance.onExternalEvent(Arbitrator.ExternalEvents.exOnlinePrivResult, param);
                }
            }
        });
        // Starts the flow with the Session as context, entering dnsing, whose callback begins the
        // DNS check.
        stateMachine.start(session);
    }

    /**
     * Stops message processing and closes the socket; the flow is not moved to stopped, so nothing
     * is reported to the Arbitrator from here.
     */
    public void stop() {
        handlerStopped = true;
        session.closeChannel();
    }

    /**
     * Only eGetResult is acted on; other events are logged.
     */
    public void onExternalEvent(ExternalEvents e, HashMap<String, Object> params) {
        if (handlerStopped) {
            LogBuffer.ONE.i(TAG, "ignore evternal event:" + e);
            // After stopping, a late event in async mode is answered with a cancel event to the
            // Arbitrator carrying a Network error.
            if (asyncRecognize) {
                SDKError err = new SDKError(SDKError.Category.Network, -1, new RuntimeException("connect timeout " + (connectRetries * 100)));
                Arbitrator.instance.onExternalEvent(Arbitrator.ExternalEvents.exCancel, Utils.toMap(err, "error"));
            }
            return;
        } else {
            LogBuffer.ONE.i(TAG, "to handle evternal event:" + e);
        }
        // The flag is set before triggering, so if the flow has not yet reached sendingVoice the
        // voice loop sees the flag and fires getResult itself.
        if (ExternalEvents.eGetResult.equals(e)) {
            session.setResultRequested(true);
            session.safeTrigger(Events.getResult);
        } else {
            LogBuffer.ONE.w(TAG, "unhandled event:" + e);
        }
    }

    /**
     * These static accessors read the given instance's fields; the flow callbacks call them with
     * OnlinePriv.this.
     */
    public static String getHost(OnlinePriv o) {
        return o.host;
    }

    public static int getPort(OnlinePriv o) {
        return o.port;
    }

    public static boolean isChMode(OnlinePriv o) {
        return o.chMode;
    }

    public static boolean isAsync(OnlinePriv onlinePriv) {
        return onlinePriv.asyncRecognize;
    }

    /**
     * Context for the state machine: it holds the channel, partial read and write buffers,
     * timeouts, and the URL, result and error that the stopped callback reads. Fields are public
     * and touched by the handler, the flow callbacks and the resolver thread; only addresses is a
     * concurrent map.
     */
    public static class Session extends StatefulContext {
        /**
         * Matches strings made of digits and dots; a match means the host is used as a literal
         * address, without the resolver thread.
         */
        public static Pattern ipPattern = Pattern.compile("([0-9.]+){4}");
        /**
         * Holds at most the one address for the host; the resolver thread writes it, and the DNS
         * poll and connect read it.
         */
        public final ConcurrentHashMap<String, InetSocketAddress> addresses = new ConcurrentHashMap<>(1);
        /**
         * Minimum start timeout; sendStartRequest raises it for long texts but never lowers it.
         */
        public int startTimeoutMs = 1000;
        public int socketTimeoutMs = 0;
        /**
         * Zero until sendStartRequest sets it.
         */
        public int stopTimeoutMs;
        public SocketChannel channel;
        public String url;
        public String result;
        public String onlineResultUrl;
        public SDKError error;
        /**
         * True when no packet bytes are pending; false means writeBuffer still holds a partly
         * written packet that must be flushed before anything else is written.
         */
        public boolean writeComplete = true;
        /**
         * Index of the next cached frame to send, so each frame goes out once across voice rounds.
         */
        public int storeIndex;
        public ByteBuffer readBuffer = null;
        /**
         * Fixed 8-byte header buffer; it keeps filling across polls until full and is cleared
         * after the start response.
         */
        public ByteBuffer headerBuffer = ByteBuffer.wrap(new byte[8]);
        public boolean resultRequested;

        public boolean extendedStop = false;

        /**
         * 1200 bytes, of which sendAudio fills at most 1181 with frame data between the Packet
         * calls.
         */
        public ByteBuffer writeBuffer = ByteBuffer.allocate(1200);

        /**
         * Starts resolution immediately so it overlaps the flow's setup; the DNS poll later reads
         * the outcome.
         */
        public Session(final String host, final int port) {
            super("cOnlinePriv");
            if (ipPattern.matcher(host).matches()) {
                // simple way to check ip string
                addresses.put(host, new InetSocketAddress(host, port));
            } else {
                // InetSocketAddress resolves the name in its constructor, which can block, so this
                // runs on its own thread; when resolution fails the stored address is unresolved
                // and getResolvedHost keeps returning null.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            addresses.put(host, new InetSocketAddress(host, port));
                        } catch (Exception e) {
                            LogBuffer.ONE.e(TAG, "resolve dns", e);
                        }
                    }
                }).start();
            }
        }

        /**
         * One non-blocking write, not a loop; returns true only when the buffer has no bytes left,
         * and callers retry on a later message.
         */
        public static boolean writeFully(ByteChannel channel, ByteBuffer buffer) throws IOException {
            int sz = channel.write(buffer);
            if (sz > 0) {
                LogBuffer.ONE.i(TAG, "wrote " + sz + " bytes to network as required " + buffer.limit());
            }
            return buffer.limit() == buffer.position();
        }

        /**
         * Close errors are ignored and the field is nulled, so a second call does nothing.
         */
        public void closeChannel() {
            if (channel != null) {
                try {
                    channel.close();
                } catch (Exception e) {
                    // ignore
                }
                channel = null;
            }
        }

        public SDKError getError() {
            return error;
        }

        public String getResult() {
            return result;
        }

        public String getOnlineResultUrl() {
            return onlineResultUrl;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Throws if the connection attempt failed.
         */
        public boolean finishConnect() throws IOException {
            return channel.finishConnect();
        }

        public boolean isResultRequested() {
            return resultRequested;
        }

        /**
         * Strictly greater: with a 1000 ms limit, 1000 ms elapsed is not yet a timeout.
         */
        public boolean isStartTimedOut(int elapsedMs) {
            return elapsedMs > startTimeoutMs;
        }

        public boolean isStopTimedOut(int elapsedMs) {
            return elapsedMs > stopTimeoutMs;
        }

        public void setResultRequested(boolean stop) {
            this.resultRequested = stop;
        }

        /**
         * Returns the textual IP of the stored address, or null when none is stored or it is
         * unresolved; in the unresolved case getAddress() gives null and the resulting exception
         * is swallowed.
         */
        public String getResolvedHost() {
            String dnsResult = null;
            try {
                if (addresses.size() > 0) {
                    Iterator<InetSocketAddress> iterator = addresses.values().iterator();
                    if (iterator.hasNext()) {
                        dnsResult = iterator.next().getAddress().getHostAddress();
                    }
                }
            } catch (Exception e) {
                // ignore
            }
            return dnsResult;
        }

        public void setExtendedStop(boolean need) {
            this.extendedStop = need;
        }

        public void setError(SDKError error) {
            this.error = error;
        }

        public void setResult(String res) {
            this.result = res;
        }

        public void setOnlineResultUrl(String resultUrl) {
            this.onlineResultUrl = resultUrl;
        }

        /**
         * @param mSocket_timeout 0 means the stop timeout is derived from the text length
         */
        public void setSocketTimeout(int mSocket_timeout) {
            this.socketTimeoutMs = mSocket_timeout;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Called once voice sending ends; from then on writeBuffer holds the stop packet.
         */
        public void releaseWriteBuffer() {
            writeComplete = false;
            writeBuffer = null;
        }

        /*
         * return error is socket connect failed
         */
        public SDKError connect() {
            // Non-blocking mode makes connect return at once, and finishConnect polls report
            // completion; with no stored address nothing is connected, yet null is still returned.
            try {
                channel = SocketChannel.open();
                channel.configureBlocking(false);
                Iterator<InetSocketAddress> iterator = addresses.values().iterator();
                if (iterator.hasNext()) {
                    SocketAddress inetSocketAddress = iterator.next();
                    channel.connect(inetSocketAddress);
                }
                return null;
            } catch (Exception e) {
                return new SDKError(SDKError.Category.Network, -1, e);
            }
        }

        public SDKError readStartResponse(Response result) {
            try {
                // Header and body may arrive over several polls; an unfinished read returns null
                // with result.complete unset, so the caller polls again.
                if (!readFully(channel, headerBuffer)) {
                    return null;
                }
                /** get the response message left bytes */
                result.parseHeader(headerBuffer.array());
                if (!readBody(result.bodyLength)) {
                    return null;
                }
                result.parseBody(readBuffer.array());
                // Resetting both buffers lets the stop response be read from a clean state.
                headerBuffer.clear();
                readBuffer = null;
                return null;
            } catch (Exception e) {
                return new SDKError(SDKError.Category.Network, -5, e);
            }
        }

        public SDKError readStopResponse(Response result) {
            try {
                if (!readFully(channel, headerBuffer)) {
                    return null;
                }
                result.parseHeader(headerBuffer.array());
                if (!readBody(result.bodyLength)) {
                    return null;
                }
                // Buffers are not reset, since no later response is read on this session.
                result.parseBody(readBuffer.array());
                return null;
            } catch (Exception e) {
                return new SDKError(SDKError.Category.Network, -6, e);
            }
        }

        /*
         * reads the response body into readBuffer, growing it as data arrives;
         * returns true once exactly bodyLength bytes have been read
         */
        private boolean readBody(int bodyLength) throws IOException {
            // Example: bodyLength 20000 starts with an 8192-byte buffer, which grows to 16384 and
            // then 20000 as each fills; bodyLength 0 yields an empty buffer and returns true at
            // once.
            if (bodyLength < 0) {
                throw new IOException("invalid body length " + bodyLength);
            }
            if (readBuffer == null) {
                readBuffer = ByteBuffer.wrap(new byte[Math.min(bodyLength, 8192)]);
            }
            // The buffer grows only once the current one is full; a partial read leaves it as is
            // for the next poll.
            while (readFully(channel, readBuffer) && readBuffer.capacity() < bodyLength) {
                ByteBuffer grown = ByteBuffer.wrap(new byte[(int) Math.min((long) bodyLength, readBuffer.capacity() * 2L)]);
                readBuffer.flip();
                grown.put(readBuffer);
                readBuffer = grown;
            }
            return readBuffer.capacity() == bodyLength && readBuffer.position() == bodyLength;
        }

        /*
         * SDKError returned if something wrong
         */
        public SDKError sendAudio() {
            // Example with 80-byte frames: 14 frames use 1120 bytes, leaving 62, which is not more
            // than 80, so the packet closes with 14 frames.
            try {
                // A packet left half-written by an earlier call is flushed first; while it is
                // still incomplete, no new packet is built.
                if (!writeComplete) {
                    writeComplete = writeFully(channel, writeBuffer);
                }
                // Builds packets while each write completes and unsent frames remain; a partial
                // write ends the loop with storeIndex already past that packet's frames.
                while (writeComplete && storeIndex < Store.instance.frames.size()) {
                    final int MaxRawSize = 1182;
                    int leftOver = MaxRawSize;
                    // pack as many cached frames as fit into one packet
                    writeBuffer.clear();
                    Packet.beginFrame(writeBuffer);
                    while (true) {
                        if (storeIndex < Store.instance.frames.size()) {
                            byte[] opusFrame = Store.instance.frames.get(storeIndex, Store.Consumer.onlinePriv);
                            if (leftOver > opusFrame.length) {
                                writeBuffer.put(opusFrame);
                                leftOver -= opusFrame.length;
                                storeIndex++;
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    Packet.endFrame(writeBuffer);
                    Packet.finishFrame(writeBuffer);
                    writeBuffer.flip();
                    writeComplete = writeFully(channel, writeBuffer);
                }

                return null;
            } catch (Exception e) {
                return new SDKError(SDKError.Category.Network, -3, e);
            }
        }

        public SDKError sendStartRequest(String deviceID, String idfa, String uid,
                                  String xid, String secretKey, String text, String evalType, String host, int port) {
            Set<Param> addition = new HashSet<>(10);

            addition.add(new Param(2, "opus"));
            addition.add(new Param(19, deviceID));
            addition.add(new Param(18, idfa));
            // A null uid is replaced by the second argument under the same key.
            if (uid != null) {
                addition.add(new Param(12, uid));
            } else {
                addition.add(new Param(12, idfa)); //uid
            }
            addition.add(new Param(29, "1"));
            addition.add(new Param(24, text));
            addition.add(new Param(25, evalType));
            addition.add(new Param(28, xid));
            StringBuffer stringBuffer=new StringBuffer();
            stringBuffer.append(host).append(":").append(String.valueOf(port));

            addition.add(new Param(-38, stringBuffer.toString())); //CORE_URL

            //print server request addition param
            for (Param arg: addition) {
                // The secret-bearing param is added after this log loop, so it is never printed.
                LogBuffer.ONE.i(TAG, String.format("%x:%s", arg.key, arg.value));
            }
            addition.add(new Param(13, secretKey));

            try {
                byte[] header = new Packet(1, addition).toBytes();
                int sz = channel.write(ByteBuffer.wrap(header));
                // A short write counts as failure; the start packet is not resent.
                if (sz != header.length) {
                    return new SDKError(SDKError.Category.Network, -2, new RuntimeException("short write for start:" + sz));
                }
            } catch (Exception e) {
                return new SDKError(SDKError.Category.Network, -2, e);
            }

            // Rounds the text length up to tens: 25 characters give 3 units, so the start timeout
            // becomes 1500 ms (never below its 1000 ms floor), and with no socket timeout the stop
            // timeout becomes 3000 ms.
            int timeoutMs = (text.length() + 9) / 10 * 500;
            if (timeoutMs > startTimeoutMs) {
                startTimeoutMs = timeoutMs;
            }
            if (socketTimeoutMs != 0) {
                stopTimeoutMs = socketTimeoutMs; //指定socket超时时间
            } else {
                stopTimeoutMs = (text.length() + 9) / 10 * 1000;
            }
            return null;
        }

        /*
         * return false if socket not finished
         */
        public boolean sendStopRequest() throws SDKErrorException {
            // True when no stop write is pending; releaseWriteBuffer must clear this flag for the
            // stop packet to be sent.
            if (writeComplete) {
                return true;
            }
            try {
                if (writeBuffer == null) {
                    // The extended command is chosen when extendedStop is set, which the outer
                    // constructor copies from asyncRecognize.
                    int cmd = extendedStop ? 224 : 16;
                    writeBuffer = ByteBuffer.wrap(new Packet(cmd, new HashSet<Param>()).toBytes());
                }
                int sz = channel.write(writeBuffer);
                if (sz != writeBuffer.limit()) {
                    LogBuffer.ONE.w(TAG, "short wrote for stop:" + sz);
                    writeComplete = false;
                } else {
                    writeComplete = true;
                }
            } catch (Exception e) {
                // Write failures are wrapped in an SDKErrorException so the gettingResult callback
                // can unwrap the Network -4 error.
                throw new SDKErrorException(new SDKError(SDKError.Category.Network, -4,
                        e));
            }
            return writeComplete;
        }

        /**
         * One non-blocking read; returns true when the buffer is full.
         */
        public boolean readFully(ByteChannel channel, ByteBuffer buffer) throws IOException {
            int sz = channel.read(buffer);
            if (sz > 0) {
                LogBuffer.ONE.i(TAG, "read " + sz + " bytes from network");
            }
            return buffer.limit() == buffer.position();
        }
    }

    /**
     * Assigned by every constructor call.
     */
    public static OnlinePriv instance;
    public enum ExternalEvents {
        /**
         * 请求引擎运算结果
         * 请求开始引擎运算
         */
        eGetResult
    }

    /**
     * Internal events come from callbacks and polls; getResult is also fired from onExternalEvent.
     */
    public enum Events implements au.com.ds.ef.EventEnum {
        // internal events
        dnsFailed, dnsOK, connectFailed, connectOK, startOK, startFailed,
        sendVoiceFailed,
        /**
         * 请求引擎运算结果
         * 请求开始引擎运算
         */
        getResult,
        /**
         * 获得引擎结果
         * 引擎运算结束
         */
        gotResult, getResultFailed
    }

    /**
     * stopped is the only final state, and its entry callback reports to the Arbitrator.
     */
    public enum States implements StateEnum {
        dnsing, connecting, starting, sendingVoice, gettingResult,
        /**
         * 关闭
         */
        stopped
    }
}
