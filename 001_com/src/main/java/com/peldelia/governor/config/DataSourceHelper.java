/*
 * Supplies fallback values for data source editing. A null group name becomes an empty string. A
 * missing item is replaced by a preset whose kind depends on the server type.
 */
package com.peldelia.governor.config;

import com.allavan.common.connection.mbean.DataSourceConfigModel.C3p0DataSourceItem;
import com.allavan.common.connection.mbean.DataSourceConfigModel.DataSourceItem;
import com.allavan.common.connection.mbean.DataSourceConfigModel.JndiDataSourceItem;
import com.allavan.system.annotation.Bizlet;

@Bizlet("Contribution操作工具")
public class DataSourceHelper {

	@Bizlet("groupName如果为null转换为空字符串")
	public static String buildGroupNameNotNull(String groupName) {
		if (groupName == null) {
			groupName = "";
		}
		return groupName;
	}

	@Bizlet("获取默认的dataSourceItem信息")
	public static DataSourceItem getDefaultItem(DataSourceItem item,
			String serverType) {
		// Presets are built only when no item is given.
		if (item == null) {
			// Only the exact string "tomcat" gives a C3P0 preset, with pool sizes of 5 and default
			// isolation; it has no driver, URL or credentials set. Any other server type,
			// including null, gets a JNDI preset with read-committed isolation.
			if ("tomcat".equals(serverType)) {
				C3p0DataSourceItem dataSourceItem = new C3p0DataSourceItem();
				dataSourceItem.setC3p0Maxpoolsize("5");
				dataSourceItem.setC3p0Minpoolsize("5");
				dataSourceItem.setC3p0Poolsize("5");
				dataSourceItem.setIsolation("ISOLATION_DEFAULT");
				dataSourceItem.setGroupName("default");
				// Both presets use a retry count of -1 and the group "default".
				dataSourceItem.setRetryConnectCount(-1);
				dataSourceItem
						.setTestConnectSql("SELECT count(*) from EOS_UNIQUE_TABLE");
				return dataSourceItem;

			} else {
				JndiDataSourceItem dataSourceItem = new JndiDataSourceItem();
				dataSourceItem.setJndiName("BPSDefaultDataSource");
				dataSourceItem.setGroupName("default");
				dataSourceItem.setIsolation("ISOLATION_READ_COMMITTED");
				dataSourceItem.setRetryConnectCount(-1);
				dataSourceItem
						.setTestConnectSql("SELECT count(*) from EOS_UNIQUE_TABLE");
				return dataSourceItem;
			}
		} else {
			// A non-null item is returned unchanged, whatever serverType says.
			return item;
		}
	}

}
