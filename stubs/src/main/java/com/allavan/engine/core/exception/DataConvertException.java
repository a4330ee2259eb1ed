/* Stand-in for the hosting application platform: thrown when a data converter cannot turn a request into data. */
package com.allavan.engine.core.exception;

public class DataConvertException extends Exception {

	private static final long serialVersionUID = 1L;
}
