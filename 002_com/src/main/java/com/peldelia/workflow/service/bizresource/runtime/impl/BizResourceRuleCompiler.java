package com.peldelia.workflow.service.bizresource.runtime.impl;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.bizresource.utils.BizRuleUtil;
import com.peldelia.workflow.bizresource.utils.expr.BizRuleJavaSrcModel;
import com.peldelia.workflow.commons.scriptshell.Options;
import com.peldelia.workflow.commons.scriptshell.ScriptRuntimeContext;
import com.peldelia.workflow.commons.scriptshell.ScriptShellContext;
import com.peldelia.workflow.commons.scriptshell.ScriptShellException;
import com.peldelia.workflow.commons.scriptshell.ScriptShellWrapper;
import com.peldelia.workflow.model.definition.biz.BizRule;
import com.peldelia.workflow.model.exp.IBranchRuleExpression;
import com.peldelia.workflow.model.exp.IParticipantRuleResolver;
import com.peldelia.workflow.service.bizresource.das.BizResDataAccessException;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.runtime.BizResourceRuntimeException;
import com.peldelia.workflow.service.framework.WFServiceFactory;

/**
 * BizResource Rule Compiler.<br>
 */
public class BizResourceRuleCompiler {

	/** the script options. */
	private Options options;

	/** the script context. */
	private ScriptRuntimeContext srtctx;

	/** Constructor. */
	public BizResourceRuleCompiler(String processDefName) {
		// Loaded by name through the context class loader so the class only has to be visible at
		// runtime.
		String optionsName = "com.peldelia.workflow.service.bizresource.runtime.impl.BizRuleEmbeddedOptions";
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			Class optionClass = loader.loadClass(optionsName);
			options = (Options) optionClass.newInstance();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		ScriptShellContext ssctx = new ScriptShellContext();
		ssctx.setProcessDefName(processDefName);
		// Rule scripts are compiled with no process data fields.
		ssctx.setDataFields(null);

		srtctx = new ScriptRuntimeContext(ssctx, options);
	}

	/**
	 * 编译人员规则.
	 * 
	 * @param ruleID
	 *            规则唯一标识
	 * @param bizRuleDef
	 *            规则定义
	 * @return 人员规则表达式
	 */
	public IParticipantRuleResolver compileParticipantRule(String ruleID, BizRule bizRuleDef) {
		// Throws BizResourceRuntimeException first when bizRuleDef is null; that is not wrapped by
		// the catch below.
		BizRuleJavaSrcModel scriptCode = getBizRuleProcessSourceCode(ruleID, bizRuleDef);
		try {
			return compileParticipantRule(ruleID, scriptCode);
		} catch (Exception e) {
			// Compile failures leave this method unchecked, as WFRuntimeException.
			throw new WFRuntimeException(e);
		}
	}

	/**
	 * 编译带人员规则的业务规则.
	 * 
	 * @param ruleID
	 *            规则唯一标识
	 * @return 人员规则表达式
	 */
	public IParticipantRuleResolver compileParticipantRule(String ruleID) {
		// Loads the rule text from the database by ID; a missing record throws WFRuntimeException.
		BizRuleJavaSrcModel scriptCode = getDBBizRuleSource(ruleID);
		try {
			return compileParticipantRule(ruleID, scriptCode);
		} catch (Exception e) {
			throw new WFRuntimeException(e);
		}
	}

	/**
	 * 编译人员规则，以便得到其对象.
	 * 
	 * @param ruleID
	 *            规则唯一标识
	 * @param scriptCode
	 *            规则脚本
	 * @return 人员规则
	 * @throws ScriptShellException
	 *             异常信息
	 */
	private synchronized IParticipantRuleResolver compileParticipantRule(String ruleID, BizRuleJavaSrcModel scriptCode)
			throws ScriptShellException {
		ScriptShellWrapper wrapper = createScriptShellWrapper(ruleID, scriptCode);
		try {
			return (IParticipantRuleResolver) wrapper.service();
		} catch (Exception e) {
			throw new ScriptShellException(e);
		}
	}

	/**
	 * 编译分支条件，以便得到其对象.
	 * 
	 * @param ruleID
	 *            规则唯一标识
	 * @param scriptCode
	 *            规则脚本
	 * @return 分支条件
	 * @throws ScriptShellException
	 *             异常信息
	 */
	private synchronized IBranchRuleExpression compileBranchRule(String ruleID, BizRuleJavaSrcModel scriptCode)
			throws ScriptShellException {
		ScriptShellWrapper wrapper = createScriptShellWrapper(ruleID, scriptCode);
		try {
			// The service result is cast; a rule whose script builds another type fails here with
			// ClassCastException, rethrown as ScriptShellException.
			return (IBranchRuleExpression) wrapper.service();
		} catch (Exception e) {
			throw new ScriptShellException(e);
		}
	}

	/**
	 * 编译分支条件，以便得到其对象.
	 * 
	 * @param ruleID
	 *            规则唯一标识
	 * @param bizRule
	 *            规则定义
	 * @return 分支条件
	 * @throws ScriptShellException
	 *             异常信息
	 */
	public IBranchRuleExpression compileBranchRule(String ruleID, BizRule bizRule) throws ScriptShellException {
		BizRuleJavaSrcModel scriptCode = getBizRuleProcessSourceCode(ruleID, bizRule);
		try {
			return compileBranchRule(ruleID, scriptCode);
		} catch (Exception e) {
			// Despite the declared checked exception, compile failures come out as
			// WFRuntimeException.
			throw new WFRuntimeException(e);
		}
	}

	/**
	 * 编译分支条件，以便得到其对象.
	 * 
	 * @param ruleID
	 *            规则唯一标识
	 * @return 分支条件
	 * @throws ScriptShellException
	 *             异常信息
	 */
	public IBranchRuleExpression compileBranchRule(String ruleID) throws ScriptShellException {
		BizRuleJavaSrcModel scriptCode = getDBBizRuleSource(ruleID);
		try {
			return compileBranchRule(ruleID, scriptCode);
		} catch (Exception e) {
			throw new WFRuntimeException(e);
		}
	}

	/**
	 * 取脚本个数.
	 * 
	 * @return 脚本个数
	 */
	public int getScriptCount() {
		// Counts the expressions held by the shared runtime context, which grows by one wrapper
		// for each distinct rule ID.
		return srtctx.getExprCount();
	}

	/**
	 * 新建脚本的SHELL.
	 * 
	 * @param ruleID
	 *            规则唯一标识
	 * @param scriptCode
	 *            规则脚本
	 * @return 脚本的SHELL容器
	 * @throws ScriptShellException
	 *             异常信息
	 */
	private ScriptShellWrapper createScriptShellWrapper(String ruleID, BizRuleJavaSrcModel scriptCode)
			throws ScriptShellException {
		// Wrappers are cached per rule ID in the runtime context, so the same ID reuses the first
		// wrapper built.
		ScriptShellWrapper wrapper = srtctx.getWrapper(ruleID);
		// Blank or missing script text is rejected before any wrapper is created or cached.
		if (scriptCode == null || scriptCode.getSrcContent().trim().length() == 0) {
			throw new WFRuntimeException(" BizRule script is null , ruleID : " + ruleID);
		} else {
			// The source, package and class name are written to the one shared shell context on
			// every call, before the wrapper is used; callers hold the compiler's lock from here
			// until the wrapper has been serviced.
			srtctx.getScriptShellContext().setScriptCode(scriptCode.getSrcContent());
			srtctx.getScriptShellContext().setPackageName(scriptCode.getSrcPackage());
			srtctx.getScriptShellContext().setClassName(scriptCode.getSrcClassName());
			if (wrapper == null) {
				// Double-checked under the compiler's lock so two threads with the same new rule
				// ID create only one wrapper.
				synchronized (this) {
					wrapper = srtctx.getWrapper(ruleID);
					if (wrapper == null) {
						wrapper = new ScriptShellWrapper(srtctx, options, ruleID);
						srtctx.addWrapper(ruleID, wrapper);
					}
				}
			}
		}
		return wrapper;
	}

	/**
	 * 取业务规则的源代码.
	 * 
	 * @param bizRuleID
	 *            规则唯一标识
	 * @param bizRule
	 *            规则定义模型
	 * @return 业务规则的源代码
	 * @throws WFRuntimeException
	 *             异常信息
	 */
	private BizRuleJavaSrcModel getBizRuleProcessSourceCode(String bizRuleID, BizRule bizRule) {
		BizRuleJavaSrcModel script = null;
		// A null rule means the process definition has no rule for this ID.
		if (bizRule == null) {
			throw new BizResourceRuntimeException("Can't find process bizRule by ID : " + bizRuleID);
		}
		try {
			script = BizRuleUtil.convert2JavaSrc(bizRule);
		} catch (Exception e) {
			throw new WFRuntimeException(e);
		}
		return script;
	}

	/**
	 * 从数据库中取得业务规则的源代码.
	 * 
	 * @param bizRuleID
	 *            规则唯一标识
	 * @return 业务规则的源代码
	 * @throws WFRuntimeException
	 *             异常信息
	 */
	private BizRuleJavaSrcModel getDBBizRuleSource(String bizRuleID) {
		BizRuleJavaSrcModel scriptCode = null;
		IBizResourceDataAccessService bizResDas = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		try {
			String ruleInst = bizResDas.loadRuleInstString(bizRuleID);
			// A null rule text means no database record; this is reported as an error, never an
			// empty rule.
			if (ruleInst == null) {
				throw new WFRuntimeException("Can not find business rule record of resourceId=" + bizRuleID
						+ " in database");
			}
			scriptCode = BizRuleUtil.convert2JavaSrc(ruleInst);
		} catch (BizResDataAccessException e) {
			// Data-access and conversion failures both come out as WFRuntimeException.
			throw new WFRuntimeException(e);
		} catch (Exception e) {
			throw new WFRuntimeException(e);
		}
		return scriptCode;
	}

}
