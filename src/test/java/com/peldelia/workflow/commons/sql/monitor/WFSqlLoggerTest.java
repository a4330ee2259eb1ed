package com.peldelia.workflow.commons.sql.monitor;

import static org.junit.Assert.assertEquals;

import com.peldelia.workflow.commons.sql.template.BaseTemplate;

import org.junit.Test;

/**
 * An execute time limit set on an obtained SQL logger is the limit that BaseTemplate's own logger
 * compares a call's duration against.
 */
public class WFSqlLoggerTest {

	@Test
	public void executeTimeLimitSetOnOneLoggerHoldsForBaseTemplate() {
		WFSqlLogger.getWFSqlLogger(WFSqlLoggerTest.class).setExecuteTimeLimit(500);
		try {
			assertEquals(500, WFSqlLogger.getWFSqlLogger(BaseTemplate.class).getExecuteTimeLimit());
		} finally {
			WFSqlLogger.getWFSqlLogger(WFSqlLoggerTest.class).setExecuteTimeLimit(10000);
		}
	}
}
