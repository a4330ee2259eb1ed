/*
 * Service contract through which callers obtain the message persistence manager.
 */
package com.peldelia.workflow.message.service;

import com.peldelia.workflow.message.persistent.BPSMessagePersistentManager;

public interface IBPSMessageService {
	
	public BPSMessagePersistentManager getMessagePersistent();
}
