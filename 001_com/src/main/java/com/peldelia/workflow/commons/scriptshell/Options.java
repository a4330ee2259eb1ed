package com.peldelia.workflow.commons.scriptshell;

import java.io.File;

/**
 * Settings for compiling expression classes and for the background check that recompiles them.
 */
public interface Options {

	/**
	 * Should we keep the generated source?
	 */
	public boolean getKeepGenerated();

	/**
	 * Are we in development mode.
	 */
	public boolean getDevelopment();

	/**
	 * 定时检查表达式是否需要重新编译的间隔（秒）。
	 */
	public int getCheckInterval();

	/**
	 * This directory is appended to the compile classpath.
	 */
	public File getScratchDir();

	/**
	 * What classpath should I use while compiling classes?
	 */
	public String getClassPath();

	/**
	 * What compiler class to use for compilation
	 */
	public String getCompiler();

	/**
	 * Target VM ... what vm do I generate code for?
	 */
	public String getCompilerTargetVM();

	/**
	 * Source VM ... valid values for java compiler "-source" switch.
	 */
	public String getCompilerSourceVM();

	/**
	 * Does the user wish to use a specific encoding?
	 */
	public String getJavaEncoding();

	/**
	 * Whether line number info needs to be generated in the class file.
	 * 
	 * @return whether lines and variable will be generated.
	 */
	public boolean getClassDebugInfo();
}
