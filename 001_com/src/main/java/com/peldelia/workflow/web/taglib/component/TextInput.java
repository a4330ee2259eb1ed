/*
 * Renders a one-line text box as one HTML input element of type text, writing the inherited name,
 * value and required flag, plus readonly when set.
 */
package com.peldelia.workflow.web.taglib.component;

/**
 * A one-line text box.
 */
public class TextInput extends BaseField implements HtmlRender {

	protected boolean readonly = false;

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	protected String getDefaultStyleClass() {
		return null;
	}

	public String render() {
		StringBuffer html = new StringBuffer("<input type=\"text\"");
		appendAttribute(html, "name", name);
		// A null value is written as an empty string.
		appendAttribute(html, "value", value == null ? "" : value);
		// Written on every render, as "true" or "false".
		appendAttribute(html, "isRequired", String.valueOf(isRequired));
		if (readonly)
			appendAttribute(html, "readonly", "true");
		appendStyleClass(html);
		html.append("/>");
		return html.toString();
	}
}
