/*
 * Holds one text item of a recording exercise: its source audio and text, timing values, the
 * learner's recording paths, the scoring result with its error fragments, and flags for local
 * recording and upload state. Timing values are kept as strings and read back as ints. Most string
 * getters replace a null field with an empty string and store it, so reading a value can change
 * the bean. getReal_text falls back to the text, and the submit state starts at 0.
 */
package com.lanvifen.study.entity;

import com.lanvifen.engine.RecordResult;

import app.util2.ValueUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class HwFindListTextBean implements Serializable {
    private String id;
    private String mainId;//外层Id
    private String audio;
    private String text;
    private String real_text;//后天赋值
    private String start;
    private String duration;//音频时长
    private String record_duration;
    private int isSubmit = 0;//是否上传成功： 0：没上传，1：上传成功 ,2:上传失败
    private boolean is_do;//是否录音 本地
    private String recordPath;
    private String recordPathA;
    private SpeechTempEntity speechEntity;
    private RecordResult recordResult;//公共的录音打分对象
    private ArrayList<RecordResult.Fragment> errChars;//记录结果
    private boolean right;//记录打分结果是否正确
    private String score;//打分分数
    private String is_true;//工具自带是否正确
    private String isFisrst;

    /**
     * On the first null read, the empty string is written into the field, so later reads and
     * serialization see "" rather than null.
     */
    public String getAudio() {
        if (audio == null) {
            audio = "";
        }
        return audio;
    }

    /**
     * duration is stored as a string (see setDuration) and converted on each read through
     * ValueUtil.toInt, with 0 passed as the second argument. getStart and getRecord_duration
     * follow the same pattern.
     */
    public int getDuration() {
        return ValueUtil.toInt(duration, 0);
    }

    /**
     * When no list is set, an empty one is created and kept, so fragments a caller adds to the
     * returned list stay attached to this bean.
     */
    public ArrayList<RecordResult.Fragment> getErrChars() {
        if (errChars == null) {
            errChars = new ArrayList<>();
        }
        return errChars;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    /**
     * A null or empty value is replaced with "1" and stored, so this getter never returns null or
     * an empty string.
     */
    public String getIsFisrst() {
        if (isFisrst == null||"".equals(isFisrst)){
            isFisrst = "1";
        }
        return isFisrst;
    }

    public int getIsSubmit() {
        return isSubmit;
    }

    /**
     * Unlike the text getters, is_true, score, recordResult and speechEntity have no default and
     * come back null until set.
     */
    public String getIs_true() {
        return is_true;
    }

    public String getMainId() {
        if (mainId == null) {
            mainId = "";
        }
        return mainId;
    }

    /**
     * When real_text is null or empty, it is filled from getText and kept. With text "apple" and
     * no real_text, this returns "apple", and a later setText("pear") leaves real_text at "apple".
     */
    public String getReal_text() {
        if (real_text == null || "".equals(real_text)) {
            real_text = getText();
        }
        return real_text;
    }

    public String getRecordPath() {
        if (recordPath == null) {
            recordPath = "";
        }
        return recordPath;
    }

    public String getRecordPathA() {
        if (recordPathA == null) {
            recordPathA = "";
        }
        return recordPathA;
    }

    public RecordResult getRecordResult() {
        return recordResult;
    }

    public int getRecord_duration() {
        return ValueUtil.toInt(record_duration, 0);
    }

    public String getScore() {
        return score;
    }

    public SpeechTempEntity getSpeechEntity() {
        return speechEntity;
    }

    public int getStart() {
        return ValueUtil.toInt(start, 0);
    }

    public String getText() {
        if (text == null) {
            text = "";
        }
        return text;
    }

    public boolean isIs_do() {
        return is_do;
    }

    public boolean isRight() {
        return right;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setErrChars(ArrayList<RecordResult.Fragment> errChars) {
        this.errChars = errChars;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsFisrst(String isFisrst) {
        this.isFisrst = isFisrst;
    }

    public void setIsSubmit(int isSubmit) {
        this.isSubmit = isSubmit;
    }

    public void setIs_do(boolean is_do) {
        this.is_do = is_do;
    }

    public void setIs_true(String is_true) {
        this.is_true = is_true;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    public void setReal_text(String real_text) {
        this.real_text = real_text;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public void setRecordPathA(String recordPathA) {
        this.recordPathA = recordPathA;
    }

    public void setRecordResult(RecordResult recordResult) {
        this.recordResult = recordResult;
    }

    public void setRecord_duration(String record_duration) {
        this.record_duration = record_duration;
    }

    public void setRight(boolean right) {
        this.right = right;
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

    public void setText(String text) {
        this.text = text;
    }
}
