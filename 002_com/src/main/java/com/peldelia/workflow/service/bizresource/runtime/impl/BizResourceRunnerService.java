/*
 * Serves workflow business resources at run time: business variables, operation and manual-task
 * implementations, and compiled branch and participant rules. Three resolvers held in static
 * fields do the lookups by resource id. Because start creates each one only while its field is
 * still null, every instance shares them, and they must exist before any lookup runs. Resource ids
 * that begin with "PROCESS:" name resources defined inside one process definition. For those ids,
 * the overloads that take a process definition ID first require the customize module and then read
 * the rule or variable from the cached process definition. All other ids fall through to the
 * id-based overloads.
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

public class BizResourceRunnerService extends AbstractService implements IBizResourceRunnerService {
    
    /**
     * Shared by all instances and null until start runs, so every method that uses it depends on
     * start having run first.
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
     * Each resolver is created only when its field is null, so a later start, even on another
     * instance, keeps the existing objects.
     */
    public void start() {
        if (variableResolver == null) {
            variableResolver = new BizResourceVariableResolver();
        }
        if (operationRunner == null) {
            operationRunner = new BizOperationResolver();
        }
        if (manualTaskResolver == null) {
            manualTaskResolver = new ManualTaskResolver();
        }
    }
    
    /**
     * Looks the id up through the variable resolver alone, with no "PROCESS:" handling; the
     * overload that takes a process definition ID adds that.
     */
    public Object getBizVariable(String resourceId, IDataContext context) {
        
        return variableResolver.getBizVariable(resourceId, context);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.peldelia.workflow.service.bizresource.runtime.IBizResourceRunnerService#getBizOperationImplementationURL(java.lang.String)
     */
    public BizOperationResolver.BizOperateImplementation getBizOperationImplementationURL(String resourceId) {
        return operationRunner.getImplementationURL(resourceId);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.peldelia.workflow.service.bizresource.runtime.IBizResourceRunnerService#getManualTaskImplementationURL(java.lang.String)
     */
    public ManualTaskResolver.ManualTaskImplementation getManualTaskImplementationURL(String resourceId) {
        return manualTaskResolver.getImplementationURL(resourceId);
    }
    
    /**
     * 获取规则编译器
     * 
     * @param processDefName
     *            流程定义名称，用于规则编译期间动态编译之用
     * @return 规则编译器
     */
    protected BizResourceRuleCompiler getRuleCompiler(String processDefName) {
        return new BizResourceRuleCompiler(processDefName);
    }
    
    public IBranchRuleExpression compileBranchRule(String processDefName,
            String resourceId) throws ScriptShellException {
        
        return getRuleCompiler(processDefName).compileBranchRule(resourceId);
    }
    
    public IBranchRuleExpression compileBranchRule(long processDefID,String processDefName, String resourceID)
        throws ScriptShellException {
       // For example, "PROCESS:r1" is read from the process definition's rule map, while "r1" goes
       // to the two-argument overload, which compiles by id alone.
       if(resourceID.startsWith("PROCESS:")){
           /* 流程级规则资源 */
           checkEngineModule();
           try {
               WFProcess wfProcess = WFServiceFactory.getService(DefinationCatcheService.class)
                   .getProcessDefine(processDefID);
               // A missing definition is reported with its ID before the rule map is touched.
               if (wfProcess == null) {
                   throw new BizResourceRuntimeException("Can't find process define by ID : "
                       + processDefID);
               }
               // The rule map is keyed by the full id, prefix included.
               BizRule bizRule = (BizRule) wfProcess.getBizRules().get(resourceID);
               return getRuleCompiler(processDefName).compileBranchRule(resourceID, bizRule);
           } catch (WFServiceException e) {
               throw new BizResourceRuntimeException(e);
           }
       }
       return compileBranchRule(processDefName,resourceID);
    }
    
    /**
     * Guard used by every "PROCESS:" path: without the customize module the call stops with
     * BizResourceRuntimeException before any definition is read.
     */
    private void checkEngineModule(){
        if(!BPSEngineModuleManager.hasBizProcessCustomizeModule()){
            throw new BizResourceRuntimeException("BPS Engine doesn't install BizProcessCustomize Module ,"+
                    "Interrupt the Rule compiling");
        }
    }
    
    public IParticipantRuleResolver compileParticipantRule(String processDefName,
            String resourceId) throws ScriptShellException {
        
        return getRuleCompiler(processDefName).compileParticipantRule(resourceId);
    }
    
    public IParticipantRuleResolver compileParticipantRule(long processDefID,
        String processDefName, String resourceId) throws ScriptShellException {
        
        // Same prefix split as compileBranchRule, but here a definition lookup failure is wrapped
        // in WFRuntimeException instead of BizResourceRuntimeException.
        if(resourceId.startsWith("PROCESS:")){
            /* 流程级规则资源 */
            checkEngineModule();
            DefinationCatcheService defCatchService = WFServiceFactory
                .getService(DefinationCatcheService.class); 
            WFProcess processDef;
            try {
                processDef = defCatchService.getProcessDefine(processDefID);
            } catch (WFServiceException e) {
               throw new WFRuntimeException(e);
            }
            BizRule bizRuleDef = (BizRule) processDef.getBizRules().get(resourceId);
            return getRuleCompiler(processDefName).compileParticipantRule(resourceId, bizRuleDef);
        }
       return compileParticipantRule(processDefName,resourceId);
    }

    public Object getBizVariable(long processDefID, String resourceId, IDataContext context) {
       // A process-level variable is read from the context through the BizVariable taken from the
       // definition; other ids go through the resolver's id-based lookup.
       if(resourceId.startsWith("PROCESS:")){
           /* 流程变量资源 */
           checkEngineModule();
           try {
               WFProcess wfProcess = WFServiceFactory.getService(DefinationCatcheService.class)
                   .getProcessDefine(processDefID);
               if (wfProcess == null) {
                   throw new BizResourceRuntimeException("Can't find process define by ID : "
                       + processDefID);
               }
               BizVariable bizVar = (BizVariable) wfProcess.getBizVariables().get(resourceId);
               return variableResolver.getBizVariable(bizVar,context);
           } catch (WFServiceException e) {
               throw new BizResourceRuntimeException(e);
           }
       }
       return variableResolver.getBizVariable(resourceId, context);
    }

    /**
     * Returns the XPath without reading any context: from the definition's BizVariable for
     * "PROCESS:" ids, otherwise from the resolver's stored value for the id.
     */
    public String getBizVariableXPath(long processDefID, String resourceId) {
        if(resourceId.startsWith("PROCESS:")){
            /* 流程变量资源 */
            checkEngineModule();
            try {
                WFProcess wfProcess = WFServiceFactory.getService(DefinationCatcheService.class)
                    .getProcessDefine(processDefID);
                if (wfProcess == null) {
                    throw new BizResourceRuntimeException("Can't find process define by ID : "
                        + processDefID);
                }
                BizVariable bizVar = (BizVariable) wfProcess.getBizVariables().get(resourceId);
                return bizVar.getXpath();
            } catch (WFServiceException e) {
                throw new BizResourceRuntimeException(e);
            }
        }
        return variableResolver.getBizVariableXPath(resourceId);
    }
    
}
