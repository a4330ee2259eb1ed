/*
 * Converts business operation data between the persistent info record, the persistent instance
 * record and the value object returned to callers. transformPO2VO and transformVO2PO build new
 * objects, while the sync methods write into a target supplied by the caller. The base class
 * supplies list conversion and the two-argument sync, and both dispatch to the methods here. Every
 * method casts its inputs to the operation types, so a mismatched resource raises
 * ClassCastException.
 */
package com.peldelia.workflow.bizresource.manager.help;

import com.peldelia.bps.data.WFBizOperation;
import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizOperationInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizOperationInst;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

public class WFBizOperationHelper extends WFBizResourceHelperBasic {

	public WFBizResourceObject transformPO2VO(PersistentObject in) {
		WFBizOperation vo = new WFBizOperation();
		WFBizOperationInfo po = (WFBizOperationInfo) in;
		vo.setBusioptUUID(po.getBusioptUUID());
		vo.setBusioptName(po.getBusioptName());
		vo.setBusioptImpl(po.getBusioptImpl());
		vo.setBusioptType(po.getBusioptType());
		vo.setBusioptScope(po.getBusioptScope());
		vo.setCatalogUUID(po.getCatalogUUID());
		vo.setMark(po.getMark());

		vo.setMdfState(po.getMdfstate());
		vo.setUptTime(po.getUptTime());
		return vo;
	}

	/**
	 * Each call returns a new info record, and the input VO is only read. The VO's mdfState is
	 * copied as it stands, so any state the caller set travels into the record.
	 */
	public PersistentObject transformVO2PO(WFBizResourceObject in) {
		WFBizOperation vo = (WFBizOperation) in;
		WFBizOperationInfo po = new WFBizOperationInfo();
		po.setBusioptUUID(vo.getBusioptUUID());
		po.setBusioptName(vo.getBusioptName());
		po.setBusioptImpl(vo.getBusioptImpl());
		po.setBusioptType(vo.getBusioptType());
		po.setBusioptScope(vo.getBusioptScope());
		po.setCatalogUUID(vo.getCatalogUUID());
		po.setMark(vo.getMark());

		po.setMdfstate(vo.getMdfState());
		po.setUptTime(vo.getUptTime());
		return po;
	}

	/**
	 * Merges a source info record into a target one. Each field is copied when syncNull is true or
	 * the source value is non-null. For example, with syncNull false and a null busioptScope in
	 * the source, the target's scope stays as it was.
	 */
	public void syncProperty(PersistentObject goal, PersistentObject source,
			boolean syncNull) {
		WFBizOperationInfo goalPO = (WFBizOperationInfo) goal;
		WFBizOperationInfo srcPO = (WFBizOperationInfo) source;
		if(syncNull || srcPO.getBusioptUUID()!=null){
			goalPO.setBusioptUUID(srcPO.getBusioptUUID());
		}
		if(syncNull || srcPO.getBusioptName()!=null){
			goalPO.setBusioptName(srcPO.getBusioptName());
		}
		if(syncNull || srcPO.getBusioptImpl()!=null){
			goalPO.setBusioptImpl(srcPO.getBusioptImpl());
		}
		if(syncNull || srcPO.getBusioptType()!=null){
			goalPO.setBusioptType(srcPO.getBusioptType());
		}
		if(syncNull || srcPO.getBusioptScope()!=null){
			goalPO.setBusioptScope(srcPO.getBusioptScope());
		}
		if(syncNull || srcPO.getCatalogUUID()!=null){
			goalPO.setCatalogUUID(srcPO.getCatalogUUID());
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
		WFBizOperationInfo goalPO = (WFBizOperationInfo) goal;
		WFBizOperationInst srcPO = (WFBizOperationInst) source;
		
		goalPO.setBusioptUUID(srcPO.getBusioptUUID());
		goalPO.setBusioptName(srcPO.getBusioptName());
		goalPO.setBusioptImpl(srcPO.getBusioptImpl());
		goalPO.setBusioptType(srcPO.getBusioptType());
		goalPO.setBusioptScope(srcPO.getBusioptScope());
		goalPO.setCatalogUUID(srcPO.getCatalogUUID());
		goalPO.setMark(srcPO.getMark());
		// Copying from an instance always marks the info record with modification state "0",
		// whatever the instance held.
		goalPO.setMdfstate("0");
		goalPO.setUptTime(srcPO.getUptTime());
	}

	/**
	 * Works in the opposite direction to syncInst2Info, but writes no modification state to the
	 * instance.
	 */
	public void syncInfo2Inst(PersistentObject goal, PersistentObject source) {
		WFBizOperationInst goalPO = (WFBizOperationInst) goal;
		WFBizOperationInfo srcPO = (WFBizOperationInfo) source;
		
		goalPO.setBusioptUUID(srcPO.getBusioptUUID());
		goalPO.setBusioptName(srcPO.getBusioptName());
		goalPO.setBusioptImpl(srcPO.getBusioptImpl());
		goalPO.setBusioptType(srcPO.getBusioptType());
		goalPO.setBusioptScope(srcPO.getBusioptScope());
		goalPO.setCatalogUUID(srcPO.getCatalogUUID());
		goalPO.setMark(srcPO.getMark());
		goalPO.setUptTime(srcPO.getUptTime());
	}
	/**
	 * Builds a VO from an instance record. Only the fields read here are copied, so the VO's
	 * mdfState stays at whatever the new object starts with.
	 */
	public WFBizResourceObject transformPOInst2VO(PersistentObject in) {
		WFBizOperation vo = new WFBizOperation();
		WFBizOperationInst po = (WFBizOperationInst) in;
		vo.setBusioptUUID(po.getBusioptUUID());
		vo.setBusioptName(po.getBusioptName());
		vo.setBusioptImpl(po.getBusioptImpl());
		vo.setBusioptType(po.getBusioptType());
		vo.setBusioptScope(po.getBusioptScope());
		vo.setCatalogUUID(po.getCatalogUUID());
		vo.setMark(po.getMark());
		vo.setUptTime(po.getUptTime());
		return vo;
	}
}
