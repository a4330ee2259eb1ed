/*
 * Receives one property change of a PersistentObject together with its old and new values.
 */
package com.peldelia.workflow.service.das.model.notify;

/**
 * PersistentObject的改变通知类
 *
 */
public interface IPersistenceObjectChangeNotifier {
	public void changeNotify(PersistentObject persistentObj,String propName,Object oldValue,Object newValue);
}
