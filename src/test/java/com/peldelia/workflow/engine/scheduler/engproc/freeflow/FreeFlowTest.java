package com.peldelia.workflow.engine.scheduler.engproc.freeflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.engine.scheduler.engine.WFFreeFlowManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The finisher of a free activity (approve, free within the process) chooses its next activity
 * (FreeFlowManagerImpl.appointNextActsOfFreeActivity, read back by ProcessScheduler): the chosen
 * check gets the work item instead of the review the definition leads to. An activity outside the
 * free range (the start) is not appointed.
 */
public class FreeFlowTest {

	/**
	 * JUnit creates a new test object for each test method, so each test gets its own session and
	 * manager.
	 */
	private final WFSessionHandle session = EngineTestSupport.session("tiger");

	private final WFFreeFlowManager freeFlow = EngineTestSupport.engine(WFFreeFlowManager.class, new FreeFlowManagerImpl());

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
		// The definition is published once for the class, and each test starts its own instance of
		// it.
		EngineTestSupport.publish(EngineTestSupport.session("tiger"), "test.freeflow", "approve-free.xml");
	}

	@Test
	public void chosenNextActivityGetsTheWorkItem() throws Exception {
		long procInstID = EngineTestSupport.startInstance(session, "test.freeflow");
		long workItemID = approveWorkItem(procInstID);

		// This must come before the finish, because the appointment is read when the work item
		// finishes. SET with one ActivityID makes check the only next activity, in place of
		// review.
		freeFlow.appointNextActsOfFreeActivity(session, workItemID, next("check"), WFFreeFlowManager.APPOINTSTRATEGY_SET);
		EngineTestSupport.finishWorkItem(session, workItemID);

		// Only check appears among lion's activities for this instance, and review does not.
		assertEquals("[check]", EngineTestSupport.activitiesOf(session, "lion", procInstID));
	}

	@Test
	public void activityOutsideTheFreeRangeIsRefused() throws Exception {
		long workItemID = approveWorkItem(EngineTestSupport.startInstance(session, "test.freeflow"));
		try {
			freeFlow.appointNextActsOfFreeActivity(session, workItemID, next("start"), WFFreeFlowManager.APPOINTSTRATEGY_SET);
			fail("the start activity was appointed");
		} catch (WFServiceException expected) {
		}
	}

	private long approveWorkItem(long procInstID) throws Exception {
		return EngineTestSupport.nextWorkItem(session, procInstID).getWorkItemID();
	}

	private static org.w3c.dom.Element next(String actID) throws Exception {
		// The root is a list with one ActivityID child per appointed activity.
		return XML.parseString("<list><ActivityID>" + actID + "</ActivityID></list>").getDocumentElement();
	}
}
