package com.peldelia.workflow.api.transaction;

import com.peldelia.workflow.api.WFRuntimeException;

/**
 * The class <code>WFTransactionException</code> is the runtime exception
 * used for transaction failures.
 */
public class WFTransactionException extends WFRuntimeException {
	
	/**
	 * Constructs a new <code>WFTransactionException</code> with <code>null</code> as
	 * its detail message.
	 */
	public WFTransactionException() {
		// Both the message and the cause are left null.
		super();
	}
	
	/**
	 * Constructs a new <code>WFTransactionException</code> with the specified detail message
	 * and cause.
	 * <p>
	 * Note that the detail message associated with <code>cause</code> is
	 * <i>not</i> automatically incorporated into this exception's detail
	 * message.
	 * 
	 * @param message
	 *            the detail message (which is saved for later retrieval by the
	 *            {@link Throwable#getMessage()} method).
	 * @param cause
	 *            the cause (which is saved for later retrieval by the
	 *            {@link Throwable#getCause()} method). (A <code>null</code>
	 *            value is permitted, and indicates that the cause is
	 *            nonexistent or unknown.)
	 */
	public WFTransactionException(String message, Throwable cause) {
		// The cause's message is not copied into this message, so include any needed detail in the
		// message text.
		super(message, cause);
	}

	/**
	 * Constructs a new <code>WFTransactionException</code> with the specified detail message.
	 * 
	 * @param message
	 *            the detail message. The detail message is saved for later
	 *            retrieval by the {@link Throwable#getMessage()} method.
	 */
	public WFTransactionException(String message) {
		// Use this form when there is no underlying exception to wrap.
		super(message);
	}
	
	/**
	 * Constructs a new <code>WFTransactionException</code> with the specified cause and a
	 * detail message of <code>(cause==null ? null : cause.toString())</code>
	 * (which typically contains the class and detail message of
	 * <code>cause</code>). This constructor is useful for runtime exceptions
	 * that are little more than wrappers for other throwables.
	 * 
	 * @param cause
	 *            the cause (which is saved for later retrieval by the
	 *            {@link Throwable#getCause()} method). (A <code>null</code>
	 *            value is permitted, and indicates that the cause is
	 *            nonexistent or unknown.)
	 */
	public WFTransactionException(Throwable cause) {
		// The message becomes cause.toString(), or null when the cause is null.
		super(cause);
	}

}
