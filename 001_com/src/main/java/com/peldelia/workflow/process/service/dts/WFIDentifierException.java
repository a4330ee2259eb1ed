/*
 * Signals an invalid user identifier, passing an error number, an extra message or both on to
 * WFServiceException.
 */
package com.peldelia.workflow.process.service.dts;

import com.peldelia.workflow.api.WFServiceException;

/**
 * 用户标示错误
 */
public class WFIDentifierException extends WFServiceException {

    public WFIDentifierException(int errorNO, String extraMSG) {
        super(errorNO, extraMSG);
    }

    public WFIDentifierException(int errorNO) {
        super(errorNO);
    }

    public WFIDentifierException(String extraMSG) {
        super(extraMSG);
    }
}
