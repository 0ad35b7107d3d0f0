/*
 * iBATIS SqlExecutor that turns a requested skip and row limit into database-side paging SQL
 * through a pluggable Dialect. Before rethrowing any SQLException as SvcException, it logs the
 * original SQL and parameters. Without a dialect, or with one that reports no limit support,
 * queries run unchanged and iBATIS applies the window itself.
 */
package com.lenovo.lmm.framework.persistence.ibatis;

import com.ibatis.sqlmap.engine.execution.SqlExecutor;
import com.ibatis.sqlmap.engine.mapping.statement.RowHandlerCallback;
import com.ibatis.sqlmap.engine.scope.StatementScope;
import com.lenovo.lmm.framework.persistence.dialect.Dialect;
import com.lenovo.lmm.framework.utils.StringUtils;
import com.lenovo.lms.svc.SvcException;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 称呼:分页语句的执行类,这里使用的dialect做的是通过不同的语句生成,分页的封装
 *
 */
public class PhysicsPageSqlExecutor extends SqlExecutor {

    private Log logger = LogFactory.getLog(PhysicsPageSqlExecutor.class);

    private Dialect dialect;

    /**
     * 拦截调用,出错时记录原始SQL
     */
    public int executeUpdate(StatementScope request, Connection conn,
                             String sql, Object[] params) {
        int rs = 0;
        try {
            // A failed update is logged with its untouched SQL and parameters, then rethrown as
            // the unchecked SvcException with "error_executeUpdate", so callers never see the
            // SQLException.
            rs = super.executeUpdate(request, conn, sql, params);
        } catch (SQLException e) {
            logger.error("[\u052d\u02bcupdate->SQL]:" + sql + " parameters:"
                         + StringUtils.paramsToString(params));
            throw new SvcException("error_executeUpdate", e);
        }
        return rs;
    }

    
    public Dialect getDialect() {
        return dialect;
    }

    public void setDialect(Dialect dialect) {
        this.dialect = dialect;
    }

    /**
     * 查询语句的执行
     */
    public void executeQuery(StatementScope statementScope,
                             Connection conn, String sql, Object[] parameters,
                             int skipResults, int maxResults,
                             RowHandlerCallback callback) {

        String innerSql = sql;
        int innerSkipResults = skipResults;
        int innerMaxResults = maxResults;
        // 若使用物理分页的话,那么我们就将分页语句进行更改
        // 0 表示不跳过记录, -999999 表示不限制最大记录数
        if ((skipResults != NO_SKIPPED_RESULTS || maxResults != NO_MAXIMUM_RESULTS)
            && supportsLimit()) {
            // If the dialect can offset, the SQL both skips and limits; otherwise it fetches the
            // first skip plus max rows and the base executor skips the rest. For example, skip 20
            // and max 10 asks for 30 rows and discards the first 20.
            if (dialect.supportsLimitOffset()) {
                innerSql = dialect.getLimitString(sql, skipResults,
                        maxResults);
            } else {
                innerSql = dialect.getLimitString(sql, 0, maxResults
                                                           + skipResults);
            }
            if (logger.isDebugEnabled())
                logger.debug("[\ufffd\ufffd\ufffd\ufffd\ufffd\u04b3:Pagenation SQL]:" + innerSql);

            // Whatever the rewritten SQL already handles is reset to its default, so the base
            // executor does not skip or limit a second time.
            if (dialect.supportsLimitOffset()) {
                innerSkipResults = NO_SKIPPED_RESULTS;
            }
            if (dialect.supportsLimit()) {
                innerMaxResults = NO_MAXIMUM_RESULTS;
            }
        }
        try {
            // Query failures log the original SQL rather than the rewritten one and surface as
            // SvcException with "error_executeQuery".
            super.executeQuery(statementScope, conn, innerSql, parameters,
                    innerSkipResults, innerMaxResults, callback);
        } catch (SQLException e) {
        	// 有告警记录的功能
            logger.error("[\u052d\u02bcSQL]:" + sql + " parameters:"
                         + StringUtils.paramsToString(parameters));
            throw new SvcException("error_executeQuery", e);
        }
    }

    /**
     * The paging rewrite is used only when a dialect is set and reports limit support.
     */
    public boolean supportsLimit() {
        if (dialect == null || !dialect.supportsLimit()) {
            return false;
        }
        return true;
    }
}
