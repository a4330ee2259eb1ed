/*
 * Holds persistent objects by key value and loads them from the store only on first access,
 * through the subclass's queryAll(HashMap). Every public method first calls ensureQueryAll, unless
 * the map was built with isQueryAll true, which counts as already loaded. add and remove also
 * record an entry in the instance pool's object log. Every object placed in the map is marked as
 * in cache.
 */
package com.peldelia.workflow.instpool.smp;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.model.rt.das.base.ObjectLogList;
import com.peldelia.workflow.model.rt.das.base.PersistentObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 这样可以保证get时才真正去做查询.
 */
public abstract class LazyMap{
	/**
	 * Stays null until the first load, add or valueIterator.
	 */
	protected HashMap map=null;
	private boolean isQueryAll;
	
	public LazyMap(boolean isQueryAll) {
		this.isQueryAll = isQueryAll;
	}
	
	public void add(PersistentObject po){
		// Loading first means a later load cannot clear an object that was added before it.
		ensureQueryAll();
		if(map==null)
			map=new HashMap();
		// A duplicate key throws with the object and leaves both the map and the log unchanged.
		if(map.containsKey(po.getKeyValue())){
			throw new WFRuntimeException(21060014,new Object[]{po});
		}
		map.put(po.getKeyValue(),po);
		po.setInCache(true);
		ObjectLogList logList = ServiceFactory.getInstancePool().getObjectLogList();
		logList.addInsOrDelObjectLog(po, (byte) 0);
	}
	
	public void remove(Object key){
		ensureQueryAll();
		if(map==null)
			return;
		// An absent key is ignored and nothing is logged.
		if(map.containsKey(key)){
			PersistentObject po=(PersistentObject)map.remove(key);
			ObjectLogList logList = ServiceFactory.getInstancePool().getObjectLogList();
			logList.addInsOrDelObjectLog(po, (byte) 2);			
		}
	}
	
	public Iterator valueIterator(){
		ensureQueryAll();
		if(map==null)
			map=new HashMap();
		return map.values().iterator();
	}
	/**
	 * 子类在该方法中完成查询,将结果放入map.
	 */
	public abstract void queryAll(HashMap map);
	
	public PersistentObject findByKey(Long key) {
		ensureQueryAll();
		if(map==null)
			return null;
		return (PersistentObject)map.get(key);
	}
	
	public List queryAll() {
		ensureQueryAll();
		// Returns null rather than an empty list when nothing is held, so callers must check for
		// null.
		if(map == null || map.size() == 0)
			return null;
		else{
			List list = new ArrayList();
			for(Iterator it = map.values().iterator();it.hasNext();){
				list.add(it.next());
			}
			return list;
		}
	}
	
	public int size(){
		ensureQueryAll();
		if(map==null)
			return 0;
		else
			return map.size();
	}
	
	/**
	 * 查询完成后调用,子类可在此处理上下文中数据的关联
	 */
	protected void afterFetchDataFromStore(){	
	}
	
	private void ensureQueryAll(){
		if(!isQueryAll){
			synchronized(this){
				// The second check under the lock makes a waiting thread skip a load that another
				// thread has just finished. If queryAll throws, the flag stays false and the next
				// access clears the map and tries again.
				if(!isQueryAll){
					if(map==null)
						map=new HashMap();
					else
						map.clear();
					queryAll(map);
					for(Iterator it=map.values().iterator();it.hasNext();){
						((PersistentObject)it.next()).setInCache(true);
					}
					afterFetchDataFromStore();
					isQueryAll = true;
				}
			}
		}
	}
}
