/*
 * Turns each fired workflow timer into a remind or timeout event for a work item or process
 * instance, then publishes it. handlerTimer first resolves the process instance the timer belongs
 * to and stops if it is gone. It then runs two transactions keyed by that ID. The first calls
 * handlerTimerInner, which dispatches on the timer kind to one of four builders; each reloads the
 * object, drops it if finished, sets its timeout flag or count, and creates the event. The second
 * hands any non-null event to the engine log executor as a TimerTxAction.
 */
package com.peldelia.workflow.engine.scheduler.commons.timer;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.engine.common.ConnectManager;
import com.peldelia.workflow.engine.common.template.MethodWithTransactionTemplate;
import com.peldelia.workflow.engine.scheduler.enginelog.EngineLogExecutor;
import com.peldelia.workflow.engine.scheduler.enginelog.EngineLogableAction;
import com.peldelia.workflow.engine.scheduler.event.TimerTxAction;
import com.peldelia.workflow.engine.scheduler.event.ex.WFRemindInfo;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.event.WFEventFactory;
import com.peldelia.workflow.instpool.keytrans.WFKeyTranslatorService;
import com.peldelia.workflow.model.engine.WFPrivateInfo;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTimer;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.timer.TimerHandler;

import lombok.SneakyThrows;

import java.text.ParseException;

public class WFTimerHandler implements TimerHandler {
	private WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(WFTimerHandler.class);

	/**
	 * 定时器触发处理：先在事务中生成提醒/超时事件，再在另一事务中发布该事件
	 */
	@SneakyThrows
	public void handlerTimer(final WFTimer timer) {
		// The internal session handle supplies the private info that every event built below
		// carries; it is final so the anonymous transaction body can reach it.
		final WFSessionHandle handle = ConnectManager.INSTANCE
				.getInternalSessionHandle("Timer");
		long procInstIDtoLock = -1;
		try {
			// Resolving the ID reloads the work item or process instance. A data access failure is
			// logged and rethrown unchecked, and an unknown timer kind throws from getProcInstID
			// before any transaction starts.
			procInstIDtoLock = this.getProcInstID(timer);
		} catch (DataAccessException e) {
			logger.log(40000, "", e);
			throw new WFRuntimeException(e);
		}
		// -1 means the work item or process instance no longer exists, so nothing is built or
		// published.
		if (procInstIDtoLock < 0)
			return;// procInstence已经不存在
		try {

			// The first transaction only builds the event and updates the instance's timeout
			// fields; its result reaches the second transaction through the final local event.
			MethodWithTransactionTemplate template = new MethodWithTransactionTemplate() {

				@Override
				public Object opreationNeedTransaction() throws WFException {
					WFEvent eventToPublish = handlerTimerInner(handle, timer);
					return eventToPublish;
				}
			};

			// Both executions pass the same process instance ID, the one resolved from the timer,
			// so building and publishing are tied to that instance.
			final Object event = template.execute(procInstIDtoLock);
			template = new MethodWithTransactionTemplate() {

				@Override
				public Object opreationNeedTransaction() throws Throwable {
					WFEvent eventToPublish = (WFEvent) event;
					// A null event means one of these cases: the object was missing or already
					// finished, its final time did not parse, or the kind matched none of the
					// four. Publishing is then skipped.
					if (eventToPublish == null)
						return null;

					EngineLogableAction action = new TimerTxAction(
							eventToPublish);
					EngineLogExecutor.INSTANCE.executeAction(action);
					return null;
				}
			};
			template.execute(procInstIDtoLock);
		} catch (WFServiceException e) {
			// Service failures from either transaction are logged and rethrown as an unchecked
			// WFRuntimeException.
			logger.log(40000, "", e);
			throw new WFRuntimeException(e);
		}
		return;

	}

	private WFEvent handlerTimerInner(WFSessionHandle handler, WFTimer timer)
			throws WFServiceException {
		WFPrivateInfo pinfo = handler.getPrivateInfo();

		// The object ID holds a work item ID for the WI_ kinds and a process instance ID for the
		// process kinds; each builder parses it with Long.valueOf.
		String id = timer.getObjectID();// Instance ID
		WFEvent event = null;
		// The remind info starts with the timer's first trigger time; the chosen builder then adds
		// the object and its type.
		WFRemindInfo remindInfo = new WFRemindInfo();
		remindInfo.setTrigTime(timer.getFirstTriggeTime());
		try {
			if (timer.getTimerKind().equals("WI_PRE_REMIND")) {
				event = this.workItemPretimeSet(timer, pinfo, id, remindInfo);
			} else if (timer.getTimerKind().equals(
					"WI_OVERTIME_REMIND")) {
				event = this.workItemOvertimeSet(pinfo, id, remindInfo);
			} else if (timer.getTimerKind().equals(
					"PROCESS_PRE_REMIND")) {
				event = this.processPretimeSet(timer, pinfo, id, remindInfo);
			} else if (timer.getTimerKind().equals(
					"PROC_OVERTIME_REMIND")) {
				event = this.processOvertimeSet(pinfo, id, remindInfo);
			}
		} catch (Exception e) {
			// Any exception, a non-numeric object ID included, is logged and swallowed here, so
			// the caller gets a null event rather than a failure.
			e.printStackTrace();
			logger.log(40000, e.getMessage(), e);
		}
		return event;
	}

	private WFEvent processPretimeSet(WFTimer timer, WFPrivateInfo pinfo, String id,
			WFRemindInfo remindInfo) {
		WFProcessInstInternal procInst = WFServiceFactory.getService(
				IWFInstancePool.class).findProcessInstanceByID(
				Long.valueOf(id).longValue());
		if (procInst == null) {
			WFServiceException ex = new WFServiceException(
					"Can't find process instance in Timer Handler." + id);
			ex.printStackTrace();
			logger.log(40000, ex.getMessage(),
					ex);
			return null;
		}
		int state = procInst.getCurrentState();
		// Process states 7, 8 and 9 are treated as finished; a reminder for such an instance is
		// logged at the lower level and dropped.
		if ((state == 9) || (state == 8) || (state == 7)) {
			WFServiceException ex = new WFServiceException(
					"Process instance has at finish state while timeout." + id);
			logger.log(30000, ex.getMessage(),
					ex);
			return null;

		}

		// A pre-remind fires ahead of the deadline, so the instance is marked as not timed out.
		procInst.setIsTimeOut("N");
		long finalTime;

		WFEvent event;

		try {
			// The final time is parsed into a number comparable with the timer's trigger time; a
			// ParseException drops the reminder.
			finalTime = CalenderUtil.getTime(procInst.getFinalTime());
		} catch (ParseException e1) {
			e1.printStackTrace();
			logger.log(40000,
					"Can't find final time.", e1);
			return null;

		}
		// outTime is trigger time minus final time, so a reminder set ahead of the deadline is
		// negative: trigger 1000 against final 4000 stores -3000. intValue keeps only the low 32
		// bits, so a difference outside int range wraps.
		Long outTime = new Long(timer.getFirstTriggeTime() - finalTime);
		procInst.setTimeOutNum(outTime.intValue());
		remindInfo.setObject(procInst);
		remindInfo.setType(WFRemindInfo.TP_PROCESS_INST);
		event = WFEventFactory.createProcInstRemindEvent(
				procInst.getProcessDefID(), procInst.getProcessInstID(),
				remindInfo, pinfo, -1L, null);
		return event;
	}

	private WFEvent processOvertimeSet(WFPrivateInfo pinfo, String id, WFRemindInfo remindInfo) {
		WFProcessInstInternal procInst = WFServiceFactory.getService(
				IWFInstancePool.class).findProcessInstanceByID(
				Long.valueOf(id).longValue());
		if (procInst == null) {
			WFServiceException ex = new WFServiceException(
					"Can't find process instance in Timer Handler." + id);
			ex.printStackTrace();
			logger.log(40000, ex.getMessage(),
					ex);
			return null;
		}
		int state = procInst.getCurrentState();
		if ((state == 9) || (state == 8) || (state == 7)) {
			WFServiceException ex = new WFServiceException(
					"Process instance has at finish state while timeout." + id);
			logger.log(30000, ex.getMessage(),
					ex);
			return null;

		}

		// An overtime timer marks the instance timed out and resets the count to 0. A pre-remind
		// instead stores the signed distance to the final time.
		procInst.setIsTimeOut("Y");
		procInst.setTimeOutNum(0);
		remindInfo.setObject(procInst);
		remindInfo.setType(WFRemindInfo.TP_PROCESS_INST);

		WFEvent event = WFEventFactory.createProcInstTimeOutEvent(
				procInst.getProcessDefID(), procInst.getProcessInstID(),
				remindInfo, pinfo, -1L, null);

		return event;

	}

	private WFEvent workItemOvertimeSet(WFPrivateInfo pinfo, String id,
			WFRemindInfo remindInfo) {
		WFEvent event;
		WFWorkItemInternal wi = WFServiceFactory.getService(
				IWFInstancePool.class).findWorkItemInstanceByID(
				Long.valueOf(id).longValue());
		if (wi == null) {
			WFServiceException ex = new WFServiceException(
					"Can't find workItem in Timer Handler." + id);
			ex.printStackTrace();
			logger.log(40000, ex.getMessage(),
					ex);
			return null;
		}

		int state = wi.getCurrentState();
		// For work items, states 12, 13 and 14 count as finished, in the same way that 7, 8 and 9
		// do for process instances.
		if ((state == 14) || (state == 13) || (state == 12)) {
			WFServiceException ex = new WFServiceException(
					"WorkItem has at finish state while timeout." + id);
			logger.log(30000, ex.getMessage(),
					ex);
			return null;

		}

		wi.setIsTimeOut("Y");
		wi.setTimeOutNum(0);
		remindInfo.setObject(wi);
		remindInfo.setType(WFRemindInfo.TP_WORKITEM_INST);
		if (wi.getCurrentState() != 12
				|| (wi.getCurrentState() == 13 || wi.getCurrentState() == 14)) {
			wi.setIsTimeOut("Y");
			wi.setTimeOutNum(0);
		}

		// The work item event carries the full chain of IDs: process definition, process instance,
		// activity definition, activity instance and work item.
		event = WFEventFactory.createWorkItemTimeOutEvent(
				wi.getProcessDefID(), wi.getProcessInstID(),
				wi.getActivityDefID(), wi.getActivityInstID(),
				wi.getWorkItemID(), remindInfo, pinfo, -1L, null);

		return event;
	}

	private WFEvent workItemPretimeSet(WFTimer timer, WFPrivateInfo pinfo, String id,
			WFRemindInfo remindInfo) {

		WFEvent event;
		WFWorkItemInternal wi = WFServiceFactory.getService(
				IWFInstancePool.class).findWorkItemInstanceByID(
				Long.valueOf(id).longValue());
		if (wi == null) {
			WFServiceException ex = new WFServiceException(
					"Can't find workItem in Timer Handler." + id);
			ex.printStackTrace();
			logger.log(40000, ex.getMessage(),
					ex);
			return null;
		}
		int state = wi.getCurrentState();
		if ((state == 14) || (state == 13) || (state == 12)) {

			WFServiceException ex = new WFServiceException(
					"WorkItem has at finish state while timeout." + id);
			logger.log(30000, ex.getMessage(),
					ex);
			return null;
		}
		long finalTime = 0;
		try {
			finalTime = CalenderUtil.getTime(wi.getFinalTime());
		} catch (ParseException e1) {
			e1.printStackTrace();
			logger.log(40000,
					"Can't find final time.", e1);
			return null;

		}
		// Same signed distance as for a process pre-remind, here measured against the work item's
		// own final time.
		Long outTime = new Long(timer.getFirstTriggeTime() - finalTime);
		wi.setTimeOutNum(outTime.intValue());
		remindInfo.setObject(wi);
		remindInfo.setType(WFRemindInfo.TP_WORKITEM_INST);
		if (wi.getCurrentState() != 12
				|| (wi.getCurrentState() == 13 || wi.getCurrentState() == 14)) {
			wi.setTimeOutNum(outTime.intValue());
		}

		event = WFEventFactory.createWorkItemRemindEvent(
				wi.getProcessDefID(), wi.getProcessInstID(),
				wi.getActivityDefID(), wi.getActivityInstID(),
				wi.getWorkItemID(), remindInfo, pinfo, -1L, null);

		return event;

	}

	/**
	 * 获取Timer对应的调度模型的流程实例ID
	 * 
	 * @param timer
	 * @return 返回调度的流程实例ID, 若返回-1表示对应流程可能已经不存在
	 * @throws DataAccessException
	 */
	private long getProcInstID(WFTimer timer) throws DataAccessException {
		// Work item timers store the work item ID, so the item's activity instance ID is mapped to
		// its process instance ID by the key translator.
		if (timer.getTimerKind().equals("WI_PRE_REMIND")
				|| timer.getTimerKind().equals(
						"WI_OVERTIME_REMIND")) {
			// 根据工作项ID查询到工作项实例
			long wiid = Long.valueOf(timer.getObjectID()).longValue();
			WFWorkItemInternal wi = WFServiceFactory.getService(
					IWFInstancePool.class).findWorkItemInstanceByID(wiid);
			if (wi == null) {
				return -1;
			}

			// 返回工作项所在Server的流程实例ID
			long actid = wi.getActivityInstID();

			return WFServiceFactory.getService(WFKeyTranslatorService.class)
					.getProcessInstIDByActInstID(actid);
		} else if (timer.getTimerKind().equals(
				"PROCESS_PRE_REMIND")
				|| timer.getTimerKind().equals(
						"PROC_OVERTIME_REMIND")) {
			// 根据流程实例ID，找到流程实例
			long pid = Long.valueOf(timer.getObjectID()).longValue();
			WFProcessInstInternal pi = WFServiceFactory.getService(
					IWFInstancePool.class).findProcessInstanceByID(pid);
			if (pi == null) {
				// Process timers already hold the process instance ID; it is returned once the
				// instance is confirmed to exist.
				return -1;
			} else {
				return pid;
			}
		}
		// Any other timer kind fails here, so handlerTimer never opens a transaction for it.
		throw new WFRuntimeException(21094506);
	}
}
