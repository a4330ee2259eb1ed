/*
 * Maps participant-calendar links between WFBizCalepartiRelationVO and the persistent
 * WFBizCalepartiRelation in both directions over the same seven fields, so, unlike the view-based
 * helper, a round trip keeps the same entity type. syncProperty copies between two relation
 * records under the ignorenull rule, with BizResourceUtil.isNotNull as the test. The instance/info
 * sync methods do nothing, and transformPOInst2VO yields null.
 */
package com.peldelia.workflow.bizresource.manager.help;

import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.workflow.bizresource.manager.model.WFBizCalepartiRelationVO;
import com.peldelia.workflow.bizresource.utils.BizResourceUtil;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCalepartiRelation;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

/**
 * 工作日历参与者关系helper类
 */
public class WFBizCalepartiRelationTableHelper extends WFBizResourceHelperBasic{

	public void syncProperty(PersistentObject goal, PersistentObject source, boolean ignorenull) {
		WFBizCalepartiRelation goalPO=(WFBizCalepartiRelation)goal;
		WFBizCalepartiRelation srcPO=(WFBizCalepartiRelation)source;

		// The numeric key is checked against -9223372036854775807L rather than ignorenull; a
		// source holding that value leaves the goal's key as it was.
		if(srcPO.getParticaleUUID()!=-9223372036854775807L){
			goalPO.setParticaleUUID(srcPO.getParticaleUUID());
		}
		if(ignorenull || BizResourceUtil.isNotNull(srcPO.getPartiType())){
			goalPO.setPartiType(srcPO.getPartiType());
		}
		if(ignorenull || BizResourceUtil.isNotNull(srcPO.getPartiID())){
			goalPO.setPartiID(srcPO.getPartiID());
		}
		if(ignorenull || BizResourceUtil.isNotNull(srcPO.getPartiName())){
			goalPO.setPartiName(srcPO.getPartiName());
		}
		//CalendarUUID为null时以空串写入
		String calendarUUID=srcPO.getCalendarUUID();
		// The goal's calendar UUID is overwritten on every call: a null source becomes an empty
		// string, so a source of null and a goal of "c1" leaves the goal with an empty value.
		if(calendarUUID==null){
			calendarUUID="";
		}
		goalPO.setCalendarUUID(calendarUUID);
		if(ignorenull || BizResourceUtil.isNotNull(srcPO.getCaleType())){
			goalPO.setCaleType(srcPO.getCaleType());
		}
		if(ignorenull || BizResourceUtil.isNotNull(srcPO.getUptTime())){
			goalPO.setUptTime(srcPO.getUptTime());
		}
	}

	/**
	 * Builds a new VO on each call; the input must be a WFBizCalepartiRelation.
	 */
	public WFBizResourceObject transformPO2VO(PersistentObject in) {
		WFBizCalepartiRelationVO vo = new WFBizCalepartiRelationVO();
		WFBizCalepartiRelation po = (WFBizCalepartiRelation)in;
		vo.setParticaleUUID(po.getParticaleUUID());
		vo.setPartiType(po.getPartiType());
		vo.setPartiID(po.getPartiID());
		vo.setUptTime(po.getUptTime());
		vo.setPartiName(po.getPartiName());
		vo.setCalendarUUID(po.getCalendarUUID());
		vo.setCaleType(po.getCaleType());
		vo.setUptTime(po.getUptTime());
		return vo;
	}

	public PersistentObject transformVO2PO(WFBizResourceObject in) {
		WFBizCalepartiRelationVO vo = (WFBizCalepartiRelationVO)in;
		WFBizCalepartiRelation po = new WFBizCalepartiRelation();
		po.setParticaleUUID(vo.getParticaleUUID());
		po.setPartiType(vo.getPartiType());
		po.setPartiID(vo.getPartiID());
		po.setPartiName(vo.getPartiName());
		po.setCalendarUUID(vo.getCalendarUUID());
		po.setCaleType(vo.getCaleType());
		po.setUptTime(vo.getUptTime());

		return po;
	}
	
	/**
	 * No-op; the goal is not modified.
	 */
	public void syncInfo2Inst(PersistentObject goal,PersistentObject source) {
	}
	
	/**
	 * No-op; the goal is not modified.
	 */
	public void syncInst2Info(PersistentObject goal,PersistentObject source) {
	}
	
	/**
	 * Returns null for every input.
	 */
	public WFBizResourceObject transformPOInst2VO(PersistentObject po) {
		return null; 
	}
}
