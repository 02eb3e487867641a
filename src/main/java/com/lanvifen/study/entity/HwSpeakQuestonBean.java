/*
 * Holds one speaking question: prompt and answer text, audio references, the learner's recording
 * paths and durations, score, correctness and submission flags, nested HwSpeakQuestionItem entries
 * and the scoring RecordResult with its error fragments. Most string and list getters store an
 * empty default the first time they find null, so reading mutates the bean. getReal_txt falls back
 * to getAnswer rather than to a text field. Numeric getters parse string fields on each call.
 */
package com.lanvifen.study.entity;

import com.lanvifen.engine.RecordResult;

import app.util2.ValueUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class HwSpeakQuestonBean implements Serializable {
    private String answer;
    private String answer_original;
    private String ask;
    private String audioUrl;
    private String duration;
    private ArrayList<RecordResult.Fragment> errChars;
    private String id;
    private String ids;
    /**
     * isSubmit is an int and isdo a boolean; their accessors add no logic, so they read 0 and
     * false until set.
     */
    private int isSubmit;
    private boolean isdo;
    private ArrayList<HwSpeakQuestionItem> item;

    private String match_answer;
    private String pid;
    private String question_audio;
    private String real_txt;
    private String recordPath;
    private String recordPathA;
    private RecordResult recordResult;
    private String record_duration;
    private boolean right;
    private String score;

    private SpeechTempEntity speechEntity;
    private String start;

    private String stem;
    private String stem_audio;

    public String getAnswer() {
        if (answer == null) answer = "";
        return answer;
    }

    public String getAnswer_original() {
        if (answer_original == null) answer_original = "";
        return answer_original;
    }

    public String getAsk() {
        if (ask == null) ask = "";
        return ask;
    }

    /**
     * Returns the field as stored, so it is null when never set, unlike the defaulted string
     * getters around it.
     */
    public String getAudioUrl() {
        return audioUrl;
    }

    public int getDuration() {
        return ValueUtil.toInt(duration, 0);
    }

    /**
     * Creates and keeps an empty list when unset, so fragments added through the result stay on
     * this question.
     */
    public ArrayList<RecordResult.Fragment> getErrChars() {
        if (errChars == null) errChars = new ArrayList<>();
        return errChars;
    }

    public String getId() {
        if (id == null) id = "";
        return id;
    }

    public String getIds() {
        if (ids == null) ids = "";
        return ids;
    }

    public int getIsSubmit() {
        return isSubmit;
    }

    public ArrayList<HwSpeakQuestionItem> getItem() {
        if (item == null || "".equals(item)) item = new ArrayList<>();
        return item;
    }

    public String getMatch_answer() {
        if (match_answer == null) match_answer = "";
        return match_answer;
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
     * With real_txt empty and answer "cat", this stores and returns "cat"; if answer is also null,
     * getAnswer first stores "" and that becomes real_txt, and later setAnswer calls no longer
     * affect it.
     */
    public String getReal_txt() {
        if (real_txt == null || "".equals(real_txt)) real_txt = getAnswer();
        return real_txt;
    }

    public String getRecordPath() {
        if (recordPath == null) recordPath = "";
        return recordPath;
    }

    /**
     * Second recording path kept apart from recordPath; both default to "" on first read.
     */
    public String getRecordPathA() {
        if (recordPathA == null) recordPathA = "";
        return recordPathA;
    }

    public RecordResult getRecordResult() {
        return recordResult;
    }

    /**
     * Parses record_duration with ValueUtil.toInt and 0 as the fallback argument, so
     * setRecord_duration("8") reads back as 8.
     */
    public int getRecord_duration() {
        return ValueUtil.toInt(record_duration, 0);
    }

    /**
     * No default here: returns null until setScore is called, so callers comparing or parsing the
     * score must handle null.
     */
    public String getScore() {
        return score;
    }

    public SpeechTempEntity getSpeechEntity() {
        return speechEntity;
    }

    /**
     * Parses start the same way; setStart takes the raw string.
     */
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

    public boolean isIsdo() {
        return isdo;
    }

    public boolean isRight() {
        return right;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswer_original(String answer_original) {
        this.answer_original = answer_original;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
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

    public void setIds(String ids) {
        this.ids = ids;
    }

    public void setIsSubmit(int isSubmit) {
        this.isSubmit = isSubmit;
    }

    public void setIsdo(boolean isdo) {
        this.isdo = isdo;
    }

    public void setItem(ArrayList<HwSpeakQuestionItem> item) {
        this.item = item;
    }

    public void setMatch_answer(String match_answer) {
        this.match_answer = match_answer;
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

    public void setStem(String stem) {
        this.stem = stem;
    }

    public void setStem_audio(String stem_audio) {
        this.stem_audio = stem_audio;
    }
}
