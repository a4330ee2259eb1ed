/*
 * Checks the activity type of an ActivityGraphTag through a VActivityGraphStrategy, which is held
 * in a static map keyed by this rule's class.
 */
package com.peldelia.workflow.web.taglib.validator.rule.impl;

import com.allavan.workflow.web.taglib.ActivityGraphTag;
import com.allavan.workflow.web.taglib.ProcessGraphTag;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.web.taglib.validator.DataValidateException;
import com.peldelia.workflow.web.taglib.validator.rule.IVRule;
import com.peldelia.workflow.web.taglib.validator.rule.impl.strategy.VActivityGraphStrategy;
import com.peldelia.workflow.web.taglib.validator.rule.impl.strategy.VProcessGraphStrategy;

import java.util.HashMap;
import java.util.Map;

public class ActivityGraphRule implements IVRule {

	private static Map strategies = new HashMap();
	static{
		strategies.put(ActivityGraphRule.class,new VActivityGraphStrategy());
	}
	
	public void validate(Object object) throws DataValidateException {
		// Null input, or input that is not an ActivityGraphTag, is rejected with an empty message.
		if(object==null)throw new DataValidateException("");
		if(!(object instanceof ActivityGraphTag))throw new DataValidateException("");
		
		ActivityGraphTag tag = (ActivityGraphTag)object;
		
		// The key is the runtime class, so an instance of a subclass finds no strategy. With no
		// entry, nothing is checked and validation passes.
		if (strategies.containsKey(getClass())) {
			VActivityGraphStrategy strategy = (VActivityGraphStrategy)strategies.get(getClass());
			String activityType  = tag.getActivityType();
			// The type is checked only when StringUtil.isNotNullAndBlank accepts it, so an absent
			// or blank type passes.
			if(StringUtil.isNotNullAndBlank(activityType))
			if(!strategy.validateActivityType(activityType))throw new DataValidateException("");
		}
	}
}
