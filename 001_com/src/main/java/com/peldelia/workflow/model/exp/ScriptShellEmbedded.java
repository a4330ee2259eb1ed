/*
 * Builds a script runtime for one process definition and its data fields, then evaluates
 * transition scripts between pairs of activities as boolean expressions. The constructor loads an
 * options class by reflection and wraps a ScriptShellContext in a ScriptRuntimeContext. Each call
 * to service writes the activity ids and script code into that shared context, derives a cache key
 * from it, and reuses or creates a ScriptShellWrapper for that key. Because the context is changed
 * on every call, service holds the instance lock.
 */
package com.peldelia.workflow.model.exp;

import com.peldelia.workflow.commons.scriptshell.Options;
import com.peldelia.workflow.commons.scriptshell.ScriptRuntimeContext;
import com.peldelia.workflow.commons.scriptshell.ScriptShellContext;
import com.peldelia.workflow.commons.scriptshell.ScriptShellException;
import com.peldelia.workflow.commons.scriptshell.ScriptShellWrapper;
import com.peldelia.workflow.model.definition.RelativeDataField;

public class ScriptShellEmbedded {

	private Options options;
	private ScriptRuntimeContext srtctx;
	
	public ScriptShellEmbedded(String processDefName, RelativeDataField[] dataFields) {
	    // 创建运行环境，并且加载运行态数据。
	    String optionsName = "com.peldelia.workflow.commons.scriptshell.EmbeddedOptions";
	    try{
	        ClassLoader loader = Thread.currentThread().getContextClassLoader();
	        // The class is loaded through the thread context class loader. If loading or
	        // instantiation fails, the stack trace is printed and options stays null, and that
	        // null is still passed to the runtime context below.
	        Class optionClass = loader.loadClass(optionsName);
	        this.options = (Options) optionClass.newInstance();
	    }catch(Throwable e){
	        e.printStackTrace();
	    }
	      
		ScriptShellContext ssctx = new ScriptShellContext();
		ssctx.setProcessDefName(processDefName);
		ssctx.setDataFields(dataFields);
		
		this.srtctx = new ScriptRuntimeContext(ssctx, options);
	}
	
    public synchronized BooleanExpression service(String fromActId, String toActId, String scriptCode) throws ScriptShellException {
        // The key is processDefName#fromActId#toActId; for example, process "p" with from "a1" and
        // to "a2" gives "p#a1#a2". The script code is not part of the key, so later calls for the
        // same pair find the wrapper created first.
        String uniqueUri = this.getUniqueUri(fromActId, toActId, scriptCode);

        ScriptShellWrapper wrapper = srtctx.getWrapper(uniqueUri);
        if(wrapper == null){
            synchronized(this){
                wrapper = srtctx.getWrapper(uniqueUri);
                if(wrapper == null){
                    wrapper = new ScriptShellWrapper(srtctx, options, uniqueUri);
                    srtctx.addWrapper(uniqueUri, wrapper);
                }
            }
        }

        try{
            // Any failure, including a result that is not a BooleanExpression, is rethrown as
            // ScriptShellException.
            return (BooleanExpression) wrapper.service();
        }catch(Exception e){
            throw new ScriptShellException(e);
        }
    }

    /**
     * This writes the activity ids and script code into the shared script context as a side
     * effect, so it is only called while holding the instance lock.
     */
    private String getUniqueUri(String fromActId, String toActId, String scriptCode) {
        // 设置action对应的脚本
        srtctx.getScriptShellContext().setFromActID(fromActId);
        srtctx.getScriptShellContext().setToActID(toActId);
        srtctx.getScriptShellContext().setScriptCode(scriptCode);
        
        String uniqueUri = srtctx.getScriptShellContext().getProcessDefName() + "#" + srtctx.getScriptShellContext().getFromActID() + "#" + srtctx.getScriptShellContext().getToActID();
        return uniqueUri;
    }
	
	public int getScriptCount() {
		return this.srtctx.getExprCount();
	}

}
