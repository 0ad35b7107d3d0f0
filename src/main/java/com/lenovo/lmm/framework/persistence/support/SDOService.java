/*
 * Declares data access keyed by a mapped statement id: list, single-object and paged reads,
 * single-row update, delete and insert, and batched update and insert of a list in groups of
 * batchSize. Paged reads take an explicit offset and row limit, or a QueryOrderCondition or
 * BasePageModel that carries its own page values.
 */
package com.lenovo.lmm.framework.persistence.support;

import com.lenovo.lmm.appman.logic.model.QueryOrderCondition;
import com.lenovo.lmm.framework.base.vo.QueryResult;
import com.lenovo.lmm.operation.asyn.base.model.BasePageModel;

import java.util.List;

public abstract interface SDOService {
  public abstract List findListBySqlMap(String id, Object parameterObject);

  public abstract PageSupport findListBySqlMap(String id, Object parameterObject, int offset, int maxRows);

  public abstract Object findObjectBySqlMap(String id, Object parameterObject);

  public abstract int updateBySqlMap(String id, Object parameterObject);

  public abstract int deleteBySqlMap(String id, Object parameterObject);

  public abstract void insert(String id, Object parameterObject);

  public abstract QueryResult queryPage(String id, Object parameterObject, int offset, int maxRows);

  public abstract QueryResult queryPage(String id, QueryOrderCondition con);

  public abstract QueryResult queryPage(String id, BasePageModel con);

  public abstract void batchUpdate(String id, List object, int batchSize);

  public abstract void batchInsert(String id, List object, int batchSize);
}
