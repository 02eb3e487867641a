/*
 * Wraps the list of paragraph answers to submit; getAns creates and keeps an empty list in place
 * of null, so it never returns null.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HwParegraphSubmitBean implements Serializable{

	private List<HwParegraphAnswerBean> ans;

	public List<HwParegraphAnswerBean> getAns() {
		if (ans == null) {
			ans = new ArrayList<HwParegraphAnswerBean>();
		}
		return ans;
	}

	public void setAns(List<HwParegraphAnswerBean> ans) {
		this.ans = ans;
	}
}
