/*
 * Takes every pending efficiency log from the queue behind LmsLogProduction and passes the
 * non-null entries, in one list, to the Spring bean lmsEfficiencyLogService.
 */
package com.lenovo.lmm.operation.sys.log;

import com.lenovo.lmm.framework.common.util.SpringContextHolder;
import com.lenovo.lmm.operation.sys.log.service.LmsEfficiencyLogService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Lms的日志消费类
 */
public class LmsLogConsumption {
	private Log logger = LogFactory.getLog(LmsLogConsumption.class);
	private LmsEfficiencyLogService service;

	/**
	 * The bean is looked up by name at construction, so the Spring context must already be
	 * available then.
	 */
	public LmsLogConsumption() {
		service = (LmsEfficiencyLogService) SpringContextHolder
				.getBean("lmsEfficiencyLogService");
	}

	public void insertLog() {
		try {
			Object[] logAry = LmsLogProduction.getInstance().getAllLmsEfficiencyLog();

			// An empty queue also gives null, so it is logged here as an error.
			if (null == logAry) {
				logger.error("insertLog data is null");
				return;
			}
			List<LmsEfficiencyLog> logs = new ArrayList<LmsEfficiencyLog>();
			for (int i = 0; i < logAry.length; i++) {
				if (logAry[i] != null) {
					LmsEfficiencyLog log = (LmsEfficiencyLog) logAry[i];
					logs.add(log);
				}
			}
			service.insertLogs(logs);
		} catch (Exception e) {
			logger.error("insertLog error", e);
		}
	}
}
