/*
 * Holds a static registry that maps long handles to IVRule instances. registerVRules fills it
 * through addVRule with one instance per rule class, and lookupVRule reads it, so every lookup
 * returns null until registration has run.
 */
package com.peldelia.workflow.web.taglib.validator.assembler;

import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.web.taglib.validator.rule.IVRule;
import com.peldelia.workflow.web.taglib.validator.rule.impl.FetchMessageListRule;
import com.peldelia.workflow.web.taglib.validator.rule.impl.FetchWorkListRule;
import com.peldelia.workflow.web.taglib.validator.rule.impl.ProcessGraphRule;
import com.peldelia.workflow.web.taglib.validator.rule.impl.SelectActParticipantRule;
import com.peldelia.workflow.web.taglib.validator.rule.impl.SelectAgentParticipantRule;
import com.peldelia.workflow.web.taglib.validator.rule.impl.SelectParticipantRule;
import com.peldelia.workflow.web.taglib.validator.rule.impl.SelectProcessAndActivityRule;
import com.peldelia.workflow.web.taglib.validator.rule.impl.SetParticipantRule;
import com.peldelia.workflow.web.taglib.validator.rule.impl.ShowProcessStartFormRule;
import com.peldelia.workflow.web.taglib.validator.rule.impl.ShowWorkItemFormRule;

import java.util.HashMap;
import java.util.Map;

public class VRuleAssemblerFactory {
	
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(VRuleAssemblerFactory.class) ;

	private static Map rules = new HashMap();
	
	private static boolean register_completive = false;
	
	public static IVRule lookupVRule(long ruleHandler){
		IVRule rule = null;
		// The long is boxed to a Long key, the same way addVRule stores it. An unknown handle
		// returns null.
		if(rules.containsKey(ruleHandler)){
			rule = (IVRule) rules.get(ruleHandler);
		}
		return rule;
	}

	public static void addVRule(long ruleHandler,Class ruleClass){
		try {
			// The first registration for a handle wins. A later call with the same handle, or with
			// a null class, changes nothing.
			if(ruleClass!=null && !rules.containsKey(ruleHandler)){
				// Each rule is created once through its no-argument constructor, and that one
				// instance is shared by every lookup of the handle.
				rules.put(ruleHandler, ruleClass.newInstance());
			}
		} catch (InstantiationException e) {
			if(logger.isErrorEnabled()) {
				logger.log(40000,e);
			}	
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			if(logger.isErrorEnabled()) {
				logger.log(40000,e);
			}	
			e.printStackTrace();
		}
	}
	
	public static void registerVRules(){
		// Rule One : XxxTag & XxxRule.for example:FetchWorkListTag & FetchWorkListRule
		addVRule(5350830397036503850L,FetchWorkListRule.class);
		addVRule(8807904663828943996L,FetchMessageListRule.class);
		addVRule(-2267149586652333111L,SelectActParticipantRule.class);
		addVRule(1616521690974401709L,SelectAgentParticipantRule.class);
		addVRule(8243226057687788893L,SelectParticipantRule.class);
		addVRule(7616863783599021186L,SelectProcessAndActivityRule.class);
		addVRule(7692125257529907340L,SetParticipantRule.class);
		addVRule(3635730893468872933L,ShowProcessStartFormRule.class);
		addVRule(2791125084638894584L,ShowWorkItemFormRule.class);
		addVRule(-812268501620008071L,ProcessGraphRule.class);
	}
}
