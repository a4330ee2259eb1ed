/*
 * Keeps one Locker per lock name in a shared map. A Locker is created on the first lock of its
 * name and dropped once it is free after an unlock, so the map holds only names in use. The map's
 * monitor guards every lookup and change, while waiting on a Locker happens outside that monitor,
 * so other names stay usable. A Timer that setTimeOutNumber starts periodically force-releases
 * lockers held longer than the timeout.
 */
package com.peldelia.workflow.commons.lock;

import com.peldelia.workflow.commons.log.WFTraceLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LockUnit {
	
	
	WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(LockUnit.class);
	private Map lockerMap = new HashMap();

	/**
	 * Age limit in milliseconds; it has an effect only after setTimeOutNumber has started the
	 * timer.
	 */
	long timeoutNumber = 60000; //60 seconds
	Timer timeOutCheckTimer;
	
	
	public String toString() {
		synchronized (lockerMap) {
			StringBuffer sb = new StringBuffer("LockUnit( size=" + lockerMap.size()+ "):{");
			Iterator it = lockerMap.keySet().iterator();
			while (it.hasNext()) {
				Locker lk = (Locker) lockerMap.get(it.next());
				sb.append(lk);
			}
			sb.append("\n}");
			return sb.toString();
		}
	}

	/**
	 * Only the first call starts the timer, with a delay and period equal to the value given at
	 * that time. Later calls change the age limit but not the schedule.
	 */
	public void setTimeOutNumber(long atime_out_number) {
		timeoutNumber = atime_out_number;
		if (this.timeOutCheckTimer == null) {
			this.timeOutCheckTimer = new Timer();
			TimerTask mtask = new TimeOutTimeTask();
			this.timeOutCheckTimer.schedule(mtask, this.timeoutNumber,
					this.timeoutNumber);
		}
	}

	class TimeOutTimeTask extends TimerTask {
		public void run() {
			synchronized (lockerMap) {
				// Example: with a timeout of 60000 and a current time of 1000000, the cutoff is
				// 940000, so a lock taken at 930000 is released and one taken at 950000 is kept.
				long most_early_time = new Date().getTime() - timeoutNumber;
				Iterator it = lockerMap.values().iterator();
				while (it.hasNext()) {
					Locker lk = (Locker) it.next();
					if (lk.tryUnlockTimeOut(most_early_time)) {
					}
				}
			}
		}
	}


	public void lock(String name, boolean failFast) throws InterruptedException
	{
		while (true) {
			Locker lk;
			synchronized (lockerMap) {
				lk = (Locker) lockerMap.get(name);
				if (lk == null) {
					lk = new Locker(name);
					lockerMap.put(name, lk);
				}
			}
			// Blocks outside the map's monitor, so threads working on other names are not held up.
			lk.lock(failFast );
			synchronized (lockerMap) {
				if (lockerMap.get(name) == lk) {
					return;
				}
			}
			// The Locker was removed from the map meanwhile; release it and retry with the current one.
			lk.unLock(Thread.currentThread());
		}
	}

	public void unlock(String name)
	{
		unlock(Thread.currentThread(),name);
	}

	public void unlock(Thread owner, String name)
	{		
		synchronized (lockerMap) {
			Locker lk = (Locker) lockerMap.get(name);
			if (lk == null) {
				return;
			}
			// unLock does nothing unless owner holds the lock. The entry is removed only when no
			// thread owns it afterwards, because unLock may hand ownership to a waiter.
			lk.unLock(owner);
			if (!lk.isLocked()) {
				lockerMap.remove(name);
			}
		}
	}


	public boolean isLocked(String name) {
		synchronized (lockerMap) {
			Locker lk = (Locker) lockerMap.get(name);
			if (lk == null) {
				return false;
			}

			boolean b = lk.isLocked();
			if (b) {
				logger.log(40000,"Shoudln't get to here");
			}
			return b;
		}
	}

	public void releaseAll()
	{
		releaseAll(Thread.currentThread());
	}

	public void releaseAll(Thread th)
	{
		synchronized (lockerMap) {
			// iterate over a copy, unlock() may remove entries from lockerMap
			Iterator it = new ArrayList(lockerMap.values()).iterator();
			Thread curThread = th;
			int cnt = 0;
			while (it.hasNext()) {
				Locker lk = (Locker) it.next();
				if (lk.getLockedThread() == curThread) {
					unlock(curThread, lk.getName());
					cnt++;
				}
			}
			String logmsg = "unlock all ,unlocked " + cnt + " locks";
			logger.log(20000,logmsg);
		}
	}
	

}
