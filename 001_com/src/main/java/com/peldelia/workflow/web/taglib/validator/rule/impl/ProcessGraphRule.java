/*
 * Checks the process definition ID, process instance ID and zoom value of a ProcessGraphTag
 * through a VProcessGraphStrategy, kept in a static map under this rule's class. Every failure
 * throws DataValidateException with an empty message.
 */
package com.peldelia.workflow.web.taglib.validator.rule.impl;

import com.allavan.workflow.web.taglib.ProcessGraphTag;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.web.taglib.validator.DataValidateException;
import com.peldelia.workflow.web.taglib.validator.rule.IVRule;
import com.peldelia.workflow.web.taglib.validator.rule.impl.strategy.VProcessGraphStrategy;

import java.util.HashMap;
import java.util.Map;

public class ProcessGraphRule implements IVRule {

	private static Map strategies = new HashMap();
	static{
		strategies.put(ProcessGraphRule.class,new VProcessGraphStrategy());
	}
	
	public void validate(Object object) throws DataValidateException {
		if(object==null)throw new DataValidateException("");
		if(!(object instanceof ProcessGraphTag))throw new DataValidateException("");
		
		ProcessGraphTag tag = (ProcessGraphTag)object;
		
		if (strategies.containsKey(getClass())) {
			VProcessGraphStrategy strategy = (VProcessGraphStrategy)strategies.get(getClass());
			String processDefId  = tag.getProcessID();
			// The definition ID is checked only when StringUtil.isNotNullAndBlank accepts it, so
			// an absent or blank ID passes. The instance ID below follows the same rule.
			if(StringUtil.isNotNullAndBlank(processDefId))
			if(!strategy.validateProcessDefId(processDefId))throw new DataValidateException("");
			
			String processInstId = tag.getProcessInstID();
			if(StringUtil.isNotNullAndBlank(processInstId))
			if(!strategy.validateProcessInstId(processInstId)) throw new DataValidateException("");
			
			String zoomQuotiety  = tag.getZoomQuotiety();
			// Unlike the IDs, the zoom value is checked whenever it is non-null, so an empty
			// string still reaches validateZoomQuotiety.
			if(zoomQuotiety!=null){
				if(!strategy.validateZoomQuotiety(zoomQuotiety)) throw new DataValidateException("");
			}
		}else{
			throw new DataValidateException("");
		}
	}
}
