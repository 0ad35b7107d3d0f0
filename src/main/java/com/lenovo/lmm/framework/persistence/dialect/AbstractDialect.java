package com.lenovo.lmm.framework.persistence.dialect;

/**
 * The parts of Dialect that do not depend on the database's paging support.
 */
public abstract class AbstractDialect implements Dialect {

	public String getForUpdateString() {
		return " for update";
	}

	public String getForUpdateString(String sql) {
		return sql + getForUpdateString();
	}

	/**
	 * Dialects with limit support override this; PhysicsPageSqlExecutor calls it only when
	 * supportsLimit() is true.
	 */
	public String getLimitString(String sql, int offset, int limit) {
		throw new UnsupportedOperationException(getClass().getName() + " does not support limit");
	}
}
