package com.peldelia.workflow.test;

import com.allavan.common.connection.ConnectionHelper;
import com.allavan.runtime.core.ApplicationContext;
import com.allavan.server.dict.DictManager;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.governor.db.InvokeResult;
import com.peldelia.workflow.governor.db.WFInstallScript;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.upgrade.UpGradeManagerFactory;

import java.sql.Connection;

/**
 * Tests of the engine's jobs begin behind the licence check: this creates the engine's tables
 * through the project's installer and starts what the start chain (WFStartUpListenerBase) starts
 * after the check.
 */
public final class EngineTestSupport {

	/** The settings shipped with the engine. */
	public static final String SETTINGS = "004_com/src/main/resources/config";

	private static boolean started;

	private EngineTestSupport() {
	}

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		ApplicationContext.getInstance().init("workflow", SETTINGS, "target/work");

		Connection conn = ConnectionHelper.getConnection();
		try {
			InvokeResult result = WFInstallScript.runScripts(WFInstallScript.DBTYPE_MYSQL, conn);
			if (!result.isOK()) {
				throw new IllegalStateException("database initialisation failed: " + result.getMessage());
			}
		} finally {
			conn.close();
		}

		String configPath = ApplicationContext.getInstance().getApplicationConfigPath();
		WFConfigurationHelper.loadWFClusterConfiguration(configPath + "/" + "wfengine-config.xml");
		WFConfigurationHelper.loadWFSysConfiguration(configPath + "/" + "wfsys-config.xml");

		// The steps of WFStartUpListenerBase.loadFinished after the licence check.
		DictManager.registerFactory("com.peldelia.workflow.service.dictionary.WFDictFactoryImpl");
		UpGradeManagerFactory.initFactory();
		if (UpGradeManagerFactory.getInstance().isNeedUpgrade()) {
			throw new IllegalStateException("the database scripts are of another version than the engine");
		}
		WFServiceFactory.start();
		Class.forName(EngineService.class.getName());
		started = true;
	}

	public static synchronized void stop() {
		if (started) {
			WFServiceFactory.stop();
			started = false;
		}
	}
}
