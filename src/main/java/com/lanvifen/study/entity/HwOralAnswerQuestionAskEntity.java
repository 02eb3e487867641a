/*
 * Carries one spoken-answer item: the prompt, the expected answers, the keyword lists, and the
 * learner's recording path, duration, scores and engine RecordResult. Most String and list getters
 * replace a null field with an empty value on read and keep it, so later reads return the same
 * object. setAnswer is the only member with logic: it passes each expected answer through
 * NumberToWords.convertNumbersInText before storing the list.
 */
package com.lanvifen.study.entity;

import com.lanvifen.engine.RecordResult;

import f.e.u.e.numbers.NumberToWords;

import java.io.Serializable;
import java.util.ArrayList;

public class HwOralAnswerQuestionAskEntity implements Serializable {
    /**
     * Fixed at 1, so serialized copies stay readable as long as the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private int score;
    /**
     * rank starts at 100 and overall at "0", while score and score_local start at 0; these
     * defaults hold until something assigns them.
     */
    private int rank = 100;
    private String ask;
    private String audio = "";
    private String id;
    private int score_local;
    private int record_duration;
    private String record_path = "";
    private ArrayList<String> answer;
    private String overall = "0";
    private RecordResult recordResult;
    private ArrayList<String> keywords;
    private ArrayList<String> unkeywords;
    private ArrayList<RecordResult.Fragment> errChars;

    private String recordId = "";

    private SpeechTempEntity speechEntity;

    public ArrayList<String> getAnswer() {
        if (answer == null) {
            answer = new ArrayList<String>();
        }
        return answer;
    }

    public String getAsk() {
        if (ask == null) {
            ask = "";
        }
        return ask;
    }

    public String getAudio() {
        if (audio == null) {
            audio = "";
        }
        return audio;
    }

    public ArrayList<RecordResult.Fragment> getErrChars() {
        // A null list is replaced by a new empty list stored in the field, so callers can add
        // fragments to the returned list directly.
        if (errChars == null || "".equals(errChars)) {
            errChars = new ArrayList<RecordResult.Fragment>();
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
     * Unlike answer, keywords and unkeywords have no null guard and return null until set.
     */
    public ArrayList<String> getKeywords() {
        return keywords;
    }

    public String getOverall() {
        return overall;
    }

    public int getRank() {
        return rank;
    }

    public String getRecordId() {
        return recordId;
    }

    public RecordResult getRecordResult() {
        return recordResult;
    }

    public int getRecord_duration() {
        return record_duration;
    }

    public String getRecord_path() {
        if (record_path == null) {
            record_path = "";
        }
        return record_path;
    }

    public int getScore() {
        return score;
    }

    public int getScore_local() {
        return score_local;
    }

    public SpeechTempEntity getSpeechEntity() {
        return speechEntity;
    }

    public ArrayList<String> getUnkeywords() {
        return unkeywords;
    }

    /**
     * Stores a new list rather than the caller's. Each element goes through
     * NumberToWords.convertNumbersInText, one output per input, and that converted list is kept. A
     * null or empty argument ends up as a fresh empty list, because both lists then have size 0.
     * If conversion throws on any element, the catch stores the caller's original list unchanged,
     * so no partial conversion is kept.
     */
    public void setAnswer(ArrayList<String> answer) {
        ArrayList<String> newAns = new ArrayList<>();
        try {
            if (answer == null || answer.isEmpty()) {
                answer = new ArrayList<>();
            } else {
                for (String s : answer) {
                    newAns.add(NumberToWords.convertNumbersInText(s));
                }
            }
            if (answer.size() == newAns.size()) {
                this.answer = newAns;
            } else {
                this.answer = answer;
            }
        } catch (Exception e) {
            this.answer = answer;
        }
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

    public void setKeywords(ArrayList<String> keywords) {
        this.keywords = keywords;
    }

    public void setOverall(String overall) {
        this.overall = overall;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRecordResult(RecordResult recordResult) {
        this.recordResult = recordResult;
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

    public void setSpeechEntity(SpeechTempEntity speechEntity) {
        this.speechEntity = speechEntity;
    }

    public void setUnkeywords(ArrayList<String> unkeywords) {
        this.unkeywords = unkeywords;
    }

}
