/*
 * Mirrors a process definition's resource references into WFBizResRelation rows of user type "01",
 * keyed by process name and version sign. Delete removes the matching rows; insert takes the
 * reference list from the WFProcess passed in option under "process-object", or else from
 * DefinationCatcheService by id, and inserts one row per reference with a new RELID key; update is
 * delete followed by insert. Resource types map to the codes used by business-resource deploy:
 * "01" task, "02" operation, "03" variable, "04" rule, "09" calendar.
 */
package com.peldelia.workflow.bizresource.deploy;

import com.allavan.workflow.data.WFProcessDefine;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.engine.definition.listener.deployee.IProcessChangeNotifier;
import com.peldelia.workflow.model.consts.BizConst;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.service.bizresource.das.BizResDataAccessException;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizResRelation;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.List;
import java.util.Map;

/**
 * 流程资源引用保存部署器。
 */
public class ProcessRelResourceDeployer implements IProcessChangeNotifier {

	/**
	 * User type for process-owned references; rule-owned references use "02", which
	 * BizResourceManagerImpl's delete SQL relies on.
	 */
	private static final String BizResRefType_Flow = "01";

	/**
	 * 删除流程对应的资源引用。
	 */
	public void notifyDeleteProcess(WFProcessDefine define,
			Map option) {
		IBizResourceDataAccessService das = WFServiceFactory
				.getService(IBizResourceDataAccessService.class);

		// Name, type and version together select the rows, so references held by other versions of
		// the same process are kept.
		WFBizResRelation criteria = new WFBizResRelation();
		criteria.setUserCode(define.getProcessDefName());
		criteria.setUserType(BizResRefType_Flow);
		criteria.setUserVersion(define.getVersionSign());
		try {
			List<PersistentObject> list = das.findBeanList(criteria,
					new PageCond(Integer.MAX_VALUE), null);
			for (PersistentObject object : list) {
				das.removeBizResource(object);
			}
		} catch (BizResDataAccessException e) {
			throw new WFRuntimeException(e);
		}
	}

	/**
	 * 新增流程定义对应的资源引用。
	 */
	public void notifyInsertProcess(WFProcessDefine define,
			String processDefinition, Map option) {
		IBizResourceDataAccessService das = WFServiceFactory
				.getService(IBizResourceDataAccessService.class);
		Long processDefID = define.getProcessDefID();

		WFProcess wfProcess = null;
		// option may be null; a process object already in option avoids the cache lookup.
		if (option != null) {
			wfProcess = (WFProcess) option.get("process-object");
		}
		
		if (wfProcess == null) {
			try {
				wfProcess = WFServiceFactory.getService(DefinationCatcheService.class)
						.getProcessDefine(processDefID);
			} catch (WFServiceException e1) {
				throw new WFRuntimeException(e1);
			}
		}
		// Thrown when neither option nor the cache yields the process.
		if (wfProcess == null) {
			throw new WFRuntimeException("Can't find process definition by id : " + processDefID);
		}
		
		List<BizResource> resourceList = wfProcess.getReferneceList();
		try {
			for (BizResource resource : resourceList) {
				WFBizResRelation relation = createWFBizResRelation(define, resource);
				// Each relation takes its key from the "RELID" sequence before insert.
				relation.setRelID(das.getNextKeyValue("RELID"));
				das.insertBizResource(relation);
			}
		} catch (BizResDataAccessException e) {
			throw new WFRuntimeException(e);
		}
	}
	
	private WFBizResRelation createWFBizResRelation(WFProcessDefine define,
			BizResource resource) {
		WFBizResRelation res = new WFBizResRelation();
		res.setResUUID(resource.getResourceID());
		// Resource types not matched by getRelResourceType are stored with an empty type code.
		res.setResType(getRelResourceType(resource.getResourceType()));
		res.setUserCode(define.getProcessDefName());
		res.setUserType(BizResRefType_Flow);
		res.setUserVersion(define.getVersionSign());
		res.setUptTime(CalenderUtil.getCurrentTimeString());
		res.setMark("");
		return res;
	}

	public void notifyUpdateProcess(WFProcessDefine define,
			String processDefinition, Map option) {
		// 删除并新增
		notifyDeleteProcess(define, option);
		notifyInsertProcess(define, processDefinition, option);
	}

	/**
	 * Branch and participant rules both map to "04"; a null type throws because equals is called
	 * on it.
	 */
	private String getRelResourceType(String type) {
		String s = "";
		if (type.equals(BizConst.RESOURCE_BRANCH_RULE)
				|| type.equals(BizConst.RESOURCE_PARTICIPANT_RULE)) {
			s = "04";
		} else if (type.equals(BizConst.RESOURCE_OPERATION)) {
			s = "02";
		} else if (type.equals(BizConst.RESOURCE_MANUAL_TASK)) {
			s = "01";
		} else if (type.equals(BizConst.RESOURCE_VARIABLE)) {
			s = "03";
		} else if (type.equals(BizConst.RESOURCE_CALENDAR)) {
			s = "09";
		}
		return s;
	}

}
