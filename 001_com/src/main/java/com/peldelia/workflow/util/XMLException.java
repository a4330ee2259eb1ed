package com.peldelia.workflow.util;

/**
 * 类XMLException，XML异常
 * 
 * 
 */
public class XMLException extends Exception {

	/**
	 * 构造方法
	 */
	public XMLException() {
		// Checked exception for XML failures; callers must catch or declare it.
		super();

	}

	/**
	 * 构造方法
	 * @param message String
	 */
	public XMLException(String message) {
		super(message);

	}

}
