/*
 * Checks a SelectActParticipantTag against a VSelectActParticipantStrategy kept in a static map
 * under this rule's class. The activity and process IDs are checked together first, then
 * hiddenType, then the optional genScript, maxNum and selectTypes. The first failure throws
 * DataValidateException.
 */
package com.peldelia.workflow.web.taglib.validator.rule.impl;

import com.allavan.workflow.web.taglib.SelectActParticipantTag;
import com.peldelia.workflow.web.taglib.validator.DataValidateException;
import com.peldelia.workflow.web.taglib.validator.rule.IVRule;
import com.peldelia.workflow.web.taglib.validator.rule.impl.strategy.VSelectActParticipantStrategy;

import java.util.HashMap;
import java.util.Map;

public class SelectActParticipantRule implements IVRule {

	private static Map strategies = new HashMap();
	static{
		strategies.put(SelectActParticipantRule.class,new VSelectActParticipantStrategy());
	}
	
	public void validate(Object object) throws DataValidateException {
		if(object==null) {
			throw new DataValidateException("");
		}
		if(!(object instanceof SelectActParticipantTag)){
			throw new DataValidateException("");
		}
		SelectActParticipantTag tag = (SelectActParticipantTag)object;
		//通过策略规则做校验
		if(strategies.containsKey(getClass())){
			VSelectActParticipantStrategy strategy =(VSelectActParticipantStrategy)strategies.get(getClass());
			// alternative receives both IDs at once. Per the message, it fails only when both are
			// missing.
			if(!strategy.alternative(tag.getActivityID(),tag.getProcessID())){
				throw new DataValidateException("activityDefId or processDefId can not be null both.");
			}
			
			String hiddenType = tag.getHiddenType();
			// hiddenType is passed on even when null, so only the strategy decides whether an
			// absent value is allowed. Per the message, only 'id' or 'participant' pass.
			if(!strategy.validateHiddenType(hiddenType)){
				throw new DataValidateException("hiddentype must be 'id' or 'participant'");
			}
			
			String genScript = tag.getGenScript();
			// The remaining attributes are optional. A null value skips the check, while any other
			// value, even an empty string, must pass its strategy test.
			if(genScript!=null){
				if(!strategy.validateGenScript(genScript)){
					throw new DataValidateException("the value of genscript should be 'true' or 'false'");
				}
			}
			
			String maxNum = tag.getMaxNum();
			if(maxNum!=null){
				if(!strategy.validateMaxNum(maxNum)){
					throw new DataValidateException("maxNum should be a number");
				}
			}
			
			String selectTypes  = tag.getSelectTypes();
			if(selectTypes!=null){
				if(!strategy.validateSelectTypes(selectTypes)){
					throw new DataValidateException("the format of attribute selectTypes must match 'xxx,xxx,..'");
				}
			}
		}else{
			// Reached only when the map has no entry for the runtime class, as happens for an
			// instance of a subclass.
			throw new DataValidateException("");
		}
	}
}
