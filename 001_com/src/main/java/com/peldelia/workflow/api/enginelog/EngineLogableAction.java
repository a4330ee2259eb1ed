/*
 * Describes a unit of engine work that EngineLogExecutor runs and audits: its type, name and IDs,
 * the work itself in execute(), and the messages logged before and after it.
 */
package com.peldelia.workflow.api.enginelog;

public interface EngineLogableAction {
	/**
	 * Values for getActionType(); EngineLogExecutor skips audit logging for ENGQRY.
	 */
	public static String FUNCTION_ENGQRY = "ENGQRY";
	public static String FUNCTION_ENGOPT = "ENGOPT";
	public static String FUNCTION_APP = "APP";
	public static String FUNCTION_TRIGGER = "TRIGGER";
	public static String FUNCTION_TIMER = "TIMER";
	public static String FUNCTION_FETCHPARTI = "FETCHPARTI";
	public static String FUNCTION_ROLLBACK = "ROLLBACK";
	public static String FUNCTION_STARTSTRATEGY = "STARTSTRATEGY";

		String getActionType();

		String getActionName();

		Long getProcessDefID();

		Long getProcessInstID();

		Long getActivityInstID();

		Long getWorkItemID();

		/**
		 * The only method that does the work; its result is returned by EngineLogExecutor
		 * unchanged.
		 */
		Object execute() throws Throwable;
		
		String getBeforeActionMessage();

		String getAfterActionMessage();
	}
