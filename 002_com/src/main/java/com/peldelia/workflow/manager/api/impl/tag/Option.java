/*
 * Renders one choice's value, label and selection flag as an HTML option element, escaping the
 * value for a double-quoted attribute and the label for element text.
 */
package com.peldelia.workflow.manager.api.impl.tag;

/**
 * One choice of a {@link Select}: the value submitted and the text shown.
 */
public class Option implements HtmlRender {

	protected String text;

	protected String value;

	protected boolean selected = false;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String render() {
		StringBuffer html = new StringBuffer("<option value=\"");
		// Ampersands are replaced first so the entities added after them are not escaped twice:
		// a"b becomes a&quot;b, and a null value gives an empty value attribute.
		html.append(value == null ? "" : value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;"));
		html.append("\"");
		if (selected)
			html.append(" selected=\"selected\"");
		html.append(">");
		html.append(text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;"));
		html.append("</option>");
		return html.toString();
	}
}
