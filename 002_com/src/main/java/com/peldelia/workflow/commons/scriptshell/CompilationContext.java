/*
 * Holds what one script compilation needs and derives paths lazily. Class and package names come
 * from the runtime context's ScriptShellContext. The output directory is the scratch directory
 * plus the package path, and the Java file name sits inside it. compile() creates and caches the
 * Compiler, regenerates when it reports outdated and flags the wrapper to reload. load() then
 * fetches the class through a script class loader built over the base output directory.
 */
package com.peldelia.workflow.commons.scriptshell;

import com.allavan.runtime.core.ApplicationContext;
import com.peldelia.workflow.api.WFRuntimeException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CompilationContext {

	private ScriptRuntimeContext strctx;

	private ScriptShellWrapper wrapper;

	private Options options;

	private String targetJavaFileName;

	private String targetClassName;

	private String targetPackageName;

	private Writer writer;

	private ClassLoader loader;

	private ClassLoader scriptClassLoader;

	private Class targetClass;

	private String uniqueUri;

	private URL baseUrl;

	private Compiler compiler;

	private String classPath;

	private String outputDir;

	private String baseOutputDir;


	public CompilationContext(ScriptRuntimeContext srtctx, ScriptShellWrapper wrapper,
			Options options, String uniqueUri) {

		this.options = options;
		this.strctx = srtctx;
		this.wrapper = wrapper;
		this.uniqueUri = uniqueUri;
	}

	public String getUniqueUri() {
		return uniqueUri;
	}

	public String getTargetJavaFileName() {
		// The first call builds the name from getOutputDir, which creates the directory. Later
		// calls return the cached name but run mkdirs again, so the directory exists each time the
		// name is handed out.
		if (targetJavaFileName == null) {
			targetJavaFileName = getOutputDir() + File.separator
					+ getTargetClassName() + ".java";
		} else {
			makeOutputDir();
		}
		return targetJavaFileName;
	}

	public void setTargetJavaFileName(String targetJavaFileName) {
		this.targetJavaFileName = targetJavaFileName;
	}

	public String getTargetClassName() {
		// Always re-read from the ScriptShellContext, so a value given to the setter is
		// overwritten on the next get; the package name behaves the same way.
		targetClassName = this.getScriptShellContext().getClassName();
		return targetClassName;
	}

	public void setTargetClassName(String targetClassName) {
		this.targetClassName = targetClassName;
	}

	public ClassLoader getClassLoader() {
		if (loader != null) {
			return loader;
		}
		// With no override set, the runtime context's parent loader is used; it also becomes the
		// parent of the script class loader.
		return strctx.getParentClassLoader();
	}

	public void setClassLoader(ClassLoader loader) {
		this.loader = loader;
	}

	public ClassLoader getScriptClassLoader() {
		if (scriptClassLoader == null) {
			List files = new ArrayList();

			files.add(new File(this.getBaseOutputDir()));
			// Built once over the single base output directory with getClassLoader() as parent;
			// compile() clears it so the next load builds a new one.
			scriptClassLoader = new ScriptClassLoader(this.getClassLoader(),
					files);
		}
		return scriptClassLoader;
	}

	public void setScriptClassLoader(ClassLoader scriptLoader) {
		this.scriptClassLoader = scriptLoader;
	}

	public String getTargetPackageName() {
		targetPackageName = this.getScriptShellContext().getPackageName();
		return targetPackageName;
	}

	public void setTargetPackageName(String targetPackageName) {
		this.targetPackageName = targetPackageName;
	}

	public String getClassPath() {
		if (classPath != null)
			return classPath;
		return strctx.getClassPath();
	}

	public void setClassPath(String classPath) {
		this.classPath = classPath;
	}

	public Writer getWriter() {
		return writer;
	}

	public void setWriter(Writer writer) {
		this.writer = writer;
	}

	public String getBaseOutputDir() {
		if (baseOutputDir == null) {

			// Example: a work path of /app/work gives /app/work/temp/ with the platform separator.
			baseOutputDir = ApplicationContext.getInstance()
					.getApplicationWorkPath()
					+ File.separator
					+ "temp"
					+ File.separator;
		}
		return baseOutputDir;
	}

	public void setBaseOutputDir(String baseOutputDir) {
		this.baseOutputDir = baseOutputDir;
	}

	public String getOutputDir() {
		if (outputDir == null) {
			createOutputDir();
		}
		return outputDir;
	}

	private void createOutputDir() {
		try {
			baseUrl = this.getOptions().getScratchDir().toURL();
			// Dots become slashes, so package a.b.c gives a/b/c, which is appended to the scratch
			// directory URL before its file part is taken.
			String path = getTargetPackageName().replace('.', '/');

			if (baseUrl != null) {
				String outUrlString = baseUrl.toString() + File.separator
						+ path;
				URL outUrl = new URL(outUrlString);
				outputDir = outUrl.getFile() + File.separator;
			} else
			{
				outputDir = getBaseOutputDir();
			}
			makeOutputDir();
		} catch (MalformedURLException e) {
			// On a malformed URL the error is printed and outputDir stays null.
			e.printStackTrace();
		}
	}

	/**
	 * Static, so mkdirs calls from every context in the process are serialized on one lock.
	 */
	static Object outputDirLock = new Object();

	private void makeOutputDir() {
		synchronized (outputDirLock) {
			File outDirFile = new File(outputDir);
			outDirFile.mkdirs();
		}
	}

	public Options getOptions() {
		return options;
	}

	public URL getBaseUrl() {
		return baseUrl;
	}

	public boolean keepGenerated() {
		return this.getOptions().getKeepGenerated();
	}

	private Compiler createCompiler(String className) {
		Compiler compiler = null;
		try {
			// Needs a public no-argument constructor. Any failure, including a class that is not a
			// Compiler, is printed and rethrown as WFRuntimeException 21093504.
			compiler = (Compiler) Class.forName(className).newInstance();
			return compiler;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new WFRuntimeException(21093504, t);
		}
	}

	/**
	 * Created once and cached. The built-in compiler class is created when no compiler is
	 * configured; otherwise the configured class name is used.
	 */
	public Compiler createCompiler() {
		if (compiler != null)
			return compiler;
		compiler = null;
		if (options.getCompiler() == null) {
			compiler = createCompiler("com.peldelia.workflow.commons.scriptshell.JDTCompiler");
		} else {
			compiler = createCompiler(options.getCompiler());
		}
		// init must run before the compiler is used, because it hands the compiler this context
		// and its options.
		compiler.init(this);
		return compiler;
	}

	public void compile() throws Exception {
		createCompiler();

		if (compiler.isOutDated()) {
			// Dropping the cached loader makes load() build a new one after recompiling, instead
			// of reusing a loader that may already hold the earlier class.
			scriptClassLoader = null;
			compiler.compile();
			wrapper.setReload(true);
		}

	}

	public Class load() throws ScriptShellException {
		try {
			getScriptClassLoader();

			// Example: package com.x and class Expr1 load com.x.Expr1.
			String name = getTargetPackageName() + "." + getTargetClassName();
			targetClass = scriptClassLoader.loadClass(name);
		} catch (ClassNotFoundException ex) {
			// Class not found maps to code 21093502; any other failure maps to 21093501.
			throw new ScriptShellException(21093502, ex);
		} catch (Exception ex) {
			throw new ScriptShellException(21093501, ex);
		}
		return targetClass;
	}

	public ScriptShellContext getScriptShellContext(){
		return this.strctx.getScriptShellContext();
	}
}
