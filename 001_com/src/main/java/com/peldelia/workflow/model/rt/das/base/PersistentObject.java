package com.peldelia.workflow.model.rt.das.base;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.ServiceFactory;

import commonj.sdo.DataObject;

/**
 * is the every dataobject's root Class.
 */
public abstract class PersistentObject {

	private boolean persistent = false;
	
	private boolean proxy = false;

	private Object timestamp = null;
	/**
	 * is in optimistic lock if true .
	 */
	private boolean inOptimisticLock;
	public final static String TIMESTAMP_FIELD_NAME = "timestamp";
	
	/**
	 * Changes are logged only for objects that are both cached and persistent. New, unsaved
	 * objects record nothing.
	 */
	public void logUpdate(String aAttrName, Object oldValue, Object newValue) {
		PersistentObject po = this;
		if (inCache && persistent) {
			ServiceFactory.getInstancePool().getObjectLogList().addUpdObjectLog(po,
							aAttrName, oldValue, newValue);
		}	

	}
	
	public boolean isInCache() {

		return inCache;
	}

	public void setInCache(boolean inCache) {
		this.inCache = inCache;
	}

	/**
	 * is a object that will be attach to a optmistic db session top object
	 */
	protected boolean inCache = false;

    /**
     * convenience method of getting timestamp
     */
    public Object getTimestamp() {
        return timestamp;
    }


	/**
	 * is in optimistic lock if true .
	 */
	public boolean isInOptimisticLock() {
		return inOptimisticLock;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public boolean isProxy() {
		return proxy;
	}

	public void setInOptimisticLock(boolean inOptimisticLock) {
		this.inOptimisticLock = inOptimisticLock;
	}

	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	public void setProxy(boolean proxy) {
		this.proxy = proxy;
	}

	public void setTimestamp(Object timestamp) {
		this.timestamp = timestamp;
	}

	public abstract Object getKeyValue();
	
    /**
     * This field is never read here; the log list is always fetched from ServiceFactory.
     */
    private static IWFInstancePool   instancePool = null;

	public abstract WFUserObject getUserObject();
	
	public abstract DataObject convert2DataObject();

}
