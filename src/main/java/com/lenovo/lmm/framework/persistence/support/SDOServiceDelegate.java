/*
 * Implements SDOService by forwarding each call to a BaseIbatisDao and timing it. Every method
 * reads the clock before and after the DAO call and passes both times and the statement id to the
 * LmsLogProduction singleton, tagged by operation type: select, update, delete, insert, batch
 * update or batch insert. The DAO field is assigned only through setIbatisSdoService, so that must
 * run before any query. The page-model overloads turn a page number and page size into a row
 * offset before delegating.
 */
package com.lenovo.lmm.framework.persistence.support;

import com.lenovo.lmm.appman.logic.model.QueryOrderCondition;
import com.lenovo.lmm.framework.base.vo.QueryResult;
import com.lenovo.lmm.framework.persistence.ibatis.BaseIbatisDao;
import com.lenovo.lmm.operation.asyn.base.model.BasePageModel;
import com.lenovo.lmm.operation.sys.log.LmsLogProduction;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SDOServiceDelegate implements SDOService {
  /**
   * Used only by insert, for debug output.
   */
  protected static final Log logger = LogFactory.getLog(SDOServiceDelegate.class);

  private BaseIbatisDao ibatisSdoService;

  /**
   * If the DAO throws, the exception propagates before end is read, so no log entry is written.
   */
  public List findListBySqlMap(String id, Object parameterObject) {
    long begin = System.currentTimeMillis();
    List rs = this.ibatisSdoService.queryForList(id, parameterObject);
    long end = System.currentTimeMillis();
    LmsLogProduction.getInstance().addLmsEfficiencyLog(LmsLogProduction.LOGTYPE_SQL_SELECT, begin, end, id);

    return rs;
  }

  /**
   * Offset and maxRows pass to the DAO unchanged, and its PageSupport is returned as is.
   */
  public PageSupport findListBySqlMap(String id, Object parameterObject, int offset, int maxRows) {
    long begin = System.currentTimeMillis();
    PageSupport queryForList = this.ibatisSdoService.queryForList(id, parameterObject, offset, maxRows);
    long end = System.currentTimeMillis();
    LmsLogProduction.getInstance().addLmsEfficiencyLog(LmsLogProduction.LOGTYPE_SQL_SELECT, begin, end, id);
    return queryForList;
  }

  public Object findObjectBySqlMap(String id, Object parameterObject) {
    long begin = System.currentTimeMillis();
    Object obj = this.ibatisSdoService.queryForObject(id, parameterObject);
    long end = System.currentTimeMillis();
    LmsLogProduction.getInstance().addLmsEfficiencyLog(LmsLogProduction.LOGTYPE_SQL_SELECT, begin, end, id);

    return obj;
  }

  public int updateBySqlMap(String id, Object parameterObject) {
    long begin = System.currentTimeMillis();
    int rs = this.ibatisSdoService.update(id, parameterObject);
    long end = System.currentTimeMillis();
    LmsLogProduction.getInstance().addLmsEfficiencyLog(LmsLogProduction.LOGTYPE_SQL_UPDATE, begin, end, id);
    return rs;
  }

  public int deleteBySqlMap(String id, Object parameterObject) {
    long begin = System.currentTimeMillis();
    int rs = this.ibatisSdoService.delete(id, parameterObject);
    long end = System.currentTimeMillis();
    LmsLogProduction.getInstance().addLmsEfficiencyLog(LmsLogProduction.LOGTYPE_SQL_DELETE, begin, end, id);
    return rs;
  }

  public void insert(String id, Object parameterObject) {
    // The guard skips building the message when debug is off; with debug on, a null
    // parameterObject throws NullPointerException at toString before the insert runs.
    if (logger.isDebugEnabled()) {
      logger.debug(new StringBuilder("insert sqlMap id is:").append(id).append(" paras:")
          .append(parameterObject.toString()).toString());
    }
    long begin = System.currentTimeMillis();
    this.ibatisSdoService.insert(id, parameterObject);
    long end = System.currentTimeMillis();
    LmsLogProduction.getInstance().addLmsEfficiencyLog(LmsLogProduction.LOGTYPE_SQL_INSERT, begin, end, id);
  }

  public BaseIbatisDao getIbatisSdoService() {
    return this.ibatisSdoService;
  }

  public void setIbatisSdoService(BaseIbatisDao ibatisSdoService) {
    this.ibatisSdoService = ibatisSdoService;
  }

  public QueryResult queryPage(String id, Object parameterObject, int offset, int maxRows) {
    long begin = System.currentTimeMillis();
    QueryResult rs = this.ibatisSdoService.queryForPage(id, parameterObject, offset, maxRows);
    long end = System.currentTimeMillis();
    LmsLogProduction.getInstance().addLmsEfficiencyLog(LmsLogProduction.LOGTYPE_SQL_SELECT, begin, end, id);
    return rs;
  }

  public QueryResult queryPage(String id, QueryOrderCondition con) {
    // Page index counts from 1 and the product is computed in long: page 3 with 20 rows gives
    // (3-1)*20 = 40, which is then narrowed to int for the DAO.
    Long startIndex = Long.valueOf((con.getPageIndex() - 1L) * con.getMaxResult());
    long begin = System.currentTimeMillis();
    // con itself is the statement parameter; the DAO is called directly so one entry is recorded.
    QueryResult rs = this.ibatisSdoService.queryForPage(id, con, startIndex.intValue(), con.getMaxResult());
    long end = System.currentTimeMillis();
    LmsLogProduction.getInstance().addLmsEfficiencyLog(LmsLogProduction.LOGTYPE_SQL_SELECT, begin, end, id);
    return rs;
  }

  public QueryResult queryPage(String id, BasePageModel con) {
    // The offset rule is the same here with page and rows, so page 1 gives offset 0; con also
    // serves as the statement parameter, and rows is the row limit.
    Long startIndex = Long.valueOf((con.getPage() - 1L) * con.getRows());
    long begin = System.currentTimeMillis();
    QueryResult rs = this.ibatisSdoService.queryForPage(id, con, startIndex.intValue(), con.getRows());
    long end = System.currentTimeMillis();
    LmsLogProduction.getInstance().addLmsEfficiencyLog(LmsLogProduction.LOGTYPE_SQL_SELECT, begin, end, id);
    return rs;
  }

  /**
   * The DAO receives the list and batchSize unchanged; this entry is tagged as a batch update, and
   * batchInsert below tags its own as a batch insert.
   */
  public void batchUpdate(String id, List object, int batchSize) {
    long begin = System.currentTimeMillis();
    this.ibatisSdoService.batchUpdate(id, object, batchSize);
    long end = System.currentTimeMillis();
    LmsLogProduction.getInstance().addLmsEfficiencyLog(LmsLogProduction.LOGTYPE_SQL_BATCHUPDATE, begin, end, id);
  }

  public void batchInsert(String id, List object, int batchSize) {
    long begin = System.currentTimeMillis();
    this.ibatisSdoService.batchInsert(id, object, batchSize);
    long end = System.currentTimeMillis();
    LmsLogProduction.getInstance().addLmsEfficiencyLog(LmsLogProduction.LOGTYPE_SQL_BATCHINSERT, begin, end, id);
  }
}
