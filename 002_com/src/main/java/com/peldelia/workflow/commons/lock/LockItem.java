/*
 * Holds one lock owned by a thread, with a first-in-first-out list of waiting threads. lock takes
 * a free lock, returns at once for the owner, throws under failFast, or queues the caller and
 * waits. unLock hands ownership straight to the head of the queue and calls notifyAll so the new
 * owner leaves its wait loop. wait and notifyAll need the caller to hold this object's monitor,
 * which Locker provides by synchronizing on it.
 */
package com.peldelia.workflow.commons.lock;

import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;

import java.util.ArrayList;
import java.util.Date;

class LockItem {

    private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(LockItem.class);

    private Thread lockThread;

    /**
     * Milliseconds when the current owner got the lock, reset to 0 when the lock becomes free.
     */
    private long lockTime;

    public long getLockTime() {
        return lockTime;
    }

    public Thread getLockedThread() {
        return lockThread;
    }

    private ArrayList waitingList = new ArrayList();

    public ArrayList getWaitingList() {
        // Returns a shallow copy so callers cannot change the queue.
        return (ArrayList) waitingList.clone();
    }

    public boolean isLocked() {
        if (lockThread == null) {
            return false;
        }
        return true;
    }

    public void lock(Thread curThread, boolean failFast) throws InterruptedException {
        // A repeated lock by the owner is not counted, so one unLock frees it.
        if (lockThread == curThread) {
            logger.log(20000, "Calling lock a second time");
            return;
        }

        if (lockThread == null) {
            lockThread = curThread;
            lockTime = new Date().getTime();
            return;
        }

        // A busy lock under failFast throws before the caller is queued.
        if (failFast) throw new RuntimeException("Can't get the lock now");

        // The thread holding the lock is also in the waiting list
        if (waitingList.indexOf(lockThread) >= 0) {
            Exception ex = new java.lang.Exception(
                    "A locked thread can't call lock! The code is bad");
            logger.log(50000, ex.getMessage(), ex);
            ex.printStackTrace();
        } else {
            waitingList.add(curThread);
        }
        try {
            // Wakes when unLock hands the lock over and calls notifyAll; ownership is given by
            // unLock, so a waiter that is not the new owner waits again.
            while (lockThread != curThread) {
                wait();
            }
        } catch (InterruptedException e) {
            logger.log(30000, e.getMessage(), e);

            // An interrupted waiter leaves the queue so it is never handed the lock; one already
            // handed it passes it on.
            waitingList.remove(curThread);
            if (lockThread == curThread) {
                unLock(curThread);
            }
            throw e;
        }
    }

    public void unLock() {
        if (lockThread == null) return;
        // Forced release: the owner is interrupted and the lock passes to the next waiter, as the
        // timeout sweep in Locker does.
        lockThread.interrupt();
        unLock(lockThread);
    }

    public void unLock(Thread curThread) {
        if (lockThread == null) {
            logger.log(20000, "Trying unlock a not locked lock");
            return;
        }
        if (lockThread != curThread) {
            logger.log(20000, "Trying unlock a lock that is not own");
            return;
        }
        if (waitingList.indexOf(curThread) >= 0) {
            logger
                    .log(
                            30000,
                            "A waiting thread call the unlock method, the thread may be "
                                    + "terminated");
            waitingList.remove(curThread);
        }
        Thread newThread = null;
        if (waitingList.size() > 0) {
            // The oldest waiter becomes owner, so waiters are served in arrival order.
            newThread = (Thread) waitingList.remove(0);
        }
        lockThread = newThread;
        if (lockThread != null) {
            lockTime = new Date().getTime();
        } else {
            lockTime = 0;
        }

        notifyAll();
    }
}
