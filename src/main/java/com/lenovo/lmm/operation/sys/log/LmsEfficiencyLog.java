package com.lenovo.lmm.operation.sys.log;

/**
 * One efficiency log entry: what kind of call, how long it took in milliseconds, what it was and
 * who made it.
 */
public class LmsEfficiencyLog {

	private String logType;

	private long consumingTime;

	private String logDesc;

	private String opUser;

	public String getLogType() {
		return logType;
	}

	public void setLogType(String logType) {
		this.logType = logType;
	}

	public long getConsumingTime() {
		return consumingTime;
	}

	public void setConsumingTime(long consumingTime) {
		this.consumingTime = consumingTime;
	}

	public String getLogDesc() {
		return logDesc;
	}

	public void setLogDesc(String logDesc) {
		this.logDesc = logDesc;
	}

	public String getOpUser() {
		return opUser;
	}

	public void setOpUser(String opUser) {
		this.opUser = opUser;
	}
}
