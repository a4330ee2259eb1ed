/*
 * Maps human task records among three shapes: the persistent info record, the persistent instance
 * record and the value object handed to callers. The sync methods copy fields into a target the
 * caller already holds, while the transform methods build a new object from their input. List
 * conversion and the two-argument sync come from the base class, which calls back into these
 * overrides. Each method casts its arguments to the concrete human task types, so passing another
 * resource kind fails with a ClassCastException.
 */
package com.peldelia.workflow.bizresource.manager.help;

import com.peldelia.bps.data.WFBizHumantask;
import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizHumantaskInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizHumantaskInst;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

public class WFBizHumantaskHelper extends WFBizResourceHelperBasic{

	/**
	 * Copies field by field from one info record into another. With syncNull false, a null source
	 * field leaves the target untouched, so a source whose mark is null keeps the target's
	 * existing mark. With syncNull true, every field is overwritten, nulls included.
	 */
	public void syncProperty(PersistentObject goal, PersistentObject source, boolean syncNull) {
		WFBizHumantaskInfo goalPO = (WFBizHumantaskInfo) goal;
		WFBizHumantaskInfo srcPO = (WFBizHumantaskInfo) source;
		if(syncNull || srcPO.getHumantaskUUID()!=null){
			goalPO.setHumantaskUUID(srcPO.getHumantaskUUID());
		}
		if(syncNull || srcPO.getCatalogUUID()!=null){
			goalPO.setCatalogUUID(srcPO.getCatalogUUID());
		}
		if(syncNull || srcPO.getHumantaskname()!=null){
			goalPO.setHumantaskname(srcPO.getHumantaskname());
		}
		if(syncNull || srcPO.getHumantaskType()!=null){
			goalPO.setHumantaskType(srcPO.getHumantaskType());
		}
		if(syncNull || srcPO.getHumantaskImpl()!=null){
			goalPO.setHumantaskImpl(srcPO.getHumantaskImpl());
		}
		if(syncNull || srcPO.getMark()!=null){
			goalPO.setMark(srcPO.getMark());
		}
		if(syncNull || srcPO.getMdfstate()!=null){
			goalPO.setMdfstate(srcPO.getMdfstate());
		}
		if(syncNull || srcPO.getUptTime()!=null){
			goalPO.setUptTime(srcPO.getUptTime());
		}
	}
	public void syncInst2Info(PersistentObject goal, PersistentObject source) {
		WFBizHumantaskInfo goalPO = (WFBizHumantaskInfo) goal;
		WFBizHumantaskInst srcPO = (WFBizHumantaskInst) source;
		
		goalPO.setHumantaskUUID(srcPO.getHumantaskUUID());
		goalPO.setCatalogUUID(srcPO.getCatalogUUID());
		goalPO.setHumantaskname(srcPO.getHumantaskname());
		goalPO.setHumantaskType(srcPO.getHumantaskType());
		goalPO.setHumantaskImpl(srcPO.getHumantaskImpl());
		goalPO.setMark(srcPO.getMark());
		// The modification state is not taken from the instance; copying from an instance always
		// resets the info record's state to "0".
		goalPO.setMdfstate("0");
		goalPO.setUptTime(srcPO.getUptTime());
	}

	/**
	 * Writes every field listed here except the modification state, which this method leaves as it
	 * was on the instance.
	 */
	public void syncInfo2Inst(PersistentObject goal, PersistentObject source) {
		WFBizHumantaskInst goalPO = (WFBizHumantaskInst) goal;
		WFBizHumantaskInfo srcPO = (WFBizHumantaskInfo) source;
		
		goalPO.setHumantaskUUID(srcPO.getHumantaskUUID());
		goalPO.setCatalogUUID(srcPO.getCatalogUUID());
		goalPO.setHumantaskname(srcPO.getHumantaskname());
		goalPO.setHumantaskType(srcPO.getHumantaskType());
		goalPO.setHumantaskImpl(srcPO.getHumantaskImpl());
		goalPO.setMark(srcPO.getMark());
		goalPO.setUptTime(srcPO.getUptTime());
	}

	public WFBizResourceObject transformPO2VO(PersistentObject in) {
		WFBizHumantask vo = new WFBizHumantask();
		WFBizHumantaskInfo po = (WFBizHumantaskInfo) in;
		vo.setHumantaskUUID(po.getHumantaskUUID());
		vo.setCatalogUUID(po.getCatalogUUID());
		vo.setHumantaskName(po.getHumantaskname());
		vo.setHumantaskType(po.getHumantaskType());
		vo.setHumantaskImpl(po.getHumantaskImpl());
		vo.setMark(po.getMark());
		
		vo.setMdfState(po.getMdfstate());
		vo.setUptTime(po.getUptTime());
		return vo;
	}

	public PersistentObject transformVO2PO(WFBizResourceObject in) {
		WFBizHumantask vo = (WFBizHumantask) in;
		WFBizHumantaskInfo po = new WFBizHumantaskInfo();
		po.setHumantaskUUID(vo.getHumantaskUUID());
		po.setCatalogUUID(vo.getCatalogUUID());
		po.setHumantaskname(vo.getHumantaskName());
		po.setHumantaskType(vo.getHumantaskType());
		po.setHumantaskImpl(vo.getHumantaskImpl());
		po.setMark(vo.getMark());
		
		po.setMdfstate(vo.getMdfState());
		po.setUptTime(vo.getUptTime());
		return po;
	}
	/**
	 * Unlike transformPO2VO, this sets no modification state on the returned object, because the
	 * instance is never read for one.
	 */
	public WFBizResourceObject transformPOInst2VO(PersistentObject in) {
		WFBizHumantask vo = new WFBizHumantask();
		WFBizHumantaskInst po = (WFBizHumantaskInst) in;
		vo.setHumantaskUUID(po.getHumantaskUUID());
		vo.setCatalogUUID(po.getCatalogUUID());
		vo.setHumantaskName(po.getHumantaskname());
		vo.setHumantaskType(po.getHumantaskType());
		vo.setHumantaskImpl(po.getHumantaskImpl());
		vo.setMark(po.getMark());
		
		vo.setUptTime(po.getUptTime());
		return vo;
	}
}
