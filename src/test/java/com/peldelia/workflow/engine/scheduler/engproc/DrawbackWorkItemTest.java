/*
 * The engine starts once, and approve-review.xml is published once as "test.drawback". Each test
 * starts its own instance, so the two tests never share work items. The drawback helper gets the
 * activity-instance manager through EngineTestSupport.engine and calls drawbackActivityInstance
 * with the flags true and false as given.
 */
package com.peldelia.workflow.engine.scheduler.engproc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.ActivityInstManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.api.engproc.ActivityInstManagerImpl;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drawing back tiger's finished work item (ActivityInstDrawbackHelper through
 * drawbackActivityInstance) ends the next activity's work item, which lion had not begun, and
 * restarts tiger's activity: its work item is in tiger's worklist again. A work item not yet
 * finished, or one whose next activity is done, is not drawn back.
 */
public class DrawbackWorkItemTest {

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
		EngineTestSupport.publish(EngineTestSupport.session("tiger"), "test.drawback", "approve-review.xml");
	}

	@Test
	public void drawbackRestartsThePreviousActivity() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		long procInstID = EngineTestSupport.startInstance(session, "test.drawback");
		long workItemID = EngineTestSupport.nextWorkItem(session, procInstID).getWorkItemID();
		EngineTestSupport.finishWorkItem(session, workItemID);
		// Precondition: finishing approve must have put review in lion's worklist before drawback
		// can undo it.
		assertEquals("[review]", EngineTestSupport.activitiesOf(session, "lion", procInstID));

		drawback(session, workItemID);

		assertEquals("[approve]", EngineTestSupport.activitiesOf(session, "tiger", procInstID));
		// The drawback must remove lion's review item, not only give tiger approve again.
		assertEquals("[]", EngineTestSupport.activitiesOf(session, "lion", procInstID));
	}

	@Test
	public void drawbackIsRefusedBeforeFinishingAndAfterTheNextActivity() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		long procInstID = EngineTestSupport.startInstance(session, "test.drawback");
		long workItemID = EngineTestSupport.nextWorkItem(session, procInstID).getWorkItemID();
		try {
			// Tiger's approve item is still open here, so drawback must throw.
			drawback(session, workItemID);
			fail("a work item not yet finished was drawn back");
		} catch (WFServiceException expected) {
		}

		EngineTestSupport.finishWorkItem(session, workItemID);
		// Only lion's item for this instance is finished, because his worklist can hold items of
		// instances from the other test.
		for (WFWorkItemInternal workItem : EngineTestSupport.worklistOf(session, "lion")) {
			if (workItem.getProcessInstID() == procInstID) {
				// Lion finishes his own item under his own session, so review is done before the
				// second drawback.
				EngineTestSupport.finishWorkItem(EngineTestSupport.session("lion"), workItem.getWorkItemID());
			}
		}
		try {
			// The same work item is now finished, but its next activity is done too, so drawback
			// must throw again.
			drawback(session, workItemID);
			fail("drawn back after the next activity was done");
		} catch (WFServiceException expected) {
		}
	}

	private static void drawback(WFSessionHandle session, long workItemID) throws Exception {
		EngineTestSupport.engine(ActivityInstManager.class, new ActivityInstManagerImpl()).drawbackActivityInstance(session,
				workItemID, true, false);
	}
}
