package com.peldelia.workflow.service.timer;

import com.allavan.workflow.data.WFActivityInst;
import com.allavan.workflow.data.WFProcessInst;
import com.allavan.workflow.data.WFWorkItem;

/**
 * Description: 获取某个时限ID所属当前对象类型的数据{@link TimeLimitContext.TimeLimitType}<br>
 */
public interface TimeLimitContext {
	/**
	 * Description: 时限相关操作的对象类型<br>
	 */
	public enum TimeLimitType {
		PROCINST,
		WORKITEM;
	}

	/**
	 * 
	 * @return 返回时限相关操作的一些对象类型
	 * TimeLimitType
	 */
	public TimeLimitType getTimeLimitType();

	
	/**
	 * 
	 * @return WFProcessInst 当前流程实例
	 * 
	 */
	public WFProcessInst getCurrentProcessInst();

	
	/**
	 * 
	 * @return WFWorkItem 获取当前的工作项实例
	 * 
	 */
	public WFWorkItem getCurrentWFWorkItem();

	
	/**
	 * 
	 * @return WFActivityInst 获取当前的活动实例
	 * 
	 */
	public WFActivityInst getCurrentWFActivityInst();

	/**
	 * 
	 * @return 计算器的UUID
	 * 
	 */
	public String getCalculatorUUID();

}
