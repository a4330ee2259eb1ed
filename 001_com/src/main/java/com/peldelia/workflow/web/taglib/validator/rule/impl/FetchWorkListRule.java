/*
 * Checks the list filter and paging attributes of a FetchWorkListTag against a
 * VFetchWorkListStrategy stored in a static map under this rule's class. Each attribute is checked
 * only when set, in a fixed order. The first rejected attribute throws DataValidateException with
 * a message naming it, so the attributes after it go unchecked.
 */
package com.peldelia.workflow.web.taglib.validator.rule.impl;

import com.allavan.workflow.web.taglib.FetchWorkListTag;
import com.peldelia.workflow.web.taglib.validator.DataValidateException;
import com.peldelia.workflow.web.taglib.validator.rule.IVRule;
import com.peldelia.workflow.web.taglib.validator.rule.impl.strategy.VFetchWorkListStrategy;

import java.util.HashMap;
import java.util.Map;

public class FetchWorkListRule implements IVRule {

	private static Map strategies = new HashMap();
	static{
		strategies.put(FetchWorkListRule.class,new VFetchWorkListStrategy());
	}
	
	public void validate(Object object) throws DataValidateException {
		if(object==null)throw new DataValidateException("FetchWorkListTag can't be empty.");
		if(!(object instanceof FetchWorkListTag))throw new DataValidateException("Cant'a cast Object to FetchWorkListTag");
		FetchWorkListTag fetch = (FetchWorkListTag)object;
		// The lookup uses getClass(), so an instance of a subclass has no strategy and falls to
		// the final else.
		if (strategies.containsKey(getClass())) {
			VFetchWorkListStrategy strategy = (VFetchWorkListStrategy)strategies.get(getClass());
			String taskSource = fetch.getTaskSource();
			// A null attribute was not set on the tag and is skipped. Per the message, taskSource
			// must be one of ALL, AGENT, DELEG, HELP or SELF.
			if(taskSource!=null && !strategy.validateTaskSource(taskSource)){
				throw new DataValidateException("attribute taskSource must match (ALL,AGENT,DELEG,HELP,SELF).");
			}
			String taskProperty = fetch.getTaskProperty();
			if(taskProperty!=null && !strategy.validateTaskPropery(taskProperty)){
				throw new DataValidateException("attribute taskProperty must match (ALL,PUBLIC,PRIVATE).");
			}
			String workListType = fetch.getWorkListType();
			if(workListType!=null && !strategy.validateWorkListType(workListType)){
				throw new DataValidateException("attribute workListType must match(ALL,FINISHED,ENTRUST,EFINISHED).");
			}
			// The three paging attributes arrive as strings. Each one goes to its own strategy
			// check, which the messages describe as a number-format test.
			String pageBegin = fetch.getPageBegin();
			if(pageBegin!=null && !strategy.validatePageBegin(pageBegin)){
				throw new DataValidateException("attribute pageBegin is not a crerrot numberformat");
			}
			String pageCount = fetch.getPageCount();
			if(pageCount!=null && !strategy.validatePageCount(pageCount)){
				throw new DataValidateException("attribute pageCount is not a crerrot numberformat");
			}
			String pageLength = fetch.getPageLength();
			if(pageLength!=null && !strategy.validatePageLength(pageLength)){
				throw new DataValidateException("attribute pageLength is not a crerrot numberformat");
			}
		}else{
			throw new DataValidateException("The "+getClass()+"doesn't match FetchMessageListTag rule.");
		}
	}
}
