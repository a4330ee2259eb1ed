/*
 * Script shell generator that writes the rule's script code to the writer unchanged. It reads the
 * compilation context from the compiler once, at construction, and generator later takes the
 * script code from it.
 */
package com.peldelia.workflow.service.bizresource.runtime.impl;

import com.peldelia.workflow.commons.scriptshell.CompilationContext;
import com.peldelia.workflow.commons.scriptshell.IGenerator;
import com.peldelia.workflow.commons.scriptshell.Writer;

/**
 * 业务资源规则生成器
 * 
 */
public class BizRuleGenerator implements IGenerator {

    private Writer out;
    private CompilationContext ctxt;

    public BizRuleGenerator(Writer out, com.peldelia.workflow.commons.scriptshell.Compiler compiler) {
        this.out = out;
        this.ctxt = compiler.getCompilationContext();
    }

    @Override
    public void generator() {
        String sourceCode = ctxt.getScriptShellContext().getScriptCode();
        // 直接输出规则表达式（无需经过规则编译器的编译处理）
        out.print(sourceCode);
    }
}
