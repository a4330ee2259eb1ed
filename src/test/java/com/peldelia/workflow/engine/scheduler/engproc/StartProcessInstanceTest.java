/*
 * Both tests publish approve.xml under their own name and start one instance through
 * EngineTestSupport before checking anything. The first reads the instance state from the process
 * service and the next work items from the work item service, expecting exactly one item on
 * "approve", held by "tiger" and running. The second passes an empty array of catalog UUIDs with a
 * page size of Integer.MAX_VALUE, so a count of zero cannot come from paging.
 */
package com.peldelia.workflow.engine.scheduler.engproc;

import static org.junit.Assert.assertEquals;

import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.consts.ProcessState;
import com.peldelia.workflow.model.consts.WorkItemState;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starting an instance runs it past its start activity to the manual activity, which hands one
 * work item to the participant the definition names. A query over an empty list of catalogs
 * finds no instance.
 */
public class StartProcessInstanceTest {

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
	}

	@Test
	public void startedInstanceRunsAndWaitsOnTheParticipantsWorkItem() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.start", "approve.xml");

		long procInstID = EngineTestSupport.startInstance(session, "test.start");

		assertEquals(ProcessState.RUNNING, EngineTestSupport.processes().queryProcInstanceState(session, procInstID));
		List<WFWorkItemInternal> workItems = EngineTestSupport.workItems().queryNextWorkItemsByProcessInstID(session,
				procInstID, false);
		assertEquals(1, workItems.size());
		assertEquals("approve", workItems.get(0).getActivityDefID());
		assertEquals("tiger", workItems.get(0).getParticipant());
		assertEquals(WorkItemState.RUNNING, workItems.get(0).getCurrentState());
	}

	@Test
	public void emptyCatalogListFindsNoInstance() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.start.catalogs", "approve.xml");
		// The started instance goes unused by ID; it exists so the store holds an instance that
		// the empty catalog query still must not return.
		EngineTestSupport.startInstance(session, "test.start.catalogs");

		assertEquals(0, EngineTestSupport.processes().queryProcInstsByCatalogUUIDs(session, new String[0],
				new PageCond(Integer.MAX_VALUE)).size());
	}
}
