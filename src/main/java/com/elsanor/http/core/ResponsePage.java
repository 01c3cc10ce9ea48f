/*
 * Holds the paging fields of a response: the current page index, the number of pages and the total
 * item count, each with a plain getter and setter.
 */
package com.elsanor.http.core;

/**
 * 分页信息：the "page" object of a response.
 */
public class ResponsePage {

	private int pageIndex;
	private int totalPage;
	private int totalSize;

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
}
