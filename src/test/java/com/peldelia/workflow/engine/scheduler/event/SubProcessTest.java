/*
 * Starts a parent instance whose subflow activity creates an instance of the separately published
 * child definition, then follows both to their end. The child definition is published first so its
 * ID can be used to find the child instance. The internal session is swapped in only while the
 * parent starts, and it is put back in a finally block even if the start fails.
 */
package com.peldelia.workflow.engine.scheduler.event;

import static org.junit.Assert.assertEquals;

import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.engine.ProcessInstManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.common.engproc.TestSessions;
import com.peldelia.workflow.model.consts.ProcessState;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A synchronous subflow activity (subflow.xml) starts an instance of the child process and
 * waits; when the child ends, the parent goes on to its finish.
 */
public class SubProcessTest {

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
	}

	@Test
	public void parentWaitsForTheChildAndGoesOnWhenItEnds() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		// The child's definition ID is kept so that the child instance can be found by definition
		// below, not through the parent.
		long childDefID = EngineTestSupport.publish(session, "test.subflow.child", "approve.xml");
		EngineTestSupport.publish(session, "test.subflow.parent", "subflow.xml");
		ProcessInstManager processes = EngineTestSupport.processes();

		// The child is started under the engine's internal session, opened past the licence check.
		WFSessionHandle replaced = TestSessions.useAsInternal(TestSessions.open("internal"));
		long parentID;
		try {
			parentID = EngineTestSupport.startInstance(session, "test.subflow.parent");
		} finally {
			TestSessions.useAsInternal(replaced);
		}

		// The count of one assumes no other instance of this child definition is in the database;
		// the parent ID ties the child to this parent.
		List<WFProcessInstInternal> children = processes.queryProcInstancesByProcessDefID(session, childDefID,
				new PageCond());
		assertEquals(1, children.size());
		long childID = children.get(0).getProcessInstID();
		assertEquals(parentID, children.get(0).getParentProcID());
		// Both are running: the child waits on its work item while the parent waits at the subflow
		// activity.
		assertEquals(ProcessState.RUNNING, processes.queryProcInstanceState(session, childID));
		assertEquals(ProcessState.RUNNING, processes.queryProcInstanceState(session, parentID));

		// Finishing the child's single work item ends the child; the checks right after need the
		// parent to have finished within that call.
		long workItemID = EngineTestSupport.nextWorkItem(session, childID).getWorkItemID();
		EngineTestSupport.finishWorkItem(session, workItemID);

		assertEquals(ProcessState.COMPLETED, processes.queryProcInstanceState(session, childID));
		assertEquals(ProcessState.COMPLETED, processes.queryProcInstanceState(session, parentID));
	}
}
