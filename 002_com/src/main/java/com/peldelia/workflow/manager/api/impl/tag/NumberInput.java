package com.peldelia.workflow.manager.api.impl.tag;

/**
 * A text box for a number; the page's script checks the value by its validateType.
 */
public class NumberInput extends BaseField implements HtmlRender {

	protected String getDefaultStyleClass() {
		return null;
	}

	public String render() {
		StringBuffer html = new StringBuffer("<input type=\"text\"");
		appendAttribute(html, "name", name);
		// As in EmailInput, a null value is written as empty text; only the validateType differs.
		appendAttribute(html, "value", value == null ? "" : value);
		appendAttribute(html, "isRequired", String.valueOf(isRequired));
		appendAttribute(html, "validateType", "number");
		appendStyleClass(html);
		html.append("/>");
		return html.toString();
	}
}
