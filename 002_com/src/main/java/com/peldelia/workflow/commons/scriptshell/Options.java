/*
 * Settings for compiling scripts. ScriptRuntimeContext uses the development flag and check
 * interval to decide on background recompiling, and the scratch directory and extra classpath to
 * build the compile classpath.
 */
package com.peldelia.workflow.commons.scriptshell;

import java.io.File;

public interface Options {

	public abstract String getGeneratorClass();

	public abstract boolean getKeepGenerated();

	public abstract boolean getDevelopment();

	public abstract int getCheckInterval();

	public abstract File getScratchDir();

	public abstract String getClassPath();

	public abstract String getCompiler();

	public abstract String getCompilerTargetVM();

	public abstract String getCompilerSourceVM();

	public abstract String getJavaEncoding();

	public abstract boolean getClassDebugInfo();

}
