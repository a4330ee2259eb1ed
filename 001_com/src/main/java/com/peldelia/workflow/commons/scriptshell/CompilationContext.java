/*
 * Holds per-script compilation settings and derives names and paths from them on demand: the
 * package comes from the process definition name, the class from the from and to activity IDs, and
 * the output directory from the options' scratch directory. compile creates and caches a Compiler
 * (JDTCompiler unless the options name another class), regenerates when it reports outdated and
 * tells the wrapper to reload. load then loads the class through a ScriptClassLoader over the base
 * output directory. Each getter caches its derived value in a field, so a setter call replaces
 * that value from then on.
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

	public CompilationContext(ScriptRuntimeContext srtctx, 
			ScriptShellWrapper wrapper,
			Options options,
			String uniqueUri) {
		this.options = options;
		this.strctx = srtctx;
		this.wrapper = wrapper;
		this.uniqueUri = uniqueUri;
	}

	public String getUniqueUri() {
		return uniqueUri;
	}

	public String getTargetJavaFileName() {
		// The first call builds outputDir + className + ".java", e.g. ".../p/q/" + "a_b.java";
		// later calls, or a preset name, only make sure the output directory exists.
		if (targetJavaFileName==null) {
			targetJavaFileName = getOutputDir() + File.separator + getTargetClassName() + ".java";
		} else {
			makeOutputDir();
		}
		return targetJavaFileName;
	}

	public void setTargetJavaFileName(String targetJavaFileName) {
		this.targetJavaFileName = targetJavaFileName;
	}

	public String getTargetClassName() {
		if (targetClassName==null){
			// From activity "a" to activity "b" gives "a_b".
			targetClassName = 
				getScriptShellContext().getFromActID() + "_" + getScriptShellContext().getToActID();
		}
		return targetClassName;
	}

	public void setTargetClassName(String targetClassName) {
		this.targetClassName = targetClassName;
	}

	public ClassLoader getClassLoader() {
		// An explicitly set loader wins; otherwise the runtime context's parent loader is used.
		if ( loader != null ) {
			return( loader );
		}
		return strctx.getParentClassLoader();
	}

	public void setClassLoader(ClassLoader loader) {
		this.loader = loader;
	}
	
	public ClassLoader getScriptClassLoader() {
		// Searches only the base output directory over the parent loader; compile resets this
		// field, so the next load builds a new loader.
		if (scriptClassLoader==null){
			List<File> files = new ArrayList<File>();
			files.add(new File(getBaseOutputDir()));
			scriptClassLoader = new ScriptClassLoader(getClassLoader(), files);
		}
		return scriptClassLoader;
	}
	
	public void setScriptClassLoader(ClassLoader scriptLoader){
		this.scriptClassLoader = scriptLoader;
	}
	
	public String getTargetPackageName() {
		if ( targetPackageName==null ) {
			targetPackageName = getScriptShellContext().getProcessDefName();
		}
		return targetPackageName;
	}
	
	public void setTargetPackageName(String targetPackageName) {
		this.targetPackageName=targetPackageName;
	}

	public String getClassPath() {
		if ( classPath != null ) {
			return( classPath );
		}
		return strctx.getClassPath();
	}

	public void setClassPath(String classPath) {
		this.classPath = classPath;
	}

	public Writer getWriter() {
		return writer;
	}
	
	public void setWriter(Writer writer){
		this.writer = writer;
	}

	public String getBaseOutputDir() {
		if ( baseOutputDir == null ) {
			// Defaults to the application work path plus "/temp/".
			baseOutputDir = ApplicationContext.getInstance().getApplicationWorkPath() + 
				File.separator + "temp" + File.separator;
		}
		return( baseOutputDir );
	}

	public void setBaseOutputDir(String baseOutputDir) {
		this.baseOutputDir = baseOutputDir;
	}

	/**
	 * Get the output directory for generated files for this compilation
	 * context.  It is possibly relative to the scratch directory.
	 */

	public String getOutputDir() {

		if( outputDir == null )
			createOutputDir();
		return( outputDir );
	}

	private void createOutputDir() {

		try {
			// The output directory is the scratch directory URL plus the package path with dots
			// turned to slashes, so package "p.q" gives ".../p/q/"; on MalformedURLException the
			// trace is printed and outputDir stays null.
			baseUrl = options.getScratchDir().toURL();
			String path = getTargetPackageName().replace('.', '/');
			if(baseUrl!=null){
				String outUrlString = baseUrl.toString() + File.separator + path;
				URL outUrl = new URL(outUrlString);
				outputDir = outUrl.getFile() + File.separator;
			}else{
				outputDir = getBaseOutputDir();
			}
			makeOutputDir();
		} catch(MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static, so directory creation is serialised across all contexts.
	 */
	static Object outputDirLock = new Object();

	private void makeOutputDir() {

		synchronized( outputDirLock ) {
			File outDirFile = new File( outputDir );
			outDirFile.mkdirs();
		}
	}

	public Options getOptions(){
		return options;
	}
	
	public URL getBaseUrl(){
		return baseUrl;
	}
	/*
	 * methodes delegated to options
	 */
	public boolean keepGenerated() {
		return getOptions().getKeepGenerated();
	}

	
	
	/**
	 * Create the requested compiler object
	 */

	private Compiler createCompiler(String className){
		Compiler compiler = null;
		try {
			// The named class needs a public no-argument constructor; any failure is wrapped in
			// WFRuntimeException.
			compiler = (Compiler)Class.forName(className).newInstance();
			return compiler;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new WFRuntimeException(21093504, t);
		}
	}
	
	/**
	 * Compiler is cached per context. When options name no compiler the JDT compiler is
	 * created; otherwise the compiler class named by the options is created.
	 */
	public Compiler createCompiler(){
		if(compiler!=null){
			return compiler;
		}
		compiler = null;
		if(options.getCompiler() == null){
			compiler = createCompiler("com.peldelia.workflow.commons.scriptshell.JDTCompiler");
		}else{
			compiler = createCompiler(options.getCompiler());
		}		
		// init hands the new compiler this context and its options before first use.
		compiler.init(this);
		return compiler;
	}

	/**
	 * Compile the generated script class if it is outdated
	 */
	
	public void compile() throws Exception{
		createCompiler();
		if(compiler.isOutDated()){
			// Dropping the cached loader makes load create a new one, so the recompiled class is
			// not looked up in a loader that already defined the old one.
			scriptClassLoader = null;
			compiler.compile();
			wrapper.setReload(true);
		}
	}

	/**
	 * Load the compiled script class
	 */

	public Class load() throws ScriptShellException {
		try {
			getScriptClassLoader();
			String name = getTargetPackageName() + "." + getTargetClassName();
			// Package plus class name, e.g. "p.q" and "a_b" give "p.q.a_b".
			targetClass = scriptClassLoader.loadClass( name );
		} catch (ClassNotFoundException ex){
			throw new ScriptShellException(21093502 , ex);
		} catch (Exception e) {
			throw new ScriptShellException(21093501 , e);
		}
		return targetClass;
	}
	
	public ScriptShellContext getScriptShellContext() {
		return strctx.getScriptShellContext();
	}

	private String targetClassName;
	private String uniqueUri;
	private String classPath;
	private Writer writer;
	private String baseOutputDir;
	private String outputDir;
	private Options options;
	private ClassLoader loader;
	private String targetJavaFileName;
	private String targetPackageName;
	private ClassLoader scriptClassLoader;
	private URL baseUrl;
	private Class targetClass;
	private ScriptRuntimeContext strctx;
	private ScriptShellWrapper wrapper;
	private Compiler compiler;
}
