/*
 * Renders a clickable button as one HTML input element of type button, writing the inherited name
 * and value, the onclick script, and then the style class.
 */
package com.peldelia.workflow.web.taglib.component;

/**
 * A push button that runs a script when clicked.
 */
public class Button extends BaseField implements HtmlRender {

	protected String onclick;

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	/**
	 * Supplies no default style class.
	 */
	protected String getDefaultStyleClass() {
		return null;
	}

	public String render() {
		StringBuffer html = new StringBuffer("<input type=\"button\"");
		appendAttribute(html, "name", name);
		appendAttribute(html, "value", value);
		appendAttribute(html, "onclick", onclick);
		appendStyleClass(html);
		html.append("/>");
		return html.toString();
	}
}
