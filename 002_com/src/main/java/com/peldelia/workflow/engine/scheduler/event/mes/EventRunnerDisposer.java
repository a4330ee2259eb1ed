/*
 * Routes a workflow event to the handler registered for its numeric type and records the outcome
 * on the event's own result object. Handlers go into a static table through registe, which must be
 * called for a type before process sees it. Registering a type twice logs a warning and keeps the
 * later handler. process lets no WFException escape: a handler failure is logged, the result is
 * marked unsuccessful, and the exception is attached to it.
 */
package com.peldelia.workflow.engine.scheduler.event.mes;

import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.WFEventHandler;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.model.exception.WFException;

import java.util.Hashtable;

public class EventRunnerDisposer {

    private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(EventRunnerDisposer.class);
    /**
     * key:eventType value:EventHandler
     */
    private static Hashtable<String, WFEventHandler> handlerMap = new Hashtable<String, WFEventHandler>();

    /**
     * @param eventType event type
     * @param eventHandler handler for the event type
     */
    public static void registe(int eventType, WFEventHandler eventHandler) {

        if (handlerMap.containsKey(String.valueOf(eventType))) {
            logger.log(30000, "Warnning : eventType " + eventType + "  is registe a second time");
        }
        // Keys are the decimal string of the type, so a lookup must convert the event type with
        // the same String.valueOf call, as process does.
        handlerMap.put(String.valueOf(eventType), eventHandler);

    }

    /**
     * process the event and store the outcome in its event result
     * @param event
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
            // Success is set only once the handler and the logging hook have both returned; on a
            // WFException the result instead gets success false and the exception.
            event.getEventResult().setSuccess(true);

        } catch (WFException e) {
            Util.logEvent(event, false);
            logger.log(40000, event.toString(), e);
            event.getEventResult().setSuccess(false);
            event.getEventResult().setThrowable(e);
        }
    }
}
