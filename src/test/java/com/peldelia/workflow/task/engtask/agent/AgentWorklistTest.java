package com.peldelia.workflow.task.engtask.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.api.engtask.agent.WFAgentManagerImpl;
import com.peldelia.workflow.api.task.agent.IWFAgentManager;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * While tiger has lion as agent (WFAgentOperateImpl.createAgent, type ALL), a new work item for
 * tiger on an activity open to agents is in lion's worklist too; only for the agent's period, and
 * two periods of the same agent may not overlap, nor may a period end before it starts.
 */
public class AgentWorklistTest {

	/**
	 * One hour in milliseconds, 3,600,000. Periods are given as offsets from now.
	 */
	private static final long HOUR = 3600000L;

	/**
	 * JUnit makes a new instance for each test, so these fields are built afresh each time.
	 */
	private final WFSessionHandle session = EngineTestSupport.session("tiger");

	private final IWFAgentManager agents = EngineTestSupport.engine(IWFAgentManager.class, new WFAgentManagerImpl());

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
		// Published once for the class; every test starts its own instance of it.
		EngineTestSupport.publish(EngineTestSupport.session("tiger"), "test.agent", "approve-agent.xml");
	}

	@Test
	public void newWorkItemReachesTheAgentsWorklist() throws Exception {
		// This period runs from an hour ago to an hour ahead, so it covers now.
		long agentID = lionFor(-HOUR, HOUR);
		try {
			assertEquals(1, inLionsWorklist(EngineTestSupport.startInstance(session, "test.agent")));
		} finally {
			// The agent is deleted in finally; a period left behind would overlap the next test's
			// period and make it fail.
			agents.deleteAgentBatch(session, agentID);
		}
	}

	@Test
	public void agentOutsideItsPeriodGetsNothing() throws Exception {
		// This period ended an hour ago, so lion gets nothing.
		long agentID = lionFor(-2 * HOUR, -HOUR);
		try {
			assertEquals(0, inLionsWorklist(EngineTestSupport.startInstance(session, "test.agent")));
		} finally {
			agents.deleteAgentBatch(session, agentID);
		}
	}

	@Test
	public void overlappingPeriodIsRefused() throws Exception {
		long agentID = lionFor(-HOUR, HOUR);
		try {
			// Starts now, inside the first period, so it overlaps.
			lionFor(0, 2 * HOUR);
			fail("a second period of lion for tiger that overlaps the first was accepted");
		} catch (WFServiceException expected) {
		} finally {
			agents.deleteAgentBatch(session, agentID);
		}
	}

	@Test
	public void periodEndingBeforeItStartsIsRefused() throws Exception {
		try {
			// If the bad period were accepted, it is deleted before fail, so it does not stay
			// behind for other tests.
			agents.deleteAgentBatch(session, lionFor(HOUR, -HOUR));
			fail("a period of lion for tiger that ends before it starts was accepted");
		} catch (WFServiceException expected) {
		}
	}

	/** Makes lion tiger's agent from now + start to now + end; returns the agent's id. */
	private long lionFor(long start, long end) throws Exception {
		// Offsets are added to one reading of the clock; for example, start -HOUR and end HOUR
		// give a two-hour window centred on now.
		long now = System.currentTimeMillis();
		// Only the first id of the returned list is taken; one participant is given.
		return agents.createAgent(session, "tiger", new WFParticipant[] { new WFParticipant("lion", "person") }, "ALL",
				CalenderUtil.getTimeString(now + start), CalenderUtil.getTimeString(now + end), "holiday", null).get(0);
	}

	/**
	 * Counts lion's work items in the given instance. An agent item shows as 1, and a duplicate
	 * would show as 2.
	 */
	private int inLionsWorklist(long procInstID) throws Exception {
		int n = 0;
		for (WFWorkItemInternal workItem : EngineTestSupport.worklistOf(session, "lion")) {
			if (workItem.getProcessInstID() == procInstID) {
				n++;
			}
		}
		return n;
	}
}
