/*
 * Public entry for adding a notifier to the shared composite or emptying its whole list, both
 * through the package-private holder.
 */
package com.peldelia.workflow.engine.definition.listener.deployee;

public class ProcessChangeNotifierRegister {
	
	public static void registerProcessChangNotifier( IProcessChangeNotifier notifier){
		ProcessChangeNotifierHolder.INSTANC.addProcessChangNotifier(notifier);
	}
	public static void unRegisterAllProcessChangNotifier( ){
		ProcessChangeNotifierHolder.INSTANC.clearNotifierList();
	}

}
