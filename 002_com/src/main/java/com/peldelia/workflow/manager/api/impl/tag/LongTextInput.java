/*
 * Renders an HTML textarea whose value is written as text content between the tags, not as an
 * attribute. The readonly attribute is written only when its flag is true.
 */
package com.peldelia.workflow.manager.api.impl.tag;

/**
 * A multi-line text area.
 */
public class LongTextInput extends BaseField implements HtmlRender {

	protected String cols;

	protected String rows;

	protected boolean readonly = false;

	public void setCols(String cols) {
		this.cols = cols;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	protected String getDefaultStyleClass() {
		return null;
	}

	public String render() {
		StringBuffer html = new StringBuffer("<textarea");
		appendAttribute(html, "name", name);
		appendAttribute(html, "cols", cols);
		appendAttribute(html, "rows", rows);
		appendAttribute(html, "isRequired", String.valueOf(isRequired));
		// Any value of the readonly attribute makes the area read-only. Unlike disabled, read-only
		// areas are still submitted.
		if (readonly)
			appendAttribute(html, "readonly", "true");
		appendStyleClass(html);
		html.append(">");
		if (value != null)
			html.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		html.append("</textarea>");
		return html.toString();
	}
}
