/*
 * Defines the check on an application reference made from a process definition, and keeps one
 * process-wide validator behind register and getInstance.
 */
package com.peldelia.workflow.process.service.def.validate;

import com.peldelia.workflow.model.definition.RelativeDataField;
import com.peldelia.workflow.model.definition.ValidateError;
import com.peldelia.workflow.model.definition.WFParameter;

import java.util.ArrayList;
import java.util.List;

public abstract class IApplicationValidate {
	
	/**
	 * Application type values that callers can pass as appType to validate.
	 */
	public static final String APPLICATION_TYPE_SERVICE = "service-component";
	public static final String APPLICATION_TYPE_POJO = "pojo";
	public static final String APPLICATION_TYPE_LOGIC = "logic-flow";
	public static final String APPLICATION_TYPE_SUBFLOW = "sub-flow";
	public static final String APPLICATION_TYPE_PROCESS = "process";
	
	public static void register(IApplicationValidate validator){
		appValidate = validator;
	}
	/**
	 * Shared by all callers; register overwrites it at any time, while getInstance fills it only
	 * while it is still null.
	 */
	private static IApplicationValidate appValidate = null;
	public static IApplicationValidate getInstance(){
		
		if(null == appValidate){
			// Default used when nothing has been registered: it accepts every reference by
			// returning an empty error list.
			appValidate = new IApplicationValidate(){
				public List<ValidateError> validate(String appUrl, String appType, List<WFParameter> params,
						List<RelativeDataField> relDatas, String id, String name) {
					return new ArrayList<ValidateError>();
				}
				
			};
		}
		return appValidate;
	}
	/**
	 * 校验应用引用。
	 * @param appUrl
	 * @param appType
	 * @param params
	 * @param relDatas
	 * @param id
	 * @param name
	 * @return
	 */
	public abstract List<ValidateError> validate(String appUrl,
			String appType,
			List<WFParameter> params,
			List<RelativeDataField> relDatas,
			String id,
			String name);
	
	public WFValidateContext getContext(){
		// Gives subclasses the context from WFValidateContext.current() rather than one passed in
		// as an argument.
		return WFValidateContext.current();
	}

}
