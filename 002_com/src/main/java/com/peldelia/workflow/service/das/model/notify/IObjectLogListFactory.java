/*
 * Declares a single accessor that returns an IObjectLogListFactory instance.
 */
package com.peldelia.workflow.service.das.model.notify;

/**
 * IObjectLogList相关的工厂接口
 * 
 * 
 */
public interface IObjectLogListFactory {	
	public IObjectLogListFactory getFactory();
}
