/*
 * Keeps an in-memory map of persistent objects keyed by getKeyValue(). On first use, the
 * subclass's queryAll(HashMap) fills it from the store. Each public method first calls
 * ensureQueryAll, which loads once, marks the objects as cached and calls afterFetchDataFromStore.
 * add and remove also log the change in the instance pool's object log list. Passing true to the
 * constructor skips loading.
 */
package com.peldelia.workflow.instpool.smp;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.service.das.model.notify.IObjectLogList;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class LazyMap {
	protected HashMap map = null;

	private boolean isQueryAll;

	public LazyMap(boolean b) {
		isQueryAll = b;
	}

	/**
	 * 首先确保读取了数据库中所有的流程实例。
	 * 
	 * 然后将对象放入缓存，并记录插入日志。
	 * 
	 * @param po
	 */
	public void add(PersistentObject po) {
		ensureQueryAll();
		if (map == null) {
			map = new HashMap();
		}
		// A duplicate key throws 21060014 before anything is changed or logged.
		if (map.containsKey(po.getKeyValue())) {
			throw new WFRuntimeException(
					21060014,
					new Object[] { po });
		}
		map.put(po.getKeyValue(), po);
		po.setInCache(true);

		// Set in the log List
		IWFInstancePool instPoolService = (IWFInstancePool) WFServiceFactory
				.getService(IWFInstancePool.class);
		IObjectLogList logList = instPoolService.getObjectLogList();
		// Logs the object with flag 0; remove uses 2 in the same log list.
		logList.addInsOrDelObjectLog(po,
				(byte) 0);
	}

	public void remove(Object key) {
		ensureQueryAll();
		if (map == null) {
			return;
		}

		// Removing an absent key changes nothing and writes no log entry.
		if (map.containsKey(key)) {
			PersistentObject po = (PersistentObject) map.remove(key);
			// Set in the log List
			IWFInstancePool instPoolService = (IWFInstancePool) WFServiceFactory
					.getService(IWFInstancePool.class);
			IObjectLogList logList = instPoolService.getObjectLogList();
			logList.addInsOrDelObjectLog(po,
					(byte) 2);
		}
	}

	public Iterator valueIterator() {
		ensureQueryAll();
		if (map == null) {
			map = new HashMap();
		}
		return map.values().iterator();
	}

	public abstract void queryAll(HashMap target);

	public PersistentObject findByKey(Long key) {
		ensureQueryAll();
		if (map == null) {
			return null;
		}
		// Only finds objects whose getKeyValue() equals the given Long.
		return (PersistentObject) map.get(key);
	}

	public List queryAll() {
		ensureQueryAll();
		if (map == null || map.size() == 0) {
			// Returns null rather than an empty list when nothing is cached.
			return null;
		}

		List list = new ArrayList();

		Iterator it = map.values().iterator();
		while (it.hasNext()) {
			list.add(it.next());
		}

		return list;
	}

	public int size() {
		ensureQueryAll();
		if (map == null) {
			return 0;
		}
		return map.size();
	}

	private void ensureQueryAll() {
		if (isQueryAll == false) {
			synchronized (this) {
				// Checked again inside the monitor so concurrent first callers run the query once;
				// an existing map is cleared so the load replaces its contents.
				if (isQueryAll == false) {
					if (map == null) {
						map = new HashMap();
					} else {
						map.clear();
					}
					queryAll(map);
					// 标记相关的Object已经进入缓存
					for (Iterator it = map.values().iterator(); it.hasNext();) {
						PersistentObject po = (PersistentObject) it.next();
						po.setInCache(true);
					}
					afterFetchDataFromStore();
					isQueryAll = true;
				}
			}
		}
	}

	protected void afterFetchDataFromStore() {
	}
}
