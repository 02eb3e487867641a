/*
 * Holds one speech-evaluation result: the overall scores for a recording, its reference text,
 * error details, and breakdowns per word, per phone symbol, per sentence and per phone statistic,
 * all serializable. The word, symbol, fragment, statistic and sentence types are inner classes, so
 * each instance belongs to a RecordResult. The alloc methods create them bound to this result;
 * code outside the class would otherwise need the result.new form. Most scores start at -1, and
 * every list except refText starts null.
 */
package com.lanvifen.engine;

import androidx.annotation.NonNull;

import app.util2.SpokenText;

import java.io.Serializable;
import java.util.ArrayList;

public class RecordResult implements Serializable {

    /**
     * Returns _from, not a name derived from the current from. setFrom leaves _from unchanged, so
     * after setFrom the two disagree unless _from is also assigned.
     */
    public String getEngineName() {
        return _from;
    }

    public RecordEngineFactory.RecordEngineType getFrom() {
        return from;
    }

    public void setFrom(RecordEngineFactory.RecordEngineType from) {
        this.from = from;
    }

    public RecordEngineFactory.RecordEngineType from;
    public String id;
    public String audioUrl;
    /**
     * The reference text the recording was scored against.
     */
    public String text;
    public ArrayList<WordResult> words;
    /**
     * These scores default to -1 rather than 0, so a score never set can be told from a real 0.
     * errorId and rhythm have no such default and start at 0.
     */
    public int fluency = -1;
    public int integrity = -1;
    public int pronunciation = -1;
    public int score = -1;
    public int stress = -1;
    public int tone = -1;
    public int errorId;
    public String error;
    /**
     * Engine name filled in by the constructor from the default engine, kept apart from from and
     * read by getEngineName.
     */
    public String _from;
    public ArrayList<Fragment> errChars;

    /**
     * The constructor sets this to an empty list, unlike words, errChars, statics and sentences,
     * which stay null until set.
     */
    public ArrayList<String> refText;
    // 表达节奏得分, 韵律得分, 音素统计与分句结果 (the scores the race submits)
    public int sense = -1;
    public int rhythm;
    public ArrayList<StaticPh> statics;
    public ArrayList<SentenceResult> sentences;

    public boolean offlineSpeech = false;
    /**
     * Where an offline engine left its result file, uploaded later.
     */
    public String offlineResultPath;
    /**
     * Words the engine did not know, reported by SpeechStats.uploadVocabularies.
     */
    public ArrayList<String> vocabularys;

    /**
     * Every result starts as a kSingSound result whose name comes from SpokenText.engineName;
     * refText is the only list created here.
     */
    public RecordResult() {
        this.from = RecordEngineFactory.RecordEngineType.kSingSound;
        this._from = SpokenText.engineName(from);
        this.refText = new ArrayList<>();
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    /**
     * end and begin start at 0, not at -1 like the scores.
     */
    public int end;

    public int begin;

    public int getBegin() {
        return begin;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /**
     * The getters and setters hand over the list itself, so changes made through either side show
     * up in this result.
     */
    public ArrayList<WordResult> getWords() {
        return words;
    }

    public void setWords(ArrayList<WordResult> words) {
        this.words = words;
    }

    public int getFluency() {
        return fluency;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }

    public int getIntegrity() {
        return integrity;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }

    public int getPronunciation() {
        return pronunciation;
    }

    public void setPronunciation(int pronunciation) {
        this.pronunciation = pronunciation;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getErrorId() {
        return errorId;
    }

    public void setErrorId(int errorId) {
        this.errorId = errorId;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public ArrayList<Fragment> getErrChars() {
        return errChars;
    }

    public void setErrChars(ArrayList<Fragment> errChars) {
        this.errChars = errChars;
    }

    public ArrayList<String> getRefText() {
        return refText;
    }

    public void setRefText(ArrayList<String> refText) {
        this.refText = refText;
    }

    /**
     * This is an inner (non-static) class, so each instance holds its enclosing
     * RecordResult. Serializing a word therefore serializes that whole result as well.
     */
    public class WordResult implements Serializable {
        public String text;
        public int score;
        public int stressRef = -1;
        public int toneRef = -1;
        public int stress = -1;
        public int tone = -1;
        public Fragment fragment;
        public ArrayList<Symbols> symbols;
        /** Where the word was spoken, in ms of the recording (-1 where the engine gives none). */
        public int start = -1;
        public int end = -1;
        public TimeFragment timeFragment = new TimeFragment();
        public int fluency = -1;
        public int integrity = -1;
        public int pronunciation = -1;
        public int liaisonRef = -1;
        public int liaisonScore = -1;
        public ArrayList<Symbols> syllables;
        public ArrayList<Symbols> wordStress;

        /**
         * text starts as an empty string, and timeFragment is always created by its initializer.
         * fragment, symbols, syllables and wordStress stay null here.
         */
        public WordResult() {
            this.text = "";
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public ArrayList<Symbols> getSymbols() {
            return symbols;
        }


        public String getText() {
            return text;
        }

        public void setText(@NonNull String text) {
            this.text = text;
        }
    }

    /**
     * Unlike the bare constructor, this also gives the word a Fragment, whose start and end are 0
     * until set.
     */
    public WordResult allocWordResult() {
        WordResult wordResult = new WordResult();
        wordResult.fragment = new Fragment();
        return wordResult;
    }

    public class Symbols implements Serializable {
        public String text;
        public String originalStr;
        public int score = -1;
        public String originalText;
        public String pos;
        public int begin;
        public int end;

        /**
         * A null or empty text falls back to originalStr. For example, Symbols("", "ae", 80, "a")
         * stores "ae" as both text and originalStr, while a non-empty text is kept as given.
         */
        public Symbols(String text, String originalStr, int score, String originalText) {
            if (text == null || text.length() == 0) {
                this.text = originalStr;
            } else {
                this.text = text;
            }
            this.originalStr = originalStr;
            this.score = score;
            this.originalText = originalText;
        }

    }

    /**
     * Builds a Symbols bound to this result; pos stays null and begin and end stay 0.
     */
    public Symbols allocSymbols(String text, String originalStr, int score, String originalText) {
        return new Symbols(text, originalStr, score, originalText);
    }

    /**
     * A phone of a word with its letters' place in the word ("3" or "3_5", 1-based) and its time in ms.
     */
    public Symbols allocSymbols(String pos, int begin, int end, String symbol, String subtext, int score,
                                String grapheme) {
        // The arguments map as symbol to text, subtext to originalStr and grapheme to
        // originalText, so an empty symbol falls back to subtext.
        Symbols symbols = new Symbols(symbol, subtext, score, grapheme);
        symbols.pos = pos;
        symbols.begin = begin;
        symbols.end = end;
        return symbols;
    }

    /**
     * Start and end of a word in the recording, in ms.
     */
    public class TimeFragment implements Serializable {
        /**
         * Both stay -1 until a time is set.
         */
        public int startTime = -1;
        public int endTime = -1;
    }

    public class Fragment implements Serializable {
        public int start;
        public int end;
    }

    public class StaticPh implements Serializable {
        public String charText;
        public int count;
        public int score;
    }

    public StaticPh allocStaticPh(String charText, int count, int score) {
        StaticPh ph = new StaticPh();
        ph.charText = charText;
        ph.count = count;
        ph.score = score;
        return ph;
    }

    public class SentenceResult implements Serializable {
        public ArrayList<WordResult> words;
    }

    /**
     * The sentence's words list is still null, so the caller must assign it.
     */
    public SentenceResult allocSentenceResult() {
        return new SentenceResult();
    }
}
