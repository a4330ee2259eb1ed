package com.peldelia.bps.aris.parse;

import static org.junit.Assert.assertEquals;

import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.consts.ProcessState;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.io.File;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An ARIS model imported into a process definition: its functions become manual activities in
 * the model's order between start and finish, the event between them is passed through, the role
 * is left out, and the definition deploys and runs.
 */
public class ArisToBPSTest {

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
	}

	@Test
	public void importedModelDeploysAndRunsInItsOrder() throws Exception {
		String model = new File(ArisToBPSTest.class.getResource("order-epc.xml").toURI()).getPath();
		String definition = ArisToBPS.arisToBPS(model);

		WFSessionHandle session = EngineTestSupport.session("tiger");
		String name = "test.aris.order";
		EngineTestSupport.publishDefinition(session, name, definition);
		long procInstID = EngineTestSupport.startInstance(session, name);

		List<WFWorkItemInternal> first = EngineTestSupport.inInstance(EngineTestSupport.worklistOf(session, "tiger"), procInstID);
		assertEquals(1, first.size());
		assertEquals("Enter", first.get(0).getWorkItemName());
		EngineTestSupport.finishWorkItem(session, first.get(0).getWorkItemID());

		List<WFWorkItemInternal> second = EngineTestSupport.inInstance(EngineTestSupport.worklistOf(session, "tiger"), procInstID);
		assertEquals(1, second.size());
		assertEquals("Check", second.get(0).getWorkItemName());
	}

	/**
	 * Two start events, an XOR join, an XOR split and a loop back: the definition deploys, and an
	 * instance takes each split's first connection, through "Check" and "Ship", to the end.
	 */
	@Test
	public void splitsJoinsAndLoopDeployAndRunToTheEnd() throws Exception {
		String model = new File(ArisToBPSTest.class.getResource("branch-epc.xml").toURI()).getPath();
		WFSessionHandle session = EngineTestSupport.session("tiger");
		String name = "test.aris.branch";
		EngineTestSupport.publishDefinition(session, name, ArisToBPS.arisToBPS(model));
		long procInstID = EngineTestSupport.startInstance(session, name);

		for (String activityName : new String[] { "Check", "Ship" }) {
			List<WFWorkItemInternal> items = EngineTestSupport.inInstance(EngineTestSupport.worklistOf(session, "tiger"), procInstID);
			assertEquals(1, items.size());
			assertEquals(activityName, items.get(0).getWorkItemName());
			EngineTestSupport.finishWorkItem(session, items.get(0).getWorkItemID());
		}
		assertEquals(ProcessState.COMPLETED, EngineTestSupport.processes().queryProcInstanceState(session, procInstID));
	}
}
