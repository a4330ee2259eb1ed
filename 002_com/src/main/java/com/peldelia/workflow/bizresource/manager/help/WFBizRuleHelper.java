/*
 * Converts business-rule data among three shapes: the WFBizRuleInfo entity, the WFBizRuleInst
 * entity and the WFBizRule VO, and the factory hands it out for WFBizRule and WFBizRuleInfo.
 * syncProperty merges one Info into another, and transformPO2VO and transformVO2PO map an Info to
 * and from the VO. syncInst2Info, syncInfo2Inst and transformPOInst2VO move data between the Inst
 * entity and the other two shapes. Every method casts its arguments, so passing a different entity
 * type throws ClassCastException.
 */
package com.peldelia.workflow.bizresource.manager.help;

import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.bps.data.WFBizRule;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizRuleInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizRuleInst;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

public class WFBizRuleHelper extends WFBizResourceHelperBasic {

	/**
	 * Copies each field from source into goal. With syncNull false, a null source field is
	 * skipped: if the source name is null and the goal name is "A", the goal keeps "A", which
	 * allows partial updates. With syncNull true, every field is overwritten, nulls included.
	 */
	public void syncProperty(PersistentObject goal, PersistentObject source, boolean syncNull) {

		WFBizRuleInfo goalPO = (WFBizRuleInfo) goal;
		WFBizRuleInfo srcPO = (WFBizRuleInfo) source;
		if (syncNull || srcPO.getBusiRuleUUID() != null) {
			goalPO.setBusiRuleUUID(srcPO.getBusiRuleUUID());
		}
		if (syncNull || srcPO.getBusiRuleName() != null) {
			goalPO.setBusiRuleName(srcPO.getBusiRuleName());
		}
		if (syncNull || srcPO.getBusiRuleType() != null) {
			goalPO.setBusiRuleType(srcPO.getBusiRuleType());
		}
		if (syncNull || srcPO.getCatalogUUID() != null) {
			goalPO.setCatalogUUID(srcPO.getCatalogUUID());
		}
		if (syncNull || srcPO.getProvider() != null) {
			goalPO.setProvider(srcPO.getProvider());
		}
		if (syncNull || srcPO.getMark() != null) {
			goalPO.setMark(srcPO.getMark());
		}
		if (syncNull || srcPO.getMdfState() != null) {
			goalPO.setMdfState(srcPO.getMdfState());
		}
		if (syncNull || srcPO.getUptTime() != null) {
			goalPO.setUptTime(srcPO.getUptTime());
		}

	}

	/**
	 * Builds a new VO from every Info field, nulls included; unlike syncProperty, there is no null
	 * filtering here.
	 */
	public WFBizResourceObject transformPO2VO(PersistentObject in) {

		WFBizRule vo = new WFBizRule();
		WFBizRuleInfo po = (WFBizRuleInfo) in;
		vo.setBusiruleUUID(po.getBusiRuleUUID());
		vo.setBusiruleName(po.getBusiRuleName());
		vo.setBusiruleType(po.getBusiRuleType());
		vo.setProvider(po.getProvider());
		vo.setCatalogUUID(po.getCatalogUUID());
		vo.setMark(po.getMark());
		vo.setMdfState(po.getMdfState());
		vo.setUptTime(po.getUptTime());
		return vo;
	}

	public PersistentObject transformVO2PO(WFBizResourceObject in) {

		WFBizRule vo = (WFBizRule) in;
		WFBizRuleInfo po = new WFBizRuleInfo();

		po.setBusiRuleUUID(vo.getBusiruleUUID());
		po.setBusiRuleName(vo.getBusiruleName());
		po.setBusiRuleType(vo.getBusiruleType());
		po.setProvider(vo.getProvider());
		po.setCatalogUUID(vo.getCatalogUUID());
		po.setMark(vo.getMark());
		po.setMdfState(vo.getMdfState());
		po.setUptTime(vo.getUptTime());
		return po;
	}

	public void syncInst2Info(PersistentObject goal, PersistentObject source) {

		WFBizRuleInfo goalPO = (WFBizRuleInfo) goal;
		WFBizRuleInst srcPO = (WFBizRuleInst) source;
		goalPO.setBusiRuleUUID(srcPO.getBusiRuleUUID());
		goalPO.setBusiRuleName(srcPO.getBusiRuleName());
		goalPO.setBusiRuleType(srcPO.getBusiRuleType());
		goalPO.setCatalogUUID(srcPO.getCatalogUUID());
		goalPO.setProvider(srcPO.getProvider());
		goalPO.setMark(srcPO.getMark());
		// mdfState is forced to "0" whatever the Inst holds, so an Info refreshed from an Inst
		// never keeps its earlier mdfState.
		goalPO.setMdfState("0");
		goalPO.setUptTime(srcPO.getUptTime());

	}

	/**
	 * Copies the same fields as syncInst2Info except mdfState, which this method leaves untouched
	 * on the Inst.
	 */
	public void syncInfo2Inst(PersistentObject goal, PersistentObject source) {

		WFBizRuleInst goalPO = (WFBizRuleInst) goal;
		WFBizRuleInfo srcPO = (WFBizRuleInfo) source;
		goalPO.setBusiRuleUUID(srcPO.getBusiRuleUUID());
		goalPO.setBusiRuleName(srcPO.getBusiRuleName());
		goalPO.setBusiRuleType(srcPO.getBusiRuleType());
		goalPO.setCatalogUUID(srcPO.getCatalogUUID());
		goalPO.setProvider(srcPO.getProvider());
		goalPO.setMark(srcPO.getMark());
		goalPO.setUptTime(srcPO.getUptTime());
	}

	/**
	 * Maps an Inst to a VO without setting mdfState, so the VO carries whatever WFBizRule starts
	 * with, unlike the result of transformPO2VO.
	 */
	public WFBizResourceObject transformPOInst2VO(PersistentObject in) {
		
		WFBizRule vo = new WFBizRule();
		WFBizRuleInst po = (WFBizRuleInst) in;
		vo.setBusiruleUUID(po.getBusiRuleUUID());
		vo.setBusiruleName(po.getBusiRuleName());
		vo.setBusiruleType(po.getBusiRuleType());
		vo.setProvider(po.getProvider());
		vo.setCatalogUUID(po.getCatalogUUID());
		vo.setMark(po.getMark());
		vo.setUptTime(po.getUptTime());
		return vo;
	}

}
