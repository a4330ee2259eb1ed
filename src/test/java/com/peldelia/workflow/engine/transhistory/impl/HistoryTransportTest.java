package com.peldelia.workflow.engine.transhistory.impl;

import static org.junit.Assert.assertEquals;

import com.allavan.common.connection.DataSourceHelper;
import com.allavan.workflow.data.WFOptMsg;
import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.engine.TransHistoryResult;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.common.IOptMsgManager;
import com.peldelia.workflow.engine.common.OptMsgManager;
import com.peldelia.workflow.engine.transhistory.IHistoryTransManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The history transport (HistoryTransportationManager behind EngineService.getHistoryTransManager):
 * a finished instance's rows - instance, activities, work items, operation messages - move from
 * the running tables to the history tables.
 */
public class HistoryTransportTest {

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
	}

	@Test
	public void aFinishedInstanceMovesToTheHistoryTables() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.history", "approve.xml");
		long procInstID = EngineTestSupport.startInstance(session, "test.history");
		long workItemID = EngineTestSupport.workItems()
				.queryNextWorkItemsByProcessInstID(session, procInstID, false).get(0).getWorkItemID();
		EngineTestSupport.engine(IOptMsgManager.class, new OptMsgManager())
				.addWorkItemMessage(session, workItemID, "tiger", null, WFOptMsg.OperationType.ANNOTATE.name(), "seen");
		EngineTestSupport.finishWorkItem(session, workItemID);
		assertEquals(1, rows("WFProcessInst", procInstID));
		int activities = rows("WFActivityInst", procInstID);

		IHistoryTransManager manager = EngineTestSupport.engine(IHistoryTransManager.class, new HistoryTransportationManager());
		manager.transportToHistory(session, new TransHistoryResult(), 7, Integer.MAX_VALUE);

		assertEquals(0, rows("WFProcessInst", procInstID));
		assertEquals(0, rows("WFActivityInst", procInstID));
		assertEquals(0, rows("WFWorkItem", procInstID));
		assertEquals(1, rows("WF_H_ProcessInst", procInstID));
		assertEquals(activities, rows("WF_H_ActivityInst", procInstID));
		assertEquals(1, rows("WF_H_WorkItem", procInstID));
		assertEquals(0, rows("WFOptMsg", procInstID));
		assertEquals(1, rows("WF_H_OptMsg", procInstID));
	}

	private static int rows(String table, long procInstID) throws Exception {
		Connection conn = DataSourceHelper.getDataSource().getConnection();
		try {
			PreparedStatement ps = conn.prepareStatement("select count(*) from " + table + " where processInstID = ?");
			ps.setLong(1, procInstID);
			ResultSet rs = ps.executeQuery();
			rs.next();
			return rs.getInt(1);
		} finally {
			conn.close();
		}
	}
}
