/*
 * Serializable record of one gate on the map: its ids, status, best score and word counts as
 * strings, a public list of methods, and a single chosen method bean.
 */
package com.lanvifen.college.core.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public class EkMapTollGateBean implements Serializable {

	private String dataid = "";
	private String levelid = "";
	/**
	 * Defaults to "0", not "", so a gate with no score still reads as a number.
	 */
	private String best_score = "0";
	private String level_status = "";
	private String word_num = "";// 关卡单词总数
	private String key_word_num = "";// 重点单词
	/**
	 * Public as well as exposed by accessors, so code outside can change the list without going
	 * through setMethods.
	 */
	public List<EkMapTollGateMethodsBean> methods;

	/**
	 * Held apart from the methods list and null until setPassBean is called; nothing here checks
	 * that it is one of the methods.
	 */
	private EkMapTollGateMethodsBean passBean;

	public String getBest_score() {
		return best_score;
	}

	public String getDataid() {
		return dataid;
	}

	public String getKey_word_num() {
		return key_word_num;
	}

	public String getLevel_status() {
		return level_status;
	}

	public String getLevelid() {
		return levelid;
	}

	public List<EkMapTollGateMethodsBean> getMethods() {
		return methods;
	}

	public EkMapTollGateMethodsBean getPassBean() {
		return passBean;
	}

	public String getWord_num() {
		return word_num;
	}

	public void setBest_score(@NonNull String best_score) {
		this.best_score = best_score;
	}

	public void setDataid(@NonNull String dataid) {
		this.dataid = dataid;
	}

	public void setKey_word_num(@NonNull String key_word_num) {
		this.key_word_num = key_word_num;
	}

	public void setLevel_status(@NonNull String level_status) {
		this.level_status = level_status;
	}

	public void setLevelid(@NonNull String levelid) {
		this.levelid = levelid;
	}

	public void setMethods(List<EkMapTollGateMethodsBean> methods) {
		this.methods = methods;
	}

	public void setPassBean(EkMapTollGateMethodsBean passBean) {
		this.passBean = passBean;
	}

	public void setWord_num(@NonNull String word_num) {
		this.word_num = word_num;
	}

}
