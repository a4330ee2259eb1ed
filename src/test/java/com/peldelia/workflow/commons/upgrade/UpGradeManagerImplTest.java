package com.peldelia.workflow.commons.upgrade;

import static org.junit.Assert.assertEquals;

import com.allavan.common.connection.DataSourceHelper;
import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.SystemInfoManager;

import java.sql.Connection;
import java.sql.PreparedStatement;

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
			setVersion(conn, "V3.0");
			UpGradeManagerFactory.initFactory();
			UpGradeManager manager = UpGradeManagerFactory.getInstance();
			manager.startUpGrade(conn);
			for (int i = 0; i < 100 && manager.getCurrentState() == UpGradeManager.STAT_RUNNING; i++) {
				Thread.sleep(50);
			}
			assertEquals(UpGradeManager.STAT_ERROR, manager.getCurrentState());
		} finally {
			conn.setAutoCommit(true);
			setVersion(conn, stored);
			conn.close();
		}
	}

	private static void setVersion(Connection conn, String version) throws Exception {
		PreparedStatement ps = conn.prepareStatement("UPDATE WFSystemInfo SET configValue=? WHERE configKey=?");
		ps.setString(1, version);
		ps.setString(2, SystemInfoManager.KEY_DATABASE_VERSION);
		ps.executeUpdate();
		ps.close();
	}
}
