/*
 * Wraps another LockService and keeps, for each thread, a record of which process instance,
 * definition and timer IDs it has locked and when. Before each lock it makes sure a transaction is
 * bound on the instance pool. When the same thread locks a process instance again within 30
 * seconds, the inner lock call is skipped. releaseAll for the current thread releases each
 * recorded ID through the inner service, logging and continuing past failures, and then clears the
 * record. Queries and the remaining releases pass straight to the inner service.
 */
package com.peldelia.workflow.commons.lock;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.lock.LockService;
import com.peldelia.workflow.commons.log.WFSysLogger;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.model.rt.das.base.TransactionEntity;

import java.util.HashMap;

/**
 * 
 * @description  对lock进行了小小的优化
 * 
 */
public class LockServiceOptimizer  implements LockService {
	
	
	public LockService inner;
	public LockServiceOptimizer(LockService obj){
		inner = obj;
	}
	 
	/**
	 * Per-thread record that maps each locked ID to the System.currentTimeMillis value of its
	 * latest lock.
	 */
	public static class LockStruct
    {
    	public String toString() {
    		StringBuffer sb = new StringBuffer();
    		sb.append("InstIDS:{").append(map2String(processInstIDMap));
    		sb.append("}");
    		sb.append("DefIDS:{").append(map2String(processDefIDMap));
    		sb.append("}");
    		sb.append("Timers:{").append(map2String(timerMap));
    		sb.append("}");
    		return sb.toString();
    	}
    	/**
    	 * Each entry is written as key,value, with nothing between one entry and the next.
    	 */
    	private static String map2String(HashMap<Long, Object> m) {
    		StringBuffer sb = new StringBuffer();
    		for(Object l :m.keySet()) {
    			sb.append(l).append(",").append(m.get(l));
    		}
    		return sb.toString();
		}
    	public void addProcessInstID(Long instID) {
    		processInstIDMap.put(instID,System.currentTimeMillis());
    	}
    	public void addProcessDefID(Long defID) {
    		processDefIDMap.put(defID,System.currentTimeMillis());
    	}
    	public void addTimerID(Long timerID) {
    		timerMap.put(timerID,System.currentTimeMillis());
    	}
    	public void clear() {
    		processInstIDMap.clear();
    		processDefIDMap.clear();
    		timerMap.clear();
    	}
    	HashMap<Long,Object> processInstIDMap = new HashMap<Long,Object>();
		HashMap<Long,Object> processDefIDMap = new HashMap<Long,Object>();
		HashMap<Long,Object> timerMap = new HashMap<Long,Object>();
	}
	
	/**
	 * initialValue gives each thread its own empty LockStruct on first use, so get never returns
	 * null here.
	 */
	ThreadLocal<LockStruct> local = new ThreadLocal<LockStruct>() {
		 protected LockStruct initialValue() {
             return new LockStruct();
         }
	};
	public String getLockStatusString() {
		return inner.getLockStatusString();
	}

	public boolean isProcDefineLocked(long procDefID) {
		return inner.isProcDefineLocked(procDefID);
	}

	public boolean isProcInstanceLocked(long procInstID) {
		return inner.isProcInstanceLocked(procInstID);
	}

	/**
	 * The ID is recorded only after the inner lock returns, so a failed or interrupted lock leaves
	 * no record.
	 */
	public void lockProcDefine(long procDefID, String extendInfo)
			throws InterruptedException {
		bindTx();
		inner.lockProcDefine(procDefID, extendInfo);
		LockStruct lockStruct = (LockStruct) local.get();
		lockStruct.addProcessDefID(procDefID);
	}

	
	public void lockProcInstance(long procInstID, String extendInfo)
			throws InterruptedException {
		bindTx();
		LockStruct lockStruct = (LockStruct) local.get();
		// Example: if this thread locked the instance at t=0 and calls again at t=20000 ms, 20000
		// < 30000 and the call returns without reaching inner. At t=45000 the age is logged, the
		// inner lock is taken again, and the recorded time is refreshed.
		Long lastLockTime = (Long)lockStruct.processInstIDMap.get(procInstID);
		if (lastLockTime!=null) {
			if (System.currentTimeMillis() - lastLockTime	 < 30*1000 ) {			
				return;
			}else {
				WFSysLogger.getWFSysLogger(getClass()).log("The lock has last " + (System.currentTimeMillis() - lastLockTime.longValue()) + " seconds! " + procInstID);
			}
		}
		
		inner.lockProcInstance(procInstID, extendInfo);
		lockStruct.addProcessInstID(procInstID);
	}

	public void lockProcInstanceFailFast(long procInstID, String extendInfo)
			throws InterruptedException 
	{
		bindTx();
		// The fail-fast path always calls inner; it never uses the 30-second shortcut.
		inner.lockProcInstanceFailFast(procInstID, extendInfo);
		LockStruct lockStruct = (LockStruct)local.get();
		lockStruct.addProcessInstID(procInstID);
	}

	public void lockTimer(long timerID, String extendInfo) 
	{
		bindTx();
		inner.lockTimer(timerID, extendInfo);
		LockStruct lockStruct = (LockStruct)local.get();
		lockStruct.addTimerID(timerID);
	}

	public void releaseAll(String extendInfo) {
		// Delegates to inner directly, not to the overload below; the thread-local record is
		// cleared afterwards.
		inner.releaseAll(Thread.currentThread(),extendInfo);
		((LockStruct)local.get()).clear();
	}

	/**
	 * For another thread the whole release goes to inner, because that thread's record cannot be
	 * read from here. For the current thread only the recorded IDs are released: instances first,
	 * then timers, then definitions.
	 */
	public void releaseAll(Thread thread, String extendInfo) {
		if (thread==Thread.currentThread()) {
			LockStruct lockStruct = (LockStruct)local.get();
			for (Long key: lockStruct.processInstIDMap.keySet()) {		
				try {
					inner.releaseProcInstance(key.longValue(),extendInfo);
				}catch(Throwable th){
					WFTraceLogger.getWFTraceLogger(getClass()).log(40000, "Can't release 1" +key, th);
					th.printStackTrace();
				}
			}
			for (Long key: lockStruct.timerMap.keySet()) {		
				try {
					inner.releaseTimer(key,extendInfo);
				}catch(Throwable th){
					WFTraceLogger.getWFTraceLogger(getClass()).log(40000, "Can't release 2" +key, th);
					th.printStackTrace();
				}
			}

			for (Long key: lockStruct.processDefIDMap.keySet()) {		
				try {
					inner.releaseProcDefine(key,extendInfo);
				}catch(Throwable th){
					WFTraceLogger.getWFTraceLogger(getClass()).log(40000, "Can't release 3" +key, th);
					th.printStackTrace();
				}
			}		
			lockStruct.clear();
		}
		else {
			inner.releaseAll(thread, extendInfo);
		}
	}

	/**
	 * releaseProcDefine and releaseTimer leave the thread record unchanged, so a later releaseAll
	 * passes those IDs to inner again.
	 */
	public void releaseProcDefine(long procDefID, String extendInfo) {
		inner.releaseProcDefine(procDefID, extendInfo);
	}

	/**
	 * Removing the ID from the record means the next lock of this instance by this thread goes to
	 * inner again.
	 */
	public void releaseProcInstance(long procInstID, String extendInfo) {
		inner.releaseProcInstance(procInstID, extendInfo);
		((LockStruct)local.get()).processInstIDMap.remove(procInstID);
	}

	public void releaseProcInstance(Thread th, long procInstID,
			String extendInfo) {
		inner.releaseProcInstance(th, procInstID, extendInfo);
	}

	public void releaseTimer(long timerID, String extendInfo) {
		inner.releaseTimer(timerID, extendInfo);
	}
	/**
	 * A transaction is bound only when the pool's transaction entity has none, so several locks
	 * taken in one transaction reuse the same binding.
	 */
	private void bindTx() {
		TransactionEntity txentity = ServiceFactory.getInstancePool().getTransactionEntity();
		if (txentity.getBindedTrans()==null)
		{
			ServiceFactory.getInstancePool().bindTransaction();
		}		
	}

}
