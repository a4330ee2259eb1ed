/*
 * Provides a do-nothing method for operations that need no real call.
 */
package com.peldelia.workflow.service.application;

/**
 * BPS缺省操作实现类，用于不需要实际调用操作的实现。
 *
 */
public class BPSOperationNullImpl {
	public void defaultMethod(){
		return;
	}
}
