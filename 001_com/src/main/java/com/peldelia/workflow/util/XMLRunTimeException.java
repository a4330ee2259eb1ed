/*
 * Unchecked exception for XML failures, so callers need not declare it; it may carry a message.
 */
package com.peldelia.workflow.util;

/**
 * 类XMLRunTimeException，XML运行时异常
 * 
 *  
 */
public class XMLRunTimeException extends RuntimeException{

	/**
	 * 构造方法
	 */
	public XMLRunTimeException() {
		super();
		 
	}

	 
	 
	/**
	 * 构造方法
	 * @param message String
	 */
	public XMLRunTimeException(String message) {
		super(message);
	 
	}


	 

}
