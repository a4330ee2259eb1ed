/*
 * Declares a management interface for the workflow server. It covers queries of the runtime
 * environment and installed modules, and reading, validating and saving process definitions held
 * as strings. It also covers transport, process and instance view objects, and form-field lookups.
 * A further group of operational-analysis methods runs MDX queries, collects ETL data by period
 * and reads or writes ETL schedule, email and stored-procedure settings, most of them keyed by a
 * userId.
 */
package com.peldelia.workflow.manager.api;

import com.allavan.workflow.data.TranHistoryResult;
import com.allavan.workflow.data.WFMessage;
import com.allavan.workflow.data.WFProcessCatalog;
import com.allavan.workflow.data.WFProcessDefine;
import com.peldelia.bps.statistics.etl.api.EtlConfigModel;
import com.peldelia.bps.statistics.etl.api.ProcessCond;
import com.peldelia.bps.statistics.etl.api.ProcessDetailResult;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.config.model.WFLinkColorConfigModel;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.WFValidateResponse;

import java.util.List;
import java.util.Map;
import java.util.Properties;

public interface IBPSWSManager {
	/**
	 * Property key constants; each value equals its own name except APPLICATION_NAME, whose value
	 * is APP_NAME, so callers should use the constants rather than literal text.
	 */
	final String SERVER_IP = "SERVER_IP";
	final String SERVER_NMAE = "SERVER_NMAE";
	final String IS_GROUP = "IS_GROUP";
	final String IS_EMBEDDED = "IS_EMBEDDED";//是否为内嵌模式
	final String  SERVER_ADMIN_PORT = "SERVER_ADMIN_PORT";
	final String APPLICATION_NAME	= "APP_NAME";
	
	/**
	 * Four no-argument capability checks, each answered with a boolean.
	 */
	boolean isEmbeddedServer();
	
	boolean hasBizProcessCustomizeModule();
	
	boolean hasBizFormCustomizeModule();
	
	boolean hasBizProcessStatisticsModule();
	
	/**
	 * Definitions travel as strings: one is read by process id, validateProcessString takes only
	 * the string, and saveProcess takes an id and a string; both write paths return a
	 * WFValidateResponse.
	 */
	String getProcessDefinitionString(long processId) throws WFServiceException;
	
	WFValidateResponse saveProcess(long processId,String processDefString) throws WFServiceException;
	
	WFValidateResponse validateProcessString(String processDefString) throws WFServiceException;
	
	String getRelaDataString(long relaId);
	
	Properties getSystemInfo();
	
	/**
	 * Both transport methods take no arguments and return a TranHistoryResult.
	 */
	TranHistoryResult startTransport() throws WFServiceException;
	
	TranHistoryResult getTransportResult() throws WFServiceException;
	
	String[] listPackagesInWorking(String appName,String userName);
	
	String[] listPackageFilesInWorkingDir(String fileCode,String strForder,String strForder1);
	
	/**
	 * The date range is passed as two strings, so their format is set by the implementation, not
	 * by this signature.
	 */
	List<WFMessage> getDelegateProcessLog(long entId,String fromDate,String toDate,String entName) throws WFServiceException;
	
	WFProcess getWFProcess(long processId) throws WFServiceException;
	
	List<WFProcessCatalog> queryProcessCatalogsBybizCatalogID(String bizCatalogId) throws WFServiceException;
	
	int countProcessDefine(String bizCatalogId) throws WFServiceException;
	
	String getLastVersionSign(String processName) throws WFServiceException;
	
	String getPublishedVersionSign(String processName) throws WFServiceException;
	
	/**
	 * Overloaded: a definition can be looked up by numeric id or by its sign code; the Temp
	 * variant takes the numeric id only.
	 */
	ProcessViewObject queryProcessViewObject(long procDefId) throws WFServiceException;
	
	ProcessViewObject queryProcessViewObject(String procSignCode) throws WFServiceException;
	
	ProcessInstViewObject queryProcessInstViewObject(long procInstId) throws WFServiceException;
	
	ProcessViewObject queryProcessViewObjectTemp(long procDefId) throws WFServiceException;
	
	/**
	 * The three form-field queries take the same display parameters (displayType, fieldId,
	 * valueName, showList) and differ only in whether they start from a work item, an activity
	 * instance or a process id.
	 */
	List<AutoFormFieldTagBean> getFormFieldByWorkItemID(long workItemID, String displayType,String fieldId,String valueName,boolean showList) throws WFServiceException;
	
	List<AutoFormFieldTagBean> getFormFieldByActivityInstID(long activityInstID, String displayType,String fieldId,String valueName,boolean showList) throws WFServiceException;
	
	List<AutoFormFieldTagBean> getProcessFormfields(long processId, String displayType,String fieldId,String valueName,boolean showList) throws WFServiceException;
	
	List<WFProcessDefine> queryProcessesByBizCatalogUUID(String bizCatalogUUID) throws WFServiceException;
	
	List<String> getProcessRefBizVars(long processId) throws WFServiceException;
	
	WFLinkColorConfigModel getWFLinkColorConfigModel() throws WFServiceException;

	/**
	 * Every method from here on declares WFServiceException.
	 */
	boolean enableBPSCatalogPermission() throws WFServiceException;
	/* ======BPS运营分析================ */
    String executeMDXQuery(Map<String, String> header, String mdxQuery) throws WFServiceException;
    /**
     * 收集事实表，维度表以及指标表的历史数据
     *
     * @param monthNum 往前一个或多个月
     * @param userId 用户ID
     * @return
     * @throws WFServiceException
     */
    boolean collectHistoryData(int monthNum, String userId) throws WFServiceException;
    /**
     * 			收集事实表，维度表以及指标表的当前月份
     * @return
     * @throws WFServiceException
     */
    boolean collectCurrentMonthData(String userId) throws WFServiceException;
    /**
     * 收集事实表，维度表以及指标表的制定月份的数据
     * @param year 年
     * @param month 月
     * @return
     * @throws WFServiceException
     */
    boolean collectOneMonthData(int year, int month, String userId) throws WFServiceException;
    /**
     * 收集事实表（运行时表）
     *
     * @return
     * @throws WFServiceException
     */
    boolean collectFactData(String userId) throws WFServiceException;
    /**
     * 读取ETL定时器配置
     * @return
     * @throws WFServiceException
     */
    public EtlConfigModel readEltConfigModel(String userId) throws WFServiceException;
    /**
     * 保存ETL定时器配置项
     * @param model
     * @throws WFServiceException
     */
    public void writeEltConfigModel(EtlConfigModel model, String userId) throws WFServiceException;

    /**
     * Alongside the three collect variants (months back, current month, one given month), this
     * reports a boolean for the same userId.
     */
    boolean isInitHistoryData(String userId) throws WFServiceException;
    /**
     * 查询流程超时详细信息
     * @param cond
     * @return
     * @throws WFServiceException
     */
    public ProcessDetailResult queryProcessTimeoutDetail(ProcessCond cond)throws WFServiceException;
    /**
     * 查询活动超时详细信息
     * @param cond
     * @return
     * @throws WFServiceException
     */
    public ProcessDetailResult queryActivityTimeoutDetail(ProcessCond cond)throws WFServiceException;
    
    /**
     * 获取ETL邮件通知设置
     * @param userId
     * @return
     * @throws WFServiceException
     */
    String getEtlEmail(String userId) throws WFServiceException;
    /**
     * 设置ELT邮件通知
     * @param userId
     * @param email
     * @throws WFServiceException
     */
    void saveEtlEmail(String userId, String email) throws WFServiceException;
    
    /**
     * ETL是否启用存储过程
     * @param userId
     * @return
     * @throws WFServiceException
     */
    boolean getIsOpenProcedure(String userId) throws WFServiceException;
    /**
     * 是否启用ETL存储过程
     * @param isOpen
     * @param userId
     * @throws WFServiceException
     */
    void saveIsOpenProcedure(boolean isOpen, String userId) throws WFServiceException;
    
    /**
     * 设置当前流程锁定状态
     * @param isLock
     * @param userId
     * @throws WFServiceException
     */
    void setUnLock(boolean isLock,String userId) throws WFServiceException;
}
