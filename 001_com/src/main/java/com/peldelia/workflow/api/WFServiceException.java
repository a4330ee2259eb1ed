/*
 * Service-layer exception whose constructors all delegate directly to WFException from the
 * model.exception package, a different class from the one WFReasonableException extends. Callers
 * pick an overload by which of error number, message, parameter array and cause they have.
 */
package com.peldelia.workflow.api;

import com.peldelia.workflow.model.exception.WFException;

public class WFServiceException extends WFException {

    public WFServiceException(int errorNO, Object[] params, Throwable cause) {
        super(errorNO, params, cause);
    }

    public WFServiceException(int errorNO, String msg, Object[] params, Throwable cause) {
        super(errorNO, msg, params, cause);
    }

    public WFServiceException(int errorNO, String msg, Object[] params) {
        super(errorNO, msg, params);
    }

    public WFServiceException(int errorNO, String extraMSG, Throwable cause) {
        super(errorNO, extraMSG, cause);
    }

    public WFServiceException(int errorNO, Throwable cause) {
        super(errorNO, cause);
    }

    public WFServiceException(Throwable cause) {
        super(cause);
    }

    public WFServiceException(int errorNO) {
        super(errorNO);
    }

    public WFServiceException(int errorNO, Object[] params) {
        super(errorNO, params);
    }

    public WFServiceException(int errorNO, String extraMSG) {
        super(errorNO, extraMSG);
    }

    public WFServiceException(String extraMSG) {
        super(extraMSG);
    }

    /**
     * The cause comes first here, which keeps this (Throwable, String) form distinct from the
     * (String) and (int, String, Throwable) overloads.
     */
    public WFServiceException(Throwable cause, String msg) {
        super(cause, msg);
    }

}
