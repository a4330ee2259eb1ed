/*
 * Holds the per-process-instance view of its activity instances, transition controls and
 * transitions, each kept in a LazyMap subclass that fills itself through DASUtil queries keyed by
 * the process instance ID. It also holds three related-data entities, each loaded on first use
 * through DASEntityStoreManager. setProcessInstance must be called first, because it stores
 * procInst and builds all three maps that the other methods read. The find methods scan the map
 * values one by one and filter by activity definition ID, state or result activity instance ID.
 * Activity instances that are added or fetched are given procInst as their owner.
 */
package com.peldelia.workflow.instpool.smp;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.instpool.DASEntityStoreManager;
import com.peldelia.workflow.service.das.model.context.WFProcessInstContext;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransCtrl;
import com.peldelia.workflow.service.das.model.entities.WFTransition;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFProcessInstAttrEntity;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataEntity4DOM;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WFProcessInstCtxSmpImpl implements WFProcessInstContext {
	WFProcessInstInternal procInst;
	LazyMap actInstLazyMap;
	LazyMap    transCtrlMap;
	LazyMap   transitionMap;
	
	private WFProcessInstAttrEntity procInstAttrEntity;
	private WFRelativeDataEntity4DOM relativeDataEntity;
	
	private WFRelativeDataContextEntity relativeDataCtxEntity;

	/**
	 * Each map gets the inverse of isPersistent() as its flag: true for an instance that is not
	 * persistent, false for a persistent one. Calling this again replaces all three maps and drops
	 * anything added to the old ones.
	 */
	public void setProcessInstance(WFProcessInstInternal aProcInst) {
		procInst = aProcInst;
		if (procInst.isPersistent()){
			actInstLazyMap = new ActInstLazyMap(false);
			transCtrlMap = new TransCtrlLazyMap(false);
			transitionMap = new TransitionLazyMap(false);
		}
		else {
			actInstLazyMap = new ActInstLazyMap(true);
			transCtrlMap = new TransCtrlLazyMap(true);
			transitionMap = new TransitionLazyMap(true);
		}
	}

	public WFProcessInstInternal getProcessInstance() {
		return procInst;
	}

	/**
	 * The activity is added to the map first. Its process instance ID is then rewritten to this
	 * instance's ID when they differ, and its context gets procInst as owner. The cast assumes the
	 * context is a WFActivityInstCtxSmpImpl; any other type throws ClassCastException.
	 */
	public void addActInstance(WFActivityInstInternal aActInst) {
		actInstLazyMap.add(aActInst);
		long aid = aActInst.getProcessInstID();
		if (aid != procInst.getProcessInstID())
			aActInst.setProcessInstID(procInst.getProcessInstID());
		
		((WFActivityInstCtxSmpImpl)aActInst.getActivityInstContext()).setOwnerProcInst(procInst);
	}

	public void removeActInstance(WFActivityInstInternal aActInst) {
		// The key is cast to Long, so it must be a Long to match the boxed IDs used by
		// removeActInstance(long) and findActInstByID.
		actInstLazyMap.remove((Long)aActInst.getKeyValue());		
	}
	
	public void removeActInstance(long aActInstID) {
		actInstLazyMap.remove(new Long(aActInstID));		
	}
	
	

	public WFActivityInstInternal findActInstByID(long actInstID) {
		return (WFActivityInstInternal)actInstLazyMap.findByKey(new Long(actInstID));
	}

	public List<WFActivityInstInternal> findAllActInstances() {
		return actInstLazyMap.queryAll();
	}

	/**
	 * Returns null when the map is empty, but an empty list when entries exist and none match.
	 * getActivityDefID must be non-null on every entry, because equals is called on it.
	 */
	public List<WFActivityInstInternal> findActInstsByDefID(String actDefID){
		if (actInstLazyMap.size()==0) return null;
		List<WFActivityInstInternal> list = new ArrayList<WFActivityInstInternal>();
		for (Iterator it=actInstLazyMap.valueIterator();it.hasNext();){
			WFActivityInstInternal inst = (WFActivityInstInternal)it.next();
			if (inst.getActivityDefID().equals(actDefID))
				list.add(inst);
		}		
		return list;
	}

	
	public void addTransCtrl(WFTransCtrl aTransCtrl) {
		transCtrlMap.add(aTransCtrl);
	}

	public void removeTransCtrl(WFTransCtrl aTransCtrl) {
		transCtrlMap.remove(aTransCtrl.getKeyValue());		
	}
	public void removeTransCtrl(long aTransCtrlID) {
		transCtrlMap.remove(new Long(aTransCtrlID));		
	}
	
	public List<WFTransCtrl> findAllTransCtrl() {
		return transCtrlMap.queryAll();		
	}

	/**
	 * Follows the same null-versus-empty contract as findActInstsByDefID and matches on the source
	 * activity definition ID; findTransCtrlToActivity matches on the destination instead.
	 */
	public List<WFTransCtrl> findTransCtrlFromActivity(String aActDefID){
		if (transCtrlMap.size()==0) return null;
		List ret = new ArrayList();
		for (Iterator it = transCtrlMap.valueIterator();it.hasNext();){
			WFTransCtrl tc = (WFTransCtrl)it.next();
			if (tc.getSrcActDefID().equals(aActDefID))
				ret.add(tc);
		}
		return ret;
	}

	public List<WFTransCtrl> findTransCtrlToActivity(String aActDefID){
		if (transCtrlMap.size()==0) return null;
		List ret = new ArrayList();
		for (Iterator it = transCtrlMap.valueIterator();it.hasNext();){
			WFTransCtrl tc = (WFTransCtrl)it.next();
			if (tc.getDestActDefID().equals(aActDefID))
				ret.add(tc);
		}		
		return ret;	
	}
	
	
	public void addTransition(WFTransition aTransition) {
		transitionMap.add(aTransition);		
	}
	public void removeTransition(WFTransition aTransition) {
		transitionMap.remove(aTransition.getKeyValue());		
	}
	public void removeTransition(long aTransitionID) {
		transitionMap.remove(new Long(aTransitionID));		
	}
	
	public List<WFTransition> findAllTransition() {
		return transitionMap.queryAll();		
	}	
	
		
	class ActInstLazyMap extends LazyMap {
		public ActInstLazyMap(boolean b) {
			super(b);
		}
		/**
		 * Loads all activity instances of this process in one page of size Integer.MAX_VALUE,
		 * keyed by each instance's Long key. Entries go into the inherited map field, not into the
		 * parameter.
		 */
		@Override
		public void queryAll(HashMap map){
		    
			WFActivityInstInternal[] ret = DASUtil.getActivityInstsByProcInstID(
					procInst.getProcessInstID(), new PageCond(Integer.MAX_VALUE));
			for (int i=0;i<ret.length;i++){
				Long key = (Long)ret[i].getKeyValue();
				this.map.put(key,ret[i]);
			}
		}
		/**
		 * Sets procInst as owner on each loaded activity's context, as addActInstance does for
		 * added ones, so fetched entries know their process too.
		 */
		@Override
		protected void afterFetchDataFromStore(){
			for (Iterator it=map.values().iterator();it.hasNext();){
				WFActivityInstInternal ai = (WFActivityInstInternal)it.next();
				((WFActivityInstCtxSmpImpl)ai.getActivityInstContext()).setOwnerProcInst(procInst);
			}
		}
	}
	
	class TransCtrlLazyMap extends LazyMap {
		public TransCtrlLazyMap(boolean b) {
			super(b);
		}
		/**
		 * Fills the given map with this process instance's transition controls, keyed by
		 * getKeyValue.
		 */
		@Override
		public void queryAll(HashMap map){
			List ret = DASUtil.getTransCtrlsByProcInstID(
					procInst.getProcessInstID());
			for (Iterator it=ret.iterator();it.hasNext();) {
				PersistentObject po = (PersistentObject)it.next();
				map.put(po.getKeyValue(),po);
			}
		}
	}
	
	class TransitionLazyMap extends LazyMap {
		public TransitionLazyMap(boolean b) {
			super(b);
		}
		@Override
		public void queryAll(HashMap map){
			List ret = DASUtil.getTransitionsByProcInstID(
					procInst.getProcessInstID());
			for (Iterator it=ret.iterator();it.hasNext();) {
				PersistentObject po = (PersistentObject)it.next();
				map.put(po.getKeyValue(),po);
			}
		}		
	}	
	
	
	/**
	 * Loads the entity on the first call and then reuses it. The outer null test skips the lock on
	 * later calls, and the inner test stops a thread that waited on the lock from loading a second
	 * time. The loaded entity is marked as in cache, and the else branch returns the same value as
	 * the final return.
	 */
	public WFProcessInstAttrEntity getProcessInstAttrEntity() {
		if (procInstAttrEntity == null) {
			synchronized (this) {
				if (procInstAttrEntity == null) {
					procInstAttrEntity = 
						DASEntityStoreManager.INSTANCE.loadProcInstAttribute(
								procInst.getProcessInstID(), procInst.isPersistent());
					procInstAttrEntity.setInCache(true);
					
				}
				else {
					return procInstAttrEntity;
				}
			}
		}
			
		return procInstAttrEntity;		
	}
	/**
	 * Uses the same lock-guarded lazy load as getProcessInstAttrEntity, here for the DOM relative
	 * data entity.
	 */
	public WFRelativeDataEntity4DOM getRelativeDataEntity4DOM() {
		if (relativeDataEntity == null) {
			synchronized (this) {
				if (relativeDataEntity == null) {
					relativeDataEntity = 
						DASEntityStoreManager.INSTANCE.loadRelativeDataEntity4DOM(
								procInst.getProcessInstID(), procInst.isPersistent());
					relativeDataEntity.setInCache(true);
				}
				else {
					return relativeDataEntity;
				}
			}
		}
			
		return relativeDataEntity;		
	}

	
	/**
	 * Returns the transitions whose result activity instance ID equals actInstID. Returns null
	 * when the transition map is empty, and an empty list when nothing matches.
	 */
	public List findTransitionByResultID(long actInstID) {
		if (transitionMap.size()==0) return null;
		List ret = new ArrayList();
		for (Iterator it = transitionMap.valueIterator();it.hasNext();){
			WFTransition tc = (WFTransition)it.next();
			if (tc.getResultActInstID() == actInstID)
				ret.add(tc);
		}
		return ret;
	}

	
	/**
	 * The first instance in list order becomes the initial candidate without any state check. Each
	 * later instance replaces it only when its time is strictly later, so on a tie the
	 * earlier-listed instance stays. Times are strings parsed with the pattern yyyyMMddHHmmss.
	 */
	public WFActivityInstInternal findLastActInstByDefID(String actDefID){
		List list = findActInstsByDefID(actDefID);
		if (list == null  || list.size()==0) return null;
		SimpleDateFormat sdf = new SimpleDateFormat();
	    sdf.applyPattern("yyyyMMddHHmmss");
		WFActivityInstInternal lastActInst = null;		
		Iterator it=list.iterator();
		if (it.hasNext())
			lastActInst = (WFActivityInstInternal)it.next();
		while (it.hasNext()){
			WFActivityInstInternal currAct = (WFActivityInstInternal)it.next();
			int currentState = currAct.getCurrentState();
			// an instance in state 10 or 1 is taken as the last one right away
			if(currentState == 10 || currentState == 1){
				lastActInst = currAct;
				break;
			}
			try{
				String startTime = currAct.getStartTime();
				// For state 8, or when no start time is set, the creation time is used instead.
				if(currentState == 8 || StringUtil.isNull(startTime)){
					startTime = currAct.getCreateTime();
				}
				// The time this is compared against is lastActInst's start time, or its creation
				// time when it has no start time.
				String lastTime = lastActInst.getStartTime();
				if(StringUtil.isNull(lastTime)){
					lastTime = lastActInst.getCreateTime();
				}
				// Example: two time strings that differ only in their last two digits, 30 for the
				// current instance against 15 for the candidate, make the current instance the new
				// candidate. Equal strings leave the candidate unchanged.
				if(sdf.parse(startTime).after(sdf.parse(lastTime))){
					lastActInst = currAct;
				}				
			}
			catch(Exception e){
				// A parse failure only prints the message and keeps the current candidate, and the
				// loop goes on with the next instance.
				System.out.println(e.getMessage());
			}
		}
		return lastActInst;
	}
	
	 /**
	  * Membership is tested with indexOf on a boxed Integer, so stateList must hold Integer
	  * values; Long or String codes match nothing. Returns null when there are no activity
	  * instances.
	  */
	 public List findActInstsInStateList(List stateList){
		 List actinsts = findAllActInstances();
		 if (actinsts == null  || actinsts.size()==0) return null;
		 List<WFActivityInstInternal> result = new ArrayList();
		 for (Iterator it=actinsts.iterator();it.hasNext();){
			 WFActivityInstInternal ai = (WFActivityInstInternal)it.next();
			 if(stateList.indexOf(new Integer(ai.getCurrentState())) >= 0 ){
				 result.add(ai);
			 }
		 }
		 return result;
	 }
	
	/**
	 * Uses the same lock-guarded lazy load as the other entity getters, but also passes the
	 * process definition ID to the store manager.
	 */
	public WFRelativeDataContextEntity getRelativeDataContextEntity() {
		if (relativeDataCtxEntity == null) {
			synchronized (this) {
				if (relativeDataCtxEntity == null) {
					relativeDataCtxEntity = 
						DASEntityStoreManager.INSTANCE.loadContextEntity(
								procInst.getProcessInstID(), 
								procInst.getProcessDefID(), 
								procInst.isPersistent());
					relativeDataCtxEntity.setInCache(true);					
				}
				else {
					return relativeDataCtxEntity;
				}
			}
		}
			
		return relativeDataCtxEntity;		
	}
	
}
