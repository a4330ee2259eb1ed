/*
 * Dispatches workflow events to one of four shared handler objects, chosen by the event's numeric
 * type. The static initializer fills the table when the class loads: process types 10001–10009,
 * activity types 20000–20008, exception types 40002–40005 and application type 50001. The three
 * dispatch methods share the same look-up, invoke and log steps and differ only on failure.
 * publishCloseException logs a WFException and swallows it, publish logs it and rethrows it, and
 * processEvent lets it propagate without logging. None of them sets the event's result itself.
 */
package com.peldelia.workflow.engine.scheduler.event.mes;

import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.engine.scheduler.event.ApplicationHandler;
import com.peldelia.workflow.engine.scheduler.event.ex.ExceptionHandler;
import com.peldelia.workflow.engine.scheduler.event.handler.activity.ActivityExecuter;
import com.peldelia.workflow.engine.scheduler.event.handler.process.ProcessScheduler;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.WFEventHandler;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.model.exception.WFException;

import java.util.Hashtable;

public class WFEventDisposer {
    /** 日志 **/
    private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFEventDisposer.class);

    /**
     * key:eventType value:EventHandler 
     */
    static Hashtable<String, WFEventHandler> handlerMap = new Hashtable<String, WFEventHandler>();

    static {
        // One instance per handler kind serves every type registered to it below, so a handler
        // receives events of several types and must branch on the type itself.
        WFEventHandler ps = new ProcessScheduler();
        WFEventHandler ae = new ActivityExecuter();
        WFEventHandler eh = new ExceptionHandler();
        WFEventHandler appHand = new ApplicationHandler();

        //流程事件处理器
        registe(10001, ps);
        registe(10002, ps);
        registe(10003, ps);
        registe(10004, ps);
        registe(10005, ps);
        registe(10006, ps);
        registe(10007, ps);
        registe(10008, ps);
        registe(10009, ps);

        //活动执行事件处理器
        registe(20000, ae);
        registe(20001, ae);
        registe(20002, ae);
        registe(20003, ae);
        registe(20004, ae);
        registe(20005, ae);
        registe(20006, ae);
        registe(20007, ae);
        registe(20008, ae);

        //异常处理事件处理器
        registe(40002, eh);
        registe(40003, eh);
        registe(40004, eh);
        registe(40005, eh);

        //应用事件处理器
        registe(50001, appHand);

    }

    /**
     * 注册事件处理器
     * @param eventType 事件类型
     * @param eventHandler  事件处理器
     */
    public static void registe(int eventType, WFEventHandler eventHandler) {

        // A duplicate registration only warns, to the trace log and to standard output, and the
        // put below then replaces the earlier handler.
        if (WFEventDisposer.handlerMap.containsKey(String.valueOf(eventType))) {
            WFEventDisposer.logger.log(40000, "Warnning : eventType " + eventType + "  is registe a second time");
            System.out.println("Warnning : eventType " + eventType + "  is registe a second time");
        }
        // Stored under the decimal string of the type; every dispatch method converts
        // event.getType() the same way before looking it up.
        WFEventDisposer.handlerMap.put(String.valueOf(eventType), eventHandler);
    }

    /**
     * publish the Exception.The exception might be thrown 
     * by the process which is being closed
     * @param event
     */
    public static void publishCloseException(WFEvent event) {
        // A WFException raised in this block is logged and not rethrown, so the caller gets no
        // sign that the handler failed.
        try {
            WFEventDisposer.logger.log(10000, event.toString());
            if (!WFEventDisposer.handlerMap.containsKey(String.valueOf(event.getType()))) {
                throw new WFEventException("can't find the handler for eventtype:" + event.getType());
            }
            WFEventHandler hand = (WFEventHandler) WFEventDisposer.handlerMap.get(String.valueOf(event.getType()));

            hand.invoke(event);
            Util.logEvent(event, true);

        } catch (WFException e) {
            Util.logEvent(event, false);
            WFEventDisposer.logger.log(40000, event.toString(), e);

        }
    }

    /**
     * Log and rethrow the exception.
     * 
     * @param event
     */
    public static void publish(WFEvent event) throws WFException {
        try {
            WFEventDisposer.logger.log(10000, event.toString());
            if (!WFEventDisposer.handlerMap.containsKey(String.valueOf(event.getType()))) {
                throw new WFEventException("can't find the handler for eventtype:" + event.getType());
            }
            WFEventHandler hand = (WFEventHandler) WFEventDisposer.handlerMap.get(String.valueOf(event.getType()));
            hand.invoke(event);
            Util.logEvent(event, true);

        } catch (WFException e) {
            Util.logEvent(event, false);
            WFEventDisposer.logger.log(40000, event.toString(), e);
            // The exception is logged here before the caller receives the same instance.
            throw e;
        }

    }

    /**
     * distribute the event.
     * @param event
     */
    public static void processEvent(WFEvent event) throws WFException {
        // With no try/catch, a failure skips both Util.logEvent(event, false) and the trace log
        // entry, so logging the failure is left to the caller.
        WFEventDisposer.logger.log(10000, event.toString());
        if (!WFEventDisposer.handlerMap.containsKey(String.valueOf(event.getType()))) {
            throw new WFEventException("can't find the handler for eventtype:" + event.getType());
        }
        WFEventHandler hand = (WFEventHandler) WFEventDisposer.handlerMap.get(String.valueOf(event.getType()));
        hand.invoke(event);
        Util.logEvent(event, true);

    }

}
