package com.lenovo.lmm.operation.asyn.base.model;

/**
 * Paging model: the 1-based page and the number of rows on a page.
 */
public class BasePageModel {

	private int page;

	private int rows;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}
}
