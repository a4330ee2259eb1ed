/*
 * Static helpers that find the activity instances produced from a given activity instance, and
 * that create and start a new activity instance inside a running process. The two query methods
 * look up transition records of type "V" whose cause is the given instance, then load the instance
 * each record points to. The appointable variant recurses through "route" instances and keeps only
 * "manual" instances in state 2. createAndStartActInstInstance resolves the activity from the
 * cached process definition and refuses to run while an earlier instance of it is in a state other
 * than 7 or 8. It then registers the new instance in the process context and publishes a start
 * event.
 */
package com.peldelia.workflow.engproc;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFEngineException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFPrivateInfo;
import com.peldelia.workflow.api.event.IEventService;
import com.peldelia.workflow.api.event.WFEvent;
import com.peldelia.workflow.api.exception.WFException;
import com.peldelia.workflow.event.WFEventFactory;
import com.peldelia.workflow.event.WFEventUtilFacade;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityInstManagerImplHelp {

	/**
	 * 查询出实例的全部后续实例
	 *
	 * @param actInstID
	 * @return
	 * @throws DataAccessException
	 */
	static WFActivityInstInternal[] queryNextActInsts(long actInstID)
			throws DataAccessException {
			DataAccessService das = ServiceFactory.getDataAccessService();
			WFTransition criteria = WFTransition.getCriteriaObject();
			criteria.setCauseActInstID(actInstID);
			criteria.setTransitionType("V");
			List list = das.findBeanList(criteria, new PageCond(
					Integer.MAX_VALUE));
			// One slot per transition record, in list order, so two records with the same result
			// instance fill two slots.
			WFActivityInstInternal[] retarr = new WFActivityInstInternal[list.size()];
			for (int i = 0; i < retarr.length; i++) {
				retarr[i] = ServiceFactory
						.getInstancePool().findActivityInstanceByID(
								((WFTransition) list.get(i)).getResultActInstID());
			}
			return retarr;
	}

	/**
	 * A "route" result adds its own successors in its place. For example, A leading to route R,
	 * which leads to manual M in state 2, returns [M].
	 */
	static List<WFActivityInstInternal> queryNextApointableActInsts(long actInstID)
			throws DataAccessException {
			WFTransition criteria = WFTransition.getCriteriaObject();
			criteria.setCauseActInstID(actInstID);
			criteria.setTransitionType("V");
			List list = ServiceFactory.getDataAccessService().findBeanList(
					criteria, new PageCond(Integer.MAX_VALUE));
			List<WFActivityInstInternal> retList = new ArrayList<WFActivityInstInternal>();

			for (int i = 0; i < list.size(); i++) {
				WFActivityInstInternal curInst = ServiceFactory.getDataAccessService()
						.findActivityInstanceByID(
								((WFTransition) list.get(i)).getResultActInstID());
				// A route instance cannot also match the "manual" test below, so each result is
				// either expanded or kept, never both.
				if(curInst.getActivityType().equals("route"))
				{
					retList.addAll(queryNextApointableActInsts(curInst
							.getActivityInstID()));
				}
				if (curInst.getActivityType().equals("manual")
						&& curInst.getCurrentState() == 2) {
					retList.add(curInst);
				}
			}
			return retList;
	}

	public static long createAndStartActInstInstance(
			WFProcessInstInternal procInst, String actDefID,
			WFPrivateInfo personInfo) throws WFServiceException
	{
	Activity act = ServiceFactory.getDefCatcheService().getProcessDefine(
			procInst.getProcessDefID()).findActivity(actDefID);
	long procInstID = procInst.getProcessInstID();
	// Fails before any state change when the process definition has no activity with this ID.
	if (act == null) {
		throw new WFServiceException("cann't find act[" + actDefID + "] in processInst[" + procInstID + "]");
	}
	//检查在流程实例中这个ACTIVITY是否存在
	List oldactList = procInst.getProcessInstContext().findActInstsByDefID(actDefID);
	Iterator iter = oldactList.iterator();
	// An empty list passes. Any existing instance of this definition whose state is not 7 or 8
	// stops creation with error 21042003.
	while(iter.hasNext())
	{
		WFActivityInstInternal activity = (WFActivityInstInternal)iter.next();
		if(activity.getCurrentState() != 7
				&& activity.getCurrentState() != 8){
			throw new WFServiceException(21042003, new Object[] { actDefID });
		}
	}
	WFActivityInstInternal actInst = WFEventUtilFacade
			.getActivityInstanceObject(act);
	long id = ServiceFactory.getUniqueService().getNextActivityInstID();
	actInst.setActivityInstID(id);
	actInst.setProcessInstID(procInstID);
	actInst.setCurrentState(10);
	// The instance is in the process context before the start event is published, and it carries
	// the ID that the event uses.
	procInst.getProcessInstContext().addActInstance(
			actInst);
	long actInstID = actInst.getActivityInstID();
	try {
		WFEvent evt = WFEventFactory.createStartActivityEvent(procInst
				.getProcessDefID(), procInstID, actDefID, id, personInfo,
				-1, null);
		IEventService es = ServiceFactory.getEventService();
		es.publish(evt);
		// 启动活动
		return actInstID;
	} catch (WFException ex) {
		// Service exceptions pass through unchanged. Any other WFException is wrapped in a
		// WFEngineException with an empty message.
		if (ex instanceof WFServiceException)
			throw (WFServiceException) ex;
		else
			throw new WFEngineException(ex, "");
	}

}

}
