package com.lenovo.lmm.operation.sys.log.service;

import com.lenovo.lmm.operation.sys.log.LmsEfficiencyLog;

import java.util.List;

/**
 * 日志相关Service
 * 
 */
public interface LmsEfficiencyLogService {
    
    /** 
     * 批量（Batch）插入日志（LmsEfficiencyLog） 
     * @param logs 待插入的日志
     */
    void insertLogs(List<LmsEfficiencyLog> logs);
    
    /**
     * 获得lms系统开关状态（性能日志）
     * @return 开关状态
     */
    String queryLmsSysLogSwitch();
    
    /**
     * 更新lms系统开关状态（性能日志）
     * @param isOn 开关状态
     */
    void updateLmsSysLogSwitch(String isOn);
}
