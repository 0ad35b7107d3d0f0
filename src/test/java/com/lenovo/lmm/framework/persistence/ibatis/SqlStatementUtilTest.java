/*
 * Pins how getCountSQL turns a select into a count query: the select list becomes COUNT(*), ORDER
 * BY is dropped, and whitespace becomes single spaces. Both SqlStatementUtil classes are expected
 * to agree.
 */
package com.lenovo.lmm.framework.persistence.ibatis;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SqlStatementUtilTest {

    @Test
    public void countsAPlainSelect() {
        assertEquals("SELECT COUNT(*) FROM t WHERE x = ?",
                SqlStatementUtil.getCountSQL("SELECT a, b FROM t WHERE x = ?"));
    }

    @Test
    public void countsDistinctColumns() {
        assertEquals("SELECT COUNT(DISTINCT a) FROM t",
                SqlStatementUtil.getCountSQL("SELECT DISTINCT(a) FROM t"));
        // An unbracketed column list is counted as a derived table.
        assertEquals("SELECT COUNT(*) FROM  (select distinct a, b from t) as tmp_count",
                SqlStatementUtil.getCountSQL("select distinct a, b from t"));
    }

    @Test
    public void stripsOrderByAndLineBreaks() {
        // ORDER BY and everything after it is cut, but the space before it stays, hence the
        // trailing space.
        assertEquals("SELECT COUNT(*) FROM t ",
                SqlStatementUtil.getCountSQL("SELECT a FROM t ORDER BY a DESC, b"));
        assertEquals("SELECT COUNT(*) FROM t WHERE c = 1",
                SqlStatementUtil.getCountSQL("SELECT a,\n\tb\nFROM t\tWHERE c = 1"));
    }

    @Test
    public void findsFromAndDistinctInTheirOwnTokens() {
        // Keywords are matched only as whole tokens: from_date is a column, the quoted 'x' is
        // passed over, and the text from FROM on keeps its original case, as the lower-case from
        // shows.
        assertCount("SELECT COUNT(*) FROM t WHERE c = 'y' ", "SELECT 'x' AS k,\nb\nFROM t WHERE c = 'y'\nORDER BY b");
        assertCount("SELECT COUNT(*) from t", "select from_date, a from t");
        // DISTINCT applies to whole rows, so only a bracketed list that ends the select list is counted in place.
        assertCount("SELECT COUNT(*) FROM  (SELECT DISTINCT(a), b FROM t) as tmp_count", "SELECT DISTINCT(a), b FROM t");
        // DISTINCT inside COUNT(...) in the select list does not count as a select-level DISTINCT,
        // so the query is wrapped.
        assertCount("SELECT COUNT(*) FROM  (SELECT distinct_no, COUNT(DISTINCT b) FROM t) as tmp_count",
                "SELECT distinct_no, COUNT(DISTINCT b) FROM t");
    }

    private static void assertCount(String expected, String sql) {
        assertEquals(expected, SqlStatementUtil.getCountSQL(sql));
        // Fully qualified because this test's package has its own SqlStatementUtil.
        assertEquals(expected, com.lenovo.lmm.framework.persistence.support.SqlStatementUtil.getCountSQL(sql));
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsBlankSql() {
        SqlStatementUtil.getCountSQL("  ");
    }

    @Test
    public void supportCopyGivesTheSameCount() {
        String sql = "SELECT DISTINCT a FROM t ORDER BY a";
        assertEquals(SqlStatementUtil.getCountSQL(sql),
                com.lenovo.lmm.framework.persistence.support.SqlStatementUtil.getCountSQL(sql));
    }
}
