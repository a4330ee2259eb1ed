/*
 * Supplies JDBC connections from data sources named in configuration properties. Each connection
 * is wrapped first by a monitoring decorator and then by a connection adaptor. configure must run
 * before getConnection, because it sets the flags that getConnectionInner uses to choose the
 * source. closeConnection closes a given connection, while close itself does nothing.
 */
package com.peldelia.workflow.persistence.connection;

import com.allavan.common.connection.ConnectionHelper;
import com.peldelia.workflow.commons.sql.monitor.DBMonitor;
import com.peldelia.workflow.service.persistence.connection.ConnectionAdaptorFactory;
import com.peldelia.workflow.service.persistence.exception.PlException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

public class EOSConnectionProvider implements ConnectionProvider {
	private String dataSourceName;
	private String componentName;
	private String dataSourceAlais;
	private boolean existDataSourceName = false;
	private boolean existComponentName = false;
	private boolean existDataSourceAlais = false; 
	/**
	 * To count the current active connection num
	 */
	private int activeCnt = 0;
	private synchronized void changeCnt(int cnt){
		activeCnt+=cnt;
		System.out.println("Current aciv conn:"+activeCnt);
	}
		
	public void configure(Properties props) throws PlException {
		dataSourceName = props.getProperty("dataSourceName");
		componentName = props.getProperty("componentName");
		dataSourceAlais = props.getProperty("dataSourceAlais");
		// A property counts as present when it is set at all, even to an empty string.
		if(dataSourceName!=null) existDataSourceName = true;
		if(componentName!=null) existComponentName = true;
		if(dataSourceAlais!=null) existDataSourceAlais = true;
	}

	public Connection getConnection() throws PlException {
		Connection conn = DBMonitor.getDecorateConnection(getConnectionInner());
		return ConnectionAdaptorFactory.getConnectionAdaptor(conn);
	}

	public Connection getConnectionInner(){
		// The order of choice is: component plus alias, then a plain data source name, then the
		// component's default alias, and finally the helper's no-argument connection. For example,
		// componentName=c and dataSourceName=d with no alias yields d, not c's default.
		if(existComponentName&&existDataSourceAlais){
			return ConnectionHelper.getContributionConnection(componentName,dataSourceAlais);
		}
		if(existDataSourceName){
			return ConnectionHelper.getConnection(dataSourceName);
		}
		if(existComponentName&&(!existDataSourceAlais)){
			// This is reached only when dataSourceAlais was absent, so the component's "default"
			// data source alias is taken.
			return ConnectionHelper.getContributionConnection(componentName, "default");
		}
		return ConnectionHelper.getConnection();
	}
	
	public void close() throws PlException {
	}

	public void closeConnection(Connection conn) throws PlException {
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
				// An SQLException from close is wrapped in a PlException that keeps the cause.
				throw new PlException(21080026, e);
			}
		}
	}

}
