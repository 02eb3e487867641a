/*
 * Holds one question and its recorded answer: the prompt, the expected answers, audio and
 * recording path, recorded duration, scores, rank and a list of RecordResult fragments. The
 * accessors store and return values as given, with no checks.
 */
package com.lanvifen.study.entity;

import com.lanvifen.engine.RecordResult;

import java.io.Serializable;
import java.util.ArrayList;

public class WisdomQuestionItemBean implements Serializable {
    /**
     * answer, real_txt and errChars start as null, while the string fields below start as empty
     * strings, so callers must check the lists for null before iterating.
     */
    private ArrayList<String> answer;
    private String ask;
    private String audio = "";
    /**
     * Serializing an instance also requires the RecordResult.Fragment elements to be serializable.
     */
    private ArrayList<RecordResult.Fragment> errChars;
    private String id;
    /**
     * overall is a string that defaults to "0", while score and score_local are ints that default
     * to 0; the three are stored independently, and nothing here derives one from another.
     */
    private String overall = "0";
    /**
     * rank reads as 100, not 0, when it has never been set.
     */
    private int rank = 100;
    private ArrayList<String> real_txt;
    private String recordId = "";
    private int record_duration;
    private String record_path = "";
    private int score;
    private int score_local;

    public ArrayList<String> getAnswer() {
        return this.answer;
    }

    public String getAsk() {
        return this.ask;
    }

    public String getAudio() {
        return this.audio;
    }

    public ArrayList<RecordResult.Fragment> getErrChars() {
        return this.errChars;
    }

    public String getId() {
        return this.id;
    }

    public String getOverall() {
        return this.overall;
    }

    public int getRank() {
        return this.rank;
    }

    public ArrayList<String> getReal_txt() {
        return this.real_txt;
    }

    public String getRecordId() {
        return this.recordId;
    }

    public int getRecord_duration() {
        return this.record_duration;
    }

    public String getRecord_path() {
        return this.record_path;
    }

    public int getScore() {
        return this.score;
    }

    public int getScore_local() {
        return this.score_local;
    }

    public void setAnswer(ArrayList<String> answer) {
        this.answer = answer;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setErrChars(ArrayList<RecordResult.Fragment> errChars) {
        this.errChars = errChars;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOverall(String overall) {
        this.overall = overall;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setReal_txt(ArrayList<String> real_txt) {
        this.real_txt = real_txt;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRecord_duration(int record_duration) {
        this.record_duration = record_duration;
    }

    public void setRecord_path(String record_path) {
        this.record_path = record_path;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setScore_local(int score_local) {
        this.score_local = score_local;
    }
}
