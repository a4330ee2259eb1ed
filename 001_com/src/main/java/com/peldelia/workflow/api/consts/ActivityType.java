/*
 * Defines the string codes for activity kinds and maps each one to a Chinese display name.
 */
package com.peldelia.workflow.api.consts;

public class ActivityType {
	/**
	 * 活动类型定义:人工   
	 */
	public static final String AT_MANUAL = "manual";   
	/**
	 * 活动类型定义:路由
	 */
	public static final String AT_ROUTE = "route"; 
	/**
	 * 活动类型定义:自动
	 */
	public static final String AT_TOOL = "toolapp"; 
	/**
	 * 活动类型定义:子流程
	 */
	public static final String AT_SUBFLOW = "subflow";
	/**
	 * 活动类型定义:开始
	 */
	public static final String AT_START = "start";
	/**
	 * 活动类型定义:结束
	 */
	public static final String AT_FINISH = "finish";
	
	/**
	 * type must not be null, since equals is called on it; matching is exact and case-sensitive,
	 * so "Manual" or an unknown code returns an empty string.
	 */
	public static String getTypeName(String type) {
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
		}
		return "";
	}
}
