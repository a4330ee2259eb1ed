/*
 * Carries a process definition as a catalog resource: it inherits catalogUUID from
 * WFBizResourceObject and maps the abstract primary-key pair onto processDefID. getPKValue renders
 * the Long ID as decimal text and setPKValue parses it back, so the key round-trips through the
 * string-based API that every resource kind shares. The two numeric fields start at fixed negative
 * values instead of null, while every String field starts null. Times, flags and states are kept
 * as plain strings or numbers and are not parsed or checked here.
 */
package com.peldelia.bps.data;

/**
 * A process definition seen as a business resource of a catalog; its key is the process definition ID.
 */
public class WFBizProcessDef extends WFBizResourceObject {

	private static final long serialVersionUID = 1L;

	/** Unset until saved: the values the manager and its helper read as unset (and the template copies). */
	private Long processDefID = -9223372036854775807L;
	private String processDefName;
	private String processDefCHName;
	private String createTime;
	private String currentFlag;
	/**
	 * Boxed but non-null by default, so on a new bean getCurrentState returns this negative value
	 * and unboxing it does not throw unless a caller has set null explicitly.
	 */
	private Integer currentState = -2147483647;
	private String description;
	private String hasActiveInstance;
	private String modifyState;
	private String operator;
	private String packageID;
	private String packageName;
	private String processDefOwner;
	private String updateTime;
	private String versionDesc;
	private String versionSign;

	public Long getProcessDefID() {
		return processDefID;
	}

	public void setProcessDefID(Long processDefID) {
		this.processDefID = processDefID;
	}

	public String getProcessDefName() {
		return processDefName;
	}

	public void setProcessDefName(String processDefName) {
		this.processDefName = processDefName;
	}

	public String getProcessDefCHName() {
		return processDefCHName;
	}

	public void setProcessDefCHName(String processDefCHName) {
		this.processDefCHName = processDefCHName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCurrentFlag() {
		return currentFlag;
	}

	public void setCurrentFlag(String currentFlag) {
		this.currentFlag = currentFlag;
	}

	public Integer getCurrentState() {
		return currentState;
	}

	public void setCurrentState(Integer currentState) {
		this.currentState = currentState;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHasActiveInstance() {
		return hasActiveInstance;
	}

	public void setHasActiveInstance(String hasActiveInstance) {
		this.hasActiveInstance = hasActiveInstance;
	}

	public String getModifyState() {
		return modifyState;
	}

	public void setModifyState(String modifyState) {
		this.modifyState = modifyState;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getPackageID() {
		return packageID;
	}

	public void setPackageID(String packageID) {
		this.packageID = packageID;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getProcessDefOwner() {
		return processDefOwner;
	}

	public void setProcessDefOwner(String processDefOwner) {
		this.processDefOwner = processDefOwner;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getVersionDesc() {
		return versionDesc;
	}

	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
	}

	public String getVersionSign() {
		return versionSign;
	}

	public void setVersionSign(String versionSign) {
		this.versionSign = versionSign;
	}

	/**
	 * Null maps to null; otherwise Long.toString gives decimal text, so a bean still holding the
	 * default yields "-9223372036854775807" rather than null.
	 */
	public String getPKValue() {
		return processDefID == null ? null : processDefID.toString();
	}

	/**
	 * Inverse of getPKValue: null clears the ID, and any other text must be a decimal long,
	 * because Long.valueOf throws NumberFormatException on text such as "abc" or a number outside
	 * the long range. For example, setPKValue("42") stores 42L, and getPKValue then returns "42".
	 */
	public void setPKValue(String pkValue) {
		this.processDefID = pkValue == null ? null : Long.valueOf(pkValue);
	}
}
