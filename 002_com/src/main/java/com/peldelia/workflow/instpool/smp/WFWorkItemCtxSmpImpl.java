/*
 * Holds a work item, the activity instance that owns it, and its participants, kept in a LazyMap
 * that fills itself through DASUtil by work item ID. setWorkItem must run before the participant
 * methods, because it builds the map and sets the work item whose ID both the loader and
 * addWIParticipant read.
 */
package com.peldelia.workflow.instpool.smp;

import com.peldelia.workflow.service.das.model.context.WFWorkItemContext;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WFWorkItemCtxSmpImpl implements WFWorkItemContext {
	private WFWorkItemInternal workItem;
	private WFActivityInstInternal actInst;
	
	private PartiLazyMap partMap;
		
	/**
	 * The map gets the inverse of isPersistent() as its flag, as in the process instance context.
	 */
	public void setWorkItem(WFWorkItemInternal wi) {
		workItem = wi;	
		if (wi.isPersistent())
			partMap = new PartiLazyMap(false);
		else
			partMap = new PartiLazyMap(true);
	}
	
	public WFWorkItemInternal getWorkItem(){
		return workItem;		
	}
	   
	public void setOwnerActInst(WFActivityInstInternal ai){
		actInst = ai;	
	}	
	public WFActivityInstInternal getOwnerActivityInst(){
		return actInst;
	}

	
	/**
	 * After the participant is added, its work item ID is rewritten to this work item's ID when
	 * the two differ.
	 */
	public void addWIParticipant(WFWIParticipant aWIParti) {
		partMap.add(aWIParti);
		long wid = aWIParti.getWorkItemID();
		if (wid != workItem.getWorkItemID())
			aWIParti.setWorkItemID(workItem.getWorkItemID());		
	}

	public void removeWIParticipant(WFWIParticipant aWIPart) {
		partMap.remove(aWIPart.getKeyValue());
	}

	/**
	 * The ID is boxed as a Long, so a participant is found only if its stored key is a Long.
	 */
	public void removeWIParticipant(long aWFWIPartiID) {
		partMap.remove(new Long(aWFWIPartiID));				
	}

	public java.util.List findAllWIParticipant() {
		return partMap.queryAll();
	}

	class PartiLazyMap extends LazyMap {
		public PartiLazyMap(boolean b) {
			super(b);
		}
		/**
		 * Fills the given map with this work item's participants, keyed by getKeyValue.
		 */
		@Override
		public void queryAll(HashMap map){
			List ret = DASUtil.getPartisByWorkItemID(
					workItem.getWorkItemID());
			for (Iterator it=ret.iterator();it.hasNext();) {
				PersistentObject po = (PersistentObject)it.next();
				map.put(po.getKeyValue(),po);
			}
		}
	}		
}
