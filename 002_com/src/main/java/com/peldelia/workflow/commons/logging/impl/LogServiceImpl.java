package com.peldelia.workflow.commons.logging.impl;

import com.peldelia.workflow.api.consts.RunTimeConst;
import com.peldelia.workflow.commons.logging.LogService;

/**
 * Log service over the platform's trace logger of the workflow core contribution; the work is
 * done by the older {@link com.peldelia.workflow.commons.LogServiceImpl}.
 */
public class LogServiceImpl extends com.peldelia.workflow.commons.LogServiceImpl implements LogService {

	/**
	 * Always uses the core contribution's configuration; only the logger name and class vary.
	 */
	public LogServiceImpl(String loggerName, Class fQCN) {
		super(RunTimeConst.CONTRIBUTION_CONFIG_NAME, loggerName, fQCN);
	}
}
