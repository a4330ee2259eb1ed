package com.peldelia.workflow.service.bizresource.runtime.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.bizresource.deploy.BizResourceManagerImpl;
import com.peldelia.workflow.service.bizresource.runtime.IBizResourceRunnerService;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A stored branch rule is turned into Java, compiled by the script shell and run: the rule that
 * holds answers true, the one that does not answers false. (The deploy of a process naming a rule
 * is behind the licence's module check; this starts behind it, at the rule runner.)
 */
public class BizResourceRuleCompilerTest {

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
	}

	private static void store(String id, String expr) throws Exception {
		new BizResourceManagerImpl().deployBuesinessResource("<businessRule><ruleUUID>" + id + "</ruleUUID>"
				+ "<ruleName>" + id + "</ruleName><catalogUUID>-1</catalogUUID><ruleType>01</ruleType>"
				+ "<provider>BPSRULE</provider><ruleContents><ruleContent><pri>1</pri><ruleCondition>"
				+ "<contentType>0</contentType><expr>" + expr + "</expr></ruleCondition></ruleContent>"
				+ "</ruleContents><ruleResRels/></businessRule>");
	}

	@Test
	public void storedRulesCompileAndDecide() throws Exception {
		store("ruleHolds", "\"a\" == \"a\" &amp;&amp; 1 &lt; 2");
		store("ruleFails", "3 &lt;= 2");
		IBizResourceRunnerService runner = WFServiceFactory.getService(IBizResourceRunnerService.class);

		assertTrue(runner.compileBranchRule("test.rules", "ruleHolds").valueOfBranchRule(null, null));
		assertFalse(runner.compileBranchRule("test.rules", "ruleFails").valueOfBranchRule(null, null));
	}
}
