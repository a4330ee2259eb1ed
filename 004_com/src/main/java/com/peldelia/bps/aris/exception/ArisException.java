/*
 * Checked exception for ARIS conversion; its constructors pass the message, the cause, or both
 * straight to Exception.
 */
package com.peldelia.bps.aris.exception;

public class ArisException extends Exception{
	private static final long serialVersionUID = 8495670919550371761L;

	public ArisException(Throwable cause) {
		super(cause);
	}
	public ArisException(String msg,Throwable cause){
		super(msg,cause);
	}
	public ArisException(String msg){
		super(msg);
	}
}
