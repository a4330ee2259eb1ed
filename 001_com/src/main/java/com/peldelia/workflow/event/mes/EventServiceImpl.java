/*
 * Event service that fills EventRunnerDisposer's shared handler table when constructed and runs
 * events synchronously through it. processEvent reads back the throwable that process stored on
 * the event result and rethrows it. A WFException is rethrown as is; anything else is logged and
 * wrapped in WFServiceException. publish, publishCloseException and addIntercepror have empty
 * bodies, and getServiceChain returns null.
 */
package com.peldelia.workflow.event.mes;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.event.EventServiceInterceptor;
import com.peldelia.workflow.api.event.IEventService;
import com.peldelia.workflow.api.event.WFEvent;
import com.peldelia.workflow.api.event.WFEventHandler;
import com.peldelia.workflow.api.exception.WFException;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.event.ApplicationHandler;
import com.peldelia.workflow.event.ex.ExceptionHandler;
import com.peldelia.workflow.event.handler.activity.ActivityExecuter;
import com.peldelia.workflow.event.handler.process.ProcessScheduler;

public class EventServiceImpl implements IEventService {

	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(EventServiceImpl.class);

	/**
	 * The table is static, so each new instance registers the same types again and registe logs a
	 * duplicate warning for every one of them. Types 1000x go to the process scheduler, 2000x to
	 * the activity executer, 4000x to the exception handler and 50001 to the application handler.
	 */
	public EventServiceImpl() {
		WFEventHandler ps = new ProcessScheduler();
		WFEventHandler ae = new ActivityExecuter();
		WFEventHandler eh = new ExceptionHandler();
		WFEventHandler appHand = new ApplicationHandler();
		registe(10001, ps);
		registe(10002, ps);
		registe(10003, ps);
		registe(10004, ps);
		registe(10005, ps);
		registe(10006, ps);
		registe(10007, ps);
		registe(10008, ps);
		registe(10009, ps);
		registe(20001, ae);
		registe(20002, ae);
		registe(20003, ae);
		registe(20004, ae);
		registe(20005, ae);
		registe(20006, ae);
		registe(40002, eh);
		registe(40003, eh);
		registe(40004, eh);
		registe(40005, eh);
		registe(50001, appHand);
	}
	public void registe(int eventType, WFEventHandler eventHandler){
		EventRunnerDisposer.registe(eventType, eventHandler);
	}

	public void publish(WFEvent event) throws WFException {

	}
	public void publishCloseException(WFEvent event){
		
	}

	public void processEvent(WFEvent event) throws WFException {
		EventRunnerDisposer.process(event);
		Throwable th = event.getEventResult().getThrowable();
		if(th!=null){
			if(th instanceof WFException){
				throw (WFException)th;
			}else{
				th.printStackTrace();
				logger.log(50000, th.getMessage(),th);
				throw new WFServiceException(th,"Fatal error,"+th.getMessage());
			}
		}
	}
	public EventServiceInterceptor getServiceChain() {
		return null;
	}
	public void addIntercepror(EventServiceInterceptor esi) {
		
	}




}
