/*
 * Holds the runtime data of one process instance as plain bean properties with no logic of their
 * own. WFUserObject.getDataObject, inherited here, reads each property through its getter and
 * copies it into an SDO object of type WFProcessInst by property name, so renaming a getter
 * changes which SDO property receives the value. The numeric fields are primitives, so they
 * default to 0 and are always copied; String fields left null are skipped.
 */
package com.allavan.workflow.data;

/**
 * 流程实例对象：流程实例的运行数据（标识、状态、时限、父子关系）。
 */
public class WFProcessInst extends WFUserObject {

	private static final long serialVersionUID = 1L;

	/**
	 * The identifiers are long primitives: 0 until set, and copied into the data object even when
	 * 0, unlike null strings.
	 */
	private long processInstID;
	private String processInstName;
	private String processInstDesc;
	private long processDefID;
	private String processDefName;
	private String creator;
	private String owner;
	/**
	 * currentState and priority are bare int codes; no range or allowed values are checked here,
	 * and any int is stored.
	 */
	private int currentState;
	private int priority;
	/**
	 * limitNum is numeric while limitNumDesc is free text; the two are set independently and
	 * nothing keeps them in step.
	 */
	private long limitNum;
	private String limitNumDesc;
	/**
	 * All five time fields are strings. When the SDO type declares a property of this name as a
	 * Date, getDataObject parses the string with pattern yyyyMMddHHmmss and throws
	 * IllegalArgumentException on any other format; an empty string leaves that property unset.
	 */
	private String createTime;
	private String startTime;
	private String endTime;
	private String finalTime;
	private String remindTime;
	/**
	 * parentProcID and parentActID are plain longs defaulting to 0; nothing here checks that they
	 * refer to an existing process or activity.
	 */
	private long parentProcID;
	private long parentActID;
	/**
	 * isTimeOut is a String, not a boolean, so it holds whatever the caller stores; timeOutNum
	 * beside it is an int.
	 */
	private String isTimeOut;
	private int timeOutNum;
	private String timeOutNumDesc;
	private String updateVersion;
	private String catalogUUID;
	private String catalogName;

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

	public String getProcessInstDesc() {
		return processInstDesc;
	}

	public void setProcessInstDesc(String processInstDesc) {
		this.processInstDesc = processInstDesc;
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

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public int getCurrentState() {
		return currentState;
	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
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

	public long getParentProcID() {
		return parentProcID;
	}

	public void setParentProcID(long parentProcID) {
		this.parentProcID = parentProcID;
	}

	public long getParentActID() {
		return parentActID;
	}

	public void setParentActID(long parentActID) {
		this.parentActID = parentActID;
	}

	public String getIsTimeOut() {
		return isTimeOut;
	}

	public void setIsTimeOut(String isTimeOut) {
		this.isTimeOut = isTimeOut;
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

	public String getUpdateVersion() {
		return updateVersion;
	}

	public void setUpdateVersion(String updateVersion) {
		this.updateVersion = updateVersion;
	}

	public String getCatalogUUID() {
		return catalogUUID;
	}

	public void setCatalogUUID(String catalogUUID) {
		this.catalogUUID = catalogUUID;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}
}
