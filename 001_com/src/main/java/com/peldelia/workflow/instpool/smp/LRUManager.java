/*
 * Keeps the access order of process instance IDs for a ProcInstMapWithLRU. Callers queue put, get,
 * remove and clear events through putLRUEvent, and one background thread started by init applies
 * them in order to an access-ordered LinkedHashMap under the manager's monitor. A clear event
 * evicts the least recently used IDs from the instance map, then wakes the threads waiting on it.
 * init must come first and may run only once; stopManager ends the thread.
 */
package com.peldelia.workflow.instpool.smp;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.log.WFTraceLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

/**
 * 基于LinkHashMap + Event驱动的LRU机制实现for Inst Pool
 * 核心事件包括put,get,remove,clear。
 * <p>LRU事件放入事件列表后由后台线程异步处理。
 */
public class LRUManager {
	private WFTraceLogger logger=WFTraceLogger.getWFTraceLogger(LRUManager.class);
	
	final static public int OP_TYPE_PUT=0;
	final static public int OP_TYPE_GET=1;
	final static public int OP_TYPE_REMOVE=2;
	final static public int OP_TYPE_CLEAR=3;
	
	final static public boolean DEBUG=false;
	
	LinkedHashMap hm;
	/**
	 * A Vector, so callers can add while the background thread removes from it without extra
	 * locking.
	 */
	Vector eventList;
	Thread lruThread;
	private int maxEventListSize;
	
	boolean init;
	
	/**
	 * Both lists are reused by each clear event: genTwoLists fills them and changeSize reads them.
	 */
	List<Long> removeList = new ArrayList<Long>();
	List<Long> removeFailList = new ArrayList<Long>();
	boolean locked=false;
	
	ProcInstMapWithLRU instMap;
	LruRunner runner;
	
	public synchronized void init(ProcInstMapWithLRU procInstMap){
		if(init)	
			throw new WFRuntimeException(21060015);
		init=true;
		// The third argument turns on access order, so iteration starts at the least recently used
		// ID and every get moves an ID to the end; keys and values are the same ID.
		hm=new LinkedHashMap(16,0.75f,true);
		eventList=new Vector();
		runner=new LruRunner();
		lruThread=new Thread(runner);
		instMap = procInstMap;
		// The limit is read once here, so later changes on the map side have no effect.
		maxEventListSize = instMap.getMaxEventListSize();
		lruThread.start();
	}
	
	public void stopManager(){
		if(runner != null)
			runner.stop();
		if(lruThread != null)
			lruThread.interrupt();
	}
	
	public void putLRUEvent(Long procInstID,int op_type){
		
		OPEvent oe=new OPEvent();
		oe.instid=procInstID;
		oe.op_type=op_type;
		eventList.add(oe);
		// 事件列表过长时等待后台线程消化
		while(eventList.size()>maxEventListSize){
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
				
			}
		}
		return;

	}
	
	class LruRunner implements Runnable{
		
		/**
		 * Set by stop and checked both at the top of run's loop and while waiting for events.
		 */
		private boolean stopThread = false;
		public LruRunner(){
			
		}
		
		public void stop(){
			stopThread = true;
		}
		
		public void run(){
			while(!stopThread){
				try{
					// This locks the runner; each event is applied under the manager's monitor,
					// which clear() also locks.
					synchronized(this){
						loopInner();
					}
				}catch(Throwable th){
					logger.log(40000,"",th);
				}
			}
		}
		
		void loopInner(){
			// If stop is set while the list is empty, getEventBlock still calls remove(0), which
			// throws; run logs that, then its loop ends.
			OPEvent event=getEventBlock();
			try{
				synchronized(LRUManager.this){
					disposeEvent(event);
				}
			}catch(Throwable th){
				logger.log(40000, "LRURunner Error!", th);
			}finally{
				// Wakes the waiting writers even when eviction fails; done outside the manager's
				// monitor, because the map's clear() holds its gate lock while it waits for it.
				if(event.op_type==OP_TYPE_CLEAR){
					instMap.weekUpAllAndUnLock();
				}
			}
		}
		
		private OPEvent getEventBlock(){
			while(eventList.isEmpty()){
				if(stopThread)
					break;
				try {
					// Polls every 20 ms. An interrupt from stopManager becomes a RuntimeException,
					// which run logs before it sees stopThread.
					Thread.sleep(20);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
			return (OPEvent)eventList.remove(0);
		}
		
		private void disposeEvent(OPEvent first){
			switch(first.op_type){
			case OP_TYPE_PUT:
				// The value is only inserted when absent; for a present ID, the get has already
				// moved it to the most recent end.
				if(hm.get(first.instid)==null)
					hm.put(first.instid,first.instid);
				break;
			case OP_TYPE_GET:
				// 访问一次以更新LRU顺序
				hm.get(first.instid);
				break;
			case OP_TYPE_REMOVE:
				hm.remove(first.instid);
				break;
			// Shrinks the pool and applies the result to the LRU order; loopInner then wakes the
			// threads waiting on the instance map.
			case OP_TYPE_CLEAR:
				genTwoLists();
				changeSize();
				break;
			default : 
				throw new WFRuntimeException(21060016,
				        new Object[]{Integer.valueOf(first.op_type)}); 
			}
		}
		
		/**
		 * 主要是生成两个list:
		 * 其一为应该从Map移除的(同时在hashmap,instMap中移除(LRU过期))
		 * 其二因为不可移除(移除失败)的InstID 
		 */
		private void genTwoLists(){
			int maxsize = instMap.getMaxSize();
			int currentSize = hm.size();
			// The LRU table must track exactly the IDs in the instance map; a mismatch aborts the
			// clear with both sizes.
			if(currentSize!=instMap.size()){
				throw new WFRuntimeException(21060017,
				        new Object[]{Integer.valueOf(hm.size()),Integer.valueOf(instMap.size())});
			}
		removeList.clear();
		removeFailList.clear();
	
			//尝试移除最久未使用的元素,使剩余maxSize/2个
		int removeCount=currentSize-maxsize/2;
		Iterator it=hm.keySet().iterator();
		ServiceFactory.getTransactionServie().begin();
		try{
			for(int i=0;i<removeCount;i++){
				Object first=it.next();
				if(instMap.removeByLruManager((Long)first))
					removeList.add((Long)first);
				else  
					removeFailList.add((Long)first);	
			}
		}finally{
			// The commit sits in finally, so it runs even when a removal throws partway through.
			ServiceFactory.getTransactionServie().commit();
		}				
		}
		
		/**
		 * Evicted IDs leave the table, and each ID that could not be removed is touched with get,
		 * which moves it to the most recent end so the next clear tries other IDs first.
		 */
		private void changeSize(){
			for(Iterator<Long> it=removeList.iterator();it.hasNext();){
				Long key=(Long)it.next();
				hm.remove(key);
			}
			for(int i=0;i<removeFailList.size();i++){
				Long key=(Long)removeFailList.get(i);
				hm.get(key);
			}	
		}	
	}
	
	static class OPEvent{
		Long instid;
		int op_type;
		@Override
		public String toString() {
			return "instid="+instid+" tp="+op_type;
		}
		
	}
	
	public String getSizeString(){
		return "  hmsize="+hm.size()+" op_event_listsize="+eventList.size();
	}
	
	@Override
	public String toString() {
		return hm.toString();
	}

	/**
	 * 同步清空事件列表和LRU表
	 */
	public void clear() {
		// Takes the same monitor that loopInner holds around disposeEvent, so it cannot interleave
		// with applying an event; an event that getEventBlock has already taken off the list is
		// still applied afterwards.
		synchronized(this){
			eventList.clear();
			hm.clear();
		}
	}

}
