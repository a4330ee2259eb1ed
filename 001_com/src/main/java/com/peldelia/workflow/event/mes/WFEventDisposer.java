/*
 * Static dispatcher that fills its own handler table when the class loads and offers three ways to
 * run an event. Each way looks up the handler by the string form of the event type and calls
 * invoke. publish logs a WFException and rethrows it, and publishCloseException logs it and
 * swallows it. processEvent lets the exception pass without the failure log. This table is
 * separate from EventRunnerDisposer's, and its mapping also covers types 20000, 20007 and 20008.
 */
package com.peldelia.workflow.event.mes;

import com.peldelia.workflow.api.event.WFEvent;
import com.peldelia.workflow.api.event.WFEventHandler;
import com.peldelia.workflow.api.exception.WFException;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.event.ApplicationHandler;
import com.peldelia.workflow.event.WFEventException;
import com.peldelia.workflow.event.ex.ExceptionHandler;
import com.peldelia.workflow.event.handler.activity.ActivityExecuter;
import com.peldelia.workflow.event.handler.process.ProcessScheduler;

import java.util.Hashtable;

/**
 * 事件处理引擎
 */
public class WFEventDisposer {

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFEventDisposer.class);
	/**
	 * Package-visible, so other classes in this package can read or change it directly. Keys are
	 * the decimal string of the event type.
	 */
	static Hashtable<String, WFEventHandler> handlerMap = new Hashtable<String, WFEventHandler>();

	static {
		// Runs once on class load, before any static method can run, so the table is full on the
		// first call. One handler instance serves every type it is mapped to.
		WFEventHandler ps = new ProcessScheduler();
		WFEventHandler ae = new ActivityExecuter();
		WFEventHandler eh = new ExceptionHandler();
		WFEventHandler appHand = new ApplicationHandler();
		registe(10001, ps);
		registe(10002, ps);
		registe(10003, ps);
		registe(10004, ps);
		registe(10005, ps);
		registe(10006, ps);
		registe(10007, ps);
		registe(10008, ps);
		registe(10009, ps);
		registe(20000, ae);
		registe(20001, ae);
		registe(20002, ae);
		registe(20003, ae);
		registe(20004, ae);
		registe(20005, ae);
		registe(20006, ae);
		registe(20007, ae);
		registe(20008, ae);
		registe(40002, eh);
		registe(40003, eh);
		registe(40004, eh);
		registe(40005, eh);
		registe(50001, appHand);
	}

	/**
	 * 将事件id和事件处理器联系起来，如果已有与该事件类型联系的事件处理器，则给出警告并覆盖。
	 * 
	 */
	public static void registe(int eventType, WFEventHandler eventHandler) {
		if (handlerMap.containsKey(String.valueOf(eventType))) {
			logger.log(40000, "Warnning : eventType " + eventType + "  is registe a second time");
			System.out.println("Warnning : eventType " + eventType + "  is registe a second time");
		}
		handlerMap.put(String.valueOf(eventType), eventHandler);
	}

	/**
	 * 事件处理主逻辑（使用事件处理引擎），异常只记录日志，不抛出
	 */

	public static void publishCloseException(WFEvent event) {
		try {
			logger.log(10000, event.toString());
			if (!handlerMap.containsKey(String.valueOf(event.getType()))) {
				throw new WFEventException("can't find the handler for eventtype:" + event.getType());
			}
			WFEventHandler hand = (WFEventHandler) handlerMap.get(String.valueOf(event.getType()));
			hand.invoke(event);
			Util.logEvent(event, true);
		} catch (WFException e) {
			Util.logEvent(event, false);
			logger.log(40000, event.toString(), e);
		}
	}



	/**
	 * 事件处理主逻辑（使用事件处理引擎），异常记录日志后抛出
	 */

	public static void publish(WFEvent event) throws WFException {
		try {
			logger.log(10000, event.toString());
			if (!handlerMap.containsKey(String.valueOf(event.getType()))) {
				throw new WFEventException("can't find the handler for eventtype:" + event.getType());
			}
			WFEventHandler hand = (WFEventHandler) handlerMap.get(String.valueOf(event.getType()));
			hand.invoke(event);
			Util.logEvent(event, true);
		} catch (WFException e) {
			Util.logEvent(event, false);
			logger.log(40000, event.toString(), e);
			// Rethrows the same exception object after logging, so callers see its original type.
			throw e;
		}
	}

	/**
	 * 事件同步处理主逻辑（使用事件处理引擎）
	 */

	public static void processEvent(WFEvent event) throws WFException {
		logger.log(10000, event.toString());
		if (!handlerMap.containsKey(String.valueOf(event.getType()))) {
			// processEvent has no try block. A missing handler, or an exception from the handler,
			// reaches the caller without the failure log or Util.logEvent(event, false).
			throw new WFEventException("can't find the handler for eventtype:" + event.getType());
		}
		WFEventHandler hand = (WFEventHandler) handlerMap.get(String.valueOf(event.getType()));
		hand.invoke(event);
		Util.logEvent(event, true);
	}
}
