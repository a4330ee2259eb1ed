/*
 * Holds the context of one work item: the item itself, its owning activity instance, and a lazy
 * map of its participants keyed by each participant's key value. setWorkItem must come first,
 * because it builds the map and the loader reads the work item's ID from it.
 */
package com.peldelia.workflow.instpool.smp;

import com.peldelia.workflow.model.rt.das.WFActivityInstInternal;
import com.peldelia.workflow.model.rt.das.WFWIParticipant;
import com.peldelia.workflow.model.rt.das.WFWorkItemInternal;
import com.peldelia.workflow.model.rt.das.base.PersistentObject;
import com.peldelia.workflow.model.rt.das.ctx.WFWorkItemContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WFWorkItemCtxSmpImpl implements WFWorkItemContext {

	private WFWorkItemInternal workItem;

	private WFActivityInstInternal actInst;

	private PartiLazyMap partMap;

	public void setWorkItem(WFWorkItemInternal wi) {
		workItem = wi;
		// The map's transient flag is the inverse of isPersistent(); calling this again discards
		// any earlier participants.
		if (wi.isPersistent()) {
			partMap = new PartiLazyMap(false);
		} else {
			partMap = new PartiLazyMap(true);
		}

	}

	public WFWorkItemInternal getWorkItem() {
		return workItem;
	}

	public void setOwnerActInst(WFActivityInstInternal ai) {
		actInst = ai;

	}

	public WFActivityInstInternal getOwnerActivityInst() {
		return actInst;
	}

	public void addWIParticipant(WFWIParticipant aWIParti) {

		// The participant is added before its work item ID is rewritten to this item's, so a
		// participant carrying another ID ends up owned by this work item.
		partMap.add(aWIParti);
		long wid = aWIParti.getWorkItemID();
		if (wid != workItem.getWorkItemID()) {
			aWIParti.setWorkItemID(workItem.getWorkItemID());
		}

	}

	public void removeWIParticipant(WFWIParticipant aWIPart) {
		partMap.remove(aWIPart.getKeyValue());

	}

	public void removeWIParticipant(long aWFWIPartiID) {

		partMap.remove(new Long(aWFWIPartiID));

	}

	public List findAllWIParticipant() {

		return partMap.queryAll();
	}

	class PartiLazyMap extends LazyMap {

		public PartiLazyMap(boolean isTransient) {
			super(isTransient);

		}

		/**
		 * Loads every participant of this work item from the store and keys each one by
		 * getKeyValue().
		 */
		public void queryAll(HashMap map) {

			List ret = DASUtil.getPartisByWorkItemID(workItem.getWorkItemID());
			Iterator it = ret.iterator();
			while (it.hasNext()) {
				PersistentObject po = (PersistentObject) it.next();
				map.put(po.getKeyValue(), po);
			}

		}
	}

}
