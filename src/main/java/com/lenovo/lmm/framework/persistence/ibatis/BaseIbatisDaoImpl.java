/*
 * Data access object over iBATIS through Spring's SqlMapClientTemplate, adding count-then-fetch
 * paging and batched writes. initialize can swap the iBATIS delegate's SqlExecutor for an injected
 * one, so the offset and row window from queryForPage reach it. queryForPage first gets a total,
 * either from a companion id_COUNT statement or from getCount, which rebuilds the statement's own
 * SQL as a count query. It fetches rows only when that total is positive. The paged queryForList
 * repackages that result as PageSupport, and the other methods delegate straight to the template.
 */
package com.lenovo.lmm.framework.persistence.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapExecutor;
import com.ibatis.sqlmap.client.SqlMapSession;
import com.ibatis.sqlmap.engine.execution.SqlExecutor;
import com.ibatis.sqlmap.engine.impl.ExtendedSqlMapClient;
import com.ibatis.sqlmap.engine.impl.SqlMapExecutorDelegate;
import com.ibatis.sqlmap.engine.mapping.parameter.ParameterMap;
import com.ibatis.sqlmap.engine.mapping.sql.Sql;
import com.ibatis.sqlmap.engine.mapping.statement.MappedStatement;
import com.ibatis.sqlmap.engine.scope.SessionScope;
import com.ibatis.sqlmap.engine.scope.StatementScope;
import com.lenovo.lmm.framework.base.vo.QueryResult;
import com.lenovo.lmm.framework.persistence.support.PageSupport;
import com.lenovo.lmm.framework.utils.BeanUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.orm.ibatis.SqlMapClientCallback;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;
import org.springframework.util.Assert;

public class BaseIbatisDaoImpl extends SqlMapClientDaoSupport implements
        BaseIbatisDao {

    private Log logger = LogFactory.getLog(BaseIbatisDaoImpl.class);

    /**
     * Optional replacement executor; once initialize has run, every statement through the
     * delegate, paged ones included, goes through it.
     */
    private SqlExecutor sqlExecutor;

    /**
     * Static, so it is shared by all instances; it is filled with mapped statement names whenever
     * initialize installs an executor.
     */
    private final static Set<String> SQL_MAP_IDS = new HashSet<String>();

    public SqlExecutor getSqlExecutor() {
        return sqlExecutor;
    }

    public void setSqlExecutor(SqlExecutor sqlExecutor) {
        this.sqlExecutor = sqlExecutor;
    }

    /**
     * Must run after the SqlMapClient is set and before queries so the swap takes effect; a null
     * executor, or a client that is not an ExtendedSqlMapClient, leaves iBATIS unchanged.
     */
    public void initialize() {
        //设置物理分页的SqlExecutor
        if (sqlExecutor != null) {
            SqlMapClient sqlMapClient = getSqlMapClientTemplate()
                    .getSqlMapClient();

            if (sqlMapClient instanceof ExtendedSqlMapClient) {
                // BeanUtils.setPropertyForce sets the delegate's sqlExecutor property, typed by
                // the executor's runtime class, replacing the executor iBATIS built.
                BeanUtils.setPropertyForce(((ExtendedSqlMapClient) sqlMapClient)
                        .getDelegate(), "sqlExecutor",
                        sqlExecutor.getClass(), sqlExecutor);
                
                // Each statement name the delegate knows is logged at debug level and added to
                // SQL_MAP_IDS.
                Iterator iter = ((ExtendedSqlMapClient) sqlMapClient).getDelegate().getMappedStatementNames();
                while (iter.hasNext()) {
					String element = (String) iter.next();
					logger.debug("ibaitisSqlId-->"+element);
					SQL_MAP_IDS.add(element);
				}
            }
        }

    }

    public List queryForList(String id, Object conditions) {
        List dataList = getSqlMapClientTemplate().queryForList(id, conditions);
        return dataList;
    }

    /**
     * The caller's original offset and rows go into PageSupport, not the clamped values
     * queryForPage uses internally.
     */
    public PageSupport queryForList(String id, Object conditions, int offset, int rows) {
        QueryResult page = queryForPage(id, conditions, offset, rows);
        return new PageSupport(page.getResults(), page.getTotalCount(), offset, rows);
    }

    public QueryResult queryForPage(String id, Object conditions, int offset,
                                   int rows) {
        // Zero rows fails fast with IllegalArgumentException, as does a null or blank id; negative
        // rows pass and are clamped below.
        Assert.isTrue(rows != 0,"\ufffd\ufffd\ufffd\ufffd\u013d\ufffd\ufffd\ufffd\ufffd\ufffd'maxRows'\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa0.");
        Assert.hasText(id, "\ufffd\ufffd\ufffd\ufffd\ufffdSQL\ufffd\ufffd\ufffd\ufffdID\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd.");
        //通过设置的命名规则查询获取count的映射id
        Integer count = null;
        //判断是否存在count和查询
        ExtendedSqlMapClient sqlMapClient = null;
        sqlMapClient = (ExtendedSqlMapClient) getSqlMapClientTemplate()
                .getSqlMapClient();
        try {
        	//判断是否存在countsql的结构
        	logger.debug("\ufffd\ufffd\u04bb\ufffd\ufffd:\ufffd\ufffd\ufffd\u0532\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\u0435\ufffdCOUNT\ufffd\ufffd\ufffd-bobo.");
        	// A statement named id plus _COUNT takes priority; for example, "user.list" uses
        	// "user.list_COUNT", whose result must be an Integer for the cast.
        	if(null != sqlMapClient.getMappedStatement(id + "_COUNT")){
        		count = (Integer) getSqlMapClientTemplate()
        		.queryForObject(id + "_COUNT", conditions);
        	}
        	else {
        		logger.debug("\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\u0432\ufffd\ufffd\ufffd\ufffd\ufffdCOUNT\ufffd\ufffd\ufffd,\ufffd\u0536\ufffd\ufffd\ufffd\ufffdCOUNT\ufffd\ufffd\u4ca2\u05b4\ufffd\ufffd.");
        		// Without a dedicated count statement, getCount wraps the main statement's own SQL
        		// in a count query.
        		count = getCount(id, conditions);
        	}
        } catch (Exception e) {
        	// Any failure while looking up or running the _COUNT statement falls back to getCount;
        	// an exception from that fallback propagates.
        	logger.debug("\ufffd\u06b6\ufffd\ufffd\ufffd:\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\u0432\ufffd\ufffd\ufffd\ufffd\ufffdCOUNT\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd,\ufffd\u053c\ufffd\ufffd\ufffd\ufffdCOUNT\ufffd\ufffd\u4ca2\u05b4\ufffd\ufffd.");
            // 查询方式进行
            count = getCount(id, conditions);
        }
        // An offset of -5 becomes 0 and rows of -3 becomes 1, so the data query always gets a
        // usable window.
        int tmpOffset = offset < 0 ? 0 : offset;
        int tmpMaxRows = rows <= 0 ? 1 : rows;

        // A null count, which getCount returns when its query yields no row, is treated like zero.
        if ((null != count) && (count.intValue() > 0)) {
            List resultList = getSqlMapClientTemplate().queryForList(
                    id, conditions, tmpOffset, tmpMaxRows);
            QueryResult queryResult = new QueryResult();
            queryResult.setResults(resultList);
            queryResult.setTotalCount(count.intValue());
            return queryResult;
        } else {
        	// An empty LinkedList with total 0 is returned, and the data query is never run.
        	logger.debug("\u05b4\ufffd\ufffdCOUNT\ufffd\ufffd,\ufffd\ufffd\ufffd\u0635\u013d\ufffd\ufffd\ufffd\ufffd\u03aa0,\ufffd\ufffd\u02be\ufffd\ufffdSQL\u05b4\ufffd\ufffd\ufffd\u07bd\ufffd\ufffd\ufffd\ufffd\u0777\ufffd\ufffd\ufffd.\ufffd\ufffd\ufffd\ufffd\ufffd\u01f0\ufffd\ufffd\u05b9\ufffd\ufffd\ufffd\ufffd\u0772\ufffd\u046f,\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.");
            QueryResult queryResult = new QueryResult();
            queryResult.setResults(new LinkedList());
            queryResult.setTotalCount(0);
            return queryResult;
        }
    }

    public Map queryForMap(String id, Object conditions, String dataFieldName) {
        return getSqlMapClientTemplate().queryForMap(id, conditions,
                dataFieldName);
    }

    public Map queryForMap(String id, Object conditions, String dataFieldName,
                       String dataFiledValue) {
        return getSqlMapClientTemplate().queryForMap(id, conditions,
                dataFieldName, dataFiledValue);
    }

    public Object queryForObject(String id, Object conditions) {
        Object object = getSqlMapClientTemplate()
                .queryForObject(id, conditions);
        return object;
    }

    public int update(String id, Object conditions) {
        return getSqlMapClientTemplate().update(id, conditions);
    }

    public int delete(String id, Object conditions) {
        return getSqlMapClientTemplate().delete(id, conditions);
    }

    /**
     * Counts rows for statement id by resolving its SQL for these conditions the way iBATIS would,
     * wrapping it with SqlStatementUtil.getCountSQL, and running it on a connection from the data
     * source.
     */
    public Integer getCount(String id, Object conditions) {
        ExtendedSqlMapClient sqlMapClient = (ExtendedSqlMapClient) getSqlMapClientTemplate()
                .getSqlMapClient();
        SqlMapExecutorDelegate delegate = sqlMapClient
                .getDelegate();
        MappedStatement mappedStatement = sqlMapClient
                .getMappedStatement(id);

        // The session, its scope and a new statement scope are obtained through BeanUtils' forced
        // calls on the client, session and delegate; the statement scope opened here is ended in
        // the finally block.
        SqlMapSession sqlMapSession = (SqlMapSession) BeanUtils
                .invokeMethodForce(sqlMapClient, "getLocalSqlMapSession",
                        new Class[0], new Object[0]);
        SessionScope sessionScope = (SessionScope) BeanUtils
                .getPropertyForce(sqlMapSession, "sessionScope");
        StatementScope requestScope = (StatementScope) BeanUtils
                .invokeMethodForce(delegate, "beginStatementScope",
                        new Class[] { SessionScope.class,
                                MappedStatement.class }, new Object[] {
                                sessionScope, mappedStatement });

        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet rs = null;

        // Dynamic SQL is resolved for these conditions, so the parameter map, the values and the
        // SQL text all follow the same branch of the statement.
        Sql sqlObject = mappedStatement.getSql();
        ParameterMap parameterMap = sqlObject.getParameterMap(requestScope,
                conditions);
        Object[] parameters = parameterMap.getParameterObjectValues(
                requestScope, conditions);
        String sql = sqlObject.getSql(requestScope, conditions);

        String countSQL = SqlStatementUtil.getCountSQL(sql);
        logger.debug( "--Count SQL : " + countSQL);

        try {
            // DataSourceUtils returns the connection bound to a current Spring transaction if
            // there is one, so the count sees that transaction's changes.
            conn = DataSourceUtils.getConnection(getDataSource());
            statement = conn.prepareStatement(countSQL);
            parameterMap.setParameters(requestScope, statement, parameters);
            rs = statement.executeQuery();
            // The count is the first column of the first row; an empty result set yields null
            // rather than zero.
            if (rs.next()) {
                return rs.getInt(1);
            } else {
                return null;
            }
        } catch (SQLException e) {
            logger.error("\u05b4\ufffd\ufffdCount\u02b1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3. SQL = [" + countSQL + "], \u052dSQL=["
                    + sql + "]", e);
            // The SQLException is translated into Spring's DataAccessException hierarchy and
            // rethrown, after being logged with both the count SQL and the original SQL.
            throw getSqlMapClientTemplate().getExceptionTranslator().translate(
                    "\u05b4\ufffd\ufffdCount\u02b1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3. SQL = [" + countSQL + "]", null, e);
        } finally {
            // Each cleanup step has its own try, so a failure in one is logged and the rest still
            // run; the connection is released last, either to the data source or to the
            // surrounding transaction.
            try {
                BeanUtils.invokeMethodForce(delegate, "endStatementScope",
                        new Class[] { StatementScope.class },
                        new Object[] { requestScope });
            } catch (Exception e) {
                logger.error("\ufffd\u07b7\ufffd\ufffd\ufffdSqlMap\ufffd\ufffdrequestScope\ufffd\ufffd\u057b. SQL = [" + countSQL + "], \u052dSQL=["
                        + sql + "]", e);
            }
            try {
                sqlMapSession.close();
            } catch (Exception e) {
                logger.error("\ufffd\u07b7\ufffd\ufffd\u0631\u0576\ufffdSqlMap\ufffd\ufffdSqlMapSession. SQL = [" + countSQL + "], \u052dSQL=["
                        + sql + "]", e);
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    logger.error("\ufffd\u07b7\ufffd\ufffd\u0631\u057d\ufffd\ufffd. SQL = [" + countSQL + "], \u052dSQL=["
                            + sql + "]", e);
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {
                    logger.error("\ufffd\u07b7\ufffd\ufffd\u0631\u057b\u1ef0Statement. SQL = [" + countSQL + "], \u052dSQL=["
                            + sql + "]", e);
                }
            }
            // 释放连接
            DataSourceUtils.releaseConnection(conn, getDataSource());
        }

    }
    
    public void insert(String id, Object conditions) {
    	getSqlMapClientTemplate().insert(id, conditions);
    }

    /**
     * Runs every item through statement id in one callback, flushing at each nonzero multiple of
     * batchSize and after the last item. With batchSize 3 and 7 items, flushes happen at i = 3
     * (items 0 to 3) and i = 6 (items 4 to 6). An empty list runs nothing. A batchSize of 0 throws
     * ArithmeticException once i reaches 1.
     */
    public void batchUpdate(final String id, final List list,
                            final int batchSize) throws DataAccessException {
        getSqlMapClientTemplate().execute(new SqlMapClientCallback() {
            public Object doInSqlMapClient(SqlMapExecutor executor)
                    throws SQLException {
                final int max = list.size();
                for (int i = 0; i < max; i++) {
                    executor.startBatch();
                    executor.update(id, list.get(i));
                    // The first batch holds batchSize + 1 items because i = 0 never flushes unless
                    // it is also the last index, as in a one-item list.
                    if ((i == 0 || i % batchSize != 0) && i != max - 1)
                        continue;
                    logger.debug( "update at size-->" + i);
                    executor.executeBatch();
                }
                return null;
            }
        });
    }

    /**
     * Same batching as batchUpdate, but each item goes through insert; the flush points and the
     * batchSize rule are identical.
     */
    public void batchInsert(final String id, final List list,
                            final int batchSize) throws DataAccessException {
        getSqlMapClientTemplate().execute(new SqlMapClientCallback() {
            public Object doInSqlMapClient(SqlMapExecutor executor)
                    throws SQLException {
                final int max = list.size();
                for (int i = 0; i < max; i++) {
                    executor.startBatch();
                    executor.insert(id, list.get(i));
                    if ((i == 0 || i % batchSize != 0) && i != max - 1)
                        continue;
                    logger.debug( "update at size-->" + i);
                    executor.executeBatch();
                }
                return null;
            }
        });
    }
}
