package com.allavan.workflow.api;

import com.allavan.workflow.data.WFHandoverResult;
import com.allavan.workflow.data.WFProcessDefine;
import com.peldelia.workflow.api.WFServiceException;

import commonj.sdo.DataObject;

import java.util.List;

/**
 * 流程平台公共管理接口
 *
 * 本接口用于提供一些公共的接口类的方法。暂时提供了交接审批功能
 *
 */
public interface IWFCommonManager {

	/**
	 * 将source用户的待办申请记录交给target用户处理
	 * @param sourceName String 来源用户ID
	 * @param targetName String 交接用户ID
	 * @return WFHandoverResult
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public WFHandoverResult handover(String sourceName, String targetName)
			throws WFServiceException;

	/**
	 * 将source用户的待办申请记录交给target用户处理
	 * @param sourceName String 来源用户ID
	 * @param targetName String 交接用户ID
	 * @return DataObject
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public DataObject handover4SDO(String sourceName, String targetName)
			throws WFServiceException;

	/**
	 * 将source用户的待办申请记录交给target用户处理
	 * @param sourceUID String 来源用户ID
	 * @param targetUID String 交接用户ID
	 * @param workItemID long 需要交接的工作项标识
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void handoverWorkItem(String sourceUID, String targetUID, long workItemID)
			throws WFServiceException;

	/**
	 * 将某个指定的流程实例所有的待办申请记录交给用户处理
	 * @param sourceUID String 来源用户ID
	 * @param targetUID String 交接用户ID
	 * @param processInstID long 指定流程实例ID
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void handoverProcess(String sourceUID, String targetUID, long processInstID)
			throws WFServiceException;

	/**
	 * 查询某个用户可以进行交接的流程。
	 * 系统将返回该用户可以交接的流程定义列表。
	 * @param userID String 来源用户ID
	 * @return List<WFProcessDefine> 流程定义列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public List<WFProcessDefine> queryHandoverableProcesses(String userID) throws WFServiceException;

	/**
	 * 查询某个用户可以进行交接的流程。
	 * 系统将返回该用户可以交接的流程定义列表。
	 * @param userID String 来源用户ID
	 * @return DataObject[] 流程定义列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public DataObject[] queryHandoverableProcesses4SDO(String userID) throws WFServiceException;

	/**
	 * 启动API记录。如果要累计多个API调用的工作单据记录，可以启动API记录。
	 * 然后在一个API调用链中，多个API调用的记录将会除以附加到最后一个“进入业务数据”的记录中。
	 * 此方法仅仅在本地API调用有效。如果是远程API方式，此方法将不起作用。
	 */
	public int startTranHistory() throws WFServiceException;

}
