/*
 * Tracks paging state: current and total page numbers, page size, a next value and an archive id,
 * with no checks between them.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;

public class HwPageEntity implements Serializable {

	private int currentPage;
	private int totalPage;
	/**
	 * Page size defaults to 10; next and archiveId have no null guard and stay null until set.
	 */
	private int per = 10;
	private String next;
	private String archiveId;

	public String getArchiveId() {
		return archiveId;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public String getNext() {
		return next;
	}

	public int getPer() {
		return per;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setArchiveId(String archiveId) {
		this.archiveId = archiveId;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public void setPer(int per) {
		this.per = per;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
