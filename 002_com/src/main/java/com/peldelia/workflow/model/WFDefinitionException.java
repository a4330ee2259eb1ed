package com.peldelia.workflow.model;

/**
 * A fault in a process definition, raised while the definition model is read or used. It is the
 * API's definition exception, so callers that catch either one see it.
 */
public class WFDefinitionException extends com.peldelia.workflow.api.WFDefinitionException {

	/**
	 * Fixed, so a recompiled class still reads earlier serialized instances.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every constructor only passes its arguments on to the API exception.
	 */
	public WFDefinitionException(int errorNO) {
		super(errorNO);
	}

	public WFDefinitionException(int errorNO, String extraMSG) {
		super(errorNO, extraMSG);
	}

	public WFDefinitionException(String extraMSG) {
		super(extraMSG);
	}

	public WFDefinitionException(int errorNO, Object[] params) {
		super(errorNO, params);
	}

	public WFDefinitionException(Throwable th, String msg) {
		super(th, msg);
	}
}
