/*
 * Carries out the state-changing operations on workflow work items: finishing, claiming,
 * withdrawing, reassigning, suspending, resuming, terminating, restarting, creating and removing
 * items, editing participants, names, URLs and deadlines, and recording press, annotation,
 * approval and reason messages. Many public methods follow one pattern: validate tenancy through
 * MultiTenancyHelper, load the pooled WFWorkItemInternal from IWFInstancePool, check its current
 * state and the caller's access permission, then either change the pooled item and its participant
 * context directly or hand off to ITaskScheduler.INSTANCE with a TaskContext built from the
 * session handle. Every finish path ends in finishWorkItemInner, which first claims an item that
 * is waiting to be received. Both public Ex reassignment methods end in reassignWorkItemExInner,
 * and the start-time variant then runs setUpTime to recompute deadlines and register timers.
 */
package com.peldelia.workflow.task.engtask;

import com.allavan.workflow.data.WFOptMsg;
import com.allavan.workflow.data.WFTimePeriod;
import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.ext.engine.core.processor.RequestType;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.common.WFCommonEngineService;
import com.peldelia.workflow.engine.common.exception.WFEngineException;
import com.peldelia.workflow.engine.common.util.MultiTenancyHelper;
import com.peldelia.workflow.engine.common.util.OMParticipantUtil;
import com.peldelia.workflow.engine.scheduler.engine.IRelativeDataManager;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.instpool.keytrans.WFKeyTranslatorService;
import com.peldelia.workflow.instpool.keytrans.WIIDMap;
import com.peldelia.workflow.model.consts.BizConst;
import com.peldelia.workflow.model.consts.WorkItemState;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.ManualActivity;
import com.peldelia.workflow.model.definition.TimeLimitInfo;
import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.model.task.TaskOption;
import com.peldelia.workflow.service.bizresource.runtime.IBizResourceRunnerService;
import com.peldelia.workflow.service.bizresource.runtime.impl.ManualTaskResolver;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.ParticipantConstUtil;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;
import com.peldelia.workflow.service.timer.CalendarResolver;
import com.peldelia.workflow.service.timer.TimeLimitContext;
import com.peldelia.workflow.service.timer.TimeLimitContextImpl;
import com.peldelia.workflow.service.timer.TimerService;
import com.peldelia.workflow.service.timer.bps.TimerRegisteManager;
import com.peldelia.workflow.service.timer.bps.TimerRegisteManagerHandler;
import com.peldelia.workflow.service.unique.IUniqueService;
import com.peldelia.workflow.task.ISecurityManager;
import com.peldelia.workflow.task.TaskEngineService;
import com.peldelia.workflow.task.api.ITaskScheduler;
import com.peldelia.workflow.task.api.TaskContext;
import com.peldelia.workflow.task.api.TaskContextFactory;
import com.peldelia.workflow.task.engine.IWFWorkItemOperate;
import com.peldelia.workflow.task.service.delegate.WorkItemStructure;
import com.peldelia.workflow.task.service.scheduler.TaskSchedulerHelper;
import com.peldelia.workflow.task.service.scheduler.exception.TaskSchedulerException;
import com.peldelia.workflow.task.service.spi.ITaskPersistenceManager;
import com.peldelia.workflow.util.ext.WFCalenderUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/******************************************************************************************************
 *作用 WorkItem操作类相关的功能接口.封装主要的业务逻辑处理
 ******************************************************************************************************/
@SuppressWarnings({ "unchecked", "unused" })
public class WFWorkItemOperateImpl extends WFWorkItemQueryImpl implements
		IWFWorkItemOperate {
	// Shared static trace logger. It is used when setUpTime fails to register timers and when
	// finishWorkItem with a reason refuses an item that is in the wrong state.
	private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(WFWorkItemOperateImpl.class);

	/**
	 * 工程师完成WorkItem,提交并完成Activity
	 * 
	 * @param handle
	 *            WFSessionHandle
	 * @param workItemID
	 *            long
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 */
	public void finishWorkItem(WFSessionHandle handle, long workItemID)
			throws WFServiceException, WFReasonableException {
		// Delegates with no relative data and transactionSpan false. The item therefore goes
		// through the same tenancy, state and permission checks as the relative-data variant.
		finishWorkItemWithRelativeData(handle, workItemID, null, false);
	}

	/**
	 * 完成WorkItem,提交并完成Activity
	 * 
	 * @param handle
	 *            WFSessionHandle
	 * @param workItemID
	 *            long
	 * @param relativeData
	 *            用来设置流程变量数据
	 * @throws WFServiceException
	 */
	public void finishWorkItemWithRelativeData(WFSessionHandle handle,
			long workItemID, Map<String, Object> relativeData,
			boolean transactionSpan) throws WFServiceException {
		// Tenancy is validated before the item is loaded, so nothing is read from the pool for an
		// item that fails this check.
		MultiTenancyHelper.validateMultiTenancyByWorkItemID(workItemID);
		WFWorkItemInternal workitem = getWorkItemIfNullInException(workItemID);
		int state = workitem.getCurrentState();
		// Only state 10 (running) and state 4 (waiting to be received) may be finished. For
		// example, a suspended item in state 8 fails here with error 21050004, whose arguments are
		// the item id and the actual state.
		if (!(10 == state || 4 == state)) {
			// If the current workItem state is not in Running or WAITING_RECEIVED,throw Excepiton
			throw new WFServiceException(
					21050004,
					new Object[] { Long.valueOf(workItemID),
							Integer.valueOf(state) });
		}
		// Permission is checked against the "allWorkItem" resource with the item id as a string.
		// On refusal the first message argument joins user name and user id as "name-id".
		if (!TaskEngineService.getSecruityManager().isHasAccessPermission(
				handle, "allWorkItem",
				String.valueOf(workItemID), null)) {
			throw new WFServiceException(
					21050002,
					new Object[] {
							handle.getPrivateInfo().getUserName() + "-"
									+ handle.getPrivateInfo().getUserID(),
							String.valueOf(workItemID) });
		}
		// Relative data is written to the owning process instance before the item is finished, so
		// the values are in place when the scheduler runs. A null map skips this step. An
		// exception thrown here propagates before finishWorkItemInner, so the item stays
		// unfinished.
		if (relativeData != null) {
			IRelativeDataManager.INSTANCE.setRelativeDataBatch(handle,
					workitem.getProcessInstID(), relativeData);
		}
		// finishWorkItemInner repeats the tenancy check and lookup, claims the item for the
		// session user if it is still in state 4, and then asks the scheduler to finish it.
		finishWorkItemInner(handle, workItemID, transactionSpan);

	}

	/*
	 * If the workitem which is found by the given workItemID is null,then throw exception out
	 */
	private WFWorkItemInternal getWorkItemIfNullInException(long workItemID)
			throws WFServiceException {
		// Reads only from the in-memory instance pool. A missing item raises error 21050003
		// carrying the id, so every caller may use the result without a null test.
		WFWorkItemInternal workitem = WFServiceFactory.getService(
				IWFInstancePool.class).findWorkItemInstanceByID(workItemID);
		if (workitem == null) {
			throw new WFServiceException(21050003,
					new Object[] { Long.valueOf(workItemID) });
		}
		return workitem;
	}

	/**
	 * 通过option完成WorkItem和saveworkItemWithOption区别在于workitem是否提交并完成Activity
	 * 
	 * @param handle
	 * @param workItemID
	 * @param option
	 * @param relativeData
	 * @throws WFServiceException
	 */
	public void finishWorkItemWithOption(WFSessionHandle handle,
			long workItemID, Map<String, Object> option,
			Map<String, Object> relativeData) throws WFServiceException {
		// The flag is read from the option key "TRANSCATIONSPAN", spelled exactly as stored.
		// Boolean.valueOf yields true only for the text "true" in any case. A missing key yields
		// null and therefore false.
		boolean transactionSpan = false;
		if (option != null) {
			transactionSpan = Boolean.valueOf((String) option
					.get("TRANSCATIONSPAN"));
		}
		// Saving runs first and performs the tenancy, state and permission checks, because this
		// method has none of its own. A failed check throws before finishing. When the checks
		// pass, the opinion, result and relative data are on the item before the scheduler
		// finishes it.
		saveWorkItemWithOption(handle, workItemID, option, relativeData);
		finishWorkItemInner(handle, workItemID, transactionSpan);
	}

	/**
	 * 保存工作项的处理意见和处理结果
	 * 
	 * @param handle
	 * @param workItemID
	 * @param option
	 * @param relativeData
	 * @throws WFServiceException
	 */
	public void saveWorkItemWithOption(WFSessionHandle handle, long workItemID,
			Map<String, Object> option, Map<String, Object> relativeData)
			throws WFServiceException {
		MultiTenancyHelper.validateMultiTenancyByWorkItemID(workItemID);
		WFWorkItemInternal workitem = getWorkItemIfNullInException(workItemID);
		int state = workitem.getCurrentState();
		if (!(10 == state || 4 == state)) {
			// If the current workItem state is not in Running or WAITING_RECEIVED,throw Excepiton
			throw new WFServiceException(
					"workitem state should be running(10) or wait_receive(4)");
		}
		if (!TaskEngineService.getSecruityManager().isHasAccessPermission(
				handle, "allWorkItem",
				String.valueOf(workItemID), null)) {

			throw new WFServiceException(
					21050002,
					new Object[] {
							handle.getPrivateInfo().getUserName() + "-"
									+ handle.getPrivateInfo().getUserID(),
							String.valueOf(workItemID) });
		}
		// The opinion and result are set on the pooled item only after the state and permission
		// checks have passed.
		if (option != null) {
			// Both values are cast to String. An absent key sets the field to null, which replaces
			// any opinion or result stored earlier.
			String dealOpinion = (String) option
					.get("dealOpinion");
			String dealResult = (String) option
					.get("dealResult");
			workitem.setDealOpinion(dealOpinion);
			workitem.setDealResult(dealResult);
		}
		// Relative data goes to the process instance of the item. A null map leaves process
		// variables untouched.
		if (relativeData != null) {
			IRelativeDataManager.INSTANCE.setRelativeDataBatch(handle,
					workitem.getProcessInstID(), relativeData);
		}
	}

	/**
	 * 工程师完成WorkItem,提交并完成Activity
	 * 
	 * @param handle
	 *            WFSessionHandle
	 * @param workItemID
	 *            long workItemID
	 * @param transactionSpan
	 *            boolean transactionSpan
	 * @throws WFServiceException
	 */
	public void finishWorkItem(WFSessionHandle handle, long workItemID,
			boolean transactionSpan) throws WFServiceException,
			WFReasonableException {
		// Delegates with a null reason, so finishing records no SUBMIT message.
		finishWorkItem(handle, workItemID, transactionSpan, null);
	}

	/**
	 * 私有方法，封装完成工作项的共同逻辑
	 * 
	 * @param handle
	 *            WFSessionHandle
	 * @param workitemID
	 *            long
	 * @param trancationSpan
	 *            boolean
	 * @throws WFServiceException
	 */
	private void finishWorkItemInner(WFSessionHandle handle, long workitemID,
			boolean trancationSpan) throws WFServiceException {
		// Passes a null reason, so the four-argument inner method records no SUBMIT message.
		finishWorkItemInner(handle, workitemID, trancationSpan, null);
	}

	/**
	 * 删除指定的WorkItem
	 * 
	 * @param handle
	 *            WFSessionHandle
	 * @param workitemID
	 *            long
	 */
	public void removeWorkitem(WFSessionHandle handle, long workitemID)
			throws WFServiceException {
		// Tenancy is checked first. The lookup then throws for an id that is not in the pool.
		MultiTenancyHelper.validateMultiTenancyByWorkItemID(workitemID);
		WFWorkItemInternal wiObj = getWorkItemIfNullInException(workitemID);

		// 走到这代表在缓存中存在该工作项，否则会抛出异常。
		if (wiObj == null) {
			wiObj = new WFWorkItemInternal();
			wiObj = WFServiceFactory.getService(DataAccessService.class)
					.findWorkItemByID(workitemID, 1);
			if (wiObj == null) {
				throw new WFServiceException(21050003,
						new Object[] { Long.valueOf(workitemID) });
			}
			WFServiceFactory.getService(DataAccessService.class).removeObject(
					wiObj, 1);

		} else {
			// The scheduler removes the item first. The persisted record is then looked up again
			// through the data access service and, if one is still found, it is deleted as well.
			TaskContext context = TaskContextFactory.getTaskContext(handle);
			try {
				ITaskScheduler.INSTANCE.removeWorkitem(context, workitemID);
			} catch (TaskSchedulerException e) {
				// Scheduler failures are wrapped with an empty message, so the cause carries the
				// detail.
				throw new WFServiceException(e, "");
			}
			wiObj = WFServiceFactory.getService(DataAccessService.class)
					.findWorkItemByID(workitemID, 1);
			if (wiObj != null) {
				WFServiceFactory.getService(DataAccessService.class)
						.removeObject(wiObj, 1);
			}
		}

	}

	/**
	 * 暂停一个WorkItem，将Workitem的current_state设为8，代表暂停
	 * 
	 * @param handler
	 *            WFSessionHandle
	 * @param workitemID
	 *            long
	 */
	public void suspendWorkitem(WFSessionHandle handler, long workitemID)
			throws WFServiceException, WFReasonableException {
		// Delegates with a null reason, so no SUSPEND message is recorded.
		suspendWorkitem(handler, workitemID, null);
	}

	/**
	 * 恢复一个WorkItem，将Workitem的current_state设为10，代表恢复到“运行中”状态
	 * 
	 * @param handler
	 *            WFSessionHandle
	 * @param workitemID
	 *            long
	 */
	public void resumeWorkItem(WFSessionHandle handler, long workitemID)
			throws WFServiceException, WFReasonableException {
		// Delegates with a null reason, so no RESUME message is recorded.
		resumeWorkItem(handler, workitemID, null);
	}

	/**
	 * 重新启动工作项
	 * 
	 * @param handle
	 *            WFSessionHandle
	 * @param workItemID
	 *            long
	 */
	public void restartWorkItem(WFSessionHandle handle, long workItemID)
			throws WFServiceException {
		// Tenancy is validated and the item must be in the pool before its state is inspected.
		MultiTenancyHelper.validateMultiTenancyByWorkItemID(workItemID);
		WFWorkItemInternal wi = getWorkItemIfNullInException(workItemID);
		int currentState = wi.getCurrentState();// 获取当前状态。
		// 12,13分别为任务完成，任务放弃状态
		if (currentState == 12
				|| currentState == 13) {
			// The restart is delegated to the TaskRestartDelegater singleton. A null instance
			// raises a runtime exception instead of skipping the restart. Any state other than 12
			// or 13, for example running (10), fails with the id and state in the message.
			TaskRestartDelegater inst = TaskRestartDelegater.getInstance();
			if (inst != null) {
				inst.restartTask(wi);
			} else {
				throw new WFRuntimeException(
						"TaskRestartDelegater instance is null");
			}

		} else {
			throw new WFRuntimeException("Can't restart workitem : "
					+ workItemID + " , current state is ： " + currentState);
		}

	}

	/**
	 * 放弃一个工作项，将Workitem的current_state设为13，代表放弃
	 */
	public void terminateWorkItem(WFSessionHandle handler, long workitemID)
			throws WFServiceException, WFReasonableException {
		// Delegates with a null reason, so no TERMINATE message is recorded.
		terminateWorkItem(handler, workitemID, null);
	}

	/**
	 * 改变工作项的状态为新状态
	 * 
	 * @param handler
	 *            WFSessionHandle
	 * @param workItemID
	 *            long
	 * @param state
	 *            int
	 */

	public void changeWorkItemState(WFSessionHandle handler, long workItemID,
			int state) throws WFServiceException, WFReasonableException {
		// The target state is dispatched to an operation: 8 suspends, 13 terminates, 12 finishes,
		// and 10 resumes or claims depending on the current state. Any other target throws "error
		// state". The pooled item is read here only to decide what target 10 means.
		WFWorkItemInternal workitem = WFServiceFactory.getService(
				IWFInstancePool.class).findWorkItemInstanceByID(workItemID);
		try {
			if (state == 8) {
				this.suspendWorkitem(handler, workItemID);// 挂起操作
			} else if (state == 13) {
				this.terminateWorkItem(handler, workItemID);
			} else if (state == 10) {
				// For target 10, a current state of 8 resumes the item and a current state of 4
				// claims it for the session user. An item that is already running (10) and asked
				// for 10 throws "cann't change to running state".
				if (workitem.getCurrentState() == 8) {
					this.resumeWorkItem(handler, workItemID);// 任务恢复
				} else if (workitem.getCurrentState() == 4) {
					this.getWorkItemToSelf(handler, workItemID);// 任务领取
				} else {
					throw new WFServiceException("cann't change to running state");
				}
			} else if (state == 12) {
				this.finishWorkItem(handler, workItemID); // 任务提交
			} else {
				throw new WFServiceException("error state");
			}
		} catch (WFException e) {
			if(e instanceof WFServiceException) {
				throw (WFServiceException)e;
			}
			if(e instanceof WFReasonableException) {
				throw (WFReasonableException)e;
			}
			else {
				throw new  WFEngineException(e,"");
			}
		}
	}

	/**
	 * 根据人员ID领取WorkItem
	 * 
	 * @param handle
	 *            WFSessionHandle
	 * @param personID
	 *            String personID
	 * @param workItemID
	 *            long workItemID
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 */
	public void getWorkItemToPerson(WFSessionHandle handle, String personID,
			long workItemID) throws WFServiceException, WFReasonableException {
		// The order is: tenancy, then a check that the person exists as a leaf participant, then
		// granting agent permission for that person on the item, and only then the state check. A
		// failed state check therefore happens after the permission has been set.
		MultiTenancyHelper.validateMultiTenancyByWorkItemID(workItemID);
		findPartorFromOMServiceIfNullInException(personID);
		TaskEngineService.getSecruityManager().setAgentPermission(handle,
				"allWorkItem",
				String.valueOf(workItemID), personID);
		WFWorkItemInternal workItem = getWorkItemIfNullInException(workItemID);
		int currentState = workItem.getCurrentState();
		if (currentState != 4) {
			// Error 21050005 carries the operation name, the required state 4, the item id and the
			// actual state.
			throw new WFReasonableException(
					21050005,
					new Object[] { "getWorkItemToPerson",
							Integer.valueOf(4),
							Long.valueOf(workItemID),
							Integer.valueOf(currentState) });
		}
		getWorkItem(handle, workItem, personID);
	}

	/*
	 * If not find the participant(person),then throw exception out
	 */
	private WFParticipant findPartorFromOMServiceIfNullInException(
			String personID) throws WFEngineException {
		// The id is looked up under the leaf participant type code. The caller ignores the
		// returned participant, so this call only proves that the participant exists. When it is
		// absent, error 21050006 names the id and the type code.
		String leafParticipantTypeCode = OMParticipantUtil
				.getLeafParticipantTypeCode();
		WFParticipant wfp = WFServiceFactory.getService(IWFOMService.class)
				.findParticipantByID(leafParticipantTypeCode, personID);
		if (wfp == null) {
			// If current participant can not be found in Engine, throw exception
			throw new WFEngineException(21050006, new Object[] { personID,
					leafParticipantTypeCode });
		}
		return wfp;
	}

	/**
	 * 当前用户领取WorkItem（此处必须考虑代理模式，权限验证）
	 * 
	 * @param handle
	 *            WFSessionHandle
	 * @param workItemID
	 *            long
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 */
	public void getWorkItemToSelf(WFSessionHandle handle, long workItemID)
			throws WFServiceException, WFReasonableException {
		// Unlike getWorkItemToPerson, permission is checked before the item is loaded. The claimer
		// is always the session user's id.
		MultiTenancyHelper.validateMultiTenancyByWorkItemID(workItemID);
		if (!TaskEngineService.getSecruityManager().isHasAccessPermission(
				handle, "allWorkItem",
				String.valueOf(workItemID), null)) {
			throw new WFServiceException(
					21050002,
					new Object[] {
							handle.getPrivateInfo().getUserName() + "-"
									+ handle.getPrivateInfo().getUserID(),
							String.valueOf(workItemID) });
		}

		WFWorkItemInternal workItem = getWorkItemIfNullInException(workItemID);
		// Only state 4 can be claimed. Any other state raises error 60018.
		if (workItem.getCurrentState() != 4) {
			throw new WFReasonableException(
					60018,
					"ERROR: This workItem workItemID="
							+ workItemID
							+ " doesnot in waiting allocated state!");
		}
		// 获取用户
		String personID = handle.getPrivateInfo().getUserID();
		getWorkItem(handle, workItem, personID);
	}

	/**
	 * 领取自己的工作项，如果该工作项处于等待领取状态，则直接领取；
	 * 如果该环节出于等待领取状态的工作项不为空，则替代该环节的第一个等待领取的工作项 的GET状态；如果该环节处于等待领取状态的工作项为空，则抛出异常。
	 */
	public long getWorkitemToSelfAllowInstead(WFSessionHandle handle,
			long workItemID) throws WFServiceException, WFReasonableException {
		// Permission is checked against the requested id only. When the requested item is not
		// waiting, another item of the same activity instance is claimed instead, and no further
		// permission check is made for that item.
		if (!TaskEngineService.getSecruityManager().isHasAccessPermission(
				handle, "allWorkItem",
				String.valueOf(workItemID), null)) {
			// 检查是否有操作权限，根据工作项的参与者和此次调用的用户，检查是否有操作者权限。
			// 此方法可以从已保存的权限中或者配置的操作权限策略中判断是否有权限操作此工作项。
			throw new WFServiceException(
					21050002,
					new Object[] {
							handle.getPrivateInfo().getUserName() + "-"
									+ handle.getPrivateInfo().getUserID(),
							String.valueOf(workItemID) });
		}
		// The return value tells the caller which item was actually claimed. It differs from the
		// argument when a substitute was taken.
		WFWorkItemInternal workItem = getWorkItemIfNullInException(workItemID);
		String personID = handle.getPrivateInfo().getUserID();
		if (workItem.getCurrentState() != 4) {
			long actInstID = workItem.getActivityInstID();
			// Query-by-example bean: same activity instance, state 4. For example, if item 100 is
			// already running and items 101 and 102 of that activity are waiting, the first
			// element returned, say 101, is claimed and 101 is returned.
			WFWorkItemInternal bean = new WFWorkItemInternal();
			bean.setActivityInstID(actInstID);
			bean.setCurrentState(4);
			List<WFWorkItemInternal> WIList = WFServiceFactory.getService(
					DataAccessService.class).findBeanList(bean,
					new PageCond(1));
			if (WIList.size() > 0) {
				WFWorkItemInternal insteadOfWorkItem = WIList.get(0);
				getWorkItem(handle, insteadOfWorkItem, personID);
				// 如果工作项不是等待领取工作项，则领取该环节第一个等待领取的工作项
				return insteadOfWorkItem.getWorkItemID();
			} else {
				// When no waiting item remains in the activity, error 60021 is raised and nothing
				// is claimed.
				throw new WFReasonableException(60021,
						"The workitems of this activity are all allocated!");
			}
		} else {
			getWorkItem(handle, workItem, personID);
			return workItemID;
		}
	}

	/*
	 * 根据权限检查结果中的占有类型领取工作项，代理或临时授权时同时修改工作项的参与者
	 */
	private void getWorkItem(WFSessionHandle handle,
			WFWorkItemInternal workItem, String personID)
			throws WFServiceException {
		// Reads the PermissionCheckResult stored on the handle under "_PERMISSION_RESULT". Each
		// caller in this class runs a security-manager call on the same handle before reaching
		// here. A possess type other than 0, 1 or 2 claims nothing and returns without error.
		ISecurityManager.PermissionCheckResult permissionrst = (ISecurityManager.PermissionCheckResult) handle
				.getPrivateInfo().getUserAttributes()
				.get("_PERMISSION_RESULT");
		if (2 == permissionrst
				.getPosessType()) {
			// 代理者，需要修改领取人和当前工作项的参与者列表。
			WFParticipant participant = WFServiceFactory
					.getService(IWFOMService.class).findParticipantByID(
							WFParticipantUtil.getLeafParticipantType(),
							permissionrst.getPremierPersonID());
			// In the agent case the item's participant becomes the premier person, and the claim
			// is made under the premier person's id, not under personID. The name is blank when
			// the OM service finds no such participant.
			workItem.setParticipant(permissionrst
					.getPremierPersonID());
			workItem.setPartiName(participant != null ? participant.getName()
					: "");
			try {
				getWorkIemInner(handle, workItem,
						permissionrst.getPremierPersonID());
			} catch (TaskSchedulerException e) {
				throw new WFServiceException(e);
			}
		} else if (1 == permissionrst
				.getPosessType()) {
			// 被代理者，可以直接领取
			try {
				// For possess type 1 the participant fields are left unchanged and the claim is
				// made under personID.
				getWorkIemInner(handle, workItem, personID);
			} catch (TaskSchedulerException e) {
				throw new WFServiceException(e);
			}
		} else if (0 == permissionrst
				.getPosessType()) {
			// 临时授权，修改领取人和当前工作项的参与者列表。
			WFParticipant participant = WFServiceFactory
					.getService(IWFOMService.class).findParticipantByID(
							WFParticipantUtil.getLeafParticipantType(),
							personID);
			// Temporary authorization rewrites the item's participant to personID before claiming.
			// The name falls back to blank when the lookup returns null.
			workItem.setParticipant(personID);
			workItem.setPartiName(participant != null ? participant.getName()
					: "");
			try {
				getWorkIemInner(handle, workItem, personID);
			} catch (TaskSchedulerException e) {
				throw new WFServiceException(e);
			}
		}
	}

	// The claimer's id reaches the scheduler only through the "personID" attribute of the task
	// context, because the scheduler call takes just the item id. Putting the attribute must
	// therefore come before the call.
	private void getWorkIemInner(WFSessionHandle handle,
			WFWorkItemInternal workItem, String personID)
			throws DataAccessException, WFOMException,
			TaskSchedulerException {
		TaskContext context = TaskContextFactory.getTaskContext(handle);
		context.getPrivateInfo().getUserAttributes().put("personID", personID);
		ITaskScheduler.INSTANCE.getWorkItem(context, workItem.getWorkItemID());
	}

	/**
	 * 撤回一个已经启动但是尚未完成的任务
	 * 
	 * @param handle
	 *            WFSessionHandle
	 * @param workItemID
	 *            long
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 *             代表当前状态是不可容忍的异常，遇到这种异常则需要调用者去捕获，程序本身是正确的，只是流程逻辑本身不允许出现当前状态。
	 */
	public void withDrawWorkItem(WFSessionHandle handle, long workItemID)
			throws WFServiceException, WFReasonableException {
		// Withdrawal requires a running item (state 10) that still allows send-back. Either
		// failure raises error 60012.
		MultiTenancyHelper.validateMultiTenancyByWorkItemID(workItemID);
		WFWorkItemInternal workItem = getWorkItemIfNullInException(workItemID);
		if (workItem.getCurrentState() != 10
				|| !workItem.getIsAllowSendBack()) {
			throw new WFReasonableException(60012,
					"The state of the workitem must be running and it is allcated");
		}
		WorkItemStructure wia = new WorkItemStructure(workItem);
		// The first EXE participant is taken as the one withdrawing. No EXE participant raises
		// error 60019.
		List<WFWIParticipant> list = wia
				.findWIParticipantByPartinType("EXE");
		if (list == null || list.size() == 0) {
			throw new WFReasonableException(60019,
					"Cannot find the corresponding participant: WorkItemID =: WorkItemID ="
							+ workItemID);
		}
		// 获取参与者，一般来说应该只有一个
		WFWIParticipant canceller = list.get(0);
		// 根据参与者索引找到相应的工作项参与者列表
		List<WFWIParticipant> partiList = wia
				.findWIParticipantByIndex(canceller.getParticipantIndex());
		// 用来存储工作项参与者
		List list1 = new ArrayList();
		for (WFWIParticipant wip : partiList) {
			// 找到参与者是一般参与者的，状态是GET的
			if (wip.getPartiInType().equals("GET")) {
				list1.add(WFParticipantUtil.adapt(wip));
			}
			// 找到代理参与者中处于领取状态的
			if (wip.getPartiInType().equals("OGET")) {
				// An OGET entry is relabelled to GET on the entry itself before it is adapted, so
				// it rejoins the pool of claimers as an ordinary GET participant.
				wip.setPartiInType("GET");
				list1.add(WFParticipantUtil.adapt(wip));
			}
		}
		// With no GET or OGET entry at that index, the method returns without removing the
		// withdrawer or changing the state.
		if (list1.size() == 0 || !workItem.getIsAllowSendBack()) {

			return;
		}
		// 移除撤回者对应的执行参与者。
		workItem.getWorkItemContext().removeWIParticipant(canceller.getWIParticID());
		// Only items with biz state 0 get their display participant and name rebuilt from the
		// gathered candidates. Other biz states keep their current display values.
		if (0 == workItem.getBizState()) {
			// 根据参与者解析出相应的参与者姓名和编号
			Map<String, String> col = WFParticipantUtil
					.getAvailParticipantIDAndName(list1, true);
			workItem.setPartiName(col.get("name"));
			workItem.setParticipant(col.get("id"));
		}
		workItem.setCurrentState(4);
		workItem.setAllowGet(true);
		workItem.setIsAllowSendBack(false);
		try {
			// State 4, allow-get and the send-back flag are all set before the trigger runs. A
			// trigger failure therefore propagates after these fields have already changed.
			TaskSchedulerHelper.trigger("after-cancel-wi", workItem);
		} catch (TaskSchedulerException e) {
			throw new WFServiceException(e,
					"withdraw workItem trigger error . workitem id : "
							+ workItem.getWorkItemID());
		}
	}

	/**
	 * 将工作项重新分配给其他人
	 * 
	 * @param handle
	 *            WFSessionHandle
	 * @param toPersonID
	 *            String
	 * @param workItemID
	 *            long
	 */
	public void reassignWorkItem(WFSessionHandle handle, String toPersonID,
			long workItemID) throws WFServiceException {
		// The id is resolved as a "person" participant and passed on as a one-element array,
		// without updating the start time.
		WFParticipant person = WFServiceFactory
				.getService(IWFOMService.class).findParticipantByID(
						"person", toPersonID);
		reassignWorkItemEx(handle, workItemID, new WFParticipant[] { person });
	}

	/**
	 * 重新分配工作项并且设置起始时间
	 * 
	 * @param handle
	 *            WFSessionHandle
	 * @param toPersonID
	 *            String
	 * @param workItemID
	 *            long
	 */
	public void reassignWorkItemAndUpdateStartTime(WFSessionHandle handle,
			String toPersonID, long workItemID) throws WFServiceException {
		// Same as reassignWorkItem, but with the start-time update, so deadlines and timers are
		// recomputed for the new participant.
		WFParticipant person = WFServiceFactory
				.getService(IWFOMService.class).findParticipantByID(
						"person", toPersonID);
		reassignWorkItemAndUpdateStartTimeEx(handle, workItemID, new WFParticipant[] { person });
	}

	/*
	 * reassignWorkItem的扩展接口，根据任务定义5.2进行重新指派任务。
	 * 如果新指派的参与者只有一个且是person类型，则作为执行参与者并将工作项置为运行状态；
	 * 否则新的参与者全部为待领取状态，工作项置为等待领取状态。
	 */
	public void reassignWorkItem52(WFSessionHandle handle,
			List<WFParticipant> participantList, long workItemID)
			throws WFServiceException {
		// Only RUNNING or WAITING_RECEIVE items are accepted. Biz state is reset to 0 before the
		// participants are rewritten.
		WFWorkItemInternal wi = getWorkItemIfNullInException(workItemID);
		if (wi.getCurrentState() != WorkItemState.RUNNING && wi.getCurrentState() != WorkItemState.WAITING_RECEIVE) {
			throw new WFServiceException("the WorkItem's CurrentState is not RUNNING or WAITING_RECEIVE");
		}
		wi.setBizState(0);
		List oldParitiList = wi.getWorkItemContext().findAllWIParticipant();// 这些参与者应该不需要判空，因为如果为空的话之前的逻辑已经出错了。

		// Exactly one participant of type "person" makes it the executor. Any other input,
		// including several persons or a single group, turns the item into a waiting item with
		// every input as a GET candidate.
		if (participantList.size() == 1
				&& participantList.get(0).getTypeCode().equals("person")) {
			wi.setActionMask("N" + wi.getUrlType() + "NYYNYNN");
			// For a running item only the first EXE entry is renamed in place. Other entries and
			// the item state are kept.
			if (wi.getCurrentState() == 10) {// 如果原来是运行中的直接修改第一个执行参与者的信息。
				for (WFWIParticipant oneWIPariticipant : (List<WFWIParticipant>) oldParitiList) {
					if ("EXE".equals(oneWIPariticipant
							.getPartiInType())) {
						oneWIPariticipant.setParticipantID(participantList
								.get(0).getId());
						oneWIPariticipant.setParticipantName(participantList
								.get(0).getName());
						break;
					}
				}
			} else {// 如果原来是待领取的工作项那么就设置成运行状态并添加一个参与者信息
				String personName = participantList.get(0).getName();
				wi.setPartiName(personName);
				wi.setParticipant(participantList.get(0).getId());
				wi.setCurrentState(10);
				WFWIParticipant awiparti = new WFWIParticipant();
				awiparti.setWIParticID(WFServiceFactory.getService(
						IUniqueService.class).getNextWIParticiID());
				awiparti.setParticipantID(participantList.get(0).getId());
				awiparti.setParticipantName(participantList.get(0).getName());
				awiparti.setParticipantType("person");
				awiparti.setPartiInType("EXE");
				awiparti.setWorkItemID(workItemID);
				wi.getWorkItemContext().addWIParticipant(awiparti);
			}
		} else {
			// The multi-participant branch forces state 4 and a fixed action mask before the old
			// EXE and GET entries are dropped.
			wi.setCurrentState(4);
			wi.setActionMask("NNYYYNYNN");
			// Removing by index shifts the list left, so i is stepped back to look at the next
			// element again. Example: [EXE a, GET b, other c]. At i=0 a is removed and i becomes
			// -1, then 0. At i=0 b is removed in the same way. At i=0 c is checked and kept.
			for (int i = 0; i < oldParitiList.size(); i++) {
				WFWIParticipant oneWIPariticipant = (WFWIParticipant) oldParitiList
						.get(i);
				if ("EXE".equals(oneWIPariticipant
						.getPartiInType())
						|| "GET".equals(oneWIPariticipant
								.getPartiInType())) {
					oldParitiList.remove(oneWIPariticipant);
					i--;
				}
			}

			for (Iterator itPart = participantList.iterator(); itPart
					.hasNext();) {// 添加参与者列表
				WFParticipant inputParticipant = (WFParticipant) itPart.next();
				WFWIParticipant awiparti = new WFWIParticipant();
				awiparti.setWIParticID(WFServiceFactory.getService(
						IUniqueService.class).getNextWIParticiID());
				awiparti.setParticipantID(inputParticipant.getId());
				awiparti.setParticipantName(inputParticipant.getName());
				awiparti.setParticipantType(inputParticipant.getTypeCode());
				awiparti.setPartiInType("GET");
				awiparti.setWorkItemID(workItemID);
				wi.getWorkItemContext().addWIParticipant(awiparti);
			}
		}

		// 同步参与者和参与者ID的信息
		String participantStr = null;
		String idStr;
		// Participants are re-read from the persistence manager by item id, not from the item
		// context. For a running item the display name is the first EXE entry's name. For a
		// waiting item every GET entry is collected.
		List<WFWIParticipant> newWIParticipantList = ITaskPersistenceManager.INSTANCE
				.getWIParticipantsByWorkItemID(workItemID);
		List<WFWIParticipant> wipList = new ArrayList<WFWIParticipant>();
		for (Iterator<WFWIParticipant> iter = newWIParticipantList.iterator(); iter
				.hasNext();) {
			WFWIParticipant element = iter.next();
			if (wi.getCurrentState() == 10) {
				if (element.getPartiInType().equals("EXE")) {
					participantStr = element.getParticipantName();
					break;
				}
			} else if (wi.getCurrentState() == 4
					&& element.getPartiInType().equals("GET")) {
				wipList.add(element);
			}
		}
		// In the running case wipList stays empty, so the id string is built from an empty list.
		// The name falls back to the GET list only when no EXE name was found.
		idStr = WFParticipantUtil.getAvailParticipantIDList(wipList);
		if (participantStr == null) {
			participantStr = WFParticipantUtil.getAvailParticipantName(wipList);
		}
		wi.setPartiName(participantStr);
		wi.setParticipant(idStr);

	}

	// Passes straight to the scheduler with a task context. This method itself performs no
	// tenancy, state or permission check.
	public void resetWorkItemParticipants(WFSessionHandle handle,
			long workitemid, WFParticipant... participants)
			throws WFServiceException {
		ITaskScheduler.INSTANCE.resetWorkItemParticipant(TaskContextFactory.getTaskContext(handle),
				workitemid, participants);
	}

	/**
	 * 根据人员ID完成工作项（此时必须要设置操作权限，忽略权限控制）
	 * 
	 * @param handle
	 *            WFSessionHandle
	 * @param workitemID
	 *            long
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 */
	public void finishWorkItem4Person(WFSessionHandle handle, long workitemID)
			throws WFServiceException, WFReasonableException {
		// Uses transactionSpan false.
		finishWorkItem4Person(handle, workitemID, false);
	}

	/**
	 * 增加WorkItem，直接添加到WorkItem表中
	 * 
	 * @param handle
	 *            WFSessionHandle
	 * @param actInstID
	 *            long 该工作项属于哪个活动实例
	 * @param participant
	 *            WFParticipant[] 参与者信息
	 * @throws WFServiceException
	 */
	public void addWorkItem(WFSessionHandle handle, long actInstID, WFParticipant[] participant) throws WFServiceException {
		// Tenancy is validated by the activity instance id, because the item does not exist yet.
		// The id returned by createWorkItem is discarded.
		MultiTenancyHelper.validateMultiTenancyByActivityInstID(actInstID);
		createWorkItem(handle, actInstID, participant);
	}

	public long createWorkItem(WFSessionHandle handle, long actInstID, WFParticipant[] participant) throws WFServiceException {
		// The new id is taken from the unique service under the key "workItemID" before creation
		// and is returned to the caller.
		long workItemID = WFServiceFactory.getService(IUniqueService.class).getNextKeyValue("workItemID");
		createWorkItemWithID(handle, actInstID, participant, workItemID);
		return workItemID;
	}

	public void createWorkItemWithID(WFSessionHandle handle, long actInstID, WFParticipant[] participant,
			long workItemID) throws WFServiceException {
		WFActivityInstInternal wfActInst = WFServiceFactory.getService(IWFInstancePool.class)
				.findActivityInstanceByID(actInstID);
		// An empty participant array is rejected before any definition lookup or scheduler work.
		if (participant.length < 1) {
			throw new WFServiceException("participant error");
		}
		TaskContext context = TaskContextFactory.getTaskContext(handle);
		List<WFParticipant> participantList = new ArrayList<WFParticipant>();
		participantList = Arrays.asList(participant);
		// The activity definition is found through the owning process instance's definition id and
		// cast to ManualActivity, so this path serves manual activities only. Any other activity
		// type fails with a ClassCastException.
		ManualActivity actDef = (ManualActivity) WFServiceFactory.getService(
				DefinationCatcheService.class).getProcessDefine(
				wfActInst.getActivityInstContext().getOwnerProcessInstance()
						.getProcessDefID()).findActivity(
				wfActInst.getActivityDefID());
		String actionURL;
		String cUrlType;
		// Chooses the URL type code and URL. With no URL specified the code is N and the URL is
		// empty. Page flow maps to F, web page to W, any other definition type to O, and a
		// manual-task resource is resolved to its own implementation.
		if (actDef.isSpecifyURL()) {
			// 如果制定了是URL方式（包括业务资源中的表单，页面流和其它URL）那么取出URL的信息
			actionURL = actDef.getUrlID();
			String defUrlType = actDef.getUrlType();
			if (BizConst.RESOURCE_MANUAL_TASK.equals(defUrlType)) {
				BizResource task = actDef.getManualTask();
				ManualTaskResolver.ManualTaskImplementation impl = WFServiceFactory
						.getService(IBizResourceRunnerService.class)
						.getManualTaskImplementationURL(task.getResourceID());
				// The implementation type is mapped through convertUrlType. For example, an
				// implementation type of "pageflow" yields F and the resolved implementation URL.
				cUrlType = convertUrlType(impl.getImplementationType());
				actionURL = impl.getImplementationURL();
				// Either default-form placeholder text is treated as having no URL: code N with an
				// empty URL.
				if ("<默认表单>".equals(actionURL) || "<DefaultForm>".equals(actionURL)) {
					actionURL = "";
					cUrlType = "N";
				}
			} else if ("pageflow".equals(defUrlType)) {
				cUrlType = "F";
			} else if ("webpage".equals(defUrlType)) {
				cUrlType = "W";
			} else {
				cUrlType = "O";
			}
		} else {
			// 没有指定URL时使用默认方式，URL为空
			actionURL = "";
			cUrlType = "N";
		}
		WFProcessInstInternal procInst = wfActInst.getActivityInstContext()
				.getOwnerProcessInstance();
		WFProcessDefineInternal procDef = WFServiceFactory.getService(
				DefinationCatcheService.class).getProcessDefineObject(
				procInst.getProcessDefID());
		// These option entries carry process, activity, priority, catalog and reminder metadata to
		// the scheduler with the new item.
		TaskOption option = new TaskOption();
		option.put("processDefName", procDef.getProcessDefName());
		option.put("processDefID", procDef.getProcessDefID());
		option.put("processChName", procDef.getProcessChName());
		option.put("processInstName", procInst.getProcessInstName());
		option.put("processInstID", wfActInst.getProcessInstID());
		option.put("ActivityDefID", wfActInst.getActivityDefID());
		option.put("priority", wfActInst.getPriority());
		option.put("ActivityInstName", wfActInst.getActivityInstName());
		option.put("rootProcessInstID", getRootProcessInstID(procInst));
		// allowAgent is "1" unless isAllowAgent() equals the string "false", in which case it is
		// "0".
		String allowAgent = "1";
		if ("false".equals(actDef.isAllowAgent())) {
			allowAgent = "0";
		}
		option.put("allowAgent", allowAgent);
		// The time limit is passed as its own scheduler argument. The reminder lead time and the
		// isTimeLimitSet flag travel in the option map.
		long timeLimit = actDef.getTimeLimitInfo().getTimeLimitValue();
		long remindTime = actDef.getTimeLimitInfo().getRemindInfo()
				.getRemindTime();
		option.put("isTimeLimitSet", actDef.getTimeLimitInfo()
				.isTimeLimitSet());
		option.put("remindTime", remindTime);
		option.put("catalogUUID", wfActInst.getCatalogUUID());
		option.put("catalogName", wfActInst.getCatalogName());
		try {
			ITaskScheduler.INSTANCE.createWorkItemWithID(context,
					wfActInst.getActivityInstID(),
					wfActInst.getActivityInstName(), cUrlType, actionURL,
					participantList, timeLimit,
					wfActInst.getActivityInstDesc(), option, workItemID);
		} catch (TaskSchedulerException e) {
			// Scheduler failures are wrapped with an empty message.
			throw new WFServiceException(e, "");
		}
	}

	// Maps webpage to W, pageflow to F and other to O. Any other value passes through unchanged;
	// for example "bfsform" stays "bfsform", which modifyWorkitemUrl also accepts.
	private String convertUrlType(String defUrlType) {
		String cUrlType;
		if ("webpage".equals(defUrlType)) {
			cUrlType = "W";
		} else if ("pageflow".equals(defUrlType)) {
			cUrlType = "F";
		} else if ("other".equals(defUrlType)) {
			cUrlType = "O";
		} else {
			cUrlType = defUrlType;
		}
		return cUrlType;
	}

	public void addWorkItemParticipant(WFSessionHandle handle, long workItemID,
			WFParticipant participant) throws WFEventException {
		// A tenancy failure is wrapped in a runtime exception, because this method declares only
		// WFEventException.
		try {
			MultiTenancyHelper
					.validateMultiTenancyByWorkItemID(workItemID);
		} catch (WFServiceException e) {
			throw new WFRuntimeException(e);
		}
		WFWorkItemInternal wi = WFServiceFactory.getService(
				IWFInstancePool.class).findWorkItemInstanceByID(
				workItemID);
		if (wi == null) {
			throw new WFEventException(21050003,
					new Object[] { Long.valueOf(workItemID) });
		}
		// Participants can be added only to items with biz state 0. Other biz states raise a
		// WFEventException.
		if (wi.getBizState() != 0) {
			throw new WFEventException("workitem's bizstate error!");
		}
		// 向原来的工作项中添加一个新的参与者，被设置为一般的状态并且使得那些原来处于执行状态的工作项变成参与者，且这些参与者的PartiInType状态为GET
		WFWIParticipant wip = WFParticipantUtil
				.adaptWithKey(participant);
		// The new participant gets index 0 because the display values below are built only from
		// index-0 entries.
		wip.setParticipantIndex(0);
		wip.setPartiInType("GET");
		// The item goes back to waiting (4), and every existing entry is relabelled GET, so the
		// new participant and any former executor all compete to claim the item.
		wi.setCurrentState(4);
		// 将原来所有参与者的PartiInType改为"GET"
		List<WFWIParticipant> list = wi.getWorkItemContext()
				.findAllWIParticipant();
		if (list != null) {
			for (WFWIParticipant temp : list) {
				temp.setPartiInType("GET");
			}
		}
		wi.getWorkItemContext().addWIParticipant(wip);
		// 向workitem中设置新的参与者和参与者ID
		List<WFWIParticipant> wiplist = wi.getWorkItemContext()
				.findAllWIParticipant();
		List<WFParticipant> newPartis = new ArrayList<WFParticipant>();
		// Example: EXE alice at index 0, GET bob at index 1, and the new carol at index 0. After
		// relabelling, the display id and name are built from alice and carol only.
		for (WFWIParticipant wfwiParticipant : wiplist) {
			if (0 == wfwiParticipant
					.getParticipantIndex()) {// 在操作的时候只是用index为0的数据
				newPartis.add(WFParticipantUtil.adapt(wfwiParticipant));
			}
		}
		Map<String, String> map = WFParticipantUtil
				.getAvailParticipantIDAndName(newPartis, true);
		wi.setParticipant(map.get("id"));
		wi.setPartiName(map.get("name"));

	}

	/**
	 * 根据工作项ID完成工作项（不验证权限）
	 * 
	 * @param handle
	 * @param workItemID
	 * @param transactionSpan
	 * @throws WFReasonableException
	 * @throws WFServiceException
	 * @throws WFOMException
	 * @throws DataAccessException
	 */
	public void finishWorkItem4Person(WFSessionHandle handle, long workItemID,
			boolean transactionSpan) throws DataAccessException, WFOMException,
			WFServiceException, WFReasonableException {
		// Grants agent permission with an empty person id on the handle, then goes directly to
		// finishWorkItemInner. This method has no separate state check or isHasAccessPermission
		// call.
		TaskEngineService.getSecruityManager().setAgentPermission(handle,
				"allWorkItem",
				String.valueOf(workItemID), "");
		finishWorkItemInner(handle, workItemID, transactionSpan);
	}

	/**
	 * 获取下一步操作列表
	 * 
	 * @param handle
	 *            WFSessionHandle
	 * @param workItemID
	 *            long
	 * @return List
	 */
	@Override
	public List<String> getNextActionList(WFSessionHandle handle,
			long workItemID) {
		// Each of the first eight characters of the action mask enables one action when it is 'Y'.
		// For example, the mask "NYYYNYNN" yields GET, SUBMIT, DELEGATE and HELP. Characters
		// beyond position 7 are never read.
		String extend2 = WFServiceFactory.getService(IWFInstancePool.class)
				.findWorkItemInstanceByID(workItemID).getActionMask();
		List<String> retList = new ArrayList<String>();
		if ('Y' == WFWorkItemInternal.getCharAtPos(extend2, 0))
			retList.add("CANCELGET");
		if ('Y' == WFWorkItemInternal.getCharAtPos(extend2, 1))
			retList.add("GET");
		if ('Y' == WFWorkItemInternal.getCharAtPos(extend2, 2))
			retList.add("SUBMIT");
		if ('Y' == WFWorkItemInternal.getCharAtPos(extend2, 3))
			retList.add("DELEGATE");
		if ('Y' == WFWorkItemInternal.getCharAtPos(extend2, 4))
			retList.add("WITHDRAW");
		if ('Y' == WFWorkItemInternal.getCharAtPos(extend2, 5))
			retList.add("HELP");
		if ('Y' == WFWorkItemInternal.getCharAtPos(extend2, 6))
			retList.add("REJECT");
		if ('Y' == WFWorkItemInternal.getCharAtPos(extend2, 7))
			retList.add("REDO");
		return retList;
	}

	/**
	 * 将工作项重新分配给一组参与者(与reassignWorkItem一样只是参数不同)
	 * 
	 * @param handle
	 *            WFSessionHandle
	 * @param workItemID
	 *            long
	 * @param participantArr
	 *            WFParticipant[]
	 */
	public void reassignWorkItemEx(WFSessionHandle handle, long workItemID,
			WFParticipant[] participantArr) throws WFServiceException {
		// Reassigns without touching the start time or timers.
		reassignWorkItemExInner(handle, workItemID, participantArr, false);
	}

	/**
	 * 将工作项重新分配给一组参与者，并更新开始时间(与reassignWorkItemAndUpdateStartTime一样只是参数不同)
	 * 
	 * @param handle
	 *            WFSessionHandle
	 * @param workItemID
	 *            long
	 * @param participantArr
	 *            WFParticipant[]
	 * @throws WFServiceException
	 */
	public void reassignWorkItemAndUpdateStartTimeEx(WFSessionHandle handle,
			long workItemID, WFParticipant[] participantArr)
			throws WFServiceException {
		// Reassigns, then recomputes the start time, deadline and timers for the new participants.
		reassignWorkItemExInner(handle, workItemID, participantArr, true);
	}

	private void reassignWorkItemExInner(WFSessionHandle handle,
			long workItemID, WFParticipant[] participantArr, boolean isUpdate)
			throws WFServiceException {
		// Tenancy and a non-null array are checked first. The item must then be running (10) or
		// waiting (4); any other state throws.
		MultiTenancyHelper.validateMultiTenancyByWorkItemID(workItemID);
		if (null == participantArr) {
			throw new WFServiceException("participantList is null");
		}
		WFWorkItemInternal wi = getWorkItemIfNullInException(workItemID);
		boolean isRunning = false;
		boolean isWaitingReceive = false;
		if (wi.getCurrentState() == 10) {
			isRunning = true;
		} else if (wi.getCurrentState() == 4) {
			isWaitingReceive = true;
		}
		if (!isRunning && !isWaitingReceive) {
			throw new WFServiceException(
					"the WorkItem's CurrentState is not RUNNING or WAITING_RECEIVE");
		}
		boolean isSingle = false;
		List<ParticipantType> ptypes = WFServiceFactory.getService(
				IWFOMService.class).getParticipantTypes();
		String leafType = "";
		// The first participant type marked as a leaf defines the single-executor case. When no
		// type is a leaf, leafType stays "" and isSingle stays false.
		for (ParticipantType t : ptypes) {
			if (t.isLeafParticipant()) {
				leafType = t.getCode();
				break;
			}
		}
		// isSingle holds only for exactly one participant whose type code equals the leaf type. A
		// single group participant takes the multi-participant path.
		if (participantArr.length == 1) {
			// 执行参与者只有一个的情况。参与者类型只支持叶子节点类型。
			if (leafType.equals(participantArr[0].getTypeCode())) {
				isSingle = true;
			}
		}
		// Each input gets the prefix of its matching type. There is no break, so the last matching
		// type wins, and an input with no matching type keeps the char value 0.
		char[] prefixs = new char[participantArr.length];
		for (int i = 0; i < participantArr.length; i++) {
			for (ParticipantType t : ptypes) {
				if (participantArr[i].getTypeCode().equals(t.getCode())) {
					prefixs[i] = t.getPrefix();
				}
			}
		}

		// Any biz state other than 0 counts as delegated. This decides whether old entries are
		// replaced selectively or all removed.
		boolean isDelegate = true;
		if (wi.getBizState() == 0) {
			isDelegate = false;
		}

		List wipts = wi.getWorkItemContext().findAllWIParticipant();

		if (isSingle) {
			String dtype = "";
			int pindex = 0;
			if (isDelegate) {
				boolean hasexe = false;
				// In delegate mode the scan stops at the first EXE entry, removes it, and reuses
				// its delegate type and index. Non-EXE entries seen before it only raise pindex to
				// the highest index met so far.
				for (Iterator it = wipts.iterator(); it.hasNext();) {
					WFWIParticipant wipt = (WFWIParticipant) it.next();
					if (!"EXE".equals(wipt.getPartiInType())) {
						if (wipt.getParticipantIndex() > pindex) {
							pindex = wipt.getParticipantIndex();
						}
						continue;
					} else {
						hasexe = true;
						dtype = wipt.getDelegateType();
						pindex = wipt.getParticipantIndex();
						wi.getWorkItemContext().removeWIParticipant(wipt);
						break;
					}
				}
				// When there is no EXE entry, pindex ends as the highest index of all entries, and
				// the GET entries at that index are removed. Example: GET at index 0 and two GETs
				// at index 1 means both index-1 entries are removed and the index-0 entry is kept.
				if (!hasexe) {
					for (Iterator it = wipts.iterator(); it.hasNext();) {
						WFWIParticipant wipt = (WFWIParticipant) it.next();
						if ("GET".equals(wipt.getPartiInType())) {
							if (wipt.getParticipantIndex() == pindex) {
								wi.getWorkItemContext().removeWIParticipant(
										wipt);
							}

						}
					}
				}
			} else {
				// In non-delegate mode every existing participant is removed, so the new executor
				// replaces them all.
				for (Iterator it = wipts.iterator(); it.hasNext();) {
					WFWIParticipant wipt = (WFWIParticipant) it.next();
					wi.getWorkItemContext().removeWIParticipant(wipt);
				}
			}

			// The new EXE entry reuses the recovered index and delegate type. Its global id is the
			// prefix followed by the id in braces; for example prefix 'P' and id "u1" give
			// "P{u1}".
			WFWIParticipant nwipt = new WFWIParticipant();
			nwipt.setWIParticID(WFServiceFactory.getService(
					IUniqueService.class).getNextWIParticiID());
			nwipt.setWorkItemID(workItemID);
			nwipt.setParticipantType(participantArr[0].getTypeCode());
			nwipt.setParticipantID(participantArr[0].getId());
			nwipt.setParticipantName(participantArr[0].getName());
			nwipt.setPartiInType("EXE");
			nwipt.setDelegateType(dtype);
			nwipt.setParticipantIndex(pindex);
			// 加入prefix处理。
			nwipt
					.setGlobalID(prefixs[0] + "{" + participantArr[0].getId()
							+ "}");
			wi.getWorkItemContext().addWIParticipant(nwipt);
			nwipt.setCatalogUUID(wi.getCatalogUUID());
			nwipt.setCatalogName(wi.getCatalogName());

			// A single executor always means running, so a waiting item is switched to 10.
			if (isWaitingReceive) {
				wi.setCurrentState(10);
			}
			// Only non-delegated items get a new action mask. Items with biz state 4 also get
			// their display participant and name replaced, while other delegated items keep
			// theirs.
			if (!isDelegate) {
				wi.setPartiName(participantArr[0].getName());
				wi.setParticipant(participantArr[0].getId());
				wi.setActionMask("NNYYNYNN");
			}
			if (wi.getBizState() == 4) {
				wi.setPartiName(participantArr[0].getName());
				wi.setParticipant(participantArr[0].getId());
			}
		} else {
			// The multi-participant branch uses the same removal rules, except that dtype starts
			// as null instead of "".
			String dtype = null;
			int pindex = 0;
			if (isDelegate) {
				boolean hasexe = false;
				for (Iterator it = wipts.iterator(); it.hasNext();) {
					WFWIParticipant wipt = (WFWIParticipant) it.next();
					if (!"EXE".equals(wipt.getPartiInType())) {
						if (wipt.getParticipantIndex() > pindex) {
							pindex = wipt.getParticipantIndex();
						}
						continue;
					} else {
						hasexe = true;
						dtype = wipt.getDelegateType();
						pindex = wipt.getParticipantIndex();
						wi.getWorkItemContext().removeWIParticipant(wipt);
						break;
					}
				}
				if (!hasexe) {
					for (Iterator it = wipts.iterator(); it.hasNext();) {
						WFWIParticipant wipt = (WFWIParticipant) it.next();
						if ("GET".equals(wipt.getPartiInType())) {
							if (wipt.getParticipantIndex() == pindex) {
								wi.getWorkItemContext().removeWIParticipant(
										wipt);
							}

						}
					}
				}
			} else {
				for (Iterator it = wipts.iterator(); it.hasNext();) {
					WFWIParticipant wipt = (WFWIParticipant) it.next();
					wi.getWorkItemContext().removeWIParticipant(wipt);
				}

			}
			// Every input becomes a GET entry at the shared index, with its own fresh WI
			// participant id and prefixed global id.
			List<String> idList = new ArrayList<String>();
			for (int i = 0; i < participantArr.length; i++) {
				WFWIParticipant nwipt = new WFWIParticipant();
				nwipt.setWIParticID(WFServiceFactory.getService(
						IUniqueService.class).getNextWIParticiID());
				nwipt.setWorkItemID(workItemID);
				nwipt.setParticipantType(participantArr[i].getTypeCode());
				String pid = participantArr[i].getId();
				nwipt.setParticipantID(pid);
				idList.add(pid);
				nwipt.setParticipantName(participantArr[i].getName());
				nwipt.setPartiInType("GET");
				nwipt.setDelegateType(dtype);
				nwipt.setParticipantIndex(pindex);
				// 加入prefix处理。
				nwipt.setGlobalID(prefixs[i] + "{" + participantArr[i].getId()
						+ "}");
				nwipt.setCatalogUUID(wi.getCatalogUUID());
				nwipt.setCatalogName(wi.getCatalogName());
				wi.getWorkItemContext().addWIParticipant(nwipt);
			}
			// Several candidates means the item has to be claimed again, so a running item drops
			// back to 4.
			if (isRunning) {
				wi.setCurrentState(4);
			}
			// Non-delegated items get their display values rebuilt from all inputs and a new
			// action mask. Items with biz state 4 get only the display values.
			if (!isDelegate) {
				List<WFParticipant> list = Arrays.asList(participantArr);
				Map<String, String> map = WFParticipantUtil
						.getAvailParticipantIDAndName(list, false);
				wi.setPartiName(map.get("name"));
				wi.setParticipant(map.get("id"));
				wi.setActionMask("NYYYNYNN");
			} else if (wi.getBizState() == 4) {
				List<WFParticipant> list = Arrays.asList(participantArr);
				Map<String, String> map = WFParticipantUtil
						.getAvailParticipantIDAndName(list, false);
				wi.setPartiName(map.get("name"));
				wi.setParticipant(map.get("id"));
			}
		}

		if (isUpdate) {
			// setUpTime receives the new participants, so the first of them decides which calendar
			// is used for the deadline.
			setUpTime(wi, participantArr);
		}
	}

	/**
	 * 在重新设置了参与者的情况下，需要重新按照参与者去设置时间。
	 * 
	 * @param wi
	 *            WFWorkItemInternal
	 * @throws WFServiceException
	 */
	private void setUpTime(WFWorkItemInternal wi,
			WFParticipant[] participantArr) throws WFServiceException {
		// The start time is truncated to whole seconds; for example 12345 ms becomes 12000 ms. The
		// truncated value is also the base for the deadline below.
		long startTime = System.currentTimeMillis();
		startTime = (startTime / 1000) * 1000; // 精确到秒。
		String now = CalenderUtil.getTimeString(startTime);
		wi.setStartTime(now);
		// 要设置时间，首先查询activity节点
		wi.setIsTimeOut("N");
		Activity act = WFServiceFactory.getService(
				DefinationCatcheService.class).getProcessDefine(
				wi.getProcessDefID()).findActivity(wi.getActivityDefID());
		TimeLimitInfo timeLimitInfo = act.getTimeLimitInfo();
		long timeLimit = timeLimitInfo.getTimeLimitValue();

		if (timeLimit < 0) {
			wi.setIsTimeOut("Y");
		}
		// 如果环节属性没有设置时效与有效期，直接退出。
		if (timeLimitInfo == null || !timeLimitInfo.isTimeLimitSet()
				|| timeLimit == 0)
		{
			// With no limit configured, or a limit of zero, the limit and timeout counters are
			// cleared and no timers are registered.
			wi.setLimitNum(0);
			wi.setTimeOutNum(0);
			return;
		}
		// 设置最终期限
		if (timeLimitInfo.isTimeLimitSet()) {
			wi
					.setLimitNum(timeLimit);
			wi.setLimitNumDesc(WFCalenderUtil.getLimitNumDesc(timeLimit));
			// The calendar is resolved from the process instance, the first new participant (null
			// when the array is null) and the activity's time-limit info.
			WFParticipant participant = participantArr == null ? null
					: participantArr[0];
			String calendarID = CalendarResolver.getCalendarID(wi
					.getProcessInstID(), participant,
					act.getTimeLimitInfo());
			TimeLimitContext ctx = new TimeLimitContextImpl(wi.getWorkItemID(),
					TimeLimitContext.TimeLimitType.WORKITEM, calendarID);
			// The deadline is the truncated start plus the limit, worked out through the calendar
			// context of this work item.
			long finalTime = WFCalenderUtil.computeFinalTime(startTime,
					timeLimit, ctx);
			// 到期先兆提醒时间取有效期，没有的话为0
			long remindPreTime = 0;
			if (timeLimitInfo.getRemindInfo() != null) {
				remindPreTime = timeLimitInfo.getRemindInfo().getRemindTime();
			}

			long finalRemindTime = 0;
			// A reminder is computed and stored only for a positive lead time, counted back from
			// the deadline.
			if (remindPreTime > 0) {
				finalRemindTime = WFCalenderUtil.computeRemindTime(finalTime,
						remindPreTime, ctx);
				wi.setRemindTime(CalenderUtil.getTimeString(finalRemindTime));
			}
			// 设置最终预警时间
			wi.setFinalTime(CalenderUtil.getTimeString(finalTime));

			try {
				// A lead time longer than the limit is refused. The start, limit and final-time
				// fields set above stay on the item.
				if (timeLimit < remindPreTime) {
					throw new WFServiceException(
							"Remind time must less than limit time .");
				}
				if (finalRemindTime > 0) {
					// The reminder timer is registered only when a reminder time was computed, and
					// the deadline timer only when the deadline lies after the start.
					TimerRegisteManager.registeWorkItemFinalRemindTimer(wi
							.getWorkItemID(), finalRemindTime);
				}
				if (finalTime > startTime) {
					TimerRegisteManager.registeWorkItemFinalTimer(wi
							.getWorkItemID(), finalTime);
				}
			} catch (WFServiceException e) {
				// The failure is logged with the item id before being rethrown, wrapped.
				logger.log(40000, "registe workitem ["
						+ wi.getWorkItemID() + "] final remind timer error!");
				throw new WFServiceException(e, "");
			}
		} else {
			wi.setLimitNum(0);
			wi.setTimeOutNum(0);
		}
	}

	/**
	 * 去掉某个工作项的某个参与者(当该工作项没有参与者时,这里会抛出异常，当有多个时删除相应的那个)
	 * 
	 * @param handle
	 *            WFSessionHandle
	 * @param workItemID
	 *            long
	 * @param participant
	 *            WFParticipant
	 * @return int
	 * @throws WFServiceException
	 */
	public int removeWorkItemParticipant(WFSessionHandle handle,
			long workItemID, WFParticipant participant)
			throws WFServiceException {
		// Tenancy is validated, then a missing item or a null participant raises an exception
		// before the participant list is read.
		MultiTenancyHelper.validateMultiTenancyByWorkItemID(workItemID);
		WFWorkItemInternal wi = WFServiceFactory.getService(
				IWFInstancePool.class).findWorkItemInstanceByID(workItemID);
		if (null == wi) {
			throw new WFServiceException(
					"Cann not find the workitem for workItemID: " + workItemID);
		}
		if (null == participant) {
			throw new WFServiceException("The participant is null.");
		}
		List<WFWIParticipant> wiWfps = wi.workItemContext
				.findAllWIParticipant();
		// Every entry whose adapted form equals the given participant is removed, so duplicates
		// all go. The result is 1 if at least one entry was removed and 0 if none matched. An
		// empty list throws.
		if (null != wiWfps && wiWfps.size() > 0) {
			int retfag = 0;
			for (WFWIParticipant wiwfp : wiWfps) {
				if (WFParticipantUtil.adapt(wiwfp).equals(participant)) {
					wi.getWorkItemContext().removeWIParticipant(wiwfp);
					retfag = 1;
				}
			}
			return retfag;
		} else {
			throw new WFServiceException("The workitem has no participants.");
		}
	}

	/**
	 * 通过workItemID清空某个workitem的所有参与者信息 return 返回清除的个数
	 */
	public int clearWorkItemParticipant(WFSessionHandle handle, long workItemID) {
		// A tenancy failure is wrapped in a runtime exception, because this method declares no
		// checked exception.
		try {
			MultiTenancyHelper
					.validateMultiTenancyByWorkItemID(workItemID);
		} catch (WFServiceException e) {
			throw new WFRuntimeException(e);
		}
		WFWorkItemInternal wi = WFServiceFactory.getService(
				IWFInstancePool.class).findWorkItemInstanceByID(workItemID);
		List wipIDList = wi.getWorkItemContext().findAllWIParticipant();
		int cnt = 0;
		// A null or empty list returns 0. Otherwise each entry is removed and counted, so the
		// return equals the number of participants removed.
		if (wipIDList == null || wipIDList.size() == 0) {
			return 0;
		}
		for (Iterator iter = wipIDList.iterator(); iter.hasNext();) {
			WFWIParticipant element = (WFWIParticipant) iter.next();
			wi.getWorkItemContext().removeWIParticipant(element);
			cnt++;
		}

		return cnt;
	}

	/**
	 * 修改WorkItem的名称，供前台观察使用
	 * 
	 * @param handle
	 *            WFSessionHandle
	 * @param workitemID
	 *            long
	 * @param name
	 *            String
	 */
	public void modifyWorkitemName(WFSessionHandle handle, long workitemID,
			String name) throws WFServiceException {
		// Only the pooled item's name is changed.
		WFWorkItemInternal wi = WFServiceFactory.getService(
				IWFInstancePool.class).findWorkItemInstanceByID(workitemID);
		wi.setWorkItemName(name);
	}

	/**
	 * 根据workitemID修改workitem的链接地址
	 * 
	 * @param handle
	 *            WFSessionHandle
	 * @param workitemID
	 *            long
	 * @param urlType
	 *            String
	 * @param url
	 *            String
	 * @throws WFServiceException
	 */
	public void modifyWorkitemUrl(WFSessionHandle handle, long workitemID,
			String urlType, String url) throws WFServiceException {
		// Only N, O, F, W and bfsform are accepted. Any other code throws before the item is
		// touched.
		if (!(urlType.equals("N") || urlType.equals("O") || urlType
				.equals("F"))
				&& !urlType.equals("W") && !urlType.equals("bfsform")) {
			throw new WFServiceException("Error urlType!");
		}
		WFWorkItemInternal wi = WFServiceFactory.getService(
				IWFInstancePool.class).findWorkItemInstanceByID(workitemID);
		wi.setUrlType(urlType);
		wi.setActionURL(url);

		// For page flow the configured suffix is appended unless the URL already contains the
		// suffix followed by "?". For example, with suffix S, "a/b" becomes "a/bS" and "a/bS?x=1"
		// is kept. A blank URL is stored as given.
		if ("F".equals(urlType)) {
			String pageFlowSuffix = RequestType.getPageFlowSuffix();
			if (StringUtil.isNotNullAndBlank(url)
					&& !(url.indexOf(pageFlowSuffix + "?") >= 0)) {
				wi.setActionURL(url + pageFlowSuffix);
			} else {
				wi.setActionURL(url);
			}
		}
	}

	/**
	 * 根据WorkItemID修改流程的名称
	 * 
	 * @param handle
	 *            WFSessionHandle
	 * @param workitemID
	 *            long
	 * @param name
	 *            String
	 * @throws WFServiceException
	 */
	public void modifyProcessInstName(WFSessionHandle handle, long workitemID,
			String name) throws WFServiceException {
		// Sets the process instance name held on this work item. A missing item raises a
		// WFEngineException.
		WFWorkItemInternal wi = WFServiceFactory.getService(
				IWFInstancePool.class).findWorkItemInstanceByID(workitemID);
		if (wi == null) {
			throw new WFEngineException("Can not find the workItem id : "
					+ workitemID);
		}
		wi.setProcessInstName(name);
	}

	/**
	 * 对工作项进行预警设置
	 * 
	 * @param handle
	 *            WFSessionHandle
	 * @param workItemID
	 *            long
	 * @param timeLimit
	 *            WFTimePeriod
	 * @param remindTime
	 *            WFTimePeriod
	 * @throws WFServiceException
	 */
	public void setWorkItemTimeLimit(WFSessionHandle handle, long workItemID,
			WFTimePeriod timeLimit, WFTimePeriod remindTime)
			throws WFServiceException {
		// With both periods null the method returns without looking up the item.
		boolean isSetFinalTime = timeLimit != null;
		boolean isSetRemindTime = remindTime != null;
		if (!isSetFinalTime && !isSetRemindTime) {
			return;
		}
		WFWorkItemInternal wi = WFServiceFactory.getService(
				IWFInstancePool.class).findWorkItemInstanceByID(workItemID);
		if (wi == null) {
			throw new WFEngineException(
					"Can not find the corresponding workItem [" + workItemID
							+ "]");
		}
		// Changing only the reminder is refused once the item is marked timed out. A new deadline
		// is still allowed.
		if (!isSetFinalTime && wi.getIsTimeOut().equals("Y")) {
			throw new WFServiceException(
					"This workitem has already outtime and the setting of warn is failed.");
		}
		// 天时分的正负号不一致时视为参数错误
		if (isSetFinalTime
				&& (timeLimit.getDay() < 0 || timeLimit.getHour() < 0 || timeLimit
						.getMinute() < 0)
				&& (timeLimit.getDay() > 0 || timeLimit.getDay() > 0 || timeLimit
						.getMinute() > 0)) {
			throw new WFServiceException("time limit param error");
		}
		if (isSetRemindTime
				&& (remindTime.getDay() < 0 || remindTime.getHour() < 0 || remindTime
						.getMinute() < 0)
				&& (remindTime.getDay() > 0 || remindTime.getDay() > 0 || remindTime
						.getMinute() > 0)) {
			throw new WFServiceException("remindTime param error");
		}
		Activity act = WFServiceFactory.getService(
				DefinationCatcheService.class).getProcessDefine(
				wi.getProcessDefID()).findActivity(wi.getActivityDefID());

		List<WFWIParticipant> participants = wi.getWorkItemContext()
				.findAllWIParticipant();
		List<WFParticipant> ret = new ArrayList<WFParticipant>();
		for (WFWIParticipant wip : participants) {
			ret.add(WFParticipantUtil.adapt(wip));
		}
		// The first participant of the item picks the calendar used for every time computation
		// below.
		WFParticipant participant = ret.get(0);
		String calendarID = CalendarResolver.getCalendarID(wi
				.getProcessInstID(), participant, act.getTimeLimitInfo());
		String finalTime = "";
		long limitTime = 0;
		long remind = 0;
		if (isSetFinalTime) {
			// The day, hour and minute parts are combined into one period. If the new limit is
			// zero, every timer and time field is cleared and the method returns.
			limitTime = CalenderUtil.getPeriodLong(timeLimit.getDay(), timeLimit.getHour(), timeLimit.getMinute());
			if (limitTime == 0) {// 天时分全为0表示设置不生效
				clearWorkItemTimeLimit(handle, workItemID,
						"all");
				return;
			}
		} else {
			// With no new limit, the stored limit is kept and used to recompute the reminder.
			limitTime = wi.getLimitNum();
		}
		if (isSetRemindTime) {
			remind = CalenderUtil.getPeriodLong(remindTime.getDay(), remindTime.getHour(), remindTime
					.getMinute());
			// A zero reminder clears only the pre-remind timer and counts as "no reminder", so a
			// limit given in the same call still applies.
			if (remind == 0) {// 提前提醒为0表示设置不生效
				clearWorkItemTimeLimit(handle, workItemID,
						"WI_PRE_REMIND");
				isSetRemindTime = false;
			}
		}
		// The parameter object records the old final time and old limit, so the timer manager can
		// tell what changed.
		TimerRegisteManager.TimeLimitParam param = new TimerRegisteManager.TimeLimitParam();
		param.setObjectID(workItemID);
		param.setOldFinalTime(wi.getFinalTime());
	
		
		param.setOldTimeLimit(wi
				.getLimitNum());
		long perRemindTime = 0;
		String remindTimeStr = wi.getRemindTime();
		// The old lead time is the deadline minus the reminder time. For example, a final time of
		// 7,200,000 ms and a reminder time of 3,600,000 ms give 3,600,000. With no stored reminder
		// it stays 0.
		if (StringUtil.isNotNullAndBlank(remindTimeStr)) {
			try {
				long finalTimeLong = CalenderUtil.getTime(wi.getFinalTime());
				long remindTimeLong = CalenderUtil.getTime(wi.getRemindTime());
				perRemindTime = finalTimeLong - remindTimeLong;
			} catch (ParseException e) {
				throw new WFRuntimeException(e);
			}
		}
		param.setOldPreRemindTime(perRemindTime);
		// The calendar context is keyed by the process instance, while the timers below are keyed
		// by the work item id.
		TimeLimitContext ctx = new TimeLimitContextImpl(wi.getProcessInstID(),
				TimeLimitContext.TimeLimitType.PROCINST, calendarID);
		param.setContext(ctx);

		String startTime = StringUtil.ifNullToBlank(wi.getStartTime());
		if (isSetFinalTime) {
			wi
					.setLimitNum(limitTime);
			wi.setLimitNumDesc(WFCalenderUtil.getLimitNumDesc(limitTime));
			param
					.setParamTimeLimit(limitTime);
			// The new deadline is computed only when the item has a non-blank start time.
			// Otherwise finalTime stays "" and is stored as such.
			if (StringUtil.isNotNullAndBlank(startTime)) {
				finalTime = WFCalenderUtil.computeFinalTimeString(startTime,
						limitTime, ctx);
			}
			wi.setFinalTime(finalTime);
			param.setParamFinalTime(finalTime);
		}
		if (isSetRemindTime) {
			long f_time;
			try {
				// The reminder is computed back from a deadline recomputed from the start time
				// with the effective limit, which is either the new limit or the stored one.
				f_time = WFCalenderUtil.computeFinalTime(CalenderUtil
						.getTime(startTime), limitTime, ctx);
			} catch (ParseException e) {
				throw new WFRuntimeException(e);
			}
			// p_time is the lead time before the deadline. Example: a limit of 8h with remind 1h
			// passes 1h to computeRemindTime.
			long p_time = remind;
			wi.setRemindTime(CalenderUtil.getTimeString(WFCalenderUtil
					.computeRemindTime(f_time, p_time, ctx)));
			param.setParamPreRemindTime(remind);
		}
		// The type is 3 when both are set, 1 for the limit only and 2 for the reminder only. When
		// a zero reminder was given without a limit, no type is set.
		if (isSetFinalTime && isSetRemindTime) {
			param.setParamType(3);
		} else {
			if (isSetFinalTime) {
				param.setParamType(1);
			} else {
				if (isSetRemindTime) {
					param.setParamType(2);
				}
			}
		}
		try {
			wi.setIsTimeOut("N");
			// A negative limit means timed out. Otherwise, when a new deadline is set, the item is
			// timed out once now has reached or passed finalTime.
			if (limitTime < 0) {
				wi.setIsTimeOut("Y");
			} else if (isSetFinalTime) {
				long nowTimeLong = System.currentTimeMillis();
				long finalTimeLong = CalenderUtil.getTime(finalTime);
				if ((nowTimeLong - finalTimeLong) >= 0) {
					wi.setIsTimeOut("Y");
				} else {
					wi.setIsTimeOut("N");
				}
			}
			TimerRegisteManager mgr = new TimerRegisteManager();
			// The anonymous handler maps the manager's callbacks onto TimerService calls, using
			// the timer names WI_PRE_REMIND and WI_OVERTIME_REMIND with the object id as a string.
			mgr.modifyTimerRegiste(param, new TimerRegisteManagerHandler() {
				public void registeRemindTime(long objectID, long finalRemindTime)
						throws WFServiceException {
					WFServiceFactory.getService(TimerService.class)
							.registeTimer(
									"WI_PRE_REMIND",
									String.valueOf(objectID), "", "",
									finalRemindTime);
				}

				public void registeFinalTime(long objectID, long finalTime)
						throws WFServiceException {
					WFServiceFactory.getService(TimerService.class)
							.registeTimer("WI_OVERTIME_REMIND",
									String.valueOf(objectID), "", "", finalTime);
				}

				public void unRregisteRemindTime(long objectID)
						throws WFServiceException {
					WFServiceFactory.getService(TimerService.class)
							.unregisteTimer("WI_PRE_REMIND",
									objectID + "");
				}

				public void unRegisteFinalTime(long objectID)
						throws WFServiceException {
					WFServiceFactory.getService(TimerService.class)
							.unregisteTimer("WI_OVERTIME_REMIND",
									objectID + "");
				}
			});
		} catch (ParseException e2) {
			throw new WFServiceException(e2, " Modify timer registe error . ");
		}
	}

	/**
	 * 清除工作项的预警设置
	 */
	public void clearWorkItemTimeLimit(WFSessionHandle handle,
			long workItemID, String strategy) throws WFServiceException {
		MultiTenancyHelper.validateMultiTenancyByWorkItemID(workItemID);
		WFWorkItemInternal wi = WFServiceFactory.getService(
				IWFInstancePool.class).findWorkItemInstanceByID(workItemID);
		// "all" (in any case) and WI_OVERTIME_REMIND both remove both timers and clear the limit,
		// final time, reminder and description. WI_PRE_REMIND removes only the reminder. Any other
		// strategy, null included, throws.
		if (strategy != null
				&& (strategy.equalsIgnoreCase("all")
				|| "WI_OVERTIME_REMIND".equals(strategy))) {
			WFServiceFactory.getService(TimerService.class).unregisteTimer(
					"WI_PRE_REMIND",
					workItemID + "");
			WFServiceFactory.getService(TimerService.class).unregisteTimer(
					"WI_OVERTIME_REMIND",
					workItemID + "");
			wi.setLimitNum(0);
			wi.setFinalTime(null);
			wi.setRemindTime(null);
			wi.setLimitNumDesc("");
		} else if ("WI_PRE_REMIND".equals(strategy)) {
			WFServiceFactory.getService(TimerService.class).unregisteTimer(
					strategy, workItemID + "");
			wi.setRemindTime(null);
		} else {
			throw new WFServiceException(" unknow strategy : " + strategy);
		}
	}

	/**
	 * 仅仅是完成工作项，不做其他操作
	 */
	public void finishWorkItemDirectly(WFSessionHandle handle, long workItemID,
			boolean transactionSpan) throws WFServiceException,
			WFReasonableException {
		// Only running items qualify. There is no permission check and no automatic claim here,
		// and the scheduler's simple finish path is used.
		MultiTenancyHelper.validateMultiTenancyByWorkItemID(workItemID);
		int state = WFServiceFactory.getService(IWFInstancePool.class)
				.findWorkItemInstanceByID(workItemID).getCurrentState();
		if (!(10 == state)) {
			throw new WFServiceException(
					21050005,
					new Object[] {
							"finishWorkItemDirectly",
							Integer.valueOf(10),
							Long.valueOf(workItemID), Integer.valueOf(state) });
		}
		TaskContext context = TaskContextFactory.getTaskContext(handle);
		// transactionSpan is passed to the scheduler as the context's split-transaction flag.
		context.setSplitTrans(transactionSpan);
		try {
			ITaskScheduler.INSTANCE.finishWorkItemSimple(context, workItemID);
		} catch (TaskSchedulerException e) {
			throw new WFServiceException(e, "");
		}

	}

	/**
	 * 催办一个工作项：
	 * 
	 * @param handle
	 *            WFSessionHandle
	 * @param workItemID
	 *            long
	 * @throws WFServiceException
	 */
	public void excutePressTask(WFSessionHandle handle, long workItemID, String pressReason)
			throws WFServiceException {
		MultiTenancyHelper
				.validateMultiTenancyByWorkItemID(workItemID);
		WFWorkItemInternal workItemInternal = WFServiceFactory.getService(
				IWFInstancePool.class).findWorkItemInstanceByID(workItemID);
		if (workItemInternal == null) {
			throw new WFServiceException("Can not find the workItem id : "
					+ workItemID);
		}
		int currentState = workItemInternal.getCurrentState();
		// Only running items can be pressed. Any other state throws before the counter changes.
		if (!(10 == currentState)) {

			throw new WFServiceException(
					"workitem state should be running(10)");
		}
		int processNum = workItemInternal
				.getPressNum();
		// A stored count of -2147483647 is reset to 0 first, so that first press stores 1.
		if (processNum == -2147483647) {
			processNum = 0;
		}
		workItemInternal
				.setPressNum(processNum + 1);
		// A message is recorded only for a non-blank reason. The press counter is incremented
		// either way.
		if(StringUtil.isNotNullAndBlank(pressReason)){
			String producer = handle.getPrivateInfo().getUserID();
			String optType = WFOptMsg.OperationType.PRESS.name();
			// 接收者取工作项当前的参与者
			String receiver = ParticipantConstUtil
					.getGlobalWFParticipantID(WFParticipantUtil.getLeafParticipantType(), workItemInternal.getParticipant());
			WFCommonEngineService.getOptMsgManager().addWorkItemMessage(handle, workItemID, producer, receiver, optType, pressReason);
		}
	}
	/**
	 * 批注一个工作项：
	 * 
	 * @param handle
	 *            WFSessionHandle
	 * @param workItemID
	 *            long
	 * @throws WFServiceException
	 */
	public void excuteAnnotateTask(WFSessionHandle handle, long workItemID, String annotateInfo)
			throws WFServiceException {
		MultiTenancyHelper
				.validateMultiTenancyByWorkItemID(workItemID);
		WFWorkItemInternal workItemInternal = WFServiceFactory.getService(
				IWFInstancePool.class).findWorkItemInstanceByID(workItemID);
		if (workItemInternal == null) {
			throw new WFServiceException("Can not find the workItem id : "
					+ workItemID);
		}
		
		// There is no state check. A blank annotation records nothing, and the message has no
		// receiver.
		if(StringUtil.isNotNullAndBlank(annotateInfo)){
			String producer = handle.getPrivateInfo().getUserID();
			String optType = WFOptMsg.OperationType.ANNOTATE.name();
			WFCommonEngineService.getOptMsgManager().addWorkItemMessage(handle, workItemID, producer, null, optType, annotateInfo);
		}
	}
	
	/**
	 * 审批提交工作项:审批意见
	 */
	public void addApprovalMsg(WFSessionHandle handle, long workItemID, String approvalMsg)
			throws WFServiceException{
		// The item must be running. A blank message records nothing.
		WFWorkItemInternal workItemInternal = WFServiceFactory.getService(
				IWFInstancePool.class).findWorkItemInstanceByID(workItemID);
		if (workItemInternal == null) {
			throw new WFServiceException("Can not find the workItem id : "
					+ workItemID);
		}
		int currentState = workItemInternal.getCurrentState();
		if (!(10 == currentState)) {

			throw new WFServiceException(
					"workitem state should be running(10)");
		}
		if(StringUtil.isNotNullAndBlank(approvalMsg)){
			String producer = handle.getPrivateInfo().getUserID();
			String optType = WFOptMsg.OperationType.APPROVAL.name();
			WFCommonEngineService.getOptMsgManager().addWorkItemMessage(handle, workItemID, producer, null, optType, approvalMsg);
		}
		
	}
	/**
	 * 审批提交工作项:修改审批意见
	 */
	public void updateApprovalMsg(WFSessionHandle handle, long workItemID, long messageID, String approvalMsg)
			throws WFServiceException{
		WFWorkItemInternal workItemInternal = WFServiceFactory.getService(
				IWFInstancePool.class).findWorkItemInstanceByID(workItemID);
		if (workItemInternal == null) {
			throw new WFServiceException("Can not find the workItem id : "
					+ workItemID);
		}
		int currentState = workItemInternal.getCurrentState();
		if (!(10 == currentState)) {

			throw new WFServiceException(
					"workitem state should be running(10)");
		}
		// An update is sent only for a non-blank message and a positive message id. Otherwise the
		// call does nothing after the state check.
		if(StringUtil.isNotNullAndBlank(approvalMsg) && messageID > 0l){
			String producer = handle.getPrivateInfo().getUserID();
			String optType = WFOptMsg.OperationType.APPROVAL.name();
			WFCommonEngineService.getOptMsgManager().updateWorkItemMessage(handle, messageID, producer, null, optType, approvalMsg);
		}
	}
	/**
	 * 放弃一个工作项，同时添加放弃原因
	 */
	public void terminateWorkItem(WFSessionHandle handle, long workitemID, String terminateReason)
			throws WFServiceException, WFReasonableException {
		// The work item must have a key-translator mapping before the scheduler is asked to
		// terminate it. A missing mapping raises a WFEngineException.
		MultiTenancyHelper.validateMultiTenancyByWorkItemID(workitemID);
		WIIDMap map = WFServiceFactory.getService(WFKeyTranslatorService.class)
				.findWIIDMapByWorkItemID(workitemID);
		if (map == null) {
			throw new WFEngineException("Can't find the workItem Mapping!"
					+ workitemID);
		}
		TaskContext context = TaskContextFactory.getTaskContext(handle);
		try {
			ITaskScheduler.INSTANCE.terminateWorkItem(context, workitemID);
		} catch (TaskSchedulerException e) {
			throw new WFServiceException(e, "");
		}
		// The reason is recorded only after the scheduler call succeeded, so a failed termination
		// leaves no message.
		if(StringUtil.isNotNullAndBlank(terminateReason)){
			String producer = handle.getPrivateInfo().getUserID();
			String optType = WFOptMsg.OperationType.TERMINATE.name();
			WFCommonEngineService.getOptMsgManager().addWorkItemMessage(handle, workitemID, producer, null, optType, terminateReason);
		}
	}
	
	/**
	 * 暂停一个WorkItem，将Workitem的current_state设为8，代表暂停
	 */
	public void suspendWorkitem(WFSessionHandle handle, long workitemID, String suspendReason)
			throws WFServiceException,  WFReasonableException{
		// Follows the same sequence as termination: tenancy, mapping lookup, scheduler call, and
		// only then the optional SUSPEND message.
		MultiTenancyHelper.validateMultiTenancyByWorkItemID(workitemID);
		WIIDMap map = WFServiceFactory.getService(WFKeyTranslatorService.class)
				.findWIIDMapByWorkItemID(workitemID);
		if (map == null) {
			throw new WFEngineException("Can't find the workItem Mapping!"
					+ workitemID);
		}
		TaskContext context = TaskContextFactory.getTaskContext(handle);
		try {
			ITaskScheduler.INSTANCE.suspendWorkItem(context, workitemID);
		} catch (TaskSchedulerException e) {
			throw new WFServiceException(e, "");
		}
		if(StringUtil.isNotNullAndBlank(suspendReason)){
			String producer = handle.getPrivateInfo().getUserID();
			String optType = WFOptMsg.OperationType.SUSPEND.name();
			WFCommonEngineService.getOptMsgManager().addWorkItemMessage(handle, workitemID, producer, null, optType, suspendReason);
		}
	}
	
	/**
	 * 恢复一个WorkItem，将Workitem的current_state设为10，代表恢复到“运行中”状态
	 */
	public void resumeWorkItem(WFSessionHandle handle, long workitemID, String resumeReason)
			throws WFServiceException, WFReasonableException {
		// Follows the same sequence for resuming, and records a RESUME message only after the
		// scheduler call succeeds.
		MultiTenancyHelper.validateMultiTenancyByWorkItemID(workitemID);
		WIIDMap map = WFServiceFactory.getService(WFKeyTranslatorService.class)
				.findWIIDMapByWorkItemID(workitemID);
		if (map == null) {
			throw new WFEngineException("Can't find the workItem Mapping!"
					+ workitemID);
		}
		TaskContext context = TaskContextFactory.getTaskContext(handle);
		try {
			ITaskScheduler.INSTANCE.resumeWorkItem(context, workitemID);
		} catch (TaskSchedulerException e) {
			throw new WFServiceException(e, "");
		}
		if(StringUtil.isNotNullAndBlank(resumeReason)){
			String producer = handle.getPrivateInfo().getUserID();
			String optType = WFOptMsg.OperationType.RESUME.name();
			WFCommonEngineService.getOptMsgManager().addWorkItemMessage(handle, workitemID, producer, null, optType, resumeReason);
		}
	}

	/**
	 * 完成工作项，可以添加注释
	 */
	public void finishWorkItem(WFSessionHandle handle, long workItemID,
			boolean transactionSpan, String submitReason)
			throws WFServiceException, WFReasonableException {
		MultiTenancyHelper.validateMultiTenancyByWorkItemID(workItemID);
		WFWorkItemInternal wi = getWorkItemIfNullInException(workItemID);
		int state = wi.getCurrentState();
		if (!(10 == state || 4 == state)) {
			// A wrong state is logged with the item id before the exception is thrown.
			logger.log(30000, "the workitem [" + workItemID + "] state should be running(10) or wait_receive(4)!");
			throw new WFServiceException(
					"workitem state should be running(10) or wait_receive(4)");
		}
		if (!TaskEngineService.getSecruityManager().isHasAccessPermission(
				handle, "allWorkItem",
				String.valueOf(workItemID), null)) {

			throw new WFServiceException(
					21050002,
					new Object[] {
							handle.getPrivateInfo().getUserName() + "-"
									+ handle.getPrivateInfo().getUserID(),
							String.valueOf(workItemID) });
		}

		// The reason passes through to the inner method, which records a SUBMIT message only after
		// the scheduler finishes the item.
		finishWorkItemInner(handle, workItemID, transactionSpan, submitReason);	
	}

	/**
	 * @param handle
	 * @param workitemID
	 * @param trancationSpan
	 * @param submitReason
	 * @throws WFServiceException
	 */
	private void finishWorkItemInner(WFSessionHandle handle, long workitemID,
			boolean trancationSpan, String submitReason)
			throws WFServiceException {
		// Tenancy and lookup are repeated here because callers such as finishWorkItem4Person reach
		// this method without loading the item themselves.
		MultiTenancyHelper.validateMultiTenancyByWorkItemID(workitemID);
		WFWorkItemInternal wiObj = getWorkItemIfNullInException(workitemID);

		// A waiting item is claimed for the session user before finishing. This relies on the
		// permission result that each caller stored on the handle through its security-manager
		// call.
		if (wiObj.getCurrentState() == 4) {// 假如工作项状态为等待领取，那么先领取这个工作项，然后在提交它
			String personID = handle.getPrivateInfo().getUserID();
			getWorkItem(handle, wiObj, personID);
		}

		TaskContext context = TaskContextFactory.getTaskContext(handle);
		// The span flag is set on the context before the scheduler call.
		context.setSplitTrans(trancationSpan);
		try {
			ITaskScheduler.INSTANCE.finishWorkItem(context, workitemID);
		} catch (TaskSchedulerException e) {
			throw new WFServiceException(e);
		}
		// The SUBMIT message is written only after the finish succeeded and only for a non-blank
		// reason.
		if(StringUtil.isNotNullAndBlank(submitReason)){
			String producer = handle.getPrivateInfo().getUserID();
			String optType = WFOptMsg.OperationType.SUBMIT.name();
			WFCommonEngineService.getOptMsgManager().addWorkItemMessage(handle, workitemID, producer, null, optType, submitReason);
		}
	}

}
