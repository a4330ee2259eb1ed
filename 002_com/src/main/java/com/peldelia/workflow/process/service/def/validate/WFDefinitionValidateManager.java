package com.peldelia.workflow.process.service.def.validate;

import com.peldelia.workflow.model.definition.ValidateError;
import com.peldelia.workflow.model.definition.WFProcess;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Runs every registered validator on a process and merges the results.
 */
public class WFDefinitionValidateManager implements IWFValidateManager {

	/**
	 * A linked hash set keeps each validator registered once and runs them in the order of
	 * registration, so a validator sees what an earlier one left in the context.
	 */
	private HashSet<IWFValidate> validaters = new LinkedHashSet<IWFValidate>();

	public WFDefinitionValidateManager() {

	}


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
		List<ValidateError> validErrors = new ArrayList<ValidateError>();

		IWFValidate validater;

		for (Iterator<IWFValidate> iter = validaters.iterator(); iter.hasNext();) {
			validater = iter.next();
			List<ValidateError> errorList = validater.validate(WFValidateContext.current(), process);
			if (errorList != null && errorList.size() > 0) {
				for (ValidateError error : errorList) {
					// Errors are de-duplicated using ValidateError.equals, so the same error
					// reported by two validators appears only once.
					if (!validErrors.contains(error)) {
						validErrors.add(error);
					}
				}
			}
		}

		// All validators are unregistered after each run, so they must be registered again before
		// the next call.
		clear();

		return validErrors;
	}


	public void clear() {
		validaters.clear();
	}
}
