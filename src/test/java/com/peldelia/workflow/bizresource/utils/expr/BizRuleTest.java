package com.peldelia.workflow.bizresource.utils.expr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.bizresource.manager.impl.WFBizRuleManager;
import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;
import com.peldelia.workflow.bizresource.utils.BizRuleUtil;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Branch rules in the rule notation of RuleExpressionLexer: the rule manager's validation
 * (BizRuleValidateHelper) accepts a well-formed rule and rejects a malformed one; a stored rule's
 * XML is turned by BizRuleConverter into the Java of its expression.
 */
public class BizRuleTest {

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
	}

	@Test
	public void validationAcceptsAWellFormedRuleAndRejectsAMalformedOne() {
		WFBizResponse valid = new WFBizRuleManager().validate(branchRule("valid", "1 < 2 && \"a\" != \"b\""));
		assertTrue(String.valueOf(valid.getResult()), valid.isSuccess());

		WFBizResponse malformed = new WFBizRuleManager().validate(branchRule("malformed", "1 < && 2"));
		assertFalse(malformed.isSuccess());
		assertEquals(1, ((List<?>) malformed.getResult()).size());
	}

	/**
	 * The Java the rule compiler (BizResourceRuleCompiler) is handed for a stored rule: the
	 * expression's operators kept, comparisons through the generated compareCondition.
	 */
	@Test
	public void aRuleIsConvertedToTheJavaOfItsExpression() throws Exception {
		BizRuleJavaSrcModel src = BizRuleUtil.convert2JavaSrc(branchRule("conv", "2 >= 10 || (\"x\" == \"x\" && 3 <= 2)"));

		assertEquals("RBconv", src.getSrcClassName());
		assertEquals("com.peldelia.bps.rules.codegen.branchrule.catalog", src.getSrcPackage());
		assertTrue(src.getSrcContent(), src.getSrcContent().contains("public class RBconv implements IBranchRuleExpression"));
		assertTrue(src.getSrcContent(), src.getSrcContent().contains(
				"return (compareCondition(2,10,\">=\")||(compareCondition(\"x\",\"x\",\"==\")&&compareCondition(3,2,\"<=\")));"));
	}

	/** A branch rule ("01") of the rule provider, in the resource XML the deployer reads. */
	private static String branchRule(String uuid, String expr) {
		return "<businessRule><ruleUUID>" + uuid + "</ruleUUID><ruleName>" + uuid + "</ruleName>"
				+ "<catalogUUID>-1</catalogUUID><ruleType>01</ruleType><provider>BPSRULE</provider>"
				+ "<ruleContents><ruleContent><pri>1</pri><ruleCondition><contentType>0</contentType><expr>"
				+ expr.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				+ "</expr></ruleCondition></ruleContent></ruleContents><ruleResRels/></businessRule>";
	}
}
