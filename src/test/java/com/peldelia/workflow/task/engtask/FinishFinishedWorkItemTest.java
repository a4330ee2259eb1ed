/*
 * Checks that a completed work item cannot be acted on again: a second finish and a reassignment
 * are both refused, and the recorded state stays completed. Each test publishes its own process
 * under a distinct name, starts an instance as tiger, finishes the first work item, then tries the
 * refused call. The engine is started once for the class before any test runs.
 */
package com.peldelia.workflow.task.engtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.consts.ProcessState;
import com.peldelia.workflow.model.consts.WorkItemState;
import com.peldelia.workflow.task.engine.IWFWorkItemOperate;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Only a running (or waiting) work item can be finished: finishing one a second time is refused
 * and leaves its ended instance as it was.
 */
public class FinishFinishedWorkItemTest {

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
	}

	@Test
	public void finishedWorkItemCannotBeFinishedAgain() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.refinish", "approve.xml");
		long procInstID = EngineTestSupport.startInstance(session, "test.refinish");
		long workItemID = EngineTestSupport.nextWorkItem(session, procInstID).getWorkItemID();
		EngineTestSupport.finishWorkItem(session, workItemID);

		try {
			// Called on the work item service directly with false so that the refusal surfaces
			// here as a WFServiceException; only the message's ending is compared, so whatever the
			// engine puts before it does not affect the result.
			EngineTestSupport.workItems().finishWorkItem(session, workItemID, false);
			fail("a finished work item was finished again");
		} catch (WFServiceException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("workitem state should be running(10) or wait_receive(4)"));
		}
		// The refused finish must leave the already ended instance COMPLETED, not reopen or alter
		// it.
		assertEquals(ProcessState.COMPLETED, EngineTestSupport.processes().queryProcInstanceState(session, procInstID));
	}

	@Test
	public void finishedWorkItemIsNotReassigned() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.reassign.finished", "approve-review.xml");
		long procInstID = EngineTestSupport.startInstance(session, "test.reassign.finished");
		long workItemID = EngineTestSupport.nextWorkItem(session, procInstID).getWorkItemID();
		EngineTestSupport.finishWorkItem(session, workItemID);

		try {
			// Reassigning the finished item to lion must throw; the empty catch accepts any
			// WFServiceException, and the state check below confirms nothing changed.
			EngineTestSupport.engine(IWFWorkItemOperate.class, IWFWorkItemOperate.INSTANCE).reassignWorkItem52(session,
					Collections.singletonList(new WFParticipant("lion", "lion", "person")), workItemID);
			fail("a finished work item was reassigned");
		} catch (WFServiceException expected) {
		}
		// The item is still COMPLETED after the refused reassignment.
		assertEquals(WorkItemState.COMPLETED, EngineTestSupport.workItems().queryWorkItemDetail(session, workItemID)
				.getCurrentState());
	}
}
