/*
 * Holds the runtime context of one process instance: its activity instances, transition controls
 * and transitions live in three lazy maps keyed by each object's key value, and three data
 * entities are loaded on first request and then cached. setProcessInstance must run before any
 * other call, because it creates the maps and every loader reads the instance's ID and persistence
 * flag from it. Activity instances added here or fetched from the store are bound back to this
 * process instance through their context. The finders filter the whole contents of a map in
 * memory.
 */
package com.peldelia.workflow.instpool.smp;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.instpool.DASEntityStoreManager;
import com.peldelia.workflow.model.rt.das.WFActivityInstInternal;
import com.peldelia.workflow.model.rt.das.WFProcessInstInternal;
import com.peldelia.workflow.model.rt.das.WFTransCtrl;
import com.peldelia.workflow.model.rt.das.WFTransition;
import com.peldelia.workflow.model.rt.das.base.PersistentObject;
import com.peldelia.workflow.model.rt.das.ctx.WFProcessInstContext;
import com.peldelia.workflow.model.rt.das.entity.WFProcessInstAttrEntity;
import com.peldelia.workflow.model.rt.das.entity.WFRelativeDataContextEntity;
import com.peldelia.workflow.model.rt.das.entity.WFRelativeDataEntity4DOM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WFProcessInstCtxSmpImpl implements WFProcessInstContext {

	/**
	 * Owning process instance; it stays null until setProcessInstance runs, so every other method
	 * depends on that call coming first.
	 */
	WFProcessInstInternal procInst;

	LazyMap actInstLazyMap;

	LazyMap transCtrlMap;

	LazyMap transitionMap;

	private WFProcessInstAttrEntity procInstAttrEntity;

	private WFRelativeDataEntity4DOM relativeDataEntity;

	private WFRelativeDataContextEntity relativeDataCtxEntity;

	/**
	 * Each map gets a transient flag that is the inverse of isPersistent(), so a persistent
	 * instance builds its maps with false and a non-persistent one with true. Calling this again
	 * replaces all three maps and drops what they held.
	 */
	public void setProcessInstance(WFProcessInstInternal aProcInst) {
		procInst = aProcInst;
		if (procInst.isPersistent()) {
			actInstLazyMap = new ActInstLazyMap(false);
			transCtrlMap = new TransCtrlLazyMap(false);
			transitionMap = new TransitionLazyMap(false);
		} else {
			actInstLazyMap = new ActInstLazyMap(true);
			transCtrlMap = new TransCtrlLazyMap(true);
			transitionMap = new TransitionLazyMap(true);
		}

	}

	public WFProcessInstInternal getProcessInstance() {
		return procInst;
	}

	/**
	 * The instance is added to the map first, then its process instance ID is forced to match this
	 * one (an incoming 0 becomes this instance's ID), and its context is bound to the owner. The
	 * cast throws if the context is some other implementation.
	 */
	public void addActInstance(WFActivityInstInternal aActInst) {

		actInstLazyMap.add(aActInst);
		long aid = aActInst.getProcessInstID();
		if (aid != procInst.getProcessInstID()) {
			aActInst.setProcessInstID(procInst.getProcessInstID());
		}
		((WFActivityInstCtxSmpImpl) aActInst.getActivityInstContext())
				.setOwnerProcInst(procInst);
	}

	public void removeActInstance(WFActivityInstInternal aActInst) {

		// The key must be a Long, or the cast throws ClassCastException.
		actInstLazyMap.remove((Long) aActInst.getKeyValue());

	}

	public void removeActInstance(long aActInstID) {

		actInstLazyMap.remove(new Long(aActInstID));

	}

	public WFActivityInstInternal findActInstByID(long actInstID) {

		return (WFActivityInstInternal) actInstLazyMap.findByKey(new Long(
				actInstID));
	}

	public List findAllActInstances() {

		return actInstLazyMap.queryAll();

	}

	public List findActInstsByDefID(String actDefID) {

		// An empty map gives null rather than an empty list, while a non-empty map with no
		// matching definition ID gives an empty list, so callers must handle both cases.
		if (actInstLazyMap.size() == 0)
			return null;
		List list = new ArrayList();

		Iterator it = actInstLazyMap.valueIterator();
		while (it.hasNext()) {
			WFActivityInstInternal inst = (WFActivityInstInternal) it.next();
			if (inst.getActivityDefID().equals(actDefID)) {
				list.add(inst);
			}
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

	public List findAllTransCtrl() {
		return transCtrlMap.queryAll();

	}

	/**
	 * Selects controls whose source definition ID equals the argument; like the other finders, it
	 * returns null when the map is empty.
	 */
	public List findTransCtrlFromActivity(String aActDefID) {
		if (transCtrlMap.size() == 0)
			return null;
		List ret = new ArrayList();
		Iterator it = transCtrlMap.valueIterator();
		while (it.hasNext()) {

			WFTransCtrl tc = (WFTransCtrl) it.next();
			if (tc.getSrcActDefID().equals(aActDefID)) {
				ret.add(tc);
			}
		}
		return ret;
	}

	/**
	 * Works like findTransCtrlFromActivity but matches the destination definition ID instead.
	 */
	public List findTransCtrlToActivity(String aActDefID) {
		if (transCtrlMap.size() == 0)
			return null;
		List ret = new ArrayList();
		Iterator it = transCtrlMap.valueIterator();
		while (it.hasNext()) {

			WFTransCtrl tc = (WFTransCtrl) it.next();
			if (tc.getDestActDefID().equals(aActDefID)) {
				ret.add(tc);
			}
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

	public List findAllTransition() {
		return transitionMap.queryAll();
	}

	/**
	 * Loads every activity instance of this process from the store in one query and rebinds each
	 * loaded one to its owner.
	 */
	class ActInstLazyMap extends LazyMap {

		public ActInstLazyMap(boolean isTransient) {
			super(isTransient);

		}

		public void queryAll(HashMap map) {

			WFActivityInstInternal[] ret = DASUtil.getActivityInstsByProcInstID(
					procInst.getProcessInstID(), new PageCond(Integer.MAX_VALUE));
			for (int i = 0; i < ret.length; i++) {
				Long key = (Long) ret[i].getKeyValue();
				// Entries go into the inherited map field, keyed by the activity instance's Long
				// key.
				this.map.put(key, ret[i]);
			}
		}

		/**
		 * Store-loaded instances get the same owner binding that addActInstance gives added ones,
		 * so their contexts point at this process instance either way.
		 */
		protected void afterFetchDataFromStore() {
			Iterator it = map.values().iterator();
			while (it.hasNext()) {
				WFActivityInstInternal ai = (WFActivityInstInternal) it.next();
				((WFActivityInstCtxSmpImpl) ai.getActivityInstContext())
						.setOwnerProcInst(procInst);
			}
		}
	}

	class TransCtrlLazyMap extends LazyMap {

		public TransCtrlLazyMap(boolean isTransient) {
			super(isTransient);

		}

		/**
		 * Fills the given map with this process's transition controls, each keyed by its
		 * getKeyValue().
		 */
		public void queryAll(HashMap map) {

			List ret = DASUtil.getTransCtrlsByProcInstID(procInst.getProcessInstID());
			Iterator it = ret.iterator();
			while (it.hasNext()) {
				PersistentObject po = (PersistentObject) it.next();
				map.put(po.getKeyValue(), po);
			}

		}
	}

	class TransitionLazyMap extends LazyMap {

		public TransitionLazyMap(boolean isTransient) {
			super(isTransient);

		}

		/**
		 * Loads transitions the same way TransCtrlLazyMap loads transition controls.
		 */
		public void queryAll(HashMap map) {

			List ret = DASUtil.getTransitionsByProcInstID(procInst.getProcessInstID());
			Iterator it = ret.iterator();
			while (it.hasNext()) {
				PersistentObject po = (PersistentObject) it.next();
				map.put(po.getKeyValue(), po);
			}

		}
	}

	/**
	 * Double-checked lock on this: the first caller loads the entity by process instance ID and
	 * persistence flag and marks it as cached, and later calls return that same object.
	 */
	public WFProcessInstAttrEntity getProcessInstAttrEntity() {

		if (procInstAttrEntity == null) {
			synchronized (this) {
				if (procInstAttrEntity == null) {
					procInstAttrEntity = DASEntityStoreManager.INSTANCE
							.loadProcInstAttribute(procInst.getProcessInstID(),
									procInst.isPersistent());
					procInstAttrEntity.setInCache(true);
				}
			}
		}
		return procInstAttrEntity;
	}

	/**
	 * Loaded once, like getProcessInstAttrEntity, under the same lock on this.
	 */
	public WFRelativeDataEntity4DOM getRelativeDataEntity4DOM() {

		if (relativeDataEntity == null) {
			synchronized (this) {
				if (relativeDataEntity == null) {
					relativeDataEntity = DASEntityStoreManager.INSTANCE
							.loadRelativeDataEntity4DOM(procInst
									.getProcessInstID(), procInst.isPersistent());
					relativeDataEntity.setInCache(true);
				}

			}
		}
		return relativeDataEntity;
	}

	/**
	 * Returns the transitions whose getResultActInstID equals the given activity instance ID, or
	 * null when the map holds no transitions.
	 */
	public List findTransitionByResultID(long actInstID) {
		if (transitionMap.size() == 0)
			return null;
		List ret = new ArrayList();
		Iterator it = transitionMap.valueIterator();
		while (it.hasNext()) {

			WFTransition tc = (WFTransition) it.next();
			if (tc.getResultActInstID() == actInstID) {
				ret.add(tc);
			}
		}
		return ret;
	}

	/**
	 * Keeps the instance with the largest activity instance ID. For IDs 5, 9 and 7 the result is
	 * 9, and on equal IDs the first one seen stays.
	 */
	public WFActivityInstInternal findLastActInstByDefID(String actDefID) {
		List list = findActInstsByDefID(actDefID);
		if (list == null || list.size() == 0)
			return null;
		WFActivityInstInternal lastActInst = null;
		Iterator it = list.iterator();
		while (it.hasNext()) {
			WFActivityInstInternal currAct = (WFActivityInstInternal) it.next();
			if (lastActInst == null) {
				lastActInst = currAct;
			} else {
				if (currAct.getActivityInstID() > lastActInst
						.getActivityInstID()) {
					lastActInst = currAct;
				}
			}
		}
		return lastActInst;

	}

	public List findActInstsInStateList(List stateList) {
		List actinsts = findAllActInstances();
		if (actinsts == null || actinsts.size() == 0)
			return null;
		List result = new ArrayList();
		Iterator it = actinsts.iterator();
		while (it.hasNext()) {
			WFActivityInstInternal ai = (WFActivityInstInternal) it.next();
			// The state is boxed as an Integer and indexOf uses equals, so stateList must hold
			// Integer values; a Long 2 would not match state 2.
			if (stateList.indexOf(new Integer(ai.getCurrentState())) >= 0) {
				result.add(ai);
			}
		}
		return result;
	}

	/**
	 * Uses the same one-time load as the other entity getters, but the loader also receives the
	 * process definition ID.
	 */
	public WFRelativeDataContextEntity getRelativeDataContextEntity() {
		if (relativeDataCtxEntity == null) {
			synchronized (this) {
				if (relativeDataCtxEntity == null) {
					relativeDataCtxEntity = DASEntityStoreManager.INSTANCE
							.loadContextEntity(procInst.getProcessInstID(), procInst.getProcessDefID(), procInst.isPersistent());
					relativeDataCtxEntity.setInCache(true);
				}
			}
		}
		return relativeDataCtxEntity;
	}

}
