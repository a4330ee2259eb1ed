/* Stand-in for the hosting application platform: its logger, handing on to log4j. */
package com.allavan.system.logging;

import org.apache.log4j.Level;
import org.apache.log4j.Priority;

import java.text.MessageFormat;

public class Logger {

	private final org.apache.log4j.Logger target;

	/** The class name log4j reports as the caller; the frames up to it are skipped. */
	private String fqcn = Logger.class.getName();

	public Logger(org.apache.log4j.Logger target) {
		this.target = target;
	}

	public void setFQCN(String fqcn) {
		this.fqcn = fqcn;
	}

	public boolean isLevelEnabled(Level level) {
		return target.isEnabledFor(level);
	}

	public boolean isDebugEnabled() {
		return target.isDebugEnabled();
	}

	public boolean isInfoEnabled() {
		return target.isInfoEnabled();
	}

	public boolean isWarnEnabled() {
		return target.isEnabledFor(Level.WARN);
	}

	public boolean isErrorEnabled() {
		return target.isEnabledFor(Level.ERROR);
	}

	public boolean isFatalEnabled() {
		return target.isEnabledFor(Level.FATAL);
	}

	/**
	 * Logs the message with its {0}, {1}, ... placeholders filled from params.
	 */
	public void log(Priority level, String callerFqcn, String message, Object[] params, Throwable cause) {
		String text = message;
		if (message != null && params != null && params.length > 0) {
			text = MessageFormat.format(message, params);
		}
		target.log(callerFqcn, level, text, cause);
	}

	public void debug(Object message) {
		target.log(fqcn, Level.DEBUG, message, null);
	}

	public void debug(Object message, Throwable t) {
		target.log(fqcn, Level.DEBUG, message, t);
	}

	public void info(Object message) {
		target.log(fqcn, Level.INFO, message, null);
	}

	public void info(Object message, Throwable t) {
		target.log(fqcn, Level.INFO, message, t);
	}

	public void warn(Object message) {
		target.log(fqcn, Level.WARN, message, null);
	}

	public void warn(Object message, Throwable t) {
		target.log(fqcn, Level.WARN, message, t);
	}

	public void error(Object message) {
		target.log(fqcn, Level.ERROR, message, message instanceof Throwable ? (Throwable) message : null);
	}

	public void error(Object message, Throwable t) {
		target.log(fqcn, Level.ERROR, message, t);
	}

	public void fatal(Object message, Throwable t) {
		target.log(fqcn, Level.FATAL, message, t);
	}
}
