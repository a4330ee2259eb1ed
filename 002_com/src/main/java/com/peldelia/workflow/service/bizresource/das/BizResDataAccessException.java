/*
 * Reports a business-resource data access failure in one of two ways: as an error code with
 * message tokens, or as a wrapped cause. Either is passed unchanged to WFServiceException.
 */
package com.peldelia.workflow.service.bizresource.das;

import com.peldelia.workflow.api.WFServiceException;

/**
 * Failure of the business-resource data access service.
 */
public class BizResDataAccessException extends WFServiceException {

	private static final long serialVersionUID = 1L;

	public BizResDataAccessException(int errCode, Object[] tokens) {
		super(errCode, tokens);
	}

	public BizResDataAccessException(Throwable cause) {
		super(cause);
	}
}
