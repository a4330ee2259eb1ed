package com.peldelia.workflow.task.engtask.worklist;

import static org.junit.Assert.assertEquals;

import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A person's worklist holds the open work items handed to that person, and only those.
 */
public class WorklistQueryTest {

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
	}

	@Test
	public void worklistHoldsTheParticipantsOpenWorkItem() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.worklist", "approve.xml");
		long procInstID = EngineTestSupport.startInstance(session, "test.worklist");

		List<WFWorkItemInternal> tigers = inInstance(EngineTestSupport.worklistOf(session, "tiger"), procInstID);
		assertEquals(1, tigers.size());
		assertEquals("Approve", tigers.get(0).getWorkItemName());
		assertEquals(0, inInstance(EngineTestSupport.worklistOf(session, "lion"), procInstID).size());

		EngineTestSupport.finishWorkItem(session, tigers.get(0).getWorkItemID());
		assertEquals(0, inInstance(EngineTestSupport.worklistOf(session, "tiger"), procInstID).size());
	}

	private static List<WFWorkItemInternal> inInstance(List<WFWorkItemInternal> workItems, long procInstID) {
		List<WFWorkItemInternal> result = new ArrayList<WFWorkItemInternal>();
		for (WFWorkItemInternal workItem : workItems) {
			if (workItem.getProcessInstID() == procInstID) {
				result.add(workItem);
			}
		}
		return result;
	}
}
