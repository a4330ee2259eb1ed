package com.peldelia.workflow.engine.scheduler.engproc.rollback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.scheduler.engine.RollBackManager;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rolling the running review back to approve (RollBackManagerImpl, simple strategy, through
 * ProcessSchedulerRollBackHelp) ends lion's review and restarts approve: its work item is in
 * tiger's worklist again. Rolling back to an activity the instance has not run is refused.
 */
public class RollBackTest {

	private final WFSessionHandle session = EngineTestSupport.session("tiger");

	private final RollBackManager rollBack = EngineTestSupport.engine(RollBackManager.class, new RollBackManagerImpl());

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
		EngineTestSupport.publish(EngineTestSupport.session("tiger"), "test.rollback", "approve-review.xml");
	}

	@Test
	public void rollbackRestartsTheEarlierActivity() throws Exception {
		long procInstID = EngineTestSupport.startInstance(session, "test.rollback");
		long approveID = open(EngineTestSupport.worklistOf(session, "tiger"), procInstID).getWorkItemID();
		EngineTestSupport.finishWorkItem(session, approveID);
		WFWorkItemInternal review = open(EngineTestSupport.worklistOf(session, "lion"), procInstID);

		rollBack.rollbackToActivity(session, review.getActivityInstID(), "approve", RollBackManager.ROLL_BACK_STRY_SIMPLE, null);

		assertEquals("approve", open(EngineTestSupport.worklistOf(session, "tiger"), procInstID).getActivityDefID());
		assertEquals(null, open(EngineTestSupport.worklistOf(session, "lion"), procInstID));
	}

	@Test
	public void rollbackToAnActivityNotRunIsRefused() throws Exception {
		long procInstID = EngineTestSupport.startInstance(session, "test.rollback");
		WFWorkItemInternal approve = open(EngineTestSupport.worklistOf(session, "tiger"), procInstID);
		try {
			rollBack.rollbackToActivity(session, approve.getActivityInstID(), "review", RollBackManager.ROLL_BACK_STRY_SIMPLE, null);
			fail("rolled back to an activity not yet run");
		} catch (WFServiceException expected) {
		}
		assertEquals(approve.getWorkItemID(), open(EngineTestSupport.worklistOf(session, "tiger"), procInstID).getWorkItemID());
	}

	/** The instance's work item in the worklist, or null. */
	private static WFWorkItemInternal open(List<WFWorkItemInternal> workItems, long procInstID) {
		for (WFWorkItemInternal workItem : workItems) {
			if (workItem.getProcessInstID() == procInstID) {
				return workItem;
			}
		}
		return null;
	}
}
