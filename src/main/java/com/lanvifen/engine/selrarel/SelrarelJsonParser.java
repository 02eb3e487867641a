package com.lanvifen.engine.selrarel;

import android.text.TextUtils;

import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordResult;
import com.selrarel.speech_eval_sdk.SpeechEval;

import app.util2.SpokenText;
import speech.engine.SpeechEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Converts a Selrarel evaluation result into a RecordResult, picks the SDK's mode for a question
 * type, and turns the screens' score adjust into the SDK's looseness.
 * <p>
 * The result is the SDK's answer: {"taskId", "audioUrl", "result": {"refText", "overall", "fluency",
 * "integrity", "pronunciation", "words": [{"word", "score", "start", "end"}]}} (scores 0..100, times
 * in ms). Each word is one word of the reference text, in order.
 */
public class SelrarelJsonParser {

    private static final float maxAdjust = 1.9f;
    private static final float minAdjust = 0.6f;

    /** Values outside 0.6..1.9 become 1.5; the looseness is the adjust in halves (1.5 gives 3). */
    public static int convertScoreAdjust(float adjust) {
        if (adjust > maxAdjust || adjust < minAdjust) {
            adjust = 1.5f;
        }
        return Math.round(adjust * 2);
    }

    /** Word, paragraph and alphabet types have their modes; anything else is a sentence. */
    public static SpeechEval.Mode getSimpleMode(int type) {
        switch (type) {
            case SpeechEngine.CHIVOX_WORD:
            case SpeechEngine.CHIVOX_WORD_CHILD:
                return SpeechEval.Mode.WORD;
            case SpeechEngine.CHIVOX_PARAGRAPH:
                return SpeechEval.Mode.CHAPTER;
            case SpeechEngine.CHIVOX_ALPHA:
                return SpeechEval.Mode.PHONEME;
            default:
                return SpeechEval.Mode.SENTENCE;
        }
    }

    /** Answers are questions and answers, pictures a topic; anything else a retelling. */
    public static SpeechEval.Mode getOpenMode(int type) {
        switch (type) {
            case SpeechEngine.CHIVOX_ORAL_ANSWER:
                return SpeechEval.Mode.QA;
            case SpeechEngine.CHIVOX_ORAL_ANSWER_PIC:
                return SpeechEval.Mode.TOPIC;
            default:
                return SpeechEval.Mode.RETELL;
        }
    }

    /**
     * The message the screens show for an engine error, ending with the engine flag, the code and the
     * SDK's text in full-width parentheses.
     */
    public static String standardErr(int engineFlag, int errId, String msg) {
        return String.format("网络繁忙，请等待2～3分钟后重试（%s-%s-%s）", engineFlag, errId, msg);
    }

    /**
     * Always returns a result; text that is no JSON or has no "result" leaves only the source fields
     * set.
     *
     * @param local true for a result scored by the cloud, false for one scored on the device
     */
    public static RecordResult parse(boolean local, String json, int process, List<SpeechEngine.Sentence> sts,
                                     RecordEngineFactory.RecordEngineType type) {
        RecordResult rResult = new RecordResult();
        rResult.from = type;
        rResult._from = SpokenText.engineName(type);
        rResult.offlineSpeech = !local;
        try {
            JSONObject root = new JSONObject(json);
            rResult.audioUrl = root.optString("audioUrl");
            rResult.id = root.optString("taskId", rResult.audioUrl);
            JSONObject result = root.optJSONObject("result");
            if (result == null) {
                return rResult;
            }
            String text = result.optString("refText");
            if (TextUtils.isEmpty(text) && sts != null && !sts.isEmpty()) {
                text = sts.get(0).text;
            }
            rResult.text = text;
            if (!TextUtils.isEmpty(text)) {
                rResult.refText.add(text);
            }
            rResult.score = (int) Math.round(result.optDouble("overall", -1));
            rResult.fluency = (int) Math.round(result.optDouble("fluency", -1));
            rResult.integrity = (int) Math.round(result.optDouble("integrity", -1));
            rResult.pronunciation = (int) Math.round(result.optDouble("pronunciation", -1));

            rResult.words = new ArrayList<>();
            rResult.errChars = new ArrayList<>();
            rResult.sentences = new ArrayList<>();
            rResult.vocabularys = new ArrayList<>();
            JSONArray words = result.optJSONArray("words");
            if (words == null) {
                return rResult;
            }
            String lower = text == null ? "" : text.toLowerCase();
            int from = 0;
            for (int i = 0; i < words.length(); i++) {
                JSONObject wordObj = words.optJSONObject(i);
                if (wordObj == null) {
                    continue;
                }
                RecordResult.WordResult word = rResult.allocWordResult();
                word.text = wordObj.optString("word");
                word.score = (int) Math.round(wordObj.optDouble("score", -1));
                word.start = wordObj.optInt("start", -1);
                word.end = wordObj.optInt("end", -1);
                word.timeFragment.startTime = word.start;
                word.timeFragment.endTime = word.end;
                int start = word.text.isEmpty() ? -1 : lower.indexOf(word.text.toLowerCase(), from);
                if (start < 0) {
                    start = from;
                }
                word.fragment.start = start;
                word.fragment.end = start + word.text.length();
                from = word.fragment.end;
                if (word.score >= 0 && word.score < 60) {
                    rResult.errChars.add(word.fragment);
                }
                rResult.words.add(word);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rResult;
    }
}
