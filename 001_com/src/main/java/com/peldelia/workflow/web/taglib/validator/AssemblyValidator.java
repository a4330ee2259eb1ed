/*
 * Keeps one AssemblyValidator in a static map keyed by class name and checks tag objects by
 * handing them to an IVRule. The overload that takes a long handle asks VRuleAssemblerFactory for
 * the rule, so the factory must have registered its rules before that call. The other overload
 * takes the rule directly.
 */
package com.peldelia.workflow.web.taglib.validator;

import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.web.taglib.validator.assembler.VRuleAssemblerFactory;
import com.peldelia.workflow.web.taglib.validator.rule.IVRule;

import java.util.HashMap;

public class AssemblyValidator implements IValidator {
	
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(AssemblyValidator.class) ;

	private static HashMap m_singleton = new HashMap();
	
	static {
		AssemblyValidator validator = new AssemblyValidator();
		m_singleton.put(validator.getClass().getName(),validator);
	}
	
	
	private AssemblyValidator() {
		//Do Nothing.
	}	
	
	/**
	 * Synchronized so callers share one view of the map. If the entry stored by the static block
	 * is missing, a new one is built by reflection. If that fails, the error is logged and
	 * printed, and the method returns null.
	 */
	public static synchronized IValidator getInstance() {
		String classname = AssemblyValidator.class.getName();
		if (m_singleton.get(classname)==null) {
			try {
                m_singleton.put(classname, Class.forName(classname).newInstance());
			} catch (Exception e) {
				if(logger.isErrorEnabled()){
					logger.log(40000,e);
				}
				e.printStackTrace();
			} 
		}
		return (AssemblyValidator)m_singleton.get(classname);
	}
	
	public void validate(Object object , long hanlder) 
		throws DataValidateException {
		// A handle that was never registered, or whose rule class could not be instantiated, gives
		// null here and ends in DataValidateException.
		IVRule rule = VRuleAssemblerFactory.lookupVRule(hanlder);
		if(rule==null){
			throw new DataValidateException("no availiable validation rule was found");
		}
		rule.validate(object);
	}

    /**
     * A null rule means nothing is checked, whereas the handle overload throws in that case.
     */
    public void validate(Object object, IVRule rule) throws Exception {
        if (rule != null) {
            rule.validate(object);
        }
    }
	
}
