/*
 * Serializable pair of strings, method and compid, that each start as "" and have setters marked
 * @NonNull; EkMapTollGateBean holds these in its methods list and in passBean.
 */
package com.lanvifen.college.core.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class EkMapTollGateMethodsBean implements Serializable {

	private String method = "";
	private String compid = "";

	public String getCompid() {
		return compid;
	}

	public String getMethod() {
		return method;
	}

	public void setCompid(@NonNull String compid) {
		this.compid = compid;
	}

	public void setMethod(@NonNull String method) {
		this.method = method;
	}

}
