package com.peldelia.workflow.persistence.connection;

/**
 * Pluggable mapping from tenant ID to data source name; one process-wide instance, replaced by
 * each registration.
 */
public abstract class TenantDataSourceMapper {
	
	/**
	 * tenant & datasource mapper instance
	 */
	private static TenantDataSourceMapper Instance = null;
	
	/**
	 * 完成注册
	 * @param mapper
	 */
	public static void registor(TenantDataSourceMapper mapper) {
		// Last registration wins; the field is not volatile, so registration is expected before
		// connections are requested.
		Instance = mapper;
	}
	
	/**
	 * 获得已注册的映射实例
	 * @return
	 */
	public static TenantDataSourceMapper getInstance(){
		return Instance;
	}
	
	/**
	 * 根据tenant id获得数据源名
	 * @param tenantID
	 * @return
	 */
	public abstract String getDatasoureName(String tenantID);
}
