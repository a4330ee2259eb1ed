/*
 * Converts calendar-detail data between the WFBizCalendardetail value object and the persistent
 * WFBizCalendarDetail, and copies fields between two WFBizCalendarDetail records. The transforms
 * create a new target and map the ID, calendar UUID, date, date type, remark, update time and four
 * begin/end period pairs. In the copy, ignorenull true copies every nullable field even when it is
 * null, and false copies only non-null ones, while the ID follows its own sentinel rule. The
 * instance/info sync methods do nothing, and transformPOInst2VO yields null.
 */
package com.peldelia.workflow.bizresource.manager.help;

import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.workflow.bizresource.manager.model.WFBizCalendardetail;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCalendarDetail;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

/**
 * 日历明细Helper类
 *
 */
public class WFBizCalendardetailHelper extends WFBizResourceHelperBasic{

	/**
	 * Both arguments must be WFBizCalendarDetail or the casts throw ClassCastException.
	 */
	public void syncProperty(PersistentObject goal, PersistentObject source, boolean ignorenull) {
		WFBizCalendarDetail goalPO=(WFBizCalendarDetail)goal;
		WFBizCalendarDetail srcPO=(WFBizCalendarDetail)source;

		if(ignorenull || srcPO.getCalendarUUID()!=null){
			goalPO.setCalendarUUID(srcPO.getCalendarUUID());
		}
		if(ignorenull || srcPO.getCaldate()!=null){
			goalPO.setCaldate(srcPO.getCaldate());
		}
		if(ignorenull || srcPO.getCaldatetype()!=null){
			goalPO.setCaldatetype(srcPO.getCaldatetype());
		}
		// The ID is checked against -9223372036854775807L instead of null and ignores ignorenull:
		// any other source ID overwrites the goal's, while a source holding exactly that value
		// leaves the goal's ID untouched.
		if(srcPO.getID()!=-9223372036854775807L){
			goalPO.setID(srcPO.getID());
		}
		if(ignorenull || srcPO.getRemark()!=null){
			goalPO.setRemark(srcPO.getRemark());
		}
		if(ignorenull || srcPO.getUptTime()!=null){
			goalPO.setUptTime(srcPO.getUptTime());
		}
		if(ignorenull || srcPO.getPeriod1Begin()!=null){
			goalPO.setPeriod1Begin(srcPO.getPeriod1Begin());
		}
		if(ignorenull || srcPO.getPeriod1End()!=null){
			goalPO.setPeriod1End(srcPO.getPeriod1End());
		}
		if(ignorenull || srcPO.getPeriod2Begin()!=null){
			goalPO.setPeriod2Begin(srcPO.getPeriod2Begin());
		}
		if(ignorenull || srcPO.getPeriod2End()!=null){
			goalPO.setPeriod2End(srcPO.getPeriod2End());
		}
		if(ignorenull || srcPO.getPeriod3Begin()!=null){
			goalPO.setPeriod3Begin(srcPO.getPeriod3Begin());
		}
		if(ignorenull || srcPO.getPeriod3End()!=null){
			goalPO.setPeriod3End(srcPO.getPeriod3End());
		}
		if(ignorenull || srcPO.getPeriod4Begin()!=null){
			goalPO.setPeriod4Begin(srcPO.getPeriod4Begin());
		}
		if(ignorenull || srcPO.getPeriod4End()!=null){
			goalPO.setPeriod4End(srcPO.getPeriod4End());
		}
	}

	public WFBizResourceObject transformPO2VO(PersistentObject in) {
		WFBizCalendardetail vo = new WFBizCalendardetail();
		WFBizCalendarDetail po = (WFBizCalendarDetail)in;

		// The ID passes straight through, so a PO holding -9223372036854775807L yields a VO with
		// that same ID.
		vo.setId(po.getID());
		vo.setCalendarUUID(po.getCalendarUUID());
		vo.setCaldate(po.getCaldate());
		vo.setCaldateType(po.getCaldatetype());
		vo.setRemark(po.getRemark());
		vo.setUptTime(po.getUptTime());
		vo.setPeriod1Begin(po.getPeriod1Begin());
		vo.setPeriod1End(po.getPeriod1End());
		vo.setPeriod2Begin(po.getPeriod2Begin());
		vo.setPeriod2End(po.getPeriod2End());
		vo.setPeriod3Begin(po.getPeriod3Begin());
		vo.setPeriod3End(po.getPeriod3End());
		vo.setPeriod4Begin(po.getPeriod4Begin());
		vo.setPeriod4End(po.getPeriod4End());
		return vo;
	}

	public PersistentObject transformVO2PO(WFBizResourceObject in) {
		WFBizCalendardetail vo = (WFBizCalendardetail)in;
		WFBizCalendarDetail po = new WFBizCalendarDetail();

		// Copies the VO id back unchanged; the input must be a WFBizCalendardetail.
		po.setID(vo.getId());
		po.setCalendarUUID(vo.getCalendarUUID());
		po.setCaldate(vo.getCaldate());
		po.setCaldatetype(vo.getCaldateType());
		po.setRemark(vo.getRemark());
		po.setUptTime(vo.getUptTime());
		po.setPeriod1Begin(vo.getPeriod1Begin());
		po.setPeriod1End(vo.getPeriod1End());
		po.setPeriod2Begin(vo.getPeriod2Begin());
		po.setPeriod2End(vo.getPeriod2End());
		po.setPeriod3Begin(vo.getPeriod3Begin());
		po.setPeriod3End(vo.getPeriod3End());
		po.setPeriod4Begin(vo.getPeriod4Begin());
		po.setPeriod4End(vo.getPeriod4End());

		return po;
	}
	
	/**
	 * No-op; the goal is not modified.
	 */
	public void syncInst2Info(PersistentObject goal,PersistentObject source) {
		
	}
	
	/**
	 * No-op; the goal is not modified.
	 */
	public void syncInfo2Inst(PersistentObject goal,PersistentObject source) {
		
	}
	
	/**
	 * Returns null for every input.
	 */
	public WFBizResourceObject transformPOInst2VO(PersistentObject po) {
		return null; 
	}
}
