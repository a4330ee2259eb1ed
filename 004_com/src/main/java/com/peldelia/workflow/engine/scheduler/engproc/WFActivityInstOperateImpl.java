/*
 * Turns API-level requests on activity instances into engine work, mostly by looking up the
 * activity and often its process instance, then publishing a matching event from WFEventFactory
 * through the shared event service. Most methods call MultiTenancyHelper on the activity ID before
 * any lookup. Lookups go either through the IWFInstancePool or through DataAccessService,
 * depending on the method. A few operations act directly instead of publishing an event: removing
 * an instance deletes its timers, participants and work items, attribute updates set fields on the
 * pooled object, and rollback actions run through WFEventUtilFacade. The event-publishing methods
 * rethrow WFReasonableException and WFServiceException unchanged and wrap any other WFException in
 * a WFEngineException.
 */
package com.peldelia.workflow.engine.scheduler.engproc;

import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.common.exception.WFEngineException;
import com.peldelia.workflow.engine.common.util.MultiTenancyHelper;
import com.peldelia.workflow.engine.scheduler.engine.IRelativeDataManager;
import com.peldelia.workflow.engine.scheduler.engine.IWFActivityInstOperate;
import com.peldelia.workflow.engine.scheduler.event.WFEventUtilFacade;
import com.peldelia.workflow.event.framework.EventServiceFactory;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.event.WFEventFactory;
import com.peldelia.workflow.instpool.keytrans.WFKeyTranslatorService;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.model.consts.ActivityState;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.context.WFActivityInstanceContext;
import com.peldelia.workflow.service.das.model.context.WFWorkItemContext;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTimer;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class WFActivityInstOperateImpl implements IWFActivityInstOperate {

	/**
	 * Per-instance logger; it is used only by execRollBackAction, which logs each lookup failure
	 * before throwing it.
	 */
	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFActivityInstOperateImpl.class);

	/*
	 * 完成活动实例
	 */
	public void finishActivity(WFSessionHandle handle, long actInstID, boolean isSplitTrans) throws WFServiceException,
			WFReasonableException {
		// Passes a null map, so no relative data is written, and sets isTerminateWI to true; the
		// caller's split-transaction flag is handed through unchanged.
		finishActivityInstWithRelativeData(handle, actInstID, null, true, isSplitTrans);
	}

	/**
	 * Shared path for every finish variant: it resolves the process instance ID from the activity
	 * ID, optionally writes relative data, then publishes one finish event. Any exception inside
	 * the try is wrapped in a WFServiceException, including the not-found WFEngineException thrown
	 * there.
	 */
	public void finishActivityInstWithRelativeData(final WFSessionHandle handle, final long actInstID,
			final Map<String, Object> map, boolean isTerminateWI, boolean isSplitTrans) throws WFServiceException {
		// 检验是否存在多租户问题
		MultiTenancyHelper.validateMultiTenancyByActivityInstID(actInstID);

		try {
			long procInstID = WFServiceFactory.getService(WFKeyTranslatorService.class).getProcessInstIDByActInstID(actInstID);
			// The key translator reports a missing mapping as -1 rather than null, so -1 is
			// checked explicitly.
			if (procInstID == -1) {
				throw new WFEngineException("Can't find the process,actinstid=" + actInstID);
			}
			// Relative data is stored under the resolved process instance before the finish event
			// is created and published; with a null map this step is skipped.
			if (map != null) {
				IRelativeDataManager.INSTANCE.setRelativeDataBatch(handle, procInstID, map);
			}
			// isTerminateWI is carried into the event; finishActivity passes true and
			// finishActivityAlone passes false.
			WFEvent event = WFEventFactory.createFinishActivityEvent(procInstID, actInstID, handle.getPrivateInfo(), -1, isTerminateWI, null);
			// The split-transaction flag decides whether the event runs in its own transaction
			// segment.
			event.setUseTxSegment(isSplitTrans);
			EventServiceFactory.getEventService().publish(event);
		} catch (Exception e) {
			throw new WFServiceException(e);
		}
	}

	/**
	 * Same as the three-argument overload with isSplitTrans set to false.
	 */
	public void finishActivity(WFSessionHandle handle, long actInstID) throws WFServiceException {
		finishActivityInstWithRelativeData(handle, actInstID, null, true, false);

	}

	/**
	 * Differs from finishActivity only in passing isTerminateWI as false, so the finish event is
	 * created with that flag off.
	 */
	public void finishActivityAlone(WFSessionHandle handle, long actInstID) throws WFServiceException {
		finishActivityInstWithRelativeData(handle, actInstID, null, false, false);
	}

	/*
	 * 终止活动实例
	 */
	public void terminateActivity(WFSessionHandle handle, long actInstID) throws WFServiceException, WFReasonableException {

		// 检验是否存在多租户问题
		MultiTenancyHelper.validateMultiTenancyByActivityInstID(actInstID);

		// 获得ActInst
		IWFInstancePool pool = WFServiceFactory.getService(IWFInstancePool.class);
		// Reads through the instance pool; the event below needs both definition IDs, so both the
		// activity and its process instance must be found first.
		WFActivityInstInternal actInst = pool.findActivityInstanceByID(actInstID);
		if (actInst == null) {
			// Numeric error code with the activity instance ID as its only message argument.
			throw new WFEngineException(21040002, new Object[] { actInstID });
		}

		WFProcessInstInternal procInst = pool.findProcessInstanceByID(actInst.getProcessInstID());

		if (procInst == null) {
			throw new WFEngineException("Can't find the process instance");
		}

		try {

			EventServiceFactory.getEventService().publish(
					WFEventFactory.createTerminateActivityEvent(procInst.getProcessDefID(), procInst.getProcessInstID(), actInst
							.getActivityDefID(), actInst.getActivityInstID(), handle.getPrivateInfo(), -1, null));
		} catch (WFException e) {
			// Reasonable and service exceptions keep their type so callers can tell them apart;
			// any other WFException is wrapped with an empty message and the original as cause.
			if (e instanceof WFReasonableException)
				throw (WFReasonableException) e;
			if (e instanceof WFServiceException)
				throw (WFServiceException) e;
			throw new WFEngineException(e, "");
		}

	}

	/*
	 * 回退活动实例
	 */
	public void backActivity(WFSessionHandle handle, long actInstID) throws WFServiceException, WFReasonableException {

		// 检验是否存在多租户问题
		MultiTenancyHelper.validateMultiTenancyByActivityInstID(actInstID);

		// This method reads through DataAccessService rather than the instance pool.
		WFActivityInstInternal ai = WFServiceFactory.getService(DataAccessService.class).findActivityInstanceByID(actInstID);
		if (ai == null) {
			throw new WFEngineException("Can't find the activity instance,id=" + actInstID);
		}
		WFProcessInstInternal procInst = WFServiceFactory.getService(DataAccessService.class).findProcessInstanceByID(
				ai.getProcessInstID());
		if (procInst == null) {
			throw new WFEngineException("Can't find the process instance of the activity,id=" + actInstID);
		}

		// The event is built outside the try, so only failures raised while publishing go through
		// the exception translation below.
		WFEvent event = WFEventFactory.createBackWordActivityEvent(procInst.getProcessDefID(), procInst.getProcessInstID(), ai
				.getActivityDefID(), ai.getActivityInstID(), handle.getPrivateInfo(), -1, null);
		try {
			EventServiceFactory.getEventService().publish(event);
		} catch (WFException e) {
			if (e instanceof WFReasonableException)
				throw (WFReasonableException) e;
			if (e instanceof WFServiceException)
				throw (WFServiceException) e;
			throw new WFEngineException(e, "");
		}

	}

	/**
	 * 根据定义ID获得最后一个活动实例，并且结束该活动实例。
	 * 
	 * @param procInstID
	 *            流程实例ID
	 * @param actDefID
	 *            活动定义ID
	 */
	public void finishActivityByDefID(WFSessionHandle handle, long procInstID, String actDefID) throws WFServiceException,
			WFReasonableException {
		try {
			// The instance ID comes from getLastActInst; its not-found error and any
			// DataAccessException both reach the catch below if they are WFException subtypes.
			long actInstID = getLastActInst(procInstID, actDefID);
			finishActivity(handle, actInstID);

		} catch (WFException e) {
			if (e instanceof WFReasonableException)
				throw (WFReasonableException) e;
			if (e instanceof WFServiceException)
				throw (WFServiceException) e;
			throw new WFEngineException("");
		}
	}

	/**
	 * Queries by example: a blank WFActivityInstInternal carrying only the process instance ID and
	 * activity definition ID acts as the filter. A one-row page ordered by activityInstID with
	 * order flag 1 decides which matching instance is returned.
	 */
	private static long getLastActInst(long procInstID, String actDefID) throws DataAccessException, WFEngineException {
		WFActivityInstInternal ai = new WFActivityInstInternal();
		ai.setProcessInstID(procInstID);
		ai.setActivityDefID(actDefID);

		OrderCond oc = new OrderCond("activityInstID", 1);
		List list = WFServiceFactory.getService(DataAccessService.class).findBeanList(ai, new PageCond(1), oc);
		// An empty result, meaning the definition has no instance in that process, raises the
		// not-found error; a page of size one is not expected to hold more than one row.
		if (list.size() != 1) {
			throw new WFEngineException("Can't find the activity instance");
		} else {
			return ((WFActivityInstInternal) list.get(0)).getActivityInstID();
		}
	}

	/*
	 * 挂起活动实例
	 */
	public void suspendActivityInstance(WFSessionHandle handle, long actInstID) throws WFServiceException, WFReasonableException {

		// 检验是否存在多租户问题
		MultiTenancyHelper.validateMultiTenancyByActivityInstID(actInstID);

		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);

		// The existence check reads through DataAccessService, but the process instance ID is then
		// taken from the key translator instead of from the loaded record.
		WFActivityInstInternal actInst = das.findActivityInstanceByID(actInstID);
		if (actInst == null) {
			throw new WFEngineException("Can't find the activity instance By actInstID=" + actInstID);
		}

		try {
			long procInstID = WFServiceFactory.getService(WFKeyTranslatorService.class).getProcessInstIDByActInstID(actInstID);
			if (procInstID == -1) {
				throw new WFEngineException("Can't find the process,actinstid=" + actInstID);
			}

			// The suspend event needs only the process and activity instance IDs, so no process
			// definition lookup is made.
			EventServiceFactory.getEventService().publish(
					WFEventFactory.createSuspendActivityEvent(procInstID, actInstID, handle.getPrivateInfo(), -1, null));
		} catch (WFException e) {
			if (e instanceof WFReasonableException)
				throw (WFReasonableException) e;
			if (e instanceof WFServiceException)
				throw (WFServiceException) e;
			throw new WFEngineException("");
		}
	}

	/**
	 * Mirrors suspendActivityInstance step for step but publishes a resume event; an unexpected
	 * WFException is wrapped with its cause kept.
	 */
	public void resumeActivityInstance(WFSessionHandle handle, long actInstID) throws WFServiceException, WFReasonableException {

		// 检验是否存在多租户问题
		MultiTenancyHelper.validateMultiTenancyByActivityInstID(actInstID);

		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);

		WFActivityInstInternal actInst = das.findActivityInstanceByID(actInstID);
		if (actInst == null) {
			throw new WFEngineException("Can't find the activity instance By actInstID=" + actInstID);
		}

		try {
			long procInstID = WFServiceFactory.getService(WFKeyTranslatorService.class).getProcessInstIDByActInstID(actInstID);
			if (procInstID == -1) {
				throw new WFEngineException("Can't find the process,actinstid=" + actInstID);
			}
			EventServiceFactory.getEventService().publish(
					WFEventFactory.createResumeActivityEvent(procInstID, actInstID, handle.getPrivateInfo(), -1, null));
		} catch (WFException e) {
			if (e instanceof WFReasonableException)
				throw (WFReasonableException) e;
			if (e instanceof WFServiceException)
				throw (WFServiceException) e;
			throw new WFEngineException(e, "");
		}
	}

	/**
	 * Loads the activity and its process instance from the pool only to collect the definition IDs
	 * the restart event carries.
	 */
	public void restartActInst(WFSessionHandle handle, long actInstID) throws WFServiceException, WFReasonableException {

		// 检验是否存在多租户问题
		MultiTenancyHelper.validateMultiTenancyByActivityInstID(actInstID);

		// Placeholder values that are always overwritten before use, because either failed lookup
		// throws before the event is built.
		long procDefID = 0;
		long procInstID = 0;
		String actDefID = null;

		WFActivityInstInternal actInst = WFServiceFactory.getService(IWFInstancePool.class).findActivityInstanceByID(actInstID);
		if (actInst == null) {
			WFEngineException ex = new WFEngineException("Can't find the Activity Instance By actInstID=" + actInstID);
			throw ex;
		}
		actDefID = actInst.getActivityDefID();
		procInstID = actInst.getProcessInstID();

		WFProcessInstInternal procInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(procInstID);
		if (procInst == null) {
			WFEngineException ex = new WFEngineException("Can't find the Process Instance By procInstID=" + procInstID);
			throw ex;
		}
		procDefID = procInst.getProcessDefID();

		try {
			EventServiceFactory.getEventService().publish(
					WFEventFactory.createRestartActEvent(procDefID, procInstID, actDefID, actInstID, handle.getPrivateInfo(), -1,
							null));
		} catch (WFException ex) {
			if (ex instanceof WFReasonableException)
				throw (WFReasonableException) ex;
			if (ex instanceof WFServiceException)
				throw (WFServiceException) ex;
			throw new WFEngineException(ex, "");
		}

	}

	/**
	 * Same lookups as restartActInst, but it publishes a start-activity event for the existing
	 * instance ID.
	 */
	public void activateActInst(WFSessionHandle handle, long actInstID) throws WFServiceException, WFReasonableException {

		// 检验是否存在多租户问题
		MultiTenancyHelper.validateMultiTenancyByActivityInstID(actInstID);

		long procDefID = 0;
		long procInstID = 0;
		String actDefID = null;

		WFActivityInstInternal actInst = WFServiceFactory.getService(IWFInstancePool.class).findActivityInstanceByID(actInstID);
		if (actInst == null) {
			WFEngineException ex = new WFEngineException("Can't find the Activity Instance By actInstID=" + actInstID);
			throw ex;
		}
		actDefID = actInst.getActivityDefID();
		procInstID = actInst.getProcessInstID();

		WFProcessInstInternal procInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(procInstID);
		if (procInst == null) {
			WFEngineException ex = new WFEngineException("Can't find the Process Instance By procInstID=" + procInstID);
			throw ex;
		}
		procDefID = procInst.getProcessDefID();

		try {
			EventServiceFactory.getEventService().publish(
					WFEventFactory.createStartActivityEvent(procDefID, procInstID, actDefID, actInstID, handle.getPrivateInfo(), -1,
							null));
		} catch (WFException ex) {
			if (ex instanceof WFReasonableException)
				throw (WFReasonableException) ex;
			if (ex instanceof WFServiceException)
				throw (WFServiceException) ex;
			throw new WFEngineException(ex, "");
		}

	}

	/**
	 * Publishes no event; it resolves the Activity definition from the cached process definition
	 * and runs its rollback action directly.
	 */
	public void execRollBackAction(WFSessionHandle handle, long actInstID) throws WFServiceException, WFReasonableException {

		// 检验是否存在多租户问题
		MultiTenancyHelper.validateMultiTenancyByActivityInstID(actInstID);

		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);

		WFActivityInstInternal actInst = das.findActivityInstanceByID(actInstID);
		if (actInst == null) {
			WFEngineException ex = new WFEngineException("Can't find the activity instance.id=" + actInstID);
			// Each lookup failure is logged with its exception before being thrown, so the error
			// appears in the trace log even if the caller swallows it.
			logger.log(40000, "", ex);
			throw ex;
		}
		WFProcessInstInternal procInst = das.findProcessInstanceByID(actInst.getProcessInstID());
		if (procInst == null) {
			WFEngineException ex = new WFEngineException("Can't find the process instance.id=" + actInst.getProcessInstID());
			logger.log(40000, "", ex);
			throw ex;
		}
		// The process definition comes from the definition cache, keyed by the process instance's
		// definition ID.
		WFProcess procDefine = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(
				procInst.getProcessDefID());

		// The activity definition is found by the instance's activity definition ID; a definition
		// without that activity yields null and is rejected below.
		Activity activity = procDefine.findActivity(actInst.getActivityDefID());
		if (activity == null) {
			WFEngineException ex = new WFEngineException("Can't find the activity.id=" + actInst.getActivityDefID());
			logger.log(40000, "", ex);
			throw ex;
		}
		// The same DataAccessService is passed on, so the rollback action works through the
		// service used for the lookups above.
		WFEventUtilFacade.execRollBackAction(activity, actInstID, das);

	}

	/*
	 * 开始活动实例
	 */
	public long startActInst(WFSessionHandle handle, long procInstID, String actDefID) throws WFServiceException {
		// Returns the new activity instance ID produced by the helper, which creates and starts
		// the instance under the pooled process instance.
		WFProcessInstInternal procInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(procInstID);
		return ActivityInstManagerImplHelp.createAndStartActInstInstance(procInst, actDefID, handle.getPrivateInfo());
	}

	/*
	 * 开始活动实例
	 */
	public void startActInstWithID(WFSessionHandle handle, long procInstID, String actDefID, long actInstID)
			throws WFServiceException {

		WFProcessInstInternal procInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(procInstID);
		// Unlike startActInst, the caller chooses the new instance's ID, and nothing is returned.
		ActivityInstManagerImplHelp.createAndStartActInstInstanceWithID(procInst, actDefID, actInstID, handle.getPrivateInfo());
	}

	/*
	 * 删除活动实例
	 */
	public int removeActivityInstance(WFSessionHandle handle, long actInstID) throws WFServiceException {

		// 检验是否存在多租户问题
		MultiTenancyHelper.validateMultiTenancyByActivityInstID(actInstID);

		// Removal works bottom-up: for each work item its timers, then its participants, then the
		// work item itself, and finally the activity instance from its process instance.
		WFActivityInstInternal actInst = WFServiceFactory.getService(IWFInstancePool.class).findActivityInstanceByID(actInstID);
		if (actInst == null) {
			throw new WFServiceException(21040002, new Object[] { actInstID });
		}
		WFActivityInstanceContext actInstContext = actInst.getActivityInstContext();
		List workItmes = actInstContext.findAllWorkItems();
		if (workItmes != null) {
			for (Object object : workItmes) {
				WFWorkItemInternal wi = (WFWorkItemInternal) object;
				WFWorkItemContext context = wi.getWorkItemContext();
				// Timers are matched by objectID equal to the work item ID as a string, so work
				// item 5001 matches timers whose objectID is "5001"; a page size of
				// Integer.MAX_VALUE fetches every match in one page.
				WFTimer t = WFTimer.getCriteriaObject();
				t.setObjectID(String.valueOf(wi.getWorkItemID()));
				List timers = WFServiceFactory.getService(DataAccessService.class).findBeanList(t, new PageCond(Integer.MAX_VALUE));
				if (timers != null) {
					for (Object timer : timers) {
						WFServiceFactory.getService(DataAccessService.class).removeObject((PersistentObject) timer);
					}
				}
				// Participants are removed through the work item's context before the work item is
				// removed from the activity context.
				List<WFWIParticipant> wip = context.findAllWIParticipant();
				if (wip != null) {
					for (WFWIParticipant participant : wip) {
						context.removeWIParticipant(participant);
					}
				}
				actInstContext.removeWorkItem(wi);
			}
		}

		// The activity instance is removed through its process instance's context, keyed by its
		// own ID, once its work items are gone.
		WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(actInst.getProcessInstID()).getProcessInstContext()
				.removeActInstance(actInst.getActivityInstID());

		// Always returns 1 on success, whatever the number of work items removed.
		return 1;
	}

	/*
	 * 改变活动实例状态
	 */
	public void changeActivityInstanceState(WFSessionHandle handle, long actInstID, int destState) throws WFReasonableException,
			WFServiceException {

		// 检验是否存在多租户问题
		MultiTenancyHelper.validateMultiTenancyByActivityInstID(actInstID);

		WFActivityInstInternal actInst = WFServiceFactory.getService(IWFInstancePool.class).findActivityInstanceByID(actInstID);
		if (actInst == null) {
			throw new WFServiceException(" Can't find activity instance , id : " + actInstID);
		}
		// Allowed targets come from ActivityState.getNextStateList for the current state;
		// destState is autoboxed to Integer for contains, and only a listed state leads to the
		// event being published.
		List<Integer> list = ActivityState.getNextStateList(actInst.getCurrentState());
		if (list.contains(destState)) {
			try {
				EventServiceFactory.getEventService().publish(
						WFEventFactory.createChangeActivityInstStateEvent(-1, actInst.getProcessInstID(), actInst.getActivityDefID(),
								actInstID, handle.getPrivateInfo(), -1, null, destState));
			} catch (WFException ex) {
				if (ex instanceof WFReasonableException)
					throw (WFReasonableException) ex;
				if (ex instanceof WFServiceException)
					throw (WFServiceException) ex;
				throw new WFEngineException(ex, "");
			}
		} else {
			// A target not reachable from the current state is rejected before any event is
			// published.
			throw new WFServiceException(" Can't change activity instance state to : " + destState);
		}
	}

	/*
	 * 根据已完成的工作项收回其所在的已完成活动实例
	 */
	public void drawbackActivityInstance(WFSessionHandle handle, long workItemID, boolean isRestartAllWI, boolean isCallRollbackEvent)
			throws WFServiceException {
		IWFInstancePool service = WFServiceFactory.getService(IWFInstancePool.class);
		WFWorkItemInternal wi = service.findWorkItemInstanceByID(workItemID);
		if (wi == null) {
			throw new WFServiceException("can't find workitem by id :" + workItemID);
		}
		// 12: 工作项已完成
		if (wi.getCurrentState() != 12) {
			throw new WFServiceException("workitem [" + workItemID + "] is not completed .");
		}

		long activityInstID = wi.getActivityInstID();
		// Looked up by the work item's activity instance ID; the helper is reached only when both
		// the work item and the activity are completed.
		WFActivityInstInternal actInst = service.findActivityInstanceByID(activityInstID);

		// 7: 活动实例已完成
		if (actInst.getCurrentState() != 7) {
			throw new WFServiceException("activity instance [" + actInst.getActivityInstID() + "] is not completed .");
		}

		// The process definition is taken from the work item's process definition ID, not from the
		// activity instance.
		WFProcess process = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(wi.getProcessDefID());
		try {
			ActivityInstDrawbackHelper.drawbackAbleActInstsInner(handle.getPrivateInfo(), workItemID, actInst, process, isRestartAllWI,
					isCallRollbackEvent, false);
		} catch (WFException e) {
			// Every WFException from the helper, WFReasonableException included, is wrapped in a
			// WFServiceException, so callers see a single exception type here.
			throw new WFServiceException(e);
		}

	}

	/**
	 * 指定重新启动某个活动实例,并且设置相关数据
	 * 
	 * @param handle
	 * @param actInstID
	 *            活动实例ID
	 * @param map
	 *            相关数据
	 * @param transactionSpan
	 *            是否需要开启新的事务跨度
	 */
	public void restartActInstAndSetRelativeData(WFSessionHandle handle, long actInstID, Map<String, Object> map,
			boolean transactionSpan) throws WFServiceException, WFReasonableException {

		// 检验是否存在多租户问题
		MultiTenancyHelper.validateMultiTenancyByActivityInstID(actInstID);

		long procInstID = 0;
		String actDefID = null;

		WFActivityInstInternal actInst = WFServiceFactory.getService(IWFInstancePool.class).findActivityInstanceByID(actInstID);
		if (actInst == null) {
			WFEngineException ex = new WFEngineException("Can't find the Activity Instance By actInstID=" + actInstID);
			throw ex;
		}
		actDefID = actInst.getActivityDefID();
		procInstID = actInst.getProcessInstID();

		if (map != null) {
			// Relative data is written through a new RelativeDataManagerImpl before the restart
			// event is published; a null map skips this step.
			new RelativeDataManagerImpl().setRelativeDataBatch(handle, procInstID, map);
		}

		try {
			WFEvent event = WFEventFactory.createRestartActEvent(-1, procInstID, actDefID, actInstID, handle.getPrivateInfo(), -1, null);
			// transactionSpan decides whether the restart event runs in its own transaction
			// segment; the other restart path leaves this flag unset.
			event.setUseTxSegment(transactionSpan);
			EventServiceFactory.getEventService().publish(event);
		} catch (WFException ex) {
			if (ex instanceof WFReasonableException)
				throw (WFReasonableException) ex;
			if (ex instanceof WFServiceException)
				throw (WFServiceException) ex;
			throw new WFEngineException(ex, "");
		}

	}

	/**
	 * Accepts only the keys name, description and priority; an unknown key throws partway through
	 * the loop, after earlier keys have already been applied to the pooled object. A null map
	 * throws NullPointerException at keySet.
	 */
	public void setActivityInstAttributeBatch(WFSessionHandle handle, long actInstID, Map<String, Object> attrubuteMap)
			throws WFServiceException {
		WFActivityInstInternal actInst = WFServiceFactory.getService(IWFInstancePool.class).findActivityInstanceByID(actInstID);
		if (actInst == null) {
			throw new WFEngineException("Sorry, system has not record actInstID=" + actInstID + "activity instance!");
		}

		Set<String> set = attrubuteMap.keySet();
		for (String key : set) {

			// A null map value stays null, so a null priority takes the default branch.
			Object attrValue = attrubuteMap.get(key);
			// Values are turned into strings first, so an Integer 80 becomes "80" before being
			// stored or parsed.
			String value = attrValue == null ? null : String.valueOf(attrValue);
			if (key.equals("name")) {
				actInst.setActivityInstName(value);
			} else if (key.equals("description")) {
				actInst.setActivityInstDesc(value);
			} else if (key.equals("priority")) {
				// A blank value such as "  " also falls back to the default; any other value is
				// parsed, so "80" gives priority 80 and "high" makes Integer.parseInt throw
				// NumberFormatException.
				if (StringUtil.isNullOrBlank(value)) {
					// 默认优先级
					actInst.setPriority(60);
				} else {
					actInst.setPriority(Integer.parseInt(value));
				}
			} else {
				// The message holds the instance ID, the rejected key and its string value.
				throw new WFEngineException("Can not modify specified attribute of the activity instance, actInst="
						+ actInst.getActivityInstID() + ",field=" + key + ",value=" + value);
			}
		}

	}

}
