/*
 * Runs an event through the event runner, then rethrows the first exception the event's context
 * collected before handing the event to the parent's invoke.
 */
package com.peldelia.workflow.event.framework.event.base.interceptor;

import com.peldelia.workflow.event.framework.EventServiceInterceptor;
import com.peldelia.workflow.event.framework.IEventRunner;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.model.exception.WFException;

import java.util.List;

public class EventRunnerInterceptor extends EventServiceInterceptor{

	public Object invoke(WFEvent event) throws WFException{
		IEventRunner.INSTANCE.process(event);
		List exList = event.getOwnerEventCtx().getExceptionList();
		if((exList != null) && (exList.size() != 0)){
			// Only the first collected exception is thrown; a WFException passes through as is,
			// and anything else is wrapped in a RuntimeException.
			Throwable th0 =(Throwable) exList.get(0);
			if(th0 instanceof WFException){
				throw (WFException) th0;
			}else{
				throw new RuntimeException(th0);
			}
		}
		// Reached only when the exception list is null or empty.
		return super.invoke(event);
	}
}
