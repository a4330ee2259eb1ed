/*
 * Holds named values per thread so that validators can share them during a validation run. Each
 * thread gets its own instance through current(). The attribute map is created on the first set,
 * so a read before any set returns null.
 */
package com.peldelia.workflow.process.service.def.validate;

import java.util.HashMap;

/**
 * 流程验证上下文
 */

public class WFValidateContext {
	
	private WFValidateContext() {}
	
	public static final String KEY_RELATIVEDATA_VARNAMES = "-relative-var-name";
	
	public static final String KEY_RELATIVEDATA_COLLECTION = "-relative-collection";

	public static final String KEY_PROCESS = "-wf-process";
	
	public static final String KEY_ACTIVITY = "-wf-activity";
	
	/**
	 * Nothing here removes a thread's instance or its attributes, so values stay until a later set
	 * on the same thread overwrites them.
	 */
	private static ThreadLocal<WFValidateContext> local = new ThreadLocal<WFValidateContext>() {

		@Override
		protected WFValidateContext initialValue() {
			return new WFValidateContext();
		}
		
	};
	
	public static WFValidateContext current() {
		WFValidateContext context = local.get();
		return context;
	}
	
	private HashMap<String, Object> attributes = null;
	
	public Object getAttributes(String key) {
		if (this.attributes == null) {
			return null;
		}
		return this.attributes.get(key);
	}
	
	public void setAttributes(String key, Object value) {
		if (this.attributes == null) {
			this.attributes = new HashMap<String, Object>();
		}
		this.attributes.put(key, value);
	}
	
}
