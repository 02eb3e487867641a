/*
 * Holds the scoring result of a picture-book submission. Every score field is kept as a raw
 * string, and only duration is converted to an int when read. The sentence list uses the static
 * nested SentenceBean, whose fields are all plain strings returned unchanged.
 */
package com.lanvifen.study.entity;

import app.util2.ValueUtil;

import java.io.Serializable;
import java.util.List;

public class HwSubmitPictureBookResultBean implements Serializable {

    private String score;//总分
    private String integrity;//完整度总分

    private String fluency;//流利度总分

    private String pronunciation;//发音得分

    private String stress;//重音错误得分

    private String tone;//语调错误得分

    private String wordsStress;//单词重音总分

    private String total;//单词总分

    private String bad;//发音错误得分

    /**
     * Unlike its neighbours, this field has no note. The name is its only description, and its
     * getter and setter pass the string through unchanged.
     */
    private String better;

    private String duration;//录音时长

    private List<SentenceBean> sentence;

    private String bad_choice;//发音错误的词（a,b,c,d）

    private String better_choice;// 发音不够好的词(a,b,c,d）

    public String getBad() {
        return bad;
    }

    public String getBad_choice() {
        return bad_choice;
    }

    public String getBetter() {
        return better;
    }

    public String getBetter_choice() {
        return better_choice;
    }

    /**
     * Converts the stored string on every call with 0 as the fallback, so an unset (null) or
     * non-numeric duration reads as 0, while "12" reads as 12.
     */
    public int getDuration() {
        return ValueUtil.toInt(duration, 0);
    }

    public String getFluency() {
        return fluency;
    }

    public String getIntegrity() {
        return integrity;
    }

    public String getPronunciation() {
        return pronunciation;
    }

    public String getScore() {
        return score;
    }

    /**
     * May return null, because no default list is created and no null check is made.
     */
    public List<SentenceBean> getSentence() {
        return sentence;
    }

    public String getStress() {
        return stress;
    }

    public String getTone() {
        return tone;
    }

    public String getTotal() {
        return total;
    }

    public String getWordsStress() {
        return wordsStress;
    }

    /**
     * Returns wordsTotal, which is declared near the end of the class rather than with the other
     * score fields.
     */
    public String getWordsTotal() {
        return wordsTotal;
    }

    public void setBad(String bad) {
        this.bad = bad;
    }

    public void setBad_choice(String bad_choice) {
        this.bad_choice = bad_choice;
    }

    public void setBetter(String better) {
        this.better = better;
    }

    public void setBetter_choice(String better_choice) {
        this.better_choice = better_choice;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFluency(String fluency) {
        this.fluency = fluency;
    }

    public void setIntegrity(String integrity) {
        this.integrity = integrity;
    }

    public void setPronunciation(String pronunciation) {
        this.pronunciation = pronunciation;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSentence(List<SentenceBean> sentence) {
        this.sentence = sentence;
    }

    public void setStress(String stress) {
        this.stress = stress;
    }

    public void setTone(String tone) {
        this.tone = tone;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setWordsStress(String wordsStress) {
        this.wordsStress = wordsStress;
    }

    public void setWordsTotal(String wordsTotal) {
        this.wordsTotal = wordsTotal;
    }

    /**
     * Unlike total, this field has no explanatory note, and it is read and written only through
     * getWordsTotal and setWordsTotal.
     */
    private String wordsTotal;

    /**
     * Static, so instances can be created and serialized without an enclosing result bean, unlike
     * the inner classes in the other entities here.
     */
    public static class SentenceBean implements Serializable {

        private String id;
        private String article_id;

        private String img;
        private String text;
        private String translation;
        private String audio;
        private String real_txt;
        private String orders;
        private String start;
        private String duration;
        private String record_duration;
        /**
         * Timing fields such as start, duration, record_duration and p_record_duration stay
         * strings here, so callers parse them themselves.
         */
        private String p_record_duration;

        public String getArticle_id() {
            return article_id;
        }

        public String getAudio() {
            return audio;
        }

        public String getDuration() {
            return duration;
        }

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getOrders() {
            return orders;
        }

        public String getP_record_duration() {
            return p_record_duration;
        }

        public String getReal_txt() {
            return real_txt;
        }

        public String getRecord_duration() {
            return record_duration;
        }

        public String getStart() {
            return start;
        }

        public String getText() {
            return text;
        }

        public String getTranslation() {
            return translation;
        }

        public void setArticle_id(String article_id) {
            this.article_id = article_id;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setOrders(String orders) {
            this.orders = orders;
        }

        public void setP_record_duration(String p_record_duration) {
            this.p_record_duration = p_record_duration;
        }

        public void setReal_txt(String real_txt) {
            this.real_txt = real_txt;
        }

        public void setRecord_duration(String record_duration) {
            this.record_duration = record_duration;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTranslation(String translation) {
            this.translation = translation;
        }
    }
}
