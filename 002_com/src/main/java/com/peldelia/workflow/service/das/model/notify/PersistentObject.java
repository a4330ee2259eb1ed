package com.peldelia.workflow.service.das.model.notify;

import com.allavan.workflow.data.WFUserObject;

import commonj.sdo.DataObject;

import java.io.Serializable;

/**
 * Root of every persistent entity of the engine. Attribute changes of an object that is both
 * cached and persistent are handed to the registered common change notifier, which records them
 * in the transaction's object log.
 */
public abstract class PersistentObject implements Serializable {

	/**
	 * Kept fixed so serialized objects stay readable after compatible class changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Same name as the timestamp property below.
	 */
	public final static String TIMESTAMP_FIELD_NAME = "timestamp";

	private boolean persistent = false;

	private boolean proxy = false;

	private Object timestamp = null;

	/**
	 * is in optimistic lock if true .
	 */
	private boolean inOptimisticLock;

	/**
	 * is a object that will be attach to a optmistic db session top object
	 */
	protected boolean inCache = false;

	/**
	 * Changes are logged only for objects that are both cached and persistent. New, unsaved
	 * objects record nothing.
	 */
	public void logUpdate(String aAttrName, Object oldValue, Object newValue) {
		if (inCache && persistent) {
			PersistenceConfig.getCommonNotifier().changeNotify(this, aAttrName, oldValue, newValue);
		}
	}

	public boolean isInCache() {
		return inCache;
	}

	public void setInCache(boolean inCache) {
		// Setting this alone starts no change logging; the object must also be marked persistent.
		this.inCache = inCache;
	}

	public Object getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Object timestamp) {
		this.timestamp = timestamp;
	}

	public boolean isInOptimisticLock() {
		return inOptimisticLock;
	}

	public void setInOptimisticLock(boolean inOptimisticLock) {
		this.inOptimisticLock = inOptimisticLock;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	public boolean isProxy() {
		return proxy;
	}

	public void setProxy(boolean proxy) {
		this.proxy = proxy;
	}

	/**
	 * ID of the process instance the object belongs to; a short (in-memory) process has a
	 * negative one. Objects bound to no process instance answer 0.
	 */
	public long getOwnerProcessInstID() {
		// Subclasses that belong to a process instance must override this; the base never reports
		// an owner.
		return 0;
	}

	public abstract Object getKeyValue();

	public abstract WFUserObject getUserObject();

	public abstract DataObject convert2DataObject();

}
