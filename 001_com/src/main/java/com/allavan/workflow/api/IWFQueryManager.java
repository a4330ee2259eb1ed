package com.allavan.workflow.api;

import com.peldelia.workflow.api.WFServiceException;

import commonj.sdo.DataObject;

import java.util.List;

/*
 * 一般查询管理器
 *
 */
public interface IWFQueryManager {

	/**
	 * 一般性代理人查询，可以针对多个条件进行查询
	 * @param queryCond DataObject：queryCond可以包含以下几个条件 <br>
	 * <pre>
	 * grantor    委托人 <br>
	 * agent      代理人 <br>
	 * identifier 代理标识 <br>
	 * begin      代理开始时间 <br>
	 * end        代理结束时间 <br>
	 * auth       代理权限：“所有权限”或“指定权限” <br>
	 * state      委托状态：有效或无效；0=无效，1=有效 <br>
	 * </pre>
	 * @return List<DataObject> 代理对象信息的列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public List<DataObject> queryAgents(DataObject queryCond)throws WFServiceException;

	/**
	 * 一般活动实例查询，可以针对多个条件进行查询
	 * @param queryCond DataObject：queryCond可以包含以下几个条件 <br>
	 * <pre>
	 * processInstID       流程实例ID <br>
	 * activityID          活动定义ID <br>
	 * TimeLimitCondition  时限条件；String: <br>
	 *                     N=无限、O=即将到达超时时间的节点、W=即将达到警告时间的节点 <br>
	 * activityInstID      活动实例ID <br>
	 * processID           流程定义ID <br>
	 * processName         流程定义名称 <br>
	 * packageName         流程包名称 <br>
	 * activityName        活动实例名称 <br>
	 * type                活动实例类型 int <br>
	 * state               活动实例状态 int <br>
	 * reserve             活动实例挂起标识 int <br>
	 * participant         当前参与者 <br>
	 * timeWarning         警告时间上限 <br>
	 * timeOut             超时时限 <br>
	 * createtime          创建时间 <br>
	 * atclaim             创建时间 <br>
	 * estart              预计开始时间 <br>
	 * estop               预计结束时间 <br>
	 * rstart              实际开始时间 <br>
	 * rstop               实际结束时间 <br>
	 * appMode             应用方式 <br>
	 * appRef              应用内容 <br>
	 * automode            自动执行 int <br>
	 * form                相关表单 <br>
	 * workitemID          相关工作项ID <br>
	 * finishReason        关闭原因 int <br>
	 * </pre>
	 * @param pageCond DataObject：分页查询条件
	 * @return List<DataObject> Activity信息的列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public List<DataObject> queryActivityInstances(DataObject queryCond, DataObject pageCond)throws WFServiceException;

	/**
	 * 一般流程定义查询，可以针对多个条件进行查询
	 * @param queryCond DataObject：queryCond可以包含以下几个条件（用于拼复合条件）
	 * <pre>
	 * processID    	流程ID，String类... 可以用"-1"或"!1"表示<>1 <br>
	 * processName   	流程名称  <br>
	 * processSN     	流程标识
	 * packageName   	流程包名称 String类... <br>
	 * state 			状态；Integer类或复合条件 <br>
	 * version       	版本；String类或复合条件 <br>
	 * timelimit        与日期相关的条件；Date类 <br>
	 * timewarning      与日期相关的条件；Date类 <br>
	 * prociconfile  	图标路径 String类，必须等于值或不等于值 <br>
	 * processtype   	流程类型 String类，必须等于值或不等于值 <br>
	 * trace         	流程跟踪类型 Integer类，必须等于值或不等于值 <br>
	 * biztype       	流程业务类型 String类，必须等于值或不等于值 <br>
	 * category         流程权限分类 String类，必须等于值或不等于值 <br>
	 * deployer         部署者（用户） String类，必须等于值或不等于值 <br>
	 * deploytime       部署时间：日期格式，必须是区间范围 <br>
	 * startparams   	启动参数 String类型，必须等于值或不等于值 <br>
	 * </pre>
	 * @param pageCond DataObject：分页查询条件
	 * @return List<DataObject> ProcessDefine信息的列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public List<DataObject> queryProcesses(DataObject queryCond, DataObject pageCond)throws WFServiceException;

	/**
	 * 一般流程实例查询，可以针对多个条件进行查询
	 * @param queryCond DataObject：queryCond可以包含以下几个条件
	 * <pre>
	 * processInstID        流程实例ID <br>
	 * processID            流程定义ID <br>
	 * processName          流程定义名称 <br>
	 * packageName          流程包名称 <br>
	 * state                流程实例状态 <br>
	 * deptId                所属单位
	 * rstart                实际开始时间 String：等于、不等于、大于、小于、大于等于、小于等于、between, not between <br>
	 * </pre>
	 * @param pageCond DataObject：分页查询条件
	 * @return List<DataObject> ProcessInstance(流程实例)信息的列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public List<DataObject> queryProcessInstances(DataObject queryCond, DataObject pageCond)throws WFServiceException;

	/**
	 * 一般工作项查询，可以针对多个条件进行查询
	 * @param queryCond DataObject：queryCond可以包含以下几个条件
	 * <pre>
	 * workitmID           工作ID <br>
	 * processInstID     	流程实例ID <br>
	 * activityInstID      活动实例ID <br>
	 * engine       		Engine的ID <br>
	 * participant         参与者 <br>
	 * subject             名称 <br>
	 * message             描述 <br>
	 * instance            流程编号 <br>
	 * appMode             启动方式 <br>
	 * appDefine           启动模块 <br>
	 * appRef              启动入口 <br>
	 * state               状态 <br>
	 * reserve             挂起标识 <br>
	 * timeWarning         警告时间上限 <br>
	 * timeOut             超时时间上限 <br>
	 * timeCreate          创建时间  <br>
	 * timeClaim           响应时间  <br>
	 * timeEStart          预期开始时间 <br>
	 * timeEStop           预期结束时间 <br>
	 * timeRStart          实际开始时间 <br>
	 * timeRStop           实际结束时间 <br>
	 * </pre>
	 * @param pageCond DataObject：查询结果分页属性 <br>
	 * @return List<DataObject> WorkItem（工作项）信息的列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public List<DataObject> queryWorkItems(DataObject queryCond, DataObject pageCond)throws WFServiceException;

	/**
	 * 审计信息查询
	 * @param queryCond DataObject：queryCond[AID]=xxx;queryCond[PID]=xxx;queryCond[WID]=xxx <br>
	 * @param pageCond DataObject：查询结果分页属性 <br>
	 * @return List<DataObject> 审计信息的列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public List<DataObject> queryAuditRecords(DataObject queryCond,DataObject pageCond)throws WFServiceException;

}
