/*
 * Bounded FIFO buffer passed between producer and consumer threads. getInstance returns one
 * process-wide instance capped at 5000 entries; the public constructor builds separate instances.
 * Every access to the Vector happens while holding _dataMutex, and each change calls notifyAll so
 * that threads blocked in getObject check the queue again. putObject returns false instead of
 * waiting when the queue is full, getAllObject takes everything without waiting, and getObject
 * blocks until an element arrives or the timeout passes.
 */
package com.lenovo.lmm.operation.web.action;

import java.util.Vector;

/**
 *从对象队列取得数据时，如果对象队列为空，可以一直休眠直到对象队列有数据
 */
public class ObjectQueue {
	private Vector _vecData;
	/**
	 * Monitor that guards _vecData; every wait and notifyAll in this class uses it.
	 */
	private Object _dataMutex;
	private int _maxDataNum;
	private final static int defaultMaxDataNum = 5000;
	private static ObjectQueue instance = null;
	private static Object mutex = new Object();
	/**
	 * 获得对象实例
	 * 
	 * @return 被获得的对象
	 */
	public static ObjectQueue getInstance() {
		if (instance == null) {
			synchronized (mutex) {
				if (instance == null) {
					instance = new ObjectQueue();
				}
			}
		}
		return instance;
	}

	private ObjectQueue() {
		//队列初始化
		this(defaultMaxDataNum);
	}
	
	/**
	 * 创建指定最大对象数量的对象队列
	 * 
	 * @param maxDataNum
	 *            队列的最大对象数量，必须不小于1
	 */
	
	public ObjectQueue(int maxDataNum) {
		// A capacity of zero or less is rejected, so a queue always accepts at least one element.
		if (maxDataNum < 1)
			throw new IllegalArgumentException(
					"Construct ObjectQueue maxDataNum < 0 ");
		_vecData = new Vector();
		_dataMutex = new Object();
		_maxDataNum = maxDataNum;
	}

	/**
	 * 从对象队列中移除指定对象
	 * 
	 * @param obj
	 *            指定对象
	 */
	
	public void removeObject(Object obj) {
		if (obj == null)
			return;
		synchronized (_dataMutex) {
			_vecData.remove(obj);
			// 防止有其他线程等待数据，故还是发送通知
			_dataMutex.notifyAll();
		}
	}
	
	/**
	 * 从队列中取得所有数据
	 * 
	 * @return 队列中的数据对象数组，队列为空时返回null
	 */
	
	public Object[] getAllObject() {
		int i = 0;
		Object ret[] = null;
		synchronized (_dataMutex) {

			// An empty queue gives null at once instead of waiting, so callers must handle null
			// rather than an empty array.
			while (_vecData.size() <= 0) {
				return null;
			}
			if (_vecData.size() > 0) {
				ret = new Object[_vecData.size()];
				for (i = 0; i < _vecData.size(); i++) {
					ret[i] = _vecData.elementAt(i);
				}
				// Copying and clearing under the same lock keeps a concurrent putObject or
				// getObject from slipping in between, so no element is handed out twice or lost.
				_vecData.clear();
			}
			return ret;
		}
	}
	
	
	/**
	 * 从队列中取得数据
	 * 
	 * @param timedOut
	 *            超时时间(*MS)，如果为0表示永不超时
	 * @return 队列中的数据对象，如果队列超时为空，则返回null
	 */
	public Object getObject(long timedOut) {
		if (timedOut < 0)
			throw new IllegalArgumentException("timedOut < 0 ");
		long begin = System.currentTimeMillis();
		long elapsedTime = 0;
		Object ret = null;
		synchronized (_dataMutex) {
			// The loop checks again after every wakeup, because a spurious wakeup, or a notifyAll
			// from removeObject or from another taker, can leave the queue still empty.
			while (_vecData.size() <= 0) {
				try {
					if (timedOut == 0) {
						_dataMutex.wait();
					} else {
						// Waits only for the time that remains; for example, with timedOut 1000
						// and 400 ms already elapsed, it waits 600 ms.
						_dataMutex.wait(timedOut - elapsedTime);
					}
				} catch (InterruptedException e) {
					// An interrupt is swallowed and the wait resumes unless the time has run out,
					// so interrupting cannot end a wait whose timeout is zero.
					if (timedOut > 0) {
						elapsedTime = System.currentTimeMillis() - begin;
						if (elapsedTime >= timedOut) {
							return null;
						}
					}
					continue;
				}
				if (timedOut > 0) {
					elapsedTime = System.currentTimeMillis() - begin;
					if (elapsedTime >= timedOut) {
						return null;
					}
					continue;
				}
			}
			// Removes the oldest element, since putObject appends at the end.
			ret = _vecData.elementAt(0);
			_vecData.remove(0);
			// 注意是notifyAll而不是notify
			_dataMutex.notifyAll();
		}
		return ret;
	}

	/**
	 * 对象队列中对象的数量
	 * 
	 * @return 队列中对象的数量
	 */
	
	public int size() {
		synchronized (_dataMutex) {
			return _vecData.size();
		}
	}

	/**
	 * 向对象队列中加入对象
	 * 
	 * @param obj
	 *            对象
	 * @param timedOut
	 *            超时时间，必须不小于0
	 * @return true:表示入队成功，false:表示队列已满，入队失败
	 */
	
	public boolean putObject(Object obj, long timedOut) {
		if (obj == null)
			throw new IllegalArgumentException("putObject obj is null");
		if (timedOut < 0)
			throw new IllegalArgumentException("putObject timedOut < 0 ");
		
		synchronized (_dataMutex) {
			// A full queue refuses at once; with the default capacity, the 5001st pending entry
			// gets false.
			if (_vecData.size() >= _maxDataNum) {
				return false;
			}
			_vecData.addElement(obj);
			// 防止有其他线程等待数据，故还是发送通知
			_dataMutex.notifyAll();
		}
		return true;
	}

	/**
	 * 返回对象队列的最大对象数量
	 * 
	 * @return 对象队列的最大对象数量
	 */
	public int get_maxDataNum() {
		return _maxDataNum;
	}

	/**
	 * 设置对象队列的最大对象数量
	 * 
	 */
	public void set_maxDataNum(int dataNum) {
		_maxDataNum = dataNum;
	}
}
