package com.peldelia.workflow.manager.api.impl.tag;

/**
 * A one-line text box: the web tag library's
 * {@link com.peldelia.workflow.web.taglib.component.TextInput}, whose read-only flag can also be
 * given as the text "true".
 */
public class TextInput extends com.peldelia.workflow.web.taglib.component.TextInput implements HtmlRender {

	/**
	 * Any text other than "true" in any case, null included, clears the read-only flag.
	 */
	public void setReadOnlyStr(String readOnly) {
		setReadonly("true".equalsIgnoreCase(readOnly));
	}
}
