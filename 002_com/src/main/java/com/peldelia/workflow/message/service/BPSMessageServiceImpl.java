/*
 * Message service that exposes a BPSMessagePersistentManager through IBPSMessageService. The
 * manager is created only in init, so getMessagePersistent returns null until the service
 * framework has called init; config and start do nothing.
 */
package com.peldelia.workflow.message.service;

import com.allavan.infra.config.Configuration;
import com.peldelia.workflow.message.persistent.BPSMessagePersistentManager;
import com.peldelia.workflow.service.framework.AbstractService;

public class BPSMessageServiceImpl extends AbstractService implements IBPSMessageService {

	private BPSMessagePersistentManager pstManager;

	public BPSMessagePersistentManager getMessagePersistent() {
		return pstManager;
	}

	public void config(Configuration.Group[] arg0) {
	}

	public Class getServiceInterface() {
		return IBPSMessageService.class;
	}

	public void init() {
		// 初始化 持久化服务器
		pstManager = new BPSMessagePersistentManager();
	}

	public void start() {
	}

}
