/*
 * Dispatches workflow events to handlers looked up by event type in a static table that every
 * caller in the JVM shares. Handlers must be added through registe before process is called for
 * their type. process does not throw a WFException; it records the outcome on the event's result
 * object instead. On success it sets the flag to true, and on failure it sets false and stores the
 * caught exception.
 */
package com.peldelia.workflow.event.mes;

import com.peldelia.workflow.api.event.WFEvent;
import com.peldelia.workflow.api.event.WFEventHandler;
import com.peldelia.workflow.api.exception.WFException;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.event.WFEventException;

import java.util.Hashtable;

/**
 * 事件处理引擎
 */
public class EventRunnerDisposer {
	
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(EventRunnerDisposer.class);
	/**
	 * Keys are the decimal string of the int event type, so registe and process must both convert
	 * with String.valueOf. Hashtable synchronizes each single call.
	 */
	private static Hashtable<String, WFEventHandler> handlerMap = new Hashtable<String, WFEventHandler>();
	/**
	 * 将事件类型和事件处理器联系起来，重复注册时给出警告并覆盖已有的处理器。
	 */
	public static void registe(int eventType, WFEventHandler eventHandler) {
		if (handlerMap.containsKey(String.valueOf(eventType))) {
			logger.log(30000, "Warnning : eventType "+eventType+"  is registe a second time");
		}
		handlerMap.put(String.valueOf(eventType), eventHandler);
	}
	/**
	 * 事件处理主逻辑 ,事件处理引擎
	 */	
	public static void process(WFEvent event) {
		try {
			logger.log(10000, event.toString());
			if (!handlerMap.containsKey(String.valueOf(event.getType()))) {
				throw new WFEventException("can't find the handler for eventtype:" + event.getType());
			}
			WFEventHandler hand = (WFEventHandler) handlerMap.get(String.valueOf(event.getType()));
			hand.invoke(event);	
			Util.logEvent(event, true);
			event.getEventResult().setSuccess(true);
		} catch (WFException e) {
			Util.logEvent(event, false);
			logger.log(40000, event.toString(), e);
			event.getEventResult().setSuccess(false);
			event.getEventResult().setThrowable(e);
		}
	}
	
}
