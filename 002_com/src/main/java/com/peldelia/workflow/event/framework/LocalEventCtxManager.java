package com.peldelia.workflow.event.framework;

import java.util.LinkedList;

/**
 * The event contexts being processed by the current thread, innermost first.
 */
public class LocalEventCtxManager {

	/**
	 * Each thread has its own stack, created on first use, so contexts never cross threads.
	 */
	private static final ThreadLocal<LinkedList<WFEventContext>> contexts = new ThreadLocal<LinkedList<WFEventContext>>() {
		protected LinkedList<WFEventContext> initialValue() {
			return new LinkedList<WFEventContext>();
		}
	};

	private LocalEventCtxManager() {
	}

	/** The innermost context of the thread, or null where no event is being processed. */
	public static WFEventContext getCurrentEventContext() {
		LinkedList<WFEventContext> stack = contexts.get();
		return stack.isEmpty() ? null : stack.getFirst();
	}

	static void push(WFEventContext ctx) {
		contexts.get().addFirst(ctx);
	}

	static void pop() {
		LinkedList<WFEventContext> stack = contexts.get();
		// Popping an empty stack is ignored rather than failing.
		if (!stack.isEmpty()) {
			stack.removeFirst();
		}
	}
}
