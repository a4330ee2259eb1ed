/*
 * Mutable holder for one script's inputs: the process definition name used in the check thread's
 * name, the from and to activity ids, the data fields and the condition code. All are null until
 * set.
 */
package com.peldelia.workflow.commons.scriptshell;

import com.peldelia.workflow.model.definition.RelativeDataField;

public class ScriptShellContext {
	
	private String processDefName;
	
	private String fromActID;
	
	private String toActID;
	
	/**
	 * Generator declares each entry as a local inside valueOf; a null array yields no locals.
	 */
	private RelativeDataField[] dataFields;
	
	private String scriptCode;

	public String getScriptCode() {
		return scriptCode;
	}

	public void setScriptCode(String scriptCode) {
		this.scriptCode = scriptCode;
	}

	public String getProcessDefName() {
		return processDefName;
	}

	public void setProcessDefName(String processDefName) {
		this.processDefName = processDefName;
	}

	public String getFromActID() {
		return fromActID;
	}

	public void setFromActID(String fromActID) {
		this.fromActID = fromActID;
	}

	public String getToActID() {
		return toActID;
	}

	public void setToActID(String toActID) {
		this.toActID = toActID;
	}

	public RelativeDataField[] getDataFields() {
		return dataFields;
	}

	public void setDataFields(RelativeDataField[] dataFields) {
		this.dataFields = dataFields;
	}

}
