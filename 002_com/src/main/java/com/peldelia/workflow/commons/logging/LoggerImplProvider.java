package com.peldelia.workflow.commons.logging;

/**
 * Which Logger implementation {@link LoggerFactory} creates: a class with a public constructor
 * taking the class whose logger it is. The start of the engine sets it.
 */
public class LoggerImplProvider {

	/**
	 * Stays the trace-log logger until the engine sets another class.
	 */
	private static Class loggerImpl = LoggerImplByWFTraceLogger.class;

	private LoggerImplProvider() {
	}

	/**
	 * Loggers already made keep their class. Only later getLogger calls use the new one.
	 */
	public static synchronized void setLoggerImpl(Class impl) {
		loggerImpl = impl;
	}

	public static synchronized Class getLoggerImpl() {
		return loggerImpl;
	}
}
