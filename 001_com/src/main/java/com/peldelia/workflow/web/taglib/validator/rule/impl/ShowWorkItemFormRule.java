package com.peldelia.workflow.web.taglib.validator.rule.impl;

import com.allavan.workflow.web.taglib.ShowWorkItemFormTag;
import com.peldelia.workflow.web.taglib.validator.DataValidateException;
import com.peldelia.workflow.web.taglib.validator.rule.IVRule;

/**
 * Validates the ShowWorkItemFormTag: it must be given. Its attributes are all optional: the tag shows an
 * empty form when they lead to no activity.
 */
public class ShowWorkItemFormRule implements IVRule {

	public void validate(Object object) throws DataValidateException {
		// Null is checked first, so it is reported as empty rather than as the wrong type.
		if (object == null)
			throw new DataValidateException("ShowWorkItemFormTag can't be empty.");
		// Only the tag's type is checked; no attribute is inspected.
		if (!(object instanceof ShowWorkItemFormTag))
			throw new DataValidateException("Cant'a cast Object to ShowWorkItemFormTag");
	}
}
