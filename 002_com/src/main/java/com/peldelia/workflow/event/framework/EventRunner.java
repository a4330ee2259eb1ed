/*
 * Dispatches workflow events to the handler registered for their type and wraps each run in the
 * registered interceptors. process attaches the event to a context and runs it. Only on the
 * outermost call for that context does it keep taking queued events until none remain. execute
 * pushes the context on the thread's stack for the handler's duration, so events raised inside see
 * it as current.
 */
package com.peldelia.workflow.event.framework;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.peldelia.workflow.event.framework.event.WFEventException;

/**
 * The event runner: handlers by event type and interceptors, both registered at start.
 */
public class EventRunner implements IEventRunner {

	private final Map<Integer, WFEventHandler> handlers = new ConcurrentHashMap<Integer, WFEventHandler>();

	/**
	 * Copy-on-write list: interceptors run in registration order, and an iteration in progress is
	 * unaffected by a later registration.
	 */
	private final List<WFEventInterceptor> interceptors = new CopyOnWriteArrayList<WFEventInterceptor>();

	EventRunner() {
	}

	public void registeEventHandler(int eventType, WFEventHandler handler) {
		handlers.put(Integer.valueOf(eventType), handler);
	}

	public void registeEventInterceptor(WFEventInterceptor interceptor) {
		interceptors.add(interceptor);
	}

	/**
	 * An event without a context joins the thread's current context, or opens a new one. The
	 * first call on a context also drains the events queued in it.
	 */
	public void process(WFEvent event) {
		WFEventContext ctx = event.getOwnerEventCtx();
		if (ctx == null) {
			ctx = LocalEventCtxManager.getCurrentEventContext();
			if (ctx == null) {
				ctx = new WFEventContext(null);
			}
			event.setOwnerEventCtx(ctx);
		}
		// A nested process call on a running context executes only its own event; the outer call's
		// loop runs the queued ones.
		boolean outermost = !ctx.running;
		ctx.running = true;
		try {
			execute(event, ctx);
			if (outermost) {
				WFEvent next;
				while ((next = ctx.nextEvent()) != null) {
					execute(next, ctx);
				}
			}
		} finally {
			// Reset only by the call that set it, even where a handler throws, so the context can
			// be drained again later.
			if (outermost) {
				ctx.running = false;
			}
		}
	}

	private void execute(WFEvent event, WFEventContext ctx) {
		LocalEventCtxManager.push(ctx);
		try {
			for (WFEventInterceptor interceptor : interceptors) {
				// An interceptor returning false skips the handler and every afterExecute call for
				// this event.
				if (!interceptor.beforeExecute(event)) {
					return;
				}
			}
			try {
				WFEventHandler handler = handlers.get(Integer.valueOf(event.getType()));
				if (handler == null) {
					throw new WFEventException("can't find the handler for eventtype:" + event.getType());
				}
				handler.invoke(event);
				event.getEventResult().setSuccess(true);
			} catch (Throwable t) {
				// Failures, a missing handler included, are recorded on the event and its context
				// rather than thrown.
				event.getEventResult().setSuccess(false);
				event.getEventResult().setThrowable(t);
				ctx.addException(t);
			}
			// afterExecute runs for every interceptor, even after a failed handler; each failure
			// is recorded and the remaining interceptors still run.
			for (WFEventInterceptor interceptor : interceptors) {
				try {
					interceptor.afterExecute(event);
				} catch (Throwable t) {
					ctx.addException(t);
				}
			}
		} finally {
			LocalEventCtxManager.pop();
		}
	}
}
