/*
 * Serializable holder for a book's map: theme, grade, book, vendor and level ids and titles, plus
 * its list of EkMapTollGateBean entries and two progress counters. Strings start as "", the
 * counters as 0, and the gate list as null.
 */
package com.lanvifen.college.core.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public class EkMapBean implements Serializable {

	private String themeid = "";
	private String grade_id = "";
	private String book_id = "";
	private String book_title = "";
	private String vendor_id = "";
	private String vendor_title = "";
	private String levels = "";
	private String level_name = "";
	/**
	 * Stored as given and null until set; unlike EkMainEntity, a null argument is not replaced
	 * with an empty list.
	 */
	private List<EkMapTollGateBean> toll_gata;

	/**
	 * Plain ints with no link to each other; nothing here keeps cur_progress at or below
	 * total_progress.
	 */
	private int cur_progress;
	private int total_progress;

	public String getBook_id() {
		return book_id;
	}

	public String getBook_title() {
		return book_title;
	}

	public int getCur_progress() {
		return cur_progress;
	}

	public String getGrade_id() {
		return grade_id;
	}

	public String getLevel_name() {
		return level_name;
	}

	public String getLevels() {
		return levels;
	}

	public String getThemeid() {
		return themeid;
	}

	public List<EkMapTollGateBean> getToll_gata() {
		return toll_gata;
	}

	public int getTotal_progress() {
		return total_progress;
	}

	public String getVendor_id() {
		return vendor_id;
	}

	public String getVendor_title() {
		return vendor_title;
	}

	public void setBook_id(@NonNull String book_id) {
		this.book_id = book_id;
	}

	public void setBook_title(@NonNull String book_title) {
		this.book_title = book_title;
	}

	public void setCur_progress(int cur_progress) {
		this.cur_progress = cur_progress;
	}

	public void setGrade_id(@NonNull String grade_id) {
		this.grade_id = grade_id;
	}

	public void setLevel_name(@NonNull String level_name) {
		this.level_name = level_name;
	}

	public void setLevels(String levels) {
		this.levels = levels;
	}

	public void setThemeid(@NonNull String themeid) {
		this.themeid = themeid;
	}

	public void setToll_gata(List<EkMapTollGateBean> toll_gata) {
		this.toll_gata = toll_gata;
	}

	public void setTotal_progress(int total_progress) {
		this.total_progress = total_progress;
	}

	public void setVendor_id(@NonNull String vendor_id) {
		this.vendor_id = vendor_id;
	}

	public void setVendor_title(@NonNull String vendor_title) {
		this.vendor_title = vendor_title;
	}

}
