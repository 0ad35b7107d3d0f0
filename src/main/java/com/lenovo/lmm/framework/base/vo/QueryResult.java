package com.lenovo.lmm.framework.base.vo;

import java.util.List;

/**
 * One page of query results with the total number of rows that match.
 */
public class QueryResult {

	private List results;

	private int totalCount;

	public List getResults() {
		return results;
	}

	public void setResults(List results) {
		this.results = results;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
