package com.peldelia.workflow.service.bizresource.runtime.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.allavan.system.deploy.ExfResourceDeployContext;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.bps.data.WFBizCalendar;
import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.bizresource.deploy.BizResourceManagerImpl;
import com.peldelia.workflow.bizresource.manager.impl.WFBizCalendarManager;
import com.peldelia.workflow.deploy.impl.BPSBizResourceDeployer;
import com.peldelia.workflow.deploy.impl.BizCatalogManagerImpl;
import com.peldelia.workflow.deploy.impl.BizResourceManagerRegister;
import com.peldelia.workflow.service.bizresource.runtime.IBizResourceRunnerService;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A stored branch rule is turned into Java, compiled by the script shell and run: the rule that
 * holds answers true, the one that does not answers false; storing one answers in words. A stored
 * participant rule is run in the same way. (The deploy of a process naming a rule is behind the
 * licence's module check; this starts behind it, at the rule runner.)
 */
public class BizResourceRuleCompilerTest {

	/**
	 * The engine is started once for the whole class; every test here stores its own rules and
	 * resources against that one engine.
	 */
	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
	}

	/**
	 * Deploys a branch rule (ruleType 01) with a single content whose condition is expr. The
	 * deploy answer is checked word for word, so a failed store stops the test here.
	 */
	private static void store(String id, String expr) throws Exception {
		assertEquals("Business resources deployed.", new BizResourceManagerImpl().deployBuesinessResource("<businessRule><ruleUUID>" + id + "</ruleUUID>"
				+ "<ruleName>" + id + "</ruleName><catalogUUID>-1</catalogUUID><ruleType>01</ruleType>"
				+ "<provider>BPSRULE</provider><ruleContents><ruleContent><pri>1</pri><ruleCondition>"
				+ "<contentType>0</contentType><expr>" + expr + "</expr></ruleCondition></ruleContent>"
				+ "</ruleContents><ruleResRels/></businessRule>"));
	}

	@Test
	public void storedRulesCompileAndDecide() throws Exception {
		// The expression is spliced into element text, so it is XML-escaped; unescaped, it reads
		// "a" == "a" && 1 < 2.
		store("ruleHolds", "\"a\" == \"a\" &amp;&amp; 1 &lt; 2");
		store("ruleFails", "3 &lt;= 2");
		IBizResourceRunnerService runner = WFServiceFactory.getService(IBizResourceRunnerService.class);

		// Both arguments are null; these expressions name no variables, so there is nothing for
		// the rule to read.
		assertTrue(runner.compileBranchRule("test.rules", "ruleHolds").valueOfBranchRule(null, null));
		assertFalse(runner.compileBranchRule("test.rules", "ruleFails").valueOfBranchRule(null, null));
	}

	/** A stored participant rule adds up the participants of each content whose condition holds, by priority. */
	@Test
	public void storedParticipantRuleReturnsTheParticipantsItsConditionsChoose() throws Exception {
		// The result expression is {ORG:person:name:id}, as the assertions below read back: the
		// third slot becomes the name and the fourth the id.
		String content = "<ruleContent><pri>%s</pri><ruleCondition><contentType>0</contentType><expr>%s</expr></ruleCondition>"
				+ "<ruleResult><contentType>ORG</contentType><expr>{ORG:person:%s:%s}</expr></ruleResult></ruleContent>";
		// With addUp set, the results of every holding condition are summed. Here pri 2 holds (2 >
		// 1), pri 1 holds ("a" == "a") and pri 3 fails (1 > 2).
		new BizResourceManagerImpl().deployBuesinessResource("<businessRule><ruleUUID>partiRule</ruleUUID><ruleName>partiRule</ruleName>"
				+ "<catalogUUID>-1</catalogUUID><ruleType>02</ruleType><provider>BPSRULE</provider><ruleContents><addUp>1</addUp>"
				+ String.format(content, 2, "2 &gt; 1", "Lion", "lion") + String.format(content, 1, "\"a\" == \"a\"", "Tiger", "tiger")
				+ String.format(content, 3, "1 &gt; 2", "Manager", "manager") + "</ruleContents><ruleResRels/></businessRule>");
		List<WFParticipant> participants = WFServiceFactory.getService(IBizResourceRunnerService.class)
				.compileParticipantRule("test.rules", "partiRule").getWFParticipantList(null, null);

		// There are two participants because Manager's condition fails. Tiger comes first although
		// its content is second: results are ordered by pri, not by the order the contents are
		// listed in.
		assertEquals(2, participants.size());
		assertEquals("tiger Tiger person", participants.get(0).getId() + " " + participants.get(0).getName() + " " + participants.get(0).getTypeCode());
		assertEquals("lion", participants.get(1).getId());
	}

	/**
	 * A resource package (bizpackage: catalog file, resource folder) as the business-resource
	 * deployer is handed it, behind its module check (the manager registered as the module's start
	 * link does): the nested catalog lands under its parent; the variable, an operation without
	 * parameters and the calendars, one without special dates, read back.
	 */
	@Test
	public void aPackageDeploysItsCatalogsVariableAndCalendar() throws Exception {
		// Registers the manager as the module's start would, so the deployer gets past its module
		// check.
		BizResourceManagerRegister.registerBizResourceManager(new BizResourceManagerImpl());
		File pkg = new File(getClass().getResource("/com/peldelia/workflow/bizpackage").toURI());
		// The deploy context is rooted at exf/bps inside the package folder, not at the package
		// itself.
		new BPSBizResourceDeployer().deploy(new ExfResourceDeployContext(new File(pkg, "exf" + File.separator + "bps")));

		BizCatalogManagerImpl catalogs = new BizCatalogManagerImpl();
		String roots = catalogs.getRootBuesinessCatalogList();
		assertTrue(roots, roots.contains("id=\"orders\"") && roots.contains("desc=\"order resources\""));
		String children = catalogs.getSubBuesinessCatalogList("orders");
		assertTrue(children, children.contains("id=\"refunds\"") && children.contains("name=\"refunds\""));
		BizResourceManagerImpl resources = new BizResourceManagerImpl();
		// These type codes are the ones read back here: 03 for the variable, 02 for the operation
		// and 09 for a calendar.
		String variable = resources.getBuesinessResorceContant("amount", "03");
		assertTrue(variable, variable.startsWith("<businessCommRes>") && variable.contains("<resourceImpl>order/amount</resourceImpl>")
				&& variable.contains("<catalogUUID>refunds</catalogUUID>"));
		String calendar = resources.getBuesinessResorceContant("office", "09");
		assertTrue(calendar, calendar.startsWith("<workCalendar>") && calendar.contains("<te2>18:00:00</te2>")
				&& calendar.contains("<dateTime>20241001</dateTime>"));
		assertTrue(resources.getBuesinessResorceContant("refund", "02").contains("<resourceImpl>order.refund</resourceImpl>"));
		assertTrue(resources.getBuesinessResorceContant("plain", "09").contains("<caleName>plain</caleName>"));
	}

	/** A common resource whose type code is none of participant, operation or variable is not reported deployed. */
	@Test
	public void aCommonResourceOfUnknownTypeIsNotReportedDeployed() throws Exception {
		// fail throws AssertionError, which is an Error and not an Exception, so the catch below
		// cannot swallow it.
		try {
			new BizResourceManagerImpl().deployBuesinessResource("<businessCommRes><resourceUUID>odd</resourceUUID>"
					+ "<resourceName>odd</resourceName><busiResType>04</busiResType><catalogUUID>-1</catalogUUID></businessCommRes>");
			fail("deployed");
		} catch (Exception e) {
			// busiResType 04 is none of the known codes, so the deploy throws with this message
			// instead of answering.
			assertEquals("Business resources not deployed: unknown resource type.", e.getMessage());
		}
	}

	/** A calendar list that fails to delete, one calendar being gone already, leaves the other calendar's dates. */
	@Test
	public void aCalendarListThatFailsToDeleteKeepsItsDates() throws Exception {
		BizResourceManagerImpl resources = new BizResourceManagerImpl();
		// Only "kept" is deployed, with one special date. "gone" is never stored.
		resources.deployBuesinessResource("<workCalendar><caleUUID>kept</caleUUID><caleName>kept</caleName><defaultType>0</defaultType>"
				+ "<tb1>09:00:00</tb1><te1>17:00:00</te1><caleDetails><calendarDetail><dateTime>20241225</dateTime>"
				+ "<dateTimeType>1</dateTimeType></calendarDetail></caleDetails></workCalendar>");
		WFBizCalendar kept = new WFBizCalendar();
		kept.setCalendarUUID("kept");
		WFBizCalendar gone = new WFBizCalendar();
		gone.setCalendarUUID("gone");

		// Deleting the list fails because "gone" does not exist. The check below shows that "kept"
		// was not deleted on the way, since its date is still there.
		assertFalse(new WFBizCalendarManager().deleteBizCalendarList(Arrays.asList(kept, gone)).isSuccess());
		String calendar = resources.getBuesinessResorceContant("kept", "09");
		assertTrue(calendar, calendar.contains("<dateTime>20241225</dateTime>"));
	}
}
