package com.peldelia.workflow.engine.scheduler.event.mes;

import com.peldelia.workflow.engine.scheduler.event.ApplicationHandler;
import com.peldelia.workflow.engine.scheduler.event.TriggerEventHandler;
import com.peldelia.workflow.engine.scheduler.event.base.WFEventAuditLogInterceptor;
import com.peldelia.workflow.engine.scheduler.event.base.WFEventExceptionInterceptor;
import com.peldelia.workflow.engine.scheduler.event.base.WFTxSplitInterceptor;
import com.peldelia.workflow.engine.scheduler.event.ex.ExceptionHandler;
import com.peldelia.workflow.engine.scheduler.event.handler.activity.ActivityExecuter;
import com.peldelia.workflow.engine.scheduler.event.handler.process.ProcessScheduler;
import com.peldelia.workflow.event.framework.EventServiceInterceptor;
import com.peldelia.workflow.event.framework.IEventRunner;
import com.peldelia.workflow.event.framework.IEventService;
import com.peldelia.workflow.event.framework.LocalEventCtxManager;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.WFEventContext;
import com.peldelia.workflow.event.framework.WFEventHandler;
import com.peldelia.workflow.event.framework.event.WFEventType;
import com.peldelia.workflow.event.framework.event.base.interceptor.EventRunnerInterceptor;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.service.framework.AbstractService;
import com.peldelia.workflow.task.engtask.TaskHandler;

/**
 * The engine's event service: at init it registers the engine's event handlers and interceptors
 * with the event runner; a published event goes through the service's interceptor chain, whose
 * last link runs it with all the events it raises in a context of its own.
 */
public class EventServiceImpl extends AbstractService implements IEventService {

	private EventServiceInterceptor chain;

	public Class getServiceInterface() {
		return IEventService.class;
	}

	public void init() {
		// One handler instance serves every type of its group, so each handler must accept any of
		// the types registered for it.
		WFEventHandler ps = new ProcessScheduler();
		WFEventHandler ae = new ActivityExecuter();
		WFEventHandler eh = new ExceptionHandler();
		WFEventHandler appHand = new ApplicationHandler();
		WFEventHandler taskHand = new TaskHandler();
		// Process event types 10001 to 10009 all go to the one ProcessScheduler; a later
		// registration for a type replaces the handler.
		int[] processTypes = { 10001, 10002, 10003, 10004, 10005, 10006, 10007, 10008, 10009 };
		for (int type : processTypes) {
			IEventRunner.INSTANCE.registeEventHandler(type, ps);
		}
		// Activity event types 20000 to 20009 all go to the one ActivityExecuter.
		int[] activityTypes = { 20000, 20001, 20002, 20003, 20004, 20005, 20006, 20007, 20008, 20009 };
		for (int type : activityTypes) {
			IEventRunner.INSTANCE.registeEventHandler(type, ae);
		}
		int[] remindTypes = { WFEventType.PROCINST_TIMEOUT, WFEventType.PROCINST_REMIND, WFEventType.WORKITEM_TIMEOUT,
				WFEventType.WORKITEM_REMIND };
		for (int type : remindTypes) {
			IEventRunner.INSTANCE.registeEventHandler(type, eh);
		}
		IEventRunner.INSTANCE.registeEventHandler(WFEventType.APPLICATION_RETURN, appHand);
		IEventRunner.INSTANCE.registeEventHandler(WFEventType.TRIGGER_EVENT, new TriggerEventHandler());
		int[] taskTypes = { WFEventType.TASK_FINISH, WFEventType.TASK_RESTART, WFEventType.TASK_TERMINATE,
				WFEventType.TASK_CREATE, WFEventType.TASK_SUSPEND, WFEventType.TASK_RESUME };
		for (int type : taskTypes) {
			IEventRunner.INSTANCE.registeEventHandler(type, taskHand);
		}
		// Interceptors run in this order before the handler and again in this order after it. They
		// are added to the process-wide runner, so a second init registers each of them twice.
		IEventRunner.INSTANCE.registeEventInterceptor(new WFEventExceptionInterceptor());
		IEventRunner.INSTANCE.registeEventInterceptor(new WFTxSplitInterceptor());
		IEventRunner.INSTANCE.registeEventInterceptor(new WFEventAuditLogInterceptor());
		// publish relies on init having run first; before init, chain is null.
		chain = new EventRunnerInterceptor();
	}

	/**
	 * Nothing to start; all registration happens in init.
	 */
	public void start() {
	}

	/**
	 * Runs the event in a new context, a child of the thread's current one, and throws the first
	 * failure of the event or of the events it raised.
	 */
	public void publish(WFEvent event) throws WFException {
		// An event that already has a context keeps it. Otherwise it gets a fresh child of the
		// thread's current context, so the event and what it raises run apart from the caller's
		// queue.
		if (event.getOwnerEventCtx() == null) {
			event.setOwnerEventCtx(new WFEventContext(LocalEventCtxManager.getCurrentEventContext()));
		}
		chain.invoke(event);
	}
}
