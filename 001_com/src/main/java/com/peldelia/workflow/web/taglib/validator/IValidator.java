package com.peldelia.workflow.web.taglib.validator;

import com.peldelia.workflow.web.taglib.validator.rule.IVRule;

/**
 * Validates a tag object, either by the rule registered under a handle or by a given rule.
 */
public interface IValidator {

	/**
	 * hanlder is the handle under which the rule to apply was registered.
	 */
	void validate(Object object, long hanlder) throws DataValidateException;

	void validate(Object object, IVRule rule) throws Exception;
}
