/*
 * Keeps named locks for one category, mapping each name to a Locker created on first use and
 * removed once no thread owns it. The map is guarded by synchronizing on lockerMap, but lock waits
 * on the Locker outside that monitor, so a wait on one name does not hold up the others. A Timer
 * started by setTimeOutNumber periodically force-releases locks held longer than timeoutNumber. A
 * static set of all units lets stopLockUnitTimer cancel every timer.
 */
package com.peldelia.workflow.commons.lock;

import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class LockUnit {
	WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(LockUnit.class);

	private Map lockerMap = new HashMap();

	long timeoutNumber = 1000 * 60; // 1 minute

	Timer timeOutCheckTimer;
	
	/**
	 * Every LockUnit constructed is added here and kept until stopLockUnitTimer clears the set.
	 */
	private static Set<LockUnit> lockUnitSet = new HashSet<LockUnit>();

	public static void stopLockUnitTimer(){
		for(LockUnit lockUnit:lockUnitSet){
			if(lockUnit.timeOutCheckTimer != null){
				try{
					lockUnit.timeOutCheckTimer.cancel();
				}catch(Throwable ignore){
				}
			}
		}
		lockUnitSet.clear();
	}
	
	public LockUnit() {
		lockUnitSet.add(this);
	}

	public String toString() { 
		synchronized(lockerMap){
			StringBuffer sb = new StringBuffer("LockUnit( size=" + lockerMap.size() + "):{");
			
			for (Iterator it = lockerMap.keySet().iterator(); it.hasNext();) {
				Locker lk = (Locker) lockerMap.get(it.next());
				sb.append(lk);
			}
			sb.append("\n}");
			return sb.toString();
		}
	}

	public void setTimeOutNumber(long timeOutNumber) {
		timeoutNumber = timeOutNumber;
		// Only the first call starts the timer; later calls change the cutoff the sweep uses but
		// not its period.
		if (timeOutCheckTimer == null) {
			timeOutCheckTimer = new Timer("com.peldelia.workflow.commons.lock.LockUnit");
			TimerTask mtask = new TimeOutTimeTask();

			// The first sweep runs after one timeout, then one runs every timeout. With 60000, a
			// lock taken at 61 s is not under the 60 s cutoff at the 120 s sweep and is freed at
			// 180 s, so a lock can be held almost twice the timeout.
			timeOutCheckTimer.schedule(mtask, timeoutNumber, timeoutNumber);
		}// end if
	}

	class TimeOutTimeTask extends TimerTask {
		public void run() {
			synchronized(lockerMap){
				long mostEarlyTime = (new Date()).getTime() - timeoutNumber;
				
				for (Iterator it = lockerMap.values().iterator(); it.hasNext();) {
					Locker lk = (Locker) it.next();
					// A locker freed here either stays in the map with no owner or passes to its
					// next waiter, and is reused by the next lock on its name.
					if (lk.tryUnlockTimeOut(mostEarlyTime)) {
						
					}
				}			
			}
		}
	}
	
	public void lock(String name, boolean failFast) throws InterruptedException {
		Locker lk;
		synchronized(lockerMap){
			lk = (Locker) lockerMap.get(name);
			if (lk == null) {
				lk = new Locker(name);
				lockerMap.put(name, lk);
			}
		}

		lk.lock(failFast);
		// The locker may have been freed and removed from the map while this thread waited on it.
		synchronized(lockerMap){
			Object cur = lockerMap.get(name);
			if (cur == lk) return;
			if (cur == null) {
				lockerMap.put(name, lk);
				return;
			}
		}
		// A different locker now holds the name, so this one is released and the lock is retried
		// against the current entry.
		lk.unLock(Thread.currentThread());
		lock(name, failFast);
	}

	public void unlock(String name) {
		unlock(Thread.currentThread(), name);
	}

	public void unlock(Thread owner, String name) {
		synchronized(lockerMap){
			Locker lk = (Locker) lockerMap.get(name);
			if (lk == null) return;
	
			lk.unLock(owner);
			// If a waiter was handed the lock the entry stays; only a free locker is removed.
			if (lk.isLocked() == true) return;
			lockerMap.remove(name);		
		}
	}

	public boolean isLocked(String name) {
		synchronized(lockerMap){
			Locker lk = (Locker) lockerMap.get(name);
			if (lk == null) return false;
	
			boolean b = lk.isLocked();
			if(b)logger.log(40000,"Shoudln't get to here");
			return b;		
		}
	}

	public void releaseAll() {
		releaseAll(Thread.currentThread());
	}

	public void releaseAll(Thread th) {
		synchronized(lockerMap){
			// iterate over a copy, unlock may remove entries from lockerMap
			Iterator it = new ArrayList(lockerMap.values()).iterator();
			Thread curThread = th;
			int cnt = 0;
			while (it.hasNext()) {
				Locker lk = (Locker) it.next();
				if (lk.getLockedThread() == curThread) {
					this.unlock(curThread, lk.getName());
					cnt++;
				}
			}// end while
	
			logger.log(20000, "unlock all ,unlocked " + cnt + " locks");		
		}
	}
}
