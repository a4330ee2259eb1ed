package com.peldelia.workflow.engine.definition.engproc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;

import java.text.MessageFormat;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A definition that fails the engine's validation (here: no finish activity) is refused with its
 * errors and nothing is stored.
 */
public class DeployInvalidDefinitionTest {

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
	}

	@Test
	public void definitionWithoutFinishActivityIsRefused() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");

		String errors = EngineTestSupport.definitions().deployProcess(session,
				EngineTestSupport.definition("no-finish.xml"), "test", "test", "test.invalid", "", "", false, false, true);

		assertTrue(errors, errors.contains(MessageFormat.format(
				ResourceMessageUtil.getResourceMessage("DefinationParserServiceImpl.EndActNum"), "Approve")));
		assertEquals(0, EngineTestSupport.definitions().queryProcDefinesByName(session, "test.invalid", "all",
				new PageCond()).length);
	}
}
