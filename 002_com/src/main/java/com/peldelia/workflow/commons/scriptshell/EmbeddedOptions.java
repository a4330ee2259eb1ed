/*
 * Fixed option set for running the script shell inside the application. The constructor and field
 * initializers set the generator class, a scratch directory under the application work path and
 * the compiler settings. Only the generator class can be changed afterwards.
 */
package com.peldelia.workflow.commons.scriptshell;

import com.allavan.runtime.core.ApplicationContext;

import java.io.File;

public class EmbeddedOptions implements Options {
    private String generatorClass;
	private boolean keepGenerated = true;

	private boolean development = false;

	private int checkInterval = 0;

	private File scratchDir;

	private String classpath = null;

	private boolean classDebugInfo = true;

	/**
	 * Null makes CompilationContext.createCompiler fall back to its JDTCompiler class.
	 */
	private String compiler = null;

	private String compilerTargetVM = "1.5";

	private String compilerSourceVM = "1.5";

	/**
	 * Passed to OutputStreamWriter when Compiler writes the generated source.
	 */
	private String javaEncoding = "UTF8";


	public EmbeddedOptions() {
	    // Loaded by Compiler.generateJava, which needs a (Writer, Compiler) constructor on this
	    // class.
	    generatorClass = "com.peldelia.workflow.commons.scriptshell.Generator";
		// Same path as CompilationContext's default base output directory: the work path, then
		// temp, then a trailing separator.
		String dir = ApplicationContext.getInstance().getApplicationWorkPath()+ File.separator + "temp"+ File.separator;

		scratchDir = new File(dir);

		if (scratchDir == null) {
			dir = System.getProperty("java.io.tmpdir");
			if (dir != null) {
				scratchDir = new File(dir);
			}
		}

	}

	public int getCheckInterval() {
		return checkInterval;
	}

	public boolean getClassDebugInfo() {
		return classDebugInfo;
	}

	public String getClassPath() {
		return classpath;
	}

	public String getCompiler() {
		return compiler;
	}

	public String getCompilerSourceVM() {
		return compilerSourceVM;
	}

	public String getCompilerTargetVM() {
		return compilerTargetVM;
	}

	public String getJavaEncoding() {
		return javaEncoding;
	}

	public boolean getKeepGenerated() {
		return keepGenerated;
	}

	public File getScratchDir() {
		return scratchDir;
	}

	public boolean getDevelopment() {
		return development;
	}

	public String getGeneratorClass() {
		return this.generatorClass;
	}
	public void setGeneratorClass(String clazz){
		this.generatorClass = clazz;
	}
}
