/*
 * Serializable holder for a sign status, a self-study value, a task list and a list of word check
 * points. String fields start as "" and their setters are marked @NonNull. The list setters swap
 * null for an empty ArrayList, but both lists stay null until their setter is first called.
 */
package com.lanvifen.college.core.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EkMainEntity implements Serializable {
	
	private String sign_status = "";
	private String specia_selfstudy =  "";
	
	/**
	 * Null until setTask runs; after that it is never null.
	 */
	private List<EkTaskEntity> task;
	private List<EkWordCheckPointEntity> word_checkPoint;

	public String getSign_status() {
		return sign_status;
	}

	public String getSpecia_selfstudy() {
		return specia_selfstudy;
	}

	public List<EkTaskEntity> getTask() {
		return task;
	}

	public List<EkWordCheckPointEntity> getWord_checkPoint() {
		return word_checkPoint;
	}

	public void setSign_status(@NonNull String sign_status) {
		this.sign_status = sign_status;
	}

	public void setSpecia_selfstudy(@NonNull String specia_selfstudy) {
		this.specia_selfstudy = specia_selfstudy;
	}

	public void setTask(List<EkTaskEntity> task) {
		// setTask(null) stores a new empty list, so a later getTask().size() gives 0 instead of
		// throwing.
		this.task = null == task ? new ArrayList<EkTaskEntity>() : task;
	}

	public void setWord_checkPoint(List<EkWordCheckPointEntity> word_checkPoint) {
		// Same swap for the check point list.
		this.word_checkPoint = null == word_checkPoint ? new ArrayList<EkWordCheckPointEntity>() : word_checkPoint;
	}

	/**
	 * An inner, non-static class, so each instance holds a reference to an enclosing EkMainEntity
	 * and must be created through one. All five values are kept as strings that start as "".
	 */
	public class EkWordCheckPointEntity implements Serializable {
		private String word_checkPoint_type = "";
		private String word_checkPoint_name = "";
		private String word_checkPoint_total = "";
		private String word_checkPoint_progress = "";
		private String word_checkPoint_img = "";

		public String getWord_checkPoint_img() {
			return word_checkPoint_img;
		}

		public String getWord_checkPoint_name() {
			return word_checkPoint_name;
		}

		public String getWord_checkPoint_progress() {
			return word_checkPoint_progress;
		}

		public String getWord_checkPoint_total() {
			return word_checkPoint_total;
		}

		public String getWord_checkPoint_type() {
			return word_checkPoint_type;
		}

		public void setWord_checkPoint_img(@NonNull String word_checkPoint_img) {
			this.word_checkPoint_img = word_checkPoint_img;
		}

		public void setWord_checkPoint_name(@NonNull String word_checkPoint_name) {
			this.word_checkPoint_name = word_checkPoint_name;
		}

		public void setWord_checkPoint_progress(@NonNull String word_checkPoint_progress) {
			this.word_checkPoint_progress = word_checkPoint_progress;
		}

		public void setWord_checkPoint_total(@NonNull String word_checkPoint_total) {
			this.word_checkPoint_total = word_checkPoint_total;
		}

		public void setWord_checkPoint_type(@NonNull String word_checkPoint_type) {
			this.word_checkPoint_type = word_checkPoint_type;
		}
		
		
	}
	
}
