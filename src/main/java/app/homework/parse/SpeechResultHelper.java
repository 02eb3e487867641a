/*
 * Builds speech scoring records. One method makes a placeholder result with every score set to 90.
 * The other keeps an earlier attempt unless the new result scores higher. In that case it posts an
 * ExamConfig event, builds a new record from the result and copies the recording to a path tagged
 * with the score.
 */
package app.homework.parse;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.study.entity.SpeechTempEntity;

import app.exam.config.ExamConfig;
import app.util2.Logger2;
import app.util2.ValueUtil;

public class SpeechResultHelper {

    public static RecordResult createDefaultRecordResult(String id) {
        try {
            RecordResult result = new RecordResult();
            result.id = id;
            result.audioUrl = "";
            result.pronunciation = 90;
            result.integrity = 90;
            result.fluency = 90;
            result.score = 90;
            return result;
        } catch (Exception e) {
            Logger2.debug("Exception", e.toString());
        }
        return null;
    }

    public static SpeechTempEntity buildSpeechTemp(String filePath, RecordResult rstResult, String recordUrl, SpeechTempEntity speechTemp) {
        // A stored score that does not parse counts as 0. A tie keeps the old attempt. Example:
        // stored "85" against a new 90 falls through and builds a new record.
        if (speechTemp != null && ValueUtil.toInt(speechTemp.score, 0) >= rstResult.score) {
            return speechTemp;
        } else {
            // The event is posted only when a new record is about to replace the old one, or when
            // there was none.
            ExamConfig examConfig = new ExamConfig(1);
            org.greenrobot.eventbus.EventBus.getDefault().post(examConfig);
        }

        SpeechTempEntity temp = new SpeechTempEntity();
        temp.id = recordUrl;
        temp.score = String.valueOf(rstResult.score);
        temp.fluency = String.valueOf(rstResult.fluency);
        temp.integrity = String.valueOf(rstResult.integrity);
        temp.accuracy = String.valueOf(rstResult.pronunciation);
        temp.audioUrl = rstResult.audioUrl;
        temp.record_id = rstResult.id;
        temp.recordResult = rstResult;
        temp.stress = rstResult.stress;
        temp.tone = rstResult.tone;
        temp._from = rstResult._from;
        temp.offlineResultPath = rstResult.offlineResultPath;

        // Example: filePath "/a/rec.wav" with score 90 gives "/a/rec.wav_90".
        String target = filePath + "_" + temp.score;//增加 "_"分数
        temp.record_path = target;
        temp.offline = rstResult.offlineSpeech;
        // record_path is set before the copy, and what copyFileAlt returns is not checked.
        FileUtils2.copyFileAlt(filePath, target);

        return temp;
    }
}
