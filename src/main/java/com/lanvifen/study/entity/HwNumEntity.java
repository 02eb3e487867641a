/*
 * Holds a set of integer counters that Gson reads from JSON, one field per key, with plain getters
 * and setters and no logic between them. Each field is a primitive int, so a key missing from the
 * payload leaves it at 0 rather than null.
 */
package com.lanvifen.study.entity;

import com.google.gson.annotations.SerializedName;

public class HwNumEntity {

	private int exam;
	private int exam_return;
	private int homework;
	private int homework_return;
	private int train;
	private int train_return;
	private int hw_last_unfinish;
	/**
	 * The JSON key is "new", a reserved word in Java, so Gson maps it onto newUnfinish; renaming
	 * the field is fine, but changing this annotation breaks the mapping.
	 */
	@SerializedName("new")
	private int newUnfinish;

	public int getExam() {
		return exam;
	}

	public int getExam_return() {
		return exam_return;
	}

	public int getHomework() {
		return homework;
	}

	public int getHomework_return() {
		return homework_return;
	}

	public int getHw_last_unfinish() {
		return hw_last_unfinish;
	}

	public int getNewUnfinish() {
		return newUnfinish;
	}

	public int getTrain() {
		return train;
	}

	public int getTrain_return() {
		return train_return;
	}

	public void setExam(int exam) {
		this.exam = exam;
	}

	public void setExam_return(int exam_return) {
		this.exam_return = exam_return;
	}

	public void setHomework(int homework) {
		this.homework = homework;
	}

	public void setHomework_return(int homework_return) {
		this.homework_return = homework_return;
	}

	public void setHw_last_unfinish(int hw_last_unfinish) {
		this.hw_last_unfinish = hw_last_unfinish;
	}

	public void setNewUnfinish(int newUnfinish) {
		this.newUnfinish = newUnfinish;
	}

	public void setTrain(int train) {
		this.train = train;
	}

	public void setTrain_return(int train_return) {
		this.train_return = train_return;
	}
}
