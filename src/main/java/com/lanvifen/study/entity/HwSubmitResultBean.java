/*
 * Carries the result of a homework submission. The getters normalize raw server-style fields as
 * they are read: numeric strings become ints or re-stringified ints with 0 as the fallback,
 * sentinel ints are mapped, and missing nested objects are created on demand. Three inner classes,
 * ExtEntity, TrainingInfoData and StuInfo, hold nested data. Because they are non-static, each
 * instance keeps a reference to its enclosing bean, which is serialized along with it.
 */
package com.lanvifen.study.entity;

import androidx.annotation.NonNull;

import app.util2.ValueUtil;

import java.io.Serializable;

public class HwSubmitResultBean implements Serializable {

    private int credit;
    private String total;
    private String paperwork;
    private ExtEntity ext;
    private String fluency;
    private String score;
    private String better;
    private String integrity;
    private String pronunciation;
    private String acpf_id;
    private int better_choice;
    private int exp;
    private String bad;
    private String score_lvl;
    private TrainingInfoData data;
    /**
     * Defaults to "0", so getDuration reads 0 even if no duration was ever set.
     */
    private String duration = "0";
    private StuInfo stuInfo;
    private String article_id;
    private String pk_id = "";
    private String topic_id;
    /**
     * Both default to -1, and their getters return the value unchanged, so -1 reaches callers
     * whenever no value was set.
     */
    private int stress = -1;
    private int tone = -1;
    private String announce_answer = "";
    private int bad_choice;
    private int type;
    private String level ="";
    private String score_type ="";

    public String getAcpf_id() {
        return acpf_id;
    }

    public String getAnnounce_answer() {
        return announce_answer;
    }

    public String getArticle_id() {
        return article_id;
    }

    /**
     * Runs the string through toInt with default 0 and back to a string, so an unparseable or null
     * bad reads as "0" rather than null.
     */
    public String getBad() {
        return String.valueOf(ValueUtil.toInt(bad, 0));
    }

    public int getBad_choice() {
        return bad_choice;
    }

    public String getBetter() {
        return String.valueOf(ValueUtil.toInt(better, 0));
    }

    public int getBetter_choice() {
        return better_choice;
    }

    public int getCredit() {
        return credit;
    }

    public TrainingInfoData getData() {
        return data;
    }

    public int getDuration() {
        return ValueUtil.toInt(duration, 0);
    }

    public int getExp() {
        // Maps -1 to 0 and writes the 0 back to the field, so later reads and serialization also
        // see 0. Other negative values pass through unchanged.
        if (exp == -1) {
            exp = 0;
        }
        return exp;
    }

    public HwSubmitResultBean.ExtEntity getExt() {
        return ext;
    }

    /**
     * Each of the int score getters parses its string field on every call with 0 as the fallback.
     */
    public int getFluency() {
        return ValueUtil.toInt(fluency, 0);
    }

    public int getIntegrity() {
        return ValueUtil.toInt(integrity, 0);
    }

    public String getLevel() {
        return level;
    }

    public String getPaperwork() {
        return paperwork;
    }

    public String getPk_id() {
        return pk_id;
    }

    public int getPronunciation() {
        return ValueUtil.toInt(pronunciation, 0);
    }

    /**
     * Unlike bad, better and total, score is returned raw and can be null.
     */
    public String getScore() {
        return score;
    }

    public String getScore_lvl() {
        // Replaces a null with "" and stores it, so from then on the field itself is non-null.
        if (score_lvl == null) {
            score_lvl = "";
        }
        return score_lvl;
    }

    public String getScore_type() {
        return score_type;
    }

    public int getStress() {
        return stress;
    }

    public StuInfo getStuInfo() {
        // Creates an empty StuInfo when none is set and keeps it, so repeated calls return the
        // same object and changes made to it persist.
        if (stuInfo == null) {
            stuInfo = new StuInfo();
        }
        return stuInfo;
    }

    public int getTone() {
        return tone;
    }

    public String getTopic_id() {
        return topic_id;
    }

    /**
     * Normalizes the value the same way as getBad, for example, null gives "0".
     */
    public String getTotal() {
        return String.valueOf(ValueUtil.toInt(total, 0));
    }

    public int getType() {
        return type;
    }

    public void setAcpf_id(String acpf_id) {
        this.acpf_id = acpf_id;
    }

    public void setAnnounce_answer(String announce_answer) {
        this.announce_answer = announce_answer;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public void setBad(String bad) {
        this.bad = bad;
    }

    public void setBad_choice(int bad_choice) {
        this.bad_choice = bad_choice;
    }

    public void setBetter(String better) {
        this.better = better;
    }

    public void setBetter_choice(int better_choice) {
        this.better_choice = better_choice;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public void setData(TrainingInfoData data) {
        // Swaps a null argument for an empty TrainingInfoData, so setData(null) leaves a non-null
        // object, which getData then returns.
        if (data == null) data = new TrainingInfoData();
        this.data = data;
    }

    public void setDuration(@NonNull String duration) {
        this.duration = duration;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setExt(HwSubmitResultBean.ExtEntity ext) {
        this.ext = ext;
    }

    public void setFluency(@NonNull String fluency) {
        this.fluency = fluency;
    }

    public void setIntegrity(@NonNull String integrity) {
        this.integrity = integrity;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPaperwork(String paperwork) {
        this.paperwork = paperwork;
    }

    public void setPk_id(String pk_id) {
        this.pk_id = pk_id;
    }

    public void setPronunciation(@NonNull String pronunciation) {
        this.pronunciation = pronunciation;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setScore_lvl(String score_lvl) {
        this.score_lvl = score_lvl;
    }

    public void setScore_type(String score_type) {
        this.score_type = score_type;
    }

    public void setStress(int stress) {
        this.stress = stress;
    }

    public void setStuInfo(StuInfo stuInfo) {
        this.stuInfo = stuInfo;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Fields are public and have no accessors, and both counts default to 0.
     */
    public class ExtEntity implements Serializable{

        public int wordNum;

        public int sentenceNum;
    }

    public class TrainingInfoData implements Serializable {
        private String content_id;

        private String record_id;

        private String type;

        private String unit_id;

        public String getContent_id() {
            return content_id;
        }

        public String getRecord_id() {
            return record_id;
        }

        public String getType() {
            return type;
        }

        public String getUnit_id() {
            return unit_id;
        }

        public void setContent_id(String content_id) {
            this.content_id = content_id;
        }

        public void setRecord_id(String record_id) {
            this.record_id = record_id;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUnit_id(String unit_id) {
            this.unit_id = unit_id;
        }
    }


    /**
     * The string getters replace null with "" and store the result, while score is a primitive
     * that defaults to 0.
     */
    public class StuInfo implements Serializable {

        private String headurl;
        private String uid;
        private String name;
        private int score;

        public String getHeadurl() {
            if (headurl == null) {
                headurl = "";
            }
            return headurl;
        }

        public String getName() {
            if (name == null) {
                name = "";
            }
            return name;
        }

        public int getScore() {
            return score;
        }

        public String getUid() {
            if (uid == null) {
                uid = "";
            }
            return uid;
        }

        public void setHeadurl(String headurl) {
            this.headurl = headurl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
