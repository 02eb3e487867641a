/*
 * Holds one read-aloud item (its text, phonetic, translation and audio) together with the result
 * of scoring a recording of it. It extends the data-binding BaseObservable, but only setScore
 * calls notifyChange, so bound views are told to refresh when the score changes and not when any
 * other field does. Several getters replace a null field with a default and store it back, so the
 * first read changes the object. Numeric fields arrive as strings and are parsed only when read.
 */
package com.lanvifen.study.entity;

import com.lanvifen.engine.RecordResult;

import app.common.util.CDataUtils;

import java.util.ArrayList;

public class ReadCommonHwEntity extends androidx.databinding.BaseObservable {

    private String article_id;
    private String txt;
    private String phonetic;
    private String sentence;
    private String text;
    private String sentence_exp;
    private String stress_num;
    private String pic;
    private String record_duration;
    private String tone_num;
    private String audio;
    private String id;
    private String wnums;
    private String translation;
    private String clean_score;
    private String score;
    private String hw_type;

    /**
     * Set from outside after evaluation. This class only stores it and the three lists below, and
     * never derives one from another.
     */
    private RecordResult recordResult;  //录音结果资源
    private ArrayList<RecordResult.Fragment> errChars; //打着重读的原始评测错词region
    private ArrayList<RecordResult.Symbols> symbols;  //所有音标的正确错误,包括轻读清读
    private ArrayList<RecordResult.Fragment> clean_errChars; //只有重读时候的错词rigion
    private String role;  //听说才有

    private String realText;  //在不识别情况下的绿色实际发音的单词
    private String isLeft;  //听说--是否是左边的人
    private String recordPath;
    private SpeechTempEntity speechEntity; //用来存放评测结果
    private String keep;  //跟读允许重复次数
    private String word_type;
    private String start;
    private int resourceId; //听说显示
    private boolean hasRead; //是否朗读过
    private int readNumber;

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

    public ArrayList<RecordResult.Fragment> getErrChars() {
        // When errChars is null, a new empty list is created and kept, so later calls return that
        // same list and callers may add to it directly.
        if (errChars == null || "".equals(errChars)) {
            errChars = new ArrayList<>();
        }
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
     * keep is stored as text and parsed on each read through CDataUtils.toInt, with 0 as the
     * second argument.
     */
    public int getKeep() {
        return CDataUtils.toInt(keep,0);
    }

    public String getPhonetic() {
        // A null phonetic becomes "" and is stored, so this getter never returns null.
        if (phonetic == null){
            phonetic="";
        }
        return phonetic;
    }

    public String getPic() {
        return pic;
    }

    public int getReadNumber() {
        return readNumber;
    }

    public String getRealText() {
        // When realText is null or empty, it is filled from getText and stored. Example: realText
        // null and text "apple" gives "apple"; a later setText("pear") still leaves realText at
        // "apple" because it is no longer empty. If text is "", realText stays "" and is derived
        // again on the next call.
        if (realText == null || "".equals(realText)) {
            realText = getText();
        }
        return realText;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public RecordResult getRecordResult() {
        return recordResult;
    }

    /**
     * record_duration is parsed, then raised to at least 2000, which is two seconds in
     * milliseconds. Example: "1500" gives 2000, "3500" gives 3500, and a value that converts to 0
     * gives 2000.
     */
    public int getRecord_duration() {
        int readDuration = CDataUtils.toInt(record_duration, 0);
        if (readDuration < 2000){ //录音时长不到2秒时按2秒计
            readDuration=2000;
        }
        return readDuration;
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
     * start is parsed on each read, the same way as keep.
     */
    public int getStart() {
        return CDataUtils.toInt(start,0);
    }

    public String getStress_num() {
        return stress_num;
    }

    public ArrayList<RecordResult.Symbols> getSymbols() {
        return symbols;
    }

    public String getText() {
        // A null text is turned into "" here. setText still accepts null, so this replacement
        // happens only when the field is read.
        if (text == null) {
            text = "";
        }
        return text;
    }

    public String getTone_num() {
        return tone_num;
    }

    public String getTranslation() {
        if (translation == null) {
            translation = "";
        }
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

    public void setAudio(String audio) {
        // Unlike most setters here, this one stores a null audio as "", so getAudio does not
        // return null after it has run.
        this.audio = audio == null ? "" : audio;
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
        // notifyChange signals every bound property of this observable, not only score.
        notifyChange();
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
        // Null becomes "", matching the null handling in getTranslation.
        this.translation = translation == null ? "" : translation;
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
}
