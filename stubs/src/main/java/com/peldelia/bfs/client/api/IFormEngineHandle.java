/* Stand-in for the maker's form product: the form engine (renders forms, saves form instances). */
package com.peldelia.bfs.client.api;

import com.peldelia.bfs.engine.api.FormEngineException;

import java.util.Map;

public interface IFormEngineHandle {

	boolean saveFormInst(String formDefID, String formInstID, String formDefName, String dataXml, Map<String, Object> options)
			throws FormEngineException;

	String createLocale(String requestContext, String locale);

	String createPageHtml(String requestContext);

	String createFormHTMLs(String formName, Map<String, String> keyMap, Map<String, String> params, String requestContext);
}
