package com.peldelia.workflow.manager.api.impl.tag;

/**
 * One radio button of a group (the group shares the name); its label text is written by the
 * caller after it.
 */
public class RadioBox extends BaseField implements HtmlRender {

	protected String text;

	protected boolean checked = false;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Returns null, so a radio button gets no default style class.
	 */
	protected String getDefaultStyleClass() {
		return null;
	}

	public String render() {
		StringBuffer html = new StringBuffer("<input type=\"radio\"");
		appendAttribute(html, "name", name);
		appendAttribute(html, "value", value);
		// An unchecked button carries no checked attribute at all, because in HTML any value of
		// that attribute checks the button.
		if (checked)
			appendAttribute(html, "checked", "checked");
		appendStyleClass(html);
		html.append("/>");
		return html.toString();
	}
}
