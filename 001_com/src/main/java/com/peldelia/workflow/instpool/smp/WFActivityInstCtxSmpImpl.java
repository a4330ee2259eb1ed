/*
 * Holds an activity instance, its owning process instance and its work items, loading the work
 * items from the data store lazily through the inner WorkItemLazyMap. setActivityInstance must run
 * before any work item method because it creates the map, and setOwnerProcInst must run before
 * addWorkItem, which reads the owner's ID. Adding a work item rewrites its activity and process
 * IDs to match this context and sets this activity as its owner. Work items fetched from the store
 * get the same owner in afterFetchDataFromStore.
 */
package com.peldelia.workflow.instpool.smp;

import com.peldelia.workflow.model.rt.das.WFActivityInstInternal;
import com.peldelia.workflow.model.rt.das.WFProcessInstInternal;
import com.peldelia.workflow.model.rt.das.WFWorkItemInternal;
import com.peldelia.workflow.model.rt.das.base.PersistentObject;
import com.peldelia.workflow.model.rt.das.ctx.WFActivityInstanceContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WFActivityInstCtxSmpImpl implements WFActivityInstanceContext {
	private WFActivityInstInternal actInst;
	private WorkItemLazyMap workItemMap;
	private WFProcessInstInternal procInst;

	public void setActivityInstance(WFActivityInstInternal aActInst) {
		actInst = aActInst;
		if (actInst.isPersistent()) {
			/**
			 * 已持久化的活动实例，工作项需要时再从数据库中加载
			 * 新建的活动实例则不需要从数据库中查找
			 */
			workItemMap = new WorkItemLazyMap(false);
		} else{
			workItemMap = new WorkItemLazyMap(true);
		}
	}

	public WFActivityInstInternal getActivityInstance() {
		return actInst;
	}

	public void setOwnerProcInst(WFProcessInstInternal pi) {
		procInst = pi;
	}

	public WFProcessInstInternal getOwnerProcessInstance() {
		return procInst;
	}

	/**
	 * The item is stored first and its redundant IDs are corrected afterwards; it also requires
	 * the item's context to be a WFWorkItemCtxSmpImpl, or the cast throws.
	 */
	public void addWorkItem(WFWorkItemInternal aWorkItem) {
		workItemMap.add(aWorkItem);
		//维护冗余
		long aid = aWorkItem.getActivityInstID();
		if(aid!=actInst.getActivityInstID()){
			aWorkItem.setActivityInstID(actInst.getActivityInstID());
		}
		long pid = aWorkItem.getProcessInstID();
		if(pid!=procInst.getProcessInstID()){
			aWorkItem.setProcessInstID(procInst.getProcessInstID());
		}
		((WFWorkItemCtxSmpImpl)aWorkItem.getWorkItemContext()).setOwnerActInst(actInst);
	}

	/**
	 * Removes by the item's key value, so any object with the same key is removed.
	 */
	public void removeWorkItem(WFWorkItemInternal aWorkItem) {
		workItemMap.remove(aWorkItem.getKeyValue());
	}

	public void removeWorkItem(long aWorkItemID) {
		workItemMap.remove(new Long(aWorkItemID));
	}

	public List findAllWorkItems() {
		return workItemMap.queryAll();
	}

	public WFWorkItemInternal findWorkItemByID(long workitemID) {
		return (WFWorkItemInternal)workItemMap.findByKey(new Long(workitemID));
	}

	/**
	 * 延迟加载ActivityInstance中的workitem消息
	 *
	 */
	class WorkItemLazyMap extends LazyMap {
		public WorkItemLazyMap(boolean forceInitialization) {
			super(forceInitialization);
		}
		/**
		 * Fills the given map keyed by each object's key value; a duplicate key keeps the last
		 * object read.
		 */
		public void queryAll(HashMap map) {
			List ret = DASUtil.getWorkItemsByActInstID(actInst.getActivityInstID());
			for(Iterator it = ret.iterator();it.hasNext();){
				PersistentObject po = (PersistentObject) it.next();
				map.put(po.getKeyValue(),po);
			}
		}
		/**
		 * Sets this activity as owner of every work item currently in the map.
		 */
		protected void afterFetchDataFromStore(){
			for(Iterator it = map.values().iterator();it.hasNext();){
				WFWorkItemInternal wi = (WFWorkItemInternal)it.next();
				((WFWorkItemCtxSmpImpl)wi.getWorkItemContext()).setOwnerActInst(actInst);
			}
		}
	}
	/**
	 * Matching uses Integer equality through indexOf, so sl must hold Integer states; for example
	 * sl [4] over items in states 4 and 10 keeps only the first. Order is preserved, and a null
	 * queryAll result yields null rather than an empty list.
	 */
	public List findWorkItemsInStatesList(List sl) {
		List all = workItemMap.queryAll();
		if (all == null) {
			return null;
		}
		List ret = new ArrayList();
		for (Iterator it = all.iterator(); it.hasNext();) {
			WFWorkItemInternal wi = (WFWorkItemInternal) it.next();
			Integer currStat = new Integer(wi.getCurrentState());
			if (sl.indexOf(currStat) >= 0) {
				ret.add(wi);
			}
		}
		return ret;
	}
}
