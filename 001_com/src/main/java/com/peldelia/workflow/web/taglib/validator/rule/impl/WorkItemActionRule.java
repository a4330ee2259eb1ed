/*
 * Validates a WorkItemActionTag. Null or wrongly typed input is rejected, then the type attribute
 * is checked by the VWorkItemActionStrategy registered for this class, and any failure surfaces as
 * DataValidateException.
 */
package com.peldelia.workflow.web.taglib.validator.rule.impl;

import com.allavan.workflow.web.taglib.WorkItemActionTag;
import com.peldelia.workflow.web.taglib.validator.DataValidateException;
import com.peldelia.workflow.web.taglib.validator.rule.IVRule;
import com.peldelia.workflow.web.taglib.validator.rule.impl.strategy.VWorkItemActionStrategy;

import java.util.HashMap;
import java.util.Map;

public class WorkItemActionRule implements IVRule {

	private static Map strategies = new HashMap();

	static {
		strategies.put(WorkItemActionRule.class, new VWorkItemActionStrategy());
	}

	public void validate(Object object) throws DataValidateException {
		if (null == object) {
			throw new DataValidateException(WorkItemActionTag.class
					.getSimpleName()
					+ " can't be empty.");
		}
		if (!(object instanceof WorkItemActionTag)) {
			throw new DataValidateException("Cant'a cast Object to "
					+ WorkItemActionTag.class.getSimpleName());
		}
		WorkItemActionTag tag = (WorkItemActionTag) object;
		// getClass() is the lookup key, so a subclass of this rule finds no strategy and ends in
		// the else branch.
		if (strategies.containsKey(getClass())) {
			VWorkItemActionStrategy strategy = (VWorkItemActionStrategy) strategies
					.get(getClass());
			// 对属性进行校验

			String type = tag.getType();
			// Unlike the attributes in SetParticipantRule, type is always passed to the strategy,
			// even when null, instead of being skipped.
			if(!strategy.validateType(type)){
				throw new DataValidateException("the value of attribute type must match (CANCELGET,GET,SUBMIT,DELEGATE,WITHDRAW,HELP,REJECT,REDO)");
			}
			
		} else {
			throw new DataValidateException("The " + getClass()
					+ "doesn't match " + WorkItemActionTag.class.getSimpleName() + " rule.");
		}
	}

}
