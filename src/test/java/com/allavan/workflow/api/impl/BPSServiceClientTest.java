/*
 * All tests run on one engine, started once before any of them. The first compares object identity
 * between the default client, the client named default and the local implementation mapping. The
 * other two set a current user through the login manager, then either call through the client or
 * look a client up through the user's attributes. Both reset the current data context in finally,
 * so the user does not carry over to later tests.
 */
package com.allavan.workflow.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.allavan.data.datacontext.DataContextManager;
import com.allavan.workflow.api.BPSServiceClientFactory;
import com.allavan.workflow.api.IBPSServiceClient;
import com.allavan.workflow.api.IWFWorkItemManager;
import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.intergration.bfs.extension.UddiHelper;
import com.peldelia.workflow.license.WFLicenseException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client API as a program uses it: with no remote address configured the default client
 * hands out the local implementations, and a call through them opens an engine session, which
 * the engine's licence check refuses.
 */
public class BPSServiceClientTest {

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
	}

	@Test
	public void defaultClientGivesTheLocalImplementation() throws Exception {
		IBPSServiceClient client = BPSServiceClientFactory.getDefaultClient();
		// The default client is the one registered under the name default, so a lookup by that
		// name returns the same instance.
		assertSame(client, BPSServiceClientFactory.getClient("default"));

		IWFWorkItemManager manager = client.getWorkItemManager();
		assertTrue(manager instanceof WFWorkItemMananger);
		// No wrapper or copy: the client hands out the very object held in the local mapping for
		// this interface.
		assertSame(BPSLocalImplMapping.getAPIImplFromMapping(IWFWorkItemManager.class), manager);
		// Passing null gives the same manager as the call without arguments.
		assertSame(manager, client.getWorkItemManager(null));
	}

	@Test
	public void callThroughTheClientIsRefusedByTheLicence() throws Exception {
		BPSServiceClientFactory.getLoginManager().setCurrentUser("tiger", "Tiger");
		try {
			BPSServiceClientFactory.getDefaultClient().getWorkItemManager().queryWorkItemDetail(1);
			fail("the call went past the licence check");
		} catch (WFServiceException e) {
			// Checked with instanceof, with the class name as the message, so a failure shows the
			// type actually thrown.
			assertTrue(e.getClass().getName(), e instanceof WFLicenseException);
			assertEquals(21000000, e.getErrorNo());
		} finally {
			// Clears the user set above.
			DataContextManager.current().reset();
		}
	}

	@Test
	public void userClientIdLocatesTheClientOfItsAddress() throws Exception {
		BPSServiceClientFactory.getLoginManager().setCurrentUser("tiger", "Tiger");
		try {
			// The clientId attribute on the user object picks the client; default names the same
			// client that getDefaultClient returns.
			DataContextManager.current().getMUODataContext().getUserObject().getAttributes().put("clientId", "default");
			assertSame(BPSServiceClientFactory.getDefaultClient(), UddiHelper.getWSServiceClient());
		} finally {
			DataContextManager.current().reset();
		}
	}
}
