/*
 * Declares one service contract covering several areas: reading, validating and saving process
 * definitions, querying process and instance views and form fields, and listing packages in
 * working directories. It also covers running transports, reporting server and module
 * capabilities, statistics data collection and its per-tenant configuration, and listing and
 * checking data sources. It holds only abstract method signatures and string constants, so all
 * behaviour lives in implementations.
 */
package com.peldelia.workflow.manager.api;

import com.allavan.infra.config.Configuration;
import com.allavan.workflow.data.TranHistoryResult;
import com.allavan.workflow.data.WFMessage;
import com.allavan.workflow.data.WFProcessCatalog;
import com.allavan.workflow.data.WFProcessDefine;
import com.peldelia.bps.statistics.etl.api.EtlConfigModel;
import com.peldelia.bps.statistics.etl.api.ProcessCond;
import com.peldelia.bps.statistics.etl.api.ProcessDetailResult;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.config.model.WFLinkColorConfigModel;
import com.peldelia.workflow.model.definition.FormField;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.WFValidateResponse;

import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 流程中间服务统一接口。
 */
public abstract interface IBPSWSManager {
    /**
     * String constants whose values mostly equal their names. SERVER_NMAE is spelled as written,
     * and APPLICATION_NAME has the value "APP_NAME", so code matching literal strings must use
     * those values.
     */
    public static final String SERVER_IP = "SERVER_IP";
    public static final String SERVER_NMAE = "SERVER_NMAE";
    public static final String IS_GROUP = "IS_GROUP";
    public static final String IS_EMBEDDED = "IS_EMBEDDED";
    public static final String SERVER_ADMIN_PORT = "SERVER_ADMIN_PORT";
    public static final String APPLICATION_NAME = "APP_NAME";

    public abstract boolean isEmbeddedServer();

    public abstract boolean isMultiTenantMode();

    public abstract boolean hasBizProcessCustomizeModule();

    public abstract boolean hasBizFormCustomizeModule();

    public abstract boolean hasBizProcessStatisticsModule();

    /**
     * Definition content travels as a string: saveProcess takes a definition ID plus content, and
     * validateProcessString takes content alone. Both return a WFValidateResponse.
     */
    public abstract String getProcessDefinitionString(long processDefID) throws WFServiceException;

    public abstract WFValidateResponse saveProcess(long processDefID, String processContent) throws WFServiceException;

    public abstract WFValidateResponse validateProcessString(String processContent) throws WFServiceException;

    /**
     * Declares no checked exception, so an implementation can signal failure only through
     * unchecked exceptions or its return value. The same holds for getSystemInfo, the two package
     * listing methods and getDatasource.
     */
    public abstract String getRelaDataString(long processInstID);

    public abstract Properties getSystemInfo();

    /**
     * Both transport methods take no arguments and return TranHistoryResult, so any state linking
     * the two calls is held by the implementation.
     */
    public abstract TranHistoryResult startTransport() throws WFServiceException;

    public abstract TranHistoryResult getTransportResult() throws WFServiceException;

    /**
     * Both listings are addressed by contribution name and directory name; the file listing adds a
     * package name, matching the entries the first listing returns.
     */
    public abstract String[] listPackagesInWorking(String contributionName, String dirName);

    public abstract String[] listPackageFilesInWorkingDir(String contributionName, String dirName, String packageName);

    /**
     * The time bounds are strings, so their format is set by the implementation, not by this
     * signature.
     */
    public abstract List<WFMessage> getDelegateProcessLog(long processInstID, String userID, String beginTime,
                                                          String endTime) throws WFServiceException;

    public abstract WFProcess getWFProcess(long processDefID) throws WFServiceException;

    public abstract List<WFProcessCatalog> queryProcessCatalogsBybizCatalogID(String bizCatalogID)
            throws WFServiceException;

    public abstract int countProcessDefine(String processDefName) throws WFServiceException;

    public abstract String getLastVersionSign(String processDefName) throws WFServiceException;

    public abstract String getPublishedVersionSign(String processDefName) throws WFServiceException;

    /**
     * Overloaded by definition ID or by definition name; the Temp variant takes only an ID.
     */
    public abstract ProcessViewObject queryProcessViewObject(long processDefID) throws WFServiceException;

    public abstract ProcessViewObject queryProcessViewObject(String processDefName) throws WFServiceException;

    public abstract ProcessInstViewObject queryProcessInstViewObject(long processInstID) throws WFServiceException;

    public abstract ProcessViewObject queryProcessViewObjectTemp(long processDefID) throws WFServiceException;

    public abstract List<FormField> getFormFieldModelByWorkItemID(long workItemID) throws WFServiceException;

    /**
     * The three AutoFormFieldTagBean lookups share formType, language, userID and readOnly. They
     * differ only in whether they start from a work item, an activity instance or a process
     * definition, while the FormField variants take just the ID.
     */
    public abstract List<AutoFormFieldTagBean> getFormFieldByWorkItemID(long workItemID, String formType,
                                                                        String language, String userID, boolean readOnly) throws WFServiceException;

    public abstract List<AutoFormFieldTagBean> getFormFieldByActivityInstID(long activityInstID, String formType,
                                                                            String language, String userID, boolean readOnly) throws WFServiceException;

    public abstract List<AutoFormFieldTagBean> getProcessFormfields(long processDefID, String formType,
                                                                    String language, String userID, boolean readOnly) throws WFServiceException;

    public abstract List<FormField> getProcessFormfieldsModel(long processDefID) throws WFServiceException;

    public abstract List<WFProcessDefine> queryProcessesByBizCatalogUUID(String bizCatalogUUID)
            throws WFServiceException;

    public abstract List<String> getProcessRefBizVars(long processDefID) throws WFServiceException;

    public abstract WFLinkColorConfigModel getWFLinkColorConfigModel() throws WFServiceException;

    public abstract boolean enableBPSCatalogPermission() throws WFServiceException;

    /**
     * Parameters arrive as a string map alongside the MDX text, and the result comes back as one
     * string.
     */
    public abstract String executeMDXQuery(Map<String, String> params, String mdx)
            throws WFServiceException;

    /**
     * Every statistics method from here through setUnLock, except the two timeout detail queries,
     * is scoped by a tenantID string.
     */
    public abstract boolean collectHistoryData(int months, String tenantID) throws WFServiceException;

    public abstract boolean collectCurrentMonthData(String tenantID) throws WFServiceException;

    /**
     * Year and month are separate ints, unlike the single months count taken by
     * collectHistoryData.
     */
    public abstract boolean collectOneMonthData(int year, int month, String tenantID)
            throws WFServiceException;

    public abstract boolean collectFactData(String tenantID) throws WFServiceException;

    /**
     * Read and write use the same EtlConfigModel type, so a caller can read one tenant's
     * configuration, change it and write it back.
     */
    public abstract EtlConfigModel readEltConfigModel(String tenantID) throws WFServiceException;

    public abstract void writeEltConfigModel(EtlConfigModel configModel, String tenantID)
            throws WFServiceException;

    public abstract boolean isInitHistoryData(String tenantID) throws WFServiceException;

    /**
     * These two take a ProcessCond instead of a tenant ID and return a ProcessDetailResult.
     */
    public abstract ProcessDetailResult queryProcessTimeoutDetail(ProcessCond cond)
            throws WFServiceException;

    public abstract ProcessDetailResult queryActivityTimeoutDetail(ProcessCond cond)
            throws WFServiceException;

    public abstract String getEtlEmail(String tenantID) throws WFServiceException;

    public abstract void saveEtlEmail(String email, String tenantID) throws WFServiceException;

    public abstract boolean getIsOpenProcedure(String tenantID) throws WFServiceException;

    public abstract void saveIsOpenProcedure(boolean open, String tenantID) throws WFServiceException;

    public abstract void setUnLock(boolean unlock, String tenantID) throws WFServiceException;

    /**
     * Returns a string-keyed map of Configuration.Group values; validateConnection takes a single
     * data source name as a string.
     */
    public abstract Map<String, Configuration.Group> getDatasource();

    public abstract boolean validateConnection(String dataSourceName) throws WFServiceException;
}
