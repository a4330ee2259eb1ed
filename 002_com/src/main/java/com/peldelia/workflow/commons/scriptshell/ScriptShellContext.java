package com.peldelia.workflow.commons.scriptshell;

import com.peldelia.workflow.model.definition.RelativeDataField;

/**
 * 此对象的主要作用是在脚本代码编译时使用，
 * 统一传递编译所需的信息。
 * 
 */
public class ScriptShellContext {
	
	
	/**
	 * 逻辑流程定义
	 */
	private String processDefName; 
	
	/**
	 * 来源活动id
	 */
	private String fromActID;
	
	/**
	 * 目标活动id
	 */
	private String toActID;
	
	/**
	 * 相关业务变量类型信息
	 */
	private RelativeDataField[] dataFields;
	
	/**
	 * 脚本代码
	 */
	private String scriptCode;
	
	/**
	 * 编译生成的类名
	 */
	private String className;
	
	/**
	 * 编译生成的包名
	 */
	private String packageName;

	
	/**
	 * @return the scriptCode
	 */
	public String getScriptCode() {
		return scriptCode;
	}

	/**
	 * @param scriptCode the scriptCode to set
	 */
	public void setScriptCode(String scriptCode) {
		this.scriptCode = scriptCode;
	}

	/**
	 * @return the processDefName
	 */
	public String getProcessDefName() {
		return processDefName;
	}

	/**
	 * @param processDefName the processDefName to set
	 */
	public void setProcessDefName(String processDefName) {
		this.processDefName = processDefName;
	}

	/**
	 * @return the fromActID
	 */
	public String getFromActID() {
		return fromActID;
	}

	/**
	 * @param fromActID the fromActID to set
	 */
	public void setFromActID(String fromActID) {
		this.fromActID = fromActID;
	}

	/**
	 * @return the toActID
	 */
	public String getToActID() {
		return toActID;
	}

	/**
	 * @param toActID the toActID to set
	 */
	public void setToActID(String toActID) {
		this.toActID = toActID;
	}

	/**
	 * @return the dataFields
	 */
	public RelativeDataField[] getDataFields() {
		return dataFields;
	}

	/**
	 * @param dataFields the dataFields to set
	 */
	public void setDataFields(RelativeDataField[] dataFields) {
		this.dataFields = dataFields;
	}

	/**
	 * @return the className
	 */
	public String getClassName() {
		// By default the name is fromActID_toActID, worked out on first call and cached. Changing
		// the activity IDs later does not change it.
		if(className==null)
			className = this.fromActID+"_"+this.toActID;
		return className;
	}

	/**
	 * @param className the className to set
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * @return the packageName
	 */
	public String getPackageName() {
		// Falls back to the process definition name, cached on first call, so that name must be a
		// valid Java package.
		if(packageName==null)
			packageName = this.processDefName;
		return packageName;
	}

	/**
	 * @param packageName the packageName to set
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

}
