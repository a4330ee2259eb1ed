package com.peldelia.workflow.commons.logging.impl;

import com.peldelia.workflow.api.LogService;
import com.peldelia.workflow.api.consts.RunTimeConst;

/**
 * System logger by its newer name; logs under "wfsys_log." plus the class name, like
 * {@link com.peldelia.workflow.commons.log.WFSysLogger}.
 */
public class WFSysLogger extends com.peldelia.workflow.commons.log.WFSysLogger {

	protected WFSysLogger(LogService logService) {
		super(logService);
	}

	public static WFSysLogger getWFSysLogger(Class clazz) {
		return new WFSysLogger(new LogServiceImpl("wfsys_log." + clazz.getName(), clazz));
	}
}
