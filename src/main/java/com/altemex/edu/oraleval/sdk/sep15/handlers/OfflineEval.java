/*
 * Runs one offline evaluation as an EasyFlow state machine driven by messages on an engine-created
 * Handler. Entering running starts a Recognizer and a loop that every 200 ms checks it for an
 * error and feeds it new audio frames from the shared Store buffer. An eGetResult event moves to
 * waittingResult, which stops that loop, feeds the last frames, finishes the recognizer and polls
 * for the result every 50 ms. Every path ends in stopped, which sets closed and reports exactly
 * one outcome to the Arbitrator: the error, a synthetic error when there is no result, or the
 * result.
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

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;
import com.altemex.edu.oraleval.sdk.sep15.utils.Store;

import com.speech.oral.eval.sdk.core.client.Recognizer;
import com.speech.oral.eval.sdk.core.engine.DialogueAdapter;
import com.speech.oral.eval.sdk.core.engine.EngineContext;
import com.speech.oral.eval.sdk.core.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OfflineEval {

    /**
     * Assigned in the constructor, so it refers to the most recently constructed engine.
     */
    public static OfflineEval instance;
    /**
     * Set on entering stopped or by release(); once true, handler messages are dropped and
     * external events are ignored, which ends both polling loops.
     */
    public boolean closed = false;
    public Handler handler;
    public EasyFlow<OfflineContext> stateMachine;
    public OfflineEval.OfflineContext context;

    public static class OfflineContext extends StatefulContext {

        public Recognizer recognizer;
        public String result;
        public IOralEvalSDK.OfflineSDKError error;
        /**
         * Remaining re-polls while waiting for the result; each one is 50 ms after the previous,
         * and at zero the run ends with TIMEOUT.
         */
        public int pollsLeft = 20 * 1000;//recognize timeout
        /**
         * Position of the next unread frame in Store.instance.offlineBuffer, so each frame is fed
         * to the recognizer once across all collectAudio calls.
         */
        public int readIndex;

        /**
         * Nulling the recognizer after release means a second call does nothing.
         */
        public void release() {
            if (recognizer != null) recognizer.release();
            recognizer = null;
        }

        public void start(EngineContext adaptee) {
            recognizer = new Recognizer();
            recognizer.start(adaptee.getConfig().getServiceType(), adaptee.getConfig().getOralText());
        }

        /**
         * Copies every frame from readIndex up to the buffer's current size, advancing readIndex,
         * and feeds them as one batch; on any exception it feeds null instead and logs.
         */
        public void collectAudio() {
            try {
                if (Store.instance.offlineBuffer.size() - readIndex < 0) {
                    recognizer.feed(null);
                    LogBuffer.ONE.e("OfflineEngine", "some unknown problem: opus is empty");
                    return;
                }
                ArrayList<byte[]> opus = new ArrayList<>(Store.instance.offlineBuffer.size() - readIndex);
                while (readIndex < Store.instance.offlineBuffer.size()) {
                    byte[] frame = Store.instance.offlineBuffer.get(readIndex, Store.Consumer.offline);
                    opus.add(frame);
                    readIndex++;
                }
                recognizer.feed(opus);
            } catch (Exception e) {
                recognizer.feed(null);
                LogBuffer.ONE.e("OfflineEngine", "some unknown problem:", e);
            }
        }

        public void finish() {
            recognizer.finish();
        }

        /**
         * Returns true only when the recognizer reported an error, which is stored; a result is
         * stored but returns false, so the caller decides whether it is usable.
         */
        public boolean handleResponse() {
            Map<String, Object> result = recognizer.getResults();
            if (result.containsKey("error")) {
                setError((IOralEvalSDK.OfflineSDKError) result.get("error"));
                return true;
            }
            if (result.containsKey("result")) {
                setResult((String) result.get("result"));
            }
            return false;
        }

        public IOralEvalSDK.OfflineSDKError getError() {
            return error;
        }

        public void setError(IOralEvalSDK.OfflineSDKError error) {
            this.error = error;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }

    public enum States implements StateEnum {
        running, waittingResult, stopped
    }

    public enum Events implements EventEnum {
        error, getResult, gotResult
    }

    public enum ExternalEvents {
        eGetResult
    }

    public OfflineEval(final EngineContext engineContext) {
        Log.i("OfflineEngine", "new " + OfflineEval.class.getSimpleName() + "@ t" + Thread.currentThread().getId());
        instance = this;
        // Message 5 polls for the result and message 6 runs the audio loop; each case re-posts
        // itself until the state machine moves on.
        this.handler = engineContext.createHandler(OfflineEval.class.getSimpleName(), new DialogueAdapter() {
            @Override
            public void handleMessage(Message message) {
                if (closed) {
                    LogBuffer.ONE.w("OfflineEngine", "received message " + message.what + " after handler stopped");
                    return;
                }
                switch (message.what) {
                    case 5: //ask for result
                        // An error ends the run; otherwise a non-empty result finishes it, and an
                        // empty or missing one is polled again.
                        if (context.handleResponse()) {//true for some error
                            context.safeTrigger(Events.error);
                        } else {
                            if (!TextUtils.isEmpty(context.getResult())) {
                                context.safeTrigger(Events.gotResult);
                                return;
                            }
                            // Example: with 2 polls left the result is checked twice more at 50 ms
                            // intervals, and the check after that sets TIMEOUT.
                            if (context.pollsLeft > 0) {
                                context.pollsLeft--;
                                handler.sendEmptyMessageDelayed(5, 50);
                            } else {
                                context.setError(IOralEvalSDK.OfflineSDKError.TIMEOUT);
                                context.safeTrigger(Events.error);
                            }
                        }
                        break;
                    case 6: //send audio data
                        // The error check runs before each feed so a recognizer failure stops the
                        // audio loop on the next tick.
                        if (context.handleResponse()) {
                            context.safeTrigger(Events.error);
                        } else {
                            context.collectAudio();
                            handler.sendEmptyMessageDelayed(6, 200);
                        }
                        break;
                    default:
                        LogBuffer.ONE.e("OfflineEngine", "unknown msg " + message.what);
                }
            }
        });

        this.context = new OfflineEval.OfflineContext();
        // error ends the run from either state; gotResult is only accepted in waittingResult, so a
        // result cannot finish the run while audio is still being sent.
        stateMachine = FlowBuilder.from(States.running).transit(
                FlowBuilder.on(Events.error).finish(States.stopped),
                FlowBuilder.on(Events.getResult).to(States.waittingResult).transit(
                        FlowBuilder.on(Events.error).finish(States.stopped),
                        FlowBuilder.on(Events.gotResult).finish(States.stopped)));
        // Entering the initial state happens inside stateMachine.start, so the recognizer is
        // started as part of construction.
        stateMachine.whenEnter(States.running, new ContextHandler<OfflineEval.OfflineContext>() {
            @Override
            public void call(OfflineEval.OfflineContext context) throws Exception {
                LogBuffer.ONE.d("OfflineEngine", "SM>>" + States.running.toString());
                context.start(engineContext);
                handler.sendEmptyMessageDelayed(6, 200);
            }
        });
        // The audio loop is removed before the final collectAudio so no frame is fed after
        // finish(); only then does result polling begin.
        stateMachine.whenEnter(States.waittingResult, new ContextHandler<OfflineEval.OfflineContext>() {
            @Override
            public void call(OfflineEval.OfflineContext context) throws Exception {
                LogBuffer.ONE.d("OfflineEngine", "SM>>" + States.waittingResult.toString());
                handler.removeMessages(6);
                context.collectAudio();
                context.finish();
                handler.sendEmptyMessageDelayed(5, 50);
            }
        });
        // getError is checked before getResult, so an error wins even if a result was also stored.
        stateMachine.whenEnter(States.stopped, new ContextHandler<OfflineEval.OfflineContext>() {
            @Override
            public void call(OfflineEval.OfflineContext context) throws Exception {
                LogBuffer.ONE.d("OfflineEngine", "SM>>" + States.stopped.toString());
                closed = true;
                if (context.getError() != null) {
                    LogBuffer.ONE.e("OfflineEngine", "error:" + context.getError());
                    Arbitrator.instance.onExternalEvent(Arbitrator.ExternalEvents.exOfflineError,
                            Utils.toMap(context.getError(), "error"));
                    return;
                }
                if (context.getResult() == null) {
                    LogBuffer.ONE.e("OfflineEngine", "nor error neither result");
                    Arbitrator.instance.onExternalEvent(Arbitrator.ExternalEvents.exOfflineError,
                            Utils.toMap(new SDKError(SDKError.Category.Network, -1,
                                    new RuntimeException("nor error neither result")), "error"));
                    return;
                }
                LogBuffer.ONE.i("OfflineEngine", "result:" + context.getResult());
                Arbitrator.instance.onExternalEvent(Arbitrator.ExternalEvents.exOfflineResult,
                        Utils.toMap(context.getResult(), "result"));
            }
        });
        stateMachine.start(context);
    }

    /**
     * closed is set first so that messages still queued on the handler are ignored rather than
     * touching a released recognizer.
     */
    public void release() {
        closed = true;
        context.release();
    }

    /**
     * Uses safeTrigger, so an eGetResult that arrives when getResult is not a valid transition
     * does not raise an error here.
     */
    public void handleExternalEvent(ExternalEvents e, HashMap<String, Object> properties) {
        if (closed) return;
        LogBuffer.ONE.i("OfflineEngine", "to handle external event:" + e);
        if (ExternalEvents.eGetResult.equals(e)) {
            context.safeTrigger(Events.getResult);
        } else {
            LogBuffer.ONE.w("OfflineEngine", "unhandled event:" + e);
        }
    }
}
