/*
 * Names four strategy options as public static strings, each equal to its own field name.
 */
package com.peldelia.workflow.api.consts;

public class HistoryTransStrategy {
	public static String TIME_BASED="TIME_BASED";
	
	public static String ON_FINISH="ON_FINISH";
	
	public static String NEVER="NEVER";
	
	public static String ON_START="ON_START";
}
