/*
 * Stand-in for the hosting application platform: maps the module "DataSource" of the settings (one
 * group per data source, with the values Driver, Url, User, Password that the platform's data
 * sources are opened with, or JndiName, and the values Isolation, TestConnectSql,
 * RetryConnectCount, PoolSize, MinPoolSize, MaxPoolSize, DatabaseType, JdbcType) to the data
 * source model and back.
 */
package com.allavan.common.connection.mbean;

import com.allavan.common.config.mbean.AbstractConfigurationHandler;
import com.allavan.common.connection.mbean.DataSourceConfigModel.C3p0DataSourceItem;
import com.allavan.common.connection.mbean.DataSourceConfigModel.DataSourceItem;
import com.allavan.common.connection.mbean.DataSourceConfigModel.JndiDataSourceItem;
import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Group;
import com.allavan.infra.config.Configuration.Module;

public class DataSourceConfigHandler extends AbstractConfigurationHandler<DataSourceConfigModel> {

	private static final String MODULE = "DataSource";

	public DataSourceConfigHandler(Configuration[] configs) {
		super(configs);
	}

	public DataSourceConfigHandler(String[] fileLocations) {
		super(fileLocations);
	}

	private static Module dataSourceModule(Module[] module) {
		if (module != null) {
			for (Module m : module) {
				if (MODULE.equals(m.getName())) {
					return m;
				}
			}
		}
		return null;
	}

	public DataSourceConfigModel toModel(Module[] module) {
		DataSourceConfigModel model = new DataSourceConfigModel();
		Module m = dataSourceModule(module);
		if (m == null) {
			return model;
		}
		for (Group g : m.getGroups().values()) {
			DataSourceItem item;
			String jndiName = g.getConfigValue("JndiName");
			if (jndiName != null && jndiName.length() > 0) {
				JndiDataSourceItem jndi = new JndiDataSourceItem();
				jndi.setJndiName(jndiName);
				item = jndi;
			} else {
				C3p0DataSourceItem c3p0 = new C3p0DataSourceItem();
				c3p0.setC3p0DriverClass(g.getConfigValue("Driver"));
				c3p0.setC3p0Url(g.getConfigValue("Url"));
				c3p0.setC3p0Username(g.getConfigValue("User"));
				c3p0.setC3p0Password(g.getConfigValue("Password"));
				c3p0.setC3p0Poolsize(g.getConfigValue("PoolSize"));
				c3p0.setC3p0Minpoolsize(g.getConfigValue("MinPoolSize"));
				c3p0.setC3p0Maxpoolsize(g.getConfigValue("MaxPoolSize"));
				c3p0.setDatabaseType(g.getConfigValue("DatabaseType"));
				c3p0.setJdbcType(g.getConfigValue("JdbcType"));
				item = c3p0;
			}
			item.setGroupName(g.getName());
			item.setIsolation(g.getConfigValue("Isolation"));
			item.setTestConnectSql(g.getConfigValue("TestConnectSql"));
			String retry = g.getConfigValue("RetryConnectCount");
			item.setRetryConnectCount(retry == null || retry.trim().length() == 0 ? 0 : Integer.parseInt(retry.trim()));
			model.addItem(item);
		}
		return model;
	}

	public void toModule(DataSourceConfigModel model, Module[] module) {
		Module m = dataSourceModule(module);
		if (model == null || m == null) {
			return;
		}
		for (DataSourceItem item : model.getItems()) {
			String g = item.getGroupName();
			if (item instanceof JndiDataSourceItem) {
				m.setValue(g, "JndiName", ((JndiDataSourceItem) item).getJndiName());
			} else if (item instanceof C3p0DataSourceItem) {
				C3p0DataSourceItem c = (C3p0DataSourceItem) item;
				m.setValue(g, "Driver", c.getC3p0DriverClass());
				m.setValue(g, "Url", c.getC3p0Url());
				m.setValue(g, "User", c.getC3p0Username());
				m.setValue(g, "Password", c.getC3p0Password());
				m.setValue(g, "PoolSize", c.getC3p0Poolsize());
				m.setValue(g, "MinPoolSize", c.getC3p0Minpoolsize());
				m.setValue(g, "MaxPoolSize", c.getC3p0Maxpoolsize());
				m.setValue(g, "DatabaseType", c.getDatabaseType());
				m.setValue(g, "JdbcType", c.getJdbcType());
			}
			m.setValue(g, "Isolation", item.getIsolation());
			m.setValue(g, "TestConnectSql", item.getTestConnectSql());
			m.setValue(g, "RetryConnectCount", String.valueOf(item.getRetryConnectCount()));
		}
	}

	/** The platform opens its data sources from the settings on first use; nothing to do here. */
	public void toLoad(DataSourceConfigModel model) {
	}
}
