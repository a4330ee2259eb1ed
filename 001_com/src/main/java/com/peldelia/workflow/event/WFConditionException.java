/*
 * Exception type whose constructors pass an error number, and optionally an extra message,
 * straight to WFReasonableException.
 */
package com.peldelia.workflow.event;

import com.peldelia.workflow.api.WFReasonableException;

/**
 * 条件异常。
 */
public class WFConditionException extends WFReasonableException {
	public WFConditionException(int errorNO,String extraMSG) {
        super (errorNO,extraMSG);
    }
       public WFConditionException(int errorNO) {
        super (errorNO);
    }
}
