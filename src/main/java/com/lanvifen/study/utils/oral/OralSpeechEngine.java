/*
 * Records and scores spoken answers for the oral homework templates through one RecordController,
 * then converts the results for them. startRecord and startEvaluate each attach a fresh
 * CallbackAdapter and start a controller session that writes under recordDir. The adapter turns
 * the controller's events into EngineCallback calls, converting each RecordResult through
 * toEngineRecordResult and toOralWords. stopRecord, cancel, isReady and isRecording all act on the
 * same controller.
 */
package com.lanvifen.study.utils.oral;

import com.lanvifen.draveto.model.EngineRecordResult;
import com.lanvifen.draveto.model.OralSentenceResult;
import com.lanvifen.draveto.model.OralStaticPh;
import com.lanvifen.draveto.model.OralSymbols;
import com.lanvifen.draveto.model.OralWordResult;
import com.lanvifen.draveto.model.Slice;
import com.lanvifen.draveto.template.WorkEngineType;
import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.engine.SpeechEngine;
import app.speech.recorder.RecordController;

/**
 * 口语作业模版的评测引擎：按题目的录音时长计时录音到本题录音目录，评测结果转成模版使用的 EngineRecordResult。
 */
public class OralSpeechEngine implements SpeechEngine {
    /** 评测内容类型，题型页面都用 6 */
    public static final int CONTENT_TYPE = 6;

    /**
     * One controller serves every session of this engine; each start call hands it a new
     * CallbackAdapter.
     */
    public final RecordController controller = new RecordController();
    /** 本题录音目录，录音文件名为题目 id */
    public final String recordDir;

    /**
     * Creates the directory and any missing parents up front; the mkdirs result is not checked, so
     * a directory that already exists is not an error.
     */
    public OralSpeechEngine(String recordDir) {
        this.recordDir = recordDir;
        new File(recordDir).mkdirs();
    }

    /** 题型模版的评测科目 → 引擎的评测类型 */
    public static int sceneType(WorkEngineType type) {
        // Each of the four listed template types gets its own engine code, and every other type
        // falls back to 20.
        switch (type) {
            case WORD:
                return 22;
            case PARAGRAPH:
                return 21;
            case ORAL_ANSWER:
                return 23;
            case ALPHA:
                return 26;
            default:
                return 20;
        }
    }

    /** 引擎的评测结果 → 模版使用的评测结果 */
    public static EngineRecordResult toEngineRecordResult(RecordResult result, String recordPath) {
        // A null engine result gives null, not an empty result, so callers must check for it.
        if (result == null) {
            return null;
        }
        // Top-level words and each sentence's words go through the same toOralWords conversion.
        ArrayList<OralWordResult> words = toOralWords(result.words);
        ArrayList<OralSentenceResult> sentences = null;
        // sentences stays null rather than empty when the engine sent none, while errorChars below
        // is always a list.
        if (result.sentences != null) {
            sentences = new ArrayList<>();
            for (RecordResult.SentenceResult sentence : result.sentences) {
                ArrayList<OralWordResult> sentenceWords = toOralWords(sentence.words);
                // The sentence text is the words joined by single spaces, and its score is the
                // integer mean of their scores. Words scored 80, 75 and 90 give 245 / 3 = 81. A
                // sentence with no words gets empty text and score 0, which also avoids dividing
                // by zero.
                StringBuilder text = new StringBuilder();
                int sum = 0;
                for (OralWordResult word : sentenceWords) {
                    if (text.length() > 0) {
                        text.append(' ');
                    }
                    text.append(word.getText());
                    sum += word.getScore();
                }
                int score = sentenceWords.isEmpty() ? 0 : sum / sentenceWords.size();
                // Every sentence carries the whole result's fluency, not a value of its own.
                sentences.add(new OralSentenceResult(text.toString(), score, result.fluency, sentenceWords));
            }
        }
        // Each error fragment's start and end become one Slice; a null errChars leaves the list
        // empty.
        ArrayList<Slice> errorChars = new ArrayList<>();
        if (result.errChars != null) {
            for (RecordResult.Fragment fragment : result.errChars) {
                errorChars.add(new Slice(fragment.start, fragment.end));
            }
        }
        // statics, like sentences, stays null when the engine sent none.
        ArrayList<OralStaticPh> statics = null;
        if (result.statics != null) {
            statics = new ArrayList<>();
            for (RecordResult.StaticPh ph : result.statics) {
                statics.add(new OralStaticPh(ph.charText, ph.count, ph.score));
            }
        }
        // Strings the template needs non-null go through nonNull. refText is copied into a new
        // list, or replaced by an empty one. audioUrl is passed as it comes and may be null.
        return new EngineRecordResult(nonNull(result._from), nonNull(result.id), result.begin, result.end,
                result.fluency, result.integrity, result.pronunciation, result.score, result.stress, result.tone,
                result.sense, result.refText == null ? new ArrayList<String>() : new ArrayList<>(result.refText),
                words, sentences, result.audioUrl, nonNull(result.offlineResultPath), nonNull(recordPath), errorChars,
                statics, result.rhythm, result.offlineSpeech);
    }

    /**
     * Never returns null: a null input gives an empty list, and each engine word becomes one
     * OralWordResult in the same order.
     */
    public static ArrayList<OralWordResult> toOralWords(List<RecordResult.WordResult> wordResults) {
        ArrayList<OralWordResult> words = new ArrayList<>();
        if (wordResults == null) {
            return words;
        }
        for (RecordResult.WordResult word : wordResults) {
            // phonetics stays null when a word has no symbols. Each symbol keeps its text,
            // originalStr, originalText and score, with the first three constructor values fixed
            // at "", 0 and 0.
            ArrayList<OralSymbols> phonetics = null;
            if (word.symbols != null) {
                phonetics = new ArrayList<>();
                for (RecordResult.Symbols symbol : word.symbols) {
                    phonetics.add(new OralSymbols("", 0, 0, nonNull(symbol.text), nonNull(symbol.originalStr),
                            nonNull(symbol.originalText), symbol.score));
                }
            }
            // A word without a fragment gets the slice 0 to 0.
            Slice slice = word.fragment == null ? new Slice(0, 0) : new Slice(word.fragment.start, word.fragment.end);
            words.add(new OralWordResult(slice, word.score, word.stressRef, word.toneRef, word.stress, word.tone,
                    nonNull(word.text), phonetics));
        }
        return words;
    }

    public static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /** 点击录音按钮前调用：正在录音时返回 true（此时点击结束录音）。 */
    @Override
    public boolean isReady() {
        // Reads the controller's recording state, the same value isRecording returns.
        return controller.isRecording();
    }

    @Override
    public void startEvaluate(@NotNull WorkEngineType type, @NotNull List<String> vtList, @Nullable List<String> keywords,
                              @Nullable List<String> phonemes, @NotNull String outPath, long workIndex,
                              @NotNull EngineCallback callback) {
        // Each session gets a new adapter, so its started flag is reset and onStart fires once for
        // this recording.
        controller.attachCallback(new CallbackAdapter(callback));
        // Null keyword and phoneme lists become empty lists. outPath is appended to recordDir as
        // is, so one of the two must supply the path separator.
        controller.startKeywordRecord(workIndex, vtList, keywords == null ? new ArrayList<String>() : keywords,
                phonemes == null ? new ArrayList<String>() : phonemes, recordDir + outPath, sceneType(type), CONTENT_TYPE);
    }

    @Override
    public void startRecord(@NotNull WorkEngineType type, @NotNull String refText, @NotNull String outPath, long workIndex,
                            @NotNull EngineCallback callback) {
        controller.attachCallback(new CallbackAdapter(callback));
        // Same session setup as startEvaluate, but with one reference text in place of the keyword
        // and phoneme lists.
        controller.startTimedRecord(workIndex, refText, recordDir + outPath, sceneType(type), CONTENT_TYPE);
    }

    @Override
    public void stopRecord() {
        controller.forceFinish();
    }

    @Override
    public void cancel() {
        controller.stopRecording();
    }

    @Override
    public boolean isRecording() {
        return controller.isRecording();
    }

    /**
     * Translates one session's RecordCallback events into EngineCallback calls; the start-evaluate
     * and complete events are not forwarded.
     */
    public static class CallbackAdapter implements RecordController.RecordCallback {
        public final EngineCallback callback;
        /**
         * Set by the first progress event, so later events only report volume.
         */
        public boolean started;

        public CallbackAdapter(EngineCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onStartEvaluate(@Nullable String sessionId, boolean fromUpload) {
        }

        /** 评测完成：result 为评测结果，audioPath 为本地录音（引擎录下的文件） */
        @Override
        public void onResult2(@Nullable RecordResult result, @Nullable String audioPath, @Nullable String endReason,
                              @Nullable String json, int offline) {
            // A finished session without a result is reported as an error with a fixed retry
            // message instead of a score.
            if (result == null) {
                callback.onError("评测失败，请重试");
                return;
            }
            // The score is passed on its own and again inside the converted result, which also
            // records the local audioPath.
            callback.onRecordResult(result.score, toEngineRecordResult(result, audioPath));
        }

        /** 录音上传完成 */
        @Override
        public void onUploadResult(@NotNull RecordResult result, @Nullable String url) {
            // Prefers the URL already in the result, and falls back to the url the upload reported
            // only when that one is null or empty.
            String audioUrl = result.audioUrl == null || result.audioUrl.isEmpty() ? url : result.audioUrl;
            // The id and the offline path are made non-null; the last argument is always null
            // here.
            callback.onResult(nonNull(result.id), audioUrl, nonNull(result.offlineResultPath), null);
        }

        @Override
        public void onError(@Nullable String errMsg, int errType, @Nullable RecordEngineFactory.RecordEngineType engineType,
                            int elapsedTime) {
            // Only the message is forwarded, with null turned into empty text; the error type,
            // engine type and elapsed time are dropped.
            callback.onError(errMsg == null ? "" : errMsg);
        }

        @Override
        public void onProgress(float value, int vol) {
            // The first progress event doubles as the start signal, so onStart always comes before
            // the first onVolumeChanged.
            if (!started) {
                started = true;
                callback.onStart();
            }
            callback.onVolumeChanged(value, vol);
        }

        @Override
        public void onComplete() {
        }
    }
}
