/*
 * Turns a JSON evaluation result into a RecordResult and also offers helpers that reset
 * out-of-range scale factors and map numeric error codes to display messages. parse sets the audio
 * and engine fields, reads the root "lines" array and, when it holds exactly one line, passes that
 * line to handleSingleLines. That method fills the shared result with words, phoneme symbols,
 * character statistics, text fragments, time spans and stress and tone percentages. When there are
 * several lines, parse keeps only the root "score". handleParaLines builds per-line sentence
 * results and matches word offsets against reference stress and tone markers taken from the first
 * supplied Sentence.
 */
package com.lanvifen.engine.altemex;

import android.text.TextUtils;
import android.util.Log;

import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordResult;

import app.util2.Logger2;
import app.util2.SpokenText;
import speech.engine.SpeechEngine;
import speech.engine.SpeechPatterns;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts a Altemex JSON evaluation result into a RecordResult. A single-line result is parsed
 * word by word. A multi-line result keeps only the top-level score.
 */
public class AltemexJsonParser {

    private static final float maxRateScale = 1.5f;
    private static final float minRateScale = 0.8f;

    private static final float maxAdjust = 1.9f;
    private static final float minAdjust = 0.6f;

    private static final int defaultInt = -1;

    /**
     * Any value outside the closed range 0.8 to 1.5 is replaced by 1.0, so 2.0 becomes 1.0 while
     * 1.2 is returned unchanged; NaN fails both comparisons and passes through as is.
     */
    public static float convertRateScale(float rateScale) {
        if (rateScale > maxRateScale || rateScale < minRateScale) {
            rateScale = 1.0f;
        }
        return rateScale;
    }

    /**
     * Any value outside the closed range 0.6 to 1.9 is replaced by 1.5, so 0.5 becomes 1.5 while
     * 1.0 is returned unchanged.
     */
    public static float convertScoreAdjust(float adjust) {
        if (adjust > maxAdjust || adjust < minAdjust) {
            adjust = 1.5f;
        }
        return adjust;
    }


    /**
     * 将云知声返回的错误码转换为标准化的错误信息
     *
     * @param errnoid 错误代码
     * @param msg     错误信息
     * @return 标准化后的错误信息
     */
    public static String standardErr(int errnoid, String msg) {
        // -3004 has no case label of its own, so this flag is only read inside the default branch,
        // where it yields the same text as -2002.
        boolean isRecognised = (errnoid == -3004);

        Logger2.info("engine error", "standardErr====================errId:" + errnoid + "======originalErr:" + msg);
        // Each message embeds the numeric code in full-width parentheses; the two network-related
        // branches also repeat msg twice after the code.
        String message = switch (errnoid) {
            case -3003 ->
                    String.format("TEXT TOO LONG（%s）", errnoid);
            case -2002 ->
                    String.format("TEXT EMPTY（%s）", errnoid);
            case -2001 ->
                    String.format("TEXT VOC（%s）", errnoid);
            case -1002, -1001 ->
                    String.format("DEVICE ERR（%s）", errnoid);
            case -9, -8, -7, -1 ->
                    String.format("网络不佳，请切换到更流畅的网络环境（%s-%s-%s）", errnoid, msg, msg);
            default -> {
                if (isRecognised) {
                    yield String.format("TEXT EMPTY（%s）", errnoid);
                } else if (errnoid == 57351) {
                    yield String.format("TEXT TOO LONG（%s）", errnoid);
                } else if (errnoid == 65527) {
                    yield String.format("TEXT EMPTY（%s）", errnoid);
                } else {
                    // msg must be non-null here because contains is called on it; when msg
                    // mentions 65525, that number replaces errnoid in the message.
                    yield String.format("网络繁忙，请等待2～3分钟后重试（%s-%s-%s）",
                            msg.contains("65525") ? 65525 : errnoid, msg, msg);
                }
            }
        };
        return message;
    }

    /**
     * Returns b when a is greater than b, otherwise a, so equal inputs return a.
     */
    private static int min(int a, int b) {
        return a > b ? b : a;
    }

    private static int max(int a, int b) {
        return a > b ? a : b;
    }

    /**
     * Writes straight into rResult and returns early, leaving the word lists empty, when the line
     * has no "words" array. process == 0 enables the stress and tone tallies. Exceptions thrown
     * here reach the catch in parse.
     */
    private static void handleSingleLines(boolean local, JSONObject jsonObject, RecordResult rResult, String refText, int process) throws JSONException {
        if (jsonObject == null || rResult == null) {
            return;
        }

        //离线状态
        rResult.offlineSpeech = !local;

        // org.json's optString returns an empty string rather than null for a missing key, so
        // sample is usable in the toLowerCase and indexOf calls below.
        String sample = jsonObject.optString("sample");
        if (sample != null) {
            rResult.text = sample;
        }

        if (jsonObject.has("senTone")) {
            // A sentence-level tone of 100 or 0 set here is overwritten by the percentage at the
            // end when process is 0 and at least one word carries a tone.
            rResult.tone = jsonObject.optInt("senTone") > 0 ? 100 : 0;
        }

        rResult.refText.add(sample);

        // Seconds are turned into milliseconds by truncation, so 1.2345 becomes 1234; a missing
        // key gives NaN, which casts to 0.
        rResult.begin = (int) (jsonObject.optDouble("begin") * 1000);
        rResult.end = (int) (jsonObject.optDouble("end") * 1000);
        rResult.fluency = jsonObject.optInt("fluency");
        rResult.integrity = jsonObject.optInt("integrity");
        rResult.pronunciation = jsonObject.optInt("pronunciation");
        rResult.score = jsonObject.optInt("score");

        //韵律得分
        JSONObject rhythmObj = jsonObject.optJSONObject("rhythm");
        if (rhythmObj != null) {
            rResult.rhythm = rhythmObj.optInt("score", -1);
        }

        // Only array entries that are JSON objects become static entries; others are skipped
        // silently.
        rResult.statics = new ArrayList<>();
        JSONArray statics = jsonObject.optJSONArray("statics");
        if (statics != null) {
            JSONObject obj;
            int size = statics.length();
            for (int i = 0; i < size; i++) {
                obj = statics.optJSONObject(i);
                if (obj != null)
                    rResult.statics.add(rResult.allocStaticPh(
                            obj.optString("char"),
                            obj.optInt("count"),
                            obj.optInt("score")));
            }
        }
        rResult.words = new ArrayList<>();
        rResult.sentences = new ArrayList<>();
        rResult.errChars = new ArrayList<>();
        rResult.vocabularys = new ArrayList<>();

        JSONObject objWord;
        RecordResult.WordResult rWrResult;
        JSONArray wordArr = jsonObject.optJSONArray("words");
        if (wordArr == null || wordArr.length() <= 0) {
            return;
        }

        int wordSize = wordArr.length();

        // Lowercasing sample together with each word text makes the later indexOf search
        // case-insensitive.
        sample = sample.toLowerCase();

        // j starts at -1 because String.indexOf treats a negative start as 0, so the first word is
        // searched from the beginning of the sample.
        int j = -1; //记录上一个单词的结束索引
        int stressRight = 0, stressAll = 0;
        int toneRight = 0, toneAll = 0;
        for (int i = 0; i < wordSize; i++) {
            objWord = wordArr.optJSONObject(i);

            int wordType = objWord.optInt("type");
            // Words whose type is not 1, 2 or 8 add nothing: no WordResult is added, no fragment
            // is set and j does not move.
            if (wordType != 2 && wordType != 1 && wordType != 8) {
                continue;
            }

            rWrResult = rResult.allocWordResult();

            // 分割
            JSONArray sub_words = objWord.optJSONArray("subwords");
            if (sub_words != null) {
                JSONObject sub_word;
                int sub_size = sub_words.length();
                String subtext, grapheme, symbol;
                rWrResult.symbols = new ArrayList<>();
                for (int n = 0; n < sub_size; n++) {
                    sub_word = sub_words.optJSONObject(n);
                    subtext = sub_word.optString("subtext");
                    grapheme = sub_word.optString("grapheme");
                    if (subtext.length() > 0 && grapheme.length() > 0) {
                        symbol = SpeechPatterns.symbols.get(subtext);
                        int graphemeLen = sub_word.optInt("graphemelen");
                        int graphemePos = sub_word.optInt("graphemepos");
                        String pos;
                        // Grapheme positions are converted to 1-based; graphemepos 2 with
                        // graphemelen 3 gives "3_5", and length 1 gives "3".
                        if (graphemeLen > 1) {
                            pos = (graphemePos + 1) + "_" +
                                    (graphemePos + graphemeLen);
                        } else {
                            pos = (graphemePos + 1) + "";
                        }
                        rWrResult.symbols.add(
                                rResult.allocSymbols(
                                        pos,
                                        (int) (sub_word.optDouble("begin") * 1000),
                                        (int) (sub_word.optDouble("end") * 1000),
                                        symbol,
                                        subtext,
                                        (int) (sub_word.optDouble("score") * 10),
                                        grapheme));
                    }
                }
            }

            rWrResult.syllables = new ArrayList<>();
            rWrResult.wordStress = new ArrayList<>();

            String text = objWord.optString("text");

            int start = -1, end = -1;
            if (!TextUtils.isEmpty(text)) {
                String lText = text.toLowerCase();
                // Searching from j, the end of the previous match, keeps repeated words in order.
                // For the sample "hello, world" the first word matches at 0 and ends at 5. The
                // second word is searched from there and found at 7.
                start = sample.indexOf(lText, j);
                // When the word is not found and j is at least 0, start becomes j + 1; with j at
                // -1 and no match, start stays -1 and the fallback fragment below is used.
                if (start < j) {
                    start = j + 1;
                }
                end = start + text.length();
                // One trailing character accepted by SpokenText.hasSymbols is absorbed into the
                // word, so "hello" may become "hello," with end 6, and the next search starts
                // after it.
                if (end < sample.length()) {
                    String c = String.valueOf(sample.charAt(end));
                    if (SpokenText.hasSymbols(c)) {
                        text += c;
                        end += c.length();
                    }
                }
                j = end;
            }

            rWrResult.text = text;
            if (start >= 0) {
                rWrResult.fragment.start = start;
                rWrResult.fragment.end = end;
            } else {
                rWrResult.fragment.start = 0;
                // Without a position in the sample, the fragment covers the word's own length from
                // offset 0.
                rWrResult.fragment.end = text != null ? text.length() : 0;
            }
            //单词的分数
            rWrResult.score = (int) (objWord.optDouble("score") * 10);
            if (rWrResult.score < 60) {
                rResult.errChars.add(rWrResult.fragment);
            }
            rWrResult.fluency = objWord.optInt("fluency", -1);
            rWrResult.integrity = objWord.optInt("integrity", -1);
            rWrResult.pronunciation = objWord.optInt("pron", -1);
            rWrResult.liaisonRef = objWord.optInt("liaisonref", -1);
            rWrResult.liaisonScore = objWord.optInt("liaisonscore", -1);

            rWrResult.liaisonRef = objWord.optInt("liaisonref", -1);

            // Stress and tone are tallied only in process 0. A word counts when its field is
            // present and not -1. Only a value of 1 counts as correct.
            if (process == 0) {
                //单词的重音结果StressOfSent，为1时计为正确
                if (objWord.has("StressOfSent") && objWord.optInt("StressOfSent") != -1) {
                    rWrResult.stressRef = 1;
                    rWrResult.stress = objWord.optInt("StressOfSent", -1);
                    if (rWrResult.stress == 1) {
                        stressRight++;
                    }
                    stressAll++;
                }
                //声调
                if (objWord.has("senTone") && objWord.optInt("senTone") != -1) {
                    rWrResult.toneRef = 1;
                    rWrResult.tone = objWord.optInt("senTone", -1);
                    if (rWrResult.tone == 1) {
                        toneRight++;
                    }
                    toneAll++;
                }

            }

            int begTime = (int) (objWord.optDouble("begin") * 1000);
            // Zero, negative or missing times (NaN casts to 0) are stored as -1 so that callers
            // can tell them apart from real offsets.
            begTime = begTime <= 0 ? -1 : begTime;
            int endTime = (int) (objWord.optDouble("end") * 1000);
            endTime = endTime <= 0 ? -1 : endTime;
            rWrResult.timeFragment.startTime = begTime;
            rWrResult.timeFragment.endTime = endTime;

            rResult.words.add(rWrResult);
        }
        // 对单词的重音和声调进行处理
        if (process == 0 && stressAll != 0) {
            // Integer percentage of correct words, for example 3 correct of 4 gives 75; the zero
            // check avoids division by zero.
            rResult.stress = (stressRight * 100 / stressAll);
        }
        if (process == 0 && toneAll != 0) {
            rResult.tone = (toneRight * 100 / toneAll);
        }
    }

    /**
     * Any exception inside the try block, such as a missing "words" key in getJSONArray, ends
     * processing with a log entry and keeps whatever was already added to rResult.
     */
    private static void handleParaLines(boolean local, JSONArray lineArr, RecordResult rResult, String refText,
                                        int process, List<SpeechEngine.Sentence> sts) {
        if (lineArr == null || rResult == null) {
            return;
        }
        JSONObject lineObj;
        int lineSize = lineArr.length();

        boolean offlineSpeech = !local;

        try {
            rResult.offlineSpeech = offlineSpeech;

            //句子
            SpeechEngine.Sentence sentence = null;
            if (sts != null && sts.size() > 0) {
                // Only the first Sentence supplies reference text and markers, for all lines.
                sentence = sts.get(0);
            }

            int j;
            rResult.words = new ArrayList<>();

            RecordResult.SentenceResult rSrResult;
            rResult.sentences = new ArrayList<>();
            rResult.errChars = new ArrayList<>();
            rResult.vocabularys = new ArrayList<>();
            for (int i = 0; i < lineSize; i++) {
                // j is reset for every line, so word offsets are relative to each line.
                j = 0; //记录上一个单词的起始索引
                lineObj = lineArr.getJSONObject(i);
                if (lineObj == null) {
                    continue;
                }

                int stressRight = 0;
                int stressAll = 0;

                rSrResult = rResult.allocSentenceResult();
                rSrResult.words = new ArrayList<>();

                JSONArray words = lineObj.getJSONArray("words");
                if (words != null && words.length() > 0) {
                    JSONObject wordObj;
                    RecordResult.WordResult rWord;
                    int wordSize = words.length();
                    int lastEnd = 0; //上一个单词的结束索引

                    for (int k = 0; k < wordSize; k++) {
                        wordObj = words.getJSONObject(k);

                        rWord = rResult.allocWordResult();
                        int wordType = wordObj.optInt("type");
                        // Only word types 1 and 2 produce entries; for other types,
                        // allocWordResult is still called but the result is not kept.
                        if (wordType == 2 || wordType == 1) {
                            String text = wordObj.optString("sample");
                            if (text != null) {
                                rWord.text = text;
                            }
                            //声调情况下，句子的声调
                            if (wordObj.has("senTone")) {
                                rWord.tone = wordObj.optInt("senTone") > 0 ? 100 : 0;
                            }
                            //参考文本
                            if (!TextUtils.isEmpty(text) && !text.contains("s:") && !text.contains("t:")) {
                                rResult.refText.add(text);
                            } else if (sentence != null) {
                                rResult.refText.add(sentence.text);
                            }

                            rWord.start = (int) (wordObj.optDouble("begin") * 1000);
                            rWord.end = (int) (wordObj.optDouble("end") * 1000);
                            rWord.fluency = wordObj.optInt("fluency");
                            rWord.integrity = wordObj.optInt("integrity");
                            rWord.pronunciation = wordObj.optInt("pronunciation");
                            rWord.score = wordObj.optInt("score");
                            rWord.syllables = new ArrayList<>();
                            rWord.wordStress = new ArrayList<>();

                            // A failed search falls back to 0. A start before the previous word's
                            // end is moved past it, by one more when the character there differs
                            // from the word.
                            int start = text.indexOf(rWord.text, j);
                            if (start < 0)
                                start = 0;
                            if (start < lastEnd) {
                                start = lastEnd + 1;
                                if (!String.valueOf(text.charAt(start)).equals(rWord.text)) {
                                    start += 1;
                                }
                            }
                            int end = rWord.text.length() + start;
                            j = start;
                            lastEnd = end;

                            rWord.fragment.start = start;
                            rWord.fragment.end = end;

                            if (sentence != null) {
                                // A marker applies only when its offset equals the word's computed
                                // start exactly; stressAll counts matched stress markers, not
                                // words that report stress.
                                for (SpeechEngine.Marker m : sentence.stressMarks) {
                                    if (start == m.offset) {
                                        rWord.stressRef = m.value;
                                        stressAll += 1;
                                        break;
                                    }
                                }
                                for (SpeechEngine.Marker m : sentence.toneMarks) {
                                    if (start == m.offset) {
                                        rWord.toneRef = m.value;
                                        break;
                                    }
                                }
                            }
                            // The tenfold truncated score replaces the integer score read earlier,
                            // and values below 60 mark an error fragment.
                            rWord.score = (int) (wordObj.optDouble("score") * 10);
                            if (rWord.score < 60) {
                                rResult.errChars.add(rWord.fragment);
                            }

                            //单词重音
                            if (process == 0 && wordObj.has("StressOfSent")) {
                                rWord.stress = wordObj.optInt("StressOfSent");
                                // Stress counts as correct only when the reported value equals the
                                // marker's reference value.
                                if (rWord.stress == rWord.stressRef) {
                                    stressRight += 1;
                                }
                            }

                            rResult.words.add(rWord);
                            rSrResult.words.add(rWord);
                        }
                    }
                } else {
                    // A line without words stops all remaining lines, and that line's sentence is
                    // not added.
                    return;
                }
                rResult.sentences.add(rSrResult);

                // The result's stress is recomputed after each line, so the last line with matched
                // markers decides the final value.
                if (process == 0 && stressAll != 0) {
                    rResult.stress = (stressRight * 100 / stressAll);
                }
            }
        } catch (Exception e) { //防止崩溃的情况
            Log.e("dada", e.toString());
        }
    }

    /**
     * Invalid JSON, or a missing "lines" key, is caught, and the result comes back with only the
     * audio and engine fields set. An empty array gives the same result.
     */
    public static RecordResult parse(boolean local, String json, String audioUrl, String refText,
                                     int process, List<SpeechEngine.Sentence> sts) {
        RecordResult rResult = new RecordResult();
        try {
            rResult.audioUrl = audioUrl; //音频路径
            // The audio URL doubles as the result id.
            rResult.id = audioUrl;
            rResult.from = RecordEngineFactory.RecordEngineType.kAltemex;
            rResult._from = SpokenText.engineName(rResult.from);
            JSONObject rootObj = new JSONObject(json);
            JSONArray lineArr = rootObj.getJSONArray("lines");
            if (lineArr != null && lineArr.length() > 0) {
                if (lineArr.length() == 1) {
                    handleSingleLines(local, lineArr.optJSONObject(0), rResult, refText, process);
                    return rResult;
                } else if (lineArr.length() > 1) {
                    // Several lines keep only the root score, so words, sentences and refText stay
                    // unset by this parser.
                    rResult.score = rootObj.optInt("score");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rResult;
    }
}
