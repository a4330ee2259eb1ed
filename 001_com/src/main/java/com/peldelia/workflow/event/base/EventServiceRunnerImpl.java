/*
 * Runs events through the registered interceptors and a handler chosen by event type, tracking per
 * thread which event context is draining its queue. process attaches the event to a context and
 * executes it. If the call is the outermost one for that context, it then drains the events queued
 * there. addOrProcessEvent queues into the running context instead of nesting a new run. Handler
 * failures are recorded on the event result and on the context rather than thrown.
 */
package com.peldelia.workflow.event.base;

import com.peldelia.workflow.api.LogService;
import com.peldelia.workflow.api.event.IEventRunner;
import com.peldelia.workflow.api.event.LocalEventCtxManager;
import com.peldelia.workflow.api.event.WFEvent;
import com.peldelia.workflow.api.event.WFEventContext;
import com.peldelia.workflow.api.event.WFEventHandler;
import com.peldelia.workflow.api.event.WFEventInterceptor;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.event.WFEventException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件执行器：按事件类型登记的处理器和拦截器（都在构造时登记）。一个事件在其所属的事件上下文中执行，
 * 最外层的调用随后依次执行处理器排入该上下文的事件。
 */
public class EventServiceRunnerImpl implements IEventRunner {

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(EventServiceRunnerImpl.class);

	private final Map<Integer, WFEventHandler> handlers = new HashMap<Integer, WFEventHandler>();

	private final List<WFEventInterceptor> interceptors = new ArrayList<WFEventInterceptor>();

	/** 正在执行队列的上下文 */
	private final ThreadLocal<WFEventContext> running = new ThreadLocal<WFEventContext>();

	/**
	 * 将事件类型和事件处理器联系起来，重复登记时给出警告并覆盖已有的处理器。
	 */
	public void registeEventHandler(int eventType, WFEventHandler handler) {
		// A duplicate registration only warns; the later handler replaces the earlier one.
		if (handlers.containsKey(Integer.valueOf(eventType))) {
			logger.log(LogService.LEVEL_WARN, "Warnning : eventType " + eventType + "  is registe a second time");
		}
		handlers.put(Integer.valueOf(eventType), handler);
	}

	public void registeEventInterceptor(WFEventInterceptor interceptor) {
		interceptors.add(interceptor);
	}

	/**
	 * 没有所属上下文的事件加入当前线程的上下文，没有时新建一个。
	 */
	public void process(WFEvent event) {
		WFEventContext ctx = event.getOwnerEventCtx();
		if (ctx == null) {
			ctx = LocalEventCtxManager.getCurrentEventContext();
			if (ctx == null) {
				ctx = new WFEventContext();
			}
			event.setOwnerEventCtx(ctx);
		}
		// outermost is true when this thread is not already draining this context. A nested
		// process call for the same context executes only its own event and leaves queued events
		// to the outer loop.
		boolean outermost = running.get() != ctx;
		// The previous context is restored in finally. A process call for a different context
		// nested inside another run therefore returns the thread to the outer context, even when
		// an exception escapes.
		WFEventContext previous = running.get();
		if (outermost) {
			running.set(ctx);
		}
		try {
			execute(event, ctx);
			if (outermost) {
				WFEvent next;
				// Events added while draining are taken up by the same loop until nextEvent
				// returns null.
				while ((next = ctx.nextEvent()) != null) {
					execute(next, ctx);
				}
			}
		} finally {
			if (outermost) {
				running.set(previous);
			}
		}
	}

	public void addOrProcessEvent(WFEvent event) {
		WFEventContext ctx = running.get();
		// Inside a running drain the event is deferred to that context's queue; otherwise it runs
		// at once in its own context.
		if (ctx != null) {
			ctx.addEvent(event);
		} else {
			process(event);
		}
	}

	private void execute(WFEvent event, WFEventContext ctx) {
		LocalEventCtxManager.push(ctx);
		try {
			for (WFEventInterceptor interceptor : interceptors) {
				// A false from any interceptor skips the handler and every afterExecute call.
				// Later interceptors do not even get beforeExecute, and the context push is still
				// undone in finally.
				if (!interceptor.beforeExecute(event)) {
					return;
				}
			}
			try {
				logger.log(LogService.LEVEL_DEBUG, event.toString());
				WFEventHandler handler = handlers.get(Integer.valueOf(event.getType()));
				if (handler == null) {
					// Thrown inside the try, so a missing handler is recorded like any handler
					// failure instead of escaping.
					throw new WFEventException("can't find the handler for eventtype:" + event.getType());
				}
				handler.invoke(event);
				event.getEventResult().setSuccess(true);
			} catch (Throwable t) {
				logger.log(LogService.LEVEL_ERROR, event.toString(), t);
				event.getEventResult().setSuccess(false);
				event.getEventResult().setThrowable(t);
				ctx.addException(t);
			}
			// afterExecute runs for each interceptor even if the handler failed. A failure in one
			// is logged and added to the context without stopping the rest.
			for (WFEventInterceptor interceptor : interceptors) {
				try {
					interceptor.afterExecute(event);
				} catch (Throwable t) {
					logger.log(LogService.LEVEL_ERROR, event.toString(), t);
					ctx.addException(t);
				}
			}
		} finally {
			LocalEventCtxManager.pop();
		}
	}
}
