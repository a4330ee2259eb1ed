/*
 * Exception type extending WFServiceException, built from an error number, an error number with an
 * extra message, or a message alone.
 */
package com.peldelia.workflow.event;

import com.peldelia.workflow.api.WFServiceException;

/**
 * WEBFLOW表达式异常
 */
public class WFExprException extends WFServiceException {
    public WFExprException(int errorNO) {
        super (errorNO);
    }
    public WFExprException(int errorNO, String extraMSG) {
        super (errorNO,extraMSG);
    }
    public WFExprException(String extraMSG) {
        super (extraMSG);
    }   
}
