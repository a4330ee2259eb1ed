/*
 * Condition failure type in the newer package; both constructors pass the error number, and the
 * extra message where given, straight to the older class.
 */
package com.peldelia.workflow.engine.scheduler.event;

/**
 * The newer name of {@link com.peldelia.workflow.event.WFConditionException}.
 */
public class WFConditionException extends com.peldelia.workflow.event.WFConditionException {

	private static final long serialVersionUID = 1L;

	public WFConditionException(int errorNO, String extraMSG) {
		super(errorNO, extraMSG);
	}

	public WFConditionException(int errorNO) {
		super(errorNO);
	}
}
