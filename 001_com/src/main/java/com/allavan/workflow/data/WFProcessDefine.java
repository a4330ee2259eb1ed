/*
 * Bean carrying a process definition's registration record. It holds a numeric ID, internal and
 * display names, a description, a state code and current flag, create and update times, and a
 * version sign and description. It also holds the owning package, owner and operator, whether
 * active instances exist, a catalog UUID, and a long-process marker. IWFSecurityManager's
 * startable-process queries return lists of it.
 */
package com.allavan.workflow.data;

/**
 * 流程定义对象：已发布流程定义的登记数据。
 */
public class WFProcessDefine extends WFUserObject {

	private static final long serialVersionUID = 1L;

	/**
	 * A long ID, the same key that IWFDefinitionPublishManager and
	 * IWFSecurityManager.hasAccessProcessPermission take.
	 */
	private long processDefID;
	private String processDefName;
	private String processChName;
	private String description;
	/**
	 * Int state code defaulting to 0; the bean does not restrict its values.
	 */
	private int currentState;
	/**
	 * A separate string flag, independent of currentState; neither is derived from the other here.
	 */
	private String currentFlag;
	/**
	 * Create and update times are strings and are not parsed by this class.
	 */
	private String createTime;
	private String updateTime;
	private String versionSign;
	private String versionDesc;
	private String packageID;
	private String packageName;
	private String processDefOwner;
	private String operator;
	/**
	 * Despite the has- prefix this is a String, not a boolean, so callers compare its text.
	 */
	private String hasActiveInstance;
	/**
	 * Catalog reference held as a UUID string, null until set.
	 */
	private String catalogUUID;
	/**
	 * A string flag rather than a boolean, despite the name.
	 */
	private String longProcess;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getCurrentState() {
		return currentState;
	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}

	public String getCurrentFlag() {
		return currentFlag;
	}

	public void setCurrentFlag(String currentFlag) {
		this.currentFlag = currentFlag;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getVersionSign() {
		return versionSign;
	}

	public void setVersionSign(String versionSign) {
		this.versionSign = versionSign;
	}

	public String getVersionDesc() {
		return versionDesc;
	}

	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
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

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getHasActiveInstance() {
		return hasActiveInstance;
	}

	public void setHasActiveInstance(String hasActiveInstance) {
		this.hasActiveInstance = hasActiveInstance;
	}

	public String getCatalogUUID() {
		return catalogUUID;
	}

	public void setCatalogUUID(String catalogUUID) {
		this.catalogUUID = catalogUUID;
	}

	public String getLongProcess() {
		return longProcess;
	}

	public void setLongProcess(String longProcess) {
		this.longProcess = longProcess;
	}
}
