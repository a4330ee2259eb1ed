/*
 * Implements the rollback manager on top of the instance pool, the definition cache and the event
 * service. rollbackToActivity changes no state itself; it builds a back-word activity event from
 * the current activity instance and publishes it, so the rollback happens in the event handlers.
 * getPreviousActivities asks WFActivityInstGraphHelper for the activity instances between the
 * current one and a destination, and maps them to activity definitions of the process.
 * findLastActInstByDefID hands the process instance to the same helper.
 */
package com.peldelia.workflow.engproc.rollback;

import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.RollBackManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.api.event.WFEvent;
import com.peldelia.workflow.api.exception.WFException;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.event.WFEventFactory;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.process.util.WFActivityInstGraphHelper;

import java.util.ArrayList;
import java.util.List;

public class RollBackManagerImpl implements RollBackManager {
	private WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(RollBackManagerImpl.class);

	/**
	 *  退回至某节点
	 */
	public void rollbackToActivity(WFSessionHandle sess, long currentActInstID,
			String destActDefID, String rollBackStrategy)
			throws WFServiceException, WFReasonableException {
		WFActivityInstInternal actInst = null;
		{

			actInst = ServiceFactory.getInstancePool()
					.findActivityInstanceByID(currentActInstID);
		}

		// The process definition ID comes from the owning process instance, reached through the
		// activity instance's context.
		long processDefID = actInst.getActivityInstContext()
				.getOwnerProcessInstance().getProcessDefID();
		long processInstID = actInst.getProcessInstID();
		String actDefID = actInst.getActivityDefID();
		try {

			// The event carries the caller's private info, the destination definition ID and the
			// strategy exactly as passed in.
			WFEvent event = WFEventFactory.createBackWordActivityEventEx(
					processDefID, processInstID, actDefID, currentActInstID,
					sess.getPrivateInfo(), destActDefID, rollBackStrategy, -1L , null);
		
			ServiceFactory.getEventService().publish(event);
		} catch (WFException e) {
			// Both declared exception kinds are logged and rethrown unchanged, and any other
			// WFException is wrapped. As a result, callers only ever see the types in the throws
			// clause.
			if (e instanceof WFServiceException) {
				logger.log(40000,"",e);
				throw (WFServiceException) e;
			} else if (e instanceof WFReasonableException) {
				logger.log(40000,"",e);
				throw (WFReasonableException) e;
			} else {
				logger.log(40000,"",e);
				throw new WFServiceException(e);
				
			}
		}
	}

	/**
	 * 查找可回退的节点
	 */
	public Activity[] getPreviousActivities(WFSessionHandle sess,
			long currentActInstID, String destActDefID, String strategy)
			throws WFServiceException {
		List<String> list = new ArrayList<String>();
		List<String> list_tmp = new ArrayList<String>();
		WFActivityInstInternal actInst = ServiceFactory.getInstancePool()
				.findActivityInstanceByID(currentActInstID);
		// An unknown current activity instance is reported with its ID as the message argument.
		if (actInst == null)
			throw new WFServiceException(21040002,
					new Object[] { currentActInstID });
		WFProcessInstInternal procInst = ServiceFactory.getInstancePool()
				.findProcessInstanceByID(actInst.getProcessInstID());
		DefinationCatcheService dcs = ServiceFactory.getDefCatcheService();
		WFProcess wfp = dcs.getProcessDefine(procInst.getProcessDefID());
		// "_START" stands for the process definition's start activity ID.
		if (destActDefID.equals("_START")) {
			destActDefID = wfp.getStartActivityID();
		}

		// The helper returns activity instance IDs as strings; when none are found, the result is
		// an empty array.
		list = WFActivityInstGraphHelper.getAllPOPBetweenPreActs(procInst,
				currentActInstID, destActDefID);
		if (list.size() == 0)
			return new Activity[0];

		// Maps each instance ID to its activity definition ID; two instances of one activity yield
		// the same ID twice.
		for (String string : list) {
			WFActivityInstInternal theActInst = ServiceFactory
					.getInstancePool().findActivityInstanceByID(string);
			String actDefID = theActInst.getActivityDefID();
			list_tmp.add(actDefID);
		}
		// List.remove(Object) removes only the first occurrence of the current activity's
		// definition ID.
		list_tmp.remove(actInst.getActivityDefID());

		Activity[] act_array = new Activity[list_tmp.size()];
		for (int i = 0; i < act_array.length; i++) {
			// The order of the returned definitions follows the order the graph helper returned.
			act_array[i] = wfp.findActivity(list_tmp.get(i));
		}
		return act_array;
	}

	public WFActivityInstInternal findLastActInstByDefID(WFSessionHandle sess,
			long procInstID, String actDefID) throws WFServiceException {
		WFProcessInstInternal procInst = ServiceFactory.getInstancePool()
				.findProcessInstanceByID(procInstID);
		return WFActivityInstGraphHelper.findLastActInstByDefID(procInst,
				actDefID);
	}
}
