/*
 * Converts business-variable data among the WFBizVarInfo entity, the WFBizVarInst entity and the
 * WFBizVar VO. It follows the rule helper's layout, with scope and impl in place of type and
 * provider. syncProperty merges two Info records, the transform methods build fresh objects, and
 * syncInst2Info and syncInfo2Inst copy between Info and Inst in place on the goal. Arguments are
 * cast directly, so a wrong entity type ends in ClassCastException.
 */
package com.peldelia.workflow.bizresource.manager.help;

import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.bps.data.WFBizVar;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizVarInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizVarInst;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

public class WFBizVarHelper extends WFBizResourceHelperBasic {
	/**
	 * Unless syncNull is true, only non-null source fields overwrite the goal. For example, a
	 * source with scope null and impl "X" under syncNull false sets impl to "X" and leaves the
	 * goal's scope as it was.
	 */
	public void syncProperty(PersistentObject goal, PersistentObject source, boolean syncNull) {

		WFBizVarInfo goalPO = (WFBizVarInfo) goal;
		WFBizVarInfo srcPO = (WFBizVarInfo) source;
		if (syncNull || srcPO.getBusivarUUID() != null) {
			goalPO.setBusivarUUID(srcPO.getBusivarUUID());
		}
		if (syncNull || srcPO.getBusivarName() != null) {
			goalPO.setBusivarName(srcPO.getBusivarName());
		}
		if (syncNull || srcPO.getBusivarScope() != null) {
			goalPO.setBusivarScope(srcPO.getBusivarScope());
		}
		if (syncNull || srcPO.getBusivarImpl() != null) {
			goalPO.setBusivarImpl(srcPO.getBusivarImpl());
		}
		if (syncNull || srcPO.getCatalogUUID() != null) {
			goalPO.setCatalogUUID(srcPO.getCatalogUUID());
		}
		if (syncNull || srcPO.getMark() != null) {
			goalPO.setMark(srcPO.getMark());
		}
		if (syncNull || srcPO.getMdfstate() != null) {
			goalPO.setMdfstate(srcPO.getMdfstate());
		}
		if (syncNull || srcPO.getUptTime() != null) {
			goalPO.setUptTime(srcPO.getUptTime());
		}

	}

	public WFBizResourceObject transformPO2VO(PersistentObject in) {

		WFBizVar vo = new WFBizVar();
		WFBizVarInfo po = (WFBizVarInfo) in;

		vo.setBusivarUUID(po.getBusivarUUID());
		vo.setBusivarName(po.getBusivarName());
		vo.setBusivarScope(po.getBusivarScope());
		vo.setBusivarImpl(po.getBusivarImpl());
		vo.setCatalogUUID(po.getCatalogUUID());
		vo.setMark(po.getMark());
		// The entity getter is getMdfstate while the VO setter is setMdfState; both carry the same
		// value across.
		vo.setMdfState(po.getMdfstate());
		vo.setUptTime(po.getUptTime());
		
		return vo;
	}

	public PersistentObject transformVO2PO(WFBizResourceObject in) {

		WFBizVar vo = (WFBizVar) in;
		WFBizVarInfo po = new WFBizVarInfo();
		po.setBusivarUUID(vo.getBusivarUUID());
		po.setBusivarName(vo.getBusivarName());
		po.setBusivarScope(vo.getBusivarScope());
		po.setBusivarImpl(vo.getBusivarImpl());
		po.setCatalogUUID(vo.getCatalogUUID());
		po.setMark(vo.getMark());
		po.setMdfstate(vo.getMdfState());
		po.setUptTime(vo.getUptTime());
		return po;
	}

	public void syncInst2Info(PersistentObject goal, PersistentObject source) {
		
		WFBizVarInfo goalPO = (WFBizVarInfo) goal;
		WFBizVarInst srcPO = (WFBizVarInst) source;
		goalPO.setBusivarUUID(srcPO.getBusivarUUID());
		goalPO.setBusivarName(srcPO.getBusivarName());
		goalPO.setBusivarScope(srcPO.getBusivarScope());
		goalPO.setBusivarImpl(srcPO.getBusivarImpl());
		goalPO.setCatalogUUID(srcPO.getCatalogUUID());
		goalPO.setMark(srcPO.getMark());
		// Whatever mdfstate the Inst has, the Info ends up with "0"; syncInfo2Inst copies no
		// mdfstate back, so this value lives only on the Info side.
		goalPO.setMdfstate("0");
		goalPO.setUptTime(srcPO.getUptTime());
		
	}

	public void syncInfo2Inst(PersistentObject goal, PersistentObject source) {
		
		WFBizVarInst goalPO = (WFBizVarInst) goal;
		WFBizVarInfo srcPO = (WFBizVarInfo) source;
		goalPO.setBusivarUUID(srcPO.getBusivarUUID());
		goalPO.setBusivarName(srcPO.getBusivarName());
		goalPO.setBusivarScope(srcPO.getBusivarScope());
		goalPO.setBusivarImpl(srcPO.getBusivarImpl());
		goalPO.setCatalogUUID(srcPO.getCatalogUUID());
		goalPO.setMark(srcPO.getMark());
		goalPO.setUptTime(srcPO.getUptTime());
		
	}

	/**
	 * Only Inst fields are copied and mdfState is never set on this VO, so callers that need it
	 * must get it from the Info through transformPO2VO.
	 */
	public WFBizResourceObject transformPOInst2VO(PersistentObject in) {
		
		WFBizVar vo = new WFBizVar();
		WFBizVarInst po = (WFBizVarInst) in;
		vo.setBusivarUUID(po.getBusivarUUID());
		vo.setBusivarName(po.getBusivarName());
		vo.setBusivarScope(po.getBusivarScope());
		vo.setBusivarImpl(po.getBusivarImpl());
		vo.setCatalogUUID(po.getCatalogUUID());
		vo.setMark(po.getMark());
		vo.setUptTime(po.getUptTime());
		return vo;
	}

}
