/*
 * Implements the activity-instance operations of the engine API. Most state-changing calls
 * (finish, terminate, back, suspend, resume, restart, activate, change state) work the same way:
 * they resolve the owning process instance, build an event with WFEventFactory and publish it to
 * the event service, and the transition itself happens wherever that event is handled. Each of
 * these rethrows WFReasonableException and WFServiceException unchanged and wraps any other
 * WFException in WFEngineException. Queries read from the data access service or the instance
 * pool. Removal clears work items, their timers and their participants before it drops the
 * activity from its process context.
 */
package com.peldelia.workflow.engproc;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.OrderCond;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFEngineException;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.consts.ActivityState;
import com.peldelia.workflow.api.engine.ActivityInstManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.api.event.WFEvent;
import com.peldelia.workflow.api.exception.WFException;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.event.WFEventFactory;
import com.peldelia.workflow.event.WFEventUtilFacade;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTimer;
import com.peldelia.workflow.service.das.model.entities.WFTransition;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.das.model.context.WFActivityInstanceContext;
import com.peldelia.workflow.service.das.model.context.WFWorkItemContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ActivityInstManagerImpl implements ActivityInstManager {

	/**
	 * Used only by execRollBackAction and queryActivityInstanceState, to log a lookup failure
	 * before the same exception is thrown.
	 */
	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ActivityInstManagerImpl.class);

	/**
	 *  查询与指定流程实例相关的活动实例列表. 
	 *  
	 *  
	 * @throws DataAccessException 
	 * @see com.peldelia.workflow.api.engine.ActivityInstManager#queryActInstsByProcInstID(com.peldelia.workflow.api.engine.WFSessionHandle, long, com.peldelia.workflow.api.PageCond)
	 */
	public List<WFActivityInstInternal> queryActInstsByProcInstID(WFSessionHandle handle, long procInstID, PageCond pageCond) throws WFServiceException {
		// Query by example with only processInstID set, so every activity instance of that process
		// matches. Rows are ordered on activityInstID using flag 0, the opposite flag to the one
		// getLastActInst uses, and are paged by the caller's PageCond.
		WFActivityInstInternal criteria = new WFActivityInstInternal();
		criteria.setProcessInstID(procInstID);
		OrderCond oc = new OrderCond("activityInstID", 0); //$NON-NLS-1$
		List<WFActivityInstInternal> result = ServiceFactory.getDataAccessService().findBeanList(criteria, pageCond, oc, 2);
		return result;
	}

	/**
	 * 
	 * @param handle
	 * @param actInstID
	 * @throws DataAccessException
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 * @see com.peldelia.workflow.api.engine.ActivityInstManager#finishActivity(com.peldelia.workflow.api.engine.WFSessionHandle, long)
	 */
	public void finishActivity(WFSessionHandle handle, long actInstID) throws WFServiceException, WFReasonableException {
		try {
			// A result of -1 is the not-found value checked here; no event is built for an
			// activity whose process cannot be resolved.
			long procInstID = ServiceFactory.getKeyTranslateService().getProcessInstIDByActInstID(actInstID);
			if (procInstID == -1) {
				throw new WFEngineException("Can't find the process,actinstid=" + actInstID); //$NON-NLS-1$
			}
			// The true argument is the only difference from finishActivityAlone, which passes
			// false. Both pass -1 and a null last argument.
			ServiceFactory.getEventService().publish(WFEventFactory.createFinishActivityEvent(procInstID, actInstID, handle.getPrivateInfo(), -1, true, null));
		} catch (WFException e) {
			// Reasonable and service exceptions reach the caller with their own type, and any
			// other WFException is wrapped with its cause kept. Every publishing method below
			// repeats this pattern.
			if (e instanceof WFReasonableException) {
				throw (WFReasonableException) e;
			} else if (e instanceof WFServiceException) {
				throw (WFServiceException) e;
			} else {
				throw new WFEngineException(e, ""); //$NON-NLS-1$
			}
		}
	}

	/**
	 * 
	 * @param handle
	 * @param actInstID
	 * @throws DataAccessException
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 * @see com.peldelia.workflow.api.engine.ActivityInstManager#finishActivityAlone(com.peldelia.workflow.api.engine.WFSessionHandle, long)
	 */
	public void finishActivityAlone(WFSessionHandle handle, long actInstID) throws WFServiceException, WFReasonableException {
		try {
			long procInstID = ServiceFactory.getKeyTranslateService().getProcessInstIDByActInstID(actInstID);
			if (procInstID == -1) {
				throw new WFEngineException("Can't find the process,actinstid=" + actInstID); //$NON-NLS-1$
			}
			// Identical to finishActivity except for the false flag on the finish event.
			ServiceFactory.getEventService().publish(WFEventFactory.createFinishActivityEvent(procInstID, actInstID, handle.getPrivateInfo(), -1, false, null));
		} catch (WFException e) {
			if (e instanceof WFReasonableException) {
				throw (WFReasonableException) e;
			} else if (e instanceof WFServiceException) {
				throw (WFServiceException) e;
			} else {
				throw new WFEngineException(e, ""); //$NON-NLS-1$
			}
		}
	}

	/**
	 * 
	 * @param handle
	 * @param actInstID
	 * @throws DataAccessException
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 */
	public void terminateActivity(WFSessionHandle handle, long actInstID) throws WFServiceException, WFReasonableException {
		// Unlike finishActivity, this loads both instances instead of asking the key-translate
		// service, because the terminate event also needs the process definition ID and the
		// activity definition ID.
		DataAccessService das = ServiceFactory.getDataAccessService();
		WFActivityInstInternal actInst = das.findActivityInstanceByID(actInstID);
		if (actInst == null) {
			throw new WFEngineException(21040002, new Object[]{Long.valueOf(actInstID)});
		}
		WFProcessInstInternal procInst = das.findProcessInstanceByID(actInst.getProcessInstID());
		if (procInst == null) {
			throw new WFEngineException("Can't find the process instance"); //$NON-NLS-1$
		}
		try {
			WFEvent event = WFEventFactory.createTerminateActivityEvent(procInst.getProcessDefID(), procInst.getProcessInstID(),
					actInst.getActivityDefID(), actInst.getActivityInstID(), handle.getPrivateInfo(), -1, null);
			ServiceFactory.getEventService().publish(event);
		} catch (WFException e) {
			if (e instanceof WFReasonableException) {
				throw (WFReasonableException) e;
			} else if (e instanceof WFServiceException) {
				throw (WFServiceException) e;
			} else {
				throw new WFEngineException(e, ""); //$NON-NLS-1$
			}
		}
	}

	/**
	 * 回退到以前活动
	 * @param handle
	 * @param actInstID
	 * @throws DataAccessException
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 */
	public void backActivity(WFSessionHandle handle, long actInstID) throws WFServiceException, WFReasonableException {
		// Both lookups sit outside the try, so a missing activity or process instance raises its
		// own exception directly and is never rewrapped.
		WFActivityInstInternal ai = ServiceFactory.getDataAccessService().findActivityInstanceByID(actInstID);
		if (ai == null) {
			throw new WFEngineException("Can't find the activity instance,id=" + actInstID); //$NON-NLS-1$
		}
		WFProcessInstInternal procInst = ServiceFactory.getDataAccessService().findProcessInstanceByID(ai.getProcessInstID());
		if (procInst == null) {
			throw new WFEngineException("Can't find the process instance of the activity,id=" + actInstID); //$NON-NLS-1$
		}
		// The event is built before the try, so only a failure while publishing goes through the
		// rethrow logic below.
		WFEvent event = WFEventFactory.createBackWordActivityEvent(procInst.getProcessDefID(), procInst.getProcessInstID(), ai.getActivityDefID(),
				ai.getActivityInstID(), handle.getPrivateInfo(), -1, null);
		try {
			ServiceFactory.getEventService().publish(event);
		} catch (WFException e) {
			if (e instanceof WFReasonableException) {
				throw (WFReasonableException) e;
			} else if (e instanceof WFServiceException) {
				throw (WFServiceException) e;
			} else {
				throw new WFEngineException(e, ""); //$NON-NLS-1$
			}
		}
	}

	/**
	 *  完成活动. 
	 *  
	 *  
	 * @see com.peldelia.workflow.api.engine.ActivityInstManager#finishActivityByDefID(com.peldelia.workflow.api.engine.WFSessionHandle, long, java.lang.String)
	 */
	public void finishActivityByDefID(WFSessionHandle handle, long procInstID, String actDefID) throws WFServiceException, WFReasonableException {
		try {
			// Resolves the newest instance of this activity definition and then delegates to
			// finishActivity, so the same finish event is published with flag true. A missing
			// instance fails in getLastActInst before anything is published.
			long actInstID = getLastActInst(procInstID, actDefID);
			finishActivity(handle, actInstID);
		} catch (WFException e) {
			if (e instanceof WFReasonableException) {
				throw (WFReasonableException) e;
			} else if (e instanceof WFServiceException) {
				throw (WFServiceException) e;
			} else {
				throw new WFEngineException(""); //$NON-NLS-1$
			}
		}
	}

	/**
	 *  Get the last instance of the activity definition. 
	 * @param procInstID
	 * @param actDefID
	 * @return actInstID
	 * @throws DataAccessException
	 * @throws WFEngineException
	 */
	private static long getLastActInst(long procInstID, String actDefID) throws DataAccessException, WFEngineException {
		// The process ID and activity definition ID form the filter. activityInstID with order
		// flag 1 sets the sort, and a page size of 1 keeps only the first row in that order.
		WFActivityInstInternal ai = new WFActivityInstInternal();
		ai.setProcessInstID(procInstID);
		ai.setActivityDefID(actDefID);
		OrderCond oc = new OrderCond("activityInstID", 1); //$NON-NLS-1$
		List list = ServiceFactory.getDataAccessService().findBeanList(ai, new PageCond(1), oc);
		// No instance of the activity definition in this process is an error here, whereas
		// findLastActInstByDefID returns null for the same query.
		if (list.size() != 1) {
			throw new WFEngineException("Can't find the activity instance"); //$NON-NLS-1$
		}
		ai = (WFActivityInstInternal) list.get(0);
		return ai.getActivityInstID();
	}

	/**
	 *  
	 * @param handle
	 * @param actInstID
	 * @throws DataAccessException
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 * @see com.peldelia.workflow.api.engine.ActivityInstManager#suspendActivityInstance(com.peldelia.workflow.api.engine.WFSessionHandle, long)
	 */
	public void suspendActivityInstance(WFSessionHandle handle, long actInstID) throws WFServiceException, WFReasonableException {
		// The loaded instance only proves that the activity exists. The process ID for the event
		// comes from the key-translate service, not from this object.
		DataAccessService das = ServiceFactory.getDataAccessService();
		WFActivityInstInternal actInst = das.findActivityInstanceByID(actInstID);
		if (actInst == null) {
			throw new WFEngineException("Can't find the activity instance By actInstID=" + actInstID); //$NON-NLS-1$
		}
		try {
			long procInstID = ServiceFactory.getKeyTranslateService().getProcessInstIDByActInstID(actInstID);
			if (procInstID == -1) {
				throw new WFEngineException("Can't find the process,actinstid=" + actInstID); //$NON-NLS-1$
			}
			WFEvent event = WFEventFactory.createSuspendActivityEvent(procInstID, actInstID, handle.getPrivateInfo(), -1, null);
			ServiceFactory.getEventService().publish(event);
		} catch (WFException e) {
			if (e instanceof WFReasonableException) {
				throw (WFReasonableException) e;
			} else if (e instanceof WFServiceException) {
				throw (WFServiceException) e;
			} else {
				throw new WFEngineException(""); //$NON-NLS-1$
			}
		}
	}

	/**
	 *  
	 * @param handle
	 * @param actInstID
	 * @throws DataAccessException
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 * @see com.peldelia.workflow.api.engine.ActivityInstManager#resumeActivityInstance(com.peldelia.workflow.api.engine.WFSessionHandle, long)
	 */
	public void resumeActivityInstance(WFSessionHandle handle, long actInstID) throws WFServiceException, WFReasonableException {
		// As in suspendActivityInstance, the lookup is only an existence check before the process
		// ID is resolved and the resume event is published.
		DataAccessService das = ServiceFactory.getDataAccessService();
		WFActivityInstInternal actInst = das.findActivityInstanceByID(actInstID);
		if (actInst == null) {
			throw new WFEngineException("Can't find the activity instance By actInstID=" + actInstID); //$NON-NLS-1$
		}
		try {
			long procInstID = ServiceFactory.getKeyTranslateService().getProcessInstIDByActInstID(actInstID);
			if (procInstID == -1) {
				throw new WFEngineException("Can't find the process,actinstid=" + actInstID); //$NON-NLS-1$
			}
			WFEvent event = WFEventFactory.createResumeActivityEvent(procInstID, actInstID, handle.getPrivateInfo(), -1, null);
			ServiceFactory.getEventService().publish(event);
		} catch (WFException e) {
			if (e instanceof WFReasonableException) {
				throw (WFReasonableException) e;
			} else if (e instanceof WFServiceException) {
				throw (WFServiceException) e;
			} else {
				throw new WFEngineException(e, ""); //$NON-NLS-1$
			}
		}
	}

	/**
	 *  
	 * @param handle
	 * @param actInstID
	 * @return the activity instances that led to the given one
	 * @throws WFServiceException
	 * @see com.peldelia.workflow.api.engine.ActivityInstManager#queryPreviousActInsts(com.peldelia.workflow.api.engine.WFSessionHandle, long)
	 */
	public List<WFActivityInstInternal> queryPreviousActInsts(WFSessionHandle handle, long actInstID) throws WFServiceException {
		// Walks transitions backwards: each transition whose result is this activity instance
		// names a cause instance, and each cause that can still be loaded is collected. A cause
		// reached by two transitions is added twice.
		DataAccessService das = ServiceFactory.getDataAccessService();
		List resultList = null;
		WFTransition criteria = WFTransition.getCriteriaObject();
		criteria.setResultActInstID(actInstID);
		// A page size of Integer.MAX_VALUE fetches every matching transition in one page.
		List transList = das.findBeanList(criteria, new PageCond(Integer.MAX_VALUE));
		resultList = new ArrayList();
		for (int i = 0; i < transList.size(); i++) {
			WFTransition trans = (WFTransition) transList.get(i);
			WFActivityInstInternal causeAct = das.findActivityInstanceByID(trans.getCauseActInstID());
			// A cause instance that cannot be loaded is skipped, so the list can be shorter than
			// the transition count. With no transitions the result is an empty list rather than
			// null.
			if (causeAct != null) {
				resultList.add(causeAct);
			}
		}
		return resultList;
	}

	/**
	 *  
	 * @param handle
	 * @param actInstID
	 * @throws WFServiceException
	 * @see com.peldelia.workflow.api.engine.ActivityInstManager#restartActInst(com.peldelia.workflow.api.engine.WFSessionHandle, long)
	 */
	public void restartActInst(WFSessionHandle handle, long actInstID) throws WFServiceException, WFReasonableException {
		// Restart and activate read from the instance pool rather than the data access service.
		// Both collect the process definition ID, process instance ID and activity definition ID
		// that the event needs.
		long procDefID = 0;
		long procInstID = 0;
		String actDefID = null;
		WFActivityInstInternal actInst = ServiceFactory.getInstancePool().findActivityInstanceByID(actInstID);
		if (actInst == null) {
			WFEngineException ex = new WFEngineException("Can't find the Activity Instance By actInstID=" + actInstID); //$NON-NLS-1$
			throw ex;
		}
		actDefID = actInst.getActivityDefID();
		procInstID = actInst.getProcessInstID();
		WFProcessInstInternal procInst = ServiceFactory.getInstancePool().findProcessInstanceByID(procInstID);
		if (procInst == null) {
			WFEngineException ex = new WFEngineException("Can't find the Process Instance By procInstID=" + procInstID); //$NON-NLS-1$
			throw ex;
		}
		procDefID = procInst.getProcessDefID();

		try {
			// Publishes a restart event. activateActInst builds its event from the same inputs but
			// uses createStartActivityEvent.
			WFEvent event = WFEventFactory.createRestartActEvent(procDefID, procInstID, actDefID, actInstID, handle.getPrivateInfo(), -1, null);
			ServiceFactory.getEventService().publish(event);
		} catch (WFException ex) {
			if (ex instanceof WFReasonableException) {
				throw (WFReasonableException) ex;
			} else if (ex instanceof WFServiceException) {
				throw (WFServiceException) ex;
			} else {
				throw new WFEngineException(ex, ""); //$NON-NLS-1$
			}
		}

	}

	/**
	 *  
	 * @param handle
	 * @param actInstID
	 * @throws WFServiceException
	 * @see com.peldelia.workflow.api.engine.ActivityInstManager#activateActInst(com.peldelia.workflow.api.engine.WFSessionHandle, long)
	 */
	public void activateActInst(WFSessionHandle handle, long actInstID) throws WFServiceException, WFReasonableException {
		// Same lookups as restartActInst; only the event factory method differs.
		long procDefID = 0;
		long procInstID = 0;
		String actDefID = null;
		WFActivityInstInternal actInst = ServiceFactory.getInstancePool().findActivityInstanceByID(actInstID);
		if (actInst == null) {
			WFEngineException ex = new WFEngineException("Can't find the Activity Instance By actInstID=" + actInstID); //$NON-NLS-1$
			throw ex;
		}
		actDefID = actInst.getActivityDefID();
		procInstID = actInst.getProcessInstID();
		WFProcessInstInternal procInst = ServiceFactory.getInstancePool().findProcessInstanceByID(procInstID);
		if (procInst == null) {
			WFEngineException ex = new WFEngineException("Can't find the Process Instance By procInstID=" + procInstID); //$NON-NLS-1$
			throw ex;
		}
		procDefID = procInst.getProcessDefID();

		try {
			WFEvent event = WFEventFactory.createStartActivityEvent(procDefID, procInstID, actDefID, actInstID, handle.getPrivateInfo(), -1, null);
			ServiceFactory.getEventService().publish(event);
		} catch (WFException ex) {
			if (ex instanceof WFReasonableException) {
				throw (WFReasonableException) ex;
			} else if (ex instanceof WFServiceException) {
				throw (WFServiceException) ex;
			} else {
				throw new WFEngineException(ex, ""); //$NON-NLS-1$
			}
		}
	}

	/**
	 *  执行activity的复原动作.
	 * @see com.peldelia.workflow.api.engine.ActivityInstManager#execRollBackAction(com.peldelia.workflow.api.engine.WFSessionHandle, long)
	 */
	public void execRollBackAction(WFSessionHandle handle, long actInstID) throws WFServiceException, WFReasonableException {
		// The rollback needs the activity definition, so this walks activity instance, process
		// instance, cached process definition and then the activity, in that order. A missing
		// instance or activity is logged and then thrown.
		DataAccessService das = ServiceFactory.getDataAccessService();
		WFActivityInstInternal actInst = das.findActivityInstanceByID(actInstID);
		if (actInst == null) {
			WFEngineException ex = new WFEngineException("Can't find the activity instance.id=" + actInstID); //$NON-NLS-1$
			logger.log(40000, "", ex); //$NON-NLS-1$
			throw ex;
		}
		WFProcessInstInternal procInst = das.findProcessInstanceByID(actInst.getProcessInstID());
		if (procInst == null) {
			WFEngineException ex = new WFEngineException("Can't find the process instance.id=" + actInst.getProcessInstID()); //$NON-NLS-1$
			logger.log(40000, "", ex); //$NON-NLS-1$
			throw ex;
		}
		WFProcess procDefine = ServiceFactory.getDefCatcheService().getProcessDefine(procInst.getProcessDefID());
		// findActivity is looked up by the activity instance's definition ID and cast to Activity.
		// A null result stops the rollback before anything runs.
		Activity activity = (Activity) procDefine.findActivity(actInst.getActivityDefID());
		if (activity == null) {
			WFEngineException ex = new WFEngineException("Can't find the activity.id=" + actInst.getActivityDefID()); //$NON-NLS-1$
			logger.log(40000, "", ex); //$NON-NLS-1$
			throw ex;
		}
		// Unlike the other operations, no event is published here. The activity definition, the
		// instance ID and the data access service go straight to WFEventUtilFacade.
		WFEventUtilFacade.execRollBackAction(activity, actInstID, das);
	}

	/**
	 *  查询指定活动实例的状态.
	 *  
	 * @see com.peldelia.workflow.api.engine.ActivityInstManager#queryActivityInstanceState(com.peldelia.workflow.api.engine.WFSessionHandle, long)
	 */
	public int queryActivityInstanceState(WFSessionHandle handle, long actInstID) throws WFServiceException {
		// A missing instance is logged and thrown rather than reported through a state value, so
		// every returned int comes from a stored instance.
		WFActivityInstInternal ai = ServiceFactory.getDataAccessService().findActivityInstanceByID(actInstID, 2);
		if (ai == null) {
			WFEngineException ex = new WFEngineException("Can't find the activity instance.id=" + actInstID); //$NON-NLS-1$
			logger.log(40000, "", ex); //$NON-NLS-1$
			throw ex;
		}
		return ai.getCurrentState();
	}

	/**
	 *  查找最后一个指定活动的activity instance对象. 
	 *  
	 * @param sess 会话句柄
	 * @param procInstID 流程实例id
	 * @param actDefID 活动模板id
	 * @throws WFServiceException
	 * @return 活动实例对象,或者null
	 * @see com.peldelia.workflow.api.engine.ActivityInstManager#findLastActInstByDefID(com.peldelia.workflow.api.engine.WFSessionHandle, long, java.lang.String)
	 */
	public WFActivityInstInternal findLastActInstByDefID(WFSessionHandle sess, long procInstID, String actDefID) throws WFServiceException {
		// Same query as getLastActInst, but an empty result returns null instead of throwing, so
		// callers must test for null.
		WFActivityInstInternal ai = new WFActivityInstInternal();
		ai.setProcessInstID(procInstID);
		ai.setActivityDefID(actDefID);
		OrderCond oc = new OrderCond("activityInstID", 1); //$NON-NLS-1$
		List list = ServiceFactory.getDataAccessService().findBeanList(ai, new PageCond(1), oc);
		if (list.size() == 1) {
			ai = (WFActivityInstInternal) list.get(0);
			return ai;
		}
		return null;
	}

	/**
	 * 开始一个指定的活动实例.
	 * @param handle - 会话句柄
	 * @param procInstID - 流程实例id
	 * @param actDefID - 活动模板id
	 * @return 刚刚创建的活动实例id
	 * @see com.peldelia.workflow.api.engine.ActivityInstManager#startActInst(com.peldelia.workflow.api.engine.WFSessionHandle, long, java.lang.String)
	 */
	public long startActInst(WFSessionHandle handle, long procInstID, String actDefID) throws WFServiceException {
		// The process instance comes from the pool and is passed as found.
		// ActivityInstManagerImplHelp creates and starts the activity instance and supplies the ID
		// that is returned.
		WFProcessInstInternal procInst = ServiceFactory.getInstancePool().findProcessInstanceByID(procInstID);
		return ActivityInstManagerImplHelp.createAndStartActInstInstance(procInst, actDefID, handle.getPrivateInfo());
	}

	/**
	 *  查询下一个将要执行的活动实例.
	 *
	 * @param handle 会话句柄
	 * @param actInstID 指定的活动实例id
	 * @throws WFServiceException
	 * @see com.peldelia.workflow.api.engine.ActivityInstManager#queryNextActInsts(com.peldelia.workflow.api.engine.WFSessionHandle, long)
	 */
	public WFActivityInstInternal[] queryNextActInsts(WFSessionHandle handle, long actInstID) throws WFServiceException {
		// Delegates entirely to the helper; the session handle is not used.
		return ActivityInstManagerImplHelp.queryNextActInsts(actInstID);
	}

	/**
	 *  查询下一个可指派的活动实例. 
	 *  
	 * @param handle 会话句柄
	 * @param actInstID 指定的活动实例id
	 * @return 所有符合条件的活动实例列表
	 * @see com.peldelia.workflow.api.engine.ActivityInstManager#queryNextApointableActInsts(com.peldelia.workflow.api.engine.WFSessionHandle, long)
	 */
	public List<WFActivityInstInternal> queryNextApointableActInsts(WFSessionHandle handle, long actInstID) throws WFServiceException {
		// Delegates entirely to the helper; as with queryNextActInsts, the session handle is
		// ignored.
		return ActivityInstManagerImplHelp.queryNextApointableActInsts(actInstID);
	}

	/**
	 *  迁移活动实例状态. 
	 *  
	 * @param handle
	 * @param actInstID
	 * @param destState
	 * @throws WFReasonableException
	 * @throws WFServiceException
	 * @see com.peldelia.workflow.api.engine.ActivityInstManager#changeActivityInstanceState(com.peldelia.workflow.api.engine.WFSessionHandle, long, int)
	 */
	public void changeActivityInstanceState(WFSessionHandle handle, long actInstID, int destState) throws WFReasonableException, WFServiceException {
		// The target state must appear in ActivityState.getNextStateList for the current state.
		// Otherwise a WFServiceException is thrown and no event is published.
		WFActivityInstInternal actInst = ServiceFactory.getInstancePool().findActivityInstanceByID(actInstID);
		if (actInst == null) {
			throw new WFServiceException(" Can't find activity instance , id : " + actInstID); //$NON-NLS-1$
		}
		List<Integer> list = ActivityState.getNextStateList(actInst.getCurrentState());
		// contains autoboxes destState to Integer and compares by value. For example, if the
		// current state allows only 3 and 5, a destState of 4 takes the else branch.
		if (list.contains(destState)) {
			try {
				// The event carries the process instance ID and activity definition ID from the
				// pooled instance, with destState as the final argument.
				WFEvent event = WFEventFactory.createChangeActivityInstStateEvent(-1, actInst.getProcessInstID(), actInst.getActivityDefID(), actInstID, handle
						.getPrivateInfo(), -1, null, destState);

				ServiceFactory.getEventService().publish(event);

			} catch (WFException ex) {
				if (ex instanceof WFReasonableException) {
					throw (WFReasonableException) ex;
				} else if (ex instanceof WFServiceException) {
					throw (WFServiceException) ex;
				} else {
					throw new WFEngineException(ex, ""); //$NON-NLS-1$
				}
			}
		} else {
			throw new WFServiceException(" Can't change activity instance state to : " + destState); //$NON-NLS-1$
		}

	}

	/**
	 *  
	 * @see com.peldelia.workflow.api.engine.ActivityInstManager#queryActivityInstancesByActivityDefID(com.peldelia.workflow.api.engine.WFSessionHandle, long, java.lang.String, com.peldelia.workflow.api.PageCond)
	 */
	public List<WFActivityInstInternal> queryActivityInstancesByActivityDefID(WFSessionHandle handle, long procInstID, String activityDefID, PageCond pageCond) throws WFServiceException {
		// Same query as queryActInstsByProcInstID with activityDefID added to the criteria, so it
		// returns only the instances of one activity definition, ordered and paged the same way.
		WFActivityInstInternal criteria = new WFActivityInstInternal();
		criteria.setProcessInstID(procInstID);
		criteria.setActivityDefID(activityDefID);
		OrderCond oc = new OrderCond("activityInstID", 0); //$NON-NLS-1$
		List<WFActivityInstInternal> result = ServiceFactory.getDataAccessService().findBeanList(criteria, pageCond, oc, 2);
		return result;
	}

	/**
	 *  
	 * @see com.peldelia.workflow.api.engine.ActivityInstManager#getActivityInstanceNextStateList(com.peldelia.workflow.api.engine.WFSessionHandle, long)
	 */
	public List<Integer> getActivityInstanceNextStateList(WFSessionHandle handle, long actInstID) throws WFServiceException {
		// This is the same list that changeActivityInstanceState checks destState against, so
		// callers can use it to see in advance which transitions will be accepted.
		WFActivityInstInternal actInst = ServiceFactory.getInstancePool().findActivityInstanceByID(actInstID);
		if (actInst == null) {
			throw new WFServiceException(" Can't find activity instance , id : " + actInstID); //$NON-NLS-1$
		}
		return ActivityState.getNextStateList(actInst.getCurrentState());
	}

	/**
	 *  
	 * @see com.peldelia.workflow.api.engine.ActivityInstManager#queryActivityInstByActivityInstID(com.peldelia.workflow.api.engine.WFSessionHandle, long)
	 */
	public WFActivityInstInternal queryActivityInstByActivityInstID(WFSessionHandle handle, long actInstID) {
		// Unlike the other lookups, the pool result is returned without a null check or exception.
		WFActivityInstInternal actInst = ServiceFactory.getInstancePool().findActivityInstanceByID(actInstID);
		return actInst;
	}

	/**
	 * 删除活动实例，连同其工作项、工作项的定时器和参与者
	 * @param handle
	 * @param actInstID
	 * @return 1
	 * @throws WFServiceException
	 */
	public int removeActivityInstance(WFSessionHandle handle, long actInstID) throws WFServiceException {
		// Work items are cleared first. For each one, its timers are deleted through the data
		// access service and its participants are removed through its context, and only then is
		// the work item removed from the activity context.
		WFActivityInstInternal actInst = ServiceFactory.getInstancePool().findActivityInstanceByID(actInstID);
		if (actInst == null) {
			throw new WFServiceException(21040002, new Object[]{Long.valueOf(actInstID)});
		}
		WFActivityInstanceContext actInstContext = actInst.getActivityInstContext();

		List workItmes = actInstContext.findAllWorkItems();
		if (workItmes != null) {
			for (Iterator iter = workItmes.iterator(); iter.hasNext();) {
				WFWorkItemInternal wi = (WFWorkItemInternal) iter.next();
				WFWorkItemContext context = (WFWorkItemContext) wi.getWorkItemContext();
				WFTimer t = WFTimer.getCriteriaObject();
				// Timers are matched on a string object ID, so the numeric work item ID is
				// converted; work item 1205 matches timers whose objectID is "1205".
				t.setObjectID(String.valueOf(wi.getWorkItemID()));
				// A page size of Integer.MAX_VALUE loads all matching timers at once, so each one
				// is deleted in this loop.
				List timers = ServiceFactory.getDataAccessService().findBeanList(t, new PageCond(Integer.MAX_VALUE));
				if (timers != null) {
					for (Iterator timersIter = timers.iterator(); timersIter.hasNext();) {
						PersistentObject pObject = (PersistentObject) timersIter.next();
						ServiceFactory.getDataAccessService().removeObject(pObject);
					}
				}
				List<WFWIParticipant> wip = context.findAllWIParticipant();
				if (wip != null) {
					for (WFWIParticipant participant : wip) {
						context.removeWIParticipant(participant);
					}
				}
				// Each work item is removed only after its timers and participants are gone.
				actInstContext.removeWorkItem(wi);
			}

		}
		// The activity instance is removed last, through its owning process instance's context
		// taken from the pool.
		ServiceFactory.getInstancePool().findProcessInstanceByID(actInst.getProcessInstID()).getProcessInstContext().removeActInstance(actInst.getActivityInstID());
		// Always 1, whatever number of work items, timers or participants were removed.
		return 1;

	}

	/**
	 * Not implemented; always returns null.
	 */
	public List<WFActivityInstInternal> queryNextActivityInstsByActivityInstID(WFSessionHandle handle, long actInstID, boolean fetchParticipant) throws WFServiceException {
		return null;
	}

	/**
	 * Not implemented; always returns null.
	 */
	public List<WFActivityInstInternal> queryNextActivityInstsByWorkItemID(WFSessionHandle handle, long workItemID, boolean fetchParticipant) throws WFServiceException {
		return null;
	}
}
