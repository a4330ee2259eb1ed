package com.peldelia.workflow.web.taglib.validator.rule;

import com.peldelia.workflow.web.taglib.validator.DataValidateException;

/**
 * A validation rule for one kind of tag.
 */
public interface IVRule {

	/**
	 * Throws DataValidateException when the object does not pass; otherwise returns normally.
	 */
	void validate(Object object) throws DataValidateException;
}
