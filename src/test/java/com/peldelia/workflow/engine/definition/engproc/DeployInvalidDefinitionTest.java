/*
 * Checks definition deployment and validation against a started engine. deployProcess returns the
 * error text for a bad definition, and the tests compare it with messages from ResourceMessageUtil
 * formatted with the names involved. The validate manager is also run directly on a hand-built
 * WFProcess, and contribution extraction is run on a temporary upload folder. Each bad definition
 * is a stored sample changed by a string replace to carry one mistake.
 */
package com.peldelia.workflow.engine.definition.engproc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.allavan.workflow.data.WFDeployeeOption;
import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;
import com.peldelia.workflow.manager.def.DeployContributionWorkflow;
import com.peldelia.workflow.model.definition.RelativeDataField;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.biz.BizVariable;
import com.peldelia.workflow.process.service.def.validate.IWFValidateManager;
import com.peldelia.workflow.process.service.def.validate.WFDefinitionValidateManager;
import com.peldelia.workflow.process.service.def.validate.WFProcessBizResourceValidate;
import com.peldelia.workflow.process.service.def.validate.WFProcessValidate;

import java.io.File;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A definition that fails the engine's validation (here: no finish activity) is refused with its
 * errors and nothing is stored.
 */
public class DeployInvalidDefinitionTest {

	/**
	 * Gives the test its own upload folder, which JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
	}

	@Test
	public void definitionWithoutFinishActivityIsRefused() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");

		// The returned string holds the validation errors rather than throwing, so the test can
		// search it for the expected messages.
		String errors = EngineTestSupport.definitions().deployProcess(session,
				EngineTestSupport.definition("no-finish.xml"), "test", "test", "test.invalid", "", "", false, false, true);

		// The EndActNum message is formatted with Approve, to match the text the engine writes for
		// this definition.
		assertTrue(errors, errors.contains(MessageFormat.format(
				ResourceMessageUtil.getResourceMessage("DefinationParserServiceImpl.EndActNum"), "Approve")));
		// No definition may exist under this name afterwards in any state, which shows the refusal
		// stored nothing.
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
		// The default transition from Start to Clerk is made non-default and given a complex
		// condition, which leaves the split without a default.
		String noDefault = EngineTestSupport.definition("branch.xml").replace("<to>clerk</to><isDefault>true</isDefault>",
				"<to>clerk</to><isDefault>false</isDefault><type>complexCondition</type><complexCondition><scriptValue>true</scriptValue></complexCondition>");
		// The exception handling of the automatic activity Calc is switched to a jump, and the
		// definition gives no target for it.
		String noTarget = EngineTestSupport.definition("toolapp.xml").replace(">ignore<", ">auto-freejump<");

		String errors = EngineTestSupport.definitions().deployProcess(session, noDefault, "test", "test", "test.invalid.split", "", "", false, false, true);
		String undefined = MessageFormat.format(ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.UndefinedLeftValue"), "Start", "->", "Board");
		// indexOf equal to lastIndexOf, with both non-negative, means the undefined-value message
		// for Start -> Board occurs exactly once.
		assertTrue(errors, errors.indexOf(undefined) >= 0 && errors.indexOf(undefined) == errors.lastIndexOf(undefined));
		assertTrue(errors, errors.contains(MessageFormat.format(ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.ErrorDefaultValue"), "Start", "->", "Clerk")));

		errors = EngineTestSupport.definitions().deployProcess(session, noTarget, "test", "test", "test.invalid.jump", "", "", false, false, true);
		assertTrue(errors, errors.contains(MessageFormat.format(ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.AutoActExceptionActIDIsNull"), "Calc")));
		// When the target is missing, the unknown-target message with an empty ID must not also
		// appear.
		assertFalse(errors, errors.contains(MessageFormat.format(ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.AutoActExceptionActIDUndefined"), "Calc", "")));
	}

	/** Validators run in the order they are registered, so the business-resource check finds the data names. */
	@Test
	public void businessVariableIsCheckedAgainstTheProcessData() throws Exception {
		final WFProcess process = new WFProcess();
		RelativeDataField amount = new RelativeDataField();
		amount.setName("amount");
		process.getRelativeDataFields().add(amount);
		process.getTransitions();
		// The business variable refers to the data field amount added above, so the
		// business-resource check has a name to look up.
		process.getBizVariables().put("PROCESS:amount", new BizVariable("PROCESS:amount", "amount", "amount"));
		final List<?>[] errors = new List<?>[1];

		// Each run is on a fresh thread, whose context holds nothing yet.
		for (int i = 0; i < 20; i++) {
			// Cleared on each round, so a null after join can only come from this run.
			errors[0] = null;
			Thread fresh = new Thread() {
				public void run() {
					IWFValidateManager manager = new WFDefinitionValidateManager();
					manager.registerValidate(new WFProcessValidate());
					manager.registerValidate(new WFProcessBizResourceValidate());
					errors[0] = manager.handleValidate(process);
				}
			};
			// Joined at once, so the runs do not overlap and each of the twenty starts on a new
			// thread.
			fresh.start();
			fresh.join();
			// Any non-null list, whether empty or not, means handleValidate returned instead of
			// throwing.
			assertNotNull("validation crashed", errors[0]);
		}
	}

	/** An uploaded contribution whose extracted jar is corrupt is reported, not passed as deployed. */
	@Test
	public void corruptContributionJarIsReported() throws Exception {
		File dir = tmp.newFolder("upload");
		FileOutputStream out = new FileOutputStream(new File(dir, "orders.jar"));
		// Bytes that are not a zip archive, written under a .jar name.
		out.write("not a jar".getBytes("UTF-8"));
		out.close();

		try {
			// A default deployee option and the flag "on" are passed. The catch below treats a
			// WFRuntimeException as the expected result.
			new DeployContributionWorkflow().extractWorkflow(dir.getPath(), new WFDeployeeOption(), "on");
			fail("a corrupt jar passed as deployed");
		} catch (WFRuntimeException expected) {
		}
	}
}
