package com.lenovo.lmm.operation.sys.log;

import com.lenovo.lmm.operation.web.action.ObjectQueue;

import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Lms的日志产生类
 */
public class LmsLogProduction {
	public final static String LOGTYPE_SQL_ACTION = "1";
	/** SQL日志类型号-select */
	public final static String LOGTYPE_SQL_SELECT = "6";
	/** SQL日志类型号-update */
	public final static String LOGTYPE_SQL_UPDATE = "7";
	/** SQL日志类型号-delete */
	public final static String LOGTYPE_SQL_DELETE = "8";
	/** SQL日志类型号-insert */
	public final static String LOGTYPE_SQL_INSERT = "9";
	/** SQL日志类型号-batchUpdate */
	public final static String LOGTYPE_SQL_BATCHUPDATE = "10";
	/** SQL日志类型号-batchInsert */
	public final static String LOGTYPE_SQL_BATCHINSERT = "11";

	/**
	 * 单例对象初始化加锁
	 */
	private static ReentrantLock lock = new ReentrantLock();
	/**
	 * 单例对象
	 */
	private static LmsLogProduction instance;
	/**
	 * 日志
	 */
	private Log logger = LogFactory.getLog(LmsLogProduction.class);
	/**
	 * 同步队列
	 */
	private ObjectQueue queue;

	/**
	 * 构造器
 	 */
	private LmsLogProduction() {
		// 队列初始化
		this.queue = ObjectQueue.getInstance();
	}

	/**
	 * 获得对象实例
	 * 
	 * @return 被获得的对象
	 */
	public static LmsLogProduction getInstance() {
		// Every caller shares this one instance and through it the one ObjectQueue singleton.
		if (instance == null) {
			lock.lock();
			try {
				instance = new LmsLogProduction();
			} finally {
				lock.unlock();
			}
		}
		return instance;
	}

	/**
	 * 将指定的日志对象放入拥有同步能力的队列
	 * 
	 * @param log
	 *            指定的日志对象
	 * @return 返回true表示放入成功 ，false表示放入失败
	 */
	public boolean addLmsEfficiencyLog(LmsEfficiencyLog log) {
		// A timeout of 0 is passed, but putObject never waits anyway: a full queue (5000 entries
		// by default) returns false at once and the log is dropped.
		return queue.putObject(log, 0);
	}

	/**
	 * 将指定的日志对象放入拥有同步能力的队列
	 * 
	 * @param logType
	 *            指定的日志对象的类型
	 * @param begin
	 *            指定的日志对象开始时间
	 * @param end
	 *            指定的日志对象结束时间
	 * @param logDesc
	 *            指定的日志对象的描述
	 * @return 返回true表示放入成功 ，false表示放入失败
	 */
	public boolean addLmsEfficiencyLog(String logType, long begin, long end,
			String logDesc) {
		LmsEfficiencyLog log = buildLog(logType, begin, end, logDesc);
		return queue.putObject(log, 0);
	}

	/**
	 * 将指定的日志对象放入拥有同步能力的队列
	 * 
	 * @param logType
	 *            指定的日志对象的类型
	 * @param begin
	 *            指定的日志对象开始时间
	 * @param end
	 *            指定的日志对象结束时间
	 * @param logDesc
	 *            指定的日志对象的描述
	 * @param opUser
	 *            指定的日志对象的最后操作人
	 * @return 返回true表示放入成功 ，false表示放入失败
	 */
	public boolean addLmsEfficiencyLog(String logType, long begin, long end,
			String logDesc, String opUser) {
		// opUser is set after building, so the four-argument form leaves it unset.
		LmsEfficiencyLog log = buildLog(logType, begin, end, logDesc);
		log.setOpUser(opUser);
		return queue.putObject(log, 0);
	}

	/**
	 * 将队列中的信息成批取出
	 * 
	 * @return 队列中的数据对象数组
	 */
	public Object[] getAllLmsEfficiencyLog() {
		// The timing covers only draining the queue and is logged at debug level.
		long begin = System.currentTimeMillis();
		Object[] logs = queue.getAllObject();
		long end = System.currentTimeMillis();
		// An empty queue is reported as null, never as an empty array, so callers must check for
		// null.
		if (null == logs || 0 == logs.length) {
			logger.debug("null == logs || 0 == logs.length ");
			return null;
		} else {
			logger.debug("queue.getAllObject() time = "
					+ ((end - begin))
					+ " data len = "+logs.length);
		}
		return logs;
	}

	/**
	 * 根据指定的信息生成指定的日志对象
	 * 
	 * @return 生成的指定的日志对象
	 */
	public LmsEfficiencyLog buildLog(String logType, long begin, long end,
			String logDesc) {
		LmsEfficiencyLog log = new LmsEfficiencyLog();
		log.setLogType(logType);
		// Consuming time is end minus begin, e.g. begin 1000 and end 1250 give 250; end before
		// begin gives a negative value.
		log.setConsumingTime(end - begin);
		log.setLogDesc(logDesc);
		return log;
	}
}
