/*
 * Implements LockService in memory with three LockUnit tables, for process definitions, process
 * instances and timers, each keyed by the decimal string of the ID. Lock calls block in LockUnit
 * until the name is free, unless failFast is set, and release calls free the name only for its
 * owning thread. The tables are static, so every instance shares them and their timeout timers.
 */
package com.peldelia.workflow.commons.lock;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.lock.LockService;

public class LockServiceImpl implements LockService {

    /**
     * Static, so locks taken through one instance are seen and released through any other.
     */
    private static final LockUnit procDefineLockUnit = new LockUnit();

    private static final LockUnit procInstLockUnit = new LockUnit();

    private static final LockUnit timerLockUnit = new LockUnit();

    /**
     * 构造LockServiceImpl 。
     */
    public LockServiceImpl() {
        // Sets a 60000 ms timeout; LockUnit starts its sweep timer only on the first call, so
        // later instances only reset the timeout value.
        procDefineLockUnit.setTimeOutNumber(1000 * 60);
        procInstLockUnit.setTimeOutNumber(1000 * 60);
        timerLockUnit.setTimeOutNumber(1000 * 60);
    }

    /**
     * 功能：流程定义锁定检测
     * 
     * @param procDefID
     *            基于哪个流程定义，也即哪个流程模型对应的BPD模型ID。
     * @return Boolean 返回true，是锁定；返回false，是没有锁定。
     */
    public boolean isProcDefineLocked(long procDefID) {
        // False when no locker exists for the ID, as happens after the last owner releases it.
        return procDefineLockUnit.isLocked(String.valueOf(procDefID));
    }

    /**
     * 功能：锁定此流程定义 。
     * 
     * @param procDefID
     *            基于哪个流程定义，也即哪个流程模型对应的BPD模型ID。
     * @exception InterruptedException
     *                流程定义已经被其它的线程锁定了，而且在等待的过程中被中断了。
     */
    public void lockProcDefine(long procDefID, String extendInfo) throws InterruptedException {
        // Blocks until this thread owns the lock, since failFast is false.
        procDefineLockUnit.lock(String.valueOf(procDefID), false);
    }

    public void releaseProcDefine(long procDefID, String extendInfo) {
        // Releases only if the current thread owns the lock; a waiting thread then takes it over.
        procDefineLockUnit.unlock(String.valueOf(procDefID));
    }

    /**
     * 功能：检测是否锁定此流程实例 。
     * 
     * @param procInstID
     *            基于哪个流程实例。
     * @return Boolean 返回true，是锁定；返回false，是没有锁定。
     */
    public boolean isProcInstanceLocked(long procInstID) {

        return procInstLockUnit.isLocked(String.valueOf(procInstID));
    }

    /**
     * 功能：删除此流程实例上的逻辑锁。
     * 
     * @param procInstID
     *            基于哪个流程实例。
     */
    public void releaseProcInstance(long procInstID, String extendInfo) {
        procInstLockUnit.unlock(String.valueOf(procInstID));
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nProcess Define LockUnit Info:\n" + procDefineLockUnit);
        sb.append("\nProcess Instance LockUnit:\n" + procInstLockUnit);
        sb.append("\nTimer LockUnit:\n" + timerLockUnit);
        return sb.toString();
    }

    public String getLockStatusString() {
        return this.toString();
    }

    /**
     * 功能：锁定此流程实例 。
     * 
     * @param procInstID
     *            基于哪个流程实例。
     * @exception InterruptedException
     *                流程实例已经被其它的线程锁定了，而且在等待的过程中被中断了。
     */
    public void lockProcInstance(long procInstID, String extendInfo) throws InterruptedException {
        lockProcInstanceInner(procInstID, extendInfo, false);
    }

    /**
     * 功能：锁定此流程实例,如果锁定失败，则抛出异常。
     * 
     * @param procInstID
     *            基于哪个流程实例。
     * @exception InterruptedException
     *                流程实例已经被其它的线程锁定了，而且在等待的过程中被中断了。
     */
    public void lockProcInstanceFailFast(long procInstID, String extendInfo)
            throws InterruptedException {
        lockProcInstanceInner(procInstID, extendInfo, true);
    }

    private void lockProcInstanceInner(long procInstID, String extendInfo, boolean failFast)
            throws InterruptedException {
        // With failFast true, a lock held by another thread raises a RuntimeException at once
        // instead of waiting.
        procInstLockUnit.lock(String.valueOf(procInstID), failFast);
    }

    /**
     * 功能：锁定此Timer 。
     * 
     * @param timerID
     *            要锁定的Timer的ID。
     * @exception WFRuntimeException
     *                锁定过程中出现异常（如等待时被中断）。
     */
    public void lockTimer(long timerID, String info) {
        try {
            // InterruptedException and other failures come back wrapped in WFRuntimeException, so
            // callers handle no checked exception.
            timerLockUnit.lock(String.valueOf(timerID), false);
        } catch (Exception e) {
            throw new WFRuntimeException(e);
        }
    }

    public void releaseTimer(long timerID, String info) {
        try {
            timerLockUnit.unlock(String.valueOf(timerID));
        } catch (Exception e) {
            throw new WFRuntimeException(e);
        }
    }

    public void releaseProcInstance(java.lang.Thread th, long procInstID, String extendInfo) {
        // Releases on behalf of the given thread, which lets one thread free a lock held by
        // another.
        procInstLockUnit.unlock(th, String.valueOf(procInstID));
    }

    public void releaseAll(Thread thread, String extendInfo) {

        // Frees every lock in all three tables whose owner is the given thread.
        procInstLockUnit.releaseAll(thread);
        timerLockUnit.releaseAll(thread);
        procDefineLockUnit.releaseAll(thread);
    }
}
