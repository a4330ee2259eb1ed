/*
 * Navigates and starts activity instances inside a process instance. queryNextActInsts and
 * queryNextApointableActInsts follow persisted transitions from an activity instance to its
 * successors; the second follows only type "V" transitions, passes through route instances, and
 * keeps manual ones in state 2. createAndStartActInstInstance builds a new instance for an
 * activity definition, registers it in the process instance context, and publishes a start event.
 * getCanStartActList works on the process definition instead, listing activity IDs that could
 * start after a given activity, with route activities expanded.
 */
package com.peldelia.workflow.engine.scheduler.engproc;

import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.engine.common.exception.WFEngineException;
import com.peldelia.workflow.engine.scheduler.event.WFEventUtilFacade;
import com.peldelia.workflow.engine.scheduler.event.handler.process.ProcessSchedulerUtil;
import com.peldelia.workflow.event.framework.EventServiceFactory;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.event.framework.event.WFEventFactory;
import com.peldelia.workflow.model.WFDefinitionException;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.engine.WFPrivateInfo;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.context.WFProcessInstContext;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransition;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.unique.IUniqueService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityInstManagerImplHelp {
	
	/**
	 * Follows every transition regardless of type and returns successors of any activity type. IDs
	 * the instance pool cannot resolve are dropped, so the array may be empty but never contains
	 * null.
	 */
	static WFActivityInstInternal[] queryNextActInsts(long actInstID) throws DataAccessException{
		// select from transition where causeActInstID=#this ;
		// select from ActivityInstance where ActivityInstID=Transition
		// .resultActInstID;
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		WFTransition criteria = WFTransition.getCriteriaObject();
		criteria.setCauseActInstID(actInstID);
		List list = das.findBeanList(criteria, new PageCond(Integer.MAX_VALUE));
		long tmpInstID = -1;
		List<WFActivityInstInternal> retList = new ArrayList<WFActivityInstInternal>();
		WFActivityInstInternal actInst = null;
		for (int i = 0; i < list.size(); i++) {
			tmpInstID = ((WFTransition) list.get(i)).getResultActInstID();
			actInst = WFServiceFactory.getService(IWFInstancePool.class).findActivityInstanceByID(tmpInstID);
			//获取activityInst.
			if (actInst != null) {

				retList.add(actInst);
			}
		}
		WFActivityInstInternal[] retarr = new WFActivityInstInternal[retList.size()];
		retList.toArray(retarr);
		return retarr;
	}
	
	/**
	 * Route instances are expanded recursively, so the result holds only manual instances in state
	 * 2. For example, A→route R→{manual M in state 2, manual N in state 3} returns [M].
	 */
	static List<WFActivityInstInternal> queryNextApointableActInsts(long actInstID) throws DataAccessException{
		WFTransition criteria = WFTransition.getCriteriaObject();
		criteria.setCauseActInstID(actInstID);
		criteria.setTransitionType("V");//状态为有效
		List list = WFServiceFactory.getService(DataAccessService.class).findBeanList(criteria, new PageCond(Integer.MAX_VALUE));
		List<WFActivityInstInternal> retList = new ArrayList<WFActivityInstInternal>();
		for (int i = 0; i < list.size(); i++) {
			// 得到List<WFTransition>
			WFActivityInstInternal curInst  = WFServiceFactory.getService(
					DataAccessService.class).findActivityInstanceByID(((WFTransition)list.get(i)).getResultActInstID());
			// 如果是智能节点,递归调用，其满足条件的子节点
			if (curInst.getActivityType().equals(
					"route")) {
				retList.addAll(queryNextApointableActInsts(curInst
						.getActivityInstID()));
			} if (curInst.getActivityType().equals(
					"manual")
					&& curInst.getCurrentState() == 2) {
					// 如果节点状态不是正在运行，则可以选选择
				retList.add(curInst);
			}
		}
		return retList;
	}
	
	
	/**
	 * Requires the activity to exist in the cached definition, and every earlier instance of the
	 * same definition ID to be in state 7 or 8; otherwise it fails with code 21042003. Returns the
	 * new instance ID.
	 */
	public static long createAndStartActInstInstance(WFProcessInstInternal procInst,String actDefID,WFPrivateInfo personInfo)
	throws WFServiceException {
		long result = 0;
		Activity act = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(procInst.getProcessDefID()).findActivity(actDefID);
		long procInstID = procInst.getProcessInstID();
		if (act == null) {
			throw new WFServiceException("cann't find act[" + actDefID + "] in processInst[" + procInstID + "]");
		}
		List oldactList = procInst.getProcessInstContext().findActInstsByDefID(actDefID);
		Iterator iter = oldactList.iterator();
		while (iter.hasNext()) {
			WFActivityInstInternal activity = (WFActivityInstInternal) iter.next();
			// With no earlier instances, this check passes trivially.
			if ((activity.getCurrentState() != 7)&&(activity.getCurrentState() != 8)) {
				throw new WFServiceException(21042003, new Object[] { actDefID });
			}
		}
		WFActivityInstInternal actInst = WFEventUtilFacade.getActivityInstanceObject(act);
		long id = WFServiceFactory.getService(IUniqueService.class).getNextActivityInstID();
		actInst.setActivityInstID(id);
		actInst.setProcessInstID(procInstID);
		// The new instance starts in state 10 and takes the process instance's catalog UUID and
		// name.
		actInst.setCurrentState(10);
		actInst.setCatalogUUID(procInst.getCatalogUUID());
		actInst.setCatalogName(procInst.getCatalogName());
		// The instance is added to the context before the event is published. It stays there even
		// if publishing fails.
		procInst.getProcessInstContext().addActInstance(actInst);
		result = actInst.getActivityInstID();
		try {
			WFEvent evt = WFEventFactory.createStartActivityEvent(procInst.getProcessDefID(), procInstID, actDefID, id,personInfo,-1,null);
			EventServiceFactory.getEventService().publish(evt);
			return result;
		}
		catch (WFException ex) {
			// A WFServiceException is rethrown unchanged; any other WFException is wrapped in
			// WFEngineException with an empty message.
			if (ex instanceof WFServiceException) {
				throw (WFServiceException) ex;
			}
			else {
				throw new WFEngineException(ex, "");
			}
		}
	}
	
	/**
	 * Candidate IDs from ProcessSchedulerUtil are filtered by canStart. Route candidates are
	 * replaced by their own startable successors, so the result contains only non-route IDs. An
	 * activity reachable along two routes appears twice.
	 */
	public static List<String> getCanStartActList(WFProcess procDef,WFProcessInstInternal procInst,Activity actDef,List dynamicTransCtrls) throws WFServiceException{
		List<String> result = new java.util.ArrayList<String>();
		WFProcessInstContext context = procInst.getProcessInstContext();
		Transition[] transarr = procDef.getNextTransitions(actDef.getId());
		List<String> possilbeList = null;
		try {
			possilbeList = ProcessSchedulerUtil.getPossilbeListNormal(procInst, actDef, transarr, dynamicTransCtrls);
		} catch (WFDefinitionException e1) {
			throw e1;
		} catch (WFEventException e1) {
			throw e1;
		}
		for (String actID : possilbeList) {
			try {
				// canStart is checked from the current activity's ID with false as its last
				// argument; for route activities this same check is then repeated from the route's
				// ID.
				if (ProcessSchedulerUtil.canStart(actDef.getId(), actID,dynamicTransCtrls, procDef, context, false)) {
					Activity oneAct = procDef.findActivity(actID);
					if(oneAct.getType().equals("route")){
						List<String> tempList = getCanStartActList(procDef,procInst,oneAct,dynamicTransCtrls);
						result.addAll(tempList);
					}else{
						result.add(actID);
					}
				}
			} catch (WFEventException e) {
				throw e;
			}
		}
		return result;
	}

}
