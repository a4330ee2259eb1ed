/* Stand-in for the hosting application platform: xpath helpers of its tag library. */
package com.allavan.web.taglib.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class XpathUtil {

	/**
	 * The data root that tag attributes written as "@xpath" are read from: the attributes of the
	 * named scope ("page", "request", "session" or "application") as a map of name to value.
	 */
	public static Object getDataContextRoot(String scope, PageContext pageContext) throws JspException {
		int scopeId;
		if ("page".equalsIgnoreCase(scope))
			scopeId = PageContext.PAGE_SCOPE;
		else if ("request".equalsIgnoreCase(scope))
			scopeId = PageContext.REQUEST_SCOPE;
		else if ("session".equalsIgnoreCase(scope))
			scopeId = PageContext.SESSION_SCOPE;
		else if ("application".equalsIgnoreCase(scope))
			scopeId = PageContext.APPLICATION_SCOPE;
		else
			throw new JspException("unknown scope: " + scope);
		Map<String, Object> root = new HashMap<String, Object>();
		for (Enumeration names = pageContext.getAttributeNamesInScope(scopeId); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			root.put(name, pageContext.getAttribute(name, scopeId));
		}
		return root;
	}
}
