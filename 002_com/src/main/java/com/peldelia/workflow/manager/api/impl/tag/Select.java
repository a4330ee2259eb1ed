/*
 * Renders a select element with the field's name, its required flag and its style class, then each
 * held Option's own markup in list order.
 */
package com.peldelia.workflow.manager.api.impl.tag;

import java.util.List;

/**
 * A drop-down list of {@link Option}s.
 */
public class Select extends BaseField implements HtmlRender {

	protected List options;

	public void setOptions(List options) {
		this.options = options;
	}

	protected String getDefaultStyleClass() {
		return null;
	}

	public String render() {
		StringBuffer html = new StringBuffer("<select");
		appendAttribute(html, "name", name);
		appendAttribute(html, "isRequired", String.valueOf(isRequired));
		appendStyleClass(html);
		html.append(">");
		// A null list gives an empty select; each element must be an Option, or the cast fails.
		for (int i = 0; options != null && i < options.size(); i++) {
			html.append(((Option) options.get(i)).render());
		}
		html.append("</select>");
		return html.toString();
	}
}
