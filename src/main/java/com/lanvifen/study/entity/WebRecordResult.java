/*
 * Holds one speech-evaluation result: per-word, per-sentence and phoneme statistic lists typed
 * from RecordResult, several integer sub-scores, the texts involved, and audio, model and record
 * identifiers. Many fields are public and also have getters and setters, so direct field access
 * and the accessors read and write the same storage. No accessor validates or copies anything, and
 * the lists are kept and returned by reference.
 */
package com.lanvifen.study.entity;

import com.lanvifen.engine.RecordResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serialization succeeds at run time only if the RecordResult element types held in the three
 * lists are serializable too.
 */
public class WebRecordResult implements Serializable {

    public ArrayList<RecordResult.WordResult> details;
    public ArrayList<RecordResult.SentenceResult> sentences;
    public ArrayList<RecordResult.StaticPh> statics;
    private String audioUrl;
    private String asyncAudioUrl;
    /**
     * Only the declarators with an initializer start at -1. begin, end and rhythm have none and
     * start at 0, so -1 can mark an unset value only for sence, fluency, integrity, pronunciation,
     * stress and tone.
     */
    public int begin, end, rhythm, sence = -1, fluency = -1, integrity = -1, pronunciation = -1, stress = -1, tone = -1;
    /**
     * engine_type defaults to 0 and offline to false until they are set.
     */
    private int engine_type;
    public String text, real_text, ques_id, _from;
    /**
     * score is stored as a string, unlike the integer sub-scores, so it must be parsed before it
     * can be compared with them.
     */
    private String model_id, model_type, recordId, score, resultUrl;
    private boolean offline;
    /**
     * refText is a list of strings kept apart from the single text and real_text fields; nothing
     * in this class keeps them consistent.
     */
    public ArrayList<String> refText;

    /**
     * Accessor for the public _from field; writing the field directly has the same effect as
     * calling set_from.
     */
    public String get_from() {
        return _from;
    }

    public void set_from(String _from) {
        this._from = _from;
    }

    public int getBegin() {
        return begin;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    /**
     * Returns the stored list itself, so changes made through the result modify this object; the
     * same holds for getSentences, getStatics and getRefText.
     */
    public ArrayList<RecordResult.WordResult> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<RecordResult.WordResult> details) {
        this.details = details;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getEngine_type() {
        return engine_type;
    }

    public void setEngine_type(int engine_type) {
        this.engine_type = engine_type;
    }

    public int getFluency() {
        return fluency;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }

    public int getIntegrity() {
        return integrity;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }

    public String getModel_id() {
        return model_id;
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    public String getModel_type() {
        return model_type;
    }

    public void setModel_type(String model_type) {
        this.model_type = model_type;
    }

    public int getPronunciation() {
        return pronunciation;
    }

    public void setPronunciation(int pronunciation) {
        this.pronunciation = pronunciation;
    }

    public String getReal_text() {
        return real_text;
    }

    public void setReal_text(String real_text) {
        this.real_text = real_text;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public int getRhythm() {
        return rhythm;
    }

    public void setRhythm(int rhythm) {
        this.rhythm = rhythm;
    }

    public int getSence() {
        return sence;
    }

    public void setSence(int sence) {
        this.sence = sence;
    }

    public ArrayList<RecordResult.SentenceResult> getSentences() {
        return sentences;
    }

    public void setSentences(ArrayList<RecordResult.SentenceResult> sentences) {
        this.sentences = sentences;
    }

    public ArrayList<RecordResult.StaticPh> getStatics() {
        return statics;
    }

    public void setStatics(ArrayList<RecordResult.StaticPh> statics) {
        this.statics = statics;
    }

    public int getStress() {
        return stress;
    }

    public void setStress(int stress) {
        this.stress = stress;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTone() {
        return tone;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    public ArrayList<String> getRefText() {
        return refText;
    }

    public void setRefText(ArrayList<String> refText) {
        this.refText = refText;
    }

    public String getQues_id() {
        return ques_id;
    }

    public void setQues_id(String ques_id) {
        this.ques_id = ques_id;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAsyncAudioUrl() {
        return asyncAudioUrl;
    }

    public void setAsyncAudioUrl(String asyncAudioUrl) {
        this.asyncAudioUrl = asyncAudioUrl;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }
}
