/*
 * Keeps a separate stack of event contexts for each thread, so nested event processing can find
 * its innermost context. Callers must pair each push with a pop, because nothing else removes a
 * context.
 */
package com.peldelia.workflow.api.event;

import java.util.LinkedList;

/**
 * 当前线程正在处理的事件上下文，最内层的在前。
 */
public class LocalEventCtxManager {

	/**
	 * Each thread gets an empty list on first access, so contexts.get() never returns null.
	 */
	private static final ThreadLocal<LinkedList<WFEventContext>> contexts = new ThreadLocal<LinkedList<WFEventContext>>() {
		protected LinkedList<WFEventContext> initialValue() {
			return new LinkedList<WFEventContext>();
		}
	};

	private LocalEventCtxManager() {
	}

	/**
	 * 当前线程最内层的事件上下文；没有事件在处理时为 null。
	 */
	public static WFEventContext getCurrentEventContext() {
		LinkedList<WFEventContext> stack = contexts.get();
		return stack.isEmpty() ? null : stack.getFirst();
	}

	public static void push(WFEventContext ctx) {
		contexts.get().addFirst(ctx);
	}

	public static void pop() {
		LinkedList<WFEventContext> stack = contexts.get();
		// A pop with no matching push is ignored instead of throwing NoSuchElementException.
		if (!stack.isEmpty()) {
			stack.removeFirst();
		}
	}
}
