/*
 * Base for the invocation contexts, holding only the extension-attribute map required by
 * IInvokeContext; the map is null until setExtAttributes is called and is stored by reference.
 */
package com.peldelia.workflow.service.application;

import java.util.Map;

/**
 * 调用工具应用（调用Java应用或调用服务应用）的参数内容封装类，持有调用所需要的应用信息、数据上下文信息、引擎传递的其它参数信息、以及返回结果信息、工具容错处理的策略。
 * 
 * <p>
 * 该类及其实现类的对象信息由真实执行工具功能的调用者负责创建、获取、更新和传递。
 */
public abstract class AbstractInvokeContext implements IInvokeContext {
	/**
	 * 拓展属性的Map结构
	 */
	private Map<Object, Object> extAttributes;

	public AbstractInvokeContext() {
	}

	public Map<Object, Object> getExtAttributes() {
		return this.extAttributes;
	}

	public void setExtAttributes(Map<Object, Object> attributes) {
		this.extAttributes = attributes;
	}
}
