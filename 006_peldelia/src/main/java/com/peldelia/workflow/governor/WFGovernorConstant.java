package com.peldelia.workflow.governor;

/**
 * 管控模式相关常量定义.
 */
public class WFGovernorConstant {
    // 邮件配置MBEAN
    public static final String MAIL_CONFIG_MBEAN_NAME = "WFMailMBean";
    // 传输历史配置MBEAN
    public static final String TRANSPORT_HISTORY_CONFIG_MBEAN_NAME = "WFTransportHistoryMBean";
    // 集群配置MBEAN
    public static final String Cluster_CONFIG_MBEAN_NAME = "WFClusterMBean";
    // 数据源配置MBEAN
    public static final String DATASOURCE_CONFIG_MBEAN_NAME = "WFDatasourceMBean";
    // OM 配置MBEAN
    public static final String OM_CONFIG_MBEAN_NAME = "WFOmMBean";
    // OM 关系数据配置MBEAN
    public static final String RELATIVEDATA_CONFIG_MBEAN_NAME = "WFRelativeDataMBean";
    // 审计日志配置MBEAN
    public static final String Audit_Log_Config_MBean_Name = "WFAuditLogMBean";
    // Composer 配置MBEAN
    public static final String Composer_Config_MBean_Name = "WFComposerMBean";
    // 连线颜色配置MBEAN
    public static final String Link_Color_Config_MBean_Name = "WFLinkColorMBean";
    // WebService 配置MBEAN
    public static final String Web_Service_Config_MBean_Name = "WFWebServiceMBean";
    // 工作流核心构件名
    public static final String WFCORE_CONTRIBUTION_CONFIG_NAME = "com.peldelia.workflow.core";
    // 单机版集群配置MBEAN
    public static final String Local_Cluster_CONFIG_MBEAN_NAME = "WFLocalClusterMBean";
    // 连接提供者配置MBEAN
    public static final String ConnectionProvider_MBean_Name = "WFConnectionProviderMBean";
    // 启动配置MBEAN
    public static final String Startup_MBean_Name = "WFStartupMBean";
    // 工作流管理管控构件名
    public static final String WFMANAGER_GOVERNOR_CONTRIBUTION_CONFIG_NAME = "com.peldelia.workflow.manager.governor";

}
