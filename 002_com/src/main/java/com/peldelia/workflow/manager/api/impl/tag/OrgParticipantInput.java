/*
 * Holds the settings for a participant picker and renders it as a single text input. Callers set
 * the properties first and then call render. Of those properties, render reads only the input
 * name, the input value and the inherited required flag, and it appends a localized hint after the
 * input. The root, selection, hidden and button properties are stored and exposed through the
 * accessors but are not read by render.
 */
package com.peldelia.workflow.manager.api.impl.tag;

import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;

public class OrgParticipantInput extends BaseField implements HtmlRender {

	protected String rootType;
	protected String rootID;
	protected String maxPartiNum;

	protected String isSelOrg;
	protected String isSelRole;
	protected String isSelPerson;

	protected String formName;

	protected String inputName;
	protected String inputValue;
	protected String hiddenName;
	protected String hiddenValue;
	protected String hiddenType;

	protected String buttonName;
	protected String buttonValue;

	public OrgParticipantInput() {
		super();
	}

	/**
	 * No default style class is supplied for this control.
	 */
	@Override
	protected String getDefaultStyleClass() {
		return null;
	}

	public String render() {
		StringBuffer results = new StringBuffer();
		// ======================显示输入框==================================
		TextInput textInput = new TextInput();
		textInput.setName(this.getInputName());
		textInput.setValue(this.getInputValue());
		// isRequired comes from BaseField, and the input is always left editable.
		textInput.setIsRequired(isRequired);
		textInput.setReadonly(false);
		// The hint text comes from the resource key OrgParticipantInput.SeparatedParticipant and
		// is placed directly after the input markup.
		results.append(textInput.render() + ResourceMessageUtil.getResourceMessage("OrgParticipantInput.SeparatedParticipant"));
		return results.toString();
	}

	private void catJavaScript(StringBuffer buf, String id) {
	}

	public String getButtonName() {
		return buttonName;
	}

	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}

	public String getButtonValue() {
		return buttonValue;
	}

	public void setButtonValue(String buttonValue) {
		this.buttonValue = buttonValue;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	/**
	 * HTMLComponent copies this value into the input name before calling render, which is how the
	 * prefixed field path reaches the markup.
	 */
	public String getHiddenName() {
		return hiddenName;
	}

	public void setHiddenName(String hiddenName) {
		this.hiddenName = hiddenName;
	}

	public String getHiddenType() {
		return hiddenType;
	}

	public void setHiddenType(String hiddenType) {
		this.hiddenType = hiddenType;
	}

	public String getInputName() {
		return inputName;
	}

	public void setInputName(String inputName) {
		this.inputName = inputName;
	}

	public String getIsSelOrg() {
		return isSelOrg;
	}

	public void setIsSelOrg(String isSelOrg) {
		this.isSelOrg = isSelOrg;
	}

	public String getIsSelPerson() {
		return isSelPerson;
	}

	public void setIsSelPerson(String isSelPerson) {
		this.isSelPerson = isSelPerson;
	}

	public String getIsSelRole() {
		return isSelRole;
	}

	public void setIsSelRole(String isSelRole) {
		this.isSelRole = isSelRole;
	}

	public String getMaxPartiNum() {
		return maxPartiNum;
	}

	public void setMaxPartiNum(String maxPartiNum) {
		this.maxPartiNum = maxPartiNum;
	}

	public String getRootID() {
		return rootID;
	}

	public void setRootID(String rootID) {
		this.rootID = rootID;
	}

	public String getRootType() {
		return rootType;
	}

	public void setRootType(String rootType) {
		this.rootType = rootType;
	}

	/**
	 * @return Returns the hiddenValue.
	 */
	public String getHiddenValue() {
		return hiddenValue;
	}

	/**
	 * @param hiddenValue
	 *            The hiddenValue to set.
	 */
	public void setHiddenValue(String hiddenValue) {
		this.hiddenValue = hiddenValue;
	}

	/**
	 * @return Returns the inputValue.
	 */
	public String getInputValue() {
		return inputValue;
	}

	/**
	 * @param inputValue
	 *            The inputValue to set.
	 */
	public void setInputValue(String inputValue) {
		this.inputValue = inputValue;
	}

}
