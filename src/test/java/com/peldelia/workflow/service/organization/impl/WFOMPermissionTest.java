package com.peldelia.workflow.service.organization.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allavan.workflow.api.BPSServiceClientFactory;
import com.allavan.workflow.omservice.IWFPermissionService;
import com.peldelia.workflow.EngineTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The engine's permission provider (WFOMPermissionImpl, configured in wfengine-config.xml) answers
 * the client API's permission questions from the engine contribution's META-INF/bps-users.xml.
 */
public class WFOMPermissionTest {

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
	}

	@Test
	public void permissionsComeFromTheUsersFile() throws Exception {
		// Goes through the client API, not the engine class, so the configured provider is the one
		// that answers.
		IWFPermissionService permissions = BPSServiceClientFactory.getDefaultClient().getWFPermissionService(null);

		// In the users file tiger holds bpsmanager and lion does not.
		assertTrue(permissions.hasPermission("tiger", "bpsmanager"));
		assertFalse(permissions.hasPermission("lion", "bpsmanager"));
	}
}
