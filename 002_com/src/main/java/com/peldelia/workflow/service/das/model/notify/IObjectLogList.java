/*
 * Declares a per-transaction change log for persistent objects, recording updates with property,
 * old and new values and inserts or deletes by type, with per-kind listeners, a notification flag,
 * a rollback flag, and forward or reverse iteration.
 */
package com.peldelia.workflow.service.das.model.notify;

import java.util.Iterator;

/**
 * T事务内的PersistentObject的变动日志记录接口
 * 
 * 
 */
public interface IObjectLogList {

	public void registeInsertListener(ObjectLogListListener listener);
	
	public void registeUpdateListener(ObjectLogListListener listener);

	public void registeDeleteListener(ObjectLogListListener listener);
	
	public void setNotifyChange(boolean o);
	
	public boolean getNotifyChange();
	
	public String toString();
	
	public void addUpdObjectLog(Object obj,String property,Object oldValue,Object newValue);
	
	public void addInsOrDelObjectLog(Object obj,byte logType);
	
	public void clear();
	
	public int size();
	
	public Iterator iterator();
	
	public Iterator reverseIterator();
	
	boolean isRollingBack();
	
	void setRollingBack(boolean rollBack);
}
