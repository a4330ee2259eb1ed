/*
 * Base for script compilers: compile writes Java source through Generator into the context's
 * target file, then calls the subclass's generateClass unless told to skip that step. ClassInfo
 * exists only during a compile and is cleared afterwards, even on failure. init must run first, as
 * it supplies the context and options.
 */
package com.peldelia.workflow.commons.scriptshell;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

public abstract class Compiler {
	public void init(CompilationContext cctx) {
		this.cctx = cctx;
		options = cctx.getOptions();
	}
	
	protected abstract void generateClass() throws ScriptShellException;
	
	static Object javacLock = new Object();
	
	protected void generateJava() throws Exception{
		classInfo = new ClassInfo(new BeanRepository(cctx.getClassLoader()),
				cctx.getUniqueUri());
		String javafile = cctx.getTargetJavaFileName();
		Writer writer= null;
		try {
			String javaEncoding = cctx.getOptions().getJavaEncoding();
			OutputStreamWriter osw = null;
			try {
				osw = new OutputStreamWriter(new FileOutputStream(javafile), javaEncoding);
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
			}
			// Generate the java source
			writer = new Writer(new PrintWriter(osw));
			// The writer is also published on the context while generation runs.
			cctx.setWriter(writer);
			Generator.generate(writer, this);
			writer.close();
			// Cleared after closing so the finally block does not close it again.
			writer = null;
			cctx.setWriter(null);
		} catch (Exception e) {
			if (writer != null) {
				try {
					writer.close();
					writer = null;
				} catch (IOException e2) {
				}
			}
			// Remove the generated .java file
			File file = new File(javafile);
			// A failed generation deletes the partial .java file and rethrows the original
			// exception.
			file.delete();
			throw e;
		} finally {
			if (writer!=null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	public void compile() throws ScriptShellException, Exception{
		compile(true);
	}
	
	public void compile(boolean compileClass) throws ScriptShellException, Exception {
		if(this.errorHandler == null){
			errorHandler = new ErrorHandler();
		}
		try{
			generateJava();
			if(compileClass){
				generateClass();
			}
		}finally{
			classInfo = null;
			// A writer still left on the context after a failure is closed and detached here.
			if(cctx.getWriter() != null){
				cctx.getWriter().close();
				cctx.setWriter(null);
			}
		}
	}

	public boolean isOutDated() {
		return isOutDated(true);
	}

	/**
	 * Determine if a compilation is necessary
	 */
	
	public boolean isOutDated(boolean checkClass) {
		// Reports outdated on every call, so CompilationContext.compile regenerates and recompiles
		// each time.
		return true;
	}
	
	public CompilationContext getCompilationContext(){
		return cctx;
	}

	public ClassInfo getClassInfo(){
		return classInfo;
	}
	protected CompilationContext cctx;
	protected Options options;
	protected ClassInfo classInfo;
	protected ErrorHandler errorHandler;
}
