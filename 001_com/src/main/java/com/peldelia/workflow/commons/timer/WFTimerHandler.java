/*
 * Handles a fired workflow timer by turning it into a remind or timeout event for a work item or
 * process instance, and runs that event as an engine log action. handlerTimer first resolves the
 * process instance the timer belongs to. It then makes two timerAction calls on that instance: the
 * first builds the event through handlerTimerInner, and the second wraps the event in a
 * TimerTxAction for the log executor. A timer whose target no longer exists is dropped, and
 * failures are logged and rethrown as WFRuntimeException.
 */
package com.peldelia.workflow.commons.timer;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.TimerHandler;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.engine.common.IWFInternalCallBack;
import com.peldelia.workflow.api.engine.WFPrivateInfo;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.api.enginelog.EngineLogableAction;
import com.peldelia.workflow.api.event.WFEvent;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.event.TimerTxAction;
import com.peldelia.workflow.event.WFEventFactory;
import com.peldelia.workflow.event.ex.WFRemindInfo;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTimer;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.util.CalenderUtil;

import java.text.ParseException;

public class WFTimerHandler implements TimerHandler {
	
	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFTimerHandler.class);
	
	public WFTimerHandler(){
		
	}
	public void handlerTimer(final WFTimer timer) {
		// Internal session named "Timer"; its private info goes into every event built in
		// handlerTimerInner.
		final WFSessionHandle handle = EngineService.getConnectManager().getInternalSessionHandle("Timer");
		long procInstIDtoLock = -1L;
		try {
			// Data access failures abort handling as a runtime exception; a non-numeric objectID
			// throws NumberFormatException from Long.valueOf instead, which is not caught here.
			procInstIDtoLock = getProcInstID(timer);
		} catch (DataAccessException e) {
			logger.log(40000, "", e);
			throw new WFRuntimeException(e);
		}
		// -1 from getProcInstID means the work item or process instance no longer exists.
		if(procInstIDtoLock < 0L){
			return;//procInst is deleted.
		}
		try {
			String timerType = timer.getTimerType();
			// The value timerAction returns is used below as the event, cast to WFEvent, and may
			// be null.
			final Object event = EngineService.getInternalAction().timerAction(handle,timerType,procInstIDtoLock,-1,new IWFInternalCallBack(){
				public Object execute(Object[] args) throws WFServiceException {
					WFEvent eventToPublish = handlerTimerInner(handle, timer);
					return eventToPublish;
				}
				
			},new Object[]{procInstIDtoLock});
			
			// Second call on the same process instance runs the event as a TimerTxAction; a null
			// event makes it return without doing anything, and an executor failure is rethrown
			// with the instance ID from args[0].
			EngineService.getInternalAction().timerAction(handle,timer.getTimerType(),procInstIDtoLock,-1,new IWFInternalCallBack(){
				public Object execute(Object[] args) throws WFServiceException {
					WFEvent eventToPublish = (WFEvent)event;
					if(eventToPublish == null){
						return null;
					}
					EngineLogableAction action = new TimerTxAction(eventToPublish);
					try {
						ServiceFactory.getLogExecutor().executeAction(action);
					} catch (Throwable e) {
						throw new WFServiceException(e,"Execute timer action error.processInstID = "+args[0] +e.getMessage());
					}
					return null;
				}
				
			},new Object[]{procInstIDtoLock});
		} catch (WFServiceException e) {
			logger.log(40000, "", e);
			throw new WFRuntimeException(e);
		}
	}
	
	private WFEvent handlerTimerInner(WFSessionHandle handler,WFTimer timer) throws WFServiceException{
		WFPrivateInfo pinfo = handler.getPrivateInfo();
		String id = timer.getObjectID();
		WFWorkItemInternal wi = null;
		WFProcessInstInternal procInst = null;
		WFEvent event = null;
		// The remind info always carries the timer's first trigger time, even on a cyclic timer's
		// later firings.
		WFRemindInfo remindInfo = new WFRemindInfo();
		remindInfo.setTrigTime(timer.getFirstTriggeTime());
		try {
			// The timer kind selects one of four branches; any other kind leaves event null,
			// though getProcInstID rejects such kinds before this runs.
			if (timer.getTimerKind().equals(WFTimerKind.WORKITEM_PRETIME)){
					wi = ServiceFactory.getInstancePool().findWorkItemInstanceByID(Long.valueOf(id).longValue());
					if(wi == null){
						WFServiceException ex = new WFServiceException("Can't find workItem in Timer Handler."+id);
						ex.printStackTrace();
						logger.log(40000, ex.getMessage(), ex);
						return null;
					}
					int state = wi.getCurrentState();
					// Work items in state 12, 13 or 14 produce no event, only a warning-level log.
					if(state == 12 || state == 13 || state == 14){
						WFServiceException ex = new WFServiceException("WorkItem has at finish state while timeout."+id);
						logger.log(30000, ex.getMessage(), ex);
						return null;
					}
					
					wi.setIsTimeOut("N");
					long finalTime = 0;

					try {
						finalTime = CalenderUtil.getTime(wi.getFinalTime());
					} catch (ParseException e1) {
						e1.printStackTrace();
						logger.log(40000, "Can't find final time.", e1);
						return null;
					}
					// Offset is the first trigger time minus the final time from
					// CalenderUtil.getTime, narrowed to int: a final time of 5,000,000 and a
					// trigger of 4,400,000 give -600,000.
					Long outTime = new Long(timer.getFirstTriggeTime() - finalTime);
					wi.setTimeOutNum(outTime.intValue());
					remindInfo.setObject(wi);
					remindInfo.setType(WFRemindInfo.TP_WORKITEM_INST);
					
					if(wi.getCurrentState() != 12 || wi.getCurrentState() == 13 || wi.getCurrentState() == 14)
					{
						wi.setIsTimeOut("N");
						wi.setTimeOutNum(outTime.intValue());
					}
					event = WFEventFactory.createWorkItemRemindEvent(wi.getProcessDefID(), wi.getProcessInstID(), wi.getActivityDefID(), wi.getActivityInstID(), wi.getWorkItemID(), remindInfo, pinfo, -1,null);
				}
				else if(timer.getTimerKind().equals(WFTimerKind.WORKITEM_OVERTIME)){
					wi = ServiceFactory.getInstancePool().findWorkItemInstanceByID(Long.valueOf(id).longValue());
					if(wi == null){
						WFServiceException ex = new WFServiceException("Can't find workItem in Timer Handler."+id);
						ex.printStackTrace();
						logger.log(40000, ex.getMessage(), ex);
						return null;
					}
					int state = wi.getCurrentState();
					if(state == 12 || state == 13 || state == 14){
						WFServiceException ex = new WFServiceException("WorkItem has at finish state while timeout."+id);
						logger.log(30000, ex.getMessage(), ex);
						return null;
					}
					
					// Timeout events mark the item as timed out with an offset of 0.
					wi.setIsTimeOut("Y");
					wi.setTimeOutNum(0);
					remindInfo.setObject(wi);
					remindInfo.setType(WFRemindInfo.TP_WORKITEM_INST);
					
					if(wi.getCurrentState() != 12 || wi.getCurrentState() == 13 || wi.getCurrentState() == 14)
					{
						wi.setIsTimeOut("Y");
						wi.setTimeOutNum(0);
					}
					event = WFEventFactory.createWorkItemTimeOutEvent(wi.getProcessDefID(), wi.getProcessInstID(), wi.getActivityDefID(), wi.getActivityInstID(), wi.getWorkItemID(), remindInfo, pinfo, -1,null);
				}else if(timer.getTimerKind().equals(WFTimerKind.PROCESS_PRETIME)){
					procInst = ServiceFactory.getInstancePool().findProcessInstanceByID(Long.valueOf(id).longValue());
					if(procInst == null){
						WFServiceException ex = new WFServiceException("Can't find process instance in Timer Handler."+id);
						ex.printStackTrace();
						logger.log(40000, ex.getMessage(), ex);
						return null;
					}
					int state = procInst.getCurrentState();
					// Process instances in state 7, 8 or 9 produce no event, only a warning-level
					// log.
					if(state == 7 
							|| state == 8 
							|| state == 9 
					){
						WFServiceException ex = new WFServiceException("Process instance has at finish state while timeout."+id);
						logger.log(30000, ex.getMessage(), ex);
						return null;
					}
					
					procInst.setIsTimeOut("N");
					long finalTime;
					try {
						finalTime = CalenderUtil.getTime(procInst.getFinalTime());
					} catch (ParseException e1) {
						e1.printStackTrace();
						logger.log(40000, "Can't find final time.", e1);
						return null;
					}
					Long outTime = 	new Long(timer.getFirstTriggeTime() - finalTime);
					procInst.setTimeOutNum(outTime.intValue());
					remindInfo.setObject(procInst);
					remindInfo.setType(WFRemindInfo.TP_PROCESS_INST);
					event = WFEventFactory.createProcInstRemindEvent(procInst.getProcessDefID(), procInst.getProcessInstID(), remindInfo, pinfo, -1,null);
				}else if(timer.getTimerKind().equals(WFTimerKind.PROCESS_OVERTIME)){
					procInst = ServiceFactory.getInstancePool().findProcessInstanceByID(Long.valueOf(id).longValue());
					if(procInst == null){
						WFServiceException ex = new WFServiceException("Can't find process instance in Timer Handler."+id);
						ex.printStackTrace();
						logger.log(40000, ex.getMessage(), ex);
						return null;
					}
					int state = procInst.getCurrentState();
					if(state == 7 
							|| state == 8 
							|| state == 9 
					){
						WFServiceException ex = new WFServiceException("Process instance has at finish state while timeout."+id);
						logger.log(30000, ex.getMessage(), ex);
						return null;
					}
					procInst.setIsTimeOut("Y");
					procInst.setTimeOutNum(0);
					remindInfo.setObject(procInst);
					remindInfo.setType(WFRemindInfo.TP_PROCESS_INST);
					event = WFEventFactory.createProcInstTimeOutEvent(procInst.getProcessDefID(), procInst.getProcessInstID(), remindInfo, pinfo,-1, null);
				}
		} catch (Exception e) {
			// Any exception while building the event is logged and swallowed, and the method
			// returns event, which is null unless a factory call had already returned.
			e.printStackTrace();
			logger.log(40000,e.getMessage(), e);
		}
		return event;
	}

	public void sendEvent(WFEvent event){
		// Hands the event to the shared event runner rather than to the log executor that
		// handlerTimer uses.
		ServiceFactory.getEventRunner().addOrProcessEvent(event);
	}
	private long getProcInstID(WFTimer timer) throws DataAccessException{
		long procInstID;
		if(timer.getTimerKind().equals(WFTimerKind.WORKITEM_PRETIME) 
			|| timer.getTimerKind().equals(WFTimerKind.WORKITEM_OVERTIME)){
			// Work item timers store the work item ID as objectID; the process instance is found
			// through the item's activity instance ID.
			WFWorkItemInternal workItem = ServiceFactory.getInstancePool().findWorkItemInstanceByID(Long.valueOf(timer.getObjectID()).longValue());
			if(workItem == null){
				return -1;
			}
			long actid = workItem.getActivityInstID();
			procInstID = ServiceFactory.getKeyTranslateService().getProcessInstIDByActInstID(actid);
		}else if(timer.getTimerKind().equals(WFTimerKind.PROCESS_PRETIME) 
				|| timer.getTimerKind().equals(WFTimerKind.PROCESS_OVERTIME)){
			// Process timers store the process instance ID itself, which is returned once the
			// instance is confirmed to exist.
			long pid = Long.valueOf(timer.getObjectID()).longValue();
			if(ServiceFactory.getInstancePool().findProcessInstanceByID(pid) == null){
				return -1;
			}
			procInstID = pid;
		}else{
			// Unknown kinds throw here, uncaught by handlerTimer, so its callbacks never run for
			// them.
			throw new WFRuntimeException(21094506);
		}
		return procInstID;
	}
}
