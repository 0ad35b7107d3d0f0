package com.lenovo.lmm.framework.persistence.dialect;

/**
 * 称呼:各个数据库分页的抽象定义接口
 *
 */
public interface Dialect {

    /**
     * 获取有锁的sql
     * @param sql
     * @return
     */
    public String getForUpdateString(String sql);
    
    /**
     * 查询语句的最后添加上for update语句
     * @return
     */
    
    public String getForUpdateString();
    
    /**
     * 通过一个sql,起始的搜索索引值,和返回的最大的索引值,来进行组装成一个新的sql
     * 
     * @param sql 原始的查询语句
     * @param offset 起始的索引值
     * @param limit 中止的索引值
     * @return
     */
    public String getLimitString(String sql, int offset, int limit);
    
    /**
     * 是否获取paged-sql-statment 的 subSql
     * @return
     */
    public boolean useMaxForLimit();
    
    /**
     * 是否支持分页查询
     * @return
     */
    public boolean supportsLimit();
    
    /**
     * 是否支持分页的offSet功能
     * @return
     */
    public boolean supportsLimitOffset();
}
