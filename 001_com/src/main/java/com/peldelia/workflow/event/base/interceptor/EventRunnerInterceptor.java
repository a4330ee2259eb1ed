/*
 * Entry interceptor that passes the event to the event runner and then checks the owner context's
 * exception list. If it holds any entry, the first one is thrown: a WFException is rethrown as it
 * is, and anything else is wrapped in a RuntimeException. The chain continues only when no
 * exception was recorded.
 */
package com.peldelia.workflow.event.base.interceptor;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.event.EventServiceInterceptor;
import com.peldelia.workflow.api.event.WFEvent;
import com.peldelia.workflow.api.exception.WFException;

import java.util.List;

/**
 * 事件执行器入口
 */
public class EventRunnerInterceptor extends EventServiceInterceptor {
	public Object invoke(WFEvent event) throws WFException {
		ServiceFactory.getEventRunner().process(event);
		// This expects the owner context to be non-null after processing.
		List exList = event.getOwnerEventCtx().getExceptionList();
		if(exList != null && exList.size() !=0){
			Throwable th0 = (Throwable)exList.get(0);
			if(th0 instanceof WFException)
				throw (WFException)th0;
			else
				throw new RuntimeException(th0);
		}
		return super.invoke(event);
	}
}
