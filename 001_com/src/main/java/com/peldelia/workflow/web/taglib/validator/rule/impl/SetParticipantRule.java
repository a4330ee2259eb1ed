/*
 * Validates a SetParticipantTag before it is used. Null input and input that is not the tag are
 * rejected. The optional genScript, maxNum and selectTypes attributes are then checked through
 * VSetParticipantStrategy, and DataValidateException is thrown with a message for the first
 * attribute that fails.
 */
package com.peldelia.workflow.web.taglib.validator.rule.impl;

import com.allavan.workflow.web.taglib.SetParticipantTag;
import com.peldelia.workflow.web.taglib.validator.DataValidateException;
import com.peldelia.workflow.web.taglib.validator.rule.IVRule;
import com.peldelia.workflow.web.taglib.validator.rule.impl.strategy.VSetParticipantStrategy;

import java.util.HashMap;
import java.util.Map;

public class SetParticipantRule implements IVRule {

	/**
	 * Shared by all instances and filled once in the static block. The key is the rule class
	 * itself, so lookups succeed only for an exact SetParticipantRule, not for a subclass.
	 */
	private static Map strategies = new HashMap();

	static {
		strategies
				.put(SetParticipantRule.class, new VSetParticipantStrategy());
	}

	public void validate(Object object) throws DataValidateException {
		if (null == object) {
			throw new DataValidateException(SetParticipantTag.class
					.getSimpleName()
					+ " can't be empty.");
		}
		if (!(object instanceof SetParticipantTag)) {
			throw new DataValidateException("Cant'a cast Object to "
					+ SetParticipantTag.class.getSimpleName());
		}
		SetParticipantTag tag = (SetParticipantTag) object;
		if (strategies.containsKey(getClass())) {
			VSetParticipantStrategy strategy = (VSetParticipantStrategy) strategies
					.get(getClass());
			String genScript = tag.getGenScript();
			// A null attribute counts as absent and is skipped, so only supplied values are
			// checked. The checks run in the order genScript, maxNum, selectTypes and stop at the
			// first failure.
			if( null != genScript){
				if(!strategy.validateGenScript(genScript)){
					throw new DataValidateException("the value of attribute genScript must match (true、false).");
				}				
			}

			String maxNum = tag.getMaxNum();
			if( null != maxNum){
				if(!strategy.validateMaxNum(maxNum)){
					throw new DataValidateException("the value of attribute maxNum must be a number.");
				}				
			}

			String selectTypes = tag.getSelectTypes();
			if( null != selectTypes){
				if(!strategy.validateSelectTypes(selectTypes)){
					throw new DataValidateException("the value of attribute selectTypes' format must match 'xxx/xxx/..'");
				}				
			}
		} else {
			throw new DataValidateException("The " + getClass()
					+ "doesn't match SelectParticipantTag rule.");
		}
	}

}
