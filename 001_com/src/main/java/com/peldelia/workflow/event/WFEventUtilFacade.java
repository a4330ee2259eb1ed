/*
 * Static entry points that forward to ActivityExecuterHelpPartiListUtil, Util and
 * IToolAgentManager.INSTANCE for participant expansion, activity-instance construction, and
 * tool-agent rollback or trigger execution.
 */
package com.peldelia.workflow.event;

import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.app.IToolAgentManager;
import com.peldelia.workflow.api.engine.WFPrivateInfo;
import com.peldelia.workflow.event.handler.activity.ActivityExecuterHelpPartiListUtil;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;

import java.util.List;

public class WFEventUtilFacade {

	public static List genBasicExpandedPartiList(WFProcessInstInternal procInst, Activity actDef)
			throws WFServiceException {
		// The second argument is always null here; only the process instance and the activity
		// definition come from the caller.
		return ActivityExecuterHelpPartiListUtil.getBasicExpandedPartiList(procInst, null, actDef);
	}

	/**
	 * 根据活动定义建立活动实例对象
	 */
	public static WFActivityInstInternal getActivityInstanceObject(Activity actDef) {
		return Util.createActInstObjectByDefine(actDef);
	}

	public static void execRollBackAction(Activity actDef,long actInstID, DataAccessService das)
			throws WFServiceException {
		// The activity instance is resolved in two steps: its process instance ID comes from the
		// key-translate service, then the activity is found inside that process's context in the
		// instance pool. A result of -1 from the first step throws RuntimeException naming the
		// activity instance ID.
		long procInstID = ServiceFactory.getKeyTranslateService().getProcessInstIDByActInstID(actInstID);
		if (procInstID == -1) {
			throw new RuntimeException("Error actinstid:" + actInstID);
		}
		WFActivityInstInternal actInst = ServiceFactory.getInstancePool()
				.findProcessInstanceByID(procInstID).getProcessInstContext().findActInstByID(actInstID);

		IToolAgentManager.INSTANCE.executeRollBack(actInst, actDef);

	}

	public static void execTriggerEvent(WFActivityInstInternal wfActInst,Activity actDef,String triggerType)
			throws WFServiceException {
    	IToolAgentManager.INSTANCE.executeTriggerEvent(wfActInst, actDef,triggerType);
	}
	
	public static void resetWorkItemParticipants(WFPrivateInfo privateInfo, List participantList) {

	}

}
