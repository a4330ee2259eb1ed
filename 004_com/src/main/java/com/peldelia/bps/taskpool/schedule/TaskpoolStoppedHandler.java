/*
 * When the servers watcher reports a stopped server, asks the persistence manager to move that
 * server's unprocessed tasks to the current server.
 */
package com.peldelia.bps.taskpool.schedule;

import com.peldelia.bps.taskpool.schedule.persistence.ITaskPersistenceManager;
import com.peldelia.bps.taskpool.schedule.persistence.TaskPersistenceFactory;
import com.peldelia.bps.watcher.ServerInfo;
import com.peldelia.bps.watcher.ServerInstanceFactory;
import com.peldelia.bps.watcher.spi.IStoppedServerListener;
import com.peldelia.workflow.service.das.exception.DataAccessException;

/**
 * 接收到通知后，将属于停止的服务器的任务，移交给自己处理
 */

public class TaskpoolStoppedHandler implements	IStoppedServerListener {

	/**
	 * 将停止服务器未处理的任务移交给当前服务器
	 */
	@Override
	public void process(ServerInfo server) {
		ITaskPersistenceManager mgr = TaskPersistenceFactory.getResPersistenceManager();
		String downServer = server.getServerName();
		String currentServer = ServerInstanceFactory.getInstance().getCurrentServerName();
		try {
			// The current server name is read on each call, and a DataAccessException reaches the
			// watcher's caller as a RuntimeException.
			mgr.handleUnprocessedTasks(currentServer, downServer);
		} catch (DataAccessException e) {
			throw new RuntimeException(e);
		}
	}

}
