/*
 * Validates business rules and reports problems as ValidateError entries added to a list the
 * caller supplies. The Studio XML entry skips reference checks and uses the given class loader.
 * The Flex XML entry checks references with a null loader. The process BizRule entry is converted
 * through BizRuleConverterHelper and skips reference checks. XML input has any XML declaration
 * removed and is parsed into a BizResource4Rule. All rule entries then meet in
 * validateBizRuleProcess, which strips the "PROCESS:" prefix and picks branch or participant
 * checks by rule type. A separate expression entry only parses one expression.
 */
package com.peldelia.workflow.bizresource.utils;

import com.peldelia.workflow.bizresource.utils.deploy.BizResource4RuleUtil;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4Rule;
import com.peldelia.workflow.bizresource.utils.expr.BizRuleConverterHelper;
import com.peldelia.workflow.bizresource.utils.expr.BizRuleValidateHelper;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;
import com.peldelia.workflow.model.definition.ValidateError;
import com.peldelia.workflow.model.definition.biz.BizRule;

import java.text.MessageFormat;
import java.util.List;

public class BizRuleValidate {
	
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(BizRuleValidate.class);
	
	/**
	 * 判断表达式的正确性，注意检测是否存在错误.表达式会在流程定义保存时进行检测。
	 * 包的格式如下： 
	 *	<ruleSection>
	 *		<name>测试规则</name>
	 *		<ruleType>01</ruleType>
	 *		<ruleUUID>8085182212406719790512</ruleUUID>
	 *		<rule>
	 *			<maps>
	 *				<expression>变量1=变量2+变量3</expression>
	 *			</maps>
	 *			<choiceList>
	 *				<condition>
	 *					<relation>
	 *						<expression>$[[变量1]==[变量2]]</expression>
	 *						<nextFlowID>35</nextFlowID>
	 *					</relation>
	 *				</condition>
	 *				<condition>
	 *					<relation>
	 *						<expression>2</expression>
	 *						<nextFlowID>35</nextFlowID>
	 *					</relation>
	 *				</condition>
	 *			</choiceList>
	 *		</rule>
	 *	</ruleSection>
	 * @param ruleXML
	 * @param errorList
	 * @param classLoader
	 */
	public static boolean validateBizRule4Studio(String ruleXML,List errorList,ClassLoader classLoader){
		try {
			// Any exception from parsing or checking becomes a plain false, and this method adds
			// no error entry for it.
			return validateBizRule(ruleXML, errorList,false,classLoader);
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 校验业务规则表达式。
	 * @param ruleExpr 规则表达式。
	 * @param errorList 错误信息集合。
	 * @param classLoader 类加载器。
	 * @return 校验结果。
	 */
	public static boolean validateBizRuleExpr4Studio(String ruleExpr, List errorList, ClassLoader classLoader) {
		try {
			// Only parsing is tried. A parse exception adds one error that quotes the expression,
			// while success adds nothing.
			BizRuleValidateHelper.parseExpr(ruleExpr);
			return true;
		} catch (Exception e) {
			String type = BizRuleParserConstants.ValidateErrorType_BizRule;
			String desc = MessageFormat.format(ResourceMessageUtil.getResourceMessage("BizRuleValidate.rule_content_parse_error"), ruleExpr);
			ValidateError validateError = ValidateError.createValidateError("", type, desc);
			errorList.add(validateError);
			
			return false;
		}
	}
	
	public static boolean validateBizRule4Flex(String ruleXML,List errorList){
		try {
			// Passing true enables reference checks. The null class loader is handed on to
			// BizResource4RuleUtil.
			return validateBizRule(ruleXML, errorList,true,null);
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 对业务流程中的规则对象进行校验。
	 * @param procrule
	 * @param errorList
	 * @return
	 */
	public static boolean validateBizRule4FlowRule(BizRule procrule,List errorList){
		// The conversion runs outside the try, so an exception from it reaches the caller instead
		// of becoming false.
		BizResource4Rule rule = BizRuleConverterHelper.covertBizRule2BizResource4Rule(procrule);
		try {
			return validateBizRuleProcess(errorList, false, rule);
		} catch (Exception e) {
			return false;
		}
	}
	
	private static boolean validateBizRule(String ruleXML,List errorList,boolean isCheckRefs,ClassLoader classLoader) throws Exception{
		if(ruleXML.startsWith("<?xml")){
			// Searching from index 2 skips the declaration's own '<'. For example, "<?xml
			// version=\"1.0\"?><ruleSection>..." is cut to start at "<ruleSection>".
			ruleXML = ruleXML.substring(ruleXML.indexOf("<",2));
		}
		BizResource4Rule rule = BizResource4RuleUtil.createBizResource4Rule(ruleXML,classLoader);
		return validateBizRuleProcess(errorList, isCheckRefs, rule);
	}

	private static boolean validateBizRuleProcess(List errorList, boolean isCheckRefs,BizResource4Rule rule) throws Exception{
		// The rule object is changed in place, so "PROCESS:abc" becomes "abc" before the checks
		// run.
		if(rule.getRuleUUID().startsWith( BizRuleParserConstants.RulePrefix_PROCESS )){
			rule.setRuleUUID( rule.getRuleUUID().substring(BizRuleParserConstants.RulePrefix_PROCESS.length()) );
		}
		// Rule type "01" (BizResRefType_Flow) selects branch checks, and "02" (BizResRefType_Rule)
		// selects participant checks. Calling equals on the constant sends a null type to the
		// error branch.
		if(BizResourceConstants.BizResRefType_Flow.equals( rule.getRuleType() ))
			return new BizRuleValidateHelper().checkBranchRule(rule,errorList,isCheckRefs);
		else if(BizResourceConstants.BizResRefType_Rule.equals( rule.getRuleType() ))
			return new BizRuleValidateHelper().checkParticipantRule(rule,errorList,isCheckRefs);
		else{
			// Any other type adds one error naming the rule and its type, then returns false
			// without running checks.
			String type = BizRuleParserConstants.ValidateErrorType_BizRule;
			String desc = MessageFormat.format(ResourceMessageUtil.getResourceMessage("BizRuleValidate.business_rule_type_error"), rule.getRuleName(), rule.getRuleType());
			ValidateError validateError = ValidateError.createValidateError("", type, desc);
			errorList.add( validateError );
			return false;
		}
	
					
	}

}
