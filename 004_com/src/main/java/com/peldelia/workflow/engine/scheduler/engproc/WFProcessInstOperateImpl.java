/*
 * Implements the process-instance operations of the workflow engine: creating, starting,
 * suspending, resuming, terminating and restarting instances, along with changing their state,
 * attributes, deadlines and business data. Instances are looked up in the IWFInstancePool, and
 * most lifecycle changes are not applied here but published as events through the event service or
 * event runner. Starting follows one path: an instance is created through
 * ProcessInstManagerImplHelp, and then startProcessInstanceInner or
 * startProcessInstanceInnerSetRelativeData loads its input data and publishes the start event.
 * Deadline changes compute new final and remind times on the pooled instance and pass old and new
 * values to TimerRegisteManager, which re-registers the timers.
 */
package com.peldelia.workflow.engine.scheduler.engproc;

import com.allavan.workflow.data.WFOptMsg;
import com.allavan.workflow.data.WFTimePeriod;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.api.lock.LockService;
import com.peldelia.workflow.api.transaction.WFTransactionException;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.engine.common.WFCommonEngineService;
import com.peldelia.workflow.engine.common.exception.WFEngineException;
import com.peldelia.workflow.engine.common.util.MultiTenancyHelper;
import com.peldelia.workflow.engine.scheduler.engine.IWFActivityInstOperate;
import com.peldelia.workflow.engine.scheduler.engine.IWFProcessInstOperate;
import com.peldelia.workflow.event.framework.EventServiceFactory;
import com.peldelia.workflow.event.framework.IEventRunner;
import com.peldelia.workflow.event.framework.WFBizEvent;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.event.WFEventFactory;
import com.peldelia.workflow.model.consts.ProcessState;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.model.variable.IWFVariableType;
import com.peldelia.workflow.model.variable.WFVariableTypeFactory;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.context.WFProcessInstContext;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFProcessInstAttrEntity;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.ParticipantConstUtil;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;
import com.peldelia.workflow.service.timer.CalendarResolver;
import com.peldelia.workflow.service.timer.TimeLimitContext;
import com.peldelia.workflow.service.timer.TimeLimitContextImpl;
import com.peldelia.workflow.service.timer.TimerService;
import com.peldelia.workflow.service.timer.bps.TimerRegisteManager;
import com.peldelia.workflow.service.timer.bps.TimerRegisteManagerHandler;
import com.peldelia.workflow.util.ext.WFCalenderUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Holds no fields; every piece of state it reads or changes comes from services obtained through
 * WFServiceFactory, so one instance can serve any number of calls.
 */
public class WFProcessInstOperateImpl implements IWFProcessInstOperate {

	public long createProcessInstance(WFSessionHandle handle, String processDefName, String processInstName,
			String processInstDesc) throws WFServiceException {
		// Creates the instance from the default version, because the inner method passes a null
		// version sign.
		long ret = createProcessInstanceInner(handle, processDefName, processInstName, processInstDesc);
		// 预先加载流程实例及其属性实体
		WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(ret).getProcessInstContext().getProcessInstAttrEntity();
		return ret;
	}

	public long createProcessInstance(WFSessionHandle handle, String processDefName, String processInstName,
			String processInstDesc, String versionSign) throws WFServiceException {
		// The version sign is passed straight to the helper, which chooses the definition version
		// from it.
		long instid = ProcessInstManagerImplHelp.createProcessInstance(handle, processDefName, processInstName,
				processInstDesc, versionSign);
		WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(instid).getProcessInstContext().getProcessInstAttrEntity();

		return instid;

	}

	private long createProcessInstanceInner(WFSessionHandle handle, final String processDefName,
			final String processInstName, final String processInstDesc) throws WFServiceException {

		// Unlike the public creators, this one does not preload the attribute entity; the
		// createAndStart variants call it and then start the instance at once.
		long instid = ProcessInstManagerImplHelp.createProcessInstance(handle, processDefName, processInstName,
				processInstDesc, null);
		return instid;

	}

	public void startProcessInstance(WFSessionHandle handle, long processInstID) throws WFServiceException,
			WFReasonableException {
		// With no transaction split and null args, no process parameters are written before the
		// start event.
		startProcessInstanceInner(handle, processInstID, false, null);
	}

	public void startProcessInstance(WFSessionHandle handle, long processInstID, boolean trancationSplit)
			throws WFServiceException, WFReasonableException {
		startProcessInstanceInner(handle, processInstID, trancationSplit, null);
	}

	public void startProcessInstance(WFSessionHandle handle, long processInstID, boolean trancationSplit, Object[] args)
			throws WFServiceException, WFReasonableException {
		startProcessInstanceInner(handle, processInstID, trancationSplit, args);
	}

	/**
	 * 启动流程实例并执行第一个环节的任务.
	 */
	public void startProcessInstanceAndFinishFirstWorkItem(WFSessionHandle handle, long procInstID,
			boolean trancationSplit, Object[] args) throws WFServiceException, WFReasonableException {

		// Tenancy is checked here and again inside startProcessInstanceInner, so a foreign
		// instance is rejected before anything is started.
		MultiTenancyHelper.validateMultiTenancyByProcessInstID(procInstID);

		// Starting comes first, because the activity instances and work items searched below only
		// exist once the start event has been processed.
		startProcessInstanceInner(handle, procInstID, trancationSplit, args);

		WFProcessInstInternal procInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(
				procInstID);
		if (procInst == null) {
			throw new WFServiceException(21040000, new Object[] { Long.valueOf(procInstID) });
		}
		// The instance is already started at this point, so a definition whose start activity is
		// not of type "start" returns with the instance running and no work item finished.
		WFProcess process = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(
				procInst.getProcessDefID());
		// 如果不是以开始环节开始，忽略
		if (!"start".equals(process.getStartActivity().getType())) {
			return;
		}
		// 得到全部环节实例
		List acts = procInst.getProcessInstContext().findAllActInstances();
		// A null or empty list means the start produced no activity instance, which is treated as
		// an error even though the instance has started.
		if (acts == null || acts.size() == 0) {
			throw new WFServiceException(" Can't find activity instance in process instance , procInstID : "
					+ procInstID);
		}
		// 找出手动环节实例
		List wiList = new ArrayList();
		// Work items are collected from every manual activity instance; activities of any other
		// type add nothing.
		for (Iterator iter = acts.iterator(); iter.hasNext();) {
			WFActivityInstInternal actInst = (WFActivityInstInternal) iter.next();
			if (actInst.getActivityType().equals("manual")) {
				List list = actInst.getActivityInstContext().findAllWorkItems();
				if (list != null) {
					wiList.addAll(list);
				}
			}
		}

		// 手动环节实例必须只有一个
		if (wiList.size() != 1) {
			// Exactly one work item must exist across all manual activities. For example, two
			// manual activities with one item each give a count of 2 and throw 21042010 with that
			// count.
			throw new WFServiceException(21042010, new Object[] { Long.valueOf(procInstID),
					Integer.valueOf(wiList.size()) });
		}
		WFWorkItemInternal wi = (WFWorkItemInternal) wiList.get(0);
		// 执行该环节实例:发出手动环节实例结束事件
		if (wi.getCurrentState() == 10) {
			// Only a work item in state 10 is finished. The task-finish event is run directly
			// through IEventRunner instead of being published, and it carries the same
			// transaction-split flag as the start.
			IEventRunner.INSTANCE
					.process(WFEventFactory.createTaskFinishEvent(wi.getWorkItemID(), handle.getPrivateInfo(),
							trancationSplit));

		} else {
			throw new WFServiceException(" The workItem is not running ,can't finish .");
		}

	}

	/**
	 * 流程实例启动方法
	 */
	private void startProcessInstanceInner(WFSessionHandle handle, long processInstID, boolean trancationSplit,
			Object[] args) throws WFServiceException, WFReasonableException {
		// Shared by most start paths. It binds the optional args to the definition's parameters
		// and then publishes the start event; the first failing step throws and stops the rest.
		MultiTenancyHelper.validateMultiTenancyByProcessInstID(processInstID);

		IWFInstancePool instPool = WFServiceFactory.getService(IWFInstancePool.class);
		WFProcessInstInternal procInst = instPool.findProcessInstanceByID(processInstID);
		if (procInst == null) {
			// A missing instance raises WFEngineException here, while other lookups in this class
			// raise WFServiceException.
			throw new WFEngineException("can't find the processinstance,id = " + processInstID);
		}
		long defid = procInst.getProcessDefID();
		WFProcess proc = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(defid);

		// The args are bound by position: args[i] is written to the relative-data path named by
		// parameter i. The counts must match exactly, so 3 parameters with 2 args throw 21042015,
		// while zero parameters with an empty array pass and write nothing.
		if (args != null) {
			List<WFParameter> params = proc.getProcessParameter().getParameters();
			if (params.size() != args.length) {
				throw new WFServiceException(21042015, new Object[] { Long.valueOf(processInstID) });
			}
			for (int i = 0; i < params.size(); i++) {
				String path = params.get(i).getName();
				IWFVariableType defType = params.get(i).getWfvariabletype();
				Object value = args[i];

				WFRelativeDataContextEntity context = procInst.getProcessInstContext().getRelativeDataContextEntity();

				// The real type name is used only for the error message, which reads as
				// value|type, for example "abc|java.lang.String", or "null|null" for a null value.
				String realTypeName = "null";
				if (value != null) {
					IWFVariableType realType = WFVariableTypeFactory.createVariableAutoMatch(value);
					realTypeName = realType.getJavaTypeName();
				}

				Object newValue = null;
				try {
					// deepCopy turns the value into the declared type. A null result counts as a
					// failed conversion, so this loop never writes null into relative data.
					newValue = defType.deepCopy(value);
					if (newValue == null) {
						throw new WFServiceException(21010003, new Object[] { defType.getJavaTypeName(),
								String.valueOf(value) + "|" + realTypeName });
					}
					context.set(path, newValue);
				} catch (Throwable t) {
					throw new WFServiceException(21010003, new Object[] { defType.getJavaTypeName(),
							String.valueOf(value) + "|" + realTypeName }, t);
				}

			}
		}

		try {

			// The start event carries the definition ID and instance ID along with -1 and null;
			// its transaction-segment flag decides whether processing may be split into separate
			// transactions.
			WFEvent event = WFEventFactory.createStartProcessEvent(defid, processInstID, handle.getPrivateInfo(), -1,
					null);
			event.setUseTxSegment(trancationSplit);
			EventServiceFactory.getEventService().publish(event);
		} catch (WFException e) {
			if (e instanceof WFReasonableException) {
				throw (WFReasonableException) e;
			} else if (e instanceof WFServiceException) {
				throw (WFServiceException) e;
			} else {
				throw new WFEngineException(e, "");
			}

		}

	}

	public long createAndStartProcInst(WFSessionHandle handle, String procDefName, String procInstName,
			String procInstDesc) throws WFReasonableException, WFServiceException {
		// Uses no transaction split and no start arguments.
		return createAndStartProcInst(handle, procDefName, procInstName, procInstDesc, false, null);

	}

	public void resumeProcessInstance(WFSessionHandle handle, long procInstID) throws WFServiceException,
			WFReasonableException {
		// Resuming only checks tenancy and existence, then publishes a resume event; whether the
		// state may change is decided by whoever handles that event.
		MultiTenancyHelper.validateMultiTenancyByProcessInstID(procInstID);
		try {
			WFProcessInstInternal procInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(
					procInstID);
			if (procInst == null) {
				throw new WFServiceException("Can't find process instance by id : " + procInstID);
			}

			EventServiceFactory.getEventService().publish(
					WFEventFactory.createResumeProcessEvent(procInstID, handle.getPrivateInfo(), -1, null));
		} catch (WFException e) {
			if (e instanceof WFReasonableException) {
				throw (WFReasonableException) e;
			} else if (e instanceof WFServiceException) {
				throw (WFServiceException) e;
			} else {
				throw new WFEngineException(e, "");
			}
		}
	}

	public void suspendProcessInstance(WFSessionHandle handle, long procInstID) throws WFServiceException,
			WFReasonableException {

		// Mirrors resume: after tenancy and existence checks, only a suspend event is published.
		MultiTenancyHelper.validateMultiTenancyByProcessInstID(procInstID);

		try {
			WFProcessInstInternal procInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(
					procInstID);

			if (procInst == null) {
				throw new WFServiceException("Can't find process instance by id : " + procInstID);
			}

			EventServiceFactory.getEventService().publish(
					WFEventFactory.createSuspendProcessEvent(procInstID, handle.getPrivateInfo(), -1, null));

		} catch (WFException e) {
			if (e instanceof WFReasonableException) {
				throw (WFReasonableException) e;
			} else if (e instanceof WFServiceException) {
				throw (WFServiceException) e;
			} else {
				throw new WFEngineException(e, "");
			}
		}
	}

	public void terminateProcessInstance(WFSessionHandle handle, long procInstID) throws WFServiceException,
			WFReasonableException {

		// Mirrors resume: after tenancy and existence checks, only a terminate event is published.
		MultiTenancyHelper.validateMultiTenancyByProcessInstID(procInstID);

		try {
			WFProcessInstInternal procInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(
					procInstID);

			if (procInst == null) {
				throw new WFServiceException("Can't find process instance by id : " + procInstID);
			}

			EventServiceFactory.getEventService().publish(
					WFEventFactory.createTerminateProcessEvent(procInstID, handle.getPrivateInfo(), -1, null));
		} catch (WFException e) {
			if (e instanceof WFReasonableException) {
				throw (WFReasonableException) e;
			} else if (e instanceof WFServiceException) {
				throw (WFServiceException) e;
			} else {
				throw new WFEngineException(e, "");
			}
		}
	}

	public void changeProcessInstanceState(WFSessionHandle handle, long procInstID, int toState)
			throws WFServiceException, WFReasonableException {

		// The target state is checked against ProcessState's list of next states for the current
		// state before any event is sent; the labelled blocks are plain scopes and nothing breaks
		// out of them.
		MultiTenancyHelper.validateMultiTenancyByProcessInstID(procInstID);

		WFProcessInstInternal procInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(
				procInstID);
		if (procInst == null) {
			throw new WFServiceException(" Can't find process instance , id : " + procInstID);
		}
		from : {
			List<Integer> list = ProcessState.getNextStateList(procInst.getCurrentState());
			if (list.contains(toState) == false) {
				throw new WFServiceException(" Can't change activity instance state to : " + toState);
			}
		}
		to: {
			try {
				// The event carries the pooled instance object itself together with the requested
				// state.
				EventServiceFactory.getEventService().publish(
						WFEventFactory.createChangeProcessInstStateEvent(procInstID, handle.getPrivateInfo(), -1,
								procInst, toState));
			} catch (WFException ex) {
				if (ex instanceof WFReasonableException) {
					throw (WFReasonableException) ex;
				} else if (ex instanceof WFServiceException) {
					throw (WFServiceException) ex;
				} else {
					throw new WFEngineException(ex, "");
				}
			}
		}

	}

	public boolean upgradeProcessInstance(WFSessionHandle handle, long procInstID) throws WFServiceException {

		MultiTenancyHelper.validateMultiTenancyByProcessInstID(procInstID);

		// Returns whatever ProcDefChangeManager reports; nothing else is changed here.
		boolean b = ProcDefChangeManager.upGradeProcessInstance(procInstID);
		return b;
	}

	public void setProcInstAttributeBatch(WFSessionHandle handle, long procInstID, Map<String, Object> attrubuteMap)
			throws WFServiceException {

		MultiTenancyHelper.validateMultiTenancyByProcessInstID(procInstID);

		WFProcessInstInternal procInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(
				procInstID);

		// A missing instance fails before any attribute is touched.
		if (procInst == null) {
			throw new WFEngineException("Sorry, system has not record number, procInstID=" + procInstID
					+ "process instance!");
		}

		// Each value is turned into a string with String.valueOf; a null map value stays null. An
		// unknown key throws part-way through, and any keys handled before it stay applied.
		Set<String> set = attrubuteMap.keySet();
		// Keys are applied in the map's own iteration order.
		for (String key : set) {
			Object attrValue = attrubuteMap.get(key);
			setProcInstAttribute(procInst, key, attrValue == null ? null : String.valueOf(attrValue));
		}
	}

	public void setProcessInstanceTimeLimit(WFSessionHandle handle, long procInstID, WFTimePeriod timeLimit,
			WFTimePeriod remindTime) throws WFServiceException {
		// A null period means that part is left unchanged; when both are null the call does
		// nothing, not even an instance lookup.
		boolean isSetFinalTime = timeLimit != null;
		boolean isSetRemindTime = remindTime != null;
		if (isSetFinalTime == false && isSetRemindTime == false) {
			return;
		}

		WFProcessInstInternal procInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(
				procInstID);
		if (procInst == null) {
			throw new WFEngineException(21040000, new Object[] { Long.valueOf(procInstID) });
		}
		// Changing only the remind time is refused with 21042014 once the instance is already
		// marked as timed out ("Y").
		if (isSetFinalTime == false && procInst.getIsTimeOut().equals("Y")) {
			throw new WFServiceException(21042014, new Object[] { Long.valueOf(procInstID) });
		}

		if (isSetFinalTime == true) {
			if ((timeLimit.getDay() < 0 || timeLimit.getHour() < 0 || timeLimit.getMinute() < 0) && (timeLimit
					.getDay() > 0
					|| timeLimit.getDay() > 0 || timeLimit.getMinute() > 0)) {
				throw new WFServiceException("time limit param error");
			}
		}

		if (isSetRemindTime == true) {
			if ((remindTime.getDay() < 0 || remindTime.getHour() < 0 || remindTime.getMinute() < 0) && (remindTime
					.getDay() > 0
					|| remindTime.getDay() > 0 || remindTime.getMinute() > 0)) {
				throw new WFServiceException("remindTime param error");
			}
		}

		// 得到日历ID
		WFProcess processDef = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(
				procInst.getProcessDefID());
		// The calendar ID comes from the instance ID and the definition's time-limit settings. It
		// is put into the TimeLimitContext below, so that every deadline is computed on that
		// calendar.
		String calendarID = CalendarResolver.getCalendarID(procInstID, null, processDef.getTimeLimitInfo());

		String finalTime = "";/* 完成时间 */
		long limitTime = 0;/* 时限 */
		long remind = 0;/* 预警时间 */
		if (isSetFinalTime == true) {
			// Day, hour and minute are folded into one long. A result of 0 clears both timers and
			// all deadline fields and returns at once, so a remind period passed in the same call
			// is ignored.
			limitTime = CalenderUtil.getPeriodLong(timeLimit.getDay(), timeLimit.getHour(), timeLimit.getMinute());/* 时限 */
			if (limitTime == 0) {// 清除时限
				clearProcessInstanceTimeLimit(handle, procInstID, "all");
				return;
			}
		} else {
			// When only the remind time changes, the instance's existing limit is reused, so the
			// remind moment is measured against the current deadline.
			limitTime = procInst.getLimitNum();
		}
		if (isSetRemindTime == true) {
			// A remind period of 0 clears only the remind timer and remind time; from then on the
			// call acts as if no remind period had been given.
			remind = CalenderUtil.getPeriodLong(remindTime.getDay(), remindTime.getHour(), remindTime.getMinute());/*
																													 * 预警时间
																													 */
			if (remind == 0) {// 清除预警
				clearProcessInstanceTimeLimit(handle, procInstID, "PROCESS_PRE_REMIND");
				isSetRemindTime = false;
			}
		}

		/* 1、记录原来时限和完成时间 */
		TimerRegisteManager.TimeLimitParam param = new TimerRegisteManager.TimeLimitParam();
		// The old limit and final time are recorded before any field is changed, so
		// TimerRegisteManager can compare old against new.
		param.setObjectID(procInstID);
		param.setOldFinalTime(procInst.getFinalTime());
		param.setOldTimeLimit(procInst.getLimitNum());

		// The old lead time is the final time minus the remind time, in the units
		// CalenderUtil.getTime returns. For example, a final time of 10:00 and a remind time of
		// 09:00 give one hour. Without a stored remind time it stays 0.
		long perRemindTime = 0;
		String remindTimeStr = procInst.getRemindTime();
		if (StringUtil.isNotNullAndBlank(remindTimeStr)) {
			try {
				long finalTimeLong = CalenderUtil.getTime(procInst.getFinalTime()); // 完成时间
				long remindTimeLong = CalenderUtil.getTime(procInst.getRemindTime());// 预警时间
				perRemindTime = finalTimeLong - remindTimeLong;
			} catch (ParseException e) {
				// A stored time that cannot be parsed aborts the update as an unchecked
				// WFRuntimeException.
				throw new WFRuntimeException(e);
			}

		}
		param.setOldPreRemindTime(perRemindTime);

		// One context, carrying the instance ID, the PROCINST type and the calendar, is shared by
		// every deadline computation and by the timer parameters.
		TimeLimitContext ctx = new TimeLimitContextImpl(procInst.getProcessInstID(),
				TimeLimitContext.TimeLimitType.PROCINST, calendarID);
		param.setContext(ctx);
		// A null start time becomes "", which the final-time branch below treats as not started.
		String startTime = StringUtil.ifNullToBlank(procInst.getStartTime());
		/* 2、计算新时限、完成时间 */
		if (isSetFinalTime) {
			// These setters change the pooled instance directly.
			procInst.setLimitNum(limitTime); // 设置时限

			procInst.setLimitNumDesc(WFCalenderUtil.getLimitNumDesc(limitTime)); // 设置
			// 时限描述

			param.setParamTimeLimit(limitTime);
			// For an instance with no start time, the final time is stored as "" and no deadline
			// is computed.
			if (StringUtil.isNotNullAndBlank(startTime)) {
				finalTime = WFCalenderUtil.computeFinalTimeString(startTime, limitTime, ctx); // 返回完成时间
			}
			procInst.setFinalTime(finalTime);// 设置完成时间
			param.setParamFinalTime(finalTime);
		}
		if (isSetRemindTime) {
			// The deadline is computed again from the start time and the current limit (new or
			// reused) instead of being parsed from the stored final-time string.
			long f_time;
			try {
				f_time = WFCalenderUtil.computeFinalTime(CalenderUtil.getTime(startTime), limitTime, ctx);
			} catch (ParseException e) {
				throw new WFRuntimeException(e);
			}
			// p_time is the lead time before the deadline. For example, a limit of 480 and a
			// remind of 60 give p_time 60. The remind moment is then computed from the final time
			// and this lead using the instance's calendar.
			long p_time = remind;
			procInst.setRemindTime(CalenderUtil.getTimeString(WFCalenderUtil.computeRemindTime(f_time, p_time, ctx)));// 预警时间
			// The timer parameters receive the remind period itself, not the computed moment.
			param.setParamPreRemindTime(remind);
		}
		if (isSetFinalTime && isSetRemindTime) {
			// The parameter type encodes what changed: 3 for both, 1 for the deadline only, 2 for
			// the remind time only.
			param.setParamType(3);
		} else if (isSetFinalTime) {
			param.setParamType(1);
		} else if (isSetRemindTime) {
			param.setParamType(2);
		}
		// 修改流程实例的超时标记
		if (procInst.getIsTimeOut().equals("Y") && limitTime > 0) {
			// Setting a positive limit clears an earlier timeout mark.
			procInst.setIsTimeOut("N");
		}
		// 时限小于0，标记为已超时
		if (limitTime < 0) {
			// A negative limit marks the instance as timed out right away.
			procInst.setIsTimeOut("Y");
		}

		try {
			// TimerRegisteManager decides which callbacks to call. The handler maps the remind
			// time to the PROCESS_PRE_REMIND timer and the deadline to the PROC_OVERTIME_REMIND
			// timer, both keyed by the instance ID as a string.
			new TimerRegisteManager().modifyTimerRegiste(param, new TimerRegisteManagerHandler() {
				public void registeRemindTime(long objectID, long finalRemindTime) throws WFServiceException {
					WFServiceFactory.getService(TimerService.class).registeTimer("PROCESS_PRE_REMIND",
							String.valueOf(objectID), "", "", finalRemindTime);
				}

				public void registeFinalTime(long objectID, long finalTime) throws WFServiceException {
					WFServiceFactory.getService(TimerService.class).registeTimer("PROC_OVERTIME_REMIND",
							String.valueOf(objectID), "", "", finalTime);

				}

				public void unRregisteRemindTime(long objectID) throws WFServiceException {
					WFServiceFactory.getService(TimerService.class).unregisteTimer("PROCESS_PRE_REMIND",
							objectID + "");

				}

				public void unRegisteFinalTime(long objectID) throws WFServiceException {
					WFServiceFactory.getService(TimerService.class).unregisteTimer("PROC_OVERTIME_REMIND",
							objectID + "");

				}

			});
		} catch (ParseException e) {
			// Parse errors inside the timer update are reported as a service exception.
			throw new WFServiceException(e, " Modify timer registe error . ");
		}
	}

	private void setProcInstAttribute(WFProcessInstInternal procInst, String field, String value)
			throws WFServiceException {
		// Only the exact, case-sensitive names "name", "description" and "priority" can be set;
		// any other field throws WFEngineException.
		if (field.equals("name")) {
			procInst.setProcessInstName(value);
		} else if (field.equals("description")) {
			procInst.setProcessInstDesc(value);
		} else if (field.equals("priority")) {
			if (StringUtil.isNullOrBlank(value)) {
				procInst.setPriority(60); // use
				// default
				// value
				// if no
				// specified
			} else {
				// A non-blank priority must be an integer: "85" sets 85, while "high" throws
				// NumberFormatException, which is not wrapped.
				procInst.setPriority(Integer.parseInt(value));
			}
		} else {
			throw new WFEngineException("Can not modify specified attributes of the process instance. procInstID="
					+ procInst.getProcessInstID() + ",field=" + field + ",value=" + value);
		}
	}

	public int delProcessInstanceBatch(WFSessionHandle handle, long[] idArray) throws WFServiceException {
		// Each successful delete adds 1. The first failure throws, so instances deleted before it
		// stay deleted and no count is returned.
		int delCnt = 0;
		try {
			for (int idPos = 0; idPos < idArray.length; idPos++) {
				delCnt += this.delProcessInsanceByInstanceID(handle, idArray[idPos]);
			}
			return delCnt;
		} catch (WFTransactionException transEx) {
			throw new WFEngineException(transEx, "");
		}
	}

	public int delProcessInstanceByDefID(WFSessionHandle handle, long procDefID) throws WFServiceException {

		return 0;
	}

	public int delProcessInstanceByDefName(WFSessionHandle handle, String procDefName) throws WFServiceException {

		return 0;
	}

	public int delProcessInsanceByInstanceID(WFSessionHandle handle, long procssInstanceID) throws WFServiceException {

		MultiTenancyHelper.validateMultiTenancyByProcessInstID(procssInstanceID);

		// Returns 1 on success; a data-access failure surfaces as WFServiceException instead of a
		// 0 result.
		int retCode = 1;
		try {
			// The second argument 2 is passed through to the pool's delete call unchanged.
			WFServiceFactory.getService(IWFInstancePool.class).deleteProcessInst(procssInstanceID, 2);
		} catch (DataAccessException ex) {
			retCode = 0;
			throw new WFServiceException(ex, "");
		}
		return retCode;
	}

	public boolean changeProcessDefine(WFSessionHandle handle, long processInstID, long processDefID)
			throws WFServiceException {

		MultiTenancyHelper.validateMultiTenancyByProcessInstID(processInstID);

		// Returns the boolean from ProcDefChangeManager; this method does only the tenancy check.
		boolean b = ProcDefChangeManager.changeProcessDefine(processInstID, processDefID);
		return b;
	}

	public void lockProcInst(WFSessionHandle handle, long procInstID) {

	}

	public long createAndStartProcInst(WFSessionHandle handle, String procDefName, String procInstName,
			String procInstDesc, boolean trancationSpan) throws WFServiceException, WFReasonableException {

		// Passes null args, so no process parameters are written before the start event.
		return this.createAndStartProcInst(handle, procDefName, procInstName, procInstDesc, trancationSpan, null);
	}

	public long createAndStartProcInst(WFSessionHandle handle, String procDefName, String procInstName,
			String procInstDesc, boolean trancationSpan, Object[] args) throws WFServiceException, WFReasonableException {

		try {
			// Creation and start are separate steps; if starting throws, the created instance is
			// left as it is and the exception reaches the caller.
			long processInstID = this.createProcessInstanceInner(handle, procDefName, procInstName, procInstDesc);
			this.startProcessInstanceInner(handle, processInstID, trancationSpan, args);
			return processInstID;
		} catch (RuntimeException ex) {
			throw ex;
		}

	}

	public void clearProcessInstanceTimeLimit(WFSessionHandle handle, long procInstID, String strategy)
			throws WFServiceException {

		WFProcessInstInternal procInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(
				procInstID);
		if (procInst == null) {
			throw new WFServiceException(21040000, new Object[] { Long.valueOf(procInstID) });
		}

		// "all" (in any case) and the exact string "PROC_OVERTIME_REMIND" both remove both timers
		// and reset limit, final time, remind time and description. "PROCESS_PRE_REMIND" removes
		// only the remind timer and time. Any other value, including null, throws.
		if (strategy != null
				&& (strategy.equalsIgnoreCase("all") || "PROC_OVERTIME_REMIND".equals(strategy))) {
			WFServiceFactory.getService(TimerService.class).unregisteTimer("PROCESS_PRE_REMIND",
					procInstID + "");
			WFServiceFactory.getService(TimerService.class).unregisteTimer("PROC_OVERTIME_REMIND",
					procInstID + "");
			procInst.setLimitNum(0);
			procInst.setFinalTime(null);
			procInst.setRemindTime(null);
			procInst.setLimitNumDesc("");

		} else if ("PROCESS_PRE_REMIND".equals(strategy)) {
			WFServiceFactory.getService(TimerService.class).unregisteTimer(strategy, procInstID + "");
			procInst.setRemindTime(null);
		} else {
			throw new WFServiceException(" unknow strategy : " + strategy);
		}
		return;
	}

	public long createAndStartProcInstAndSetRelativeData(WFSessionHandle handle, String procDefName,
			String procInstName, String procInstDesc, boolean transcationSpan, Map<String, Object> map)
			throws WFServiceException, WFReasonableException {
		// Like createAndStartProcInst, except the input data comes as a map of relative-data
		// values instead of positional parameters.
		long processInstID = this.createProcessInstanceInner(handle, procDefName, procInstName, procInstDesc);
		this.startProcessInstanceInnerSetRelativeData(handle, processInstID, transcationSpan, map);
		return processInstID;
	}

	private void startProcessInstanceInnerSetRelativeData(WFSessionHandle handle, long processInstID,
			boolean transcationSpan, Map<String, Object> map) throws WFServiceException, WFReasonableException {

		// Unlike startProcessInstanceInner, no tenancy check or parameter-count check is done
		// here.
		IWFInstancePool instPool = WFServiceFactory.getService(IWFInstancePool.class);
		WFProcessInstInternal procInst = instPool.findProcessInstanceByID(processInstID);
		if (procInst == null) {
			throw new WFEngineException(21040000, new Object[] { Long.valueOf(processInstID) });
		}

		if (map != null) {
			// The relative data is written before the start event is published, so it is already
			// in place when the event is handled.
			new RelativeDataManagerImpl().setRelativeDataBatch(handle, processInstID, map);
		}
		long defid = procInst.getProcessDefID();
		try {

			WFEvent event = WFEventFactory.createStartProcessEvent(defid, processInstID, handle.getPrivateInfo(), -1,
					null);
			event.setUseTxSegment(transcationSpan);
			EventServiceFactory.getEventService().publish(event);
		} catch (WFException e) {
			if (e instanceof WFReasonableException) {
				throw (WFReasonableException) e;
			} else if (e instanceof WFServiceException) {
				throw (WFServiceException) e;
			} else {
				throw new WFEngineException(e, "");
			}

		}

	}

	public void startProcessInstanceWithBizInfo(WFSessionHandle handle, long processInstID, boolean trancationSpan,
			Object[] args, String tableName, Map<String, Object> bizInfo) throws WFServiceException,
			WFReasonableException {

		// The instance is started first; the business-info event of type 80001 is published only
		// if the start succeeds.
		this.startProcessInstanceInner(handle, processInstID, trancationSpan, args);
		try {
			WFBizEvent bizEvent = new WFBizEvent(80001, processInstID, tableName, bizInfo);
			EventServiceFactory.getEventService().publish(bizEvent);
		} catch (WFException e) {
			throw (WFServiceException) e;
		}

	}

	public void deleteBizInfo(WFSessionHandle handle, long processInstID) throws WFServiceException,
			WFReasonableException {
		try {
			// Publishes a business event of type 80003 that carries only the instance ID.
			WFBizEvent bizEvent = new WFBizEvent();
			bizEvent.setType(80003);
			bizEvent.setProcInstID(processInstID);
			EventServiceFactory.getEventService().publish(bizEvent);
		} catch (WFException e) {
			throw (WFServiceException) e;
		}
	}

	public void updateBizInfo(WFSessionHandle handle, long processInstID, Map<String, Object> bizInfo)
			throws WFServiceException, WFReasonableException {
		try {
			// Publishes a business event of type 80002 with the instance ID and the new
			// business-info map.
			WFBizEvent bizEvent = new WFBizEvent();
			bizEvent.setType(80002);
			bizEvent.setProcInstID(processInstID);
			bizEvent.setBizInfo(bizInfo);
			EventServiceFactory.getEventService().publish(bizEvent);
		} catch (WFException e) {
			throw (WFServiceException) e;
		}

	}

	public void terminateProcessInstanceAndCompensate(WFSessionHandle handle, long processInstID)
			throws WFServiceException {

		// Rollback actions run first, in the order of the instance's activity list, and only for
		// manual, subflow and toolapp activities; the terminate event is published after that.
		MultiTenancyHelper.validateMultiTenancyByProcessInstID(processInstID);

		IWFInstancePool instPool = WFServiceFactory.getService(IWFInstancePool.class);
		WFProcessInstInternal procInst = instPool.findProcessInstanceByID(processInstID);
		List<WFActivityInstInternal> actInsts = procInst.getProcessInstContext().findAllActInstances();
		if (actInsts != null) {
			for (WFActivityInstInternal internal : actInsts) {
				try {
					if (internal.getActivityType().equals("manual")
							|| internal.getActivityType().equals("subflow")
							|| internal.getActivityType().equals("toolapp")) {
						IWFActivityInstOperate.INSTANCE.execRollBackAction(handle, internal.getActivityInstID());
					}
				} catch (Exception e) {

				}
			}
		}
		try {
			this.terminateProcessInstance(handle, processInstID);
		} catch (WFReasonableException e) {

			// A WFReasonableException from terminate is wrapped, because this method declares only
			// WFServiceException.
			throw new WFServiceException(e);
		}

	}

	public long createAndStartProcessWithParentActivityInstID(WFSessionHandle handle, String procDefName,
			String procInstName, String procInstDesc, long parentProcessInstID, long actInstID,
			boolean transcationSpan, Object[] args, long assignProcessInstID) throws WFServiceException,
			WFReasonableException {

		// 检查父流程实例
		WFProcessInstInternal rootProcInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(
				parentProcessInstID);
		if (rootProcInst == null) {
			throw new WFEngineException(21040000, new Object[] { Long.valueOf(parentProcessInstID) });
		}
		// The parent instance must be in state 2, and the parent activity checked below must be a
		// subflow activity, also in state 2.
		if (rootProcInst.getCurrentState() != 2) {
			throw new WFServiceException(21042016, new Object[] { Long.valueOf(parentProcessInstID) });
		}

		// 检查父环节实例
		WFActivityInstInternal actInst = WFServiceFactory.getService(IWFInstancePool.class).findActivityInstanceByID(
				actInstID);
		if (actInst == null) {
			throw new WFServiceException(21040002, new Object[] { Long.valueOf(actInstID) });
		}
		if (!"subflow".equals(actInst.getActivityType())) {
			throw new WFServiceException(21042017, new Object[] { Long.valueOf(actInstID) });
		}
		if (actInst.getCurrentState() != 2) {
			throw new WFServiceException(21042018, new Object[] { Long.valueOf(actInstID) });
		}

		if (StringUtil.isNullOrBlank(procInstName)) {
			// A blank name defaults to the parent activity's definition ID.
			procInstName = actInst.getActivityDefID();
		}

		// 启动子流程
		long processInstID;
		// -1 means the pool assigns the ID; any other value is used as the new instance's ID,
		// created with a null version sign.
		if (assignProcessInstID != -1) {
			processInstID = this.createAssignIDProcessInstance(handle, procDefName, procInstName, procInstDesc, null,
					assignProcessInstID);
		} else {
			processInstID = this.createProcessInstance(handle, procDefName, procInstName, procInstDesc);
		}
		WFProcessInstInternal subProcInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(
				processInstID);
		if (subProcInst == null) {
			throw new WFEngineException(21040000, new Object[] { Long.valueOf(processInstID) });
		}
		// The parent links are set on the pooled child before it is started.
		subProcInst.setParentActID(actInstID);
		subProcInst.setParentProcID(parentProcessInstID);
		try {
			// The child instance is locked before its start; an interrupted lock attempt is
			// reported as 21040000 for the child ID.
			WFServiceFactory.getService(LockService.class).lockProcInstance(Long.valueOf(processInstID), "");
			this.startProcessInstanceInner(handle, processInstID, transcationSpan, args);
		} catch (InterruptedException e) {
			throw new WFEngineException(21040000, new Object[] { Long.valueOf(processInstID) });
		} 

		// 检查环节的子流程ID
		long subProcID = actInst.getSubProcessID();
		// This check runs after the child has been started: the activity's sub-process ID must be
		// -1, or the call throws 21042019.
		if (subProcID != -1) {
			throw new WFServiceException(21042019, new Object[] { Long.valueOf(actInstID) });
		}

		WFProcessInstAttrEntity entity = actInst.getActivityInstContext().getOwnerProcessInstance()
				.getProcessInstContext().getProcessInstAttrEntity();

		// The child IDs are kept as a comma-separated string in the parent's attribute entity
		// (entity type 2, keyed by activity instance ID). For example, "101" becomes "101,205"
		// when child 205 is added; a missing value throws.
		String value = entity.getEntityValue(2, actInst.getActivityInstID() + "",
				"subProcessInstanceIDs");
		if (value == null) {
			throw new WFServiceException(" The sub flow ids is null ,actInstID is : " + actInst.getActivityInstID());

		}
		// 将新的子流程实例ID追加到环节的子流程实例ID列表
		entity.setEntityValue(2, actInst.getActivityInstID() + "",
				"subProcessInstanceIDs", value + "," + processInstID);

		return processInstID;
	}

	public long createAndStartProcInstByVersion(WFSessionHandle handle, String procDefName, String procInstName,
			String procInstDesc, String versionSign, boolean transcationSpan, Object[] args) throws WFServiceException,
			WFReasonableException {
		try {
			// Creates the instance from the given version sign and starts it like
			// createAndStartProcInst.
			long processInstID = ProcessInstManagerImplHelp.createProcessInstance(handle, procDefName, procInstName,
					procInstDesc, versionSign);
			this.startProcessInstanceInner(handle, processInstID, transcationSpan, args);
			return processInstID;
		} catch (RuntimeException ex) {
			throw ex;
		}

	}

	public long createAndStartProcInstByVersionAndSetRelativeData(WFSessionHandle handle, String procDefName,
			String procInstName, String procInstDesc, String versionSign, boolean transcationSpan,
			Map<String, Object> map) throws WFServiceException, WFReasonableException {
		// Uses the public versioned creator, which also preloads the attribute entity, and then
		// writes the map as relative data before starting.
		long processInstID = this.createProcessInstance(handle, procDefName, procInstName, procInstDesc, versionSign);
		this.startProcessInstanceInnerSetRelativeData(handle, processInstID, transcationSpan, map);
		return processInstID;
	}

	public long superCreateAndStartProcessInst(WFSessionHandle handle, String procDefName, String procInstName,
			String procInstDesc, String versionSign, boolean transcationSpan, Object[] args, Map<String, Object> map,
			long assignProcessInstID) throws WFServiceException, WFReasonableException {

		long processInstID;

		// The instance is created under the assigned ID.
		processInstID = ProcessInstManagerImplHelp.createProcessInstanceWithPID(handle, procDefName, procInstName,
				procInstDesc, versionSign, assignProcessInstID);

		// args take precedence: when args are given, the map is ignored. When both are null, a
		// plain start with the same transaction flag is done.
		if (args != null) {
			this.startProcessInstanceInner(handle, processInstID, transcationSpan, args);
		} else if (map != null) {
			this.startProcessInstanceInnerSetRelativeData(handle, processInstID, transcationSpan, map);
		} else {
			this.startProcessInstance(handle, processInstID, transcationSpan);
		}
		return processInstID;
	}

	public long createAssignIDProcessInstance(WFSessionHandle handle, String processDefName, String processInstName,
			String processInstDesc, String versionSign, long assignProcessInstID) throws WFServiceException {
		// Returns the ID the caller asked for, not the value returned by the helper.
		long instid = ProcessInstManagerImplHelp.createProcessInstanceWithPID(handle, processDefName, processInstName,
				processInstDesc, versionSign, assignProcessInstID);
		WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(instid).getProcessInstContext().getProcessInstAttrEntity();
		return assignProcessInstID;
	}

	public boolean refreshProcessInstCache(WFSessionHandle handle, long[] procInstIDs) throws WFServiceException {
		// Each ID is checked for tenancy and then dropped from the pool cache. If a check throws,
		// the IDs before it have already been invalidated; otherwise the result is true.
		for (long procInstID : procInstIDs) {

			MultiTenancyHelper.validateMultiTenancyByProcessInstID(procInstID);

			WFServiceFactory.getService(IWFInstancePool.class).invalidateProcessInstance(procInstID);
		}
		return true;
	}

	public long restartFinishedProcessInst(WFSessionHandle handle, long processInstID, String activityDefID,
			WFParticipant[] participants) throws WFServiceException, WFReasonableException {

		MultiTenancyHelper.validateMultiTenancyByProcessInstID(processInstID);

		long actInstID = 0;
		// The activity definition ID is checked only after the tenancy check.
		if (StringUtil.isNullOrBlank(activityDefID)) {
			throw new WFServiceException(" The second parameter activityDefID can't be null");
		}
		// The lookup with 0 must find the instance. When it doesn't, the lookup with 1 only
		// decides which error is thrown: not found at all, or already moved to history.
		WFProcessInstInternal procInst = WFServiceFactory.getService(DataAccessService.class).findProcessInstanceByID(
				processInstID, 0);
		if (procInst == null) {
			procInst = WFServiceFactory.getService(DataAccessService.class).findProcessInstanceByID(processInstID,
					1);
			if (procInst == null) {
				throw new WFServiceException("cann't find process instace [processInstID=" + processInstID + "].");
			} else {
				throw new WFServiceException("process instance [processInstID=" + processInstID
						+ "] has already trasferred history.");
			}
		} else {
			procInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(processInstID);
			int state = procInst.getCurrentState();
			// Only a completed instance (state 7) can be restarted; it is put back into state 2,
			// and so is its parent activity when the instance is a sub-process.
			if (state != 7) {
				throw new WFServiceException("cann't restart process instance [processInstID=" + processInstID
						+ "] , because process instance wasn't completed.");
			}
			procInst.setCurrentState(2);
			long parentProcID = procInst.getParentProcID();
			if (parentProcID > 0) {
				long parentActID = procInst.getParentActID();
				WFActivityInstInternal parentActInst = WFServiceFactory.getService(IWFInstancePool.class)
						.findActivityInstanceByID(parentActID);
				parentActInst.setCurrentState(2);
			}
			// Participants whose ID is null or empty are skipped; the others become Participant
			// elements with id, name and type under a list element.
			if (participants != null && participants.length > 0) {
				Element participantList = XML.getSystemEmptyDom().createElement("list");
				for (int i = 0; i < participants.length; i++) {
					if (participants[i].getId() == null || participants[i].getId().equals("")) {
						continue;
					}
					Element partElem = XML.appendChild(participantList, "Participant");
					XML.appendChild(partElem, "id", participants[i].getId());
					XML.appendChild(partElem, "name", participants[i].getName());
					XML.appendChild(partElem, "type", participants[i].getTypeCode());
				}

				int entityType = 3;
				try {
					if (!participantList.getTagName().equals("list")) {
						throw new WFServiceException("ParticipantList set error! participantList ="
								+ XML.node2String(participantList));
					}
					// The list is stored as entity type 3 under the target activity definition at
					// path "/", before the activity is created, so the new activity can find its
					// participants there.
					participantList.setAttribute("listType", "Participant");
					WFProcessInstContext procInstContext = procInst.getProcessInstContext();
					WFProcessInstAttrEntity procInstAttrEntity = procInstContext.getProcessInstAttrEntity();
					procInstAttrEntity.setEntityChildNode(entityType, activityDefID, "/", participantList);
				} catch (WFServiceException e) {
					throw e;
				}
			}

			// Creates and starts a fresh activity instance from the given definition ID inside the
			// reopened instance, and returns its ID.
			actInstID = ActivityInstManagerImplHelp.createAndStartActInstInstance(procInst, activityDefID, handle
					.getPrivateInfo());

		}
		return actInstID;
	}

	public void restartFinishedProcessInst(WFSessionHandle handle, long processInstID) throws WFServiceException,
			WFReasonableException {

		// Same checks and state changes as the variant above, but no activity is created and no
		// participants are stored.
		MultiTenancyHelper.validateMultiTenancyByProcessInstID(processInstID);

		WFProcessInstInternal procInst = WFServiceFactory.getService(DataAccessService.class).findProcessInstanceByID(
				processInstID, 0);
		if (procInst == null) {
			procInst = WFServiceFactory.getService(DataAccessService.class).findProcessInstanceByID(processInstID,
					1);
			if (procInst == null) {
				throw new WFServiceException("cann't find process instace [processInstID=" + processInstID + "].");
			} else {
				throw new WFServiceException("process instance [processInstID=" + processInstID
						+ "] has already trasferred history.");
			}
		} else {
			procInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(processInstID);
			int state = procInst.getCurrentState();
			if (state != 7) {
				throw new WFServiceException("cann't restart process instance [processInstID=" + processInstID
						+ "] , because process instance wasn't completed.");
			}
			procInst.setCurrentState(2);
			long parentProcID = procInst.getParentProcID();
			if (parentProcID > 0) {
				long parentActID = procInst.getParentActID();
				WFActivityInstInternal parentActInst = WFServiceFactory.getService(IWFInstancePool.class)
						.findActivityInstanceByID(parentActID);
				parentActInst.setCurrentState(2);
			}
		}

	}

	public void excutePressProcessInstance(WFSessionHandle handle, long processInstID, String pressReason)
			throws WFServiceException {

		MultiTenancyHelper.validateMultiTenancyByProcessInstID(processInstID);

		WFProcessInstInternal procInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(
				processInstID);
		if (null == procInst) {
			throw new WFServiceException("Can not find the procInst id : " + processInstID);
		}
		int state = procInst.getCurrentState();

		// Pressing is allowed only while the instance is in state 2.
		if (state != 2) {
			throw new WFServiceException("process Instance state should be running(10) or wait_receive(4)");
		}

		// A non-blank reason is first logged once at instance level with no receiver, then again
		// below for each pressed work item.
		if (StringUtil.isNotNullAndBlank(pressReason)) {

			String producer = handle.getPrivateInfo().getUserID();
			String optType = WFOptMsg.OperationType.PRESS.name();

			WFCommonEngineService.getOptMsgManager().addProcInstMessage(handle, processInstID, producer, null, optType,
					pressReason);
		}

		List<WFActivityInstInternal> actInsts = procInst.getProcessInstContext().findAllActInstances();

		// Only a null list throws 21050003; an empty list presses nothing.
		if (null == actInsts) {
			throw new WFServiceException(21050003, new Object[] { Long.valueOf(processInstID) });
		}

		for (WFActivityInstInternal actInst : actInsts) {
			if ("manual".equals(actInst.getActivityType())) {
				List<WFWorkItemInternal> workItemInternals = actInst.getActivityInstContext().findAllWorkItems();
				if (null != workItemInternals) {
					for (WFWorkItemInternal workItemInternal : workItemInternals) {
						// Only work items in state 10 of manual activities are pressed.
						if (workItemInternal.getCurrentState() == 10) {
							long workItemID = workItemInternal.getWorkItemID();

							int processNum = workItemInternal.getPressNum();
							// A stored count of -2147483647 is treated as 0, so the first press
							// stores 1; any other count goes up by one.
							if (processNum == -2147483647) {
								processNum = 0;
							}

							workItemInternal.setPressNum(processNum + 1);

							if (StringUtil.isNotNullAndBlank(pressReason)) {

								String producer = handle.getPrivateInfo().getUserID();
								String optType = WFOptMsg.OperationType.PRESS.name();

								// The receiver is the work item's participant, turned into a
								// global participant ID of the leaf participant type.
								String receiver = ParticipantConstUtil.getGlobalWFParticipantID(
										WFParticipantUtil.getLeafParticipantType(),
										workItemInternal.getParticipant());

								WFCommonEngineService.getOptMsgManager().addWorkItemMessage(handle, workItemID,
										producer, receiver, optType, pressReason);
							}
						}
					}
				}
			}
		}

	}

	public void excuteAnnotateProcessInstance(WFSessionHandle handle, long processInstID, String annotateInfo)
			throws WFServiceException {
		MultiTenancyHelper.validateMultiTenancyByProcessInstID(processInstID);

		WFProcessInstInternal procInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(
				processInstID);
		if (null == procInst) {
			throw new WFServiceException("Can't find process instance by id : " + processInstID);
		}
		int state = procInst.getCurrentState();

		// Same state rule as pressing: only state 2 is accepted.
		if (state != 2) {
			throw new WFServiceException("process Instance state should be running(10) or wait_receive(4)");
		}

		// A blank annotation passes the checks but records nothing.
		if (StringUtil.isNotNullAndBlank(annotateInfo)) {

			String producer = handle.getPrivateInfo().getUserID();
			String optType = WFOptMsg.OperationType.ANNOTATE.name();

			WFCommonEngineService.getOptMsgManager().addProcInstMessage(handle, processInstID, producer, null, optType,
					annotateInfo);
		}

	}

}
