/*
 * Bean for one process log record: fixed properties as strings (index, source, operate type,
 * activity and work-item IDs, time, content) plus an ordered map of extended attributes.
 * IWFProcessLogManager's queries return lists of it.
 */
package com.allavan.workflow.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 流程日志消息：流程日志中的一条记录。
 */
public class WFMessage extends WFUserObject {

	private static final long serialVersionUID = 1L;

	/**
	 * The index and all IDs are strings here, although IWFProcessLogManager takes IDs as longs, so
	 * callers convert where needed, e.g. Long.parseLong(getWorkItemID()).
	 */
	private String index;
	private String from;
	private String operateType;
	private String actInstID;
	private String actDefID;
	private String workItemID;
	private String time;
	private String content;

	/** 日志记录上除固定属性之外的其余属性，按出现顺序保存 */
	private Map<String, String> extendAttrs = new LinkedHashMap<String, String>();

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getOperateType() {
		return operateType;
	}

	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}

	public String getActInstID() {
		return actInstID;
	}

	public void setActInstID(String actInstID) {
		this.actInstID = actInstID;
	}

	public String getActDefID() {
		return actDefID;
	}

	public void setActDefID(String actDefID) {
		this.actDefID = actDefID;
	}

	public String getWorkItemID() {
		return workItemID;
	}

	public void setWorkItemID(String workItemID) {
		this.workItemID = workItemID;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Map<String, String> getExtendAttrs() {
		return extendAttrs;
	}

	/**
	 * Replaces the map by reference. Passing null makes later addExtendAttrs calls throw
	 * NullPointerException, and passing a map without a linked order loses insertion order.
	 */
	public void setExtendAttrs(Map<String, String> extendAttrs) {
		this.extendAttrs = extendAttrs;
	}

	/**
	 * Puts into the current map. A repeated name overwrites its value, and in a LinkedHashMap the
	 * key keeps its first position.
	 */
	public void addExtendAttrs(String name, String value) {
		this.extendAttrs.put(name, value);
	}
}
