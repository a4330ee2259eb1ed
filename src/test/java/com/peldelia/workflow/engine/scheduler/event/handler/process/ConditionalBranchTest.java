package com.peldelia.workflow.engine.scheduler.event.handler.process;

import static org.junit.Assert.assertEquals;

import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.engine.WFSessionHandle;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An XOR split over conditions on relative data (branch.xml) takes the branch the data selects:
 * of several satisfied conditions the one of highest priority, and the default when none holds.
 */
public class ConditionalBranchTest {

	private static WFSessionHandle session;

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
		session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.branch", "branch.xml");
	}

	/** The activity of the one work item that an instance started with that amount waits on. */
	private static String branchFor(Object amount) throws Exception {
		// The amount is set as relative data at start, so the split sees it the first time it is
		// evaluated.
		long procInstID = EngineTestSupport.processes().createAndStartProcInstAndSetRelativeData(session, "test.branch",
				"test.branch", "", false, Collections.<String, Object> singletonMap("amount", amount));
		return EngineTestSupport.nextWorkItem(session, procInstID).getActivityDefID();
	}

	@Test
	public void satisfiedConditionIsTaken() throws Exception {
		assertEquals("director", branchFor(5000));
	}

	@Test
	public void ofTwoSatisfiedConditionsTheHigherPriorityIsTaken() throws Exception {
		// 250000 meets two conditions, and board wins on higher priority.
		assertEquals("board", branchFor(250000));
	}

	@Test
	public void ofTwoSatisfiedConditionsOfEqualPriorityTheFirstIsTaken() throws Exception {
		// A copy of branch.xml under a new process ID, with priority 80 replaced by 60, so the two
		// conditions satisfied by 250000 tie.
		EngineTestSupport.publishDefinition(session, "test.branch.tie", EngineTestSupport.definition("branch.xml")
				.replace("<processId>test.branch</processId>", "<processId>test.branch.tie</processId>")
				.replace("<priority>80</priority>", "<priority>60</priority>"));
		long procInstID = EngineTestSupport.processes().createAndStartProcInstAndSetRelativeData(session,
				"test.branch.tie", "test.branch.tie", "", false, Collections.<String, Object> singletonMap("amount", 250000));
		assertEquals("board", EngineTestSupport.nextWorkItem(session, procInstID).getActivityDefID());
	}

	@Test
	public void defaultIsTakenWhenNoConditionHolds() throws Exception {
		// 10 meets no condition, so the default branch, clerk, is taken.
		assertEquals("clerk", branchFor(10));
	}
}
