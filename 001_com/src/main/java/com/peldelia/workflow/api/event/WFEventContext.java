/*
 * Holds the work queue and the error list for one event's processing. addEvent and insertEvent
 * stamp each event with this context as its owner, and a runner drains the queue through
 * nextEvent. The queue methods and addException lock on the context.
 */
package com.peldelia.workflow.api.event;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 事件上下文：处理一个事件期间产生的后续事件（事件执行器按顺序执行的队列），以及处理器抛出的异常。
 */
public class WFEventContext {

	private final LinkedList<WFEvent> queue = new LinkedList<WFEvent>();

	private final List<Throwable> exceptionList = new ArrayList<Throwable>();

	private boolean useTxSegment;

	/**
	 * 把事件排在已等待的事件之后。
	 */
	public synchronized void addEvent(WFEvent event) {
		event.setOwnerEventCtx(this);
		queue.addLast(event);
	}

	/**
	 * 把事件排在已等待的事件之前，使其下一个执行。
	 */
	public synchronized void insertEvent(WFEvent event) {
		event.setOwnerEventCtx(this);
		// For example, with A and B waiting, inserting C makes the order C, A, B.
		queue.addFirst(event);
	}

	/**
	 * 把事件排入外层上下文。事件执行器不嵌套上下文（新事件总是加入当前线程的上下文），所以就是排在本上下文
	 * 已等待的事件之后。
	 */
	public void addEventToPanrent(WFEvent event) {
		addEvent(event);
	}

	/**
	 * 取出下一个等待的事件，没有时为 null。
	 */
	public synchronized WFEvent nextEvent() {
		return queue.isEmpty() ? null : queue.removeFirst();
	}

	public synchronized void addException(Throwable t) {
		exceptionList.add(t);
	}

	/**
	 * Returns the live list without copying or locking, so readers see later additions.
	 */
	public List getExceptionList() {
		return exceptionList;
	}

	public boolean isUseTxSegment() {
		return useTxSegment;
	}

	public void setUseTxSegment(boolean useTxSegment) {
		this.useTxSegment = useTxSegment;
	}
}
