/*
 * Builds a new Logger on each call by reflection, asking LoggerImplProvider for the class every
 * time.
 */
package com.peldelia.workflow.commons.logging;

/**
 * Creates loggers of the implementation set in {@link LoggerImplProvider}.
 */
public class LoggerFactory {

	private LoggerFactory() {
	}

	public static Logger getLogger(Class clazz) {
		Class impl = LoggerImplProvider.getLoggerImpl();
		try {
			// A missing Class constructor, a failing constructor or a class that is not a Logger
			// all end in IllegalStateException.
			return (Logger) impl.getConstructor(new Class[] { Class.class }).newInstance(new Object[] { clazz });
		} catch (Exception e) {
			throw new IllegalStateException("cannot create logger " + impl.getName() + " for " + clazz.getName(), e);
		}
	}
}
