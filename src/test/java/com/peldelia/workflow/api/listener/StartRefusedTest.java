package com.peldelia.workflow.api.listener;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.allavan.runtime.core.ApplicationContext;
import com.allavan.runtime.resource.ContributionEvent;
import com.allavan.runtime.resource.ContributionMetaData;
import com.allavan.runtime.resource.IContributionEvent;
import com.peldelia.workflow.api.WFRuntimeException;

import org.junit.Test;

/**
 * The start as the host does it, with the platform's licence manager refusing: the engine's base
 * link stops with its own "license is invalid" refusal, and the engine does not start.
 */
public class StartRefusedTest {

	@Test
	public void startEndsWithTheLicenceRefusal() {
		ApplicationContext.getInstance().init("workflow", "004_com/src/main/resources/config", "target/work");
		IContributionEvent event = new ContributionEvent(new ContributionMetaData("com.peldelia.workflow.core"));

		WFStartUpListener listener = new WFStartUpListener();
		listener.load(event);
		try {
			// The first link, the engine's base start, as the chain runs it.
			listener.getNext().loadFinished(event);
			fail("the start went past the licence check");
		} catch (WFRuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("because of license is invalid"));
		}

		// The host's call: the chain logs the refusal and leaves the engine stopped.
		listener.loadFinished(event);
		assertFalse(WFStartUpListener.isStarted);
	}
}
