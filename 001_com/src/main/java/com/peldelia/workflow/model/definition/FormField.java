/*
 * A serializable bean describing one form field: string attributes, a required flag, a bound
 * business resource and rendered HTML text. Each has a getter and setter with no checks, so values
 * stay as set, or null and false by default.
 */
package com.peldelia.workflow.model.definition;

import com.peldelia.workflow.model.definition.biz.BizResource;

import java.io.Serializable;

/**
 * 活动表单字段：表单上的一个字段及其对应的关联数据路径、数据类型、是否必填等。
 */
public class FormField implements Serializable {

	/**
	 * Fixed, so changing the fields does not change the UID. Serializing a FormField also
	 * serializes its BizResource, which must itself be serializable when it is not null.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String path;
	private String dataType;
	/**
	 * False until setRequired is called.
	 */
	private boolean required;
	private String defaultValue;
	private String accessType;
	private String fieldAttribute;
	private String description;
	private String fieldType;
	private String value;

	/** 字段所绑定的变量：业务变量时为业务资源对象 */
	private BizResource variableName;
	/**
	 * Filled and read separately from the data attributes above; nothing here derives it from
	 * them.
	 */
	private String htmlComponentCode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getAccessType() {
		return accessType;
	}

	public void setAccessType(String accessType) {
		this.accessType = accessType;
	}

	public String getFieldAttribute() {
		return fieldAttribute;
	}

	public void setFieldAttribute(String fieldAttribute) {
		this.fieldAttribute = fieldAttribute;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** The HTML control written for this field by the form tags. */
	public String getHtmlComponentCode() {
		return htmlComponentCode;
	}

	public void setHtmlComponentCode(String htmlComponentCode) {
		this.htmlComponentCode = htmlComponentCode;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public BizResource getVariableName() {
		return variableName;
	}

	public void setVariableName(BizResource variableName) {
		this.variableName = variableName;
	}
}
