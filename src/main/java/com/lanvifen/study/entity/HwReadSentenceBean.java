/*
 * Holds one sentence of a reading task: its text, translation, timing, audio, role and ids, plus
 * the learner's recording path, scores, engine RecordResult, error fragments and per-word details.
 * Numeric timing values are stored as strings and parsed on each read. Text comes back normalized
 * by StringUtils3, and real_txt falls back to that normalized text. Setting a RecordResult also
 * posts an ExamConfig event through the default EventBus, so subscribers learn of the change
 * without polling this bean.
 */
package com.lanvifen.study.entity;

import com.lanvifen.engine.RecordResult;

import app.exam.config.ExamConfig;
import app.util2.StringUtils3;
import app.util2.ValueUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HwReadSentenceBean implements Serializable {

	private String score;
	private String text;
	private String translation;
	private String start;
	private String duration;
	private String isFisrst;
	private String audio;
	private String article_id;
	private String sid;
	private String isdel;
	private String id;
	private String type;
	private String real_txt;
	private String recordPathA;

	/**
	 * isSubmit is an int, while the nearby flags isLeft and isdel are strings; isdel is guarded to
	 * an empty string on read, isLeft is not.
	 */
	private int isSubmit;
	private String isLeft;
	private String record_duration;
	private String audioUrl;
	private RecordResult recordResult;
	private String orders;
	private String realText;
	private SpeechTempEntity speechEntity;
	private String lastPath;
	private String role;
	private List<HwParegraphSbcDetailsBean> details;

	public String getArticle_id() {
		if (article_id == null) {
			article_id = "";
		}
		return article_id;
	}

	public String getAudio() {
		if (audio == null) {
			audio = "";
		}
		return audio;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public List<HwParegraphSbcDetailsBean> getDetails() {
		return details;
	}

	/**
	 * duration, start and record_duration are held as strings, exactly as given to their setters.
	 * Each read converts them through ValueUtil.toInt, with 0 passed as the second argument.
	 */
	public int getDuration() {
		return ValueUtil.toInt(duration, 0);
	}

	/**
	 * Declared between methods but used like the other fields; getErrChars replaces null with a
	 * new empty list and keeps it.
	 */
	private ArrayList<RecordResult.Fragment> errChars;

	public ArrayList<RecordResult.Fragment> getErrChars() {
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

	public String getIsLeft() {
		return isLeft;
	}

	public int getIsSubmit() {
		return isSubmit;
	}

	public String getIsdel() {
		if (isdel == null) {
			isdel = "";
		}
		return isdel;
	}

	public String getLastPath() {
		return lastPath;
	}

	public String getOrders() {
		if (orders == null) {
			orders = "";
		}
		return orders;
	}

	/**
	 * Wraps notifyType in an ExamConfig and passes it to EventBus.getDefault().post. Both setRecordResult overloads
	 * call this after storing the result.
	 */
	public void notifyDataChange(int notifyType) {
		EventBus.getDefault().post(new ExamConfig(notifyType));
	}

	public String getRealText() {
		return realText;
	}

	public String getReal_txt() {
		// When real_txt is null or empty, it is filled from getText(). Once it holds non-empty
		// text, that cached value stays, and later calls to setText no longer reach it.
		if (real_txt == null || "".equals(real_txt)) {
			real_txt = getText();
		}
		return real_txt;
	}

	public String getRecordPathA() {
		if (recordPathA == null) {
			recordPathA = "";
		}
		return recordPathA;
	}

	public RecordResult getRecordResult() {
		return recordResult;
	}

	public int getRecord_duration() {
		return ValueUtil.toInt(record_duration, 0);
	}

	public String getRole() {
		if (role == null) {
			role = "";
		}
		return role;
	}

	public String getScore() {
		return score;
	}

	public String getSid() {
		if (sid == null) {
			sid = "";
		}
		return sid;
	}

	public SpeechTempEntity getSpeechEntity() {
		return speechEntity;
	}

	public int getStart() {
		return ValueUtil.toInt(start, 0);
	}

	/**
	 * The field keeps the raw text and is only replaced by an empty string for null; normalization
	 * runs on every call and its result is not stored.
	 */
	public String getText() {
		if (text == null) {
			text = "";
		}
		return StringUtils3.normalizeText(text);
	}

	public String getTranslation() {
		if (translation == null) {
			translation = "";
		}
		return translation;
	}

	public String getType() {
		if (type == null) {
			type = "";
		}
		return type;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public void setDetails(List<HwParegraphSbcDetailsBean> details) {
		this.details = details;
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

	public void setIsLeft(String isLeft) {
		this.isLeft = isLeft;
	}

	public void setIsSubmit(int isSubmit) {
		this.isSubmit = isSubmit;
	}

	public void setIsdel(String isdel) {
		this.isdel = isdel;
	}

	public void setLastPath(String lastPath) {
		this.lastPath = lastPath;
	}

	public void setOrders(String orders) {
		this.orders = orders;
	}

	public void setRealText(String realText) {
		this.realText = realText;
	}

	public void setReal_txt(String real_txt) {
		this.real_txt = real_txt;
	}

	public void setRecordPathA(String recordPathA) {
		this.recordPathA = recordPathA;
	}

	/**
	 * Assigns before notifying, so a subscriber that reads this bean back sees the new result.
	 * Notify type 1 is used, and a null result still triggers the event.
	 */
	public void setRecordResult(RecordResult recordResult) {
		this.recordResult = recordResult;
		notifyDataChange(1);
	}

	/**
	 * Works like the one-argument form, except the caller picks the value wrapped in ExamConfig.
	 */
	public void setRecordResult(RecordResult recordResult, int notifyType) {
		this.recordResult = recordResult;
		notifyDataChange(notifyType);
	}

	public void setRecord_duration(String record_duration) {
		this.record_duration = record_duration;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setSpeechEntity(SpeechTempEntity speechEntity) {
		this.speechEntity = speechEntity;
	}

	public void setStart(String start) {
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

}
