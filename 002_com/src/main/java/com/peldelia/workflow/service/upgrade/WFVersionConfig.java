/*
 * Holds the version labels and getCurrentVersion, the target the upgrade manager compares with the
 * stored database version. A database on any other label needs upgrading.
 */
package com.peldelia.workflow.service.upgrade;

/**
 * 记录工作流版本的类。
 */
public class WFVersionConfig {

	public static final String V10="V1.0";
	public static final String V20="V2.0";
	public static final String V30="V3.0";
	public static final String V40="V4.0";
	public static final String V41="V4.1";
	public static final String V42="V4.2";
	public static final String V43="V4.3";
	public static final String V44="V4.4";
	
	public static String getCurrentVersion(){
		return V44;		
	}
}
