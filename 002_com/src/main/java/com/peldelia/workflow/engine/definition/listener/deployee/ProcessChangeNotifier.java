/*
 * Composite notifier that forwards each insert, update or delete call, with the same arguments, to
 * every registered notifier in registration order; with none registered each call does nothing.
 * getNotifyList hands out the live list so the holder can add, remove and clear entries in place.
 */
package com.peldelia.workflow.engine.definition.listener.deployee;

import com.allavan.workflow.data.WFProcessDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProcessChangeNotifier implements IProcessChangeNotifier {

	private List<IProcessChangeNotifier>notifierList = new ArrayList<>();
	 
	@Override
	public void notifyDeleteProcess(WFProcessDefine define, Map option) {
		for (IProcessChangeNotifier notifier :notifierList){
			notifier.notifyDeleteProcess(define, option);
		}
	}
	@Override
	public void notifyInsertProcess(WFProcessDefine define, String processDefinition, Map option) {
		for (IProcessChangeNotifier notifier :notifierList){
			notifier.notifyInsertProcess(define, processDefinition, option);
		}
	}
	@Override
	public void notifyUpdateProcess(WFProcessDefine define, String processDefinition, Map option) {
		for (IProcessChangeNotifier notifier :notifierList){
			notifier.notifyUpdateProcess(define, processDefinition, option);
		}
	}
	 
	 
	public List<IProcessChangeNotifier> getNotifyList() {
		return notifierList;
	}
	 
	 
}
