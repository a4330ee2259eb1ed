/*
 * Checks that finishing the single work item of an approve.xml instance completes both that item
 * and its instance. The process is published as tiger under its own name, an instance is started,
 * its first work item is finished, and both states are read back through the query services.
 */
package com.peldelia.workflow.task.engtask;

import static org.junit.Assert.assertEquals;

import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.consts.ProcessState;
import com.peldelia.workflow.model.consts.WorkItemState;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Finishing the only work item completes its activity and routes the instance on to its finish
 * activity: the instance ends.
 */
public class FinishWorkItemTest {

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
	}

	@Test
	public void finishingTheWorkItemEndsTheProcess() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.finish", "approve.xml");
		long procInstID = EngineTestSupport.startInstance(session, "test.finish");
		long workItemID = EngineTestSupport.nextWorkItem(session, procInstID).getWorkItemID();

		EngineTestSupport.finishWorkItem(session, workItemID);

		assertEquals(WorkItemState.COMPLETED,
				EngineTestSupport.workItems().queryWorkItemDetail(session, workItemID).getCurrentState());
		// This assertion follows the finish call directly, so the instance is expected to have
		// ended by the time that call returns.
		assertEquals(ProcessState.COMPLETED, EngineTestSupport.processes().queryProcInstanceState(session, procInstID));
	}
}
