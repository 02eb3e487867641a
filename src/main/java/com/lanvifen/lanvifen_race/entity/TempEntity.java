/*
 * Holds the data for one item, either loaded from a server or built locally: its text,
 * translation, keywords, media URLs, identifiers for its race, stage and model, and timing values,
 * plus the outcome of recording an answer to it (the fluency, integrity and pronunciation scores,
 * the score string, the record id, the local recording path, the RecordResult and the engine type
 * it came from). Almost every member is a plain getter or setter. Only getId and getWait_time do
 * more: getId swaps null for an empty string, and getWait_time adds a fixed offset to the stored
 * value.
 */
package com.lanvifen.lanvifen_race.entity;

import androidx.annotation.NonNull;

import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordResult;

import java.util.List;

public class TempEntity {

    /**
     * Starts as an empty string rather than null, so getType is non-null until setType(null) is
     * called. The same applies to desc_pic, audioUrl, recordId, resultUrl and localRecord below.
     */
    private String type = "";
    private String text;
    private String url;
    private String model_id;
    private String id;
    private int engine_type;
    /**
     * getKeywords returns this same list reference, so changes a caller makes to the list also
     * change this entity.
     */
    private List<String> keywords;
    private String translation;
    private String stage_id;
    private String race_id;
    private String desc_pic= "";
    private String audioUrl= "";
    private String recordId= "";
    private String resultUrl = "";
    private String localRecord = "";
    /**
     * Raw stored value; getWait_time reports it with 1000 added.
     */
    private long wait_time;
    private int start;
    private int duration;
    private String real_text;
    private int answer_time;
    private boolean offline;

    /**
     * The three integer scores start at -1 and keep that value until their setters are called.
     */
    private int fluency = -1;
    private int integrity = -1;
    private int pronunciation = -1;
    /**
     * Stored as a String, so it can be passed to text views directly; it defaults to "-1", like
     * the integer scores.
     */
    private String score = "-1";
    private RecordResult result;
    /**
     * Left as kAltemex unless set_from is called.
     */
    private RecordEngineFactory.RecordEngineType _from = RecordEngineFactory.RecordEngineType.kAltemex;

    public int getAnswer_time() {
        return answer_time;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getDesc_pic() {
        return desc_pic;
    }

    public int getDuration() {
        return duration;
    }

    public int getEngine_type() {
        return engine_type;
    }

    public int getFluency() {
        return fluency;
    }

    public String getId() {
        // On first read, a null id is replaced by "" and stored. After that, callers always get a
        // non-null id unless setId(null) is called again.
        if (id == null) {
            id = "";
        }
        return id;
    }

    public int getIntegrity() {
        return integrity;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public String getLocalRecord() {
        return localRecord;
    }

    public String getModel_id() {
        return model_id;
    }

    public int getPronunciation() {
        return pronunciation;
    }

    public String getRace_id() {
        return race_id;
    }

    public String getReal_text() {
        return real_text;
    }

    public String getRecordId() {
        return recordId;
    }

    public RecordResult getResult() {
        return result;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public String getScore() {
        return score;
    }

    public String getStage_id() {
        return stage_id;
    }

    public int getStart() {
        return start;
    }

    public String getText() {
        return text;
    }

    public String getTranslation() {
        return translation;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public long getWait_time() {
        // Adds 1000 to the stored value on every read without changing the field. For example,
        // after setWait_time(2000) this returns 3000, and with nothing set it returns 1000.
        return wait_time + 1000;
    }

    public RecordEngineFactory.RecordEngineType get_from() {
        return _from;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setAnswer_time(int answer_time) {
        this.answer_time = answer_time;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setDesc_pic(@NonNull String desc_pic) {
        this.desc_pic = desc_pic;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEngine_type(int engine_type) {
        this.engine_type = engine_type;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public void setLocalRecord(String localRecord) {
        this.localRecord = localRecord;
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public void setPronunciation(int pronunciation) {
        this.pronunciation = pronunciation;
    }

    public void setRace_id(String race_id) {
        this.race_id = race_id;
    }

    public void setReal_text(String real_text) {
        this.real_text = real_text;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setResult(RecordResult result) {
        this.result = result;
    }

    public void setResultUrl(@NonNull String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public void setScore(@NonNull String score) {
        this.score = score;
    }

    public void setStage_id(String stage_id) {
        this.stage_id = stage_id;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWait_time(long wait_time) {
        this.wait_time = wait_time;
    }

    public void set_from(RecordEngineFactory.RecordEngineType _from) {
        this._from = _from;
    }
}
