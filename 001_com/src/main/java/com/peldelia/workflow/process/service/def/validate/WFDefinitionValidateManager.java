/*
 * Runs each registered IWFValidate against a process and joins their error lists. All validators
 * share one fresh WFValidateContext per call, so earlier ones can leave data for later ones.
 * handleValidate empties the registry when it finishes, so validators must be registered again
 * before every call.
 */
package com.peldelia.workflow.process.service.def.validate;

import com.peldelia.workflow.model.definition.ValidateError;
import com.peldelia.workflow.model.definition.WFProcess;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 流程定义验证管理器实现
 */
public class WFDefinitionValidateManager implements IWFValidateManager {

	/**
	 * A set, so each validator runs once per call, in the order of registration.
	 */
	private HashSet<IWFValidate>	validaters	= new LinkedHashSet<IWFValidate>();

	public void registerValidate(IWFValidate validate) {
		if (!validaters.contains(validate)) {
			validaters.add(validate);
		}
	}

	public void unRegisterValidate(IWFValidate validate) {
		if (validaters.contains(validate)) {
			validaters.remove(validate);
		}
	}

	public List<ValidateError> handleValidate(WFProcess process) {
		WFValidateContext context = new WFValidateContext();
		List<ValidateError> validErrors = new ArrayList<ValidateError>();
		for (IWFValidate validater : validaters) {
			List<ValidateError> error = validater.validate(context, process);
			// Null or empty results from a validator add nothing.
			if (error != null && error.size() > 0) {
				validErrors.addAll(error);
			}

		}
		clear();
		return validErrors;
	}

	public void clear() {
		validaters.clear();
	}

}
