/*
 * Holds per-thread engine context: one instance is bound to each thread through a static
 * ThreadLocal, created lazily by current() and dropped by clear(). Besides its own map entries, it
 * carries an appointed datasource name, a session handle and an all-tenant flag. Tenant and token
 * lookups read the user object reached through DataContextService.current(), and multi-tenancy
 * comes from WFConfigurationHelper on each call. Because the state is per thread, values set on
 * one thread are never seen on another.
 */
package com.peldelia.workflow.api.engine;

import com.allavan.data.datacontext.DataContextService;
import com.allavan.data.datacontext.IMUODataContext;
import com.allavan.data.datacontext.IUserObject;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.utility.StringUtil;

import java.util.HashMap;

public class EngineContextManager extends HashMap {

	/**
	 * A plain ThreadLocal, not an InheritableThreadLocal, so threads started from this one begin
	 * without a context.
	 */
	protected static ThreadLocal<EngineContextManager> _currentContext = new ThreadLocal<EngineContextManager>();

	/**
	 * Only stored and returned here; it stays null until setAppointedDatasource is called.
	 */
	private String appointedDatasource = null;

	/**
	 * Stays null until setWFSessionHandle is called on this thread's context.
	 */
	private WFSessionHandle sessHandle = null;

	public String getAppointedDatasource() {
		return appointedDatasource;
	}

	public void setAppointedDatasource(String appointedDatasource) {
		this.appointedDatasource = appointedDatasource;
	}
	
	/**
	 * When set, tenant lookups return null (no tenant restriction).
	 */
	private boolean allTenant = false;
	
	/**
	 * Lazily creates and binds a context, so callers never get null; two calls on the same thread
	 * return the same object until clear() runs.
	 */
	public static EngineContextManager current() {
		EngineContextManager context = _currentContext.get();
		if (context == null) {
			context = new EngineContextManager();
			_currentContext.set(context);
		}
		return context;
	}

	/**
	 * Drops the context bound to the current thread.
	 */
	public void clear() {
		// Removes the calling thread's binding whatever instance this is called on; the next
		// current() builds a fresh context with every field back to its default.
		_currentContext.remove();
	}

	/**
	 * Reads TENANT_TOKEN through the user object's get(), not its attributes map, and returns it
	 * as a string via String.valueOf; null when there is no user object or no value.
	 */
	public String getToken() {
		Object value = null;
		IUserObject userObject = getUserObject();
		if (userObject != null) {
			value = userObject.get("TENANT_TOKEN");
		}
		if (value != null) {
			return String.valueOf(value);
		}
		return null;
	}

	/**
	 * Returns the tenant ID of the current user when multi-tenancy is enabled.
	 * 
	 * @return the tenant ID, or null if multi-tenancy is off or all tenants are allowed
	 */
	public String getTenantID() {
		
		// Checked before the configuration, so the all-tenant flag wins even when multi-tenancy is
		// on.
		if (allTenant) {
			return null;
		}

		String tid = null;
		boolean isMulti = WFConfigurationHelper.retrieveWFConfiguration().isMultiTenancy();
		if (isMulti) {
			IUserObject userObj = getUserObject();
			if (userObj != null) {
				// The cast requires the attribute to be a String; any other type throws
				// ClassCastException.
				tid = (String) userObj.getAttributes().get("TENANT_ID");
			}
			// Reached only in multi-tenant mode, so a missing user object or tenant ID is an error
			// there but gives null when multi-tenancy is off.
			if (StringUtil.isNull(tid)) {
				throw new WFRuntimeException("Tenant ID can't be null");
			}
			return tid;
		}
		return null;
	}

	/**
	 * Like {@link #getTenantID()}, but returns null instead of throwing when no tenant ID is found.
	 */
	public String getTenantIDSilence() {
		
		if (allTenant) {
			return null;
		}

		String tid = null;
		boolean isMulti = WFConfigurationHelper.retrieveWFConfiguration().isMultiTenancy();
		if (isMulti) {
			IUserObject userObj = getUserObject();
			if (userObj != null) {
				tid = (String) userObj.getAttributes().get("TENANT_ID");
			}
		}
		return tid;
	}

	/**
	 * Walks DataContextService.current(), then its MUO data context, then its user object,
	 * returning null at the first missing link instead of throwing.
	 */
	public IUserObject getUserObject() {
		DataContextService current = DataContextService.current();
		if (current == null) {
			return null;
		}
		IMUODataContext muoDataContext = current.getMUODataContext();
		if (muoDataContext == null) {
			return null;
		}
		IUserObject userObj = muoDataContext.getUserObject();
		return userObj;
	}
	
	/**
	 * Affects only the calling thread's context, and stays set until reset or until clear()
	 * discards the context.
	 */
	public void setAllTenant(boolean isAllTenant) {
		this.allTenant = isAllTenant;
	}

	public WFSessionHandle getWFSessionHandle() {
		return this.sessHandle;
	}

	public void setWFSessionHandle(WFSessionHandle sessHandle) {
		this.sessHandle = sessHandle;
	}
	
}
