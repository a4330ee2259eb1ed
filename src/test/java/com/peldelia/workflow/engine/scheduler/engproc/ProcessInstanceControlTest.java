/*
 * Each test publishes approve.xml under its own name and starts its own instance. One test drives
 * the instance through suspend, resume and terminate and checks that the work item's state follows
 * each step. Another checks that a terminated instance refuses all three calls. The last checks
 * that setting priority to null through the attribute batch resets it.
 */
package com.peldelia.workflow.engine.scheduler.engproc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.ProcessInstManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.api.engine.WorkItemManager;
import com.peldelia.workflow.model.consts.ProcessState;
import com.peldelia.workflow.model.consts.WorkItemState;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A running instance is suspended, resumed and terminated, and its work item goes along: while
 * suspended it cannot be finished; an ended instance takes none of these again.
 */
public class ProcessInstanceControlTest {

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
	}

	@Test
	public void suspendResumeAndTerminateCarryTheWorkItemAlong() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.control", "approve.xml");
		long procInstID = EngineTestSupport.startInstance(session, "test.control");
		WorkItemManager workItems = EngineTestSupport.workItems();
		long workItemID = EngineTestSupport.nextWorkItem(session, procInstID).getWorkItemID();
		ProcessInstManager processes = EngineTestSupport.processes();

		// Suspending the instance must also move its open work item to SUSPENDED.
		processes.suspendProcessInstance(session, procInstID);
		assertEquals(ProcessState.SUSPENDED, processes.queryProcInstanceState(session, procInstID));
		assertEquals(WorkItemState.SUSPENDED, workItems.queryWorkItemDetail(session, workItemID).getCurrentState());
		try {
			EngineTestSupport.finishWorkItem(session, workItemID);
			fail("a suspended work item was finished");
		} catch (WFServiceException expected) {
			// A refused finish must leave the work item in SUSPENDED, not in some half-finished
			// state.
			assertEquals(WorkItemState.SUSPENDED, workItems.queryWorkItemDetail(session, workItemID).getCurrentState());
		}

		processes.resumeProcessInstance(session, procInstID);
		assertEquals(ProcessState.RUNNING, processes.queryProcInstanceState(session, procInstID));
		// Resuming the instance must bring the work item back to RUNNING with it.
		assertEquals(WorkItemState.RUNNING, workItems.queryWorkItemDetail(session, workItemID).getCurrentState());

		processes.terminateProcessInstance(session, procInstID);
		assertEquals(ProcessState.TERMINATED, processes.queryProcInstanceState(session, procInstID));
		// Terminating the instance must also end its unfinished work item as TERMINATED.
		assertEquals(WorkItemState.TERMINATED, workItems.queryWorkItemDetail(session, workItemID).getCurrentState());
	}

	@Test
	public void terminatedInstanceIsNotResumedSuspendedOrTerminatedAgain() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.control.ended", "approve.xml");
		long procInstID = EngineTestSupport.startInstance(session, "test.control.ended");
		ProcessInstManager processes = EngineTestSupport.processes();
		// The instance is terminated once, so each call below meets an ended instance.
		processes.terminateProcessInstance(session, procInstID);

		// Each call has its own try block, so an early throw cannot skip the later checks.
		try {
			processes.resumeProcessInstance(session, procInstID);
			fail("a terminated instance was resumed");
		} catch (WFServiceException expected) {
		}
		try {
			processes.suspendProcessInstance(session, procInstID);
			fail("a terminated instance was suspended");
		} catch (WFServiceException expected) {
		}
		try {
			processes.terminateProcessInstance(session, procInstID);
			fail("a terminated instance was terminated again");
		} catch (WFServiceException expected) {
		}
		// The three refused calls must leave the state unchanged.
		assertEquals(ProcessState.TERMINATED, processes.queryProcInstanceState(session, procInstID));
	}

	@Test
	public void nullPriorityInAttributeBatchTakesTheDefault() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.control.attrs", "approve.xml");
		long procInstID = EngineTestSupport.startInstance(session, "test.control.attrs");
		ProcessInstManager processes = EngineTestSupport.processes();
		// Priority is first set to "30", away from the default, so the null below must actually
		// reset it; a null that was ignored would leave 30.
		processes.setProcInstAttributeBatch(session, procInstID, Collections.<String, Object> singletonMap("priority", "30"));

		processes.setProcInstAttributeBatch(session, procInstID, Collections.<String, Object> singletonMap("priority", null));
		// After the null, the test expects a priority of 60.
		assertEquals(60, processes.queryProcInstance(session, procInstID).getPriority());
	}
}
