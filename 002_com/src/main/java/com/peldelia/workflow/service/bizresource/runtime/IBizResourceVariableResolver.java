/*
 * Declares how business variable values are read from an IDataContext, by variable name or by
 * BizVariable definition, plus a separate update lookup and a name-to-XPath mapping.
 */
package com.peldelia.workflow.service.bizresource.runtime;

import com.allavan.data.datacontext.IDataContext;
import com.peldelia.workflow.model.definition.biz.BizVariable;

public interface IBizResourceVariableResolver {
	
	/**
	 * 从数据上下文得到业务变量的值
	 * @param busVarName
	 * @param dataContext
	 * @return
	 */
	public Object getBizVariable(String busVarName, IDataContext dataContext);
	
	/**
	 * 根据业务变量定义，得到业务变量实例.
	 * @param bizVar
	 * @param dataContext
	 * @return
	 */
	public Object getBizVariable(BizVariable bizVar, IDataContext dataContext);
	
	
	
	/**
	 * Same inputs as getBizVariable with a BizVariable, but kept apart for updates.
	 */
	public Object getBizVariableForUpdate(BizVariable bizVar, IDataContext dataContext);
	
	public String getBizVariableXPath(String busVarName);

}
