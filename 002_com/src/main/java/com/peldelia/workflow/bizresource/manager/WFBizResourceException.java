/*
 * Business-resource exception that passes an error code, with a message or a parameter array and
 * optionally a cause, to WFServiceException; the constructors given a WFTraceLogger also log
 * through logger.log(40000, ...) once the superclass is built.
 */
package com.peldelia.workflow.bizresource.manager;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;

import java.util.HashMap;

/**
 * 业务资源异常
 */
public class WFBizResourceException	extends WFServiceException {

	private static final long serialVersionUID = 783498288761795132L;

	public static HashMap registerError=new HashMap();

	public WFBizResourceException(WFTraceLogger logger, int errCode,
			String str) {
		super(errCode,str);
		logger.log(40000, str);
	}

	public WFBizResourceException(WFTraceLogger logger, int errCode,
			String str, Throwable cause) {
		super(errCode,str,cause);
		logger.log(40000, str);
	}

	public WFBizResourceException(WFTraceLogger logger, int errCode,
			Object[] params , Throwable cause) {
		super(errCode, params, cause);
		// Calling params.toString() on an array gives its type and identity hash, not its
		// elements; a null params throws NullPointerException here.
		logger.log(40000,
				"ERROR["+errCode+"]:PARAMS["+params.toString()+"]");

	}

	public WFBizResourceException(int errCode,
			String str) {
		super(errCode, str);
	}

	public WFBizResourceException(int errCode,
			String str, Throwable cause) {
		super(errCode, str, cause);
	}

	public WFBizResourceException(int errCode,
			Object[] params , Throwable cause) {
		super(errCode, params, cause);
	}
}
