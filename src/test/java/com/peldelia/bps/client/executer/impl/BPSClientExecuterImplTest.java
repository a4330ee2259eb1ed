/*
 * Starts an engine once for the class and uses the helper's own session to publish a definition,
 * start an instance and find its next work item. Its state is recorded before the executer is
 * called with a logged-in current user. After the expected refusal, the data context is reset, and
 * the state is read again and compared with the recorded one.
 */
package com.peldelia.bps.client.executer.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.allavan.data.datacontext.DataContextManager;
import com.allavan.workflow.api.BPSServiceClientFactory;
import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.license.WFLicenseException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The form product's client executer: it takes the form product's handles and goes on into the
 * engine's client API, whose licence check refuses the call before the work item is touched.
 */
public class BPSClientExecuterImplTest {

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
	}

	@Test
	public void finishWithFormReachesTheLicenceRefusal() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.form.finish", "approve.xml");
		long procInstID = EngineTestSupport.startInstance(session, "test.form.finish");
		long workItemID = EngineTestSupport.nextWorkItem(session, procInstID).getWorkItemID();
		// Read through the helper's session, which is not refused, so the same read after the call
		// gives a fair comparison.
		int state = EngineTestSupport.workItems().queryWorkItemDetail(session, workItemID).getCurrentState();

		// The executer works as this current user, which is cleared again by the reset in finally.
		BPSServiceClientFactory.getLoginManager().setCurrentUser("tiger", "Tiger");
		try {
			new BPSClientExecuterImpl().finishWorkItemWithForm(workItemID, "orderForm", "", "test.Order",
					"<Order><id/><amount>5</amount></Order>");
			fail("the call went past the licence check");
		} catch (WFLicenseException e) {
			assertEquals(21000000, e.getErrorNo());
		} finally {
			DataContextManager.current().reset();
		}
		// An unchanged state shows that the refusal came before the work item was touched.
		assertEquals(state, EngineTestSupport.workItems().queryWorkItemDetail(session, workItemID).getCurrentState());
	}
}
