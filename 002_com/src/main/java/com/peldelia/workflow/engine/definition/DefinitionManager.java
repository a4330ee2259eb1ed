package com.peldelia.workflow.engine.definition;

/**
 * 流程定义管理接口
 */
public interface DefinitionManager extends IWFDefinitionOperate, IWFDefinitionQuery{
    
}
