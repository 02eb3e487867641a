package app.base.study.util;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.study.entity.SpeechTempEntity;

import app.homework.parse.SpeechResultHelper;

/**
 * A sentence's recorded result (see SpeechResultHelper): the default result a sentence gets when
 * the engine gives none, and the entry kept for the best recording.
 */
public class SpeechRecordHelper {

    /** The default result for the sentence id (every score 90, no audio). */
    public static RecordResult defaultResult(String id) {
        return SpeechResultHelper.createDefaultRecordResult(id);
    }

    public static RecordResult getLocalResult(String id) {
        return defaultResult(id);
    }

    public static RecordResult localResult(String id) {
        return defaultResult(id);
    }

    public static RecordResult getRecordResult(String id) {
        return defaultResult(id);
    }

    public static RecordResult loadRecordResult(String id) {
        return defaultResult(id);
    }

    public static RecordResult getCachedResult(String id) {
        return defaultResult(id);
    }

    public static RecordResult loadResult(String id) {
        return defaultResult(id);
    }

    public static RecordResult errorResult(String id) {
        return defaultResult(id);
    }

    public static RecordResult createSilentResult(String id) {
        return defaultResult(id);
    }

    /** The entry for a new recording, or the kept one where it scored at least as well. */
    public static SpeechTempEntity buildSpeechEntity(String filePath, RecordResult result, String id, SpeechTempEntity speech) {
        return SpeechResultHelper.buildSpeechTemp(filePath, result, id, speech);
    }

    public static SpeechTempEntity createSpeechEntity(String filePath, RecordResult result, String id, SpeechTempEntity speech) {
        return buildSpeechEntity(filePath, result, id, speech);
    }
}
