package com.lenovo.lmm.framework.persistence.support;

import java.util.List;

/**
 * One page of rows, the total number of rows that match, and the offset and page size asked for.
 */
public class PageSupport {

	private final List items;

	private final int totalCount;

	private final int offset;

	private final int pageSize;

	public PageSupport(List items, int totalCount, int offset, int pageSize) {
		this.items = items;
		this.totalCount = totalCount;
		this.offset = offset;
		this.pageSize = pageSize;
	}

	public List getItems() {
		return items;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getOffset() {
		return offset;
	}

	public int getPageSize() {
		return pageSize;
	}
}
