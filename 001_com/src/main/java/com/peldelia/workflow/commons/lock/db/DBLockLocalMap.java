/*
 * Keeps an in-memory record of which keys are locked, by which thread and since when, in a
 * concurrent map from key to LockRecord. addLock stores a fresh record and releaseLock removes it.
 * releaseAll drops every key held by one thread, and checkTimeOut evicts records that have reached
 * a given age. The map is public, and callers read it directly.
 */
package com.peldelia.workflow.commons.lock.db;

import com.peldelia.workflow.commons.log.WFSysLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DBLockLocalMap {

	public ConcurrentHashMap map = new ConcurrentHashMap();

	static class LockRecord {
		/**
		 * The owner is whichever thread constructs the record, which is the thread that calls
		 * addLock.
		 */
		Thread lockThread = Thread.currentThread();
		long lockTime = System.currentTimeMillis();

		public String toString() {
			// Age is shown in whole seconds, truncated, so a lock taken 2500 ms ago prints as
			// "name,2s".
			return lockThread.getName() + "," + ((System.currentTimeMillis() - lockTime) / 1000) + "s";
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (Object key : map.keySet()) {
			LockRecord val = (LockRecord) map.get(key);
			sb.append("[").append("key=").append(key).append(",").append("val=(").append(val).append(")").append("]");
		}
		return sb.toString();
	}

	public boolean isLocked(Object key) {
		return map.containsKey(key);
	}

	public void addLock(Object key) {
		// put replaces any record already under the key, so locking a key again resets its owner
		// and start time rather than counting.
		map.put(key, new LockRecord());
	}

	public void releaseLock(Object key) {
		map.remove(key);
	}

	public void releaseAll(Thread th) {
		Iterator it = map.keySet().iterator();
		List toRemove = new ArrayList();
		while (it.hasNext()) {
			Object key = it.next();
			LockRecord val = (LockRecord) map.get(key);
			// The null check covers a key removed by another thread between next() and get().
			// Owners are compared by identity.
			if (val != null && val.lockThread == th) {
				toRemove.add(key);
			}
		}
		for (Object key : toRemove) {
			map.remove(key);
		}
	}

	public void checkTimeOut(int interval) {
		long current = System.currentTimeMillis();
		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			LockRecord val = (LockRecord) map.get(key);
			if (val != null) {
				long locktime = current - val.lockTime;
				// The boundary is inclusive: with an interval of 180000, a record exactly 180000
				// ms old is removed.
				if (locktime >= interval) {
					map.remove(key);
					WFSysLogger.getWFSysLogger(getClass()).log(40000, "remove by checkTimeOut=" + key + " locktime=" + locktime);
				}
			}
		}
	}

}
