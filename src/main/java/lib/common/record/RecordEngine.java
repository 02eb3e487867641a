package lib.common.record;

import android.os.Handler;

import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordResult;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.engine2.EngineController;
import app.engine2.SpeechEngineManager2;
import speech.engine.RecordEventListener;

/**
 * Records and scores the homework's readings on the shared speech engine and keeps, per recording,
 * the address the engine uploaded it to, for the hand-in. It sits between the engine and the
 * screen's own record listener, which still gets every event.
 */
public class RecordEngine implements RecordEventListener {

    /** Gets the uploaded recordings (recording id to address) when the homework is handed in. */
    public interface UploadParamsListener {
        default void onUploaded(Map<String, String> params) {
        }

        default void onUploadParams(Map<String, String> params) {
        }

        default void onParamsReady(Map<String, String> params) {
        }

        default void onParams(Map<String, String> params) {
        }

        default void onResult(Map<String, String> params) {
        }

        default void onUploadFinished(Map<String, String> params) {
        }
    }

    public final Map<String, String> uploadResult = new LinkedHashMap<String, String>();
    public RecordEventListener screenListener;

    /** The shared engine with this in front of the screen's listener; null while it is not ready. */
    public final SpeechEngineManager2 engine() {
        SpeechEngineManager2 engine = EngineController.getInstance().getEngine();
        if (engine != null && engine.listener != this) {
            screenListener = engine.listener;
            engine.setListener(this);
        }
        return engine;
    }

    /** Records text into path and scores it (type and content type as the engine takes them). */
    public void startRecord(String text, String path, int type, int contentType) {
        SpeechEngineManager2 engine = engine();
        if (engine != null) {
            engine.startTextEvaluate(text, path, type, contentType);
        }
    }

    public void start(String text, String path, int type, int contentType) {
        startRecord(text, path, type, contentType);
    }

    /** Records an answer to an open question into path and scores it against the answers and key words. */
    public void startRecord(List<String> answers, List<String> keywords, String path, int type, int contentType) {
        SpeechEngineManager2 engine = engine();
        if (engine != null) {
            engine.startListPairEvaluate(answers, keywords, path, type, contentType);
        }
    }

    public void stopRecord(Handler handler) {
        SpeechEngineManager2 engine = engine();
        if (engine != null) {
            engine.stopRecord(handler);
        }
    }

    public void stop(Handler handler) {
        stopRecord(handler);
    }

    public void cancel() {
        SpeechEngineManager2 engine = engine();
        if (engine != null) {
            engine.cancelRecord();
        }
    }

    /** Forgets a recording that is read again. */
    public void removeRecord(String recordId) {
        uploadResult.remove(recordId);
    }

    public Map<String, String> getUploadResult() {
        return new LinkedHashMap<String, String>(uploadResult);
    }

    /** Hands the uploaded recordings to listener. */
    public void upload(UploadParamsListener listener) {
        Map<String, String> params = getUploadResult();
        listener.onUploaded(params);
        listener.onUploadParams(params);
        listener.onParamsReady(params);
        listener.onParams(params);
        listener.onResult(params);
        listener.onUploadFinished(params);
    }

    public void uploadRecords(UploadParamsListener listener) {
        upload(listener);
    }

    @Override
    public void onPrepared(RecordEngineFactory.RecordEngineType type, long elapsedTime) {
        if (screenListener != null) screenListener.onPrepared(type, elapsedTime);
    }

    @Override
    public void onStartRecord() {
        if (screenListener != null) screenListener.onStartRecord();
    }

    @Override
    public void onVolume(int volume) {
        if (screenListener != null) screenListener.onVolume(volume);
    }

    @Override
    public void onStartEvaluate(String text, boolean flag) {
        if (screenListener != null) screenListener.onStartEvaluate(text, flag);
    }

    @Override
    public void onWarning(int warningId, String warningMsg, String description) {
        if (screenListener != null) screenListener.onWarning(warningId, warningMsg, description);
    }

    @Override
    public void onError(String message, int errorId, RecordEngineFactory.RecordEngineType type, int extra) {
        if (screenListener != null) screenListener.onError(message, errorId, type, extra);
    }

    @Override
    public void onResult(RecordResult result, String recordDir, String audioPath, String resultJson, int extra) {
        if (screenListener != null) screenListener.onResult(result, recordDir, audioPath, resultJson, extra);
    }

    /** The engine uploaded a recording: its id and address are kept for the hand-in. */
    @Override
    public void onUploadFinished(RecordResult result, String recordId, String url, long startTime, long endTime) {
        if (recordId != null && url != null) {
            uploadResult.put(recordId, url);
        }
        if (screenListener != null) screenListener.onUploadFinished(result, recordId, url, startTime, endTime);
    }
}
