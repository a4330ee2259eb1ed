/*
 * Wraps one compiled script class. service() compiles through its CompilationContext while holding
 * this object's lock, then returns an instance. While reload is true, each getInstance call loads
 * the class again and creates a new instance. setReload(false) keeps the cached one.
 */
package com.peldelia.workflow.commons.scriptshell;

public class ScriptShellWrapper {
    private Object instance;

    private Class targetClass;

    private Options options;

    private CompilationContext ctx;

    private String uniqueUri;

    private boolean reload = true;


    public ScriptShellWrapper(ScriptRuntimeContext srtctx,
            Options options, String uniqueUri) {
        this.options = options;
        this.uniqueUri = uniqueUri;

        this.ctx = new CompilationContext(srtctx,this, options, uniqueUri);
    }

    public Object service() throws ScriptShellException,Exception {
        // 同步编译后返回表达式实例
        try {
        	synchronized (this) {
        	    ctx.compile();
        	}
            return getInstance();
        } catch(ScriptShellException e1){
        	throw e1;
        }catch (Exception e2) {
        	throw e2;
        }
    }

    /**
     * Loads and instantiates under the same lock. If the class cannot be instantiated, the error
     * is printed and the cached instance becomes null.
     */
    public Object getInstance() throws ScriptShellException {
        if (reload) {
            synchronized (this) {
            	Object _instance = null;
                try {
                	targetClass = ctx.load();
                	_instance = targetClass.newInstance();
                } catch (IllegalAccessException ex1) {
                    ex1.printStackTrace();
                } catch (InstantiationException ex) {
                    ex.printStackTrace();
                } 
                instance = _instance;
            }
        }
        return instance;
    }

    public CompilationContext getCompilationContext() {
        return ctx;
    }

    public void setReload(boolean reload) {
        this.reload = reload;
    }
}
