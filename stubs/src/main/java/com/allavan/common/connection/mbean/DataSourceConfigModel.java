/* Stand-in for the hosting application platform: the model of the application's data sources, one item per data source (by group name). */
package com.allavan.common.connection.mbean;

import com.allavan.common.config.mbean.IConfigModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataSourceConfigModel implements IConfigModel {

	private static final long serialVersionUID = 1L;

	private final List<DataSourceItem> items = new ArrayList<DataSourceItem>();

	public List<DataSourceItem> getItems() {
		return items;
	}

	private int indexOf(String groupName) {
		for (int i = 0; i < items.size(); i++) {
			String n = items.get(i).getGroupName();
			if (n == null ? groupName == null : n.equals(groupName)) {
				return i;
			}
		}
		return -1;
	}

	/** Adds the item; a data source of that name may not be there yet. */
	public void addItem(DataSourceItem item) {
		if (indexOf(item.getGroupName()) >= 0) {
			throw new IllegalArgumentException("data source '" + item.getGroupName() + "' exists already");
		}
		items.add(item);
	}

	/** Replaces the data source of the item's name. */
	public void updateItem(DataSourceItem item) {
		int i = indexOf(item.getGroupName());
		if (i < 0) {
			throw new IllegalArgumentException("no data source '" + item.getGroupName() + "'");
		}
		items.set(i, item);
	}

	public static class DataSourceItem implements Serializable {

		private static final long serialVersionUID = 1L;

		private String groupName;

		private String isolation;

		private String testConnectSql;

		private int retryConnectCount;

		public String getGroupName() {
			return groupName;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public String getIsolation() {
			return isolation;
		}

		public void setIsolation(String isolation) {
			this.isolation = isolation;
		}

		public String getTestConnectSql() {
			return testConnectSql;
		}

		public void setTestConnectSql(String testConnectSql) {
			this.testConnectSql = testConnectSql;
		}

		public int getRetryConnectCount() {
			return retryConnectCount;
		}

		public void setRetryConnectCount(int retryConnectCount) {
			this.retryConnectCount = retryConnectCount;
		}
	}

	/** A data source whose connections the platform opens itself through a JDBC driver (pooled). */
	public static class C3p0DataSourceItem extends DataSourceItem {

		private static final long serialVersionUID = 1L;

		private String c3p0DriverClass;

		private String c3p0Url;

		private String c3p0Username;

		private String c3p0Password;

		private String c3p0Poolsize;

		private String c3p0Minpoolsize;

		private String c3p0Maxpoolsize;

		private String databaseType;

		private String jdbcType;

		public String getC3p0DriverClass() {
			return c3p0DriverClass;
		}

		public void setC3p0DriverClass(String c3p0DriverClass) {
			this.c3p0DriverClass = c3p0DriverClass;
		}

		public String getC3p0Url() {
			return c3p0Url;
		}

		public void setC3p0Url(String c3p0Url) {
			this.c3p0Url = c3p0Url;
		}

		public String getC3p0Username() {
			return c3p0Username;
		}

		public void setC3p0Username(String c3p0Username) {
			this.c3p0Username = c3p0Username;
		}

		public String getC3p0Password() {
			return c3p0Password;
		}

		public void setC3p0Password(String c3p0Password) {
			this.c3p0Password = c3p0Password;
		}

		public String getC3p0Poolsize() {
			return c3p0Poolsize;
		}

		public void setC3p0Poolsize(String c3p0Poolsize) {
			this.c3p0Poolsize = c3p0Poolsize;
		}

		public String getC3p0Minpoolsize() {
			return c3p0Minpoolsize;
		}

		public void setC3p0Minpoolsize(String c3p0Minpoolsize) {
			this.c3p0Minpoolsize = c3p0Minpoolsize;
		}

		public String getC3p0Maxpoolsize() {
			return c3p0Maxpoolsize;
		}

		public void setC3p0Maxpoolsize(String c3p0Maxpoolsize) {
			this.c3p0Maxpoolsize = c3p0Maxpoolsize;
		}

		public String getDatabaseType() {
			return databaseType;
		}

		public void setDatabaseType(String databaseType) {
			this.databaseType = databaseType;
		}

		public String getJdbcType() {
			return jdbcType;
		}

		public void setJdbcType(String jdbcType) {
			this.jdbcType = jdbcType;
		}
	}

	/** A data source looked up under a JNDI name. */
	public static class JndiDataSourceItem extends DataSourceItem {

		private static final long serialVersionUID = 1L;

		private String jndiName;

		public String getJndiName() {
			return jndiName;
		}

		public void setJndiName(String jndiName) {
			this.jndiName = jndiName;
		}
	}
}
