/*
 * Describes an event on an activity: its type, a description and the tool application run for it.
 */
package com.peldelia.workflow.model.definition;

import com.peldelia.workflow.util.ToStringHelp;

/**
 * 代表节点上的事件对象
 */
public class TriggerEvent {
	String eventType = "";
	String description = "";
	/**
	 * Created with the event and has no setter, so the application is configured through
	 * getToolAppInfo.
	 */
	ToolAppInfo toolAppInfo = new ToolAppInfo();

	@Override
	public String toString() {
		// Only the event type is printed, after the line prefix from
		// ToStringHelp.getPreLineString.
		String ret = ToStringHelp.getPreLineString() + "TriggerEvent:   ";
		ret += ToStringHelp.getFieldString("eventType",  this.eventType );
		return ret;

	}

	public String getEventType() {
		return eventType;
	}

	public ToolAppInfo getToolAppInfo() {
		return toolAppInfo;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
