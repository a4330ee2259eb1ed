/*
 * Remote contract for taking one task from a named queue through a filter.
 */
package com.peldelia.bps.taskpool.remote.spi;

import com.peldelia.bps.taskpool.api.AbstractTaskFilter;
import com.peldelia.bps.taskpool.api.TaskResource;

public interface IRemoteTaskCenter {
	public TaskResource getOneTask(String qname,AbstractTaskFilter filter);
}
