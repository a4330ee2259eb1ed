/*
 * Requests rollbacks of a running activity instance and lists the activities it can roll back to.
 * Each rollbackToActivity overload looks up the current activity instance in the instance pool,
 * reads its process definition ID, process instance ID and activity definition ID, and publishes a
 * backward-activity event. The event's destination is either an activity instance ID or an
 * activity definition ID. Publishing failures are logged, then rethrown as WFServiceException or
 * WFReasonableException, with any other WFException wrapped in WFServiceException.
 * getPreviousActivities and findLastActInstByDefID read the process instance's activity-instance
 * graph through WFActivityInstGraphHelper.
 */
package com.peldelia.workflow.engine.scheduler.engproc.rollback;

import com.allavan.workflow.data.WFOptMsg;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.common.WFCommonEngineService;
import com.peldelia.workflow.engine.scheduler.engine.RollBackManager;
import com.peldelia.workflow.engine.scheduler.process.util.WFActivityInstGraphHelper;
import com.peldelia.workflow.event.framework.EventServiceFactory;
import com.peldelia.workflow.event.framework.event.WFEventFactory;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.List;


public class RollBackManagerImpl implements RollBackManager {
	/**
	 * Used only by the rollbackToActivity overloads, to log a publishing failure before it is
	 * rethrown.
	 */
	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(RollBackManagerImpl.class);

	public void rollbackToActivity(WFSessionHandle sess, long currentActInstID, long destActInstID, String rollBackStrategy) throws WFServiceException, WFReasonableException {
		
		WFActivityInstInternal actInst = null;
		
		actInst = WFServiceFactory.getService(IWFInstancePool.class).findActivityInstanceByID(currentActInstID );
		
		long processDefID = actInst.getActivityInstContext().getOwnerProcessInstance().getProcessDefID();
		long processInstID = actInst.getProcessInstID();
		String actDefID = actInst.getActivityDefID();
		
		try {
			// The destination here is an activity instance ID, and the session's private info is
			// sent with the event.
			EventServiceFactory.getEventService().publish(WFEventFactory.createBackWordActivityEventEx(processDefID, processInstID, actDefID, currentActInstID,sess.getPrivateInfo(), destActInstID, rollBackStrategy,-1L,null));
			
		} catch (WFException e) {
			// The two subtypes this method declares are rethrown unchanged so callers can tell
			// them apart; only other WFException types are wrapped.
			if( e instanceof WFServiceException){
				logger.log(40000, "", e);
				throw (WFServiceException)e;
			}
			else if( e instanceof WFReasonableException){
				logger.log(40000, "", e);
				throw (WFReasonableException)e;
			}
			else{
				logger.log(40000, "", e);
				throw new WFServiceException(e);
			}
		}
	}
	
	/**
	 * Passing a null reason means no operation message is recorded after the rollback.
	 */
	public void rollbackToActivity(WFSessionHandle sess, long currentActInstID, String destActDefID, String rollBackStrategy) throws WFServiceException, WFReasonableException {
		rollbackToActivity(sess, currentActInstID, destActDefID, rollBackStrategy, null);
	}

	/**
	 * Resolves the current activity instance or throws WFServiceException, then loads the process
	 * definition from the cache. It maps each activity instance ID that the graph helper returns
	 * to its definition ID, and resolves those IDs to Activity objects. For example, instances
	 * whose definitions are A, B and the current C give an array of A and B.
	 */
	public Activity[] getPreviousActivities(WFSessionHandle sess, long currentActInstID, String destActDefID, String strategy) throws WFServiceException {
		List<String> list = new ArrayList<String>();
		List<String> list_tmp = new ArrayList<String>();
		WFActivityInstInternal actInst = WFServiceFactory.getService(IWFInstancePool.class).findActivityInstanceByID(currentActInstID);
		if (actInst == null) {
			throw new WFServiceException(21040002, new Object[] { Long.valueOf(currentActInstID) });
		}

		WFProcessInstInternal procInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(actInst.getProcessInstID());
		DefinationCatcheService dcs = (DefinationCatcheService) WFServiceFactory.getService(DefinationCatcheService.class);
		WFProcess wfp = dcs.getProcessDefine(procInst.getProcessDefID());

		// The literal "_START" stands for the process definition's start activity, so callers need
		// not know its ID.
		if (destActDefID.equals("_START")) {
			destActDefID = wfp.getStartActivityID();
		}
		list = WFActivityInstGraphHelper.getAllPOPBetweenPreActs(procInst, currentActInstID, destActDefID, 0L);

		if (list.size() == 0) {
			return new Activity[0];
		}
		for (String preActInstID : list) {
			WFActivityInstInternal theActInst = WFServiceFactory.getService(IWFInstancePool.class).findActivityInstanceByID(preActInstID);
			String actDefID = theActInst.getActivityDefID();
			list_tmp.add(actDefID);
		}
		// List.remove(Object) drops only the first entry equal to the current activity's
		// definition ID; other duplicates stay, so the array can hold the same Activity more than
		// once.
		list_tmp.remove(actInst.getActivityDefID());
		Activity[] act_array = new Activity[list_tmp.size()];
		for (int i = 0; i < act_array.length; i++) {
			act_array[i] = wfp.findActivity(list_tmp.get(i));
		}
		return act_array;
	}
	
	/**
	 * Looks up the process instance by ID and lets the graph helper pick the matching activity
	 * instance.
	 */
	public WFActivityInstInternal findLastActInstByDefID(WFSessionHandle sess, long procInstID, String actDefID) throws WFServiceException {
		
		WFProcessInstInternal procInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(procInstID);
		

		WFActivityInstInternal actInst = WFActivityInstGraphHelper.findLastActInstByDefID(procInst, actDefID);
		
		return actInst;
	}

	/**
	 * Follows the same flow as the instance-ID overload, but the destination is an activity
	 * definition ID. Afterwards, a non-blank back reason is stored as an activity instance
	 * message.
	 */
	public void rollbackToActivity(WFSessionHandle handle, long currentActInstID, String destActDefID, String rollBackStrategy, String backReason) throws WFServiceException, WFReasonableException {

		WFActivityInstInternal actInst = null;

		actInst = WFServiceFactory.getService(IWFInstancePool.class).findActivityInstanceByID(currentActInstID);

		long processDefID = actInst.getActivityInstContext().getOwnerProcessInstance().getProcessDefID();
		long processInstID = actInst.getProcessInstID();
		String actDefID = actInst.getActivityDefID();

		try {
			EventServiceFactory.getEventService().publish(WFEventFactory.createBackWordActivityEventEx(processDefID, processInstID, actDefID, currentActInstID, handle.getPrivateInfo(), destActDefID, rollBackStrategy,-1L,null));
		} catch (WFException e) {
			if (e instanceof WFServiceException) {
				logger.log(40000, "", e);
				throw (WFServiceException) e;
			} else if (e instanceof WFReasonableException) {
				logger.log(40000, "", e);
				throw (WFReasonableException) e;
			} else {
				logger.log(40000, "", e);
				throw new WFServiceException(e);
			}
		}
		// Runs only after the event was published without error, since every failure above throws;
		// the producer is the session user and the operation type is the BACKACTIVITY enum name.
		if (StringUtil.isNotNullAndBlank(backReason)) {
			String producer = handle.getPrivateInfo().getUserID();
			String optType = WFOptMsg.OperationType.BACKACTIVITY.name();
			WFCommonEngineService.getOptMsgManager().addActivityInstMessage(handle, currentActInstID, producer, null, optType, backReason);
		}
	}
}
