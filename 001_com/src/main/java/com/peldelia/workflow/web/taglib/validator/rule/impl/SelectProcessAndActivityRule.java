/*
 * Checks a SelectProcessAndActivityTag through a VSelectProcessAndActivityStrategy kept in a
 * static map under this rule's class. hiddenType, genScript and maxNum are checked in that order,
 * each only when non-null. The first rejected attribute throws DataValidateException.
 */
package com.peldelia.workflow.web.taglib.validator.rule.impl;

import com.allavan.workflow.web.taglib.SelectProcessAndActivityTag;
import com.peldelia.workflow.web.taglib.validator.DataValidateException;
import com.peldelia.workflow.web.taglib.validator.rule.IVRule;
import com.peldelia.workflow.web.taglib.validator.rule.impl.strategy.VSelectProcessAndActivityStrategy;

import java.util.HashMap;
import java.util.Map;

public class SelectProcessAndActivityRule implements IVRule {

	private static Map strategies = new HashMap();
	static{
		strategies.put(SelectProcessAndActivityRule.class,new VSelectProcessAndActivityStrategy());
	}
	
	public void validate(Object object) throws DataValidateException {
		if(object==null)throw new DataValidateException("SelectProcessAndActivityTag can't be empty.");
		if(!(object instanceof SelectProcessAndActivityTag))throw new DataValidateException("Cant'a cast Object to SelectProcessAndActivityTag");
		
		SelectProcessAndActivityTag tag = (SelectProcessAndActivityTag)object;
		
		// The lookup uses the runtime class, so an instance of a subclass finds no strategy and
		// gets the exception from the else branch.
		if (strategies.containsKey(getClass())) {
			VSelectProcessAndActivityStrategy strategy = (VSelectProcessAndActivityStrategy)strategies.get(getClass());
			//check hidden type.
			String hiddenType = tag.getHiddenType();
			// Unlike in the participant rules, a null hiddenType is skipped here. Per the message,
			// a value that is set must be process or activity, in lower or upper case.
			if(hiddenType!=null && !strategy.validateHiddenType(hiddenType)){
				throw new DataValidateException("the value of attribute hiddenType must match (process/PROCESS/activity/ACTIVITY).");
			}
			//check gen script.
			String genScript = tag.getGenScript();
			if(genScript!=null && !strategy.validateGenScript(genScript)){
				throw new DataValidateException("the value of attribute genScript must match (true、false).");
			}
			//check max num
			String maxNum = tag.getMaxNum();
			// maxNum arrives as a string, and per the message the strategy accepts it only when it
			// is a number.
			if(maxNum!=null && !strategy.validateMaxNum(maxNum)){
				throw new DataValidateException("the value of attribute maxNum must be a number.");
			}
		}else{
			throw new DataValidateException("The "+getClass()+"doesn't match SelectProcessAndActivityTag rule.");
		}
	}
}
