package com.lenovo.lmm.operation.sys.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LmsLogProductionTest {

	@Test
	public void eachFormQueuesItsEntry() {
		LmsLogProduction production = LmsLogProduction.getInstance();
		// The producer is a shared instance, so this first drain discards entries that other code
		// may have queued.
		production.getAllLmsEfficiencyLog();
		assertNull(production.getAllLmsEfficiencyLog());

		LmsEfficiencyLog given = new LmsEfficiencyLog();
		production.addLmsEfficiencyLog(given);
		// Consuming time is end minus begin, 1250 - 1000 = 250. This form leaves the user null,
		// while the five-argument form sets it.
		production.addLmsEfficiencyLog("6", 1000, 1250, "q.select");
		production.addLmsEfficiencyLog("7", 1000, 1010, "q.update", "alice");

		Object[] logs = production.getAllLmsEfficiencyLog();
		assertEquals(3, logs.length);
		assertEquals(given, logs[0]);
		assertLog((LmsEfficiencyLog) logs[1], "6", 250, "q.select", null);
		assertLog((LmsEfficiencyLog) logs[2], "7", 10, "q.update", "alice");
		// Draining empties the queue, and an empty queue gives null, not an empty array.
		assertNull(production.getAllLmsEfficiencyLog());
	}

	private static void assertLog(LmsEfficiencyLog log, String type, long time, String desc, String user) {
		assertEquals(type, log.getLogType());
		assertEquals(time, log.getConsumingTime());
		assertEquals(desc, log.getLogDesc());
		assertEquals(user, log.getOpUser());
	}
}
