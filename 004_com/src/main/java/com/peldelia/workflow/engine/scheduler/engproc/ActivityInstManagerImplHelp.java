/*
 * Static helpers for activity instances within a process instance. Two queries follow recorded
 * transitions from one activity instance to the instances it led to, one of them expanding route
 * instances recursively. Creating an activity instance allocates an ID, builds the instance from
 * its definition, adds it to the process instance context and publishes a start event for it.
 * getCanStartActList works on definitions instead: it asks ProcessSchedulerUtil which successors
 * are possible and may start, and replaces route activities with their own startable successors.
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
     * Loads every transition caused by actInstID in one page of Integer.MAX_VALUE rows. It
     * resolves each result instance through the instance pool and drops IDs the pool returns null
     * for, so the array keeps transition order but may be shorter than the list.
     */
    static WFActivityInstInternal[] queryNextActInsts(long actInstID) throws DataAccessException{

        DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
        WFTransition criteria = WFTransition.getCriteriaObject();
        criteria.setCauseActInstID(actInstID);
        @SuppressWarnings("unchecked")
        List<WFTransition> list = das.findBeanList(criteria, new PageCond(Integer.MAX_VALUE));
        List<WFActivityInstInternal> retList = new ArrayList<WFActivityInstInternal>();
        WFActivityInstInternal actInst;
        long tmpInstID;
        for (int i = 0; i < list.size(); i++) {
            tmpInstID = ((WFTransition) list.get(i)).getResultActInstID();
            actInst = WFServiceFactory.getService(IWFInstancePool.class).findActivityInstanceByID(tmpInstID);
            if (actInst != null) {
                retList.add(actInst);
            }
        }
        WFActivityInstInternal[] retarr = new WFActivityInstInternal[retList.size()];
        retList.toArray(retarr);
        return retarr;
    }
    
    
    /**
     * Follows only transitions of type "V". A route instance is not returned itself but is
     * replaced by what its own transitions lead to; a manual instance is kept only when its state
     * is 2. For example, A to route R to manual M in state 2 gives [M].
     */
    static List<WFActivityInstInternal> queryNextApointableActInsts(long actInstID) throws DataAccessException{
        WFTransition criteria = WFTransition.getCriteriaObject();
        criteria.setCauseActInstID(actInstID);
        criteria.setTransitionType("V");
        @SuppressWarnings("unchecked")
        List<WFTransition> list = WFServiceFactory.getService(DataAccessService.class).findBeanList(criteria, new PageCond(Integer.MAX_VALUE));
        List<WFActivityInstInternal> retList = new ArrayList<WFActivityInstInternal>();
        WFActivityInstInternal curInst;
        for (int i = 0; i < list.size(); i++) {
            curInst = WFServiceFactory.getService(DataAccessService.class).findActivityInstanceByID(((WFTransition) list.get(i)).getResultActInstID());
            if(curInst.getActivityType().equals("route")){
                retList.addAll(queryNextApointableActInsts(curInst.getActivityInstID()));
            }
            if (curInst.getActivityType().equals("manual")&&curInst.getCurrentState()==2
            		) {
                retList.add(curInst);
            }
        }
        return retList;
    }
    
    /**
     * Takes a fresh activity instance ID from the unique service, creates and starts the instance
     * under it, and returns that ID to the caller.
     */
    public static long createAndStartActInstInstance(WFProcessInstInternal procInst,String actDefID,WFPrivateInfo personInfo) throws WFServiceException{
        long actInstID = WFServiceFactory.getService(IUniqueService.class).getNextActivityInstID();
        createAndStartActInstInstanceWithID(procInst,actDefID,actInstID,personInfo);
        return actInstID;
    }
    
    public static void createAndStartActInstInstanceWithID(WFProcessInstInternal procInst,String actDefID,long actInstID,WFPrivateInfo personInfo) throws WFServiceException{
        // The activity is looked up in the cached definition of the process instance's own
        // process, so an actDefID from another process gives null and the exception below.
        Activity act = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(procInst.getProcessDefID()).findActivity(actDefID);
        long procInstID = procInst.getProcessInstID();
        if(act==null){
            throw new WFServiceException("cann't find act["+actDefID+"] in processInst["+procInstID+"]");
        }
        // check predefine activity duplicate problem
       List oldactList = procInst.getProcessInstContext().findActInstsByDefID(actDefID);
        Iterator iter = oldactList.iterator();
        while (iter.hasNext()) {
            WFActivityInstInternal activity = (WFActivityInstInternal)iter.next();
            // Any earlier instance of the same definition whose state is neither 7 nor 8 stops the
            // creation with error 21042003.
            if(activity.getCurrentState() != 7 && activity.getCurrentState() != 8)
                throw new WFServiceException(21042003,new Object[] { actDefID });
        }
        
        // The new instance is built from the definition, given state 10 and the catalog of the
        // process instance, and added to the process instance context before the start event is
        // published.
        WFActivityInstInternal actInst = WFEventUtilFacade.getActivityInstanceObject(act);
        actInst.setActivityInstID(actInstID);
        actInst.setProcessInstID(procInstID);
        actInst.setCurrentState(10);
        actInst.setCatalogUUID(procInst.getCatalogUUID());
        actInst.setCatalogName(procInst.getCatalogName());
        procInst.getProcessInstContext().addActInstance(actInst);
        try {
            WFEvent evt = WFEventFactory.createStartActivityEvent(procInst.getProcessDefID(),procInstID,actDefID,actInstID,personInfo,-1L,null);
            EventServiceFactory.getEventService().publish(evt);
        } catch (WFException ex) {
            if (ex instanceof WFServiceException) {
                throw (WFServiceException) ex;
            } else {
                throw new WFEngineException(ex,"");
            }
        }

    }
    /**
     * Returns IDs of non-route activities that may start after actDef. Every candidate from
     * getPossilbeListNormal must pass canStart, and a route candidate is expanded by recursing
     * with the route as the source. The lists are joined without removing duplicates, so an
     * activity reached through two routes appears twice.
     */
    public static List<String> getCanStartActList(WFProcess procDef,WFProcessInstInternal procInst,Activity actDef,List dynamicTransCtrls) throws WFServiceException
	{
		List<String> result = new ArrayList<String>();
		WFProcessInstContext context = procInst.getProcessInstContext();
		Transition[] transarr = procDef.getNextTransitions(actDef.getId());
		List<String> possilbeList = null;
		// Both catch blocks rethrow the exception unchanged, so definition and event errors reach
		// the caller as they are.
		try {
			possilbeList = ProcessSchedulerUtil.getPossilbeListNormal(procInst, actDef, transarr,dynamicTransCtrls);
		} catch (WFDefinitionException e) {
			throw e;
		} catch (WFEventException e) {
			throw e;
		}
		for(String actID :possilbeList)
		{
			try {
				boolean canStart = ProcessSchedulerUtil.canStart(actDef.getId(), actID, dynamicTransCtrls, procDef, context, false);
				// Candidates that fail canStart are dropped, and so is everything behind a route
				// that fails it.
				if (canStart == true) 
				{
					Activity oneAct = procDef.findActivity(actID);
					// route activities are expanded to the activities behind them
					if(oneAct.getType().equals("route"))
					{
						List<String> tempList = getCanStartActList(procDef,procInst,oneAct,dynamicTransCtrls);
						result.addAll(tempList);
					}
					else {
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
