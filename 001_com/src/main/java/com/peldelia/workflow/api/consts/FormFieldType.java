package com.peldelia.workflow.api.consts;

/**
 *  表单域类型（界面组件类型）常量
 * 
 */
public class FormFieldType {
	
	/**
	 * 文本输入框
	 */
	public final static String TEXTINPUT = "textInput";
	
	/**
	 * 多行文本输入框
	 */
	public final static String LONGTEXTINPUT = "longTextInput";
	
	/**
	 * 数字输入框
	 */
	public final static String NUMBERINPUT = "numberInput";
	
	/**
	 * 是非多选框
	 */
	public final static String CHECKBOX = "checkBox";
	
	/**
	 * 日期输入框
	 */
	public final static String DATE = "date";
	
	/**
	 * 电子邮件输入框
	 */
	public final static String EMAIL = "email";
	
	/**
	 * 人员选择框
	 */
	public final static String USER = "user";
	
	/**
	 * 单选列表框
	 */
	public final static String SELECT = "sltSelect";
	
	/**
	 * 单选按钮
	 */
	public final static String RADIOBOX = "sltRadio";

}
