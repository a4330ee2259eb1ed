/*
 * Contract for being told when a process definition is inserted, updated or deleted; INSTANCE is
 * the shared fan-out notifier from the holder, and callers put the definition in the option map
 * under KEY_DEFINE_OBJECT.
 */
package com.peldelia.workflow.engine.definition.listener.deployee;

import com.allavan.workflow.data.WFProcessDefine;

import java.util.Map;

public interface IProcessChangeNotifier {

	public static IProcessChangeNotifier INSTANCE = ProcessChangeNotifierHolder.INSTANC.getProcessChangNotifier();    

	public static String KEY_DEFINE_OBJECT = "process-object";
	

	public void notifyInsertProcess(WFProcessDefine define, String processDefinition, Map option) ;

	public void notifyUpdateProcess(WFProcessDefine define, String processDefinition, Map option) ;

	public void notifyDeleteProcess(WFProcessDefine define, Map option) ;
 
}
