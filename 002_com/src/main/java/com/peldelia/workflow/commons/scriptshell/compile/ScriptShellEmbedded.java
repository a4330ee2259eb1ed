/*
 * Compiles and runs one transition's condition script for a single process definition and returns
 * it as a BooleanExpression. The constructor builds a runtime context from the process name and
 * data fields. service then writes the transition's ids and script into that context, derives a
 * key from them, and reuses or creates the wrapper cached under that key.
 */
package com.peldelia.workflow.commons.scriptshell.compile;

import com.peldelia.workflow.commons.scriptshell.Options;
import com.peldelia.workflow.commons.scriptshell.ScriptRuntimeContext;
import com.peldelia.workflow.commons.scriptshell.ScriptShellContext;
import com.peldelia.workflow.commons.scriptshell.ScriptShellException;
import com.peldelia.workflow.commons.scriptshell.ScriptShellWrapper;
import com.peldelia.workflow.model.definition.RelativeDataField;
import com.peldelia.workflow.model.exp.BooleanExpression;

public class ScriptShellEmbedded {

	private Options options;

	private ScriptRuntimeContext srtctx;

	public ScriptShellEmbedded(String processDefName,RelativeDataField[] dataFields) {
		String optionsName = "com.peldelia.workflow.commons.scriptshell.EmbeddedOptions";

		try {
			ClassLoader loader = Thread.currentThread()
					.getContextClassLoader();
			Class optionClass = loader.loadClass(optionsName);
			// If loading or instantiation fails, the error is only printed, options stays null,
			// and the context is still built with it.
			options = (Options) optionClass.newInstance();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		ScriptShellContext ssctx = new ScriptShellContext();
		ssctx.setProcessDefName(processDefName);
		ssctx.setDataFields(dataFields);
		srtctx = new ScriptRuntimeContext(ssctx,options);
	}
	

	public synchronized BooleanExpression service(String fromActId,String toActId,String scriptCode) throws ScriptShellException {
		
		// This call writes the ids and script into the shared context, and the synchronized method
		// keeps one thread's values from mixing with another's before the wrapper is made.
		String uniqueUri = getUniqueUri(fromActId,toActId,scriptCode);

		ScriptShellWrapper wrapper = srtctx.getWrapper(uniqueUri);
		if (wrapper == null) {
			synchronized (this) {
				wrapper = srtctx.getWrapper(uniqueUri);
				if (wrapper == null) {
					wrapper = new ScriptShellWrapper(srtctx,options, uniqueUri);
					srtctx.addWrapper(uniqueUri, wrapper);
				}
			}
		}

		try {
			// A failing script, or a result that is not a BooleanExpression, surfaces as
			// ScriptShellException.
			return (BooleanExpression) wrapper.service();
		} catch (Exception e) {
			throw new ScriptShellException(e);
		}
	}

	//ProcessDefName#fromActId#toActId
	private String getUniqueUri(String fromActId,String toActId,String scriptCode) {
		srtctx.getScriptShellContext().setFromActID(fromActId);
		srtctx.getScriptShellContext().setToActID(toActId);
		srtctx.getScriptShellContext().setScriptCode(scriptCode);
		// The key is name#from#to, for example "order#A1#A2". scriptCode is not part of it, so a
		// later call for the same pair with different code gets the first wrapper.
		String uniqueUri = srtctx.getScriptShellContext().getProcessDefName()+"#"+srtctx.getScriptShellContext().getFromActID()+"#"+srtctx.getScriptShellContext().getToActID();
		return uniqueUri;
	}
	
	public int getScriptCount() {
		return srtctx.getExprCount();
	}

}
