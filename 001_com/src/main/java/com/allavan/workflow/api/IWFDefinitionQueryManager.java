package com.allavan.workflow.api;

import com.allavan.workflow.data.WFActivityDefine;
import com.allavan.workflow.data.WFConnector;
import com.allavan.workflow.data.WFPackage;
import com.allavan.workflow.data.WFProcessCatalog;
import com.allavan.workflow.data.WFProcessDefine;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;

import commonj.sdo.DataObject;

import java.util.List;

/**
 * 流程定义查询管理器，定义与流程定义查询有关的方法
 * 
 */
public interface IWFDefinitionQueryManager {

	/**
	 * 查询系统中全部的流程包列表
	 * 
	 * @return List<WFPackage> 流程包列表
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public List<WFPackage> getPackageList() throws WFServiceException;

	/**
	 * 查询系统中全部的流程包列表
	 * 
	 * @return DataObject[] 流程包列表
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public DataObject[] getPackageList4SDO() throws WFServiceException;

	/**
	 * 根据流程包ID获得包含的“流程目录”信息列表。
	 * 
	 * @param packageID
	 *            流程包ID
	 * @return List<WFProcessCatalog>
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public List<WFProcessCatalog> queryProcessCatalogsByPkgID(String packageID)
			throws WFServiceException;

	/**
	 * 根据流程包ID获得包含的“流程目录”信息列表。
	 * 
	 * @param packageID
	 *            流程包ID
	 * @return DataObject[] 流程目录列表
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public DataObject[] queryProcessCatalogsByPkgID4SDO(String packageID)
			throws WFServiceException;

	/**
	 * 根据流程包ID查询包含的流程定义列表 <br>
	 * 系统并不要求流程的所属包必须存在《流程目录》信息。系统只要求流程的“所属包”属性必须符合《流程包》的必要定义。
	 * 
	 * @param packageID
	 *            流程包ID
	 * @param pageCond
	 *            分页查询条件
	 * @return List<WFProcessDefine> 流程对象列表
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public List<WFProcessDefine> queryProcessesByPkgID(String packageID,
			PageCond pageCond) throws WFServiceException;

	/**
	 * 根据流程包ID查询包含的流程定义列表 <br>
	 * 系统并不要求流程的所属包必须存在《流程目录》信息。系统只要求流程的“所属包”属性必须符合《流程包》的必要定义。
	 * 
	 * @param packageID
	 *            流程包ID
	 * @param pageCond
	 *            分页查询条件
	 * @return DataObject[] 流程对象列表
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public DataObject[] queryProcessesByPkgID4SDO(String packageID,
			DataObject pageCond) throws WFServiceException;

	/**
	 * 根据流程包ID查询包含的流程定义列表 <br>
	 * 系统并不要求流程的所属包必须存在《流程目录》信息。系统只要求流程的“所属包”属性必须符合《流程包》的必要定义。
	 * 
	 * @param packageID
	 *            流程包ID
	 * @return List<WFProcessDefine> 流程对象列表
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public List<WFProcessDefine> queryProcessesByPkgID(String packageID)
			throws WFServiceException;

	/**
	 * 根据流程包ID查询包含的流程定义列表 <br>
	 * 系统并不要求流程的所属包必须存在《流程目录》信息。系统只要求流程的“所属包”属性必须符合《流程包》的必要定义。
	 * 
	 * @param packageID
	 *            流程包ID
	 * @return DataObject[] 流程对象列表
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public DataObject[] queryProcessesByPkgID4SDO(String packageID)
			throws WFServiceException;

	/**
	 * 根据流程ID查询流程定义
	 * 
	 * @param processID
	 *            流程ID
	 * @return WFProcessDefine
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public WFProcessDefine queryProcessByID(long processID)
			throws WFServiceException;

	/**
	 * 根据流程ID查询流程定义
	 * 
	 * @param processID
	 *            流程ID
	 * @return DataObject
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public DataObject queryProcessByID4SDO(long processID)
			throws WFServiceException;

	/**
	 * 根据流程名称查询流程定义列表
	 * 
	 * @param pkgID
	 *            String 流程包名称
	 * @param processName
	 *            流程名称
	 * @param pageCond
	 *            分页查询条件
	 * @return List<WFProcessDefine>
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public List<WFProcessDefine> queryProcessesByName(String pkgID,
			String processName, PageCond pageCond) throws WFServiceException;

	/**
	 * 根据流程名称查询流程定义列表
	 * 
	 * @param pkgID
	 *            String 流程包名称
	 * @param processName
	 *            流程名称
	 * @param pageCond
	 *            分页查询条件
	 * @return DataObject[]
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public DataObject[] queryProcessesByName4SDO(String pkgID,
			String processName, DataObject pageCond) throws WFServiceException;

	/**
	 * 根据流程名称查询流程定义列表
	 * 
	 * @param processName
	 *            流程名称
	 * @return List<WFProcessDefine>
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public List<WFProcessDefine> queryProcessesByName(String processName)
			throws WFServiceException;

	/**
	 * 根据流程名称查询流程定义列表
	 * 
	 * @param processName
	 *            流程名称
	 * @return DataObject[]
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public DataObject[] queryProcessesByName4SDO(String processName)
			throws WFServiceException;

	/**
	 * 查询系统中所有处于“发布”状态的流程定义
	 * 
	 * @param pageCond
	 *            分页查询条件
	 * @return List<WFProcessDefine>
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public List<WFProcessDefine> queryPublishedProcesses(PageCond pageCond)
			throws WFServiceException;

	/**
	 * 查询系统中所有处于“发布”状态的流程定义
	 * 
	 * @param pageCond
	 *            分页查询条件
	 * @return DataObject[]
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public DataObject[] queryPublishedProcesses4SDO(DataObject pageCond)
			throws WFServiceException;

	/**
	 * 根据流程名称查询是否存在发布状态的同名流程
	 * 
	 * @param processName
	 *            流程定义名称
	 * @return boolean 如果存在返回true,否则返回false
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public boolean hasPublishedProcess(String processName)
			throws WFServiceException;

	/**
	 * 返回指定流程及其指定活动节点的下级活动节点列表
	 * 
	 * @param processID
	 *            long
	 * @param activityID
	 *            String 目前的活动ID
	 * @return List<WFActivityDefine> 下级活动定义列表
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public List<WFActivityDefine> queryNextActivities(long processID,
			String activityID) throws WFServiceException;

	/**
	 * 返回指定流程及其指定活动节点的下级活动节点列表
	 * 
	 * @param processID
	 *            long
	 * @param activityID
	 *            String 目前的活动ID
	 * @return DataObject[] 下级活动定义列表
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public DataObject[] queryNextActivities4SDO(long processID,
			String activityID) throws WFServiceException;

	/**
	 * 返回指定流程及其指定活动节点的上级活动节点列表
	 * 
	 * @param processID
	 *            long
	 * @param activityID
	 *            String 目前的活动ID
	 * @return List<WFActivityDefine> 上级活动定义列表
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public List<WFActivityDefine> queryPreviousActivities(long processID,
			String activityID) throws WFServiceException;

	/**
	 * 返回指定流程及其指定活动节点的上级活动节点列表
	 * 
	 * @param processID
	 *            long
	 * @param activityID
	 *            String 目前的活动ID
	 * @return DataObject[] 上级活动定义列表
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public DataObject[] queryPreviousActivities4SDO(long processID,
			String activityID) throws WFServiceException;

	/**
	 * 根据流程定义ID 查询活动列表
	 * 
	 * @param processID
	 *            long
	 * @return List<WFActivityDefine>
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public List<WFActivityDefine> queryActivitiesOfProcess(long processID)
			throws WFServiceException;

	/**
	 * 根据流程定义ID 查询活动列表
	 * 
	 * @param processID
	 *            long
	 * @return DataObject[]
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public DataObject[] queryActivitiesOfProcess4SDO(long processID)
			throws WFServiceException;

	/**
	 * 获得活动的参与者列表
	 * 
	 * @param processID
	 *            long 流程定义ID
	 * @param activityID
	 *            String 活动ID
	 * @param isReplaceVariable
	 *            boolean 如果参与者细类为变量或计算应用中的参数，是否需要获取替换后的值。
	 * @return List<WFParticipant>
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public List<WFParticipant> getActivityParticipants(long processID,
			String activityID, boolean isReplaceVariable)
			throws WFServiceException;

	/**
	 * 获得活动的参与者列表
	 * 
	 * @param processID
	 *            long 流程定义ID
	 * @param activityID
	 *            String 活动ID
	 * @param isReplaceVariable
	 *            boolean 如果参与者细类为变量或计算应用中的参数，是否需要获取替换后的值。
	 * @return DataObject[]
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public DataObject[] getActivityParticipants4SDO(long processID,
			String activityID, boolean isReplaceVariable)
			throws WFServiceException;

	/**
	 * 根据活动ID，查询活动定义
	 * 
	 * @param processID
	 *            long
	 * @param activityID
	 *            String 活动ID
	 * @return WFActivityDefine 活动定义
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public WFActivityDefine getActivity(long processID, String activityID)
			throws WFServiceException;

	/**
	 * 根据活动ID，查询活动定义
	 * 
	 * @param processID
	 *            long
	 * @param activityID
	 *            String 活动ID
	 * @return DataObject 活动定义
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public DataObject getActivity4SDO(long processID, String activityID)
			throws WFServiceException;

	/**
	 * 根据流程ID获取流程定义全文
	 * 
	 * @param processID
	 * @return String
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public String getProcess(long processID) throws WFServiceException;

	/**
	 * 根据流程名称、流程包获取相应的流程定义
	 * 
	 * @param processName
	 * @param pkgID
	 * @return String
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public String getProcess(String processName, String pkgID)
			throws WFServiceException;

	/**
	 * 根据流程名称和活动名称，查询下一日变迁定义
	 * 
	 * @param processName
	 *            流程名称
	 * @param activityID
	 *            变迁的起始活动ID
	 * @return DataObject[]（WFConnector）
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public DataObject[] queryNextTransition4SDO(String processName,
			String activityID) throws WFServiceException;

	/**
	 * 根据流程ID和活动名称，查询下一日变迁定义
	 * 
	 * @param processID
	 *            long
	 * @param activityID
	 *            变迁的起始活动ID
	 * @return DataObject[] （WFConnector）
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public DataObject[] queryNextTransition4SDO(long processID,
			String activityID) throws WFServiceException;

	/**
	 * 根据流程名称和活动名称，查询下一日变迁定义
	 * 
	 * @param processName
	 *            流程名称
	 * @param activityID
	 *            变迁的起始活动ID
	 * @return List<WFConnector>
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public List<WFConnector> queryNextTransition(String processName,
			String activityID) throws WFServiceException;

	/**
	 * 根据流程ID和活动名称，查询下一日变迁定义
	 * 
	 * @param processID
	 * @param activityID
	 *            变迁的起始活动ID
	 * @return List<WFConnector>
	 * @throws WFServiceException
	 *             业务平台定义的异常类
	 */
	public List<WFConnector> queryNextTransition(long processID,
			String activityID) throws WFServiceException;


	/**
	 * 查询活动的表单
	 * 
	 * @param processID 流程定义ID
	 * @param activityID 活动ID
	 * @return WFForm 活动的表单（引用的表单名）
	 * @throws WFServiceException
	 */
	public com.allavan.workflow.data.WFForm getActivityForm(long processID,
			String activityID) throws WFServiceException;

	/**
	 * 查询流程用到的业务变量的xpath：流程中定义的变量在前，引用的共享变量在后
	 * 
	 * @param processID 流程定义ID
	 * @throws WFServiceException
	 */
	public List<String> getProcessRefBizVars(long processID)
			throws WFServiceException;

	/**
	 * 根据业务变量名查询其xpath，没有该名称的变量时返回null
	 * 
	 * @param processID 流程定义ID
	 * @param bizVarName 业务变量名
	 * @throws WFServiceException
	 */
	public String getProcessRefBizVarXPathByName(long processID,
			String bizVarName) throws WFServiceException;

}
