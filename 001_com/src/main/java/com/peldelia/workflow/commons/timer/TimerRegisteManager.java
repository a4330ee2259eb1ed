/*
 * Registers and unregisters process and work-item deadline timers with the timer service, and
 * recomputes them when a time limit changes. The static registe methods each add one timer kind
 * keyed by the object ID as a string. The unRegiste methods remove both the overtime kind and the
 * pre-remind kind for one object. modifyTimerRegiste reads old and new limits from a
 * TimeLimitParam and drives a TimerRegisteManagerHandler. Each branch unregisters before
 * registering, so the object never keeps a stale timer beside the new one.
 */
package com.peldelia.workflow.commons.timer;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.TimeLimitContext;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.util.CalenderUtil;
import com.peldelia.workflow.util.ext.WFCalenderUtil;

import java.text.ParseException;

public class TimerRegisteManager {

	static boolean useRegste = false;
	static boolean init = false ;
	
	/**
	 * The flag is computed on the first call and cached in useRegste; init marks it as computed.
	 */
	static boolean useTimerRegiste(){
		if (!init){
			if ("false".equals(false)){
				useRegste = false;
			}else{
				useRegste = true;
			}
			init = true;
		}
		return useRegste;
	}
	
	public static void registeProcessFinalTimer(long procInstID, long finalTime) throws WFServiceException{
		if (!useTimerRegiste()){
			return ;
		}
		ServiceFactory.getTimerService().registeTimer(
				"PROC_OVERTIME_REMIND",
				String.valueOf(procInstID),
				"",
				"",
				finalTime
			);
	}

	public static void registeProcessFinalRemindTimer(long procInstID,
			long finalRemindTime) throws WFServiceException{
		if (!useTimerRegiste()){
			return ;
		}
		ServiceFactory.getTimerService().registeTimer(
				"PROCESS_PRE_REMIND",
				String.valueOf(procInstID),
				"",
				"",
				finalRemindTime
			);
	}

	public static void registeWorkItemFinalTimer(long actInstID, long finalTime) throws WFServiceException{
		if (!useTimerRegiste()){
			return ;
		}
		ServiceFactory.getTimerService().registeTimer(
				"WI_OVERTIME_REMIND",
				String.valueOf(actInstID),
				"",
				"",
				finalTime
			);
	}

	public static void registeWorkItemFinalRemindTimer(long actInstID,
			long finalRemindTime) throws WFServiceException{
		if (!useTimerRegiste()){
			return ;
		}
		ServiceFactory.getTimerService().registeTimer(
				"WI_PRE_REMIND",
				String.valueOf(actInstID),
				"",
				"",
				finalRemindTime
			);
	}		
	

	/**
	 * If the first unregister fails, the second is not attempted. The failure is wrapped in a
	 * coded WFServiceException.
	 */
	public static void unRegisteProcessTimer(WFProcessInstInternal proc) throws WFServiceException{
		try{
			ServiceFactory.getTimerService().unregisteTimer("PROC_OVERTIME_REMIND",String.valueOf(proc.getProcessInstID()));
			ServiceFactory.getTimerService().unregisteTimer("PROCESS_PRE_REMIND",String.valueOf(proc.getProcessInstID()));
		}catch(WFServiceException e){
			throw new WFServiceException(21094507,e);
		}
	}
	/**
	 * Same two-kind removal for a work item; here the failure is wrapped without a code.
	 */
	public static void unRegisteWorkItemTimer(WFWorkItemInternal wiInst) throws WFServiceException{
		try{
			ServiceFactory.getTimerService().unregisteTimer("WI_OVERTIME_REMIND",String.valueOf(wiInst.getWorkItemID()));
			ServiceFactory.getTimerService().unregisteTimer("WI_PRE_REMIND",String.valueOf(wiInst.getWorkItemID()));
		}catch(WFServiceException e){
			throw new WFServiceException(e);
		}
	}
	
	
	/**
	 * Carries one time-limit change. paramType selects the branch in modifyTimerRegiste, and any
	 * value other than 1, 2 or 3 makes it do nothing. A limit or remind value of 0 means none.
	 * oldFinalTime and paramFinalTime are strings parsed by CalenderUtil.getTime.
	 */
	public static class TimeLimitParam{
		public static final int PARA_TYPE_TIMEOUT=1;
		public static final int PARA_TYPE_REMIND =2;
		public static final int PARA_TYPE_BOTH=3;
		long objectID = 0;
		String oldFinalTime="" ;
		long oldPreRemindTime=0 ;
		long oldTimeLimit=0;
		long paramPreRemindTime =0 ;
		long paramTimeLimit = 0 ;
		String paramFinalTime=""; 
		int paramType ;
		TimeLimitContext context = null;
		
		/**
		 * @param objectID the objectID to set
		 */
		public void setObjectID(long objectID) {
			this.objectID = objectID;
		}
		/**
		 * @param oldFinalTime the oldFinalTime to set
		 */
		public void setOldFinalTime(String oldFinalTime) {
			this.oldFinalTime = oldFinalTime;
		}
		/**
		 * @param oldPreRemindTime the oldPreRemindTime to set
		 */
		public void setOldPreRemindTime(long oldPreRemindTime) {
			this.oldPreRemindTime = oldPreRemindTime;
		}
		/**
		 * @param oldTimeLimit the oldTimeLimit to set
		 */
		public void setOldTimeLimit(long oldTimeLimit) {
			this.oldTimeLimit = oldTimeLimit;
		}
		/**
		 * @param paramPreRemindTime the paramPreRemindTime to set
		 */
		public void setParamPreRemindTime(long paramPreRemindTime) {
			this.paramPreRemindTime = paramPreRemindTime;
		}
		/**
		 * @param paramTimeLimit the paramTimeLimit to set
		 */
		public void setParamTimeLimit(long paramTimeLimit) {
			this.paramTimeLimit = paramTimeLimit;
		}
		/**
		 * @param paramType the paramType to set
		 */
		public void setParamType(int paramType) {
			this.paramType = paramType;
		}
		/**
		 * @param paramFinalTime the paramFinalTime to set
		 */
		public void setParamFinalTime(String paramFinalTime) {
			this.paramFinalTime = paramFinalTime;
		}
		/**
		 * @return the context
		 */
		public TimeLimitContext getContext() {
			return context;
		}
		/**
		 * @param context the context to set
		 */
		public void setContext(TimeLimitContext context) {
			this.context = context;
		}
	} 
	
	/**
	 * Each branch first checks that the remind offset stays below the limit, then swaps the
	 * timers. In the REMIND branch, a nonzero remind that is not below the old limit is rejected.
	 * Example: oldTimeLimit 60 with remind 60 throws. With remind 30, the old reminder is dropped
	 * and a new one is computed from oldFinalTime and 30. With remind 0, the reminder is only
	 * dropped.
	 */
	public void modifyTimerRegiste(TimeLimitParam param,TimerRegisteManagerHandler regHandler) throws WFServiceException, ParseException{
		if (param.paramType == TimeLimitParam.PARA_TYPE_REMIND){
			if (param.oldTimeLimit <=param.paramPreRemindTime && param.paramPreRemindTime!=0){
				throw new WFServiceException(21094508); 
			}
			regHandler.unRregisteRemindTime(param.objectID);
			if (param.paramPreRemindTime>0){
				long regRemind = WFCalenderUtil.computeRemindTime(CalenderUtil.getTime(param.oldFinalTime),param.paramPreRemindTime,param.getContext());
				regHandler.registeRemindTime(param.objectID,regRemind); 
			}
		}
		// A new nonzero limit must exceed the existing remind offset. When no reminder exists,
		// only the final timer is replaced.
		if (param.paramType	==TimeLimitParam.PARA_TYPE_TIMEOUT){
			if (param.paramTimeLimit <=param.oldPreRemindTime && param.paramTimeLimit!=0){
				throw new WFServiceException(21094508); 
			}
			if(param.oldPreRemindTime==0){
				regHandler.unRegisteFinalTime(param.objectID);
				// A new limit of 0 leaves the object with no final timer.
				if (param.paramTimeLimit>0)
					regHandler.registeFinalTime(param.objectID,CalenderUtil.getTime(param.paramFinalTime)); 
			}else{
				// Both timers are dropped before paramFinalTime is parsed. A ParseException there
				// therefore leaves the object with no timers at all.
				regHandler.unRregisteRemindTime(param.objectID);
				regHandler.unRegisteFinalTime(param.objectID);
				if (param.paramTimeLimit>0){
					// The reminder is recomputed from the new final time using oldPreRemindTime,
					// the reminder offset already in place.
					long regRemind = WFCalenderUtil.computeRemindTime(CalenderUtil.getTime(param.paramFinalTime),param.oldPreRemindTime,param.getContext());
					regHandler.registeFinalTime(param.objectID,CalenderUtil.getTime(param.paramFinalTime));
					if (param.oldPreRemindTime>0) 
						regHandler.registeRemindTime(param.objectID,regRemind);
				}
			}
		}
		// Checks the new limit against the new remind. A reminder is registered only when both the
		// limit and the remind are above 0.
		if (param.paramType	==TimeLimitParam.PARA_TYPE_BOTH){
			if (param.paramTimeLimit <=param.paramPreRemindTime && param.paramTimeLimit!=0){
				throw new WFServiceException(21094508); 
			}

			regHandler.unRregisteRemindTime(param.objectID);
			regHandler.unRegisteFinalTime(param.objectID);
			if (param.paramTimeLimit>0){
				long refFinal = CalenderUtil.getTime(param.paramFinalTime);
				long regRemind = WFCalenderUtil.computeRemindTime(refFinal,param.paramPreRemindTime,param.getContext());
				regHandler.registeFinalTime(param.objectID,refFinal);
				if (param.paramPreRemindTime>0)
					regHandler.registeRemindTime(param.objectID,regRemind);
			}
		}

	}
	
	
}
