/*
 * Holds one process definition in two forms side by side, the WFProcess model object and the
 * WFProcessDefineInternal entity, through plain getters and setters.
 */
package com.peldelia.workflow.process.service.def;

import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;

public class ProcessDefinition {
	
	/**
	 * Both fields start null and stay so until set; nothing here keeps the two forms consistent
	 * with each other.
	 */
	private WFProcess processDefineObject=null;
	private WFProcessDefineInternal processDefineInternal=null;
	/**
	 * @return the processDefineInternal
	 */
	public WFProcessDefineInternal getProcessDefineInternal() {
		return processDefineInternal;
	}
	/**
	 * @param processDefineInternal the processDefineInternal to set
	 */
	public void setProcessDefineInternal(WFProcessDefineInternal processDefineInternal) {
		this.processDefineInternal = processDefineInternal;
	}
	/**
	 * @return the processDefineObject
	 */
	public WFProcess getProcessDefineObject() {
		return processDefineObject;
	}
	/**
	 * @param processDefineObject the processDefineObject to set
	 */
	public void setProcessDefineObject(WFProcess processDefineObject) {
		this.processDefineObject = processDefineObject;
	}

}
