/*
 * Declares locking operations keyed by long IDs for three resource kinds: process definitions,
 * process instances and timers. Each kind has a lock call and a release call that take a
 * description, and the interface adds a status string and a release of everything held by a given
 * thread.
 */
package com.peldelia.workflow.api.lock;

public interface LockService {
	/**
	 * These are interface fields, so these type codes are implicitly public static final.
	 */
	final int LOCK_TYPE_PROCDEF=0;
	final int LOCK_TYPE_PROCINST=1;
	final int LOCK_TYPE_TIMER=2;
	public String getLockStatusString();
	public boolean isProcDefineLocked(long procDefID);
	public void lockProcDefine(long procDefID,String desc) throws InterruptedException ;
	public void releaseProcDefine(long procDefID,String desc) ;

	
	public boolean isProcInstanceLocked(long procInstID) ;
	public void lockProcInstance(long procInstID,String desc) throws InterruptedException;
	public void lockProcInstanceFailFast(long procInstID,String desc) throws InterruptedException;
	public void releaseProcInstance(long procInstID,String desc);
	public void releaseProcInstance(Thread t,long procInstID,String desc);
	
	
	public void lockTimer(long timerID,String desc);
	public void releaseTimer(long timerID,String desc);

	public void releaseAll(Thread t, String compid);

}
