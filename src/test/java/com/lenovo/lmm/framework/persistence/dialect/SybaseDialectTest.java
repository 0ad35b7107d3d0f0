/*
 * The for-update form is the SQL with " for update" appended, and the dialect reports neither
 * limit nor limit-with-offset support.
 */
package com.lenovo.lmm.framework.persistence.dialect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SybaseDialectTest {

	@Test
	public void forUpdateWithoutLimitSupport() {
		Dialect dialect = new SybaseDialect();
		assertEquals("SELECT a FROM t for update", dialect.getForUpdateString("SELECT a FROM t"));
		assertFalse(dialect.supportsLimit());
		assertFalse(dialect.supportsLimitOffset());
	}
}
