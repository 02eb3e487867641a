package app.speech.callback;

import com.constraint.ResultBody;

import org.json.JSONObject;

/**
 * What the scoring engine (BaseSingEngine) reports to its owner: readiness, the recording's
 * progress, voice-activity timeouts, each result, and the end of a session (code 0 or an error).
 */
public interface EngineListener {
    void onBegin();

    void onUpdateVolume(int volume);

    void onPlayCompeleted();

    void onRecordingBuffer(byte[] buffer, int size);

    void onFrontVadTimeOut();

    void onBackVadTimeOut();

    void onRecordStop();

    void onRecordLengthOut();

    void onEnd(ResultBody resultBody);

    void onResult(JSONObject result);

    void onReady();
}
