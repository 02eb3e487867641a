/*
 * Serializable result of one recorded answer: question id, reference text, engine scores with
 * word, sentence and phoneme details, and record, model, audio and result identifiers. Several
 * getters (score, model_id, recordId, audioUrl) replace a null with "" and store it, so they never
 * return null, and getDetails does the same with an empty list. The engine name in _from is set
 * either from an engine type through DataUtils.getEngineName or from a string.
 */
package com.lanvifen.lanvifen_race.entity;

import com.lanvifen.lanvifen_race.utils.DataUtils;
import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordResult;

import java.io.Serializable;
import java.util.ArrayList;

public class SubmitRecordEntity implements Serializable {
    public String ques_id;//题目id
    private int engine_type;
    public ArrayList<String> refText;//识别标准文本
    public ArrayList<RecordResult.WordResult> details;

    /**
     * fluency, integrity, pronunciation, stress, tone and sence start at -1 unless assigned,
     * whereas begin, end and rhythm start at 0.
     */
    public int fluency = -1;
    public int integrity = -1;
    public int pronunciation = -1;
    public int begin;
    public int end;
    public String text;
    public ArrayList<RecordResult.SentenceResult> sentences;
    public int rhythm;
    /**
     * Starts as "" and getScore turns a null set later back into "".
     */
    private String score = "";
    private boolean use_uni;
    private boolean offline;
    private String recordId;
    private String model_id;
    private String resultUrl;
    private String audioUrl;

    /**
     * Client tag defaults to "and" and changes only through set_client.
     */
    private String _client = "and";
    /**
     * Holds an engine name, which stays "altemex" until either set_from overload runs.
     */
    private String _from = "altemex";
    public int stress = -1;
    public int tone = -1;
    public int sence = -1; //表达节奏得分
    /**
     * Phoneme statistics list, left null unless set; getStatics returns it as is, with no
     * empty-list fallback.
     */
    public ArrayList<RecordResult.StaticPh> statics;// "statics" : [
    // {"words" : "," ,"serrprcnt" : 0  },...

    public int getBegin() {
        return begin;
    }

    public int getEnd() {
        return end;
    }

    public ArrayList<RecordResult.SentenceResult> getSentences() {
        return sentences;
    }

    public int getEngine_type() {
        return engine_type;
    }

    public void setEngine_type(int engine_type) {
        this.engine_type = engine_type;
    }

    public ArrayList<RecordResult.WordResult> getDetails() {
        if (details == null || "".equals(details)) {
            // The new empty list is stored in the field, so later calls and callers that add to it
            // share the same list.
            details = new ArrayList<>();
        }
        return details;
    }

    public void setDetails(ArrayList<RecordResult.WordResult> details) {
        this.details = details;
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

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }

    public int getPronunciation() {
        return pronunciation;
    }


    public String getModel_id() {
        if (model_id == null) {
            // A null model_id becomes "" and is stored, so the field itself is no longer null
            // afterwards.
            model_id = "";
        }
        return model_id;
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    public void setPronunciation(int pronunciation) {
        this.pronunciation = pronunciation;
    }

    public ArrayList<String> getRefText() {
        return refText;
    }

    public void setRefText(ArrayList<String> refText) {
        this.refText = refText;
    }

    public String getScore() {
        if (score == null) {
            score = "";
        }
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getText() {
        return text;
    }

    public void set_from(RecordEngineFactory.RecordEngineType type) {
        // The name comes from DataUtils.getEngineName for the given type; the String overload
        // below stores its argument as given.
        _from = DataUtils.getEngineName(type);
    }

    public String get_from() {
        return _from;
    }

    public String get_client() {
        return _client;
    }

    public void set_client(String type) {
        this._client = type;
    }

    public String getRecordId() {
        if (recordId == null) {
            recordId = "";
        }
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getAudioUrl() {
        if (audioUrl == null) {
            audioUrl = "";
        }
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public void setUse_uni(boolean use_uni) {
        this.use_uni = use_uni;
    }

    public boolean isUse_uni() {
        return use_uni;
    }

    public void set_from(String from) {
        // Stores the argument unchanged, null included, since get_from has no fallback.
        _from = from;
    }

    public int getTone() {
        return tone;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    public int getStress() {
        return stress;
    }

    public void setStress(int stress) {
        this.stress = stress;
    }

    public String getQues_id() {
        return ques_id;
    }

    public void setQues_id(String ques_id) {
        this.ques_id = ques_id;
    }

    public int getSence() {
        return sence;
    }

    public ArrayList<RecordResult.StaticPh> getStatics() {
        return statics;
    }

    public void setSentences(ArrayList<RecordResult.SentenceResult> sentences) {
        this.sentences = sentences;
    }

    public void setStatics(ArrayList<RecordResult.StaticPh> statics) {
        this.statics = statics;
    }

    public void setSence(int sence) {
        this.sence = sence;
    }

    public int getRhythm() {
        return rhythm;
    }

    public void setRhythm(int rhythm) {
        this.rhythm = rhythm;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public void setEnd(int e) {
        end = e;
    }

    public void setText(String t) {
        text = t;
    }
}
