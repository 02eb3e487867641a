/*
 * Captures 16 kHz mono 16-bit PCM in 200 ms chunks, from either a caller-supplied InputStream or
 * the device microphone, and hands each chunk to Arbitrator as voice or Opus data. An EasyFlow
 * state machine runs on the handler's messages. Message 2 starts it; entering endpoint opens the
 * input and optionally builds the VAD. From then on, message 1 fires readTick, which alternates
 * the machine between initialized, which schedules the next tick, and reading, which reads and
 * forwards a chunk. Entering stopped sets quitting, closes the input and reports an error or an
 * end reason; after that, late messages and external events are dropped.
 */
package com.altemex.edu.oraleval.sdk.sep15.handlers;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import au.com.ds.ef.StatefulContext;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;
import com.altemex.edu.oraleval.sdk.sep15.utils.SDKErrorException;
import com.altemex.jni.UniVadnn;

import au.com.ds.ef.EasyFlow;
import au.com.ds.ef.FlowBuilder;
import au.com.ds.ef.StateEnum;

import com.speech.oral.eval.sdk.core.engine.EngineContext;
import com.speech.oral.eval.sdk.core.engine.DialogueAdapter;
import com.speech.oral.eval.sdk.core.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;

public class VoiceSource {
    /**
     * Set by the constructor to the newest VoiceSource; the reading handler reads opusEnabled
     * through it.
     */
    public static VoiceSource instance;

    public Handler handler;
    public EasyFlow<SourceContext> stateMachine;
    public SourceContext context;

    public boolean quitting = false;

    // one receive handler cycle is 200ms
    public static int chunkMs = 200;
    /**
     * 32000 bytes per second is 16000 samples times 2 bytes in mono, so a 200 ms chunk is 6400
     * bytes.
     */
    public static int chunkBytes = chunkMs * 32000 / 1000;
    public UniVadnn vad;// 初始化vad
    public boolean endpointing = false;// true 说话后、false 说话前
    public int delayMs = 2000;// 延迟，起始值设置2s
    /**
     * Only reset to 0 in this class, at VAD setup and when speech starts.
     */
    public int pendingCount;
    public boolean voiceActive;
    public boolean opusEnabled;

    /**
     * Unlike the stopped state, this fires no state machine event, so Arbitrator gets no end or
     * error notice from it; setting quitting makes already queued handler messages return early.
     */
    public void release() {
        LogBuffer.ONE.i("VoiceSource", "quit " + VoiceSource.class.getSimpleName());
        quitting = true;
        context.closeInput();
        if (vad != null) {
            vad.release();
            vad = null;
        }
    }

    public enum Events implements au.com.ds.ef.EventEnum {
        initOk, initFail, readTick, readFail, stop
    }

    public static class SourceContext extends StatefulContext {
        public SDKError error;
        public IOralEvalSDK.EndReason endReason = IOralEvalSDK.EndReason.UserAction;
        /**
         * Zero-filled, since new byte arrays start at zero; sized from chunkBytes when the class
         * loads, and copied over the unread part of a chunk to stand for silence.
         */
        public static final byte[] silence = new byte[chunkBytes];

        public InputStream stream;
        public AudioRecord recorder;
        public long lastReadMs;
        public int audioSessionId = -1;

        /**
         * Counts down on reads that bring no nonzero byte; the first nonzero byte sets it to -1,
         * which turns the check off for the rest of the session.
         */
        public int zeroRetries = 5;
        /**
         * Counts non-positive microphone reads over the whole session and is never reset, so the
         * third such read throws.
         */
        public int readRetries = 3;

        public SourceContext() {
            super("cVoiceSource");
        }

        /**
         * Fills the whole chunk, looping over partial reads by tracking how many bytes are still
         * needed. It returns true only when the supplied stream ends, with the rest padded by
         * silence. It returns false once the chunk is full and stamps lastReadMs, which getWaitMs
         * uses for pacing. Device faults surface as SDKErrorException with code -1002 for stream
         * IO and -1001 for the microphone.
         */
        public boolean readChunk(byte[] chunk) throws SDKErrorException {
            int needed = chunk.length;
            while (needed > 0) {
                int read = 0;
                if (stream != null) {
                    try {
                        read = stream.read(chunk, chunk.length - needed, needed);
                        if (read <= 0) {
                            LogBuffer.ONE.i("VoiceSource", "input voice stream ended with read return " + read);
                            System.arraycopy(silence, 0, chunk, chunk.length - needed, needed);
                            return true;
                        }
                    } catch (IOException x) {
                        throw new SDKErrorException(new SDKError(SDKError.Category.Device, -1002, x));
                    }
                } else {
                    try {
                        // Microphone path, used when no stream was given, so open must have
                        // created recorder first.
                        read = recorder.read(chunk, chunk.length - needed, needed);
                        if (read <= 0) {
                            if (readRetries > 0) {
                                readRetries--;
                            }
                            if (readRetries <= 0) {
                                throw new SDKErrorException(new SDKError(SDKError.Category.Device, -1001, new RuntimeException("read returns " + read)));
                            }
                            LogBuffer.ONE.w("VoiceSource", "read returns " + read + " time -" + readRetries);

                            if (read == AudioRecord.ERROR_INVALID_OPERATION) {
                                int recorderState = recorder.getState();
                                LogBuffer.ONE.w("VoiceSource", "audio record status:" + recorderState);

                                int state = recorder.getRecordingState();
                                LogBuffer.ONE.w("VoiceSource", "is audio recording?" + (state == AudioRecord.RECORDSTATE_RECORDING));
                            }
                            // A failed read overwrites the whole chunk from offset 0, not just the
                            // missing tail, and needed does not shrink, so the loop reads again.
                            System.arraycopy(silence, 0, chunk, 0, chunk.length);
                        }

                        if (zeroRetries > 0) {
                            boolean all0 = true;
                            // Scans only the bytes that this read delivered; with read at 0 or
                            // below the range is empty, so all0 stays true and the failed read
                            // also counts against zeroRetries.
                            for (int k = chunk.length - needed; k < chunk.length - needed + read; k++) {
                                if (chunk[k] != 0) {
                                    all0 = false;
                                    break;
                                }
                            }
                            if (all0) {
                                zeroRetries--;
                            } else {
                                zeroRetries = -1;
                            }
                            // Five all-zero reads in a row before any real sample, for example
                            // from a muted or blocked microphone, take the count from 5 to 0 and
                            // abort.
                            if (zeroRetries == 0) {
                                throw new SDKErrorException(new SDKError(SDKError.Category.Device, -1001, new RuntimeException("all zero data from microphone")));
                            }
                        }
                    } catch (SDKErrorException x) {
                        // Passes the retry errors above through unchanged, so the generic catch
                        // below does not rewrap them.
                        throw x;
                    } catch (Exception x) {
                        throw new SDKErrorException(new SDKError(SDKError.Category.Device, -1001, x));
                    }
                }

                // Negative error codes must not grow needed, so they count as zero bytes.
                needed -= Math.max(read, 0);
            }

            lastReadMs = System.currentTimeMillis();
            return false;
        }

        /**
         * Paces ticks to one chunk per chunkMs. Because lastReadMs starts at 0, the first wait is
         * 0. An elapsed time of 50 ms gives 200 - 50 - 10 = 140 ms. Elapsed times from 191 to 200
         * ms give values from -1 down to -10.
         */
        public int getWaitMs() {
            long elapsedMs = System.currentTimeMillis() - lastReadMs;
            if (elapsedMs > VoiceSource.chunkMs) {
                return 0;
            } else {
                return (int) (VoiceSource.chunkMs - elapsedMs - 10);
            }
        }

        /**
         * Returns null on success and an SDKError instead of throwing. A supplied stream wins over
         * the microphone; otherwise an AudioRecord is built with a 32000-byte buffer, five chunks
         * or one second of audio.
         */
        public SDKError open(InputStream optionalInput) {
            if (optionalInput != null) {
                stream = optionalInput;
                return null;
            } else {
                try {
                    recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, chunkBytes * 5);
                    // Waits at most two 50 ms sleeps for initialization, then calls startRecording
                    // whatever the state; a failure there is caught below as a -1001 error.
                    for (int test = 2; recorder.getState() != AudioRecord.STATE_INITIALIZED && test > 0; test--)
                        Thread.sleep(50);
                    recorder.startRecording();
                    audioSessionId = -1;
                    if (recorder != null) {
                        if (android.os.Build.VERSION.SDK_INT >= 16) {
                            try {
                                // Reflection only on API 16 and up; if it fails, the error is
                                // logged and audioSessionId stays -1, which is still sent with
                                // every chunk.
                                Method m = recorder.getClass().getDeclaredMethod("getAudioSessionId");
                                audioSessionId = (Integer) m.invoke(recorder);
                            } catch (Exception x) {
                                LogBuffer.ONE.e("VoiceSource", "getting audio session id", x);
                            }
                        }
                    }
                } catch (IllegalStateException x) {
                    return new SDKError(SDKError.Category.Device, -1001, x);
                } catch (Exception x) {
                    return new SDKError(SDKError.Category.Device, -1001, x);
                }

                return null;
            }
        }

        /**
         * Closes whichever source is open, ignores close errors and nulls the field, so a second
         * call from release or stopped does nothing.
         */
        public void closeInput() {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignore) {
                }
                stream = null;
            } else if (recorder != null) {
                try {
                    recorder.stop();
                } catch (Exception ignore) {
                }
                try {
                    recorder.release();
                } catch (Exception ignore) {
                }
                recorder = null;
            }
        }

        public void setEndReason(IOralEvalSDK.EndReason reason) {
            this.endReason = reason;
        }
    }

    public enum States implements StateEnum {
        endpoint, initialized, reading, stopped
    }

    public VoiceSource(final EngineContext sdkConfig, final InputStream optionalInputStream, boolean enableOpus) {
        Log.i("VoiceSource", "new " + VoiceSource.class.getSimpleName() + "@ t"
                + Thread.currentThread().getId() + " VadAfterMs = "+sdkConfig.getConfig().getVadAfterMs()+" VadBeforeMs = "+sdkConfig.getConfig().getVadBeforeMs());
        instance = this;
        opusEnabled = enableOpus;
        // The handler serialises all state machine work on one thread: message 1 is a read tick,
        // message 2 starts the machine.
        handler = sdkConfig.createHandler(VoiceSource.class.getSimpleName(), new DialogueAdapter() {
            @Override
            public void handleMessage(Message msg) { // 消息接收
                // 当接收消息是延迟消息的时候，说明程序已结束
                if (quitting) {
                    LogBuffer.ONE.w("VoiceSource", "received message " + msg.what + " after handler stopped");
                    return;
                }

                try {
                    switch (msg.what) {
                        case 1:
                            context.trigger(Events.readTick); // 正常消息
                            break;

                        case 2:
                            stateMachine.start(true, context); // 状态机启动
                            break;

                        default:
                            LogBuffer.ONE.e("VoiceSource", "unknown msg " + msg.what);
                            break;
                    }
                } catch (Exception x) {
                    LogBuffer.ONE.e("VoiceSource", "process message " + msg.what, x);
                }
            }
        });


        context = new SourceContext();

        // Transitions: endpoint goes to initialized on initOk; initialized and reading swap on
        // each readTick. Stop from endpoint, initialized or reading, and initFail or readFail, all
        // finish in stopped.
        stateMachine = FlowBuilder.from(States.endpoint).transit(
                FlowBuilder.on(Events.initOk).to(States.initialized).transit(
                        FlowBuilder.on(Events.readTick).to(States.reading).transit( // 状态机跳转
                                FlowBuilder.on(Events.readTick).to(States.initialized),
                                FlowBuilder.on(Events.stop).finish(States.stopped),
                                FlowBuilder.on(Events.readFail).finish(States.stopped)
                        ),
                        FlowBuilder.on(Events.stop).finish(States.stopped)
                ),
                FlowBuilder.on(Events.initFail).finish(States.stopped),
                FlowBuilder.on(Events.stop).finish(States.stopped)
        );


        // 设置状态机
        stateMachine.whenEnter(States.endpoint, new au.com.ds.ef.call.ContextHandler<SourceContext>() {
            @Override
            public void call(SourceContext c) throws Exception {
                LogBuffer.ONE.d("VoiceSource", "SM>>" + States.endpoint.toString());

                // The init event is triggered before the VAD below is created, so vad exists only
                // after this handler has finished.
                SDKError openError = c.open(optionalInputStream);
                if (openError != null) {
                    c.error = openError;
                    c.trigger(Events.initFail);
                } else {
                    c.trigger(Events.initOk);
                }
                if (sdkConfig.getConfig().isVadEnable()) {
                    // 设置VAD开关
                    vad = new UniVadnn(sdkConfig.getContext()
                            .getApplicationContext(),
                            sdkConfig.getConfig().getVadBeforeMs(),
                            sdkConfig.getConfig().getVadAfterMs());
                    // 自定义参数
                    vad.uniVadSetOption(4, sdkConfig.getConfig().getLowEnergy());
                    vad.uniVadSetOption(5, sdkConfig.getConfig().getLowEnergyPenalty());

                    // The pre-speech delay starts at VadBeforeMs but never below 1000 ms; for
                    // example, 300 becomes 1000.
                    delayMs = sdkConfig.getConfig().getVadBeforeMs();
                    if (delayMs < 1000) {
                        delayMs = 1000;
                    }
                    endpointing = false;
                    pendingCount = 0;
                }
            }
        });

        stateMachine.whenEnter(States.initialized, new au.com.ds.ef.call.ContextHandler<SourceContext>() {
            @Override
            public void call(SourceContext c) throws Exception {
                LogBuffer.ONE.d("VoiceSource", "SM>>" + States.initialized.toString());
                // This delay is what spaces reads about chunkMs apart; the tick moves the machine
                // back into reading.
                handler.sendEmptyMessageDelayed(1, c.getWaitMs());
            }
        });

        stateMachine.whenEnter(States.stopped, new au.com.ds.ef.call.ContextHandler<SourceContext>() {
            @Override
            public void call(SourceContext c) throws Exception {
                LogBuffer.ONE.d("VoiceSource", "SM>>" + States.stopped.toString());
                quitting = true;
                c.closeInput();
                if (c.error != null) {
                    // An error takes priority, so a read failure is reported as exVoiceSourceError
                    // even though endReason still holds its default UserAction.
                    Arbitrator.instance.onExternalEvent(Arbitrator.ExternalEvents.exVoiceSourceError, Utils.toMap(c.error, "error"));
                } else {
                    Arbitrator.instance.onExternalEvent(Arbitrator.ExternalEvents.exVoiceSourceEnd, Utils.toMap(c.endReason, "reason"));
                }
            }
        });


        stateMachine.whenEnter(States.reading, new au.com.ds.ef.call.ContextHandler<SourceContext>() {
            @Override
            public void call(SourceContext c) throws Exception {
                LogBuffer.ONE.d("VoiceSource", "SM>>" + States.reading.toString());
                try {
                    // A fresh buffer each tick, since the chunk is handed off to Arbitrator and
                    // must not be overwritten by the next read.
                    byte[] buff = new byte[chunkBytes];
                    boolean endOfStream = c.readChunk(buff); // false 没有结束，true 结束
                    // Posted before forwarding so the next tick moves reading back to initialized;
                    // if a stop below finishes the machine first, that tick meets quitting and is
                    // dropped.
                    handler.sendEmptyMessage(1);
                    if (instance.opusEnabled) {
                        HashMap<String, Object> params = Utils.toMap(buff, "voiceData");
                        params.put("audioSessionId", context.audioSessionId);
                        Arbitrator.instance.onExternalEvent(Arbitrator.ExternalEvents.exOpusData, params);
                        // The padded final chunk is still forwarded before the stop with
                        // InputStreamEnd.
                        if (endOfStream) {
                            context.setEndReason(IOralEvalSDK.EndReason.InputStreamEnd);
                            c.trigger(Events.stop);
                            return;
                        }
                    } else {
                        HashMap<String, Object> params = Utils.toMap(buff, "voiceData");
                        params.put("audioSessionId", context.audioSessionId);
                        Arbitrator.instance.onExternalEvent(Arbitrator.ExternalEvents.exVoiceData, params);
                        if (endOfStream) {
                            context.setEndReason(IOralEvalSDK.EndReason.InputStreamEnd);
                            c.trigger(Events.stop);
                            return;
                        }
                    }

                    // vad检测
                    if (vad != null) {

                        //小于320的数据需要丢弃
                        for (int i = 0; (i + 1) * 320 <= buff.length; i++) {
                            byte[] buff1 = new byte[320];
                            System.arraycopy(buff, i * 320, buff1, 0, 320);
                            int info = vad.deal(buff1);
                            Log.d("VoiceSource", String.valueOf(info));
                            if (!endpointing) {
                                // Before speech, 1001 ends the session as NoVoice, and a negative
                                // result marks the start of speech.
                                if (info == 1001) {
                                    context.setEndReason(IOralEvalSDK.EndReason.NoVoice); // 没有声音
                                    LogBuffer.ONE.d("VoiceSource", "SM>>" + IOralEvalSDK.EndReason.NoVoice.name());
                                    c.trigger(Events.stop);
                                    return;
                                } else if (info < 0) { // 检测到说话了
                                    endpointing = true;
                                    voiceActive = false;
                                    pendingCount = 0;

                                    // After speech starts, the delay becomes VadAfterMs clamped to
                                    // 20..6000 ms; for example, 8000 becomes 6000 and 5 becomes
                                    // 20.
                                    delayMs = sdkConfig.getConfig().getVadAfterMs();
                                    if (delayMs > 6000) {
                                        delayMs = 6000;
                                    }
                                    if (delayMs < 20) {
                                        delayMs = 20;
                                    }
                                }
                            } else {
                                // After speech, any positive result ends the session as VoiceEnd;
                                // the return skips the remaining frames.
                                if (info > 0) { // 检测到说话结束了
                                    context.setEndReason(IOralEvalSDK.EndReason.VoiceEnd);
                                    LogBuffer.ONE.d("VoiceSource", "SM>>" + IOralEvalSDK.EndReason.VoiceEnd.name());
                                    c.trigger(Events.stop);
                                    return;
                                }
                            }
                        }
                    }

                } catch (SDKErrorException x) {
                    // The error is stored before readFail, so the stopped handler reports it to
                    // Arbitrator.
                    c.error = x.sdkError();
                    c.trigger(Events.readFail);
                    LogBuffer.ONE.e("VoiceSource", "reading", x.sdkError().exp);
                }
            }
        });

        // Starting through the handler runs the endpoint setup, including opening the microphone,
        // on the handler's thread rather than in this constructor.
        handler.sendEmptyMessage(2); // 发送信息
    }

    /**
     * Only stop is acted on, and nothing happens once quitting is set; safeTrigger is used because
     * stop can arrive in any state, including after the machine has finished.
     */
    public void onExternalEvent(Events event, HashMap<String, Object> params) {
        if (quitting) {
            return;
        } else if (event.equals(Events.stop)) {// 停止事件
            LogBuffer.ONE.i("KT", "VoiceSource stop");
            context.safeTrigger(event);
        }
    }
}
