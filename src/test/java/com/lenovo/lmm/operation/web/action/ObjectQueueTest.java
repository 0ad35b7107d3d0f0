/*
 * Exercises a bounded first-in-first-out queue whose getObject waits up to the given number of
 * milliseconds.
 */
package com.lenovo.lmm.operation.web.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ObjectQueueTest {

	@Test
	public void firstInFirstOut() {
		ObjectQueue queue = new ObjectQueue(5);
		queue.putObject("a", 0);
		queue.putObject("b", 0);
		assertEquals("a", queue.getObject(0));
		assertEquals("b", queue.getObject(0));
	}

	@Test
	public void getAllObjectDrains() {
		ObjectQueue queue = new ObjectQueue(5);
		// getAllObject gives null, not an empty array, on an empty queue, and drains in insertion
		// order.
		assertNull(queue.getAllObject());
		queue.putObject("a", 0);
		queue.putObject("b", 0);
		assertArrayEquals(new Object[] { "a", "b" }, queue.getAllObject());
		assertEquals(0, queue.size());
		assertNull(queue.getAllObject());
	}

	@Test
	public void fullQueueRefuses() {
		ObjectQueue queue = new ObjectQueue(1);
		assertTrue(queue.putObject("a", 0));
		// With a zero wait, a full queue refuses at once and reports false, and its size stays at
		// one.
		assertFalse(queue.putObject("b", 0));
		assertEquals(1, queue.size());
	}

	@Test
	public void getObjectTimesOutOnEmptyQueue() {
		long begin = System.currentTimeMillis();
		// An empty queue given a 100 ms wait returns null only after that wait has passed.
		assertNull(new ObjectQueue(1).getObject(100));
		assertTrue(System.currentTimeMillis() - begin >= 100);
	}

	@Test
	public void badArgumentsRejected() {
		ObjectQueue queue = new ObjectQueue(1);
		// Capacity must be at least one, the object must be non-null, and waits must be
		// non-negative.
		assertRejected(() -> new ObjectQueue(0));
		assertRejected(() -> queue.putObject(null, 0));
		assertRejected(() -> queue.putObject("a", -1));
		assertRejected(() -> queue.getObject(-1));
	}

	private static void assertRejected(Runnable call) {
		try {
			call.run();
		} catch (IllegalArgumentException expected) {
			return;
		}
		throw new AssertionError("IllegalArgumentException expected");
	}
}
