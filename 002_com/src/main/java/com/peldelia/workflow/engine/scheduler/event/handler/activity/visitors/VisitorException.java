/*
 * A workflow exception for visitor errors, built either by wrapping a cause or from an error
 * number with extra message text.
 */
package com.peldelia.workflow.engine.scheduler.event.handler.activity.visitors;

import com.peldelia.workflow.model.exception.WFException;

public class VisitorException extends WFException {

	
	public VisitorException(Throwable cause) {
		super(cause);
	}
	
	public VisitorException(int errorNO,String extraMSG){
		super(errorNO,extraMSG);
	}
	
}
