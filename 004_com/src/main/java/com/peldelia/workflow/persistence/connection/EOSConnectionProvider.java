/*
 * Supplies JDBC connections for the persistence layer, choosing the data source from three
 * optional properties read by configure. getConnection resolves a raw connection through
 * ConnectionHelper, wraps it for DBMonitor and then in a connection adaptor. When no property is
 * set, the data source comes from the engine context: the appointed one, else the one mapped to
 * the current tenant, else the helper's default.
 */
package com.peldelia.workflow.persistence.connection;

import com.allavan.common.connection.ConnectionHelper;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.commons.sql.monitor.DBMonitor;
import com.peldelia.workflow.service.persistence.connection.ConnectionAdaptorFactory;
import com.peldelia.workflow.service.persistence.exception.PlException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

public class EOSConnectionProvider implements ConnectionProvider {

	private String dataSourceName;// 数据源名

	private String componentName;// 组件名

	private String dataSourceAlais;// 数据源别名

	private boolean existDataSourceName = false;// 数据源是否存在

	private boolean existComponentName = false;// 组件是否存在

	private boolean existDataSourceAlais = false;// 数据源别名是否存在
	
	/**
	 * Counter changed by changeCnt, which is synchronized so concurrent changes are not lost.
	 */
	private int activeCnt = 0;

	private synchronized void changeCnt(int cnt)
	{
		activeCnt += cnt;
		System.out.println("Current aciv conn:"+activeCnt);
	}

	public void configure(Properties props) throws PlException {
		dataSourceName = props.getProperty("dataSourceName");
		componentName = props.getProperty("componentName");
		dataSourceAlais = props.getProperty("dataSourceAlais");
		// Presence is judged by null only, so a property set to an empty string still counts as
		// present; configure must run before getConnection.
		if (dataSourceName != null)
			existDataSourceName = true;
		if (componentName != null)
			existComponentName = true;
		if (dataSourceAlais != null)
			existDataSourceAlais = true;

	}

	public void close() throws PlException {
	}

	public Connection getConnection() throws PlException {

		// The adaptor wraps the monitored connection, so calls through the adaptor also pass
		// through the DBMonitor decoration.
		Connection conn = DBMonitor.getDecorateConnection(getConnectionInner());

		return ConnectionAdaptorFactory.getConnectionAdaptor(conn);

	}

	public Connection getConnectionInner() {
		// Precedence: component plus alias, then data source name, then component alone (its
		// "default" alias), then the context or tenant data source, then the default.
		if (existComponentName && existDataSourceAlais) 
				return ConnectionHelper.getContributionConnection(componentName, dataSourceAlais);
		 else if (existDataSourceName) 
			return ConnectionHelper.getConnection(dataSourceName);
		 else if (existComponentName && (!existDataSourceAlais)) 
			return  ConnectionHelper.getContributionConnection(componentName, "default");
		else {
			String dsName = this.getDatasourceName();
			// A null name, or one equal to "__default_datasource" once surrounding spaces are
			// trimmed, falls through to the helper's default connection.
			if (null != dsName && !("__default_datasource".equals(dsName.trim())))
				return ConnectionHelper.getConnection(dsName);
			return ConnectionHelper.getConnection();
		}
	}
	
	private String getDatasourceName() {
		String dsName = null;
		//获得指定的数据源
		dsName = EngineContextManager.current().getAppointedDatasource();
		if(dsName == null){
			//获得多租户时的数据源
			String tid = EngineContextManager.current().getTenantIDSilence();
			if(null != tid){
				// The all-tenant flag is set only for the mapper lookup and reset in finally, so
				// the context is restored even if the mapper throws.
				EngineContextManager.current().setAllTenant(true);
				try{
					dsName = TenantDataSourceMapper.getInstance().getDatasoureName(tid);
				}finally{
					EngineContextManager.current().setAllTenant(false);
				}
			}
		}
		return dsName;
	}

	public void closeConnection(Connection conn) throws PlException {
		if (conn != null)
			try {
				conn.close();
			} catch (SQLException e) {
				// A SQLException from close is rethrown as PlException with code 21080026.
				throw new PlException(21080026, e);
			}
	}

}
