package com.peldelia.workflow.web.taglib.component;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.definition.FormField;

/**
 * Writes the HTML control of a form field of an activity (text box, check box, date, user
 * picker, ...), filled with the field's relative data of the process instance when one is given.
 * The controls are made by the management pages' generator.
 */
public class HTMLComponent {

	/**
	 * Passes the call on to the manager's tag HTMLComponent. The session handle is not passed on,
	 * and the last argument is always null.
	 */
	public static String generatorHTMLComponent(WFSessionHandle handle, FormField field, String processInstID, String prefix, String formName)
			throws NumberFormatException, WFServiceException {
		return com.peldelia.workflow.manager.api.impl.tag.HTMLComponent.generatorHTMLComponent(field, processInstID, prefix, formName, null);
	}
}
