/*
 * A concurrent map of process instances keyed by Long that reports each add, read hit and removal
 * to an LRUManager, and gates writers so that eviction can run once the map is full. put and
 * remove pass through getLock, which counts running operations and blocks while the gate is
 * closed. releaseLock closes the gate when size reaches cacheMaxSize and, once the last running
 * operation leaves, posts an event to the manager. The gate stays closed until weekUpAllAndUnLock
 * or clear reopens it. init must run once before any other call, because it creates both the
 * manager and the gate monitor.
 */
package com.peldelia.workflow.instpool.smp;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.log.WFSysLogger;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.util.WFConcurrentHashMap;

import java.util.Map;

public class ProcInstMapWithLRU extends WFConcurrentHashMap {
	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ProcInstMapWithLRU.class);

	/**
	 * Receives every usage event; created in init and handed this map through lrum.init(this).
	 */
	LRUManager lrum;
	
	boolean useLock;
	
	/**
	 * Set by the synchronized init, so a second call, even a concurrent one, throws instead of
	 * replacing the manager.
	 */
	boolean inited;

	/**
	 * Gate state: lock is the monitor, isLocked means the gate is closed, and runningNumber counts
	 * the put/remove calls between getLock and releaseLock.
	 */
	Object lock;
	boolean isLocked;
	int runningNumber = 0;
	
	private int cacheMaxSize; // here need be configed!
	
	private int maxEventListSize = 5000;
	
	public synchronized void init(){
		if(inited){
			throw new WFRuntimeException(21060015);
		}
		inited = true;
		lrum = new LRUManager();
		String sUseLock = "true";
		if("false".equals(sUseLock)){
			useLock = false;
		}
		else{
			useLock = true;
		}

		// Any failure to read or parse the configured size, such as a missing or non-numeric
		// value, leaves cacheMaxSize at 3000.
		try {
			cacheMaxSize = Integer.parseInt(WFConfigurationHelper.retrieveWFConfiguration().getClusterInstPoolMaxNodes());
			WFSysLogger.getWFSysLogger(ProcInstMapWithLRU.class).log("Local LRU size:" + cacheMaxSize);
		} catch (Exception e) {
			WFSysLogger.getWFSysLogger(ProcInstMapWithLRU.class).log("config [inst_cache_max_nodes] property ,default to 3000");
			cacheMaxSize = 3000;
			WFSysLogger.getWFSysLogger(ProcInstMapWithLRU.class).log("Here need be configed!");
		}
		
		// The monitor only exists after init, so put, remove or clear before init fail on a null
		// monitor.
		lock = new Object();
		lrum.init(this);
		
	}

	public void unLoad(){
		if(lrum != null){
			lrum.stopManager();
		}
	}
	
	/**
	 * Always returns true when it returns; if interrupted while waiting it throws without counting
	 * the caller, so the caller's finally does not release.
	 */
	public boolean getLock(){
		synchronized(lock){
			while(isLocked){
				try{
					lock.wait();
				}catch(InterruptedException e){
					throw new WFRuntimeException(e);
				}
			}
			runningNumber++;
		}
		return true;
	}
		
	/**
	 * Example with cacheMaxSize 3000: a put that brings size to 3000 closes the gate; if two other
	 * operations are still inside, the count is 2 and nothing is posted, and the last of them to
	 * release drops the count to 0 and posts event 3.
	 */
	public void releaseLock(){
		boolean evict = false;
		synchronized(lock){
			runningNumber--;
			if(size()>=cacheMaxSize && !isLocked){
				isLocked = true;
			}
			if(isLocked){
				if(runningNumber == 0){
					// all running operations finished
					evict = true;
				}
				else if(runningNumber<0){
					// A negative count means a release without a matching getLock.
					throw new WFRuntimeException("Can't come here!");
				}
			}
		}
		// posted outside the gate monitor: it may wait for the runner, which needs that monitor
		if(evict){
			lrum.putLRUEvent(null,3);
		}
	}
	
	/**
	 * Reopens the gate closed by releaseLock and wakes every thread blocked in getLock.
	 */
	public void weekUpAllAndUnLock(){
		synchronized(lock){
			isLocked = false;
			lock.notifyAll();
		}
	}
	
	public int getMaxSize(){
		return cacheMaxSize;
	}
	
	public int getMaxEventListSize(){
		return maxEventListSize;
	}
	
	/**
	 * Reads do not pass the gate; a use is recorded only on a hit, and the hit key must be a Long
	 * or the cast throws.
	 */
	public Object get(Object key){
		Object obj = super.get(key);
		if(obj!=null){
			// used
			lrum.putLRUEvent((Long)key,1);
		}
		return obj;
	}

	/**
	 * The add event is posted before the insert, and also when the key already existed; a non-Long
	 * key throws at the cast before anything is stored, and the finally still releases the gate.
	 */
	public Object put(Object key,Object value){
		boolean b = false;
		try{
			b = getLock();
			// added
			lrum.putLRUEvent((Long)key,0);
			return super.put(key,value);
		}
		finally{
			if(b){
				releaseLock();
			}
		}
	}
	
	/**
	 * A removal event is posted only when an entry was actually removed.
	 */
	public Object remove(Object key){
		boolean b = false;
		try{
			b = getLock();
			Object ret;
			ret = super.remove(key);
			if(ret!=null){
				// removed
				lrum.putLRUEvent((Long)key,2);
			}
			return ret;
		}finally{
			if(b){
				releaseLock();
			}
		}
	}
	
	/**
	 * Empties both the map and the manager and reopens the gate under the monitor; runningNumber
	 * is left unchanged.
	 */
	public void clear(){
		synchronized(lock){
			super.clear();
			lrum.clear();
			isLocked = false;
			lock.notifyAll();
		}
	}

	/**
	 * Bulk inserts are refused, so every insert passes through put and its event.
	 */
	public void putAll(Map t){
		throw new WFRuntimeException("not supported now!");
	}
	
	
	
	/**
	 * Calls super.remove directly, so it neither passes the gate nor posts an event. With useLock
	 * it first takes the instance lock fail-fast; any failure is logged and yields false, and the
	 * finally releases the instance lock even when taking it failed.
	 */
	public boolean removeByLruManager(Long instid){
		if(useLock){
			try{
		        try {
		            ServiceFactory.getLockService().lockProcInstanceFailFast(instid, "in removeByLruManager");
		            
					Object ret;
					ret = super.remove(instid);
					if(ret == null){
						return false;
					}
					else{
						return true;
					}
				}
				catch(Throwable e){
					logger.log(30000,"Can't get the lock in removeByLruManager! key = "+instid);
					return false;
				}
		      }finally{
			    ServiceFactory.getLockService().releaseProcInstance(instid.longValue(), "in removeByLruManager");
		      }
		}
		else{
			Object ret;
			ret = super.remove(instid);
			if(ret!=null){
				return true;
			}
			else{
				return false;
			}
		}
	}
	
	public String getString(){
		StringBuffer sb = new StringBuffer();
		sb.append("size=").append(size()).append("\nlurm=");
		sb.append(lrum.getSizeString())
		.append("\ncache max size=")
		.append(cacheMaxSize);
		return sb.toString();
	}

	public void printSize(){
		WFSysLogger.getWFSysLogger(ProcInstMapWithLRU.class).log("thissize="+size() + "  lrum:" + lrum.getSizeString());
	}

}
