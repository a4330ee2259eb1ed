/*
 * One test deploys a definition without publishing it and then checks that creating an instance by
 * that name throws a WFServiceException.
 */
package com.peldelia.workflow.engine.scheduler.engproc;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Instances are created only from a published definition: a deployed one that is not published
 * is refused by name.
 */
public class CreateUnpublishedProcessTest {

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
	}

	@Test
	public void instanceOfUnpublishedDefinitionIsRefused() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		// Deployed under its own name with empty version fields; the returned string is not
		// checked here.
		EngineTestSupport.definitions().deployProcess(session, EngineTestSupport.definition("approve.xml"), "test",
				"test", "test.unpublished", "", "", false, false, true);

		try {
			EngineTestSupport.processes().createProcessInstance(session, "test.unpublished", "one", "");
			fail("an instance was created from an unpublished definition");
		} catch (WFServiceException e) {
			// The message must contain the code string "21040007"; that message is also the
			// assertion text.
			assertTrue(e.getMessage(), e.getMessage().contains("21040007"));
		}
	}
}
