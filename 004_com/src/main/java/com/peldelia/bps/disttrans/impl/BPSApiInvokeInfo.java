/*
 * Records one API invoke made inside a distributed transaction so that it can be serialized and
 * stored. It keeps the invoke's identity, owner, state and times, and a map of named extra values.
 * All fields are plain values with no checks.
 */
package com.peldelia.bps.disttrans.impl;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * BPS API调用信息: the transaction it belongs to, its ID, the user and tenant, the invoke itself,
 * its state and time, its compensation state and the extended attributes stored with it.
 */
public class BPSApiInvokeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Groups the invokes of one transaction; many infos can share one xid while each has its own
	 * invokeId.
	 */
	private String xid;

	private String invokeId;

	private String userId;

	private BPSApiInvoke invoke;

	/**
	 * A plain int; this class defines no allowed values, and compensateState works the same way.
	 */
	private int invokeState;

	private Date invokeTime;

	private int compensateState;

	private String tenantId;

	/**
	 * Created with the object, so the extra-attribute methods never meet a null map; every value
	 * put here must be Serializable, or serializing the info fails.
	 */
	private Map<String, Object> extAttributes = new HashMap<String, Object>();

	public String getXid() {
		return xid;
	}

	public void setXid(String xid) {
		this.xid = xid;
	}

	public String getInvokeId() {
		return invokeId;
	}

	public void setInvokeId(String invokeId) {
		this.invokeId = invokeId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public BPSApiInvoke getInvoke() {
		return invoke;
	}

	public void setInvoke(BPSApiInvoke invoke) {
		this.invoke = invoke;
	}

	public int getInvokeState() {
		return invokeState;
	}

	public void setInvokeState(int invokeState) {
		this.invokeState = invokeState;
	}

	public Date getInvokeTime() {
		return invokeTime;
	}

	public void setInvokeTime(Date invokeTime) {
		this.invokeTime = invokeTime;
	}

	public int getCompensateState() {
		return compensateState;
	}

	public void setCompensateState(int compensateState) {
		this.compensateState = compensateState;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	/**
	 * Returns null both for an unknown name and for a name stored with a null value.
	 */
	public Object getExtAttribute(String name) {
		return extAttributes.get(name);
	}

	public void putExtAttribute(String name, Object value) {
		extAttributes.put(name, value);
	}
}
