package com.peldelia.workflow.api.event;

/**
 * 事件执行器：同步执行事件，先执行事件本身，再执行其处理器在同一上下文中排入的事件。
 * 失败记在上下文的异常列表和事件的处理结果中，不抛出。
 */
public interface IEventRunner {

	/**
	 * 立即执行事件（以及它排入的后续事件）。
	 */
	public void process(WFEvent event);

	/**
	 * 当前线程正在执行事件时，把事件排入当前上下文，由正在执行的执行器随后执行；否则立即执行。
	 */
	public void addOrProcessEvent(WFEvent event);
}
