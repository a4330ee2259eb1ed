/*
 * Server-side remote task center, registered by RemoteTaskCenterRegister.init.
 */
package com.peldelia.bps.taskpool.remote.spi;

import com.peldelia.bps.taskpool.api.AbstractTaskFilter;
import com.peldelia.bps.taskpool.api.TaskPoolService;
import com.peldelia.bps.taskpool.api.TaskResource;

public class TaskCenter4RemoteCall implements IRemoteTaskCenter {
	public static final String SERVICE_IMPL="com.peldelia.bps.taskpool.remote.spi.IRemoteTaskCenter.impl";
	public static final String SERVICE_TYPE="pojo";
	
	/**
	 * Delegates to getOneTaskNative, so a remote request never borrows from other queues when the
	 * local one is empty.
	 */
	public TaskResource getOneTask(String qname, AbstractTaskFilter filter){
		return TaskPoolService.getInstance().getOneTaskNative(qname, filter);
	}
}
