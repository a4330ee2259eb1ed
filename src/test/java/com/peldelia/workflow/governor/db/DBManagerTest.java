/*
 * Each test starts from an empty wf_dbinit schema on the MySQL server of the engine's configured
 * data source, using that source's driver, user and password. The tests check the initialised flag
 * before and after initBPSDatabase, that the type name is accepted in lower case, and that an
 * unknown type is refused.
 */
package com.peldelia.workflow.governor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.allavan.common.config.ConfigurationFactory;
import com.allavan.infra.config.Configuration;
import com.allavan.runtime.core.ApplicationContext;
import com.peldelia.workflow.EngineTestSupport;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Before;
import org.junit.Test;

/**
 * The governor's database initialisation (DBManager, the bizlet the console calls), on a database
 * of its own beside the engine's: its scripts drop and make every table.
 */
public class DBManagerTest {

	private static final String DB = "wf_dbinit";

	private String driver;
	private String user;
	private String pwd;
	private String serverUrl;
	private String url;

	@Before
	public void emptyDatabase() throws Exception {
		// The application context must be initialised before the user configuration's DataSource
		// group can be read.
		ApplicationContext.getInstance().init("workflow", EngineTestSupport.SETTINGS, "target/work");
		Configuration.Group ds = ConfigurationFactory.getUserConfiguration().getGroup("DataSource", "default");
		driver = ds.getConfigValue("Driver");
		user = ds.getConfigValue("User");
		pwd = ds.getConfigValue("Password");
		serverUrl = ds.getConfigValue("Url");
		url = serverUrl.replaceFirst("^(jdbc:mysql://[^/]+/)[^?]*", "$1" + DB);
		// The drop and create go through the configured database's URL, because wf_dbinit may not
		// exist yet.
		Connection conn = DriverManager.getConnection(serverUrl, user, pwd);
		try {
			Statement st = conn.createStatement();
			st.execute("DROP DATABASE IF EXISTS " + DB);
			st.execute("CREATE DATABASE " + DB);
			st.close();
		} finally {
			conn.close();
		}
	}

	@Test
	public void initBPSDatabaseMakesTheEngineSchema() throws Exception {
		// The freshly created database must report itself as not initialised before any script
		// runs.
		assertFalse(DBManager.isDBInitialized(driver, user, pwd, url, Connection.TRANSACTION_READ_COMMITTED));

		BPSInitialResult result = DBManager.initBPSDatabase("MySql", user, pwd, url, driver);

		assertTrue(String.valueOf(result.getErrorMessage()), result.isSuccess());
		assertTrue(DBManager.isDBInitialized(driver, user, pwd, url, Connection.TRANSACTION_READ_COMMITTED));
		Connection conn = DriverManager.getConnection(url, user, pwd);
		try {
			// Five tables from different scripts are matched case-insensitively through
			// lower(table_name); parameters start at 2 because parameter 1 is the schema.
			PreparedStatement ps = conn.prepareStatement(
					"SELECT count(*) FROM information_schema.tables WHERE table_schema = ? AND lower(table_name) IN (?, ?, ?, ?, ?)");
			ps.setString(1, DB);
			String[] tables = { "wfprocessinst", "wfworkitem", "wfnotificationinst", "wfbiz_catalog_info", "eos_unique_table" };
			for (int i = 0; i < tables.length; i++) {
				ps.setString(i + 2, tables[i]);
			}
			ResultSet rs = ps.executeQuery();
			rs.next();
			assertEquals(tables.length, rs.getInt(1));
			ps.close();
			// The data script's row: the version the engine's upgrade check compares.
			ps = conn.prepareStatement("SELECT configValue FROM WFSystemInfo WHERE configKey = ?");
			ps.setString(1, "DATABASE_VERSION");
			rs = ps.executeQuery();
			// Only the presence of the version row is checked, not its value.
			assertTrue(rs.next());
			ps.close();
		} finally {
			conn.close();
		}
	}

	/** The type name is validated without regard to case; the script lookup must match alike. */
	@Test
	public void theTypeNameIsMatchedWithoutRegardToCase() {
		// The lower-case name runs the full initialisation on this test's fresh database and must
		// succeed.
		BPSInitialResult result = DBManager.initBPSDatabase("mysql", user, pwd, url, driver);

		assertTrue(String.valueOf(result.getErrorMessage()), result.isSuccess());
	}

	@Test
	public void anUnsupportedTypeIsRefusedBeforeAnyScriptRuns() throws Exception {
		Connection conn = DriverManager.getConnection(url, user, pwd);
		try {
			// Called directly so the exception can be checked for the type name; initBPSDatabase
			// then must report failure without throwing and leave the database uninitialised.
			WFInstallScript.runScripts("Access", conn);
			fail("an unknown database type was run");
		} catch (UnSupportDBScriptException e) {
			assertTrue(e.getMessage().contains("Access"));
		} finally {
			conn.close();
		}
		assertFalse(DBManager.initBPSDatabase("Access", user, pwd, url, driver).isSuccess());
		assertFalse(DBManager.isDBInitialized(driver, user, pwd, url, Connection.TRANSACTION_READ_COMMITTED));
	}
}
