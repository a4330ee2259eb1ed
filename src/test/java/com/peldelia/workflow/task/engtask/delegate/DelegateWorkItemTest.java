/*
 * The approve process is published once for the class; each test starts its own instance and takes
 * tiger's next work item, so tests never share a work item. Delegation passes a new
 * WFDelegateManagerImpl to EngineTestSupport.engine and checks worklists through count. The log
 * tests use that manager for a round trip and call the older engtask implementation directly for
 * the refusals.
 */
package com.peldelia.workflow.task.engtask.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.allavan.workflow.data.WFMessage;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.task.engine.WFDelegateManager;
import com.peldelia.workflow.util.XML;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Delegating tiger's work item to lion (WFDelegateManagerImpl.delegateWorkItemDirectly, type
 * DELEG) moves it from tiger's worklist to lion's; a work item is not delegated to its own
 * executor, nor once it is finished. An entry added to the process log (addProcessLog) is read back;
 * the log of an activity instance that is not found is refused.
 */
public class DelegateWorkItemTest {

	/**
	 * JUnit 4 builds a new test object per test method, so each test gets its own session for
	 * tiger.
	 */
	private final WFSessionHandle session = EngineTestSupport.session("tiger");

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
		// Publishing here, after start, lets every test start instances of "test.delegate" without
		// publishing it again.
		EngineTestSupport.publish(EngineTestSupport.session("tiger"), "test.delegate", "approve.xml");
	}

	@Test
	public void delegatedWorkItemIsInTheDelegatesWorklist() throws Exception {
		long workItemID = newWorkItem();

		delegate(workItemID, "lion");

		// count gives occurrences rather than a yes or no, so a work item listed twice in lion's
		// worklist fails as well.
		assertEquals(1, count(EngineTestSupport.worklistOf(session, "lion"), workItemID));
		assertEquals(0, count(EngineTestSupport.worklistOf(session, "tiger"), workItemID));
	}

	@Test
	public void delegationToTheExecutorOrOfAFinishedWorkItemIsRefused() throws Exception {
		long workItemID = newWorkItem();
		try {
			// Tiger already executes this work item; fail's AssertionError is not a
			// WFServiceException, so an accepted delegation fails the test.
			delegate(workItemID, "tiger");
			fail("delegated to its own executor");
		} catch (WFServiceException expected) {
		}
		// The refused delegation must leave the item exactly once in tiger's worklist.
		assertEquals(1, count(EngineTestSupport.worklistOf(session, "tiger"), workItemID));

		// Lion was accepted as a delegate before, so the refusal after finishing comes from the
		// item's state and not from the person.
		EngineTestSupport.finishWorkItem(session, workItemID);
		try {
			delegate(workItemID, "lion");
			fail("a finished work item was delegated");
		} catch (WFServiceException expected) {
		}
	}

	@Test
	public void processLogEntryIsReadBack() throws Exception {
		long procInstID = EngineTestSupport.startInstance(session, "test.delegate");
		WFWorkItemInternal workItem = EngineTestSupport.nextWorkItem(session, procInstID);
		WFDelegateManager delegates = EngineTestSupport.engine(WFDelegateManager.class, new WFDelegateManagerImpl());

		// The activity instance and work item IDs go in as strings taken from the work item of
		// this new instance.
		delegates.addProcessLog(session, XML.createDocument(), procInstID, String.valueOf(workItem.getActivityInstID()),
				String.valueOf(workItem.getWorkItemID()), "agree", "tiger", "looks right", null, null);

		// An empty activity ID reads the instance's log; exactly one entry is expected because the
		// instance is new and only this entry was added.
		List<WFMessage> log = delegates.getProcessLog(session, procInstID, "", null, null);
		assertEquals(1, log.size());
		assertEquals("looks right", log.get(0).getContent());
	}

	/** The older engine's delegate manager refuses the log of an activity instance it cannot find. */
	@Test
	public void processLogOfAnUnknownActivityIsRefused() throws Exception {
		long procInstID = EngineTestSupport.startInstance(session, "test.delegate");
		// The older implementation is created with new and called directly, not passed to
		// EngineTestSupport.engine.
		com.peldelia.workflow.engtask.delegate.WFDelegateManagerImpl delegates = new com.peldelia.workflow.engtask.delegate.WFDelegateManagerImpl();
		try {
			// "-1" as the activity instance ID matches no activity instance of the new instance.
			delegates.addProcessLog(session, XML.createDocument(), procInstID, "-1", "", "agree", "tiger", "looks right", null, null);
			fail("a log was added to an unknown activity instance");
		} catch (WFServiceException expected) {
		}
		try {
			delegates.getProcessLog(session, procInstID, "-1", null, null);
			fail("the log of an unknown activity instance was read");
		} catch (WFServiceException expected) {
		}
	}

	/** Tiger's work item in a new instance of the approve process. */
	private long newWorkItem() throws Exception {
		// Each call starts a new instance, so every work item returned is fresh and untouched by
		// other tests.
		long procInstID = EngineTestSupport.startInstance(session, "test.delegate");
		return EngineTestSupport.nextWorkItem(session, procInstID).getWorkItemID();
	}

	private void delegate(long workItemID, String personID) throws Exception {
		// The participant carries the person ID as both ID and name with type "person"; "DELEG" is
		// the delegation type passed.
		EngineTestSupport.engine(WFDelegateManager.class, new WFDelegateManagerImpl()).delegateWorkItemDirectly(session,
				workItemID, new WFParticipant[] { new WFParticipant(personID, personID, "person") }, "DELEG");
	}

	/**
	 * Example: worklist IDs 5, 7, 5 with workItemID 5 give 2.
	 */
	private static int count(Iterable<WFWorkItemInternal> workItems, long workItemID) {
		int n = 0;
		for (WFWorkItemInternal workItem : workItems) {
			if (workItem.getWorkItemID() == workItemID) {
				n++;
			}
		}
		return n;
	}
}
