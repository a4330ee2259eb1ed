/*
 * Turns a flat map of form values into a data source item, then adds it to or updates it in the
 * model it is given. The type string chooses the item kind. A pooled C3P0 item is filled from the
 * c3p0-prefixed keys plus the shared keys. A JNDI item carries only a JNDI name and the shared
 * settings.
 */
package com.peldelia.governor.config;

import com.allavan.common.connection.mbean.DataSourceConfigModel;
import com.allavan.common.connection.mbean.DataSourceConfigModel.C3p0DataSourceItem;
import com.allavan.common.connection.mbean.DataSourceConfigModel.JndiDataSourceItem;
import com.allavan.system.annotation.Bizlet;

import java.util.HashMap;

@Bizlet("数据源配置")
public class DataSource {

	@Bizlet("创建数据源model")
	public static DataSourceConfigModel createDSModel(
			DataSourceConfigModel model, HashMap<String, String> dsMap,
			String groupName, String datasouceType, String optType)
			throws IllegalArgumentException {
		// Any type other than exactly "jndialias" yields a C3P0 item. datasouceType must be
		// non-null, because equals is called on it.
		if (!datasouceType.equals("jndialias")) {
			C3p0DataSourceItem c3p0Item = new C3p0DataSourceItem();
			c3p0Item.setC3p0DriverClass(dsMap.get("c3p0DriverClass"));
			c3p0Item.setC3p0Maxpoolsize(dsMap.get("c3p0Maxpoolsize"));
			c3p0Item.setC3p0Minpoolsize(dsMap.get("c3p0Minpoolsize"));
			c3p0Item.setC3p0Password(dsMap.get("c3p0Password"));
			c3p0Item.setC3p0Poolsize(dsMap.get("c3p0Poolsize"));
			c3p0Item.setC3p0Url(dsMap.get("c3p0Url"));
			c3p0Item.setC3p0Username(dsMap.get("c3p0Username"));
			c3p0Item.setGroupName(groupName);
			c3p0Item.setIsolation(dsMap.get("isolation"));
			c3p0Item.setDatabaseType(dsMap.get("databaseType"));
			c3p0Item.setJdbcType(dsMap.get("jdbcType"));
			c3p0Item.setTestConnectSql(dsMap.get("testConnectSql"));
			// A missing or non-numeric retryConnectCount makes Integer.parseInt throw
			// NumberFormatException, a subclass of the declared IllegalArgumentException. This
			// happens before the model is touched.
			c3p0Item.setRetryConnectCount(Integer.parseInt(dsMap
					.get("retryConnectCount")));
			// Only optType "add" inserts; any other value, e.g. "edit", goes to updateItem.
			// optType must be non-null.
			if (optType.equals("add")) {
				model.addItem(c3p0Item);
			} else {
				model.updateItem(c3p0Item);
			}
		} else {
			JndiDataSourceItem jndiItem = new JndiDataSourceItem();
			jndiItem.setGroupName(groupName);
			jndiItem.setIsolation(dsMap.get("isolation"));
			jndiItem.setJndiName(dsMap.get("jndiName"));
			jndiItem.setTestConnectSql(dsMap.get("testConnectSql"));
			// The JNDI path parses the retry count the same way, with the same failure before any
			// change to the model.
			jndiItem.setRetryConnectCount(Integer.parseInt(dsMap
					.get("retryConnectCount")));
			if (optType.equals("add")) {
				model.addItem(jndiItem);
			} else {
				model.updateItem(jndiItem);
			}
		}

		// The same model instance that was passed in is returned, now changed.
		return model;
	}
}
