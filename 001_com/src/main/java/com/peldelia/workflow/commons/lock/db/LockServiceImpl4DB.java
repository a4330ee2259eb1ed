/*
 * Implements LockService by pairing a database row lock with a local record. Each lock call first
 * takes the row lock through InstanceLockManager, then records the id in one of three
 * DBLockLocalMaps, for instances, definitions and timers. Release calls only remove the local
 * record. A Timer started in the constructor runs MyTimeTask, which evicts local records older
 * than timeoutNumber from all three maps. The manager is fetched on the first lock call, and ids
 * are boxed as Long so map keys compare by value.
 */
package com.peldelia.workflow.commons.lock.db;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.lock.LockService;
import com.peldelia.workflow.commons.log.WFSysLogger;
import com.peldelia.workflow.util.CalenderUtil;

import java.util.Timer;
import java.util.TimerTask;

public class LockServiceImpl4DB implements LockService {

	DBLockLocalMap instLocalMap = new DBLockLocalMap();
	DBLockLocalMap defLocalMap = new DBLockLocalMap();
	DBLockLocalMap timerLocalMap = new DBLockLocalMap();
	InstanceLockManager lockManager = null;
	private Timer timeOutCheckTimer;

	/**
	 * Both values are in milliseconds: 3*60*1000 = 180000, or three minutes. The schedule reads
	 * them only once, in the constructor, but MyTimeTask rereads timeoutNumber on every run.
	 */
	public int timeoutNumber = 3 * 60 * 1000;
	public int checkInterval = 3 * 60 * 1000;
	/**
	 * It stays 0 until the first run, which comes at least timeoutNumber ms after construction.
	 */
	public long lastChecked = 0;// time of the last timeout check

	public LockServiceImpl4DB() {
		if (timeOutCheckTimer == null) {
			timeOutCheckTimer = new Timer();
			MyTimeTask mtask = new MyTimeTask();
			// Each service instance starts its own Timer thread, and that thread is not a daemon.
			timeOutCheckTimer.schedule(mtask, timeoutNumber, checkInterval);// 延迟timeoutNumber毫秒后首次执行，之后每隔checkInterval毫秒执行一次
		}
	}

	class MyTimeTask extends TimerTask {
		public void run() {
			lastChecked = System.currentTimeMillis();
			// Each map is checked in its own try, so a failure in one map still lets the others be
			// checked. No exception leaves run(), since an uncaught one would end the Timer's
			// thread.
			try {
				instLocalMap.checkTimeOut(timeoutNumber);
			} catch (Throwable th) {
				WFSysLogger.getWFSysLogger(getClass()).log(40000, th);
			}
			try {
				defLocalMap.checkTimeOut(timeoutNumber);
			} catch (Throwable th) {
				WFSysLogger.getWFSysLogger(getClass()).log(40000, th);
			}
			try {
				timerLocalMap.checkTimeOut(timeoutNumber);
			} catch (Throwable th) {
				WFSysLogger.getWFSysLogger(getClass()).log(40000, th);
			}
		}
	}

	public String getLockStatusString() {
		StringBuffer sb = new StringBuffer();
		sb.append("InstLock:" + instLocalMap.map + " \nDefLock:" + defLocalMap.map + " \nTimerLock:" + timerLocalMap.map);
		sb.append(" \ntimerOutNumber=" + (timeoutNumber / 1000) + "s");
		sb.append(" \ncheckInterval=" + (checkInterval / 1000) + "s");
		sb.append(" \nlast checked=" + CalenderUtil.getTimeString(lastChecked));
		sb.append(" \nnow =" + CalenderUtil.getTimeString(System.currentTimeMillis()));
		return sb.toString();
	}

	public boolean isProcDefineLocked(long procDefID) {
		throw new WFRuntimeException("not impl method!");
	}

	public void lockProcDefine(long procDefID, String extendInfo) throws InterruptedException {
		if (lockManager == null) {
			lockManager = InstanceLockManager.getInstance();
		}
		// The row lock comes first; if it fails, WFRuntimeException propagates and no local record
		// is added.
		lockManager.lockProcessDefine(procDefID);
		defLocalMap.addLock(new Long(procDefID));
	}

	public void releaseProcDefine(long procDefID, String extendInfo) {
		defLocalMap.releaseLock(new Long(procDefID));
	}

	public boolean isProcInstanceLocked(long procInstID) {
		throw new WFRuntimeException("not impl method!");
	}

	public void lockProcInstance(long procInstID, String extendInfo) throws InterruptedException {
		if (lockManager == null) {
			lockManager = InstanceLockManager.getInstance();
		}
		lockManager.lockProcessInstance(procInstID);
		instLocalMap.addLock(new Long(procInstID));
	}

	/**
	 * Only the local map is consulted for the fail-fast check; when the id is absent the lock is
	 * taken as in lockProcInstance.
	 */
	public void lockProcInstanceFailFast(long procInstID, String extendInfo) throws InterruptedException {
		if (instLocalMap.isLocked(new Long(procInstID))) {
			throw new WFRuntimeException("Can't get lock. instid=" + procInstID);
		}
		lockProcInstance(procInstID, extendInfo);
	}

	public void releaseProcInstance(long procInstID, String extendInfo) {
		// Only the local record is removed here; this class issues nothing to the database on
		// release.
		instLocalMap.releaseLock(new Long(procInstID));
	}

	public void releaseProcInstance(Thread th, long procInstID, String extendInfo) {
		instLocalMap.releaseLock(new Long(procInstID));
	}

	public void lockTimer(long timerID, String info) {
		if (lockManager == null) {
			lockManager = InstanceLockManager.getInstance();
		}
		lockManager.lockTimer(timerID);
		timerLocalMap.addLock(new Long(timerID));
	}

	public void releaseTimer(long timerID, String info) {
		timerLocalMap.releaseLock(new Long(timerID));
	}

	/**
	 * Removes, from all three maps, every record whose owner is the given thread. Any failure is
	 * logged, printed and rethrown as RuntimeException.
	 */
	public void releaseAll(Thread thread, String extendInfo) {
		try {
			instLocalMap.releaseAll(thread);
			defLocalMap.releaseAll(thread);
			timerLocalMap.releaseAll(thread);
		} catch (Throwable th) {
			WFSysLogger.getWFSysLogger(getClass()).log(40000, th);
			th.printStackTrace();
			throw new RuntimeException(th);
		}

	}
}
