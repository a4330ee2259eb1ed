package com.peldelia.workflow.persistence.exception;

import com.peldelia.workflow.api.exception.WFException;

/**
 * Persistence exception that only passes every constructor form through to WFException, by error
 * number, message, parameters or cause.
 */
public class PlException extends WFException {
    
    /**
     * 识别本类为唯一性
     */
    private static final long serialVersionUID = -6861284012859309055L;
    
    /**
     * @param errorNO
     */
    public PlException(int errorNO) {
        // Only the error number, with no message or cause.
        super(errorNO);
    }

    /**
     * @param errorNO
     * @param extraMSG
     * @param cause
     */
    public PlException(int errorNO, String extraMSG, Throwable cause) {
        super(errorNO, extraMSG, cause);
    }

    /**
     * @param errorNO
     * @param extraMSG
     */
    public PlException(int errorNO, String extraMSG) {
        super(errorNO, extraMSG);
    }
    
    /**
     * @param errorNO
     * @param cause
     */
    public PlException(int errorNO, Throwable cause) {
        super(errorNO, cause);
    }

    /**
     * @param cause
     */
    public PlException(Throwable cause) {
        super(cause);
    }
    
    /**
     * @param cause
     * @param msg
     */
    public PlException(Throwable cause, String msg) {
        super(cause, msg);
    }

    /**
     * @param extraMSG
     */
    public PlException(String extraMSG) {
        super(extraMSG);
    }

    /**
     * @param errorCode
     * @param paramValues
     * @param cause
     */
    public PlException(int errorCode, Object[] paramValues, Throwable cause) {
        // Error code plus values for its message parameters and the cause.
        super(errorCode, paramValues, cause);
    }
    
    /**
     * @param errorCode
     * @param paramValues
     */
    public PlException(int errorCode, Object[] paramValues){
        // Error code plus message parameter values, with no cause.
        super(errorCode, paramValues);
    }

    /**
     * @param errorCode
     * @param message
     * @param paramValues
     * @param cause
     */
    public PlException(int errorCode, String message,
            Object[] paramValues, Throwable cause) {
        // Error code with an explicit message, parameter values and cause.
        super(errorCode, message, paramValues, cause);
    }

    /**
     * @param errorCode
     * @param message
     * @param paramValues
     */
    public PlException(int errorCode, String message, Object[] paramValues) {
        // Error code with an explicit message and parameter values, no cause.
        super(errorCode, message, paramValues);
    }  

}
