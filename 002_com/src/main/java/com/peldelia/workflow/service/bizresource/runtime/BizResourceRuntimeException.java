package com.peldelia.workflow.service.bizresource.runtime;

import com.peldelia.workflow.api.WFRuntimeException;

/**
 * 业务扩展点的统一异常.
 */
public class BizResourceRuntimeException extends WFRuntimeException {

	/**
	 * Fixed serial version so serialized instances stay compatible while fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param errorNO
	 * @param params
	 * @param cause
	 */
	public BizResourceRuntimeException(int errorNO, Object[] params, Throwable cause) {
		// Every constructor passes straight to WFRuntimeException, so the message lookup by
		// errorNO and params, and the cause chaining, follow the parent's rules.
		super(errorNO, params, cause);
	}

	/**
	 * @param errorNO
	 * @param params
	 */
	public BizResourceRuntimeException(int errorNO, Object[] params) {
		super(errorNO, params);
	}

	/**
	 * @param errorNO
	 * @param extraMSG
	 * @param params
	 * @param cause
	 */
	public BizResourceRuntimeException(int errorNO, String extraMSG, Object[] params, Throwable cause) {
		super(errorNO, extraMSG, params, cause);
	}

	/**
	 * @param errorNO
	 * @param extraMSG
	 * @param params
	 */
	public BizResourceRuntimeException(int errorNO, String extraMSG, Object[] params) {
		super(errorNO, extraMSG, params);
	}

	/**
	 * @param errorNO
	 * @param extraMSG
	 * @param cause
	 */
	public BizResourceRuntimeException(int errorNO, String extraMSG, Throwable cause) {
		super(errorNO, extraMSG, cause);
	}

	/**
	 * @param errorNO
	 * @param extraMSG
	 */
	public BizResourceRuntimeException(int errorNO, String extraMSG) {
		super(errorNO, extraMSG);
	}

	/**
	 * @param errorNO
	 * @param cause
	 */
	public BizResourceRuntimeException(int errorNO, Throwable cause) {
		super(errorNO, cause);
	}

	/**
	 * @param errorNO
	 */
	public BizResourceRuntimeException(int errorNO) {
		// Use when the error number alone identifies the message and no parameters are needed.
		super(errorNO);
	}

	/**
	 * @param extraMSG
	 */
	public BizResourceRuntimeException(String extraMSG) {
		// Free-text form with no error number, as used for a rule that cannot be found.
		super(extraMSG);
	}

	/**
	 * @param cause
	 */
	public BizResourceRuntimeException(Throwable cause) {
		super(cause);
	}

}
