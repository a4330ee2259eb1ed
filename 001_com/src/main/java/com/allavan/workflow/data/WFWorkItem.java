/*
 * Carries one work item's runtime data: its identity and state, the participant it is assigned to,
 * its time limits and times, the action URL, and the process and activity it belongs to. The
 * setters store values as given, with no checks and no derived fields. getDataObject, inherited
 * from WFUserObject, copies them into an SDO object of type WFWorkItem by property name. The
 * bizObject map and the participants list start empty rather than null.
 */
package com.allavan.workflow.data;

import com.allavan.workflow.omservice.WFParticipant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作项对象：工作项的运行数据，字段与 WFWorkItem 表的列同名。
 */
public class WFWorkItem extends WFUserObject {

	private static final long serialVersionUID = 1L;

	/**
	 * workItemID and the other long IDs default to 0. Because they are primitives, getDataObject
	 * always copies them, 0 included.
	 */
	private long workItemID;
	private String workItemName;
	private String workItemType;
	private String workItemDesc;
	/**
	 * currentState and bizState are separate int codes; setting one never changes the other.
	 */
	private int currentState;
	private int bizState;
	/**
	 * participant and partiName hold a single participant as text, apart from the participants
	 * list below; nothing keeps the two in step.
	 */
	private String participant;
	private String partiName;
	private int priority;
	/**
	 * isTimeOut is held as a String; this class never turns it into a boolean.
	 */
	private String isTimeOut;
	private long limitNum;
	private String limitNumDesc;
	/**
	 * The time fields are strings. If the SDO type declares one as a Date, getDataObject expects
	 * yyyyMMddHHmmss text and rejects other formats with IllegalArgumentException; an empty string
	 * is skipped.
	 */
	private String createTime;
	private String startTime;
	private String endTime;
	private String finalTime;
	private String remindTime;
	/**
	 * actionURL, urlType and actionMask are stored as plain text, with no parsing or validation.
	 */
	private String actionURL;
	private String urlType;
	private String actionMask;
	private String allowAgent;
	/**
	 * The process fields are held on this item itself; changing them does not affect any
	 * WFProcessInst object.
	 */
	private long processInstID;
	private String processInstName;
	private long processDefID;
	private String processDefName;
	private String processChName;
	private long activityInstID;
	private String activityInstName;
	/**
	 * activityDefID is a String while activityInstID is a long, so passing one where the other is
	 * expected will not compile.
	 */
	private String activityDefID;
	/**
	 * statesList is a single String, not a list type; any format inside it is up to the caller.
	 */
	private String statesList;
	private int timeOutNum;
	private String timeOutNumDesc;
	private long rootProcInstID;
	private String assistant;
	private String assistantName;
	/** 工作项所在流程的业务数据，按字段名 */
	private Map bizObject = new HashMap();

	/** 工作项的参与者（查询时按需填入） */
	private List<WFParticipant> participants = new ArrayList<WFParticipant>();

	public long getWorkItemID() {
		return workItemID;
	}

	public void setWorkItemID(long workItemID) {
		this.workItemID = workItemID;
	}

	public String getWorkItemName() {
		return workItemName;
	}

	public void setWorkItemName(String workItemName) {
		this.workItemName = workItemName;
	}

	public String getWorkItemType() {
		return workItemType;
	}

	public void setWorkItemType(String workItemType) {
		this.workItemType = workItemType;
	}

	public String getWorkItemDesc() {
		return workItemDesc;
	}

	public void setWorkItemDesc(String workItemDesc) {
		this.workItemDesc = workItemDesc;
	}

	public int getCurrentState() {
		return currentState;
	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}

	public int getBizState() {
		return bizState;
	}

	public void setBizState(int bizState) {
		this.bizState = bizState;
	}

	public String getParticipant() {
		return participant;
	}

	public void setParticipant(String participant) {
		this.participant = participant;
	}

	public String getPartiName() {
		return partiName;
	}

	public void setPartiName(String partiName) {
		this.partiName = partiName;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getIsTimeOut() {
		return isTimeOut;
	}

	public void setIsTimeOut(String isTimeOut) {
		this.isTimeOut = isTimeOut;
	}

	public long getLimitNum() {
		return limitNum;
	}

	public void setLimitNum(long limitNum) {
		this.limitNum = limitNum;
	}

	public String getLimitNumDesc() {
		return limitNumDesc;
	}

	public void setLimitNumDesc(String limitNumDesc) {
		this.limitNumDesc = limitNumDesc;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getFinalTime() {
		return finalTime;
	}

	public void setFinalTime(String finalTime) {
		this.finalTime = finalTime;
	}

	public String getRemindTime() {
		return remindTime;
	}

	public void setRemindTime(String remindTime) {
		this.remindTime = remindTime;
	}

	public String getActionURL() {
		return actionURL;
	}

	public void setActionURL(String actionURL) {
		this.actionURL = actionURL;
	}

	public String getUrlType() {
		return urlType;
	}

	public void setUrlType(String urlType) {
		this.urlType = urlType;
	}

	public String getActionMask() {
		return actionMask;
	}

	public void setActionMask(String actionMask) {
		this.actionMask = actionMask;
	}

	public String getAllowAgent() {
		return allowAgent;
	}

	public void setAllowAgent(String allowAgent) {
		this.allowAgent = allowAgent;
	}

	public long getProcessInstID() {
		return processInstID;
	}

	public void setProcessInstID(long processInstID) {
		this.processInstID = processInstID;
	}

	public String getProcessInstName() {
		return processInstName;
	}

	public void setProcessInstName(String processInstName) {
		this.processInstName = processInstName;
	}

	public long getProcessDefID() {
		return processDefID;
	}

	public void setProcessDefID(long processDefID) {
		this.processDefID = processDefID;
	}

	public String getProcessDefName() {
		return processDefName;
	}

	public void setProcessDefName(String processDefName) {
		this.processDefName = processDefName;
	}

	public String getProcessChName() {
		return processChName;
	}

	public void setProcessChName(String processChName) {
		this.processChName = processChName;
	}

	public long getActivityInstID() {
		return activityInstID;
	}

	public void setActivityInstID(long activityInstID) {
		this.activityInstID = activityInstID;
	}

	public String getActivityInstName() {
		return activityInstName;
	}

	public void setActivityInstName(String activityInstName) {
		this.activityInstName = activityInstName;
	}

	public String getActivityDefID() {
		return activityDefID;
	}

	public void setActivityDefID(String activityDefID) {
		this.activityDefID = activityDefID;
	}

	public String getStatesList() {
		return statesList;
	}

	public void setStatesList(String statesList) {
		this.statesList = statesList;
	}

	public int getTimeOutNum() {
		return timeOutNum;
	}

	public void setTimeOutNum(int timeOutNum) {
		this.timeOutNum = timeOutNum;
	}

	public String getTimeOutNumDesc() {
		return timeOutNumDesc;
	}

	public void setTimeOutNumDesc(String timeOutNumDesc) {
		this.timeOutNumDesc = timeOutNumDesc;
	}

	public long getRootProcInstID() {
		return rootProcInstID;
	}

	public void setRootProcInstID(long rootProcInstID) {
		this.rootProcInstID = rootProcInstID;
	}

	public String getAssistant() {
		return assistant;
	}

	public void setAssistant(String assistant) {
		this.assistant = assistant;
	}

	public String getAssistantName() {
		return assistantName;
	}

	public void setAssistantName(String assistantName) {
		this.assistantName = assistantName;
	}

	public Map getBizObject() {
		return bizObject;
	}

	/**
	 * Stores the given map itself, not a copy, so later changes the caller makes to it show
	 * through getBizObject.
	 */
	public void setBizObject(Map bizObject) {
		this.bizObject = bizObject;
	}

	/**
	 * Returns the live list, so adding to it changes this work item.
	 */
	public List<WFParticipant> getParticipants() {
		return participants;
	}

	public void setParticipants(List<WFParticipant> participants) {
		this.participants = participants;
	}
}
