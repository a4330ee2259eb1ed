/*
 * Manages the lifecycle of workflow process instances: creating, starting, suspending, resuming,
 * terminating and changing the state of instances, changing their attributes and time limits,
 * deleting them, and moving them to history. Most operations look the instance up in the shared
 * instance pool from ServiceFactory, check that it exists, and then either change the pooled
 * object directly or publish an engine event that does the actual state transition. The class
 * holds no fields, so all state lives in the pool, the data access service and the timer service.
 * An instance must be created before it is started; the createAndStart methods chain both steps in
 * one call. Time-limit changes update the pooled instance and then re-register its timers through
 * TimerRegisteManager.
 */
package com.peldelia.workflow.engproc;

import com.allavan.workflow.data.WFProcessInst;
import com.allavan.workflow.data.WFTimePeriod;
import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.OrderCond;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.TimeLimitContext;
import com.peldelia.workflow.api.WFEngineException;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.consts.ProcessState;
import com.peldelia.workflow.api.engine.ProcessInstManager;
import com.peldelia.workflow.api.engine.TransHistoryResult;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.api.event.WFEvent;
import com.peldelia.workflow.api.exception.WFException;
import com.peldelia.workflow.api.transaction.WFTransactionException;
import com.peldelia.workflow.application.variable.IWFVariableType;
import com.peldelia.workflow.application.variable.WFVariableTypeFactory;
import com.peldelia.workflow.commons.timer.TimerRegisteManager;
import com.peldelia.workflow.commons.timer.TimerRegisteManagerHandler;
import com.peldelia.workflow.event.WFEventFactory;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFProcessInstAttrEntity;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;
import com.peldelia.workflow.util.CalenderUtil;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.ext.WFCalenderUtil;

import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public abstract class ProcessInstManagerImpl implements
		ProcessInstManager {

	/**
	 * Reads the state through the data access service rather than the instance pool, and throws
	 * WFEngineException when no row is found for the ID.
	 */
	public int queryProcInstanceState(WFSessionHandle handle, long procInstID)
			throws WFServiceException {
		WFProcessInstInternal bean = ServiceFactory.getDataAccessService()
				.findProcessInstanceByID(procInstID, 2);
		if (bean == null) {
			throw new WFEngineException("cann't find the process Instance with the ID:"+procInstID);
		}
		return bean.getCurrentState();
	}

	/**
	 * 创建流程实例。
	 */
	public long createProcessInstance(WFSessionHandle handle,
			String processDefName, String processInstName, String processInstDesc)
			throws WFServiceException {
		long ret=createProcessInstanceInner(handle, processDefName, processInstName, processInstDesc);
		// 预先加载流程实例属性实体
		ServiceFactory.getInstancePool().findProcessInstanceByID(ret).getProcessInstContext().getProcessInstAttrEntity() ;
		return ret;		
	}

	/**
	 * Shared by createProcessInstance and every createAndStart variant; only the public
	 * createProcessInstance also preloads the attribute entity afterwards.
	 */
	private long createProcessInstanceInner(WFSessionHandle handle,
			String processDefName, String processInstName, String processInstDesc)
			throws WFServiceException 
	{
		long instid=ProcessInstManagerImplHelp.createProcessInstance(handle, processDefName, processInstName, processInstDesc);
		return instid;
	}

	/**
	 * Both shorter overloads pass a null args array, so no process parameters are bound; this one
	 * also turns transaction splitting off.
	 */
	public void startProcessInstance(WFSessionHandle handle,
			long processInstID) throws WFServiceException,
			WFReasonableException {
		startProcessInstanceInner(handle, processInstID, false,null);
	}

	public void startProcessInstance(WFSessionHandle handle,
			long processInstID, boolean trancationSplit)
			throws WFServiceException, WFReasonableException {
		startProcessInstanceInner(handle, processInstID, trancationSplit,null);
	}

	public void startProcessInstance(WFSessionHandle handle,
			long processInstID, boolean trancationSplit,Object[] args)
			throws WFServiceException, WFReasonableException {
		startProcessInstanceInner(handle, processInstID, trancationSplit,args);
	}

	/**
	 * Starts the instance, then gathers the work items of all its manual activity instances. It
	 * requires exactly one such item, and that item must be in state 10 before it is finished
	 * through the work item manager. For example, two manual activities with one item each give a
	 * list size of 2, so it throws and nothing is finished.
	 */
	public void startProcessInstanceAndFinishFirstWorkItem(WFSessionHandle handle,long procInstID,boolean trancationSplit,Object[] args)
			throws WFServiceException, WFReasonableException {
		// 启动流程
		startProcessInstanceInner(handle, procInstID, trancationSplit,args);
		// 获取流程实例
		WFProcessInstInternal procInst = ServiceFactory.getInstancePool().findProcessInstanceByID(procInstID);
		if (procInst==null){
			throw new WFServiceException(" Can't find processInst , procInstID : "+procInstID);
		}
		// 获取活动实例
		List acts = procInst.getProcessInstContext().findAllActInstances();
		if (acts==null || acts.size()==0){
			throw new WFServiceException(" Can't find activity instance in process instance , procInstID : "+procInstID);
		}
		List wiList = new ArrayList();
		Iterator iter = acts.iterator();
		while(iter.hasNext()){
			WFActivityInstInternal actInst = (WFActivityInstInternal) iter.next();
			// 收集人工活动的工作项
			if (actInst.getActivityType().equals("manual")){
				List list = actInst.getActivityInstContext().findAllWorkItems();
				if (list!=null){
					wiList.addAll(list);
				}
			}
		}
		// Both zero items and more than one item are rejected, so the method never has to choose
		// between items.
		if (wiList.size()!=1){
			throw new WFServiceException("The workItem number is must be ["+1+"] , but now the number is : ["+wiList.size()+"]");
		}
		WFWorkItemInternal wi = (WFWorkItemInternal)wiList.get(0);
		
		// 判断任务状态是否为执行中
		if (wi.getCurrentState()!=10){
			throw new WFServiceException(" The workItem is not running ,can't finish .");
		}
		
		
		// The finish runs in the same call as the start, after the start event has been published.
		EngineService.getWorkItemManager().finishWorkItem(handle, wi.getWorkItemID());
		
	}
	
	/**
	 * Finds the pooled instance, loads its definition through the definition cache and binds args
	 * to the definition's parameters by position. Then it publishes a start event carrying the
	 * session's private info. For example, parameters [a, b] with args {x, y} store a deep copy of
	 * x under "a" and of y under "b" in the relative data context.
	 */
	private void startProcessInstanceInner(WFSessionHandle handle,
			long processInstID, boolean trancationSplit,Object[] args)
			throws WFServiceException, WFReasonableException 
	{
		IWFInstancePool instPool = ServiceFactory.getInstancePool();
		WFProcessInstInternal procInst = instPool
				.findProcessInstanceByID(processInstID);
		if (procInst == null) {
			throw new WFEngineException("can't find the processinstance,id = "
					+ processInstID);
		}
		long defid = procInst.getProcessDefID();
	    WFProcess proc = ServiceFactory.getDefCatcheService().getProcessDefine(defid);
		// A null args array skips binding entirely. An empty array passes only when the definition
		// declares no parameters.
		if(args!=null){
			List<WFParameter> params = proc.getProcessParameter().getParameters();
			// The count check runs before any value is written, so a mismatched call leaves the
			// relative data context unchanged and publishes no event.
			if(params.size()!=args.length) {
				throw new WFServiceException("流程参数个数不匹配！");
			}
			for(int i=0;i<params.size();i++){
				String path = params.get(i).getName();
				Object value = args[i];
				WFRelativeDataContextEntity context = procInst.getProcessInstContext().getRelativeDataContextEntity();
				IWFVariableType variableType = WFVariableTypeFactory.createVariableAutoMatch(value);
				// Stores the result of deepCopy, chosen by the runtime type of the value, not the
				// caller's object itself.
				Object newValue = variableType.deepCopy(value);
				context.set(path, newValue);
			}
		}
		try {
			WFEvent event = WFEventFactory.createStartProcessEvent(defid,
					processInstID, handle.getPrivateInfo(), -1, null);
			// The trancationSplit flag is passed to the event unchanged; the event service decides
			// what it does.
			event.setUseTxSegment(trancationSplit);
			ServiceFactory.getEventService().publish(event);
		} catch (WFException e) {
			if (e instanceof WFReasonableException) {
				throw (WFReasonableException) e;
			} else if (e instanceof WFServiceException) {
				throw (WFServiceException) e;
			}
			throw new WFEngineException(e, "");
		}
	}

	/**
	 * Delegates to the six-argument form with transaction span off and no args.
	 */
	public long createAndStartProcInst(WFSessionHandle handle,
			String procDefName, String procInstName, String procInstDesc)
			throws WFReasonableException, WFServiceException {
		return createAndStartProcInst(handle, procDefName, procInstName, procInstDesc, false,null);
	}

	/**
	 * Checks only that the instance is in the pool, then publishes a resume event. The transition
	 * itself is left to whoever handles that event.
	 */
	public void resumeProcessInstance(WFSessionHandle handle,
			long procInstID) throws WFServiceException, WFReasonableException 
	{
		try {
			if (ServiceFactory.getInstancePool().findProcessInstanceByID(procInstID) == null) {
				throw new WFServiceException("Can't find process instance by id : " + procInstID);
			}
			ServiceFactory.getEventService().publish(WFEventFactory.createResumeProcessEvent(procInstID,handle.getPrivateInfo(), -1, null));
		} catch (WFException e) {
			if (e instanceof WFReasonableException) {
				throw (WFReasonableException) e;
			} else if (e instanceof WFServiceException) {
				throw (WFServiceException) e;
			}
			throw new WFEngineException(e, "");
		}	
	}

	/*********************************************
	 *   挂起流程实例
	 ***************************************/
	public void suspendProcessInstance(WFSessionHandle handle, long procInstID) throws WFServiceException, WFReasonableException {
		// Same pattern as resume: an existence check in the pool, then a suspend event built from
		// the session's private info.
		try {
			if (ServiceFactory.getInstancePool().findProcessInstanceByID(procInstID) == null) {
				throw new WFServiceException("Can't find process instance by id : " + procInstID);
			}
			ServiceFactory.getEventService().publish(WFEventFactory.createSuspendProcessEvent(procInstID,handle.getPrivateInfo(), -1, null));
		} catch (WFException e) {
			if (e instanceof WFReasonableException) {
				throw (WFReasonableException) e;
			} else if (e instanceof WFServiceException) {
				throw (WFServiceException) e;
			}
			throw new WFEngineException(e, "");
		}
	}

	/*******************************************************************
	 * 终止流程实例
	 */
	public void terminateProcessInstance(WFSessionHandle handle, long procInstID)throws WFServiceException, WFReasonableException {
		// Existence check, then a terminate event. Termination is carried out by the event's
		// handling, not here.
		try {
			if (ServiceFactory.getInstancePool().findProcessInstanceByID(procInstID) == null) {
				throw new WFServiceException("Can't find process instance by id : " + procInstID);
			}
			ServiceFactory.getEventService().publish(WFEventFactory.createTerminateProcessEvent(procInstID,handle.getPrivateInfo(), -1, null));
		} catch (WFException e) {
			if (e instanceof WFReasonableException) {
				throw (WFReasonableException) e;
			} else if (e instanceof WFServiceException) {
				throw (WFServiceException) e;
			}
			throw new WFEngineException(e, "");
		}
	}

	/*****************************************************************************
	 *  修改流程实例状态
	 *******************************************************************************************************************/
	public void changeProcessInstanceState(WFSessionHandle handle, long procInstID, int toState) throws WFServiceException, WFReasonableException 
	{
		// The pooled instance is passed into the event together with the target state.
		WFProcessInstInternal procInst = ServiceFactory.getInstancePool().findProcessInstanceByID(procInstID);
		if (procInst == null) {
			throw new WFServiceException(" Can't find process instance , id : "+procInstID);
		}
		// ProcessState.getNextStateList gives the states reachable from the current one. A target
		// outside that list throws before any event is published.
		List<Integer> list = ProcessState.getNextStateList(procInst.getCurrentState());
		if (list.contains(toState)){
			try {
				ServiceFactory.getEventService().publish(WFEventFactory.createChangeProcessInstStateEvent(procInstID,handle.getPrivateInfo(), -1, procInst, toState));
			} catch (WFException ex) {
				if (ex instanceof WFReasonableException) {
					throw (WFReasonableException) ex;
				} else if (ex instanceof WFServiceException) {
					throw (WFServiceException) ex;
				}
				throw new WFEngineException(ex, "");
			}
		}else{
			throw new WFServiceException(" Can't change activity instance state to : "+toState);
		}

	}
	
	/**
	 * The session handle is not used; the upgrade decision is left entirely to
	 * ProcDefChangeManager.
	 */
	public boolean upgradeProcessInstance(WFSessionHandle handle, long procInstID)
	throws WFServiceException {
		boolean b=ProcDefChangeManager.upGradeProcessInstance(procInstID);
		return b;
	}
	
	
	/**
	 * Each value is turned into text with String.valueOf, and null stays null. For example,
	 * {"priority": 5} becomes setPriority(5). Keys run in keySet order, and an unsupported key
	 * throws mid-loop after the earlier keys have already been applied to the pooled instance.
	 */
	public void setProcInstAttributeBatch(WFSessionHandle handle,long procInstID,Map<String,Object> attrubuteMap)throws WFServiceException
	{
		WFProcessInstInternal procInst = ServiceFactory.getInstancePool().findProcessInstanceByID(procInstID);
		if (procInst == null) {
			throw new WFEngineException("对不起，系统内没有记录号procInstID="+procInstID+"流程实例！");
		}		
		Set<String> set=attrubuteMap.keySet();
		for(String key :set){
			Object attrValue=attrubuteMap.get(key);
			setProcInstAttribute(procInst,key,attrValue==null?null:String.valueOf(attrValue));
		}
	}
	
	/**
	 * Updates the deadline (timeLimit), the pre-remind offset (remindTime), or both, and then
	 * re-registers the instance's timers. Old values are recorded in a TimeLimitParam before the
	 * pooled instance is changed, so that TimerRegisteManager can compare the old values with the
	 * new ones.
	 */
	public void setProcessInstanceTimeLimit(WFSessionHandle handle,
			long procInstID, WFTimePeriod timeLimit, WFTimePeriod remindTime)
			throws WFServiceException {
		boolean isSetFinalTime = timeLimit != null;
		boolean isSetRemindTime = remindTime != null;
		if(isSetFinalTime==false && isSetRemindTime==false){
			return ;
		}
		
		WFProcessInstInternal procInst = ServiceFactory.getInstancePool().findProcessInstanceByID(procInstID);
		if (procInst == null) {
			throw new WFEngineException(21040000,new Object[]{Long.valueOf(procInstID)});
		}else if(isSetFinalTime==false && procInst.getIsTimeOut().equals("Y")){
			throw new WFServiceException("该流程已经超时,设置提醒失败.");
		}
		
		String finalTime = "";
		long limitTime = 0;
		long remind = 0;
		if(isSetFinalTime){
			limitTime = CalenderUtil.getPeriodLong(timeLimit.getDay(), timeLimit.getHour(), timeLimit.getMinute());
			// A period that getPeriodLong turns into 0 means "remove the limit": both timers are
			// cleared and the method returns without registering anything.
			if(limitTime==0L){
				//if try to make time limit 0 , it means that clean the timelimit
				clearProcessInstanceTimeLimit(handle, procInstID, "all");
				return;
			}
		}else{
			// With only a reminder given, the reminder is computed against the limit already
			// stored on the instance.
			limitTime = procInst.getLimitNum();
		}
		
		if(isSetRemindTime){
			remind = CalenderUtil.getPeriodLong(remindTime.getDay(), remindTime.getHour(), remindTime.getMinute());
			if(remind==0L){
				//if try to make pre-remind 0 , it means that clean the pre-remind
				clearProcessInstanceTimeLimit(handle, procInstID, "PROCESS_PRE_REMIND");
				// A zero reminder clears the existing pre-remind timer and is then treated as not
				// given. If no limit was given either, no param type is set below.
				isSetRemindTime = false;
			}
		}
		
		
		
		// Build up the context param.
		com.peldelia.workflow.commons.timer.TimerRegisteManager.TimeLimitParam param = new TimerRegisteManager.TimeLimitParam();
		param.setObjectID(procInstID);
		param.setOldFinalTime(procInst.getFinalTime());
		param.setOldTimeLimit(procInst.getLimitNum());
		// The old pre-remind offset is the stored final time minus the stored remind time, in the
		// units returned by CalenderUtil.getTime. For example, a final time of 10:00 with a remind
		// time of 09:30 gives thirty minutes' worth. The offset stays 0 when no remind time is
		// stored.
		long perRemindTime = 0;
		String remindTimeStr = procInst.getRemindTime();
		if(StringUtil.isNotNullAndBlank(remindTimeStr)){
			try {
				long finalTimeLong = CalenderUtil.getTime(procInst.getFinalTime());
				long remindTimeLong = CalenderUtil.getTime(procInst.getRemindTime());
				perRemindTime = finalTimeLong-remindTimeLong;
			} catch (ParseException e) {
				throw new WFRuntimeException(e);
			}
		}
		param.setOldPreRemindTime(perRemindTime);
		TimeLimitContext ctx = new TimeLimitContext(procInst.getProcessInstID(),TimeLimitContext.TimeLimitType.PROCINST);
		param.setContext(ctx);
		
		
		// A missing start time becomes blank. With a blank start, a new limit stores "" as the
		// final time, because no deadline can be computed before the instance has started.
		String startTime = StringUtil.ifNullToBlank(procInst.getStartTime());
		if(isSetFinalTime){
			procInst.setLimitNum(limitTime);
			procInst.setLimitNumDesc(WFCalenderUtil.getLimitNumDesc(limitTime));
			
			param.setParamTimeLimit(limitTime);
			
			if(StringUtil.isNotNullAndBlank(startTime)){
				finalTime = WFCalenderUtil.computeFinalTimeString(
					startTime,limitTime,ctx);
			}
			procInst.setFinalTime(finalTime);
			param.setParamFinalTime(finalTime);
		}
		
		if(isSetRemindTime){
			long f_time;
			try {
				// The remind time is derived from a deadline recomputed from the start time and
				// limitTime, not from the stored final time. This keeps it consistent with a limit
				// changed in the same call.
				f_time = WFCalenderUtil.computeFinalTime(CalenderUtil.getTime(startTime), limitTime, ctx);
			} catch (ParseException e) {
				throw new WFRuntimeException(e);
			}
			procInst.setRemindTime(CalenderUtil.getTimeString(WFCalenderUtil.computeRemindTime(f_time, remind, ctx)));
			
			param.setParamPreRemindTime(remind);
		}
		
		// The param type encodes what changed: 3 for both, 1 for the limit only, 2 for the
		// reminder only.
		if(isSetFinalTime&&isSetRemindTime){
			param.setParamType(3);
		}else if(isSetFinalTime){
			param.setParamType(1);
		}else if(isSetRemindTime){
			param.setParamType(2);
		}
		
		// Any positive limit clears the timed-out flag, so an instance given a new limit is no
		// longer marked "Y".
		if(procInst.getIsTimeOut().equals("Y")&&limitTime>0){
			procInst.setIsTimeOut("N");
		}
		
		try {
			// TimerRegisteManager chooses which callbacks to run from the param. The handler maps
			// them onto the timer service, using the timer names "PROCESS_PRE_REMIND" and
			// "PROC_OVERTIME_REMIND" and the instance ID as a string.
			new TimerRegisteManager().modifyTimerRegiste(param, new TimerRegisteManagerHandler(){

				public void registeRemindTime(long objectID, long finalRemindTime)
						throws WFServiceException {
					ServiceFactory.getTimerService().registeTimer(
							"PROCESS_PRE_REMIND", String.valueOf(objectID),
							 "" ,"",
							finalRemindTime);
				}

				public void registeFinalTime(long objectID, long finalTime)
						throws WFServiceException {
					ServiceFactory.getTimerService().registeTimer(
							"PROC_OVERTIME_REMIND", String.valueOf(objectID),
							 "" ,"",
							finalTime);
				}

				public void unRregisteRemindTime(long objectID)
						throws WFServiceException {
					ServiceFactory.getTimerService().unregisteTimer("PROCESS_PRE_REMIND", objectID+ "");						
				}

				public void unRegisteFinalTime(long objectID)
						throws WFServiceException {
					ServiceFactory.getTimerService().unregisteTimer("PROC_OVERTIME_REMIND", objectID+ "");						
				}
				
			});
		} catch (ParseException e1) {
			throw new WFServiceException(e1," Modify timer registe error . ");
		}
	}

	/**
	 * Only "name", "description" and "priority" can be changed; any other field throws. A null or
	 * blank priority sets 60. A non-numeric priority fails inside Integer.parseInt with
	 * NumberFormatException.
	 */
	private void setProcInstAttribute(WFProcessInstInternal procInst,
			String field, String value) throws WFServiceException {
		if(field.equals("name")){
			procInst.setProcessInstName(value);
		}else if(field.equals("description")){
			procInst.setProcessInstDesc(value);
		}else if(field.equals("priority")){
			if(StringUtil.isNullOrBlank(value)){
				procInst.setPriority(60);
			}else{
				procInst.setPriority(Integer.parseInt(value));
			}
		}else{
			throw new WFEngineException("不能修改该流程实例的指定属性."
				+ "procInstID=" + procInst.getProcessInstID() + ",field="
				+ field + ",value=" + value);
		}
	}	
	
	/**
	 * Deletes the IDs one after another and sums the per-ID results, which are 1 for each success.
	 * The loop stops at the first failure. Only WFTransactionException is wrapped here; a
	 * WFServiceException from a delete propagates as it is.
	 */
	public int delProcessInstanceBatch(WFSessionHandle handle, long[] idArray)
			throws WFServiceException 
	{
		int delCnt = 0;
		try{
			for(int idPos = 0; idPos < idArray.length; idPos = idPos + 1){
				delCnt = delCnt + delProcessInsanceByInstanceID(handle, idArray[idPos]);
			}
		}catch(WFTransactionException transEx){
			throw new WFEngineException(transEx, "");
		}
		return delCnt;
	}

	public int delProcessInstanceByDefID(WFSessionHandle handle,long procDefID) throws WFServiceException {
		return 0;
	}

	public int delProcessInstanceByDefName(WFSessionHandle handle,
			String procDefName) throws WFServiceException {
		return 0;
	}

	/**
	 * The storage row is deleted first and the pool entry is invalidated second. If the delete
	 * throws, the pool entry is left untouched.
	 */
	public int delProcessInsanceByInstanceID(WFSessionHandle handle,
			long procssInstanceID) throws WFServiceException {

		int retCode = 1;
		try {
			ServiceFactory.getDataAccessService().deleteProcessInst(procssInstanceID, 2);
			ServiceFactory.getInstancePool().invalidateProcessInstance(procssInstanceID);
		}catch (DataAccessException ex){
			retCode = 0;
			throw new WFServiceException(ex, "");
		}
		return retCode;
		
	}

	public boolean changeProcessDefine(WFSessionHandle handle, long processInstID,
			long processDefID) throws WFServiceException {
		boolean b=ProcDefChangeManager.changeProcessDefine(processInstID, processDefID);
		return b;
	}


	/**
	 * Uses a blank instance with only currentState set as a query-by-example, fetching at most
	 * length rows. For example, length 100 with 40 matching instances transfers and counts 40. Any
	 * exception stops the loop and is stored in the result instead of being thrown, so the count
	 * shows how many were transferred before the failure.
	 */
	public void transportToHistory(WFSessionHandle handle,
			TransHistoryResult result, int currentState, int length)
			throws WFServiceException {
		
		result.setAddedNumber(0);
		
		try {
			WFProcessInstInternal procInst = new WFProcessInstInternal();
			List tempList = null;
			procInst.setCurrentState(currentState);
			tempList = ServiceFactory.getDataAccessService().findBeanList(procInst, new PageCond(length));
			for(int i = 0 ; tempList != null && i<tempList.size(); i++){
				procInst = (WFProcessInstInternal) tempList.get(i);
				ServiceFactory.getDataAccessService().transferToHistory(procInst.getProcessInstID());
				result.addNumber();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setTh(e);
		}
		
	}

	public void lockProcInst(WFSessionHandle handle, long procInstID) {
	}

	/**
	 * Returns a detached copy: the user object's properties are copied by BeanUtils into a new
	 * WFProcessInst, which is then wrapped. setTimeOutNumberDynamic therefore changes the copy,
	 * not the pooled instance. Returns null when the ID is not in the pool.
	 */
	public WFProcessInstInternal queryProcInstance(WFSessionHandle handle,	long procInstID) throws WFServiceException {
		WFProcessInstInternal instInternal = ServiceFactory.getInstancePool()
				.findProcessInstanceByID(procInstID);
		
		if(instInternal != null){
			WFProcessInst userObj = instInternal.getUserObject();
			WFProcessInst cloneObj = new WFProcessInst();
			WFProcessInstInternal bean = null;
			try {
				BeanUtils.copyProperties(cloneObj, userObj);
				bean = new WFProcessInstInternal(cloneObj);
			} catch (IllegalAccessException e) {
				throw new WFServiceException(e,e.getMessage());
			} catch (InvocationTargetException e) {
				throw new WFServiceException(e,e.getMessage());
			}
			
			EngineUtil.setTimeOutNumberDynamic(bean);
			
			return bean;
		}else{
			return instInternal;
		}
	}

	/**
	 * Query-by-example on processDefID, ordered by processInstID and paged by pageCond. The
	 * dynamic time-out numbers are filled in on every row before it is returned.
	 */
	public List<WFProcessInstInternal> queryProcInstancesByProcessDefID(WFSessionHandle handle,long procDefID, PageCond pageCond) throws WFServiceException {
		DataAccessService das = ServiceFactory.getDataAccessService();
		WFProcessInstInternal criteria = new WFProcessInstInternal();
		criteria.setProcessDefID(procDefID);
		OrderCond oc = new OrderCond("processInstID",1);
		List<WFProcessInstInternal> result = das.findBeanList(criteria,pageCond,oc,2);
		
		Iterator<WFProcessInstInternal> iter = result.iterator();
		while(iter.hasNext()){
			WFProcessInstInternal element = iter.next();
			EngineUtil.setTimeOutNumberDynamic(element);
		}
		return result;
	}

	
	public long createAndStartProcInst(WFSessionHandle handle,
			String procDefName, String procInstName, String procInstDesc,
			boolean trancationSpan) throws WFServiceException,
			WFReasonableException {
		return createAndStartProcInst(handle, procDefName, procInstName, procInstDesc, trancationSpan,null);
		
	}

	/**
	 * Creation and start run back to back on the new ID. Unlike createProcessInstance, this path
	 * does not preload the attribute entity.
	 */
	public long createAndStartProcInst(WFSessionHandle handle,
			String procDefName, String procInstName, String procInstDesc,
			boolean trancationSpan,Object[] args) throws WFServiceException,
			WFReasonableException {
		try{
			long processInstID = createProcessInstanceInner(handle, procDefName, procInstName, procInstDesc);
			
			startProcessInstanceInner(handle, processInstID, trancationSpan,args);
			
			return processInstID;
		}catch(RuntimeException ex){
			throw ex;
		}
	}
	
	/**
	 * "all" (matched case-insensitively) and "PROC_OVERTIME_REMIND" (matched exactly) both drop
	 * both timers and reset the limit, final time, remind time and limit description.
	 * "PROCESS_PRE_REMIND" drops only the reminder. For example, "ALL" is accepted but
	 * "proc_overtime_remind" throws, as does a null strategy.
	 */
	public void clearProcessInstanceTimeLimit(WFSessionHandle handle,long procInstID, String strategy) throws WFServiceException {
		WFProcessInstInternal procInst = ServiceFactory.getInstancePool().findProcessInstanceByID(procInstID);
		if (procInst == null) {
			throw new WFServiceException(21040000,new Object[]{Long.valueOf(procInstID)});
		}
		
		if(strategy!=null && (strategy.equalsIgnoreCase("all") || "PROC_OVERTIME_REMIND".equals(strategy))){
			ServiceFactory.getTimerService().unregisteTimer("PROCESS_PRE_REMIND", procInstID+ "");
			ServiceFactory.getTimerService().unregisteTimer("PROC_OVERTIME_REMIND", procInstID+ "");			
			procInst.setLimitNum(0);
			procInst.setFinalTime(null);
			procInst.setRemindTime(null);
			procInst.setLimitNumDesc("");
		}else if("PROCESS_PRE_REMIND".equals(strategy)){
			ServiceFactory.getTimerService().unregisteTimer(strategy, procInstID+ "");
			procInst.setRemindTime(null);
		}else{
			throw new WFServiceException(" unknow strategy : "+strategy);
		}
		
	}

	/**
	 * Gives the same candidate list that changeProcessInstanceState checks against, so callers can
	 * offer only valid targets.
	 */
	public List<Integer> queryProcessInstanceNextStateList(WFSessionHandle handle, long procInstID) throws WFServiceException {
		WFProcessInstInternal procInst = ServiceFactory.getInstancePool().findProcessInstanceByID(procInstID);
		if (procInst == null) {
			throw new WFServiceException(" Can't find process instance , id : "+procInstID);
		}
		return ProcessState.getNextStateList(procInst.getCurrentState());
	}

	/**
	 * Fills one page from the runtime tables first and then from the history tables, using the
	 * same three bound values: definition ID, activity definition ID and activity state. Both
	 * queries use the same ordering by processInstID.
	 */
	public List<WFProcessInstInternal> queryProcInstsByActivityIDState(WFSessionHandle handle,long procDefID, String actDefID, int activityState,PageCond pageCond) throws WFServiceException {
		
		String sql = " FROM WFProcessInst WHERE processDefID=? AND processInstID IN "+
					" ( SELECT processInstID FROM WFActivityInst WHERE "+
					" activityDefID  =? AND currentState= ? ) ";
		List list = new ArrayList();
		list.add(new Long(procDefID));
		list.add(actDefID);
		list.add(new Integer(activityState));
		
		OrderCond order = new OrderCond();
		order.addOrderColumn(new OrderCond.OrderColumn("processInstID",1));
		PageCond runPageCond = new PageCond(pageCond.getBeginIndex(), pageCond.getLength(), pageCond.getIsCount());
		List<WFProcessInstInternal> result = ServiceFactory.getDataAccessService()
			.findBeanList(WFProcessInstInternal.class, sql, list, runPageCond, order, true, false);
		
		
		int recordCount = result.size();
		
		String hsql = " FROM WF_H_ProcessInst WHERE processDefID=? AND processInstID IN "+
				" ( SELECT processInstID FROM WF_H_ActivityInst WHERE "+
				" activityDefID  =? AND currentState= ? ) ";
		
		PageCond histPageCond = null;
		
		// A short runtime page is topped up from history, with the begin index shifted back by the
		// runtime total. For example, begin 30 and length 10 with 25 runtime matches gives no
		// runtime rows and a history page starting at 5 with length 10.
		if(recordCount<pageCond.getLength()){
			histPageCond = new PageCond(pageCond.getBeginIndex()-runPageCond.getCount(),pageCond.getLength()-recordCount, pageCond.getIsCount());
			List histlist = ServiceFactory.getDataAccessService()
			.findBeanList(WFProcessInstInternal.class, hsql, list, histPageCond, order, true, true);
			
			result.addAll(histlist);	
		}else{
			// Even when the runtime page is full, the history query still runs and its rows are
			// discarded. This lets histPageCond carry a count for the combined total.
			histPageCond = new PageCond(1,true);
			ServiceFactory.getDataAccessService().findBeanList(WFProcessInstInternal.class, hsql, list, histPageCond, order, true, true);
		}
		
		// The total reported to the caller is the runtime count plus the history count.
		if(pageCond.getIsCount()){
			pageCond.setCount(runPageCond.getCount()+histPageCond.getCount());
		}
		
		Iterator<WFProcessInstInternal> iter = result.iterator();
		while(iter.hasNext()){
			WFProcessInstInternal element = iter.next();
			EngineUtil.setTimeOutNumberDynamic(element);
		}
		return result;
	}

	/**
	 * Only subflow activity instances are accepted. A subProcessID other than -1 is returned as a
	 * single-element array. Otherwise the IDs come from the comma-separated attribute
	 * "subProcessInstanceIDs", stored under the activity instance ID. For example, "101,102" gives
	 * [101, 102].
	 */
	public long[] querySubProcInstIDsByActInstID(WFSessionHandle handle,
			long subActInstID) throws WFServiceException {
		WFActivityInstInternal actInst = ServiceFactory.getInstancePool().findActivityInstanceByID(subActInstID);
		if(actInst==null){
			throw new WFServiceException(" Can't find activity instance by ID : "+subActInstID);
		}
		if(!"subflow".equals(actInst.getActivityType())){
			throw new WFServiceException(" The activity instance is not a subflow activity : "+subActInstID);
		}
		long subProcID = actInst.getSubProcessID();
		long[] ids = new long[0];
		if(subProcID!=-1){
			ids = new long[1];
			ids[0] = subProcID;
		}else{
			WFProcessInstAttrEntity entity = actInst.getActivityInstContext().getOwnerProcessInstance().getProcessInstContext().getProcessInstAttrEntity();
			String value = entity.getEntityValue(2, actInst.getActivityInstID()+"", "subProcessInstanceIDs");
			// A missing attribute is an error rather than an empty result.
			if(value==null){
				throw new WFServiceException(" The sub flow ids is null ," +
						"actInstID is : "+actInst.getActivityInstID());
			}
			String[] pids = value.split(",");
			ids = new long[pids.length];
			for(int i =0;i<pids.length;i++){
				ids[i] = Long.parseLong(pids[i]);
			}
		}
		
		return ids;
	}

	/**
	 * Works like createAndStartProcInst, except that relative data is set from a map of paths
	 * instead of being bound by position to definition parameters.
	 */
	public long createAndStartProcInstAndSetRelativeData(WFSessionHandle handle, String procDefName, String procInstName, String procInstDesc, boolean transcationSpan, Map<String, Object> map) throws WFServiceException, WFReasonableException {
		long processInstID = createProcessInstanceInner(handle, procDefName, procInstName, procInstDesc);
		startProcessInstanceInnerSetRelativeData(handle, processInstID, transcationSpan, map);
		return processInstID;
	}

	private void startProcessInstanceInnerSetRelativeData(WFSessionHandle handle,long processInstID, boolean transcationSpan, Map<String, Object> map)
			throws WFServiceException, WFReasonableException 
	{
		IWFInstancePool instPool = ServiceFactory.getInstancePool();
		WFProcessInstInternal procInst = instPool.findProcessInstanceByID(processInstID);
		if (procInst == null) {
			throw new WFEngineException("can't find the processinstance,id = "+ processInstID);
		}
		// A null map skips the data step. The values are written before the start event is
		// published, so the start handling can already see them.
		if(map!=null)
			new RelativeDataManagerImpl().setRelativeDataBatch(handle,processInstID, map);
		
		long defid = procInst.getProcessDefID();
		try {
			WFEvent event = WFEventFactory.createStartProcessEvent(defid,
					processInstID, handle.getPrivateInfo(), -1, null);
			event.setUseTxSegment(transcationSpan);
			ServiceFactory.getEventService().publish(event);
		} catch (WFException e) {
			if (e instanceof WFReasonableException) {
				throw (WFReasonableException) e;
			} else if (e instanceof WFServiceException) {
				throw (WFServiceException) e;
			}
			throw new WFEngineException(e, "");
		}
		
	}

	
	
}
