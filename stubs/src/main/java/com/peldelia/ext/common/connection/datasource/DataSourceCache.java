/* Stand-in for the hosting application platform: the application's data sources by name. */
package com.peldelia.ext.common.connection.datasource;

import javax.sql.DataSource;

import com.allavan.common.connection.DataSourceHelper;

public class DataSourceCache {

	/** The data source of that name, or null when the settings define none. */
	public static DataSource getDataSource(String name) {
		try {
			return DataSourceHelper.getDataSource(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
