/*
 * Holds one scored text fragment and its real text; only getText turns a null into an empty
 * string, while getRealText may return null.
 */
package com.lanvifen.study.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class HwParegraphSbcDetailsBean implements Serializable{

	private String text;
	private int score;
	private String realText;

	public String getRealText() {
		return realText;
	}

	public int getScore() {
		return score;
	}

	public String getText() {
		if (text == null) {
			text = "";
		}
		return text;
	}

	public void setRealText(@NonNull String realText) {
		this.realText = realText;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setText(String text) {
		this.text = text;
	}
}
