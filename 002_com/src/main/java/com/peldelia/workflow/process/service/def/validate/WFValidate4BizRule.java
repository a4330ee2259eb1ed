/*
 * Runs the flow-rule checks from BizRuleValidate over every business rule of a process and stamps
 * each resulting error with the process id.
 */
package com.peldelia.workflow.process.service.def.validate;

import com.peldelia.workflow.bizresource.utils.BizRuleValidate;
import com.peldelia.workflow.model.definition.ValidateError;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.biz.BizRule;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WFValidate4BizRule implements IWFValidate {

	public List<ValidateError> validate(WFValidateContext context, WFProcess process) {
		List<ValidateError> errorlist = new ArrayList<ValidateError>();
		Hashtable bizRules = process.getBizRules();
		Iterator iterator = bizRules.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, BizRule> next = (Map.Entry<String, BizRule>)iterator.next();
			BizRule rule = next.getValue();
			BizRuleValidate.validateBizRule4FlowRule(rule, errorlist);
		}
		// The list starts empty, so every error here came from the loop above. Any id that
		// BizRuleValidate set is replaced by the process id.
		for(ValidateError error: errorlist) {
			error.setID(process.getId());
		}
		return errorlist;
	}

}
