/*
 * Exposes a message persistence manager that init() creates; getMessagePersistent() returns null
 * until init() has run. config() and start() take no action, and getServiceInterface() reports
 * IBPSMessageService.
 */
package com.peldelia.workflow.message.service;

import com.allavan.infra.config.Configuration;
import com.peldelia.workflow.message.persistent.BPSMessagePersistentManager;
import com.peldelia.workflow.service.framework.AbstractService;

public class BPSMessageServiceImpl
		extends AbstractService
		implements
			IBPSMessageService {

	private BPSMessagePersistentManager pstManager;

	public BPSMessagePersistentManager getMessagePersistent() {
		return this.pstManager;
	}

	public void config(Configuration.Group[] group) {
	}

	public Class getServiceInterface() {
		return IBPSMessageService.class;
	}

	public void init() {
		pstManager = new BPSMessagePersistentManager();
	}

	public void start() {
	}
}
