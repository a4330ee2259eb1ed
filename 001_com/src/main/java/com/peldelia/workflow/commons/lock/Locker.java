/*
 * Pairs a lock name with a LockItem and runs every LockItem call inside that item's monitor, which
 * LockItem's wait and notifyAll require. The lock(boolean) and unLock() forms act for the calling
 * thread; the other forms take the thread explicitly.
 */
package com.peldelia.workflow.commons.lock;

import com.peldelia.workflow.commons.log.WFTraceLogger;

import java.util.ArrayList;

public class Locker 
{	
	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(Locker.class);

	private String name="";
	
	private LockItem lockItem;
	
	public String getName()
	{
		return name;
	}


	public Locker(String name)
	{
		lockItem = new LockItem();
		synchronized(lockItem)
		{			
			this.name = name;
		}
	}
	
	
	public Thread getLockedThread()
	{
		synchronized(lockItem)
		{
			return lockItem.getLockedThread();
		}
	}
	
	public ArrayList getWaitingList()
	{
		synchronized(lockItem)
		{
			return lockItem.getWaitingList();
		}
	}
	
	public boolean isLocked()
	{
		synchronized(lockItem)
		{
			return lockItem.isLocked();
		}		
	}
	
	public void lock(Thread curThread,boolean failFast) throws InterruptedException
	{	
			synchronized(lockItem)
			{
				lockItem.lock(curThread,failFast);				
			}
	}
	public void lock(boolean failFast) throws InterruptedException
	{	
			synchronized(lockItem)
			{
				lockItem.lock(Thread.currentThread(),failFast);				
			}
	}

	/**
	 * Releases the lock when it was taken before most_early_time; a lockTime of 0 means unlocked
	 * and is skipped. The forced release interrupts the owner and hands the lock to the next
	 * waiter, if there is one.
	 */
	public boolean tryUnlockTimeOut(long most_early_time) 
	{
		synchronized (lockItem) {
			if (lockItem.getLockTime() > 0 && lockItem.getLockTime() < most_early_time) {
				this.lockItem.unLock();
				logger.log(30000, "LockTimeOut, be unlocked!" + this.getName() );
				System.out.println("Locker time out. id=" + this.getName());
				return true;
			}
			return false;
		}
	}

	
	public String toString()
	{
		synchronized(lockItem)
		{
			StringBuffer sb = new StringBuffer();
			sb.append("\n  {");
			sb.append(	"\n\tLocked=" +lockItem.isLocked());
			sb.append("\n\tLockerName=" +name);
			sb.append(	"\n\tCurentThread="+ lockItem.getLockedThread() );
			sb.append(	"\n\tWaitingList="+ lockItem.getWaitingList() );
			sb.append(	"\n  }");
			return sb.toString();	
		}
	}
	
	public void unLock(Thread curThread)
	{
			synchronized(lockItem)
			{
				lockItem.unLock(curThread);				
			}
	}


	public void unLock() {
		synchronized(lockItem)
		{
			lockItem.unLock(Thread.currentThread());				
		}
	}
	
}
