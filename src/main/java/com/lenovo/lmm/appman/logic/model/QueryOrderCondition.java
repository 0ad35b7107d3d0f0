package com.lenovo.lmm.appman.logic.model;

/**
 * Paging condition: the 1-based page index and the page size.
 */
public class QueryOrderCondition {

	private int pageIndex;

	private int maxResult;

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getMaxResult() {
		return maxResult;
	}

	public void setMaxResult(int maxResult) {
		this.maxResult = maxResult;
	}
}
