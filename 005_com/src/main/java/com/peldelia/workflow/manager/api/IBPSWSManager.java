package com.peldelia.workflow.manager.api;

import com.allavan.workflow.data.TranHistoryResult;
import com.allavan.workflow.data.WFMessage;
import com.allavan.workflow.data.WFProcessCatalog;
import com.allavan.workflow.data.WFProcessDefine;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.WFValidateResponse;

import java.util.List;
import java.util.Properties;

/**
 * 提供WebService层的相关方法给以及Bizdoer的流程项目构建页面调用
 *
 */
public interface IBPSWSManager {
	/**
	 * 获取Server所在主机和应用的相关信息的键
	 * 包括:
	 * SERVER_IP: Server的IP
	 * SERVER_NMAE : Server的名称
	 * IS_EMBEDDED : 服务是否为内置服务
	 * APPLICATION_NAME : 应用名称
	 * SERVER_ADMIN_PORT : AppServer服务的管理端口
	 * */
	public static String SERVER_IP = "SERVER_IP";
	
	/**
	 * This value is spelled the same as the constant name, and readers of getSystemInfo look it up
	 * by this exact string, so it must stay as it is.
	 */
	public static String SERVER_NMAE = "SERVER_NMAE";
	
	/**
	 * This key is not among those listed in the comment above.
	 */
	public static String IS_GROUP = "IS_GROUP";
	
	public static String IS_EMBEDDED = "IS_EMBEDDED";
	
	public static String SERVER_ADMIN_PORT = "SERVER_ADMIN_PORT";
	
	/**
	 * The stored key is "APP_NAME", not the constant name, so callers must use the constant rather
	 * than a literal "APPLICATION_NAME".
	 */
	public static String APPLICATION_NAME = "APP_NAME";
	
	/**
	 * Reports whether the server runs as an embedded service; this is the same fact that
	 * IS_EMBEDDED holds in getSystemInfo.
	 */
	public boolean isEmbeddedServer();
	
	/**
	 * Reports whether the business process customization module is available.
	 */
	public boolean hasBizProcessCustomizeModule();
	
	/**
	 * 根据流程ID获取流程定义的xml串
	 * */
	public String getProcessDefinitionString(long processId) throws WFServiceException;
	/**
	 * 更新流程定义的xml串
	 * */
	public WFValidateResponse saveProcess(long processId,String processString) throws WFServiceException;
	
	/**
	 * Checks a process definition string without saving it; the result has the same type that
	 * saveProcess returns.
	 */
	public WFValidateResponse validateProcessString(String processString) throws WFServiceException;
	/**
	 * 获取流程的数据关联JSON串
	 * */
	public String getRelaDataString(long processId);
	
	/**
	 * 获取Server服务所在的主机和应用的相关信息!
	 * */
	public Properties getSystemInfo();
	
	/**
	 * 部署流程文件到本机工作目录中
	 * */
	public TranHistoryResult startTransport() throws WFServiceException;
	/**
	 * 在分析上传的zip，获取流程数据
	 * 部署包和上传流程
	 * */
	public TranHistoryResult getTransportResult() throws WFServiceException;
	/** 获取工作目录中的包列表
	 * 
	 * */
	public String[] listPackagesInWorking(String processName ,String proposal);
	/** 获取流程version目录下的子目录
	 * 
	 * */
	public String[] listPackageFilesInWorkingDir(String servicePackageId,String subServiceId,String dirPath);
	
	/**
	 * 获取委托流程的日志
	 * 
	 * */
	public List<WFMessage> getDelegateProcessLog(long processInstId,String
			 activityId,String workItemId,String delegateId) throws WFServiceException;
	
	/**
	 * Looks up the process definition model by its numeric process ID.
	 */
	public WFProcess getWFProcess(long processId) throws WFServiceException;
	
	/**
	 * Returns the process catalogs that belong to the given business catalog ID.
	 */
	public List<WFProcessCatalog> queryProcessCatalogsBybizCatalogID(String bizCatalogID) throws WFServiceException;
	
	/**
	 * 查询业务分类下得流程个数
	 * 
	 * */
	public int countProcessDefine(String bizCatalogID) throws WFServiceException;
	
	/**
	 * 根据服务流程名获取生产环境最大版本号
	 * 反馈结果格式:标识符+版本号
	 * @param processKey
	 * @return
	 * @throws WFServiceException
	 */
	public String getLastVersionSign(String processKey) throws WFServiceException; 
	/**
	 * 根据服务流程名获取生产环境当前版本号
	 * 反馈结果格式:标识符+版本号
	 * @param processKey
	 * @return
	 * @throws WFServiceException
	 */
	public String getPublishedVersionSign(String processKey) throws WFServiceException;
	/**
	 * 根据processes ID 查询流程的ViewObject
	 * @param processId
	 * @return
	 * @throws WFServiceException
	 */
	public ProcessViewObject queryProcessViewObject(long processId) throws WFServiceException;
	/**
	 * 根据processName 查询流程的ViewObject
	 * @param processName
	 * @return
	 * @throws WFServiceException
	 */
	public ProcessViewObject queryProcessViewObject(String processName) throws WFServiceException;
	/**
	 * 根据processInst ID 查询流程的ViewObject
	 * @param processInstId
	 * @return
	 * @throws WFServiceException
	 */
	public ProcessInstViewObject queryProcessInstViewObject(long processInstId) throws WFServiceException;
	/**
	 * 根据processes ID 查询流程的ViewObjectTemporary
	 * @param processId
	 * @return
	 * @throws WFServiceException
	 */
	public ProcessViewObject queryProcessViewObjectTemp(long processId) throws WFServiceException;
	
	/**
	 * isReadOnly  true:已完成的只读 false:活动中的编辑
	 * 根据workItemId获取表单字段的id
	 * @param listId
	 * @return
	 * @throws WFServiceException
	 */
	public List<AutoFormFieldTagBean> getFormFieldByWorkItemID(long listId, String activityId, String userId,
			String orgId, boolean isReadOnly) throws WFServiceException;
	
	/**
	 * isReadOnly  true:已完成的只读 false:活动中的编辑
	 * 根据处于活动中的activityInstId获取表单字段的id
	 * @param activityInstId
	 * @return
	 * @throws WFServiceException
	 */
	public List<AutoFormFieldTagBean> getFormFieldByActivityInstID(long activityInstId, String activityId, String userId,
			String orgId, boolean isReadOnly) throws WFServiceException;
	
	/**
	 * isReadOnly  true:已完成的只读 false:活动中的编辑
	 * 根据流程id查询该流程的第一个用户表单
	 * @param processDefineId
	 * @return
	 * @throws WFServiceException
	 */
	public List<AutoFormFieldTagBean> getProcessFormfields(long processDefineId, String activityId, String userId,
			String orgId, boolean isReadOnly) throws WFServiceException;
	
	/**
	 * 根据catalogUUID来查询单据业务分类定义下的所有流程
	 * @param catalogUUID
	 * @return
	 * @throws WFServiceException
	 */
	public List<WFProcessDefine> queryProcessesByBizCatalogUUID(String catalogUUID) throws WFServiceException;
	
	/**
	 * 根据流程ID获取当前流程的业务变量
	 * @param processId
	 * @return
	 */
	public List<String> getProcessRefBizVars(long processId) throws WFServiceException;
}
