package com.peldelia.workflow.service.das.model.entities;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.ext.data.sdo.helper.ExtendedTypeHelper;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;
import commonj.sdo.Type;
import commonj.sdo.helper.DataFactory;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Audit record kept as plain fields rather than a wrapped user object; convert2DataObject copies
 * them into an SDO of type com.allavan.workflow.data/WFAuditRecord, and getUserObject always returns
 * null.
 */
public class WFAuditRecord extends PersistentObject {
	
	/**
	 * Every long ID field starts at Long.MIN_VALUE + 1 rather than 0. An unset ID is passed to the
	 * data object with that value, not left empty.
	 */
	private long auditRecordID = Long.MIN_VALUE + 1;   
	/**
	 * String fields start null and are passed to the data object as they are. Only createTime is
	 * left unset when null.
	 */
	private String uniqueID = null;   
	private String logOccasion = null;   
	private String actionType = null;   
	private String actionName = null;   
	private String userName = null;   
	private String createTime = null;   
	private String ipAddress = null;   
	private String optionLevel = null;   
	/**
	 * processDefineID keeps this spelling in both the field and the data object property name, so
	 * renaming one breaks the match.
	 */
	private long processDefineID = Long.MIN_VALUE + 1;   
	private long processInstID = Long.MIN_VALUE + 1;   
	private long activityInstID = Long.MIN_VALUE + 1;   
	private long workItemID = Long.MIN_VALUE + 1;
	
	private String message = null;
	
	public String getMessage() {
		return message;
	}

	@Override
	public DataObject convert2DataObject() {
		Type type = ExtendedTypeHelper.INSTANCE.getType("com.allavan.workflow.data", "WFAuditRecord");
		
		DataObject dataObject = DataFactory.INSTANCE.create(type);

		// The data object takes Object values, so each long is boxed before it is set.
		dataObject.set("auditRecordID", Long.valueOf(auditRecordID));
		dataObject.set("uniqueID", uniqueID);
		dataObject.set("logOccasion", logOccasion);
		dataObject.set("actionType", actionType);
		dataObject.set("actionName", actionName);
		dataObject.set("userName", userName);
		try {
			// A null createTime leaves the property unset. Otherwise the text must match
			// yyyyMMddHHmmss: fourteen digits, from the four-digit year down to seconds.
			if (createTime != null) {
				dataObject.set("createTime", df.parse(createTime));
			}
		} catch (ParseException e) {
			// On a parse failure, createTime is left unset, the stack trace is printed, and the
			// remaining fields are still copied.
			e.printStackTrace();
		}
		dataObject.set("ipAddress", ipAddress);
		dataObject.set("optionLevel", optionLevel);
		// Any ID never set is written as -9223372036854775807 (Long.MIN_VALUE + 1), not left empty
		// or 0.
		dataObject.set("processDefineID", Long.valueOf(processDefineID));
		dataObject.set("processInstID", Long.valueOf(processInstID));
		dataObject.set("activityInstID", Long.valueOf(activityInstID));
		dataObject.set("workItemID", Long.valueOf(workItemID));
		// message is set after the time handling, so a bad createTime does not stop it being
		// copied.
		dataObject.set("message", message);
		
		return dataObject;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * The formatter is a field initializer, so it exists before any method runs, even though it is
	 * declared after convert2DataObject. SimpleDateFormat keeps state while parsing, so each
	 * record has its own and it should not be shared across threads.
	 */
	private DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

	@Override
	public WFUserObject getUserObject() {
		return null;
	}

	@Override
	public Object getKeyValue() {
		// The key is auditRecordID boxed as a Long, including the Long.MIN_VALUE + 1 default.
		return new Long(getAuditRecordID());
	}

	/**
	 * 返回 the auditRecordID.
	 */
	public long getAuditRecordID() {
		// This returns Long.MIN_VALUE + 1 until an id is set.
		return auditRecordID;
	}
	
	/**
	 * 设置 auditRecordID.
	 * 
	 * @param auditRecordID The auditRecordID to set.
	 */
	public void setAuditRecordID(long auditRecordID) {
		// Setters in this class assign directly and never call logUpdate, so changes made while
		// cached are not logged.
		this.auditRecordID = auditRecordID;
	}
	
	/**
	 * 返回 the uniqueID.
	 */
	public String getUniqueID() {
		return uniqueID;
	}
	
	/**
	 * 设置 uniqueID.
	 * 
	 * @param uniqueID The uniqueID to set.
	 */
	public void setUniqueID(String uniqueID) {
		this.uniqueID = uniqueID;
	}
	
	/**
	 * 返回 the logOccasion.
	 */
	public String getLogOccasion() {
		return logOccasion;
	}
	
	/**
	 * 设置 logOccasion.
	 * 
	 * @param logOccasion The logOccasion to set.
	 */
	public void setLogOccasion(String logOccasion) {
		this.logOccasion = logOccasion;
	}
	
	/**
	 * 返回 the actionType.
	 */
	public String getActionType() {
		return actionType;
	}
	
	/**
	 * 设置 actionType.
	 * 
	 * @param actionType The actionType to set.
	 */
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	
	/**
	 * 返回 the actionName.
	 */
	public String getActionName() {
		return actionName;
	}
	
	/**
	 * 设置 actionName.
	 * 
	 * @param actionName The actionName to set.
	 */
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	
	/**
	 * 返回 the userName.
	 */
	public String getUserName() {
		return userName;
	}
	
	/**
	 * 设置 userName.
	 * 
	 * @param userName The userName to set.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	/**
	 * 返回 the createTime.
	 */
	public String getCreateTime() {
		return createTime;
	}
	
	/**
	 * 设置 createTime.
	 * 
	 * @param createTime The createTime to set.
	 */
	public void setCreateTime(String createTime) {
		// The text is stored unchecked. Only convert2DataObject requires the fourteen-digit
		// yyyyMMddHHmmss form, and there a mismatch is printed and the property skipped.
		this.createTime = createTime;
	}
	
	/**
	 * 返回 the ipAddress.
	 */
	public String getIpAddress() {
		return ipAddress;
	}
	
	/**
	 * 设置 ipAddress.
	 * 
	 * @param ipAddress The ipAddress to set.
	 */
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	
	/**
	 * 返回 the optionLevel.
	 */
	public String getOptionLevel() {
		return optionLevel;
	}
	
	/**
	 * 设置 optionLevel.
	 * 
	 * @param optionLevel The optionLevel to set.
	 */
	public void setOptionLevel(String optionLevel) {
		this.optionLevel = optionLevel;
	}
	
	/**
	 * 返回 the processInstID.
	 */
	public long getProcessInstID() {
		return processInstID;
	}
	
	/**
	 * 设置 processInstID.
	 * 
	 * @param processInstID The processInstID to set.
	 */
	public void setProcessInstID(long processInstID) {
		this.processInstID = processInstID;
	}
	
	/**
	 * 返回 the activityInstID.
	 */
	public long getActivityInstID() {
		return activityInstID;
	}
	
	/**
	 * 设置 activityInstID.
	 * 
	 * @param activityInstID The activityInstID to set.
	 */
	public void setActivityInstID(long activityInstID) {
		this.activityInstID = activityInstID;
	}
	
	/**
	 * 返回 the workItemID.
	 */
	public long getWorkItemID() {
		return workItemID;
	}
	
	/**
	 * 设置 workItemID.
	 * 
	 * @param workItemID The workItemID to set.
	 */
	public void setWorkItemID(long workItemID) {
		this.workItemID = workItemID;
	}
	
	/**
	 * 返回 the processDefineID.
	 */
	public long getProcessDefineID() {
		return processDefineID;
	}
	
	/**
	 * 设置 processDefineID.
	 * 
	 * @param processDefineID The processDefineID to set.
	 */
	public void setProcessDefineID(long processDefineID) {
		this.processDefineID = processDefineID;
	}
}
