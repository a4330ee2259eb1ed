/*
 * Handles a fired workflow timer by finding the process instance it belongs to, building a remind
 * or timeout event for a work item or process instance inside one transaction, then saving that
 * event in a second transaction. getProcInstID runs first, and its result controls the rest: a
 * negative result ends handling before any transaction opens. handlerTimerInner picks one of four
 * builders by timer kind. Each builder loads the instance from the instance pool, skips instances
 * in final states, updates their timeout fields and returns the event. The event passes from the
 * first transaction to the second through a final local that the second anonymous template
 * captures.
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

import java.text.ParseException;

/**
 * Holds no state besides the logger; each call works only on the timer it is given.
 */
public class WFTimerHandler implements TimerHandler {
	
	/**
	 * 日志记录器
	 */
	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFTimerHandler.class);

	/**
	 * @param timer
	 * @see com.peldelia.workflow.service.timer.TimerHandler#handlerTimer(com.peldelia.workflow.service.das.model.entities.WFTimer)
	 */
	public void handlerTimer(final WFTimer timer){
		// The internal session handle labelled "Timer" supplies the private info that every event
		// built below carries.
		final WFSessionHandle handle = ConnectManager.INSTANCE
				.getInternalSessionHandle("Timer");

		// 取得需要加锁的流程实例ID，小于0表示流程实例不存在
		long procInstIDtoLock = -1L;
		// Resolved before any transaction because the same ID is the argument to both template
		// executions; a data access failure here is logged and rethrown unchecked, so no event is
		// built.
		try {
			procInstIDtoLock = this.getProcInstID(timer);
		} catch (DataAccessException e2) {
			logger.log(40000, "", e2);
			throw new WFRuntimeException(e2);
		}
		// A missing work item or process instance yields -1, and the timer is dropped without
		// logging or opening a transaction.
		if(procInstIDtoLock < 0) return;

		try {
			// 在事务中处理定时器，生成待发布的事件
			MethodWithTransactionTemplate template = new MethodWithTransactionTemplate() {

                    /**
                     * @see com.peldelia.workflow.engine.common.template.MethodWithTransactionTemplate#opreationNeedTransaction()
                     */
                    public Object opreationNeedTransaction() throws WFException {
                    	// handlerTimerInner catches and logs its own exceptions, so when building
                    	// fails this transaction still completes, returning a null event.
                    	WFEvent eventToPublish = handlerTimerInner(handle, timer);
                        return eventToPublish;
                    }
            };
            // The result is kept in a final local so that the second anonymous template can read
            // it after this transaction has finished.
            final Object event = template.execute(procInstIDtoLock);

            // 在执行引擎操作的外层有一次事务，在执行完引擎操作后，要把流程事件保存， 这里新加一次事务
			template = new MethodWithTransactionTemplate() {

                    /**
                     * @see com.peldelia.workflow.engine.common.template.MethodWithTransactionTemplate#opreationNeedTransaction()
                     */
                    public Object opreationNeedTransaction() throws Throwable {
                    	WFEvent eventToPublish = (WFEvent) event;
                        // Null means no event was built, because of a missing instance, a final
                        // state, an unparsable final time or a caught exception, so nothing is
                        // stored.
                        if (eventToPublish == null) {
                            return null;
                        }
                        // 保存事件到事件表
                        EngineLogableAction action = new TimerTxAction(
                                eventToPublish);
                        // Reached only for a non-null event, which is wrapped in a TimerTxAction
                        // and handed to the engine log executor inside this second transaction.
                        EngineLogExecutor.INSTANCE.executeAction(
                                action);
                        return null;
                    }
            };
            template.execute(procInstIDtoLock);
		} catch (WFServiceException e) {
			// Service failures from either transaction are logged and rethrown unchecked; if the
			// second one fails, this method does not save the event that the first one built.
			this.logger.log(40000, "", e);
			throw new WFRuntimeException(e);
		}
	}

	
	/**
	 * Dispatches on the timer kind to one of four builders and returns their event. It returns
	 * null when no kind matches or when any exception is thrown. Exceptions are printed and logged
	 * rather than propagated, so they never reach the enclosing transaction template.
	 */
	private WFEvent handlerTimerInner(WFSessionHandle handler, WFTimer timer) throws WFServiceException {
		WFPrivateInfo pinfo = handler.getPrivateInfo();
		String id = timer.getObjectID();
		WFEvent event = null;
		WFRemindInfo remindInfo = new WFRemindInfo();
		// Every event carries the timer's first trigger time, set here before dispatch.
		remindInfo.setTrigTime(timer.getFirstTriggeTime());
	
		try {
			// Kinds are matched by exact, case-sensitive equals. The two WI_ kinds treat the
			// timer's object ID as a work item ID; the other two treat it as a process instance
			// ID.
			if(timer.getTimerKind().equals("WI_PRE_REMIND")){
				//提前提醒
				event = workItemPretimeSet(timer, pinfo, id, remindInfo);
			}else if(timer.getTimerKind().equals("WI_OVERTIME_REMIND")){
				//工作项超时
				event = workItemOvertimeSet(pinfo, id, remindInfo);
			}else if(timer.getTimerKind().equals("PROCESS_PRE_REMIND")){
				//提前提醒
				event = processPretimeSet(timer, pinfo, id, remindInfo);
			}else if(timer.getTimerKind().equals("PROC_OVERTIME_REMIND")){
				//流程超时
				event = processOvertimeSet(pinfo, id, remindInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000,
					e.getMessage(),e);
		}
		return event;
	}
	
	/**
	 * 流程超时提醒处理，创建超时提醒事件。
	 * @param timer
	 * @param pinfo
	 * @param id
	 * @param remindInfo
	 * @return
	 */
	private WFEvent processPretimeSet(WFTimer timer, WFPrivateInfo pinfo, String id, WFRemindInfo remindInfo) {
		// Long.valueOf throws NumberFormatException for a non-numeric object ID, and
		// handlerTimerInner catches that like any other exception.
		IWFInstancePool pool = WFServiceFactory.getService(IWFInstancePool.class);
		WFProcessInstInternal procInst = pool.findProcessInstanceByID(Long.valueOf(id).longValue());
		if(procInst == null){					
			WFServiceException ex = new WFServiceException("Can't find process instance in Timer Handler." + id);
			ex.printStackTrace();
			logger.log(40000,
					ex.getMessage(),ex);
			return null;
		}
		
		int state = procInst.getCurrentState();
		// States 7, 8 and 9 are logged at level 30000 rather than 40000 and produce no event.
		if(state == 9 
			|| state == 8
			|| state == 7) {
			//当流程实例处于终态时，不进行超时设置
			WFServiceException ex = new WFServiceException("Process instance has at finish state while timeout." + id);
			logger.log(30000,ex.getMessage(),ex);
			return null;
		}
		
		// A pre-remind leaves the process instance marked as not timed out.
		procInst.setIsTimeOut("N");
		long finalTime;
		try {
			// An unparsable final time is logged and returns null, so no remind event is built for
			// this timer.
			finalTime = CalenderUtil.getTime(procInst.getFinalTime());
		} catch (ParseException e1) {
			e1.printStackTrace();
			logger.log(40000,
					"Can't find final time.",e1);
			return null;
		}
		// timeOutNum holds trigger time minus final time, so a remind that fires before the
		// deadline stores a negative value: trigger 1,000 and final 4,000 give -3,000. intValue
		// keeps only the low 32 bits of the long difference.
		Long outTime = new Long(timer.getFirstTriggeTime() - finalTime);
		procInst.setTimeOutNum(outTime.intValue());
		remindInfo.setObject(procInst);
		remindInfo.setType(WFRemindInfo.TP_PROCESS_INST);
		// All four builders pass the same last two arguments, -1 and null.
		WFEvent event = WFEventFactory.createProcInstRemindEvent(
				procInst.getProcessDefID(), procInst.getProcessInstID(), 
				remindInfo, pinfo,
                -1, null);
		
		return event;
	}
	
	
	/**
	 * 流程超时处理，这里需要修改流程实例超时时间相关字段，并创建超时事件。
	 * @param pinfo
	 * @param id
	 * @param remindInfo
	 * @return
	 */
	private WFEvent processOvertimeSet(WFPrivateInfo pinfo,String id, WFRemindInfo remindInfo) {
		IWFInstancePool pool = WFServiceFactory.getService(IWFInstancePool.class);
		WFProcessInstInternal procInst = pool.findProcessInstanceByID(Long.valueOf(id).longValue());
		if(procInst == null){					
			WFServiceException ex = new WFServiceException("Can't find process instance in Timer Handler." + id);
			ex.printStackTrace();
			logger.log(40000,
					ex.getMessage(),ex);
			return null;
		}
		
		int state = procInst.getCurrentState();
		if(state == 9 
			|| state == 8
			|| state == 7){
			//当流程实例处于终态时，不进行超时设置
			WFServiceException ex = new WFServiceException("Process instance has at finish state while timeout." + id);
			logger.log(30000,ex.getMessage(),ex);
			return null;
		}
		
		// A timeout marks the instance as timed out and resets timeOutNum to 0, whereas the remind
		// path stores a signed difference.
		procInst.setIsTimeOut("Y");
		procInst.setTimeOutNum(0);
		remindInfo.setObject(procInst);
		remindInfo.setType(WFRemindInfo.TP_PROCESS_INST);
		WFEvent event = WFEventFactory.createProcInstTimeOutEvent(
				procInst.getProcessDefID(), procInst.getProcessInstID(), 
				remindInfo, pinfo,
                -1, null);
		
		return event;
	}
	
	/**
	 * 工作项超时处理，这里需要修改工作项超时时间相关字段，并创建超时事件。
	 * @param pinfo
	 * @param id
	 * @param remindInfo
	 * @return
	 */
	private WFEvent workItemOvertimeSet(WFPrivateInfo pinfo, String id, WFRemindInfo remindInfo) {
		IWFInstancePool pool = WFServiceFactory.getService(IWFInstancePool.class);
		// In this branch the object ID is read as a work item ID.
		WFWorkItemInternal wi = pool.findWorkItemInstanceByID(Long.valueOf(id).longValue());
		
		if(wi == null){					
			WFServiceException ex = new WFServiceException("Can't find workItem in Timer Handler." + id);
			ex.printStackTrace();
			logger.log(40000,
					ex.getMessage(),ex);
			return null;
		}
		int state = wi.getCurrentState();
		// For work items the final states checked are 12, 13 and 14, a different numbering from
		// the process states 7, 8 and 9.
		if(state == 14 
			|| state == 13
			|| state == 12){
			//当工作项处于终态时，不进行超时设置
			WFServiceException ex = new WFServiceException("WorkItem has at finish state while timeout." + id);
			logger.log(30000,ex.getMessage(),ex);
			return null;
		}

		wi.setIsTimeOut("Y");
		wi.setTimeOutNum(0);
		remindInfo.setObject(wi);
		remindInfo.setType(WFRemindInfo.TP_WORKITEM_INST);
		if(wi.getCurrentState() != 12 
			|| wi.getCurrentState() == 13
			|| wi.getCurrentState() == 14){
			wi.setIsTimeOut("Y");
			wi.setTimeOutNum(0);

		}
		// The work item event carries five IDs, all read from the loaded work item: process
		// definition, process instance, activity definition, activity instance and work item.
		WFEvent event = WFEventFactory.createWorkItemTimeOutEvent(
				wi.getProcessDefID(), wi.getProcessInstID(), 
				wi.getActivityDefID(), wi.getActivityInstID(),
				wi.getWorkItemID(), remindInfo, pinfo, -1, null);
		
		return event;
	}
	
	/**
	 * 工作项提前提醒处理，这里需要修改工作项超时时间相关字段，并创建提醒事件。
	 * @param timer
	 * @param pinfo
	 * @param id
	 * @param remindInfo
	 * @return
	 */
	private WFEvent workItemPretimeSet(WFTimer timer, WFPrivateInfo pinfo, String id, WFRemindInfo remindInfo) {
		IWFInstancePool pool = WFServiceFactory.getService(IWFInstancePool.class);
		WFWorkItemInternal wi = pool.findWorkItemInstanceByID(Long.valueOf(id).longValue());
		if(wi == null){					
			WFServiceException ex = new WFServiceException("Can't find workItem in Timer Handler." + id);
			ex.printStackTrace();
			logger.log(40000,
					ex.getMessage(),ex);
			return null;
		}
		
		int state = wi.getCurrentState();
		if(state == 14 
			|| state == 13
			|| state == 12){
			//当工作项处于终态时，不进行超时设置
			WFServiceException ex = new WFServiceException("WorkItem has at finish state while timeout." + id);
			logger.log(30000,ex.getMessage(),ex);
			return null;
		}
		
		// The initial 0 is never used; finalTime is read only after a successful parse.
		long finalTime = 0;
		try {
			finalTime = CalenderUtil.getTime(wi.getFinalTime());
		} catch (ParseException e1) {
			e1.printStackTrace();
			logger.log(40000,
					"Can't find final time.",e1);
			return null;
		}
		// This is the same signed difference as in the process remind: trigger 5,000 against final
		// 8,000 stores -3,000. No isTimeOut flag is set on this path.
		Long outTime = new Long(timer.getFirstTriggeTime() - finalTime);
		wi.setTimeOutNum(outTime.intValue());
		remindInfo.setObject(wi);
		remindInfo.setType(WFRemindInfo.TP_WORKITEM_INST);
		if(wi.getCurrentState() != 12 
			|| wi.getCurrentState() == 13
			|| wi.getCurrentState() == 14){
			wi.setTimeOutNum(outTime.intValue());
		}
		
		WFEvent event = WFEventFactory.createWorkItemRemindEvent(
				wi.getProcessDefID(), wi.getProcessInstID(), 
				wi.getActivityDefID(), wi.getActivityInstID(),
                wi.getWorkItemID(), remindInfo, pinfo, 
                -1, null);
		return event;
	}

	/**
	 * Maps a timer to the process instance ID used by both transactions, or -1 when its target no
	 * longer exists. Any other timer kind throws WFRuntimeException with code 21094506, so
	 * handlerTimerInner never receives an unknown kind.
	 */
	private long getProcInstID(WFTimer timer) throws DataAccessException {
		if(timer.getTimerKind().equals("WI_PRE_REMIND")
				|| timer.getTimerKind().equals("WI_OVERTIME_REMIND")){
			IWFInstancePool pool = WFServiceFactory.getService(IWFInstancePool.class);
			// As in the process branch below, a missing work item returns -1 so the timer is
			// skipped.
			WFWorkItemInternal wi = pool.findWorkItemInstanceByID(Long.valueOf(timer.getObjectID()).longValue());
			if(wi == null) return -1;
			// A work item is linked here only through its activity instance, so the key translator
			// service turns that ID into the owning process instance ID.
			long actid = wi.getActivityInstID();
			return WFServiceFactory.getService(WFKeyTranslatorService.class).getProcessInstIDByActInstID(actid);
		} else if(timer.getTimerKind().equals("PROCESS_PRE_REMIND")
				|| timer.getTimerKind().equals("PROC_OVERTIME_REMIND")){
			// For process timers the object ID is itself the process instance ID, and the pool
			// lookup only checks that the instance still exists.
			long pid = Long.valueOf(timer.getObjectID());
			IWFInstancePool pool = WFServiceFactory.getService(IWFInstancePool.class);
			if(pool.findProcessInstanceByID(pid) == null) return -1;
			return pid;
		}
		throw new WFRuntimeException(21094506);
	}
}
