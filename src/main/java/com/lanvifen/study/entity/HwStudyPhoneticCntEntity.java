/*
 * Holds one phonetic study item and the progress cached while working through it. The outer entity
 * carries identifiers, a StudyPhoneticCntText body and two maps of per-item upload results.
 * StudyPhoneticCntText groups StudyPhoneticReadContent entries into the sentence and words lists,
 * and each entry stores its own recording, score and speech data. Both nested classes are inner
 * (non-static), so each instance is bound to an enclosing HwStudyPhoneticCntEntity and can only be
 * created through one. StudyPhoneticReadContent stores its timing values as strings and turns them
 * into ints when they are read.
 */
package com.lanvifen.study.entity;

import androidx.annotation.NonNull;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.engine.singsound.SSoundOfflineEngine;

import app.util2.SpokenText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HwStudyPhoneticCntEntity {

    private String title = "";

    private String unit_id = "";

    private String biz = "";

    private String book_id = "";

    /**
     * Stays null until setText is called, so callers must check it before reaching into sentence
     * or words.
     */
    private StudyPhoneticCntText text;

    private Map<String, String> uploadResult = new HashMap<>();

    /**
     * Holds engine record results keyed by string and is exposed through getUploadFailureResult
     * and setUploadFailureResult, not through accessors named after this field.
     */
    private Map<String, SSoundOfflineEngine.RecordResultInner> cacheUploadResults = new HashMap<>();

    /**
     * The three cache ints default to 0, so an entity that never had progress restored reads as
     * position 0, step 0 and time 0.
     */
    private int cacheCurrentPosition;

    private int cacheTime;

    private int cacheCurrentStep;

    public String getBiz() {
        return biz;
    }

    public String getBook_id() {
        return book_id;
    }

    public int getCacheCurrentPosition() {
        return cacheCurrentPosition;
    }

    public int getCacheCurrentStep() {
        return cacheCurrentStep;
    }

    public int getCacheTime() {
        return cacheTime;
    }

    public StudyPhoneticCntText getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getUnit_id() {
        return unit_id;
    }

    /**
     * Returns the map held in cacheUploadResults itself, not a copy, so entries a caller adds or
     * removes change this entity's state.
     */
    public Map<String, SSoundOfflineEngine.RecordResultInner> getUploadFailureResult() {
        return cacheUploadResults;
    }

    public Map<String, String> getUploadResult() {
        return uploadResult;
    }

    public void setBiz(@NonNull String biz) {
        this.biz = biz;
    }

    public void setBook_id(@NonNull String book_id) {
        this.book_id = book_id;
    }

    public void setCacheCurrentPosition(int cacheCurrentPosition) {
        this.cacheCurrentPosition = cacheCurrentPosition;
    }

    public void setCacheCurrentStep(int cacheCurrentStep) {
        this.cacheCurrentStep = cacheCurrentStep;
    }

    public void setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setText(@NonNull StudyPhoneticCntText text) {
        this.text = text;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }

    public void setUnit_id(@NonNull String unit_id) {
        this.unit_id = unit_id;
    }

    /**
     * Replaces the whole map, so references handed out earlier by getUploadFailureResult no longer
     * reflect this entity.
     */
    public void setUploadFailureResult(@NonNull Map<String, SSoundOfflineEngine.RecordResultInner> cacheUploadResults) {
        this.cacheUploadResults = cacheUploadResults;
    }

    public void setUploadResult(Map<String, String> uploadResult) {
        this.uploadResult = uploadResult;
    }

    /**
     * As an inner class, it keeps a hidden reference to the enclosing entity, so it is created
     * with outerInstance.new StudyPhoneticCntText() or from inside the outer class.
     */
    public class StudyPhoneticCntText {

        private String id = "";

        private String text = "";

        private String title = "";

        private String guize = "";

        private String director = "";

        private String audio = "";

        private String duration = "";

        private String recordPath = "";

        /**
         * Both lists start null, unlike the string fields, and stay null until their setters run.
         */
        private List<StudyPhoneticReadContent> sentence;

        private List<StudyPhoneticReadContent> words;

        private String phonetic = "";

        /**
         * Set explicitly to null; nothing in this class fills it, so it stays null until
         * setAlphaResult is called.
         */
        private RecordResult alphaResult = null;

        public RecordResult getAlphaResult() {
            return alphaResult;
        }

        public String getAudio() {
            return audio;
        }

        public String getDirector() {
            return director;
        }

        public String getDuration() {
            return duration;
        }

        public String getGuize() {
            return guize;
        }

        public String getId() {
            return id;
        }

        public String getPhonetic() {
            return phonetic;
        }

        public String getRecordPath() {
            return recordPath;
        }

        public List<StudyPhoneticReadContent> getSentence() {
            return sentence;
        }

        public String getText() {
            return text;
        }

        public String getTitle() {
            return title;
        }

        public List<StudyPhoneticReadContent> getWords() {
            return words;
        }

        public void setAlphaResult(RecordResult alphaResult) {
            this.alphaResult = alphaResult;
        }

        public void setAudio(@NonNull String audio) {
            this.audio = audio;
        }

        public void setDirector(@NonNull String director) {
            this.director = director;
        }

        public void setDuration(@NonNull String duration) {
            this.duration = duration;
        }

        public void setGuize(@NonNull String guize) {
            this.guize = guize;
        }

        public void setId(@NonNull String id) {
            this.id = id;
        }

        public void setPhonetic(String phonetic) {
            this.phonetic = phonetic;
        }

        public void setRecordPath(@NonNull String recordPath) {
            this.recordPath = recordPath;
        }

        public void setSentence(@NonNull List<StudyPhoneticReadContent> sentence) {
            this.sentence = sentence;
        }

        public void setText(@NonNull String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setWords(@NonNull List<StudyPhoneticReadContent> words) {
            this.words = words;
        }
    }

    /**
     * Inner class like StudyPhoneticCntText, so each entry also belongs to one enclosing
     * HwStudyPhoneticCntEntity.
     */
    public class StudyPhoneticReadContent {

        private String id = "";

        private String text = "";

        private String realtext = "";

        private String translation = "";

        private String word_type = "";

        private String phonetic = "";

        private String audio = "";

        /**
         * Defaults to "0" rather than "", so getStart reads as 0 even when nothing was set.
         */
        private String start = "0";

        private String duration = "";

        private String record_duration = "";

        private RecordResult recordResult;

        /**
         * These four fields start null, unlike the string fields above, which start as "".
         */
        private String score;

        private String recordAudio;

        private SpeechTempEntity speechEntity;

        public String getAudio() {
            return audio;
        }

        /**
         * Parses the stored string with 0 as the default and raises anything under 2000 to 2000.
         * For example, "1500" gives 2000, "3500" gives 3500, and the empty default falls back to 0
         * and then becomes 2000. This means the method never returns less than 2000.
         */
        public int getDuration() {
            int d = SpokenText.parseIntOrDefault(duration, 0);
            if (d < 2000) return 2000;
            return d;
        }

        public String getId() {
            return id;
        }

        public String getPhonetic() {
            return phonetic;
        }

        public String getRealtext() {
            return realtext;
        }

        public String getRecordAudio() {
            return recordAudio;
        }

        public RecordResult getRecordResult() {
            return recordResult;
        }

        /**
         * Applies the same 2000 floor as getDuration to record_duration. For example, "800"
         * becomes 2000 and "2600" stays 2600.
         */
        public int getRecord_duration() {
            int d = SpokenText.parseIntOrDefault(record_duration, 0);
            if (d < 2000) return 2000;
            return d;
        }

        public String getScore() {
            return score;
        }

        public SpeechTempEntity getSpeechEntity() {
            return speechEntity;
        }

        /**
         * Unlike the two duration getters, this has no floor, so a parsed value of 0 or below is
         * returned as is.
         */
        public int getStart() {
            return SpokenText.parseIntOrDefault(start, 0);
        }

        public String getText() {
            return text;
        }

        public String getTranslation() {
            return translation;
        }

        public String getWord_type() {
            return word_type;
        }

        public void setAudio(@NonNull String audio) {
            this.audio = audio;
        }

        public void setDuration(@NonNull String duration) {
            this.duration = duration;
        }

        public void setId(@NonNull String id) {
            this.id = id;
        }

        public void setPhonetic(@NonNull String phonetic) {
            this.phonetic = phonetic;
        }

        public void setRealtext(@NonNull String realtext) {
            this.realtext = realtext;
        }

        public void setRecordAudio(String recordAudio) {
            this.recordAudio = recordAudio;
        }

        public void setRecordResult(RecordResult recordResult) {
            this.recordResult = recordResult;
        }

        public void setRecord_duration(@NonNull String record_duration) {
            this.record_duration = record_duration;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setSpeechEntity(SpeechTempEntity speechEntity) {
            this.speechEntity = speechEntity;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public void setText(@NonNull String text) {
            this.text = text;
        }

        public void setTranslation(@NonNull String translation) {
            this.translation = translation;
        }

        public void setWord_type(@NonNull String word_type) {
            this.word_type = word_type;
        }
    }
}
