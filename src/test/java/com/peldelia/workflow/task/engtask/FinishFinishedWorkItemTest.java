package com.peldelia.workflow.task.engtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.consts.ProcessState;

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
			EngineTestSupport.workItems().finishWorkItem(session, workItemID, false);
			fail("a finished work item was finished again");
		} catch (WFServiceException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("workitem state should be running(10) or wait_receive(4)"));
		}
		assertEquals(ProcessState.COMPLETED, EngineTestSupport.processes().queryProcInstanceState(session, procInstID));
	}
}
