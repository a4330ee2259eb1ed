/*
 * Starts the engine once, then in each test creates a new tenant through IMultiTenancyService and
 * checks how it is stored or how its token is built.
 */
package com.peldelia.bps.multitenancy.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allavan.infra.config.Configuration;
import com.allavan.system.utility.CryptoUtil;
import com.peldelia.bps.multitenancy.service.IMultiTenancyService;
import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.utility.CryptoUtils;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.entities.MultiTenancyBean;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tenants: the admin password is kept as a salted one-way hash and still checks on update; the
 * tenant token is made with the key of wfengine-config.xml (multi_tenancy/multi_tenancy/token_key).
 */
public class MultiTenancyServiceTest {

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
	}

	private static IMultiTenancyService service() {
		return WFServiceFactory.getService(IMultiTenancyService.class);
	}

	@Test
	public void theAdminPasswordIsKeptAsASaltedHash() throws Exception {
		// The nanoTime suffix gives each run a tenant ID that has not been used before, since the
		// tests never delete the tenants they create.
		String id = "t" + System.nanoTime();
		service().createtTenant(id, id, null, null, "pwd1", Boolean.FALSE, null);
		MultiTenancyBean condition = new MultiTenancyBean();
		condition.setTenantID(id);
		MultiTenancyBean bean = (MultiTenancyBean) WFServiceFactory.getService(DataAccessService.class)
				.findBeanList(condition, new PageCond(1)).get(0);

		// The stored value must differ from the reversible 3DES encoding of the same password.
		assertFalse(CryptoUtils.encode3DES("pwd1").equals(bean.getAdminPWD()));
		// The update passes the old password pwd1 as plain text and must succeed, so the stored
		// hash is still matched against the plain input.
		assertEquals("0-Update tenant success",
				service().updateTenantByID(id, id, null, null, "pwd1", "pwd2", Boolean.FALSE, null, null));
	}

	@Test
	public void theTokenIsMadeWithTheKeyOfTheSettings() throws Exception {
		Configuration conf = WFConfigurationHelper.retrieveWFConfiguration().getDefaultConfig().getConfiguration();
		String key = conf.getConfigValue("multi_tenancy", "multi_tenancy", "token_key");
		// The configured key is swapped for a known one, and the finally block restores it so that
		// other tests keep the original.
		conf.setValue("multi_tenancy", "multi_tenancy", "token_key", "another-key");
		try {
			String id = "t" + System.nanoTime();
			service().createtTenant(id, id, null, null, "pwd1", Boolean.FALSE, null);
			String token = service().getTenantIdentityToken(id);

			// The token is Base64 text of the encrypted identity. Decrypting it with the swapped
			// key must give text that starts with TenantID=<id> followed by a comma.
			String info = CryptoUtil.decrypt(new String(CryptoUtil.base64Decode(token)), "another-key");
			assertTrue(info, info.startsWith("TenantID=" + id + ","));
		} finally {
			conf.setValue("multi_tenancy", "multi_tenancy", "token_key", key);
		}
	}
}
