/*
 * Checks a SelectAgentParticipantTag through a VSelectAgentParticipantStrategy kept in a static
 * map under this rule's class. hiddenType is always checked, while genScript, maxNum, selectTypes
 * and flatToLeaf are checked in that order only when non-null. The first rejected attribute throws
 * DataValidateException with a message naming it.
 */
package com.peldelia.workflow.web.taglib.validator.rule.impl;

import com.allavan.workflow.web.taglib.SelectAgentParticipantTag;
import com.peldelia.workflow.web.taglib.validator.DataValidateException;
import com.peldelia.workflow.web.taglib.validator.rule.IVRule;
import com.peldelia.workflow.web.taglib.validator.rule.impl.strategy.VSelectAgentParticipantStrategy;

import java.util.HashMap;
import java.util.Map;

public class SelectAgentParticipantRule implements IVRule {

	private static Map strategies = new HashMap();
	static{
		strategies.put(SelectAgentParticipantRule.class,new VSelectAgentParticipantStrategy());
	}
	
	public void validate(Object object) throws DataValidateException {
		if(object==null)throw new DataValidateException("SelectAgentParticipantTag can't be empty.");
		if(!(object instanceof SelectAgentParticipantTag))throw new DataValidateException("Cant'a cast Object to SelectAgentParticipantTag");
		SelectAgentParticipantTag tag = (SelectAgentParticipantTag)object;
		// The map is keyed by getClass(), so an instance of a subclass finds no strategy and ends
		// in the final else.
		if (strategies.containsKey(getClass())) {
			VSelectAgentParticipantStrategy strategy = (VSelectAgentParticipantStrategy)strategies.get(getClass());
			//check hidden type.
			String hiddenType = tag.getHiddenType();
			// Even a null hiddenType reaches the strategy, which alone decides whether an absent
			// value is accepted.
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
			if(selectTypes!=null && !strategy.validateSelectTypes(selectTypes)){
				throw new DataValidateException("the format of attribute selectTypes must match 'xxx,xxx,..'");
			}
			//check flat to leaf
			String flatToLeaf = tag.getFlatToLeaf();
			// flatToLeaf is the one attribute this rule checks beyond those in
			// SelectParticipantRule. Per the message, it must be true or false.
			if(flatToLeaf!=null && !strategy.validateFlatToLeaf(flatToLeaf)){
				throw new DataValidateException("the value of attribute flatToLeaf must match (true、false).");
			}
		}else{
			throw new DataValidateException("The "+getClass()+"doesn't match SelectAgentParticipantTag rule.");
		}
	}
}
