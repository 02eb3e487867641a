/*
 * Turns speech-engine results into tutor speech entities, keeping only the best-scoring attempt
 * and copying its recording to a score-suffixed file, and builds a fixed fallback result.
 */
package app.params;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.tutor.entity.TutorSpeechTempEntity;

import app.util2.Logger3;
import app.util2.ValueUtil;

public class TutorSpeechTempUtils {
    public static TutorSpeechTempEntity updateSpeechTempEntity(String audioPath, RecordResult recordResult, String recordId, TutorSpeechTempEntity old) {
        // A new entity replaces old only on a strictly higher score; old.score, a string, goes
        // through ValueUtil.toInt with fallback 0. E.g. old "85" against a new 90 is replaced,
        // while old "90" against 90 is kept.
        if (old == null || ValueUtil.toInt(old.score, 0) < recordResult.score) {
            TutorSpeechTempEntity newSpeechEntity = new TutorSpeechTempEntity();
            newSpeechEntity.id = recordId;
            newSpeechEntity.score = String.valueOf(recordResult.score);
            newSpeechEntity.fluency = String.valueOf(recordResult.fluency);
            newSpeechEntity.integrity = String.valueOf(recordResult.integrity);
            newSpeechEntity.accuracy = String.valueOf(recordResult.pronunciation);
            newSpeechEntity.audioUrl = recordResult.audioUrl;
            newSpeechEntity.record_id = recordResult.id;
            newSpeechEntity.recordResult = recordResult;
            newSpeechEntity.stress = recordResult.stress;
            newSpeechEntity.tone = recordResult.tone;
            newSpeechEntity._from = recordResult._from;
            newSpeechEntity.offlineResultPath = recordResult.offlineResultPath;
            // Suffixing the score gives each kept attempt its own file, e.g. audioPath "/r/a" with
            // score 90 becomes "/r/a_90", so a later recording written to audioPath leaves the
            // copy intact.
            newSpeechEntity.record_path = audioPath + "_" + newSpeechEntity.score;
            newSpeechEntity.online_speech = !recordResult.offlineSpeech;
            TutorFileUtils.copyFile(audioPath, newSpeechEntity.record_path);
            return newSpeechEntity;
        } else {
            return old;
        }
    }

    /**
     * Fills a result with 90 for score, fluency, integrity and pronunciation and an empty
     * audioUrl; if construction throws, it logs and returns null.
     */
    public static RecordResult createDefaultRecordResult(String mRecordId) {
        try {
            RecordResult recordResult = new RecordResult();
            recordResult.id = mRecordId;
            recordResult.audioUrl = "";
            recordResult.pronunciation = 90;
            recordResult.integrity = 90;
            recordResult.fluency = 90;
            recordResult.score = 90;
            return recordResult;
        } catch (Exception e) {
            Logger3.error("TutorTempSaveHwUtils", "========e:" + e.toString());
        }
        return null;
    }
}
