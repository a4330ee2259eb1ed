package com.peldelia.workflow.persistence.connection;

import com.allavan.common.connection.ConnectionHelper;
import com.peldelia.workflow.commons.sqladapter.ConnectionAdaptorFactory;
import com.peldelia.workflow.persistence.exception.PlException;
import com.peldelia.workflow.util.sql.DBMonitor;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * 使用EOS标准的ConnectionProvider
 */
public class EOSConnectionProvider implements ConnectionProvider {
	
	/**
	 *	数据源名称 
	 */
	private String dataSourceName;
	
	/**
	 *	构件名称 
	 */
	private String componentName;
	
	/**
	 *	数据源别名 
	 */
	private String dataSourceAlais;
	
	/**
	 *	标记 dataSourceName 是否存在 
	 */
	private boolean existDataSourceName = false;
	
	/**
	 *	标记 ComponentName 是否存在 
	 */
	private boolean existComponentName = false;
	
	/**
	 *	标记 DataSourceAlais 是否存在 
	 */
	private boolean existDataSourceAlais = false;
	private int activeCnt = 0;
	
	/**
	 * 修改当前活动连接数并输出。
	 * @param cnt
	 */
	private synchronized void changeCnt(int cnt){
		activeCnt += cnt;
		System.out.println("Current aciv conn:"+activeCnt);
	}
	/**
	 * 配置数据源名称、构件名称和数据源别名。
	 * @param props 数据源配置参数
	 */
	public void configure(Properties props) throws PlException {
		
		// A missing key leaves its field null and its flag false. An empty value still counts as
		// present.
		this.dataSourceName = props.getProperty("dataSourceName");
		this.componentName = props.getProperty("componentName");
		this.dataSourceAlais = props.getProperty("dataSourceAlais");
		
		if (dataSourceName != null) {
			existDataSourceName = true;
		}
		
		if (componentName != null) {
			existComponentName = true;
		}
		
		if (dataSourceAlais != null) {
			existDataSourceAlais = true;
		}
		
	}

	/**
	 * 获得到数据库的实际链接
	 * @return 数据库的实际链接
	 */
	public Connection getConnection() throws PlException {
		
		// The raw connection is decorated by DBMonitor first and then wrapped by the adaptor, so
		// callers receive the outermost wrapper.
		Connection conn = DBMonitor.getDecorateConnection(getConnectionInner());
		
		return ConnectionAdaptorFactory.getConnectionAdaptor(conn);
	}
	
	/**
	 * 按已配置的参数选择数据源获取连接
	 */
	public Connection getConnectionInner(){
		
		// Precedence is component plus alias, then data source name, then component alone, then
		// the default connection. A component alone gives its "default" data source alias. With
		// nothing configured the default connection is used.
		if (existComponentName && existDataSourceAlais) {
			return ConnectionHelper.getContributionConnection(componentName, dataSourceAlais);
		} else if (existDataSourceName) {
			return ConnectionHelper.getConnection(dataSourceName);
		} else if (existComponentName && !existDataSourceAlais){
			return ConnectionHelper.getContributionConnection(componentName, "default");
		} else {
			return ConnectionHelper.getConnection();
		}
		
	}

	/**
	 * 关闭数据库链接
	 */
	public void close() throws PlException {
	}
	
	/**
	 * 关闭数据库链接
	 */
	public void closeConnection(Connection conn) throws PlException {
		// A null connection is ignored. A close failure becomes PlException with its fixed error
		// code.
		if(conn!=null){
			try {
				conn.close();
			} catch (SQLException e) {
				throw new PlException(21080026, e);
			}
		}
	}
	
}
