/*
 * Eight abstract callbacks, so an implementer must write every one of them; the engine type is
 * passed to onPrepared and onError, and a RecordResult is passed to onResult and onUploadFinished.
 */
package speech.engine;

import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordResult;

/**
 * 评测引擎事件回调：SpeechEngine 及其子类把录音、评测、上传的各个阶段报给它
 */
public interface RecordEventListener {

    void onPrepared(RecordEngineFactory.RecordEngineType type, long elapsedTime);

    void onStartRecord();

    void onVolume(int volume);

    void onStartEvaluate(String text, boolean flag);

    void onWarning(int warningId, String warningMsg, String description);

    void onError(String message, int errorId, RecordEngineFactory.RecordEngineType type, int extra);

    void onResult(RecordResult result, String recordDir, String audioPath, String resultJson, int extra);

    void onUploadFinished(RecordResult result, String localPath, String url, long startTime, long endTime);
}
