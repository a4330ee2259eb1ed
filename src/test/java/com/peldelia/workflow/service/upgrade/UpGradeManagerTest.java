package com.peldelia.workflow.service.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.service.persistence.SystemInfoManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start's upgrade check (UpGradeManagerFactory.initFactory, isNeedUpgrade) over the
 * DATABASE_VERSION row of WFSystemInfo: the version the installer records is the engine's, so no
 * upgrade is asked for; an older recorded version asks for one. The recorded version is restored.
 */
public class UpGradeManagerTest {

	@BeforeClass
	public static void startEngine() throws Exception {
		EngineTestSupport.start();
	}

	@Test
	public void anOlderDatabaseVersionAsksForUpgrade() throws Exception {
		String recorded = SystemInfoManager.getConfigValue("DATABASE_VERSION");
		assertEquals(WFVersionConfig.getCurrentVersion(), recorded);
		// Re-initialised after every change to the version row, so the check sees the value just
		// written.
		UpGradeManagerFactory.initFactory();
		assertFalse(UpGradeManagerFactory.getInstance().isNeedUpgrade());

		SystemInfoManager.setConfigValue("DATABASE_VERSION", WFVersionConfig.V43);
		try {
			UpGradeManagerFactory.initFactory();
			assertTrue(UpGradeManagerFactory.getInstance().isNeedUpgrade());
		} finally {
			SystemInfoManager.setConfigValue("DATABASE_VERSION", recorded);
			UpGradeManagerFactory.initFactory();
		}
	}
}
