/*
 * Holds one sentence of a reading exercise together with the state of recording it: the text and
 * audio, order and role data, and after a recording the RecordResult, a TutorSpeechTempEntity, a
 * score, error fragments and a submit flag. Most String getters replace a null field with "" and
 * write that back, so once read the field is no longer null and later serialisation sees the empty
 * string. Numeric values such as duration, record_duration and start are kept as Strings and
 * turned into int on every read. getReal_txt depends on getText, which passes the raw text through
 * StringUtils3.normalizeText.
 */
package com.lanvifen.tutor.entity;

import com.lanvifen.engine.RecordResult;

import app.util2.StringUtils3;
import app.util2.ValueUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TutorReadSentenceBean implements Serializable {


    private String id;
    private String sid;
    private String audio;
    private String type;
    private String text;
    private ArrayList<RecordResult.Fragment> errChars;
    private String real_txt;
    private String translation;
    private String isdel;
    private String role;
    private String isFisrst;
    private String start;
    private String orders;
    private String score;
    private String duration;
    private String record_duration;
    private String lastPath;
    private String isLeft;
    private TutorSpeechTempEntity speechEntity;
    private RecordResult recordResult;
    private String audioUrl;
    /**
     * Starts at 0 until setIsSubmit changes it; as an int it needs none of the null handling the
     * String fields get.
     */
    private int isSubmit = 0;
    private String recordPathA;
    /**
     * Not created on demand: getDetails returns null until setDetails is called.
     */
    private List<TutorParegraphSbcDetailsBean> details;
    private String article_id;

    public String getArticle_id() {
        if (article_id == null) {
            article_id = "";
        }
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public List<TutorParegraphSbcDetailsBean> getDetails() {
        return details;
    }

    public void setDetails(List<TutorParegraphSbcDetailsBean> details) {
        this.details = details;
    }

    public String getRecordPathA() {
        if (recordPathA == null) {
            recordPathA = "";
        }
        return recordPathA;
    }

    public void setRecordPathA(String recordPathA) {
        this.recordPathA = recordPathA;
    }

    public int getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(int isSubmit) {
        this.isSubmit = isSubmit;
    }

    public String getIsLeft() {
        return isLeft;
    }

    public void setIsLeft(String isLeft) {
        this.isLeft = isLeft;
    }

    public TutorSpeechTempEntity getSpeechEntity() {
        return speechEntity;
    }

    public void setSpeechEntity(TutorSpeechTempEntity speechEntity) {
        this.speechEntity = speechEntity;
    }

    public RecordResult getRecordResult() {
        return recordResult;
    }

    public void setRecordResult(RecordResult recordResult) {
        this.recordResult = recordResult;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getLastPath() {
        return lastPath;
    }

    public void setLastPath(String lastPath) {
        this.lastPath = lastPath;
    }

    /**
     * The String is converted on every read through ValueUtil.toInt with 0 as the second argument;
     * getDuration and getStart below use the same conversion.
     */
    public int getRecord_duration() {
        return ValueUtil.toInt(record_duration, 0);
    }

    public void setRecord_duration(String record_duration) {
        this.record_duration = record_duration;
    }

    public String getTranslation() {
        if (translation == null) {
            translation = "";
        }
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSid() {
        if (sid == null) {
            sid = "";
        }
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getDuration() {
        return ValueUtil.toInt(duration, 0);
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getStart() {
        return ValueUtil.toInt(start, 0);
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getAudio() {
        if (audio == null) {
            audio = "";
        }
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    /**
     * Only the null case is stored back: the field keeps the raw text and normalisation runs again
     * on every call, so setText followed by getText returns the normalised form, not the value
     * passed in.
     */
    public String getText() {
        if (text == null) {
            text = "";
        }
        return StringUtils3.normalizeText(text);
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * When real_txt is null or empty, the normalised text from getText is copied into it and kept.
     * After that copy a later setText no longer changes real_txt, so callers that want it to
     * follow new text must reset it with setReal_txt first.
     */
    public String getReal_txt() {
        if (real_txt == null || "".equals(real_txt)) {
            real_txt = getText();
        }
        return real_txt;
    }

    public void setReal_txt(String real_txt) {
        this.real_txt = real_txt;
    }

    public String getIsdel() {
        if (isdel == null) {
            isdel = "";
        }
        return isdel;
    }

    public void setIsdel(String isdel) {
        this.isdel = isdel;
    }

    public String getRole() {
        if (role == null) {
            role = "";
        }
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getType() {
        if (type == null) {
            type = "";
        }
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrders() {
        if (orders == null)
            orders = "";
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    /**
     * Returned as stored, so it can be null, unlike most String getters in this bean.
     */
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * A null list is replaced by a new empty list that is stored in the field, so repeated calls
     * return the same list object and items added to it stay in this bean.
     */
    public ArrayList<RecordResult.Fragment> getErrChars() {
        if (errChars == null || "".equals(errChars)) {
            errChars = new ArrayList<>();
        }
        return errChars;
    }

    public void setErrChars(ArrayList<RecordResult.Fragment> errChars) {
        this.errChars = errChars;
    }
}
