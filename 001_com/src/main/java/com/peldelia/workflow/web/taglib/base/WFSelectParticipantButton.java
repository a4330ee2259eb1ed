package com.peldelia.workflow.web.taglib.base;

/**
 * Base of the buttons that open a participant (or process and activity) selection: the form,
 * output field and hidden field that receive the choice, and the selection limits, passed to the
 * selection script as a parameter string such as "maxNum=1&selectTypes=org,role".
 */
public abstract class WFSelectParticipantButton extends WFBaseButtonTag {

	protected String form = null;

	protected String output = null;

	protected String hidden = null;

	protected String hiddenType = null;

	protected String genScript = null;

	protected String maxNum = null;

	protected String selectTypes = null;

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public String getOutput() {
		return output;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	public String getHidden() {
		return hidden;
	}

	public void setHidden(String hidden) {
		this.hidden = hidden;
	}

	public String getHiddenType() {
		return hiddenType;
	}

	public void setHiddenType(String hiddenType) {
		this.hiddenType = hiddenType;
	}

	public String getGenScript() {
		return genScript;
	}

	public void setGenScript(String genScript) {
		this.genScript = genScript;
	}

	public String getMaxNum() {
		return maxNum;
	}

	public void setMaxNum(String maxNum) {
		this.maxNum = maxNum;
	}

	public String getSelectTypes() {
		return selectTypes;
	}

	public void setSelectTypes(String selectTypes) {
		this.selectTypes = selectTypes;
	}

	/**
	 * The parameter string handed to the selection script.
	 */
	protected abstract String prepareParameter();

	/**
	 * Appends "name=value", after a "&" unless the buffer is empty.
	 */
	protected void prepareActionParameter(StringBuffer buffer, String name, String value) {
		// The '&' is added here and the four-argument form gets an empty separator; e.g.
		// "maxNum=1" plus selectTypes "org" gives "maxNum=1&selectTypes=org".
		if (buffer.length() > 0)
			buffer.append("&");
		prepareActionParameter(buffer, name, value, "");
	}

	/**
	 * Appends "name=value" as an item of a list, after the separator unless the buffer is empty or
	 * ends with the list's opening "=" (such as "root="); a null value is written as empty.
	 */
	protected void prepareActionParameter(StringBuffer buffer, String name, String value, String separator) {
		// With separator ",", items a=1 and b=2 after "root=" give "root=a=1,b=2". A null or empty
		// value leaves the buffer ending in '=', so the next item follows without a separator.
		if (buffer.length() > 0 && buffer.charAt(buffer.length() - 1) != '=')
			buffer.append(separator);
		buffer.append(name).append("=").append(value == null ? "" : value);
	}
}
