/*
 * Carries an error code for database script handling into EOSException; each int error number is
 * passed on as its decimal string, e.g. 12 as "12", optionally with parameters or an extra
 * message.
 */
package com.peldelia.workflow.governor.db;

import com.allavan.system.exception.EOSException;

public class UnSupportDBScriptException extends EOSException{
	private static final long serialVersionUID = 1L;
	public UnSupportDBScriptException(int errorNO){
		super(String.valueOf(errorNO));
	}
	
	public UnSupportDBScriptException(int errorNO, Object[] params){
		super(String.valueOf(errorNO), params);
	}
	
	public UnSupportDBScriptException(int errorNO, String extraMSG){
		super(String.valueOf(errorNO),extraMSG);
	}
	public UnSupportDBScriptException(String extraMSG){
		super(extraMSG);
	}
}
