/*
 * Tests the console management services end to end against a started engine. One test publishes
 * approve.xml, starts an instance and stores a relative-data value, then reads the process graph
 * and the instance's relative data back through BPSWSManager. Another saves a business template,
 * submits the same XML to it and reads the XML, its name and its graph back. Three more work on
 * catalogs and their resources, and one tries to copy a template that is not there.
 */
package com.peldelia.workflow.manager.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldelia.bps.bizresource.api.impl.WFInterimDefinitionManagerImpl;
import com.peldelia.bps.data.WFBizCatalog;
import com.peldelia.bps.data.WFBizHumantask;
import com.peldelia.bps.data.WFBizProcessDef;
import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.bizresource.manager.impl.WFBizCatalogManager;
import com.peldelia.workflow.bizresource.manager.impl.WFBizHumantaskManager;
import com.peldelia.workflow.bizresource.manager.impl.WFBizProcessManager;
import com.peldelia.workflow.engine.scheduler.engine.IRelativeDataManager;
import com.peldelia.workflow.engine.scheduler.engproc.RelativeDataManagerImpl;
import com.peldelia.workflow.manager.api.ActivityViewObject;
import com.peldelia.workflow.manager.api.ProcessViewObject;
import com.peldelia.workflow.manager.api.TransactionViewObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The console's management API: the graph view of a published process (its activities and
 * transitions), of a process template, and the relative data of a running instance as the pool
 * holds it; the business catalogs and the templates of the default catalog.
 */
public class BPSWSManagerTest {

	@BeforeClass
	public static void start() throws Exception {
		// Runs once before every test, because each test uses the engine, its published
		// definitions or its business-resource managers.
		EngineTestSupport.start();
	}

	@Test
	public void processViewAndInstanceDataAreShown() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		long defID = EngineTestSupport.publish(session, "test.console.view", "approve.xml");
		long procInstID = EngineTestSupport.startInstance(session, "test.console.view");
		// Stores a value that the assertion on getRelaDataString can find later; the relative-data
		// manager is taken through EngineTestSupport.engine, like the other engine managers in
		// these tests.
		EngineTestSupport.engine(IRelativeDataManager.class, new RelativeDataManagerImpl())
				.setRelativeData(session, procInstID, "customer", "ACME-console");
		BPSWSManager manager = new BPSWSManager();

		ProcessViewObject view = manager.queryProcessViewObject(defID);
		List<String> activities = new ArrayList<String>();
		for (ActivityViewObject activity : view.getActivityViewObjectList()) {
			activities.add(activity.getId());
		}
		// The IDs are compared as an ordered list, so the view must list the activities in the
		// order approve.xml defines them, not just the same set.
		assertEquals(Arrays.asList("start", "approve", "finish"), activities);
		List<String> transitions = new ArrayList<String>();
		for (TransactionViewObject transition : view.getTransactionViewObjectList()) {
			// Each transition becomes "from>to", so both the direction and the order of the
			// transitions are checked.
			transitions.add(transition.getFrom() + ">" + transition.getTo());
		}
		assertEquals(Arrays.asList("start>approve", "approve>finish"), transitions);

		assertTrue(manager.getRelaDataString(procInstID).contains("ACME-console"));
		// No instance has Long.MAX_VALUE as its ID, so an unknown instance is expected to give an
		// empty string, not null or an exception.
		assertEquals("", manager.getRelaDataString(Long.MAX_VALUE));
	}

	@Test
	public void savedTemplateReadsBackItsXmlAndView() throws Exception {
		WFBizProcessManager processes = new WFBizProcessManager();
		WFBizProcessDef def = new WFBizProcessDef();
		def.setProcessDefName("test.console.temp");
		def.setProcessDefCHName("Console template");
		// The save must fill in def's process ID, because every call below reads it from def.
		assertTrue(processes.saveWFBizProcessDef(def).isSuccess());
		String xml = EngineTestSupport.definition("/com/peldelia/workflow/approve.xml");
		assertTrue(processes.submitProcess(def.getProcessDefID(), xml).isSuccess());

		// The stored XML has to come back character for character equal to what was submitted.
		assertEquals(xml, processes.getProcessStringByID(def.getProcessDefID()).getResult());
		// The name is read through a second manager, which checks that the saved record is what
		// that manager finds.
		assertEquals("Console template", new WFInterimDefinitionManagerImpl().queryBizProcess(def.getProcessDefID()).getProcessDefCHName());
		List<String> activities = new ArrayList<String>();
		// The template variant builds the graph from the template's own ID and the XML submitted
		// to it; nothing is published under that ID.
		for (ActivityViewObject activity : new BPSWSManager().queryProcessViewObjectTemp(def.getProcessDefID())
				.getActivityViewObjectList()) {
			activities.add(activity.getId());
		}
		assertEquals(Arrays.asList("start", "approve", "finish"), activities);
	}

	/** A catalog is made under the domain root catalog, read back with its path, and deleted. */
	@Test
	public void aCatalogIsMadeUnderTheDomainRoot() throws Exception {
		WFBizCatalogManager catalogs = new WFBizCatalogManager();
		WFBizCatalog catalog = new WFBizCatalog();
		catalog.setCatalogName("sales");
		// The asserted path shows that parent UUID "1" places the catalog under "Domain business
		// catalog".
		catalog.setParentCatalogUUID("1");
		assertTrue(catalogs.saveCatalogInfo(catalog));

		assertEquals("Domain business catalog/sales",
				catalogs.getCatalogPathNameByID(catalog.getCatalogUUID(), "/").getResult());
		assertTrue(catalogs.deleteCatalogInfo(catalog));
	}

	/** Copying a template that is not there gives a failed response. */
	@Test
	public void copyOfAMissingTemplateFails() throws Exception {
		// The template ID matches no template, and the nanoTime suffix keeps the copy's name from
		// clashing with a name left by an earlier run.
		assertFalse(new WFBizProcessManager().copyProcess(Long.MAX_VALUE, "test.console.copy" + System.nanoTime(), "Copy",
				"-1").isSuccess());
	}

	/** The name filter of the usable resources holds for the resources of the catalog itself too. */
	@Test
	public void usableResourcesOfACatalogKeepTheNameFilter() throws Exception {
		WFBizCatalogManager catalogs = new WFBizCatalogManager();
		WFBizCatalog catalog = new WFBizCatalog();
		catalog.setCatalogName("tasks");
		catalog.setParentCatalogUUID("1");
		assertTrue(catalogs.saveCatalogInfo(catalog));
		// With a per-run prefix, only the two tasks made here can match the filter, whatever
		// earlier runs left in the catalog.
		String prefix = "task" + System.nanoTime();
		for (String name : new String[] { prefix + "a", prefix + "b" }) {
			WFBizHumantask task = new WFBizHumantask();
			task.setHumantaskName(name);
			task.setCatalogUUID(catalog.getCatalogUUID());
			assertTrue(new WFBizHumantaskManager().saveBizHumantask(task).isSuccess());
		}

		List<String> names = new ArrayList<String>();
		// The result can hold resources of other types, so only human tasks are collected; the
		// filter prefix+"a" must leave out prefix+"b".
		for (Object listed : (List<?>) catalogs.getUseableBizResourcesByCurCID("tiger", catalog.getCatalogUUID(), "/",
				prefix + "a").getResult()) {
			if (listed instanceof WFBizHumantask) {
				names.add(((WFBizHumantask) listed).getHumantaskName());
			}
		}
		// Each listed name gets its catalog path in parentheses added, e.g. prefix+"a(Domain
		// business catalog/tasks)".
		assertEquals(Arrays.asList(prefix + "a(Domain business catalog/tasks)"), names);
	}

	@Test
	public void theDefaultCatalogListsItsTemplates() throws Exception {
		WFBizProcessManager processes = new WFBizProcessManager();
		WFBizProcessDef def = new WFBizProcessDef();
		def.setProcessDefName("test.console.default");
		def.setProcessDefCHName("Default catalog template");
		def.setCatalogUUID("-1");
		def.setCurrentState(1);
		assertTrue(processes.saveWFBizProcessDef(def).isSuccess());

		WFBizProcessDef query = new WFBizProcessDef();
		// The query filters only on the catalog UUID the template was saved under.
		query.setCatalogUUID("-1");
		List<String> names = new ArrayList<String>();
		for (Object listed : (List<?>) processes.queryWFBizProcessDef(query, new PageCond(100)).getResult()) {
			names.add(((WFBizProcessDef) listed).getProcessDefName());
		}
		// The listed names are the failure message, and contains is used because other templates
		// may share the catalog.
		assertTrue(names.toString(), names.contains("test.console.default"));
	}
}
