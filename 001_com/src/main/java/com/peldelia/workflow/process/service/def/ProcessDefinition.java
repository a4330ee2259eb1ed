/*
 * Pairs two views of one process definition: the WFProcess model and the WFProcessDefineInternal
 * record. They are independent mutable fields that start null, and nothing here keeps them
 * consistent with each other.
 */
package com.peldelia.workflow.process.service.def;

import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.rt.das.WFProcessDefineInternal;

public class ProcessDefinition {

	private WFProcess processDefineObject = null;
	private WFProcessDefineInternal processDefineInternal = null;

	public WFProcessDefineInternal getProcessDefineInternal() {
		return processDefineInternal;
	}

	public void setProcessDefineInternal(WFProcessDefineInternal processDefineInternal) {
		this.processDefineInternal = processDefineInternal;
	}

	public WFProcess getProcessDefineObject() {
		return processDefineObject;
	}

	public void setProcessDefineObject(WFProcess processDefineObject) {
		this.processDefineObject = processDefineObject;
	}
}
