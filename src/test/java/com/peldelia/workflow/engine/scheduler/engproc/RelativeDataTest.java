/*
 * Each test starts the shared engine, publishes approve.xml under a process name of its own and
 * starts one instance, so no two tests touch the same instance. Values go in through
 * setRelativeData and setRelativeDataBatch and come back through the single and batch getters,
 * with a cache refresh between the writes and the reads. The last test needs no engine state: it
 * parses an XML string and calls Util's static helpers on it directly.
 */
package com.peldelia.workflow.engine.scheduler.engproc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.engine.common.exception.WFEngineException;
import com.peldelia.workflow.engine.scheduler.engine.IRelativeDataManager;
import com.peldelia.workflow.engine.scheduler.task.util.Util;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * An instance's relative data is set and read back by path, also after the instance is reloaded
 * from the database; a suspended instance takes no writes. The WFContext node is added under the
 * data element of a relative-data document.
 */
public class RelativeDataTest {

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
	}

	/**
	 * A new RelativeDataManagerImpl is handed to EngineTestSupport.engine on every call, so each
	 * set and get in a test goes through a separate manager object.
	 */
	private static IRelativeDataManager relativeData() {
		return EngineTestSupport.engine(IRelativeDataManager.class, new RelativeDataManagerImpl());
	}

	@Test
	public void setDataIsReadBackAfterReload() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.reldata", "approve.xml");
		long procInstID = EngineTestSupport.startInstance(session, "test.reldata");

		// The single write and the batch write go to the same instance; the batch key
		// "order/customer" is a slash path and is read back by that same path.
		relativeData().setRelativeData(session, procInstID, "amount", 1200);
		Map<String, Object> batch = new HashMap<String, Object>();
		batch.put("order/customer", "ACME");
		batch.put("note", "urgent");
		relativeData().setRelativeDataBatch(session, procInstID, batch);
		// The assertions follow this refresh, so they check values that outlived the reload and
		// not only what the write left in memory.
		EngineTestSupport.processes().refreshProcessInstCache(session, new long[] { procInstID });

		assertEquals(1200, relativeData().getRelativeData(session, procInstID, "amount"));
		// Values come back in the order the paths are given; "missing" was never set and yields
		// null in third place, so ("order/customer", "note", "missing") gives ("ACME", "urgent",
		// null).
		assertEquals(Arrays.asList("ACME", "urgent", null),
				relativeData().getRelativeDataBatch(session, procInstID, "order/customer", "note", "missing"));
	}

	@Test
	public void suspendedInstanceTakesNoWrites() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.reldata.suspended", "approve.xml");
		long procInstID = EngineTestSupport.startInstance(session, "test.reldata.suspended");
		EngineTestSupport.processes().suspendProcessInstance(session, procInstID);
		try {
			// fail throws an AssertionError, not a WFEngineException, so it passes the catch and
			// still fails the test if the write is accepted.
			relativeData().setRelativeData(session, procInstID, "amount", 5);
			fail("a suspended instance took relative data");
		} catch (WFEngineException expected) {
			// Reading inside the catch shows the refused write left nothing: "amount" is still
			// null.
			assertEquals(null, relativeData().getRelativeData(session, procInstID, "amount"));
		}
	}

	@Test
	public void contextNodeIsAddedToTheDataElement() throws Exception {
		Document relData = XML.parseString("<root><data><amount>5</amount></data></root>");
		// A bare WFProcessInstInternal is enough here; the check only asks that the node lands
		// under the element getDataElementFromRelDoc finds.
		Util.addWFContextNode(new WFProcessInstInternal(), relData);
		assertNotNull(XML.getElement(Util.getDataElementFromRelDoc(relData), "WFContext"));
	}
}
