/*
 * Holds one reading task: its id, audio, title, roles and list of HwReadSentenceBean sentences,
 * together with per-task maps of upload outcomes and a set of cache counters. The two maps start
 * empty, and their getters return the stored map itself, so callers record outcomes by putting
 * entries into the returned map. The cache and count fields have no logic here and keep their
 * initial values until a setter runs.
 */
package com.lanvifen.study.entity;

import androidx.annotation.NonNull;

import com.lanvifen.engine.singsound.SSoundOfflineEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HwReadEntity implements Serializable {

	private String id;
	private String audio;
	private String title;
	private String roles;
	private ArrayList<HwReadSentenceBean> sentence;
	// 上传成功记录信息
	private Map<String, String> uploadResult = new HashMap<>();
	// 记录上传失败的
	private Map<String, SSoundOfflineEngine.RecordResultInner> cacheUploadResults = new HashMap<>();
	private int cache_num = 1;
	private int cache_time;
	private int cache_index;
	private int cache_cur_status = 1;

	/**
	 * stress_num and tone_num are strings starting at "0", not ints, and no getter parses them.
	 */
	private String stress_num = "0";
	private String tone_num = "0";

	public String getAudio() {
		if (audio == null) {
			audio = "";
		}
		return audio;
	}

	public int getCache_cur_status() {
		return cache_cur_status;
	}

	public int getCache_index() {
		return cache_index;
	}

	public int getCache_num() {
		return cache_num;
	}

	public int getCache_time() {
		return cache_time;
	}

	public String getId() {
		if (id == null) {
			id = "";
		}
		return id;
	}

	public String getRoles() {
		if (roles == null) {
			roles = "";
		}
		return roles;
	}

	public ArrayList<HwReadSentenceBean> getSentence() {
		// A null list is replaced by a new empty list stored in the field, so callers can add
		// sentences to the result.
		if (sentence == null || "".equals(sentence)) {
			sentence = new ArrayList<>();
		}
		return sentence;
	}

	public String getStress_num() {
		return stress_num;
	}

	public String getTitle() {
		if (title == null) {
			title = "";
		}
		return title;
	}

	public String getTone_num() {
		return tone_num;
	}

	/**
	 * The accessor names say failure result while the field is cacheUploadResults; both refer to
	 * the map of failed uploads.
	 */
	public Map<String, SSoundOfflineEngine.RecordResultInner> getUploadFailureResult() {
		return cacheUploadResults;
	}

	public Map<String, String> getUploadResult() {
		return uploadResult;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public void setCache_cur_status(int cache_cur_status) {
		this.cache_cur_status = cache_cur_status;
	}

	public void setCache_index(int cache_index) {
		this.cache_index = cache_index;
	}

	public void setCache_num(int cache_num) {
		this.cache_num = cache_num;
	}

	public void setCache_time(int cache_time) {
		this.cache_time = cache_time;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public void setSentence(ArrayList<HwReadSentenceBean> sentence) {
		this.sentence = sentence;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUploadFailureResult(@NonNull Map<String, SSoundOfflineEngine.RecordResultInner> cacheUploadResults) {
		this.cacheUploadResults = cacheUploadResults;
	}

	public void setUploadResult(Map<String, String> uploadResult) {
		this.uploadResult = uploadResult;
	}
}
