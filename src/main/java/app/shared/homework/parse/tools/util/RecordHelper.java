/*
 * Builds speech-score records: a fixed placeholder result, and a temp entity that keeps the
 * best-scoring attempt for an id together with a copy of its recording.
 */
package app.shared.homework.parse.tools.util;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.study.entity.SpeechTempEntity;

import app.homework.parse.FileUtils2;
import app.util2.SpokenText;

public class RecordHelper {

    // Result without audio and a fixed score of 90 for every part.
    public static RecordResult createPlaceholderResult(String id) {
        try {
            RecordResult r = new RecordResult();
            r.id = id;
            r.audioUrl = "";
            r.pronunciation = 90;
            r.integrity = 90;
            r.fluency = 90;
            r.score = 90;
            return r;
        } catch (Exception e) {
            return null;
        }
    }

    public static SpeechTempEntity buildTempEntity(String oldPath, RecordResult result,
                                                   String id, SpeechTempEntity currentTemp) {
        // The stored score is read through SpokenText.parseIntOrDefault with 0 as the default, and
        // ties keep the existing entry. For example, a stored "90" against a new score of 90
        // returns currentTemp unchanged and copies no file.
        if (currentTemp != null && SpokenText.parseIntOrDefault(currentTemp.score, 0) >= result.score) {
            return currentTemp;
        }

        SpeechTempEntity spe = new SpeechTempEntity();
        spe.id = id;
        spe.score = String.valueOf(result.score);
        spe.fluency = String.valueOf(result.fluency);
        spe.integrity = String.valueOf(result.integrity);
        spe.accuracy = String.valueOf(result.pronunciation);
        spe.audioUrl = result.audioUrl;
        spe.offlineResultPath = result.offlineResultPath;
        spe.record_id = result.id;
        spe.recordResult = result;
        spe.stress = result.stress;
        spe.tone = result.tone;
        spe._from = result._from;
        // The recording is copied to a score-suffixed path: "/x/rec.wav" at score 85 becomes
        // "/x/rec.wav_85". Attempts with different scores therefore get distinct files.
        spe.record_path = oldPath + "_" + spe.score;
        spe.offline = result.offlineSpeech;
        FileUtils2.copyFile(oldPath, spe.record_path);
        return spe;
    }
}
