/*
 * Turns a workflow form field into an HTML fragment: generatorHTMLComponent picks a private
 * builder by the field's data type, and each builder resolves the value through getValue and then
 * renders either an editable control or, for read access, display text plus a hidden input that
 * still submits the value. Values come from the field itself, then from process relative data
 * fetched through a session handle, then from the field default. Control names are the field path,
 * with the prefix and a slash in front when a prefix is given. Required editable controls get a
 * trailing asterisk.
 */
package com.peldelia.workflow.manager.api.impl.tag;

import com.allavan.workflow.api.helper.WFBizletUtil;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;
import com.peldelia.workflow.model.definition.FormField;

import commonj.sdo.DataObject;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Date;

/**
 * 根据FormField生成HTML控件
 */
public class HTMLComponent {

	/**
	 * 取字段值：字段值为空时取流程相关数据，仍为空时取默认值
	 */
	private static Object getValue(FormField field, String processInstID) throws WFServiceException, NumberFormatException {
		// A non-null field value wins outright. Relative data is looked up only when a process
		// instance ID is given. The default is the last fallback, and the builders call toString
		// on the result without checking for null.
		Object value = field.getValue();
		if (processInstID != null && value == null) {
			// Long.parseLong throws NumberFormatException for a non-numeric ID such as "abc", and
			// that exception propagates to the caller as declared.
			value = getRelativeData(Long.parseLong(processInstID), field.getPath());
		}
		if (value == null){
			value = StringUtil.ifNullToBlank(field.getDefaultValue());
		}
		return value;
	}

	/**
	 * Obtains a session handle, tags it with the method name, and asks the engine's relative data
	 * manager for the value stored at path in the given process instance.
	 */
	private static Object getRelativeData(long processInstID, String path) throws WFServiceException {
		WFSessionHandle handle = null;
		
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getRelativeData");
		
			return EngineService.getRelativeDataManager().getRelativeData(handle, processInstID, path);
		}catch(WFServiceException ex){
			throw ex;
		}finally{
			// Runs whether the lookup returns or throws, so the handle is released on both paths;
			// handle may still be null here if getSessionHandle failed.
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * 字串输入框 field的dataType = textInput
	 */
	private static String generatorTextInput(FormField field, String processInstID, String prefix, String formName) throws NumberFormatException, WFServiceException {
		// With read access the input is read-only and shows no asterisk; otherwise it is flagged
		// required and an asterisk follows it when the field is required.
		Object value = getValue(field, processInstID);
		TextInput textInput = new TextInput();
		// With prefix "order" and path "amount" the name becomes "order/amount"; with no prefix it
		// is just "amount". The same rule names the controls in every builder below.
		if (StringUtil.isNotNull(prefix))
			textInput.setName(prefix + "/" + field.getPath());
		else
			textInput.setName(field.getPath());
		textInput.setValue(value.toString());
		if (field.getAccessType().equals("read")) {
			textInput.setReadOnlyStr("true");
			return textInput.render();
		} else {
			textInput.setIsRequired(field.isRequired());
			return textInput.render() + (field.isRequired() ? "*" : "");
		}
	}

	/**
	 * 长字符输入框 field的dataType = longTextInput
	 */
	private static String generatorLongTextInput(FormField field, String processInstID, String prefix, String formName) throws NumberFormatException, WFServiceException {
		Object value = getValue(field, processInstID);
		LongTextInput longTextInput = new LongTextInput();
		if (StringUtil.isNotNull(prefix))
			longTextInput.setName(prefix + "/" + field.getPath());
		else
			longTextInput.setName(field.getPath());
		longTextInput.setValue(value.toString());
		// Required is set here and then cleared for read access, but the asterisk below still
		// follows field.isRequired(), so a read-only required field still shows one.
		longTextInput.setIsRequired(field.isRequired());
		// Every long text field gets a fixed size of 80 columns by 5 rows.
		longTextInput.setCols("80");
		longTextInput.setRows("5");
		if (field.getAccessType().equals("read")) {
			longTextInput.setReadonly(true);
			longTextInput.setIsRequired(false);
		}
		return longTextInput.render() + (field.isRequired() ? "*" : "");
	}

	/**
	 * 数字框 field的dataType = numberInput
	 */
	private static String generatorNumberInput(FormField field, String prefix, String processInstID) throws WFServiceException, NumberFormatException {
		// The parameters come in the order field, prefix, processInstID, unlike the other
		// builders, and the dispatcher passes them in that order.
		Object value = getValue(field, processInstID);
		String htmlComponentStr = null;
		// Read access shows the escaped value as text and puts the raw value in a hidden input so
		// it is still submitted.
		if (field.getAccessType().equals("read")) {
			Hidden hidden = new Hidden();
			if (StringUtil.isNotNull(prefix))
				hidden.setName(prefix + "/" + field.getPath());
			else
				hidden.setName(field.getPath());
			hidden.setValue(String.valueOf(value));
			htmlComponentStr = escapeHtml(String.valueOf(value)) + hidden.render();
		} else {
			NumberInput numberInput = new NumberInput();
			if (StringUtil.isNotNull(prefix))
				numberInput.setName(prefix + "/" + field.getPath());
			else
				numberInput.setName(field.getPath());
			numberInput.setIsRequired(field.isRequired());
			numberInput.setValue(String.valueOf(value));
			htmlComponentStr = numberInput.render() + (field.isRequired() ? "*" : "");
		}
		return htmlComponentStr;
	}

	/**
	 * 是否选择框 field的dataType = checkBox
	 */
	private static String generatorCheckBox(FormField field, String processInstID, String prefix, String formName) throws NumberFormatException, WFServiceException {
		Object value =  getValue(field, processInstID);
		// Any value other than true, false, yes or no, ignoring case (for example "1"), is
		// replaced by "false" before rendering.
		if (!("true".equalsIgnoreCase(value.toString()) || "false".equalsIgnoreCase(value.toString())
				|| "yes".equalsIgnoreCase(value.toString()) || "no".equalsIgnoreCase(value.toString()))) {
			value = "false";
		}

		CheckBox checkBox = new CheckBox();
		if (field.getAccessType().equals("read"))
			checkBox.setReadOnly(true);

		Hidden hidden = new Hidden();
		if (StringUtil.isNotNull(prefix))
			hidden.setName(prefix + "/" + field.getPath());
		else
			hidden.setName(field.getPath());
		hidden.setValue(value.toString());

		checkBox.setName("");// 复选框本身不提交，值由隐藏域提交
		// Both "true" and "yes" tick the box, and the hidden input keeps the value's own spelling,
		// so the submitted value stays in the true/false or yes/no family.
		if ("true".equalsIgnoreCase(value.toString()) || "yes".equalsIgnoreCase(value.toString())) {
			checkBox.setChecked(true);
		}

		// The onclick script writes into the hidden input through formName.elements, looked up by
		// name. Checking the box sets 'true' when the current value is 'true' or 'false', and
		// 'yes' otherwise. Unchecking turns 'true' into 'false' and 'yes' into 'no'.
		StringBuffer javaScript = new StringBuffer();
		javaScript.append("if(this.checked){");
		javaScript.append("	if(" + formName + ".elements['" + hidden.getName() + "'].value == 'true' || " + formName
				+ ".elements['" + hidden.getName() + "'].value == 'false')");
		javaScript.append("		" + formName + ".elements['" + hidden.getName() + "'].value='true';");
		javaScript.append("	else");
		javaScript.append("		" + formName + ".elements['" + hidden.getName() + "'].value='yes';");
		javaScript.append("}else{");
		javaScript.append("	if(" + formName + ".elements['" + hidden.getName() + "'].value == 'true' || " + formName
				+ ".elements['" + hidden.getName() + "'].valule == 'false')");
		javaScript.append("		" + formName + ".elements['" + hidden.getName() + "'].value='false';");
		javaScript.append("	else");
		javaScript.append("		" + formName + ".elements['" + hidden.getName() + "'].value='no';");
		javaScript.append("}");
		checkBox.setOnclick("JavaScript:" + javaScript.toString());
		
		// The visible box comes first, then the asterisk if the field is required, then the hidden
		// input that carries the value.
		return checkBox.render() + (field.isRequired() ? "*" : "") + hidden.render();
	}

	/*
	 * 时间控件 field的dataType = date
	 */
	private static String generatorDate(FormField field, String processInstID, String prefix, String formName, String requestContextPath)
			throws NumberFormatException, WFServiceException {
		// A Date is used as it is, and any other value is parsed with the yyyy-MM-dd pattern. Both
		// paths are then formatted back into that pattern for display.
		Object value = getValue(field, processInstID);
		Date dtValue = null;
		if(value instanceof Date){
			dtValue = (Date)value;
		}else{
			dtValue = StringUtil.string2Date(value.toString(), "yyyy-MM-dd");
		}
		String dateString = StringUtil.formatDate(dtValue, "yyyy-MM-dd");
		// Read access shows the formatted date as plain text plus a hidden input holding the same
		// string.
		if (field.getAccessType().equals("read")) {
			Hidden hidden = new Hidden();
			if (StringUtil.isNotNull(prefix)) {
				hidden.setName(prefix + "/" + field.getPath());
			} else {
				hidden.setName(field.getPath());
			}
			hidden.setValue(dateString);
			return dateString + hidden.render();
		}
		String renderHtml = "";
		String name = field.getPath();
		if (StringUtil.isNotNull(prefix)) {
			name = prefix + "/" + field.getPath();
		}
		DateInput dateTime = new DateInput();
		// Any exception raised while configuring or rendering the picker is printed and then
		// swallowed, and the method returns the empty string.
		try {
			dateTime.setRequestContextPath(requestContextPath);
			dateTime.setTextName(name);
			dateTime.setDateFormat("yyyy-MM-dd");
			// A null date is not passed to the picker, so the picker's time is left unset.
			if (dtValue != null)
				dateTime.setTime(dtValue);
			dateTime.setIsRequired(field.isRequired());
			renderHtml = dateTime.render() + (field.isRequired() ? "*" : "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return renderHtml;
	}

	/**
	 * Email控件 field的dataType = email
	 */
	private static String generatorEmail(FormField field, String processInstID, String prefix, String formName)
			throws NumberFormatException, WFServiceException {
		Object value = getValue(field, processInstID);
		if (field.getAccessType().equals("read")) {
			Hidden hidden = new Hidden();
			if (StringUtil.isNotNull(prefix))
				hidden.setName(prefix + "/" + field.getPath());
			else
				hidden.setName(field.getPath());
			hidden.setValue(value.toString());
			// Read access renders a mailto link whose target and text are both the escaped value,
			// followed by the hidden input.
			String text = escapeHtml(value.toString());
			return "<a href=\"mailto:" + text + "\">" + text + "</a>" + hidden.render();
		} else {
			EmailInput emailInput = new EmailInput();
			if (StringUtil.isNotNull(prefix))
				emailInput.setName(prefix + "/" + field.getPath());
			else
				emailInput.setName(field.getPath());
			emailInput.setIsRequired(field.isRequired());
			emailInput.setValue(value.toString());
			return emailInput.render() + (field.isRequired() ? "*" : "");
		}
	}

	/**
	 * 用户 field的dataType = user
	 */
	private static String generatorUser(FormField field, String processInstID, String prefix, String formName) throws NumberFormatException,
			WFServiceException {
		
		// Normalises the value into id_typeCode entries. A participant or data object gives one
		// entry, an array gives comma-joined entries, and any other value is used as it is.
		Object value = getValue(field, processInstID);
		
		if ( null == value){
			value = StringUtil.ifNullToBlank(field.getDefaultValue());
		} else if ( value instanceof WFParticipant){
			WFParticipant o = (WFParticipant)value;
			value = o.getId() + "_" + o.getTypeCode();
		} else if ( value instanceof DataObject ){
			DataObject o = (DataObject)value ;
			value = o.get("id") + "_" + o.get("typeCode");
		} else if ( value.getClass().isArray()){ // 如果是数组，以，分割id_typeCode
			Class componetentType = value.getClass().getComponentType(); 
			// An empty array gives the empty string.
			if ( Array.getLength(value) == 0 ) {
				value = "";
			}else{
				StringBuilder valueBuf = new StringBuilder();
				
				// The array's declared component type chooses the branch once for all elements. An
				// array declared as Object[] falls to the plain-value branch even if its elements
				// are participants.
				if ( WFParticipant.class.isAssignableFrom(componetentType)){
					for(int i=0;i<Array.getLength(value);i++) {
						WFParticipant o = (WFParticipant)Array.get(value, i);
						valueBuf.append(',').append(o.getId()).append('_').append(o.getTypeCode());
					}
				}
				else if ( DataObject.class.isAssignableFrom(componetentType)){
					for(int i=0;i<Array.getLength(value);i++) {
						DataObject o = (DataObject)Array.get(value, i);
						valueBuf.append(',').append(o.get("id")).append('_').append(o.get("typeCode"));
					}
				} else {	// 直接输出值
					for(int i=0;i<Array.getLength(value);i++) {
						Object o= Array.get(value, i);
						valueBuf.append(',').append(StringUtil.ifNullToBlank(o));
					}
				}
				if ( valueBuf.length() > 0 ){
					// For example, participants with IDs 7 and 9 and type code person build
					// ",7_person,9_person", which becomes "7_person,9_person" once the leading
					// comma is dropped.
					value = valueBuf.toString().substring(1);	// 跳过开始的 , 号
				}else{
					value = "";
				}
			}
		} else {
			value = StringUtil.ifNullToBlank(value);
		}
		
		if (field.getAccessType().equals("read")) {
			Hidden hidden = new Hidden();
			if (StringUtil.isNotNull(prefix)) {
				hidden.setName(prefix + "/" + field.getPath());
			} else {
				hidden.setName(field.getPath());
			}
			hidden.setValue(String.valueOf(value));
			return escapeHtml(String.valueOf(value)) + hidden.render();
		} else {
			// The hidden name and input name are each set twice, and the later calls win, so both
			// end up as the prefixed field path; render uses that name together with the joined
			// value.
			OrgParticipantInput orgPart = new OrgParticipantInput();
			orgPart.setFormName(formName);
			orgPart.setHiddenName(field.getPath());
			orgPart.setInputName("slectedParticipants");
			orgPart.setInputValue(value.toString());
			if (StringUtil.isNotNull(prefix)) {
				orgPart.setHiddenName(prefix + "/" + field.getPath());
			} else {
				orgPart.setHiddenName(field.getPath());
			}
			orgPart.setInputName(orgPart.getHiddenName());
			orgPart.setHiddenValue(value.toString());
			orgPart.setHiddenType("ID_SPLIT");
			orgPart.setRootID("");
			orgPart.setRootType("ALL_PARTICIPANT");
			orgPart.setMaxPartiNum("1");
			orgPart.setIsSelOrg("true");
			orgPart.setIsSelRole("true");
			orgPart.setIsSelPerson("true");
			orgPart.setIsRequired(field.isRequired());
			orgPart.setButtonName("usrButton");
			orgPart.setButtonValue(ResourceMessageUtil.getResourceMessage("HTMLComponent.UserChoose"));
			return orgPart.render() + (field.isRequired() ? "*" : "");
		}
	}

	/**
	 * 下拉框 field的dataType = sltSelect
	 */
	private static String generatorSltSelect(FormField field, String processInstID, String prefix, String formName)
			throws NumberFormatException, WFServiceException {
		Object value = getValue(field, processInstID);
		// Options come from fieldAttribute as text,value pairs separated by semicolons; for
		// example, "Yes,1;No,0" gives Yes=1 and No=0. Rows with fewer than two parts are skipped,
		// and any extra parts are ignored.
		String[][] valueMap = parseFieldAttribute(field.getFieldAttribute());
		String text = "";
		ArrayList options = new ArrayList();
		for (int i = 0; valueMap != null && i < valueMap.length; i++) {
			if (valueMap[i].length >= 2) {
				Option option = new Option();
				option.setText(valueMap[i][0]);
				option.setValue(valueMap[i][1]);
				// The option string is compared to the value with equals, so an Integer 1 never
				// matches "1", and an empty value selects nothing. Every matching option is marked
				// selected, and text keeps the label of the last match.
				if (option.getValue().equals(value) && !value.equals("")) {
					option.setSelected(true);
					text = option.getText();
				}
				options.add(option);
			}
		}
		if (field.getAccessType().equals("read")) {
			Hidden hidden = new Hidden();
			if (StringUtil.isNotNull(prefix))
				hidden.setName(prefix + "/" + field.getPath());
			else
				hidden.setName(field.getPath());
			hidden.setValue(value.toString());
			// Read access shows the matched label, which is empty when nothing matched, plus the
			// raw value in a hidden input.
			return text + hidden.render();
		} else {
			Select select = new Select();
			select.setIsRequired(field.isRequired());
			if (StringUtil.isNotNull(prefix))
				select.setName(prefix + "/" + field.getPath());
			else
				select.setName(field.getPath());
			select.setOptions(options);
			return select.render() + (field.isRequired() ? "*" : "");
		}
	}

	/**
	 * 选择框 field的dataType = sltRadio
	 */
	private static String generatorSltRadio(FormField field, String processInstID, String prefix, String formName)
			throws NumberFormatException, WFServiceException {
		Object value = getValue(field, processInstID);
		String[][] valueMap = parseFieldAttribute(field.getFieldAttribute());
		String text = "";
		ArrayList radios = new ArrayList();
		boolean isChecked = false;
		for (int i = 0; valueMap != null && i < valueMap.length; i++) {
			if (valueMap[i].length >= 2) {
				RadioBox radio = new RadioBox();
				String tempText = valueMap[i][0];
				String tempValue = valueMap[i][1];
				if (StringUtil.isNotNull(prefix)) {
					radio.setName(prefix + "/" + field.getPath());
				} else {
					radio.setName(field.getPath());
				}
				radio.setValue(tempValue);
				radio.setText(tempText);

				// Only the first matching radio is checked, while text keeps the label of the last
				// match.
				if (tempValue.equals(value) && !value.equals("")) {
					text = tempText;
					if (!isChecked) {
						radio.setChecked(true);
						isChecked = true;
					}
				}
				radios.add(radio);
			}
		}

		if (field.getAccessType().equals("read")) {
			Hidden hidden = new Hidden();
			if (StringUtil.isNotNull(prefix)) {
				hidden.setName(prefix + "/" + field.getPath());
			} else {
				hidden.setName(field.getPath());
			}
			hidden.setValue(value.toString());
			return text + hidden.render();
		} else {
			StringBuffer radioBuffer = new StringBuffer();
			for (int i = 0; radios != null && i < radios.size(); i++) {
				RadioBox radio = (RadioBox) radios.get(i);
				// If no radio matched the value, isChecked is still false here, so the first radio
				// becomes checked; after a match this branch does nothing.
				if (!isChecked) {
					radio.setChecked(true);
					isChecked = true;
				}
				// Each radio is followed by its label and two non-breaking spaces.
				radioBuffer.append(radio.render() + radio.getText() + "&nbsp;&nbsp;");
			}
			return radioBuffer.toString() + (field.isRequired() ? "&nbsp;*" : "");
		}
	}

	/**
	 * 将文本转换为HTML实体，用于在HTML内容或属性中输出
	 */
	private static String escapeHtml(String s) {
		// Replaces &, <, >, the double quote and the single quote with entities and copies every
		// other character as it is; for example, a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
		StringBuilder buf = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': buf.append("&amp;"); break;
			case '<': buf.append("&lt;"); break;
			case '>': buf.append("&gt;"); break;
			case '"': buf.append("&quot;"); break;
			case '\'': buf.append("&#39;"); break;
			default: buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * 解析fieldAttribute属性 fieldAttribute="name,value;name,value"
	 */
	private static String[][] parseFieldAttribute(String fieldAttribute) {
		String[][] map = null;
		// When splitStr returns null this method returns null, and the callers' loops treat that
		// as having no options.
		String[] rows = StringUtil.splitStr(fieldAttribute, ";");
		if (rows == null)
			return null;
		map = new String[rows.length][];
		for (int i = 0; rows != null && i < rows.length; i++) {
			// String.split drops trailing empty parts, so a row "Yes," has length 1 and the
			// callers skip it.
			String[] colums = rows[i].split(",");
			map[i] = colums;
		}
		return map;
	}

	/**
	 * 根据FormField的参数生成HTML控件
	 * 
	 * @param field
	 * @param processInstID
	 * @param prefix
	 * @param formName
	 * @param requestContextPath
	 * @return HTML字符串
	 */
	public static String generatorHTMLComponent(FormField field, String processInstID, String prefix, String formName,
			String requestContextPath) throws NumberFormatException, WFServiceException {
		// A null field renders as the empty string, and a data type that matches none of the names
		// below renders a single non-breaking space.
		if (field == null)
			return "";
		// Data types are matched case-sensitively against the exact names in this chain.
		if (StringUtil.ifNullToBlank(field.getDataType()).equals("textInput")) {
			return generatorTextInput(field, processInstID, prefix, formName);
		} else if (StringUtil.ifNullToBlank(field.getDataType()).equals("longTextInput")) {
			return generatorLongTextInput(field, processInstID, prefix, formName);
		} else if (StringUtil.ifNullToBlank(field.getDataType()).equals("numberInput")) {
			return generatorNumberInput(field, prefix, processInstID);
		} else if (StringUtil.ifNullToBlank(field.getDataType()).equals("checkBox")) {
			return generatorCheckBox(field, processInstID, prefix, formName);
		} else if (StringUtil.ifNullToBlank(field.getDataType()).equals("date")) {
			return generatorDate(field, processInstID, prefix, formName, requestContextPath);
		} else if (StringUtil.ifNullToBlank(field.getDataType()).equals("email")) {
			return generatorEmail(field, processInstID, prefix, formName);
		} else if (StringUtil.ifNullToBlank(field.getDataType()).equals("user")) {
			return generatorUser(field, processInstID, prefix, formName);
		} else if (StringUtil.ifNullToBlank(field.getDataType()).equals("sltSelect")) {
			return generatorSltSelect(field, processInstID, prefix, formName);
		} else if (StringUtil.ifNullToBlank(field.getDataType()).equals("sltRadio")) {
			return generatorSltRadio(field, processInstID, prefix, formName);
		}
		return "&nbsp;";
	}

}
