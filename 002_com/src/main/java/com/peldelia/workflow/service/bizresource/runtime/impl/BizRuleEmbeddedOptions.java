/*
 * Compile options that name BizRuleGenerator by its fully qualified class name; moving or renaming
 * that class requires updating this string.
 */
package com.peldelia.workflow.service.bizresource.runtime.impl;

import com.peldelia.workflow.commons.scriptshell.EmbeddedOptions;

/**
 * 业务资源，规则的编译配置
 * 
 */
public class BizRuleEmbeddedOptions extends EmbeddedOptions {
    /**
     * 构造函数，定义规则生成器缺省值
     */
    public BizRuleEmbeddedOptions() {
        this.setGeneratorClass("com.peldelia.workflow.service.bizresource.runtime.impl.BizRuleGenerator");
    }
    
}
