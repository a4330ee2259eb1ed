/*
 * Business-data event that carries the affected table name and a map of business values alongside
 * the process instance ID. The four-argument constructor sets type, instance, table and map in one
 * step, while the empty one leaves them to the setters.
 */
package com.peldelia.workflow.event.framework;

import java.util.Map;

/**
 * Event about the business data of a process instance: saved (80001), updated (80002) or
 * deleted (80003).
 */
public class WFBizEvent extends WFEvent {

	private String tableName;

	private Map<String, Object> bizInfo;

	public WFBizEvent() {
	}

	public WFBizEvent(int type, long procInstID, String tableName, Map<String, Object> bizInfo) {
		super(type);
		setProcInstID(procInstID);
		this.tableName = tableName;
		this.bizInfo = bizInfo;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public Map<String, Object> getBizInfo() {
		return bizInfo;
	}

	public void setBizInfo(Map<String, Object> bizInfo) {
		this.bizInfo = bizInfo;
	}
}
