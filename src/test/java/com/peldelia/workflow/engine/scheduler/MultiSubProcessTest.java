/*
 * Each test starts the engine, publishes a child definition and a parent whose multi-subflow
 * activity names it, then starts the parent with relative data while a host user context and a
 * replacement internal session are in place. The internal handle is a static field and the data
 * context is shared through DataContextService.current(), so every test restores the earlier
 * handle and clears the context in its finally block. Children are then found by the ID of the
 * child definition.
 */
package com.peldelia.workflow.engine.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.allavan.data.datacontext.DataContextService;
import com.peldelia.ext.common.muo.MUODataContextHelper;
import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.ProcessInstManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.common.engproc.TestSessions;
import com.peldelia.workflow.engine.scheduler.engine.IRelativeDataManager;
import com.peldelia.workflow.engine.scheduler.engproc.RelativeDataManagerImpl;
import com.peldelia.workflow.model.consts.ProcessState;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * A multi-subflow activity (multisubflow.xml) starts one child per item of its iteration data;
 * the parent goes on once the last child has ended, told so after that child's commit.
 */
public class MultiSubProcessTest {

	@Test
	public void parentGoesOnWhenTheLastChildEnds() throws Exception {
		EngineTestSupport.start();
		WFSessionHandle session = EngineTestSupport.session("tiger");
		// The child's definition ID is kept so its instances can be queried; it is published
		// before the parent starts, because instances are only created from a published
		// definition.
		long childDefID = EngineTestSupport.publish(session, "test.multisubflow.child", "approve.xml");
		EngineTestSupport.publish(session, "test.multisubflow.parent", "multisubflow.xml");
		ProcessInstManager processes = EngineTestSupport.processes();

		// The host's part: the call's user context; the internal session is the licence-checked one.
		DataContextService.current().setMUODataContext(MUODataContextHelper.getCustomMUO("tiger"));
		// The handle this replaces is kept in replaced and put back in finally; if there was none,
		// null is put back.
		WFSessionHandle replaced = TestSessions.useAsInternal(TestSessions.open("internal"));
		try {
			// The two items ("a", "b") in the "items" relative data each give one child, so two
			// child instances are expected.
			long parentID = processes.createAndStartProcInstAndSetRelativeData(session, "test.multisubflow.parent",
					"parent", "", false, Collections.<String, Object> singletonMap("items",
							new ArrayList<String>(Arrays.asList("a", "b"))));
			List<WFProcessInstInternal> children = processes.queryProcInstancesByProcessDefID(session, childDefID,
					new PageCond());
			assertEquals(2, children.size());
			// The children list is read once, before the loop, so its indexes stay valid while
			// children end. n counts down from 2 to 1: children[1] is finished first, then
			// children[0]. Before each finish at least one child is still open, so the parent must
			// still be RUNNING.
			for (int n = children.size(); n > 0; n--) {
				assertEquals(ProcessState.RUNNING, processes.queryProcInstanceState(session, parentID));
				long childID = children.get(n - 1).getProcessInstID();
				EngineTestSupport.finishWorkItem(session, EngineTestSupport.nextWorkItem(session, childID).getWorkItemID());
				// The ended child moves to history on a thread of its own; the next one waits for it.
				for (int i = 0; i < 100 && processes.queryProcInstancesByProcessDefID(session, childDefID,
						new PageCond()).size() == n; i++) {
					// The wait is bounded at 100 × 50 ms = 5 s while the count still equals n. If
					// it runs out, the loop goes on without failing, and the next state check or
					// child count shows the problem.
					Thread.sleep(50);
				}
			}
			// The parent is told only after the last child's commit, so it may still be RUNNING
			// here; the wait is bounded at 5 s before the COMPLETED check.
			for (int i = 0; i < 100 && processes.queryProcInstanceState(session, parentID) == ProcessState.RUNNING; i++) {
				Thread.sleep(50);
			}
			assertEquals(ProcessState.COMPLETED, processes.queryProcInstanceState(session, parentID));
		} finally {
			// Restoring in finally keeps a failed assertion from leaving later tests on this
			// test's internal session and user context.
			TestSessions.useAsInternal(replaced);
			DataContextService.current().setMUODataContext(null);
		}
	}

	@Test
	public void emptyIterationDataIsRefused() throws Exception {
		EngineTestSupport.start();
		WFSessionHandle session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.multisubflow.emptychild", "approve.xml");
		// The child name is swapped so this parent's subflow starts instances of its own child
		// definition, kept apart from the other tests' children.
		String parent = EngineTestSupport.definition("multisubflow.xml").replace("test.multisubflow.child",
				"test.multisubflow.emptychild");
		EngineTestSupport.publishDefinition(session, "test.multisubflow.emptyparent", parent);
		ProcessInstManager processes = EngineTestSupport.processes();

		DataContextService.current().setMUODataContext(MUODataContextHelper.getCustomMUO("tiger"));
		WFSessionHandle replaced = TestSessions.useAsInternal(TestSessions.open("internal"));
		try {
			// An empty, mutable list is passed as "items", so the multi-subflow activity has zero
			// children to start.
			processes.createAndStartProcInstAndSetRelativeData(session, "test.multisubflow.emptyparent", "parent", "",
					false, Collections.<String, Object> singletonMap("items", new ArrayList<String>()));
			fail("a multi-subflow activity started on no items");
		} catch (WFServiceException e) {
			Throwable cause = e;
			// The walk down the cause chain stops at the first message that holds the text, or at
			// the last cause. String.valueOf turns a null message into "null" instead of throwing.
			while (cause.getCause() != null && !String.valueOf(cause.getMessage()).contains("size must greate than 0")) {
				cause = cause.getCause();
			}
			// The outer exception's text is the assertion message, so the whole chain shows when
			// the expected text is not found.
			assertTrue(String.valueOf(e), String.valueOf(cause.getMessage()).contains("size must greate than 0"));
		} finally {
			TestSessions.useAsInternal(replaced);
			DataContextService.current().setMUODataContext(null);
		}
	}

	/**
	 * An input whose value only begins with the iteration variable's name ("itemOwner" beside
	 * "item") is a plain path into the parent's data, handed whole to each child.
	 */
	@Test
	public void inputSharingTheIterationNamesPrefixIsPlainData() throws Exception {
		EngineTestSupport.start();
		WFSessionHandle session = EngineTestSupport.session("tiger");
		// This is one template used twice: in the child's process header it declares input "owner"
		// read from its own "owner", and in the parent's subActivity it maps input "owner" from
		// the parent's "itemOwner".
		String param = "<parameters><parameter><name>owner</name><mode>parameter</mode><valueType>variable</valueType>"
				+ "<value>%s</value><dataType><typeClass>primitive</typeClass><typeValue>String</typeValue></dataType>"
				+ "</parameter></parameters>";
		long childDefID = EngineTestSupport.publishDefinition(session, "test.multisubflow.ownerchild", EngineTestSupport
				.definition("approve.xml").replace("</processHeader>", String.format(param, "owner") + "</processHeader>"));
		// String.replace changes every match, so each place that names the child, and each closing
		// subActivity tag, is changed.
		EngineTestSupport.publishDefinition(session, "test.multisubflow.ownerparent", EngineTestSupport
				.definition("multisubflow.xml").replace("test.multisubflow.child", "test.multisubflow.ownerchild")
				.replace("</subActivity>", String.format(param, "itemOwner") + "</subActivity>"));
		ProcessInstManager processes = EngineTestSupport.processes();

		DataContextService.current().setMUODataContext(MUODataContextHelper.getCustomMUO("tiger"));
		WFSessionHandle replaced = TestSessions.useAsInternal(TestSessions.open("internal"));
		try {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("items", new ArrayList<String>(Arrays.asList("a")));
			// "itemOwner" begins with the iteration variable's name but is its own parent
			// variable, whose value is "lion".
			data.put("itemOwner", "lion");
			processes.createAndStartProcInstAndSetRelativeData(session, "test.multisubflow.ownerparent", "parent", "",
					false, data);
			List<WFProcessInstInternal> children = processes.queryProcInstancesByProcessDefID(session, childDefID,
					new PageCond());
			assertEquals(1, children.size());
			// The one child's "owner" must be the parent's whole "lion" value, not anything taken
			// from the item "a".
			assertEquals("lion", EngineTestSupport.engine(IRelativeDataManager.class, new RelativeDataManagerImpl())
					.getRelativeData(session, children.get(0).getProcessInstID(), "owner"));
		} finally {
			TestSessions.useAsInternal(replaced);
			DataContextService.current().setMUODataContext(null);
		}
	}
}
