package com.allavan.workflow.api;

import com.allavan.workflow.data.WFDeployeeOption;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.model.definition.WFValidateResponse;

import commonj.sdo.DataObject;

/**
 * 流程定义部署管理器
 * 
 */
public interface IWFDefinitionDeployeeManager {
	/**
	 * 根据流程名称删除定义
	 * 
	 * @param processName
	 *            String 流程定义名称
	 * @param archive
	 *            boolean 是否需要数据归档处理，如果为true则归档，否则直接删除
	 * @return long 删除结果
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public long deleteProcessesByName(String processName, boolean archive)
			throws WFServiceException;

	/**
	 * 根据流程ID删除流程定义
	 * 
	 * @param processID
	 *            long 流程定义ID
	 * @param autoBackup
	 *            boolean 是否需要数据归档处理，如果为true则归档，否则直接删除
	 * @return int 删除标识：如果删除成功返回1，归档返回0，删除失败返回-1
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public int deleteProcessByID(long processID, boolean autoBackup)
			throws WFServiceException;

	/**
	 * 修改当前流程的内容，如果流程不存在，则不进行更新，而是执行部署操作
	 * @param   processID
	 * @param   processContent 流程内容字符串
	 * @return  WFValidateResponse
	 * @throws  WFServiceException
	 */
	public WFValidateResponse updateProcess(long processID, String processContent) throws WFServiceException;

	/**
	 * 部署流程定义
	 * 
	 * @param packageID
	 *            String 流程包名称
	 * @param processName
	 *            String 流程名称
	 * @param processContent
	 *            String 流程定义内容
	 * @param option
	 *            WFDeployeeOption 部署选项
	 * @return String 流程定义ID
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */

	public String deployProcess(String packageID, String processName,
			String processContent, WFDeployeeOption option)
			throws WFServiceException;

	/**
	 * 部署流程定义
	 * 
	 * @param packageID
	 *            String 流程包名称
	 * @param processName
	 *            String 流程名称
	 * @param processContent
	 *            String 流程定义内容
	 * @param option
	 *            DataObject 部署选项
	 * @return String 流程定义ID
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public String deployProcess(String packageID, String processName,
			String processContent, DataObject option)
			throws WFServiceException;
}
