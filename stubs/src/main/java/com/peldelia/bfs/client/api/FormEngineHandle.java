/* Stand-in for the maker's form product: the form engine. It keeps each saved form instance (its business-object XML) by
   form and instance ID; the form pages are not installed with this stand-in, so rendering fails with an IllegalStateException. */
package com.peldelia.bfs.client.api;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class FormEngineHandle implements IFormEngineHandle {

	private static final String NOT_INSTALLED = "The form product's pages are not installed.";

	private final Map<String, String> formInsts = Collections.synchronizedMap(new HashMap<String, String>());

	public boolean saveFormInst(String formDefID, String formInstID, String formDefName, String dataXml,
			Map<String, Object> options) {
		formInsts.put(formDefID + "/" + formInstID, dataXml);
		return true;
	}

	public String createLocale(String requestContext, String locale) {
		throw new IllegalStateException(NOT_INSTALLED);
	}

	public String createPageHtml(String requestContext) {
		throw new IllegalStateException(NOT_INSTALLED);
	}

	public String createFormHTMLs(String formName, Map<String, String> keyMap, Map<String, String> params,
			String requestContext) {
		throw new IllegalStateException(NOT_INSTALLED);
	}
}
