package com.peldelia.workflow.commons.logging;

/**
 * A named logger of the workflow engine.
 */
public interface Logger {

	/**
	 * Check this first where building the message is costly.
	 */
	public boolean isDebugEnabled();

	public void debug(Object message, Throwable t);
}
