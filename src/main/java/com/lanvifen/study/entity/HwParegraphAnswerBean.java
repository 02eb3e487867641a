/*
 * Holds one scored paragraph reading: overall, accuracy, fluency and integrity scores, timing, the
 * recording id and audio, and per-word HwParegraphSbcDetailsBean details. Only recordId and
 * details are guarded against null on read. audio, text and realText start as empty strings but
 * are returned as stored, and id has no default.
 */
package com.lanvifen.study.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HwParegraphAnswerBean implements Serializable{


	/**
	 * Public and without accessors, unlike the other fields, so it is read and written directly.
	 */
	public String _from;
	private int overall;
	private int accuracy;
	private int fluency;
	private int integrity;
	private String audio = "";
	private String id;
	private String text = "";
	private int score;
	private String recordId = "";
	private int rank;
	private int start;
	private int duration;
	private int record_duration;
	private List<HwParegraphSbcDetailsBean> details;
	private String realText="";

	public int getAccuracy() {
		return accuracy;
	}

	public String getAudio() {
		return audio;
	}

	/**
	 * A null list is replaced by a new ArrayList kept in the field, so callers may add details to
	 * the returned list.
	 */
	public List<HwParegraphSbcDetailsBean> getDetails() {
		if (details == null) {
			details = new ArrayList<HwParegraphSbcDetailsBean>();
		}
		return details;
	}

	public int getDuration() {
		return duration;
	}

	public int getFluency() {
		return fluency;
	}

	public String getId() {
		return id;
	}

	public int getIntegrity() {
		return integrity;
	}

	public int getOverall() {
		return overall;
	}

	public int getRank() {
		return rank;
	}

	public String getRealText() {
		return realText;
	}

	public String getRecordId() {
		if (recordId == null) {
			recordId = "";
		}
		return recordId;
	}

	public int getRecord_duration() {
		return record_duration;
	}

	public int getScore() {
		return score;
	}

	public int getStart() {
		return start;
	}

	public String getText() {
		return text;
	}

	public void setAccuracy(int accuracy) {
		this.accuracy = accuracy;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public void setDetails(List<HwParegraphSbcDetailsBean> details) {
		this.details = details;
	}

	public void setDuration(int duration) {
		this.duration = duration;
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

	public void setOverall(int overall) {
		this.overall = overall;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setRealText(@NonNull String realText) {
		this.realText = realText;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public void setRecord_duration(int record_duration) {
		this.record_duration = record_duration;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setStart(int start) {
		this.start = start;
	}

	/**
	 * As with setRealText, a null is not rejected at run time.
	 */
	public void setText(@NonNull String text) {
		this.text = text;
	}
}
