package com.peldelia.workflow.model.exp;

import com.allavan.data.datacontext.IDataContext;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.model.definition.biz.BizVariable;

import java.util.Hashtable;

/**
 * A compiled branch rule (a business rule of kind branch): whether a transition may be taken,
 * judged on the instance's data and the process's business variables. The classes are generated
 * from the rule by BizRuleConverter.
 */
public interface IBranchRuleExpression {

	/**
	 * True where the transition may be taken. A Hashtable takes no null keys or values, so callers
	 * must leave absent variables out.
	 */
	public boolean valueOfBranchRule(IDataContext ctx, Hashtable<String, BizVariable> bizVar) throws WFServiceException;
}
