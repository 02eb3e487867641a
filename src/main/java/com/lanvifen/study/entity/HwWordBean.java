/*
 * Holds one word item for study and recording: its text, phonetic, translation, example sentence,
 * picture and audio references, recording file paths, score, and read or submit state. Most String
 * getters replace a null field with a default and store that default back into the field, so once
 * a bean has been read it keeps non-null values, including when it is later serialized. Setters
 * store their argument as given, including null, which the next getter call replaces again.
 * getScore and getRecordResult return whatever was set, and isSubmit, readNumber and hasRead are
 * primitives that start at 0 or false.
 */
package com.lanvifen.study.entity;

import com.lanvifen.engine.RecordResult;

import app.util2.ValueUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class HwWordBean implements Serializable {
    private String audio;
    private String duration; //时长
    /**
     * getErrChars creates an empty list when this is null and keeps it, so items added to the
     * returned list change this bean's own list.
     */
    private ArrayList<String> errChars;
    private String id;
    private String isFirst; //是否初次
    private int isSubmit; //是否提交
    private String phonetic; //音标
    private String pic;
    private String pic_ext; //图片扩展名
    private int readNumber;
    private String realtext; //真实的文本
    private String recordPath; //录音路径
    private String recordPathA; //录音路径A
    private String recordPathB; //录音路径B
    /**
     * Has no default, so getRecordResult returns null until setRecordResult is called.
     */
    private RecordResult recordResult;
    private String root; //词根
    private String score;
    private String sentence;
    private String sentence_exp; //例句
    private String text; //单词
    private String translation;//翻译
    private String wnums;
    private String word_type; //词性
    private boolean hasRead; //是否已读

    /**
     * Leaves every field null, 0 or false; the getters below fill in defaults lazily, on first
     * read.
     */
    public HwWordBean() {

    }

    public String getAudio() {
        // Writing the default back changes the field on read: after setAudio(null) and then
        // getAudio(), the field holds "" rather than null.
        if (audio == null) {
            audio = "";
        }
        return audio;
    }

    /**
     * duration is stored as a String but read as an int through ValueUtil.toInt, with 0 passed as
     * the second argument.
     */
    public int getDuration() {
        return ValueUtil.toInt(duration, 0);
    }

    public ArrayList<String> getErrChars() {
        if (errChars == null || "".equals(errChars)) {
            errChars = new ArrayList<String>();
        }
        return errChars;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public String getIsFirst() {
        // Both null and "" fall back to "1": after setIsFirst(""), getIsFirst() returns "1" and
        // the field now holds "1". Other values, such as "0", pass through unchanged.
        if (isFirst == null || "".equals(isFirst)) {
            isFirst = "1";
        }
        return isFirst;
    }

    public int getIsSubmit() {
        return isSubmit;
    }

    public String getPhonetic() {
        if (phonetic == null) {
            phonetic = "";
        }
        return phonetic;
    }

    public String getPic() {
        if (pic == null) {
            pic = "";
        }
        return pic;
    }

    public String getPic_ext() {
        if (pic_ext == null) {
            pic_ext = "";
        }
        return pic_ext;
    }

    public int getReadNumber() {
        return readNumber;
    }

    public String getRealtext() {
        if (realtext == null) {
            realtext = "";
        }
        return realtext;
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

    public String getRecordPathB() {
        if (recordPathB == null) {
            recordPathB = "";
        }
        return recordPathB;
    }

    public RecordResult getRecordResult() {
        return recordResult;
    }

    public String getRoot() {
        if (root == null) {
            root = "";
        }
        return root;
    }

    /**
     * Unlike the other String getters, no default is applied here, so callers must handle null.
     */
    public String getScore() {
        return score;
    }

    public String getSentence() {
        if (sentence == null) {
            sentence = "";
        }
        return sentence;
    }

    public String getSentence_exp() {
        if (sentence_exp == null) {
            sentence_exp = "";
        }
        return sentence_exp;
    }

    public String getText() {
        if (text == null) {
            text = "";
        }
        return text;
    }

    public String getTranslation() {
        if (translation == null) {
            translation = "";
        }
        return translation;
    }

    public String getWnums() {
        // Only null falls back, to "0". An empty string is returned as it is, so after
        // setWnums(""), getWnums() yields "".
        if (wnums == null) {
            wnums = "0";
        }
        return wnums;
    }

    public String getWord_type() {
        if (word_type == null) {
            word_type = "";
        }
        return word_type;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * The list is stored by reference, so later changes made through either reference are seen by
     * both.
     */
    public void setErrChars(ArrayList<String> errChars) {
        this.errChars = errChars;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsFirst(String isFirst) {
        this.isFirst = isFirst;
    }

    public void setIsSubmit(int isSubmit) {
        this.isSubmit = isSubmit;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPic_ext(String pic_ext) {
        this.pic_ext = pic_ext;
    }

    public void setReadNumber(int readNumber) {
        this.readNumber = readNumber;
    }

    public void setRealtext(String realtext) {
        this.realtext = realtext;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public void setRecordPathA(String recordPathA) {
        this.recordPathA = recordPathA;
    }

    public void setRecordPathB(String recordPathB) {
        this.recordPathB = recordPathB;
    }

    public void setRecordResult(RecordResult recordResult) {
        this.recordResult = recordResult;
    }

    public void setRoot(String root) {
        this.root = root;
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

    public void setText(String text) {
        this.text = text;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setWnums(String wnums) {
        this.wnums = wnums;
    }

    public void setWord_type(String word_type) {
        this.word_type = word_type;
    }
}
