/*
 * A JSP tag that includes its body only when one property of the enclosing work item equals the
 * single-character value attribute. doStartTag first resolves the type attribute against the root
 * object, then condition() reads the parent WorkItemActionListTag. For "URL_TYPE" it loads the
 * work item by ID from the instance pool and compares the first character of its URL type. For any
 * other type it turns the name into a static MASK_ field of WFWorkItemInternal by reflection and
 * compares the character at that field's position in the parent's extend2 string. validConstant
 * stores the found Field in an instance field, and getConstantValue then reads it, so the two must
 * run in that order.
 */
package com.allavan.workflow.web.taglib;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.web.taglib.base.WFHTMLBaseTag;
import com.peldelia.workflow.web.taglib.validator.AssemblyValidator;
import com.peldelia.workflow.web.taglib.validator.DataValidateException;
import com.peldelia.workflow.web.taglib.validator.IValidator;

import java.lang.reflect.Field;

import javax.servlet.jsp.JspException;

/**
 * 仅当工作项中由type指定的属性值等于value时才输出标签体。
 */
public class WorkItemActionTag extends WFHTMLBaseTag {

	public static final long serialVersionUID = -812268501620008071L;

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WorkItemActionTag.class);

	private String type = null;

	/**
	 * Starts as '\0' until the value attribute is set; it is compared with a single character
	 * taken from the work item.
	 */
	private char value = '\0';

	/**
	 * Sentinel that transform2Constant and getConstantValue return when no usable MASK_ constant
	 * is found; condition() treats it as no match and skips the body.
	 */
	private static final int ERROR_PROPVALUE = -285398752;

	private static final String CONSTANT_PREFIX = "MASK_";

	/**
	 * Shared state: validConstant writes the field it looked up, and getConstantValue reads it on
	 * the next call.
	 */
	private Field field = null;

	public WorkItemActionTag() {
		super();

	}

	/**
	 * set attribute's rule
	 */
	public void initVariables() {
		try {
			// Replaces the raw attribute with its resolved value; if resolution throws, the error
			// is logged and type keeps its previous value.
			type = TagUtil.getStringByXpathSupport(getRootObj(), this.type);
		} catch (JspException e) {

			if (logger.isErrorEnabled())
				logger.log(40000, e);
			e.printStackTrace();
		}
	}

	/**
	 * validate about the attribute and the tag
	 */
	public void validate() throws DataValidateException {

		IValidator validator = AssemblyValidator.getInstance();
		validator.validate(this, WorkItemActionTag.serialVersionUID);
	}

	public int doStartTag() throws JspException {
		// The scope must be set up before initVariables resolves type against the root object.
		initScope();
		initVariables();
		if (condition())
			return EVAL_BODY_INCLUDE;
		else
			return SKIP_BODY;

	}

	public int doEndTag() throws JspException {

		return EVAL_PAGE;
	}

	private boolean condition() {
		boolean condition = false;
		WorkItemActionListTag parent = (WorkItemActionListTag) getParent();

		// A missing type never matches, so the body is skipped.
		if (type == null)
			return false;

		if (type.equals("URL_TYPE")) {

			// load the workitem instance
			String workItemID = parent.getWorkItemID();
			IWFInstancePool instancePool = ServiceFactory.getInstancePool();
			WFWorkItemInternal workitem = instancePool.findWorkItemInstanceByID(workItemID);

			condition = workitem.getUrlType().charAt(0) == this.value;
			return condition;
		} else {
			// For example, type "abc" becomes the field name MASK_ABC on WFWorkItemInternal, and
			// that field's numeric value is the position to read.
			int constant = transform2Constant(this.type);

			if (constant == ERROR_PROPVALUE)
				return false;

			char pos = WFWorkItemInternal.getCharAtPos(parent.getExtend2(), constant);

			condition = this.value == pos;
			return condition;
		}
	}

	private int transform2Constant(String suffix) {
		StringBuffer constant = new StringBuffer(CONSTANT_PREFIX);
		// A null or empty suffix would produce the bare prefix "MASK_", so it is rejected here.
		if (suffix == null || suffix.equals(""))
			return ERROR_PROPVALUE;

		// Upper-casing makes the type attribute case-insensitive with respect to the MASK_ field
		// names.
		suffix = suffix.toUpperCase();
		constant.append(suffix);

		if (validConstant(constant.toString()))
			return getConstantValue(constant.toString());
		else
			return ERROR_PROPVALUE;
	}

	private boolean validConstant(String name) {

		if (name == null)
			return false;

		try {
			Class c = WFWorkItemInternal.class;
			// getDeclaredField throws NoSuchFieldException for an unknown name rather than
			// returning null, so the catch below handles that case.
			this.field = c.getDeclaredField(name);
			if (field == null)
				return false;
			return true;
		} catch (SecurityException e) {
			if (logger.isErrorEnabled())
				logger.log(40000, e);
			e.printStackTrace();
			return false;
		} catch (NoSuchFieldException e) {
			if (logger.isErrorEnabled())
				logger.log(40000, e);
			e.printStackTrace();
			return false;
		}
	}

	private int getConstantValue(String propName) {

		try {
			// Passing null to get() reads a static field; the field's string form is parsed, so a
			// field holding 3 gives position 3.
			String value = this.field.get(null).toString();
			if (value == null)
				return ERROR_PROPVALUE;
			else
				return Integer.parseInt(value);

		} catch (IllegalAccessException e) {
			if (logger.isErrorEnabled())
				logger.log(40000, e);
			e.printStackTrace();
			return ERROR_PROPVALUE;
		}
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public char getValue() {
		return value;
	}

	public void setValue(char value) {
		this.value = value;
	}
}
