package com.peldelia.governor.listener;

import static org.junit.Assert.assertTrue;

import com.allavan.runtime.core.ApplicationContext;
import com.allavan.runtime.resource.ContributionEvent;
import com.allavan.runtime.resource.ContributionMetaData;
import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.governor.ProductInstallManager;

import org.junit.Test;

/**
 * The governor's contribution listener, as the host loads it: it hands the platform the engine's
 * settings handlers, which the console's "is the engine installed" check asks for.
 */
public class BPSConfContributionListenerTest {

	@Test
	public void afterLoadTheConsoleFindsTheEngineSettings() {
		ApplicationContext.getInstance().init("workflow", EngineTestSupport.SETTINGS, "target/work");

		new BPSConfContributionListener().load(new ContributionEvent(new ContributionMetaData("com.peldelia.governor")));

		assertTrue(ProductInstallManager.hasBPSComponent());
	}
}
