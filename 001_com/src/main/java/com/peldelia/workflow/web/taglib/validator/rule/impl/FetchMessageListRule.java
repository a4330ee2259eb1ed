/*
 * Checks a FetchMessageListTag by passing its process instance, activity instance and work item
 * IDs to a VFetchMessageListStrategy. The strategy is found in a static map under this rule's
 * class.
 */
package com.peldelia.workflow.web.taglib.validator.rule.impl;

import com.allavan.workflow.web.taglib.FetchMessageListTag;
import com.peldelia.workflow.web.taglib.validator.DataValidateException;
import com.peldelia.workflow.web.taglib.validator.rule.IVRule;
import com.peldelia.workflow.web.taglib.validator.rule.impl.strategy.VFetchMessageListStrategy;

import java.util.HashMap;
import java.util.Map;

public class FetchMessageListRule implements IVRule {

	private static Map strategies = new HashMap();
	static{
		strategies.put(FetchMessageListRule.class,new VFetchMessageListStrategy());
	}
	
	public void validate(Object object) throws DataValidateException {
		
		if(object==null)throw new DataValidateException("FetchMessageListTag can't be empty.");
		if(!(object instanceof FetchMessageListTag))throw new DataValidateException("Cant'a cast Object to FetchMessageListTag");
		
		FetchMessageListTag fetch = (FetchMessageListTag)object;

		// The lookup uses getClass(), so an instance of a subclass finds no strategy and takes the
		// exception branch.
		if (strategies.containsKey(getClass())) {
			VFetchMessageListStrategy strategy = (VFetchMessageListStrategy)strategies.get(getClass());
			// three_election judges all three IDs together. Per the message, at least one of them
			// must be given.
			if(!strategy.three_election(fetch.getProcessInstID(),fetch.getActivityInstID(),fetch.getWorkItemID())){
				throw new DataValidateException("at least one of the attributes (processInstId、activityInstId、workItemId) requeried.");
			}else{
				return ;
			}
		}else{
			throw new DataValidateException("The "+getClass()+"doesn't match FetchMessageListTag rule.");
		}
	}
}
