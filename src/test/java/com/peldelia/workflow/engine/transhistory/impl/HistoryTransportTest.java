/*
 * Moves finished or terminated instances into the history tables and reads them back. Each test
 * publishes its own process key, drives instances through EngineTestSupport and calls
 * transportToHistory with a process state and Integer.MAX_VALUE. Rows are then checked either with
 * direct SQL through rows or through the worklist and query APIs. Two tests switch the participant
 * strategy on the shared ParticipantTransportManager.INSTANCE and restore it in a finally block,
 * so tests run after them keep the earlier value.
 */
package com.peldelia.workflow.engine.transhistory.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allavan.common.connection.DataSourceHelper;
import com.allavan.das.entity.DASManager;
import com.allavan.das.entity.ExpressionHelper;
import com.allavan.workflow.data.WFOptMsg;
import com.allavan.workflow.data.WFWorkItem;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFQueryCriteria;
import com.peldelia.workflow.api.engine.TransHistoryResult;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.common.IOptMsgManager;
import com.peldelia.workflow.engine.common.IQueryManager;
import com.peldelia.workflow.engine.common.OptMsgManager;
import com.peldelia.workflow.engine.common.QueryManagerImpl;
import com.peldelia.workflow.engine.scheduler.engine.IRelativeDataManager;
import com.peldelia.workflow.engine.scheduler.engproc.RelativeDataManagerImpl;
import com.peldelia.workflow.engine.transhistory.IHistoryTransManager;
import com.peldelia.workflow.model.consts.ProcessState;
import com.peldelia.workflow.model.consts.WorkItemState;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.entities.WFBizInfo;
import com.peldelia.workflow.service.das.model.entities.WFBizMapping;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.task.engtask.worklist.WorklistQueryWithBizInfoImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The history transport (HistoryTransportationManager behind EngineService.getHistoryTransManager):
 * a finished instance's rows - instance, activities, work items, operation messages, business
 * row - move from the running tables to the history tables, where the finished worklist with
 * business information reads them, as does a work-item query whose page the running rows leave unfilled.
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
		long workItemID = EngineTestSupport.nextWorkItem(session, procInstID).getWorkItemID();
		// The annotation gives the instance exactly one operation message, which is expected later
		// in WF_H_OptMsg and no longer in WFOptMsg.
		EngineTestSupport.engine(IOptMsgManager.class, new OptMsgManager())
				.addWorkItemMessage(session, workItemID, "tiger", null, WFOptMsg.OperationType.ANNOTATE.name(), "seen");
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		// The mapping links the business field claimNo to strField1 of T_CLAIM rows, which lets
		// the finished-worklist query below filter by "claimNo = ?".
		WFBizMapping mapping = new WFBizMapping();
		mapping.setBizTableName("T_CLAIM");
		mapping.setBizFieldName("claimNo");
		mapping.setWfFieldName("strField1");
		das.insertObject(mapping);
		WFBizInfo claim = new WFBizInfo();
		claim.setProcessInstID(procInstID);
		claim.setBizTableName("T_CLAIM");
		// The claim number is built from the instance ID, so instance 42 gets C-42 and each run's
		// claim is distinct.
		claim.setStrField1("C-" + procInstID);
		das.insertObject(claim);
		// A second instance is left running with an open work item, so the later query over both
		// instances reads one running row and one history row.
		long runningID = EngineTestSupport.startInstance(session, "test.history");
		long runningItemID = EngineTestSupport.nextWorkItem(session, runningID).getWorkItemID();
		// Finishing the only work item completes the first instance; its activity rows are counted
		// now so the history count can be compared with them after the move.
		EngineTestSupport.finishWorkItem(session, workItemID);
		assertEquals(1, rows("WFProcessInst", procInstID));
		int activities = rows("WFActivityInst", procInstID);

		IHistoryTransManager manager = EngineTestSupport.engine(IHistoryTransManager.class, new HistoryTransportationManager());
		// The state COMPLETED matches the first instance, not the running one, which keeps its
		// rows in the running tables.
		manager.transportToHistory(session, new TransHistoryResult(), ProcessState.COMPLETED, Integer.MAX_VALUE);

		// Every running table must now be empty for the instance, and each history table must hold
		// what was there: one instance, the counted activities, one work item, one message and one
		// business row.
		assertEquals(0, rows("WFProcessInst", procInstID));
		assertEquals(0, rows("WFActivityInst", procInstID));
		assertEquals(0, rows("WFWorkItem", procInstID));
		assertEquals(1, rows("WF_H_ProcessInst", procInstID));
		assertEquals(activities, rows("WF_H_ActivityInst", procInstID));
		assertEquals(1, rows("WF_H_WorkItem", procInstID));
		assertEquals(0, rows("WFOptMsg", procInstID));
		assertEquals(1, rows("WF_H_OptMsg", procInstID));
		assertEquals(1, rows("WF_H_BizInfo", procInstID));
		// The query names T_CLAIM, the condition on the mapped field and the claim number as its
		// one parameter; it must find the finished item even though that item now exists only in
		// history.
		List<WFWorkItemInternal> finished = new WorklistQueryWithBizInfoImpl().queryPersonFinishedWorkItemsWithBizInfo(
				session, "tiger", "ALL", true, "T_CLAIM", "", "claimNo = ?", new ArrayList<String>(),
				Arrays.asList("C-" + procInstID), new PageCond(10));
		assertEquals(1, finished.size());
		assertEquals(workItemID, finished.get(0).getWorkItemID());
		// The expected order is the running item first and the history item second, so history
		// rows fill the page after the running rows.
		List<WFWorkItemInternal> both = EngineTestSupport.engine(IQueryManager.class, new QueryManagerImpl()).queryWFWorkItem(session,
				new WFQueryCriteria(DASManager.createCriteria(WFWorkItem.class.getName())
						.add(ExpressionHelper.in("processInstID", Arrays.asList(procInstID, runningID)))), new PageCond(10));
		assertEquals(Arrays.asList(runningItemID, workItemID), Arrays.asList(both.get(0).getWorkItemID(), both.get(1).getWorkItemID()));
	}

	@Test
	public void aRoleWorkItemMovedByTheParticipantStrategyIsInTheRolesCollectiveWorklistWithHistory() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.history.role", "approve-by-role.xml");
		long procInstID = EngineTestSupport.startInstance(session, "test.history.role");
		// PROCINST is set only around the terminate call, and the old value is restored even if
		// termination fails.
		String strategy = ParticipantTransportManager.INSTANCE.partiTransType;
		ParticipantTransportManager.INSTANCE.partiTransType = ParticipantTransportManager.PROCINST;
		try {
			EngineTestSupport.processes().terminateProcessInstance(session, procInstID);
		} finally {
			ParticipantTransportManager.INSTANCE.partiTransType = strategy;
		}
		// TERMINATED matches the state the terminate call left, so this instance is moved.
		EngineTestSupport.engine(IHistoryTransManager.class, new HistoryTransportationManager())
				.transportToHistory(session, new TransHistoryResult(), ProcessState.TERMINATED, Integer.MAX_VALUE);

		List<WFWorkItemInternal> collective = EngineTestSupport.worklist().queryCollectiveWorkItems(session,
				Arrays.asList(new WFParticipant("manager", "role")), WorkItemState.TERMINATED, null, true, new PageCond(10));
		// inInstance narrows the role's items to this instance, since other tests also create work
		// items for the manager role.
		assertEquals(1, EngineTestSupport.inInstance(collective, procInstID).size());
	}

	@Test
	public void aFullRunningPageOfTheCollectiveWorklistGetsNoHistoryRow() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.history.role.page", "approve-by-role.xml");
		String strategy = ParticipantTransportManager.INSTANCE.partiTransType;
		ParticipantTransportManager.INSTANCE.partiTransType = ParticipantTransportManager.PROCINST;
		try {
			// Only the first instance is terminated under PROCINST; the second is terminated under
			// the restored strategy.
			EngineTestSupport.processes().terminateProcessInstance(session, EngineTestSupport.startInstance(session, "test.history.role.page"));
		} finally {
			ParticipantTransportManager.INSTANCE.partiTransType = strategy;
		}
		EngineTestSupport.processes().terminateProcessInstance(session, EngineTestSupport.startInstance(session, "test.history.role.page"));

		// With a page size of 1, exactly one item must come back, so no history row is added to a
		// page the running rows have already filled.
		assertEquals(1, EngineTestSupport.worklist().queryCollectiveWorkItems(session,
				Arrays.asList(new WFParticipant("manager", "role")), WorkItemState.TERMINATED, null, true, new PageCond(1)).size());
	}

	@Test
	public void theActionsOfAWorkItemMovedToHistoryAreReadFromHistory() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.history.actions", "approve.xml");
		long procInstID = EngineTestSupport.startInstance(session, "test.history.actions");
		long workItemID = EngineTestSupport.nextWorkItem(session, procInstID).getWorkItemID();
		EngineTestSupport.finishWorkItem(session, workItemID);
		EngineTestSupport.engine(IHistoryTransManager.class, new HistoryTransportationManager())
				.transportToHistory(session, new TransHistoryResult(), ProcessState.COMPLETED, Integer.MAX_VALUE);
		// Refreshing the cache keeps the action lookup from being answered from the instance as it
		// was cached before the move.
		EngineTestSupport.processes().refreshProcessInstCache(session, new long[] { procInstID });

		// A work item whose instance is in history gives an empty action list instead of an error.
		assertEquals(new ArrayList<String>(), EngineTestSupport.workItems().getNextActionList(session, workItemID));
	}

	@Test
	public void relativeDataKeptInTheClobMovesToHistory() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.history.clob", "approve.xml");
		long procInstID = EngineTestSupport.startInstance(session, "test.history.clob");
		// The note is 5000 characters long, the length this test relies on to have the value kept
		// in the clob.
		StringBuilder note = new StringBuilder();
		for (int i = 0; i < 5000; i++) {
			note.append('x');
		}
		EngineTestSupport.engine(IRelativeDataManager.class, new RelativeDataManagerImpl())
				.setRelativeData(session, procInstID, "note", note.toString());
		EngineTestSupport.finishWorkItem(session, EngineTestSupport.nextWorkItem(session, procInstID).getWorkItemID());

		EngineTestSupport.engine(IHistoryTransManager.class, new HistoryTransportationManager())
				.transportToHistory(session, new TransHistoryResult(), ProcessState.COMPLETED, Integer.MAX_VALUE);

		assertEquals(1, rows("WF_H_ProcessInst", procInstID));
		// The second argument 1 is what this test passes to read the history copy; the stored text
		// must contain the whole note.
		String history = WFServiceFactory.getService(DataAccessService.class).loadRelativeData(procInstID, 1);
		assertTrue(history != null && history.contains(note.toString()));
	}

	/**
	 * Counts one instance's rows in a table; the table name is joined into the SQL text, so any
	 * table passed must have a processInstID column.
	 */
	private static int rows(String table, long procInstID) throws Exception {
		Connection conn = DataSourceHelper.getDataSource().getConnection();
		try {
			PreparedStatement ps = conn.prepareStatement("select count(*) from " + table + " where processInstID = ?");
			ps.setLong(1, procInstID);
			ResultSet rs = ps.executeQuery();
			// count(*) always yields exactly one row, so the result of next() is not checked.
			rs.next();
			return rs.getInt(1);
		} finally {
			// Only the connection is closed here, in a finally block, so it is released even when
			// the query throws.
			conn.close();
		}
	}
}
