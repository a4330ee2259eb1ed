/*
 * Converts work-calendar data between the WFBizCalendar value object and the persistent
 * WFBizCalendarInfo, and copies fields from one WFBizCalendarInfo onto another. Both transforms
 * build a fresh target and copy every field across. The copy follows ignorenull: when true, each
 * field is copied even if it is null; when false, only non-null source fields overwrite the goal.
 * The instance/info sync methods do nothing, and transformPOInst2VO yields null.
 */
package com.peldelia.workflow.bizresource.manager.help;

import com.peldelia.bps.data.WFBizCalendar;
import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCalendarInfo;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

/**
 * 工作日历信息Helper类
 */
public class WFBizCalendarHelper extends WFBizResourceHelperBasic{
	/**
	 * Both arguments must be WFBizCalendarInfo or the casts throw ClassCastException. Example: the
	 * source remark is null and the goal remark is "a"; with ignorenull false the goal keeps "a",
	 * and with true it becomes null.
	 */
	public void syncProperty(PersistentObject goal, PersistentObject source, boolean ignorenull) {
		WFBizCalendarInfo goalPO=(WFBizCalendarInfo)goal;
		WFBizCalendarInfo srcPO=(WFBizCalendarInfo)source;

		if(ignorenull || srcPO.getCalendarUUID()!= null){
			goalPO.setCalendarUUID(srcPO.getCalendarUUID());
		}
		if(ignorenull || srcPO.getCalendarName()!= null){
			goalPO.setCalendarName(srcPO.getCalendarName());
		}
		if(ignorenull || srcPO.getIsdefault()!= null){
			goalPO.setIsdefault(srcPO.getIsdefault());
		}
		if(ignorenull || srcPO.getRemark() != null ){
			goalPO.setRemark(srcPO.getRemark());
		}
		if(ignorenull || srcPO.getUptTime() != null ){
			goalPO.setUptTime(srcPO.getUptTime());
		}
		if(ignorenull || srcPO.getPeriod1Begin() != null ){
			goalPO.setPeriod1Begin(srcPO.getPeriod1Begin());
		}
		if(ignorenull || srcPO.getPeriod1End() != null ){
			goalPO.setPeriod1End(srcPO.getPeriod1End());
		}
		if(ignorenull || srcPO.getPeriod2Begin() != null ){
			goalPO.setPeriod2Begin(srcPO.getPeriod2Begin());
		}
		if(ignorenull || srcPO.getPeriod2End() != null ){
			goalPO.setPeriod2End(srcPO.getPeriod2End());
		}
		if(ignorenull || srcPO.getPeriod3Begin() != null ){
			goalPO.setPeriod3Begin(srcPO.getPeriod3Begin());
		}
		if(ignorenull || srcPO.getPeriod3End() != null ){
			goalPO.setPeriod3End(srcPO.getPeriod3End());
		}
		if(ignorenull || srcPO.getPeriod4Begin() != null ){
			goalPO.setPeriod4Begin(srcPO.getPeriod4Begin());
		}
		if(ignorenull || srcPO.getPeriod4End() != null ){
			goalPO.setPeriod4End(srcPO.getPeriod4End());
		}
		if(ignorenull || srcPO.getRemark() != null ){
			goalPO.setRemark(srcPO.getRemark());
		}

	}

	/**
	 * Builds a new WFBizCalendar on each call, and the input must be a WFBizCalendarInfo; the
	 * getter getIsdefault feeds setIsDefault.
	 */
	public WFBizResourceObject transformPO2VO(PersistentObject in) {
		WFBizCalendar vo = new WFBizCalendar();

		WFBizCalendarInfo po = (WFBizCalendarInfo)in;
		vo.setCalendarUUID(po.getCalendarUUID());
		vo.setCalendarName(po.getCalendarName());
		vo.setIsDefault(po.getIsdefault());
		vo.setUptTime(po.getUptTime());
		vo.setPeriod1Begin(po.getPeriod1Begin());
		vo.setPeriod1End(po.getPeriod1End());
		vo.setPeriod2Begin(po.getPeriod2Begin());
		vo.setPeriod2End(po.getPeriod2End());
		vo.setPeriod3Begin(po.getPeriod3Begin());
		vo.setPeriod3End(po.getPeriod3End());
		vo.setPeriod4Begin(po.getPeriod4Begin());
		vo.setPeriod4End(po.getPeriod4End());
		vo.setRemark(po.getRemark());

		return vo;
	}

	/**
	 * Inverse of transformPO2VO over the same thirteen fields, written into a new
	 * WFBizCalendarInfo; the input must be a WFBizCalendar.
	 */
	public PersistentObject transformVO2PO(WFBizResourceObject in) {
		WFBizCalendar vo = (WFBizCalendar)in;
		WFBizCalendarInfo po = new WFBizCalendarInfo();
		po.setCalendarUUID(vo.getCalendarUUID());
		po.setCalendarName(vo.getCalendarName());
		po.setIsdefault(vo.getIsDefault());
		po.setUptTime(vo.getUptTime());
		po.setPeriod1Begin(vo.getPeriod1Begin());
		po.setPeriod1End(vo.getPeriod1End());
		po.setPeriod2Begin(vo.getPeriod2Begin());
		po.setPeriod2End(vo.getPeriod2End());
		po.setPeriod3Begin(vo.getPeriod3Begin());
		po.setPeriod3End(vo.getPeriod3End());
		po.setPeriod4Begin(vo.getPeriod4Begin());
		po.setPeriod4End(vo.getPeriod4End());
		po.setRemark(vo.getRemark());

		return po;
	}
	
	/**
	 * No-op: the goal is left unchanged.
	 */
	public void syncInst2Info(PersistentObject goal,PersistentObject source) {
		
	}
	
	/**
	 * No-op as well; nothing moves from source to goal.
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
