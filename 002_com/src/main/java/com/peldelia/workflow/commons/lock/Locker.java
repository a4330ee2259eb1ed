/*
 * Gives a named lock whose every operation synchronizes on its LockItem. That supplies the monitor
 * LockItem's wait and notifyAll need and serializes access to its owner and queue. LockUnit calls
 * lock and unLock on it, and the timeout sweep calls tryUnlockTimeOut.
 */
package com.peldelia.workflow.commons.lock;

import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;

import java.util.ArrayList;

public class Locker {
    private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(Locker.class);
    private String name = "";
    private LockItem lockItem = new LockItem();

    public Locker(String name) {
        synchronized (lockItem) {
            this.name = name;
        }
    }

    public String getName() {
        return name;
    }

    public Thread getLockedThread() {
        synchronized (lockItem) {
            return lockItem.getLockedThread();
        }
    }

    public ArrayList getWaitingList() {
        synchronized (lockItem) {
            return lockItem.getWaitingList();
        }
    }

    public boolean isLocked() {
        synchronized (lockItem) {
            return lockItem.isLocked();
        }
    }

    public void lock(Thread curThread,boolean failFast) throws InterruptedException {
        synchronized (lockItem) {
            lockItem.lock(curThread,failFast);
        }
    }

    /**
     * Blocks for the current thread while holding the LockItem monitor; the wait inside LockItem
     * releases that monitor so other threads can unlock.
     */
    public void lock(boolean failFast) throws InterruptedException {
        synchronized (lockItem) {
            lockItem.lock(Thread.currentThread(),failFast);
        }
    }

    public boolean tryUnlockTimeOut(long mostEarlyTime) {
        synchronized (lockItem) {
            // A lockTime above 0 means the lock is held. It is forced free when taken before the
            // cutoff, for example taken at 50000 with cutoff 60000, and the owner is interrupted.
            if(lockItem.getLockTime() > 0 && lockItem.getLockTime() < mostEarlyTime) {
                lockItem.unLock();
                logger.log(30000, "LockTimeOut, be unlocked!" + this.getName());
                System.out.println("Locker time out. id=" + this.getName());
                return true;
            } else {
                return false;
            }
        }
    }

    public String toString() {
        synchronized (lockItem) {
            StringBuffer sb = new StringBuffer();
            sb.append("\n  {");
            sb.append("\n\tLocked=" + lockItem.isLocked());
            sb.append("\n\tLockerName=" + name);
            sb.append("\n\tCurentThread=" + lockItem.getLockedThread());
            sb.append("\n\tWaitingList=" + lockItem.getWaitingList());
            sb.append("\n  }");
            return sb.toString();
        }
    }

    public void unLock(Thread curThread) {
        synchronized (lockItem) {
            lockItem.unLock(curThread);
        }
    }

    /**
     * Releases only if the current thread is the owner; otherwise LockItem logs and does nothing.
     */
    public void unLock() {
        synchronized (lockItem) {
            lockItem.unLock(Thread.currentThread());
        }
    }

}
