/*
 * Holds one text item under a listening question: its id, text, optional replacement text, audio
 * and timing kept as strings. It also keeps the learner's score and recording path, the scoring
 * result with its error fragments, and a speech entity. Timing getters convert the strings to
 * ints, string getters store "" for null, and getReal_text falls back to the text.
 */
package com.lanvifen.study.entity;

import com.lanvifen.engine.RecordResult;

import app.util2.ValueUtil;

import java.io.Serializable;
import java.util.ArrayList;

/*
* 听力单选3
* */
public class HwGrammarAskWord3TextBean implements Serializable {
    private String id;
    private String text;
    private String real_text;
    private String audio;
    private String start;
    private String duration;
    private String record_duration;
    private String score;
    private RecordResult recordResult;//公共的录音打分对象
    private ArrayList<RecordResult.Fragment> errLists;//记录结果
    private String recordPath;
    private SpeechTempEntity speechEntity;//封装好的语义等接口内容

    public String getAudio() {
        if (audio == null) {
            audio = "";
        }
        return audio;
    }

    /**
     * start, duration and record_duration are stored as strings and converted on every read by
     * ValueUtil.toInt with 0 as the second argument. That is why the setters take strings while
     * the getters return ints.
     */
    public int getDuration() {
        return ValueUtil.toInt(duration, 0);
    }

    /**
     * A null errLists is replaced by a new stored list, so fragments appended by a caller remain
     * on the item.
     */
    public ArrayList<RecordResult.Fragment> getErrLists() {
        if (errLists == null || "".equals(errLists)) {
            errLists = new ArrayList<>();
        }
        return errLists;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    /**
     * real_text is filled from getText once, when it is null or empty, and then kept. With text
     * "cat" and real_text unset, the first call stores and returns "cat".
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
     * Unlike HwFindSubmitBean, a null score here becomes "" rather than "0".
     */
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

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setErrLists(ArrayList<RecordResult.Fragment> errLists) {
        this.errLists = errLists;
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
