/*
 * Base for data-aware tags. Whenever the container sets the page context, it resolves a scope
 * name, fetches that scope's data root through XpathUtil into rootObj, and registers validation
 * rules. Subclasses supply initVariables and may override validate.
 */
package com.peldelia.workflow.web.taglib.base;

import com.allavan.web.taglib.util.XpathUtil;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.web.taglib.validator.DataValidateException;
import com.peldelia.workflow.web.taglib.validator.assembler.VRuleAssemblerFactory;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 
 * 提供Tag的与数据相关的基础功能，如初始化数据范围内，注册检验规则等
 * 
 * 
 */
public abstract class WFDataSupportTag extends BodyTagSupport {
	
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFDataSupportTag.class);

	protected String scope = null;

	private Object rootObj = null;

	public Object getRootObj() {
		return rootObj;
	}

	public void setRootObj(Object rootObj) {
		this.rootObj = rootObj;
	}

	/**
	 * The scope is chosen in order: the explicit scope field, then the page attribute "scope",
	 * then "request". A value set once is kept on later calls.
	 */
	private void initScope() throws JspException {
		if (scope == null)
			scope = (String) pageContext.getAttribute("scope");

		if (scope == null)
			scope = "request";

		rootObj = XpathUtil.getDataContextRoot(scope, pageContext);
	}

	/**
	 * A null pageContext keeps the previous context. Each call re-runs scope setup and rule
	 * registration, and a JspException is logged and printed instead of being thrown.
	 */
	public void setPageContext(PageContext pageContext) {
		if (pageContext != null)
			this.pageContext = pageContext;
		try {
			initScope();
			VRuleAssemblerFactory.registerVRules();
		} catch (JspException e) {
			if(logger.isErrorEnabled()){
				logger.log(40000, e);
			}
			e.printStackTrace();
		}
	}	
	// 初始化那些未经验证过的与数据相关变量
	public abstract void initVariables();

	/**
	 * No checks by default; subclasses override it to throw DataValidateException.
	 */
	public void validate()throws DataValidateException {
		
	}
}
