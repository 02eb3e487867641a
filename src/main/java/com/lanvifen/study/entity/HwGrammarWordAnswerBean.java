/*
 * Holds one correct-answer word of a listening word exercise: its text, optional replacement text,
 * role, audio, timing strings, score, recording path, scoring result, error fragments, speech
 * entity and a right flag. Its getters follow the same lazy defaults as HwGrammarAskWord3TextBean.
 * Strings become "", the fragment list is created and kept, timing is converted to int, and
 * real_text falls back to the text.
 */
package com.lanvifen.study.entity;

import com.lanvifen.engine.RecordResult;

import app.util2.ValueUtil;

import java.io.Serializable;
import java.util.ArrayList;

/*
* 听力单词: 正确单词
* */
public class HwGrammarWordAnswerBean implements Serializable {
    private String id;
    private String text;
    private String real_text;

    private String score;
    private String start;
    private String duration;
    private String audio;
    private String record_duration;
    private String role;
    private String recordPath;
    private RecordResult recordResult;//公共的录音打分对象
    private ArrayList<RecordResult.Fragment> errlist;//记录结果
    private SpeechTempEntity speechEntity;//封装好的语义等接口内容

    /**
     * A plain boolean that is false until setRight changes it.
     */
    private boolean right;//记录打分结果是否正确

    public String getAudio() {
        if (audio == null) {
            audio = "";
        }
        return audio;
    }

    /**
     * duration is parsed from its stored string on each call via ValueUtil.toInt, with 0 as the
     * second argument. getStart and getRecord_duration read their fields the same way.
     */
    public int getDuration() {
        return ValueUtil.toInt(duration, 0);
    }

    /**
     * Creates and stores an empty list when errlist is null, so the returned list is the one kept
     * on the bean.
     */
    public ArrayList<RecordResult.Fragment> getErrlist() {
        if (errlist == null || "".equals(errlist)) {
            errlist = new ArrayList<>();
        }
        return errlist;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    /**
     * An empty or null real_text is replaced with getText and stored. With text "blue", the first
     * call returns and keeps "blue", so a later change to text does not reach it.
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

    public RecordResult getRecordResult() {
        return recordResult;
    }

    public int getRecord_duration() {
        return ValueUtil.toInt(record_duration, 0);
    }

    /**
     * role reads as "" when unset and is written only by setRole.
     */
    public String getRole() {
        if (role == null) {
            role = "";
        }
        return role;
    }

    public String getScore() {
        if (score == null) {
            score = "";
        }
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

    public boolean isRight() {
        return right;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setErrlist(ArrayList<RecordResult.Fragment> errlist) {
        this.errlist = errlist;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setReal_text(String real_text) {
        this.real_text = real_text;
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

    public void setRole(String role) {
        this.role = role;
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
