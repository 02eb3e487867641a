/*
 * Holds one read-a-sentence exercise record as a serializable bean: prompt text, audio references,
 * the learner's recording path, durations, score, correctness and selection flags, a RecordResult
 * with its error fragments, and nested item entries. Most string and list getters replace a null
 * field with an empty value and store it, so reading the bean can change its state. Numeric
 * getters parse their string fields on every call. getReal_txt falls back to getText when its own
 * field is empty.
 */
package com.lanvifen.study.entity;

import com.lanvifen.engine.RecordResult;

import app.util2.ValueUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class HwReadSentenceOneEntity implements Serializable {
    private String answer;
    private String ask;
    private String duration;
    /**
     * Returned live by getErrChars, so callers that add fragments change this entity directly;
     * each element must be serializable for Java serialization of the bean to succeed.
     */
    private ArrayList<RecordResult.Fragment> errChars;
    private String id;
    private ArrayList<HwReadSentenceItemOneEntity> item;
    private String pid;
    private String question_audio;
    private String real_txt;
    private String recordPath;
    /**
     * Not defaulted by its getter, so it stays null until setRecordResult; when set, RecordResult
     * and SpeechTempEntity must be Serializable or writing this bean throws
     * NotSerializableException.
     */
    private RecordResult recordResult;
    private String record_duration;
    /**
     * right and selected start as false and change only through their setters.
     */
    private boolean right;
    private String score;
    private boolean selected;
    private String sid;
    private SpeechTempEntity speechEntity;
    private String start;
    private String stem;

    private String stem_audio;
    private String text;

    public String getAnswer() {
        if (answer == null) answer = "";
        return answer;
    }

    public String getAsk() {
        if (ask == null) ask = "";
        return ask;
    }

    /**
     * Parses the stored string through ValueUtil.toInt with 0 as the fallback argument, e.g.
     * setDuration("12") then getDuration() gives 12; the field itself stays a string, which is why
     * the setter takes a String.
     */
    public int getDuration() {
        return ValueUtil.toInt(duration, 0);
    }

    public ArrayList<RecordResult.Fragment> getErrChars() {
        if (errChars == null) errChars = new ArrayList<>();
        return errChars;
    }

    public String getId() {
        if (id == null) id = "";
        return id;
    }

    /**
     * Creates and stores an empty list when none was set, so callers can add items without a null
     * check and the additions persist on this entity.
     */
    public ArrayList<HwReadSentenceItemOneEntity> getItem() {
        if (item == null || "".equals(item)) item = new ArrayList<>();
        return item;
    }

    public String getPid() {
        if (pid == null) pid = "";
        return pid;
    }

    public String getQuestion_audio() {
        if (question_audio == null) question_audio = "";
        return question_audio;
    }

    /**
     * The fallback is copied into real_txt at first read: with text "Hi" and real_txt unset, this
     * returns and stores "Hi", so a later setText("Bye") no longer changes what it returns; an
     * empty string counts as unset.
     */
    public String getReal_txt() {
        if (real_txt == null || "".equals(real_txt)) real_txt = getText();
        return real_txt;
    }

    public String getRecordPath() {
        if (recordPath == null) recordPath = "";
        return recordPath;
    }

    public RecordResult getRecordResult() {
        return recordResult;
    }

    public int getRecord_duration() {
        return ValueUtil.toInt(record_duration, 0);
    }

    public String getScore() {
        if (score == null) score = "";
        return score;
    }

    public String getSid() {
        if (sid == null) sid = "";
        return sid;
    }

    public SpeechTempEntity getSpeechEntity() {
        return speechEntity;
    }

    public int getStart() {
        return ValueUtil.toInt(start, 0);
    }

    public String getStem() {
        if (stem == null) stem = "";
        return stem;
    }

    public String getStem_audio() {
        if (stem_audio == null) stem_audio = "";
        return stem_audio;
    }

    public String getText() {
        if (text == null) text = "";
        return text;
    }

    public boolean isRight() {
        return right;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAsk(String ask) {
        this.ask = ask;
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

    public void setItem(ArrayList<HwReadSentenceItemOneEntity> item) {
        this.item = item;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setQuestion_audio(String question_audio) {
        this.question_audio = question_audio;
    }

    public void setReal_txt(String real_txt) {
        this.real_txt = real_txt;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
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

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSpeechEntity(SpeechTempEntity speechEntity) {
        this.speechEntity = speechEntity;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public void setStem_audio(String stem_audio) {
        this.stem_audio = stem_audio;
    }

    public void setText(String text) {
        this.text = text;
    }
}
