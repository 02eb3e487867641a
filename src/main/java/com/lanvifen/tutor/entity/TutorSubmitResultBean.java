/*
 * Holds the result returned after submitting an exercise, with a nested StuInfo for a student and
 * a TrainingInfoData for the ids of the training record. Several counts and scores are stored as
 * Strings and converted on read: getBad, getBetter and getTotal pass the value through
 * ValueUtil.toInt with 0 and turn it back into a String, while getDuration, getFluency,
 * getIntegrity and getPronunciation return the int itself. Other getters guard their values: a
 * negative exp or environment_num becomes 0, a null score_lvl becomes "", and a missing StuInfo is
 * created on first read, each guard writing its result back to the field.
 */
package com.lanvifen.tutor.entity;

import androidx.annotation.NonNull;

import app.util2.ValueUtil;

import java.io.Serializable;

public class TutorSubmitResultBean implements Serializable {


    private String acpf_id;
    private String score;
    private String score_lvl;
    private String total;
    private String bad;
    private String better;
    private String fluency;
    private String pronunciation;
    private String integrity;
    /**
     * announce_answer and pk_id start as "", duration as "0", and stress and tone as -1, so these
     * read differently from never-set fields that stay null or 0.
     */
    private String announce_answer = "";
    private TrainingInfoData data;
    private String pk_id = "";
    private int type;
    private String article_id;
    private int credit;
    private int exp;
    private int environment_num;
    private StuInfo stuInfo;
    private String duration = "0";
    private int bad_choice;
    private int better_choice;
    private int stress = -1;
    private int tone = -1;
    private String topic_id;

    public String getAcpf_id() {
        return acpf_id;
    }

    public void setAcpf_id(String acpf_id) {
        this.acpf_id = acpf_id;
    }

    public String getAnnounce_answer() {
        return announce_answer;
    }

    public void setAnnounce_answer(String announce_answer) {
        this.announce_answer = announce_answer;
    }

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    /**
     * The String is converted with ValueUtil.toInt and 0 as the second argument, then
     * String.valueOf turns that int back into text, so the result is the int's decimal form rather
     * than the raw string.
     */
    public String getBad() {
        return String.valueOf(ValueUtil.toInt(bad, 0));
    }

    public void setBad(String bad) {
        this.bad = bad;
    }

    public int getBad_choice() {
        return bad_choice;
    }

    public void setBad_choice(int bad_choice) {
        this.bad_choice = bad_choice;
    }

    public String getBetter() {
        return String.valueOf(ValueUtil.toInt(better, 0));
    }

    public void setBetter(String better) {
        this.better = better;
    }

    public int getBetter_choice() {
        return better_choice;
    }

    public void setBetter_choice(int better_choice) {
        this.better_choice = better_choice;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public TrainingInfoData getData() {
        return data;
    }

    public void setData(TrainingInfoData data) {
        // A null argument is replaced by a fresh TrainingInfoData bound to this bean, so getData
        // returns non-null after any setData call; before the first call the field is still null.
        this.data = data == null ? new TrainingInfoData() : data;
    }

    public int getDuration() {
        return ValueUtil.toInt(duration, 0);
    }

    public void setDuration(@NonNull String duration) {
        this.duration = duration;
    }

    public int getEnvironment_num() {
        // A negative count is set to 0 and stored, so reading changes the field itself; for
        // example environment_num of -3 reads as 0 and stays 0. getExp below works the same way.
        if (environment_num < 0) {
            environment_num = 0;
        }
        return environment_num;
    }

    public void setEnvironment_num(int environment_num) {
        this.environment_num = environment_num;
    }

    public int getExp() {
        if (exp < 0) {
            exp = 0;
        }
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getFluency() {
        return ValueUtil.toInt(fluency, 0);
    }

    public void setFluency(@NonNull String fluency) {
        this.fluency = fluency;
    }

    public int getIntegrity() {
        return ValueUtil.toInt(integrity, 0);
    }

    public void setIntegrity(@NonNull String integrity) {
        this.integrity = integrity;
    }

    public String getPk_id() {
        return pk_id;
    }

    public void setPk_id(String pk_id) {
        this.pk_id = pk_id;
    }

    public int getPronunciation() {
        return ValueUtil.toInt(pronunciation, 0);
    }

    public void setPronunciation(@NonNull String pronunciation) {
        this.pronunciation = pronunciation;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore_lvl() {
        if (score_lvl == null) {
            score_lvl = "";
        }
        return score_lvl;
    }

    public void setScore_lvl(String score_lvl) {
        this.score_lvl = score_lvl;
    }

    public int getStress() {
        return stress;
    }

    public void setStress(int stress) {
        this.stress = stress;
    }

    public StuInfo getStuInfo() {
        // Created on first read and kept, so the returned StuInfo can be filled in place and later
        // reads see the same object.
        if (stuInfo == null) {
            stuInfo = new StuInfo();
        }
        return stuInfo;
    }

    public void setStuInfo(StuInfo stuInfo) {
        this.stuInfo = stuInfo;
    }

    public int getTone() {
        return tone;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTotal() {
        return String.valueOf(ValueUtil.toInt(total, 0));
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Inner class, so each StuInfo holds a reference to its enclosing TutorSubmitResultBean;
     * serialising a StuInfo therefore also writes that bean, which is Serializable as well.
     */
    public class StuInfo implements Serializable {

        private String headurl;
        private String name;
        private int score;
        private String uid;

        public String getHeadurl() {
            // As with name and uid below, a null value is replaced by "" and stored.
            if (headurl == null) {
                headurl = "";
            }
            return headurl;
        }

        public void setHeadurl(String headurl) {
            this.headurl = headurl;
        }

        public String getName() {
            if (name == null) {
                name = "";
            }
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * This score is an int, unlike the String score of the enclosing bean.
         */
        public int getScore() {
            return score;
        }

        // 分数
        public void setScore(int score) {
            this.score = score;
        }

        public String getUid() {
            if (uid == null) {
                uid = "";
            }
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * Inner class with four plain String fields; an instance made by setData(null) has every field
     * null.
     */
    public class TrainingInfoData implements Serializable {

        private String content_id;
        private String record_id;
        private String type;
        private String unit_id;

        public String getContent_id() {
            return content_id;
        }

        public void setContent_id(String content_id) {
            this.content_id = content_id;
        }

        public String getRecord_id() {
            return record_id;
        }

        public void setRecord_id(String record_id) {
            this.record_id = record_id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUnit_id() {
            return unit_id;
        }

        public void setUnit_id(String unit_id) {
            this.unit_id = unit_id;
        }
    }


}
