/*
 * Resolves business variables, operation and manual-task implementations, and branch and
 * participant rules for the workflow engine. It delegates to three resolvers held in static fields
 * and to a rule compiler built per definition name. start() must run before any resolver-backed
 * call, because the resolvers stay null until then. Names starting with "PROCESS:" take their own
 * path: the engine must have the biz-process customize module, the process definition is fetched
 * by ID from the definition cache service, and the matching BizRule or BizVariable is passed on.
 */
package com.peldelia.workflow.service.bizresource.runtime.impl;

import com.allavan.data.datacontext.IDataContext;
import com.allavan.infra.config.Configuration;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.scriptshell.ScriptShellException;
import com.peldelia.workflow.engine.common.BPSEngineModuleManager;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.biz.BizRule;
import com.peldelia.workflow.model.definition.biz.BizVariable;
import com.peldelia.workflow.model.exp.IBranchRuleExpression;
import com.peldelia.workflow.model.exp.IParticipantRuleResolver;
import com.peldelia.workflow.service.bizresource.runtime.BizResourceRuntimeException;
import com.peldelia.workflow.service.bizresource.runtime.IBizOperationResolver;
import com.peldelia.workflow.service.bizresource.runtime.IBizResourceRunnerService;
import com.peldelia.workflow.service.bizresource.runtime.IBizResourceVariableResolver;
import com.peldelia.workflow.service.bizresource.runtime.IManualTaskResolver;
import com.peldelia.workflow.service.framework.AbstractService;
import com.peldelia.workflow.service.framework.WFServiceFactory;

public class BizResourceRunnerService extends AbstractService implements
		IBizResourceRunnerService {
	/**
	 * Static, so every instance of this service shares one resolver of each kind once any instance
	 * has started.
	 */
	private static IBizResourceVariableResolver variableResolver = null;

	private static IBizOperationResolver operationRunner = null;

	private static IManualTaskResolver manualTaskResolver = null;

	public void config(Configuration.Group[] group) {

	}

	public Class getServiceInterface() {
		return IBizResourceRunnerService.class;
	}

	public void init() {

	}

	/**
	 * Creates each resolver only while it is still null, so a repeated start() or a second
	 * instance keeps the ones already built.
	 */
	public void start() {
		if (variableResolver == null)
			variableResolver = new BizResourceVariableResolver();
		if (operationRunner == null)
			operationRunner = new BizOperationResolver();
		if (manualTaskResolver == null)
			manualTaskResolver = new ManualTaskResolver();
	}

	public Object getBizVariable(String resourceID, IDataContext context) {
		return variableResolver.getBizVariable(resourceID, context);
	}

	public BizOperationResolver.BizOperateImplementation getBizOperationImplementationURL(
			String resourceID) {
		return operationRunner.getImplementationURL(resourceID);
	}

	public ManualTaskResolver.ManualTaskImplementation getManualTaskImplementationURL(
			String resourceID) {
		return manualTaskResolver.getImplementationURL(resourceID);
	}

	/**
	 * Builds a new compiler bound to defName on every call; being protected, a subclass can return
	 * a different compiler.
	 */
	protected BizResourceRuleCompiler getRuleCompiler(String defName) {
		return new BizResourceRuleCompiler(defName);
	}

	public IBranchRuleExpression compileBranchRule(String defName,
			String ruleName) throws ScriptShellException {
		return getRuleCompiler(defName).compileBranchRule(ruleName);
	}

	/**
	 * Routes on the rule name's prefix. For example, "PROCESS:approve" is looked up with that full
	 * prefixed string as the key in the definition's biz rules, while "approve" falls through to
	 * the two-argument overload that compiles by name only.
	 */
	public IBranchRuleExpression compileBranchRule(long processDefID,
			String defName, String ruleName) throws ScriptShellException {
		// 如果是以PROCESS:开头的，表示不是Workflow的规则，而是业务流程的规则
		if (ruleName.startsWith("PROCESS:")) {
			checkEngineModule();
			try {
				DefinationCatcheService defCatchService = WFServiceFactory
						.getService(DefinationCatcheService.class);
				WFProcess pdef = defCatchService.getProcessDefine(processDefID);
				// A missing definition raises BizResourceRuntimeException naming the ID. Failures
				// from the cache service are wrapped in the same unchecked type.
				if (pdef == null) {
					throw new BizResourceRuntimeException(
							"Can't find process define by ID : " + processDefID);
				}
				// If the definition has no rule under this key, null is what reaches the compiler.
				BizRule bizRuleDef = (BizRule) pdef.getBizRules().get(ruleName);
				return getRuleCompiler(defName).compileBranchRule(ruleName,
						bizRuleDef);
			} catch (WFServiceException e) {
				throw new BizResourceRuntimeException(e);
			}
		} else {
			return compileBranchRule(defName, ruleName);
		}
	}

	/**
	 * Throws an unchecked exception before any definition lookup, so prefixed names fail fast on
	 * engines without the module.
	 */
	private void checkEngineModule() {
		if (!BPSEngineModuleManager.hasBizProcessCustomizeModule()) {
			throw new BizResourceRuntimeException(
					"BPS Engine doesn't install BizProcessCustomize Module ,Interrupt the Rule compiling");
		}
	}

	public IParticipantRuleResolver compileParticipantRule(String defName,
			String ruleName) throws ScriptShellException {
		return getRuleCompiler(defName).compileParticipantRule(ruleName);
	}

	/**
	 * Follows the same prefix routing as compileBranchRule. Here, however, a WFServiceException
	 * from the definition lookup is wrapped in WFRuntimeException rather than
	 * BizResourceRuntimeException.
	 */
	public IParticipantRuleResolver compileParticipantRule(long processDefID,
			String defName, String ruleName) throws ScriptShellException {
		// 如果是以PROCESS:开头的，表示不是Workflow的规则，而是业务流程的规则
		if (ruleName.startsWith("PROCESS:")) {
			checkEngineModule();
			DefinationCatcheService defCatchService = WFServiceFactory
					.getService(DefinationCatcheService.class);
			WFProcess processDef;
			try {
				processDef = defCatchService.getProcessDefine(processDefID);
			} catch (WFServiceException e) {
				throw new WFRuntimeException(e);
			}
			BizRule bizRuleDef = (BizRule) processDef.getBizRules()
					.get(ruleName);
			return getRuleCompiler(defName).compileParticipantRule(ruleName,
					bizRuleDef);
		} else {
			return compileParticipantRule(defName, ruleName);
		}
	}

	/**
	 * Prefixed names resolve the definition's BizVariable against dataContext. Any other name is
	 * handed to the resolver as a plain string.
	 */
	public Object getBizVariable(long processDefID, String varName,
			IDataContext dataContext) {
		// 如果是以PROCESS:开头的，表示不是Workflow的变量，而是业务流程的变量
		if (varName.startsWith("PROCESS:")) {
			checkEngineModule();
			try {
				DefinationCatcheService defCatchService = WFServiceFactory
						.getService(DefinationCatcheService.class);
				WFProcess pdef = defCatchService.getProcessDefine(processDefID);
				if (pdef == null) {
					throw new BizResourceRuntimeException(
							"Can't find process define by ID : " + processDefID);
				}
				BizVariable bizVar = (BizVariable) pdef.getBizVariables().get(
						varName);
				return variableResolver.getBizVariable(bizVar, dataContext);
			} catch (WFServiceException e) {
				throw new BizResourceRuntimeException(e);
			}
		} else {
			return variableResolver.getBizVariable(varName, dataContext);
		}
	}
	
	/**
	 * For prefixed names, the XPath is read directly from the definition's BizVariable without
	 * consulting the resolver. Other names ask the resolver for it.
	 */
	public String getBizVariableXPath(long processDefID, String varName
			) {
		// 如果是以PROCESS:开头的，表示不是Workflow的变量，而是业务流程的变量
		if (varName.startsWith("PROCESS:")) {
			checkEngineModule();
			try {
				DefinationCatcheService defCatchService = WFServiceFactory
						.getService(DefinationCatcheService.class);
				WFProcess pdef = defCatchService.getProcessDefine(processDefID);
				if (pdef == null) {
					throw new BizResourceRuntimeException(
							"Can't find process define by ID : " + processDefID);
				}
				BizVariable bizVar = (BizVariable) pdef.getBizVariables().get(
						varName);
				return bizVar.getXpath();
			} catch (WFServiceException e) {
				throw new BizResourceRuntimeException(e);
			}
		} else {
			return variableResolver.getBizVariableXPath(varName);
		}
	}

}
