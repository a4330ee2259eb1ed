/*
 * Describes one unit of engine work for EngineLogExecutor: a type code from the FUNCTION_
 * constants, a name, the related IDs, before and after messages, and execute, which does the work.
 * The IDs are boxed Longs, so they can be null.
 */
package com.peldelia.workflow.engine.scheduler.enginelog;

public interface EngineLogableAction {
    public static String FUNCTION_ENGQRY = "ENGQRY";

    public static String FUNCTION_ENGOPT = "ENGOPT";

    public static String FUNCTION_APP = "APP";

    public static String FUNCTION_TRIGGER = "TRIGGER";

    public static String FUNCTION_TIMER = "TIMER";

    public static String FUNCTION_FETCHPARTI = "FETCHPARTI";

    public static String FUNCTION_ROLLBACK = "ROLLBACK";

    public static String FUNCTION_STARTSTRATEGY = "STARTSTRATEGY";

    public static String FUNCTION_BUSINESS_OPERATION = "BUSINESSOPERATE";

    public static String FUNCTION_EVENT = "EVENT";

    /**
     * The executor compares this with equals; only ENGQRY and ENGOPT turn on request logging.
     */
    String getActionType();

    String getActionName();

    Long getProcessDefID();

    Long getProcessInstID();

    Long getParentProcessInstID();

    Long getActivityInstID();

    Long getWorkItemID();

    /**
     * The executor calls this exactly once per executeAction and returns its result unchanged.
     */
    Object execute() throws Throwable;

    String getBeforeActionMessage();

    String getAfterActionMessage();

}
