package com.peldelia.workflow.service.das.model.notify;

/**
 * ObjectLogList的对PersistentObject改变的回调接口
 *
 * 
 */
public interface ObjectLogListListener {
	/**
	 * Receives each new log together with the list it is being added to.
	 */
	public void toAdd(ObjectLog newlog, IObjectLogList list);
	public void toClear(IObjectLogList list);
}
