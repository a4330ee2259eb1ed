package com.peldelia.workflow.manager.api.impl.tag;

/**
 * A hidden field that submits a value the page shows as text.
 */
public class Hidden extends BaseField implements HtmlRender {

	protected String getDefaultStyleClass() {
		return null;
	}

	public String render() {
		StringBuffer html = new StringBuffer("<input type=\"hidden\"");
		appendAttribute(html, "name", name);
		// A null value becomes an empty value. No style class is written for a hidden field.
		appendAttribute(html, "value", value == null ? "" : value);
		html.append("/>");
		return html.toString();
	}
}
