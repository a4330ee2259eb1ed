/*
 * Both tests use WFOMModelImpl's shared instance after the engine starts. The first changes the
 * live configuration value and puts the value it read back in finally, so later tests see the
 * original password. The second wraps the same instance in WFOMServiceInner and passes null as the
 * third argument of validate.
 */
package com.peldelia.workflow.task.service.om2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allavan.infra.config.Configuration;
import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.task.service.om2.adapter.WFOMServiceInner;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The configured organisation model's login takes its password from wfengine-config.xml
 * (wfomservice/login/password); without a permission service the older engine's OM wrapper checks
 * the password through that login.
 */
public class WFOMModelImplTest {

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
	}

	@Test
	public void loginTakesThePasswordOfTheSettings() {
		// The configuration is changed in place, so the old password is read before it is
		// overwritten.
		Configuration conf = WFConfigurationHelper.retrieveWFConfiguration().getDefaultConfig().getConfiguration();
		String password = conf.getConfigValue("wfomservice", "login", "password");
		conf.setValue("wfomservice", "login", "password", "secret");
		try {
			// "secret" passing and the old value failing shows login uses the password as set
			// after the change, not one fixed before it.
			assertTrue(WFOMModelImpl.getInstance().login("tiger", "secret", "wfmanager"));
			assertFalse(WFOMModelImpl.getInstance().login("tiger", password, "wfmanager"));
		} finally {
			conf.setValue("wfomservice", "login", "password", password);
		}
	}

	@Test
	public void validateWithoutPermissionServiceChecksThePassword() {
		WFOMServiceInner inner = new WFOMServiceInner(WFOMModelImpl.getInstance());

		// The same instance, with settings left as they are, must accept "000000" for tiger and
		// reject "wrong".
		assertTrue(inner.validate("tiger", "000000", null));
		assertFalse(inner.validate("tiger", "wrong", null));
	}
}
