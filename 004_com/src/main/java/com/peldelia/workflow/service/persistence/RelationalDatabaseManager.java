/*
 * Builds and caches one RelationalDatabase model per appointed datasource name and per tenant ID,
 * but only when multi-tenancy is configured; otherwise getRelationalDatabase returns null, and
 * PersistenceManagerFactory then falls back to its own database. A datasource name set in the
 * engine context is checked first and, when present, decides the result alone; the tenant ID is
 * used only without one. Each model is built once from a short-lived connection of the default
 * ConnectionProvider.
 */
package com.peldelia.workflow.service.persistence;

import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.persistence.connection.ConnectionProvider;
import com.peldelia.workflow.service.persistence.connection.ConnectionProviderFactory;
import com.peldelia.workflow.service.persistence.database.RelationalDatabase;
import com.peldelia.workflow.service.persistence.database.RelationalDatabaseFactory;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于生成关系型数据库的数据模型
 */
public class RelationalDatabaseManager {

	/**
	 * One lock guards creation for both maps, so building a model for a datasource name and
	 * building one for a tenant never run at the same time.
	 */
	private static Object initLock = new Object();
	private static Map<String, RelationalDatabase> tenant_databaseMap = new HashMap<String, RelationalDatabase>();
	private static Map<String, RelationalDatabase> dsName_databaseMap = new HashMap<String, RelationalDatabase>();
	
	public static RelationalDatabase getRelationalDatabase() {
		RelationalDatabase result = null;
		boolean isMulti = WFConfigurationHelper.retrieveWFConfiguration().isMultiTenancy();
		String dsName = EngineContextManager.current().getAppointedDatasource();		
		if(isMulti){
			
			if (StringUtil.isNotNullAndBlank(dsName)) {
			
				// 通过DsName获取数据模型
				result = dsName_databaseMap.get(dsName);
				if (null != result) {
					return result;
				}
				
				synchronized(initLock){
					// Read again under the lock because another thread may have stored the model
					// between the unlocked read and taking the lock; without this check the model
					// would be built twice.
					result = dsName_databaseMap.get(dsName);
					if (null != result) {
						return result;
					}
					ConnectionProvider defaultProvide = null;
					Connection conn = null;
					try{
						defaultProvide = ConnectionProviderFactory.getConnectionProvider();
						conn = defaultProvide.getConnection();
						// The connection serves only to build the model and is closed in finally;
						// a failure to close is ignored, while a failure to build is rethrown as
						// RuntimeException.
						result = RelationalDatabaseFactory.getRelationDatabase(conn,null);
						
					}catch (Exception e) {
						throw new RuntimeException("could not create RelationalDatabase",e);
					}finally{
						if(conn != null){
							try {
								defaultProvide.closeConnection(conn);
							} catch (Exception e) {
							}
						}
					}
					
					// Every cached model gets the empty name, whichever key it is stored under.
					result.setName("");
					dsName_databaseMap.put(dsName, result);
					
					return result;
					
				}
			}
				

			// 获取当前租户的ID
			String tenantID = EngineContextManager.current().getTenantIDSilence();
			// Reached only when no datasource name is set, since that branch always returns or
			// throws.
			if(result == null && StringUtil.isNotNullAndBlank(tenantID)){
				
				// 通过租户ID获取数据模型
				result = tenant_databaseMap.get(tenantID);
				if (null != result) {
					return result;
				}
				
				synchronized(initLock){
					result = tenant_databaseMap.get(tenantID);
					if (null != result) {
						return result;
					}
					ConnectionProvider defaultProvide = null;
					Connection conn = null;						
					try{						
						defaultProvide = ConnectionProviderFactory.getConnectionProvider();
						conn = defaultProvide.getConnection();
						result = RelationalDatabaseFactory.getRelationDatabase(conn,null);
					}catch (Exception e) {
						throw new RuntimeException("could not create RelationalDatabase",e);
					}finally{
						if(conn != null){
							try {
								defaultProvide.closeConnection(conn);
							} catch (Exception e) {
							}
						}
					}
					
					result.setName("");
					tenant_databaseMap.put(tenantID, result);
					
					return result;
				}
			}
		}
		
		// Also reached with multi-tenancy on but neither a datasource name nor a tenant ID
		// available.
		return null;
		
	}

	/**
	 * Returns the live tenant map itself; the datasource-name map is not exposed.
	 */
	public static Map<String, RelationalDatabase> getDatabaseMap() {
		return tenant_databaseMap;
	}
	
}
