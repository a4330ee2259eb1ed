/* Stand-in for the hosting application platform: JDBC connections from the application's data
 * sources. Inside a transaction of the platform's transaction manager, the thread gets that
 * transaction's connection for each data source; outside, a new auto-commit connection the
 * caller closes. */
package com.allavan.common.connection;

import com.allavan.common.config.ConfigurationFactory;
import com.allavan.common.transaction.TransactionManagerFactory;
import com.allavan.infra.config.Configuration;

import java.sql.Connection;
import java.sql.SQLException;

public class ConnectionHelper {

	private ConnectionHelper() {
	}

	public static Connection getConnection() {
		return getConnection(DataSourceHelper.DEFAULT);
	}

	public static Connection getConnection(String dataSourceName) {
		try {
			Connection tx = TransactionManagerFactory.enlistedConnection(dataSourceName);
			if (tx != null) {
				return tx;
			}
			return DataSourceHelper.getDataSource(dataSourceName).getConnection();
		} catch (SQLException e) {
			throw new IllegalStateException("Can't connect to data source '" + dataSourceName + "': "
					+ e.getMessage(), e);
		}
	}

	/**
	 * The connection of a contribution's data source alias: the contribution's settings
	 * (module "DataSource", group of the alias, value "name") name the application data source;
	 * without such an entry the alias is the data source's name.
	 */
	public static Connection getContributionConnection(String contributionName, String alias) {
		String name = alias;
		Configuration config = ConfigurationFactory.getContributionConfiguration(contributionName);
		if (config != null) {
			String mapped = config.getConfigValue("DataSource", alias, "name");
			if (mapped != null && mapped.length() > 0) {
				name = mapped;
			}
		}
		return getConnection(name);
	}

	/** Without a current contribution, an alias is the data source's name; no alias, the default. */
	public static Connection getCurrentContributionConnection(String alias) {
		return getConnection(alias == null ? DataSourceHelper.DEFAULT : alias);
	}
}
