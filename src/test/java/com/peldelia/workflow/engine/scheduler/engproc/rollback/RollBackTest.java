package com.peldelia.workflow.engine.scheduler.engproc.rollback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.common.IOptMsgManager;
import com.peldelia.workflow.engine.common.OptMsgManager;
import com.peldelia.workflow.engine.common.WFCommonEngineService;
import com.peldelia.workflow.engine.scheduler.engine.RollBackManager;
import com.peldelia.workflow.engine.scheduler.process.util.WFActivitySequenceUtil;
import com.peldelia.workflow.service.das.model.entities.WFOptMsgInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rolling the running review back to approve (RollBackManagerImpl, simple strategy, through
 * ProcessSchedulerRollBackHelp) ends lion's review and restarts approve: its work item is in
 * tiger's worklist again; a comment given with the roll back is kept as the activity's operation
 * message. Rolling back to an activity the instance has not run is refused.
 */
public class RollBackTest {

	/**
	 * JUnit builds a new test object per method, so each test has its own session and manager.
	 */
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
		// Once approve is finished, review waits in lion's worklist.
		WFWorkItemInternal review = open(EngineTestSupport.worklistOf(session, "lion"), procInstID);

		// The rollback is run from review's activity instance, with no comment.
		rollBack.rollbackToActivity(session, review.getActivityInstID(), "approve", RollBackManager.ROLL_BACK_STRY_SIMPLE, null);

		assertEquals("approve", open(EngineTestSupport.worklistOf(session, "tiger"), procInstID).getActivityDefID());
		// Lion's review is ended, so his worklist holds nothing for this instance.
		assertEquals(null, open(EngineTestSupport.worklistOf(session, "lion"), procInstID));
	}

	/**
	 * RollBackManagerImpl saves the comment through WFCommonEngineService's operation-message
	 * manager, a proxy behind the engine's licence check: here it is called as that proxy's handler
	 * calls it after the check.
	 */
	@Test
	public void rollbackCommentIsKept() throws Exception {
		long procInstID = EngineTestSupport.startInstance(session, "test.rollback");
		EngineTestSupport.finishWorkItem(session, open(EngineTestSupport.worklistOf(session, "tiger"), procInstID).getWorkItemID());
		WFWorkItemInternal review = open(EngineTestSupport.worklistOf(session, "lion"), procInstID);
		// The static optMsgManager is swapped for a plain OptMsgManager only around the rollback.
		// The finally restores the original even if the rollback throws, so later tests see it
		// unchanged.
		Field field = WFCommonEngineService.class.getDeclaredField("optMsgManager");
		field.setAccessible(true);
		Object licensed = field.get(null);
		IOptMsgManager messages = EngineTestSupport.engine(IOptMsgManager.class, new OptMsgManager());
		field.set(null, messages);
		try {
			rollBack.rollbackToActivity(session, review.getActivityInstID(), "approve", RollBackManager.ROLL_BACK_STRY_SIMPLE, "amount missing");
		} finally {
			field.set(null, licensed);
		}

		// Only processInstID is set on the example, so only this instance's messages are returned,
		// in a page of up to 10.
		WFOptMsgInternal example = new WFOptMsgInternal();
		example.setProcessInstID(procInstID);
		List<WFOptMsgInternal> kept = messages.queryOperationMessage(session, example, new PageCond(10));
		// Exactly one message is expected: the rollback comment, stored as given.
		assertEquals(1, kept.size());
		assertEquals("amount missing", kept.get(0).getContent());
	}

	/** Next activities already on the walked path are dropped, whatever their position in the list. */
	@Test
	public void cycleTransitionsAreDropped() {
		// The list is changed in place, so it is copied into an ArrayList; a bare Arrays.asList
		// cannot remove. Example: path [a, b] and next [a, c, b] leave [c].
		List<String> next = new ArrayList<String>(Arrays.asList("a", "c", "b"));
		WFActivitySequenceUtil.deleteCycleTransition(Arrays.asList("a", "b"), next);
		assertEquals(Arrays.asList("c"), next);
	}

	@Test
	public void rollbackToAnActivityNotRunIsRefused() throws Exception {
		long procInstID = EngineTestSupport.startInstance(session, "test.rollback");
		WFWorkItemInternal approve = open(EngineTestSupport.worklistOf(session, "tiger"), procInstID);
		try {
			// This rolls back from approve's activity instance to review, which has not run yet.
			rollBack.rollbackToActivity(session, approve.getActivityInstID(), "review", RollBackManager.ROLL_BACK_STRY_SIMPLE, null);
			fail("rolled back to an activity not yet run");
		} catch (WFServiceException expected) {
		}
		// The same approve work item, with the same ID, stays in tiger's worklist; no new one is
		// created.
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
