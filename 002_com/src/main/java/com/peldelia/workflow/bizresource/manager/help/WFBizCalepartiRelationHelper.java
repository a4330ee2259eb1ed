/*
 * Maps participant-calendar links. transformPO2VO reads a WFBizCalepartiView, which also carries
 * the calendar name, into a WFBizCalepartiVO. transformVO2PO writes a WFBizCalepartiRelation,
 * which has no name field, so a round trip drops the calendar name. syncProperty copies between
 * two WFBizCalepartiRelation records under the ignorenull rule, using BizResourceUtil.isNotNull as
 * the test, with separate rules for the two UUID fields. The remaining methods do nothing or
 * return null.
 */
package com.peldelia.workflow.bizresource.manager.help;

import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.workflow.bizresource.manager.model.WFBizCalepartiVO;
import com.peldelia.workflow.bizresource.utils.BizResourceUtil;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCalepartiRelation;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCalepartiView;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

public class WFBizCalepartiRelationHelper extends WFBizResourceHelperBasic{

	public void syncProperty(PersistentObject goal, PersistentObject source, boolean ignorenull) {
		WFBizCalepartiRelation goalPO = (WFBizCalepartiRelation)goal;
		WFBizCalepartiRelation srcPO = (WFBizCalepartiRelation)source;

		// ParticaleUUID is checked against -9223372036854775807L instead of ignorenull; any other
		// source value overwrites the goal's.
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
		// The calendar UUID is written on every call whatever ignorenull is: a null source value
		// becomes an empty string, so the goal never keeps its old calendar UUID.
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

	public void syncInst2Info(PersistentObject goal,PersistentObject source) {
		
	}
	
	public void syncInfo2Inst(PersistentObject goal,PersistentObject source) {
		
	}
	
	public WFBizResourceObject transformPOInst2VO(PersistentObject po) {
		return null; 
	}
	
	/**
	 * The input must be a WFBizCalepartiView, not the WFBizCalepartiRelation that transformVO2PO
	 * returns, or the cast throws ClassCastException.
	 */
	public WFBizResourceObject transformPO2VO(PersistentObject in) {
		WFBizCalepartiVO vo = new WFBizCalepartiVO();
		WFBizCalepartiView po = (WFBizCalepartiView)in;
		vo.setParticaleUUID(po.getParticaleUUID());
		vo.setPartiType(po.getPartiType());
		vo.setPartiID(po.getPartiID());
		vo.setUptTime(po.getUptTime());
		vo.setPartiName(po.getPartiName());
		vo.setCalendarUUID(po.getCalendarUUID());
		vo.setCaleType(po.getCaleType());
		vo.setUptTime(po.getUptTime());
		vo.setCalendarName(po.getCalendarName());
		return vo;
	}

	public PersistentObject transformVO2PO(WFBizResourceObject in) {
		WFBizCalepartiVO vo = (WFBizCalepartiVO)in;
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
}
