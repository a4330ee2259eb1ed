/*
 * Keeps an in-memory record of held locks, keyed by any object, with the owning thread and start
 * time of each. Callers add, test and remove keys; releaseAll drops every key owned by one thread,
 * and checkTimeOut, meant for a periodic caller, purges records older than a given age.
 */
package com.peldelia.workflow.commons.lock.db;

import com.peldelia.workflow.commons.logging.impl.WFSysLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DBLockLocalMap {

	private static WFSysLogger sysLogger =
		WFSysLogger.getWFSysLogger(DBLockLocalMap.class);

	/**
	 * A key's presence means locked; a second addLock on the same key replaces its record,
	 * resetting owner and start time.
	 */
	public ConcurrentHashMap<Object, LockRecord> map =
		new ConcurrentHashMap<Object, LockRecord>();

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (Object key : map.keySet()) {
			LockRecord val = map.get(key);
			sb.append("[").append("key=").append(key)
				.append(",").append("val=(").append(val).append(")").append("]");
		}
		return sb.toString();
	}

	public boolean isLocked(Object key) {
		return map.containsKey(key);
	}

	public void addLock(Object key) {
		map.put(key, new LockRecord());
	}

	public void releaseLock(Object key) {
		map.remove(key);
	}

	/**
	 * Keys are collected first and removed afterwards; owners are matched by thread identity.
	 */
	public void releaseAll(Thread th) {
		Iterator<Object> it = map.keySet().iterator();
		List<Object> toRemove = new ArrayList<Object>();
		while (it.hasNext()) {
			Object key = it.next();
			LockRecord val = map.get(key);
			if (val != null && val.lockThread == th) {
				toRemove.add(key);
			}
		}
		for (Object key : toRemove) {
			map.remove(key);
		}
	}

	static class LockRecord {
		/**
		 * Set when the record is built, so the owner is the thread that called addLock.
		 */
		Thread lockThread = Thread.currentThread();
		long lockTime = System.currentTimeMillis();

		public String toString() {
			return lockThread.getName() + ","
				+ (System.currentTimeMillis() - lockTime) / 1000 + "s";
		}
	}

	public void checkTimeOut(int interval) {
		long current = System.currentTimeMillis();
		Iterator<Object> it = map.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			LockRecord val = map.get(key);
			if (val != null) {
				long locktime = current - val.lockTime;
				// With interval 180000, a record taken at time 1000 is purged by any check at
				// 181000 or later.
				if (locktime >= interval) {
					map.remove(key);
					sysLogger.log(40000, "remove by checkTimeOut=" + key
						+ " locktime=" + locktime);
				}
			}
		}
	}
}
