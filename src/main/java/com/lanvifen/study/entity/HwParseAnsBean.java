/*
 * Holds one parsed answer record: its ids, the user uid, times and a list of HwSubData answers.
 * Every getter replaces a null field with an empty string or an empty list and stores it. As a
 * result none of them returns null, and the first read changes the field.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HwParseAnsBean implements Serializable{

	private List<HwSubData> answers;
	private String hw_cnt_id;
	private String id;
	private String users_uid;
	private String ans_data_id;
	/**
	 * times is kept as text and never parsed here, so callers get either the raw string or an
	 * empty one.
	 */
	private String times;
	private String hw_id;

	public String getAns_data_id() {
		if (ans_data_id == null) {
			ans_data_id = "";
		}
		return ans_data_id;
	}

	public List<HwSubData> getAnswers() {
		if (answers == null) {
			answers = new ArrayList<HwSubData>();
		}
		return answers;
	}

	public String getHw_cnt_id() {
		if (hw_cnt_id == null) {
			hw_cnt_id = "";
		}
		return hw_cnt_id;
	}

	public String getHw_id() {
		if (hw_id == null) {
			hw_id = "";
		}
		return hw_id;
	}

	public String getId() {
		if (id == null) {
			id = "";
		}
		return id;
	}

	public String getTimes() {
		if (times == null) {
			times = "";
		}
		return times;
	}

	public String getUsers_uid() {
		if (users_uid == null) {
			users_uid = "";
		}
		return users_uid;
	}

	public void setAns_data_id(String ans_data_id) {
		this.ans_data_id = ans_data_id;
	}

	public void setAnswers(List<HwSubData> answers) {
		this.answers = answers;
	}

	public void setHw_cnt_id(String hw_cnt_id) {
		this.hw_cnt_id = hw_cnt_id;
	}

	public void setHw_id(String hw_id) {
		this.hw_id = hw_id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public void setUsers_uid(String users_uid) {
		this.users_uid = users_uid;
	}

}
