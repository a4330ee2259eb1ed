/*
 * Renders one HTML checkbox input from the inherited name, value and style class plus the flags
 * set here. The checked and disabled attributes are written only when their flags are true.
 */
package com.peldelia.workflow.manager.api.impl.tag;

/**
 * A check box; read-only shows it disabled.
 */
public class CheckBox extends BaseField implements HtmlRender {

	protected boolean readOnly = false;

	protected boolean checked = false;

	protected String onclick;

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	protected String getDefaultStyleClass() {
		return null;
	}

	public String render() {
		StringBuffer html = new StringBuffer("<input type=\"checkbox\"");
		appendAttribute(html, "name", name);
		appendAttribute(html, "value", value);
		// In HTML, the presence of the checked attribute alone marks the box as checked, whatever
		// its value.
		if (checked)
			appendAttribute(html, "checked", "checked");
		// HTML ignores readonly on checkboxes, so disabled is used instead. Disabled controls are
		// not submitted with the form.
		if (readOnly)
			appendAttribute(html, "disabled", "disabled");
		appendAttribute(html, "onclick", onclick);
		appendStyleClass(html);
		html.append("/>");
		return html.toString();
	}
}
