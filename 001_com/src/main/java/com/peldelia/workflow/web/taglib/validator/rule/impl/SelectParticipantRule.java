/*
 * Checks a SelectParticipantTag through a VSelectParticipantStrategy kept in a static map under
 * this rule's class. hiddenType is always checked, then genScript, maxNum and selectTypes only
 * when non-null. The first rejected attribute throws DataValidateException with a message naming
 * it.
 */
package com.peldelia.workflow.web.taglib.validator.rule.impl;

import com.allavan.workflow.web.taglib.SelectParticipantTag;
import com.peldelia.workflow.web.taglib.validator.DataValidateException;
import com.peldelia.workflow.web.taglib.validator.rule.IVRule;
import com.peldelia.workflow.web.taglib.validator.rule.impl.strategy.VSelectParticipantStrategy;

import java.util.HashMap;
import java.util.Map;

public class SelectParticipantRule implements IVRule {

	private static Map strategies = new HashMap();
	static{
		strategies.put(SelectParticipantRule.class,new VSelectParticipantStrategy());
	}
	
	public void validate(Object object) throws DataValidateException {

		if(object==null)throw new DataValidateException("SelectParticipantTag can't be empty.");
		if(!(object instanceof SelectParticipantTag))throw new DataValidateException("Cant'a cast Object to SelectParticipantTag");
		
		SelectParticipantTag tag = (SelectParticipantTag)object;
		
		// getClass() is the key, so an instance of a subclass has no strategy and gets the
		// exception in the else branch.
		if (strategies.containsKey(getClass())) {
			VSelectParticipantStrategy strategy = (VSelectParticipantStrategy)strategies.get(getClass());
			//check hidden type.
			String hiddenType = tag.getHiddenType();
			// A null hiddenType is still handed to the strategy, so whether it is allowed depends
			// on validateHiddenType.
			if(!strategy.validateHiddenType(hiddenType)){
				throw new DataValidateException("the value of attribute hiddenType must match (id/ID、participant/PARTICIPANT).");
			}
			//check gen script.
			String genScript = tag.getGenScript();
			if(genScript!=null && !strategy.validateGenScript(genScript)){
				throw new DataValidateException("the value of attribute genScript must match (true、false).");
			}
			//check max num
			String maxNum = tag.getMaxNum();
			if(maxNum!=null && !strategy.validateMaxNum(maxNum)){
				throw new DataValidateException("the value of attribute maxNum must be a number.");
			}
			//check select types
			String selectTypes = tag.getSelectTypes();
			// Per the message, selectTypes must be a comma-separated list such as 'a,b'. An empty
			// string is non-null, so it is still checked.
			if(selectTypes!=null && !strategy.validateSelectTypes(selectTypes)){
				throw new DataValidateException("the format of attribute selectTypes must match 'xxx,xxx,..'");
			}
		}else{
			throw new DataValidateException("The "+getClass()+"doesn't match SelectParticipantTag rule.");
		}
	}
}
