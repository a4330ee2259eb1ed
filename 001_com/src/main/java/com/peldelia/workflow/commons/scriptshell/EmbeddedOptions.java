/*
 * Fixed options for embedded script compilation: the scratch directory is the temp folder under
 * the application work path, no compiler class is named so CompilationContext falls back to
 * JDTCompiler, source and target level are 1.5, generated sources are kept, and Java sources are
 * written in UTF8. Only getters exist, so callers cannot change these values.
 */
package com.peldelia.workflow.commons.scriptshell;

import com.allavan.runtime.core.ApplicationContext;

import java.io.File;

/**
 * This class is used to set options for script compilation 
 *
 */
public class EmbeddedOptions implements Options {

	public EmbeddedOptions() {
		//以下目录中存放了为生成的java文件、编译生成的class文件和拷贝到的有相对路径的资源文件
		//通过ApplicationContext.getApplicationWorkPath()得到EOS的工作目录.
		String dir = ApplicationContext.getInstance().getApplicationWorkPath() + File.separator + "temp" + File.separator;
		scratchDir = new File(dir);
		if (scratchDir == null) {
			dir = System.getProperty("java.io.tmpdir");
			if (dir != null){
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

	private boolean keepGenerated = true;
	private boolean development = false;
	private int checkInterval = 0;
	private File scratchDir;
	private String classpath = null;
	private boolean classDebugInfo = true;
	private String compiler = null;
	private String compilerTargetVM = "1.5";
	private String compilerSourceVM = "1.5";
	private String javaEncoding = "UTF8"; 
}
