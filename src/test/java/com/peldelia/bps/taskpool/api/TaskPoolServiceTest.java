package com.peldelia.bps.taskpool.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.allavan.common.connection.DataSourceHelper;
import com.peldelia.bps.watcher.ServerInstanceFactory;
import com.peldelia.workflow.EngineTestSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The task pool as the start chain's WFStartUPListener4TaskPool starts it: a task resource added
 * to a queue is stored as new (status 4) for this server, is handed out by the queue, which loads
 * it from WFTASKRESOURCEINFO with the configured default loader, and is then marked received
 * (status 10), so the queue hands it out only once.
 */
public class TaskPoolServiceTest {

	@BeforeClass
	public static void startEngine() throws Exception {
		EngineTestSupport.start();
	}

	@Test
	public void anAddedTaskIsHandedOutOnceAndMarkedReceived() throws Exception {
		long taskID = System.currentTimeMillis();
		String queue = "test-queue-" + taskID;
		TaskResource task = new TaskResource();
		task.setTaskID(taskID);
		task.setQueueName(queue);
		task.setTaskName("test task");
		task.setExcludeUniqueID("test-" + taskID);
		TaskPoolService pool = TaskPoolService.getInstance();
		pool.addTaskResource(task);
		try {
			assertEquals(4, status(taskID));

			TaskResource got = pool.getOneTaskNative(queue, null);

			assertNotNull(got);
			assertEquals(taskID, got.getTaskID());
			assertEquals(ServerInstanceFactory.getInstance().getCurrentServerName(), got.getServerID());
			assertEquals(10, status(taskID));
			assertNull(pool.getOneTaskNative(queue, null));
		} finally {
			pool.remove(taskID);
		}
	}

	private static int status(long taskID) throws Exception {
		Connection conn = DataSourceHelper.getDataSource().getConnection();
		try {
			PreparedStatement ps = conn.prepareStatement("SELECT status FROM WFTASKRESOURCEINFO WHERE taskID = ?");
			ps.setLong(1, taskID);
			ResultSet rs = ps.executeQuery();
			int status = rs.next() ? rs.getInt(1) : -1;
			ps.close();
			return status;
		} finally {
			conn.close();
		}
	}
}
