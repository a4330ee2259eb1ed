/*
 * Serves as the shared base for resource helpers, supplying list conversion and the two-argument
 * sync on top of three abstract per-type methods that subclasses implement.
 */
package com.peldelia.workflow.bizresource.manager.help;

import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import java.util.ArrayList;
import java.util.List;

public abstract class WFBizResourceHelperBasic implements IWFBizResourceHelper {

	/**
	 * Each element goes through the subclass's transformPO2VO, so the result keeps the input's
	 * order and length. A null list throws NullPointerException on size().
	 */
	public List<WFBizResourceObject> transformLsPO2VO(List<PersistentObject> poLs) {
		List<WFBizResourceObject> retLs = new ArrayList<WFBizResourceObject>();
		for(int i=0; i<poLs.size(); i++){
			PersistentObject po = poLs.get(i);
			retLs.add(transformPO2VO(po));
		}
		return retLs;
	}
	public List<PersistentObject> transformLsVO2PO(List<WFBizResourceObject> voLs) {
		List<PersistentObject> retLs = new ArrayList<PersistentObject>();
		for(int i=0; i<voLs.size(); i++){
			WFBizResourceObject vo = voLs.get(i);
			retLs.add(transformVO2PO(vo));
		}
		return retLs;
	}

	/**
	 * Fixes syncNull to false, so null fields in the source never overwrite the target.
	 */
	public void syncProperty(PersistentObject goal, PersistentObject source) {
		syncProperty(goal, source, false);
	}
	
	public abstract WFBizResourceObject transformPO2VO(PersistentObject in) ;
	public abstract PersistentObject transformVO2PO(WFBizResourceObject in) ;
	public abstract void syncProperty(PersistentObject goal, PersistentObject source, boolean syncNull) ;
}
