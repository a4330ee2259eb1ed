/*
 * Answers read-only questions about activity instances and changes their state, working for one
 * instance or for a process instance. Most lookups go first to the in-memory IWFInstancePool. The
 * persisted DataAccessService is used for the paged lists, the state read and the elapsed-time
 * query. Next and previous activities come from the process instance context and the cached
 * process definition. A state change is only validated here and then published as an event, so the
 * event handler does the actual transition.
 */
package com.peldelia.workflow.engine.scheduler.engproc;

import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.engine.common.exception.WFEngineException;
import com.peldelia.workflow.engine.scheduler.engine.IWFActivityInstQuery;
import com.peldelia.workflow.engine.scheduler.event.handler.process.ProcessSchedulerUtil;
import com.peldelia.workflow.event.framework.EventServiceFactory;
import com.peldelia.workflow.event.framework.event.WFEventFactory;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.model.consts.ActivityState;
import com.peldelia.workflow.model.consts.ProcessState;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.context.WFProcessInstContext;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransition;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.timer.TimeLimitContext;
import com.peldelia.workflow.service.timer.TimeLimitContextImpl;
import com.peldelia.workflow.util.ext.WFCalenderUtil;

import java.util.ArrayList;
import java.util.List;

public class WFActivityInstQueryImpl implements IWFActivityInstQuery {

	/**
	 * Resolves the activity instance, its process instance and the cached process definition, then
	 * maps each allowed next activity ID to its definition. An unknown activity instance ID throws
	 * WFServiceException before any other lookup.
	 */
	public List<Activity> queryNextActivities(WFSessionHandle handle, long actInstID)
			throws WFServiceException {
		IWFInstancePool instPool = WFServiceFactory.getService(IWFInstancePool.class);
		WFActivityInstInternal actInst = instPool.findActivityInstanceByID(actInstID);
		if(actInst == null) {
			throw new WFServiceException("Can't activity instance , id = " + actInstID);
		}
		WFProcessInstInternal procInst = instPool.findProcessInstanceByID(actInst.getProcessInstID());
		WFProcess procDef = WFServiceFactory.getService(DefinationCatcheService.class)
						.getProcessDefine(procInst.getProcessDefID());
		Activity actDef = procDef.findActivity(actInst.getActivityDefID());
		// The instance's dynamic transition controls feed the computed list, so runtime routing
		// changes count as well as the static definition.
		List dynamicTransCtrls = ProcessSchedulerUtil.getAllTranCtrls(procInst);
		WFProcessInstContext context = procInst.getProcessInstContext();
		// Looks up next-activity IDs recorded in the process context for this particular activity
		// instance; null means none were recorded.
		List<String> destinateNextActIDList = ProcessSchedulerUtil.findDestinateNextActIDArray(context, actInst.getActivityInstID());
		
		// an explicitly designated target list takes precedence over the computed one
		List<String> canStartList = null;
		if(destinateNextActIDList == null) {
			canStartList = ActivityInstManagerImplHelp.getCanStartActList(procDef, procInst, actDef, dynamicTransCtrls);
		}
		else {
			canStartList = destinateNextActIDList;
		}
		
		List<Activity> result = new ArrayList<Activity>();
		// The result keeps the order of canStartList, with one entry per ID as returned by
		// findActivity.
		for(String actID:canStartList) {
			Activity oneAct = procDef.findActivity(actID);
			result.add(oneAct);
		}
		return result;
	}

	/**
	 * Delegates entirely to the helper; the session handle is not used.
	 */
	public WFActivityInstInternal[] queryNextActInsts(WFSessionHandle handle,
			long actInstID) throws WFServiceException {
		
		return ActivityInstManagerImplHelp.queryNextActInsts(actInstID);
	}

	/**
	 * Reads from the persistence layer rather than the instance pool. A missing instance raises
	 * WFEngineException here, not the WFServiceException used elsewhere.
	 */
	public int queryActivityInstanceState(WFSessionHandle handle, long actInstID)
		throws WFServiceException {
		WFActivityInstInternal ai = WFServiceFactory.getService(DataAccessService.class).findActivityInstanceByID(actInstID, 2);
		if(ai == null) {
			WFEngineException ex = new WFEngineException("Can't find the activity instance.id=" + actInstID);
			throw ex;
		}
		return ai.getCurrentState();
	}

	public List<WFActivityInstInternal> queryActInstsByProcInstID(WFSessionHandle handle,
			long procInstID, PageCond pageCond) throws WFServiceException {
		
		// Query by example: only the process instance ID is set on the criteria bean, so every
		// activity instance of that process matches, paged by pageCond and ordered by
		// activityInstID.
		WFActivityInstInternal criteria = new WFActivityInstInternal();
		criteria.setProcessInstID(procInstID);
		OrderCond oc = new OrderCond("activityInstID",0);
		List<WFActivityInstInternal> result = WFServiceFactory.getService(DataAccessService.class).findBeanList(criteria, pageCond, oc,2);
		return result;
	}

	public List<WFActivityInstInternal> queryPreviousActInsts(WFSessionHandle handle,
			long actInstID) throws WFServiceException {
		
		IWFInstancePool instPool = WFServiceFactory.getService(IWFInstancePool.class);
		WFActivityInstInternal actInst = instPool.findActivityInstanceByID(actInstID);
		if(actInst == null) {
			throw new WFServiceException("Can't activity instance , id = " + actInstID);
		}
		WFProcessInstInternal procInst = instPool.findProcessInstanceByID(actInst.getProcessInstID());
		WFProcessInstContext context = procInst.getProcessInstContext();
		// Finds transitions whose result is this activity instance; each transition's cause
		// instance is a predecessor. Several transitions with the same cause add that cause once
		// per transition, and an empty transition list gives an empty result.
		List<WFTransition> transList = context.findTransitionByResultID(actInstID);
		List<WFActivityInstInternal> resultList = new ArrayList<WFActivityInstInternal>();
		for(int i = 0; i < transList.size(); i++) {
			WFTransition trans = transList.get(i);
			WFActivityInstInternal causeAct = context.findActInstByID(trans.getCauseActInstID());
			// Causes that the context can no longer resolve are skipped rather than reported.
			if(causeAct != null) {
				resultList.add(causeAct);
			}
		}
		return resultList;
	}

	/**
	 * Only the in-memory process instance is searched. The returned instance is whatever the
	 * context reports as last for that definition ID.
	 */
	public WFActivityInstInternal findLastActInstByDefID(WFSessionHandle sess,
			long procInstID, String actDefID) throws WFServiceException {
		WFActivityInstInternal actInst = null;
		WFProcessInstInternal procInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(procInstID);
		if(procInst == null) {
			throw new WFServiceException(" Can't find process instance , id : " + procInstID);
		}
		actInst = procInst.getProcessInstContext().findLastActInstByDefID(actDefID);
		return actInst;
	}

	public List<WFActivityInstInternal> queryNextApointableActInsts(WFSessionHandle handle,
			long actInstID) throws WFServiceException {
		return ActivityInstManagerImplHelp.queryNextApointableActInsts(actInstID);
	}

	public void changeActivityInstanceState(WFSessionHandle handle,
			long actInstID, int destState) throws WFReasonableException,
			WFServiceException {
		WFActivityInstInternal actInst = WFServiceFactory
				.getService(IWFInstancePool.class).findActivityInstanceByID(actInstID);
		if (actInst == null)
			throw new WFServiceException(" Can't find activity instance , id : "+ actInstID);
		// The allowed targets depend only on the current state, so a destState outside that list
		// fails before any event is published. The int is autoboxed, so contains compares Integer
		// values.
		List<Integer> list = ActivityState.getNextStateList(actInst.getCurrentState());
		if(!list.contains(destState))
			throw new WFServiceException(" Can't change activity instance state to : " + destState);
		try {
			// The transition is requested through the event service with the session's private
			// info attached; this method does not modify actInst itself.
			EventServiceFactory.getEventService().publish(
							WFEventFactory.createChangeActivityInstStateEvent(-1,
											actInst.getProcessInstID(),
											actInst.getActivityDefID(),
											actInstID, 
											handle.getPrivateInfo(),
											-1, null, destState));
		} catch (WFException ex) {
			// Reasonable and service exceptions are rethrown unchanged so callers can tell them
			// apart. Any other WFException is wrapped in WFEngineException with an empty message.
			if(ex instanceof WFReasonableException)
				throw (WFReasonableException)ex;
			if(ex instanceof WFServiceException)
				throw (WFServiceException)ex;
			else throw new WFEngineException(ex,"");
		}
	}
	
	public List<WFActivityInstInternal> queryActivityInstancesByActivityDefID(WFSessionHandle handle, long procInstID,
					String activityDefID, PageCond pageCond) throws WFServiceException {
		// A null, empty or whitespace-only ID such as "  " returns an empty list without touching
		// the data layer.
		if(activityDefID == null || activityDefID.trim().length() == 0) {
			return new ArrayList<WFActivityInstInternal>(0);
		}
		WFActivityInstInternal criteria = new WFActivityInstInternal();
		criteria.setProcessInstID(procInstID);
		criteria.setActivityDefID(activityDefID);
		OrderCond oc = new OrderCond("activityInstID",0);
		List<WFActivityInstInternal> result = WFServiceFactory.getService(DataAccessService.class).findBeanList(criteria, pageCond, oc,2);
		
		return result;
	}
	
	/**
	 * Returns the same list that changeActivityInstanceState validates against, so callers can
	 * offer only the transitions that call would accept.
	 */
	public List<Integer> getActivityInstanceNextStateList(WFSessionHandle handle,long actInstID) throws WFServiceException{
		WFActivityInstInternal actInst = WFServiceFactory
			.getService(IWFInstancePool.class).findActivityInstanceByID(actInstID);
		if (actInst == null)
			throw new WFServiceException(" Can't find activity instance , id : "+ actInstID);
		return ActivityState.getNextStateList(actInst.getCurrentState());
	}
	
	/**
	 * Tries the instance pool first, then a single persisted query keyed by activityInstID. The
	 * method returns null when neither source finds the instance, and also when the fallback query
	 * throws.
	 */
	public WFActivityInstInternal queryActivityInstByActivityInstID(WFSessionHandle handle,long actInstID){
		WFActivityInstInternal actInst = WFServiceFactory
			.getService(IWFInstancePool.class)
			.findActivityInstanceByID(actInstID);
		if(actInst == null){
			// not in the instance pool, fall back to the persisted data
			try{
				WFActivityInstInternal criteria = new WFActivityInstInternal();
				criteria.setActivityInstID(actInstID);
				OrderCond oc = new OrderCond("activityInstID",0);
				List<WFActivityInstInternal> result = WFServiceFactory.getService(DataAccessService.class).findBeanList(criteria, null, oc,1);
				if(result != null && result.size() > 0){
					// Only the first matching row is used.
					actInst = result.get(0);
				}
			}catch(Exception e){
				
			}
		}
		return actInst;
	}
	
	/**
	 * Each guard returns false on the first failed condition: work item exists and is in state 12,
	 * its activity instance exists and is in state 7, the process is not in a final state, and the
	 * definition is cached. Only then does the drawback helper decide.
	 */
	public boolean isDrawbackActivityInstEnable(WFSessionHandle handle, long workItemID) throws WFServiceException {
		IWFInstancePool service = WFServiceFactory.getService(IWFInstancePool.class);
		WFWorkItemInternal wi = service.findWorkItemInstanceByID(workItemID);
		if (wi == null)
			return false;
		if (wi.getCurrentState() != 12)
			return false;
		WFActivityInstInternal actInst = service.findActivityInstanceByID(wi.getActivityInstID());
		if (actInst == null)
			return false;
		if (actInst.getCurrentState() != 7)
			return false;
		WFProcessInstInternal procInst = service.findProcessInstanceByID(actInst.getProcessInstID());
		if (ProcessState.isFinalState(procInst.getCurrentState()))
			return false;
		
		// The definition is looked up by the work item's process definition ID, not the process
		// instance's.
		WFProcess process = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(wi.getProcessDefID());
		if (process == null)
			return false;
		return ActivityInstDrawbackHelper.isDrawbackEnable(actInst, process);
		
	}

	/**
	 * Both instances are read from persistence. The activity must be in state 7, otherwise
	 * WFServiceException is thrown before any time parsing.
	 */
	public long queryActivityInstElapsedTime(WFSessionHandle handle,long processInstID, long activityInstID) throws WFServiceException {

		WFProcessInstInternal procInst = WFServiceFactory.getService(DataAccessService.class).findProcessInstanceByID(processInstID, 2);

		if (procInst == null)
			throw new WFServiceException("cann't find processInst[processInstID="+ processInstID + "]");

		WFActivityInstInternal actInst = WFServiceFactory.getService(DataAccessService.class).findActivityInstanceByID(activityInstID,2);

		if (actInst == null)
			throw new WFServiceException("cann't find activityInst[activityInstID="+ activityInstID + "]");

		int state = actInst.getCurrentState();
		if (state != 7)
			throw new WFServiceException("cann't query activityInst[activityInstID="+ activityInstID+ "] elapsed time, because activity wasn't completed.");

		// Start and end strings are parsed with the same CalenderUtil.time_pattern, so both stored
		// times must follow that pattern.
		long startTime = CalenderUtil.parseTimeString(actInst.getStartTime(),CalenderUtil.time_pattern);

		long endTime = CalenderUtil.parseTimeString(actInst.getEndTime(),CalenderUtil.time_pattern);
		WFProcess procDef = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(procInst.getProcessDefID());
		// The calendar resource ID comes from the process definition's calendar info and is bound
		// into a process-instance time-limit context, which computeElapsedTime uses to measure
		// between the two parsed times.
		String calendarID = procDef.getCalendarInfo().getResourceID();
		// elapsed time is measured against the process definition's working calendar
		TimeLimitContext ctx = new TimeLimitContextImpl(processInstID,TimeLimitContext.TimeLimitType.PROCINST, calendarID);

		long elapsedTime = WFCalenderUtil.computeElapsedTime(startTime, endTime, ctx);
		return elapsedTime;
	}

}
