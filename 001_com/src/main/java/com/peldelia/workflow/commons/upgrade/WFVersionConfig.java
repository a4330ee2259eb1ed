/*
 * Version labels and the fixed target, V4.0, that the stored database version is compared against.
 */
package com.peldelia.workflow.commons.upgrade;

public class WFVersionConfig
{
	public static final String V10 = "V1.0";
	public static final String V20 = "V2.0";
	public static final String V30 = "V3.0";
	public static final String V40 = "V4.0";

	//	当前的数据库的版本信息。
	public static String getCurrentVersion()
	{
		return "V4.0";
	}
}
