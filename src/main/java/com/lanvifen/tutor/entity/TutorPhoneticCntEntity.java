/*
 * Models one phonetic exercise item as a plain data holder. The outer object carries identifying
 * strings and one Text, and Text holds a ReadAlpha plus two lists of ReadContents, one for
 * sentences and one for words. ReadAlpha and ReadContents both keep the content's own fields (id,
 * audio, phonetic) next to result fields that are filled after a recording: a
 * TutorSpeechTempEntity, a RecordResult, a recorded-audio path and a score. All three nested
 * classes are inner, not static, so each instance is tied to an enclosing TutorPhoneticCntEntity.
 * The methods only store or return a field, except the two ReadContents duration getters, which
 * convert strings to int.
 */
package com.lanvifen.tutor.entity;

import com.lanvifen.engine.RecordResult;

import app.util2.ValueUtil;

import java.util.List;

/**
 * Every field starts as null and its getter returns it as is, so a fresh object has no Text until
 * setText is called.
 */
public class TutorPhoneticCntEntity {
    private String biz;
    private String id;
    private String key;
    private Text text;
    private String title;
    private String tixing;


    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Text getText() {
        return text;
    }

    public void setText(Text text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTixing() {
        return tixing;
    }

    public void setTixing(String tixing) {
        this.tixing = tixing;
    }

    /**
     * Inner class, so outside code must create it through an existing outer object, as in
     * entity.new Text(), and each Text keeps a hidden reference to that object.
     */
    public class Text {
        private String id;
        private String title;
        private String content;
        private String video;
        private String audio;
        private String video_time;
        private String phonetic;
        private String dati_time;
        private String text;

        /**
         * Created at construction, so getAlpha returns a ready object unless setAlpha(null) is
         * called; this ReadAlpha is bound to the same enclosing TutorPhoneticCntEntity as the Text
         * that builds it.
         */
        private ReadAlpha alpha = new ReadAlpha();
        /**
         * Unlike alpha, both lists start as null and no getter creates them, so callers must check
         * for null before iterating sentence or words.
         */
        private List<ReadContents> sentence;
        private List<ReadContents> words;
        /**
         * Starts as the empty string rather than null, so a Text that never recorded still returns
         * a non-null path.
         */
        private String recordPath = "";

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public String getVideo_time() {
            return video_time;
        }

        public void setVideo_time(String video_time) {
            this.video_time = video_time;
        }

        public String getPhonetic() {
            return phonetic;
        }

        public void setPhonetic(String phonetic) {
            this.phonetic = phonetic;
        }

        public String getDati_time() {
            return dati_time;
        }

        public void setDati_time(String dati_time) {
            this.dati_time = dati_time;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public ReadAlpha getAlpha() {
            return alpha;
        }

        public void setAlpha(ReadAlpha alpha) {
            this.alpha = alpha;
        }

        public List<ReadContents> getSentence() {
            return sentence;
        }

        public void setSentence(List<ReadContents> sentence) {
            this.sentence = sentence;
        }

        public List<ReadContents> getWords() {
            return words;
        }

        public void setWords(List<ReadContents> words) {
            this.words = words;
        }

        public String getRecordPath() {
            return recordPath;
        }

        public void setRecordPath(String recordPath) {
            this.recordPath = recordPath;
        }
    }

    /**
     * Inner class holding one entry's source media next to the outcome of recording it;
     * speechEntity, recordResult, recordAudio and score start null and are filled only through
     * their setters.
     */
    public class ReadAlpha {

        private String alpha;
        private String audio;
        /**
         * Kept and returned as a String here, whereas ReadContents converts its duration to int on
         * read.
         */
        private String duration;
        private String id;
        private String phonetic;
        private TutorSpeechTempEntity speechEntity;
        private RecordResult recordResult;
        private String recordAudio;
        private String score;
        private String vedio;


        public String getAlpha() {
            return alpha;
        }

        public void setAlpha(String alpha) {
            this.alpha = alpha;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPhonetic() {
            return phonetic;
        }

        public void setPhonetic(String phonetic) {
            this.phonetic = phonetic;
        }

        public TutorSpeechTempEntity getSpeechEntity() {
            return speechEntity;
        }

        public void setSpeechEntity(TutorSpeechTempEntity speechEntity) {
            this.speechEntity = speechEntity;
        }

        public RecordResult getRecordResult() {
            return recordResult;
        }

        public void setRecordResult(RecordResult recordResult) {
            this.recordResult = recordResult;
        }

        public String getRecordAudio() {
            return recordAudio;
        }

        public void setRecordAudio(String recordAudio) {
            this.recordAudio = recordAudio;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getVedio() {
            return vedio;
        }

        public void setVedio(String vedio) {
            this.vedio = vedio;
        }


    }

    /**
     * Inner class for one sentence or word row of a Text; like ReadAlpha it keeps the source
     * fields and the recording outcome together in one object.
     */
    public class ReadContents {
        private String audio;
        private String id;
        private String text;
        private String duration;
        private String phonetic;
        private String realtext;
        private String word_type;
        private String record_duration;
        private String recordAudio;
        private String score;
        private String translation;
        private TutorSpeechTempEntity speechEntity;
        private RecordResult recordResult;

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        /**
         * Stored as a String but returned as int: the raw value goes to ValueUtil.toInt with 1000
         * as the second argument, and that result is returned unchanged. The setter and getter
         * therefore differ in type, which matters to any mapper that pairs them by name.
         */
        public int getDuration() {
            return ValueUtil.toInt(duration,1000);
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPhonetic() {
            return phonetic;
        }

        public void setPhonetic(String phonetic) {
            this.phonetic = phonetic;
        }

        public String getRealtext() {
            return realtext;
        }

        public void setRealtext(String realtext) {
            this.realtext = realtext;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getWord_type() {
            return word_type;
        }

        public void setWord_type(String word_type) {
            this.word_type = word_type;
        }

        /**
         * Same conversion as getDuration but with 2000 as the second argument to ValueUtil.toInt,
         * so the two durations are read independently of each other.
         */
        public int getRecord_duration() {
            return ValueUtil.toInt(record_duration,2000);
        }

        public void setRecord_duration(String record_duration) {
            this.record_duration = record_duration;
        }

        public String getRecordAudio() {
            return recordAudio;
        }

        public void setRecordAudio(String recordAudio) {
            this.recordAudio = recordAudio;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getTranslation() {
            return translation;
        }

        public void setTranslation(String translation) {
            this.translation = translation;
        }

        public TutorSpeechTempEntity getSpeechEntity() {
            return speechEntity;
        }

        public void setSpeechEntity(TutorSpeechTempEntity speechEntity) {
            this.speechEntity = speechEntity;
        }

        public RecordResult getRecordResult() {
            return recordResult;
        }

        public void setRecordResult(RecordResult recordResult) {
            this.recordResult = recordResult;
        }

    }
}
