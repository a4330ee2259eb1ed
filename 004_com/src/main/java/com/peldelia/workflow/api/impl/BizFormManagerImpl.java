/*
 * Looks up the business forms attached to an activity definition of a workflow process, starting
 * from a process instance plus activity definition ID, an activity instance, or a work item. Each
 * public query resolves the runtime ID through the instance pool to a process definition ID and an
 * activity definition ID. It throws WFServiceException when the instance is not found, then reads
 * the form list from the cached process definition. The "AndType" variants run the same lookup and
 * then keep only forms of the given type. No state is held between calls, and the services are
 * fetched from WFServiceFactory on each call.
 */
package com.peldelia.workflow.api.impl;

import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.IBizFormManager;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFBizForm;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BizFormManagerImpl implements IBizFormManager {

	/**
	 * The actDefID is passed through as given; only the process definition is taken from the
	 * instance.
	 */
	public List<WFBizForm> queryBizFormByProcInstIDAndType(WFSessionHandle sessionHandle, long procInstID, String actDefID,
			String type) throws WFServiceException {
		List<WFBizForm> bizFormList = queryBizFormByProcInstID(sessionHandle, procInstID, actDefID);
		return queryBizFormWithType(bizFormList, type);
	}

	public List<WFBizForm> queryBizFormByActInstIDAndType(WFSessionHandle sessionHandle, long actInstID, String type)
			throws WFServiceException {
		List<WFBizForm> bizFormList = queryBizFormByActInstID(sessionHandle, actInstID);
		return queryBizFormWithType(bizFormList, type);
	}

	public List<WFBizForm> queryBizFormByWorkItemIDAndType(WFSessionHandle sessionHandle, long workItemID, String type)
			throws WFServiceException {
		List<WFBizForm> bizFormList = queryBizFormByWorkItemID(sessionHandle, workItemID);
		return queryBizFormWithType(bizFormList, type);
	}

	/**
	 * Only the process definition ID comes from the process instance, while the activity
	 * definition comes from the caller, so any activity of that process can be queried.
	 */
	public List<WFBizForm> queryBizFormByProcInstID(WFSessionHandle sessionHandle, long procInstID, String actDefID)
			throws WFServiceException {
		IWFInstancePool pool = WFServiceFactory.getService(IWFInstancePool.class);
		WFProcessInstInternal procInstInternal = pool.findProcessInstanceByID(procInstID);
		
		if (procInstInternal == null)
			throw new WFServiceException("cann't find the process Instance with the ID:" + procInstID);
		
		return queryBizForm(procInstInternal.getProcessDefID(), actDefID);
	}

	public List<WFBizForm> queryBizFormByActInstID(WFSessionHandle sessionHandle, long actInstID)
			throws WFServiceException {

		IWFInstancePool pool = WFServiceFactory.getService(IWFInstancePool.class);
		WFActivityInstInternal actInstInternal = pool.findActivityInstanceByID(actInstID);
		
		if (actInstInternal == null)
			throw new WFServiceException("cann't find the action Instance with the ID:" + actInstID);
		
		// The owning process instance is reached through the activity instance's context to get
		// the process definition ID, and the activity definition ID comes from the activity
		// instance itself.
		WFProcessInstInternal procInstInternal = actInstInternal
				.getActivityInstContext().getOwnerProcessInstance();
		return queryBizForm(procInstInternal.getProcessDefID(), actInstInternal.getActivityDefID());
	}

	public List<WFBizForm> queryBizFormByWorkItemID(WFSessionHandle sessionHandle, long workItemID)
			throws WFServiceException {
		IWFInstancePool pool = WFServiceFactory.getService(IWFInstancePool.class);
		WFWorkItemInternal workItemInternal = pool.findWorkItemInstanceByID(workItemID);
		
		if (workItemInternal == null)
			throw new WFServiceException("cann't find the workItem Instance with the ID:" + workItemID);
		
		// A work item carries both definition IDs directly, so no process instance lookup is made.
		return queryBizForm(workItemInternal.getProcessDefID(), workItemInternal.getActivityDefID());
	}

	/**
	 * Collects matches into a new list and leaves the input list unchanged.
	 */
	private List<WFBizForm> queryBizFormWithType(List<WFBizForm> bizFormList, String type) {
		List<WFBizForm> bizFormListWithType = new ArrayList<WFBizForm>();
		for (WFBizForm bizForm : bizFormList) {
			// The match is exact and case-sensitive, and a form with a null type never matches,
			// even when type is null; for forms typed "view", "edit" and null with type "edit",
			// one form is returned.
			if(bizForm.getType() != null && bizForm.getType().equals(type)) {
				bizFormListWithType.add(bizForm);
			}
		}
		return bizFormListWithType;
	}
	
	private List<WFBizForm> queryBizForm(long processDefID, String activityDefID) throws WFServiceException {
		
		DefinationCatcheService defineService = WFServiceFactory.getService(DefinationCatcheService.class);
		WFProcess proc = defineService.getProcessDefine(processDefID);
		Activity act = proc.findActivity(activityDefID);
		
		Map<String, Object> extendAttribute = act.getExtendAttribute();
		// The forms are read from the "biz-form" entry of the activity's extended attributes.
		List<WFBizForm> bizFormList = (List<WFBizForm>)extendAttribute.get("biz-form");
		
		// An activity without that entry yields an empty list rather than null, so callers and the
		// type filter can iterate without a null check.
		return bizFormList == null ? new ArrayList<WFBizForm>() : bizFormList;
	}

}
