/*
 * Renders a participant picker as HTML: a read-only text input followed by a button whose onclick
 * calls the page's selectParticipant JavaScript function. That call gets a query-style parameter
 * string and a FormElement naming the form, the text input and a hidden field. Callers set the
 * fields through the setters, then call render, which reads them and builds new TextInput and
 * Button objects on each call. The flag fields are strings compared exactly against "true", so any
 * other value, null included, counts as false.
 */
package com.peldelia.workflow.web.taglib.component;

public class OrgParticipantInput extends BaseField implements HtmlRender {
	
	protected String	rootType;                               // 根节点类型
	protected String	rootID;                                 // 根节点ID
	/**
	 * Inserted verbatim into the parameters; an empty string is passed as is, giving maxNum= with
	 * no number.
	 */
	protected String	maxPartiNum;                            // 最多可以选择的参与者的个数
	protected String	isSelOrg;                               // 是否可以选择单位
	protected String	isSelRole;                              // 是否可以选择角色
	protected String	isSelPerson;                            // 是否可以选择人员

	protected String	formName;                               // 参与者选择框所在的form的名称
	protected String	inputName;                              // 参与者选择框name
	protected String	inputValue;								// 参与者选择框value
	protected String	hiddenName;                             // 隐藏域name
	protected String 	hiddenValue;							// 隐藏域value
	protected String	hiddenType;                             // 隐藏域类型
	protected String	buttonName;                             // 按钮name
	protected String	buttonValue;                            // 按钮value

	@Override
    protected String getDefaultStyleClass() {
		return null;
	}

	/**
	 * Builds the markup from the current field values without checking them, so a null form, input
	 * or hidden name appears as the text null inside the JavaScript.
	 */
	public String render() {
		StringBuffer results = new StringBuffer();
		
		TextInput textInput = new TextInput();
		textInput.setName(getInputName());
		textInput.setValue(getInputValue());
		// isRequired is inherited from BaseField and only forwarded to the text input.
		textInput.setIsRequired(isRequired);
		textInput.setReadonly(true);
		
		Button button = new Button();
		button.setName(getButtonName());
		button.setValue(getButtonValue());
		
		// The form, input and hidden names go into single-quoted JavaScript literals exactly as
		// given, so none may contain a single quote. The root (rootType, rootID), the selection
		// limit (maxPartiNum, one when unset) and the kinds whose isSel flag is "true" are passed
		// as the selector's parameters. This method renders no hidden input, so the form must
		// already contain one named hiddenName.
		String params = rootType == null || rootType.length() == 0 ? "" : "root=typeCode=" + rootType
				+ (rootID == null || rootID.length() == 0 ? "" : ",id=" + rootID) + "&";
		// Each kind flagged "true" adds a comma-prefixed name, always in the order organization,
		// role, person; the leading comma is dropped below by substring(1).
		String selectTypes = ("true".equals(isSelOrg) ? ",organization" : "")
				+ ("true".equals(isSelRole) ? ",role" : "") + ("true".equals(isSelPerson) ? ",person" : "");
		// rootID counts only when rootType is non-empty. Example: rootType ORG, rootID 5,
		// maxPartiNum null, role and person flagged gives
		// root=typeCode=ORG,id=5&maxNum=1&selectTypes=role,person.
		params += "maxNum=" + (maxPartiNum == null ? "1" : maxPartiNum)
				+ (selectTypes.length() == 0 ? "" : "&selectTypes=" + selectTypes.substring(1));
		// The first argument is always empty and the last the literal PARTICIPANT; formName f,
		// inputName n and hiddenName h give selectParticipant('','params',new
		// FormElement('f','n','h','PARTICIPANT')).
		button.setOnclick("selectParticipant('','" + params + "',new FormElement('"
				+ formName + "','" + inputName + "','" + hiddenName
				+ "','PARTICIPANT'))");

		// The input comes first and the button directly after, with nothing between them.
		results.append(textInput.render());
		results.append(button.render());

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

	public String getHiddenValue() {
		return hiddenValue;
	}

	public void setHiddenValue(String hiddenValue) {
		this.hiddenValue = hiddenValue;
	}

	public String getInputValue() {
		return inputValue;
	}

	public void setInputValue(String inputValue) {
		this.inputValue = inputValue;
	}

}
