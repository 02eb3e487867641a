/*
 * Holds one homework item, a word or sentence, along with its prompt data and the results of a
 * recorded attempt: scores, per-symbol and error fragment lists from RecordResult, the recording
 * path and the read count. Several getters replace a null field with an empty string or an empty
 * list and store it, so reading the object can change its state. Numeric values such as start,
 * keep and record duration are kept as strings and converted only when read.
 */
package com.lanvifen.study.entity;

import com.lanvifen.engine.RecordResult;

import app.util2.ValueUtil;

import java.util.ArrayList;

public class CommonHwEntity {
    private String id;//单词或句子id
    private String text;//单词或句子文本
    private String translation;//翻译
    private String hw_type;
    private String sentence;//例句
    private String phonetic;//音标

    private String pic;
    private String start;
    private String role;
    private String wnums;
    private String sentence_exp;//完整句子
    private String score;//原音评测分数
    /**
     * Left null until set, so getSymbols can return null, while getErrChars never does.
     */
    private ArrayList<RecordResult.Symbols> symbols;//音标评测信息
    private ArrayList<RecordResult.Fragment> errChars;//错误评测信息
    private ArrayList<RecordResult.Fragment> clean_errChars;//错误评测信息
    private String clean_score;//原音净化评测分数
    /**
     * Starts at 0, and nothing in this class increments it; callers change it only through
     * setReadNumber.
     */
    private int readNumber = 0;//跟读次数

    private String audio;//用户录音地址
    private SpeechTempEntity speechEntity;
    private RecordResult recordResult;
    private String isLeft;
    private int resourceId;
    private String article_id;


    public String getArticle_id() {
        return article_id;
    }

    public String getAudio() {
        return audio;
    }

    public ArrayList<RecordResult.Fragment> getClean_errChars() {
        return clean_errChars;
    }

    public String getClean_score() {
        return clean_score;
    }

    /**
     * When no list was set, creates an empty list and stores it. The caller then gets the same
     * list object that later calls return, and can add fragments to it directly.
     */
    public ArrayList<RecordResult.Fragment> getErrChars() {
        if(errChars == null || "".equals(errChars))
            errChars = new ArrayList<>();
        return errChars;
    }

    public String getHw_type() {
        return hw_type;
    }

    public String getId() {
        return id;
    }

    public String getIsLeft() {
        return isLeft;
    }

    /**
     * Parses the stored keep string with ValueUtil.toInt, passing 0 as the fallback, so callers
     * get an int even though setKeep takes a string.
     */
    public int getKeep() {
        return ValueUtil.toInt(keep, 0);
    }


    /**
     * Stores an empty string in place of null. setPhonetic accepts null, so this getter is where a
     * null is removed.
     */
    public String getPhonetic() {
        if (phonetic == null)
            phonetic = "";
        return phonetic;
    }

    public String getPic() {
        return pic;
    }


    public int getReadNumber() {
        return readNumber;
    }

    /**
     * Falls back to getText when no real text was set or it is empty, and caches that value.
     * Example: with text "apple" and realText null, this returns "apple"; a later setText("pear")
     * still returns "apple", because realText is now non-empty. Call setRealText to change it.
     */
    public String getRealText() {
        if (realText == null || "".equals(realText))
            realText = getText();
        return realText;
    }

    private String realText;

    public String getRecordPath() {
        return recordPath;
    }

    public RecordResult getRecordResult() {
        return recordResult;
    }

    /**
     * Raises the parsed duration to at least 2000: "1500" gives 2000 and "3500" gives 3500. A
     * missing value that converts to 0 also gives 2000.
     */
    public int getRecord_duration() {
        int duration = ValueUtil.toInt(record_duration, 0);
        if (duration < 2000)
            return 2000;//最少2s
        return duration;
    }


    public int getResourceId() {
        return resourceId;
    }

    public String getRole() {
        return role;
    }

    public String getScore() {
        return score;
    }

    public String getSentence() {
        return sentence;
    }

    public String getSentence_exp() {
        return sentence_exp;
    }

    public SpeechTempEntity getSpeechEntity() {
        return speechEntity;
    }




    /**
     * Converts the start string with ValueUtil.toInt, passing 0 as the fallback.
     */
    public int getStart() {
        return ValueUtil.toInt(start, 0);
    }

    public String getStress_num() {
        return stress_num;
    }

    public ArrayList<RecordResult.Symbols> getSymbols() {
        return symbols;
    }

    /**
     * Replaces null with an empty string and stores it, so the fallback in getRealText never
     * yields null.
     */
    public String getText() {
        if (text == null) {
            text = "";
        }
        return text;
    }

    public String getTone_num() {
        return tone_num;
    }

    /**
     * Applies the same null-to-empty rule as setTranslation, covering the initial null before any
     * setter call.
     */
    public String getTranslation() {
        if (translation == null)
            translation = "";
        return translation;
    }


    public String getTxt() {
        return txt;
    }


    public String getWnums() {
        return wnums;
    }

    public String getWord_type() {
        return word_type;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    /**
     * Stores an empty string for null, so getAudio returns null only before this is first called.
     */
    public void setAudio(String audio) {
        this.audio = (audio == null ? "" : audio);
    }

    public void setClean_errChars(ArrayList<RecordResult.Fragment> clean_errChars) {
        this.clean_errChars = clean_errChars;
    }

    public void setClean_score(String clean_score) {
        this.clean_score = clean_score;
    }

    public void setErrChars(ArrayList<RecordResult.Fragment> errChars) {
        this.errChars = errChars;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }



    public void setHw_type(String hw_type) {
        this.hw_type = hw_type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsLeft(String isLeft) {
        this.isLeft = isLeft;
    }

    public void setKeep(String keep) {
        this.keep = keep;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setReadNumber(int readNumber) {
        this.readNumber = readNumber;
    }

    public void setRealText(String realText) {
        this.realText = realText;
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

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public void setSentence_exp(String sentence_exp) {
        this.sentence_exp = sentence_exp;
    }

    public void setSpeechEntity(SpeechTempEntity speechEntity) {
        this.speechEntity = speechEntity;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setStress_num(String stress_num) {
        this.stress_num = stress_num;
    }

    public void setSymbols(ArrayList<RecordResult.Symbols> symbols) {
        this.symbols = symbols;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTone_num(String tone_num) {
        this.tone_num = tone_num;
    }

    public void setTranslation(String translation) {
        this.translation = (translation == null ? "" : translation);
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setWnums(String wnums) {
        this.wnums = wnums;
    }

    public void setWord_type(String word_type) {
        this.word_type = word_type;
    }

    /**
     * Kept as raw strings; this class neither parses nor checks them.
     */
    private String stress_num;//重读数字标识
    private String tone_num;//语调数字标识

    private String record_duration;
    private String txt;
    private boolean hasRead;
    private String recordPath;
    /**
     * keep and record_duration are read back as ints through getKeep and getRecord_duration; the
     * other fields here are returned as stored.
     */
    private String keep;
    private String word_type;

}
