/*
 * A subclass of the framework event exception that adds no behaviour. Each constructor passes its
 * arguments to the matching superclass constructor, so code catching either type gets the same
 * error number, message, parameters and cause.
 */
package com.peldelia.workflow.event;

/**
 * 事件处理失败，旧包名下的名字；即 {@link com.peldelia.workflow.event.framework.event.WFEventException}。
 */
public class WFEventException extends com.peldelia.workflow.event.framework.event.WFEventException {

	/**
	 * A fixed value, so serialized instances do not depend on a computed UID.
	 */
	private static final long serialVersionUID = 1L;

	public WFEventException(int errorNO) {
		super(errorNO);
	}

	public WFEventException(String extraMSG) {
		super(extraMSG);
	}

	public WFEventException(int errorNO, Object[] params) {
		super(errorNO, params);
	}

	public WFEventException(int errorNO, String extraMSG, Object[] params) {
		super(errorNO, extraMSG, params);
	}

	public WFEventException(int errorNO, Object[] params, Throwable cause) {
		super(errorNO, params, cause);
	}

	public WFEventException(Throwable cause, String extraMSG) {
		super(cause, extraMSG);
	}
}
