/*
 * Records the thread that owns one lock, the time it took the lock, and the queue of threads
 * waiting for it. lock and unLock call wait and notifyAll on this object, so callers must hold its
 * monitor, as Locker does. A second lock by the owner returns at once without being counted, so a
 * single unLock releases it. On release, ownership passes straight to the head of the queue.
 */
package com.peldelia.workflow.commons.lock;

import com.peldelia.workflow.commons.log.WFTraceLogger;

import java.util.ArrayList;
import java.util.Date;

class LockItem {

	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(LockItem.class);

	private Thread lockThread;
	/**
	 * Milliseconds since the epoch at which the current owner got the lock; 0 when no thread holds
	 * it.
	 */
	private long lockTime;
	private ArrayList waitingList = new ArrayList();

	public long getLockTime() {
		return lockTime;
	}
	public Thread getLockedThread() {
		return this.lockThread;
	}

	public ArrayList getWaitingList() {
		// Returns a shallow copy, so callers cannot change the queue itself.
		return (ArrayList) this.waitingList.clone();
	}

	public boolean isLocked() {
		if (this.lockThread == null)
			return false;
		else
			return true;
	}

	public void lock(Thread curThread, boolean failFast) throws InterruptedException {
		if (this.lockThread == curThread) {
			String logmsg = "Calling lock a second time";
			logger.log(20000, logmsg);
			return;
		} else if (this.lockThread == null) {
			this.lockThread = curThread;
			this.lockTime = (new Date()).getTime();
			return;
		} else {
			// With failFast the caller is never queued; it gets a RuntimeException right away.
			if (failFast) {
				throw new RuntimeException("Can't get the lock now");
			} else {
				if (this.waitingList.indexOf(this.lockThread) >= 0) { //a locked thread call lock
					Exception ex = new Exception("A locked thread can't call lock! The code is bad");
					logger.log(50000, ex.getMessage(), ex);
					ex.printStackTrace();
				} else {
					this.waitingList.add(curThread);
				}
				try {
					// Ownership is handed over inside unLock; every waiter is woken, so each waits
					// again until it is the owner.
					while (this.lockThread != curThread)
						this.wait();
				} catch (InterruptedException ex1) {
					// An interrupted waiter leaves the queue. If ownership had already been handed
					// to it, it passes the lock on before rethrowing.
					logger.log(30000,ex1.getMessage(),ex1);
					this.waitingList.remove(curThread);
					if (this.lockThread == curThread)
						unLock(curThread);
					throw ex1;
				}
			}
		}

	}


	/**
	 * Forced release, used by the timeout check: the owner is interrupted and the lock is released
	 * on its behalf.
	 */
	public void unLock() {
		if (this.lockThread == null)
			return;
		this.lockThread.interrupt();
		unLock(this.lockThread);
	}

	public void unLock(Thread curThread) {
		if (this.lockThread == null) {
			String logmsg = "Trying unlock a not locked lock";
			logger.log(20000, logmsg);
			return;
		}
		if (this.lockThread != curThread) {
			String logmsg = "Trying unlock a lock that is not own";
			logger.log(20000, logmsg);
			return;
		}


		if (this.waitingList.indexOf(curThread) >= 0) {
			String logmsg = "A waiting thread call the unlock method, the thread may be terminated";
			logger.log(30000, logmsg);
			this.waitingList.remove(curThread);
		}

		// Ownership goes to the head of the queue in FIFO order, and lockTime is reset so that the
		// new owner's timeout counts from now.
		Thread newThread = null;
		if (this.waitingList.size() > 0)
			newThread = (Thread) this.waitingList.remove(0);
		this.lockThread = newThread;
		if (this.lockThread != null)
			this.lockTime = (new Date()).getTime();
		else
			this.lockTime = 0L;
		// Wakes all waiters, since notify may wake one that is not the thread given ownership.
		this.notifyAll();

	}

}
