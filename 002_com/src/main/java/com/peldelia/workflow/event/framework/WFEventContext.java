package com.peldelia.workflow.event.framework;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The events raised while one published event is processed: a queue that the event runner
 * drains in order, and the exceptions the handlers threw. A context opened while another one is
 * running has that one as its parent.
 */
public class WFEventContext {

	/**
	 * Null when no other context was running; addEventToPanrent then queues into this context
	 * itself.
	 */
	private final WFEventContext parent;

	private final LinkedList<WFEvent> queue = new LinkedList<WFEvent>();

	private final List<Throwable> exceptionList = new ArrayList<Throwable>();

	private boolean useTxSegment;

	/** True while the event runner drains this context's queue. */
	boolean running;

	public WFEventContext(WFEventContext parent) {
		this.parent = parent;
	}

	public WFEventContext getParent() {
		return parent;
	}

	/** Queues the event after the ones already waiting. */
	public synchronized void addEvent(WFEvent event) {
		event.setOwnerEventCtx(this);
		queue.addLast(event);
	}

	/** Queues the event before the ones already waiting, so it runs next. */
	public synchronized void insertEvent(WFEvent event) {
		event.setOwnerEventCtx(this);
		queue.addFirst(event);
	}

	/** Queues the event in the parent context; in this one where there is no parent. */
	public void addEventToPanrent(WFEvent event) {
		if (parent != null) {
			parent.addEvent(event);
		} else {
			addEvent(event);
		}
	}

	/**
	 * Takes the head of the queue, or null once it is empty. Events that handlers add while the
	 * queue is drained are still taken by later calls.
	 */
	synchronized WFEvent nextEvent() {
		return queue.isEmpty() ? null : queue.removeFirst();
	}

	public synchronized void addException(Throwable t) {
		exceptionList.add(t);
	}

	/**
	 * Returns the list itself, not a copy.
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
