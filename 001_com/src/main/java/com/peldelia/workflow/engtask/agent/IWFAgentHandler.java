package com.peldelia.workflow.engtask.agent;

/**
* <p>描述：IWFAgentHandler接口，定义了 新建、修改、删除委托 的前置处理、后置处理接口</p >
* <p>文件名称：IWFAgentHandler.java</p >
*/
public interface IWFAgentHandler {

	/**
	 * 新建委托前，调用此方法，可在此实现自定义逻辑
	 * 前置处理接口
	 */
	public void beforeCreateAgent();

	/**
	 * 新建委托后，调用此方法，可在此实现自定义逻辑
	 * 后置处理接口
	 */
	public void afterCreateAgent();

	/**
	 * 修改委托前，调用此方法，可在此实现自定义逻辑
	 * 前置处理接口
	 */
	public void beforeModifyAgent();

	/**
	 * 修改委托后，调用此方法，可在此实现自定义逻辑
	 * 后置处理接口
	 */
	public void afterModifyAgent();

	/**
	 * 删除委托前，调用此方法，可在此实现自定义逻辑
	 * 前置处理接口
	 */
	public void beforeDeleteAgent();

	/**
	 * 删除委托后，调用此方法，可在此实现自定义逻辑
	 * 后置处理接口
	 */
	public void afterDeleteAgent();

	/**
	*
	* <p>描述：定义的接口方法</p >
	*/
	public enum method {
		/**
		 * The constant names match the handler methods one to one; WFAgentHandlerProvider.invoke
		 * switches on them, so a new constant needs a new interface method and a new case there.
		 */
		beforeCreateAgent, afterCreateAgent, beforeModifyAgent, afterModifyAgent, beforeDeleteAgent, afterDeleteAgent
	};
}
