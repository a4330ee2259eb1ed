/*
 * Registers and cancels process and work-item timeout and reminder timers through the
 * TimerService, each keyed by a kind string and the object ID as text. Each static registe method
 * sends one timer kind and first checks useTimerRegiste. Each unregister method cancels both kinds
 * for one object without that check. modifyTimerRegiste recomputes timers when a time limit or a
 * reminder changes: it takes the old and new values in a TimeLimitParam and does the actual cancel
 * and register calls through a TimerRegisteManagerHandler.
 */
package com.peldelia.workflow.service.timer.bps;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.timer.TimeLimitContext;
import com.peldelia.workflow.service.timer.TimerService;
import com.peldelia.workflow.util.ext.WFCalenderUtil;

import java.text.ParseException;

/**
 * <p>
 * 流程和任务超时时间，提醒时间的产生的定时器统一控制
 * </p>
 */
public class TimerRegisteManager {
	static boolean useRegste;
	static boolean init = false;
	
	/**
	 * Computes the flag once. The two literals never match, so it is always true and registration
	 * is always on.
	 */
	static boolean useTimerRegiste() {
		if (!init) {
			if(("false".equals("true"))){
				useRegste = false;
			} else
				useRegste = true;
			init = true;
		}

		return useRegste;
	}
	
	

	/**
	 * 产生流程的超时定时器
	 * 
	 * @param procInstID
	 *            流程实例编号
	 * @param finalTime
	 *            最终时间Final Time
	 * @throws WFServiceException
	 */
	public static void registeProcessFinalTimer(long procInstID,
			long finalTime) throws WFServiceException {
		if(!useTimerRegiste()) return; 
		
		TimerService timeService = (TimerService) WFServiceFactory
				.getService("TimerService");
		// Kind PROC_OVERTIME_REMIND, keyed by the process instance ID as text. The two blank
		// arguments and the trigger time follow the same pattern as the other three registe
		// methods, each with its own kind string.
		timeService.registeTimer(
				"PROC_OVERTIME_REMIND", String
						.valueOf(procInstID), "", "", finalTime);
	}

	/**
	 * 产生流程的提醒定时器
	 * 
	 * @param procInstID
	 *            流程实例编号
	 * @param finalRemindTime
	 *          最终提醒时间
	 * @throws WFServiceException
	 */
	public static void registeProcessFinalRemindTimer(long procInstID,
			long finalRemindTime) throws WFServiceException {
		if(!useTimerRegiste()) return; 
		
		TimerService timeService = (TimerService) WFServiceFactory
				.getService("TimerService");
		timeService.registeTimer(
				"PROCESS_PRE_REMIND", String.valueOf(procInstID), "", "",
				finalRemindTime);
	}
	
	
	/**
	 * 产生任务的超时定时器
	 * 
	 * @param actInstID
	 *            任务实例编号
	 * @param finalTime
	 *            超时时刻
	 * @throws WFServiceException
	 */
	public static void registeWorkItemFinalTimer(long actInstID, long finalTime)
			throws WFServiceException {
		if(!useTimerRegiste()) return; 
		TimerService timeService = (TimerService) WFServiceFactory
				.getService("TimerService");
		timeService.registeTimer(
				"WI_OVERTIME_REMIND", String
						.valueOf(actInstID), "", "", finalTime);
	}

	/**
	 * 产生任务的提醒定时器
	 * 
	 * @param actInstID
	 *            任务实例编号
	 * @param finalRemindTime
	 *            提醒时间
	 * @throws WFServiceException
	 */
	public static void registeWorkItemFinalRemindTimer(long actInstID,
			long finalRemindTime) throws WFServiceException {
		if(!useTimerRegiste()) return; 
		
		TimerService timeService = (TimerService) WFServiceFactory
				.getService("TimerService");
		timeService.registeTimer(
				"WI_PRE_REMIND", String.valueOf(actInstID), "", "",
				finalRemindTime);
	}
	
	
	/**
	 * 通知定时器服务，取消该流程实例的定时器
	 * 
	 * @param proc
	 *            流程实例
	 * @throws WFServiceException
	 */
	public static void unRegisteProcessTimer(WFProcessInstInternal proc)
			throws WFServiceException {
		// Cancels both process timers. A failure in the first call skips the second and is
		// rethrown wrapped with code 21094507.
		try {
			TimerService timeService = (TimerService) WFServiceFactory
					.getService("TimerService");
			timeService.unregisteTimer(
					"PROC_OVERTIME_REMIND", String
							.valueOf(proc.getProcessInstID()));
			timeService.unregisteTimer(
					"PROCESS_PRE_REMIND", String
							.valueOf(proc.getProcessInstID()));
		} catch (WFServiceException e) {
			throw new WFServiceException(
					21094507, e);
		}
	}

	
	
	/**
	 * 通知定时器服务，取消该任务实例的定时器
	 * 
	 * @param wiInst
	 *            workitem
	 * @throws WFServiceException
	 */
	public static void unRegisteWorkItemTimer(WFWorkItemInternal wiInst)
			throws WFServiceException {
		try {
			TimerService timeService = (TimerService) WFServiceFactory
					.getService("TimerService");
			timeService.unregisteTimer(
					"WI_OVERTIME_REMIND",
					String.valueOf(wiInst.getWorkItemID()));
			timeService.unregisteTimer(
					"WI_PRE_REMIND", String
							.valueOf(wiInst.getWorkItemID()));
		} catch (WFServiceException e) {
			// Unlike the process variant, this wrapper carries no code of its own.
			throw new WFServiceException(e);
		}
	}
	
	
	
	/**
	 * Input for modifyTimerRegiste. The old values describe what is registered now, the param
	 * values describe the requested change, and paramType selects which of the three branches
	 * runs. The enclosing class reads the fields directly, and both final times are strings parsed
	 * with CalenderUtil.getTime.
	 */
	public static class TimeLimitParam {
		public static final int PARA_TYPE_TIMEOUT = 1;

		public static final int PARA_TYPE_REMIND = 2;

		public static final int PARA_TYPE_BOTH = 3;
		
		long objectID = 0;

		String oldFinalTime = "";

		long oldPreRemindTime = 0;

		long oldTimeLimit = 0;

		long paramPreRemindTime = 0;

		long paramTimeLimit = 0;

		String paramFinalTime = "";

		int paramType;

		TimeLimitContext context = null;

		public void setObjectID(long objectID) {
			this.objectID = objectID;
		}

		public void setOldFinalTime(String oldFinalTime) {
			this.oldFinalTime = oldFinalTime;
		}

		public void setOldPreRemindTime(long oldPreRemindTime) {
			this.oldPreRemindTime = oldPreRemindTime;
		}

		public void setOldTimeLimit(long oldTimeLimit) {
			this.oldTimeLimit = oldTimeLimit;
		}

		public void setParamPreRemindTime(long paramPreRemindTime) {
			this.paramPreRemindTime = paramPreRemindTime;
		}

		public void setParamTimeLimit(long paramTimeLimit) {
			this.paramTimeLimit = paramTimeLimit;
		}

		public void setParamType(int paramType) {
			this.paramType = paramType;
		}

		public void setParamFinalTime(String paramFinalTime) {
			this.paramFinalTime = paramFinalTime;
		}

		public TimeLimitContext getContext() {
			return context;
		}

		public void setContext(TimeLimitContext context) {
			this.context = context;
		}


	}

	
                                                                                                                                                
	/**
	 * Each paramType has its own if block, so a value other than 1, 2 or 3 changes nothing. Every
	 * branch validates first, so a rejected request throws 21094508 before anything is cancelled.
	 */
	public void modifyTimerRegiste(TimeLimitParam param, TimerRegisteManagerHandler regHandler) throws WFServiceException, ParseException {
         // 参数2：只提醒
		if (param.paramType == TimeLimitParam.PARA_TYPE_REMIND) {
			// 提前提醒时间必须早于超时时间
			if (((param.paramTimeLimit > 0) && (param.oldTimeLimit <= param.paramPreRemindTime)) && param.paramPreRemindTime != 0)
				throw new WFServiceException(21094508);
				
			// 取消旧的提醒
			regHandler.unRregisteRemindTime(param.objectID);

			// 注册新的提醒
			if (param.paramPreRemindTime > 0) {
				// In the remind-only branch, the reminder is derived from the unchanged old final
				// time and the new lead value. Its check throws when the new limit is positive and
				// the old limit is at or below the new lead. Example: old limit 30 with lead 30 is
				// rejected, while lead 20 passes.
				long regRemind = WFCalenderUtil.computeRemindTime(
						CalenderUtil.getTime(param.oldFinalTime),
						param.paramPreRemindTime, param.getContext());
				regHandler.registeRemindTime(param.objectID, regRemind);
			}

		}
		
		// 参数1：只设定超时
		if (param.paramType == TimeLimitParam.PARA_TYPE_TIMEOUT) {
			// 提前提醒时间必须早于超时时间
			if (((param.paramTimeLimit > 0) && (param.paramTimeLimit <=  param.oldPreRemindTime))   && param.paramTimeLimit != 0)
				throw new WFServiceException(21094508);

			// 先取消先前注册的提醒和超时
			
			// 旧的提醒为0
			if (param.oldPreRemindTime == 0) {
				// 先取消旧的超时
				regHandler.unRegisteFinalTime(param.objectID);
				// 注册新的超时
				if (param.paramTimeLimit > 0)
					regHandler.registeFinalTime(param.objectID, CalenderUtil.getTime(param.paramFinalTime));
			} else {
				// 先取消旧的提醒和超时
				regHandler.unRregisteRemindTime(param.objectID);
				// Both timers are dropped here because a new reminder is recomputed from the new
				// final time. The check above rejects a new limit at or below the old lead, for
				// example limit 10 with lead 10. A limit of 0 leaves both cancelled and registers
				// nothing.
				regHandler.unRegisteFinalTime(param.objectID);

				// 注册新的时间
				if (param.paramTimeLimit > 0) {
					// The reminder is computed from the new final time with oldPreRemindTime,
					// and is registered again only if an old reminder existed.
					long regRemind = WFCalenderUtil.computeRemindTime(
							CalenderUtil.getTime(param.paramFinalTime),
							param.oldPreRemindTime, param.getContext());

					regHandler.registeFinalTime(param.objectID, CalenderUtil.getTime(param.paramFinalTime));
					if (param.oldPreRemindTime > 0)
						regHandler.registeRemindTime(param.objectID, regRemind);
				}
			}
		}
		
		
		// Both the limit and the lead change here. The check rejects a new limit at or below the
		// new lead, for example limit 60 with lead 60, and then both timers are cancelled.
		if (param.paramType == TimeLimitParam.PARA_TYPE_BOTH) {
			// 提前提醒时间必须早于超时时间
			if (((param.paramTimeLimit > 0) && (param.paramTimeLimit <=  param.paramPreRemindTime ))   && param.paramTimeLimit != 0)
				throw new WFServiceException(21094508);
			
			// 取消提醒和超时时间
			regHandler.unRregisteRemindTime(param.objectID);
			regHandler.unRegisteFinalTime(param.objectID);

			// 时间长度为0则不设置定时器
			if (param.paramTimeLimit > 0) {
				long refFinal = CalenderUtil.getTime(param.paramFinalTime);

				// computeRemindTime runs even when the lead is 0. Its result is then discarded,
				// because the reminder is registered only for a positive lead.
				long regRemind = WFCalenderUtil.computeRemindTime(refFinal,
						param.paramPreRemindTime, param.getContext());
				regHandler.registeFinalTime(param.objectID, refFinal);
				if (param.paramPreRemindTime > 0)
					regHandler.registeRemindTime(param.objectID, regRemind);
			}

		}
	
	}

}
