package com.peldelia.workflow.engine.definition.engproc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

		// deployProcess returns its validation errors as one string; an empty string means it was
		// accepted.
		String errors = EngineTestSupport.definitions().deployProcess(session,
				EngineTestSupport.definition("no-finish.xml"), "test", "test", "test.invalid", "", "", false, false, true);

		// The expected text comes from the same resource key through MessageFormat, so it follows
		// the bundle's wording; "Approve" fills its activity placeholder.
		assertTrue(errors, errors.contains(MessageFormat.format(
				ResourceMessageUtil.getResourceMessage("DefinationParserServiceImpl.EndActNum"), "Approve")));
		// An empty array: nothing was stored under the name.
		assertEquals(0, EngineTestSupport.definitions().queryProcDefinesByName(session, "test.invalid", "all",
				new PageCond()).length);
	}

	/**
	 * Each mistake is told once: a split without a default transition, whose conditions are checked
	 * for each transition; an exception jump without a target, which is not also an unknown target.
	 */
	@Test
	public void eachMistakeIsToldOnce() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		// Turns the default Start to Clerk transition into a non-default complex condition, so the
		// split is left without a default.
		String noDefault = EngineTestSupport.definition("branch.xml").replace("<to>clerk</to><isDefault>true</isDefault>",
				"<to>clerk</to><isDefault>false</isDefault><type>complexCondition</type><complexCondition><scriptValue>true</scriptValue></complexCondition>");
		// Switches the exception handling from ignore to auto-freejump, for which toolapp.xml
		// names no target.
		String noTarget = EngineTestSupport.definition("toolapp.xml").replace(">ignore<", ">auto-freejump<");

		String errors = EngineTestSupport.definitions().deployProcess(session, noDefault, "test", "test", "test.invalid.split", "", "", false, false, true);
		String undefined = MessageFormat.format(ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.UndefinedLeftValue"), "Start", "->", "Board");
		// indexOf equal to lastIndexOf, and not -1, proves the Start to Board message appears
		// exactly once.
		assertTrue(errors, errors.indexOf(undefined) >= 0 && errors.indexOf(undefined) == errors.lastIndexOf(undefined));
		assertTrue(errors, errors.contains(MessageFormat.format(ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.ErrorDefaultValue"), "Start", "->", "Clerk")));

		errors = EngineTestSupport.definitions().deployProcess(session, noTarget, "test", "test", "test.invalid.jump", "", "", false, false, true);
		assertTrue(errors, errors.contains(MessageFormat.format(ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.AutoActExceptionActIDIsNull"), "Calc")));
		// The unknown-target message, filled with an empty target, must not be reported beside the
		// missing-target one.
		assertFalse(errors, errors.contains(MessageFormat.format(ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.AutoActExceptionActIDUndefined"), "Calc", "")));
	}
}
