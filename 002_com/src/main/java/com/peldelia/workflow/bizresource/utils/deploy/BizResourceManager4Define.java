/*
 * Copies business resource instance records for human tasks, operations, variables and rules into
 * their define records. Each overload builds a probe holding only the resource UUID and asks the
 * data access service for matching define records. If none is found, it inserts a converted define
 * record. If one is found, it updates it unless that record's modified state is "1", in which case
 * it leaves the record untouched. The rule overload also stores the rule XML string after writing
 * the row, and every failure is printed and rethrown wrapped in WFRuntimeException.
 */
package com.peldelia.workflow.bizresource.utils.deploy;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizHumantaskInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizHumantaskInst;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizOperationInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizOperationInst;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizRuleInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizRuleInst;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizVarInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizVarInst;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.List;

public class BizResourceManager4Define {

	
	/**
	 * 保存PO对象到Define
	 */
	public static void savePersistentObject2Define(WFBizHumantaskInst info)
	{
		// The service is looked up on every call; nothing is cached between saves.
		IBizResourceDataAccessService das = WFServiceFactory.getService(IBizResourceDataAccessService.class);	
		WFBizHumantaskInfo temp = new WFBizHumantaskInfo();
		// Only the UUID is set on the probe, so the lookup matches define records by human task
		// UUID.
		temp.setHumantaskUUID(info.getHumantaskUUID());
	
		try {
			List list = das.findBeanList(temp, new PageCond(1), null);
			// Only the first returned record decides between update and insert; a null or empty
			// result means insert.
			if (list != null && list.size() > 0) {
				// UPDATE
				WFBizHumantaskInfo old = (WFBizHumantaskInfo) list.get(0);

				// State "1" marks a define record as edited, so the save returns without writing
				// and the edit is kept. Any other value, including null, allows the overwrite.
				if ("1".equals(old.getMdfstate())) {
					return;
				} else {
					// The define row is rebuilt from the instance, which resets its modified state
					// through BizResource4CommUtil.
					WFBizHumantaskInfo newInfo=BizResource4CommUtil.convert2DefineInfo(info);
					das.updateBizResource(newInfo);
				}
			} else {
				// INSERT
				WFBizHumantaskInfo newInfo=BizResource4CommUtil.convert2DefineInfo(info);
				// Runs when no define record with this UUID exists yet.
				das.insertBizResource(newInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Checked and runtime failures alike reach the caller as WFRuntimeException after
			// being printed.
			throw new WFRuntimeException(e);
		}
		
	}
	
	/**
	 * 保存PO对象到Define
	 */
	public static void savePersistentObject2Define(WFBizOperationInst info)
	{
		IBizResourceDataAccessService das = WFServiceFactory.getService(IBizResourceDataAccessService.class);

		
		WFBizOperationInfo temp = new WFBizOperationInfo();
		// The probe matches define records by operation UUID; the flow otherwise mirrors the human
		// task overload.
		temp.setBusioptUUID(info.getBusioptUUID());

		try {
			List list = das.findBeanList(temp, new PageCond(1), null);
			if (list != null && list.size() > 0) {
				// UPDATE
				WFBizOperationInfo old = (WFBizOperationInfo) list.get(0);

				if ("1".equals(old.getMdfstate())) {
					return;
				} else {
					WFBizOperationInfo newInfo=BizResource4CommUtil.convert2DefineInfo(info);
					das.updateBizResource(newInfo);
				}
			} else {
				// INSERT
				WFBizOperationInfo newInfo=BizResource4CommUtil.convert2DefineInfo(info);
				das.insertBizResource(newInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new WFRuntimeException(e);
		}
	}
	/**
	 * 保持PO对象到Define
	 */
	public static void savePersistentObject2Define(WFBizVarInst info)
	{
		IBizResourceDataAccessService das = WFServiceFactory.getService(IBizResourceDataAccessService.class);

		
		
		WFBizVarInfo temp = new WFBizVarInfo();
		// The probe matches define records by variable UUID; the update, skip and insert rules are
		// the same as above.
		temp.setBusivarUUID(info.getBusivarUUID());

		
		try {
			List list = das.findBeanList(temp, new PageCond(1), null);
			if (list != null && list.size() > 0) {
				// UPDATE
				WFBizVarInfo old = (WFBizVarInfo) list.get(0);

				if ("1".equals(old.getMdfstate())) {
					return;
				} else {
					WFBizVarInfo newInfo=BizResource4CommUtil.convert2DefineInfo(info);
					das.updateBizResource(newInfo);
				}
			} else {
				// INSERT
				WFBizVarInfo newInfo=BizResource4CommUtil.convert2DefineInfo(info);
				das.insertBizResource(newInfo);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
			throw new WFRuntimeException(e);
		}		
	}
	
	
	
	/**
	 * 保存PO对象到Define
	 */
	public static void savePersistentObject2Define(WFBizRuleInst info,String ruleString)
	{
		IBizResourceDataAccessService das = WFServiceFactory.getService(IBizResourceDataAccessService.class);

		
		WFBizRuleInfo temp = new WFBizRuleInfo();
		// The probe matches rule define records by rule UUID.
		temp.setBusiRuleUUID(info.getBusiRuleUUID());

		try {
			List list = das.findBeanList(temp, new PageCond(1), null);
			if (list != null && list.size() > 0) {
				// UPDATE
				WFBizRuleInfo old = (WFBizRuleInfo) list.get(0);

				// The rule entity exposes getMdfState rather than getMdfstate, but the skip rule
				// is the same: state "1" keeps the edited define record and its rule string
				// unchanged.
				if ("1".equals(old.getMdfState())) {
					return;
				} else {
					WFBizRuleInfo newInfo=BizResource4RuleUtil.convert2DefineInfo(info);
					das.updateBizResource(newInfo);
					// The rule string is written in a separate call after the row update, keyed by
					// the new record's rule UUID.
					das.updateRuleInfoString(newInfo.getBusiRuleUUID(), ruleString);
				}
			} else {
				// INSERT
				WFBizRuleInfo newInfo=BizResource4RuleUtil.convert2DefineInfo(info);
				das.insertBizResource(newInfo);
				// The rule string is stored only after the insert, so the define row exists when
				// its string is written.
				das.updateRuleInfoString(newInfo.getBusiRuleUUID(), ruleString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure in either the row write or the string write is wrapped and rethrown; any
			// rollback is left to the data access service or the caller.
			throw new WFRuntimeException(e);
		}		
	}
	
	
}
