/*
 * Checks a process's business variables and business rules and returns the errors found, each tied
 * to the process id with a localized message built from the process name. validate runs the
 * variable pass and then the rule pass, and both add to one list. The variable pass reads a name
 * set from the context under KEY_RELATIVEDATA_VARNAMES, which WFProcessValidate stores, so this
 * check belongs after that one.
 */
package com.peldelia.workflow.process.service.def.validate;

import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;
import com.peldelia.workflow.model.definition.ValidateError;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.biz.BizRule;
import com.peldelia.workflow.model.definition.biz.BizVariable;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class WFProcessBizResourceValidate implements IWFValidate {

	public List<ValidateError> validate(
			WFValidateContext context, 
			WFProcess process) {
		List<ValidateError> errorList = new ArrayList<ValidateError>();
		Hashtable<String, BizVariable> vars = process.getBizVariables();
		Hashtable<String, BizRule> rules = process.getBizRules();
		validateBizVar(context, process, vars, errorList);
		validateBizRule(context, process, rules, errorList);
		return errorList;
	}

	private void validateBizRule(WFValidateContext context,
			WFProcess process,
			Hashtable<String, BizRule> rules,
			List<ValidateError> errorList) {
		// 检验流程业务资源引用是否为空
		Set<String> set = rules.keySet();
		for (String key : set) {
			BizRule rule = rules.get(key);
			// A rule whose UUID is missing or lacks the "PROCESS:" prefix adds an error. Each
			// offending rule adds its own entry, so two bad rules give two identical errors.
			if (StringUtil.isNull(rule.getRuleUUID()) || !(rule.getRuleUUID().startsWith("PROCESS:"))) {
				String id = process.getId();
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullProcessBizResourceID");
				desc = MessageFormat.format(desc, process.getName());
				ValidateError validateError = ValidateError.createValidateError(id, "process", desc);
				errorList.add(validateError);
			}
		}
		
	}
	
	private void validateBizVar(WFValidateContext context,
			WFProcess process,
			Hashtable<String, BizVariable> vars,
			List<ValidateError> errorList) {
		// Read once here and used for the xpath check of every variable below.
		Object relaDatas = context.getAttributes(WFValidateContext.KEY_RELATIVEDATA_VARNAMES);
		// 检验流程业务资源引用是否为空
		Set<String> set = vars.keySet();
		for (String key : set) {
			BizVariable var = vars.get(key);
			// Same UUID rule as for business rules. One variable can add two errors, one here and
			// one for its xpath.
			if (StringUtil.isNull(var.getVariableUUID()) || !(var.getVariableUUID().startsWith("PROCESS:"))) {
				String id = process.getId();
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullProcessBizResourceID");
				desc = MessageFormat.format(desc, process.getName());
				ValidateError validateError = ValidateError.createValidateError(id, "process", desc);
				errorList.add(validateError);
			}
			String xpath = var.getXpath();
			// An error is added when the xpath is empty or when isHasDefined returns false for it.
			if (StringUtil.isNull(xpath) || !isHasDefined(xpath, (HashSet)relaDatas)) {
				String id = process.getId();
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullProcessBizVarXPath");
				desc = MessageFormat.format(desc, process.getName());
				ValidateError validateError = ValidateError.createValidateError(id, "process", desc);
				errorList.add(validateError);
			}
		}
		
	}

	/**
	 * Reports whether the root name of an xpath is in relaDatas, and names starting with "xml:"
	 * pass with no lookup. Otherwise it takes the first segment from StringUtil.splitStr, or the
	 * whole name when that returns null, and cuts it at the first "[". For example, a first
	 * segment "order[2]" has "[" at index 5, so "order" is the name looked up.
	 */
	private static boolean isHasDefined(String name, HashSet<String> relaDatas) {
		if (name.startsWith("xml:")) return true;
		String[] arr = StringUtil.splitStr(name, "/");
		if (arr == null) arr = new String[]{name};
		String path = arr[0];
		int index = path.indexOf("[");
		if(index!=-1){
			arr[0] = path.substring(0, index);
		}
		return relaDatas.contains(arr[0]);
	}
}
