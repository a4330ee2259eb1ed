/*
 * Holds the string values of activity types and maps each of them to its Chinese display name.
 */
package com.peldelia.workflow.model.consts;

/**
 * 活动实例类型定义库.
 * 
 */
public class ActivityType {
	/** 人工活动. */
	public final static String AT_MANUAL = "manual";

	/** 路由活动. */
	public final static String AT_ROUTE = "route";

	/** 自动活动. */
	public final static String AT_TOOL = "toolapp";

	/** 子流程活动. */
	public final static String AT_SUBFLOW = "subflow";
	
	/** webservice活动. */
	public final static String AT_WEBSERVICE = "webservice";

	/** 开始活动. */
	public final static String AT_START = "start";

	/** 结束活动. */
	public final static String AT_FINISH = "finish";

	/**
	 * 得到类型的描述.
	 */
	public static String getTypeName(String type) {
		// type.equals is called first, so a null type throws NullPointerException. Values are
		// matched case-sensitively, and an unknown value returns an empty string.
		if (type.equals(AT_MANUAL)) {
			return "人工活动";
		} else if (type.equals(AT_ROUTE)) {
			return "路由活动";
		} else if (type.equals(AT_TOOL)) {
			return "自动活动";
		} else if (type.equals(AT_SUBFLOW)) {
			return "子流程活动";
		} else if (type.equals(AT_START)) {
			return "开始活动";
		} else if (type.equals(AT_FINISH)) {
			return "结束活动";
		} else if (type.equals(AT_WEBSERVICE)) {
			return "webservice活动";
		} else {
			return "";
		}
	}

}
