package com.peldelia.workflow.service.unique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allavan.common.connection.DataSourceHelper;
import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The engine's unique id service, as the started services give it: the ids of a key come from its
 * row in EOS_UNIQUE_TABLE through the engine's data access service, one after another, unique and
 * increasing, and the row keeps the last one given.
 */
public class UniqueServiceTest {

	@BeforeClass
	public static void startEngine() throws Exception {
		EngineTestSupport.start();
	}

	@Test
	public void processInstanceIdsAreUniqueAndIncreasing() throws Exception {
		IUniqueService ids = WFServiceFactory.getService(IUniqueService.class);

		long first = ids.getNextProcessInstID();
		long second = ids.getNextProcessInstID();
		// The process instance key is the same sequence getNextProcessInstID draws from, so this
		// continues it.
		long third = ids.getNextKeyValue(IUniqueService.PK_WFProcessInstance);

		assertTrue(first > 0);
		assertEquals(first + 1, second);
		assertEquals(second + 1, third);
		// The row holds the last id handed out, not the next one to give.
		assertEquals(third, stored(IUniqueService.PK_WFProcessInstance));
	}

	/**
	 * Reads the key's VALUE column, or -1 if there is no row. Ids are over 0, so a missing row
	 * fails the assertion.
	 */
	private static long stored(String name) throws Exception {
		Connection conn = DataSourceHelper.getDataSource().getConnection();
		try {
			PreparedStatement ps = conn.prepareStatement("SELECT VALUE FROM EOS_UNIQUE_TABLE WHERE NAME = ?");
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			long value = rs.next() ? rs.getLong(1) : -1;
			ps.close();
			return value;
		} finally {
			conn.close();
		}
	}
}
