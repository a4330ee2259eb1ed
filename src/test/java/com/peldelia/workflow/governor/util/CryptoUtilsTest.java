package com.peldelia.workflow.governor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The console's encrypt/decrypt bizlet over the platform's crypto utility, with its default key. */
public class CryptoUtilsTest {

	@Test
	public void decryptGivesBackWhatEncryptHid() {
		String plain = "数据源口令 pass:000000";

		String hidden = CryptoUtils.encrypt(plain);

		assertFalse(hidden.contains("000000"));
		assertEquals(plain, CryptoUtils.decrypt(hidden));
	}
}
