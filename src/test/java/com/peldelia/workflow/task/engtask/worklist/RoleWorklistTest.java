package com.peldelia.workflow.task.engtask.worklist;

import static org.junit.Assert.assertEquals;

import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A work item handed to a role is in the worklist of the role's members (the organisation model's
 * role-person relation), not in anyone else's.
 */
public class RoleWorklistTest {

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
	}

	@Test
	public void roleWorkItemIsInTheMembersWorklistOnly() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.role", "approve-by-role.xml");
		// The work item goes to a role that tiger is a member of and lion is not.
		long procInstID = EngineTestSupport.startInstance(session, "test.role");

		assertEquals(1, count(EngineTestSupport.worklistOf(session, "tiger"), procInstID));
		assertEquals(0, count(EngineTestSupport.worklistOf(session, "lion"), procInstID));
	}

	/**
	 * Counts by instance, as the work item id is never looked up here.
	 */
	private static int count(Iterable<WFWorkItemInternal> workItems, long procInstID) {
		int n = 0;
		for (WFWorkItemInternal workItem : workItems) {
			if (workItem.getProcessInstID() == procInstID) {
				n++;
			}
		}
		return n;
	}
}
