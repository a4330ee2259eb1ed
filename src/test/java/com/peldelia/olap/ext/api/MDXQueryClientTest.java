package com.peldelia.olap.ext.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peldelia.bps.statistics.olap.config.SchemaLocator;
import com.peldelia.olap.ext.model.MDXQuery;
import com.peldelia.workflow.EngineTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Named MDX queries: a query configuration written in the query namespace is read through its
 * registered handler, and a query is resolved by its id with its parameters in place and its
 * schema locator, named as a bean or as a class.
 */
public class MDXQueryClientTest {

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
	}

	@Test
	public void namedQueryIsResolvedWithItsParameters() {
		MDXQuery query = new MDXQueryClient("com/peldelia/workflow/mdx_query.xml").getNameingQueryResolver()
				.locateMDXQuery("finishedByYear");

		assertEquals("SELECT {[Measures].[count]} ON COLUMNS FROM [ProcessInst] WHERE [Time].[2011]",
				query.getRealContant());
		assertEquals("Finished in 2011", query.getRealCaption());
		assertEquals("procState", query.getBindSchemaParameters().get(0).getBindSchemaParameter());
		assertTrue(query.getSchemaLocator() instanceof SchemaLocator);
	}

	@Test
	public void queryNamingItsSchemaLocatorClassIsResolved() {
		MDXQuery query = new MDXQueryClient("com/peldelia/workflow/mdx_query.xml").getNameingQueryResolver()
				.locateMDXQuery("allInstances");

		assertTrue(query.getSchemaLocator() instanceof SchemaLocator);
	}
}
