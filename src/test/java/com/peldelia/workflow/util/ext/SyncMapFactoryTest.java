package com.peldelia.workflow.util.ext;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

/** A map cloned by the factory (as ConnectionMonitor clones its records) changes apart from the original. */
public class SyncMapFactoryTest {

	@Test
	public void aChangeToTheCloneLeavesTheOriginal() {
		Map original = SyncMapFactory.getMapInstance();
		original.put("tx1", "held");
		SyncMapFactory.cloneMap(original).remove("tx1");
		assertEquals("held", original.get("tx1"));
	}
}
