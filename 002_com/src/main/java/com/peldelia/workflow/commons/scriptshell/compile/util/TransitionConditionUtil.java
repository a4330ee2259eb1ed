/*
 * Compiles a transition's complex condition once and stores the BooleanExpression on the
 * TransitionCondition for later calls. The null check is repeated under one static lock, and each
 * compile uses a new ScriptShellEmbedded built from the owning process's id and data fields.
 */
package com.peldelia.workflow.commons.scriptshell.compile.util;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.scriptshell.compile.ScriptShellEmbedded;
import com.peldelia.workflow.model.WFDefinitionException;
import com.peldelia.workflow.model.definition.RelativeDataField;
import com.peldelia.workflow.model.definition.TransitionCondition;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.exp.BooleanExpression;

import java.util.List;

public class TransitionConditionUtil {
	private static Object obj = new Object();
	
	public static BooleanExpression getComplexBooleanExp(TransitionCondition tc) throws WFDefinitionException {
		if (tc.getComplexBooleanExp() == null ) {
			synchronized (obj) {
				if (tc.getComplexBooleanExp() == null) {
					WFProcess process = tc.getTransition().getProcess();
					if(process==null){
						// This is thrown outside the try, so it reaches the caller unwrapped.
						throw new WFDefinitionException("process object is null");
					}
					List<RelativeDataField> rdList = process.getRelativeDataFields();
					RelativeDataField[] rds = new RelativeDataField[rdList.size()];
					rdList.toArray(rds);
					try {
						ScriptShellEmbedded embeddedShell = new ScriptShellEmbedded(
								process.getId(),rds);
						tc.setComplexBooleanExp(
								embeddedShell.service(tc.getTransition().getFrom(),
										tc.getTransition().getTo(),tc.getComplexExpressionValue()));
					} catch (Throwable e) {
						// Any failure is printed and rethrown as WFRuntimeException, and the
						// expression stays null, so the next call compiles again.
						e.printStackTrace();
						throw new WFRuntimeException(e);
					}

				}
			}
		}
		return tc.getComplexBooleanExp();
	}
	
	
}
