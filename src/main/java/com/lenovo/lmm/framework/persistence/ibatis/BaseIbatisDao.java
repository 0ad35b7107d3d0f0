package com.lenovo.lmm.framework.persistence.ibatis;

import com.lenovo.lmm.framework.base.vo.QueryResult;
import com.lenovo.lmm.framework.persistence.support.PageSupport;

import java.util.List;
import java.util.Map;

/**
 * Each call names an iBATIS mapped statement id and passes the parameter object for it.
 */
public interface BaseIbatisDao {
	
	public List queryForList(String id, Object conditions);
	
	/**
	 * 使用已约定的命名规则进行分页.
	 * 
	 * @param id
	 * @param conditions
	 * @param offset
	 * @param rows
	 * @return
	 */
	public PageSupport queryForList(String id, Object conditions, int offset, int rows);
	
	/**
	 * Returns one entry per row, keyed by the row's dataFieldName property.
	 */
	public Map queryForMap(String id, Object conditions, String dataFieldName);
	
	/**
	 * Like the three-argument form, but each map value is the row's dataFiledValue property, not
	 * the whole row.
	 */
	public Map queryForMap(String id, Object conditions, String dataFieldName,String dataFiledValue);
	
	public Object queryForObject(String id, Object conditions);
	
	public int update(String id, Object conditions);

	public int delete(String id, Object conditions);
	
	/**
	 * Counts the rows of statement id itself by wrapping its SQL, not by running an id_COUNT
	 * statement.
	 */
	public Integer getCount(String id, Object conditions);
	
	public void insert(String id, Object conditions);
	
	/**
	 * 带排序分页查询和数据列表
	 * 命名规则按照：id,id_COUNT进行的话，会自动查询
	 * 
	 * @param id 查询的id
	 * @param context  查询上下文
	 * @param offset 开始位置
	 * @param rows 记录数
	 * @return
	 */
	public QueryResult queryForPage(String id, Object context, int offset, int rows);

	/**
	 * 批量更新
	 * 
	 * @param id
	 * @param list
	 * @param batchSize
	 */
	public void batchUpdate(final String id, final List list, final int batchSize);

	/**
	 * 批量添加
	 * 
	 * @param id
	 * @param list
	 * @param batchSize
	 */
	public void batchInsert(final String id, final List list, final int batchSize);
	
}
