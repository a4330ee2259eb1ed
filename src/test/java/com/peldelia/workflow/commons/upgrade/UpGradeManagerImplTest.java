/*
 * Stores a database version that no upgrade handler starts from, rebuilds the upgrade manager, and
 * waits for the upgrade to leave the running state. The original version is put back in finally.
 */
package com.peldelia.workflow.commons.upgrade;

import static org.junit.Assert.assertEquals;

import com.allavan.common.connection.DataSourceHelper;
import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.SystemInfoManager;

import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The older generation's upgrade manager: a stored database version that no handler starts from
 * ends the upgrade in the error state.
 */
public class UpGradeManagerImplTest {

	@BeforeClass
	public static void startEngine() throws Exception {
		EngineTestSupport.start();
	}

	@Test
	public void aVersionWithoutHandlerEndsInError() throws Exception {
		String stored = SystemInfoManager.getConfigValue(SystemInfoManager.KEY_DATABASE_VERSION);
		Connection conn = DataSourceHelper.getDataSource().getConnection();
		try {
			SystemInfoManager.setConfigValue(SystemInfoManager.KEY_DATABASE_VERSION, "V3.0");
			// The factory is re-initialised after the fake version V3.0 is stored, so the manager
			// it builds sees that version.
			UpGradeManagerFactory.initFactory();
			UpGradeManager manager = UpGradeManagerFactory.getInstance();
			manager.startUpGrade(conn);
			// The upgrade may run on another thread. Polling every 50 ms, at most 100 times, waits
			// about five seconds at most for it to leave STAT_RUNNING.
			for (int i = 0; i < 100 && manager.getCurrentState() == UpGradeManager.STAT_RUNNING; i++) {
				Thread.sleep(50);
			}
			assertEquals(UpGradeManager.STAT_ERROR, manager.getCurrentState());
		} finally {
			// Autocommit is turned back on before the stored version is restored and the
			// connection is closed, since the upgrade worked on this connection.
			conn.setAutoCommit(true);
			SystemInfoManager.setConfigValue(SystemInfoManager.KEY_DATABASE_VERSION, stored);
			conn.close();
		}
	}
}
