/*
 * Declares the runtime services for business resources: mapping a business operation or manual
 * task ID to its implementation, reading a business variable's value from an IDataContext, giving
 * a variable's XPath, and compiling branch or participant rule source into expression objects.
 * getBizVariable and both compile methods each have a second overload that also takes a process
 * definition ID. The compile methods may throw ScriptShellException.
 */
package com.peldelia.workflow.service.bizresource.runtime;

import com.allavan.data.datacontext.IDataContext;
import com.peldelia.workflow.commons.scriptshell.ScriptShellException;
import com.peldelia.workflow.model.exp.IBranchRuleExpression;
import com.peldelia.workflow.model.exp.IParticipantRuleResolver;
import com.peldelia.workflow.service.bizresource.runtime.impl.BizOperationResolver;
import com.peldelia.workflow.service.bizresource.runtime.impl.ManualTaskResolver;

/**
 * The two implementation lookups return nested types of BizOperationResolver and
 * ManualTaskResolver, so this interface depends on those implementation classes.
 */
public interface IBizResourceRunnerService {

	/**
	 * 根据业务操作ID获取实现.
	 * @param resourceID
	 * @return
	 */
	public BizOperationResolver.BizOperateImplementation getBizOperationImplementationURL(String resourceID);
	
	/**
	 * 根据人工任务ID获取实现.
	 * @param resourceID
	 * @return
	 */
	public ManualTaskResolver.ManualTaskImplementation getManualTaskImplementationURL(String resourceID);
	
	/**
	 * 从数据上下文得到业务变量的值
	 * @param busVarName
	 * @param dataContext
	 * @return
	 */
	public Object getBizVariable(String busVarName, IDataContext dataContext);
	
	/**
	 * 根据流程定义ID、业务变量名字，得到业务变量先实例.
	 * @param procDefId
	 * @param busVarName
	 * @param dataContext
	 * @return
	 */
	public Object getBizVariable(long procDefId, String busVarName, IDataContext dataContext);
	
	
	/**
	 * Takes no data context: the XPath comes from the process definition ID and variable name
	 * alone.
	 */
	public String getBizVariableXPath(long procDefId, String busVarName);
	
	/**
	 * 根据业务规则ID,获取业务规则表达式
	 * @param resourceid
	 */
	public IBranchRuleExpression compileBranchRule(String resourceid, String sourceCode) throws ScriptShellException;
	
	
	/**
	 * 根据业务规则ID,获取业务规则表达式
	 * @param resourceid
	 */
	public IBranchRuleExpression compileBranchRule(long processDefId, String resourceid, String sourceCode) throws ScriptShellException;
	
	
	/**
	 * 根据业务规则ID,获取业务规则表达式
	 * @param resourceid
	 */
	public IParticipantRuleResolver compileParticipantRule(String resourceid, String sourceCode) throws ScriptShellException;
	
	
	/**
	 * 根据业务规则ID,获取业务规则表达式
	 * @param resourceid
	 */
	public IParticipantRuleResolver compileParticipantRule(long processDefId, String resourceid, String sourceCode) throws ScriptShellException;

}
