package com.lanvifen.engine.singsound;

import android.text.TextUtils;

import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordResult;

import app.util2.SpokenText;
import speech.engine.SpeechEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Converts a SingSound evaluation result into a RecordResult, and turns the screens' score adjust and
 * rate scale into the request's values.
 * <p>
 * The result is the engine's final message: {"recordId", "audioUrl", "refText", "result": {"overall",
 * "fluency", "integrity", "pronunciation", "rhythm", "details": [{"char", "score", "start", "end"}]}}
 * (scores 0..100, times in ms). Each detail is one word of the reference text, in order.
 */
public class SingsoundJsonParser {

    private static final float maxRateScale = 1.5f;
    private static final float minRateScale = 0.8f;

    private static final float maxAdjust = 1.9f;
    private static final float minAdjust = 0.6f;

    /** Values outside 0.8..1.5 become 1.0. */
    public static float convertRateScale(float rateScale) {
        if (rateScale > maxRateScale || rateScale < minRateScale) {
            rateScale = 1.0f;
        }
        return rateScale;
    }

    /** Values outside 0.6..1.9 become 1.5; the request takes it in hundredths (1.5 gives 150). */
    public static int convertScoreAdjust(float adjust) {
        if (adjust > maxAdjust || adjust < minAdjust) {
            adjust = 1.5f;
        }
        return Math.round(adjust * 100);
    }

    /**
     * The message the screens show for an engine error, ending with the engine flag, the code and the
     * engine's text in full-width parentheses.
     */
    public static String standardErr(int engineFlag, int errId, String msg) {
        return String.format("网络繁忙，请等待2～3分钟后重试（%s-%s-%s）", engineFlag, errId, msg);
    }

    /** The offline engine's result (scored on the device). */
    public static RecordResult parse(RecordEngineFactory.RecordEngineType type, JSONObject json, int process,
                                     List<SpeechEngine.Sentence> sts) {
        return parse(false, json, process, sts, type);
    }

    /**
     * Always returns a result; a message without "result" leaves only the source fields set.
     *
     * @param local   true for a result scored by the cloud, false for one scored on the device
     * @param process the session's type (SpeechEngine.CHIVOX_*)
     * @param sts     the reference sentences with their stress and tone marks, when the screen asked
     *                for them (CONTENT_CONVERT)
     */
    public static RecordResult parse(boolean local, JSONObject json, int process, List<SpeechEngine.Sentence> sts,
                                     RecordEngineFactory.RecordEngineType type) {
        RecordResult rResult = new RecordResult();
        rResult.from = type;
        rResult._from = SpokenText.engineName(type);
        rResult.offlineSpeech = !local;
        if (json == null) {
            return rResult;
        }
        rResult.audioUrl = json.optString("audioUrl");
        rResult.id = json.optString("recordId", rResult.audioUrl);
        JSONObject result = json.optJSONObject("result");
        if (result == null) {
            return rResult;
        }
        String text = json.optString("refText");
        if (TextUtils.isEmpty(text) && sts != null && !sts.isEmpty()) {
            text = sts.get(0).text;
        }
        rResult.text = text;
        if (!TextUtils.isEmpty(text)) {
            rResult.refText.add(text);
        }
        rResult.score = result.optInt("overall", -1);
        rResult.fluency = result.optInt("fluency", -1);
        rResult.integrity = result.optInt("integrity", -1);
        rResult.pronunciation = result.optInt("pronunciation", -1);
        rResult.rhythm = result.optInt("rhythm", -1);

        rResult.words = new ArrayList<>();
        rResult.errChars = new ArrayList<>();
        rResult.sentences = new ArrayList<>();
        rResult.vocabularys = new ArrayList<>();
        JSONArray details = result.optJSONArray("details");
        // Multi-answer, retell and picture types are scored as a whole: only the overall scores count.
        if (details == null || process >= SpeechEngine.CHIVOX_ORAL_ANSWER && process != SpeechEngine.CHIVOX_ALPHA) {
            return rResult;
        }
        String lower = text == null ? "" : text.toLowerCase();
        SpeechEngine.Sentence sentence = sts != null && !sts.isEmpty() ? sts.get(0) : null;
        int stressRight = 0, stressAll = 0;
        int from = 0;
        for (int i = 0; i < details.length(); i++) {
            JSONObject detail = details.optJSONObject(i);
            if (detail == null) {
                continue;
            }
            RecordResult.WordResult word = rResult.allocWordResult();
            String wordText = detail.optString("char");
            word.text = wordText;
            word.score = detail.optInt("score", -1);
            word.start = detail.optInt("start", -1);
            word.end = detail.optInt("end", -1);
            word.timeFragment.startTime = word.start;
            word.timeFragment.endTime = word.end;
            // The word's place in the reference text, searched from the end of the previous word.
            int start = TextUtils.isEmpty(wordText) ? -1 : lower.indexOf(wordText.toLowerCase(), from);
            if (start < 0) {
                start = from;
            }
            word.fragment.start = start;
            word.fragment.end = start + (wordText == null ? 0 : wordText.length());
            from = word.fragment.end;
            if (sentence != null) {
                for (SpeechEngine.Marker m : sentence.stressMarks) {
                    if (m.offset == start) {
                        word.stressRef = m.value;
                        word.stress = detail.optInt("stress", -1);
                        stressAll++;
                        if (word.stress == word.stressRef) {
                            stressRight++;
                        }
                        break;
                    }
                }
            }
            if (word.score >= 0 && word.score < 60) {
                rResult.errChars.add(word.fragment);
            }
            rResult.words.add(word);
        }
        if (stressAll != 0) {
            rResult.stress = stressRight * 100 / stressAll;
        }
        return rResult;
    }
}
