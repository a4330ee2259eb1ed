/*
 * Holds one expression, identified by its unique URI, and owns the CompilationContext built for
 * it. service compiles while holding this wrapper's monitor and then returns the loaded instance.
 */
package com.peldelia.workflow.commons.scriptshell;

import com.peldelia.workflow.model.exp.BooleanExpression;

public class ScriptShellWrapper {

	private BooleanExpression theBooleanExpression;
	
	private Class targetClass;

	private Options options;

	private CompilationContext ctx;

	private String uniqueUri;

	/**
	 * Starts true and is never cleared here, so every getBooleanExpression call loads and
	 * instantiates again until setReload(false) is called.
	 */
	private boolean reload = true;

	public ScriptShellWrapper(ScriptRuntimeContext srtctx, Options options, String uniqueUri) {
		this.options = options;
		this.uniqueUri = uniqueUri;
		ctx = new CompilationContext(srtctx, this, options, uniqueUri);
	}

	public BooleanExpression service() throws ScriptShellException, Exception {
		try {
			synchronized (this) {
				ctx.compile();

			}
			return getBooleanExpression();
		} catch ( ScriptShellException e1 ) {
			throw e1;
		} catch ( Exception e2 ) {
			throw e2;
		}
	}

	public BooleanExpression getBooleanExpression() throws ScriptShellException {
		if ( reload ) {
			synchronized (this) {
				BooleanExpression _instance = null;

				try { // 加载并且实例化编译后的类
					targetClass = ctx.load();
					// On IllegalAccessException or InstantiationException the trace is printed and
					// the stored expression becomes null.
					_instance = (BooleanExpression) targetClass.newInstance();
				} catch ( IllegalAccessException ex1 ) {
					ex1.printStackTrace();
				} catch ( InstantiationException ex ) {
					ex.printStackTrace();
				}
				theBooleanExpression = _instance;

			}
		}

		return theBooleanExpression;
	}

	public CompilationContext getCompilationContext() {
		return ctx;
	}

	public void setReload(boolean reload) {
		this.reload = reload;
	}

}
