/*
 * Adapts WFTraceLogger to Logger, providing the Class constructor that LoggerFactory calls by
 * reflection.
 */
package com.peldelia.workflow.commons.logging;

import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;

/**
 * Logger that writes through the engine's trace log.
 */
public class LoggerImplByWFTraceLogger implements Logger {

	private final WFTraceLogger logger;

	public LoggerImplByWFTraceLogger(Class clazz) {
		this.logger = WFTraceLogger.getWFTraceLogger(clazz);
	}

	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	public void debug(Object message, Throwable t) {
		// String.valueOf makes a null message appear in the log as the text "null".
		logger.log(LogService.LEVEL_DEBUG, String.valueOf(message), t);
	}
}
