/*
 * Dialect reporting no paging support, so PhysicsPageSqlExecutor runs its SQL unrewritten and
 * leaves skipping and row limits to iBATIS.
 */
package com.lenovo.lmm.framework.persistence.dialect;

/**
 * 称呼:sybase 数据库分页语句的定义
 *
 */
public class SybaseDialect extends AbstractDialect {

	public boolean useMaxForLimit() {
		return false;
	}

	/**
	 * { getter-API,是否支持分页  }
	 */
	public boolean supportsLimit() {
		return false;
	}

	/**
	 * { getter-API,是否支持分页的偏移量访问  }
	 */
	public boolean supportsLimitOffset() {
		return false;
	}

}
