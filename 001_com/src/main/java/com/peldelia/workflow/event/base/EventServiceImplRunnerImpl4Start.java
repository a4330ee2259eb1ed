/*
 * Builds the startup event runner by mapping numeric event types to handlers. Codes 10001 to 10009
 * go to a ProcessScheduler, 20000 to 20008 to an ActivityExecuter, 40002 to 40005 to an
 * ExceptionHandler and 50001 to an ApplicationHandler. It then registers the exception-check
 * interceptor and the transaction-split interceptor, in that order.
 */
package com.peldelia.workflow.event.base;

import com.peldelia.workflow.api.event.WFEventHandler;
import com.peldelia.workflow.event.ApplicationHandler;
import com.peldelia.workflow.event.ex.ExceptionHandler;
import com.peldelia.workflow.event.handler.activity.ActivityExecuter;
import com.peldelia.workflow.event.handler.process.ProcessScheduler;

public class EventServiceImplRunnerImpl4Start extends EventServiceRunnerImpl{
	public EventServiceImplRunnerImpl4Start() {
		// Each handler is created once and reused for every code in its range, so any state a
		// handler keeps is shared across all of those event types.
		WFEventHandler ps = new ProcessScheduler();
		WFEventHandler ae = new ActivityExecuter();
		WFEventHandler eh = new ExceptionHandler();
		WFEventHandler appHand = new ApplicationHandler();
		
		//流程事件
		registeEventHandler(10001, ps );
		registeEventHandler(10002, ps );
		registeEventHandler(10003, ps );
		registeEventHandler(10004, ps );
		registeEventHandler(10005, ps );
		registeEventHandler(10006, ps );
		registeEventHandler(10007, ps );
		registeEventHandler(10008, ps );
		registeEventHandler(10009, ps );
		
		//活动事件
		registeEventHandler(20000, ae );
		registeEventHandler(20001, ae );
		registeEventHandler(20002, ae );
		registeEventHandler(20003, ae );
		registeEventHandler(20004, ae );
		registeEventHandler(20005, ae );
		registeEventHandler(20006, ae );
		registeEventHandler(20007, ae );
		registeEventHandler(20008, ae );
		
		//异常事件
		registeEventHandler(40002, eh );
		registeEventHandler(40003, eh );
		registeEventHandler(40004, eh );
		registeEventHandler(40005, eh );
		
		//应用事件
		registeEventHandler(50001, appHand );
		
		//拦截器
		registeEventInterceptor(new WFEventExceptionInterceptor());
		registeEventInterceptor(new WFTxSplitInterceptor());
	}
}
