/*
 * Keeps an ordered log of object changes for one TransactionEntity: property updates, inserts and
 * deletes. Each add makes sure a transaction is bound through the instance pool service, then
 * passes the entry to the listeners registered for that change kind. It then appends the entry
 * and, when change notification is on, forwards it to the entity's registered synchronization.
 * While the rolling-back flag is set, adds are ignored. On clear, every listener is told before
 * the entries are dropped.
 */
package com.peldelia.workflow.model.rt.das.base;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.commons.utility.ReverseIterator;
import com.peldelia.workflow.service.das.model.notify.IObjectLogList;
import com.peldelia.workflow.service.das.model.notify.ObjectLog;
import com.peldelia.workflow.service.das.model.notify.ObjectLogListListener;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ObjectLogList implements IObjectLogList{
	/**
	 * Entries stay in insertion order, so iterator yields the oldest first and reverseIterator the
	 * newest first.
	 */
	LinkedList  list = new LinkedList();	
	private TransactionEntity entity;
	boolean isRollingBack = false;
	boolean notifyChange = false;
	
	/**
	 * Each listener list stays null until the first registration of its kind; add and clear check
	 * for null, so a kind with no listeners is skipped.
	 */
	List insertLsns = null;
	List updateLsns = null;
	List deleteLsns = null;
	public void registeInsertListener(ObjectLogListListener oll){
		if(insertLsns==null){
			insertLsns = new ArrayList(2);
		}
		insertLsns.add(oll);
	}
	public void registeUpdateListener(ObjectLogListListener oll){
		if(updateLsns==null){
			updateLsns = new ArrayList(2);
		}
		updateLsns.add(oll);
	}
	public void registeDeleteListener(ObjectLogListListener oll){
		if(deleteLsns==null){
			deleteLsns = new ArrayList(2);
		}
		deleteLsns.add(oll);
	}
	
	public ObjectLogList(TransactionEntity entity) {
		this.entity = entity;
	}
	public void setNotifyChange(boolean b){
		notifyChange = b;
	}
	public boolean getNotifyChange() {
		return notifyChange;
	}
	/**
	 * @see IObjectLogList#toString()
	 */
	public String toString() {
		return list.toString();
	}	
	/**
	 * @see IObjectLogList#addUpdObjectLog
	 */
	public void addUpdObjectLog(Object obj, String property, Object oldValue, Object newValue) {
		// While rolling back, nothing is recorded and no listener or synchronization is called.
		if(isRollingBack) {
			return;
		}
    	// With no transaction bound yet, the instance pool service is asked to bind one before the
    	// entry is built and dispatched.
    	if(entity.getBindedTrans()==null) {
    		IWFInstancePool instPoolService = (IWFInstancePool) WFServiceFactory.
    		                                                                    getService(IWFInstancePool.class);
    		instPoolService.bindTransaction();    		
    	}
		ObjectLog objLog = new ObjectLog(obj,property,oldValue,newValue);
		// Listeners see the entry before it is appended, so size() called from within toAdd does
		// not count it yet.
		List lsns = updateLsns;
		if(lsns!=null){
			for(int i=0;i<lsns.size();i++){
				((ObjectLogListListener)lsns.get(i)).toAdd(objLog,this);
			}
		}
		list.add(objLog);
		if(notifyChange){
			// The synchronization comes from the entity; TransactionEntity.bindTrans sets it in
			// the same call that sets this flag.
			entity.getRegisteredSync().changed(objLog);
		}
	}
	/**
	 * @see IObjectLogList#addInsOrDelObjectLog
	 */
	public void addInsOrDelObjectLog(Object obj,byte logType){
		if(isRollingBack) {
			return;
		}
		if(entity.getBindedTrans()==null) {
			IWFInstancePool instPoolService = (IWFInstancePool) WFServiceFactory.
                                                                                getService(IWFInstancePool.class);
			instPoolService.bindTransaction();    		
		}
		ObjectLog objLog = new ObjectLog(obj,logType);
		// logType 0 is an insert, anything else a delete
		List lsns = (logType == 0)?insertLsns:deleteLsns;
		if(lsns!=null){
			for(int i=0;i<lsns.size();i++){
				((ObjectLogListListener)lsns.get(i)).toAdd(objLog,this);
			}
		}
		list.add(objLog);
		if(notifyChange){
			entity.getRegisteredSync().changed(objLog);
		}
	}
	
	/**
	 * A listener registered for several kinds gets toClear once per kind. All listeners run before
	 * list.clear(), so they can still read the entries.
	 */
	public void clear(){
		List lsns = insertLsns;
		if(lsns!=null){
			for(int i=0;i<lsns.size();i++){
				((ObjectLogListListener)lsns.get(i)).toClear(this);
			}
		}
		lsns = updateLsns;
		if(lsns!=null){
			for(int i=0;i<lsns.size();i++){
				((ObjectLogListListener)lsns.get(i)).toClear(this);
			}
		}
		lsns = deleteLsns;
		if(lsns!=null){
			for(int i=0;i<lsns.size();i++){
				((ObjectLogListListener)lsns.get(i)).toClear(this);
			}
		}
		list.clear();
	}
	/**
	 * @see IObjectLogList#size
	 */
	public int size() {
		return list.size();
	}

	/**
	 * @see IObjectLogList#iterator()
	 */
	public Iterator iterator() {
		return list.iterator();
	}
	
	/**
	 * @see IObjectLogList#reverseIterator()
	 */
	public Iterator reverseIterator() {		
		return ReverseIterator.getReverseIterator(list);
	}
	public boolean isRollingBack() {
		return isRollingBack;
	}
	public void setRollingBack(boolean isRollingBack) {
		this.isRollingBack = isRollingBack;
	}
}
