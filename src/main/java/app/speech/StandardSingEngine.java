/*
 * Parses each engine callback string as JSON and routes it by the keys it contains, tested in this
 * order: errId, then vad_status or sound_intensity, then eof, else a plain result. Results go out
 * through notifyResult followed by notifyErrorWithBody with code 0, and when the server type is
 * native they are also written to the engine log. An unparsable string reports error 70001.
 */
package app.speech;

import android.content.Context;

import com.constraint.CoreProvideTypeEnum;
import com.tt.SSound;

import app.speech.util.DnsLog;

import org.json.JSONException;
import org.json.JSONObject;

/***
 *  转成json格式
 *  标准
 *  实时返回（包括vol）
 */
public class StandardSingEngine extends BaseSingEngine {

    public StandardSingEngine(Context context) {
        super(context);
    }

    public static StandardSingEngine create(Context context) {
        return new StandardSingEngine(context);
    }


    @Override
    public void onEngineResult(String id, String result) {
        long start = System.currentTimeMillis();
        DnsLog.info("BaseSingEngine", "standard ssoundCallBack: start " + result + "  thread:" + Thread.currentThread().getId());
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("errId")) {
                // On errors a running recording is stopped before the error is passed to the
                // listener.
                handleErrorResult(result);
                if (recording) {
                    stopRecordingEngine();
                }
                notifyErrorFromJson(id, result);
            } else if (jsonObject.has("vad_status") || jsonObject.has("sound_intensity")) {
                // optInt returns 0 for a missing key, so a message with only sound_intensity
                // reports volume and triggers neither timeout. A vad_status of 2 while recording
                // stops the engine and reports a back timeout; 3 reports a front timeout without
                // stopping.
                int vad_status = jsonObject.optInt("vad_status");
                DnsLog.warn("vad_status", vad_status + "");
                int volume = jsonObject.optInt("sound_intensity");
                notifyVolume(volume);
                if (vad_status == 2 && recording) {
                    stopRecordingEngine();
                    notifyBackVadTimeout();
                }
                if (vad_status == 3 && recording) {
                    notifyFrontVadTimeout();
                }
                DnsLog.info("MainActivity_Log", "vad_status: " + jsonObject.optInt("vad_status"));
            } else if (jsonObject.has("eof")) {
                // Only eof equal to 1 is treated as a final result; any other eof value goes out
                // as a custom event and is not logged.
                if (jsonObject.optInt("eof") == 1) {
                    notifyResult(jsonObject);
                    notifyErrorWithBody(0, "success", id);
                    logNativeResult(jsonObject);
                } else {
                    notifyCustomEvent(jsonObject);
                }
            } else {
                notifyResult(jsonObject);
                notifyErrorWithBody(0, "success", id);
                logNativeResult(jsonObject);
            }
        } catch (JSONException e) {
            notifyError(70001, "server result string error");
            DnsLog.info("MainActivity_Log", "result: " + result);
            SSound.ssound_log(engineHandle, "Error resault can't covert to json: " + result);
            e.printStackTrace();
        }
        long end = System.currentTimeMillis();
        DnsLog.info("BaseSingEngine", "standard ssoundCallBack: end   thread:" + Thread.currentThread().getId() + "  time:  " + (end - start));
    }

    /**
     * Logs to the engine only when serverType is non-null and equals the NATIVE value.
     */
    public final void logNativeResult(JSONObject jsonObject) {
        if (serverType != null && serverType.equals(CoreProvideTypeEnum.NATIVE.getValue())) {
            SSound.ssound_log(engineHandle, jsonObject.toString());
        }
    }

}
