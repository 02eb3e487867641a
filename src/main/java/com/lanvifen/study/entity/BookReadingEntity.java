/*
 * Holds one reading lesson: an id, title, audio, its sentences and key words, a map of upload
 * results and three int values for cached progress. Sentences and words are inner classes. Each
 * sentence may carry a recording result, a speech record, a record path and a
 * BookReadingSubmitEntity answer holding scores and text. All three nested classes are non-static,
 * so creating any of them needs an enclosing BookReadingEntity; getAnswer relies on this when it
 * builds a blank answer. Sentence getters parse duration, start and record_duration to int, while
 * word getters return the raw strings.
 */
package com.lanvifen.study.entity;

import androidx.annotation.NonNull;

import com.lanvifen.engine.RecordResult;

import app.util2.ValueUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookReadingEntity {
    private String audio;
    /**
     * The three cache fields start at 0 and change only through their setters.
     */
    private int cacheCurrentPosition;
    private int cacheCurrentStep;
    private int cacheTime;
    private String id;
    /**
     * Null until setSentence is called; getSentence returns the field as it is.
     */
    private List<BookReadingSentenceEntity> sentence;
    private String title;
    /**
     * Null until setWords is called.
     */
    private List<BookReadingWordEntity> words;
    /**
     * Starts as an empty HashMap, so getUploadResult returns a usable map until setUploadResult
     * replaces it, possibly with null.
     */
    private Map<String, String> uploadResult = new HashMap<>();

    public String getAudio() {
        return audio;
    }

    public void setAudio(@NonNull String audio) {
        this.audio = audio;
    }

    public int getCacheCurrentPosition() {
        return cacheCurrentPosition;
    }

    public void setCacheCurrentPosition(int cacheCurrentPosition) {
        this.cacheCurrentPosition = cacheCurrentPosition;
    }

    public int getCacheCurrentStep() {
        return cacheCurrentStep;
    }

    public void setCacheCurrentStep(int cacheCurrentStep) {
        this.cacheCurrentStep = cacheCurrentStep;
    }

    public int getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }

    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public List<BookReadingSentenceEntity> getSentence() {
        return sentence;
    }

    public void setSentence(List<BookReadingSentenceEntity> sentence) {
        this.sentence = sentence;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }

    public Map<String, String> getUploadResult() {
        return uploadResult;
    }

    /**
     * Replaces the map object itself, so a map obtained earlier from getUploadResult no longer
     * belongs to this entity after the call.
     */
    public void setUploadResult(Map<String, String> uploadResult) {
        this.uploadResult = uploadResult;
    }

    public List<BookReadingWordEntity> getWords() {
        return words;
    }

    public void setWords(List<BookReadingWordEntity> words) {
        this.words = words;
    }

    /**
     * Non-static inner class: each instance keeps a reference to the enclosing BookReadingEntity,
     * so it can only be built through one, as getAnswer does.
     */
    public class BookReadingSubmitEntity {
        private String _form;
        private String audio;
        private String id;
        private String img;
        private String play_audio;
        private String realText;
        private String record_duration;
        private String record_id;
        private String text;
        private String translation;
        /**
         * The four score fields start as "0" and stress and tone as -1, so a fresh answer reads as
         * zero scores rather than null; the other strings start as null.
         */
        private String accuracy = "0";
        private String fluency = "0";
        private String integrity = "0";
        private String score = "0";
        private int stress = -1;
        private int tone = -1;

        public String getAccuracy() {
            return accuracy;
        }

        public String getAudio() {
            return audio;
        }

        public String getFluency() {
            return fluency;
        }

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getIntegrity() {
            return integrity;
        }

        public String getPlay_audio() {
            return play_audio;
        }

        public String getRealText() {
            return realText;
        }

        public String getRecord_duration() {
            return record_duration;
        }

        public String getRecord_id() {
            return record_id;
        }

        public String getScore() {
            return score;
        }

        public int getStress() {
            return stress;
        }

        public String getText() {
            return text;
        }

        public int getTone() {
            return tone;
        }

        public String getTranslation() {
            return translation;
        }

        public String get_form() {
            return _form;
        }

        public void setAccuracy(String accuracy) {
            this.accuracy = accuracy;
        }

        public void setAudio(String audio) {
            // Only this setter maps null to ""; the other setters store whatever they receive,
            // null included.
            this.audio = audio == null ? "" : audio;
        }

        public void setFluency(String fluency) {
            this.fluency = fluency;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setIntegrity(String integrity) {
            this.integrity = integrity;
        }

        public void setPlay_audio(String play_audio) {
            this.play_audio = play_audio;
        }

        public void setRealText(String realText) {
            this.realText = realText;
        }

        public void setRecord_duration(String record_duration) {
            this.record_duration = record_duration;
        }

        public void setRecord_id(String record_id) {
            this.record_id = record_id;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setStress(int stress) {
            this.stress = stress;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTone(int tone) {
            this.tone = tone;
        }

        public void setTranslation(String translation) {
            this.translation = translation;
        }

        /**
         * The parameter is named form, while the field and getter use _form; only the name
         * differs.
         */
        public void set_form(String form) {
            _form = form;
        }
    }

    /**
     * Every string field starts as "" except start, which starts as "0", and score and recordPath,
     * which start as null. Most getters therefore return non-null text as long as setters get
     * non-null values, as their annotations require.
     */
    public class BookReadingSentenceEntity {
        private String id = "";
        private String text = "";
        private String translation = "";
        private String article_id = "";
        private String duration = "";
        private String img = "";
        private String record_duration = "";
        private String real_txt = "";
        private String start = "0";
        private String score;

        private String recordPath;

        /**
         * Returns null until setRecordResult is called; the backing field is declared below these
         * accessors.
         */
        public RecordResult getRecordResult() {
            return recordResult;
        }

        /**
         * Stores the RecordResult as given; nothing here keeps it consistent with recordPath or
         * speechEntity.
         */
        public void setRecordResult(RecordResult recordResult) {
            this.recordResult = recordResult;
        }

        private RecordResult recordResult;
        private BookReadingSubmitEntity answer;
        private int languageStatus = 0;

        public SpeechTempEntity getSpeechEntity() {
            return speechEntity;
        }

        public void setSpeechEntity(SpeechTempEntity speechEntity) {
            this.speechEntity = speechEntity;
        }

        private SpeechTempEntity speechEntity;

        /**
         * When no answer is set, each call returns a new blank BookReadingSubmitEntity without
         * storing it, so changes made to that object are lost unless it is passed back through
         * setAnswer. For example, getAnswer().setScore("90") with no prior setAnswer leaves a
         * later getAnswer().getScore() at "0".
         */
        public BookReadingSubmitEntity getAnswer() {
            return answer == null ? new BookReadingSubmitEntity() : answer;
        }

        public void setAnswer(BookReadingSubmitEntity answer) {
            this.answer = answer;
        }

        public String getArticle_id() {
            return article_id;
        }

        public void setArticle_id(@NonNull String article_id) {
            this.article_id = article_id;
        }

        /**
         * Parses duration with ValueUtil.toInt, passing 0 as the fallback; getStart does the same
         * with its "0" default.
         */
        public int getDuration() {
            return ValueUtil.toInt(duration, 0);
        }

        public void setDuration(@NonNull String duration) {
            this.duration = duration;
        }

        public String getId() {
            return id;
        }

        public void setId(@NonNull String id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(@NonNull String img) {
            this.img = img;
        }

        /**
         * Returns 0 unless setLanguageStatus stored another value; no other values are defined in
         * this class.
         */
        public int getLanguageStatus() {
            return languageStatus;
        }

        public void setLanguageStatus(int languageStatus) {
            this.languageStatus = languageStatus;
        }

        public String getReal_txt() {
            return real_txt;
        }

        public void setReal_txt(@NonNull String real_txt) {
            this.real_txt = real_txt;
        }

        /**
         * Null until setRecordPath is called, unlike the string fields above that default to "".
         */
        public String getRecordPath() {
            return recordPath;
        }

        public void setRecordPath(String recordPath) {
            this.recordPath = recordPath;
        }

        // Never shorter than 2000
        public int getRecord_duration() {
            // A stored "1500" gives 2000, "3500" gives 3500, and anything ValueUtil.toInt turns
            // into 0 also gives 2000.
            int recordDuration = ValueUtil.toInt(record_duration, 0);
            if (recordDuration < 2000) {
                return 2000;
            }
            return recordDuration;
        }

        public void setRecord_duration(@NonNull String record_duration) {
            this.record_duration = record_duration;
        }

        /**
         * Score has no default, so this returns null until setScore runs.
         */
        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public int getStart() {
            return ValueUtil.toInt(start, 0);
        }

        public void setStart(@NonNull String start) {
            this.start = start;
        }

        public String getText() {
            return text;
        }

        public void setText(@NonNull String text) {
            this.text = text;
        }

        public String getTranslation() {
            return translation;
        }

        public void setTranslation(@NonNull String translation) {
            this.translation = translation;
        }
    }

    /**
     * Key-word record whose fields all start as "" except start, which starts as "0". Unlike the
     * sentence class, every getter returns the raw string, so duration, start and record_duration
     * are neither parsed nor clamped here.
     */
    public class BookReadingWordEntity {
        private String id = "";
        private String text = "";
        private String translation = "";
        private String word_type = "";
        private String duration = "";
        private String phonogram = "";
        private String record_duration = "";
        private String word_audio = "";
        private String start = "0";

        /**
         * Unlike the sentence getDuration, this returns the unparsed string, "" by default.
         */
        public String getDuration() {
            return duration;
        }

        public String getId() {
            return id;
        }

        public String getPhonogram() {
            return phonogram;
        }

        public String getRecord_duration() {
            return record_duration;
        }

        /**
         * Returned as the raw string, "0" by default, for callers to parse.
         */
        public String getStart() {
            return start;
        }

        public String getText() {
            return text;
        }

        public String getTranslation() {
            return translation;
        }

        public String getWord_audio() {
            return word_audio;
        }

        public String getWord_type() {
            return word_type;
        }

        public void setDuration(@NonNull String duration) {
            this.duration = duration;
        }

        public void setId(@NonNull String id) {
            this.id = id;
        }

        public void setPhonogram(@NonNull String phonogram) {
            this.phonogram = phonogram;
        }

        public void setRecord_duration(@NonNull String record_duration) {
            this.record_duration = record_duration;
        }

        public void setStart(@NonNull String start) {
            this.start = start;
        }

        public void setText(@NonNull String text) {
            this.text = text;
        }

        public void setTranslation(@NonNull String translation) {
            this.translation = translation;
        }

        public void setWord_audio(@NonNull String word_audio) {
            this.word_audio = word_audio;
        }

        public void setWord_type(@NonNull String word_type) {
            this.word_type = word_type;
        }
    }
}
