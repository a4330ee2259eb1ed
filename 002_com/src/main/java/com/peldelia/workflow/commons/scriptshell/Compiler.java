/*
 * Base for script compilers. init binds the CompilationContext, and compile() first writes the
 * Java source and then, if asked, passes control to the subclass's generateClass. generateJava
 * builds a fresh ClassInfo and opens the target file in the configured encoding. It then creates
 * the configured generator by reflection with this writer and compiler, so the generator can read
 * the ClassInfo and context back through the compiler. The writer sits in the context while
 * generation runs and is cleared afterwards.
 */
package com.peldelia.workflow.commons.scriptshell;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class Compiler {
	static Object javacLock = new Object();
	protected CompilationContext cctx;

	protected ClassInfo classInfo;

	protected Options options;

	protected ErrorHandler errorHandler;
	
	protected IGenerator generator;

	public void init(CompilationContext cctx) {
		this.cctx = cctx;
		this.options = cctx.getOptions();
	}

	protected void generateJava() throws Exception {
		// Must be set before the generator is constructed, because the generator reads it back
		// through getClassInfo.
		classInfo = new ClassInfo(new BeanRepository(cctx.getClassLoader()),cctx.getUniqueUri());

		String javaFileName = cctx.getTargetJavaFileName();

		Writer writer = null;


		String javaEncoding = cctx.getOptions().getJavaEncoding();
		OutputStreamWriter internalOSW = null;

		// Opening the stream creates or truncates the target file; the encoding comes from
		// options, UTF8 by default in EmbeddedOptions.
		internalOSW = new OutputStreamWriter(new FileOutputStream(
				javaFileName), javaEncoding);

		writer = new Writer(new PrintWriter(internalOSW));
		cctx.setWriter(writer);

		// The generator is created anew for each run, so it always writes through the writer
		// opened above.
		generator = null;
		if (generator == null) {
			Class genClazz = null;
			Constructor constructor;
			try {
				genClazz = Class.forName(this.options.getGeneratorClass());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				throw e;
			}
			try {
				// The generator class must declare a constructor taking exactly (Writer,
				// Compiler). Any lookup or construction failure is printed and rethrown unchanged.
				constructor = genClazz.getDeclaredConstructor(new Class[] {
						Writer.class, Compiler.class });
			} catch (SecurityException e) {
				e.printStackTrace();
				throw e;
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				throw e;
			}
			try {
				generator =(IGenerator) constructor.newInstance(new Object[] {
						writer, this });
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				throw e;
			} catch (InstantiationException e) {
				e.printStackTrace();
				throw e;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				throw e;
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				throw e;
			}
		}


		try {
			
			generator.generator();
			writer.close();
			writer = null;
			this.cctx.setWriter(null);
		}
		catch (IOException ex) {
		} catch (Exception ex) {
			// Closed before the delete so the file is no longer held open.
			if (writer != null) {
				try {
					writer.close();
					writer = null;
				} catch (IOException ioe) {
				}
			}

			// a failed generation leaves no partial source file behind
			new File(javaFileName).delete();
			throw ex;

		} finally {
			if (writer != null) {
				try {
					writer.close();
					writer = null;
				} catch (IOException ioe) {
				}
			}

		}
	}

	protected abstract void generateClass() throws ScriptShellException;

	public void compile() throws ScriptShellException, Exception {
		compile(true);
	}

	public void compile(boolean compileClass) throws ScriptShellException,
			Exception {
		// Created on the first compile and kept for later runs.
		if (errorHandler == null) {
			errorHandler = new ErrorHandler();
		}
		try {
			generateJava();
			if (compileClass) {
				generateClass();
			}
		} finally {
			// Cleared after every run so no ClassInfo outlives its compilation; a writer still
			// open after a failure is closed here as well.
			classInfo = null;
			if (this.cctx.getWriter() != null) {
				this.cctx.getWriter().close();
				this.cctx.setWriter(null);
			}
		}
	}


	public boolean isOutDated() {
		return isOutDated(true);
	}

	public boolean isOutDated(boolean checkClass) {
		// Always true here, so every compile through CompilationContext regenerates and
		// recompiles.
		return true;
	}

	public CompilationContext getCompilationContext() {
		return cctx;
	}

	public ClassInfo getClassInfo() {
		return classInfo;
	}
}
