package com.peldelia.workflow.test;

import static org.junit.Assert.assertTrue;

import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.unique.IUniqueService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A job behind the licence check: the started engine hands out process instance ids, each larger
 * than the one before.
 */
public class UniqueIdSmokeTest {

	@BeforeClass
	public static void startEngine() throws Exception {
		EngineTestSupport.start();
	}

	@AfterClass
	public static void stopEngine() {
		EngineTestSupport.stop();
	}

	@Test
	public void processInstanceIdsIncrease() {
		IUniqueService unique = WFServiceFactory.getService(IUniqueService.class);
		long first = unique.getNextProcessInstID();
		long second = unique.getNextProcessInstID();
		assertTrue(first + " then " + second, second > first);
	}
}
