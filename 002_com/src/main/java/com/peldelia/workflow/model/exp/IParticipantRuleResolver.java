package com.peldelia.workflow.model.exp;

import com.allavan.data.datacontext.IDataContext;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.model.definition.biz.BizVariable;

import java.util.Hashtable;
import java.util.List;

/**
 * A compiled participant rule: the participants of an activity, worked out from the instance's
 * data and the process's business variables. The classes are generated from the rule by
 * BizRuleConverter.
 */
public interface IParticipantRuleResolver {

	/**
	 * Declares no checked exception, unlike the branch rule, so a failure here must be handled
	 * inside or thrown unchecked.
	 */
	public List<WFParticipant> getWFParticipantList(IDataContext ctx, Hashtable<String, BizVariable> bizVar);
}
