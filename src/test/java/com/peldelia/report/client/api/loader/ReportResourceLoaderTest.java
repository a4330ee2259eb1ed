/*
 * Checks two parts of the report client. First, after the contribution listener runs and the model
 * loader registry loads a test contribution, a design can be found by its dotted qualified name,
 * giving its absolute file path and its contribution's name. Second, report parameters are built
 * from alternating key and value arguments, and a key left without a value is refused with
 * ReportServerException.
 */
package com.peldelia.report.client.api.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.allavan.runtime.resource.ContributionEvent;
import com.allavan.runtime.resource.ContributionMetaData;
import com.peldelia.report.client.api.bizlet.ReportBizletsUtil;
import com.peldelia.report.server.api.ReportServerException;
import com.peldelia.runtime.resource.impl.registry.ModelLoaderRegistry;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The report client's contribution listener registers the .erd loader; when the host loads the
 * contribution, each report design is known by its qualified name, with its file and contribution.
 */
public class ReportResourceLoaderTest {

	@Test
	public void loadedDesignIsFoundByQualifiedName() throws Exception {
		// getResource resolves "contribution" next to this class's package on the test classpath.
		File root = new File(getClass().getResource("contribution").toURI());
		ContributionMetaData contribution = new ContributionMetaData("test.report", root.getAbsolutePath());

		new ReportContributionListener().load(new ContributionEvent(contribution));
		// The listener's load comes first so that the .erd loader is in place when the registry
		// walks the contribution.
		ModelLoaderRegistry.getInstance().loadContribution(contribution);

		File design = new File(root, "com/peldelia/test/Sales.erd");
		// The dotted name maps onto folders: com.peldelia.test.Sales is
		// com/peldelia/test/Sales.erd under the root.
		assertEquals(design.getAbsolutePath(), ReportResourceLoader.getDesignPath("com.peldelia.test.Sales"));
		assertEquals("test.report", ReportResourceLoader.getContributionName("com.peldelia.test.Sales"));
	}

	@Test
	public void reportParametersAreAssembledInPairs() throws Exception {
		Map<Object, Object> expected = new HashMap<Object, Object>();
		expected.put("region", "north");
		expected.put("year", 2021);
		assertEquals(expected, ReportBizletsUtil.assembleHashMap("region", "north", "year", 2021));
		try {
			// With three arguments, "year" has no value, so reaching the catch is the passing
			// path.
			ReportBizletsUtil.assembleHashMap("region", "north", "year");
			fail("a key without a value was taken");
		} catch (ReportServerException expectedError) {
		}
	}
}
