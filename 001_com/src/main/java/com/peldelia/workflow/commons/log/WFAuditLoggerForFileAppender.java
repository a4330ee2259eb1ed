/*
 * Rolling file appender whose doAppend is synchronized, so threads append one event at a time.
 */
package com.peldelia.workflow.commons.log;

import com.peldelia.ext.common.logging.AppRollingFileAppender;

import org.apache.log4j.spi.LoggingEvent;

public class WFAuditLoggerForFileAppender extends AppRollingFileAppender {
	public synchronized void doAppend(LoggingEvent event) {
		super.doAppend(event);
	}

}
