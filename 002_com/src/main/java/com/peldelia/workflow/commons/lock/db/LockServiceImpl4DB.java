/*
 * Implements the lock service by pairing a database row lock with an in-memory record per locked
 * object, kept in separate maps for instances, definitions and timers. Lock calls take the
 * database lock through InstanceLockManager first and record the key locally only afterwards, so a
 * failed database lock leaves no local record. Release calls remove only the local record. A
 * background Timer started in the constructor periodically purges local records older than
 * timeoutNumber milliseconds.
 */
package com.peldelia.workflow.commons.lock.db;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.lock.LockService;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;

import java.util.Timer;
import java.util.TimerTask;

public class LockServiceImpl4DB implements LockService {

	private static WFSysLogger sysLogger =
		WFSysLogger.getWFSysLogger(LockServiceImpl4DB.class);

	DBLockLocalMap instLocalMap = new DBLockLocalMap();

	DBLockLocalMap defLocalMap = new DBLockLocalMap();

	DBLockLocalMap timerLocalMap = new DBLockLocalMap();

	InstanceLockManager lockManager = null;

	private Timer timeOutCheckTimer;

	/**
	 * Both values are in milliseconds; the task reads timeoutNumber on every run, but
	 * checkInterval only fixes the schedule when the constructor starts the timer.
	 */
	public int timeoutNumber;

	public int checkInterval;

	public long lastChecked = 0; //毫秒

	public LockServiceImpl4DB() {
		timeoutNumber = 180000; //3分钟 
		checkInterval = 180000; //3分钟 
		if (timeOutCheckTimer == null) {
			timeOutCheckTimer = new Timer();
			TimerTask mtask = new MyTimeTask();
			// The first run comes after 180000 ms and repeats every 180000 ms; each run drops
			// records held 180000 ms or longer.
			timeOutCheckTimer.schedule(mtask, timeoutNumber, checkInterval);
		}
	}

	class MyTimeTask extends TimerTask {
		public void run() {
			lastChecked = System.currentTimeMillis();
			// Each map is purged in its own try, so a failure in one still lets the other two be
			// checked.
			try {
				instLocalMap.checkTimeOut(timeoutNumber);
			}
			catch (Throwable th) {
				sysLogger.log(40000, th);
			}
			try {
				defLocalMap.checkTimeOut(timeoutNumber);
			}
			catch (Throwable th) {
				sysLogger.log(40000, th);
			}
			try {
				timerLocalMap.checkTimeOut(timeoutNumber);
			}
			catch (Throwable th) {
				sysLogger.log(40000, th);
			}
		}
	}

	/**
	 * Durations are shown in whole seconds, for example 180000 ms as 180s; lastChecked stays 0
	 * until the task first runs.
	 */
	public String getLockStatusString() {
		StringBuffer sb = new StringBuffer();
		sb.append("InstLock:" + instLocalMap.map + " \nDefLock:"
			+ defLocalMap.map + " \nTimerLock:" + timerLocalMap.map);
		sb.append(" \ntimerOutNumber=" + timeoutNumber / 1000 + "s");
		sb.append(" \ncheckInterval=" + checkInterval / 1000 + "s");
		sb.append(" \nlast checked=" + CalenderUtil.getTimeString(lastChecked));
		sb.append(" \nnow =" + CalenderUtil.getTimeString(System.currentTimeMillis()));
		return sb.toString();
	}

	@Override
	public boolean isProcDefineLocked(long procDefID) {
		throw new WFRuntimeException("not impl method!");
	}

	@Override
	public void lockProcDefine(long procDefID, String extendInfo)
			throws InterruptedException {
		// The manager is fetched on first use rather than in the constructor, so building this
		// service runs no database query.
		if (lockManager == null) {
			lockManager = InstanceLockManager.getInstance();
		}
		lockManager.lockProcessDefine(procDefID);
		defLocalMap.addLock(procDefID);
	}

	@Override
	public void releaseProcDefine(long procDefID, String extendInfo) {
		defLocalMap.releaseLock(procDefID);

	}

	@Override
	public boolean isProcInstanceLocked(long procInstID) {
		return instLocalMap.isLocked(procInstID);
	}

	@Override
	public void lockProcInstance(long procInstID, String extendInfo)
			throws InterruptedException {
		if (lockManager == null) {
			lockManager = InstanceLockManager.getInstance();
		}
		lockManager.lockProcessInstance(procInstID);
		instLocalMap.addLock(procInstID);
	}

	@Override
	public void lockProcInstanceFailFast(long procInstID, String extendInfo)
			throws InterruptedException {
		// Fails at once if the local map already holds the instance; otherwise takes the database
		// lock and records the local lock.
		if (instLocalMap.isLocked(procInstID)) {
			throw new WFRuntimeException("Can't get lock. instid=" + procInstID);
		}
		if (lockManager == null) {
			lockManager = InstanceLockManager.getInstance();
		}
		lockManager.lockProcessInstance(procInstID);
		instLocalMap.addLock(procInstID);
	}

	@Override
	public void releaseProcInstance(long procInstID, String extendInfo) {
		instLocalMap.releaseLock(procInstID);

	}

	@Override
	public void releaseProcInstance(Thread th, long procInstID,
			String extendInfo) {
		instLocalMap.releaseLock(procInstID);
	}

	@Override
	public void lockTimer(long timerID, String info) {
		if (lockManager == null) {
			lockManager = InstanceLockManager.getInstance();
		}
		lockManager.lockTimer(timerID);
		timerLocalMap.addLock(timerID);
	}

	@Override
	public void releaseTimer(long timerID, String info) {
		timerLocalMap.releaseLock(timerID);
	}

	@Override
	public void releaseAll(Thread thread, String extendInfo) {
		try {
			instLocalMap.releaseAll(thread);
			defLocalMap.releaseAll(thread);
			timerLocalMap.releaseAll(thread);
		}
		catch (Throwable th) {
			sysLogger.log(40000, th);
			th.printStackTrace();
			throw new RuntimeException(th);
		}
	}
}
