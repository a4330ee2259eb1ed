/*
 * One callback per event; failures are reported by throwing WFException.
 */
package com.peldelia.workflow.api.event;

import com.peldelia.workflow.api.exception.WFException;

/**
 * 事件处理器：处理在事件执行器中为其登记的那些类型的事件。
 */
public interface WFEventHandler {

	public void invoke(WFEvent event) throws WFException;
}
