package com.peldelia.workflow.web.taglib.component;

/**
 * Base of the form fields written as HTML: name, value, whether the field is required, and the
 * CSS class used when none is given.
 */
public abstract class BaseField {

	protected String name;

	protected String value;

	protected boolean isRequired = false;

	protected String styleClass;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean getIsRequired() {
		return isRequired;
	}

	public void setIsRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}

	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	/**
	 * The CSS class of the field when none is set; null for none.
	 */
	protected abstract String getDefaultStyleClass();

	/**
	 * Appends ' name="value"' with the value's quotes and markup escaped; nothing for a null value.
	 */
	protected void appendAttribute(StringBuffer buffer, String name, Object value) {
		if (value == null)
			return;
		// '&' must be replaced first, or the entities from the later replacements would be escaped
		// again; e.g. a"<b becomes a&quot;&lt;b.
		String text = String.valueOf(value).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
		buffer.append(" ").append(name).append("=\"").append(text).append("\"");
	}

	/**
	 * The class attribute: the set class, else the default one.
	 */
	protected void appendStyleClass(StringBuffer buffer) {
		// An empty class string is kept and written as class=""; only null falls back to the
		// default, and nothing is written when both are null.
		appendAttribute(buffer, "class", styleClass != null ? styleClass : getDefaultStyleClass());
	}
}
