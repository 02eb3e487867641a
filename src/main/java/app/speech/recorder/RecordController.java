/*
 * Wraps the shared speech engine in a timed recording session and relays engine events to a single
 * RecordCallback on the handler's thread. A start method first stops any earlier session and asks
 * the engine to begin evaluating. It then builds a CountDownTimer but does not start it: the
 * adapter starts it only when the engine reports onStartRecord. Each tick reports elapsed percent
 * plus the latest volume the adapter stored, and the timer's finish stops the engine recording and
 * signals completion. attachCallback must run before recording so that the callback is set and the
 * engine has a listener; release detaches both.
 */
package app.speech.recorder;

import android.os.CountDownTimer;
import android.os.Handler;

import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordResult;

import speech.engine.RecordEventListener;
import app.engine2.EngineController;
import app.engine2.SpeechEngineManager2;
import app.util2.ToastUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 录音控制器，封装引擎，提供简化的录音接口
 */
public final class RecordController {

    /**
     * Taken from the EngineController singleton in the constructor and never reassigned, so it
     * stays null for this instance if the engine was missing then.
     */
    public SpeechEngineManager2 engine;
    /**
     * Rebuilt by each start method and started later by the adapter's onStartRecord; only release
     * clears it.
     */
    public CountDownTimer timer;
    /**
     * Written by the adapter's onVolume and read by each timer tick, so progress reports carry the
     * latest engine volume.
     */
    public int volume = 0;
    public boolean prepared;
    /**
     * Set true on the engine's start-record event and cleared on evaluate, result, error, stop or
     * release.
     */
    public boolean recording;
    public RecordCallback callback;
    @Nullable
    public EngineCallbackAdapter listener;
    public boolean started;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * this controller; all RecordCallback methods except the timer's run there.
     */
    public final Handler handler = new Handler();

    public final boolean isPrepared() {
        return prepared;
    }

    public final boolean isRecording() {
        return recording;
    }

    public final boolean isStarted() {
        return started;
    }

    /**
     * 开始计时录音
     */
    public final void startTimedRecord(
            long duration,
            @NotNull String content,
            @NotNull String path,
            int sceneType,
            int evalType
    ) {
        Intrinsics.checkNotNullParameter(content, "content");
        Intrinsics.checkNotNullParameter(path, "path");

        // Cancels any session still running, so its timer cannot keep ticking into the new one.
        stopRecording();
        // A zero or negative duration reports an error without touching the engine; the previous
        // session has still been cancelled.
        if (duration <= 0) {
            callback.onError("录音时长为0", -1, engine != null ? engine.getEngineType(sceneType) : null, sceneType);
            return;
        }
        if (engine != null) {
            engine.startTextEvaluate(content, path, sceneType, evalType);
        }
        // The timer is created but not started; the engine's onStartRecord starts it, so progress
        // begins when audio capture actually begins.
        timer = new CountDownTimer(duration, 48) {
            @Override
            public void onTick(long millisUntilFinished) {
                long total = duration;
                // Elapsed share as a percent, e.g. duration 3000 and 1500 ms left gives 1500 /
                // 3000 * 100 = 50.0.
                long progress = (total - millisUntilFinished);
                callback.onProgress(progress / (float) total * 100, volume);
            }

            @Override
            public void onFinish() {
                // Stopping the recording lets the engine go on to evaluation, which arrives later
                // through the adapter's onStartEvaluate and onResult.
                if (engine != null) {
                    engine.stopRecord(handler);
                }
                // Resets the progress display to zero before reporting completion.
                callback.onProgress(0.0f, 0);
                callback.onComplete();
            }
        };
    }

    /**
     * 开始关键词列表录音
     */
    public final void startKeywordRecord(
            long duration,
            @NotNull List<String> content,
            @NotNull List<String> keyWords,
            @NotNull List<String> unKeyWords,
            @NotNull String path,
            int sceneType,
            int evalType
    ) {
        Intrinsics.checkNotNullParameter(content, "content");
        Intrinsics.checkNotNullParameter(keyWords, "keyWords");
        Intrinsics.checkNotNullParameter(unKeyWords, "unKeyWords");
        Intrinsics.checkNotNullParameter(path, "path");

        // Unlike the timed variant, there is no duration check here, so the timer is built with
        // whatever duration is passed.
        stopRecording();
        if (engine != null) {
            engine.startListEvaluate(content, keyWords, unKeyWords, path, sceneType, evalType);
        }
        timer = new CountDownTimer(duration, 48) {
            @Override
            public void onTick(long millisUntilFinished) {
                long total = duration;
                long progress = (total - millisUntilFinished);
                callback.onProgress(progress / (float) total * 100, volume);
            }

            @Override
            public void onFinish() {
                if (engine != null) {
                    engine.stopRecord(handler);
                }
                callback.onProgress(0.0f, 0);
                callback.onComplete();
            }
        };
    }

    /**
     * Cancels both the engine recording and the countdown but keeps the timer and callback, so
     * attachCallback need not run again.
     */
    public final void stopRecording() {
        recording = false;
        started = false;
        if (engine != null) {
            engine.cancelRecord();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 资源释放
     */
    public final void release() {
        recording = false;
        started = false;
        // Drops any still-queued posted callbacks so none reach the callback after it is nulled
        // below.
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        if (engine != null) {
            engine.cancelRecord();
            // Detaches the adapter from the engine so later engine events no longer reach this
            // controller.
            engine.setRecordListener(null);
        }
        listener = null;
        callback = null;
    }

    /**
     * 注册回调
     */
    public final void attachCallback(@NotNull RecordCallback cb) {
        Intrinsics.checkNotNullParameter(cb, "cb");

        this.callback = cb;
        if (listener != null) {
            this.listener = null;
        }
        // A new adapter wraps the given callback; the adapter keeps its own reference, so
        // replacing this.callback later does not redirect engine events.
        this.listener = new EngineCallbackAdapter(cb);
        if (engine != null) {
            // Without an engine, the adapter is kept but never receives events.
            engine.setRecordListener(listener);
        }
    }

    /**
     * 设置引擎的场景类型
     */
    public final void setInputLevel(int sceneType) {
        if (engine != null) {
            engine.setSceneType(sceneType);
        }
    }

    public final void setRecording(boolean recording) {
        this.recording = recording;
    }

    public final void setStarted(boolean started) {
        this.started = started;
    }

    /** 指定结束 */
    public final void forceFinish() {
        // 直接触发结束回调方法
        if (timer != null) {
            // Runs the finish logic synchronously: it stops the engine recording and reports
            // progress 0 and completion at once.
            timer.onFinish();
        }
        // 且取消计时器
        if (timer != null) {
            // Cancelling afterwards keeps the timer from calling onFinish a second time when it
            // would naturally expire.
            timer.cancel();
        }
    }

    /**
     * Has no effect; the adapter calls it alongside the other state setters.
     */
    public final void setEvaluating(boolean evaluating) {
    }

    /**
     * 录音回调
     */
    public interface RecordCallback {
        /**
         * 录音开始评测回调
         *
         * @param sessionId 评测会话ID
         */
        void onStartEvaluate(@Nullable String sessionId, boolean fromUpload);

        /**
         * 录音结果回调-2
         */
        void onResult2(@Nullable RecordResult result, @Nullable String ori, @Nullable String sessionId, @Nullable String engine, int mode);

        /**
         * 录音上传结果回调
         *
         * @param result    结果
         * @param sessionId 会话ID
         */
        void onUploadResult(@NotNull RecordResult result, @Nullable String sessionId);

        /**
         * 录音出错回调
         *
         * @param errMsg      错误信息
         * @param errType     错误类型
         * @param engineType  引擎类型
         */
        void onError(@Nullable String errMsg, int errType, @Nullable RecordEngineFactory.RecordEngineType engineType, int elapsedTime);

        /**
         * 录音计时回调
         *
         * @param value 进度值 0-100
         * @param vol   音量值
         */
        void onProgress(float value, int vol);

        /**
         * 录音计时完成回调
         */
        void onComplete();
    }

    /**
     * 引擎回调适配器<br/>
     * 将引擎的回调映射到录音器回调
     */
    public final class EngineCallbackAdapter implements RecordEventListener {
        public final RecordCallback callback;

        public EngineCallbackAdapter(@NotNull RecordCallback callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");

            this.callback = callback;
        }

        @Override
        public void onError(@Nullable String errMsg, int errType, @Nullable RecordEngineFactory.RecordEngineType engine, int elapsedTime) {
            // Stops progress ticks at once, before the error is delivered on the handler thread.
            if (timer != null) {
                timer.cancel();
            }
            // State is reset inside the posted task, so the flags change on the handler thread
            // just before the callback sees the error.
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    setRecording(false);
                    setEvaluating(false);
                    setStarted(false);
                    callback.onError(errMsg, errType, engine, elapsedTime);
                }
            });
        }

        @Override
        public void onStartRecord() {
            // Flags are set directly on the engine's thread, unlike the error path, so isRecording
            // is true before the first tick.
            setRecording(true);
            setStarted(true);
            // This is where the countdown built by a start method begins; if no start method ran,
            // there is no timer and only the zero progress is posted.
            if (timer != null) {
                timer.start();
            }
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    callback.onProgress(0.0f, 0);
                }
            });
        }

        @Override
        public void onStartEvaluate(@Nullable String sessionId, boolean fromUpload) {
            // Recording has ended, but started stays true until a result or error arrives.
            setRecording(false);
            setEvaluating(true);
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    callback.onStartEvaluate(sessionId, fromUpload);
                }
            });
        }

        @Override
        public void onResult(@Nullable RecordResult result, @Nullable String ori, @Nullable String sessionId, @Nullable String engine, int mode) {
            setRecording(false);
            setEvaluating(false);
            setStarted(false);
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    callback.onResult2(result, ori, sessionId, engine, mode);
                }
            });
        }

        @Override
        public void onVolume(int vol) {
            // Stored only; the next timer tick forwards it with the progress value.
            volume = vol;
        }

        @Override
        public void onUploadFinished(@Nullable RecordResult result, @Nullable String ret, @Nullable String sessionId, long uploadTime, long evalTime) {
            // A null upload result is dropped without notifying the callback.
            if (result == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    callback.onUploadResult(result, sessionId);
                }
            });
        }

        /**
         * Prepared and warning events from the engine are ignored.
         */
        @Override
        public void onPrepared(@Nullable RecordEngineFactory.RecordEngineType engine, long elapsedTime) {
        }

        @Override
        public void onWarning(int type, @Nullable String message, @Nullable String sessionId) {
        }
    }

    public RecordController() {
        // Reuses the engine already held by the shared controller instead of creating one.
        EngineController controller = EngineController.getInstance();
        Intrinsics.checkNotNullExpressionValue(controller, "EngineController.getInstance()");

        this.engine = controller.getEngine();
        if (this.engine != null) {
            if (engine != null) {
                // Voice-activity detection is turned off, so recordings end by the timer or
                // forceFinish.
                engine.setVadEnabled(false);
            }
            this.prepared = true;
        } else {
            // No engine yet: the user is told to retry and prepared stays false.
            ToastUtils.showBottomToast("引擎初始化失败，请重试~");
            this.prepared = false;
            // Starts engine initialization with a listener that ignores success, so this instance
            // keeps a null engine; a new RecordController created afterwards can pick up the
            // initialized engine.
            EngineController.getInstance().initEngine(EmptyInitListener.INSTANCE);
        }
    }
}
